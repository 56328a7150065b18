/*
 * Encrypts and decrypts with single DES (8-byte key) or triple DES (16- or 24-byte key) in ECB
 * mode without cipher padding. Each method first zero-fills the data to a multiple of 8 bytes, so
 * output has the padded length and decryption keeps the added zeros. The auto methods pick the
 * algorithm from the key length, and changeKey reverses the bit order of each key byte.
 */
package com.jalrarix.poscore.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 获得DES算法
 * 
 *
 */
public final class DES {

	private DES() {
	}

	public static byte[] encrypt(byte[] key, byte[] value) throws Exception {

		// Only 8-byte keys are accepted for single DES.
		if (key.length != 8) {
			throw(new RuntimeException("key length err:"+key.length));
		}

		int len = value.length;
		// Wrong data length.
		if ((len & 7) != 0) {
			// Rounds up to a multiple of 8 by clearing the low three bits: 13 becomes 20 & ~7 =
			// 16.
			len = (len + 7) & 0xFFFFFFF8;
		} else {
			len = value.length;
		}

		if (len != value.length) {
			// Arrays.copyOf pads with zero bytes into a new array, leaving the caller's data
			// unchanged.
			value = Arrays.copyOf(value, len);
		}

		byte[] result = new byte[value.length];

		SecretKey deskey = new SecretKeySpec(key, "DES");
		// ECB enciphers each 8-byte block independently, and NOPADDING requires the length already
		// be a multiple of 8.
		Cipher cipher = Cipher.getInstance("DES/ECB/NOPADDING");
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		cipher.doFinal(value, 0, value.length,result, 0);
		return result;
	}

	public static byte[] decrypt(byte[] key, byte[] value) throws Exception {
		if (key.length != 8) {			
			throw(new RuntimeException("key length err:"+key.length));
		}
		int len = value.length;
		// Wrong data length.
		if ((len & 7) != 0) {
			len = (len + 7) & 0xFFFFFFF8;
		} else {
			len = value.length;
		}

		if (len != value.length) {
			value = Arrays.copyOf(value, len);
		}
		byte[] result = new byte[value.length];
		SecretKey deskey = new SecretKeySpec(key, "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/NOPADDING");
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		cipher.doFinal(value, 0, value.length,result, 0);
		return result;
	}

	/**
	 * Mirrors each byte's bits, moving bit j to bit 7-j, so 0x01 becomes 0x80 and 0x0F becomes
	 * 0xF0.
	 */
	public static byte[] changeKey(byte[] key) {
		byte[] tmp = new byte[key.length];
		int ii = 0;
		for (ii = 0; ii < key.length; ii++) {
			int i = key[ii] & 0xFF;
			int n = 0;
			int j = 0;
			for (j = 0; j < 8; j++) {
				n |= ((i >> j) & 1) << (7 - j);
			}
			tmp[ii] = (byte) n;
		}
		return tmp;
	}

	/**
	 * des3 3des加密
	 * @param key
	 * @param value
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] des3encrypt(byte[] key, byte[] value) throws Exception {

		// A 16-byte key becomes 24 bytes by appending its first 8, the K1 K2 K1 form of two-key
		// triple DES.
		if (key.length == 16) {
			key = Arrays.copyOf(key, 24);
			System.arraycopy(key, 0, key, 16, 8);
		}
		// After extension any length other than 24 is rejected.
		if (key.length != 24) {
			throw(new RuntimeException("key length err:"+key.length));
		}

		int len = value.length;
		// Wrong data length.
		if ((len & 7) != 0) {
			len = (len + 7) & 0xFFFFFFF8;
		} else {
			len = value.length;
		}

		if (len != value.length) {
			value = Arrays.copyOf(value, len);
		}

		byte[] result = new byte[value.length];

		SecretKey deskey = new SecretKeySpec(key, "DESede");
		Cipher cipher = Cipher.getInstance("DESede/ECB/NOPADDING");
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		cipher.doFinal(value, 0, value.length,result, 0);
		return result;
	}

	/**
	 * des3解密
	 * @param key
	 * @param value
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] des3decrypt(byte[] key, byte[] value) throws Exception {
		if (key.length == 16) {
			key = Arrays.copyOf(key, 24);
			System.arraycopy(key, 0, key, 16, 8);
		}
		if (key.length != 24) {
			throw(new RuntimeException("key length err:"+key.length));
		}
		int len = value.length;
		// Wrong data length.
		if ((len & 7) != 0) {
			len = (len + 7) & 0xFFFFFFF8;
		} else {
			len = value.length;
		}

		if (len != value.length) {
			value = Arrays.copyOf(value, len);
		}

		byte[] result = new byte[value.length];
		SecretKey deskey = new SecretKeySpec(key, "DESede");
		Cipher cipher = Cipher.getInstance("DESede/ECB/NOPADDING");
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		cipher.doFinal(value, 0, value.length,result, 0);
		return result;
	}

	/**
	 * 自动检测密钥长度并选择解密算法
	 *
	 */
	public static byte[] autoDecrypt(byte[] key, byte[] value) throws Exception
	{
		// Keys of 16 or more bytes go to triple DES, which accepts only 16 or 24; shorter keys go
		// to single DES, which needs exactly 8.
		if (key.length >= 16)
		{
			return des3decrypt(key,value);
		}
		else
		{
			return decrypt(key,value);
		}
	}

	/**
	 * 自动检测密钥长度并选择加密算法，密钥为null时原样返回数据
	 *
	 */
	public static byte[] autoEncrypt(byte[] key, byte[] value) throws Exception
	{

		// A null key returns the same array, neither encrypted nor padded.
		if(key==null)
			return value;

		if (key.length >= 16)
		{
			return des3encrypt(key,value);
		}
		else
		{
			return encrypt(key,value);
		}
	}

}
