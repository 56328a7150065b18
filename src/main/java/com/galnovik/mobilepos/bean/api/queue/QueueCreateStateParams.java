/*
 * Single int party size for taking a queue number; it stays 0 until set and is not range-checked
 * here.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

/**
 * Body of queue.item.offer: the party size.
 */
public class QueueCreateStateParams implements Serializable {
    private int member;

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }
}
