/*
 * Holds one entry of the CrowModel lists in BuffetTableBillQueryResult. Each entry carries ids,
 * three prices, an order value, a name, offer and calorie values, and counts. It is Serializable,
 * which matches its use inside that Serializable result.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

import java.io.Serializable;

public class CrowModel implements Serializable {
    int crowdid;
    int dishesid;
    int menuid;
    double price;
    double memberprice;
    double specialprice;
    int order;
    /**
     * count is public, so code can change it directly as well as through setCount. Both paths
     * write the same field.
     */
    public int count;
    String peoplename;
    int specialoffer;
    int calorie;
    /**
     * oldCount is also public and is a separate field; nothing here copies count into it. Keeping
     * a previous value, for example count 3 with oldCount 2, is up to the caller.
     */
    public int oldCount;

    int peopleid;

    public int getPeopleid() {
        return peopleid;
    }

    public void setPeopleid(int peopleid) {
        this.peopleid = peopleid;
    }

    public int getOldCount() {
        return oldCount;
    }

    public void setOldCount(int oldCount) {
        this.oldCount = oldCount;
    }

    public int getPeoplenum() {
        return peoplenum;
    }

    public void setPeoplenum(int peoplenum) {
        this.peoplenum = peoplenum;
    }

    /**
     * peoplenum is private and declared after its accessors. Field order in a class does not
     * matter to Java, so getPeoplenum and setPeoplenum use it as usual.
     */
    private int peoplenum;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCrowdid() {
        return crowdid;
    }

    public void setCrowdid(int crowdid) {
        this.crowdid = crowdid;
    }

    public int getDishesid() {
        return dishesid;
    }

    public void setDishesid(int dishesid) {
        this.dishesid = dishesid;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getMemberprice() {
        return memberprice;
    }

    public void setMemberprice(double memberprice) {
        this.memberprice = memberprice;
    }

    public double getSpecialprice() {
        return specialprice;
    }

    public void setSpecialprice(double specialprice) {
        this.specialprice = specialprice;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPeoplename() {
        return peoplename;
    }

    public void setPeoplename(String peoplename) {
        this.peoplename = peoplename;
    }

    public int getSpecialoffer() {
        return specialoffer;
    }

    public void setSpecialoffer(int specialoffer) {
        this.specialoffer = specialoffer;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }
}
