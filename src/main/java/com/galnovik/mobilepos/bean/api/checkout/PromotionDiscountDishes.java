/*
 * Records the discount applied to one group of bill lines: its amount, its portion count, and
 * per-topping discounts in dish_tps.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

public class PromotionDiscountDishes implements Serializable {
    /**
     * The fields have package access, so classes in this package can bypass the accessors; the id
     * list stays one String and is not split here.
     */
    String mergebilldetailedids;    //子菜id "11,12,13"
    double discount_amount;
    double count;    //子总折扣菜品份数 double

    /**
     * Null until set and returned by reference, with no copy made.
     */
    List<PromotionDiscountDishesTopping> dish_tps;


    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public String getMergebilldetailedids() {
        return mergebilldetailedids;
    }

    public void setMergebilldetailedids(String mergebilldetailedids) {
        this.mergebilldetailedids = mergebilldetailedids;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public List<PromotionDiscountDishesTopping> getDish_tps() {
        return dish_tps;
    }

    public void setDish_tps(List<PromotionDiscountDishesTopping> dish_tps) {
        this.dish_tps = dish_tps;
    }
}
