/*
 * Serializable request body with a single string field and plain accessors; the value is passed
 * through unchanged.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import java.io.Serializable;

/**
 * 按券码查询团购券(mt.queryById)请求参数
 */
public class CouponQueryByIdBizContent implements Serializable {

    private String couponcode;

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }
}
