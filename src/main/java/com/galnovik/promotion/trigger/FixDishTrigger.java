/*
 * Uses FixDishGroupTrigger's matching unchanged for the fix_dish key, declaring only a
 * constructor.
 */
package com.galnovik.promotion.trigger;

import com.galnovik.promotion.bean.PromotionBean;

/**
 * 指定菜品触发器，匹配逻辑同 FixDishGroupTrigger
 */
public class FixDishTrigger<T> extends FixDishGroupTrigger<T> {
    public FixDishTrigger(PromotionBean promotionInfo) {
        super(promotionInfo);
    }
}
