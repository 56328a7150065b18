/*
 * Mirrors a single record with the same fields as ConsumeListResult plus cashier_id, following the
 * sample above. No totals are computed or cross-checked, and the caller must keep the amounts
 * consistent.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.Date;

public class ConsumeViewResult {


    /**
     * deal_id : 1510070245181659
     * cno : 100042200000211
     * sid : 168643
     * total_fee : 5000
     * fee : 5000
     * stored_pay : 1000
     * stored_sale_pay : 3000
     * cash_coupon_pay : 0
     * gift_counpon_pay : 1000
     * credit_num : 0
     * credit_pay : 0
     * credit_award : 0
     * type : 1
     * pay_type : 0
     * pay_time : 1444189500000
     * remark : 0
     * biz_id : 0
     */

    private String deal_id;
    /**
     * cno is also a String; the sample 100042200000211 has fifteen digits, more than an int can
     * hold.
     */
    private String cno;
    private int sid;
    /**
     * In the sample, total_fee and fee are both 5000, while stored_pay, stored_sale_pay and
     * gift_counpon_pay are 1000, 3000 and 1000, which sum to 5000; the class itself never enforces
     * such a sum.
     */
    private int total_fee;
    private int fee;
    private int stored_pay;
    private int stored_sale_pay;
    private int cash_coupon_pay;
    /**
     * Named gift_counpon_pay, unlike gift_coupon_pay in ConsumeListResult, so code that moves
     * between the two classes must use the matching accessor.
     */
    private int gift_counpon_pay;
    private int credit_num;
    private int credit_pay;
    private int credit_award;
    private int type;
    private int pay_type;
    /**
     * A Date, while the sample shows the millisecond count 1444189500000; converting that number
     * is left to whatever fills the object.
     */
    private Date pay_time;
    /**
     * Of the two record classes, only this one has cashier_id.
     */
    private int cashier_id;
    private String remark;
    /**
     * biz_id is an int, as in ConsumeListResult.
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

    public int getGift_counpon_pay() {
        return gift_counpon_pay;
    }

    public void setGift_counpon_pay(int gift_counpon_pay) {
        this.gift_counpon_pay = gift_counpon_pay;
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
    public void setCashier_id(int cashier_id) {
        this.cashier_id = cashier_id;
    }

    public int getCashier_id() {
        return -1;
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
