package com.galnovik.mobilepos.bean.api.scanpay;

/**
 * Public fields only. payMoney is a double, so amounts are binary floating point.
 */
public class ScanPayOrderPaymentBean {

    public String memberName;// 会员名称

    public String memberNo;// 会员卡号

    public double payMoney;// 付款金额

    public String payName;// 支付方式显示名称

    public int pmid;// 支付方式id


}
