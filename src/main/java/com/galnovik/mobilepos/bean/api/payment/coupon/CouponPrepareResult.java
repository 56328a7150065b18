/*
 * Extends ApiResult with one CouponPrepareResultInfo field, the same info type
 * CouponQueryByIdResult carries; info is null until set.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import com.galnovik.mobilepos.common.ApiResult;

import java.io.Serializable;

/**
 * 团购券验券(mt.prepare)结果
 */
public class CouponPrepareResult extends ApiResult implements Serializable {

    private CouponPrepareResultInfo info;

    public CouponPrepareResultInfo getInfo() {
        return info;
    }

    public void setInfo(CouponPrepareResultInfo info) {
        this.info = info;
    }
}
