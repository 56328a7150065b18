/*
 * Request body naming one bill line by its String id, together with a weighed count.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 称重菜品请求BizContent
 */
public class WeighingDishesBizContent implements Serializable {
    private String billdetailedId;
    /**
     * A double, so fractional weights such as 1.25 are kept as sent.
     */
    private double czCount;

    public double getCzCount() {
        return czCount;
    }

    public void setCzCount(double czCount) {
        this.czCount = czCount;
    }

    public String getBilldetailedId() {
        return billdetailedId;
    }

    public void setBilldetailedId(String billdetailedId) {
        this.billdetailedId = billdetailedId;
    }
}
