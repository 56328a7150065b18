/*
 * Describes one dish line of an order: number, name, quantity, unit price, status, remark and an
 * edit flag, plus a nested list of WeixinTableConfirmToBean entries. It only stores values; no
 * total or status rule is computed here.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;
import java.util.List;

/**
 * 微信订单中的一道菜
 */
public class WeixinTableConfirmBean implements Serializable {
    private String dishesno;
    private String dishesname;
    /**
     * Quantity is a double, so fractional amounts such as 0.5 fit. A line total would be count
     * times price, e.g. 2.0 × 18.5 = 37.0, but nothing here computes it.
     */
    private double count;
    private double price;
    /**
     * Raw int status; no values are defined in this class.
     */
    private int detailStatus;
    private String remark;
    /**
     * Starts false until setEditflag is called.
     */
    private boolean editflag;
    /**
     * The getter returns the stored list itself, and it is null before setWeixOrderToPosList is
     * called.
     */
    private List<WeixinTableConfirmToBean> weixOrderToPosList;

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

    public int getDetailStatus() {
        return detailStatus;
    }

    public void setDetailStatus(int detailStatus) {
        this.detailStatus = detailStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isEditflag() {
        return editflag;
    }

    public void setEditflag(boolean editflag) {
        this.editflag = editflag;
    }

    public List<WeixinTableConfirmToBean> getWeixOrderToPosList() {
        return weixOrderToPosList;
    }

    public void setWeixOrderToPosList(List<WeixinTableConfirmToBean> weixOrderToPosList) {
        this.weixOrderToPosList = weixOrderToPosList;
    }
}
