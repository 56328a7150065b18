/*
 * Plain data holder with public fields and no methods. amount is a double, market_price,
 * pay_amount and ticket_amount are ints, and paytime is a long.
 */
package com.galnovik.mobilepos.bean.tiktok;

/**
 * 抖音券补录的返回实体
 */
public class TikTokRepairResult {
    public String certificate_id;
    public String encrypted_code;
    public String sku_id;
    public String verify_id;
    public double amount;
    public long paytime;
    public String uuid;
    public String bizOrderNo;
    public String finalOrderNo;
    public String dishesNo;
    public String title;
    public String groupon_type;
    public int market_price;
    public int pay_amount;
    public int ticket_amount;
}
