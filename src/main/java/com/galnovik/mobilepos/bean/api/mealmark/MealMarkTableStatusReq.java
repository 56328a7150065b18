/*
 * Asks for a table's meal mark status by tableno. handletype is an int option that defaults to 0
 * when it is not set.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

public class MealMarkTableStatusReq {
    String tableno;
    int handletype;

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public int getHandletype() {
        return handletype;
    }

    public void setHandletype(int handletype) {
        this.handletype = handletype;
    }
}
