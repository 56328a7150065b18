/*
 * Symmetric block ciphering with DES and triple DES through the Java Cipher API, plus wrappers
 * that pass names to native certificate routines in JFun. The cipher methods use ECB without
 * padding, so input must be a non-empty multiple of 8 bytes. On bad arguments or errors they
 * return without writing to out. The certificate wrappers encode the name as GBK with a trailing
 * zero byte and return 1 if that encoding is unavailable.
 */
package com.melmerio.trans.api;

import com.melmerio.trans.api.jni.JFun;
import com.melmerio.utils.ByteUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	
	/**
	 * A flag of 1 encrypts, 0 decrypts, and anything else does nothing. The key must be exactly 8
	 * bytes and out at least as long as in; for example, 16 input bytes fill out[0..15].
	 */
	public static void DesCalc_Api(byte[] in, byte[] out, byte[] key, int flag) {
		/* For 8 bytes is needed. */
		try {
			if ((in.length == 0) || (in.length % 8) != 0) {
				return;
			}
			if (out.length < in.length) {
				return;
			}
			if (key.length != 8) {
				return;
			}
			int mode = -1;
			if (flag == 0) {
				mode = Cipher.DECRYPT_MODE;
			}
			else if (flag == 1)
				mode = Cipher.ENCRYPT_MODE;
			else
				return;
			Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			SecretKeySpec k = new SecretKeySpec(key, "DES");
			c1.init(mode, k);
			byte[] ret = c1.doFinal(in);
			System.arraycopy(ret, 0, out, 0, ret.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void Des3Calc_Api(byte[] in, byte[] out, byte[] key, int flag){
		/* For 8 bytes is needed. */
		try {
			if (in == null || (in.length == 0) || (in.length % 8) != 0) {
				return;
			}
			if (out == null || (out.length < in.length)) {
				return;
			}
			byte[] kk = null;
			if (key == null || (key.length != 16 && key.length != 24)) {
				return;
			}
			// A 16-byte key K1|K2 is expanded to 24 bytes K1|K2|K1 by copying its first 8 bytes to
			// the end; a 24-byte key is used as is.
			if(key.length == 16){
				kk = new byte[24];
				System.arraycopy(key, 0, kk, 0, 16);
				System.arraycopy(key, 0, kk, 16, 8);
			}else{
				kk = key;
			}
			int mode = -1;
			if (flag == 0) {
				mode = Cipher.DECRYPT_MODE;
			}
			else if (flag == 1)
				mode = Cipher.ENCRYPT_MODE;
			else
				return;
			Cipher c1 = Cipher.getInstance("DESede/ECB/NoPadding");
			SecretKeySpec k = new SecretKeySpec(kk, "DESede");
			c1.init(mode, k);
			byte[] ret = c1.doFinal(in);
			System.arraycopy(ret, 0, out, 0, ret.length);
		} catch (Exception e) {
		}

	}
	
	public static int SslGenCSR_Api(String name,int key_bit,long valid_days,int need_check_pmode,byte[] out_csr,byte[] out_pkey)
	{
		try {
			byte[] tmpbyte = name.getBytes("GBK");
			byte[] tmpbytesft = new byte[tmpbyte.length+1];
			// Builds a zero-terminated copy of the name: "ab" gives 3 bytes, the last one 0.
			ByteUtils.memset(tmpbytesft, 0, tmpbytesft.length);
			ByteUtils.memcpy(tmpbytesft, tmpbyte);
			// The native result is not checked; 0 is returned whenever the name could be encoded.
			JFun.SslGenCSR_jni(tmpbytesft, key_bit, valid_days, need_check_pmode, out_csr, out_pkey);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}
	
	public static int SslSignPKCS7_Api(String name,byte[] in,int in_len,byte[] out_p7b,byte[] out_key)
	{
		try {
			byte[] tmpbyte = name.getBytes("GBK");
			byte[] tmpbytesft = new byte[tmpbyte.length+1];
			ByteUtils.memset(tmpbytesft, 0, tmpbytesft.length);
			ByteUtils.memcpy(tmpbytesft, tmpbyte);
			// Unlike SslGenCSR_Api, this passes the native return code through.
			return JFun.SslSignPKCS7_Api(tmpbytesft, in, in_len, out_p7b, out_key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	public static int SslParsePKCS7_Api(byte[] in,int in_len)
	{
		return JFun.SslParsePKCS7_Api(in, in_len);
	}
	
	public static int SslSaveCertS_Api(String name)
	{
		try {
			byte[] tmpbyte = name.getBytes("GBK");
			byte[] tmpbytesft = new byte[tmpbyte.length+1];
			ByteUtils.memset(tmpbytesft, 0, tmpbytesft.length);
			ByteUtils.memcpy(tmpbytesft, tmpbyte);
			return JFun.SslSaveCertS_Api(tmpbytesft);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 1;
		}
	}


	
}
