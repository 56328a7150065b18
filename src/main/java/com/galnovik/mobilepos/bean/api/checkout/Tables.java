/*
 * Holds one table's state for the area table screens: merge and share flags, lock and online-order
 * markers, status, guest count, price and fee amounts, and the value1 to value3 codes. Fields are
 * private and reached only through getter and setter pairs that store values as given. The class
 * implements Cloneable and overrides clone to return a field-by-field copy. That copy is shallow,
 * so the jointables list is shared between the original and the copy.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;

import java.io.Serializable;
import java.util.List;

/**
 * 查询区域台位信息
 */
public class Tables implements Serializable, Cloneable {
    /*********** 其它 **********/
    // 中台使用 0.普通组台 1.快速开台
    private int usingtype;
    // 合台结账标识 0:未合台 1:子台 2:主台
    private int billcount;
    // 是否分摊 0:未分摊 1:分摊 2:分摊主台
    private int shareflag;
    // 合并信息:合台项目
    private List<TableStatusBean.JoinTables> jointables;
    // 子台合台项目列表
    public String getBillmessage() {
        return billmessage;
    }

    public void setBillmessage(String billmessage) {
        this.billmessage = billmessage;
    }

    /**
     * Declared below its accessors; placement has no effect in Java, and it defaults to null.
     */
    private String billmessage;

    public List<TableStatusBean.JoinTables> getJointables() {
        return jointables;
    }

    public void setJointables(List<TableStatusBean.JoinTables> jointables) {
        this.jointables = jointables;
    }

    // 是否选择台位是结账
    private int choosepayment;

    public int getGroupno() {
        return groupno;
    }

    public void setGroupno(int groupno) {
        this.groupno = groupno;
    }

    /*********** 局部显示界面信息 **********/
    // 是否锁台
    private int islock;
    // 分组号:主台为0，子台为主台分组号
    private int groupno;
    // 是否微信点餐
    private int isweix;
    // 未审核菜品
    private int nobillcount;

    public int getIslock() {
        return islock;
    }

    public void setIslock(int islock) {
        this.islock = islock;
    }

    public int getIsweix() {
        return isweix;
    }

    public void setIsweix(int isweix) {
        this.isweix = isweix;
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

    public int getShareflag() {
        return shareflag;
    }

    public void setShareflag(int shareflag) {
        this.shareflag = shareflag;
    }


    /*********** 查询台位基本信息********/
    private int tableid;        //台位ID
    /**
     * Table name is text separate from the numeric tableid; nothing here keeps the two in step.
     */
    private String tableno;     //台位名称
    private String tablename;   //区域名称
    private int tablestatus;    //台位状态（0,空台；1,使用；2,预定；3.脏台）
    private int printflag;  // 是否打印（0未打印；1打印）
    private int contain;    // 就餐人数
    /**
     * Money values are doubles; round before comparing or displaying them, since sums can carry
     * binary rounding error.
     */
    private double price;   // 一口价
    private int isnoopentable;// 是否剔除开台统计
    private int isnobanquet;// 是否剔除宴会统计
    private int member;     // 是否关联会员
    private double minimum; // 最低消费
    private double quotaservice; // 限量服务费
    private double tea;     // 茶位费
    private int dishescount; // 已点菜个数
    /**
     * The message here is an int, while TableBillResult uses a String message, so the two can't be
     * copied across directly.
     */
    private int message;
    private int value1;
    private int value2;
    private int value3;
    private int rtid;
    private int ognid;
    private int blid;
    private double consume;// 台位账单总消费

    public int getValue3()
    {
        return value3;
    }

    public void setValue3(int value3)
    {
        this.value3 = value3;
    }

    public int getValue2()
    {
        return value2;
    }

    public void setValue2(int value2)
    {
        this.value2 = value2;
    }


    /**
     * Returns the stored total as is; nothing here recomputes it from the bill.
     */
    public double getConsume()
    {
        /**
         * 台位账单总消费
         */
        return consume;
    }

    public void setConsume(double consume)
    {
        /**
         * 台位账单总消费
         */
        this.consume = consume;
    }

    /**
     * value1 :台位使用情况 : 0:买了一口清或者买的名义赠送消费金额直接比较,买名义赠送能微信点单 1:买了一口价历史消费全部清除 2:买了一口价,只清除一口价内的 3:实际赠送
     * (菜品不记入口价，赠送在台位账单内) 4:买单  6:结转次日(预留)
     */
    public int getValue1()
    {
        return value1;
    }

    /**
     * Stores the code as given. No check limits it to the listed values, so 5, which the list
     * skips, is kept too.
     */
    public void setValue1(int value1)
    {
        this.value1 = value1;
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

    public int getTablestatus() {
        return tablestatus;
    }

    public void setTablestatus(int tablestatus) {
        this.tablestatus = tablestatus;
    }

    public double getMinimum() {
        return minimum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public double getQuotaservice() {
        return quotaservice;
    }

    public void setQuotaservice(double quotaservice) {
        this.quotaservice = quotaservice;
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

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getDishescount() {
        return dishescount;
    }

    public void setDishescount(int dishescount) {
        this.dishescount = dishescount;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public int getPrintflag() {
        return printflag;
    }

    public void setPrintflag(int printflag) {
        this.printflag = printflag;
    }

    /**
     * Declared at the end of the class but used by getOpentime and setOpentime above; it stays
     * null until set.
     */
    private String opentime;        // 开台时间

    /**
     * 复制桌位对象
     */
    @Override
    public Object clone() {
        Tables tables = null;
        try {
            // Object.clone copies every field value into a new Tables. Ints and doubles become
            // independent, while String and List fields point to the same objects as the original.
            tables = (Tables) super.clone();
        } catch (CloneNotSupportedException e) {
            // Since Tables implements Cloneable, Object.clone does not throw here, so this branch
            // is not reached and clone returns the copy rather than null.
            e.printStackTrace();
        }
        // Returned as Object, so callers cast the result back to Tables.
        return tables;
    }
}
