/*
 * Static helpers for fixed-size, NUL-padded byte buffers: filling, copying strings or arrays into
 * them, slicing, hex decoding, measuring length up to the first zero byte, and comparing. Most
 * length logic goes through lengthUntilNul, which treats the first zero byte as the end, and
 * slicing goes through sliceBytes and tailFrom. consumeUntilAny keeps its unread remainder in the
 * shared static pending buffer between calls, so a call with new input replaces whatever another
 * caller left there. Copies use System.arraycopy and throw when a range overruns either array.
 */
package com.melmerio.mispos.tools;

/**
 * 字节数组操作工具类
 */
public class ByteArrayUtils {
	
	/**
	 * Remainder left by consumeUntilAny, null once fully consumed; one buffer shared by every
	 * caller of the class.
	 */
	public static byte[] pending;
	
	
	/**
	 * Marker that copyFromString and copyFromString2 strip before encoding; its presence selects
	 * ByteConverter.encodeString over String.getBytes.
	 */
	public static String hexPrefix = "/x";

	/**
	 * 字符到字节转换
	 * 
	 */
	public static byte hexCharToByte(char ch) {
		// Any character that is not a hex digit maps to 0 rather than failing, so hexToBytesPadded
		// turns it into a zero nibble.
		if ((ch >= 'a') && (ch <= 'f'))
			return (byte) ((ch - 'a') + 10);
		if ((ch >= 'A') && (ch <= 'F'))
			return (byte) ((ch - 'A') + 10);
		if ((ch >= '0') && (ch <= '9'))
			return (byte) ((ch - '0'));
		return 0;
	}

	/**
	 * byte长度动态计算,以0分结束
	 * */
	public static int lengthUntilNul(byte[] sourceBytes) {
		// Null and all-zero arrays give 0; otherwise returns the index of the first zero byte, or
		// the full length when there is none, e.g. {0x41,0x42,0,0x43} gives 2.
		if (isAllZero(sourceBytes))
			return 0;
		for (int i = 0; i < sourceBytes.length; i++) {
			if (sourceBytes[i] == 0) {
				return i;
			}
		}
		return sourceBytes.length;
	}

	/**
	 * 将指定字节数组数据转换为字符串
	 * */
	public static String bytesToStringFrom(byte[] sourceBytes, int startIndex) {
		// Decodes from startIndex to the end of the array, trailing zero bytes included.
		return bytesToString(sourceBytes, startIndex, sourceBytes.length
				- startIndex);

	}

	/**
	 * 将指定字节数组指定的填充值，填充固定长度
	 * 
	 * @param sourceBytes
	 *            原字节数组
	 * @param fillValue
	 *            填充值
	 * @param fillHowmany
	 *            填充长度
	 * */
	public static void fillBytes(byte[] sourceBytes, char fillValue,
			int fillHowmany) {
		// Writes the low 8 bits of fillValue into indices 0 to fillHowmany-1; a count above the
		// array length throws.
		for (int i = 0; i < fillHowmany; i++) {
			sourceBytes[i] = (byte) fillValue;
		}
	}

	/**
	 * 从指定位置开始，用指定填充值填充指定长度
	 * 
	 * @param sourceBytes
	 *            原始字节数组
	 * @param startIndex
	 *            填充开始位置
	 * @param fillValue
	 *            填充值
	 * @param fillEnd
	 *            填充长度
	 */
	public static void fillRange(byte[] sourceBytes, int startIndex,
			char fillValue, int fillEnd) {
		// fillEnd is a count, not an end index: startIndex 2 and fillEnd 3 fill indices 2, 3 and
		// 4.
		for (int i = startIndex; i < fillEnd + startIndex; i++) {
			sourceBytes[i] = (byte) fillValue;
		}
	}

	/**
	 * Same as the char overload; an int fill value keeps only its low 8 bits, so 0x130 writes
	 * 0x30.
	 */
	public static void fillBytes(byte[] sourceBytes, int fillValue,
			int fillHowmany) {
		for (int i = 0; i < fillHowmany; i++) {
			sourceBytes[i] = (byte) fillValue;
		}
	}

