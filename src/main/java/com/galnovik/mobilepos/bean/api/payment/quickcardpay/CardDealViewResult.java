package com.galnovik.mobilepos.bean.api.payment.quickcardpay;

/**
 * 快充卡交易查询(cardDealView)结果
 */
public class CardDealViewResult extends CardInfoResult {
}
