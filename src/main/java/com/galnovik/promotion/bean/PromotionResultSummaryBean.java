/*
 * Serializable holder for three double totals, each 0.0 until set. The bean stores them
 * independently and does not compute or check any relation between them.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

/**
 * 营销计算汇总：原价总额、优惠后总额、优惠金额
 */
public class PromotionResultSummaryBean implements Serializable {

    private double total_price;
    private double promo_price;
    private double promo_discount;

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public double getPromo_price() {
        return promo_price;
    }

    public void setPromo_price(double promo_price) {
        this.promo_price = promo_price;
    }

    public double getPromo_discount() {
        return promo_discount;
    }

    public void setPromo_discount(double promo_discount) {
        this.promo_discount = promo_discount;
    }
}
