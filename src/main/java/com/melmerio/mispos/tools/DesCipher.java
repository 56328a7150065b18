/*
 * DES and triple-DES helpers for hex strings and byte arrays, plus XOR utilities. The *Field
 * methods convert a hex field to bytes and keep a leading header and the trailing bytes as they
 * are. They encrypt or decrypt only the whole 8-byte blocks in between, in ECB mode with no
 * padding. All cipher failures are printed and returned as null.
 */
package com.melmerio.mispos.tools;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {


	/**
	 * NoPadding means input lengths must be multiples of 8 bytes; otherwise doFinal throws and the
	 * caller gets null.
	 */
	private static final String TRANSFORMATION="DESede/ECB/NoPadding";

    public static int xorChecksum(byte[] src, int length) {
            // Running XOR of the first length bytes, for example 0x12 ^ 0x34 = 0x26; a length of 0
            // returns 0.
            int lrc = 0;
           for (int i = 0; i < length; i++) {
             lrc = lrc ^ (src[i] & 0xFF);
             }
            return lrc;
        }

        
	public static String xorHexStrings(String hex1, String hex2) {
		byte[] b1 = ByteUtils2.hexToBytesRaw(hex1), b2 = ByteUtils2.hexToBytesRaw(hex2);
		// Only b1's length is walked, so hex2 must decode to at least as many bytes or an index
		// exception is thrown.
		for (int i = 0; i < b1.length; ++ i) {
			b1[i] ^= b2[i];
		}
		return ByteUtils2.bytesToHex3(b1);
	}

	public static byte[] decryptDesField(byte[] key, String desField) {
		// The data to be processed normally starts at byte 10. When characters 10–11 of the hex
		// field are "30", the start becomes 7 plus the hex number in characters 6–9. For example,
		// "0005" gives an offset of 12.
		int index = 10;
		if (desField.substring(10, 12).equals("30")) {
			int len = Integer.valueOf(desField.substring(6, 10), 16);
			index = 7 + len;
		}
		byte[] src = ByteUtils2.hexToBytes2(desField);
		// A key that is missing or not exactly 8 bytes gives null. Fields shorter than 13 bytes
		// are returned unchanged.
		if (key == null || key.length != 8) {
			return null;
		}
		if (src.length < 13) {
			return src;
		}
		byte[] des = new byte[src.length];
		System.arraycopy(src, 0, des, 0, src.length);

		// The last 2 bytes are kept out of the cipher, and any remainder that does not fill an
		// 8-byte block is left as plain bytes. Example: 30 bytes with index 10 gives (30-10-2)%8 =
		// 2. Bytes 10–25 are processed, and bytes 26–29 keep their input values.
		int other = (src.length - index - 2) % 8;
		byte[] encData = new byte[src.length - index - 2 - other];
		System.arraycopy(src, index, encData, 0, src.length - index - 2 - other);
		try {
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey desKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, desKey);
			byte[] decData = cipher.doFinal(encData);
			// The result is written over a full copy of the input, so the header and tail bytes
			// pass through untouched.
			System.arraycopy(decData, 0, des, index, decData.length);
			return des;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] decryptDesEde(byte[] dataSrc, byte[] keyData) {
		try {
			// The key bytes are used as given, unlike the encrypt methods, which expand 16 bytes
			// to 24 first.
			SecretKey desEdeKey = new SecretKeySpec(keyData,"DESede");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, desEdeKey);
			
			return cipher.doFinal(dataSrc);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decryptDesEdeHex(String str, String hexKey) {
		try {
			SecretKey desEdeKey = new SecretKeySpec( ByteUtils2.hexToBytesRaw(hexKey),"DESede");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, desEdeKey);
			return ByteUtils2.bytesToHex3(cipher.doFinal(ByteUtils2.hexToBytesRaw(str)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Mirror of decryptDesField: same header offset, length checks and block selection, but in
	 * encrypt mode.
	 */
	public static byte[] encryptDesField(byte[] key, String desField) {
		int index =10;
		if (desField.substring(10, 12).equals("30")) {
			int len = Integer.valueOf(desField.substring(6, 10), 16);
			index = 7 + len;
		}
		byte[] src = ByteUtils2.hexToBytes2(desField);
		if (key == null || key.length != 8) {
			return null;
		}
		if (src.length < 13) {
			return src;
		}
		byte[] des = new byte[src.length];
		System.arraycopy(src, 0, des, 0, src.length);

		int other = (src.length - index - 2) % 8;
		System.err.println("src.length=[" + src.length + "]");
		System.err.println("other=====" + other);
		byte[] encData = new byte[src.length - index - 2 - other];
		System.arraycopy(src, index, encData, 0, src.length - index - 2 - other);
		System.err.println("encData.lenth=====" + encData.length);
		try {
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey desKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, desKey);
			byte[] decData = cipher.doFinal(encData);
			System.arraycopy(decData, 0, des, index, decData.length);
			return des;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	public static byte[] encryptDesEde(byte[] dataSrc, byte[] keyData) {
		try {
			byte[] key = new byte[24];
			// A 16-byte key K1K2 is stretched to K1K2K1 by appending its first 8 bytes again, as
			// 3DES needs 24 bytes. Key data shorter than 16 bytes throws and gives null.
			System.arraycopy(keyData, 0, key, 0, 16);
			System.arraycopy(keyData, 0, key, 16, 8);
			SecretKey desEdeKey = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, desEdeKey);
			return cipher.doFinal(dataSrc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static String encryptDesEdeHex(String str, String hexKey) {
		try {
			byte[] keyData = ByteUtils2.hexToBytesRaw(hexKey);
			byte[] key = new byte[24];
			System.arraycopy(keyData, 0, key, 0, 16);
			System.arraycopy(keyData, 0, key, 16, 8);
			SecretKey desEdeKey = new SecretKeySpec(key,"DESede");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, desEdeKey);
			return ByteUtils2.bytesToHex3(cipher.doFinal(ByteUtils2.hexToBytesRaw(str)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same block selection as decryptDesField with the offset fixed at 10, but it needs a 16-byte
	 * key, which is expanded to 24 bytes for DESede.
	 */
	public static byte[] decryptTripleDesField(byte[] key, String desField) {
		byte[] src = ByteUtils2.hexToBytes2(desField);
		if (key == null || key.length != 16) {
			return null;
		}
		if (src.length < 13) {
			return src;
		}
		byte[] des = new byte[src.length];
		System.arraycopy(src, 0, des, 0, src.length);
		int index = 10;
		int other = (src.length - index - 2) % 8;
		byte[] encData = new byte[src.length - index - 2 - other];
		System.arraycopy(src, index, encData, 0, src.length - index - 2 - other);
		try {
			byte[] key24 = new byte[24];
			System.arraycopy(key, 0, key24, 0, 16);
			System.arraycopy(key, 0, key24, 16, 8);
			SecretKey desKey = new SecretKeySpec(key24, "DESede");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, desKey);
			byte[] decData = cipher.doFinal(encData);
			System.arraycopy(decData, 0, des, index, decData.length);
			return des;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Encrypting counterpart of decryptTripleDesField, with the same fixed offset of 10, 16-byte
	 * key and untouched trailing bytes.
	 */
	public static byte[] encryptTripleDesField(byte[] key, String desField) {
		byte[] src = ByteUtils2.hexToBytes2(desField);
		if (key == null || key.length != 16) {
			return null;
		}
		if (src.length < 13) {
			return src;
		}
		byte[] des = new byte[src.length];
		System.arraycopy(src, 0, des, 0, src.length);

		int index = 10;
		int other = (src.length - index - 2) % 8;
		System.err.println("src.length=[" + src.length + "]");
		System.err.println("other=====" + other);
		byte[] encData = new byte[src.length - index - 2 - other];
		System.arraycopy(src, index, encData, 0, src.length - index - 2 - other);
		System.err.println("encData.lenth=====" + encData.length);
		try {
			byte[] key24 = new byte[24];
			System.arraycopy(key, 0, key24, 0, 16);
			System.arraycopy(key, 0, key24, 16, 8);
			SecretKey desKey = new SecretKeySpec(key24, "DESede");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, desKey);
			byte[] decData = cipher.doFinal(encData);
			System.arraycopy(decData, 0, des, index, decData.length);
			return des;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
