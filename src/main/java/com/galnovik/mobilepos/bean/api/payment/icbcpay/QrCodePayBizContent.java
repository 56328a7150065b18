/*
 * Holds the fields of a scan-to-pay request: payment code, merchant id, external trade number,
 * order amount, and trade date and time. Every field, including the amount, date and time, is a
 * String, so the caller formats numbers and dates before calling the setter, and the value goes
 * out exactly as written.
 */
package com.galnovik.mobilepos.bean.api.payment.icbcpay;

/**
 * 扫码结算请求参数  biz content 内部对应实体
 */
public class QrCodePayBizContent {
    /**
     * 付款码
     */
    private String qr_code;
    /**
     * 商户代码
     */
    private String mer_id;
    /**
     * 外部交易号
     */
    private String out_trade_no;
    /**
     * 订单金额
     */
    private String order_amt;
    /**
     * 交易日期
     */
    private String trade_date;
    /**
     * 交易时间
     */
    private String trade_time;



    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getOrder_amt() {
        return order_amt;
    }

    /**
     * Stored as text exactly as given; no parsing, rounding or range check happens here.
     */
    public void setOrder_amt(String order_amt) {
        this.order_amt = order_amt;
    }

    public String getTrade_date() {
        return trade_date;
    }

    public void setTrade_date(String trade_date) {
        this.trade_date = trade_date;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }
}
