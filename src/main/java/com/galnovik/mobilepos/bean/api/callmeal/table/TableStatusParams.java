/*
 * Holds request values: a boolean flag, two Strings (computerip, type) and two ints (tablestatus,
 * blid), each behind get/set methods. The tablestatus field has two accessor pairs spelled
 * differently, and both pairs read and write that one field. It is Serializable, and every field
 * is a primitive or a String.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;

public class TableStatusParams implements Serializable {

    private boolean flag;
    private String computerip;
    private String type;
    private int tablestatus;
    private int blid;

    public int getTablestatus() {
        return tablestatus;
    }

    public void setTablestatus(int tablestatus) {
        this.tablestatus = tablestatus;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This pair is spelled differently but uses the same tablestatus field, so after
     * setTablestatus(3) this method also returns 3, and the reverse holds too.
     */
    public int getTablestaus() {
        return tablestatus;
    }

    public void setTablestaus(int tablestatus) {
        this.tablestatus = tablestatus;
    }

    public int getBlid() {
        return blid;
    }

    public void setBlid(int blid) {
        this.blid = blid;
    }
}
