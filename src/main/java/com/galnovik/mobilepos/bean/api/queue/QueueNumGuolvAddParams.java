/*
 * Serializable holder of one int, exclusion, which defaults to 0 and is set without checks.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

public class QueueNumGuolvAddParams implements Serializable {
    private int exclusion;

    public int getExclusion() {
        return exclusion;
    }

    public void setExclusion(int exclusion) {
        this.exclusion = exclusion;
    }
}
