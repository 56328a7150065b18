// Stand-in for the melmerio terminal SDK system calls: init, clock and delay, without hardware.
package com.melmerio.trans.api;

import android.content.Context;

import java.util.Calendar;

public class SystemApi {
    public static int SystemInit_Api(int mode, byte[] path, Context context) {
        return 0;
    }

    /** Writes the time as 7 BCD bytes: century, year, month, day, hour, minute, second. */
    public static int GetSysTime_Api(byte[] out) {
        Calendar c = Calendar.getInstance();
        int[] v = {c.get(Calendar.YEAR) / 100, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        for (int i = 0; i < v.length; i++) out[i] = (byte) ((v[i] / 10) << 4 | v[i] % 10);
        return 0;
    }

    public static void Delay_Api(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
