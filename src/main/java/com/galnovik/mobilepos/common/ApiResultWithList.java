package com.galnovik.mobilepos.common;

import java.io.Serializable;
import java.util.List;

/** Answer envelope whose payload is a JSON array in "list". */
public class ApiResultWithList<T> extends ApiResult implements Serializable {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /** Table number and name, sent with the openTable answer. */
    private String tableno;
    private String tablename;

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }
}
