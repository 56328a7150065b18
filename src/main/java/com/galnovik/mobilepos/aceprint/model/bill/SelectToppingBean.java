/*
 * Serializable record of one chosen topping, kept in the toppings list of PackageDetailedBean:
 * added price, line id, quantity, two int flags, a remark and a name, with plain accessors.
 */
package com.galnovik.mobilepos.aceprint.model.bill;

import java.io.Serializable;

public class SelectToppingBean implements Serializable {

    /**
     * Price and count are both doubles, so fractional quantities are accepted. A line total such
     * as 2.0 × 1.5 = 3.0 has to be computed by the caller, since nothing here does it.
     */
    private double addprice;
    private String billdetailedtpid;
    private double count;
    /**
     * The int flags default to 0 when not set.
     */
    private int freeflag;
    private String remark;
    private int fdb_dandiscountflag;

    private String tpname;
    public double getAddprice() {
        return addprice;
    }

    public void setAddprice(double addprice) {
        this.addprice = addprice;
    }

    public String getBilldetailedtpid() {
        return billdetailedtpid;
    }

    public void setBilldetailedtpid(String billdetailedtpid) {
        this.billdetailedtpid = billdetailedtpid;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public int getFreeflag() {
        return freeflag;
    }

    public void setFreeflag(int freeflag) {
        this.freeflag = freeflag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFdb_dandiscountflag() {
        return fdb_dandiscountflag;
    }

    public void setFdb_dandiscountflag(int fdb_dandiscountflag) {
        this.fdb_dandiscountflag = fdb_dandiscountflag;
    }

    public String getTpname() {
        return tpname;
    }

    public void setTpname(String tpname) {
        this.tpname = tpname;
    }
}
