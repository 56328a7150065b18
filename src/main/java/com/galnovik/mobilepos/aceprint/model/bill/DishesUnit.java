/*
 * The unit chosen for a dish line: its name, price, and two int flags, one for dish discount and
 * one for free. It is a Serializable holder with no logic, referred to by AlDishesListBean through
 * selectUnit.
 */
package com.galnovik.mobilepos.aceprint.model.bill;

import java.io.Serializable;

public class DishesUnit implements Serializable {

    private String fdc_dnname;
    private int fdb_dandiscountflag;
    private int freeflag;
    /**
     * fdm_price starts at 0.0 when never set, so an unpriced unit reads back as free.
     */
    private double fdm_price;

    public int getFdb_dandiscountflag() {
        return fdb_dandiscountflag;
    }

    public void setFdb_dandiscountflag(int fdb_dandiscountflag) {
        this.fdb_dandiscountflag = fdb_dandiscountflag;
    }

    public String getFdc_dnname() {
        return fdc_dnname;
    }

    public void setFdc_dnname(String fdc_dnname) {
        this.fdc_dnname = fdc_dnname;
    }

    public double getFdm_price() {
        return fdm_price;
    }

    public void setFdm_price(double fdm_price) {
        this.fdm_price = fdm_price;
    }

    public int getFreeflag() {
        return freeflag;
    }

    public void setFreeflag(int freeflag) {
        this.freeflag = freeflag;
    }
}
