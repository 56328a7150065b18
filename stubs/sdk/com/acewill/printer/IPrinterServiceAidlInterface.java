// Stand-in for the acewill printer service AIDL: takes a compressed print job payload.
package com.acewill.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterServiceAidlInterface extends IInterface {
    void pms_to_printer(String payload) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterServiceAidlInterface {
        static final String DESCRIPTOR = "com.acewill.printer.IPrinterServiceAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service when the binder is a Stub; there is no remote proxy. */
        public static IPrinterServiceAidlInterface asInterface(IBinder binder) {
            return binder == null ? null : (IPrinterServiceAidlInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
