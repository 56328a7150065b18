/*
 * Queue-service envelope with three payload slots: an array in list, a single object and the queue
 * settings. One T types all three, so an instance fits only calls whose payloads share that type.
 */
package com.galnovik.mobilepos.common;

import java.io.Serializable;
import java.util.List;

/** Queue-service answer: the payload array sits in "list". */
public class ApiResultWithQueue<T> extends ApiResult implements Serializable {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    private T object;
    private T queueSetting;

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public T getQueueSetting() {
        return queueSetting;
    }

    public void setQueueSetting(T queueSetting) {
        this.queueSetting = queueSetting;
    }
}
