// Stand-in for the ICBC smart POS device service: a printer that records each started job
// (String text, "[QR]data", byte[] image) and reports finish, and a scanner that answers nextScan (or times out).
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class FakeDeviceService extends IDeviceService.Stub {
    public final List<Object> printed = new ArrayList<>();
    public volatile String nextScan;
    private final List<Object> queued = new ArrayList<>();

    private final IPrinter printer = new IPrinter.Stub() {
        @Override
        public void addText(Bundle format, String text) {
            queue(text);
        }

        @Override
        public void addImage(Bundle format, byte[] image) {
            queue(image);
        }

        @Override
        public void addQrCode(Bundle format, String qrCode) {
            queue("[QR]" + qrCode + "\n");
        }

        @Override
        public void feedLine(int lines) {
            for (int i = 0; i < lines; i++) queue("\n");
        }

        @Override
        public void startPrint(PrinterListener listener) throws RemoteException {
            synchronized (FakeDeviceService.this) {
                printed.addAll(queued);
                queued.clear();
            }
            if (listener != null) listener.onFinish();
        }
    };

    private final IScanner scanner = new IScanner.Stub() {
        // Answers at once on the calling thread and ignores the timeout, so onTimeout comes
        // immediately when nextScan is null; a real scanner reports later, after a scan or when
        // the timeout runs out.
        @Override
        public void startScan(Bundle param, long timeoutSeconds, ScannerListener listener) throws RemoteException {
            String code = nextScan;
            nextScan = null;
            if (code != null) listener.onSuccess(code);
            else listener.onTimeout();
        }

        @Override
        public void stopScan() {
        }
    };

    private synchronized void queue(Object item) {
        queued.add(item);
    }

    /** All text of the printed jobs, QR codes included. */
    public synchronized String text() {
        StringBuilder sb = new StringBuilder();
        for (Object o : printed) if (o instanceof String) sb.append(o);
        return sb.toString();
    }

    @Override
    public IPrinter getPrinter() {
        return printer;
    }

    @Override
    public IScanner getScanner(int cameraId) {
        return scanner;
    }
}
