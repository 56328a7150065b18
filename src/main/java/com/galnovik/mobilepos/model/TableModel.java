package com.galnovik.mobilepos.model;

import java.io.Serializable;

/**
 * One row of a bill or dish list: name, count, amount, a row kind (disflag) and a marker (disid).
 */
public class TableModel implements Serializable {
    private String disname;
    private String discount;
    private double disamount;
    private int disflag;
    private int disid;

    public String getDisname() { return disname; }
    public void setDisname(String disname) { this.disname = disname; }
    public String getDiscount() { return discount; }
    public void setDiscount(String discount) { this.discount = discount; }
    public double getDisamount() { return disamount; }
    public void setDisamount(double disamount) { this.disamount = disamount; }
    public int getDisflag() { return disflag; }
    public void setDisflag(int disflag) { this.disflag = disflag; }
    public int getDisid() { return disid; }
    public void setDisid(int disid) { this.disid = disid; }
}
