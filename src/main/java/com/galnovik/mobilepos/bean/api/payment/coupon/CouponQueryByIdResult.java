/*
 * Extends ApiResult with an info of type CouponPrepareResultInfo, the same shape
 * CouponPrepareResult carries; info is null until set.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import com.galnovik.mobilepos.common.ApiResult;

import java.io.Serializable;

/**
 * 按券码查询团购券(mt.queryById)结果
 */
public class CouponQueryByIdResult extends ApiResult implements Serializable {

    private CouponPrepareResultInfo info;

    public CouponPrepareResultInfo getInfo() {
        return info;
    }

    public void setInfo(CouponPrepareResultInfo info) {
        this.info = info;
    }
}
