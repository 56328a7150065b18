/*
 * Request body for a table-status query, made of an area id and a status filter, both ints.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 查询台位信息请求BizContent
 */
public class TablesBizContent implements Serializable {
    private int blid;
    /**
     * Since ints default to 0, skipping setTablestatus sends the 0 case.
     */
    private int tablestatus;//(0：全部台位 1：空闲 2：已点) 查询0的话传递0或者空

    public int getBlid() {
        return blid;
    }

    public void setBlid(int blid) {
        this.blid = blid;
    }

    public int getTablestatus() {
        return tablestatus;
    }

    public void setTablestatus(int tablestatus) {
        this.tablestatus = tablestatus;
    }

}
