/*
 * Immutable pair: the only constructor sets code and msg, and with no setters a result never
 * changes afterwards.
 */
package com.galnovik.mobilepos.bean.api.payment.checkout;

/**
 * 结账结果：code 0 成功，大于 0 业务失败，小于 0 通讯失败
 */
public class CheckOutResult {
    private int code;
    private String msg;

    public CheckOutResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
