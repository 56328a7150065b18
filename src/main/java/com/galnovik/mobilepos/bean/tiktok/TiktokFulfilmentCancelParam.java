/*
 * Request body that undoes a coupon redemption by naming its certificate id and verify id, the
 * same two fields that TiktokFulfilmentVerifyResultVerify carries under the same names.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

/**
 * 抖音券撤销(tiktokFulfilmentCancel)请求参数
 */
public class TiktokFulfilmentCancelParam implements Serializable {

    private String certificate_id;
    private String verify_id;

    public String getCertificate_id() {
        return certificate_id;
    }

    public void setCertificate_id(String certificate_id) {
        this.certificate_id = certificate_id;
    }

    public String getVerify_id() {
        return verify_id;
    }

    public void setVerify_id(String verify_id) {
        this.verify_id = verify_id;
    }
}
