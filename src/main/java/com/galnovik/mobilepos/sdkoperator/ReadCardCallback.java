/*
 * Callback giving a card read's success flag and card number.
 */
package com.galnovik.mobilepos.sdkoperator;

public interface ReadCardCallback {
    void readCardResult(boolean transResult, String cardNo);
}
