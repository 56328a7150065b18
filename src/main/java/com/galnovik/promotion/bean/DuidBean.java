/*
 * One sellable SKU entry of a dish: its code, sold-out flag, int prices, member price, bargain
 * price, spec name, remaining stock, box values and a checked flag. All of them are read and
 * written through plain accessors with no checks.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

public class DuidBean implements Serializable{
    private String duid;      //sku码
    private int soldout;      //是否售罄
    /**
     * Prices here are ints, unlike the double prices in DishesBean, so moving a value between the
     * two needs an explicit widening or cast.
     */
    private int price;        //价格/活动结束后的价格
    private int orgprice;     //原价
    /**
     * Holds a reference to a MemberPriceBean object, so changes made through getMemberprice affect
     * this bean.
     */
    private MemberPriceBean memberprice;   //会员价
    /**
     * Zero marks no bargain; any other value is kept as set, with no range check.
     */
    private int bargainprice; // 0 表示不砍价
    private String normname;  //规格名
    private int limitCount;   //剩余数量
    /**
     * box_price and box_num are ints that start at zero and are returned exactly as set.
     */
    private int box_price;
    private int box_num;
    private boolean checked; //这个字段是客户端添加的 默认为false

    public String getNormname() {
        return normname;
    }

    public void setNormname(String normname) {
        this.normname = normname;
    }

    public String getDuid() {
        return duid;
    }

    public void setDuid(String duid) {
        this.duid = duid;
    }

    public int getSoldout() {
        return soldout;
    }

    public void setSoldout(int soldout) {
        this.soldout = soldout;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOrgprice() {
        return orgprice;
    }

    public void setOrgprice(int orgprice) {
        this.orgprice = orgprice;
    }

    public MemberPriceBean getMemberprice() {
        return memberprice;
    }

    public void setMemberprice(MemberPriceBean memberprice) {
        this.memberprice = memberprice;
    }

    public int getBargainprice() {
        return bargainprice;
    }

    public void setBargainprice(int bargainprice) {
        this.bargainprice = bargainprice;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getBox_price() {
        return box_price;
    }

    public void setBox_price(int box_price) {
        this.box_price = box_price;
    }

    public int getBox_num() {
        return box_num;
    }

    public void setBox_num(int box_num) {
        this.box_num = box_num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
