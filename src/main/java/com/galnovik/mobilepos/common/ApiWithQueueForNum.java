package com.galnovik.mobilepos.common;

import java.io.Serializable;
import java.util.List;

/** Queue-number answer: the rows in "list", the waiting total in "object". */
public class ApiWithQueueForNum<T> extends ApiResult implements Serializable {
    private List<T> list;
    private String object;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
