/*
 * Holds a print request for deposit information: a bill and a table, the employee, and int options
 * for collect_deposit, preprint, type and againlimit. The response type GetPrintCDInfoRes also
 * carries billid and tableno.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

public class GetPrintCDInfoReq {
    private String billid;
    /**
     * The int options all start at 0 and are sent as they were set. No value range is checked in
     * this class.
     */
    private int collect_deposit;
    private int preprint;
    private String tableno;
    private int type;
    private String epno;
    private int againlimit;

    public int getAgainlimit() {
        return againlimit;
    }

    public void setAgainlimit(int againlimit) {
        this.againlimit = againlimit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public int getPreprint() {
        return preprint;
    }

    public void setPreprint(int preprint) {
        this.preprint = preprint;
    }

    public int getCollect_deposit() {
        return collect_deposit;
    }

    public void setCollect_deposit(int collect_deposit) {
        this.collect_deposit = collect_deposit;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }
}
