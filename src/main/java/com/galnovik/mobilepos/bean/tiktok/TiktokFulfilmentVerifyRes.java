/*
 * Wraps a list of TiktokFulfilmentVerifyResultVerify entries. The getter returns the stored list
 * itself, or null if setVerify_results was never called.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;
import java.util.List;

public class TiktokFulfilmentVerifyRes implements Serializable {
    List<TiktokFulfilmentVerifyResultVerify> verify_results;

    public List<TiktokFulfilmentVerifyResultVerify> getVerify_results() {
        return verify_results;
    }

    public void setVerify_results(List<TiktokFulfilmentVerifyResultVerify> verify_results) {
        this.verify_results = verify_results;
    }
}
