/*
 * Serializable request body of four strings, an int type and a double amount, with plain getters
 * and setters and no validation.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import java.io.Serializable;

/**
 * 团购券撤销(mt.cancel)请求参数
 */
public class CouponCancelBizContent implements Serializable {

    private String couponcode;
    private String eid;
    private String ename;
    /**
     * Primitive int, so an unset type reads as 0 rather than null.
     */
    private int type;
    private String out_bill_no;
    /**
     * Double-precision amount; values such as 0.1 are not stored exactly, so sums of deal_price
     * values can show rounding drift.
     */
    private double deal_price;

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOut_bill_no() {
        return out_bill_no;
    }

    public void setOut_bill_no(String out_bill_no) {
        this.out_bill_no = out_bill_no;
    }

    public double getDeal_price() {
        return deal_price;
    }

    public void setDeal_price(double deal_price) {
        this.deal_price = deal_price;
    }
}
