/*
 * Holds table and bill numbers; the accessors are named getTableId and getBillId, yet they read
 * and write tableNo and billNo.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

public class ConfirmRequestBean {

    public String tableNo;
    public String billNo;

    public String getTableId() {
        return tableNo;
    }

    public void setTableId(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getBillId() {
        return billNo;
    }

    public void setBillId(String billNo) {
        this.billNo = billNo;
    }
}
