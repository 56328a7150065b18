/*
 * Mutable holder for one configured queue: its uuid, the letter prefix of its numbers, and the
 * smallest and largest party size it serves.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

/**
 * One queue of the queue settings (queue.list / queue.create): prefix letter and party-size range.
 */
public class QueueSeetbean implements Serializable {
    private String uuid;
    private String prefix;
    /**
     * Lower and upper party-size bounds; nothing here checks that min does not exceed max.
     */
    private int min;
    private int max;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
