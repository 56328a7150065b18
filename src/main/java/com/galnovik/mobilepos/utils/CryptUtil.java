package com.galnovik.mobilepos.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/** Request signing (MD5) and licence decryption. */
public class CryptUtil {

    /** Upper-case hex MD5 of the UTF-8 text. */
    public static String encryptToMD5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return ByteUtil.bytes2HexStr(d);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Licence decryption. The licence cipher and key are the vendor's and are not part of this
     * build, so no licence can be decrypted: every licence is refused.
     */
    public static String decrypt(String licence) throws GeneralSecurityException {
        throw new GeneralSecurityException("no licence key in this build");
    }
}
