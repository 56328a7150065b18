/*
 * Like TableUseCallback, plus the server code, or "-1" for local failures.
 */
package com.galnovik.mobilepos.common;

public interface TableUseCodeCallback {
    public void onCallback(boolean success,String code,String msg,String tableno);
}
