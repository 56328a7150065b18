/*
 * Serializable entry for swapping a dish. It names one bill detail line, a dish count and a dish
 * status, each read and written through plain accessors.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 换菜功能实体类
 */
public class CrossDishesContent implements Serializable {

    /**
     * The detail ID is named billDetailId here, while other classes in this package call it
     * billdetailedid.
     */
    private String billDetailId;
    private double dishCount;
    private int dishStatus;

    public String getBillDetailId() {
        return billDetailId;
    }

    public void setBillDetailId(String billDetailId) {
        this.billDetailId = billDetailId;
    }

    public double getDishCount() {
        return dishCount;
    }

    /**
     * The count is a double and is stored unchanged, with no rounding.
     */
    public void setDishCount(double dishCount) {
        this.dishCount = dishCount;
    }

    public int getDishStatus() {
        return dishStatus;
    }

    /**
     * The status is a plain int and reads 0 until it is set.
     */
    public void setDishStatus(int dishStatus) {
        this.dishStatus = dishStatus;
    }


}
