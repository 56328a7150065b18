/*
 * Generic result wrapper pairing an int response code with a message payload of a caller-chosen
 * type T, so one class can carry differently shaped trade-detail responses.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import java.io.Serializable;

public class CouponQueryTradeDetailsResult<T> implements Serializable {

    /**
     * 响应码
     */
    private int errcode;
    /**
     * 响应信息
     */
    private T msg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }
}
