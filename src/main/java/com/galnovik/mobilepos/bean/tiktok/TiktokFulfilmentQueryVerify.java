/*
 * Holds can_cancel, certificate_id, verifier_unique_id, verify_id, verify_time and verify_type,
 * with plain accessors. The flag and the numbers are primitives, so a value that was never set
 * reads as false or 0 and cannot be told apart from a real false or 0.
 * TiktokFulfilmentQueryVerifyRecord is different: its boxed verify_time and verify_type stay null
 * until set. verify_type is a long here but an Integer there.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

public class TiktokFulfilmentQueryVerify implements Serializable {
    boolean can_cancel;
    String certificate_id;
    String verifier_unique_id;
    String verify_id;
    long verify_time;
    long verify_type;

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

    public String getVerifier_unique_id() {
        return verifier_unique_id;
    }

    public void setVerifier_unique_id(String verifier_unique_id) {
        this.verifier_unique_id = verifier_unique_id;
    }

    public String getVerify_id() {
        return verify_id;
    }

    public void setVerify_id(String verify_id) {
        this.verify_id = verify_id;
    }

    public long getVerify_time() {
        return verify_time;
    }

    public void setVerify_time(long verify_time) {
        this.verify_time = verify_time;
    }

    public long getVerify_type() {
        return verify_type;
    }

    public void setVerify_type(long verify_type) {
        this.verify_type = verify_type;
    }
}
