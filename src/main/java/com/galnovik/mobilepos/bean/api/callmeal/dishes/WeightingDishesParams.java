/*
 * Request parameter pairing a weighed amount with the ordered-dish row it applies to. Both values
 * are stored as given through plain getters and setters.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

public class WeightingDishesParams {
    /** 称重量*/
    private double czCount;
    /** 点菜流水ID*/
    private String billdetailedId;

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
