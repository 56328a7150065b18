/*
 * Holds the discounted count and amount for one topping, identified by tpid, inside a
 * PromotionDiscountDishes entry.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class PromotionDiscountDishesTopping implements Serializable {
    /**
     * Package-access fields; count is a double, so a fractional topping count can be stored.
     */
    double count;
    int tpid;
    double discount_amount;

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public int getTpid() {
        return tpid;
    }

    public void setTpid(int tpid) {
        this.tpid = tpid;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }
}
