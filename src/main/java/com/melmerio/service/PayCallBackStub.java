/*
 * Server-side base for PayCallBack: subclasses implement the two methods, and onTransact unpacks
 * incoming Binder calls into them. asInterface returns the local object itself when the binder
 * lives in the same process. Otherwise it wraps the remote binder in a PayCallBackProxy.
 */
package com.melmerio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PayCallBackStub extends Binder implements PayCallBack{
	private static final String DESCRIPTOR = "com.melmerio.service.IPayCallBack";
	
	static final int TRANSACTION_notifyPayResult = 1;
    static final int TRANSACTION_setEnabled = 2;
	
    public PayCallBackStub() {
        // Registers this object under the descriptor so that queryLocalInterface in asInterface
        // finds it and no proxy is built in-process.
        this.attachInterface(this, DESCRIPTOR);
    }
	
	@Override
	public IBinder asBinder() {
		return this;
	}

	public static PayCallBack asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof PayCallBack))) {
			return ((PayCallBack) iin);
		}
		return new PayCallBackProxy(obj);
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_notifyPayResult:
			data.enforceInterface(DESCRIPTOR);
			String orderId=data.readString();
			PayRecord payRecord=null;
			// Reads the null marker written by the proxy; zero leaves the record null.
			if((0!=data.readInt()))
				payRecord=PayRecord.CREATOR.createFromParcel(data);
			notifyPayResult(orderId, payRecord);
			reply.writeNoException();
			return true;
		case TRANSACTION_setEnabled:
			data.enforceInterface(DESCRIPTOR);
			boolean enabled=(0!=data.readInt());
			setEnabled(enabled);
			reply.writeNoException();
			return true;
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		default:
			break;
		}
		// Codes not handled here fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
