// Stand-in for the melmerio terminal SDK: C-style byte buffer helpers (text is GBK, strings end at the first 0 byte).
package com.melmerio.utils;

import java.nio.charset.Charset;
import java.util.Arrays;

public class ByteUtils {
    static final Charset GBK = Charset.forName("GBK");

    public static void memset(byte[] b, int value, int n) {
        Arrays.fill(b, 0, n, (byte) value);
    }

    public static int memcmp(byte[] a, byte[] b, int n) {
        for (int i = 0; i < n; i++) if (a[i] != b[i]) return (a[i] & 0xff) - (b[i] & 0xff);
        return 0;
    }

    public static byte[] subBytes(byte[] b, int from) {
        return Arrays.copyOfRange(b, from, b.length);
    }

    public static void memcpy(byte[] dst, int dstOff, byte[] src, int srcOff, int n) {
        System.arraycopy(src, srcOff, dst, dstOff, n);
    }

    public static void memcpy(byte[] dst, byte[] src, int n) {
        System.arraycopy(src, 0, dst, 0, n);
    }

    public static void memcpy(byte[] dst, byte[] src) {
        memcpy(dst, src, Math.min(dst.length, src.length));
    }

    public static void memcpy(byte[] dst, String s, int n) {
        memcpy(dst, s.getBytes(GBK), n);
    }

    public static void memcpy(byte[] dst, String s) {
        memcpy(dst, s.getBytes(GBK));
    }

    public static void strcat(byte[] dst, byte[] src) {
        int end = strlen(dst);
        System.arraycopy(src, 0, dst, end, Math.min(strlen(src), dst.length - end));
    }

    public static void strcat(byte[] dst, String s) {
        strcat(dst, s.getBytes(GBK));
    }

    static int strlen(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) n++;
        return n;
    }
}
