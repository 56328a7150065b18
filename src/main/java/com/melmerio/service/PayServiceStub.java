/*
 * Server-side base for PayService. onTransact unmarshals a doPay call, turns the callback binder
 * back into a PayCallBack, runs the subclass's doPay and writes its result after the no-exception
 * marker. asInterface returns the local object in-process, or a PayServiceProxy otherwise.
 */
package com.melmerio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PayServiceStub extends Binder implements PayService{
	static final int TRANSACTION_doPay=IBinder.FIRST_CALL_TRANSACTION;
	private static final String DESCRIPTOR = "com.melmerio.service.IPayService";
	public PayServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	public static PayService asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof PayService))) {
			return ((PayService) iin);
		}
		return new PayServiceProxy(obj);
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_doPay:
			data.enforceInterface(DESCRIPTOR);
			String orderId=data.readString();
			int type = data.readInt();
			String info=data.readString();
			// A callback from another process arrives as a PayCallBackProxy, so calls on it become
			// transactions back to the caller; a null binder yields a null callback.
			PayCallBack callBack = PayCallBackStub.asInterface(data.readStrongBinder());
			int result = doPay(orderId, type, info, callBack);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		default:
			break;
		}
		return super.onTransact(code, data, reply, flags);
	}

}
