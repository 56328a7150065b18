/*
 * Holds the result of an unpaid-bill query for a table: fee names and amounts, bill-type flags,
 * the bill id and deadline, a label and a list of customer groups. All state lives in private
 * fields behind getter and setter pairs with no logic. Numeric fields therefore read 0 and object
 * fields null until a setter or a deserializer fills them.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;

import java.io.Serializable;
import java.util.List;

/**
 * 查询未支付账单
 */
public class TableBillResult implements Serializable {
    private String message; // MESSAGE内容
    /*----------买单的内容----------*/
    private String serviceName; // 服务费名称
    private String teaName; // 茶位费名称
    /**
     * Fee amounts are doubles, so sums of them can carry binary rounding error; round before
     * comparing or showing money.
     */
    private double tea; // 茶位费
    private double service; // 服务费
    private double lowest; // 一口价
    // --------------------------------
    private String group2; // 是否有电子点菜券（0代表啊Null；1代表没有电子券；2代表有电子券）
    private int value1; // 买单类型:0为一口价，1为一口清， 2为名义赠送， 3为实际赠送
    private int value2; // 是否加收服务费
    private int value3; // 是否加价
    private String orderTag; // 对接label
    /**
     * The setter stores the caller's list reference as is, and a null list stays null.
     */
    private List<PeopleKindBean> crowd; //对接客群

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





    private int tables; // 台数

    private String datetime; // 付款截止时间
    private String billid; // 账单ID
    /**
     * An int flag rather than a boolean, so any value may arrive; test against the expected code
     * instead of assuming only 0 and 1.
     */
    private int member; // 是否会员

    public int getTables() {
        return tables;
    }

    public void setTables(int tables) {
        this.tables = tables;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }
    public int getUseepid() {
        return useepid;
    }

    public void setUseepid(int useepid) {
        this.useepid = useepid;
    }

    /**
     * Declared after its accessors, which Java allows; it still defaults to 0 until set.
     */
    private int useepid; // 是否点菜券

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGroup2() {
        return group2;
    }

    public void setGroup2(String group2) {
        this.group2 = group2;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public double getTea() {
        return tea;
    }

    public void setTea(double tea) {
        this.tea = tea;
    }

    public double getService() {
        return service;
    }

    public void setService(double service) {
        this.service = service;
    }

    public double getLowest() {
        return lowest;
    }

    public void setLowest(double lowest) {
        this.lowest = lowest;
    }
}
