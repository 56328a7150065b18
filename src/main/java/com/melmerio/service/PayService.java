/*
 * Binder contract that starts a payment for an order, taking a PayCallBack and returning an int.
 */
package com.melmerio.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface PayService extends IInterface{
	
	public int doPay(String orderId,int type, String info, PayCallBack callBack) throws RemoteException;
	
}
