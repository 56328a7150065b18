/*
 * Static string helpers for fixed-width text fields and hex: padding numbers or strings to a
 * width, trimming a given character, formatting an amount in hundredths as a decimal string, and
 * converting between bytes and uppercase hex. padByDisplayWidth uses containsChinese to count each
 * CJK ideograph as two columns, and ByteArrayUtils strips its hex marker with
 * replaceAllOccurrences. No method keeps state between calls.
 */
package com.melmerio.mispos.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串与字节工具类
 * 
 */
public class StringByteUtils {

	/**
	 * 判断字符串是否全部是数字
	 * 
	 * @param numericStr
	 *            要判断的字符串
	 * @return 全部为数字返回0，否则返回1
	 */
	public static int numericFlag(String numericStr) {

		// Returns 0 when every character is '0' to '9' and 1 otherwise; the empty string gives 1
		// and null throws.
		int i = 0;
		if (!numericStr.equals("")) {
			for (i = 0; i < numericStr.length(); i++) {

				if (numericStr.charAt(i) < '0' || numericStr.charAt(i) > '9') {

					break;
				}
			}
			if (i == numericStr.length()) {
				i = 0; // 表示是
			} else {
				i = 1; // 表示否
			}
		} else {

			i = 1;
		}
		return i;
	}

	/**
	 * 返回空值
	 */
	public static String nullText() {
		return null;
	}

	/**
	 * 将字节转换为16进制文本
	 * */
	public static String byteToHex(byte b) {
		// / 获取byte 低四位 和高四位
		char[] data = new char[2];
		// Masking first keeps negative bytes in 0..255; the low nibble is ss minus the high nibble
		// shifted back, e.g. 0xAB gives "AB" and -1 gives "FF".
		int ss = b & 0xff;
		int tt = ss >> 4;
		data[0] = Character.forDigit(tt, 16);
		data[0] = Character.toUpperCase(data[0]);
		data[1] = Character.forDigit(ss - (tt << 4), 16);
		data[1] = Character.toUpperCase(data[1]);
		return new String(data);
	}

	/**
	 * 在数字文本左侧填充指定字符，直到达到指定长度
	 * */
	public static String padLeft(int number, char with, int maxlen) {
		// Prepends one character per missing position: 42 with '0' and width 5 gives "00042"; text
		// already at or beyond maxlen is returned as it is, never cut.
		String sret = String.valueOf(number);
		if (maxlen > sret.length()) {
			int count = maxlen - sret.length();
			for (int i = 0; i < count; i++) {
				sret = with + sret;
			}
		}
		return sret;
	}

	/**
	 * 按位置填充数字文本，locatePos为0时在左侧填充，否则在右侧填充
	 * */
	public static String padWithSide(int number, char with, int maxlen,
			int locatePos) {
		String sret = String.valueOf(number);
		if (maxlen > sret.length()) {
			int count = maxlen - sret.length();
			for (int i = 0; i < count; i++) {
				// Any locatePos other than 0 pads on the right.
				sret = (locatePos == 0 ? with + sret : sret + with);
			}
		}
		return sret;
	}

	/**
	 * 将数字转换为带小数点的数字格式,如 100 转成1.00
	 * */
	public static String formatAmount(Long money) {
		// 转换为字符串
		String amount = money.toString();
		// 符号位
		int symbol = 0;
		// 判断第一个为符号位的stirng 时
		if (amount.charAt(0) == '-') {
			// 保存符号位
			symbol = 1;
			// 去掉符号位
			amount = amount.substring(1);
		}
		// 建立存储缓存
		StringBuffer sb = new StringBuffer();
		// 判断只输入一位数字时
		if (amount.length() == 1) {
			// Amounts are in hundredths: 5 gives "0.05", 45 gives "0.45", and the sign is added
			// back afterwards, so -7 gives "-0.07".
			sb.append("0.0").append(amount);
		} else if (amount.length() == 2) {
			sb.append("0.").append(amount);
		} else// 如果有两位以上
		{
			// 先截取中间的数字
			String s2 = amount.substring(0, amount.length() - 2);
			// 逆向循环，逐位加入
			for (int i = 1; i <= s2.length(); i++) {
				// Appends the integer part back to front and the reverse below restores its order,
				// so 12345 gives "123.45".
				sb.append(s2.substring(s2.length() - i, s2.length() - i + 1));
			}
			// 添加小数点
			sb.reverse().append(".")
			// 添加小数点后的两位
					.append(amount.substring(amount.length() - 2));

		}
		if (symbol == 1) {
			return "-" + sb.toString();
		} else {
			return sb.toString();
		}
	}

