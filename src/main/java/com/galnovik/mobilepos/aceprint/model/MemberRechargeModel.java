/*
 * Carries the data for a member recharge receipt: the employee name and number, the pay time,
 * three lists of name/value lines, a free flag and the invoice text. Each field is a plain value
 * with a getter and setter and no checks, so whoever builds the receipt decides which lists are
 * filled. Lists that are never set stay null.
 */
package com.galnovik.mobilepos.aceprint.model;

import java.util.List;

public class MemberRechargeModel {

    String epName;
    String epNo;
    String paytime;

    /**
     * basicList, infoOneList and infoTwoList all hold RechargeItem pairs whose values are already
     * strings, so no number formatting happens in this class.
     */
    List<RechargeItem> basicList;

    List<RechargeItem> infoOneList;
    List<RechargeItem> infoTwoList;

    /**
     * Defaults to false. Its accessors are named isFree and setFree, following the bean style for
     * a boolean, and not isIsFree.
     */
    boolean isFree = false;

    /**
     * invoiceAmount and invoiceMsg serve the one-line invoice message, while invoiceList holds the
     * multi-line form.
     */
    String invoiceAmount; // （1行小票消息）可开金额
    String invoiceMsg;      //（1行小票消息）可开金额文字。
    List<String> invoiceList;   //（多行小票消息）集合


    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getInvoiceMsg() {
        return invoiceMsg;
    }

    public void setInvoiceMsg(String invoiceMsg) {
        this.invoiceMsg = invoiceMsg;
    }

    public List<String> getInvoiceList() {
        return invoiceList;
    }

    public void setInvoiceList(List<String> invoiceList) {
        this.invoiceList = invoiceList;
    }

    public List<RechargeItem> getBasicList() {
        return basicList;
    }

    public void setBasicList(List<RechargeItem> basicList) {
        this.basicList = basicList;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public String getEpName() {
        return epName;
    }

    public void setEpName(String epName) {
        this.epName = epName;
    }

    public String getEpNo() {
        return epNo;
    }

    public void setEpNo(String epNo) {
        this.epNo = epNo;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public List<RechargeItem> getInfoOneList() {
        return infoOneList;
    }

    public void setInfoOneList(List<RechargeItem> infoOneList) {
        this.infoOneList = infoOneList;
    }

    public List<RechargeItem> getInfoTwoList() {
        return infoTwoList;
    }

    public void setInfoTwoList(List<RechargeItem> infoTwoList) {
        this.infoTwoList = infoTwoList;
    }


}
