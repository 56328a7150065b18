/*
 * String values of a promotion's trigger field that TriggerFactory maps to trigger classes.
 */
package com.galnovik.promotion.trigger;

/**
 * 数据中出现的触发器键
 */
public class TriggerKeys {
    public static final String IGNORE = "ignore";
    public static final String ANY_DISH = "any_dish";
    public static final String ANY_DISH_GROUP = "any_dish_group";
    public static final String FIX_DISH = "fix_dish";
    public static final String FIX_DISH_GROUP = "fix_dish_group";
}
