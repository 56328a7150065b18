package com.galnovik.promotion.utils;

import java.util.UUID;

/**
 * 营销引擎通用方法
 */
public class Common {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 无横线的 UUID，用作拆分菜品编号的唯一前缀
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