	/**
	 * 从指定位置开始，用指定填充值填充指定长度
	 * 
	 * @param sourceBytes
	 *            原始字节数组
	 * @param startIndex
	 *            填充开始位置
	 * @param fillValue
	 *            填充值
	 * @param lenEnd
	 *            填充长度
	 */
	public static void fillRange(byte[] sourceBytes, int startIndex,
			int fillValue, int lenEnd) {
		// lenEnd is a count, as in the char overload.
		for (int i = startIndex; i < lenEnd + startIndex; i++) {
			sourceBytes[i] = (byte) fillValue;
		}
	}

	/**
	 * 将字符串转换成字节后拷贝到目标数组，包含"/x"时先去除后再转换
	 * 
	 * @param sourceBytes
	 *            目标字节数组
	 * @param dstOffSet
	 *            目标位置
	 * @param sourceStr
	 *            被转换的字符串
	 * @param srcOffSet
	 *            源起始位置
	 * @param endBytes
	 *            需要的字节长度
	 */
	public static void copyFromString(byte[] sourceBytes, int dstOffSet,
			String sourceStr, int srcOffSet, int endBytes) {
		// With the marker present every occurrence is removed and the rest encoded by
		// ByteConverter.encodeString; otherwise the platform default charset is used. srcOffSet
		// and endBytes index the encoded bytes, not the characters.
		if (sourceStr.indexOf(hexPrefix) >= 0) {
			byte[] temptBytes = ByteConverter.encodeString(StringByteUtils.replaceAllOccurrences(
					sourceStr, hexPrefix, ""));
			System.arraycopy(temptBytes, srcOffSet, sourceBytes, dstOffSet,
					endBytes);
		} else {
			byte[] temptBytes = sourceStr.getBytes();
			System.arraycopy(temptBytes, srcOffSet, sourceBytes, dstOffSet,
					endBytes);
		}

	}

	/**
	 * 将源字节数组的指定部分拷贝到目标字节数组
	 * 
	 * @param sourceBytes
	 *            目标字节数组
	 * @param dstOffSet
	 *            目标起始偏移量
	 * @param sourceBytes2
	 *            源字节数组
	 * @param srcOffSet
	 *            源起始位置
	 * @param endBytes
	 *            需要的字节长度
	 */
	public static void copyBytes(byte[] sourceBytes, int dstOffSet,
			byte[] sourceBytes2, int srcOffSet, int endBytes) {
		System.arraycopy(sourceBytes2, srcOffSet, sourceBytes, dstOffSet,
				endBytes);
	}

	/**
	 * 将指定的字符串转换成字节，填充到原始数组的起始位置
	 */
	public static void copyStringTo(byte[] tempByte, String tempStr,
			int endBytes) {
		System.arraycopy(ByteConverter.stringToBytes(tempStr), 0, tempByte, 0,
				endBytes);

	}

	/**
	 * Replaces every occurrence of from with to, encodes the result and copies at most dstLen
	 * bytes to the start of sourceByte, so a longer result is cut and a shorter one leaves the
	 * remaining bytes untouched.
	 */
	public static void copyReplacedString(byte[] sourceByte, String tempStr,
			String from, String to, int dstLen) {
		byte[] reserveChar = ByteConverter.encodeString(StringByteUtils.replaceAllOccurrences(
				tempStr, from, to));
		System.arraycopy(reserveChar, 0, sourceByte, 0,
				reserveChar.length < dstLen ? reserveChar.length : dstLen);
	}

	/**
	 * True only for ASCII '0' to '9' (48 to 57).
	 */
	public static boolean isDigitByte(byte onebyte) {
		return ((onebyte >= 48) && (onebyte <= 57));
	}

	/**
	 * Decodes two characters per byte, e.g. "1A2B" gives {0x1A,0x2B}; an odd length makes charAt(i
	 * + 1) throw on the last character.
	 */
	public static byte[] hexToBytes(String hexString) {
		int l = hexString.length();
		byte[] data = new byte[l / 2];

		for (int i = 0; i < l; i += 2) {
			data[(i / 2)] = ((byte) ((Character.digit(hexString.charAt(i), 16) << 4) | Character
					.digit(hexString.charAt(i + 1), 16)));
		}

		return data;
	}

	/**
	 * Returns a copy starting at the first byte equal to lookupChar, that byte included, or null
	 * when none matches.
	 */
	public static byte[] tailAfterByte(byte[] sourceBytes, char lookupChar) {
		for (int i = 0; i < sourceBytes.length; i++) {
			if (sourceBytes[i] == lookupChar)
				return tailFrom(sourceBytes, i);
		}
		return null;
	}

