/*
 * Mutable bean holding one response: a message, a business code, a signature, a version string, an
 * electronic-invoice flag, view addresses and amounts, a dish data string, a discount ceiling, a
 * payment string and two give limits. Every field is reached through a paired getter and setter
 * that stores or returns the value as it is, with no validation or conversion. Unset double fields
 * read as 0.0, while unset String fields and the Integer invoice flag read as null.
 */
package com.galnovik.mobilepos.common;

public class ApiResult {

    private String msg;
    private String code; //业务码
    private String sign; // 返回的签名
    private String version;
    /**
     * Boxed Integer, so an unset flag is null rather than 0; unboxing the getter's result into an
     * int would throw NullPointerException.
     */
    private Integer einvoiceFlag;           //电子发票标记
    private String einvoiceUrl;          //电子发票查看地址
    private String posdishesdata;
    private double discountceiling;          //折扣上限
    private double einvoicePrice;        //开电子发票的金额
    private double invoiceAmount; // 发票订单金额
    private String invoiceUrls;
    private String meituanAllinPay;
    /**
     * These two limits have package access, so classes in this package can read or write them
     * directly as well as through their accessors; both default to 0.0.
     */
    double ordergivelimit;
    double singlegivelimit;

    public double getSinglegivelimit() {
        return singlegivelimit;
    }

    public void setSinglegivelimit(double singlegivelimit) {
        this.singlegivelimit = singlegivelimit;
    }

    public double getOrdergivelimit() {
        return ordergivelimit;
    }

    public void setOrdergivelimit(double ordergivelimit) {
        this.ordergivelimit = ordergivelimit;
    }

    public String getMeituanAllinPay() {
        return meituanAllinPay;
    }

    public void setMeituanAllinPay(String meituanAllinPay) {
        this.meituanAllinPay = meituanAllinPay;
    }

    public String getInvoiceUrls() {
        return invoiceUrls;
    }

    public void setInvoiceUrls(String invoiceUrls) {
        this.invoiceUrls = invoiceUrls;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getEinvoiceFlag() {
        return einvoiceFlag;
    }

    public void setEinvoiceFlag(Integer einvoiceFlag) {
        this.einvoiceFlag = einvoiceFlag;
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

    public double getDiscountceiling() {
        return discountceiling;
    }

    public void setDiscountceiling(double discountceiling) {
        this.discountceiling = discountceiling;
    }

    public double getEinvoicePrice() {
        return einvoicePrice;
    }

    public void setEinvoicePrice(double einvoicePrice) {
        this.einvoicePrice = einvoicePrice;
    }
}
