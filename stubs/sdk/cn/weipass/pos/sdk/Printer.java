// Stand-in for the weipass (WPOS) printer: records what it prints (String text, "[QR]data", byte[] image) in `printed`.
package cn.weipass.pos.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Printer {
    public enum FontFamily {SONG}

    public enum FontSize {MEDIUM, LARGE}

    public enum FontStyle {NORMAL}

    public enum Gravity {CENTER}

    public final List<Object> printed = Collections.synchronizedList(new ArrayList<Object>());

    public void printText(String text, FontFamily family, FontSize size, FontStyle style) {
        printed.add(text);
    }

    public void printQrCode(String data, int size, Gravity gravity) {
        printed.add("[QR]" + data + "\n");
    }

    public void printImage(byte[] image, Gravity gravity) {
        printed.add(image);
    }

    /** All text printed so far, QR codes included. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        synchronized (printed) {
            for (Object o : printed) if (o instanceof String) sb.append(o);
        }
        return sb.toString();
    }
}
