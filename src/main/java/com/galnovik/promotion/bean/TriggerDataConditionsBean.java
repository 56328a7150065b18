/*
 * Condition type and threshold, both kept as strings. The threshold is not parsed here, so callers
 * convert it to a number themselves.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

/**
 * 触发条件：type 为 by_qty（份数）或 by_subtota（金额，分），value 为阈值
 */
public class TriggerDataConditionsBean implements Serializable {

    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
