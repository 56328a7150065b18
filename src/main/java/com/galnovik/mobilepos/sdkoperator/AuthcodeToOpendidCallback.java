/*
 * Callback giving a result flag, an error flag, an open ID and error details.
 */
package com.galnovik.mobilepos.sdkoperator;

public interface AuthcodeToOpendidCallback {
    void onAuthcodeToOpenid(boolean transResult, boolean errorOccurred, String openId, String erroCode, String errorMsg);
}
