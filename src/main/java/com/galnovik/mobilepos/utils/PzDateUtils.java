/*
 * Static helpers that convert between Date and text, shift dates by days or minutes, test whether
 * a timestamp string falls on today's date, and express elapsed time in whole minutes. Most
 * default to the pattern yyyy-MM-dd HH:mm:ss. Each builds its own SimpleDateFormat or Calendar per
 * call, so none is shared between threads. All of them work in the device's default time zone.
 */
package com.galnovik.mobilepos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PzDateUtils {

    /**
     * Returns null for null input or for text that fails to parse. Default lenient parsing lets
     * out-of-range fields roll over, e.g. a month of 13 becomes January of the next year.
     */
    public static Date StringToDate(String datetime) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        if (datetime != null && datetime != "") {
            try {
                date = fmt.parse(datetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static String DateToString(Date datetime, String formatstring) {
        if (datetime == null) {
            return "";
        }
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        return new SimpleDateFormat(formatstring).format(datetime);

    }

    public static String DateToString(Date datetime) {
        String formatstring = "yyyy-MM-dd HH:mm:ss";
        return DateToString(datetime, formatstring);
    }


    /**
     * 为时间增加天数
     *
     * @param d   要增加天数的日期
     * @param day 天数
     * @return
     */
    public static Date addDays(Date d, int day) {
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        // Calendar.add carries over month and year ends; a negative count moves the date
        // backwards.
        c.add(Calendar.DATE, day);
        return c.getTime();
    }

    /**
     * 为时间增加分钟
     *
     * @param d   要增加分钟的日期
     * @param min 分钟数
     * @return
     */
    public static Date addMinutes(Date d, int min) {
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        // Minutes overflow into hours and days in the same way.
        c.add(Calendar.MINUTE, min);
        return c.getTime();
    }

    /**
     * 判断datetime是否是当天
     *
     * @param datetime
     * @return
     */
    public static boolean isToday(String datetime, String formatstring) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatstring);
        Date olddate;
        try {
            olddate = sdf.parse(datetime);
            if (olddate == null) {
                return false;
            }
        } catch (ParseException ex) {
            return false;
        }
        // Compares calendar year, month and day, not a 24-hour window. A time of 23:59 the day
        // before is only two minutes from 00:01 today but still returns false.
        Calendar c = Calendar.getInstance();
        c.setTime(olddate);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        c.setTime(new Date());
        int todayyear = c.get(Calendar.YEAR);
        int todaymonth = c.get(Calendar.MONTH) + 1;
        int todayday = c.get(Calendar.DATE);
        if ((year == todayyear) && (month == todaymonth) && (day == todayday)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为当天
     *
     * @param datetime
     * @return
     */
    public static boolean isToday(String datetime) {
        String formatstring = "yyyy-MM-dd HH:mm:ss";
        return isToday(datetime, formatstring);
    }

    /***
     * 将时间字符串转化为相对时间差
     * @param date 规定格式为【yyyy-MM-dd HH:mm:ss】
     * @return
     */
    public static  String StringToString(String date){
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long nowTime = System.currentTimeMillis();//系统当前时间

        long oldTime = 0;
        try {
            oldTime = fmt.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // Integer division truncates toward zero, e.g. 150 s elapsed gives 2 and the result "2分钟".
        // A time in the future yields a negative count.
        long secondtime = (nowTime - oldTime)/1000;//相差的秒数
        long minutetime = secondtime/60;  //相差的分钟数
        return minutetime+ "分钟";
    }
}
