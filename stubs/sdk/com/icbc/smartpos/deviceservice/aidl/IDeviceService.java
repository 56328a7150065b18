// Stand-in for the ICBC smart POS device service AIDL: entry point bound by the app; hands out the printer and the scanner.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
public interface IDeviceService extends IInterface {
    IPrinter getPrinter() throws RemoteException;

    IScanner getScanner(int cameraId) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceService {
        static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.IDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is a Stub; there is no remote proxy. */
        public static IDeviceService asInterface(IBinder binder) {
            return binder == null ? null : (IDeviceService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
