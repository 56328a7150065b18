/*
 * Carries a single table number string as the whole request parameter; it stays null until
 * setTableNo is called.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;

/**
 * dish.status.list 的参数
 */
public class DishStatusListByTableParam implements Serializable {
    private String tableNo;

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }
}
