/*
 * Holds a request body with a table number, an int type, an epNo string, a billDetailId string and
 * a list of strings. The fields do not depend on each other, and unset ones stay null or 0.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

/**
 * hurryDishes (催菜) 的参数
 */
public class ReminderDishesContent implements Serializable {
    private String tableNo;
    private int type;
    private String epNo;
    /**
     * The bill detail id is kept as a string, not a number.
     */
    private String billDetailId;
    /**
     * The getter and setter pass the list reference straight through, so later edits to the passed
     * list show up in this object.
     */
    private List<String> list;

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEpNo() {
        return epNo;
    }

    public void setEpNo(String epNo) {
        this.epNo = epNo;
    }

    public String getBillDetailId() {
        return billDetailId;
    }

    public void setBillDetailId(String billDetailId) {
        this.billDetailId = billDetailId;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
