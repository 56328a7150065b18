package com.galnovik.mobilepos.utils;

import java.math.BigDecimal;

/**
 * Exact money arithmetic (as com.galnovik.promotion.utils.ArithHelper): results rounded half up
 * to 2 decimals; yuan/fen conversion.
 */
public class ArithHelper {
    private static final int DEF_SCALE = 2;

    private ArithHelper() {
    }

    private static BigDecimal dec(double v) {
        return new BigDecimal(Double.toString(v));
    }

    public static double add(double v1, double v2) {
        return round(dec(v1).add(dec(v2)), DEF_SCALE);
    }

    public static double sub(double v1, double v2) {
        return round(dec(v1).subtract(dec(v2)), DEF_SCALE);
    }

    public static double mul(double v1, double v2) {
        return round(dec(v1).multiply(dec(v2)), DEF_SCALE);
    }

    public static double mul(double v1, String v2) {
        return round(dec(v1).multiply(new BigDecimal(v2)), DEF_SCALE);
    }

    public static double mul(String v1, String v2) {
        return round(new BigDecimal(v1).multiply(new BigDecimal(v2)), DEF_SCALE);
    }

    /** Quotient rounded to 2 decimals; a zero divisor throws ArithmeticException. */
    public static double div(double v1, double v2) {
        return dec(v1).divide(dec(v2), DEF_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double round(double v, int scale) {
        return round(dec(v), scale);
    }

    public static double round(BigDecimal v, int scale) {
        return v.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int yuanToFen(double yuan) {
        return yuanToFen(dec(yuan));
    }

    public static int yuanToFen(BigDecimal yuan) {
        return yuan.setScale(DEF_SCALE, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).intValue();
    }

    public static int yuanToFen(String yuan) {
        return yuanToFen(new BigDecimal(yuan));
    }

    public static double fenToYuan(long fen) {
        return new BigDecimal(fen).divide(new BigDecimal("100")).setScale(DEF_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** The odd fen of an amount (below one jiao), which the bill drops: 123.45 gives 0.05. */
    public static double getMoLingAmount(double amount) {
        BigDecimal a = dec(amount);
        return a.subtract(a.setScale(1, BigDecimal.ROUND_DOWN)).doubleValue();
    }
}
