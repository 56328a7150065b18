/*
 * Holds the one string sent as the new voice call text; it is null until set, and nothing here
 * checks its length or emptiness.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

/**
 * Body of queue.setting.broadcastmessage.update.
 */
public class QueueSeetUpdateMessageParams implements Serializable {
    private String broadcastMessage;

    public String getBroadcastMessage() {
        return broadcastMessage;
    }

    public void setBroadcastMessage(String broadcastMessage) {
        this.broadcastMessage = broadcastMessage;
    }
}
