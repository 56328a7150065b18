/*
 * Serializable holder of one boolean, bell, which stays false until setBell is called.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

public class QueueSeetBellParams implements Serializable {
    private boolean bell;

    public boolean isBell() {
        return bell;
    }

    public void setBell(boolean bell) {
        this.bell = bell;
    }
}
