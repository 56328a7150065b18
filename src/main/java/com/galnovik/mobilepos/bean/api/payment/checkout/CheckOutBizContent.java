/*
 * Holds the request body for a checkout as a mutable bean: the payable amount, the payment lines,
 * member and discount details, deposit settings, invoice data and the coupons used. Every method
 * is a plain getter or setter over one field, so nothing is checked, derived or kept in step with
 * another field here. Callers fill the fields and then pass the object on whole. Payment lines
 * come in as CheckOutBizContentPaymentListItem and member lines as
 * CheckOutBizContentMemberListItem, both defined alongside it. Unset fields keep Java defaults,
 * and devicetype is the one field given a starting value.
 */
package com.galnovik.mobilepos.bean.api.payment.checkout;

import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field therefore makes older serialized forms unreadable. The List fields
 * serialize only if their runtime list and element types are Serializable.
 */
public class CheckOutBizContent implements Serializable {

    /**
     * Every List field starts null rather than empty. The setters keep the caller's own list, so
     * later changes to that list show through the getters.
     */
    private List<String> cpqList;
    private List<CheckOutBizContentMemberListItem> memberlist;
    private String membername;
    private String memberno;
    private String discountInfos;
    private String memberphone;

    private String epno;
    private String computerip;

    private String serialno;
    private int ptid;
    //固定为2
    private Integer devicetype = 2;

    //应付
    private double amount;
    private int dstype; //点菜使用的类型
    //支付信息
    private List<CheckOutBizContentPaymentListItem> paymentlist;
    //发票信息
    private double invoice;
    private int invoiceflag;
    private String membergrade;
    /**
     * Defaults to 0, which by the listed codes means no deposit is collected or refunded, so a
     * request that never calls setDeposittype carries that meaning; -1 is the only negative code.
     */
    private int deposittype;//押金类型 -1:使用押金 0: 不收退押金 1:收押金 2:退押金
    private String freeremark;
    private String discountreason;
    private String remarks; // 开发单描述

    private double changeprice;
    private String expandid;//活动ID
    private String expandtempletid;//活动模板ID
    private String tableno;//台桌号
    private double reservebalance;
    private List<String> expanddishs;
    private double expanddiscount;
    private int channels;
    /**
     * depositmoney and deposit_amount are independent fields with their own accessors. Setting one
     * leaves the other at 0.0 or its last value, and nothing here links either to deposittype or
     * collect_deposit.
     */
    private double depositmoney;
    private double deposit_amount;//押金金额
    /**
     * couponsused and couponlist are two unrelated lists with different element types. Filling one
     * never fills the other, and each stays null until its setter runs.
     */
    private List<DishesCouponUsedInfo> couponsused;//使用的代金券集合

    public int getPrintCafeteriaDeposit() {
        return printCafeteriaDeposit;
    }

    public void setPrintCafeteriaDeposit(int printCafeteriaDeposit) {
        this.printCafeteriaDeposit = printCafeteriaDeposit;
    }

    private int printCafeteriaDeposit; //自助开台的押金是否打

    private int packordermode; //是否是 打包+外卖

    public int getPackordermode() {
        return packordermode;
    }

    public void setPackordermode(int packordermode) {
        this.packordermode = packordermode;
    }

    //鼎桌传来，是否收押金
    private int collect_deposit;

    /**
     * Held as a plain int, so any value passes through unchanged and an unset field reads 0.
     */
    public int getCollect_deposit() {
        return collect_deposit;
    }

    public void setCollect_deposit(int collect_deposit) {
        this.collect_deposit = collect_deposit;
    }


    public int getDeposittype() {
        return deposittype;
    }

    public void setDeposittype(int deposittype) {
        this.deposittype = deposittype;
    }

    public double getDepositmoney() {
        return depositmoney;
    }

    public void setDepositmoney(double depositmoney) {
        this.depositmoney = depositmoney;
    }

    public double getDeposit_amount() {
        return deposit_amount;
    }

    public void setDeposit_amount(double deposit_amount) {
        this.deposit_amount = deposit_amount;
    }

    public int getDstype() {
        return dstype;
    }

