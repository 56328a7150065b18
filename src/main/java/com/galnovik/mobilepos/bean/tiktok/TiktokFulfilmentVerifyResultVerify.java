/*
 * One coupon entry of a redemption result: its outcome code, the code as entered and the original
 * code, plus the certificate and verify ids.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

/**
 * 抖音核销结果中的单张券，result 为 0 表示成功
 */
public class TiktokFulfilmentVerifyResultVerify implements Serializable {

    private int result;
    private String code;
    private String origin_code;
    /**
     * These two ids match, by name, the two fields of TiktokFulfilmentCancelParam.
     */
    private String certificate_id;
    private String verify_id;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrigin_code() {
        return origin_code;
    }

    public void setOrigin_code(String origin_code) {
        this.origin_code = origin_code;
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
}
