/*
 * Mutable holder that pairs a dish with a benefit dish, each given as an int id and a String
 * number, together with a count, an int benefit value and an int ingredient flag; the accessors
 * only store and return values.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

/**
 * Unlike AlreadyBeneFitBean, this class is not Serializable and its benefitvalue is an int, so a
 * fractional amount has to be cast before it can be passed to setBenefitvalue.
 */
public class BeneFitBean {

    private int dishesid;
    private int count;
    private int benefitdishesid;
    private int benefitvalue;
    private String benefitdishesno;
    /**
     * The id and number pairs are set independently; nothing here checks that dishesid matches
     * dishesno, or that benefitdishesid matches benefitdishesno.
     */
    private String dishesno;
    private int isingredientsgive;

    public int getIsingredientsgive() {
        return isingredientsgive;
    }

    public void setIsingredientsgive(int isingredientsgive) {
        this.isingredientsgive = isingredientsgive;
    }

    public String getDishesno() {
        return dishesno;
    }

    public void setDishesno(String dishesno) {
        this.dishesno = dishesno;
    }

    public String getBenefitdishesno() {
        return benefitdishesno;
    }

    public void setBenefitdishesno(String benefitdishesno) {
        this.benefitdishesno = benefitdishesno;
    }

    public int getDishesid() {
        return dishesid;
    }

    public void setDishesid(int dishesid) {
        this.dishesid = dishesid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBenefitdishesid() {
        return benefitdishesid;
    }

    public void setBenefitdishesid(int benefitdishesid) {
        this.benefitdishesid = benefitdishesid;
    }

    public int getBenefitvalue() {
        return benefitvalue;
    }

    public void setBenefitvalue(int benefitvalue) {
        this.benefitvalue = benefitvalue;
    }


}
