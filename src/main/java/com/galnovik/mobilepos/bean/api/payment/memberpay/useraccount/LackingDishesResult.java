/*
 * Serializable bean carrying one item's identifiers and a count, with a plain getter and setter
 * for each of its four fields.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount;

import java.io.Serializable;

public class LackingDishesResult implements Serializable {

    private int dishesId;
    private String dishesNo;
    private int dnId;
    /**
     * A double, so fractional counts fit; it reads 0.0 until set.
     */
    private double count;

    public int getDishesId() {
        return dishesId;
    }

    public void setDishesId(int dishesId) {
        this.dishesId = dishesId;
    }

    public String getDishesNo() {
        return dishesNo;
    }

    public void setDishesNo(String dishesNo) {
        this.dishesNo = dishesNo;
    }

    public int getDnId() {
        return dnId;
    }

    public void setDnId(int dnId) {
        this.dnId = dnId;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }
}
