/*
 * Serializable query body of two strings with plain getters and setters; neither is checked, so
 * either may stay null.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptstat;

import java.io.Serializable;

/**
 * 储值卡预存发票汇总查询参数
 */
public class chargeReceiptstatBizContent implements Serializable {
    private String cno;
    private String shop_id;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
