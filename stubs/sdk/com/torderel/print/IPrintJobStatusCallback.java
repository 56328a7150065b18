// Stand-in for the torderel print service AIDL: print job status callback (-1 failed, 0 done, 1 started, 4 out of paper).
package com.torderel.print;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrintJobStatusCallback extends IInterface {
    void onPrintJobStatusChange(int status, String jobType) throws RemoteException;

    abstract class Stub extends Binder implements IPrintJobStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
