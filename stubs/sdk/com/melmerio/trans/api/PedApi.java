// Stand-in for the melmerio terminal SDK PIN pad: answers a fixed serial number.
package com.melmerio.trans.api;

public class PedApi {
    static final String SERIAL = "STANDINPINPAD001";

    /** Writes the serial as 2 ASCII length digits followed by the serial; returns 0. */
    public static int PEDReadPinPadSn_Api(byte[] out) {
        byte[] sn = (String.format("%02d", SERIAL.length()) + SERIAL).getBytes();
        System.arraycopy(sn, 0, out, 0, sn.length);
        return 0;
    }
}
