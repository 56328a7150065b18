package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

/**
 * One queue in queue.size.list: its uuid, name and how many wait in it.
 */
public class QueueSelectNumbean implements Serializable {
    private String uuid;
    private String name;
    private int size;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
