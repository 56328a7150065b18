/*
 * Generic envelope for quick-card calls: a numeric errcode, a message and a typed payload in res,
 * where T is chosen per call, for instance CardInfoResult or one of its subclasses.
 */
package com.galnovik.mobilepos.bean.api.payment.quickcardpay;

import java.io.Serializable;

/**
 * 快充卡接口结果：errcode 0 成功，3007 余额不足，3101 网络异常；res 为业务数据
 */
public class QuickCardApiResult<T> implements Serializable {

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
