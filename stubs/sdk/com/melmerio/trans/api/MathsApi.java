// Stand-in for the melmerio terminal SDK maths helpers: BCD <-> ASCII digits.
package com.melmerio.trans.api;

public class MathsApi {
    /** Writes ascLen hex digits of the packed BCD bytes into asc. */
    public static void BcdToAsc_Api(byte[] asc, byte[] bcd, int ascLen) {
        for (int i = 0; i < ascLen; i++) {
            int nibble = i % 2 == 0 ? (bcd[i / 2] >> 4) & 0x0f : bcd[i / 2] & 0x0f;
            asc[i] = (byte) Character.toUpperCase(Character.forDigit(nibble, 16));
        }
    }

    /** Value of the first len ASCII digits. */
    public static long AscToLong_Api(byte[] asc, int len) {
        return Long.parseLong(new String(asc, 0, len).trim());
    }
}
