/*
 * Serializable item of one string and two BigDecimal amounts with plain accessors; both amounts
 * are null until set.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 团购券对账明细：due 为实收金额，dealValue 为券面值
 */
public class CouponQueryTradeDetailsResultDataItem implements Serializable {

    private String couponCode;
    /**
     * Compare amounts with compareTo, not equals: BigDecimal equals also checks scale, so 10.0 and
     * 10.00 are not equal.
     */
    private BigDecimal due;
    private BigDecimal dealValue;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public BigDecimal getDue() {
        return due;
    }

    public void setDue(BigDecimal due) {
        this.due = due;
    }

    public BigDecimal getDealValue() {
        return dealValue;
    }

    public void setDealValue(BigDecimal dealValue) {
        this.dealValue = dealValue;
    }
}
