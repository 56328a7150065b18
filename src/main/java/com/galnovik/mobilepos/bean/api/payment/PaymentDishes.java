/*
 * Serializable pairing of a dish number with a dnid, held in PaymentListItem's dish list; its
 * fields are package-private, not private.
 */
package com.galnovik.mobilepos.bean.api.payment;

import java.io.Serializable;

/**
 * 优惠券菜品
 */

public class PaymentDishes implements Serializable {
    String dishesno;
    int dnid;

    public String getDishesno() {
        return dishesno;
    }

    public void setDishesno(String dishesno) {
        this.dishesno = dishesno;
    }

    public int getDnid() {
        return dnid;
    }

    public void setDnid(int dnid) {
        this.dnid = dnid;
    }
}
