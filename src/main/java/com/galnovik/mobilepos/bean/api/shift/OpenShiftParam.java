/*
 * Plain parameter object holding amount, computerip, payshift, waiterepid, wmtype, grantepno and
 * date, each behind a getter and setter with no checks. Fields are declared after some of the
 * accessors, and date comes last; Java resolves them regardless of position.
 */
package com.galnovik.mobilepos.bean.api.shift;

public class OpenShiftParam {

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }

    /**
     * amount is a double, so a value such as 0.1 is held in binary floating point and repeated
     * sums may not come out exact.
     */
    private double amount;
    private String computerip;
    private int payshift; //账期值
    private String waiterepid; //交款人员
    /**
     * The explicit 0 matches Java's default for an int, so a caller that never calls setWmtype
     * sends 0.
     */
    private int wmtype = 0;//交款方式
    private String grantepno;//授权员工

    public String getGrantepno() {
        return grantepno;
    }

    public void setGrantepno(String grantepno) {
        this.grantepno = grantepno;
    }

    public int getWmtype() {
        return wmtype;
    }

    public void setWmtype(int wmtype) {
        this.wmtype = wmtype;
    }

    public String getWaiterepid() {
        return waiterepid;
    }

    public void setWaiterepid(String waiterepid) {
        this.waiterepid = waiterepid;
    }

    public int getPayshift() {
        return payshift;
    }

    public void setPayshift(int payshift) {
        this.payshift = payshift;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * date is kept as free text, and no format is checked here.
     */
    private String date;
}
