/*
 * Serializable entry for one bill line to be given free: the bill detail id it applies to, a
 * remark, the user who gives it and the user who grants it, an isAll flag and the quantities
 * covered. Accessors only store and return values, so unset fields keep Java defaults: null
 * strings and zero numbers.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class GiveRemarkContent implements Serializable {
    private String billdetailedId;
    private String remark;
    private String freeUser; // 赠送人
    private int isAll;
    /**
     * count and czcount are doubles, so a fractional quantity such as 0.5 is kept as given;
     * nothing here rejects a negative value.
     */
    private double count;
    private double czcount;
    /**
     * freeFlag and freetype are set to 0 explicitly, the same value an int gets by default, so a
     * new entry reads 0 for both until a setter runs.
     */
    private int freeFlag = 0;
    private String grantUser;
    private int freetype=0;


    public int getFreetype() {
        return freetype;
    }

    public void setFreetype(int freetype) {
        this.freetype = freetype;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getCzcount() {
        return czcount;
    }

    public void setCzcount(double czcount) {
        this.czcount = czcount;
    }

    public int getIsAll() {
        return isAll;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFreeUser() {
        return freeUser;
    }

    public void setFreeUser(String freeUser) {
        this.freeUser = freeUser;
    }

    public String getBilldetailedId() {
        return billdetailedId;
    }

    public void setBilldetailedId(String billdetailedId) {
        this.billdetailedId = billdetailedId;
    }

    public int getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(int freeFlag) {
        this.freeFlag = freeFlag;
    }


    public String getGrantUser() {
        return grantUser;
    }

    public void setGrantUser(String grantUser) {
        this.grantUser = grantUser;
    }
}
