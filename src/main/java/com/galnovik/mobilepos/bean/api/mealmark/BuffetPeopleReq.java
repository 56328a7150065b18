/*
 * Describes one member category in a buffet edit request. BuffetTablebillEditReq holds a list of
 * these, one entry per category, next to its table-level fields.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

public class BuffetPeopleReq {
    int mealmarkid;
    int membertype;
    int membernum;
    /**
     * Both price and memberprice are stored exactly as given. This class neither chooses between
     * them nor multiplies either by membernum, so any total is worked out by the caller.
     */
    double price;
    double memberprice;
    String membername;

    public int getMealmarkid() {
        return mealmarkid;
    }

    public void setMealmarkid(int mealmarkid) {
        this.mealmarkid = mealmarkid;
    }

    public int getMembertype() {
        return membertype;
    }

    public void setMembertype(int membertype) {
        this.membertype = membertype;
    }

    public int getMembernum() {
        return membernum;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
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

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }
}
