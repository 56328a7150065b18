/*
 * Plain serializable holder for one coupon template held by a member, with no logic beyond getters
 * and setters. The coupon_ids array is stored and returned as given, not copied, so changes made
 * through either side are shared. use_coupon_ids_count starts at 0 until it is set.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

/**
 * 会员高级优惠券：同一券模板下持有的券id，use_coupon_ids_count 为本次计算已占用的张数
 */
public class HighGradeCouponBean implements Serializable {

    private String template_id;
    private String name;
    private String[] coupon_ids;
    private int attribute;
    private double enable_amount;
    private int use_coupon_ids_count;

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getCoupon_ids() {
        return coupon_ids;
    }

    public void setCoupon_ids(String[] coupon_ids) {
        this.coupon_ids = coupon_ids;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public double getEnable_amount() {
        return enable_amount;
    }

    public void setEnable_amount(double enable_amount) {
        this.enable_amount = enable_amount;
    }

    public int getUse_coupon_ids_count() {
        return use_coupon_ids_count;
    }

    public void setUse_coupon_ids_count(int use_coupon_ids_count) {
        this.use_coupon_ids_count = use_coupon_ids_count;
    }
}
