/*
 * Serializable price-change entry that pairs one bill detail ID with a new price.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class ChangePrice implements Serializable {

    /**
     * 详情ID
     */
    private String billdetailedid;
    /**
     * 修改价格
     */
    private double price;

    /**
     * 详情
     *
     * @return 详情id
     */
    public String getBilldetailedid() {
        return billdetailedid;
    }

    public void setBilldetailedid(String billdetailedid) {
        this.billdetailedid = billdetailedid;
    }

    /**
     * 修改价格
     *
     * @return 修改价格
     */
    public double getPrice() {
        return price;
    }

    /**
     * The price is stored exactly as given, with no rounding and no sign check.
     */
    public void setPrice(double price) {
        this.price = price;
    }


}
