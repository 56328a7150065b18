/*
 * Serializable pair of an int id and a name string with plain accessors; id reads as 0 when never
 * set.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview;

import java.io.Serializable;

/**
 * 交易预览返回的顾客级别
 */
public class grade implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
