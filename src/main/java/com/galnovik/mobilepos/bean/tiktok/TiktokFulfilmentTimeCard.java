/*
 * Holds times_count and times_used as boxed Integers, so either may be null. Arithmetic such as
 * times_count minus times_used needs a null check first.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

public class TiktokFulfilmentTimeCard implements Serializable {
    Integer times_count;
    Integer times_used;

    public Integer getTimes_used() {
        return times_used;
    }

    public void setTimes_used(Integer times_used) {
        this.times_used = times_used;
    }

    public Integer getTimes_count() {
        return times_count;
    }

    public void setTimes_count(Integer times_count) {
        this.times_count = times_count;
    }
}
