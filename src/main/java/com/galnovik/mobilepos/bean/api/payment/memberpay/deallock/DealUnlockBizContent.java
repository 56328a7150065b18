/*
 * Carries the request parameters for unlocking a deal: cno, cashier id, shop id and the is_mall
 * flag, with plain accessors and no checks.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.deallock;

/**
 * 交易解锁 请求业务参数
 */
public class DealUnlockBizContent {
    private String cno;
    private String cashier_id;
    private String shop_id;
    /**
     * An int flag rather than a boolean; it reads 0 until setIs_mall is called.
     */
    private int is_mall;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        this.is_mall = is_mall;
    }
}
