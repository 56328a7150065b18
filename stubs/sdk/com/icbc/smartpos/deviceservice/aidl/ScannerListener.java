// Stand-in for the ICBC smart POS device service AIDL: scan result callback.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
public interface ScannerListener extends IInterface {
    void onSuccess(String result) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    void onTimeout() throws RemoteException;

    void onCancel() throws RemoteException;

    abstract class Stub extends Binder implements ScannerListener {
        static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.ScannerListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is a Stub; there is no remote proxy. */
        public static ScannerListener asInterface(IBinder binder) {
            return binder == null ? null : (ScannerListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
