// Stand-in for the ICBC smart POS device service AIDL: print job result callback.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
public interface PrinterListener extends IInterface {
    void onFinish() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements PrinterListener {
        static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.PrinterListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is a Stub; there is no remote proxy. */
        public static PrinterListener asInterface(IBinder binder) {
            return binder == null ? null : (PrinterListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
