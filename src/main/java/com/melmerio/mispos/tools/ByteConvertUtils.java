/*
 * Static helpers that convert between raw bytes, hex text, packed decimal digits, little-endian
 * integers and strings in a chosen charset, plus a few string trimming and path checks. Many
 * routines chain together: hexToBytes, hexToBytesFixed and intToBcd all end in hexToBytesAligned;
 * bcdPart, bcdToInt and bcdToAmount go through bcdToString; hexPart and xorFoldHex build on the
 * hex encoders. The static encoding field is shared by encode, decode, padToBytes, padIntToBytes
 * and parseIntString, and a setEncoding call changes it for every later caller.
 */
package com.melmerio.mispos.tools;

import java.io.UnsupportedEncodingException;

public class ByteConvertUtils {
    /**
     * Charset name used by encode and decode; it stays GBK until setEncoding replaces it.
     */
    private static String encoding = "GBK";
    public static String ALIGN_LEFT = "left";
    public final static String LINE_SEPARATOR = System.getProperty("line.separator");
    public static String ALIGN_RIGHT = "right";

    /**
     * Each argument is the ASCII code of one hex digit, and Byte.decode parses it as 0..15; for
     * example '4','1' gives 0x40 | 0x01 = 0x41. A non-hex character makes Byte.decode throw
     * NumberFormatException.
     */
    private static byte hexCharsToByte(byte high, byte low) {
        byte highDigit, lowDigit;
        highDigit = Byte.decode("0x" + new String(new byte[]{high})).byteValue();
        highDigit = (byte) (highDigit << 4);
        lowDigit = Byte.decode("0x" + new String(new byte[]{low})).byteValue();
        return (byte) (highDigit | lowDigit);
    }

    private static byte hexCharIndex(char srcChar) {
        String temp = "0123456789ABCDEFabcdef";
        return (byte) temp.indexOf(srcChar);
    }

    public static String nullString() {
        return null;
    }

    /**
     * Masking to 0..255 keeps the shift from carrying the sign; for example (byte)0xAB gives 171,
     * high nibble 10 gives 'A', 171 - 160 = 11 gives 'B', so the result is "AB".
     */
    public static String byteToHex(byte b) {
        int value = b & 0xff;
        int temp = value >> 4;
        char[] data = new char[2];
        data[0] = Character.toUpperCase(Character.forDigit((char) temp, 16));
        temp = value - (temp << 4);
        data[1] = Character.toUpperCase(Character.forDigit((char) temp, 16));
        return new String(data);
    }

