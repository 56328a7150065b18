/*
 * Serializable description of one payment method at checkout: identity numbers, display names,
 * numeric rule flags for change, cash box, invoice, points and coupons, amounts and limits, and an
 * optional list of dishes it is restricted to. The class computes nothing and checks no flag
 * against the codes listed on its fields, so callers interpret every value. Selection state lives
 * in the public isSelect field, which starts false and has no accessor. Because the dish list
 * holds PaymentDishes, that type must stay Serializable for an item to serialize.
 */
package com.galnovik.mobilepos.bean.api.payment;

import java.io.Serializable;
import java.util.List;

/**
 * 支付List的item
 */
public class PaymentListItem implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding or
     * removing fields changes it and older serialized items then fail to load.
     */
    private int brandid;
    private String pmno;
    /**
     * 在线商场电子卡券部分需要
     */
    private String product_desc;

    private String pmname;

    /**
     * 1 有积分 2 无积分  积分抵消模式的处理
     * 在线商场预存比例规则
     * 0表示无此业务 1表示可设置 2表示全额预存 3表示预存1000元返现500
     */
    private int isnointegralflag;

    /**
     * 不找零标志1为不找零2可找零3必须找零 设置
     */
    private int isnochangeflag;

    /**
     * 退单直接调用钱箱标志0 不直接调用钱箱用 1直接调用钱箱
     */
    private int isnocashboxflag;

    /**
     * 这是是否电子发票标志 现金支付此标志才能打开钱箱
     * 1是电子发票 0不是电子发票
     */
    private int isnoinvoiceflag;

    /**
     * 是否会员充值
     * 1 有积分 2 无积分 通用会员的全格式填充
     */
    private int isnomemberpayflag;

    private int pmsystypeflag;

    /**
     * 在线商场卡券规则
     * 1不允许多张使用 2可以多张使用 3独立计算
     */
    private int vouchertype;

    /**
     * 在线商场卡券规则
     * 不可叠加 1可叠加
     */
    private int automaticpayment;
    /**
     * 在线商场充值卡卡券规则  同一个会员卡是否可以存多次卡
     * 0是不可以1是可以
     */
    private int couponscount;

    /**
     * 购买价格
     */
    private double buyprice;

    /**
     * 是否可用 0不可用 1可用
     */
    private int status;

    /**
     * 是否需要输入卡券号码
     */
    private int ismustinput;

    /**
     * 付款顺序
     */
    private int order;

    private String pmnamesp;

    /**
     * pmtype is a type code separate from pmid and pmno; its values are not defined in this class.
     */
    private int pmtype;
    /**
     * 支付时是否需要填写
     */
    private int isnoshishouflag;
    /**
     * 支付金额
     */
    private double money;

    /**
     * 在线商场电子卡卡券条件
     */
    private int moneytype;

    /**
     * 在线商场电子卡卡券条件限制金额
     */
    private double fullamount;
    /**
     * 在线商场电子卡卡券规则状态
     */
    private int fulltype;

    /**
     * 支付顺序ID
     */
    private int pmid;

    /**
     * 消费账户 微信的消费账户ID
     */
    private String consume_account;
    /**
     * 充值账户  充值卡的充值账户ID
     */
    private String charge_account;


    /**
     * The bc fields form an id, name and order triple; bcOrder is only stored, and nothing here
     * sorts by it.
     */
    private int bcId;

    private String bcName;

    private int bcOrder;

    /**
     * // 1是快餐指定机器开单（以及所有指定机器开单） 2是商品预开单
     */
    private int devicetype;

    /**
     * 0 不可手动找零 1可手动找零
     */
    private int shishoutype;

    /**
     * A plain double with no range check; whether it is a fraction or a percentage is not fixed
     * here.
     */
    private double shishoupercent;

    private int wsh_id;

    /**
     * 在线商场卡券规则之一
     * 菜品指定列表
     */
    private List<PaymentDishes> paymentogndishes;


    /**
     * Free text, unlike the int code fields around it, so any string is accepted.
     */
    private String usechannel;


    /**
     * 是否被选择
     */
    public boolean isSelect = false;


    public String getUsechannel() {
        return usechannel;
    }

    public void setUsechannel(String usechannel) {
        this.usechannel = usechannel;
    }

    public double getBuyprice() {
        return buyprice;
    }

    public void setBuyprice(int buyprice) {
        this.buyprice = buyprice;
    }

    public int getCouponscount() {
        return couponscount;
    }

    /**
     * Any int is stored, though the field lists only 0 and 1.
     */
    public void setCouponscount(int couponscount) {
        this.couponscount = couponscount;
    }

    public int getWsh_id() {
        return wsh_id;
    }

    public void setWsh_id(int wsh_id) {
        this.wsh_id = wsh_id;
    }

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public int getBrandid() {
        return brandid;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    public String getPmno() {
        return pmno;
    }

    public void setPmno(String pmno) {
        this.pmno = pmno;
    }

    public String getPmname() {
        return pmname;
    }

    public void setPmname(String pmname) {
        this.pmname = pmname;
    }

    public int getPmtype() {
        return pmtype;
    }

    public void setPmtype(int pmtype) {
        this.pmtype = pmtype;
    }

    /**
     * The field's comment lists codes for two rules, and this getter returns the raw int for both;
     * callers must know which rule applies.
     */
    public int getIsnointegralflag() {
        return isnointegralflag;
    }

    public void setIsnointegralflag(int isnointegralflag) {
        this.isnointegralflag = isnointegralflag;
    }

    public int getIsnochangeflag() {
        return isnochangeflag;
    }

    /**
     * Any int is accepted; the three change codes on the field are not enforced, so an unset
     * item's default of 0 matches none of them.
     */
    public void setIsnochangeflag(int isnochangeflag) {
        this.isnochangeflag = isnochangeflag;
    }

    public int getIsnocashboxflag() {
        return isnocashboxflag;
    }

    /**
     * Any int is stored; only 0 and 1 are listed on the field.
     */
    public void setIsnocashboxflag(int isnocashboxflag) {
        this.isnocashboxflag = isnocashboxflag;
    }

    public int getIsnoinvoiceflag() {
        return isnoinvoiceflag;
    }

    public void setIsnoinvoiceflag(int isnoinvoiceflag) {
        this.isnoinvoiceflag = isnoinvoiceflag;
    }

    public int getIsnomemberpayflag() {
        return isnomemberpayflag;
    }

    public void setIsnomemberpayflag(int isnomemberpayflag) {
        this.isnomemberpayflag = isnomemberpayflag;
    }

    public int getPmsystypeflag() {
        return pmsystypeflag;
    }

    public void setPmsystypeflag(int pmsystypeflag) {
        this.pmsystypeflag = pmsystypeflag;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Values other than 0 and 1 are stored unchanged; an unset item reads 0, the unavailable code
     * on the field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrder() {
        return order;
    }

    /**
     * order only records a sequence; nothing here sorts items by it, and ties are possible.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public String getPmnamesp() {
        return pmnamesp;
    }

    public void setPmnamesp(String pmnamesp) {
        this.pmnamesp = pmnamesp;
    }

    public int getIsnoshishouflag() {
        return isnoshishouflag;
    }

    public void setIsnoshishouflag(int isnoshishouflag) {
        this.isnoshishouflag = isnoshishouflag;
    }

    public double getMoney() {
        return money;
    }

    /**
     * money is a double, so decimal amounts are approximate and sums across items should be
     * rounded by the caller.
     */
    public void setMoney(double money) {
        this.money = money;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public int getIsmustinput() {
        return ismustinput;
    }

    /**
     * Stored as an int, not a boolean, so any value passes.
     */
    public void setIsmustinput(int ismustinput) {
        this.ismustinput = ismustinput;
    }

    public double getShishoupercent() {
        return shishoupercent;
    }

    public void setShishoupercent(double shishoupercent) {
        this.shishoupercent = shishoupercent;
    }

    public int getShishoutype() {
        return shishoutype;
    }

    public void setShishoutype(int shishoutype) {
        this.shishoutype = shishoutype;
    }

    public String getConsume_account() {
        return consume_account;
    }

    public void setConsume_account(String consume_account) {
        this.consume_account = consume_account;
    }

    public String getCharge_account() {
        return charge_account;
    }

    public void setCharge_account(String charge_account) {
        this.charge_account = charge_account;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public int getAutomaticpayment() {
        return automaticpayment;
    }

    public void setAutomaticpayment(int automaticpayment) {
        this.automaticpayment = automaticpayment;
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

    /**
     * fullamount is a threshold paired with fulltype and moneytype; this class does not compare it
     * with money.
     */
    public void setFullamount(double fullamount) {
        this.fullamount = fullamount;
    }

    public int getMoneytype() {
        return moneytype;
    }

    public void setMoneytype(int moneytype) {
        this.moneytype = moneytype;
    }

    public int getBcId() {
        return bcId;
    }

    public void setBcId(int bcId) {
        this.bcId = bcId;
    }

    public String getBcName() {
        return bcName;
    }

    public void setBcName(String bcName) {
        this.bcName = bcName;
    }

    public int getBcOrder() {
        return bcOrder;
    }

    public void setBcOrder(int bcOrder) {
        this.bcOrder = bcOrder;
    }

    /**
     * Returns the stored list itself, so edits through it change this item; null when never set.
     */
    public List<PaymentDishes> getPaymentogndishes() {
        return paymentogndishes;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show here.
     */
    public void setPaymentogndishes(List<PaymentDishes> paymentogndishes) {
        this.paymentogndishes = paymentogndishes;
    }
}
