/*
 * Extends CardInfoResult with one extra string, dealid, so a commit reply carries every inherited
 * field plus that id.
 */
package com.galnovik.mobilepos.bean.api.payment.quickcardpay;

/**
 * 现以会卡支付の提交交易结果
 */
public class CardDealCommitResult extends CardInfoResult {

    String dealid;

    public String getDealid() {
        return dealid;
    }

    public void setDealid(String dealid) {
        this.dealid = dealid;
    }
}
