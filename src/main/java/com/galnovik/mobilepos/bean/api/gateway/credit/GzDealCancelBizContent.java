/*
 * Serializable holder for two caller-set strings, ognno and billno; nothing here validates them,
 * so an unset field stays null in the request.
 */
package com.galnovik.mobilepos.bean.api.gateway.credit;

import java.io.Serializable;

public class GzDealCancelBizContent implements Serializable {

    /**
     * ognno	String	N	品牌
     billno	String	Y	单据号	1901213374761553
     */

    private String ognno;
    private String billno;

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
