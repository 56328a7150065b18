/*
 * Serializable holder for a single tableno String, which stays null until setTableno is called; it
 * has no other state or logic.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class NumberTableResult  implements Serializable {
    private String tableno;

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }
}
