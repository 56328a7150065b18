/*
 * Pairs a user coupon id with its int deno. Instances are collected in the diy_gift_coupon_pay
 * list of the deal-preview request, and the class is Serializable.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview;

import java.io.Serializable;

/**
 * 每个指定优惠券产生的结果集
 */
public class DiyGiftCouponPayInfo implements Serializable {
    private String user_coupon_id;
    private int deno;

    public String getUser_coupon_id() {
        return user_coupon_id;
    }

    public void setUser_coupon_id(String user_coupon_id) {
        this.user_coupon_id = user_coupon_id;
    }

    public int getDeno() {
        return deno;
    }

    public void setDeno(int deno) {
        this.deno = deno;
    }
}
