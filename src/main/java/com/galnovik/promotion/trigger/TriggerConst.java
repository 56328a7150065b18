/*
 * Integer codes: trigger modes that the triggers compare with a promotion's trigger_mode, plus
 * codes for stacking rules and offer types.
 */
package com.galnovik.promotion.trigger;

public class TriggerConst {

    /**
     * 触发模式
     */
    // 1、同活动只触发一次
    public static final int MODE_ONCE_IN_PROMOTION = 1;
    // 2、购物车内只触发一次
    public static final int MODE_ONCE_IN_CART = 2;
    // 3、同活动可重复触发（全体匹配）
    public static final int MODE_REPEAT_BY_PROMOTION = 3;

    // 活动叠加规则
    public static final int CONTINUE_REPEAT = 1;    // 连续执行
    public static final int CONTINUE_ONCE = 2;    // 执行一次

    // 优惠类型
    public static final int PROMO_TYPE_DISCOUNT = 1;
    public static final int PROMO_TYPE_INCREASE = 2;
}
