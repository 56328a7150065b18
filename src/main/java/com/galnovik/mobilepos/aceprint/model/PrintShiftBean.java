/*
 * One line of a shift handover report: an item name with its money amount and count, plus a paper
 * amount, an id, a type and a flag for the opening amount. It is Serializable and almost entirely
 * plain accessors. ThirdPrintBlindShiftModel compares getItemMoney with getPaperMoney to find
 * shortfalls.
 */
package com.galnovik.mobilepos.aceprint.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrintShiftBean implements Serializable{

    private String itemName;
    private double itemMoney;
    private double itemCount;
    private double  paperMoney;


    public double getPaperMoney() {
        return paperMoney;
    }

    public void setPaperMoney(double paperMoney) {
        this.paperMoney = paperMoney;
    }

    public int getRcid() {
        return rcid;
    }

    public void setRcid(int rcid) {
        this.rcid = rcid;
    }

    private int rcid;




    public long itemType;

    public int isAddBegin=0; // 初始化金额 特殊打印处理标记

    public PrintShiftBean() {
    }

    public PrintShiftBean(String itemName, double itemMoney, double itemCount) {
        this.itemName = itemName;
        this.itemMoney = itemMoney;
        this.itemCount = itemCount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Rounds to two decimals half-up on every read, going through the decimal string of the
     * double, so a stored 12.345 returns 12.35. The field itself keeps full precision.
     */
    public double getItemMoney() {
        BigDecimal bigDecimal =new BigDecimal(String.valueOf(itemMoney));
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setItemMoney(double itemMoney) {
        this.itemMoney = itemMoney;
    }

    public double getItemCount() {
        return itemCount;
    }

    public void setItemCount(double itemCount) {
        this.itemCount = itemCount;
    }

}
