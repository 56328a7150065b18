/*
 * Holds one table number string, which is null until setTableno is called.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class ZtBillResult implements Serializable {
    private String tableno;

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }
}
