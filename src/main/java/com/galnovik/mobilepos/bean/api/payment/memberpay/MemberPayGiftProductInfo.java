/*
 * Describes one product redeemed through a member-points gift: the product's identity, its current
 * and original price, the redeemed quantity and the chosen practice and topping ids, plus links to
 * a bill line. It is a plain serializable bean whose setters store values unchecked and whose
 * getters return them unchanged.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay;

import java.io.Serializable;

/**
 * 会员积分支付活动兑换品信息
 */
public class MemberPayGiftProductInfo implements Serializable {

    /**
     * 商品id
     */
    private String dishesid;

    /**
     * 商品编号
     */
    private String dishesno;

    /**
     * 商品名称
     */
    private String dishesname;

    /**
     * 商品价格
     */
    private double price;

    /**
     * 兑换品唯一id
     */
    private String giftid;

    /**
     * 兑换的菜品数量
     */
    private double dishescount;

    /**
     * 做法id列表
     */
    private String practiceIds;

    /**
     * 加料id列表
     */
    private String toppingIds;

    /**
     * 商品原始价格
     */
    private double oldPrice;

    /**
     * 商品备注
     */
    private String remarks;

    /**
     * Starts at 0, so a value that was never set cannot be told apart from an explicit 0.
     */
    private int dishesDnId;

    /**
     * Null until set. The class does not link it to dishesid or giftid.
     */
    private String billdetailedid;

    public String getDishesid() {
        return dishesid;
    }

    public void setDishesid(String dishesid) {
        this.dishesid = dishesid;
    }

    public String getDishesno() {
        return dishesno;
    }

    public void setDishesno(String dishesno) {
        this.dishesno = dishesno;
    }

    public String getDishesname() {
        return dishesname;
    }

    public void setDishesname(String dishesname) {
        this.dishesname = dishesname;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public double getDishescount() {
        return dishescount;
    }

    /**
     * The count is a double, so a fractional quantity such as 0.5 is kept as given. Nothing
     * rejects a zero or negative count.
     */
    public void setDishescount(double dishescount) {
        this.dishescount = dishescount;
    }

    public String getPracticeIds() {
        return practiceIds;
    }

    /**
     * Practice ids and topping ids are each held as one String. Nothing here splits or checks
     * them.
     */
    public void setPracticeIds(String practiceIds) {
        this.practiceIds = practiceIds;
    }

    public String getToppingIds() {
        return toppingIds;
    }

    public void setToppingIds(String toppingIds) {
        this.toppingIds = toppingIds;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    /**
     * oldPrice and price are set independently. The class never derives one from the other or
     * compares them.
     */
    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getDishesDnId() {
        return dishesDnId;
    }

    public void setDishesDnId(int dishesDnId) {
        this.dishesDnId = dishesDnId;
    }

    public String getBilldetailedid() {
        return billdetailedid;
    }

    public void setBilldetailedid(String billdetailedid) {
        this.billdetailedid = billdetailedid;
    }
}
