/*
 * Holds three brand strings behind getters and setters, plus one public string field that callers
 * use directly; nothing is computed or validated.
 */
package com.galnovik.mobilepos.bean.api.brand;

public class BrandBean {

    private String brandlogo;
    private String preqr;
    private String checkoutqr;

    // 美团通联
    public String meituanAllinPay;

    public String getBrandlogo() {
        return brandlogo;
    }

    public void setBrandlogo(String brandlogo) {
        this.brandlogo = brandlogo;
    }

    public String getPreqr() {
        return preqr;
    }

    public void setPreqr(String preqr) {
        this.preqr = preqr;
    }

    public String getCheckoutqr() {
        return checkoutqr;
    }

    public void setCheckoutqr(String checkoutqr) {
        this.checkoutqr = checkoutqr;
    }
}