	/**
	 * 查找指定字符，将其位置转换成字节写入indexBytes，并返回从该位置开始的剩余字节
	 */
	public static byte[] tailAfterByte(byte[] sourceBytes, char lookupChar,
			byte[] indexBytes) {
		for (int i = 0; i < sourceBytes.length; i++) {
			if (sourceBytes[i] == lookupChar) {
				// The match index is converted by ByteConverter.intToBytes and all of its bytes
				// are copied to the start of indexBytes, which must be at least that long.
				copyAllBytes2(indexBytes, ByteConverter.intToBytes(i));
				return tailFrom(sourceBytes, i);
			}
		}
		return null;
	}

	/**
	 * 从缓存的数据中取出到下一个分隔符为止的数据段；in为null时继续处理上次剩余的数据
	 */
	public static byte[] consumeUntilAny(byte[] in, String delim) {
		// A non-null in replaces whatever remained from earlier calls; null continues with that
		// remainder, and null with nothing left returns null.
		if (in != null) {
			pending = in;
		} else if ((in == null) && (pending == null)) {
			return null;
		}
		byte[] result = null;
		boolean found = false;
		for (int pos = 0; pos < pending.length; pos++) {
			for (int n = 0; n < delim.length(); n++) {
				if (pending[pos] == delim.charAt(n)) {
					// A delimiter at position 0 is cut off alone as a one-byte segment; elsewhere
					// the segment ends just before it, leaving the delimiter at the head of
					// pending.
					int next = pos == 0 ? 1 : pos;
					result = sliceBytes(pending, 0, next);
					pending = tailFrom(pending, next);
					found = true;
					// 取出的数据段以分隔符开头时继续查找
					for (int m = 0; m < delim.length(); m++) {
						// A segment that begins with a delimiter is dropped and the scan goes on
						// over the shortened pending: with "ab,cd" and "," the first call returns
						// "ab" and leaves ",cd"; the next call with null cuts ",", discards it,
						// finds no further delimiter and returns "cd".
						if (result[0] == delim.charAt(m)) {
							pos--;
							found = false;
							break;
						}
					}
					break;
				}
			}
			if (found) {
				return result;
			}
		}

		// No delimiter left: the whole remainder is returned and pending cleared, so the following
		// null call returns null.
		if (!found) {
			byte[] begin = pending;
			pending = null;
			return begin;
		}
		return null;
	}

	/**
	 * When one side is null the other array itself is returned, not a copy; both null gives null.
	 */
	public static byte[] concatBytes(byte[] a, byte[] b) {
		byte[] c;
		if (a == null) {
			c = b;
		} else {
			if (b == null) {
				c = a;
			} else {
				c = new byte[a.length + b.length];
				System.arraycopy(a, 0, c, 0, a.length);
				System.arraycopy(b, 0, c, a.length, b.length);
			}
		}
		return c;
	}

	public static byte[] copyTruncatedNul(byte[] dstBytes, byte[] sourceBytes,
			int endPos) {
		int srcEndPos = sourceBytes.length;
		// false 0 否，true 1 是
		int flag = 0;
		// An endPos beyond the destination yields null and leaves the destination untouched.
		if (endPos > dstBytes.length) {
			return null;
		}
		for (int i = 0; i < endPos; i++) {
			// Copies byte by byte until the first zero in the source, then zeroes the rest up to
			// endPos: source {1,2,0,3} with endPos 4 gives {1,2,0,0}. Once a zero is seen the
			// source is no longer read, so it may be shorter than endPos if its zero comes in
			// time.
			if ((flag == 0) && (sourceBytes[i] != 0)) {
				dstBytes[i] = sourceBytes[i];
			} else {
				dstBytes[i] = 0;
				flag = 1;
			}
		}
		return dstBytes;
	}

	public static String bytesToString(byte[] sourceBytes, int startIndex,
			int howMany) {
		// Copies howMany bytes from startIndex and decodes them with ByteConverter.bytesToText;
		// the range must lie inside the array.
		byte[] token = new byte[howMany];
		for (int i = startIndex; i < startIndex + howMany; i++) {
			token[(i - startIndex)] = sourceBytes[i];
		}
		return ByteConverter.bytesToText(token);
	}

