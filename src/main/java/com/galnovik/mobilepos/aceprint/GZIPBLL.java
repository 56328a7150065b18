/*
 * Gzip helpers that carry compressed bytes around as Java strings. compressNoBase64 maps each gzip
 * byte to one ISO-8859-1 char. compress also encodes that string as UTF-8 and then Base64-encodes
 * the result, and unCompress reverses exactly that chain. Each method returns a null or empty
 * input unchanged.
 */
package com.galnovik.mobilepos.aceprint;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Description: [GZIP压缩算法]<br/>
 */

public class GZIPBLL {
    /**
     * 压缩gzip,输出ISO-8859-1字符串，失败返回空字符串
     */
    public static String compressNoBase64(String str) {
        if (str == null || str.length() <= 0) {
            return str;
        }
        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 使用默认缓冲区大小创建新的输出流
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(byteArrayOutputStream);
            // 将 b.length 个字节写入此输出流
            gzip.write(str.getBytes("utf-8"));
            // Closing finishes the deflater and writes the gzip trailer; reading the buffer before
            // this would give a truncated stream.
            gzip.close();
            // ISO-8859-1 maps each byte 0 to 255 to the char with the same value, so the gzip
            // bytes survive as a string and come back unchanged through getBytes("ISO-8859-1").
            return byteArrayOutputStream.toString("ISO-8859-1");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 压缩gzip,输出Base64转码后字符串，失败返回原字符串
     */
    public static String compress(String str) {
        if (str == null || str.length() <= 0) {
            return str;
        }
        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 使用默认缓冲区大小创建新的输出流
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(byteArrayOutputStream);
            // 将 b.length 个字节写入此输出流
            gzip.write(str.getBytes("utf-8"));
            gzip.close();
            // Encoding the Latin-1 string as UTF-8 turns each byte of 0x80 or more into two bytes;
            // for example, the gzip header byte 0x8B becomes C2 8B before Base64.
            byte[] zipStr = byteArrayOutputStream.toString("ISO-8859-1").getBytes("UTF-8");
            // Flag 0 is Base64.DEFAULT, which wraps output lines; if anything throws, str is never
            // reassigned and the original text is returned.
            byte[] decodeByte = Base64.encode(zipStr, 0, zipStr.length, 0);
            str = new String(decodeByte, "UTF-8");
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Base64解码后解压缩；解码失败返回原字符串，解压失败返回解码后的字符串
     */
    public static String unCompress(String str) {
        if (str == null || str.length() <= 0) {
            return str;
        }
        try {
            byte[] strByte = str.getBytes("UTF-8");
            // Undoes compress step by step: Base64 decoding, then UTF-8 decoding back to the
            // Latin-1 string whose chars are the gzip bytes.
            byte[] decodeByte = Base64.decode(strByte, 0, strByte.length, 0);
            str = new String(decodeByte, "UTF-8");
        } catch (Exception e1) {
            return str;
        }
        try {
            int count = 0;
            // 创建一个新的 byte 数组输出流
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 创建一个 ByteArrayInputStream，使用 buf 作为其缓冲区数组
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
            // 使用默认缓冲区大小创建新的输入流
            GZIPInputStream gzip = new GZIPInputStream(byteArrayInputStream);
            // Decompressed data is copied in 256-byte chunks until read returns -1 at the end of
            // the stream.
            byte[] buf = new byte[256];
            // 将未压缩数据读入字节数组
            while ((count = gzip.read(buf)) >= 0) {
                // 将指定 byte 数组中从偏移量 off 开始的 len
                // 个字节写入此字节数组输出流
                byteArrayOutputStream.write(buf, 0, count);
            }
            // The output is decoded as UTF-8, matching the encoding compress used on the input.
            return byteArrayOutputStream.toString("utf-8");
        } catch (Exception e) {
            return str;
        }
    }

}
