/*
 * Serializable holder of four strings for one add-on purchase entry. The price and num values are
 * stored as text, not numbers, so callers must parse them.
 */
package com.galnovik.promotion.bean.ruledata;

import java.io.Serializable;

/**
 * 加价购规则数据：可加价购买的菜品与加价金额（分）
 */
public class IncreaseBuyRuleDataBean implements Serializable {

    private String dishesno;
    private String dishesname;
    private String price;
    private String num;

    public String getDishesno() {
        return dishesno;
    }

    public void setDishesno(String dishesno) {
        this.dishesno = dishesno;
    }

    public String getDishesname() {
        return dishesname;
    }

    public void setDishesname(String dishesname) {
        this.dishesname = dishesname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
