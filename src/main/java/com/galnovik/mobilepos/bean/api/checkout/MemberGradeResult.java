/*
 * Serializable record of one member card grade: its id, name and mode, the spend needed to
 * upgrade, the title, text and summary of its benefits, charge and points settings, a member
 * discount, sync fields such as status, order, a download flag and an image md5, the brand, the
 * card type and three more int flags. Every field has a plain getter and setter that store values
 * unchanged. All numeric fields are ints, so amounts and prices held here are whole numbers, and a
 * fractional value must be cast or rounded before it can be set.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class MemberGradeResult implements Serializable {

    /**
     * The grade's int id; it reads 0 until set, with no check against duplicates.
     */
    private int mbgid;
    //会员卡名
    private String mbgname;
    /**
     * No range is applied to mbgmode; any int is stored.
     */
    private int mbgmode;
    //升级所需消费金额
    private int mbgnum;
    //会员权益标题
    private String mbgtitle;
    //会员权益描述
    private String mbgprivileges;
    //会员权益摘要
    private String mbgsummaries;
    private int mbgchargeflag;
    //是否积分计算 0不计算积分,1计算积分
    public int mbgcreditflag;
    /**
     * An int like the other amounts here, so the setter accepts only whole values.
     */
    private int mbgcreditprice;
    /**
     * The member discount is kept as a raw int; this class applies no scale or range to it.
     */
    private int mbgmemberdiscount;
    private int value1;
    /**
     * Kept as an unchecked String, null until set.
     */
    private String column_13;
    //状态:0-新增,1-删除
    private int status;
    //排序
    private int order;
    //是否下载基础图片
    private int isdownload;
    //图片md5
    private String md5;

    //品牌id
    private int brandid;
    /*
   会员卡性质（1为普通会员卡，2为商家会员卡）
    */
    private int type;

    /**
     * zdydjqflag, tgqflag and cpqflag have package access, so classes in this package can read or
     * change them directly as well as through the accessors below.
     */
    int zdydjqflag;

    /*
    是否团购券
     */
    int tgqflag;

    int cpqflag;

    public int getZdydjqflag() {
        return zdydjqflag;
    }

    public void setZdydjqflag(int zdydjqflag) {
        this.zdydjqflag = zdydjqflag;
    }

    public int getTgqflag() {
        return tgqflag;
    }

    public void setTgqflag(int tgqflag) {
        this.tgqflag = tgqflag;
    }

    public int getCpqflag() {
        return cpqflag;
    }

    public void setCpqflag(int cpqflag) {
        this.cpqflag = cpqflag;
    }

    public int getMbgid() {
        return mbgid;
    }

    public void setMbgid(int mbgid) {
        this.mbgid = mbgid;
    }

    public String getMbgname() {
        return mbgname;
    }

    public void setMbgname(String mbgname) {
        this.mbgname = mbgname;
    }

    public int getMbgmode() {
        return mbgmode;
    }

    public void setMbgmode(int mbgmode) {
        this.mbgmode = mbgmode;
    }

    public int getMbgnum() {
        return mbgnum;
    }

    public void setMbgnum(int mbgnum) {
        this.mbgnum = mbgnum;
    }

    public String getMbgtitle() {
        return mbgtitle;
    }

    public void setMbgtitle(String mbgtitle) {
        this.mbgtitle = mbgtitle;
    }

    public String getMbgprivileges() {
        return mbgprivileges;
    }

    public void setMbgprivileges(String mbgprivileges) {
        this.mbgprivileges = mbgprivileges;
    }

    public String getMbgsummaries() {
        return mbgsummaries;
    }

    public void setMbgsummaries(String mbgsummaries) {
        this.mbgsummaries = mbgsummaries;
    }

    public int getMbgchargeflag() {
        return mbgchargeflag;
    }

    public void setMbgchargeflag(int mbgchargeflag) {
        this.mbgchargeflag = mbgchargeflag;
    }

    /**
     * mbgcreditflag is public too, so a direct write to the field is exactly what this getter then
     * returns.
     */
    public int getMbgcreditflag() {
        return mbgcreditflag;
    }

    public void setMbgcreditflag(int mbgcreditflag) {
        this.mbgcreditflag = mbgcreditflag;
    }

    public int getMbgcreditprice() {
        return mbgcreditprice;
    }

    public void setMbgcreditprice(int mbgcreditprice) {
        this.mbgcreditprice = mbgcreditprice;
    }

    public int getMbgmemberdiscount() {
        return mbgmemberdiscount;
    }

    public void setMbgmemberdiscount(int mbgmemberdiscount) {
        this.mbgmemberdiscount = mbgmemberdiscount;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public String getColumn_13() {
        return column_13;
    }

    public void setColumn_13(String column_13) {
        this.column_13 = column_13;
    }

    /**
     * Per the field comment, 0 marks a new grade and 1 a deleted one; the setter does not reject
     * any other int.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the raw int; the class gives the value no meaning beyond storing it.
     */
    public int getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(int isdownload) {
        this.isdownload = isdownload;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getBrandid() {
        return brandid;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    /**
     * Only 1 and 2 are described by the field comment, but any other int is still stored and
     * returned.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
