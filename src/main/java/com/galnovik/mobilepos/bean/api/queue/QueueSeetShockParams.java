/*
 * Serializable holder of one boolean, shock, which stays false until setShock is called.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

public class QueueSeetShockParams implements Serializable {
    private boolean shock;

    public boolean isShock() {
        return shock;
    }

    public void setShock(boolean shock) {
        this.shock = shock;
    }
}
