package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

/**
 * Queue rules from queue.setting.get: bell, vibration, voice call and its text.
 */
public class QueueSeetGuizeBean implements Serializable {
    private boolean bell;
    private boolean shock;
    private boolean broadcast;
    private String broadcastMessage;

    public boolean isBell() {
        return bell;
    }

    public void setBell(boolean bell) {
        this.bell = bell;
    }

    public boolean isShock() {
        return shock;
    }

    public void setShock(boolean shock) {
        this.shock = shock;
    }

    public boolean isBroatcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public String getBroadcastMessage() {
        return broadcastMessage;
    }

    public void setBroadcastMessage(String broadcastMessage) {
        this.broadcastMessage = broadcastMessage;
    }

    /** Numbers skipped when handing out queue numbers (e.g. "4,7"), shown on the queue settings screen. */
    private String exclusions;

    public String getExclusions() {
        return exclusions;
    }

    public void setExclusions(String exclusions) {
        this.exclusions = exclusions;
    }
}
