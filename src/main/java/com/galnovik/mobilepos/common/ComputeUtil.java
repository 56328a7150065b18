/*
 * Does decimal arithmetic on double values by turning each operand into a BigDecimal through
 * Double.toString, so 0.1 is taken as its short decimal form rather than its exact binary value,
 * then turns the result back into a double. The plain add, sub and mul return the unrounded
 * result, their variants ending in 2 round to two places half-up, and div and round always round
 * to a scale. getBlank is separate: it measures a string's display width and returns the spaces
 * that pad it to a column width for printing.
 */
package com.galnovik.mobilepos.common;

import java.math.BigDecimal;

//商业运算工具类，用于确保计算结果的准确性

public class ComputeUtil {
    /**
     * 提供精确加法计算的add方法
     * @param value1 被加数
     * @param value2 加数
     * @return 两个参数的和
     */
    public static double add(double value1,double value2){
        // Example: add(0.1, 0.2) returns 0.3, where 0.1 + 0.2 on doubles gives
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.add(b2).doubleValue();
    }

    public static double add2(double value1,double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        // Half-up at two places: add2(1.004, 0.001) sums to 1.005 and rounds to 1.01.
        return b1.add(b2).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * 提供精确减法运算的sub方法
     * @param value1 被减数
     * @param value2 减数
     * @return 两个参数的差
     */
    public static double sub(double value1,double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.subtract(b2).doubleValue();
    }

    public static double sub2(double value1,double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.subtract(b2).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确乘法运算的mul方法
     * @param value1 被乘数
     * @param value2 乘数
     * @return 两个参数的积
     */
    public static double mul(double value1,double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.multiply(b2).doubleValue();
    }

    public static double mul2(double value1,double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.multiply(b2).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的除法运算方法div
     * @param value1 被除数
     * @param value2 除数
     * @return 两个参数的商
     */
    public static double div(double value1,double value2){
        return div(value1,value2,2);
    }
    //scale表示小数点后面的位数，除数为0时按1计算
    public static double div(double value1,double value2,int scale){
        if (scale<0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // A zero divisor is replaced by 1, so div(5, 0) returns 5.0 instead of throwing
        // ArithmeticException.
        if(value2 == 0) value2 = 1;
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        // Example: div(2, 3) gives 0.67 at the default scale of 2.
        return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //提供精确的小数位四舍五入处理
    public static double round(double value,int scale){
        if (scale<0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(value));
        BigDecimal b2 = new BigDecimal("1");
        // Dividing by 1 at the requested scale is what does the rounding: round(2.345, 2) returns
        // 2.35.
        return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**读取空白用于打印输出*/
    public static String getBlank(String str, int len){
        //全角字符范围，此类字符按2计算
        String flag = "[Α-￥]";
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            //获取一个字符
            String temp = str.substring(i, i + 1);
            //判断是否为中文字符
            if (temp.matches(flag)) {
                //中文字符长度为2
                length += 2;
            } else {
                //其他字符长度为1
                length += 1;
            }
        }
        //补足到指定长度所需的空格数
        int index = 0;
        String blank = "";
        try {
            // If the string is already as wide as len or wider, the loop never runs and an empty
            // string is returned; "ab中" has width 4, so len 6 yields two spaces.
            while (len - length > index) {
                blank += " ";
                index++;
            }
        }catch (Exception e){

        }
        return blank;
    }
}
