/*
 * Serializable item of seven fields, mostly strings plus an int type and three double amounts,
 * each behind a plain getter and setter with no checks.
 */
package com.galnovik.mobilepos.bean.api.payment.checkout;

import java.io.Serializable;

/**
 * 结账时提交的会员券明细
 */
public class CheckOutUpdateBillCouponListItem implements Serializable {

    private String couponid;
    private String couponname;
    /**
     * Primitive int, so an unset type reads as 0.
     */
    private int coupontype;
    /**
     * offsetprice, storedpay and freepay are independent doubles; no code here ties them together,
     * so each setter changes only its own amount and any sum across them is built by callers.
     */
    private double offsetprice;
    private double storedpay;
    private double freepay;
    /**
     * Plain string; stays null until set.
     */
    private String memberno;

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getCouponname() {
        return couponname;
    }

    public void setCouponname(String couponname) {
        this.couponname = couponname;
    }

    public int getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(int coupontype) {
        this.coupontype = coupontype;
    }

    public double getOffsetprice() {
        return offsetprice;
    }

    public void setOffsetprice(double offsetprice) {
        this.offsetprice = offsetprice;
    }

    public double getStoredpay() {
        return storedpay;
    }

    public void setStoredpay(double storedpay) {
        this.storedpay = storedpay;
    }

    public double getFreepay() {
        return freepay;
    }

    public void setFreepay(double freepay) {
        this.freepay = freepay;
    }

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }
}
