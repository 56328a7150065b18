/*
 * Holds the reply to a table update: table number and id, tea, service and low prices, a member
 * value, a message, a service percentage with its accredit strings, a label and customer groups.
 * Fields are stored and returned as given, with no logic. The epno field has two accessor pairs,
 * getEpno/setEpno and getEpNo/setEpNo, and both pairs read and write the same value.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;

import java.io.Serializable;
import java.util.List;

/**
 * 更新台位
 */
public class UpdateTableResult implements Serializable {
    private String epno;
    private String tableNo; // 台位号
    /**
     * Despite the name tables, this holds a single int id, unlike tableNo, which is the text
     * number.
     */
    private int tables; // 台位ID
    private double teaPrice; // 茶位费
    private double servicePrice; // 服务费
    /**
     * Defaults to 0.0 until set, so a reply without a low price reads the same as a price of zero.
     */
    private double lowPrice; // 拿不到
    /**
     * An int flag; it reads 0 both when sent as 0 and when never set.
     */
    private int member; // 是否会员
    private String message; // 维护消息
    private String useEpNo;

    /**
     * This field and the two below are package-private, so classes in this package can read or
     * write them without the accessors.
     */
    String teaaccredit;
    String serviceaccredit;
    String serviceproportionaccredit;
    private double serviceproportion; //服务费百分比

    String orderTag; // 对接label
    private List<PeopleKindBean> crowd; //对接客群

    /**
     * The setter keeps the caller's list reference, so later edits to that list show through
     * getCrowd.
     */
    public List<PeopleKindBean> getCrowd() {
        return crowd;
    }

    public void setCrowd(List<PeopleKindBean> crowd) {
        this.crowd = crowd;
    }

    public String getOrderTag() {
        return orderTag;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }


    public String getTeaaccredit() {
        return teaaccredit;
    }

    public void setTeaaccredit(String teaaccredit) {
        this.teaaccredit = teaaccredit;
    }

    public String getServiceaccredit() {
        return serviceaccredit;
    }

    public void setServiceaccredit(String serviceaccredit) {
        this.serviceaccredit = serviceaccredit;
    }

    public String getServiceproportionaccredit() {
        return serviceproportionaccredit;
    }

    public void setServiceproportionaccredit(String serviceproportionaccredit) {
        this.serviceproportionaccredit = serviceproportionaccredit;
    }

    public double getServiceproportion() {
        return serviceproportion;
    }

    public void setServiceproportion(double serviceproportion) {
        this.serviceproportion = serviceproportion;
    }


    public String getEpno() {
        return epno;
    }

    /**
     * Writing through setEpno or setEpNo changes what both getEpno and getEpNo return, since all
     * four methods touch epno.
     */
    public void setEpno(String epno) {
        this.epno = epno;
    }

    public int getTables() {
        return tables;
    }

    public void setTables(int tables) {
        this.tables = tables;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUseEpNo() {
        return useEpNo;
    }

    public void setUseEpNo(String useEpNo) {
        this.useEpNo = useEpNo;
    }

    public String getEpNo() {
        return epno;
    }

    public void setEpNo(String epno) {
        this.epno = epno;
    }

    public double getTeaPrice() {
        return teaPrice;
    }

    public void setTeaPrice(double teaPrice) {
        this.teaPrice = teaPrice;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }
}