    /**
     * Parses two characters per byte, so an odd last character is ignored. A pair that fails to
     * parse leaves 0 in that slot and the loop goes on. The input comes back unchanged only if
     * building the UTF-8 string throws.
     */
    public static String hexToUtf8(String ascii) {
        String hex = ascii;
        String value = "";
        byte[] bd = new byte[hex.length() / 2];
        for (int i = 0; i < bd.length; ++i) {
            try {
                bd[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) & 0xFF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            value = new String(bd, "utf-8");
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hex;
    }

    /**
     * Null and a string made only of gap characters both give "".
     */
    public static String trimRight(String src, char gap) {
        String ret = "";
        if (src == null) return ret;
        int end = src.length();
        while (end > 0 && src.charAt(end - 1) == gap)
            --end;

        if (end > 0)
            ret = src.substring(0, end);

        return ret;
    }

    /**
     * Keeps at most max characters of the text before the first "\n"; for example "abcdef\nxy"
     * with max 3 gives "abc", and with max 10 gives "abcdef".
     */
    public static String truncateFirstLine(String src, int max) {
        if (src == null || src.length() == 0 || max <= 0) return "";
        int idxN = src.indexOf("\n");
        if (idxN < 0) idxN = src.length();
        if (max >= idxN) max = idxN;
        return src.substring(0, max);
    }

    /**
     * Returns null when the shared charset name is not supported.
     */
    public static String decode(byte[] bs) {
        String str = null;
        try {
            str = new String(bs, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * buf[i] goes into slot i % 8 by absolute index, whatever start is, and the loop stops before
     * index length, so length acts as an end index. The result is always 16 hex characters.
     */
    public static String xorFoldHex(byte[] buf, int start, int length) {
        byte[] temp = new byte[8];
        for (int i = start; i < length; ++i)
            temp[i % 8] = (byte) (temp[i % 8] ^ buf[i]);

        return ByteConvertUtils.bytesToHex(temp).toUpperCase();
    }

    /**
     * end is passed to bytesToHexRange as a byte count. The method then keeps len characters from
     * the right or the left, and a len longer than the hex text throws
     * StringIndexOutOfBoundsException.
     */
    public static String hexPart(byte[] buf, int start, int end, int len, String direction) {
        String temp = bytesToHexRange(buf, start, end);
        if (ALIGN_RIGHT.equalsIgnoreCase(direction))
            return temp.substring(temp.length() - len);
        else
            return temp.substring(0, len);
    }

    public static String decodeRange(byte[] bs, int start, int end, String encoding) {
        return decodeRangeOrDefault(bs, start, end, encoding, "");
    }

    /**
     * The third String argument is a length, not an end index. Any exception, such as a bad range
     * or an unknown charset, yields defaultStr.
     */
    public static String decodeRangeOrDefault(byte[] bs, int start, int end, String encoding, String defaultStr) {
        String str = "";
        try {
            str = new String(bs, start, end, encoding);
        } catch (Exception e) {
            str = defaultStr;
        }
        return str;
    }

    /**
     * For example {0x12,0x34} with len 3 gives "234" for right alignment and "123" otherwise.
     */
    public static String bcdPart(byte[] bs, int len, String direction) {
        String str = bcdToString(bs);
        if (str.length() <= len) return str;
        if (ALIGN_RIGHT.equalsIgnoreCase(direction))
            return str.substring(str.length() - len);
        else
            return str.substring(0, len);
    }

    public static String decodeWith(byte[] bs, String encoding) {
        if (bs == null) return null;
        return decodeRange(bs, 0, bs.length, encoding);
    }

    /**
     * The decimal digits are read as hex digits, so 123 becomes "123", is padded on the right to
     * "1230" and gives {0x12,0x30}. For a negative value, the '-' makes Integer.parseInt throw.
     */
    public static byte[] intToBcd(int t) {
        return ByteConvertUtils.hexToBytes(String.valueOf(t));
    }

    /**
     * Pads the decimal text on the left to minLen with fillValue before encoding; for example 42,
     * '0', 5 gives the bytes of "00042".
     */
    public static byte[] padIntToBytes(int t, char fillValue, int minLen) {
        String data = String.valueOf(t);
        if (minLen > data.length()) {
            int diff = minLen - data.length();
            for (int index = 0; index < diff; ++index) {
                data = fillValue + data;
            }
        }
        return encode(data);
    }

    /**
     * Asks StringByteUtils.padLeft for byteCount * 2 characters, then packs two digits into each
     * byte.
     */
    public static byte[] intToBcdFixed(int x, int byteCount) {
        String dataStr = StringByteUtils.padLeft(x, '0', byteCount * 2);
        return ByteConvertUtils.hexToBytes(dataStr);
    }

    /**
     * Keeps only the low 32 bits, least significant byte first; for example 0x01020304 gives
     * {04,03,02,01}.
     */
    public static byte[] longToBytesLE(long x) {
        byte[] bb = new byte[4];
        bb[0] = (byte) (x & 0xFF);
        bb[1] = (byte) ((x >> 8) & 0xFF);
        bb[2] = (byte) ((x >> 16) & 0xFF);
        bb[3] = (byte) ((x >> 24) & 0xFF);
        return bb;
    }

    public static byte[] padToBytes(String data, char fillValue, int minLen) {
        if (minLen > data.length()) {
            int diff = minLen - data.length();
            for (int index = 0; index < diff; ++index) {
                data = fillValue + data;
            }
        }
        return encode(data);
    }

    public static byte[] encodeWith(String s, String encoding) {
        try {
            return s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Low byte first; for example 0x1234 gives {0x34,0x12}.
     */
    public static byte[] shortToBytesLE(short x) {
        byte[] bb = new byte[2];
        bb[1] = (byte) ((x >> 8) & 0xFF);
        bb[0] = (byte) (x & 0xFF);
        return bb;
    }

    /**
     * When either argument is null, the other array itself is returned, not a copy; when both are
     * null, the result is null.
     */
    public static byte[] concat(byte[] b1, byte[] b2) {
        if (b1 == null) return b2;
        if (b2 == null) return b1;
        byte[] result = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, result, 0, b1.length);
        System.arraycopy(b2, 0, result, b1.length, b2.length);
        return result;
    }

    /**
     * Decodes with the shared charset; text that is not a decimal integer throws
     * NumberFormatException.
     */
    public static int parseIntString(byte[] bs) {
        return Integer.valueOf(decode(bs));
    }

    /**
     * The check is idxN > 0, so text that starts with "\n" is returned whole.
     */
    public static String firstLine(String src) {
        if (src == null || src.length() == 0) return "";
        int idxN = src.indexOf("\n");
        return idxN > 0 ? src.substring(0, idxN) : src;
    }

    /**
     * Any length other than 4 returns 0, which looks the same as a real zero.
     */
    public static int bytesToIntLE(byte[] buf) {
        if (buf == null || buf.length != 4) return 0;
        return buf[0] & 0xFF | (buf[1] & 0xFF) << 8 | (buf[2] & 0xFF) << 16 | (buf[3] & 0xFF) << 24;
    }

    /**
     * <br>功能描述: 二进制转字节
     */
    public static byte[] binaryToBytes(String bin) {
        // Each group of eight characters is parsed in base 2, and byteValue keeps the low 8 bits;
        // for example "0100000111111111" gives {0x41,(byte)0xFF}. A length that is not a multiple
        // of 8 makes substring throw.
        byte[] bs = new byte[bin.length() / 8];
        String bs_byte;
        for (int index = 0; index < bin.length(); index = index + 8) {
            bs_byte = bin.substring(index, index + 8);
            int n = Integer.parseInt(bs_byte, 2);
            bs[index / 8] = new Integer(n).byteValue();
        }
        return bs;
    }

    /**
     * Any length other than 2 returns 0; for example {0x34,0x12} gives 0x1234.
     */
    public static short bytesToShortLE(byte[] buf) {
        if (buf == null || buf.length != 2) return 0;
        return (short) (buf[0] & 0xff | (buf[1] & 0xff) << 8);
    }

    public static byte[] hexToBytes(String src) {
        return hexToBytesAligned(src, ALIGN_LEFT);
    }

    public static void setEncoding(String encoding) {
        ByteConvertUtils.encoding = encoding;
    }

    public static String getEncoding() {
        return encoding;
    }

    /**
     * Adds a leading zero to a single digit, so 0x0A gives "0A".
     */
    public static String byteToHexPadded(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        return "" + hex.toUpperCase();
    }

    /**
     * Null and a string made only of gap characters both give "".
     */
    public static String trimLeft(String src, char gap) {
        String ret = "";
        if (src == null) return ret;
        int strLen = src.length();
        int start = 0;
        while (start < strLen && src.charAt(start) == gap) {
            ++start;
        }

        if (start < strLen)
            ret = src.substring(start, strLen);
        return ret;
    }

    /**
     * Converting through int drops leading zeros, the text is padded to at least three digits, and
     * a point goes before the last two; for example {0x00,0x00,0x05} gives "000005", then "5",
     * "005" and "0.05". Digits beyond the int range throw NumberFormatException.
     */
    public static String bcdToAmount(byte[] amt) {
        String str = bcdToString(amt);
        String temp = String.valueOf(Integer.parseInt(str));
        if (temp.length() < 3) {
            String temp2 = temp;
            for (int i = 0; i < 3 - temp.length(); i++) {
                temp2 = "0" + temp2;
            }
            temp = temp2;
        }
        temp = temp.substring(0, temp.length() - 2) + "." + temp.substring(temp.length() - 2, temp.length());
        return temp;
    }

    /**
     * start is raised to 0 and len is cut to the bytes that remain; a negative len gives "".
     */
    public static String byteRangeToHex(byte[] bs, int start, int len) {
        if (start < 0) start = 0;
        if (len > bs.length - start) {
            len = bs.length - start;
        }
        String str = "";
        for (int i = start; i < start + len; i++)
            str = str + byteToHex(bs[i]);

        return str.toString();
    }

    /**
     * Least significant byte first, same layout as longToBytesLE.
     */
    public static byte[] intToBytesLE(int source) {
        byte[] buf = new byte[4];
        buf[0] = (byte) (source & 0xFF);
        buf[1] = (byte) ((source >> 8) & 0xFF);
        buf[2] = (byte) ((source >> 16) & 0xFF);
        buf[3] = (byte) ((source >> 24) & 0xFF);
        return buf;
    }

    /**
     * Returns null when the shared charset name is not supported.
     */
    public static byte[] encode(String s) {
        try {
            return s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks StringByteUtils.padLeft for retLen * 2 characters before packing.
     */
    public static byte[] hexToBytesFixed(String s, int retLen) {
        String paddedHex = StringByteUtils.padLeft(s, '0', retLen * 2);
        return hexToBytesAligned(paddedHex, ALIGN_LEFT);
    }

    /**
     * 描述:hexStr转byte
     */
    public static byte[] hexToBytesAligned(String hexString, String direction) {
        // An odd length gets one zero: in front for right alignment, at the end otherwise. For
        // example "ABC" right-aligned becomes "0ABC", giving {0x0A,0xBC}, while left alignment
        // gives "ABC0".
        if (hexString.length() % 2 == 1) {
            if (ALIGN_RIGHT.equalsIgnoreCase(direction))
                hexString = "0" + hexString;
            else
                hexString += "0";
        }
        int nLen = hexString.length();
        byte[] retLen = new byte[nLen / 2];

        // A byte is written only at each odd index, from the pair that ends there. Values above
        // 0x7f are reduced by 256, the same result a plain byte cast gives.
        for (int i = 0; i < nLen; ++i) {
            if (i % 2 == 1) {
                int n = Integer.parseInt(hexString.substring(i - 1, i + 1), 16);
                if (n <= 0x7f) {
                    retLen[i / 2] = (byte) n;
                } else {
                    retLen[i / 2] = (byte) (n - 256);
                }
            }
        }
        return retLen;
    }

    /**
     * Copies min(input.length, out.length) bytes and leaves the rest of out unchanged; the same
     * out array is returned.
     */
    public static byte[] copyInto(byte[] input, byte[] out) {
        int inputLen = input.length;
        System.arraycopy(input, 0, out, 0, input.length > out.length ? out.length : inputLen);
        return out;
    }

    /**
     * 交易金额显示
     */
    public static String formatAmount(String tran_amt) {
        // Same shaping as bcdToAmount; for example "000123" gives "123" and then "1.23", and "7"
        // gives "0.07".
        String temp = String.valueOf(Integer.parseInt(tran_amt));
        if (temp.length() < 3) {
            String temp2 = temp;
            for (int i = 0; i < 3 - temp.length(); i++) {
                temp2 = "0" + temp2;
            }
            temp = temp2;
        }
        temp = temp.substring(0, temp.length() - 2) + "." + temp.substring(temp.length() - 2, temp.length());
        return temp;
    }

    /**
     * When every character is gap, start reaches the length and end reaches 0, so the result is
     * "".
     */
    public static String trimBoth(String src, char gap) {
        String ret = "";
        if (src == null) return ret;
        int start = 0, end = src.length();
        while (start < src.length() && src.charAt(start) == gap) {
            ++start;
        }
        while (end > 0 && src.charAt(end - 1) == gap) {
            --end;
        }
        if (start < end)
            ret = src.substring(start, end);
        return ret;
    }

    public static String bytesToHexFormatted(byte[] bs) {
        StringBuilder strBd = new StringBuilder();
        for (byte bb : bs) {
            // %02X prints a byte as its unsigned two-digit uppercase value, so -1 gives "FF".
            strBd.append(String.format("%02X", bb));
        }
        return strBd.toString();
    }

    /**
     * Reads up to the first zero byte or len bytes, whichever comes first, and decodes them with
     * the platform default charset rather than the shared one.
     */
    public static String readCString(byte[] bs, int start, int len) {
        if (bs[start] == 0)
            return "";
        int end = start;
        int padLen = start + len; //判断条件
        while (end < padLen && bs[end] != 0) {
            end++;
        }
        return new String(bs, start, end - start);
    }

    public static int bcdToInt(byte[] bs) {
        return Integer.parseInt(bcdToString(bs));
    }

    public static String bytesToStringDefault(byte[] bytes, int start, int length) {
        // Uses the platform default charset.
        return new String(bytes, start, length);
    }

    /**
     * getBytes with the default charset supplies the character codes that hexCharsToByte expects;
     * an odd last character is ignored.
     */
    public static byte[] asciiHexToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        byte[] hexChars = hexString.getBytes();

        for (int i = 0; i < hexString.length() / 2; ++i) {
            bytes[i] = hexCharsToByte(hexChars[i * 2], hexChars[i * 2 + 1]);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] b) {
        String str = "";
        for (int i = 0; i < b.length; i++) {
            str = str + byteToHex(b[i]);
        }
        return str.toString();
    }

    public static String bytesToHexRange(byte[] bs, int start, int len) {

        if (start < 0) start = 0;
        if (len > bs.length - start) {
            len = bs.length - start;
        }
        String str = "";
        for (int i = start; i < start + len; i++)
            str = str + byteToHex(bs[i]);

        return str;
    }

    /**
     * An odd length makes charAt(i + 1) throw StringIndexOutOfBoundsException on the last pair.
     */
    public static byte[] hexDigitsToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) | Character.digit(s.charAt(i + 1), 16));
        }

        return data;
    }

    public static String trimOrEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * Each nibble becomes '0'..'9' or 'A'..'F', high nibble first; for example {0x12,0x3F} gives
     * "123F". Nibbles above 9 are not rejected.
     */
    public static String bcdToString(byte[] InputAmt) {
        byte[] AmtBCD = new byte[InputAmt.length * 2];

        for (int i = 0; i < InputAmt.length; ++i) {
            int temp = (InputAmt[i] & 240) >> 4 & 15;
            if (temp > 9) {
                AmtBCD[i * 2] = (byte) (temp + 65 - 10);
            } else {
                AmtBCD[i * 2] = (byte) (temp + 48);
            }
            temp = InputAmt[i] & 15;
            if (temp > 9) {
                AmtBCD[i * 2 + 1] = (byte) (temp + 65 - 10);
            } else {
                AmtBCD[i * 2 + 1] = (byte) (temp + 48);
            }
        }
        return new String(AmtBCD);
    }

    public static String toForwardSlashes(String src) {
        return src.replace('\\', '/');
    }

    /**
     * Same output as bytesToHex, built with toHexString and zero padding.
     */
    public static String bytesToUpperHex(byte[] b) {
        String str = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            str += hex.toUpperCase();
        }
        return str;
    }

    public static String bytesToHexBuffer(byte[] bytes) {
        // The initial capacity is only bytes.length; the buffer grows to the 2 * length characters
        // it needs.
        StringBuffer buf = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                buf.append(0);
            }
            buf.append(hex.toUpperCase());
        }
        return buf.toString();
    }

    public static boolean containsPathSeparator(String urlStr) {
        // Accepts either a backslash or a forward slash.
        return (urlStr.indexOf('\\') >= 0) || (urlStr.indexOf('/') >= 0);
    }

    /**
     * Any length other than 4 returns 0. The long cast on the top byte keeps the result
     * non-negative, so {0,0,0,0x80} gives 2147483648.
     */
    public static long bytesToLongLE(byte[] buf) {
        if (buf == null || buf.length != 4) return 0;
        return buf[0] & 0xFF | (buf[1] & 0xFF) << 8 | (buf[2] & 0xFF) << 16 | (long) (buf[3] & 0xFF) << 24;
    }

    public static String trimNonEmpty(String src) {
        // Null and "" give "", and other text is trimmed.
        if (src == null || src.length() == 0) return "";
        return src.trim();
    }
}
