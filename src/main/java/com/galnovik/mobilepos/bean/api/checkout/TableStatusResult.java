/*
 * Describes one table as returned by a table-status query: its id and name, the area it belongs
 * to, status and print/remark flags, total spend, dish count, open time and a member value. The
 * class is a plain holder with private fields and pass-through accessors. No field is validated,
 * so status and flag codes outside the listed values are kept as received.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 查询台位信息
 */
public class TableStatusResult implements Serializable {
    private int tableid;        //台位Id
    /**
     * Kept apart from the numeric tableid; the two are separate fields, and nothing here keeps
     * them in step.
     */
    private String tableno;        //台位名称
    private int blid;           //区域ID
    private String tablename;   //区域名称
    private int tablestatus;    //台位状态（0,空台；1,使用；2,预定；
    private int printflag;      //是否打印（1打印。0未打印
    private int remarkflag;     //是否备注（0，，台位未备注，1台位已备注）
    private double consume;      //台位账单总消费
    private int dishescount;    //台位点菜数总计
    private String opentime;    //开台时间
    /**
     * An int, so an unlinked table reads 0 rather than empty, and a caller can't tell a 0 sent on
     * purpose from a value that was never set.
     */
    private int member;         //如果台位关联会员，否则为空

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

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }
    public int getBlid() {
        return blid;
    }

    public void setBlid(int blid) {
        this.blid = blid;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }


}
