/*
 * One dish line on a bill: its bill-detail and source-bill ids, a dish number, the dish code and
 * name, a count, a remark, the chosen unit, the cooking style, toppings and package details, and
 * int or boolean flags for returned dishes, package printing and weighing. It is a Serializable
 * holder with no logic, so nothing ties the count to the unit price or checks the flags.
 * BillBeanBean keeps a list of these as its dish lines, and DishesUnit supplies the unit name,
 * price and flags.
 */
package com.galnovik.mobilepos.aceprint.model.bill;

import java.io.Serializable;
import java.util.List;

public class AlDishesListBean implements Serializable {

    // 是否是退菜
    private boolean IsBackDishes;
    /**
     * fdi_billdetailedid : ac19e470-3249-85cc-5acd-d7817c68d234
     * fdi_sourcebillid : 17100327703
     * dishesnumber : 1
     * fdc_dishesno : AC201610209465
     * count : 1
     * fdc_dishesname : 宫爆鸡丁
     * remark : aaaa
     */

    private List<SelectToppingBean> selectTopping;
    /**
     * selectTopping and selectDetaileds stay null until set, so code that walks toppings or
     * package parts has to check for null first.
     */
    private List<PackageDetailedBean> selectDetaileds;
    private String fdi_billdetailedid;
    private String fdi_sourcebillid;
    /**
     * dishesnumber is a String while count is a double, even though the sample in the comment
     * above shows both as 1.
     */
    private String dishesnumber;
    /**
     * fdb_packflag and fdb_isnoweighing are ints used as flags. Only 0 on fdb_isnoweighing,
     * meaning not weighed, is given a meaning in this class, and other values are not rejected.
     */
    private int fdb_packflag; // 是否打印套餐菜品明细
    private String fdc_dishesno;
    /**
     * count is a double, so it can hold a fractional quantity such as 0.5 as well as whole
     * portions.
     */
    private double count;
    private String fdc_dishesname;
    private String remark;
    /**
     * selectUnit and seletZuofa also stay null until set. The unit's price and flags are read
     * through selectUnit, not stored on this line.
     */
    private DishesUnit selectUnit;
    private int fdb_isnoweighing ;// 是否要称重（0.不称重）
    private MostZuofa seletZuofa;

    /**
     * Reads the returned-dish flag, which starts as false, through the isBackDishes/setBackDishes
     * pair rather than a name matching the field.
     */
    public boolean isBackDishes() {
        return IsBackDishes;
    }

    public void setBackDishes(boolean backDishes) {
        IsBackDishes = backDishes;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public String getDishesnumber() {
        return dishesnumber;
    }

    public void setDishesnumber(String dishesnumber) {
        this.dishesnumber = dishesnumber;
    }

    public int getFdb_isnoweighing() {
        return fdb_isnoweighing;
    }

    public void setFdb_isnoweighing(int fdb_isnoweighing) {
        this.fdb_isnoweighing = fdb_isnoweighing;
    }

    public int getFdb_packflag() {
        return fdb_packflag;
    }

    public void setFdb_packflag(int fdb_packflag) {
        this.fdb_packflag = fdb_packflag;
    }

    public String getFdc_dishesname() {
        return fdc_dishesname;
    }

    public void setFdc_dishesname(String fdc_dishesname) {
        this.fdc_dishesname = fdc_dishesname;
    }

    public String getFdc_dishesno() {
        return fdc_dishesno;
    }

    public void setFdc_dishesno(String fdc_dishesno) {
        this.fdc_dishesno = fdc_dishesno;
    }

    public String getFdi_billdetailedid() {
        return fdi_billdetailedid;
    }

    public void setFdi_billdetailedid(String fdi_billdetailedid) {
        this.fdi_billdetailedid = fdi_billdetailedid;
    }

    public String getFdi_sourcebillid() {
        return fdi_sourcebillid;
    }

    public void setFdi_sourcebillid(String fdi_sourcebillid) {
        this.fdi_sourcebillid = fdi_sourcebillid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DishesUnit getSelectUnit() {
        return selectUnit;
    }

    public void setSelectUnit(DishesUnit selectUnit) {
        this.selectUnit = selectUnit;
    }



    public List<SelectToppingBean> getSelectTopping() {
        return selectTopping;
    }

    public void setSelectTopping(List<SelectToppingBean> selectTopping) {
        this.selectTopping = selectTopping;
    }

    public List<PackageDetailedBean> getSelectDetaileds() {
        return selectDetaileds;
    }

    public void setSelectDetaileds(List<PackageDetailedBean> selectDetaileds) {
        this.selectDetaileds = selectDetaileds;
    }

    public MostZuofa getSeletZuofa() {
        return seletZuofa;
    }

    public void setSeletZuofa(MostZuofa seletZuofa) {
        this.seletZuofa = seletZuofa;
    }
}
