/*
 * Serializable coupon entry of an int type, a double amount and an int num, with plain accessors.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview;

import java.io.Serializable;

/**
 * 交易预览返回的券项：type 1 为赠券，amount 为面值，num 为张数
 */
public class dealPreviewResultCoupons implements Serializable {

    private int type;
    private double amount;
    /**
     * No total is computed here; a caller wanting one multiplies, e.g. amount 10.0 with num 3
     * gives 30.0.
     */
    private int num;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
