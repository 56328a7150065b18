/*
 * Client-side proxy that marshals doPay into a Binder transaction. It sends the order id, type,
 * info and the callback's binder in the order PayServiceStub reads them, then returns the int from
 * the reply.
 */
package com.melmerio.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PayServiceProxy implements PayService{
	
	private IBinder mRemote;
	
    PayServiceProxy(IBinder remote) {
        mRemote = remote;
    }

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return "com.melmerio.service.IPayService";
	}

	@Override
	public int doPay(String orderId, int type, String info, PayCallBack callBack) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {			
			_data.writeInterfaceToken("com.melmerio.service.IPayService");
			_data.writeString(orderId);
			_data.writeInt(type);
			_data.writeString(info);
			// The callback travels as a binder object so the service can call back into this
			// process; a null callback is sent as a null binder.
			_data.writeStrongBinder((((callBack != null)) ? (callBack.asBinder()) : (null)));
			mRemote.transact(PayServiceStub.TRANSACTION_doPay, _data, _reply, 0);
			_reply.readException();
			_result=_reply.readInt();
			return _result;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	
}
