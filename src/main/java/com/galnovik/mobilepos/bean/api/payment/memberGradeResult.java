/*
 * Holds one member-grade record as nineteen mutable fields, each with a plain getter and setter
 * and no validation or derived values. Nothing in the class sets a field by itself, so a caller or
 * a mapper has to fill it, and fields that were never set read as null for strings and 0 for
 * numbers.
 */
package com.galnovik.mobilepos.bean.api.payment;

public class memberGradeResult {
    private int mbgid;
    private String mbgname;
    private int mbgmode;
    private int mbgnum;
    private String mbgtitle;
    private String mbgprivileges;
    private String mbgsummaries;
    /**
     * mbgchargeflag and mbgcreditflag are plain ints, so an unset flag reads as 0 and cannot be
     * told apart from a flag that was explicitly set to 0.
     */
    private int mbgchargeflag;
    private int mbgcreditflag;
    /**
     * Held as an int, so only whole values fit; a price such as 12.5 cannot be stored in this
     * field.
     */
    private int mbgcreditprice;
    /**
     * Also an int, so a discount is kept only as a whole number, and it reads as 0 when unset.
     */
    private int mbgmemberdiscount;
    private int value1;
    private String column_13;
    /**
     * status, order and isdownload all default to 0, so a record that was filled only in part
     * shows 0 for these fields rather than some missing value.
     */
    private int status;
    private int order;
    private int isdownload;
    private String md5;
    /**
     * brandid and type are plain ints with no range checks; the setters accept any int, negative
     * values included.
     */
    private int brandid;
    private int type;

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
     * Returns whatever was last set, or 0 if setType was never called.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
