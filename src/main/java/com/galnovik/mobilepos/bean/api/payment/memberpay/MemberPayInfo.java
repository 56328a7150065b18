/*
 * Holds a member's account state at payment time: the credit, coupon, principal balance, gift and
 * gz amounts, the coupon id and gift lists, a deal-preview payload and per-account recharge flags.
 * It also holds the remaining and received amounts, verification data and commit flag that
 * MemberPayFinishInfo carries as well. Every getter returns its field as stored and every setter
 * overwrites it without checks. The class computes nothing and has no code to copy values to or
 * from MemberPayFinishInfo. No serialVersionUID is declared, so changing the members changes the
 * computed one, and earlier serialized copies can then no longer be read back.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay;

import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also requires the deal-preview object, the List implementations and
 * their CouponsInfo elements to be serializable; otherwise NotSerializableException is thrown.
 */
public class MemberPayInfo implements Serializable {
    private String memberCno;
    private String memberName;

    private String memberGradeName;
    /**
     * The account amounts start at 0.0 and are stored exactly as set. Nothing here keeps them
     * consistent with the remaining and received amounts further down.
     */
    private double creditAmount;
    private double couponsAmount;
    private double balanceAmount;
    private double giftAmount;


    private String qcno;                                                                 //电子券码

    /**
     * The list itself is stored and returned, not a copy. A caller who edits it after calling
     * setCpqList also changes what this object holds.
     */
    private List<String> cpqList;                                      //优惠券列表
    /**
     * Null until set. The getter returns the same object, so any change made to it is seen by
     * every holder.
     */
    private dealPreviewBizContent memberPayDealPreviewBizContent;
    private double gzAmount;                                                                 //挂账金额
    /**
     * Independent of creditAmount: setting one never changes the other.
     */
    private double integralAmount;                                                          //本次积分操作

    private String memberGrade;
    private String tcid;

    private String memberphone;                                                          //会员手机号
    private boolean isSelected;

    private double remainingCreditAmount;                                                //最终剩余积分兑换余额
    private double remainingBalanceAmount;                                              //最终剩余积分本金余额
    private double remainingCouponsAmount;                                              //最终剩余优惠券余额
    private double receiveCreditAmount;                                                //获得积分兑换
    private double receiveCouponsAmount;                                              //获得积分优惠券

    /**
     * Starts at -1 rather than Java's default 0. Reading it before setInvoiceprice is called
     * therefore gives -1, which differs from 0.
     */
    private int invoiceprice = -1;                                                        //是否开发票

    /**
     * Defaults to 0. No value is given a meaning here, and the class does not tie it to verify.
     */
    private int verifyType;
    private String verify;

    /**
     * Defaults to false. The accessors name the property dealCommitSuccessed while the field is
     * isDealCommitSuccessed, and isSelected is named the same way.
     */
    private boolean isDealCommitSuccessed;

    /**
     * Only 0 and 1 have a documented meaning, but the setter accepts any int. A value that was
     * never set reads 0.
     */
    private int stored_pay;                                           //是否为可充值会员   0不能充值，1可以充值

    private int stored_sale_pay;                                       //是否还有孵化币

    /**
     * Uses the same CouponsInfo element type as MemberPayFinishInfo's couponsInfoList. It is
     * stored by reference and is null until set.
     */
    private List<CouponsInfo> giftList;                                   //兑换券列表

    /**
     * These four recharge flags all start at 0, the documented cannot-recharge value, and their
     * setters store any int without a range check.
     */
    private int creditStoredpay;                                                     /** 积分是否可以充值(0可不以充，1可以充)  */
    private int giftStoredpay;                                                       /**  兑换券是否可以充值(0可不以充，1可以充)  */
    private int couponsStoredpay;                                                    /**  优惠券是否可以充值(0可不以充，1可以充) */
    private int gzStoredpay;                                                        /** 挂账是否可以充值(0可不以充，1可以充)  */

    public int getGiftStoredpay() {
        return giftStoredpay;
    }

    public void setGiftStoredpay(int giftStoredpay) {
        this.giftStoredpay = giftStoredpay;
    }

    public int getCouponsStoredpay() {
        return couponsStoredpay;
    }

    public void setCouponsStoredpay(int couponsStoredpay) {
        this.couponsStoredpay = couponsStoredpay;
    }