	/**
	 * Behaves exactly like copyFromString.
	 */
	public static void copyFromString2(byte[] sourceBytes, int tIndex,
			String sourceStr, int sIndex, int length) {
		if (sourceStr.indexOf(hexPrefix) >= 0) {
			byte[] temptBytes = ByteConverter.encodeString(StringByteUtils.replaceAllOccurrences(
					sourceStr, hexPrefix, ""));
			System.arraycopy(temptBytes, sIndex, sourceBytes, tIndex, length);
		} else {
			byte[] temptBytes = sourceStr.getBytes();
			System.arraycopy(temptBytes, sIndex, sourceBytes, tIndex, length);
		}

	}

	public static void copyBytes2(byte[] dstBytes, int dstOffset,
			byte[] sourceBytes, int sourceOffset, int howMany) {
		System.arraycopy(sourceBytes, sourceOffset, dstBytes, dstOffset,
				howMany);
	}

	public static void appendString(byte[] sourceBytes, String appendStr) {
		// Appends after the buffer's first zero byte, so the buffer must be NUL-padded with room
		// for the whole encoded string; an all-zero buffer is written from index 0.
		int endPos = lengthUntilNul(sourceBytes);
		System.arraycopy(ByteConverter.stringToBytes(appendStr), 0, sourceBytes, endPos,
				ByteConverter.stringToBytes(appendStr).length);
	}

	public static void copyStringTo2(byte[] tempByte, String tempStr,
			int endPos) {
		System.arraycopy(ByteConverter.stringToBytes(tempStr), 0, tempByte, 0, endPos);
	}

	public static void appendBytes(byte[] dstBytes, byte[] sourceBytes) {
		// Appends the source up to its own first zero, placed after the destination's first zero:
		// dst {'A',0,0,0} and source {'B','C',0} give {'A','B','C',0}.
		int endPos = lengthUntilNul(dstBytes);
		int endPos2 = lengthUntilNul(sourceBytes);
		System.arraycopy(sourceBytes, 0, dstBytes, endPos, endPos2);
	}

	public static void copyPrefix(byte[] dstBytes, byte[] sourceBytes,
			int endPos) {
		System.arraycopy(sourceBytes, 0, dstBytes, 0, endPos);
	}

	/**
	 * byte[]数组数据是否全部为0
	 * */
	public static boolean isAllZero(byte[] sourceByte) {
		// Null counts as all zero, and so does an empty array, since 0 zeros equals length 0.
		if (sourceByte == null) {
			return true;
		}
		int zeroNum = 0;
		for (int i = 0; i < sourceByte.length; i++) {
			if (sourceByte[i] == 0) {
				zeroNum = zeroNum + 1;
			}
		}
		return zeroNum == sourceByte.length ? true : false;
	}

	public static byte[] hexToBytesPadded(String hexStr) {
		if (hexStr == null) {
			return null;
		}

		// The output size is taken before padding; an odd-length string gets '0' appended, so
		// "ABC" gives {0xAB,0xC0}. Non-hex characters become zero nibbles through hexCharToByte.
		byte[] dstBytes = new byte[(hexStr.length() + 1) / 2];
		// 字符串长度为奇数时末尾补0
		if ((hexStr.length() & 1) == 1) {
			hexStr = hexStr + "0";
		}

		for (int n = 0; n < dstBytes.length; n++) {
			int c = n * 2;
			byte t1 = hexCharToByte(hexStr.charAt(c + 1));
			byte t0 = hexCharToByte(hexStr.charAt(c));
			dstBytes[n] = ((byte) (t0 << 4 | t1));
		}

		return dstBytes;
	}

	public static byte[] tailFrom(byte[] sourceBytes, int tailIndex) {
		// A tailIndex equal to the length yields an empty array.
		return sliceBytes(sourceBytes, tailIndex, sourceBytes.length
				- tailIndex);
	}

	/**
	 * 从开始位置起计算以0结束的长度
	 */
	public static int lengthUntilNulFrom(byte[] sourceBytes, int startIndex) {
		// Measures like lengthUntilNul on the part from startIndex on, so the result counts from
		// startIndex.
		byte[] token = tailFrom(sourceBytes, startIndex);

		if (isAllZero(token)) {
			return 0;
		}

		for (int i = 0; i < token.length; i++) {
			if (token[i] == 0) {
				return i;
			}
		}
		return token.length;
	}

	public static void copyStringBytes(byte[] sourceBytes, String from) {
		byte[] tempBytes = ByteConverter.stringToBytes(from);
		// Copies the whole encoded string to the start; the destination must be at least that
		// long.
		System.arraycopy(tempBytes, 0, sourceBytes, 0, tempBytes.length);
	}

