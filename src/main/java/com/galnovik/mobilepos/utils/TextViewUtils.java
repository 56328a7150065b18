/*
 * Styles parts of a TextView's text with spans, converts between dp and px, and reads a number
 * from a TextView. Some overloads find their range themselves by scanning for digits or testing
 * each character against a regex. Others take explicit start and end indices, with end exclusive.
 * Sizes given to AbsoluteSizeSpan(int) and to setTextSize with COMPLEX_UNIT_PX are raw pixels.
 */
package com.galnovik.mobilepos.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * start-end 字体大小size的特殊处理
     */
    public static void setTextSpecial(int start, int end, String content, final TextView textView, final int size) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The single-argument AbsoluteSizeSpan takes pixels, so size is not scaled by screen
        // density.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static void setTextSpecial(int start, int end, String content, final TextView textView, final int size, final String color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // name without "#" that it does not know.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static void setTextSpecial(String content, final TextView textView, final String color, final int size) {
        int start = 0;
        int end = 0;
        char[] array = content.toCharArray();
        // start takes the first ASCII digit and end the last digit after it, so every character in
        // between is styled. For "A1B2C", start=1 and end=3, which becomes 4 after the increment
        // and spans "1B2".
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (start == 0) {
                if (c >= 0x30 && c <= 0x39) {
                    start = i;
                }
            } else {
                if (c >= 0x30 && c <= 0x39) {
                    end = i;
                }
            }
        }
        // A single digit has no later digit to set end, so end takes start's
        // value.
        if (end < start) {
            end = start;
        }
        end++;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        Log.d("textdebug", content + "start=" + start + "end=" + end);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 先设置默认值再设计变动的值
     *
     * @param content
     * @param textView
     * @param color     -变动字符串的颜色
     * @param size
     * @param textColor -默认字符串的颜色
     * @param textSize
     */
    public static void setTextSpecial(String content, final TextView textView, final String color, final int size, String textColor, final int textSize) {
        // The default color and pixel size are applied to the whole view first, and the spans then
        // override them for the digit range only.
        textView.setTextColor(Color.parseColor(textColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int start = 0;
        int end = 0;
        char[] array = content.toCharArray();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            // While start is below 7, each digit moves start forward, so start ends on the first
            // digit at index 7 or later. For "Total: 12.5", start=7 and end=10, which becomes 11
            // after the increment and spans "12.5".
            if (start < 7) {
                if (c >= 0x30 && c <= 0x39) {
                    start = i;
                }
            } else {
                if (c >= 0x30 && c <= 0x39) {
                    end = i;
                }
            }
        }
        if (end < start) {
            end = start;
        }
        end++;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static float getTextCash(final TextView textView) {
        String textCash=textView.getText().toString().trim();
        // Only digits and dots with at least one digit pass, so "-5", "1,000" or a currency sign gives 0.
        if (!TextUtils.isEmpty(textCash)&&textCash.matches("[0-9.]*[0-9][0-9.]*")){
            // The pattern keeps out signs and separators, so what reaches parseFloat is a plain
            // decimal.
            float cash= Float.parseFloat(textCash);
            return cash;
        }
        return 0;
    }

    public static void setTextUnit(final TextView textView, final int size) {
            // The size is in pixels. The view's text is replaced by the single character 元 in a
            // fixed dark grey.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setText("元");
    }
    public static void setTextViewColer(final TextView textView,int start,int end,String content){
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Only the background is colored, always red, over the half-open range [start, end).
        BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.RED);
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 根据正则表达式处理特殊文字
     *
     * @param content
     * @param textView
     * @param color    设置特殊颜色
     * @param regex
     * @param size     设置特殊字体大小 0不设置
     */
    public static void setTextSpecial(String content, final TextView textView, final String color, String regex, final int size) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        char[] charArray = content.toCharArray();
        // Each character is tested alone, and String.matches needs the whole string to match, so
        // the regex must describe one character. With "[0-9.]+", the string "共12.5元" gets spans on
        // its indices 1 to 4.
        for (int i = 0; i < charArray.length; i++) {
            char chars = charArray[i];
            String str = String.valueOf(chars);
            if (str.matches(regex)) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                builder.setSpan(colorSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A size of 0 or below leaves the size unchanged and applies only the color.
                if (size > 0) {
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
                    builder.setSpan(sizeSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }

        textView.setText(builder);
    }

    public static void setTextSpecial(String content, final TextView textView, final String color, String regex) {
        setTextSpecial(content, textView, color, regex, 0);
    }

    public static void setTextSpecialForNumber(String content, final TextView textView, final String color, final int size) {
        setTextSpecial(content, textView, color, "[0-9.]+", size);
    }

    public static void setTextSpecialForNumber(String content, final TextView textView, final String color) {
        setTextSpecialForNumber(content, textView, color, 0);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // It rounds the same way in reverse: 28 px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
