/*
 * Serializable record of one item inside a package line: dish name and number, a String line id,
 * an amount, a remark, a selected count, the chosen toppings and a unit. Each accessor passes its
 * value straight through.
 */
package com.galnovik.mobilepos.aceprint.model.bill;

import java.io.Serializable;
import java.util.List;

public class PackageDetailedBean implements Serializable {
    private String fdc_dishesname;
    private String fdi_billdetailedid;
    private double fdi_rpjiajiaamount;
    private String remark;
    /**
     * The count is a double, so a value such as 0.5 can be stored.
     */
    private double selectCount;
    /**
     * Java serialization of this bean works only if the list implementation, its SelectToppingBean
     * elements and the DishesUnit value are all serializable.
     */
    private List<SelectToppingBean> selectTopping;

    public String getDishesnumber() {
        return dishesnumber;
    }

    public void setDishesnumber(String dishesnumber) {
        this.dishesnumber = dishesnumber;
    }

    private String dishesnumber;

    public String getFdc_dishesname() {
        return fdc_dishesname;
    }

    public void setFdc_dishesname(String fdc_dishesname) {
        this.fdc_dishesname = fdc_dishesname;
    }

    public String getFdi_billdetailedid() {
        return fdi_billdetailedid;
    }

    public void setFdi_billdetailedid(String fdi_billdetailedid) {
        this.fdi_billdetailedid = fdi_billdetailedid;
    }

    public double getFdi_rpjiajiaamount() {
        return fdi_rpjiajiaamount;
    }

    public void setFdi_rpjiajiaamount(double fdi_rpjiajiaamount) {
        this.fdi_rpjiajiaamount = fdi_rpjiajiaamount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(double selectCount) {
        this.selectCount = selectCount;
    }

    public List<SelectToppingBean> getSelectTopping() {
        return selectTopping;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list, or to the one the
     * getter returns, show up in this bean.
     */
    public void setSelectTopping(List<SelectToppingBean> selectTopping) {
        this.selectTopping = selectTopping;
    }

    public DishesUnit getDishesUnit() {
        return dishesUnit;
    }

    public void setDishesUnit(DishesUnit dishesUnit) {
        this.dishesUnit = dishesUnit;
    }

    private DishesUnit dishesUnit;
}
