// Stand-in for the SUNMI pay hardware card reader: a test swipes (swipeMagCard) or taps (tapRfCard) a card;
// the next matching checkCard reports it once. The checked card types are kept in `checks`.
package sunmi.paylib;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

import java.util.ArrayList;
import java.util.List;

public class FakeReadCardOptV2 implements ReadCardOptV2 {
    public final List<Integer> checks = new ArrayList<>();
    private volatile String rfUid, magTrack2;
    private volatile boolean rfPending;

    /** Lays a contactless card (hex uid) on the reader; it stays there for mifareAuth/mifareReadBlock. */
    public void tapRfCard(String uid) {
        rfUid = uid;
        rfPending = true;
    }

    public void swipeMagCard(String track2) {
        magTrack2 = track2;
    }

    @Override
    public void checkCard(int cardType, CheckCardCallbackV2 callback, int timeoutSeconds) throws RemoteException {
        checks.add(cardType);
        if (magTrack2 != null && (cardType & AidlConstants.CardType.MAGNETIC.getValue()) != 0) {
            Bundle info = new Bundle();
            info.putString("TRACK2", magTrack2);
            magTrack2 = null;
            callback.findMagCard(info);
        } else if (rfPending && (cardType & AidlConstants.CardType.MIFARE.getValue()) != 0) {
            rfPending = false;
            callback.findRFCard(rfUid);
        }
    }

    @Override
    public void cancelCheckCard() {
    }

    @Override
    public void cardOff(int cardType) {
    }

    @Override
    public int mifareAuth(int keyType, int block, byte[] key) {
        return rfUid != null ? 0 : -1;
    }

    /** Returns 16 bytes: the uid bytes, zero-filled. */
    @Override
    public int mifareReadBlock(int block, byte[] out) {
        if (rfUid == null) return -1;
        for (int i = 0; i < 16; i++) out[i] = i < rfUid.length() / 2 ? (byte) Integer.parseInt(rfUid.substring(2 * i, 2 * i + 2), 16) : 0;
        return 16;
    }

    @Override
    public int getCardExistStatus(int cardType) {
        return rfUid != null ? 2 : 1;
    }
}
