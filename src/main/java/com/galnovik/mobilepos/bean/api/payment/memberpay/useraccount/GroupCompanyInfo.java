/*
 * Serializable holder for a string, an int, a double limit and a boolean flag, each with a plain
 * getter and setter.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount;

import java.io.Serializable;

public class GroupCompanyInfo implements Serializable {
    private String name;
    private int type;
    private double limit;
    /**
     * Primitive boolean read through isIn_effect, so it defaults to false when never set.
     */
    private boolean in_effect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLimit() {
        return limit;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    public boolean isIn_effect() {
        return in_effect;
    }

    public void setIn_effect(boolean in_effect) {
        this.in_effect = in_effect;
    }
}
