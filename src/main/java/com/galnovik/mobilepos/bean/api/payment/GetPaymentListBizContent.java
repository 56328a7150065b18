/*
 * Serializable request body holding an int and a string, both passed through unchanged by plain
 * accessors.
 */
package com.galnovik.mobilepos.bean.api.payment;

import java.io.Serializable;

/**
 * getPayment 请求参数：餐段id与营业日期
 */
public class GetPaymentListBizContent implements Serializable {

    /**
     * Reads as 0 when never set.
     */
    private int ptid;
    private String time;

    public int getPtid() {
        return ptid;
    }

    public void setPtid(int ptid) {
        this.ptid = ptid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
