/*
 * Describes one applied promotion by id, rule name, description, operation mode and discount
 * amount, with no logic beyond the accessors.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class PromotionInfo implements Serializable {

    //梯度满就送1
    private int operation_mode ;
    private String desc;
    /**
     * A double amount kept as given; it is not derived from operation_mode or from any other
     * field.
     */
    private double promoDiscountPrice;
    /**
     * An int that defaults to 0, so an unset pid cannot be told apart from an explicit zero.
     */
    private int pid;
    private String rule_name;

    public int getOperation_mode() {
        return operation_mode;
    }

    public void setOperation_mode(int operation_mode) {
        this.operation_mode = operation_mode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getPromoDiscountPrice() {
        return promoDiscountPrice;
    }

    public void setPromoDiscountPrice(double promoDiscountPrice) {
        this.promoDiscountPrice = promoDiscountPrice;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getRule_name() {
        return rule_name;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }
}
