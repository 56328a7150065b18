/*
 * Any-dish trigger type with no added behaviour; it matches and executes exactly like
 * AnyDishGroupTrigger.
 */
package com.galnovik.promotion.trigger;

import com.galnovik.promotion.bean.PromotionBean;

/**
 * 任何菜品都可触发的类型
 */
public class AnyDishTrigger<T> extends AnyDishGroupTrigger<T> {

    public AnyDishTrigger(PromotionBean<T> promotionBean) {
        super(promotionBean);
    }

}
