/*
 * Holds one payment method as an integer id and a display name, with plain getters and setters and
 * no checks; unset fields stay 0 and null.
 */
package com.galnovik.mobilepos.bean;

import java.io.Serializable;

/**
 * 补录支付可选的付款方式(getBuluPayment)
 */
public class BuluPayment implements Serializable {

    private int pmId;
    private String pmName;

    public int getPmId() {
        return pmId;
    }

    public void setPmId(int pmId) {
        this.pmId = pmId;
    }

    public String getPmName() {
        return pmName;
    }

    public void setPmName(String pmName) {
        this.pmName = pmName;
    }
}
