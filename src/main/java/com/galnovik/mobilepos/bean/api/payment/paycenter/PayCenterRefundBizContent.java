/*
 * Holds the fields of a refund request, with a plain getter and setter for each of its nine
 * fields. No method checks values or relates bizOrderNo to bizRefundOrderNo, and the class is not
 * Serializable.
 */
package com.galnovik.mobilepos.bean.api.payment.paycenter;

public class PayCenterRefundBizContent {
    /**
     * Whole numbers only; nothing here compares it with the amount of the original order or
     * rejects zero.
     */
    private int amount;
    private String baId;
    private String bizOrderNo;
    /**
     * Kept apart from bizOrderNo, and both are stored exactly as given.
     */
    private String bizRefundOrderNo;
    private String operNo;
    private String productName;
    private String scene;
    /**
     * Reads 0 until setPay_type_info is called.
     */
    private int pay_type_info;//baSwitch字段，仅做标记，不走支付方式
    /**
     * Null until set, like every other String field here.
     */
    private String paymentBusinessUuId;

    public String getPaymentBusinessUuId() {
        return paymentBusinessUuId;
    }

    public void setPaymentBusinessUuId(String paymentBusinessUuId) {
        this.paymentBusinessUuId = paymentBusinessUuId;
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

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }


    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }

    public String getBizRefundOrderNo() {
        return bizRefundOrderNo;
    }

    public void setBizRefundOrderNo(String bizRefundOrderNo) {
        this.bizRefundOrderNo = bizRefundOrderNo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPay_type_info() {
        return pay_type_info;
    }

    public void setPay_type_info(int pay_type_info) {
        this.pay_type_info = pay_type_info;
    }

    public String getOperNo() {
        return operNo;
    }

    public void setOperNo(String operNo) {
        this.operNo = operNo;
    }
}
