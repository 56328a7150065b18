// Stand-in for the melmerio MIS-POS SDK text/int byte conversions (same encoding as ByteConvertUtils).
package com.melmerio.mispos.tools;

public class ByteConverter {
    public static byte[] encodeString(String s) {
        return ByteConvertUtils.encode(s);
    }

    public static byte[] stringToBytes(String s) {
        return ByteConvertUtils.encode(s);
    }

    public static byte[] intToBytes(int v) {
        return ByteConvertUtils.intToBytesLE(v);
    }

    public static String bytesToText(byte[] bs) {
        return ByteConvertUtils.decode(bs);
    }
}
