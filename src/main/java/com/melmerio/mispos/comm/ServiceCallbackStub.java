/*
 * Receives payment-service callbacks and pushes their results into the owning PayServiceClient. A
 * payment result is stored in both a shared static field and the owner's record field. The result
 * callback, and an enable notification, reset the owner's receive timeout counter to zero when
 * that thread exists.
 */
package com.melmerio.mispos.comm;

import android.os.RemoteException;

import com.melmerio.service.PayCallBackStub;
import com.melmerio.service.PayRecord;

 class ServiceCallbackStub extends PayCallBackStub {

    final PayServiceClient owner;
    ServiceCallbackStub(PayServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public void notifyPayResult(String strRet, PayRecord tTransParam)
            throws RemoteException {
        // This field is static, so the result string is shared beyond this owner instance.
        PayServiceClient.pendingResponse = strRet;
        owner.transParam = tTransParam;
        if (owner.recvTimeoutThread != null) {
            owner.recvTimeoutThread.setCount(0);
        }
    }

    @Override
    public void setEnabled(boolean enabled) throws RemoteException {
        if (enabled && owner.recvTimeoutThread != null) {
            owner.recvTimeoutThread.setCount(0);
        }
    }
}
