/*
 * Single-field holder whose bizid is the only value this view request carries.
 */
package com.galnovik.mobilepos.bean.api.payment.quickcardpay;

/**
 * 会员暂时挂起的查看交易结果 post json 参数
 */
public class CardDealViewParam {
    String bizid;

    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }
}
