/*
 * Serializable record of one coupon applied to one dish on a bill, tying the coupon id, name and
 * template to the dish number, its bill detail id, price, practice and topping, and the member
 * number. Every value is text except backType, and the class holds data only.
 */
package com.galnovik.mobilepos.bean.api.payment;

import java.io.Serializable;

/**
 * 菜品优惠券信息
 */

public class DishesCouponUsedInfo implements Serializable {


    private String unique_id;
    private String templateid;
    private String dishesno;
    /**
     * Price is held as a String, so callers must parse it before any arithmetic and handle empty
     * or malformed text.
     */
    private String price;
    private String practice;
    private String topping;
    private String billdetailedid;
    private String couponid;
    private String couponname;

    private String memberno;

    /**
     * Boxed Integer, so it may be null when never set; unboxing getBackType into an int in that
     * case throws NullPointerException.
     */
    private Integer backType;

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public String getCouponname() {
        return couponname;
    }

    public void setCouponname(String couponname) {
        this.couponname = couponname;
    }

    public Integer getBackType() {
        return backType;
    }

    public void setBackType(Integer backType) {
        this.backType = backType;
    }

    public String getDishesno() {
        return dishesno;
    }

    public void setDishesno(String dishesno) {
        this.dishesno = dishesno;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPractice() {
        return practice;
    }

    public void setPractice(String practice) {
        this.practice = practice;
    }

    public String getTopping() {
        return topping;
    }

    public void setTopping(String topping) {
        this.topping = topping;
    }

    public String getBilldetailedid() {
        return billdetailedid;
    }

    public void setBilldetailedid(String billdetailedid) {
        this.billdetailedid = billdetailedid;
    }

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }
}
