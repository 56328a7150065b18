/*
 * Serializable parameter holder for the Saulpay payment path. It carries five string identifiers
 * and one int type, ognglobalid, brandglobalid, merchantglobalid, suid and tablewxopnqrcodeurl
 * plus type, each read and written through a plain getter and setter. No setter validates or
 * normalises its input. Every string stays null and type stays 0 until the caller sets them.
 */
package com.galnovik.mobilepos.bean.api.payment.saulpay;

import java.io.Serializable;

public class SaulpayParameterBean implements Serializable {
    private String ognglobalid;
    private String brandglobalid;
    private String merchantglobalid;
    private String suid;
    /**
     * Primitive int, so an unset type reads back as 0 rather than null; a caller cannot tell "not
     * set" apart from an explicit 0.
     */
    private int type;
    /**
     * Declared last, but its accessor pair comes first in the class. Ordering has no effect on
     * behaviour.
     */
    private String tablewxopnqrcodeurl;

    public String getTablewxopnqrcodeurl() {
        return tablewxopnqrcodeurl;
    }

    public void setTablewxopnqrcodeurl(String tablewxopnqrcodeurl) {
        this.tablewxopnqrcodeurl = tablewxopnqrcodeurl;
    }

    public String getOgnglobalid() {
        return ognglobalid;
    }

    public void setOgnglobalid(String ognglobalid) {
        this.ognglobalid = ognglobalid;
    }

    public String getBrandglobalid() {
        return brandglobalid;
    }

    public void setBrandglobalid(String brandglobalid) {
        this.brandglobalid = brandglobalid;
    }

    public String getMerchantglobalid() {
        return merchantglobalid;
    }

    public void setMerchantglobalid(String merchantglobalid) {
        this.merchantglobalid = merchantglobalid;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
