// Stand-in for the ICBC smart POS device service AIDL: the printer: queue text, images and QR codes, then start.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinter extends IInterface {
    void addText(Bundle format, String text) throws RemoteException;

    void addImage(Bundle format, byte[] image) throws RemoteException;

    void addQrCode(Bundle format, String qrCode) throws RemoteException;

    void feedLine(int lines) throws RemoteException;

    void startPrint(PrinterListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IPrinter {
        static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.IPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is a Stub; there is no remote proxy. */
        public static IPrinter asInterface(IBinder binder) {
            return binder == null ? null : (IPrinter) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
