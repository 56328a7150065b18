package com.galnovik.mobilepos.icbcdriver;

import android.os.Bundle;

/**
 * Builds the Bundle of print options for each kind of content. Every call returns a new Bundle, so
 * callers may change it freely.
 */
public class PrinterFormat {
    /**
     * Bundle key
     * 字体
     */
    public static final String KEY_FONT = "font";

    /**
     * Bundle key
     * 对齐
     */
    public static final String KEY_ALIGN = "align";

    /**
     * Bundle key
     * 是否换行
     */
    public static final String KEY_NEWLINE = "newline";

    /**
     * Bundle key
     * 偏移
     */
    public static final String KEY_OFFSET = "offset";

    /**
     * Bundle key
     * 条码宽
     */
    public static final String KEY_BARCODE_WIDTH = "width";
    /**
     * Bundle key
     * 条码高
     */
    public static final String KEY_BARCODE_HEIGHT = "height";
    /**
     * Bundle key
     * 期望高
     */
    public static final String KEY_EXPECTED_HEIGHT = "expectedHeight";

    /**
     * 文字样式设置
     *
     * @param font    字体类型
     * @param align   对齐类型
     * @param newline 是否换行
     * @return
     */
    public static Bundle getTextFormat(int font, int align, boolean newline) {
        Bundle format = new Bundle();
        format.putInt(KEY_FONT, font);
        format.putInt(KEY_ALIGN, align);
        format.putBoolean(KEY_NEWLINE, newline);
        return format;
    }
  /**
     * 文字样式设置
     *
     * @param font    字体类型
     * @param align   对齐类型
     * @return
     */
    public static Bundle getTextFormat(int font, int align) {
        // Same as the three-argument form, with newline fixed to true.
        Bundle format = new Bundle();
        format.putInt(KEY_FONT, font);
        format.putInt(KEY_ALIGN, align);
        format.putBoolean(KEY_NEWLINE, true);
        return format;
    }

    /**
     * 条码样式设置
     *
     * @param align  对齐类型
     * @param width  宽
     * @param height 高
     * @return
     */
    public static Bundle getBarCodeFormat(int align, int width, int height) {
        // The barcode format carries no font or newline entries, only alignment and size.
        Bundle format = new Bundle();
        format.putInt(KEY_ALIGN, align);
        format.putInt(KEY_BARCODE_WIDTH, width);
        format.putInt(KEY_BARCODE_HEIGHT, height);
        return format;
    }

    /**
     * 二维码样式设置
     *
     * @param offset         偏移
     * @param expectedHeight 期望高
     * @return
     */
    public static Bundle getQrCodeFormat(int offset, int expectedHeight) {
        // QR code size is given by a single expected height, and no width key is set.
        Bundle format = new Bundle();
        format.putInt(KEY_OFFSET, offset);
        format.putInt(KEY_EXPECTED_HEIGHT, expectedHeight);
        return format;
    }


    /**
     * 图片样式设置
     *
     * @param offset 偏移
     * @param width  宽
     * @param height 高
     * @return
     */
    public static Bundle getImageFormat(int offset, int width, int height) {
        Bundle format = new Bundle();
        format.putInt(KEY_OFFSET, offset);
        // Image size reuses the barcode width and height keys, so both formats are read through
        // "width" and "height".
        format.putInt(KEY_BARCODE_WIDTH, width);
        format.putInt(KEY_BARCODE_HEIGHT, height);

        return format;
    }

}
