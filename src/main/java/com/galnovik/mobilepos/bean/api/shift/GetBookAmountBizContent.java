/*
 * Serializable holder for the epno, shift and billshiftid strings. ShiftPaymentBizContent opens
 * with the same three fields, so one set of values can fill both. All are private, set only
 * through the setters, and null until set.
 */
package com.galnovik.mobilepos.bean.api.shift;

import java.io.Serializable;

public class GetBookAmountBizContent implements Serializable{

    private String epno;
    private String shift;
    private String billshiftid;

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getBillshiftid() {
        return billshiftid;
    }

    public void setBillshiftid(String billshiftid) {
        this.billshiftid = billshiftid;
    }
}
