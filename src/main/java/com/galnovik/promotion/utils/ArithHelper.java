package com.galnovik.promotion.utils;

import java.math.BigDecimal;

/**
 * 
 * 金额计算工具类，实现带有精确计算
 *
 */
public class ArithHelper {
    private static final int DEF_DIV_SCALE = 10;
    private static final int DEF_SCALE = 2;

    private ArithHelper() {
    }

    /**
     * 提供（相对）精确的加法运算。
     * 
     * @param v1
     *          被加数
     * @param v2
     *          加数
     * @return 两个参数的和（double）
     */
    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal for the double, so 0.1 becomes exactly 0.1
        // rather than its long binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // The sum is rounded half-up to DEF_SCALE (2) places, so add(0.1, 0.2) returns 0.3 and
        // add(1.005, 0) returns 1.01.
        return round(b1.add(b2), DEF_SCALE);
    }

    /**
     * 提供（相对）精确的减法运算。
     * 
     * @param v1
     *          被减数
     * @param v2
     *          减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return round(b1.subtract(b2), DEF_SCALE);
    }

    /**
     * 提供（相对）精确的乘法运算。
     * 
     * @param v1
     *          被乘数
     * @param v2
     *          乘数
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return round(b1.multiply(b2), DEF_SCALE);
    }

    /**
     * 提供（相对）精确的乘法运算。
     * 
     * @param multiplicand
     *          被乘数
     * @param multiplier
     *          乘数
     * @return 两个参数的积
     */
    public static double mul(String multiplicand, String multiplier) {
        // Strings are parsed as written, with no double round trip; a non-numeric string throws
        // NumberFormatException.
        BigDecimal b1 = new BigDecimal(multiplicand);
        BigDecimal b2 = new BigDecimal(multiplier);

        return round(b1.multiply(b2), DEF_SCALE);
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到小数点后2位
     * 
     * @param v1
     *          被除数
     * @param v2
     *          除数
     * @return 两个参数的商
     */
    public static double div(double v1, double v2) {

        // Rounds to two places, so div(1, 3) returns 0.33 and div(2, 3) returns 0.67.
        return div(v1, v2, DEF_SCALE);
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由originalScale参数指定精度
     * 
     * @param dividend
     *          被除数
     * @param divisor
     *          除数
     * @param originalScale
     *          精度
     * @return 两个参数的商
     */
    public static double div(double dividend, double divisor, int originalScale) {
        // A negative scale is rejected here, before BigDecimal sees it.
        if (originalScale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(Double.toString(dividend));
        BigDecimal b2 = new BigDecimal(Double.toString(divisor));
        // A zero divisor throws ArithmeticException, not Infinity.
        return b1.divide(b2, originalScale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由originalScale参数指定精度
     * 
     * @param dividend
     *          被除数
     * @param divisor
     *          除数
     * @param originalScale
     *          精度
     * @return 两个参数的商
     */
    public static double div(String dividend, String divisor, int originalScale) {
        if (originalScale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(dividend);
        BigDecimal b2 = new BigDecimal(divisor);
        return b1.divide(b2, originalScale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     * 
     * @param v
     *          需要四舍五入的数字
     * @param scale
     *          小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }

        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     * 
     * @param bigDecimal BigDecimal
     *          需要四舍五入的数字
     * @param scale
     *          小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(BigDecimal bigDecimal, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /***
     * 元转分
     * 
     * @param yuan 金额（元）
     * @return 金额（分）
     */
    public static int yuanToFen(double yuan) {
        // Rounding to cents before multiplying by 100 leaves a whole number for intValue, so
        // 12.345 becomes 12.35 and then 1235. Amounts past the int range wrap.
        return new BigDecimal(Double.toString(yuan))
                .setScale(DEF_SCALE, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal("100")).intValue();
    }
    /*** 元转分，为null时返回0
    *
    * @param yuan 金额（元）
    * @return 金额（分）
    */
   public static int yuanToFen(Double yuan) {
       // A null amount counts as 0 fen.
       if(yuan != null){
           return yuanToFen(yuan.doubleValue());
       }else{
           return 0;
       }
   }

    /**
     * Unlike the Double overload, a null argument throws NullPointerException.
     */
    public static int yuanToFen(BigDecimal yuan) {
        return yuan.setScale(DEF_SCALE, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal("100")).intValue();
    }

    public static int yuanToFen(String yuan) {
        return yuanToFen(new BigDecimal(yuan));
    }

    /***
     * 分换成元
     *
     * @param fen 金额（分）
     * @param newScale 小数点后保留几位
     * @return 金额（元）
     */
    public static double fenToYuan(int fen, int newScale) {
        // Dividing by 100 always ends in a finite decimal, so this divide needs no rounding mode
        // and never throws. For example, 1234 becomes 12.34.
        return new BigDecimal(Integer.toString(fen))
                .divide(new BigDecimal("100"))
                .setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /***
     * 分换成元，保留两位小数
     *
     * @param fen 金额（分）
     * @return 金额（元）
     */
    public static double fenToYuan(int fen) {
        return fenToYuan(fen, DEF_SCALE);
    }

    /***
     * 分换成元
     *
     * @param fen 金额（分）
     * @param newScale 小数点后保留几位
     * @return 金额（元）
     */
    public static double fenToYuan(String fen, int newScale) {
        return new BigDecimal(fen).divide(new BigDecimal("100"))
                .setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double mul(double v1, String v2) {
        return mul(Double.toString(v1), v2);
    }

    public static double fenToYuan(long fen) {
        return fenToYuan(Long.toString(fen), DEF_SCALE);
    }

    /** The odd fen of an amount (below one jiao), which the bill drops: 123.45 gives 0.05. */
    public static double getMoLingAmount(double amount) {
        BigDecimal a = new BigDecimal(Double.toString(amount));
        return a.subtract(a.setScale(1, BigDecimal.ROUND_DOWN)).doubleValue();
    }
}
