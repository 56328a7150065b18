// Stand-in for the SUNMI pay hardware SDK: card reader operations.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.RemoteException;

public interface ReadCardOptV2 {
    void checkCard(int cardType, CheckCardCallbackV2 callback, int timeoutSeconds) throws RemoteException;

    void cancelCheckCard() throws RemoteException;

    void cardOff(int cardType) throws RemoteException;

    int mifareAuth(int keyType, int block, byte[] key) throws RemoteException;

    int mifareReadBlock(int block, byte[] out) throws RemoteException;

    int getCardExistStatus(int cardType) throws RemoteException;
}
