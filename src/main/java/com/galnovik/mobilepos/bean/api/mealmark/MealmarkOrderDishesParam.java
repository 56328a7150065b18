/*
 * Holds parameters for a meal mark dish order: deposit type and amount, table, employee, device
 * type and a collect_deposit option.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

public class MealmarkOrderDishesParam {
    int deposittype;
    double depositmoney;
    String tableno;
    String epno;
    /**
     * devicetype is the only field with an explicit initializer. A new instance therefore sends 1
     * unless setDevicetype is called, while the other ints start at 0 and depositmoney at 0.0.
     */
    int devicetype = 1;// 设备代码
    int collect_deposit;

    public int getDeposittype() {
        return deposittype;
    }

    public void setDeposittype(int deposittype) {
        this.deposittype = deposittype;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public int getCollect_deposit() {
        return collect_deposit;
    }

    public void setCollect_deposit(int collect_deposit) {
        this.collect_deposit = collect_deposit;
    }

    public double getDepositmoney() {
        return depositmoney;
    }

    public void setDepositmoney(double depositmoney) {
        this.depositmoney = depositmoney;
    }
}
