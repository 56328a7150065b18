// Stand-in for the LANDI device SDK: login/logout of the device service (always granted).
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.RequestException;

public class DeviceService {
    public static volatile boolean loggedIn;

    public static void login(Context context) throws RequestException {
        loggedIn = true;
    }

    public static void logout() {
        loggedIn = false;
    }
}
