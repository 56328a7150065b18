/*
 * Time limit settings of a rule: a time limit string and an array of list items. Both are stored
 * and returned as set, and the array is shared rather than copied.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

public class PromotionTimeLimitBean implements Serializable{
    private String timeLimit;
    private TimeLimitListItemBean[] timeLimitList;

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public TimeLimitListItemBean[] getTimeLimitList() {
        return timeLimitList;
    }

    public void setTimeLimitList(TimeLimitListItemBean[] timeLimitList) {
        this.timeLimitList = timeLimitList;
    }
}
