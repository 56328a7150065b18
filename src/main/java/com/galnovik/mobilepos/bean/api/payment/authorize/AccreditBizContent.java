/*
 * Carries the input for an authorization-card request: a card number, its password, a swiped card
 * number, an accreditType code for which of these were supplied, the bill type, two amount caps
 * and several order identifiers. It is a mutable Serializable holder whose members are plain
 * getters and setters with no checks, so callers fill in what a request needs; strings left unset
 * read as null and numbers as 0.
 */
package com.galnovik.mobilepos.bean.api.payment.authorize;

import java.io.Serializable;

public class AccreditBizContent implements Serializable {

    /**
     * 授权卡号
     */
    private String accreditNo;
    /**
     * 授权卡密码
     */
    private String accreditPwd;
    /**
     * 刷卡卡号
     */
    private String accreditCardNo;
    /**
     * 刷卡类型：（二进制）
     * 1 : 授权卡号 1 (0000 0001)
     * 2 : 授权卡号和密码 1+2 (0000 0011)
     * 4 : 银行卡 1+2+4 (0000 0111)
     */
    private int accreditType;

    /**
     * bills账单里的dstype字符，用来区分外卖和自提（校食堂）
     */
    private int billType; // 2-堂食；3-外卖；

    private int dsid;
    private String tableno;
    private int type;
    private String pvno;
    private String epno;
    private String billdetailedid;

    //老板签单金额上限
    double singlegivelimit;
    //老板签单总金额上限
    double ordergivelimit;

    /**
     * Nothing here compares an amount with this cap or with ordergivelimit; a value left unset
     * reads as 0.0.
     */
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

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getPvno() {
        return pvno;
    }

    public void setPvno(String pvno) {
        this.pvno = pvno;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public String getBilldetailedid() {
        return billdetailedid;
    }

    public void setBilldetailedid(String billdetailedid) {
        this.billdetailedid = billdetailedid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccreditNo() {
        return accreditNo;
    }

    public void setAccreditNo(String accreditNo) {
        this.accreditNo = accreditNo;
    }

    public String getAccreditPwd() {
        return accreditPwd;
    }

    public void setAccreditPwd(String accreditPwd) {
        this.accreditPwd = accreditPwd;
    }

    public String getAccreditCardNo() {
        return accreditCardNo;
    }

    public void setAccreditCardNo(String accreditCardNo) {
        this.accreditCardNo = accreditCardNo;
    }

    /**
     * The documented codes are cumulative bit masks, so a test such as (type & 2) != 0 is true for
     * both 3 and 7, and (type & 4) != 0 only for 7.
     */
    public int getAccreditType() {
        return accreditType;
    }

    public void setAccreditType(int accreditType) {
        this.accreditType = accreditType;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public int getDsid() {
        return dsid;
    }

    public void setDsid(int dsid) {
        this.dsid = dsid;
    }

    /**
     * Declared package-private and after the accessors, so classes in the same package can read or
     * write it directly and skip the getter and setter.
     */
    String dsName;

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    /**
     * Explicitly set to 0, which is the same as the default an int field would get anyway.
     */
    int handleType = 0;
    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    int dsidGrade = 0;

    public int getDsidGrade() {
        return dsidGrade;
    }

    public void setDsidGrade(int dsidGrade) {
        this.dsidGrade = dsidGrade;
    }
}
