/*
 * Holds the one boolean sent to switch the queue voice call on or off; it is false until
 * setBroadcast is called.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

/**
 * Body of queue.setting.isbroadcast.update.
 */
public class QueueSeetBroadParams implements Serializable {
    private boolean broadcast;

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }
}
