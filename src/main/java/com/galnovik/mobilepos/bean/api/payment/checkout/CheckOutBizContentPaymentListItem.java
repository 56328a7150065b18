/*
 * Describes one payment line of a checkout: its amount fields, payment method identifiers, coupon
 * and voucher details, member data, third-party trade references and deposit fields. Instances go
 * into the paymentlist of both CheckOutBizContent and CheckOutUpdateBillPaymentBizContent. Every
 * accessor reads or writes one field with no checks. clone() makes a field-by-field copy, so a
 * caller can take an existing line as a template and change the copy. Each field is a String or a
 * primitive, so the copy shares nothing mutable with the original.
 */
package com.galnovik.mobilepos.bean.api.payment.checkout;

import java.io.Serializable;

/**
 * Implementing Cloneable is what lets Object.clone() succeed in clone(); removing it would make
 * every clone() call return null through the catch branch.
 */
public class CheckOutBizContentPaymentListItem implements Serializable, Cloneable{

    private String serialno;

    /**
     * price is a double, so sums of line prices carry binary rounding error and should be compared
     * with a tolerance or after rounding.
     */
    private double price;

    private String serialid;
    //选传

    private int pmtype;
    //选传
    private int pmid;
    private String pmname;

    private String membergrade;
    /**
     * storedpay, storedsalepay and freepay are set to 0 explicitly, the same value Java would give
     * them. By the codes beside them, a new line therefore reads as non-recharge, not a
     * stored-value sale, and the coupon kind.
     */
    private int storedpay = 0; //0 非充值 1 充值
    private int storedsalepay = 0; //0 非售卖储值 1 售卖储值
    private int freepay = 0;  //0 优惠券 1 赠送
    private int isnoshishouflag;

    /**
     * checktime and paymenttime are stored as plain strings with no parsing or format check here,
     * so their format is whatever the caller supplies.
     */
    private String checktime;

    /**
     * couponAmount, couponName and couponId are filled independently, and nothing here checks that
     * a coupon line carries all three.
     */
    private double couponAmount;

    private String couponId;

    private double changeamount;
    private String cashierid;
    private String gzphone;
    private String gzcustom;
    private String gzcompany;
    private String memberno;

    private String membername;

    private String memberphone;
    private String membergradeid;

    public String getMemberphone() {
        return memberphone;
    }

    public void setMemberphone(String memberphone) {
        this.memberphone = memberphone;
    }

    public double getBuyprice() {
        return buyprice;
    }

    public void setBuyprice(double buyprice) {
        this.buyprice = buyprice;
    }

    private double buyprice;
    private double originalamount;

    public String getGzphone() {
        return gzphone;
    }

    public void setGzphone(String gzphone) {
        this.gzphone = gzphone;
    }

    public String getGzcustom() {
        return gzcustom;
    }

    public void setGzcustom(String gzcustom) {
        this.gzcustom = gzcustom;
    }

    public String getGzcompany() {
        return gzcompany;
    }

    public void setGzcompany(String gzcompany) {
        this.gzcompany = gzcompany;
    }

    private String couponName;
    private String paymenttime;
    private int passages;
    private String tcid;
    private String couponprojectid;
    /**
     * Held as an int, unlike the double price fields, so fractional amounts cannot be stored here.
     * A caller with a double must convert it first, and a cast drops the fraction; for example,
     * (int) 12.9 gives 12.
     */
    private int invoiceprice;

    /**
     * count is declared below its accessors and, like every other int here without an initializer,
     * reads 0 until setCount runs.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int count;
    private int creditid;
    private int vouchertype;
    private double fullamount;
    /**
     * trade_no and buyer_user_id pass through as strings with no checks, and stay null when no
     * such reference is set.
     */
    private String trade_no;
    private String buyer_user_id;
    private int buluflag = 0;//0 正常 1补录

    public int getPaymentGateway() {
        return paymentGateway;
    }

    public void setPaymentGateway(int paymentGateway) {
        this.paymentGateway = paymentGateway;
    }

    /**
     * paymentGateway is an int code touched only by this getter and setter in this class; it is 0
     * until set.
     */
    private int paymentGateway;

    public int getBuluflag() {
        return buluflag;
    }

    public void setBuluflag(int buluflag) {
        this.buluflag = buluflag;
    }

    public String getDishesno() {
        return dishesno;
    }

    public void setDishesno(String dishesno) {
        this.dishesno = dishesno;
    }

    private String dishesno;


    public String getPmname() {
        return pmname;
    }

    public void setPmname(String pmname) {
        this.pmname = pmname;
    }

    private String uuid;

