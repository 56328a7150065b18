/*
 * Holds the epno, shift and billshiftid also found in GetBookAmountBizContent, plus a list of
 * PaymentdetailsListItem entries, type, computerip and ismang. Every field is private and
 * reachable only through its accessors. Unset strings and the list are null, and unset ints are 0.
 */
package com.galnovik.mobilepos.bean.api.shift;

import java.util.List;

public class ShiftPaymentBizContent {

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

    public List<PaymentdetailsListItem> getPaymentdetails() {
        return paymentdetails;
    }

    /**
     * This keeps the caller's list reference rather than a copy, so entries added to that list
     * afterwards appear through getPaymentdetails.
     */
    public void setPaymentdetails(List<PaymentdetailsListItem> paymentdetails) {
        this.paymentdetails = paymentdetails;
    }

    private String epno;
    private String shift;
    private String billshiftid;
    private List<PaymentdetailsListItem> paymentdetails;
    /**
     * It starts at 0, the same as an int's default, so leaving type unset and setting it to 0
     * cannot be told apart.
     */
    private int type = 0;//审核状态
    private String computerip;
    /**
     * ismang has no initializer and so also reads 0 until it is set.
     */
    private int ismang;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }

    public int getIsmang() {
        return ismang;
    }

    public void setIsmang(int ismang) {
        this.ismang = ismang;
    }
}
