/*
 * Public-field holder for one printed queue ticket's values, read and written directly with no
 * accessors.
 */
package com.galnovik.mobilepos.bean.api.queue;

public class PrintQueueBean {

    /**
     * getDate : 2019-02-12 09:00:26
     * printTitle : B
     * queueTableCount : 1
     */

    public String getDate;
    public String ognName;
    public String printTitle;
    public int queueTableCount;
    public int mealsNumber;//用餐人数
}
