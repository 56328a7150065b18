/*
 * Describes one line of an order sent through PlaceOrderClass: which item it is, how many, its
 * several prices, its ToppingBean and dishespracticeBean entries, and int flags such as freeflag,
 * specialOffer, packageFlag, serviceFlag and changnameFlag. The class only stores values. No price
 * is computed, compared or chosen here, so the alternatives kept side by side (price, pricea,
 * orderPrice, deliveryPrice, takeawayPrice, memberprice, packdetailprice) are picked by whatever
 * code reads them. Primitive fields read as 0 until set, and the two lists and every String read
 * as null.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;

import java.io.Serializable;
import java.util.List;

public class PlaceOrderClassList implements Serializable {

    /**
     * byDishesNo and byDishesId, a String and an int, are held independently, and nothing here
     * ties one to the other.
     */
    private String byDishesNo;
    private int byDishesId;
    private int freeflag;
    private int specialOffer;
    private String dishesNo;
    private int dnId;
    /**
     * Both lists are stored and returned as the same reference, so edits made through a getter's
     * result change this line.
     */
    private List<ToppingBean> toppingorders;
    private List<dishespracticeBean> orderPracticeReqs;
    private double price;
    /**
     * Stored exactly as given; the difference the comment describes is not calculated anywhere in
     * this class.
     */
    private double pricea;//原始价格，中西菜时需要下单价格如果跟原始价格不一致存的时候存差额
    private double packdetailprice;
    /**
     * A double, so a line can hold a fractional quantity such as 0.5; czCount is a second,
     * separate double quantity.
     */
    private double count;
    /**
     * An int flag that defaults to 0; its value has no effect on how count is stored.
     */
    private int isNoWeighing;
    private double czCount;
    private int detailStatus;
    private String remark;
    private String useEpNo;
    /**
     * useEpNo and epNo are two separate Strings, and setting one does not affect the other.
     */
    private String epNo;

    private int serviceFlag;

    /**
     * changDishesName is only a String; nothing here requires it to be set when changnameFlag is
     * nonzero.
     */
    private int changnameFlag;
    private String changDishesName;

    private int lowestFlag;

    /**
     * Defaults to 0 when not set, which looks the same as an explicit zero.
     */
    private int programid;//优先级别

    private int packageFlag;

    private int packageZfFlag;

    private double rpjiajiaAmount;//菜品加价金额

    private double orderPrice;
    /**
     * deliveryPrice and takeawayPrice sit beside orderPrice and price; which of them applies is
     * not decided in this class.
     */
    private double deliveryPrice;//外卖价格
    private double takeawayPrice;//外带价格
    /**
     * Held as a single double; the split the comment mentions is not computed here.
     */
    private double chefPrice;//厨师提成（厨师提成是在点餐或加菜+其他提成，其他提成在下一步算）



    /**
     * rcId, cdId and chefEpId are ints that default to 0, so an unset id and a zero id look the
     * same.
     */
    private int rcId;
    private int cdId;
    private int chefEpId;

    private int changpriceflag;

    /**
     * No range check is made, and the value is 0 when not set.
     */
    private int lengthtime; //加急时间
    private double ratedcost; //计费费率
    /**
     * A new instance starts at 0, the value the comment gives for not allowed, and stays there
     * until it is set to 1.
     */
    private int isnotakeaway;//是否能外带（1可以，0不可以）

    private String freememo;//赠菜备注


    /**
     * packing, packageitemid, menuid, rpdid and memberprice are stored as given, with no link to
     * the other price or id fields.
     */
    private double packing;
    private String packageitemid;
    private int menuid;

    private int rpdid;
    private double memberprice;



    public String getFreememo() {
        return freememo;
    }

    public void setFreememo(String freememo) {
        this.freememo = freememo;
    }

    public List<ToppingBean> getToppingorders() {
        return toppingorders;
    }

    public void setToppingorders(List<ToppingBean> toppingorders) {
        this.toppingorders = toppingorders;
    }

    /**
     * Returns the stored list, which is null if setOrderPracticeReqs was never called.
     */
    public List<dishespracticeBean> getOrderPracticeReqs() {
        return orderPracticeReqs;
    }

    public void setOrderPracticeReqs(List<dishespracticeBean> orderPracticeReqs) {
        this.orderPracticeReqs = orderPracticeReqs;
    }

    public int getProgramid() {
        return programid;
    }

    public void setProgramid(int programid) {
        this.programid = programid;
    }

    public String getByDishesNo() {
        return byDishesNo;
    }

    public void setByDishesNo(String byDishesNo) {
        this.byDishesNo = byDishesNo;
    }

    public int getByDishesId() {
        return byDishesId;
    }

    public void setByDishesId(int byDishesId) {
        this.byDishesId = byDishesId;
    }

    public int getFreeflag() {
        return freeflag;
    }

    public void setFreeflag(int freeflag) {
        this.freeflag = freeflag;
    }

    public int getSpecialOffer() {
        return specialOffer;
    }

    public void setSpecialOffer(int specialOffer) {
        this.specialOffer = specialOffer;
    }

    public String getDishesNo() {
        return dishesNo;
    }

    public void setDishesNo(String dishesNo) {
        this.dishesNo = dishesNo;
    }

    public int getDnId() {
        return dnId;
    }

    public void setDnId(int dnId) {
        this.dnId = dnId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPricea() {
        return pricea;
    }

    public void setPricea(double pricea) {
        this.pricea = pricea;
    }

    public double getPackdetailprice() {
        return packdetailprice;
    }

    public void setPackdetailprice(double packdetailprice) {
        this.packdetailprice = packdetailprice;
    }

    public double getCount() {
        return count;
    }

    /**
     * Accepts any double, including zero or a negative value; no quantity check is made.
     */
    public void setCount(double count) {
        this.count = count;
    }

    public int getIsNoWeighing() {
        return isNoWeighing;
    }

    public void setIsNoWeighing(int isNoWeighing) {
        this.isNoWeighing = isNoWeighing;
    }

    public double getCzCount() {
        return czCount;
    }

    public void setCzCount(double czCount) {
        this.czCount = czCount;
    }

    public int getDetailStatus() {
        return detailStatus;
    }

    public void setDetailStatus(int detailStatus) {
        this.detailStatus = detailStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUseEpNo() {
        return useEpNo;
    }

    public void setUseEpNo(String useEpNo) {
        this.useEpNo = useEpNo;
    }

    public String getEpNo() {
        return epNo;
    }

    public void setEpNo(String epNo) {
        this.epNo = epNo;
    }

    public int getServiceFlag() {
        return serviceFlag;
    }

    public void setServiceFlag(int serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    public int getChangnameFlag() {
        return changnameFlag;
    }

    public void setChangnameFlag(int changnameFlag) {
        this.changnameFlag = changnameFlag;
    }

    public String getChangDishesName() {
        return changDishesName;
    }

    public void setChangDishesName(String changDishesName) {
        this.changDishesName = changDishesName;
    }

    public int getLowestFlag() {
        return lowestFlag;
    }

    public void setLowestFlag(int lowestFlag) {
        this.lowestFlag = lowestFlag;
    }

    public int getPackageFlag() {
        return packageFlag;
    }

    public void setPackageFlag(int packageFlag) {
        this.packageFlag = packageFlag;
    }

    public int getPackageZfFlag() {
        return packageZfFlag;
    }

    public void setPackageZfFlag(int packageZfFlag) {
        this.packageZfFlag = packageZfFlag;
    }

    public double getRpjiajiaAmount() {
        return rpjiajiaAmount;
    }

    public void setRpjiajiaAmount(double rpjiajiaAmount) {
        this.rpjiajiaAmount = rpjiajiaAmount;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(double deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public double getTakeawayPrice() {
        return takeawayPrice;
    }

    public void setTakeawayPrice(double takeawayPrice) {
        this.takeawayPrice = takeawayPrice;
    }

    public double getChefPrice() {
        return chefPrice;
    }

    public void setChefPrice(double chefPrice) {
        this.chefPrice = chefPrice;
    }

    public int getChefEpId() {
        return chefEpId;
    }

    public void setChefEpId(int chefEpId) {
        this.chefEpId = chefEpId;
    }

    public int getRcId() {
        return rcId;
    }

    public void setRcId(int rcId) {
        this.rcId = rcId;
    }

    public int getCdId() {
        return cdId;
    }

    public void setCdId(int cdId) {
        this.cdId = cdId;
    }

    public int getChangpriceflag() {
        return changpriceflag;
    }

    public void setChangpriceflag(int changpriceflag) {
        this.changpriceflag = changpriceflag;
    }

    public int getLengthtime() {
        return lengthtime;
    }

    public void setLengthtime(int lengthtime) {
        this.lengthtime = lengthtime;
    }

    public double getRatedcost() {
        return ratedcost;
    }

    public void setRatedcost(double ratedcost) {
        this.ratedcost = ratedcost;
    }

    public int getIsnotakeaway() {
        return isnotakeaway;
    }

    public void setIsnotakeaway(int isnotakeaway) {
        this.isnotakeaway = isnotakeaway;
    }

    public double getPacking() {
        return packing;
    }

    public void setPacking(double packing) {
        this.packing = packing;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getRpdid() {
        return rpdid;
    }

    public void setRpdid(int rpdid) {
        this.rpdid = rpdid;
    }

    public double getMemberprice() {
        return memberprice;
    }

    public void setMemberprice(double memberprice) {
        this.memberprice = memberprice;
    }
}
