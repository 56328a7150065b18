/*
 * Serializable line of a table's order as seen at checkout: the dish, its quantities and prices,
 * free, offer, package, payment and discount flags, chosen practices and toppings, buy-again data
 * and merged bill line ids. Nearly every member is a plain getter or setter, and three getters add
 * logic. getPracticeid never returns null, while getPracticeID ignores that stored id and builds
 * one from orderPractices through DishesUtil. getTpids hides the stored topping ids unless
 * istopcpq is nonzero. pzDiscountFlag, isUse and onePirce are public fields with no accessors.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;

import java.io.Serializable;
import java.util.List;

public class MenuByTableMenuList implements Serializable {

    private int detailstatus;
    private int dnid;
    private String dnname;
    private String dishesno;
    private String mnemonic;
    private String dishesname;
    /**
     * count, the prices and the other amounts are doubles, so fractional quantities and prices
     * pass through unchanged, with no rounding or sign check in this class.
     */
    private double count;
    private double pricea;
    private double price;
    private String ognname;
    private String remark;
    private int freeflag;
    private int specialOffer;
    /**
     * May hold null. Only getPracticeid turns that into an empty string, and getPracticeID never
     * reads this field.
     */
    private String practiceid;
    private int dishesid;
    private String  billdetailedid;
    private int isnoweighing;
    private double czcount;
    private String sendtime;
    private int cpqflag;
    private String packageitemid;
    private int packageflag;
    private int packagezfflag;
    private double rpjiajiaamount;
    private int payflag;
    private int ismealmark;
    private double specialOfferCount;
    private int changenameflag;
    private int changepirceflag;
    private String backbilldetailedid;

    /**
     * 折扣菜式1 指定折扣0售卖折扣
     */
    private int discountflag;
    /**
     * 菜品折扣
     */
    private double discount;

    private int dandiscountflag;
    private int alipaycouponflag;

    /**
     *当前菜式的做法(收银端)
     */
    private List<dishespracticeBean> orderPractices;

    /**
     * A plain int flag with accessors; no value range is enforced.
     */
    private int isthirddiscount;

    /*
   商品对应的套餐id
    */
    private int rcid;


    /**
     * Kept as one String; this class never splits it into separate ids.
     */
    private String mergebilldetailedids;

    /*
    菜品的属性，来判断菜品的加价关系
     */
    private List<ToppingBean> toppings;

    /*
 判断是否有子项
  */
    private List<ToppingBean> billInfoReportToppings;

    /*
    判断是否绑定子相的id
     */
    private int dsid=0;
    /*
    判断是否买赠
     */
    private int buyagainflag=0;

    /**
     * A boxed Double that starts at 100.00, so an untouched line reads 100.0. setBuyagaindiscount
     * also accepts null, and a caller that unboxes the getter's result to a double then gets a
     * NullPointerException.
     */
    private Double buyagaindiscount=100.00;
    //品轻折扣类型1可折扣变价2不可折扣变价0没有品轻折扣
    public int pzDiscountFlag=0;
    //是否使用品轻
    public boolean isUse=false;
    //单价
    public double onePirce=0.00;

    public int getIsmealmark() {
        return ismealmark;
    }

    public void setIsmealmark(int ismealmark) {
        this.ismealmark = ismealmark;
    }

    public int getPayflag() {
        return payflag;
    }

    public void setPayflag(int payflag) {
        this.payflag = payflag;
    }

    public double getSpecialOfferCount() {
        return specialOfferCount;
    }

    public void setSpecialOfferCount(double specialOfferCount) {
        this.specialOfferCount = specialOfferCount;
    }

    public int getChangenameflag() {
        return changenameflag;
    }

    public void setChangenameflag(int changenameflag) {
        this.changenameflag = changenameflag;
    }

    public int getChangepirceflag() {
        return changepirceflag;
    }

    public void setChangepirceflag(int changepirceflag) {
        this.changepirceflag = changepirceflag;
    }

    /**
     * buyAgainID, buyAgainA and buyAgainB are declared here, among the methods, but they are
     * ordinary private fields, null until set.
     */
    private String buyAgainID;

    private String buyAgainA;

    private String buyAgainB;

    public String getMergebilldetailedids() {
        return mergebilldetailedids;
    }

    public void setMergebilldetailedids(String mergebilldetailedids) {
        this.mergebilldetailedids = mergebilldetailedids;
    }

    public int getRcid() {
        return rcid;
    }

    public void setRcid(int rcid) {
        this.rcid = rcid;
    }

    public List<ToppingBean> getBillInfoReportToppings() {
        return billInfoReportToppings;
    }

    public void setBillInfoReportToppings(List<ToppingBean> billInfoReportToppings) {
        this.billInfoReportToppings = billInfoReportToppings;
    }

    /**
     * toppings and billInfoReportToppings are separate ToppingBean lists, each stored by reference
     * and null until set.
     */
    public List<ToppingBean> getToppings() {
        return toppings;
    }

    public void setToppings(List<ToppingBean> toppings) {
        this.toppings = toppings;
    }

    /**
     * Returns the stored list itself, so changes made through it also change what getPracticeID
     * computes.
     */
    public List<dishespracticeBean> getOrderPractices() {
        return orderPractices;
    }

    public void setOrderPractices(List<dishespracticeBean> orderPractices) {
        this.orderPractices = orderPractices;
    }

    /**
     * dsid and buyagainflag are set to 0 explicitly, the same as Java's default, so a new line
     * reads 0 for both.
     */
    public int getDsid() {
        return dsid;
    }

    public void setDsid(int dsid) {
        this.dsid = dsid;
    }

    public int getBuyagainflag() {
        return buyagainflag;
    }

    public void setBuyagainflag(int buyagainflag) {
        this.buyagainflag = buyagainflag;
    }

    /**
     * Returns the boxed value as stored: 100.0 by default, or null if null was set.
     */
    public Double getBuyagaindiscount() {
        return buyagaindiscount;
    }

    public void setBuyagaindiscount(Double buyagaindiscount) {
        this.buyagaindiscount = buyagaindiscount;
    }

    public String getBuyAgainID() {
        return buyAgainID;
    }

    public void setBuyAgainID(String buyAgainID) {
        this.buyAgainID = buyAgainID;
    }

    public String getBuyAgainA() {
        return buyAgainA;
    }

    public void setBuyAgainA(String buyAgainA) {
        this.buyAgainA = buyAgainA;
    }

    public String getBuyAgainB() {
        return buyAgainB;
    }

    public void setBuyAgainB(String buyAgainB) {
        this.buyAgainB = buyAgainB;
    }

    public int getCpqflag() {
        return cpqflag;
    }

    public void setCpqflag(int cpqflag) {
        this.cpqflag = cpqflag;
    }

    public int getSpecialOffer() {
        return specialOffer;
    }

    public void setSpecialOffer(int specialOffer) {
        this.specialOffer = specialOffer;
    }

    public String getDishesno() {
        return dishesno;
    }

    public void setDishesno(String dishesno) {
        this.dishesno = dishesno;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getDishesname() {
        return dishesname;
    }

    public void setDishesname(String dishesname) {
        this.dishesname = dishesname;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getPricea() {
        return pricea;
    }

    public void setPricea(double pricea) {
        this.pricea = pricea;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOgnname() {
        return ognname;
    }

    public void setOgnname(String ognname) {
        this.ognname = ognname;
    }

    public String getPracticeid() {
        // Maps a null id to "" so callers can compare or join it without a null check. An id set
        // to "" also comes back as "", so the two cases look the same.
        return practiceid==null?"":practiceid;
    }

    public void setPracticeid(String practiceid) {
        this.practiceid = practiceid;
    }

    public int getFreeflag() {
        return freeflag;
    }

    public void setFreeflag(int freeflag) {
        this.freeflag = freeflag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDetailstatus() {
        return detailstatus;
    }

    public void setDetailstatus(int detailstatus) {
        this.detailstatus = detailstatus;
    }

    public int getIsnoweighing() {
        return isnoweighing;
    }

    public void setIsnoweighing(int isnoweighing) {
        this.isnoweighing = isnoweighing;
    }

    public double getCzcount() {
        return czcount;
    }

    public void setCzcount(double czcount) {
        this.czcount = czcount;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public int getPackageflag() {
        return packageflag;
    }

    public void setPackageflag(int packageflag) {
        this.packageflag = packageflag;
    }

    public int getPackagezfflag() {
        return packagezfflag;
    }

    public void setPackagezfflag(int packagezfflag) {
        this.packagezfflag = packagezfflag;
    }

    public double getRpjiajiaamount() {
        return rpjiajiaamount;
    }

    public void setRpjiajiaamount(double rpjiajiaamount) {
        this.rpjiajiaamount = rpjiajiaamount;
    }

    public String getBilldetailedid() {
        return billdetailedid;
    }

    public void setBilldetailedid(String billdetailedid) {
        this.billdetailedid = billdetailedid;
    }

    public int getDishesid() {
        return dishesid;
    }

    public void setDishesid(int dishesid) {
        this.dishesid = dishesid;
    }

    public int getDnid() {
        return dnid;
    }

    public void setDnid(int dnid) {
        this.dnid = dnid;
    }

    public String getDnname() {
        return dnname;
    }

    public void setDnname(String dnname) {
        this.dnname = dnname;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public int getDiscountflag() {
        return discountflag;
    }

    public void setDiscountflag(int discountflag) {
        this.discountflag = discountflag;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getDandiscountflag() {
        return dandiscountflag;
    }

    public void setDandiscountflag(int dandiscountflag) {
        this.dandiscountflag = dandiscountflag;
    }

    public String getBackbilldetailedid() {
        return backbilldetailedid;
    }

    public void setBackbilldetailedid(String backbilldetailedid) {
        this.backbilldetailedid = backbilldetailedid;
    }

    public int getAlipaycouponflag() {
        return alipaycouponflag;
    }

    public void setAlipaycouponflag(int alipaycouponflag) {
        this.alipaycouponflag = alipaycouponflag;
    }

    /*
       获取菜品做法id
        */
    public String getPracticeID() {
        // Derives the id from the current orderPractices list, not from the practiceid field, so
        // this and getPracticeid can disagree when the list and the field were set separately.
        // What comes back for a null or empty list is decided inside DishesUtil.
        String practiceid = DishesUtil.getPracticeId(orderPractices);
       return practiceid;
    }

    public int getIsthirddiscount() {
        return isthirddiscount;
    }

    public void setIsthirddiscount(int isthirddiscount) {
        this.isthirddiscount = isthirddiscount;
    }

    /*
    菜品属性id
     */
    private  String tpids;
    /*
   是否显示子相
    */
    private int istopcpq;

    public String getTpids() {
        // A null tpids gives "" before istopcpq is even checked.
        if(tpids==null){
            return "";
        }

        // A stored value is still hidden while istopcpq is 0: with tpids "7" and istopcpq 0 this
        // returns "", and with istopcpq 1 it returns "7".
        if(istopcpq==0){
            return "";
        }
        return tpids;
    }

    /**
     * Stores the value as given, null included; the getter, not the setter, applies the
     * empty-string rules.
     */
    public void setTpids(String tpids) {
        this.tpids = tpids;
    }

    /**
     * Returns the raw flag; only getTpids acts on its value.
     */
    public int getIstopcpq() {
        return istopcpq;
    }

    public void setIstopcpq(int istopcpq) {
        this.istopcpq = istopcpq;
    }
}