    public String getMemberCno() {
        return memberCno;
    }

    public void setMemberCno(String memberCno) {
        this.memberCno = memberCno;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberGradeName() {
        return memberGradeName;
    }

    public void setMemberGradeName(String memberGradeName) {
        this.memberGradeName = memberGradeName;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public double getCouponsAmount() {
        return couponsAmount;
    }

    public void setCouponsAmount(double couponsAmount) {
        this.couponsAmount = couponsAmount;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public double getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(double giftAmount) {
        this.giftAmount = giftAmount;
    }

    public dealPreviewBizContent getMemberPayDealPreviewBizContent() {
        return memberPayDealPreviewBizContent;
    }

    public void setMemberPayDealPreviewBizContent(dealPreviewBizContent memberPayDealPreviewBizContent) {
        this.memberPayDealPreviewBizContent = memberPayDealPreviewBizContent;
    }

    public double getGzAmount() {
        return gzAmount;
    }

    public void setGzAmount(double gzAmount) {
        this.gzAmount = gzAmount;
    }

    public String getMemberphone() {
        return memberphone;
    }

    public void setMemberphone(String memberphone) {
        this.memberphone = memberphone;
    }

    public List<String> getCpqList() {
        return cpqList;
    }

    public void setCpqList(List<String> cpqList) {
        this.cpqList = cpqList;
    }

    public String getMemberGrade() {
        return memberGrade;
    }

    public void setMemberGrade(String memberGrade) {
        this.memberGrade = memberGrade;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public String getQcno() {
        return qcno;
    }

    public void setQcno(String qcno) {
        this.qcno = qcno;
    }

    public double getIntegralAmount() {
        return integralAmount;
    }

    public void setIntegralAmount(double integralAmount) {
        this.integralAmount = integralAmount;
    }

    public List<CouponsInfo> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<CouponsInfo> giftList) {
        this.giftList = giftList;
    }

    public double getRemainingCreditAmount() {
        return remainingCreditAmount;
    }

    public void setRemainingCreditAmount(double remainingCreditAmount) {
        this.remainingCreditAmount = remainingCreditAmount;
    }

    public double getRemainingBalanceAmount() {
        return remainingBalanceAmount;
    }

    public void setRemainingBalanceAmount(double remainingBalanceAmount) {
        this.remainingBalanceAmount = remainingBalanceAmount;
    }

    public double getRemainingCouponsAmount() {
        return remainingCouponsAmount;
    }

    public void setRemainingCouponsAmount(double remainingCouponsAmount) {
        this.remainingCouponsAmount = remainingCouponsAmount;
    }

    public double getReceiveCreditAmount() {
        return receiveCreditAmount;
    }

    public void setReceiveCreditAmount(double receiveCreditAmount) {
        this.receiveCreditAmount = receiveCreditAmount;
    }

    public double getReceiveCouponsAmount() {
        return receiveCouponsAmount;
    }

    public void setReceiveCouponsAmount(double receiveCouponsAmount) {
        this.receiveCouponsAmount = receiveCouponsAmount;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getStored_pay() {
        return stored_pay;
    }

    public void setStored_pay(int stored_pay) {
        this.stored_pay = stored_pay;
    }

    public int getStored_sale_pay() {
        return stored_sale_pay;
    }

    public void setStored_sale_pay(int stored_sale_pay) {
        this.stored_sale_pay = stored_sale_pay;
    }

    public boolean isDealCommitSuccessed() {
        return isDealCommitSuccessed;
    }

    public void setDealCommitSuccessed(boolean dealCommitSuccessed) {
        isDealCommitSuccessed = dealCommitSuccessed;
    }

    public int getInvoiceprice() {
        return invoiceprice;
    }

    /**
     * Accepts any int, including -1, which puts the field back to its initial value.
     */
    public void setInvoiceprice(int invoiceprice) {
        this.invoiceprice = invoiceprice;
    }

    public int getCreditStoredpay() {
        return creditStoredpay;
    }

    public void setCreditStoredpay(int creditStoredpay) {
        this.creditStoredpay = creditStoredpay;
    }

    public int getGzStoredpay() {
        return gzStoredpay;
    }

    public void setGzStoredpay(int gzStoredpay) {
        this.gzStoredpay = gzStoredpay;
    }
}
