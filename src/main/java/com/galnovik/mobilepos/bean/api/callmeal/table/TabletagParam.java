/*
 * Pairs an order tag with a bill id; both fields are package-private, so code in the same package
 * can skip the accessors.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

public class TabletagParam {

    String ordertag;
    String billid;

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getOrdertag() {
        return ordertag;
    }

    public void setOrdertag(String ordertag) {
        this.ordertag = ordertag;
    }
}
