/*
 * Holds the body of a coupon-consume request: the coupon code, how many coupons to redeem,
 * merchant and order identifiers, the deal price and a list of per-coupon deductions. Each getter
 * returns what the matching setter last stored, with no validation, defaulting or cross-field
 * checks, so a caller must fill every field it needs before the object is sent.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import java.io.Serializable;
import java.util.List;

/**
 * 代金券消费 是商户提交交易请求接口 bizContent 内部对应实体
 */
public class CouponConsumeBizContent implements Serializable {

    /**
     * 代金券券码
     */
    private String couponcode;
    /**
     * 核销代金券数量
     */
    private int count;
    /**
     * 商户编号
     */
    private String eid;
    /**
     * 商户名称
     */
    private String ename;
    /**
     * 商户订单号
     */
    private String eorderid;
    /**
     * 商家账单号
     */
    private String out_bill_no;
    /**
     * 交易金额
     */
    private double deal_price;
    /**
     * 各张券抵扣的面值数组
     */
    private List<Double> deductionAmounts;

    /**
     * Returns the stored list reference itself, so changes made through it show up in this object;
     * it is null until set.
     */
    public List<Double> getDeductionAmounts() {
        return deductionAmounts;
    }

    public void setDeductionAmounts(List<Double> deductionAmounts) {
        this.deductionAmounts = deductionAmounts;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }

    /**
     * A primitive int, so an unset count reads as 0 rather than null.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String getEorderid() {
        return eorderid;
    }

    public void setEorderid(String eorderid) {
        this.eorderid = eorderid;
    }

    public String getOut_bill_no() {
        return out_bill_no;
    }

    public void setOut_bill_no(String out_bill_no) {
        this.out_bill_no = out_bill_no;
    }

    /**
     * A double, so an unset price reads as 0.0.
     */
    public double getDeal_price() {
        return deal_price;
    }

    public void setDeal_price(double deal_price) {
        this.deal_price = deal_price;
    }
}
