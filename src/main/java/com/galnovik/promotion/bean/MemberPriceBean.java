/*
 * Serializable holder for one int price, 0 until set.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

/**
 * 规格会员价（分）
 */
public class MemberPriceBean implements Serializable {

    private int price;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
