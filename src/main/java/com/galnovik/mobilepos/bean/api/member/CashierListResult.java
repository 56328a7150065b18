/*
 * Holds one cashier id as a long, so ids beyond the int range still fit.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class CashierListResult implements Serializable {
    private long cashier_id;

    public long getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(long cashier_id) {
        this.cashier_id = cashier_id;
    }
}
