/*
 * Client-side proxy that turns PayCallBack calls into Binder transactions on a remote object. Each
 * method writes the interface token and its arguments into a pooled Parcel and sends it with the
 * transaction code from PayCallBackStub. It then rethrows any exception the remote side recorded
 * in the reply. The write order must match exactly what PayCallBackStub.onTransact reads.
 */
package com.melmerio.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PayCallBackProxy implements PayCallBack{
	private IBinder mRemote;
	
    PayCallBackProxy(IBinder remote) {
        mRemote = remote;
    }
    
	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return "com.melmerio.service.IPayCallBack";
	}

	@Override
	public void notifyPayResult(String orderId, PayRecord payRecord) throws RemoteException {
		Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.melmerio.service.IPayCallBack");
            _data.writeString(orderId);
            // A 1 or 0 marker goes before the record so the stub can tell a null record apart; the
            // stub reads this int before it calls PayRecord.CREATOR.
            if ((payRecord != null)) {
                _data.writeInt(1);
                payRecord.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            mRemote.transact(PayCallBackStub.TRANSACTION_notifyPayResult, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
	}

	@Override
	public void setEnabled(boolean enable) throws RemoteException {
		Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.melmerio.service.IPayCallBack");
            _data.writeInt(((enable)?(1):(0)));
            mRemote.transact(PayCallBackStub.TRANSACTION_setEnabled, _data, _reply, 0);
            _reply.readException();
        } finally {
        	_reply.recycle();
            _data.recycle();
        }
	}

	
	
}
