// Stand-in for the LANDI device SDK: QR code content and error-correction level.
package com.landicorp.android.eptapi.utils;

public class QrCode {
    public final String content;
    public final int level;

    public QrCode(String content, int level) {
        this.content = content;
        this.level = level;
    }
}
