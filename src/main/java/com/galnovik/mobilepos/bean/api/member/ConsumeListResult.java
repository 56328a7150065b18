/*
 * Mirrors one record in the form the sample shows: ids, a total and a fee, several *_pay amounts,
 * credit figures, type codes, a payment time and a remark. All amounts are ints, and the class
 * does no arithmetic, so it never checks that the parts add up to total_fee or fee. Each accessor
 * reads or writes exactly its own field.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.Date;

public class ConsumeListResult {


    /**
     * deal_id : 27355867102010-09-07 03:59:171283232440
     * cno : 27355867
     * sid : 10
     * total_fee : 1610
     * fee : 1610
     * stored_pay : 1000
     * stored_sale_pay : 0
     * cash_coupon_pay : 6000
     * gift_coupon_pay : 0
     * credit_num : 100
     * credit_pay : 1000
     * credit_award : 0
     * type : -1
     * pay_type : 0
     * pay_time : 1426745554000
     * remark : 0
     * biz_id : 0
     */

    private String deal_id;
    private String cno;
    private int sid;
    private int total_fee;
    private int fee;
    private int stored_pay;
    private int stored_sale_pay;
    private int cash_coupon_pay;
    /**
     * Spelled gift_coupon_pay here but gift_counpon_pay in ConsumeViewResult, so the two classes
     * do not share an accessor name for this amount.
     */
    private int gift_coupon_pay;
    private int credit_num;
    private int credit_pay;
    private int credit_award;
    /**
     * type is signed; this sample uses -1, while ConsumeViewResult's sample uses 1.
     */
    private int type;
    private int pay_type;
    /**
     * A java.util.Date, while the sample shows a millisecond count such as 1426745554000; whatever
     * fills the object must turn that number into a Date.
     */
    private Date pay_time;
    /**
     * remark is a String, although the sample shows 0.
     */
    private String remark;
    /**
     * biz_id is an int here, unlike the String biz_id in ChargeCommitBean and ChargePreviewParam.
     */
    private int biz_id;

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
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

    public int getCash_coupon_pay() {
        return cash_coupon_pay;
    }

    public void setCash_coupon_pay(int cash_coupon_pay) {
        this.cash_coupon_pay = cash_coupon_pay;
    }

    public int getGift_coupon_pay() {
        return gift_coupon_pay;
    }

    public void setGift_coupon_pay(int gift_coupon_pay) {
        this.gift_coupon_pay = gift_coupon_pay;
    }

    public int getCredit_num() {
        return credit_num;
    }

    public void setCredit_num(int credit_num) {
        this.credit_num = credit_num;
    }

    public int getCredit_pay() {
        return credit_pay;
    }

    public void setCredit_pay(int credit_pay) {
        this.credit_pay = credit_pay;
    }

    public int getCredit_award() {
        return credit_award;
    }

    public void setCredit_award(int credit_award) {
        this.credit_award = credit_award;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public Date getPay_time() {
        return pay_time;
    }

    public void setPay_time(Date pay_time) {
        this.pay_time = pay_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(int biz_id) {
        this.biz_id = biz_id;
    }
}
