/*
 * Serializable holder of a store category's int id, name and number string, with plain accessors
 * that read and write the fields without checks.
 */
package com.galnovik.mobilepos.bean.api.callmeal.order;

import java.io.Serializable;

/**
 * 部门相关信息
 */

public class CategoryStoreBean implements Serializable {

    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int id;
    private String storecategoryname;
    private String storecategoryno;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStorecategoryno() {
        return storecategoryno;
    }


    public void setStorecategoryno(String storecategoryno) {
        this.storecategoryno = storecategoryno;
    }

    public String getStorecategoryname() {
        return storecategoryname;
    }

    public void setStorecategoryname(String storecategoryname) {
        this.storecategoryname = storecategoryname;
    }
}
