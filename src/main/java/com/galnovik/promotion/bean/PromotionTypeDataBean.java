/*
 * Generic serializable pair of a type string and a list of rule entries. The entry type T is
 * chosen by the caller, and the list is stored as given.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动类型数据：type 为执行方式，ruleData 为规则明细
 */
public class PromotionTypeDataBean<T> implements Serializable {

    private String type;
    private List<T> ruleData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<T> getRuleData() {
        return ruleData;
    }

    public void setRuleData(List<T> ruleData) {
        this.ruleData = ruleData;
    }
}
