/*
 * Holds one deposit record for a table. It has identifiers (id, billid, depositno), payment method
 * fields (pmid, pmtype, pmname), the operator, amounts, a status with its display name, a time,
 * the table and a checkout value. Every field has a getter and setter and none is derived from
 * another, so the object only reflects what was set into it.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

public class CafeteriaDepositResult {
    /**
     * printflag, deposittype, status and isCheckout are plain int codes that default to 0. Their
     * meanings are not defined here, so a 0 cannot be told apart from a value that was never set.
     */
    int printflag;
    int id;
    int deposittype;
    /**
     * Two amount fields exist, depositmoney and deposit_amount. They are stored independently and
     * neither is computed from the other, so code reading an amount must use the one that was
     * actually filled.
     */
    double depositmoney;
    String billid;
    String depositno;
    int member;
    int pmid;
    int pmtype;
    String operator_epno;
    String operator_epname;
    String pmname;
    double deposit_amount;
    int status;
    /**
     * status_name is a separate String and is not looked up from status, so changing status alone
     * leaves the display name as it was.
     */
    String status_name;
    String datetime;
    String tableno;
    String tablename;
    int isCheckout;

    public int getPrintflag() {
        return printflag;
    }

    public void setPrintflag(int printflag) {
        this.printflag = printflag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeposittype() {
        return deposittype;
    }

    public void setDeposittype(int deposittype) {
        this.deposittype = deposittype;
    }

    public double getDepositmoney() {
        return depositmoney;
    }

    public void setDepositmoney(double depositmoney) {
        this.depositmoney = depositmoney;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getDepositno() {
        return depositno;
    }

    public void setDepositno(String depositno) {
        this.depositno = depositno;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public int getPmtype() {
        return pmtype;
    }

    public void setPmtype(int pmtype) {
        this.pmtype = pmtype;
    }

    public String getOperator_epno() {
        return operator_epno;
    }

    public void setOperator_epno(String operator_epno) {
        this.operator_epno = operator_epno;
    }

    public String getOperator_epname() {
        return operator_epname;
    }

    public void setOperator_epname(String operator_epname) {
        this.operator_epname = operator_epname;
    }

    public String getPmname() {
        return pmname;
    }

    public void setPmname(String pmname) {
        this.pmname = pmname;
    }

    public double getDeposit_amount() {
        return deposit_amount;
    }

    public void setDeposit_amount(double deposit_amount) {
        this.deposit_amount = deposit_amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public int getIsCheckout() {
        return isCheckout;
    }

    public void setIsCheckout(int isCheckout) {
        this.isCheckout = isCheckout;
    }
}
