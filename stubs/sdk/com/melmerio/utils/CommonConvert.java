// Stand-in for the melmerio terminal SDK: GBK text <-> 0-terminated byte buffers.
package com.melmerio.utils;

public class CommonConvert {
    public static byte[] StringToBytes(String s) {
        return s.getBytes(ByteUtils.GBK);
    }

    public static String BytesToString(byte[] b) {
        return new String(b, 0, ByteUtils.strlen(b), ByteUtils.GBK);
    }
}
