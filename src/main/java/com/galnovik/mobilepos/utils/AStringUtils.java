package com.galnovik.mobilepos.utils;

import java.nio.charset.Charset;
import java.util.Collection;

/** Receipt text helpers: widths in GBK bytes (a Chinese character takes two columns). */
public class AStringUtils {
    private static final Charset GBK = Charset.forName("GBK");

    public static int length(String s) {
        return s == null ? 0 : s.getBytes(GBK).length;
    }

    /** Number of characters from the start of s that fit in maxLen columns. */
    public static int trimGBK(String s, int maxLen) {
        int cols = 0;
        for (int i = 0; i < s.length(); i++) {
            cols += length(String.valueOf(s.charAt(i)));
            if (cols > maxLen) return i;
        }
        return s.length();
    }

    /** count times c; empty when count is not positive. */
    public static String getLine(char c, int count) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) b.append(c);
        return b.toString();
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder b = new StringBuilder();
        if (items == null) return "";
        for (Object o : items) {
            if (b.length() > 0) b.append(separator);
            b.append(o);
        }
        return b.toString();
    }
}
