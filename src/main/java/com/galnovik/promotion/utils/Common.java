/*
 * Static helpers for the promotion engine: an empty-string test, unique prefixes and extraction of
 * promotions that need a manual choice from the promotion JSON text.
 */
package com.galnovik.promotion.utils;

import com.galnovik.promotion.bean.ManualPromotionBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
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
        // Removing the dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 营销数据中需手动选择的活动：role_rank 大于 0 的活动只在选中后参与计算（见 Calculator）。
     */
    public static List<ManualPromotionBean> getManualPromotionList(String promotionStr) {
        List<ManualPromotionBean> list = new ArrayList<>();
        // Null or empty text gives an empty list, not null.
        if (isNullOrEmpty(promotionStr)) {
            return list;
        }
        // A parse error stops the loop, and the beans collected so far are still returned: if the
        // third element is not an object, only the first two are considered.
        try {
            JSONArray array = new JSONArray(promotionStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing role_rank counts as 0, so that entry is skipped. For example,
                // {"pid":7,"rule_name":"x","role_rank":2} gives pid 7 and grade 2, and a missing
                // pid would give 0.
                int roleRank = item.optInt("role_rank", 0);
                if (roleRank > 0) {
                    ManualPromotionBean bean = new ManualPromotionBean();
                    bean.setPid(item.optInt("pid"));
                    bean.setRule_name(item.optString("rule_name"));
                    bean.setGrade(roleRank);
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
