/*
 * Holds the six values of a card-deal commit request (bizid, ognid, epid, amount, serialid and
 * idtype) as mutable fields written and read through plain setters and getters.
 */
package com.galnovik.mobilepos.bean.api.payment.quickcardpay;

/**
 * 领卡的提交交易 post json 参数
 */
public class CardDealCommitParam {

    /**
     * Package-private, so code in this package can also read and write these fields directly
     * without going through the setters.
     */
    String bizid, ognid, epid;
    /**
     * amount is an int, so it cannot hold fractional values.
     */
    int amount;
    String serialid;
    int idtype;

    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public String getOgnid() {
        return ognid;
    }

    public void setOgnid(String ognid) {
        this.ognid = ognid;
    }

    public String getEpid() {
        return epid;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSerialid() {
        return serialid;
    }

    public void setSerialid(String serialid) {
        this.serialid = serialid;
    }

    public int getIdtype() {
        return idtype;
    }

    public void setIdtype(int idtype) {
        this.idtype = idtype;
    }
}
