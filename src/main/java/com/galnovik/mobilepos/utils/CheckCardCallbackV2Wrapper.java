package com.galnovik.mobilepos.utils;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

/** Card-check callback doing nothing, for callers that override only the events they need. */
public class CheckCardCallbackV2Wrapper extends CheckCardCallbackV2.Stub {

    @Override
    public void findMagCard(Bundle info) throws RemoteException {
    }

    @Override
    public void findICCard(String atr) throws RemoteException {
    }

    @Override
    public void findRFCard(String uuid) throws RemoteException {
    }

    @Override
    public void onError(int code, String message) throws RemoteException {
    }
}
