/*
 * Holds the bizid, epid and idtype values of a card-deal cancel request as plain mutable fields,
 * each read and written only through its getter and setter.
 */
package com.galnovik.mobilepos.bean.api.payment.quickcardpay;

/**
 * 现以会卡支付的取消交易 post json 参数
 */
public class CardDealCancelParam {

    private String bizid;
    private String epid;
    /**
     * Primitive int, so an unset idtype reads as 0 rather than null.
     */
    private int idtype;

    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public String getEpid() {
        return epid;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public int getIdtype() {
        return idtype;
    }

    public void setIdtype(int idtype) {
        this.idtype = idtype;
    }
}
