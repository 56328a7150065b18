/*
 * Binder interface for five installer calls: install, uninstall, download, download-only and set
 * callback. Proxy turns each call into a transaction on a remote binder, and the serving side
 * extends Stub, whose onTransact reads the arguments in the same order and calls the
 * implementation. Each request starts with the interface token. Each reply to these five calls
 * starts with the exception marker, followed by 1 or 0 for the boolean calls. setInstallCallback
 * carries a TIInstallCallback as a binder, which the receiving side wraps again with that
 * interface's asInterface.
 */
package com.jalrarix.poscore.cmdbridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface TIInstallService extends IInterface {
    public static abstract class Stub extends Binder implements TIInstallService {
        /**
         * Written first by each Proxy call and checked by each onTransact case for the five calls;
         * both processes must use the same value, or calls fail with SecurityException.
         */
        private static final String DESCRIPTOR = "cn.weipass.service.installer.IInstallService";
        /**
         * Proxy and onTransact both use these codes.
         */
        static final int TRANSACTION_downloadPackage = 3;
        /**
         * The numbers do not follow declaration order, and they must match on both sides, since
         * only the number selects the operation.
         */
        static final int TRANSACTION_installPackage = 1;
        static final int TRANSACTION_onlydownloadPackage = 5;
        static final int TRANSACTION_setInstallCallback = 4;
        static final int TRANSACTION_uninstallPackage = 2;

        private static class Proxy implements TIInstallService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return TIInstallService.Stub.DESCRIPTOR;
            }

            /**
             * Any nonzero reply int counts as true, though the Stub writes only 1 or 0. If the
             * remote side threw, readException throws first and the result is never read.
             */
            public boolean installPackage(String pkg) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(TIInstallService.Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    this.mRemote.transact(TRANSACTION_installPackage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean uninstallPackage(String pkg) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(TIInstallService.Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    this.mRemote.transact(TRANSACTION_uninstallPackage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writeStringList sends a count and then each string, and sends a null list as count
             * -1, which createStringArrayList on the Stub side turns back into null.
             */
            public boolean downloadPackage(List<String> pkgs) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(TIInstallService.Stub.DESCRIPTOR);
                    _data.writeStringList(pkgs);
                    this.mRemote.transact(TRANSACTION_downloadPackage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setInstallCallback(TIInstallCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    IBinder iBinder;
                    _data.writeInterfaceToken(TIInstallService.Stub.DESCRIPTOR);
                    // For a local TIInstallCallback.Stub, asBinder returns the stub itself, so the
                    // receiving process gets a binder that calls back into this one; a null
                    // callback is sent as a null binder.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(TRANSACTION_setInstallCallback, _data, _reply, 0);
                    // This reply carries only the exception marker and no result.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same parcel as downloadPackage; only the transaction code, 5 instead of 3, tells the
             * server which operation to run.
             */
            public boolean onlydownloadPackage(List<String> pkgs) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(TIInstallService.Stub.DESCRIPTOR);
                    _data.writeStringList(pkgs);
                    this.mRemote.transact(TRANSACTION_onlydownloadPackage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder, the local Stub itself when the binder lives in this
         * process (found through the DESCRIPTOR the constructor registered), and a Proxy
         * otherwise.
         */
        public static TIInstallService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof TIInstallService)) {
                return new Proxy(obj);
            }
            return (TIInstallService) iin;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case verifies the token before reading arguments, then writes the no-exception
         * marker before any result, which is the order Proxy reads in. Returning true marks the
         * code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            switch (code) {
                case TRANSACTION_installPackage:
                    data.enforceInterface(DESCRIPTOR);
                    _result = installPackage(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_uninstallPackage:
                    data.enforceInterface(DESCRIPTOR);
                    _result = uninstallPackage(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_downloadPackage:
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList yields null when the proxy sent a null list, so
                    // implementations receive null rather than an empty list.
                    _result = downloadPackage(data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_setInstallCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder gives null for a null binder, and asInterface passes that
                    // through as a null callback. A non-null binder arrives as a Proxy unless the
                    // caller is in this process.
                    setInstallCallback(TIInstallCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onlydownloadPackage:
                    data.enforceInterface(DESCRIPTOR);
                    _result = onlydownloadPackage(data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // Answers with the descriptor without checking an interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to the Binder base implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    boolean downloadPackage(List<String> list) throws RemoteException;

    boolean installPackage(String str) throws RemoteException;

    boolean onlydownloadPackage(List<String> list) throws RemoteException;

    void setInstallCallback(TIInstallCallback tIInstallCallback) throws RemoteException;

    boolean uninstallPackage(String str) throws RemoteException;
}
