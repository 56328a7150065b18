/*
 * Serializable holder of eighteen fields that match the keys listed in the block comment below,
 * holding the old and new level ids and names plus related numbers and codes. It has no logic:
 * each getter returns its field unchanged and each setter overwrites it, so whoever fills it must
 * check ids, amounts and shift numbers. Because every field is a String or a primitive, Java
 * serialization of an instance needs no extra handling for its values.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

/**
     * "passages":6， //数据来源
     * "serialno":"334455667", //第三方流水号
     * "managerepno": "", //推荐人会员编号
     * "membercellphoneno":"",  //会员手机号码
     * "salespersonno": "", //业务员编号
     * "memberno": "", //会员编号
     * "membername": "", //会员姓名
     * "businessno": "", //门店编号
     * "mbgidold": 0, //原会员等级ID
     * "mbgnameold": "", //原会员等级名称
     * "mbgidnew": 30, //新会员等级ID
     * "mbgnamenew": "", //新会员等级名称
     * "chgamount": 2000, //单位为分。升级消费金额
     * "chgremark": "", //备注，操作人，升级原因等
     * "chguserno": "", //员工编号
     * "chgshift": 0, //班次
     * "chgpmid": 0, //支付方式ID
     * "chgtype": 0, //升级方式ID
 */
public class AddMemberShipLevelChgParam implements Serializable {

    /**
     * Every field except serialno has package access, so classes in this package can read or set
     * them without the accessors.
     */
    String chguserno;
    String chgremark;
    /**
     * chgshift, chgtype and chgpmid are ints that default to 0, matching the zeros in the sample.
     */
    int  chgshift;
    int chgtype;
    /**
     * Stored as a double although the sample amount 2000 is a whole number; setChgamount(2000)
     * keeps 2000.0, and this class does no unit conversion.
     */
    double chgamount;
    int chgpmid;
    int mbgidnew;
    /**
     * Primitive ints default to 0 when never set, and 0 is also the sample value for mbgidold, so
     * an unset old level and an explicit 0 cannot be told apart here.
     */
    int mbgidold;
    String mbgnamenew;
    String mbgnameold;
    String businessno;
    String membername;
    String memberno;
    String salespersonno;
    String membercellphoneno;
    String managerepno;
    /**
     * The only private field; code outside the class must go through getSerialno and setSerialno.
     */
    private String serialno;
    /**
     * Defaults to 0 if setPassages is never called.
     */
    int passages;

    public int getPassages() {
        return passages;
    }

    public void setPassages(int passages) {
        this.passages = passages;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getManagerepno() {
        return managerepno;
    }

    public void setManagerepno(String managerepno) {
        this.managerepno = managerepno;
    }

    public String getMembercellphoneno() {
        return membercellphoneno;
    }

    public void setMembercellphoneno(String membercellphoneno) {
        this.membercellphoneno = membercellphoneno;
    }

    public String getSalespersonno() {
        return salespersonno;
    }

    public void setSalespersonno(String salespersonno) {
        this.salespersonno = salespersonno;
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
    public String getBusinessno() {
        return businessno;
    }

    public void setBusinessno(String businessno) {
        this.businessno = businessno;
    }

    public int getMbgidold() {
        return mbgidold;
    }

    public void setMbgidold(int mbgidold) {
        this.mbgidold = mbgidold;
    }

    public String getMbgnameold() {
        return mbgnameold;
    }

    public void setMbgnameold(String mbgnameold) {
        this.mbgnameold = mbgnameold;
    }

    public int getMbgidnew() {
        return mbgidnew;
    }

    public void setMbgidnew(int mbgidnew) {
        this.mbgidnew = mbgidnew;
    }
    public String getMbgnamenew() {
        return mbgnamenew;
    }

    public void setMbgnamenew(String mbgnamenew) {
        this.mbgnamenew = mbgnamenew;
    }

    public double getChgamount() {
        return chgamount;
    }

    public void setChgamount(double chgamount) {
        this.chgamount = chgamount;
    }

    public String getChgremark() {
        return chgremark;
    }

    public void setChgremark(String chgremark) {
        this.chgremark = chgremark;
    }

    public String getChguserno() {
        return chguserno;
    }

    public void setChguserno(String chguserno) {
        this.chguserno = chguserno;
    }

    public int getChgshift() {
        return chgshift;
    }

    public void setChgshift(int chgshift) {
        this.chgshift = chgshift;
    }

    public int getChgpmid() {
        return chgpmid;
    }

    public void setChgpmid(int chgpmid) {
        this.chgpmid = chgpmid;
    }

    public int getChgtype() {
        return chgtype;
    }

    public void setChgtype(int chgtype) {
        this.chgtype = chgtype;
    }
}