	/**
	 * 将字符串转换成字节，拷贝到byte数组中，最多拷贝dstLen个字节
	 */
	public static void copyStringBounded(byte[] dstBytes, String sourceStr,
			int dstLen) {
		byte[] sourceBytes = ByteConverter.encodeString(sourceStr);
		// Copies the smaller of the encoded length and dstLen, leaving any later bytes of the
		// destination as they were.
		System.arraycopy(sourceBytes, 0, dstBytes, 0,
				sourceBytes.length < dstLen ? sourceBytes.length : dstLen);
	}

	/**
	 * dstBytes 目标byte[] sourceBytes 源byte[] 复制到第一个0字节为止
	 */
	public static void copyAllBytes(byte[] dstBytes, byte[] sourceBytes) {
		// Copies up to, not including, the source's first zero byte.
		int len = lengthUntilNul(sourceBytes);
		copyPrefix2(dstBytes, sourceBytes, len);
	}

	public static void copyPrefix2(byte[] dstBytes, byte[] sourceBytes,
			int endPos) {
		System.arraycopy(sourceBytes, 0, dstBytes, 0, endPos);
	}

	public static byte[] sliceBytes(byte[] s, int start, int len) {
		// Allocates a new array of len bytes each time; a start plus len past the source throws.
		byte[] token = new byte[len];
		for (int i = start; i < start + len; i++) {
			token[(i - start)] = s[i];
		}
		return token;
	}

	/**
	 * 按无符号方式比较两个字节数组的前n个字节
	 */
	public static int compareUnsignedPrefix(byte[] a, byte[] b, int n) {
		if ((a == null) && (b == null))
			return 0;
		// Null sorts before non-null, and an array shorter than n sorts before one holding at
		// least n bytes.
		if (((a == null) && (b != null))
				|| ((a.length < n) && (b != null) && (b.length >= n)))
			return -1;
		if (((a != null) && (b == null))
				|| ((a.length >= n) && (b.length < n))) {
			return 1;
		}
		for (int i = 0; i < n; i++)
			try {
				// Bytes are masked to 0..255, so 0x80 ranks above 0x7F. When both arrays are
				// shorter than n and equal so far, the index runs off the end and the caught
				// exception returns 1.
				if ((a[i] & 0xFF) > (b[i] & 0xFF)) {
					return 1;
				}
				if ((a[i] & 0xFF) < (b[i] & 0xFF))
					return -1;
			} catch (Exception e) {
				return 1;
			}
		return 0;
	}

	public static void copyStringBytes2(byte[] dstBytes, String from) {
		byte[] tempBytes = ByteConverter.stringToBytes(from);
		System.arraycopy(tempBytes, 0, dstBytes, 0, tempBytes.length);
	}

	public static void copyAllBytes2(byte[] dstBytes, byte[] sourceBytes) {
		// Copies the full source array with no cut at a zero byte, unlike copyAllBytes.
		int len = sourceBytes.length;
		copyPrefix2(dstBytes, sourceBytes, len);
	}

	public static int compareBytesWithString(byte[] s, String str) {
		// The string is converted with ByteConverter.stringToBytes, then compared as compareBytes
		// does.
		byte[] s2 = ByteConverter.stringToBytes(str);
		return compareBytes(s, s2);
	}

	public static int compareBytes(byte[] a, byte[] b) {
		int result = 0;

		if ((a == null) && (b == null)) {
			return 0;
		}
		if ((a == null) && (b != null)) {
			return -1;
		}
		if ((a != null) && (b == null)) {
			return 1;
		}
		// Compares signed bytes up to the longer of the two NUL-terminated lengths, so a zero in
		// the shorter array ranks below any positive byte and bytes 0x80 and above rank below
		// zero: "AB\0" against "ABC" gives -1. When an array physically ends first, the caught
		// exception favours the longer length; {'A','B'} against {'A','B','C'} gives -1.
		int len1 = lengthUntilNul(a);
		int len2 = lengthUntilNul(b);
		int maxLen = len1 > len2 ? len1 : len2;
		for (int i = 0; i < maxLen; i++)
			try {
				if (a[i] > b[i]) {
					return 1;
				}
				if (a[i] < b[i])
					return -1;
			} catch (Exception e) {
				if (len1 > len2) {
					return 1;
				}
				return -1;
			}
		return result;
	}

}
