/*
 * Holds one extension row for a dish: its ids, a pair of name fields, a menu id, several prices
 * and commission amounts, a limit and a selection flag. Every member is a plain getter/setter pair
 * with no checks, except clone, which returns a field-by-field shallow copy. Serializable lets
 * instances be written out or passed between components as a unit.
 */
package com.galnovik.mobilepos.db.bean;

import java.io.Serializable;

public class dishesExtsBean implements Serializable, Cloneable {
    private int _id;
    /**
     * Numeric ids start at 0 and strings at "", so a fresh bean never returns null from a string
     * getter unless a setter was given null.
     */
    private int dishesid = 0;
    private String dishesname = "";
    private int dnid = 0;
    private String dnname = "";
    private int menuid = 0;
    /**
     * All money fields are stored exactly as set, with no rounding or sign check, and default to
     * 0.0.
     */
    private double price = 0.0;
    private double pricea = 0.0;
    private double memberprice = 0.0;
    private double radecost = 0.0;
    private double ordercommission = 0.0;
    private double deliverycommission = 0.0;
    private double cookcommission = 0.0;
    private double takeawaycommission = 0.0;
    /**
     * No initializer, so specialOffer starts at the int default 0, like limitnum and guqingflag.
     */
    private int specialOffer;

    /**
     * 限量
     */
    private int limitnum;
    /**
     * UI-side state only: nothing else in the class reads or changes it, and clone copies its
     * current value.
     */
    private boolean selected = false;

    public int getLimitnum() {
        return limitnum;
    }

    public void setLimitnum(int limitnum) {
        this.limitnum = limitnum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int get_id() {
        return this._id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public int getDishesid() {
        return this.dishesid;
    }

    public void setDishesid(int dishesid) {
        this.dishesid = dishesid;
    }

    public String getDishesname() {
        return this.dishesname;
    }

    public void setDishesname(String dishesname) {
        this.dishesname = dishesname;
    }

    public int getDnid() {
        return this.dnid;
    }

    public void setDnid(int dnid) {
        this.dnid = dnid;
    }

    public String getDnname() {
        return this.dnname;
    }

    public void setDnname(String dnname) {
        this.dnname = dnname;
    }

    public int getMenuid() {
        return this.menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getMemberprice() {
        return this.memberprice;
    }

    public void setMemberprice(double memberprice) {
        this.memberprice = memberprice;
    }

    public double getRadecost() {
        return this.radecost;
    }

    public void setRadecost(double radecost) {
        this.radecost = radecost;
    }

    public double getOrdercommission() {
        return this.ordercommission;
    }

    public void setOrdercommission(double ordercommission) {
        this.ordercommission = ordercommission;
    }

    public double getDeliverycommission() {
        return this.deliverycommission;
    }

    public void setDeliverycommission(double deliverycommission) {
        this.deliverycommission = deliverycommission;
    }

    public double getCookcommission() {
        return this.cookcommission;
    }

    public void setCookcommission(double cookcommission) {
        this.cookcommission = cookcommission;
    }

    public double getTakeawaycommission() {
        return this.takeawaycommission;
    }

    public void setTakeawaycommission(double takeawaycommission) {
        this.takeawaycommission = takeawaycommission;
    }

    public int getSpecialOffer() {
        return this.specialOffer;
    }

    public void setSpecialOffer(int specialOffer) {
        this.specialOffer = specialOffer;
    }

    public int getGuqingflag() {
        return this.guqingflag;
    }

    public void setGuqingflag(int guqingflag) {
        this.guqingflag = guqingflag;
    }

    /**
     * Declared after its accessors, which Java allows; it defaults to 0 until setGuqingflag is
     * called.
     */
    private int guqingflag;
    //参考价格
    public double getPricea() {
        return this.pricea;
    }

    public void setPricea(double pricea) {
        this.pricea = pricea;
    }

    @Override
    public Object clone() {
        dishesExtsBean o = null;
        try {
            o = (dishesExtsBean) super.clone();
        } catch (Exception e) {
        }
        return o;
    }
}
