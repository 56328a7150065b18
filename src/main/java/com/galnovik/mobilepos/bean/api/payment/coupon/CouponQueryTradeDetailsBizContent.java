/*
 * Serializable request body with a single couponCode string; its property name is camel case,
 * unlike couponcode in CouponQueryByIdBizContent.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import java.io.Serializable;

/**
 * 团购券对账查询(queryTradeDetailTQ)请求参数
 */
public class CouponQueryTradeDetailsBizContent implements Serializable {

    private String couponCode;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
