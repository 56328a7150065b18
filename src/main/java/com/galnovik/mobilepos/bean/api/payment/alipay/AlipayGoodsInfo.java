/*
 * Serializable line item of two strings and two double values, all behind plain accessors.
 */
package com.galnovik.mobilepos.bean.api.payment.alipay;

import java.io.Serializable;

/**
 * 支付宝上报的菜品明细
 */
public class AlipayGoodsInfo implements Serializable {

    private String goods_id;
    private String goods_name;
    private double price;
    /**
     * Both price and quantity are double, so a fractional quantity such as 0.5 fits, and any price
     * times quantity total carries binary floating-point rounding.
     */
    private double quantity;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