    public void setDstype(int dstype) {
        this.dstype = dstype;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Takes a double, so amounts carry binary floating-point error; for example 0.1 + 0.2 yields
     * 0.30000000000000004. A sum of payment-line prices compared with this amount needs rounding
     * or a tolerance.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public List<CheckOutBizContentPaymentListItem> getPaymentlist() {
        return paymentlist;
    }

    /**
     * Stores the given list as is and accepts null or an empty list. Nothing here checks that the
     * lines' prices add up to amount.
     */
    public void setPaymentlist(List<CheckOutBizContentPaymentListItem> paymentlist) {
        this.paymentlist = paymentlist;
    }

    //开票信息单号 未关联到订单之前为stringPrintId
    private int dsid;

    public int getDsid() {
        return dsid;
    }

    public void setDsid(int dsid) {
        this.dsid = dsid;
    }

    public double getInvoice() {
        return invoice;
    }

    /**
     * invoice holds an amount as a double, while invoiceflag is a separate int; setting one does
     * not change the other.
     */
    public void setInvoice(double invoice) {
        this.invoice = invoice;
    }


    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }


    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getMembergrade() {
        return membergrade;
    }

    public void setMembergrade(String membergrade) {
        this.membergrade = membergrade;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getFreeremark() {
        return freeremark;
    }

    public void setFreeremark(String freeremark) {
        this.freeremark = freeremark;
    }

    public int getPtid() {
        return ptid;
    }

    public void setPtid(int ptid) {
        this.ptid = ptid;
    }

    public String getDiscountreason() {
        return discountreason;
    }

    public void setDiscountreason(String discountreason) {
        this.discountreason = discountreason;
    }

    public List<CheckOutBizContentMemberListItem> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(List<CheckOutBizContentMemberListItem> memberlist) {
        this.memberlist = memberlist;

    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<String> getCpqList() {
        return cpqList;
    }

    public void setCpqList(List<String> cpqList) {
        this.cpqList = cpqList;
    }

    public String getMemberphone() {
        return memberphone;
    }

    public void setMemberphone(String memberphone) {
        this.memberphone = memberphone;
    }

    /**
     * Declared here among the accessors, but these are ordinary fields like the rest, each 0 until
     * set.
     */
    private int memberpricetype;
    private int membertypeid;

    public int getMemberpricetype() {
        return memberpricetype;
    }

    public void setMemberpricetype(int memberpricetype) {
        this.memberpricetype = memberpricetype;
    }

    public int getMembertypeid() {
        return membertypeid;
    }

    public void setMembertypeid(int membertypeid) {
        this.membertypeid = membertypeid;
    }

    public double getChangeprice() {
        return changeprice;
    }

    public void setChangeprice(double changeprice) {
        this.changeprice = changeprice;
    }

    public double getReservebalance() {
        return reservebalance;
    }

    public void setReservebalance(double reservebalance) {
        this.reservebalance = reservebalance;
    }

    public int getInvoiceflag() {
        return invoiceflag;
    }

    public void setInvoiceflag(int invoiceflag) {
        this.invoiceflag = invoiceflag;
    }

    public String getExpandid() {
        return expandid;
    }

    public void setExpandid(String expandid) {
        this.expandid = expandid;
    }

    public String getExpandtempletid() {
        return expandtempletid;
    }

    public void setExpandtempletid(String expandtempletid) {
        this.expandtempletid = expandtempletid;
    }

    public List<String> getExpanddishs() {
        return expanddishs;
    }

    public void setExpanddishs(List<String> expanddishs) {
        this.expanddishs = expanddishs;
    }

    public double getExpanddiscount() {
        return expanddiscount;
    }

    public void setExpanddiscount(double expanddiscount) {
        this.expanddiscount = expanddiscount;
    }

    public List<DishesCouponUsedInfo> getCouponsused() {
        return couponsused;
    }

    public void setCouponsused(List<DishesCouponUsedInfo> couponsused) {
        this.couponsused = couponsused;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public String getDiscountInfos() {
        return discountInfos;
    }

    public void setDiscountInfos(String discountInfos) {
        this.discountInfos = discountInfos;
    }

    /**
     * Returns 2 unless setDevicetype has replaced it. Because the field is a boxed Integer,
     * setDevicetype(null) is allowed, and unboxing that result into an int would throw
     * NullPointerException.
     */
    public Integer getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(Integer devicetype) {
        this.devicetype = devicetype;
    }

    //优惠券信息
    private List<CheckOutUpdateBillCouponListItem> couponlist;

    public List<CheckOutUpdateBillCouponListItem> getCouponlist() {
        return couponlist;
    }

    public void setCouponlist(List<CheckOutUpdateBillCouponListItem> couponlist) {
        this.couponlist = couponlist;
    }
}
