/*
 * Holds one topping as a Serializable, Cloneable bean: tpid, btid, tpno, tpname, count, pricea,
 * addprice, several int flags, a selected state, multiple and a receivable amount. Almost every
 * member is a plain field with accessors. The one derived value is getTpreceivableamount. It
 * computes its result from count and pricea while maxaddprice still holds its -1 default, and
 * otherwise returns the stored tpreceivableamount. clone gives an independent copy, which
 * ToppingGroups.clone uses for each topping in a group.
 */
package com.galnovik.mobilepos.bean.api.topping;

import com.galnovik.mobilepos.common.ComputeUtil;

import java.io.Serializable;

public class ToppingBean implements Serializable, Cloneable {
    int tpid;
    String btid;
    String tpname;
    int count;
    double pricea;
    double addprice;
    int dandiscountflag;
    int isfree;
    double discount;
    int isbuyagainflag;
    int fullcutflag;
    int isbuyfreeflag;
    String tpno;
    int remarkid;
    int order;
    int toppingflag;
    int couponflag;
    /**
     * Defaults to -1, which getTpreceivableamount takes as the signal to compute the amount rather
     * than return the stored one. Any other value, including 0, switches the getter to the stored
     * amount.
     */
    double maxaddprice = -1;
    /**
     * Read by getTpreceivableamount only when maxaddprice is not -1.
     */
    double tpreceivableamount = 0;

    private boolean selected = false;

    /**
     * Starts at 1 rather than the int default of 0.
     */
    private int multiple = 1;

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getDishesId() {
        return dishesId;
    }

    public void setDishesId(int dishesId) {
        this.dishesId = dishesId;
    }

    public int dishesId;
    /**
     * Public, with no getter or setter, so it can only be reached directly; it starts at 0.
     */
    public int dishesFind = 0;

    public int getIsmaterial() {
        return ismaterial;
    }

    public void setIsmaterial(int ismaterial) {
        this.ismaterial = ismaterial;
    }

    private int ismaterial;

    public int getOneCount() {
        return oneCount;
    }

    public void setOneCount(int oneCount) {
        this.oneCount = oneCount;
    }

    private int oneCount;


    public int getGuqingflag() {
        return guqingflag;
    }

    public void setGuqingflag(int guqingflag) {
        this.guqingflag = guqingflag;
    }

    private int guqingflag;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public String getBtid() {
        return btid;
    }

    public void setBtid(String btid) {
        this.btid = btid;
    }

    public int getTpid() {
        return tpid;
    }

    public void setTpid(int tpid) {
        this.tpid = tpid;
    }

    public String getTpname() {
        return tpname;
    }

    public void setTpname(String tpname) {
        this.tpname = tpname;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPricea() {
        return pricea;
    }

    public void setPricea(double pricea) {
        this.pricea = pricea;
    }

    public int getDandiscountflag() {
        return dandiscountflag;
    }

    public void setDandiscountflag(int dandiscountflag) {
        this.dandiscountflag = dandiscountflag;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getIsbuyagainflag() {
        return isbuyagainflag;
    }

    public void setIsbuyagainflag(int isbuyagainflag) {
        this.isbuyagainflag = isbuyagainflag;
    }

    public int getFullcutflag() {
        return fullcutflag;
    }

    public void setFullcutflag(int fullcutflag) {
        this.fullcutflag = fullcutflag;
    }

    public int getIsbuyfreeflag() {
        return isbuyfreeflag;
    }

    public void setIsbuyfreeflag(int isbuyfreeflag) {
        this.isbuyfreeflag = isbuyfreeflag;
    }

    public String getTpno() {
        return tpno;
    }

    public void setTpno(String tpno) {
        this.tpno = tpno;
    }

    public int getRemarkid() {
        return remarkid;
    }

    public void setRemarkid(int remarkid) {
        this.remarkid = remarkid;
    }

    public double getAddprice() {
        return addprice;
    }

    public void setAddprice(double addprice) {
        this.addprice = addprice;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getToppingflag() {
        return toppingflag;
    }

    public void setToppingflag(int toppingflag) {
        this.toppingflag = toppingflag;
    }

    public int getCouponflag() {
        return couponflag;
    }

    public void setCouponflag(int couponflag) {
        this.couponflag = couponflag;
    }

    public double getMaxaddprice() {
        return maxaddprice;
    }

    /**
     * Setting exactly -1 again turns the computed amount in getTpreceivableamount back on.
     */
    public void setMaxaddprice(double maxaddprice) {
        this.maxaddprice = maxaddprice;
    }

    /**
     * Worked case: with maxaddprice left at -1, count 3 and pricea 2.5, the result is
     * ComputeUtil.mul2(3, 2.5), and any value passed to setTpreceivableamount has no effect here.
     * After setMaxaddprice(8), the getter returns whatever setTpreceivableamount last stored, or 0
     * if it was never called.
     */
    public double getTpreceivableamount() {
        if (maxaddprice == -1) {
            return ComputeUtil.mul2(getCount(), getPricea());
        }
        return tpreceivableamount;
    }

    public void setTpreceivableamount(double tpreceivableamount) {
        this.tpreceivableamount = tpreceivableamount;
    }

    /**
     * super.clone copies every field. Since they are all primitives, booleans or Strings, the copy
     * shares nothing mutable with the original, so edits to either one stay separate.
     */
    @Override
    public Object clone() {
        ToppingBean bean = null;
        try {
            bean = (ToppingBean) super.clone();
        } catch (Exception e) {
        }
        return bean;
    }
}
