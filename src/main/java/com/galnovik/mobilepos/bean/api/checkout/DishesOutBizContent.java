/*
 * Serializable description of moving bill items between tables: a source and a target table
 * number, the bill detail ids involved, transferDishes entries, an isPlot flag and an epNo string.
 * Accessors store and return values as given, with no checks, and unset fields stay null or 0.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

public class DishesOutBizContent implements Serializable {

    private String epNo;
    private String targetTableNo;
    private String sourceTableNo;
    /**
     * Stored by reference; null and an empty list are both kept as is.
     */
    private List<String> billDetailedList;
    private int isPlot;

    /**
     * Public and also exposed by accessors, so direct writes and setTransferdishes change the same
     * reference.
     */
    public List<transferDishes> transferdishes;

    public List<transferDishes> getTransferdishes() {
        return transferdishes;
    }

    public void setTransferdishes(List<transferDishes> transferdishes) {
        this.transferdishes = transferdishes;
    }

    public int getIsPlot() {
        return isPlot;
    }

    public void setIsPlot(int isPlot) {
        this.isPlot = isPlot;
    }

    public String getEpNo() {
        return epNo;
    }

    public void setEpNo(String epNo) {
        this.epNo = epNo;
    }

    public String getTargetTableNo() {
        return targetTableNo;
    }

    public void setTargetTableNo(String targetTableNo) {
        this.targetTableNo = targetTableNo;
    }

    public String getSourceTableNo() {
        return sourceTableNo;
    }

    public void setSourceTableNo(String sourceTableNo) {
        this.sourceTableNo = sourceTableNo;
    }

    public List<String> getBillDetailedList() {
        return billDetailedList;
    }

    public void setBillDetailedList(List<String> billDetailedList) {
        this.billDetailedList = billDetailedList;
    }

}
