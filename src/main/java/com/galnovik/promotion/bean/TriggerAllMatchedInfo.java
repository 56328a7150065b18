/*
 * Combined match result across a rule's triggers: an overall flag, a list of item-to-amount maps,
 * a matched count, and the per-trigger TriggerMatchedInfo entries.
 */
package com.galnovik.promotion.bean;

import java.util.List;
import java.util.Map;

public class TriggerAllMatchedInfo {
    /**
     * The field is named isMatched, but its accessors are isMatched() and setMatched, following
     * the boolean bean pattern in which the property name is matched.
     */
    private boolean isMatched;
    private List<Map<String,Double>> matchedItems;
    /**
     * A double, so counts that are not whole, such as 1.5, can be held.
     */
    private double matchedTimes; //匹配次数
    private List<TriggerMatchedInfo> triggerMatchedInfoList;

    public boolean isMatched() {
        return isMatched;
    }

    public void setMatched(boolean matched) {
        isMatched = matched;
    }

    public List<Map<String, Double>> getMatchedItems() {
        return matchedItems;
    }

    public void setMatchedItems(List<Map<String, Double>> matchedItems) {
        this.matchedItems = matchedItems;
    }

    public double getMatchedTimes() {
        return matchedTimes;
    }

    public void setMatchedTimes(double matchedTimes) {
        this.matchedTimes = matchedTimes;
    }

    public List<TriggerMatchedInfo> getTriggerMatchedInfoList() {
        return triggerMatchedInfoList;
    }

    public void setTriggerMatchedInfoList(List<TriggerMatchedInfo> triggerMatchedInfoList) {
        this.triggerMatchedInfoList = triggerMatchedInfoList;
    }
}
