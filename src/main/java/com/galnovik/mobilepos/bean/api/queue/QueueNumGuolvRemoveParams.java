/*
 * Same one-int shape as the add type, yet a separate class; exclusion defaults to 0.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

public class QueueNumGuolvRemoveParams implements Serializable {
    private int exclusion;

    public int getExclusion() {
        return exclusion;
    }

    public void setExclusion(int exclusion) {
        this.exclusion = exclusion;
    }
}
