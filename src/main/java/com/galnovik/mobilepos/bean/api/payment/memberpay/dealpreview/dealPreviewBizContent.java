/*
 * Assembles the full request for a deal preview: member and shop identifiers, integer amounts,
 * arrays of coupon and activity ids, a payment map, and lists of coupon, product and employee
 * entries. Every field is private with a plain getter and setter, and no method computes or checks
 * anything, so keeping the amounts consistent with the lists is left to the caller that fills the
 * bean. Collections and arrays are stored and returned by reference, so changes made to them after
 * they are set are seen through this bean.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 交易预览 请求业务参数 对象
 */
public class dealPreviewBizContent implements Serializable{
    private String cno;
    private String shop_id;
    private String cashier_id;
    /**
     * The amount and count fields below are primitive ints, so any one that is never set reads 0
     * and cannot be told apart from an explicit zero.
     */
    private int consume_amount;
    private int sub_balance;
    /**
     * The three id arrays stay null until set; no empty-array default is supplied.
     */
    private String[] deno_coupon_ids;
    private String[] gift_coupons_ids;
    private int sub_credit;
    private String[] activity_ids;
    private int payment_amount;
    /**
     * payment_mode is a plain int code; nothing here limits which values are accepted.
     */
    private int payment_mode;
    private int activity_amount;
    private int count_num;
    private String biz_id;
    private String remark;
    private String table_id;
    private int credit_amount;
    /**
     * Declared as HashMap rather than Map, so setPay_info only accepts a HashMap. Its Integer
     * values may be null, and unboxing such a value to int throws NullPointerException.
     */
    private HashMap<String,Integer> pay_info;//支付列表，key为支付类型，value为支付类型的金额
    private List<DiyGiftCouponPayInfo> diy_gift_coupon_pay;//使用的用户优惠券项
    private List<ProductsInfo> products;//商品信息
    private List<employeesInfo> employees;//员工信息

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }

    public int getConsume_amount() {
        return consume_amount;
    }

    public void setConsume_amount(int consume_amount) {
        this.consume_amount = consume_amount;
    }

    public int getSub_balance() {
        return sub_balance;
    }

    public void setSub_balance(int sub_balance) {
        this.sub_balance = sub_balance;
    }

    public String[] getDeno_coupon_ids() {
        return deno_coupon_ids;
    }

    public void setDeno_coupon_ids(String[] deno_coupon_ids) {
        this.deno_coupon_ids = deno_coupon_ids;
    }

    public String[] getGift_coupons_ids() {
        return gift_coupons_ids;
    }

    public void setGift_coupons_ids(String[] gift_coupons_ids) {
        this.gift_coupons_ids = gift_coupons_ids;
    }

    public int getSub_credit() {
        return sub_credit;
    }

    public void setSub_credit(int sub_credit) {
        this.sub_credit = sub_credit;
    }

    public String[] getActivity_ids() {
        return activity_ids;
    }

    public void setActivity_ids(String[] activity_ids) {
        this.activity_ids = activity_ids;
    }

    public int getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(int payment_amount) {
        this.payment_amount = payment_amount;
    }

    public int getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(int payment_mode) {
        this.payment_mode = payment_mode;
    }

    public int getCount_num() {
        return count_num;
    }

    public void setCount_num(int count_num) {
        this.count_num = count_num;
    }


    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<DiyGiftCouponPayInfo> getDiy_gift_coupon_pay() {
        return diy_gift_coupon_pay;
    }

    public void setDiy_gift_coupon_pay(List<DiyGiftCouponPayInfo> diy_gift_coupon_pay) {
        this.diy_gift_coupon_pay = diy_gift_coupon_pay;
    }

    public List<ProductsInfo> getProducts() {
        return products;
    }

    /**
     * Stores the list reference as given; a null list stays null.
     */
    public void setProducts(List<ProductsInfo> products) {
        this.products = products;
    }

    public int getCredit_amount() {
        return credit_amount;
    }

    public void setCredit_amount(int credit_amount) {
        this.credit_amount = credit_amount;
    }

    public String getTable_id() {
        return table_id;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public List<employeesInfo> getEmployees() {
        return employees;
    }

    /**
     * Like the other list setters, this keeps the caller's list rather than a copy.
     */
    public void setEmployees(List<employeesInfo> employees) {
        this.employees = employees;
    }

    public int getActivity_amount() {
        return activity_amount;
    }

    public void setActivity_amount(int activity_amount) {
        this.activity_amount = activity_amount;
    }

    /**
     * Returns the stored map itself, so entries a caller adds afterwards become part of this
     * request.
     */
    public HashMap<String,Integer> getPay_info() {
        return pay_info;
    }

    public void setPay_info(HashMap<String,Integer> pay_info) {
        this.pay_info = pay_info;
    }
}
