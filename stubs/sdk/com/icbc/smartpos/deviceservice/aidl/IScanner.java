// Stand-in for the ICBC smart POS device service AIDL: the code scanner.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScanner extends IInterface {
    void startScan(Bundle param, long timeoutSeconds, ScannerListener listener) throws RemoteException;

    void stopScan() throws RemoteException;

    abstract class Stub extends Binder implements IScanner {
        static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.IScanner";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is a Stub; there is no remote proxy. */
        public static IScanner asInterface(IBinder binder) {
            return binder == null ? null : (IScanner) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
