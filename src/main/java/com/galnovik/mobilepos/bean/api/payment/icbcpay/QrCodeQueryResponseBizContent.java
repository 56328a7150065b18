/*
 * Holds the fields returned by a scan-to-pay query: return code and message, channel message ID,
 * the status held in ay_status, customer and card numbers, the paid total with its points,
 * e-coupon, merchant, coupon and bank discount parts, the received amount, the order IDs and the
 * completion time. Its fields match the pay response class shown above, except that the status
 * field and its accessors are named ay_status rather than pay_status. Code that copies between the
 * two by name therefore cannot rely on matching names. Only the return code is an int; the rest
 * are Strings returned as last set.
 */
package com.galnovik.mobilepos.bean.api.payment.icbcpay;

import java.io.Serializable;

/**
 * 扫码支付查询返回参数  biz content 内部对应实体
 */
public class QrCodeQueryResponseBizContent implements Serializable {

    /**
     * 返回码
     */
    private int return_code;
    /**
     * 交易消息
     */
    private String return_msg;

    /**
     * 渠道消息ID
     */
    private String msg_id;

    /**
     * 交易状态
     */
    private String ay_status;

    /**
     * 客户号
     */
    private String cust_id;

    /**
     * 银行卡号
     */
    private String card_no;

    /**
     * 交易金额
     */
    private String total_amt;

    /**
     * 积分抵扣金额
     */
    private String point_amt;

    /**
     * 电子券抵扣金额
     */
    private String ecoupon_amt;

    /**
     * 商户优惠金额
     */
    private String mer_disc_amt;

    /**
     * 代金券抵扣额
     */
    private String coupon_amt;

    /**
     * 行方贴息金额
     */
    private String bank_disc_amt;

    /**
     * 实收金额
     */
    private String payment_amt;

    /**
     * 商户订单号
     */
    private String out_trade_no;

    /**
     * 订单号
     */
    private String order_id;

    /**
     * 交易完成时间
     */
    private String pay_time;

    /**
     * 总优惠金额
     */
    private String total_disc_amt;

    /**
     * If never set, this reads as 0, the same value a received 0 gives.
     */
    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    /**
     * The getter and setter follow the field name ay_status as it stands, so anything that maps
     * properties by name must use that spelling.
     */
    public String getAy_status() {
        return ay_status;
    }

    public void setAy_status(String ay_status) {
        this.ay_status = ay_status;
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    /**
     * Amounts are text: "10.00".compareTo("9.00") is negative, so parse before comparing or
     * adding.
     */
    public String getTotal_amt() {
        return total_amt;
    }

    public void setTotal_amt(String total_amt) {
        this.total_amt = total_amt;
    }

    public String getPoint_amt() {
        return point_amt;
    }

    public void setPoint_amt(String point_amt) {
        this.point_amt = point_amt;
    }

    public String getEcoupon_amt() {
        return ecoupon_amt;
    }

    public void setEcoupon_amt(String ecoupon_amt) {
        this.ecoupon_amt = ecoupon_amt;
    }

    public String getMer_disc_amt() {
        return mer_disc_amt;
    }

    public void setMer_disc_amt(String mer_disc_amt) {
        this.mer_disc_amt = mer_disc_amt;
    }

    public String getCoupon_amt() {
        return coupon_amt;
    }

    public void setCoupon_amt(String coupon_amt) {
        this.coupon_amt = coupon_amt;
    }

    public String getBank_disc_amt() {
        return bank_disc_amt;
    }

    public void setBank_disc_amt(String bank_disc_amt) {
        this.bank_disc_amt = bank_disc_amt;
    }

    /**
     * Nothing here ties this value to total_amt or the discount fields; each keeps its own value
     * as set.
     */
    public String getPayment_amt() {
        return payment_amt;
    }

    public void setPayment_amt(String payment_amt) {
        this.payment_amt = payment_amt;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getTotal_disc_amt() {
        return total_disc_amt;
    }

    public void setTotal_disc_amt(String total_disc_amt) {
        this.total_disc_amt = total_disc_amt;
    }
}
