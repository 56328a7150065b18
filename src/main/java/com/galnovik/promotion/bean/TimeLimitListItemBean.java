/*
 * Holds a start and an end time as strings. No parsing or ordering check happens here, so callers
 * must handle the format.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

/**
 * 活动时段（HH:mm:ss）
 */
public class TimeLimitListItemBean implements Serializable {

    private String start;
    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
