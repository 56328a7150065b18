/*
 * Pairs a verify_token with a list of certificates. The list is an ArrayList whose elements are
 * both Serializable and Parcelable, so the whole result can be written with Java serialization.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;
import java.util.ArrayList;

public class TiktokFulfilmentPrepareResult implements Serializable {
    String verify_token;
    ArrayList<TiktokFulfilmentPrepareCertificate> certificates;

    public String getVerify_token() {
        return verify_token;
    }

    public void setVerify_token(String verify_token) {
        this.verify_token = verify_token;
    }

    public ArrayList<TiktokFulfilmentPrepareCertificate> getCertificates() {
        return certificates;
    }

    public void setCertificates(ArrayList<TiktokFulfilmentPrepareCertificate> certificates) {
        this.certificates = certificates;
    }
}
