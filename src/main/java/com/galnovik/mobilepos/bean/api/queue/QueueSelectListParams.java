/*
 * Serializable holder of a single queueUuid string, null until set, passed as a list selection
 * parameter.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

public class QueueSelectListParams implements Serializable {

    private String  queueUuid;

    public String getQueueUuid() {
        return queueUuid;
    }

    public void setQueueUuid(String queueUuid) {
        this.queueUuid = queueUuid;
    }
}
