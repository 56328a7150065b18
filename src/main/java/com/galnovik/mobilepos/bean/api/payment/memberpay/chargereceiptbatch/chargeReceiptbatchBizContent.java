/*
 * Carries the request parameters for submitting a stored-value charge: cno, shop id, amount, biz
 * id and cashier id. Each is kept exactly as set, with no checks.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptbatch;

/**
 * 提交储值的 请求业务参数
 */
public class chargeReceiptbatchBizContent {
    private String cno;
    private String shop_id;
    /**
     * The amount is an int, so it reads 0 until setMoney is called and cannot hold fractions.
     */
    private int money;
    private String biz_id;
    private String cashier_id;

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

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }
}
