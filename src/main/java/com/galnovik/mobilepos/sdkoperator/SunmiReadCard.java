/*
 * Reads a card number through the Sunmi card service held in MyApp.mReadCardOptV2 and hands it to
 * an IOnReadCard callback. checkCard starts a search for a MIFARE or magnetic card. The AIDL
 * callback then reports a magnetic stripe's track 2, or turns a contactless card's UID into a
 * decimal number by reversing its byte order. When a read yields nothing, repeats the last card or
 * fails, the search restarts, but only while the activity in the weak reference is alive and not
 * finishing. No new search starts after a number is delivered, so the caller must call checkCard
 * again to read another card.
 */
package com.galnovik.mobilepos.sdkoperator;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.utils.ByteUtil;
import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class SunmiReadCard {
    /**
     * Bound to the constructing thread's Looper; handleResult posts its reporting there.
     */
    private Handler handler = new Handler();
    private ReadCardBasicActivity.IOnReadCard readCardCallback;
    /**
     * Held weakly so a pending search does not keep a closed activity alive; each callback checks
     * it before acting.
     */
    private WeakReference<Activity> weakReference;

    public SunmiReadCard(Activity activity, ReadCardBasicActivity.IOnReadCard callback) {
        this.weakReference = new WeakReference<>(activity);

        readCardCallback = callback;
    }

    public void checkCard() {
        try {
            if (MyApp.mReadCardOptV2 != null) {
                // The two type values are OR-ed into one mask so a single search accepts either
                // kind of card.
                int cardType = AidlConstants.CardType.MIFARE.getValue() | AidlConstants.CardType.MAGNETIC.getValue();
                MyApp.mReadCardOptV2.checkCard(cardType, mCheckCardCallback, 6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelCheckCard() {
        try {
            if (MyApp.mReadCardOptV2 != null) {
                cardOff();
                // The MIFARE card is switched off first, then the pending search is cancelled.
                MyApp.mReadCardOptV2.cancelCheckCard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cardOff() {
        try {
            MyApp.mReadCardOptV2.cardOff(AidlConstants.CardType.MIFARE.getValue());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private CheckCardCallbackV2 mCheckCardCallback = new CheckCardCallbackV2.Stub() {

        @Override
        public void findMagCard(Bundle info) throws RemoteException {
            handleResult(info);
        }

        @Override
        public void findICCard(String atr) throws RemoteException {

        }

        @Override
        public void findRFCard(String uuid) throws RemoteException {
            Log.d("sunmi-card", "findRFCard:" + uuid);
            Activity activity = weakReference.get();
            if (activity != null && !activity.isFinishing()) {
                getCardNo(uuid); // 通过解析，转换获取十进制的卡号
            }
        }

        @Override
        public void onError(int code, String message) throws RemoteException {
            // Errors restart the search without reporting, so a failed or timed-out search keeps
            // waiting while the activity lives.
            Activity activity = weakReference.get();
            if (activity != null && !activity.isFinishing()) {
                checkCard();
            }
        }
    };
    /**
     * UID of the last contactless card reported; the same UID arriving again is not reported but
     * starts a new search.
     */
    private String mCurrentReadCardNo;

    private void handleResult(Bundle info) {
        Activity activity = weakReference.get();
        if (activity != null && !activity.isFinishing() && info != null) {
            String track1 = info.getString("TRACK1");
            final String track2 = info.getString("TRACK2");
            String track3 = info.getString("TRACK3");

            // Track data is read on the calling thread, while the report is posted to handler so
            // the callback runs on its Looper thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (readCardCallback != null) {
                        if (track2 != null) {
                            if (track2.length() > 0) {
                                readCardCallback.onReadCard(track2);
                            }
                        }
                    }

                    // A missing or empty track 2 starts a fresh search instead of a report.
                    if (track2 == null || track2.length() == 0) {
                        Activity act = weakReference.get();
                        if (act != null && !act.isFinishing()) {
                            checkCard();
                        }
                    }
                }
            });

        }
    }

    private void getCardNo(final String rfno) {
        // A null or empty UID restarts the search.
        if (rfno != null && rfno.length() > 0) {
            if (mCurrentReadCardNo != null) {
                if (mCurrentReadCardNo.equals(rfno)) {
                    //如果是同一个卡号则重新检卡
                    checkCard();
                    return;
                }
            }
            mCurrentReadCardNo = rfno;

            final Activity activity = weakReference.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String strCardNo = rfno;
                        // Example: UID "A1B2C3D4" flips to "D4C3B2A1", which parses to 3569595041.
                        // Text that is not hex, or too long for a long, makes parseLong throw.
                        Long lNum = Long.parseLong(flipHexStr(strCardNo), 16);

                        if (readCardCallback != null) {
                            readCardCallback.onReadCard(lNum.toString());
                        }
                    }
                });
            } else {
                // With the activity gone, the UID stays recorded but nothing is reported.
                checkCard();
            }
        } else {
            checkCard();
        }
    }

    /**
     * Authenticates block 0 with the given key, reads it and reports its first four bytes,
     * byte-reversed, as a decimal card number.
     */
    private void readSector() {
        final int blockAddr = 0;
        byte[] buffer = new byte[128];
        boolean result = m1Auth(1, blockAddr, ByteUtil.hexStr2Bytes("FFFFFFFFFFFF"));
        if (result) {
            final int res = m1ReadBlock(blockAddr, buffer);
            // A read count from 0 to 16 is accepted; the negative value m1ReadBlock returns on a
            // RemoteException is skipped.
            if (res >= 0 && res <= 16) {

                Activity activity = weakReference.get();
                if (activity != null) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String str = ByteUtil.bytes2HexStr(Arrays.copyOf(buffer, res));
                            String strCardNo = str;
                            // Reads shorter than eight hex characters are parsed as they are,
                            // without flipping.
                            if (strCardNo.length() >= 8) {
                                strCardNo = strCardNo.substring(0, 8);

                                strCardNo = flipHexStr(strCardNo); // 翻转字节顺序
                            }
                            Long lNum = Long.parseLong(strCardNo, 16); // 4字节长度卡号，转换成10进制

                            if (readCardCallback != null) {
                                readCardCallback.onReadCard(lNum.toString());
                            }
                        }
                    });

                } else {
                    checkCard();
                }
            }
        }
    }

    private boolean m1Auth(int type, int blockAddr, byte[] key) {
        boolean result = false;
        try {
            // Only a return of 0 counts as authenticated; any other code or a RemoteException
            // restarts the search before false is returned.
            int i = MyApp.mReadCardOptV2.mifareAuth(type, blockAddr, key); // 认证
            if (i == 0) {
                result = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (!result) {
            checkCard();
        }
        return result;
    }

    private int m1ReadBlock(int block, byte[] buffer) {
        int result = 0;
        try {
            result = MyApp.mReadCardOptV2.mifareReadBlock(block, buffer);
            Log.d("sunmi-pay", "m1ReadBlock result:" + result);

        } catch (RemoteException e) {
            e.printStackTrace();
            // A negative result lets the caller's range check treat a service failure like a bad
            // read.
            result = -123;
        }
        return result;
    }

    private int getCardExistStatus() {
        // Returns -1 when the service call throws; each outcome is also shown in a Toast, so this
        // must run on a thread that can show one.
        int existStatus = -1;
        try {
            existStatus = MyApp.mReadCardOptV2.getCardExistStatus(AidlConstants.CardType.NFC.getValue());
            Toast.makeText(weakReference.get(), "getCardExistStatus:" + existStatus, Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            e.printStackTrace();
            Toast.makeText(weakReference.get(), "getCardExistStatus:err->" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return existStatus;
    }

    /**
     * 反转16进制字符串的字节顺序
     * @param hex  16进制表示的字符串
     * @return 字节顺序反转后的字符串
     */
    private String flipHexStr(String hex) {
        StringBuilder out = new StringBuilder();
        // Each two-character pair is reversed, then the whole text is reversed, which restores
        // each pair and reverses their order: "A1B2" becomes "1A2B", then "B2A1". A trailing odd
        // character is dropped.
        for (int i = 0; i <= hex.length() - 2; i = i + 2) {
            String str = hex.substring(i,i+2);
            StringBuilder strSub = new StringBuilder(str);
            str = strSub.reverse().toString();
            out.append(str);
        }
        StringBuilder strBuilder = out.reverse();

        return strBuilder.toString();

    }
}
