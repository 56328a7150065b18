/*
 * Holds the fields of a reversal or cancel request for an earlier trade: the original merchant
 * code, customer number, external trade number and order ID, plus a refund number, amount and
 * operator code. Its seven fields and their accessors are the same as those of the refund request
 * class shown above, all Strings stored and returned unchanged.
 */
package com.galnovik.mobilepos.bean.api.payment.icbcpay;

/**
 * 冲正交易，撤销交易  biz content 内部对应实体
 */
public class QrCodeReverseBizContent {


    /**
     * 原交易商户代码
     */
    private String mer_id;

    /**
     * 原交易客户号
     */
    private String cust_id;

    /**
     * 原交易外部交易号
     */
    private String out_trade_no;

    /**
     * 原交易订单号
     */
    private String order_id;

    /**
     * 退款交易号
     */
    private String reject_no;

    /**
     * 退款金额
     */
    private String reject_amt;

    /**
     * 操作员代码
     */
    private String oper_id;

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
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

    public String getReject_no() {
        return reject_no;
    }

    public void setReject_no(String reject_no) {
        this.reject_no = reject_no;
    }

    public String getReject_amt() {
        return reject_amt;
    }

    /**
     * Stored as the given text; nothing here checks it against the original trade's amount.
     */
    public void setReject_amt(String reject_amt) {
        this.reject_amt = reject_amt;
    }

    public String getOper_id() {
        return oper_id;
    }

    public void setOper_id(String oper_id) {
        this.oper_id = oper_id;
    }
}
