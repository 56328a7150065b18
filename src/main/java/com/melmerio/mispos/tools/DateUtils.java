/*
 * Small date and timer helpers built on SimpleDateFormat and Calendar: a wrapping millisecond tick
 * with a timeout check, and parse, reformat and current-date formatting. Parse failures come back
 * as null rather than as exceptions.
 */
package com.melmerio.mispos.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	public static int TimerSet_Api() {
		// The millisecond clock is cut down to an int, so the value wraps around; only differences
		// between two ticks are meaningful.
		return (int)(System.currentTimeMillis());

	}

	public static int TimerCheck_Api(int appTimerCount, int loTimeoutVal) {
		int now = TimerSet_Api();
		// Int subtraction still gives the right elapsed time across a wrap, as long as under about
		// 24.8 days have passed. The mask clears the sign bit, so a negative timeout becomes a
		// large positive one. Example: tick taken, timeout 3000, and 1 is returned once 3000 ms
		// have passed.
		if ((now - appTimerCount) >= (loTimeoutVal & 0x7fffffff)) {
			return 1;
		} else {
			return 0;
		}
	}

	public static Date parse(String sDate, String datePattern) {
		Date d = null;
		SimpleDateFormat sdf;
		// A null or empty pattern falls back to SimpleDateFormat's default pattern for the default
		// locale.
		if (datePattern == null || "".equals(datePattern))
			sdf = new SimpleDateFormat();
		else
			sdf = new SimpleDateFormat(datePattern);
		try {
			d = sdf.parse(sDate);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return d;
	}

	public static String addCurDate(String format, int offset) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.format(new Date(System.currentTimeMillis()));
		// Calendar.add carries across month and year, so an offset of -1 on the first of a month
		// yields the last day of the previous month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return sdf.format(c.getTime());
	}

	public static String format(String sDate, String inPattern, String outPattern) {
		Date d = null;
		SimpleDateFormat in;
		if (inPattern == null || "".equals(inPattern))
			in = new SimpleDateFormat();
		else
			in = new SimpleDateFormat(inPattern);
		try {
			// Any parse failure, including a null sDate, is caught and ends in null, so out.format
			// is never given a null date.
			d = in.parse(sDate);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		SimpleDateFormat out = new SimpleDateFormat(outPattern);

		return out.format(d);
	}

	public static String format(Date d, String pattern) {

		if (d == null)
			return null;
		SimpleDateFormat out = new SimpleDateFormat(pattern);
		return out.format(d);
	}

	public static String getCurDate(String pattern) {
		// Locale.CHINESE only affects pattern letters that produce names, such as months or
		// weekdays.
		return new SimpleDateFormat(pattern,
				Locale.CHINESE).format(new Date(System.currentTimeMillis()));
	}

}
