/*
 * String helpers for blank checks, GBK byte lengths and byte-bounded truncation, Chinese numerals,
 * list joining, null-safe equality and compact printing of quantities. getLength and substring
 * measure text in GBK bytes, where a Chinese character takes two bytes and ASCII takes one.
 */
package com.galnovik.mobilepos.utils;

import com.galnovik.mobilepos.common.StringCommon;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PzStringUtils {

    /**
     * @param str 要判断的字符串
     * @return true表示为空，false表示非空
     */
    public static Boolean IsNullOrEmpty(String str) {
        // Trims first, so text made only of whitespace counts as empty.
        if (str == null || str.trim().length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(Object o) {
        // Unlike IsNullOrEmpty this does not trim: " " is not empty. An object that is not a
        // String never equals "".
        if (o == null || "".equals(o))
            return true;
        return false;
    }

    /**
     * 获取字符串字节数长度
     *
     * @param str 字符串
     * @return 字节数长度
     */
    public static int getLength(String str) {
        // Blank strings report 0 even though spaces take bytes. E.g. "ab中" gives 1+1+2 = 4.
        if (IsNullOrEmpty(str)) return 0;
        byte[] bytes = null;
        int length = 0;
        try {
            bytes = str.getBytes("GBK");
            length = bytes.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * 返回字符串前maxlength个字节的长度子字符串
     *
     * @param str
     * @param maxlength
     * @return
     */
    public static String substring(String str, int maxlength) {
        if (str == null) {
            return "";
        }
        // Starts from at most maxlength characters, then drops one character at a time until the
        // GBK byte count fits, so a double-byte character is never split. E.g. "中文ab" with
        // maxlength 3: "中文a" is 5 bytes, "中文" is 4, "中" is 2, so "中" is returned.
        String resultstr = str.substring(0, str.length() < maxlength ? str.length() : maxlength);
        int strlength = 0;
        try {
            strlength = resultstr.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int beginindex = 0;
        int endindex = maxlength;
        while (strlength > maxlength) {
            endindex--;
            resultstr = str.substring(beginindex, endindex > str.length() ? str.length() : endindex);
            try {
                strlength = resultstr.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return resultstr;
    }

    /**
     * @param allnum 传入一个阿拉伯数字
     * @return 将传入的数字转换为中文的大小写
     */
    public static String convertToCnNumber(int allnum) {
        // Maps each digit to a character, then inserts place units walking from the last digit to
        // the first. A zero in the 万 or 亿 place is replaced by that unit so the group marker
        // survives. Afterwards runs of 零 collapse, a 零 before 万 or 亿 is dropped, and 亿万 becomes 亿.
        // E.g. 105 gives 一零五, then 一百零五.
        String daxie[] = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String weishu[] = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十"};
        String strNum = String.valueOf(allnum);
        // 以下是小写转大写的核心步骤
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strNum.length(); i++) {
            // 对数字字符逐个处理
            int num = Integer.parseInt(String.valueOf(strNum.charAt(i)));
            sb.append(daxie[num]);
        }

        // 从末位开始在每个数字后插入单位
        int len = String.valueOf(sb).length();
        int unit = 0;
        while (len > 0) {
            if (sb.charAt(len - 1) != '零') {
                sb = sb.insert(len, weishu[unit]);
            } else if (unit == 4 || unit == 8) {
                sb = sb.replace(len - 1, len, weishu[unit]);
            }
            len--;
            unit++;
        }
        sb = new StringBuffer(sb.toString().replaceAll("零+", "零").replaceAll("零([万亿])", "$1").replaceAll("亿万", "亿"));
        // Teens drop the leading 一: 15 becomes 一五, then 一十五, then 十五. 10 becomes 一十零 and is
        // returned as 十.
        if (allnum > 9 && allnum < 20 && sb.length() > 2) {
            if (allnum == 10) {
                return "十";
            } else {
                return sb.toString().substring(1);
            }
        } else {
            String temstr = sb.toString();
            // Cuts the trailing 零 left by round numbers, e.g. 20 goes 二十零 → 二十, and 10000 goes
            // 一万零零零零 → 一万零 → 一万.
            if (temstr.length() > 2 && temstr.substring(temstr.length() - 1).equals("零")) {
                return temstr.substring(0, temstr.length() - 1);
            }
        }
        return sb.toString();
    }

    public static <T> String join(List<T> list, String params) {
        if (list == null || list.size() == 0)
            return "";
        if (params == null || params.length() == 0)
            params = ",";
        StringBuffer sb = new StringBuffer();
        for (T t : list) {
            // Each element is appended through its string form, so null items appear as "null".
            // The trailing separator is then cut, e.g. [1, 2, 3] with "-" gives "1-2-3".
            sb.append(t).append(params);
        }
        String temp = sb.toString();
        temp = temp.substring(0, temp.lastIndexOf(params));

        return temp;
    }

    public static Boolean equals(String str1, String str2) {
        // Two nulls count as equal; a single null never equals a string.
        if (str1 == null || str2 == null) {
            if (str1 == null && str2 == null) {
                return true;
            } else {
                return false;
            }
        } else {
            return str1.equals(str2);
        }

    }

    public static String ReturnRealStr(double Qty) {
        // Double.toString always prints a fraction, so a whole value such as 3.0 loses its ".0"
        // and prints as "3", while 2.5 stays "2.5".
        String returns = Double.toString(Qty);
        if (returns.endsWith(".00"))
            returns = returns.substring(0, returns.length() - 3);
        if (returns.length() >= 2 && returns.substring(returns.length() - 2, returns.length()).equals(".0"))
            returns = returns.replace(".0", "");
        // Strings longer than 10 characters with more than 11 fraction digits are passed through
        // StringCommon.Double2 and printed with two decimals. An example is 0.30000000000000004
        // from 0.1 + 0.2.
        if (returns.length() > 10
                && returns.length() - returns.indexOf(".") + 1 > 13) {
            String temp = String.format("%.2f",
                    StringCommon.Double2(Double
                            .parseDouble(returns)));
            return temp;
        } else {
            return returns;
        }
    }
}
