/*
 * Holds one customer row: a numeric id, customer name, contact, mobile, an int state and an
 * available amount. All fields are set independently and none are checked.
 */
package com.galnovik.mobilepos.bean.api.gateway.credit;

import java.io.Serializable;

/**
 * 挂账客户：state 1 为停用，validamount 为可用额度
 */
public class QueryCustomerInfoResultData implements Serializable {

    /**
     * Numeric customer id, kept apart from the text name fields.
     */
    private int creditid;
    private String custom;
    private String contacts;
    private String mobile;
    private int state;
    /**
     * The amount is a double, so a check such as 99.99 <= validamount is subject to binary
     * rounding.
     */
    private double validamount;

    public int getCreditid() {
        return creditid;
    }

    public void setCreditid(int creditid) {
        this.creditid = creditid;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getValidamount() {
        return validamount;
    }

    public void setValidamount(double validamount) {
        this.validamount = validamount;
    }
}
