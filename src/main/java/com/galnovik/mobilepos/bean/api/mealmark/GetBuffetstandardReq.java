/*
 * Carries only a table number for a buffet standard request. It reads null until setTableno is
 * called.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

public class GetBuffetstandardReq {
    String tableno;

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }
}
