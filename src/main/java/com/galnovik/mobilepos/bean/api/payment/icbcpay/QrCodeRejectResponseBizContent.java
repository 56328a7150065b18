/*
 * Holds the fields returned by a refund request: return code and message, channel message ID,
 * merchant and bank order numbers, customer number, refund number, requested and actually refunded
 * amounts, the points, e-voucher, merchant and bank discount parts, card number and total
 * discount. It carries the same fields as the refund query result above, plus cust_id. Only the
 * return code is an int; the other fields are Strings returned as last set, with no parsing,
 * validation or cross-field checks.
 */
package com.galnovik.mobilepos.bean.api.payment.icbcpay;

import java.io.Serializable;

/**
 * 退款接口返回参数  biz content 内部对应实体
 */
public class QrCodeRejectResponseBizContent implements Serializable {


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
     * 商户订单号
     */
    private String out_trade_no;

    /**
     * 订单号
     */
    private String order_id;

    /**
     * 客户号
     */
    private String cust_id;

    /**
     * 退款交易号
     */
    private String reject_no;

    /**
     * 实际退款金额
     */
    private String real_reject_amt;

    /**
     * 退款额
     */
    private String reject_amt;

    /**
     * 积分抵扣额
     */
    private String reject_point;

    /**
     * 电子代金抵扣金额
     */
    private String reject_ecoupon;

    /**
     * 商户优惠金额
     */
    private String reject_mer_disc_amt;

    /**
     * 银行贴息金额
     */
    private String reject_bank_disc_amt;

    /**
     * 银行卡号
     */
    private String card_no;

    /**
     * 总优惠金额
     */
    private String reject_total_disc_amt;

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

    /**
     * This is the field the refund query result lacks, so copying from this class into that one
     * leaves it with nowhere to go.
     */
    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public String getReject_no() {
        return reject_no;
    }

    public void setReject_no(String reject_no) {
        this.reject_no = reject_no;
    }

    /**
     * Kept apart from reject_amt, and neither is derived here, so any gap between the requested
     * and refunded amounts is found only by parsing both Strings.
     */
    public String getReal_reject_amt() {
        return real_reject_amt;
    }

    public void setReal_reject_amt(String real_reject_amt) {
        this.real_reject_amt = real_reject_amt;
    }

    public String getReject_amt() {
        return reject_amt;
    }

    public void setReject_amt(String reject_amt) {
        this.reject_amt = reject_amt;
    }

    public String getReject_point() {
        return reject_point;
    }

    public void setReject_point(String reject_point) {
        this.reject_point = reject_point;
    }

    public String getReject_ecoupon() {
        return reject_ecoupon;
    }

    public void setReject_ecoupon(String reject_ecoupon) {
        this.reject_ecoupon = reject_ecoupon;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getReject_mer_disc_amt() {
        return reject_mer_disc_amt;
    }

    public void setReject_mer_disc_amt(String reject_mer_disc_amt) {
        this.reject_mer_disc_amt = reject_mer_disc_amt;
    }

    public String getReject_bank_disc_amt() {
        return reject_bank_disc_amt;
    }

    public void setReject_bank_disc_amt(String reject_bank_disc_amt) {
        this.reject_bank_disc_amt = reject_bank_disc_amt;
    }

    /**
     * Amounts are text, and "5.00".compareTo("10.00") is positive, so convert before comparing or
     * summing these values.
     */
    public String getReject_total_disc_amt() {
        return reject_total_disc_amt;
    }

    public void setReject_total_disc_amt(String reject_total_disc_amt) {
        this.reject_total_disc_amt = reject_total_disc_amt;
    }
}
