/*
 * Pairs a verify_token with one TiktokFulfilmentQueryCertificate. getCertificates and
 * setCertificates return and store that single object, not a list, and it stays null until set.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

public class TiktokFulfilmentQueryResult implements Serializable {
    String verify_token;
    TiktokFulfilmentQueryCertificate certificate;

    public String getVerify_token() {
        return verify_token;
    }

    public void setVerify_token(String verify_token) {
        this.verify_token = verify_token;
    }

    public TiktokFulfilmentQueryCertificate getCertificates() {
        return certificate;
    }

    public void setCertificates(TiktokFulfilmentQueryCertificate certificate) {
        this.certificate = certificate;
    }
}
