/*
 * One ordered dish line with its code, name, quantity and original price, plus working fields for
 * match state, taken counts, promo price, discount and matched portions. clone gives a
 * field-by-field copy whose working fields can change without touching the source line.
 */
package com.galnovik.promotion.bean;

public class DishesBean implements Cloneable{

    /**
     * dishesno : 01
     * dishesname : 米饭
     * count : 2
     * orgprice : 5
     */

    private String dishesno;
    private String dishesname;
    /**
     * Quantity is a double, so fractional quantities such as 1.5 are held as they are.
     */
    private double count;
    private double orgprice;
    /**
     * Held as a double rather than a boolean; no range is enforced here, so any value set is
     * returned unchanged.
     */
    private double isMatched; //是否匹配
    private double localTakenNum; //当前优惠已采得总数
    private double takenNum; //所有优惠已采得总数
    private double promoPrice; //优惠价
    private double promoDiscount; //优惠幅度
    private double promoNum;//已经匹配的份数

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

    public double getOrgprice() {
        return orgprice;
    }

    public void setOrgprice(double orgprice) {
        this.orgprice = orgprice;
    }

    public double getIsMatched() {
        return isMatched;
    }

    public void setIsMatched(double isMatched) {
        this.isMatched = isMatched;
    }

    public double getLocalTakenNum() {
        return localTakenNum;
    }

    public void setLocalTakenNum(double localTakenNum) {
        this.localTakenNum = localTakenNum;
    }

    public double getTakenNum() {
        return takenNum;
    }

    public void setTakenNum(double takenNum) {
        this.takenNum = takenNum;
    }

    public double getPromoPrice() {
        return promoPrice;
    }

    public void setPromoPrice(double promoPrice) {
        this.promoPrice = promoPrice;
    }

    public double getPromoDiscount() {
        return promoDiscount;
    }

    public void setPromoDiscount(double promoDiscount) {
        this.promoDiscount = promoDiscount;
    }

    public double getPromoNum() {
        return promoNum;
    }

    public void setPromoNum(double promoNum) {
        this.promoNum = promoNum;
    }



    /**
     * Object.clone copies every field, and all fields here are primitives or immutable Strings, so
     * the copy shares no mutable state with the original. Because the class implements Cloneable,
     * the catch branch is never reached and the method never returns null.
     */
    @Override
    public Object clone() {
        DishesBean o = null;
        try{
            o = (DishesBean)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
