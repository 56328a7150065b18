/*
 * Plain holder for the coupon code, activity type and bill number of a coupon pre-order request;
 * its accessors pass values in and out with no checks.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

/**
 * 是代金券预下单接口 biz content 内部实体
 */
public class CouponPrepareBizContent {
    /**
     * 代金券券码
     */
    private String couponcode;
    /**
     * 活动类型
     */
    private int type;
    /**
     * 账单号
     */
    private String billno;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }

}
