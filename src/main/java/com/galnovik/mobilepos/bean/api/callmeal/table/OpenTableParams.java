/*
 * Collects everything an open-table request sends. That covers who opens it, which table and area,
 * party size and billed table count, and optional member details. It also covers a reservation
 * number, order tag, packing mode, deposit settings, meal-mark dishes and a crowd breakdown. Each
 * accessor reads or writes its field directly with no validation. Primitive int and double fields
 * default to 0 when not set, the Integer fields usingtype and membertypeid default to null, and
 * devicetype starts at 2.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;

import java.util.List;

public class OpenTableParams {
    private String epno;//员工编号
    private String tableno;//台号编号
    private int member;//人数
    /**
     * member and tables are separate ints; nothing here derives one from the other.
     */
    private int tables;//计费台数
    private String userepno;//用户编号
    private String message;//留言
    private int ptid;//区域ID

    /**
     * Nothing ties these member fields together; setting memberno leaves membername, membergrade
     * and membertypeid unchanged.
     */
    private String memberno; //会员编号
    private String membername;// 会员姓名
    private String membergrade;// 会员等级
    private Integer  membertypeid;//会员类型
    private String resv_order; //预定单号

    public String getResv_order() {
        return resv_order;
    }

    public void setResv_order(String resv_order) {
        this.resv_order = resv_order;
    }

    private String orderTag;  //订单标签
    private Integer usingtype;
    /**
     * Preset to 2 at construction; a caller that wants another value must call setDevicetype, and
     * setDevicetype(null) clears it.
     */
    private Integer devicetype=2;

    /**
     * deposittype, depositmoney and collect_deposit are set separately with no check that they
     * agree; for example, depositmoney 50.0 with collect_deposit 0 is stored as is.
     */
    private int deposittype;//押金类型
    private double depositmoney;//押金数

    public int getCollect_deposit() {
        return collect_deposit;
    }

    public void setCollect_deposit(int collect_deposit) {
        this.collect_deposit = collect_deposit;
    }

    private int collect_deposit; //是否收押金

    public int getDeposittype() {
        return deposittype;
    }

    public void setDeposittype(int deposittype) {
        this.deposittype = deposittype;
    }

    public double getDepositmoney() {
        return depositmoney;
    }

    public void setDepositmoney(double depositmoney) {
        this.depositmoney = depositmoney;
    }


    public String getOrderTag() {
        return orderTag;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    private int packordermode;//打包的方式
    public int getPackordermode() {
        return packordermode;
    }

    public void setPackordermode(int packordermode) {
        this.packordermode = packordermode;
    }

    /**
     * Package-private with public accessors, so code in this package may also read it directly.
     */
    MealMarkDishes mealmarkdishes;

    public  MealMarkDishes getMealmarkdishes() {
        return mealmarkdishes;
    }

    public void setMealmarkdishes(MealMarkDishes mealmarkdishes) {
        this.mealmarkdishes = mealmarkdishes;
    }

    public Integer getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(Integer devicetype) {
        this.devicetype = devicetype;
    }

    /**
     * Null until setCrowd; the setter stores the list passed in, so later changes the caller makes
     * to that list show through getCrowd.
     */
    private List<PeopleKindBean> crowd;

    public List<PeopleKindBean> getCrowd() {
        return crowd;
    }

    public void setCrowd(List<PeopleKindBean> crowd) {
        this.crowd = crowd;
    }

    public Integer getUsingtype() {
        return usingtype;
    }

    public void setUsingtype(Integer usingtype) {
        this.usingtype = usingtype;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getTables() {
        return tables;
    }

    public void setTables(int tables) {
        this.tables = tables;
    }

    public String getUserepno() {
        return userepno;
    }

    public void setUserepno(String userepno) {
        this.userepno = userepno;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPtid() {
        return ptid;
    }

    public void setPtid(int ptid) {
        this.ptid = ptid;
    }

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getMembergrade() {
        return membergrade;
    }

    public void setMembergrade(String membergrade) {
        this.membergrade = membergrade;
    }

    public Integer getMembertypeid() {
        return membertypeid;
    }

    public void setMembertypeid(Integer membertypeid) {
        this.membertypeid = membertypeid;
    }
}
