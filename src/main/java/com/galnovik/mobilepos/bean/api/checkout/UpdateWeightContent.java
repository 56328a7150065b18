/*
 * One line of a weight-change reply: dish id, new total price, package item id and set-dish detail
 * id.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 修改菜品重量响应Result
 */
public class UpdateWeightContent implements Serializable {
    /**
     * Boxed Integer and Double fields stay null when a value is missing; unboxing one into an int
     * or double then throws NullPointerException.
     */
    private Integer dishesid;       //菜品Id
    private Double price;           //重量修改后的菜品总价
    private String packageitemid;   //菜品包单点编号
    private Integer rpdid;          //套菜明细I

    public Integer getDishesid() {
        return dishesid;
    }

    public void setDishesid(Integer dishesid) {
        this.dishesid = dishesid;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public Integer getRpdid() {
        return rpdid;
    }

    public void setRpdid(Integer rpdid) {
        this.rpdid = rpdid;
    }
}
