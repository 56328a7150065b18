/*
 * Carries the request fields for reversing a bill (epno, billid, remark, closeaccountsrefunt and
 * computerip) as independent mutable values with no checks and only Java's defaults of null and 0.
 */
package com.galnovik.mobilepos.bean.api.payment.reversebillpay;

import java.io.Serializable;

/**
 * 反结账请求biz_content(json)
 */
public class ReverseBillpayBizContent implements Serializable {

    private String epno;
    private String billid;
    private String remark;
    /**
     * Primitive int, so leaving it unset yields 0, not null, and the two cases can't be told
     * apart.
     */
    private int closeaccountsrefunt;
    /**
     * Stored exactly as given; no format check is made on the address text.
     */
    private String computerip;

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCloseaccountsrefunt() {
        return closeaccountsrefunt;
    }

    public void setCloseaccountsrefunt(int closeaccountsrefunt) {
        this.closeaccountsrefunt = closeaccountsrefunt;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }
}
