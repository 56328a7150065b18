/*
 * Describes one practice option for a dish: its ids, number, name, type, group, selection state
 * and price. The price is held in two fields, price and practiceamount, that the setters keep in
 * step: a nonzero value written to either is copied to the other, and getPracticeamount falls back
 * to price when practiceamount is zero. choicetype, selectcount and choiceflag carry the project's
 * JsonExclude annotation, setting them apart from the other fields.
 */
package com.galnovik.mobilepos.db.bean;

import com.galnovik.mobilepos.common.JsonExclude;

import java.io.Serializable;

public class dishespracticeBean implements Serializable, Cloneable {
    private int _id = 0;
    private int dishesid = 0;
    private int practiceid = 0;
    private String practiceno = "";
    private String practicename = "";
    private int practicetype = 0;
    private double price = 0.0;
    private boolean selected = false;
    @JsonExclude
    private int choicetype;
    //分组id
    private int groupid;
    private double practiceamount;

    public int getGuqingflag() {
        return guqingflag;
    }

    public void setGuqingflag(int guqingflag) {
        this.guqingflag = guqingflag;
    }

    private int guqingflag;

    /**
     * Package-private with no modifier, unlike the other fields, so classes in this package can
     * read it directly.
     */
    @JsonExclude
    int selectcount;

    public int getSelectcount() {
        return selectcount;
    }

    public void setSelectcount(int selectcount) {
        this.selectcount = selectcount;
    }

    /**
     * Falls back to price only when practiceamount is zero: amount 0 and price 5 gives 5, amount 3
     * and price 5 gives 3, and both zero gives 0.
     */
    public double getPracticeamount() {
        if (practiceamount == 0 && price != 0) {
            return price;
        } else {
            return practiceamount;
        }

    }

    public void setPracticeamount(double practiceamount) {
        this.practiceamount = practiceamount;

        // A zero amount leaves price untouched, so setPrice(8) then setPracticeamount(0) keeps
        // price at 8, and getPracticeamount still reports 8 through its fallback.
        if (this.practiceamount != 0.0) {
            price = this.practiceamount;
        }
    }

    @JsonExclude
    private int choiceflag;

    public int getChoiceflag() {
        return choiceflag;
    }

    public void setChoiceflag(int choiceflag) {
        this.choiceflag = choiceflag;
    }

    public int getChoicetype() {
        return choicetype;
    }

    public void setChoicetype(int choicetype) {
        this.choicetype = choicetype;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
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

    public int getPracticeid() {
        return this.practiceid;
    }

    public void setPracticeid(int practiceid) {
        this.practiceid = practiceid;
    }

    public String getPracticeno() {
        return this.practiceno;
    }

    public void setPracticeno(String practiceno) {
        this.practiceno = practiceno;
    }

    public String getPracticename() {
        return this.practicename;
    }

    public void setPracticename(String practicename) {
        this.practicename = practicename;
    }

    public int getPracticetype() {
        return this.practicetype;
    }

    public void setPracticetype(int practicetype) {
        this.practicetype = practicetype;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
        // Setting price to 0 does not clear practiceamount, so after setPracticeamount(4) then
        // setPrice(0), getPrice returns 0 while getPracticeamount returns 4.
        if (this.price != 0.0) {
            practiceamount = price;
        }
    }

    @Override
    public Object clone() {
        dishespracticeBean o = null;
        try {
            o = (dishespracticeBean) super.clone();
        } catch (Exception e) {
        }

        return o;
    }
}
