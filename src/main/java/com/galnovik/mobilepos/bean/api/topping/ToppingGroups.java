/*
 * Holds one group of toppings with the same groupid, selectflag, selectcount, backcolor, order and
 * remarktypename fields as RemarkGroups, but with a list of ToppingBean in place of Remarks.
 * Accessors store and return values unchanged. clone copies the group and each ToppingBean, so
 * selecting or recounting toppings on the copy leaves the original group as it was.
 */
package com.galnovik.mobilepos.bean.api.topping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToppingGroups implements Serializable, Cloneable {
    int groupid;
    int selectflag;
    int selectcount;
    String backcolor;
    int order;
    String remarktypename;
    List<ToppingBean> toppings;

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getSelectflag() {
        return selectflag;
    }

    public void setSelectflag(int selectflag) {
        this.selectflag = selectflag;
    }

    public int getSelectcount() {
        return selectcount;
    }

    public void setSelectcount(int selectcount) {
        this.selectcount = selectcount;
    }

    public String getBackcolor() {
        return backcolor;
    }

    public void setBackcolor(String backcolor) {
        this.backcolor = backcolor;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getRemarktypename() {
        return remarktypename;
    }

    public void setRemarktypename(String remarktypename) {
        this.remarktypename = remarktypename;
    }

    /**
     * Returns the live list, so changes made through it affect this group directly.
     */
    public List<ToppingBean> getToppings() {
        return toppings;
    }

    public void setToppings(List<ToppingBean> toppings) {
        this.toppings = toppings;
    }

    /**
     * Each ToppingBean.clone also copies maxaddprice and tpreceivableamount, so a cloned topping
     * reports the same receivable amount as its source until one of the two is changed.
     */
    @Override
    public Object clone() {
        ToppingGroups bean = null;
        try {
            bean = (ToppingGroups) super.clone();
            // A null list stays null in the copy. Any other one is replaced by a new ArrayList of
            // cloned beans in the same order.
            if (toppings != null) {
                bean.setToppings(new ArrayList<ToppingBean>());
                for (ToppingBean mTop : toppings) {
                    bean.getToppings().add((ToppingBean) mTop.clone());
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }
}
