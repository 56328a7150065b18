/*
 * Serializable holder for three identifier strings, each null until set. This bean does no
 * matching or checks of its own.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

/**
 * 餐饮单位信息，用于校验活动适用的商户、品牌、门店
 */
public class OgnInfo implements Serializable {

    private String business_id;
    private String brand_id;
    private String shop_id;

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
