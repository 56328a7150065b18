/*
 * One payment-method line holding pmtype, pmid, pmname, amount, changeamount, ismustinput,
 * mpayamount and a selection flag. There is no logic, only accessors. It implements Serializable,
 * so every non-transient field, including the selection flag, is written out when the object is
 * serialized.
 */
package com.galnovik.mobilepos.bean.api.shift;

import java.io.Serializable;

public class GetBookAmountResultListItem implements Serializable {

    private int pmtype; // 支付方式类型
    private int pmid;   // 支付方式id
    private String pmname; // 名称
    private double amount; // 金额
    private double changeamount; // 找零金额
    /**
     * Unlike the int fields, this is a boxed Integer, so it is null when never set. Assigning
     * getIsmustinput() straight to an int then throws NullPointerException.
     */
    private Integer ismustinput; // 是否必录
    /**
     * mpayamount is a String while amount and changeamount are doubles, so it must be parsed
     * before it can be combined with them.
     */
    private String mpayamount;

    public Integer getIsmustinput() {
        return ismustinput;
    }

    public void setIsmustinput(Integer ismustinput) {
        this.ismustinput = ismustinput;
    }

    public int getPmtype() {
        return pmtype;
    }

    public void setPmtype(int pmtype) {
        this.pmtype = pmtype;
    }

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public String getPmname() {
        return pmname;
    }

    public void setPmname(String pmname) {
        this.pmname = pmname;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getChangeamount() {
        return changeamount;
    }

    public void setChangeamount(double changeamount) {
        this.changeamount = changeamount;
    }

    public String getMpayamount() {
        return mpayamount;
    }

    public void setMpayamount(String mpayamount) {
        this.mpayamount = mpayamount;
    }

    /**
     * Declared after the other accessors but still an ordinary field, so the selection state
     * travels with serialization. It starts false.
     */
    private boolean isSelected;

    /**
     * The naming isSelected and setSelected gives a bean property called selected rather than
     * isSelected.
     */
    public boolean isSelected(){
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
