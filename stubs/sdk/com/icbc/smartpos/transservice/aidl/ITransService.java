// Stand-in for the ICBC smart POS transaction service AIDL: starts a card transaction, answers through TransHandler.
package com.icbc.smartpos.transservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITransService extends IInterface {
    long startTrans(String transType, Bundle ctrlData, Bundle transData, TransHandler handler) throws RemoteException;

    abstract class Stub extends Binder implements ITransService {
        static final String DESCRIPTOR = "com.icbc.smartpos.transservice.aidl.ITransService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service when the binder is a Stub; there is no remote proxy. */
        public static ITransService asInterface(IBinder binder) {
            return binder == null ? null : (ITransService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
