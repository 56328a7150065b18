/*
 * Wraps a response with a string code, a message and one data object.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;

/**
 * sharestart 的返回: 拼桌新开的桌台
 */
public class ShareStartBean implements Serializable {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Declares no members of its own, so a data object has exactly the fields of
     * TableStatusBean.ListBean and can be passed wherever that type is expected.
     */
    public static class Data extends TableStatusBean.ListBean {
    }
}
