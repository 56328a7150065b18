/*
 * Holds one table as returned by a table search: its identity numbers, reservation details, status
 * and category codes, bill counts, fees and minimums, and an optional list of joined tables typed
 * as TableStatusBean.JoinTables. It has no logic; every field is private and reached only through
 * its plain getter and setter, so nothing validates a field or derives one field from another. Its
 * fields match those of TableStatusBean.ListBean minus billmessage, totalconsume,
 * handlechangeamount, owedamount, memberbirthday, openMinute, isSelect, orderTag and
 * yidingconfirm, so code that moves data between the two must copy each field by hand.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes jointables, so the list object and each entry in
 * it must be serializable; JoinTables implements Serializable, but the List implementation is
 * whatever the caller set. No equals or hashCode is defined, so two beans with equal fields still
 * compare unequal and cannot be matched by content in a set or map.
 */
public class TableSearchBean implements Serializable {
    /**
     * 预定单号
     */
    private String resv_order;
    /**
     * 到店时间 yyyyMMddHH:mm:ss
     */
    private String yudingtime;
    /**
     * 联系电话
     */
    private String yudingphone;
    /**
     * 联系人
     */
    private String yudingname;
    /**
     * 预定桌数
     */
    private int yudingtables;
    /**
     * 预定人数
     */
    private int yudingmembers;
    /**
     * 服務name
     */
    private String servicename;
    /**
     * 餐台拼台集合，这里要注意输出职能一层餐台
     */
    private List<TableStatusBean.JoinTables> jointables;
    /**
     * Stays null until set, like every String field here; TableSearchParams carries a field of the
     * same name that holds a table number.
     */
    private String tableno;//餐台编号
    private String tablename;//餐台名称
    /**
     * Being an int, it defaults to 0, which under the codes listed here reads as idle, so a bean
     * whose status was never set looks like an idle table.
     */
    private int status;//餐台状态,0为空闲、1为锁台、2为已点餐
    private int tablestatus;//餐台类别，0为普通餐台、1为并台餐台、2为拼台餐台
    private int order;// 排序数字
    private int value3; //0为正常状态，餐台钉住[不需要判断状态，直接置顶]
    /**
     * Held as an int, so it stores whole numbers only, while price and minimum are doubles.
     */
    private int value2; //餐台支持消费，最低埋单金额
    private int value1;
    private int member; //当前用餐人数
    private int groupno; //桌台预定小图标
    private int nobillcount;//小账单数量
    /**
     * An int field defaults to 0, which is none of the codes -1, 1 or 2 listed here, so -1 must be
     * set explicitly to mean that no payment was chosen.
     */
    private int choosepayment;//-1没有选择付款 1:选择优惠券付款 2:其他会员属性，目前就是会员价
    private int usingtype;
    private int billcount;//大账单数量
    private int contain;//可容纳人数
    private int tableid;//餐台ID
    /**
     * Held as an int here, while TableStatusBean.JoinTables keeps its blid as a String, so a value
     * copied between them needs a conversion.
     */
    private int blid;//店辅ID
    private int rtid;//餐台别ID
    private int ognid;//组织ID
    private int isnoopentable;// 1:禁止开台 2: 禁止联台
    private int isnobanquet;// 宴会台
    /**
     * Money values here are doubles, so a decimal amount such as 0.1 is stored as the nearest
     * binary fraction, and a sum of several fees can differ from the exact decimal total in its
     * last digits.
     */
    private double price;//最低
    private int isweix;// 允许微信点餐
    private int dishescount;// 已扫码下单数量
    private int message; // 是否有新的扫码消息 1有新扫码订单 0没有
    private String teaname;// 茶位名称
    /**
     * Kept apart from status, whose code 1 also denotes a locked table; nothing here keeps the two
     * in step, so each must be set on its own.
     */
    private int islock;// 是否锁台 (islock) 0：开  1：锁
    private double tea;// 茶位费
    private double quotaservice;// 服务费
    private double minimum;//最低消费
    private int shareflag;// 是否可以合并账单

    public String getResv_order() {
        return resv_order;
    }

