/*
 * Serializable record of one discount program applied to one dish. It pairs a store-side dish id
 * with a platform id and keeps a double discount price. The setters store values unchecked, so
 * each int starts at 0, the double at 0.0 and both strings at null until set.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object streams, which needs every field
 * to be serializable too; all seven here are primitives or String.
 */
public class AlreadyBeneFitBean implements Serializable {

    private int dnid;//菜式Id
    private int programid;//优惠方案id
    private String programname;//优惠方案名称
    private int dishesId;//本店的菜式id
    private String mutualpmid;//平台优惠id
    private int programtype;//项目类型
    private double discountprice;//优惠价格

    public int getProgramtype() {
        return programtype;
    }

    public void setProgramtype(int programtype) {
        this.programtype = programtype;
    }

    public int getDnid() {
        return dnid;
    }

    public void setDnid(int dnid) {
        this.dnid = dnid;
    }

    public double getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(double discountprice) {
        this.discountprice = discountprice;
    }

    public int getDishesId() {
        return dishesId;
    }

    public void setDishesId(int dishesId) {
        this.dishesId = dishesId;
    }


    public int getProgramid() {
        return programid;
    }

    public void setProgramid(int programid) {
        this.programid = programid;
    }

    public String getProgramname() {
        return programname;
    }

    public void setProgramname(String programname) {
        this.programname = programname;
    }

    public String getMutualpmid() {
        return mutualpmid;
    }

    public void setMutualpmid(String mutualpmid) {
        this.mutualpmid = mutualpmid;
    }
}
