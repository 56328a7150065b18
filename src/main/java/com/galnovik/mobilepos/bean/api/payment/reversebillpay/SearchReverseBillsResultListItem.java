/*
 * Groups the bills found for one table (its tablename, blid and tableno plus a list of
 * SearchReverseBillsItem) and can be copied with clone.
 */
package com.galnovik.mobilepos.bean.api.payment.reversebillpay;

import java.io.Serializable;
import java.util.List;

public class SearchReverseBillsResultListItem implements
        Serializable, Cloneable {

    private String tablename;
    public String getTablename() {
        return tablename;
    }
    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    private int blid;
    public int getBlid() {
        return blid;
    }

    public void setBlid(int blid) {
        this.blid = blid;
    }

    private String tableno;
    public String getTableno() {
        return tableno;
    }
    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    private List<SearchReverseBillsItem> billlist;
    public List<SearchReverseBillsItem> getBilllist() {
        return billlist;
    }
    public void setBilllist(List<SearchReverseBillsItem> billlist) {
        this.billlist = billlist;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same billlist with the
     * original. Since the class implements Cloneable the catch branch is not reached, but if it
     * were, the method would return null.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
