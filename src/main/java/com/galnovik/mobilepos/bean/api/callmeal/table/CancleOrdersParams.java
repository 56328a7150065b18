/*
 * Carries the table number, the reservation order number and an int status for a cancel-orders
 * request; status defaults to 0 and both strings to null until set.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

public class CancleOrdersParams {
    private  String tableno;//台号
    private  String resv_order;//预定单号
    private  int status;

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public String getResv_order() {
        return resv_order;
    }

    public void setResv_order(String resv_order) {
        this.resv_order = resv_order;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
