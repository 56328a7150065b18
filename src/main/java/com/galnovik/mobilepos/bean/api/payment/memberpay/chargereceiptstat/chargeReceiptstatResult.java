/*
 * Holds the returned stored-value card summary for one shop, pairing the cno and shop id with two
 * integer totals in a Serializable bean.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptstat;

import java.io.Serializable;

/**
 * 获取储值卡汇总的 返回结果
 */
public class chargeReceiptstatResult implements Serializable{
    private String shop_id;
    /**
     * Both totals are ints, so a result in which they were never set reads back as 0 rather than
     * as missing.
     */
    private int user_total;
    private int shop_total;
    private String cno;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public int getUser_total() {
        return user_total;
    }

    public void setUser_total(int user_total) {
        this.user_total = user_total;
    }

    public int getShop_total() {
        return shop_total;
    }

    public void setShop_total(int shop_total) {
        this.shop_total = shop_total;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }
}
