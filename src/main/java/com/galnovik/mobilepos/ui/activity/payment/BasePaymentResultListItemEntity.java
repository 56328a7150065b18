/*
 * Serializable record for one payment result line: payment method ids, amount, trade numbers and
 * transaction id, plus two time strings. The only behaviour is in setPmid, which also stamps
 * paymenttime with the current local time.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import com.galnovik.mobilepos.utils.PzDateUtils;

import java.io.Serializable;
import java.util.Date;

public class BasePaymentResultListItemEntity implements Serializable {

    /**
     * Written by setPmid. Calling setPaymenttime afterwards overrides the stamp, and a later
     * setPmid call overwrites it again.
     */
    private String paymenttime; // 设置 pmid 时记录的时间
    private String payTime;
    private int pmid;
    private int pmtypeid;
    /**
     * Boxed, so it stays null until set.
     */
    private Double amount;

    private String outTradeNo;
    private String cbTradeNo;

    private String transactionId;

    public String getPaymenttime() {
        return paymenttime;
    }

    public void setPaymenttime(String paymenttime) {
        this.paymenttime = paymenttime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getPmid() {
        return pmid;
    }

    /**
     * Each call restamps paymenttime, for example "2024-01-31 09:05:07" in yyyy-MM-dd HH:mm:ss
     * form. Java deserialization restores fields without calling setters, so a deserialized item
     * keeps its original stamp.
     */
    public void setPmid(int pmid) {
        this.pmid = pmid;
        setPaymenttime(PzDateUtils.DateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    public int getPmtypeid() {
        return pmtypeid;
    }

    public void setPmtypeid(int pmtypeid) {
        this.pmtypeid = pmtypeid;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getCbTradeNo() {
        return cbTradeNo;
    }

    public void setCbTradeNo(String cbTradeNo) {
        this.cbTradeNo = cbTradeNo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
