/*
 * Describes one product line in a deal-preview request, as held in that request's products list.
 * The first group of fields (id, name, no, num, price, is_activity and three String arrays) has no
 * annotation, while the fields from realprice down carry @JsonExclude. Two getters substitute an
 * empty string for null; every other accessor reads or writes its field directly.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview;

import com.galnovik.mobilepos.common.JsonExclude;

import java.io.Serializable;

/**
 * 交易预览 请求业务参数中 商品类
 */
public class ProductsInfo implements Serializable {
    private String id;
    private String name;
    private String no;
    /**
     * num is a String while price is an int, so a quantity is passed through as text and never
     * parsed here.
     */
    private String num;
    private int price;
    private int is_activity;
    /**
     * The array getters and setters hand over the same array reference, so changing an element of
     * a returned array also changes this bean.
     */
    private String [] coupons_ids;
    private String [] tags;
    private String [] product_use_coupon;
    @JsonExclude()
    private int realprice;
    @JsonExclude
    private String practiceIds;
    @JsonExclude
    private String toppingIds;
    /**
     * oldPrice is a double, while price and realprice are ints.
     */
    @JsonExclude
    private double oldPrice;
    @JsonExclude
    private int dishesDnId;
    @JsonExclude
    private String billdetailedid;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    public String[] getCoupons_ids() {
        return coupons_ids;
    }

    public void setCoupons_ids(String[] coupons_ids) {
        this.coupons_ids = coupons_ids;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getRealprice() {
        return realprice;
    }

    public void setRealprice(int realprice) {
        this.realprice = realprice;
    }

    public String getPracticeIds() {
        // Returns an empty string instead of null. For example, a bean whose practiceIds was never
        // set yields an empty string here, while the field itself stays null.
        return practiceIds==null?"":practiceIds;
    }

    public void setPracticeIds(String practiceIds) {
        this.practiceIds = practiceIds;
    }

    public String getToppingIds() {
        // Same null-to-empty-string rule as getPracticeIds.
        return toppingIds==null?"":toppingIds;
    }

    public void setToppingIds(String toppingIds) {
        this.toppingIds = toppingIds;
    }

    public String[] getProduct_use_coupon() {
        return product_use_coupon;
    }

    public void setProduct_use_coupon(String[] product_use_coupon) {
        this.product_use_coupon = product_use_coupon;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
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
