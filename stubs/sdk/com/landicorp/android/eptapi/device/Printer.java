// Stand-in for the LANDI device SDK printer: records what it prints (String text, "[QR]data", "[BAR]data",
// byte[] image) in `printed`; a Progress runs its steps on the main thread and finishes with code 0.
package com.landicorp.android.eptapi.device;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Printer {
    private static final Printer INSTANCE = new Printer();
    public final List<Object> printed = Collections.synchronizedList(new ArrayList<Object>());

    public enum Alignment {LEFT, CENTER, RIGHT}

    public static class Format {
        public static final int ASC_SC1x1 = 0, HZ_SC1x1 = 0;
        public static final int ASC_DOT24x12 = 1, ASC_DOT32x12 = 2, HZ_DOT24x24 = 1, HZ_DOT32x24 = 2;
        int ascScale, ascSize, hzScale, hzSize;

        public void setAscScale(int v) {
            ascScale = v;
        }

        public void setAscSize(int v) {
            ascSize = v;
        }

        public void setHzScale(int v) {
            hzScale = v;
        }

        public void setHzSize(int v) {
            hzSize = v;
        }
    }

    public abstract static class Step {
        public abstract void doPrint(Printer printer) throws Exception;
    }

    public abstract static class Progress extends Step {
        private final List<Step> steps = new ArrayList<>();

        public abstract void onFinish(int code);

        public abstract void onCrash();

        public void addStep(Step step) {
            steps.add(step);
        }

        public void start() throws RequestException {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        doPrint(INSTANCE);
                        for (Step step : new ArrayList<>(steps)) step.doPrint(INSTANCE);
                    } catch (Exception e) {
                        onCrash();
                        return;
                    }
                    onFinish(0);
                }
            });
        }
    }

    public static Printer getInstance() {
        return INSTANCE;
    }

    /**
     * The format is ignored in this stub, so sizes and scales set through Format change nothing in
     * printed, whereas the LANDI printer applies them to the text printed after it.
     */
    public void setFormat(Format format) {
    }

    public void printText(String text) {
        printed.add(text);
    }

    /**
     * The alignment is dropped in this stub and only the text is recorded, whereas the LANDI
     * printer places the line left, centred or right on the paper.
     */
    public void printText(Alignment alignment, String text) {
        printed.add(text);
    }

    public void feedLine(int lines) {
        for (int i = 0; i < lines; i++) printed.add("\n");
    }

    public void printBarCode(String code) {
        printed.add("[BAR]" + code + "\n");
    }

    public void printBarCode(Alignment alignment, int width, int height, String code) {
        printBarCode(code);
    }

    public void printQrCode(int offset, QrCode qrCode, int height) {
        printed.add("[QR]" + qrCode.content + "\n");
    }

    public void printQrCode(Alignment alignment, QrCode qrCode, int height) {
        printQrCode(0, qrCode, height);
    }

    public void printImage(int offset, int width, int height, byte[] image) {
        printed.add(image);
    }

    public void printImage(Alignment alignment, InputStream image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = image.read(buf)) > 0; ) out.write(buf, 0, n);
        printed.add(out.toByteArray());
    }

    /** All text printed so far, QR and bar codes included. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        synchronized (printed) {
            for (Object o : printed) if (o instanceof String) sb.append(o);
        }
        return sb.toString();
    }
}
