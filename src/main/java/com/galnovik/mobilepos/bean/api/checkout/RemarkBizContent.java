/*
 * Request body holding a single int, dntype, which stays 0 until setDntype is called.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 请求结账备注
 */
public class RemarkBizContent implements Serializable {

    private int dntype;
    public int getDntype() {
        return dntype;
    }

    public void setDntype(int dntype) {
        this.dntype = dntype;
    }
}
