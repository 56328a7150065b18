/*
 * Holds brand, merchant and operator fields, keys and codes, shift and bill ids, several int
 * flags, give and discount limits, and a privilege list. Besides plain accessors,
 * validatePrivilege checks a privilege number against that list, so setPrivilegeList must run
 * first or every check returns false. Unlike the bill beans, this class does not implement
 * Serializable.
 */
package com.galnovik.mobilepos.bean;

import android.util.Log;

import com.galnovik.mobilepos.bean.api.login.Privilege;

import java.util.Iterator;
import java.util.List;

public class LoginSuccessBean {

    private String brandName;
    private String merchantNo;
    private String operatorName;
    /**
     * Keys and codes are held as plain Strings and returned unchanged by their getters.
     */
    private String md5key;
    private String appkey;
    private String appcode;
    private String shift;
    private String callback;
    private String partnerId;
    private String appid;
    private String partnerUserId;
    private String datetime;
    private String billshiftid;
    private String paydate;



    /**
     * Int flags such as this one default to 0 until set.
     */
    private int shareflag;



    public String getEpid() {
        return epid;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    private String epid;

    private int queueflag;

    private int yzorwsh;

    private String configmonth;
    private int choosepayment;
    private int byjflag;
    /**
     * These two limits have no access modifier, so classes in the same package can read and write
     * them directly as well as through the accessors.
     */
    double singlegivelimit;
    double ordergivelimit;

    private int shiftflag;
    private int stid;

    public double getSinglegivelimit() {
        return singlegivelimit;
    }

    public void setSinglegivelimit(double singlegivelimit) {
        this.singlegivelimit = singlegivelimit;
    }

    public void setOrdergivelimit(double ordergivelimit) {
        this.ordergivelimit = ordergivelimit;
    }

    public double getOrdergivelimit() {
        return ordergivelimit;
    }

    public int getShiftflag() {
        return shiftflag;
    }

    public void setShiftflag(int shiftflag) {
        this.shiftflag = shiftflag;
    }

    public int getStid() {
        return stid;
    }

    public void setStid(int stid) {
        this.stid = stid;
    }

    public int getYzorwsh() {
        return yzorwsh;
    }

    public void setYzorwsh(int yzorwsh) {
        this.yzorwsh = yzorwsh;
    }

    public String getConfigmonth() {
        return configmonth;
    }

    public void setConfigmonth(String configmonth) {
        this.configmonth = configmonth;
    }

    public int getChoosepayment() {
        return choosepayment;
    }

    public void setChoosepayment(int choosepayment) {
        this.choosepayment = choosepayment;
    }

    public int getByjflag() {
        return byjflag;
    }

    public void setByjflag(int byjflag) {
        this.byjflag = byjflag;
    }

    public int getQueueflag() {
        return queueflag;
    }

    public void setQueueflag(int queueflag) {
        this.queueflag = queueflag;
    }

    public int getShareflag() {
        return shareflag;
    }

    public void setShareflag(int shareflag) {
        this.shareflag = shareflag;
    }



    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getMd5key() {
        return md5key;
    }

    public void setMd5key(String md5key) {
        this.md5key = md5key;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerUserId() {
        return partnerUserId;
    }

    public void setPartnerUserId(String partnerUserId) {
        this.partnerUserId = partnerUserId;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getEpname() {
        return epname;
    }

    public void setEpname(String epname) {
        this.epname = epname;
    }

    /**
     * epno and epname are declared after their accessors, which has no effect in Java.
     */
    private String epno;
    private String epname;

    /**
     * Null until setPrivilegeList is called; validatePrivilege treats null and empty the same way
     * and answers false.
     */
    private List<Privilege> privilegeList;


    /**
     * Stays null until setEpAvatar is called.
     */
    private String epAvatar;

    public List<Privilege> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(List<Privilege> privilegeList) {
        this.privilegeList = privilegeList;
    }

    /**
     * Scans the list in order and returns true at the first Privilege whose pvno equals
     * privilegeno ignoring case, otherwise false. Example: with pvnos A01 then b02, asking for B02
     * logs A01 and b02 and returns true, while asking for C03 logs both and returns false. A null
     * privilegeno matches nothing, because equalsIgnoreCase(null) is false.
     */
    public boolean validatePrivilege(String privilegeno) {
        List<Privilege> privilegeList = this.privilegeList;
        // This guard lets an unset or empty list return false without creating an iterator.
        if (privilegeList != null && privilegeList.size() > 0) {
            Iterator<Privilege> iterator = this.privilegeList.iterator();
            Privilege pv;
            do {
                // Checked at the top of each pass, so running off the end returns false instead of
                // calling next() on an exhausted iterator.
                if (!iterator.hasNext()) {
                    return false;
                }
                // Every element must return a non-null pvno, because equalsIgnoreCase is called on
                // it in the loop condition.
                pv = iterator.next();
                // Each inspected pvno goes to the Android debug log under tag pv, so this method
                // needs the Android runtime.
                Log.d("pv", pv.getPvno());
            } while (!pv.getPvno().equalsIgnoreCase(privilegeno));
            return true;
        }
        return false;
    }

    public String getBillshiftid() {
        return billshiftid;
    }

    public void setBillshiftid(String billshiftid) {
        this.billshiftid = billshiftid;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }


    /**
     * types, grade and maxdiscount are stored without range checks; maxdiscount is a double and
     * the other two default to 0.
     */
    private int types;

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    private int grade;
    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    private double maxdiscount;
    public double getMaxdiscount() {
        return maxdiscount;
    }

    public void setMaxdiscount(double maxdiscount) {
        this.maxdiscount = maxdiscount;
    }


    public String getEpAvatar() {
        return epAvatar;
    }

    public void setEpAvatar(String epAvatar) {
        this.epAvatar = epAvatar;
    }

}
