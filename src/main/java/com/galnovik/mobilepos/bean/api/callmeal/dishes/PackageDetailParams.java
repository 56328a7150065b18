/*
 * Request parameter naming the dish whose set-meal package details are wanted.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

public class PackageDetailParams {
    /** 套餐所属的菜品ID*/
    private int pdid;

    public int getPdid() {
        return pdid;
    }

    public void setPdid(int pdid) {
        this.pdid = pdid;
    }
}
