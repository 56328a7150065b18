/*
 * A callback that receives a period time id as an int.
 */
package com.galnovik.mobilepos.common;

public interface GetPeriodTimeIDCallback {
    void onGettedPeriodTimeID(int periodtime);
}
