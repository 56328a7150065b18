/*
 * Match result of a single trigger: a match amount, the dish lines it matched, a map from item key
 * to matched amount, and the TriggerDataBean entry it was checked against.
 */
package com.galnovik.promotion.bean;

import java.util.List;
import java.util.Map;

public class TriggerMatchedInfo {
    private double isMatched; //0表示不匹配 > 0为匹配
    private List<DishesBean> matchedDishes; //匹配的点菜项
    /**
     * Map values are Double objects, so a lookup on a missing key returns null, and unboxing that
     * null into a double throws NullPointerException.
     */
    private Map<String, Double> matchedItems;
    private TriggerDataBean triggerDataItem;

    public double getIsMatched() {
        return isMatched;
    }

    public void setIsMatched(double isMatched) {
        this.isMatched = isMatched;
    }

    public Map<String, Double> getMatchedItems() {
        return matchedItems;
    }

    public void setMatchedItems(Map<String, Double> matchedItems) {
        this.matchedItems = matchedItems;
    }

    public TriggerDataBean getTriggerDataItem() {
        return triggerDataItem;
    }

    public void setTriggerDataItem(TriggerDataBean triggerDataItem) {
        this.triggerDataItem = triggerDataItem;
    }

    public List<DishesBean> getMatchedDishes() {
        return matchedDishes;
    }

    public void setMatchedDishes(List<DishesBean> matchedDishes) {
        this.matchedDishes = matchedDishes;
    }
}
