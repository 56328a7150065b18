/*
 * Carries one reduction request: the target bill detail as a String id, an int type code, the
 * users who apply and grant it, a double amount and a reason. Every field is plain get/set state
 * and defaults to null, 0 or 0.0.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

/**
 * 减免实体类
 */
public class DiscountDishesParams {

    private String billdetailedId;
    private int dicounttype;
    private String discountUser;
    private String grantUser;
    /**
     * No range check is made, so zero or negative values pass through exactly as given.
     */
    private double discount;
    private String discountreason;

    public String getDiscountUser() {
        return discountUser;
    }

    public void setDiscountUser(String discountUser) {
        this.discountUser = discountUser;
    }

    public String getGrantUser() {
        return grantUser;
    }

    public void setGrantUser(String grantUser) {
        this.grantUser = grantUser;
    }

    /**
     * The type code is stored apart from discount, and nothing here ties its value to how the
     * amount is read.
     */
    public int getDicounttype() {
        return dicounttype;
    }

    public void setDicounttype(int dicounttype) {
        this.dicounttype = dicounttype;
    }

    public String getDiscountreason() {
        return discountreason;
    }

    public void setDiscountreason(String discountreason) {
        this.discountreason = discountreason;
    }

    public String getBilldetailedId() {
        return billdetailedId;
    }

    public void setBilldetailedId(String billdetailedId) {
        this.billdetailedId = billdetailedId;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
