/*
 * Wraps a customer lookup result: an int code, a message and a list of QueryCustomerInfoResultData
 * rows.
 */
package com.galnovik.mobilepos.bean.api.gateway.credit;

import java.io.Serializable;
import java.util.List;

/**
 * 挂账客户查询(queryCustomerInfo)结果：code 1000 成功
 */
public class QueryCustomerInfoResult implements Serializable {

    private int code;
    private String msg;
    /**
     * Stays null until set, and the getter returns the list itself; callers should treat null and
     * an empty list as separate cases.
     */
    private List<QueryCustomerInfoResultData> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<QueryCustomerInfoResultData> getData() {
        return data;
    }

    public void setData(List<QueryCustomerInfoResultData> data) {
        this.data = data;
    }
}
