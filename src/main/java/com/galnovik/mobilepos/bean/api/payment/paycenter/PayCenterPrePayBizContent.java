/*
 * Holds the fields of a pre-pay request as private values, each with a plain getter and setter,
 * fifteen fields in all. No method validates, converts or links one field to another, so callers
 * must fill in whatever the request needs before use. Unlike the memberpay beans it does not
 * implement Serializable.
 */
package com.galnovik.mobilepos.bean.api.payment.paycenter;

public class PayCenterPrePayBizContent {
    /**
     * An int, so it reads 0 until set.
     */
    private int blId;
    private String clientip;
    private String operNo;
    private String scene;
    private String bizAttach;
    private String authCode;
    private String mchScanUserScene;
    /**
     * Whole numbers only, with no fractional part; nothing here rejects zero or negative values.
     */
    private int amount;
    private String bizOrderNo;
    private String detail;
    /**
     * Boxed, so null can stand for a value that was not given, unlike amount, which reads 0 when
     * unset; getDiscountableAmount passes null through unchanged.
     */
    private Integer discountableAmount;
    /**
     * Reads 0 until setPay_type_info is called.
     */
    private int pay_type_info;//baSwitch字段，仅做标记，不走支付方式
    private String baId;//平台支付方式编码
    private String productName;
    /**
     * Stored as given; nothing here checks it against bizOrderNo.
     */
    private String out_bill_no;

    public int getBlId() {
        return blId;
    }

    public void setBlId(int blId) {
        this.blId = blId;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getOperNo() {
        return operNo;
    }

    public void setOperNo(String operNo) {
        this.operNo = operNo;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }


    public String getBizAttach() {
        return bizAttach;
    }

    public void setBizAttach(String bizAttach) {
        this.bizAttach = bizAttach;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getMchScanUserScene() {
        return mchScanUserScene;
    }

    public void setMchScanUserScene(String mchScanUserScene) {
        this.mchScanUserScene = mchScanUserScene;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getDiscountableAmount() {
        return discountableAmount;
    }

    public void setDiscountableAmount(Integer discountableAmount) {
        this.discountableAmount = discountableAmount;
    }

    public int getPay_type_info() {
        return pay_type_info;
    }

    public void setPay_type_info(int pay_type_info) {
        this.pay_type_info = pay_type_info;
    }

    public String getBaId() {
        return baId;
    }

    public void setBaId(String baId) {
        this.baId = baId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOut_bill_no() {
        return out_bill_no;
    }

    public void setOut_bill_no(String out_bill_no) {
        this.out_bill_no = out_bill_no;
    }
}
