/*
 * Aggregates a whole discount: the per-dish entries in dish_list plus an overall count, amount,
 * label and payment code.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

public class PromotionDiscountForPZ implements Serializable {
    private List<PromotionDiscountDishes> dish_list; //总折扣全部菜品
    /**
     * discount_count and discount_amount are set independently of dish_list. Nothing here sums the
     * list entries into them, so the totals match the list only if the caller keeps them aligned.
     */
    private double discount_count; //总折扣菜品份数
    private double discount_amount; //总折扣金额
    private String discount_label;  //折扣别名
    private String payment_uid;     //支付代码

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<PromotionDiscountDishes> getDish_list() {
        return dish_list;
    }

    public void setDish_list(List<PromotionDiscountDishes> dish_list) {
        this.dish_list = dish_list;
    }

    public double getDiscount_count() {
        return discount_count;
    }

    public void setDiscount_count(double discount_count) {
        this.discount_count = discount_count;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getDiscount_label() {
        return discount_label;
    }

    public void setDiscount_label(String discount_label) {
        this.discount_label = discount_label;
    }

    public String getPayment_uid() {
        return payment_uid;
    }

    public void setPayment_uid(String payment_uid) {
        this.payment_uid = payment_uid;
    }
}
