// Stand-in for the ICBC smart POS transaction service AIDL: result callback of a transaction.
package com.icbc.smartpos.transservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface TransHandler extends IInterface {
    void onFinish(Bundle billingData, Bundle appResultData, Bundle errorData) throws RemoteException;

    abstract class Stub extends Binder implements TransHandler {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
