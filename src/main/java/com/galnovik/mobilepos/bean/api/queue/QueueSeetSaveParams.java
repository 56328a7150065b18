/*
 * Serializable holder of a list of QueueSeetbean entries. The setter keeps the caller's list
 * reference and the getter hands it back, null until set.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;
import java.util.List;

public class QueueSeetSaveParams implements Serializable {
    /**
     * Holds whatever list reference is passed; later changes the caller makes to that list show
     * through the getter.
     */
    private List<QueueSeetbean> queueList;

    public List<QueueSeetbean> getQueueList() {
        return queueList;
    }

    public void setQueueList(List<QueueSeetbean> queueList) {
        this.queueList = queueList;
    }
}