    public String getCouponprojectid() {
        return couponprojectid;
    }
    public void setCouponprojectid(String couponprojectid) {
        this.couponprojectid = couponprojectid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public int getInvoiceprice() {
        return invoiceprice;
    }

    public void setInvoiceprice(int invoiceprice) {
        this.invoiceprice = invoiceprice;
    }

    public String getPaymenttime() {
        return paymenttime;
    }

    public void setPaymenttime(String paymenttime) {
        this.paymenttime = paymenttime;
    }

    public int getPassages() {
        return passages;
    }

    public void setPassages(int passages) {
        this.passages = passages;
    }


    public double getOriginalamount() {
        return originalamount;
    }

    public void setOriginalamount(double originalamount) {
        this.originalamount = originalamount;
    }

    private int fanjieflag;

    public int getFanjieflag() {
        return fanjieflag;
    }

    public void setFanjieflag(int fanjieflag) {
        this.fanjieflag = fanjieflag;
    }

    public String getMembergradeid() {
        return membergradeid;
    }

    public void setMembergradeid(String membergradeid) {
        this.membergradeid = membergradeid;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getBuyer_user_id() {
        return buyer_user_id;
    }

    public void setBuyer_user_id(String buyer_user_id) {
        this.buyer_user_id = buyer_user_id;
    }

    public int getVouchertype() {
        return vouchertype;
    }

    public void setVouchertype(int vouchertype) {
        this.vouchertype = vouchertype;
    }

    public int getFulltype() {
        return fulltype;
    }

    public void setFulltype(int fulltype) {
        this.fulltype = fulltype;
    }

    public double getFullamount() {
        return fullamount;
    }

    public void setFullamount(double fullamount) {
        this.fullamount = fullamount;
    }

    private int fulltype;
    private int moneytype;

    public int getMoneytype() {
        return moneytype;
    }

    public void setMoneytype(int moneytype) {
        this.moneytype = moneytype;
    }

    public double getThirdprice() {
        return thirdprice;
    }

    public void setThirdprice(double thirdprice) {
        this.thirdprice = thirdprice;
    }

    private double thirdprice;
    public int getCreditid() {
        return creditid;
    }

    public void setCreditid(int creditid) {
        this.creditid = creditid;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getChecktime() {
        return checktime;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    public int getIsnoshishouflag() {
        return isnoshishouflag;
    }

    public void setIsnoshishouflag(int isnoshishouflag) {
        this.isnoshishouflag = isnoshishouflag;
    }

    public int getFreepay() {
        return freepay;
    }

    public void setFreepay(int freepay) {
        this.freepay = freepay;
    }

    public int getStoredpay() {
        return storedpay;
    }

    public void setStoredpay(int storedpay) {
        this.storedpay = storedpay;
    }

    public int getStoredsalepay() {
        return storedsalepay;
    }

    public void setStoredsalepay(int storedsalepay) {
        this.storedsalepay = storedsalepay;
    }

    public double getChangeamount() {
        return changeamount;
    }

    public void setChangeamount(double changeamount) {
        this.changeamount = changeamount;
    }

    public String getCashierid() {
        return cashierid;
    }

    public void setCashierid(String cashierid) {
        this.cashierid = cashierid;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getMembergrade() {
        return membergrade;
    }

    public void setMembergrade(String membergrade) {
        this.membergrade = membergrade;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    public int getPmtype() {
        return pmtype;
    }

    public void setPmtype(int pmtype) {
        this.pmtype = pmtype;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public String getSerialid() {
        return serialid;
    }

    public void setSerialid(String serialid) {
        this.serialid = serialid;
    }

    public String getDporderid() {
        return dporderid;
    }

    public void setDporderid(String dporderid) {
        this.dporderid = dporderid;
    }

    private String dporderid;

    public int getPlatformDiscount() {
        return platformDiscount;
    }

    public void setPlatformDiscount(int platformDiscount) {
        this.platformDiscount = platformDiscount;
    }

    /**
     * Defaults to 0, so a line reads as not taking part in the platform discount unless
     * setPlatformDiscount(1) is called.
     */
    private int platformDiscount;  //1：参与了平台优惠

    public double getDeposit_amount() {
        return deposit_amount;
    }

    public void setDeposit_amount(double deposit_amount) {
        this.deposit_amount = deposit_amount;
    }

    public int getPay_deposit() {
        return pay_deposit;
    }

    public void setPay_deposit(int pay_deposit) {
        this.pay_deposit = pay_deposit;
    }

    /**
     * pay_deposit and deposit_amount belong to this line only and are separate from
     * CheckOutBizContent's deposit_amount; copying between them is left to callers.
     */
    private int pay_deposit;
    private double deposit_amount;  //押金金额

    /**
     * Delegates to Object.clone(), which allocates a new instance of the runtime class and copies
     * every field value. Since all fields are primitives or immutable Strings, setting a field on
     * the copy never changes the original. The result is typed Object, so callers cast it back.
     * CloneNotSupportedException cannot arise while the class implements Cloneable, which
     * subclasses inherit, so the null return is not reached.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Declared after clone() but copied by it all the same, since Object.clone() copies every
     * field whatever its position in the source.
     */
    private int dishdnid;

    public int getDishdnid() {
        return dishdnid;
    }

    public void setDishdnid(int dishdnid) {
        this.dishdnid = dishdnid;
    }
}
