/*
 * Holds a verify_token, a list of encrypted_codes and a list of deductionAmounts, each with a
 * plain accessor. Nothing here links the two lists or checks their lengths, and every field stays
 * null until its setter is called.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;
import java.util.List;

public class TiktokFulfilmentVerifyParam implements Serializable {
    String verify_token;
    List<String> encrypted_codes;

    public List<Double> getDeductionAmounts() {
        return deductionAmounts;
    }

    public void setDeductionAmounts(List<Double> deductionAmounts) {
        this.deductionAmounts = deductionAmounts;
    }

    private List<Double> deductionAmounts;

    public String getVerify_token() {
        return verify_token;
    }

    public void setVerify_token(String verify_token) {
        this.verify_token = verify_token;
    }

    public List<String> getEncrypted_codes() {
        return encrypted_codes;
    }

    public void setEncrypted_codes(List<String> encrypted_codes) {
        this.encrypted_codes = encrypted_codes;
    }
}
