/*
 * Request body for printing a bill: it names the bill, the terminal, the print type, the bill type
 * and epno, and only stores these values for the caller to send.
 */
package com.galnovik.mobilepos.bean.api.payment;

/**
 * 打印账单的bizcontent
 */
public class BillPrintBizContent {

    /**
     * 账单 ID
     */
    private String billno;
    /**
     * 终端编号
     */
    private String computerip;

    /**
     * 1：KPA联单一体单、2：快餐联单一体单、6：补打、3：打账单 4重打账单
     */
    private int type;

    /**
     * 账单类型
     */
    private int billtype;

    private String epno;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored; nothing here restricts it to the print codes listed on the field.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getBilltype() {
        return billtype;
    }

    public void setBilltype(int billtype) {
        this.billtype = billtype;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }
}
