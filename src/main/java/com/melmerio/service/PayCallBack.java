/*
 * Binder callback contract that delivers an order's payment result and toggles whether the
 * receiver is enabled.
 */
package com.melmerio.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface PayCallBack extends IInterface{
	public void notifyPayResult(String orderId, PayRecord payRecord) throws RemoteException;
	public void setEnabled(boolean enabled) throws RemoteException;
}
