/*
 * Mutable holder for one meal period: a numeric id, a display name, and start and end moments as
 * java.util.Date.
 */
package com.galnovik.mobilepos.bean.api.periodtime;

import java.io.Serializable;
import java.util.Date;

/** One meal period of the day with its start and end moments (built by common.PeriodTime). */
public class PeriodTimeListItem implements Serializable {
    private int ptid;
    private String ptname;
    /**
     * Date is mutable and the getters return the stored object itself, so changing a returned Date
     * also changes this item.
     */
    private Date ptstarttime;
    private Date ptendtime;

    public int getPtid() {
        return ptid;
    }

    public void setPtid(int ptid) {
        this.ptid = ptid;
    }

    public String getPtname() {
        return ptname;
    }

    public void setPtname(String ptname) {
        this.ptname = ptname;
    }

    public Date getPtstarttime() {
        return ptstarttime;
    }

    public void setPtstarttime(Date ptstarttime) {
        this.ptstarttime = ptstarttime;
    }

    public Date getPtendtime() {
        return ptendtime;
    }

    public void setPtendtime(Date ptendtime) {
        this.ptendtime = ptendtime;
    }
}
