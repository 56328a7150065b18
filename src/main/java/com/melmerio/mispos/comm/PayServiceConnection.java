/*
 * Receives binding callbacks for PayServiceClient. On connect it stores the service interface in
 * the client's static field, sets serviceBound and wakes threads waiting on connectLock in
 * bindPayService. On disconnect it clears the interface so the next connect binds again.
 */
package com.melmerio.mispos.comm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melmerio.mispos.tools.Log;
import com.melmerio.service.PayServiceStub;

class PayServiceConnection implements ServiceConnection {
	final PayServiceClient owner;

	PayServiceConnection(PayServiceClient owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		PayServiceClient.setPayService(PayServiceStub.asInterface(service));
		PayServiceClient.serviceBound = true;
		
		synchronized (PayServiceClient.connectLock) {
			PayServiceClient.connectLock.notifyAll();
		}
		Log.writeLog("payService is connected");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.writeLog("payService is onServiceDisconnected");
		PayServiceClient.setPayService(null);
	}

}