    public void setResv_order(String resv_order) {
        this.resv_order = resv_order;
    }

    public String getYudingtime() {
        return yudingtime;
    }

    public void setYudingtime(String yudingtime) {
        this.yudingtime = yudingtime;
    }

    public String getYudingphone() {
        return yudingphone;
    }

    public void setYudingphone(String yudingphone) {
        this.yudingphone = yudingphone;
    }

    public String getYudingname() {
        return yudingname;
    }

    public void setYudingname(String yudingname) {
        this.yudingname = yudingname;
    }

    public int getYudingtables() {
        return yudingtables;
    }

    public void setYudingtables(int yudingtables) {
        this.yudingtables = yudingtables;
    }

    public int getYudingmembers() {
        return yudingmembers;
    }

    public void setYudingmembers(int yudingmembers) {
        this.yudingmembers = yudingmembers;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so a caller that adds or
     * removes entries changes this bean's joined tables.
     */
    public List<TableStatusBean.JoinTables> getJointables() {
        return jointables;
    }

    /**
     * Stores the reference given, not a copy; later changes the caller makes to that list show
     * through getJointables.
     */
    public void setJointables(List<TableStatusBean.JoinTables> jointables) {
        this.jointables = jointables;
    }

    public int getGroupno() {
        return groupno;
    }

    public void setGroupno(int groupno) {
        this.groupno = groupno;
    }

    public int getNobillcount() {
        return nobillcount;
    }

    public void setNobillcount(int nobillcount) {
        this.nobillcount = nobillcount;
    }

    public int getChoosepayment() {
        return choosepayment;
    }

    public void setChoosepayment(int choosepayment) {
        this.choosepayment = choosepayment;
    }

    public int getUsingtype() {
        return usingtype;
    }

    public void setUsingtype(int usingtype) {
        this.usingtype = usingtype;
    }

    public int getBillcount() {
        return billcount;
    }

    public void setBillcount(int billcount) {
        this.billcount = billcount;
    }

    public int getIsweix() {
        return isweix;
    }

    public void setIsweix(int isweix) {
        this.isweix = isweix;
    }

    public int getIslock() {
        return islock;
    }

    public void setIslock(int islock) {
        this.islock = islock;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public int getShareflag() {
        return shareflag;
    }

    public void setShareflag(int shareflag) {
        this.shareflag = shareflag;
    }

    public int getTableid() {
        return tableid;
    }

    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    public int getBlid() {
        return blid;
    }

    public void setBlid(int blid) {
        this.blid = blid;
    }

    public int getRtid() {
        return rtid;
    }

    public void setRtid(int rtid) {
        this.rtid = rtid;
    }

    public int getOgnid() {
        return ognid;
    }

    public void setOgnid(int ognid) {
        this.ognid = ognid;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTablestatus() {
        return tablestatus;
    }

    public void setTablestatus(int tablestatus) {
        this.tablestatus = tablestatus;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public double getMinimum() {
        return minimum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public double getQuotaservice() {
        return quotaservice;
    }

    public void setQuotaservice(double quotaservice) {
        this.quotaservice = quotaservice;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public double getTea() {
        return tea;
    }

    public void setTea(double tea) {
        this.tea = tea;
    }

    public int getIsnoopentable() {
        return isnoopentable;
    }

    public void setIsnoopentable(int isnoopentable) {
        this.isnoopentable = isnoopentable;
    }

    public int getIsnobanquet() {
        return isnobanquet;
    }

    public void setIsnobanquet(int isnobanquet) {
        this.isnobanquet = isnobanquet;
    }

    public int getContain() {
        return contain;
    }

    public void setContain(int contain) {
        this.contain = contain;
    }

    /**
     * Only stores the number; nothing here sorts by it, so any ordering by this value happens in
     * the caller.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getDishescount() {
        return dishescount;
    }

    public void setDishescount(int dishescount) {
        this.dishescount = dishescount;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getTeaname() {
        return teaname;
    }

    public void setTeaname(String teaname) {
        this.teaname = teaname;
    }
}
