/*
 * Holds the queue number handed out when a party joins a queue: its own uuid, the uuid of the
 * queue it belongs to, the number text, the party size and the creation time.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

/**
 * The number taken by queue.item.offer.
 */
public class QueueCreateStateBean implements Serializable {
    private String uuid;
    private String queueUuid;
    /**
     * Kept as text, so any letters or leading zeros in the number stay as received.
     */
    private String number;
    /**
     * Party size as an int; it reads 0 until set.
     */
    private int member;
    /**
     * Raw string; nothing here parses it into a date.
     */
    private String createTime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getQueueUuid() {
        return queueUuid;
    }

    public void setQueueUuid(String queueUuid) {
        this.queueUuid = queueUuid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
