/*
 * Serializable holder for three strings and one int role, each behind a plain getter and setter.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview;

import java.io.Serializable;

/**
 * 交易预览提交的员工信息
 */
public class employeesInfo implements Serializable {

    private String emp_code;
    private String emp_name;
    /**
     * Plain string passed through as is; nothing here loads or checks it.
     */
    private String emp_avatar;
    /**
     * Primitive int, so an unset role reads as 0.
     */
    private int emp_role;

    public String getEmp_code() {
        return emp_code;
    }

    public void setEmp_code(String emp_code) {
        this.emp_code = emp_code;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getEmp_avatar() {
        return emp_avatar;
    }

    public void setEmp_avatar(String emp_avatar) {
        this.emp_avatar = emp_avatar;
    }

    public int getEmp_role() {
        return emp_role;
    }

    public void setEmp_role(int emp_role) {
        this.emp_role = emp_role;
    }
}
