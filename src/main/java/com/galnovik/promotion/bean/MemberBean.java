/*
 * Serializable pair of a member's grade and coupon list. Both stay null until they are set, so
 * callers must handle a missing list.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 参与营销计算的会员信息：等级与可用的高级优惠券
 */
public class MemberBean implements Serializable {

    private String grade;
    private List<HighGradeCouponBean> coupons;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public List<HighGradeCouponBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<HighGradeCouponBean> coupons) {
        this.coupons = coupons;
    }
}
