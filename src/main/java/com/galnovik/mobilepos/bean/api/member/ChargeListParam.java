/*
 * Holds a charge list query: begin and end dates as strings and a page number.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class ChargeListParam implements Serializable {
    private String begin_date;
    private String end_date;
    /**
     * The page is 0 until set, and no lower or upper bound is enforced here.
     */
    private int page;

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
