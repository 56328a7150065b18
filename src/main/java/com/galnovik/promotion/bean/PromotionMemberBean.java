/*
 * Member settings of a rule: a limit string, an array of member entries and a list of high-grade
 * coupons. The getters return the stored array and list themselves, so changes through them reach
 * this bean.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionMemberBean  implements Serializable {
    private String memberLimit;
    private String[] memberList;
    private List<HighGradeCouponBean> highGradeCouponList;

    public String getMemberLimit() {
        return memberLimit;
    }

    public void setMemberLimit(String memberLimit) {
        this.memberLimit = memberLimit;
    }

    public String[] getMemberList() {
        return memberList;
    }

    public void setMemberList(String[] memberList) {
        this.memberList = memberList;
    }

    public List<HighGradeCouponBean> getHighGradeCouponList() {
        return highGradeCouponList;
    }

    public void setHighGradeCouponList(List<HighGradeCouponBean> highGradeCouponList) {
        this.highGradeCouponList = highGradeCouponList;
    }
}