	/**
	 * 除去右边包含的指定字符
	 * */
	public static String trimTrailing(String source, char trim) {
		if (source == null) {
			return "";
		}
		int strCount = source.length();
		// Steps back from the end while the last character equals trim; a string made only of trim
		// characters gives "".
		for (; strCount > 0 && source.charAt(strCount - 1) == trim; strCount--) {
		}
		return strCount > 0 ? source.substring(0, strCount) : "";
	}

	/**
	 * 在字符串左侧填充指定字符，直到达到指定长度
	 * */
	public static String padLeft(String source, char with, int maxlen) {
		if (maxlen > source.length()) {
			int count = maxlen - source.length();
			for (int i = 0; i < count; i++) {
				source = with + source;
			}
		}
		return source;
	}

	/**
	 * 按位置填充文本，locatePos为0时在左侧填充，否则在右侧填充
	 * */
	public static String padWithSide(String source, char with, int maxlen,
			int locatePos) {
		if (maxlen > source.length()) {
			int count = maxlen - source.length();
			for (int i = 0; i < count; i++) {
				source = (locatePos == 0 ? with + source : source + with);
			}
		}
		return source;
	}

	/**
	 * 将一个字符串按指定的填充标准，在原字符串左右任意一方填充指定字符
	 * 
	 * @param sourceString
	 *            源字符串
	 * @param insertKey
	 *            填充字符
	 * @param maxLen
	 *            填充使字符串达到的最大长度
	 * @param locatePos
	 *            插入位置，0=左侧，其他=右侧
	 * @param ctrType
	 *            控制类型 0=按字符数计算长度；其他=中文算两个字符
	 */
	public static String padByDisplayWidth(String sourceString, char insertKey,
			int maxLen, int locatePos, int ctrType) {

		// The character-count guard comes first, so a string already at maxLen characters is never
		// padded even in width mode. In width mode each ideograph counts 2: "中ab" with maxLen 6
		// counts 4 and gets 2 pad characters; a width at or above maxLen makes count 0 or less and
		// nothing is added.
		if (maxLen > sourceString.length()) {
			int count = 0;
			if (ctrType == 0) {
				count = maxLen - sourceString.length();
			} else {
				int sLen = 0;
				for (int j = 0; j < sourceString.length(); j++) {
					if (StringByteUtils.containsChinese(String
							.valueOf(sourceString.charAt(j)))) {
						sLen = sLen + 2;
					} else {
						sLen = sLen + 1;
					}
				}
				count = maxLen - sLen;
			}
			for (int i = 0; i < count; i++) {
				sourceString = (locatePos == 0 ? insertKey + sourceString
						: sourceString + insertKey);
			}
		}
		return sourceString;
	}

	/**
	 * 取字符串中文本小于指定文本长度的第一行
	 * */
	public static String truncateLine(String source, int lineMax) {
		// Returns the text before the first newline, cut to at most lineMax characters:
		// "abcdef\nxy" with 4 gives "abcd".
		if (source == null || source.length() == 0 || lineMax <= 0) {
			return "";
		}
		int lineEnd = source.indexOf("\n");
		if (lineEnd < 0) {
			lineEnd = source.length();
		}
		return source.substring(0, lineMax < lineEnd ? lineMax : lineEnd);
	}

	/**
	 * 替换所有匹配成功的字符串
	 * */
	public static String replaceAllOccurrences(String source, String from,
			String to) {
		int fromLen = from.length();
		// An empty from leaves the source unchanged.
		int nSubPos = fromLen > 0 ? source.indexOf("" + from) : -1;
		while (nSubPos >= 0) {
			source = (nSubPos == 0) ? to + source.substring(fromLen) : source
					.substring(0, nSubPos)
					+ to
					+ source.substring(nSubPos + fromLen);
			// The search resumes after the inserted text, so a replacement that contains from is
			// not replaced again; "a/xb/xc" with "/x" to "" gives "abc".
			nSubPos = source.indexOf("" + from, nSubPos + ("" + to).length());
		}
		return source;
	}

