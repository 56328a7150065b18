/*
 * One discount or free-amount record on a bill, kept entirely as strings: its type, mode and
 * amount. It is a Serializable holder with no logic, and BillBeanBean keeps a list of these.
 */
package com.galnovik.mobilepos.aceprint.model.bill;

import java.io.Serializable;

public class BillDiscountBean implements Serializable{

    /**
     * discount_type : 折扣
     * discount_mode : 1
     * discount_amount : 0.9000
     */

    private String discount_type; // 折扣类型
    private String discount_mode; //折扣模式
    /**
     * Because the amount stays text, a value such as "0.9000" keeps its trailing zeros until a
     * caller parses it.
     */
    private String discount_amount; //折扣百分比

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getDiscount_mode() {
        return discount_mode;
    }

    public void setDiscount_mode(String discount_mode) {
        this.discount_mode = discount_mode;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

}
