/*
 * Holds account_id, groupon_type, market_price, ticket_amount, sku_id, sold_start_time,
 * third_sku_id and title, each with a plain accessor. The prices and sold_start_time are longs,
 * while TikTokRepairResult keeps market_price and ticket_amount as ints, so copying from here to
 * there needs a narrowing cast.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

/**
 * Must stay Serializable, and so must any field added here, because
 * TiktokFulfilmentPrepareCertificate parcels it with writeSerializable.
 */
public class TiktokFulfilmentPrepareSKU implements Serializable {
    String account_id;
    int groupon_type;
    long market_price;
    long ticket_amount;
    String sku_id;
    long sold_start_time;
    String third_sku_id;
    String title;

    public long getTicket_amount() {
        return ticket_amount;
    }

    public void setTicket_amount(long ticket_amount) {
        this.ticket_amount = ticket_amount;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public int getGroupon_type() {
        return groupon_type;
    }

    public void setGroupon_type(int groupon_type) {
        this.groupon_type = groupon_type;
    }

    public long getMarket_price() {
        return market_price;
    }

    public void setMarket_price(long market_price) {
        this.market_price = market_price;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public long getSold_start_time() {
        return sold_start_time;
    }

    public void setSold_start_time(long sold_start_time) {
        this.sold_start_time = sold_start_time;
    }

    public String getThird_sku_id() {
        return third_sku_id;
    }

    public void setThird_sku_id(String third_sku_id) {
        this.third_sku_id = third_sku_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
