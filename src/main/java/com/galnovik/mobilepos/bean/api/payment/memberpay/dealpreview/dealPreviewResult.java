/*
 * Holds the deal-preview response: whether password or SMS verification is required, the credit
 * earned by this deal, the customer's grade, the available balance and credit, the applicable
 * coupons and a tcid. Every member is a plain accessor with no logic.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview;

import java.io.Serializable;
import java.util.List;

/**
 * 交易入口 返回业务参数 对象
 */
public class dealPreviewResult implements Serializable {
    /**
     * The two verification flags are Boolean objects, so they are null when never set. Using one
     * directly in an if condition then throws NullPointerException on unboxing.
     */
    private Boolean verify_password;//是否验证系统密码
    private int receive_credit;//本次交易累计的积分
    private Boolean verify_sms;//标识是否需要短信验证

    private grade grade;//顾客级别

    /**
     * balance and credit are ints and read 0 when never set.
     */
    private int balance;//可用余额
    private int credit;//可用积分
    private List<dealPreviewResultCoupons> coupons;//优惠券项
    private String tcid;//优惠券兑现码
    public Boolean getVerify_password() {
        return verify_password;
    }

    public void setVerify_password(Boolean verify_password) {
        this.verify_password = verify_password;
    }

    public int getReceive_credit() {
        return receive_credit;
    }

    public void setReceive_credit(int receive_credit) {
        this.receive_credit = receive_credit;
    }

    public Boolean getVerify_sms() {
        return verify_sms;
    }

    public void setVerify_sms(Boolean verify_sms) {
        this.verify_sms = verify_sms;
    }

    /**
     * The fully qualified type names the same grade class that the field is declared with.
     */
    public com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.grade getGrade() {
        return grade;
    }

    public void setGrade(com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.grade grade) {
        this.grade = grade;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public List<dealPreviewResultCoupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<dealPreviewResultCoupons> coupons) {
        this.coupons = coupons;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }
}
