/*
 * Carries the outcome of a member payment as plain serializable state: the amount taken from each
 * member account, the member's identity and grade, the remaining and received amounts,
 * verification data and several int flags. The class has no logic: every getter returns its field
 * as stored, and every setter overwrites it without checks. Any value is accepted, including null
 * and negative or out-of-range numbers. No serialVersionUID is declared, so Java computes one from
 * the class's members, and changing those members stops earlier serialized copies from being read
 * back.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay;

import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Writing an instance also requires the List implementations and the CouponsInfo elements that
 * were set to be serializable; otherwise serialization throws NotSerializableException.
 */
public class MemberPayFinishInfo implements Serializable {
    private String cashierId;
    /**
     * Each consumption amount starts at 0.0 and is stored exactly as set. Nothing here adds the
     * amounts up or checks them against the remaining amounts.
     */
    private double giftConsume;                                                          //兑换券消费金额

    private double creditConsume;                                                        //积分兑换消费金额
    private double balanceConsume;                                                       //本金消费金额

    private double couponsConsume;                                                     //优惠券消费金额

    private String memberName;                                                           //会员名称
    private String memberGradeName;                                                     //会员等级名称
    private String memberGrade;                                                          //会员等级
    private String memberphone;                                                          //会员手机号

    /**
     * Held by reference: the getter returns the same list that was passed to the setter, so later
     * edits by a caller show up here. The field is null until set.
     */
    private List<String> cpqList;                                      //优惠券券id

    private double remainingCreditAmount;                                                //最终剩余积分兑换余额
    private double remainingBalanceAmount;                                              //最终剩余积分本金余额
    private double remainingCouponsAmount;                                              //最终剩余优惠券余额

    private double receiveCreditAmount;                                                //获得积分兑换
    private double receiveCouponsAmount;                                              //获得积分优惠券

    /**
     * Defaults to false. The accessor pair follows the JavaBeans boolean pattern and names the
     * property dealCommitSuccessed, while the field is isDealCommitSuccessed, so code that reads
     * fields and code that reads accessors see different names.
     */
    private boolean isDealCommitSuccessed;

    /**
     * Defaults to 0. The class gives no value a meaning and does not tie it to verify.
     */
    private int verifyType;
    private String verify;

    private String biz_id;

    /**
     * Both strings are declared together and start as null.
     */
    private String shop_id,tcid;

    /**
     * Stored and returned by reference like cpqList. The class does not check that its entries
     * match the ids in cpqList.
     */
    private List<CouponsInfo> couponsInfoList;

    /**
     * Starts at 0 and nothing here increments it, so callers must read it, add to it and set it
     * themselves. Adding past Integer.MAX_VALUE wraps to a negative number.
     */
    private int biz_id_change_count;

    private String cno;                                                     //会员卡号

    private int couponsStoredpay;                                                  //优惠券储值


    private double gzConsume;                                                        // 挂账消费金额

    /**
     * Defaults to false. As with isDealCommitSuccessed, the accessors name the property selected
     * while the field is isSelected.
     */
    private boolean isSelected;


    public int getGiftStoredpay() {
        return giftStoredpay;
    }

    public void setGiftStoredpay(int giftStoredpay) {
        this.giftStoredpay = giftStoredpay;
    }


    /**
     * Declared after its accessors. Java lets methods use fields declared anywhere in the class,
     * so its position changes nothing.
     */
    private int giftStoredpay;                                                  //兑换券储值


    /**
     * Only 0 and 1 have a documented meaning, yet the setter stores any int. A field that was
     * never set reads 0, the cannot-recharge value.
     */
    private int stored_pay;                                           //是否为可充值会员   0不能充值，1可以充值

    /**
     * Also an int that starts at 0 and has no range check.
     */
    private int stored_sale_pay;                                       //是否还有孵化币

    public int getCouponsStoredpay() {
        return couponsStoredpay;
    }

    public void setCouponsStoredpay(int couponsStoredpay) {
        this.couponsStoredpay = couponsStoredpay;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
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

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public boolean isDealCommitSuccessed() {
        return isDealCommitSuccessed;
    }

    public void setDealCommitSuccessed(boolean dealCommitSuccessed) {
        isDealCommitSuccessed = dealCommitSuccessed;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }


    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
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



    public double getCouponsConsume() {
        return couponsConsume;
    }

    public void setCouponsConsume(double couponsConsume) {
        this.couponsConsume = couponsConsume;
    }

    public double getCreditConsume() {
        return creditConsume;
    }

    public void setCreditConsume(double creditConsume) {
        this.creditConsume = creditConsume;
    }

    public double getBalanceConsume() {
        return balanceConsume;
    }

    public void setBalanceConsume(double balanceConsume) {
        this.balanceConsume = balanceConsume;
    }

    public double getGiftConsume() {
        return giftConsume;
    }

    public void setGiftConsume(double giftConsume) {
        this.giftConsume = giftConsume;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public int getBiz_id_change_count() {
        return biz_id_change_count;
    }

    public void setBiz_id_change_count(int biz_id_change_count) {
        this.biz_id_change_count = biz_id_change_count;
    }

    public double getGzConsume() {
        return gzConsume;
    }

    public void setGzConsume(double gzConsume) {
        this.gzConsume = gzConsume;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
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

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public List<CouponsInfo> getCouponsInfoList() {
        return couponsInfoList;
    }

    public void setCouponsInfoList(List<CouponsInfo> couponsInfoList) {
        this.couponsInfoList = couponsInfoList;
    }
}
