/*
 * Describes a dish line (number, name, count, price and a detail status) as plain fields with
 * get/set pairs. No total or other derived value is computed here.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

public class WeixinTableConfirmToBean {

    private String dishesno;
    private String dishesname;
    /**
     * count is a double, so fractional quantities such as 0.5 can be stored; detailStatus defaults
     * to 0 when never set.
     */
    private double count;
    private double price;
    private int detailStatus;

    public int getDetailStatus() {
        return detailStatus;
    }

    public void setDetailStatus(int detailStatus) {
        this.detailStatus = detailStatus;
    }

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

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
