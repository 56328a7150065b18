/*
 * Converts between bytes and standard Base64 text with '=' padding, using an alphabet array to
 * encode and a 256-entry reverse table to decode.
 */
package com.jalrarix.poscore.util;

public final class Base64 {
	private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
			.toCharArray();
	/**
	 * Reverse table where -1 marks characters carrying no data, such as '=' and line breaks, which
	 * decode skips.
	 */
	private static final byte[] codes = new byte[256];
	static {
		for (int i = 0; i < 256; i++)
			codes[i] = -1;
		for (int i = 'A'; i <= 'Z'; i++)
			codes[i] = (byte) (i - 'A');
		for (int i = 'a'; i <= 'z'; i++)
			codes[i] = (byte) (26 + i - 'a');
		for (int i = '0'; i <= '9'; i++)
			codes[i] = (byte) (52 + i - '0');
		codes['+'] = 62;
		codes['/'] = 63;
	}

	private Base64() {
	}

	public static String encodeToString(byte[] in) {
		return new String(encode(in));
	}

	public static byte[] decode(String s) {
		return decode(s.toCharArray());
	}

	public static byte[] decode(char[] in) {
		int iCharCount = in.length;

		// count the valid Base64 characters, skipping escaped ones
		for (int i = 0; i < in.length; i++) {
			// A backslash and the character after it are both skipped and not counted.
			if (in[i] == '\\') {
				i++;
				iCharCount -= 2;
			} else if (in[i] > 255 || codes[in[i]] < 0)
				--iCharCount;
		}

		// Every 4 data characters give 3 bytes, and 2 or 3 left over give 1 or 2 more; "TWE=" has
		// 3 data characters, so 2 bytes.
		int oLen = (iCharCount >> 2) * 3;
		switch (iCharCount & 3) {
		case 2:
			oLen += 1;
			break;
		case 3:
			oLen += 2;
			break;
		default:
			break;
		}
		byte[] out = new byte[oLen];

		int shift = 0;
		int accum = 0;
		int op = 0;
		for (int ip = 0; ip < in.length; ip++) {
			if (in[ip] == '\\') {
				ip++;
			} else {
				int value = in[ip] > 255 ? -1 : codes[in[ip]];
				if (value >= 0) {
					// Collects 6 bits per character and emits a byte once 8 or more are held;
					// leftover bits at the end are dropped.
					shift += 6;
					accum = (accum << 6) | value;
					if (shift >= 8) {
						shift -= 8;
						out[op++] = (byte) ((accum >> shift) & 0xff);
					}
				}
			}
		}
		// Confirms the counting pass and the writing pass agree.
		if (op != out.length)
			throw new Error("Miscalculated data length (wrote " + op
					+ " instead of " + out.length + ")");
		return out;
	}

	/**
	 * Translates the specified byte array into Base64 characters.
	 * 
	 * @param in
	 *            the byte array, may be null
	 * @return the translated Base64 characters (not null)
	 */
	public static char[] encode(byte[] in) {
		int iLen = in != null ? in.length : 0;
		if (iLen == 0)
			return new char[0];

		char[] out = alphabet;
		int oDataLen = (iLen / 3) * 3;
		// Rounds the input up to groups of 3 bytes, 4 characters each: 5 bytes give 8 characters.
		int oLen = ((iLen - 1) / 3 + 1) << 2;
		char[] outrs = new char[oLen];
		int ip = 0;
		int op = 0;
		while (ip < oDataLen) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int i2 = in[ip++] & 0xff;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3F;
			outrs[op++] = out[o0];
			outrs[op++] = out[o1];
			outrs[op++] = out[o2];
			outrs[op++] = out[o3];
		}

		int remaing = iLen - oDataLen;
		if (remaing > 0) {
			// Example "Ma": 77<<10 | 97<<2 = 79236, giving indexes 19, 22 and 4, so "TWE=".
			int i0 = in[oDataLen] & 0xff;
			int i1 = remaing == 2 ? in[iLen - 1] & 0xff : 0;
			i0 = i0 << 10 | i1 << 2;

			
			outrs[oLen - 4] = out[i0 >> 12];
			outrs[oLen - 3] = out[(i0 >>> 6) & 0x3f];
			outrs[oLen - 2] = remaing == 2 ? out[i0 & 0x3f] : '=';
			outrs[oLen - 1] = '=';
		}
		return outrs;
	}
}
