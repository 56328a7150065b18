/*
 * Price limit settings of a rule: an int limit price, cart price and dish strings, and an array of
 * limited dish entries, all stored exactly as set.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

public class PromotionPriceLimitBean implements Serializable{
    private int limitPrice;
    private String cartPrice;
    private String priceDish;
    /**
     * The getter returns this array itself rather than a copy, so edits to its elements change the
     * rule's limit.
     */
    private String[] limitDishes;

    public int getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(int limitPrice) {
        this.limitPrice = limitPrice;
    }

    public String getCartPrice() {
        return cartPrice;
    }

    public void setCartPrice(String cartPrice) {
        this.cartPrice = cartPrice;
    }

    public String getPriceDish() {
        return priceDish;
    }

    public void setPriceDish(String priceDish) {
        this.priceDish = priceDish;
    }

    public String[] getLimitDishes() {
        return limitDishes;
    }

    public void setLimitDishes(String[] limitDishes) {
        this.limitDishes = limitDishes;
    }
}
