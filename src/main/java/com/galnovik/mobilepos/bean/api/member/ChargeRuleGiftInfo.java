/*
 * Holds one gift entry as a name and an int number. ChagerListResult uses it as the element type
 * of its awardCoupon list.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class ChargeRuleGiftInfo implements Serializable {
    private String name;
    private int number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
