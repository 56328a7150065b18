/*
 * Receives a table bind or release outcome, message and table number.
 */
package com.galnovik.mobilepos.common;

public interface TableUseCallback {
    public void onCallback(boolean success,String msg,String tableno);
}
