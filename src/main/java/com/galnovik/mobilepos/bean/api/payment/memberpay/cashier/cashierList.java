/*
 * Serializable holder for one long id, which reads as 0 when never set.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.cashier;

import java.io.Serializable;

public class cashierList implements Serializable {
    private long cashier_id;

    public long getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(long cashier_id) {
        this.cashier_id = cashier_id;
    }
}
