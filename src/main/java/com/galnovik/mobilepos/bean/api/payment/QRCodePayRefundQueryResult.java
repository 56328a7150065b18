/*
 * Serializable result of three strings and one int amount, all filled and read through plain
 * accessors with no checks.
 */
package com.galnovik.mobilepos.bean.api.payment;

import java.io.Serializable;

/**
 * 扫码支付退款查询结果：refund_status 0 成功、1 处理中
 */
public class QRCodePayRefundQueryResult implements Serializable {

    private String code;
    private String msg;
    /**
     * Stored as text, so the two documented states are matched as the strings "0" and "1"; any
     * other value is neither.
     */
    private String refund_status;
    /**
     * Primitive int defaulting to 0.
     */
    private int refund_receipt_amount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public int getRefund_receipt_amount() {
        return refund_receipt_amount;
    }

    public void setRefund_receipt_amount(int refund_receipt_amount) {
        this.refund_receipt_amount = refund_receipt_amount;
    }
}
