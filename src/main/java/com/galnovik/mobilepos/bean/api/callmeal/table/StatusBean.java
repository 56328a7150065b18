/*
 * Holds one table's status snapshot: id, number, name, status code, open bill id, amount consumed,
 * dish and member counts, opening time and two int flags. Each accessor passes its field straight
 * through.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.util.Date;

public class StatusBean {

    private int tableid;
    private String tableno;
    private int tablestatus;

    /**
     * A double, so sums of consume across tables carry binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double consume;
    /**
     * A String here, while tableid is an int; the bean mixes both id types.
     */
    private String billid;
    private int dishescount;
    private int member;
    /**
     * java.util.Date is mutable and the accessors hand over the same object, so changing a Date
     * after setOpentime, or one returned by getOpentime, changes the value held here.
     */
    private Date opentime;

    public Date getOpentime() {
        return opentime;
    }

    public void setOpentime(Date opentime) {
        this.opentime = opentime;
    }

    private int printflag;
    private int remarkflag;
    private String tablename;

    public int getTableid() {
        return tableid;
    }

    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public int getTablestatus() {
        return tablestatus;
    }

    public void setTablestatus(int tablestatus) {
        this.tablestatus = tablestatus;
    }

    public double getConsume() {
        return consume;
    }

    public void setConsume(double consume) {
        this.consume = consume;
    }

    public int getDishescount() {
        return dishescount;
    }

    public void setDishescount(int dishescount) {
        this.dishescount = dishescount;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getPrintflag() {
        return printflag;
    }

    public void setPrintflag(int printflag) {
        this.printflag = printflag;
    }

    public int getRemarkflag() {
        return remarkflag;
    }

    public void setRemarkflag(int remarkflag) {
        this.remarkflag = remarkflag;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }
}
