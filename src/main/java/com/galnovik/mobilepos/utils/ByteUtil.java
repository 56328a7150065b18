/*
 * Converts between byte arrays and upper-case hex text, two digits per byte.
 */
package com.galnovik.mobilepos.utils;

/** Hex text and byte array conversion. */
public class ByteUtil {

    public static String bytes2HexStr(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        if (bytes == null) return "";
        // Masking keeps negative bytes at two digits: -1 becomes "FF".
        for (byte x : bytes) b.append(String.format("%02X", x & 0xff));
        return b.toString();
    }

    public static byte[] hexStr2Bytes(String hex) {
        // Each pair of characters becomes one byte, so "0AFF" gives {0x0A, 0xFF}, and an odd
        // trailing character is not read.
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
