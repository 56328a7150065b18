// Stand-in for the SUNMI (woyou) printer service: records what it is sent (String text, "[QR]data", Bitmap, byte[]) and reports success.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class FakeWoyouService extends IWoyouService.Stub {
    public final List<Object> printed = new ArrayList<>();

    /** All text sent so far, QR codes included. */
    public synchronized String text() {
        StringBuilder sb = new StringBuilder();
        for (Object o : printed) if (o instanceof String) sb.append(o);
        return sb.toString();
    }

    private synchronized void done(Object item, ICallback callback) throws RemoteException {
        if (item != null) printed.add(item);
        if (callback != null) callback.onRunResult(true);
    }

    /**
     * Alignment and font size are dropped here, while the SUNMI service applies them to what it
     * prints next.
     */
    @Override
    public void setAlignment(int alignment, ICallback callback) throws RemoteException {
        done(null, callback);
    }

    @Override
    public void setFontSize(float fontSize, ICallback callback) throws RemoteException {
        done(null, callback);
    }

    @Override
    public void printText(String text, ICallback callback) throws RemoteException {
        done(text, callback);
    }

    @Override
    public void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException {
        done(text, callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
        done(bitmap, callback);
    }

    /**
     * Kept as text, whereas the service prints a QR code image.
     */
    @Override
    public void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException {
        done("[QR]" + data + "\n", callback);
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
        done(data, callback);
    }
}
