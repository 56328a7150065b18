/*
 * Holds one employee as id and name strings. The id is a string here, while CashierListResult
 * keeps its id as a long.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class EmployeeListResult implements Serializable {
    private String employee_id;
    private String employee_name;

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }
}
