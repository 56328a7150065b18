/*
 * Pairs billno and ognno for a bill revoke request; both are plain strings, null until their
 * setters are called.
 */
package com.galnovik.mobilepos.bean.api.payment.reversebillpay;

import java.io.Serializable;

/**
 * 撤销账单 post properties.
 */

public class RevokeBizContent implements Serializable {
    private String billno;
    private String ognno;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getOgnno() {
        return ognno;
    }

    public void setOgnno(String ognno) {
        this.ognno = ognno;
    }

}
