/*
 * Plain serializable record of one practice entry: id, number, two name fields, brand, status, an
 * ordering value, type and price, plus a selection flag for screens. Every accessor reads or
 * writes its field directly, with no checks or conversion.
 */
package com.galnovik.mobilepos.aceprint.model.bill;

import java.io.Serializable;

/**
 * 常用做法
 */
public class MostZuofa implements Serializable {

    /**
     * The Long fields (this one, fdi_brandid and fdi_order) start as null rather than 0, so
     * callers that unbox them must handle an unset value.
     */
    private Long fdi_practiceid;
    private String fdc_practiceno;
    private String fdc_practicename;
    private Long fdi_brandid;

    /**
     * The int and double fields start at 0 and 0.0 and cannot hold null, so an absent value reads
     * the same as zero.
     */
    private int fdb_status;

    private Long fdi_order;

    private String fdc_practicename2;

    private int fdi_practicetype;

    private double fdm_price;

    // UI使用
    private boolean isUISelected;

    public Long getFdi_practiceid() {
        return fdi_practiceid;
    }

    public void setFdi_practiceid(Long fdi_practiceid) {
        this.fdi_practiceid = fdi_practiceid;
    }

    public String getFdc_practiceno() {
        return fdc_practiceno;
    }

    public void setFdc_practiceno(String fdc_practiceno) {
        this.fdc_practiceno = fdc_practiceno;
    }

    public String getFdc_practicename() {
        return fdc_practicename;
    }

    public void setFdc_practicename(String fdc_practicename) {
        this.fdc_practicename = fdc_practicename;
    }

    public Long getFdi_brandid() {
        return fdi_brandid;
    }

    public void setFdi_brandid(Long fdi_brandid) {
        this.fdi_brandid = fdi_brandid;
    }

    public int getFdb_status() {
        return fdb_status;
    }

    public void setFdb_status(int fdb_status) {
        this.fdb_status = fdb_status;
    }

    public Long getFdi_order() {
        return fdi_order;
    }

    public void setFdi_order(Long fdi_order) {
        this.fdi_order = fdi_order;
    }

    public String getFdc_practicename2() {
        return fdc_practicename2;
    }

    public void setFdc_practicename2(String fdc_practicename2) {
        this.fdc_practicename2 = fdc_practicename2;
    }

    public int getFdi_practicetype() {
        return fdi_practicetype;
    }

    public void setFdi_practicetype(int fdi_practicetype) {
        this.fdi_practicetype = fdi_practicetype;
    }

    public double getFdm_price() {
        return fdm_price;
    }

    public void setFdm_price(double fdm_price) {
        this.fdm_price = fdm_price;
    }

    /**
     * The selection flag is not transient, so Java serialization carries it along with the data
     * fields.
     */
    public boolean isUISelected() {
        return isUISelected;
    }

    public void setUISelected(boolean UISelected) {
        isUISelected = UISelected;
    }
}
