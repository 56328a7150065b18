// Stand-in for the melmerio terminal SDK track helpers.
package com.melmerio.trans.api;

public class Itwell {
    public static void FormBcdToAsc(byte[] asc, byte[] bcd, int ascLen) {
        MathsApi.BcdToAsc_Api(asc, bcd, ascLen);
    }
}
