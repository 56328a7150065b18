/*
 * Binder interface with a single call, getInstallResult(String, int), sent as transaction code 1.
 * An implementation extends Stub, whose onTransact unpacks incoming calls and invokes it. Proxy
 * packs the same call for a remote binder, and asInterface chooses between the two. Proxy and
 * onTransact must agree on the interface token and on the string coming before the int.
 */
package com.jalrarix.poscore.cmdbridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TIInstallCallback extends IInterface {
    public static abstract class Stub extends Binder implements TIInstallCallback {
        private static final String DESCRIPTOR = "cn.weipass.service.installer.IInstallCallback";
        static final int TRANSACTION_getInstallResult = 1;

        private static class Proxy implements TIInstallCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return TIInstallCallback.Stub.DESCRIPTOR;
            }

            public void getInstallResult(String pkg, int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(TIInstallCallback.Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(result);
                    this.mRemote.transact(TRANSACTION_getInstallResult, _data, _reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply; otherwise
                    // it just consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * If the binder is a Stub in this process, queryLocalInterface finds it, because the
         * constructor registered it with attachInterface, and calls then skip parceling. Otherwise
         * a Proxy wraps the binder.
         */
        public static TIInstallCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof TIInstallCallback)) {
                return new Proxy(obj);
            }
            return (TIInstallCallback) iin;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getInstallResult:
                    // A caller whose token differs from DESCRIPTOR gets a SecurityException before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    getInstallResult(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers with the descriptor without checking an interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void getInstallResult(String str, int i) throws RemoteException;
}
