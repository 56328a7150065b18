/*
 * Holds a request body: a table number, an int type, an int isAll value and a list of report
 * category ids as strings.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

/**
 * openDishes (起菜) 的参数
 */
public class OpendishesContent implements Serializable {
    private String tableNo;
    private int type;
    /**
     * An int rather than a boolean, so the flag travels as a number; it is 0 until set.
     */
    private int isAll;
    /**
     * Ids are strings here, while ReportCategoryBean keeps rcid as an int. The getter returns the
     * stored list itself.
     */
    private List<String> reportCategoryList;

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

    public int getIsAll() {
        return isAll;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public List<String> getReportCategoryList() {
        return reportCategoryList;
    }

    public void setReportCategoryList(List<String> reportCategoryList) {
        this.reportCategoryList = reportCategoryList;
    }
}
