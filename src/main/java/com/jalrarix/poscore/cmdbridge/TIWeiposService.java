/*
 * Defines a Binder interface for a device-level service that hands out sub-service binders by
 * name, returns device info, posts a notification, speaks a string and lists supported services.
 * The nested Stub is the receiving side: onTransact decodes each incoming transaction code and
 * calls the matching abstract method on the implementation. The nested Proxy is the calling side:
 * it turns each method call into a Parcel and a synchronous transact on the remote binder.
 * asInterface chooses between them, so callers get the object itself in-process and a Proxy across
 * processes. Proxy writes and onTransact reads the same descriptor string, codes and argument
 * order, so a change on one side must be made on the other.
 */
package com.jalrarix.poscore.cmdbridge;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface TIWeiposService extends IInterface
{
    public static abstract class Stub extends Binder implements TIWeiposService
    {
        private static final String DESCRIPTOR = "cn.weipass.service.IWeiposService";
        /**
         * Transaction codes are part of the wire contract; Proxy and onTransact both use these
         * constants.
         */
        static final int TRANSACTION_getDeviceInfo=2;
        static final int TRANSACTION_getService=1;
        static final int TRANSACTION_getSupportServiceList=5;
        static final int TRANSACTION_notify=3;
        static final int TRANSACTION_speech=4;

        public Stub()
        {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object when caller and service share a process, so no Proxy or parceling is
            // involved.
            attachInterface(this, "cn.weipass.service.IWeiposService");
        }

        /**
         * A null binder gives null. A local binder that already implements this interface is
         * returned as is. Any other binder is wrapped in a new Proxy that forwards every call as a
         * transaction.
         */
        public static TIWeiposService asInterface(IBinder binder)
        {
            if (binder == null) return null;
            IInterface localInterface = binder.queryLocalInterface("cn.weipass.service.IWeiposService");
            if ((localInterface != null) && ((localInterface instanceof TIWeiposService))) return (TIWeiposService)localInterface;
            return new TIWeiposService.Stub.Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each handled case checks the caller's interface token, reads the arguments in the order
         * Proxy wrote them, and calls the implementation. It then writes the no-exception header
         * before any result, because Proxy calls readException before reading the result. Handled
         * codes return true; unknown codes fall to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            boolean result = true;
            switch (code)
            {
            default:
                return super.onTransact(code, data, reply, flags);
            // The descriptor query is answered without enforceInterface, because this transaction
            // carries no interface token.
            case INTERFACE_TRANSACTION:
                reply.writeString("cn.weipass.service.IWeiposService");
                return result;
            case TRANSACTION_getService:
                data.enforceInterface("cn.weipass.service.IWeiposService");
                IBinder _result = getService(data.readString());
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return result;
            case TRANSACTION_getDeviceInfo:
                data.enforceInterface("cn.weipass.service.IWeiposService");
                String _result1 = getDeviceInfo();
                reply.writeNoException();
                reply.writeString(_result1);
                return result;
            case TRANSACTION_notify:
                data.enforceInterface("cn.weipass.service.IWeiposService");
                Notification arg1;
                int _arg0 = data.readInt();
                // The int after the id is a presence flag written by Proxy.notify: nonzero means a
                // Notification follows in the parcel, zero means the caller passed null.
                if (data.readInt() != 0)
                    arg1 = Notification.CREATOR.createFromParcel(data);
                else arg1 = null;

                notify(_arg0, arg1);
                reply.writeNoException();
                return result;
            case TRANSACTION_speech:
                data.enforceInterface("cn.weipass.service.IWeiposService");
                speech(data.readString());
                reply.writeNoException();
                return result;
            // This label has no body and no return, so control leaves the switch and runs the code
            // below it. No other case reaches that code, because every other case returns.
            case TRANSACTION_getSupportServiceList:
            }
            data.enforceInterface("cn.weipass.service.IWeiposService");
            List _result2 = getSupportServiceList();
            reply.writeNoException();
            reply.writeStringList(_result2);
            return result;
        }

		/**
		 * Each method obtains two parcels, writes the token and then the arguments, and makes a
		 * blocking transact with flags 0. It rethrows any remote failure through readException,
		 * reads the result, and recycles both parcels in finally, so they are released even when
		 * transact or readException throws.
		 */
		private static class Proxy implements TIWeiposService
        {
            private IBinder mRemote;

            Proxy(IBinder arg1)
            {
                this.mRemote = arg1;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getDeviceInfo()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("cn.weipass.service.IWeiposService");
                    this.mRemote.transact(TRANSACTION_getDeviceInfo, _data, _reply, 0);
                    // readException throws if the service side reported an exception instead of
                    // writeNoException, so the string below is read only after a successful call.
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "cn.weipass.service.IWeiposService";
            }

            public IBinder getService(String str)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("cn.weipass.service.IWeiposService");
                    _data.writeString(str);
                    this.mRemote.transact(TRANSACTION_getService, _data, _reply, 0);
                    _reply.readException();
                    // If the service returned null for an unknown name, this reads null, which
                    // callers must check.
                    IBinder _result = _reply.readStrongBinder();
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<String> getSupportServiceList()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("cn.weipass.service.IWeiposService");
                    this.mRemote.transact(TRANSACTION_getSupportServiceList, _data, _reply, 0);
                    _reply.readException();
                    // createStringArrayList is the counterpart of writeStringList in onTransact
                    // and builds a new list from the parcel; a null list written by the service
                    // reads back as null.
                    List _result = _reply.createStringArrayList();
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void notify(int arg1, Notification note)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("cn.weipass.service.IWeiposService");
                    // Write order id, flag, then notification must match the read order in
                    // onTransact case TRANSACTION_notify.
                    _data.writeInt(arg1);
                    if (note != null)
                    {
                        _data.writeInt(1);
                        note.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_notify, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void speech(String str)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("cn.weipass.service.IWeiposService");
                    _data.writeString(str);
                    this.mRemote.transact(TRANSACTION_speech, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * The returned binder is a raw handle that the caller wraps with the sub-service's own
     * Stub.asInterface, as the install manager does with "service_install".
     */
    public abstract IBinder getService(String name) throws RemoteException;

    public abstract String getDeviceInfo() throws RemoteException;

    public abstract void notify(int id, Notification notification) throws RemoteException;

    public abstract List<String> getSupportServiceList() throws RemoteException;

    public abstract void speech(String name) throws RemoteException;
}
