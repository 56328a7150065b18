/*
 * Serializable record of one payment entry: method id, amount, name, time, type, serial number, a
 * flag, a stored-pay value and optional member details. Every accessor is a direct field read or
 * write.
 */
package com.galnovik.mobilepos.aceprint.model.bill;

import java.io.Serializable;

//付款明细
public class PaylistBean implements Serializable {
    /**
     * The int flags and ids default to 0 when never set, which cannot be told apart from an
     * explicit 0.
     */
    private int fdb_buluflag;
    private int fdi_pmid;
    private int fdm_storedpay;
    /**
     * payAmount is a double but fdm_storedpay is an int, so any arithmetic that combines them
     * widens the int to double.
     */
    private double payAmount;
    private String payName;
    /**
     * The payment time is kept as text, and nothing here parses it or checks its format.
     */
    private String payTime;
    private int payType;
    private String serialno;

    /**
     * These three member fields stay null unless set, so readers must allow for a payment with no
     * member details.
     */
    private String fdc_memberno;
    private String fdc_membername;
    private String fdc_membertype;

    public int getFdb_buluflag() {
        return fdb_buluflag;
    }

    public void setFdb_buluflag(int fdb_buluflag) {
        this.fdb_buluflag = fdb_buluflag;
    }

    public int getFdi_pmid() {
        return fdi_pmid;
    }

    public void setFdi_pmid(int fdi_pmid) {
        this.fdi_pmid = fdi_pmid;
    }

    public int getFdm_storedpay() {
        return fdm_storedpay;
    }

    public void setFdm_storedpay(int fdm_storedpay) {
        this.fdm_storedpay = fdm_storedpay;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getFdc_memberno() {
        return fdc_memberno;
    }

    public void setFdc_memberno(String fdc_memberno) {
        this.fdc_memberno = fdc_memberno;
    }

    public String getFdc_membername() {
        return fdc_membername;
    }

    public void setFdc_membername(String fdc_membername) {
        this.fdc_membername = fdc_membername;
    }

    public String getFdc_membertype() {
        return fdc_membertype;
    }

    public void setFdc_membertype(String fdc_membertype) {
        this.fdc_membertype = fdc_membertype;
    }
}
