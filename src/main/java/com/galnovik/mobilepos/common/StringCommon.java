/*
 * Formats and rounds doubles to two decimal places.
 */
package com.galnovik.mobilepos.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringCommon {
    static public String DoubleToStirng(double a) {

        // Always shows two decimals, so 3.5 gives 3.50 and 2 gives 2.00.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(a);


    }

    public static double Double2(double f) {

        // Building from String.valueOf makes BigDecimal use the decimal text, so 2.675 rounds
        // half-up to 2.68 instead of being rounded from its binary value.
        BigDecimal b = new BigDecimal(String.valueOf(f));
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
