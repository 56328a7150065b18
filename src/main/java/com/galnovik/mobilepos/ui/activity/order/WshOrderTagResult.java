/*
 * Plain holder with getters and setters for code, msg and a list of OrderTagModel rows. It is
 * Serializable, so it can be put into an Intent or a Bundle.
 */
package com.galnovik.mobilepos.ui.activity.order;

import java.io.Serializable;
import java.util.List;

/**
 * getOrderTagList 的返回: 订单标签列表
 */
public class WshOrderTagResult implements Serializable {
    private String code;
    private String msg;
    private List<OrderTagModel> list;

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

    public List<OrderTagModel> getList() {
        return list;
    }

    public void setList(List<OrderTagModel> list) {
        this.list = list;
    }
}
