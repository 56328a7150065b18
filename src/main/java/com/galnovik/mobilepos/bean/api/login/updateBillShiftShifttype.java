/*
 * Carries three values for a bill shift update: a String billshiftid, an int stid and an epno.
 * stid reads 0 and the Strings read null until they are set.
 */
package com.galnovik.mobilepos.bean.api.login;

public class updateBillShiftShifttype {
    String billshiftid;
    int stid;
    String epno;

    public int getStid() {
        return stid;
    }

    public void setStid(int stid) {
        this.stid = stid;
    }

    public String getBillshiftid() {
        return billshiftid;
    }

    public void setBillshiftid(String billshiftid) {
        this.billshiftid = billshiftid;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }
}
