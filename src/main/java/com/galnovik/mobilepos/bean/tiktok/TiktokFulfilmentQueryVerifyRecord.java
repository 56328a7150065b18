/*
 * Holds the same fields as TiktokFulfilmentQueryVerify except verifier_unique_id, with verify_time
 * as a Long and verify_type as an Integer. These boxed getters return null when no value was set,
 * so assigning them to a long or int throws NullPointerException on unboxing. can_cancel stays a
 * primitive and defaults to false.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

public class TiktokFulfilmentQueryVerifyRecord implements Serializable {
    boolean can_cancel;
    String certificate_id;
    String verify_id;
    Long verify_time;
    Integer verify_type;

    public boolean isCan_cancel() {
        return can_cancel;
    }

    public void setCan_cancel(boolean can_cancel) {
        this.can_cancel = can_cancel;
    }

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

    public Long getVerify_time() {
        return verify_time;
    }

    public void setVerify_time(Long verify_time) {
        this.verify_time = verify_time;
    }

    public Integer getVerify_type() {
        return verify_type;
    }

    public void setVerify_type(Integer verify_type) {
        this.verify_type = verify_type;
    }
}
