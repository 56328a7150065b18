/*
 * Serializable holder of two strings for one threshold-and-value rule entry. Both are stored as
 * text and parsed by whoever reads them.
 */
package com.galnovik.promotion.bean.ruledata;

import java.io.Serializable;

/**
 * 数值型规则数据：num 为门槛（份数或金额），price 为优惠值（分或折扣百分比）
 */
public class NumberRuleDataBean implements Serializable {

    private String num;
    private String price;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
