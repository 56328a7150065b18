/*
 * Holds one int rule value, 0 until set; its meanings are not defined here.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class DealMutualResult implements Serializable {
    private int rule;

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }
}
