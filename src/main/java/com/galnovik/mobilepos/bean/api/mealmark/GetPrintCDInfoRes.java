/*
 * Holds deposit print details for a bill: the bill and deposit numbers, table number and name,
 * diner count, collection time, amount and payment method name. It shares billid, depositno,
 * tableno, tablename, member and pmname with CafeteriaDepositResult but is a separate type, so
 * data moves between the two only by copying fields.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

public class GetPrintCDInfoRes {
    private String billid;
    private String depositno;
    private String tableno;
    private String tablename;
    private int member;
    /**
     * collect_time is kept as a String, so its format is whatever was set. No date parsing happens
     * here.
     */
    private String collect_time;
    private double deposit_amount;
    private String pmname;

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getDepositno() {
        return depositno;
    }

    public void setDepositno(String depositno) {
        this.depositno = depositno;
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

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public String getCollect_time() {
        return collect_time;
    }

    public void setCollect_time(String collect_time) {
        this.collect_time = collect_time;
    }

    public double getDeposit_amount() {
        return deposit_amount;
    }

    public void setDeposit_amount(double deposit_amount) {
        this.deposit_amount = deposit_amount;
    }

    public String getPmname() {
        return pmname;
    }

    public void setPmname(String pmname) {
        this.pmname = pmname;
    }
}
