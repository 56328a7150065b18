/*
 * Result of submitting an order: a string code, a message, an e-invoice URL and price, a QR-print
 * flag, a success flag and dish data as text; it only stores these fields.
 */
package com.galnovik.mobilepos.bean.api.payment;

/**
 * 提交订单返回信息
 */

public class PostCheckoutResultInfo {

    /**
     * code : 0
     * einvoiceUrl : http://www.baidu.com
     * msg : 接口请求成功
     * isPrintQrCode : false
     * meinvoicePrice:5.00
     */

    private String code;
    private String einvoiceUrl;
    private String msg;
    private boolean isPrintQrCode;
    /**
     * Boxed Boolean, so getSuccess returns null when never set; unboxing that into a boolean
     * throws NullPointerException, so test for null first.
     */
    private Boolean isSuccess;
    private String posdishesdata;
    /**
     * A double, so fractional amounts are approximate; format for display, since 5.00 reads back
     * as 5.0.
     */
    private double einvoicePrice;

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isPrintQrCode() {
        return isPrintQrCode;
    }

    public void setPrintQrCode(boolean printQrCode) {
        isPrintQrCode = printQrCode;
    }

    public String getEinvoiceUrl() {
        return einvoiceUrl;
    }

    public void setEinvoiceUrl(String einvoiceUrl) {
        this.einvoiceUrl = einvoiceUrl;
    }

    public String getPosdishesdata() {
        return posdishesdata;
    }

    public void setPosdishesdata(String posdishesdata) {
        this.posdishesdata = posdishesdata;
    }

    public double getEinvoicePrice() {
        return einvoicePrice;
    }

    public void setEinvoicePrice(double einvoicePrice) {
        this.einvoicePrice = einvoicePrice;
    }
}
