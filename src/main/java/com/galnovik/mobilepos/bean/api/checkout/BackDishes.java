/*
 * Serializable data holder for one dish line in a return request, keyed by its bill detail ID and
 * dish number and carrying the ordered and returned quantities, the reason, package identifiers
 * and a scrapped flag. Each accessor reads or writes one private field.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.common.StringCommon;

import java.io.Serializable;

/**
 * 退菜内容实体类
 */
public class BackDishes implements Serializable {
    /**
     * 详情ID
     */
    private String billdetailedid;
    /**
     * 商品编号
     */
    private String dishesNo;
    /**
     * 商品数量
     */
    private double count;
    /**
     * 套餐标识
     */
    private String packageitemid;
    /**
     * 菜品退菜数量 退菜数量 退菜数量不能为负数
     */
    private double czcount;
    /**
     * 退菜理由
     */
    private String remark;
    /**
     * 套餐信息名称id
     */
    private int rpdid;
    /**
     * 报损标识
     */
    private int scrappeddishes;

    /**
     * The scrapped flag is a plain int, so it reads 0 until a setter call stores something else.
     */
    public int getScrappeddishes() {
        return scrappeddishes;
    }

    public void setScrappeddishes(int scrappeddishes) {
        this.scrappeddishes = scrappeddishes;
    }

    public String getBilldetailedid() {
        return billdetailedid;
    }

    public void setBilldetailedid(String billdetailedid) {
        this.billdetailedid = billdetailedid;
    }

    public String getDishesNo() {
        return dishesNo;
    }

    public void setDishesNo(String dishesNo) {
        this.dishesNo = dishesNo;
    }

    public double getCount() {
        return count;
    }

    /**
     * The count is stored as StringCommon.Double2 returns it rather than as passed, so reading it
     * back may not give the exact argument. setCzcount has no such step, so the two quantities are
     * not handled alike.
     */
    public void setCount(double count) {
        this.count = StringCommon.Double2(count);
    }

    public double getCzcount() {
        return czcount;
    }

    /**
     * The value is stored unchanged, so callers must keep the returned quantity non-negative
     * themselves.
     */
    public void setCzcount(double czcount) {
        this.czcount = czcount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    /**
     * The ID is an int, so it reads 0 until it is set.
     */
    public int getRpdid() {
        return rpdid;
    }

    public void setRpdid(int rpdid) {
        this.rpdid = rpdid;
    }
}
