/*
 * Generic envelope for coupon fulfilment calls: a numeric errcode, a message and a payload whose
 * type a subclass fixes, as TiktokFulfilmentVerifyResult does with TiktokFulfilmentVerifyRes.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

/**
 * 抖音接口外层结果：errcode 为 0 表示成功，res 为业务数据
 */
public class TiktokFulfilmentBaseResult<T> implements Serializable {

    private int errcode;
    private String errmsg;
    private T res;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getRes() {
        return res;
    }

    public void setRes(T res) {
        this.res = res;
    }
}
