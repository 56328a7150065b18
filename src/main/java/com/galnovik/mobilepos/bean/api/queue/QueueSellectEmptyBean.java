/*
 * Serializable holder of a queueUuid string and a tableNumber string. Both are null until set, and
 * the accessors store and return them unchanged.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

public class QueueSellectEmptyBean implements Serializable {
    private String queueUuid;

    /**
     * A string rather than an int, so non-numeric table labels are kept as given.
     */
    private String tableNumber;

    public String getQueueUuid() {
        return queueUuid;
    }

    public void setQueueUuid(String queueUuid) {
        this.queueUuid = queueUuid;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }
}
