/*
 * Builds the trigger for a promotion by comparing its trigger string with the TriggerKeys
 * constants; a key matching none of the five throws UnsupportedOperationException carrying the
 * key.
 */
package com.galnovik.promotion.trigger;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;

import java.util.List;

public class TriggerFactory {

    public static <T> BaseTrigger<T> genTrigger(PromotionBean<T> promotionInfo, List<DishesBean> dishList) {
        // Switching on a String compares with equals, and a null trigger value throws
        // NullPointerException here. FIX_DISH and FIX_DISH_GROUP share matching logic through
        // inheritance.
        switch (promotionInfo.getTrigger()) {
            // 1、全单生效
            case TriggerKeys.IGNORE:
                return new LimitlessTrigger(promotionInfo);
            // 2、任意菜品
            case TriggerKeys.ANY_DISH:
                return new AnyDishTrigger(promotionInfo);
            // 3、任意菜品组
            case TriggerKeys.ANY_DISH_GROUP:
                return new AnyDishGroupTrigger<T>(promotionInfo);
            // 4、指定菜品
            case TriggerKeys.FIX_DISH:
                return new FixDishTrigger<T>(promotionInfo);
            // 5、指定菜品组
            case TriggerKeys.FIX_DISH_GROUP:
                return new FixDishGroupTrigger<T>(promotionInfo);
            default:
                throw new UnsupportedOperationException("无法匹配正确的触发器:" + promotionInfo.getTrigger());
        }
    }
}
