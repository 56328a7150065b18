// Stand-in for the melmerio MIS-POS SDK byte helpers (4-byte ints are little-endian, text is GBK).
package com.melmerio.mispos.tools;

public class ByteUtils2 {
    public static int bytesToInt(byte[] bs) {
        return ByteConvertUtils.bytesToIntLE(bs);
    }

    public static byte[] intToBytes(int v) {
        return ByteConvertUtils.intToBytesLE(v);
    }

    public static String bytesToHex(byte[] bs) {
        return ByteConvertUtils.bytesToHex(bs);
    }

    public static String bytesToHex3(byte[] bs) {
        return ByteConvertUtils.bytesToUpperHex(bs);
    }

    public static byte[] hexToBytesRaw(String hex) {
        return ByteConvertUtils.hexDigitsToBytes(hex);
    }

    public static byte[] hexToBytes2(String hex) {
        return ByteConvertUtils.hexToBytes(hex);
    }

    public static String decodeDefault(byte[] bs) {
        return ByteConvertUtils.decode(bs);
    }

    public static byte[] getBytesEncoded(String s) {
        return ByteConvertUtils.encode(s);
    }
}
