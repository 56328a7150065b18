package com.galnovik.mobilepos.bean.api.payment.quickcardpay;

/**
 * 快充卡撤销(cardDealCancel)结果
 */
public class CardDealCancelResult extends CardInfoResult {
}
