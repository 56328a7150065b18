/*
 * One name/value text pair for a recharge receipt, held in public fields.
 */
package com.galnovik.mobilepos.aceprint.model;

public class RechargeItem {
    public String name;
    public String value;

    public RechargeItem() {
    }

    public RechargeItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
