/*
 * Holds the fields of an order query, six in all, each with a plain getter and setter; it does no
 * checks and is not Serializable.
 */
package com.galnovik.mobilepos.bean.api.payment.paycenter;

public class PayCenterQueryOrderBizContent {
    private String scene;
    private String bizOrderNo;
    private String productName;
    private String baId;
    /**
     * Reads 0 until setPay_type_info is called.
     */
    private int pay_type_info;//baSwitch字段，仅做标记，不走支付方式
    /**
     * Null until set; nothing here derives it from bizOrderNo or the other fields.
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

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getPay_type_info() {
        return pay_type_info;
    }

    public void setPay_type_info(int pay_type_info) {
        this.pay_type_info = pay_type_info;
    }

}
