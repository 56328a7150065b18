/*
 * Reads three flags from the app's cached system config and returns true only when the flag equals
 * 1, so 0 or 2 give false. When no config has been loaded, every method returns true, so the flags
 * count as on by default.
 */
package com.galnovik.mobilepos.utils;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.login.GetSysConfigResult;

public class ResonUtil {
    public static boolean getGiveReson() {
        GetSysConfigResult sysConfig = MyApp.getSysConfig();
        if (sysConfig == null) {
            return true;
        }
        return sysConfig.getGivecustom() == 1 ? true : false;
    }

    public static boolean getReamrkReson() {
        GetSysConfigResult sysConfig = MyApp.getSysConfig();
        if (sysConfig == null) {
            return true;
        }
        return sysConfig.getRemarkcustom() == 1 ? true : false;
    }

    public static boolean getDiscontReson() {
        GetSysConfigResult sysConfig = MyApp.getSysConfig();
        if (sysConfig == null) {
            return true;
        }
        return sysConfig.getDiscountcustom() == 1 ? true : false;
    }
}