	/**
	 * 将字节数组转换为16进制的文本显示
	 * */
	public static String bytesToHex(byte[] bytes) {
		String hs = "";
		for (int n = 0; n < bytes.length; n++) {
			hs = hs + byteToHex(bytes[n]);
		}
		return hs.toString();
	}

	/**
	 * 将字节数组转换为16进制的文本显示
	 * */
	public static String bytesToHex(byte[] bytes, int startIndex,
			int convertLength) {
		String hs = "";
		// A negative start becomes 0 and the length is clamped to the bytes left; a negative
		// convertLength yields "".
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (convertLength > bytes.length - startIndex) {
			convertLength = bytes.length - startIndex;
		}
		for (int n = startIndex; n < startIndex + convertLength; n++) {
			hs = hs + byteToHex(bytes[n]);
		}
		return hs.toString();
	}

	/**
	 * 除去左边包含的指定字符
	 * */
	public static String trimLeading(String source, char trim) {
		if (source == null) {
			return "";
		}
		int strLen = source.length();
		int i = 0;
		// Skips leading trim characters; a string made only of them gives "".
		for (; i < strLen && source.charAt(i) == trim; i++) {
		}
		return i < strLen ? source.substring(i, strLen) : "";
	}

	/**
	 * 将16进制的文本转换为字符串
	 * */
	public static String hexDecodePadded(String source, char with, int maxlen) {
		// Left-pads the hex text to maxlen, decodes each pair as a byte and the bytes as UTF-8; an
		// odd final character is ignored and a pair that fails to parse leaves a zero byte.
		source = padLeft(source, with, maxlen);
		byte[] bytes = new byte[source.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			try {
				int value = Integer.parseInt(
						source.substring(i * 2, i * 2 + 2), 16);
				bytes[i] = (byte) (value & 0xFF);
			} catch (Exception nfe) {
				nfe.printStackTrace();
			}
		}
		try {
			source = new String(bytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;

	}

	/**
	 * 判断字符串中是否有中文
	 * */
	public static boolean containsChinese(String source) {
		// Matches only the CJK ideograph range U+4E00 to U+9FA5, so CJK punctuation and other
		// scripts do not count.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m = p.matcher(source);
		if (m.find()) {
			return true;
		}

		return false;
	}

	public static String trimSafe(String source) {
		return source != null ? source.trim() : "";
	}

	public static String trimChar(String source, char trim) {
		if (source == null) {
			return "";
		}
		int i = 0;
		// Strips trim from both ends; when the whole string is trim characters the indices cross
		// and "" is returned.
		while ((i < source.length()) && (source.charAt(i) == trim)) {
			i++;
		}
		int j = source.length();
		while ((j > 0) && (source.charAt(j - 1) == trim)) {
			j--;
		}
		return i < j ? source.substring(i, j) : "";
	}

	public static String toForwardSlashes(String source) {
		return source.replace('\\', '/');
	}

	public static boolean hasPathSeparator(String source) {
		return (source.indexOf('\\') >= 0) || (source.indexOf('/') >= 0);
	}

	public static String trimNonEmpty(String source) {
		return source == null || source.length() == 0 ? "" : source
				.trim();
	}

	public static String firstLine(String source) {
		if (source == null || source.length() == 0) {
			return "";
		}
		int lineEnd = source.indexOf("\n");
		// Cuts only when lineEnd > 0, so a string that starts with a newline is returned whole.
		if (lineEnd > 0) {
			source = source.substring(0, lineEnd);
		}
		return source;
	}

	public static String hexToText(String source) {

		// Decodes like hexDecodePadded, without the padding step.
		byte[] bytes = new byte[source.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			try {
				int value = Integer.parseInt(
						source.substring(i * 2, i * 2 + 2), 16);
				bytes[i] = (byte) (value & 0xFF);
			} catch (Exception nfe) {
				nfe.printStackTrace();
			}
		}
		try {
			source = new String(bytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}

}
