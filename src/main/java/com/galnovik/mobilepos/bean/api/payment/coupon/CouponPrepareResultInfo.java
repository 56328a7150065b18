/*
 * Serializable coupon description filled through plain setters and used as the info of both
 * CouponPrepareResult and CouponQueryByIdResult. It mixes primitive fields, which default to 0 or
 * false, with the boxed singleValue and volume, which can be null; its time fields stay unparsed
 * strings.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import java.io.Serializable;

/**
 * 团购券验券(mt.prepare)返回的券信息
 */
public class CouponPrepareResultInfo implements Serializable {

    private String couponCode;
    /**
     * count and minConsume are primitive ints, so a missing value reads as 0, which cannot be told
     * apart from a real 0.
     */
    private int count;
    private int minConsume;
    private int dealId;
    private String dealTitle;
    /**
     * dealValue, dealPrice and couponBuyPrice are doubles; no code here relates them, and binary
     * floating point means a value such as 0.1 is not stored exactly.
     */
    private double dealValue;
    private double dealPrice;
    private double couponBuyPrice;
    /**
     * Boxed Double, so null marks an absent value; assigning getSingleValue() to a double unboxes
     * it and throws NullPointerException when it is null.
     */
    private Double singleValue;
    /**
     * Boxed Integer with the same null rule as singleValue.
     */
    private Integer volume;
    /**
     * Both time fields are raw strings; no format is parsed or checked here.
     */
    private String dealBeginTime;
    private String couponEndTime;
    private boolean vourcher;
    private String thirdProductId;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMinConsume() {
        return minConsume;
    }

    public void setMinConsume(int minConsume) {
        this.minConsume = minConsume;
    }

    public int getDealId() {
        return dealId;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public double getDealValue() {
        return dealValue;
    }

    public void setDealValue(double dealValue) {
        this.dealValue = dealValue;
    }

    public double getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(double dealPrice) {
        this.dealPrice = dealPrice;
    }

    public double getCouponBuyPrice() {
        return couponBuyPrice;
    }

    public void setCouponBuyPrice(double couponBuyPrice) {
        this.couponBuyPrice = couponBuyPrice;
    }

    public Double getSingleValue() {
        return singleValue;
    }

    public void setSingleValue(Double singleValue) {
        this.singleValue = singleValue;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public String getDealBeginTime() {
        return dealBeginTime;
    }

    public void setDealBeginTime(String dealBeginTime) {
        this.dealBeginTime = dealBeginTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    /**
     * Uses a get prefix rather than is, though the field is a primitive boolean that defaults to
     * false.
     */
    public boolean getVourcher() {
        return vourcher;
    }

    public void setVourcher(boolean vourcher) {
        this.vourcher = vourcher;
    }

    public String getThirdProductId() {
        return thirdProductId;
    }

    public void setThirdProductId(String thirdProductId) {
        this.thirdProductId = thirdProductId;
    }
}
