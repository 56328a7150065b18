/*
 * Holds the four criteria of a reverse-bill search (epno, payshift, paydate and tableno) as
 * mutable fields set one by one before use.
 */
package com.galnovik.mobilepos.bean.api.payment.reversebillpay;

import java.io.Serializable;

public class SearchReverseBillsBizContent implements Serializable{

    private String epno;
    /**
     * int, so an unset shift reads as 0, the same as a shift explicitly set to 0.
     */
    private int payshift;
    /**
     * A plain string passed on as written; no date parsing or format check happens here.
     */
    private String paydate;
    private String tableno;

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public int getPayshift() {
        return payshift;
    }

    public void setPayshift(int payshift) {
        this.payshift = payshift;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

}
