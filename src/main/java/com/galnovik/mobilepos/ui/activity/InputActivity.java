/*
 * Gives subclasses keypad-style editing of an amount or number held in a TextView, and a card
 * reader tied to the activity's visibility. The input helpers read the view's current text, build
 * the next value and write it back, and some rules switch on the subclass's runtime class name.
 * onResume starts a reader chosen by Common.getDeviceType, but only if a subclass has already set
 * readCardCallback; onPause stops it. Two readers are driven here, a magnetic-stripe polling
 * thread that reports through a Handler and a MIFARE check-and-read loop, and both deliver results
 * to that callback on the main thread.
 */
package com.galnovik.mobilepos.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.sdkoperator.ReadCardCallback;
import com.galnovik.mobilepos.sdkoperator.ReadCardTask;
import com.galnovik.mobilepos.utils.ByteUtil;
import com.galnovik.mobilepos.utils.CheckCardCallbackV2Wrapper;
import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;
import com.melmerio.trans.api.Itwell;
import com.melmerio.trans.api.MagCardApi;
import com.melmerio.trans.api.MathsApi;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InputActivity extends BaseActivity {
    /**
     * getClass() runs on the concrete instance, so this holds the subclass's simple name, which
     * isCashActivity and the toast branch compare against.
     */
    private String name = this.getClass().getSimpleName();


    protected void inputAmount(int i, TextView tvAmount) {
        tvAmount.setText(getInputContent(tvAmount, i));
    }


    public void inputAmount(int i, TextView tvAmount, int maxNum) {
        inputAmount(i, tvAmount, maxNum, 2);
    }

    /**
     * The new text is built first and written only if it parses to at most maxNum. For example,
     * with maxNum 9999 and text "9999", pressing 1 builds "99991", which is over the limit, so the
     * view keeps "9999".
     */
    public void inputAmount(int i, TextView tvAmount, int maxNum, int scale) {
        String result = getInputContent(tvAmount, i, scale);
        Float aFloat = Float.parseFloat(result);
        if (aFloat > maxNum) {
        } else {
            tvAmount.setText(result);
        }
    }


    /**
     * Same guard as the int overload, but against a float limit and with the default two-decimal
     * scale.
     */
    protected void inputAmount(int i, TextView tvAmount, float maxNum) {
        String content = getInputContent(tvAmount, i);
        Float aFloat = Float.parseFloat(content);
        if (aFloat > maxNum) {
        } else {
            tvAmount.setText(content);
        }
    }


    private String getInputContent(TextView tvAmount, int i) {
        return getInputContent(tvAmount, i, 2);
    }


    /**
     * Created once and reused, so repeated presses at the length limit re-show one toast instead
     * of stacking new ones.
     */
    private Toast toast;

    private String getInputContent(TextView tvAmount, int i, int scale) {
        String str = tvAmount.getText().toString().trim();
        // A trailing ".00" is dropped before the digit is added, so "12.00" followed by 5 becomes
        // "125".
        if (!TextUtils.isEmpty(str) && str.contains(".")) {
            if (str.contains(".00")) {
                str = str.substring(0, str.indexOf("."));
            } else {
                char c = str.charAt(str.length() - 1);
            }
        }
        StringBuilder amountSb = new StringBuilder(str);
        if (amountSb.length() > 0) {
            if (amountSb.indexOf(".") > 0) {
                String scaleLength = amountSb.substring(amountSb.indexOf(".") + 1,
                        amountSb.length());
                // Once a point exists, a digit is appended only while the decimals are fewer than
                // scale. With scale 2, "3.4"+7 gives "3.47", and "3.47"+1 leaves it unchanged.
                if (scaleLength.length() < scale) {
                    amountSb.append(i);
                }
            } else {
                // A leading zero is replaced rather than extended, so "0"+5 gives "5" and never
                // "05". Text with a point never reaches this branch.
                if (amountSb.charAt(0) == '0') {
                    amountSb.setCharAt(0, (char) ('0' + i));
                } else {
                    if (amountSb.length() < 40) {
                        amountSb.append(i);
                    } else {
                        if (name.equalsIgnoreCase("CashierDeskActivity")) {
                            if (toast == null) {
                                toast = Toast.makeText(this, "最大可输入9999.99元", Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                    }
                }
            }
        } else {
            // Empty text simply becomes the pressed digit.
            amountSb.append(i);
        }
        return amountSb.toString();
    }


    /**
     * Appends the digit as a plain character with no numeric check, and only while the trimmed
     * text is shorter than maxLen.
     */
    protected void inputNumber(int i, TextView tvAmount, int maxLen) {
        String amountSb = tvAmount.getText().toString().trim();

        if (amountSb.length() < maxLen) {
            tvAmount.setText(amountSb + i);
        }

    }


    protected void inputNumber(int i, TextView tvAmount) {
        inputNumber(i, tvAmount, 21);
    }


    /**
     * Adds a point only to non-empty text that has none yet, so an amount cannot start with "." or
     * hold two points.
     */
    public void inputPoint(TextView tvAmount) {
        StringBuilder amountSb = new StringBuilder(tvAmount.getText().toString()
                .trim());
        if (amountSb.length() > 0 && amountSb.indexOf(".") < 0) {
            tvAmount.setText(amountSb.append('.').toString());
        }
    }


    /**
     * Same rule as inputPoint, applied to a single '-' separator.
     */
    protected void inputShareTable(TextView tvAmount) {
        StringBuilder amountSb = new StringBuilder(tvAmount.getText().toString()
                .trim());
        if (amountSb.length() > 0 && amountSb.indexOf("-") < 0) {
            tvAmount.setText(amountSb.append('-').toString());
        }
    }


    public void inputBack(TextView tvAmount) {
        String str = tvAmount.getText().toString().trim();
        // Empty text is left as is; otherwise the last character is removed.
        if (!"".equals(str))
            tvAmount.setText(str.substring(0, str.length() - 1));
        // On the listed cash screens, a field cleared by backspace shows "0" rather than blank.
        if (isCashActivity()) {//清空以后自动赋值为0
            if (TextUtils.isEmpty(tvAmount.getText())) {
                tvAmount.setText("0");
            }
        }
    }

    private boolean isCashActivity() {
        return name.equalsIgnoreCase("CashierDeskActivity") || name.equalsIgnoreCase("CashDeskActivity")
                || name.equalsIgnoreCase("InputPayMoneyActivity") || name.equalsIgnoreCase("CashPayActivity")
                || name.equalsIgnoreCase("MemberPayActivity") || name.equalsIgnoreCase("PrivilegeChooseActivity");
    }


    @Override
    protected void onResume() {
        super.onResume();
        baseStartReadCard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        baseStopReadCard();
    }

    /**
     * Nothing starts unless a subclass has assigned readCardCallback before onResume. Device types
     * 3 or 4 use ReadCardTask, 11 starts the MIFARE check, and 7 starts the magnetic-stripe
     * polling thread.
     */
    private void baseStartReadCard() {
        // 设备型号
        if (readCardCallback != null) {
            int deviceType = Common.getDeviceType(this);
            if (deviceType == 3 || deviceType == 4) {
                readCardTask = new ReadCardTask(this, readCardCallback);
            } else if (deviceType == 11) {
                checkCard();
            } else if (deviceType == 7) {
                ReadCard();
            } else {
                Log.d("readcard_content", "设备不支持刷磁条");
            }
        }

    }

    /**
     * Clearing canslotCard lets the polling thread leave its loop after the current MagRead_Api
     * call returns. Exceptions from closing the stripe reader are swallowed, so this can run even
     * when it was never opened.
     */
    protected void baseStopReadCard() {
        canslotCard = false;
        try {
            MagCardApi.MagClose_Api();
        } catch (Exception e) {

        }
        if (Common.getDeviceType(this) == 11) {
            try {
                MyApp.mReadCardOptV2.cancelCheckCard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (readCardTask != null) {
            readCardTask.destroyReadCardTask();
            // Both destroyReadCardTask and interrupt are called, and the field is nulled so the
            // next onResume builds a new task.
            readCardTask.interrupt();
            readCardTask = null;
        }
        if (readCardTask == null) {
            Log.d("readcard_content", "读卡任务对象已销毁+++++++");
        }

    }

    /**
     * Volatile because the UI thread writes it in baseStopReadCard while the polling thread reads
     * it on each loop.
     */
    private volatile boolean canslotCard = true;

    protected ReadCardCallback readCardCallback;
    private ReadCardTask readCardTask;
    /**
     * Each successful swipe message reports the second list entry, which is track 2 from
     * MagDateAnalyticTo3Track.
     */
    private Handler handler = new Handler() {
        // Only message 0, a valid swipe, is acted on. Message 1 for unreadable data reaches here
        // too but is ignored.
        public void dispatchMessage(Message msg) {
            if (readCardCallback != null && msg.what == 0) {
                String track2 = list.get(1);
                readCardCallback.readCardResult(true, track2);
            }
        }
    };
    private String handlerStr;

    private void ReadCard() {

        try {
            canslotCard = true;
            // The open status is only printed; polling starts whatever it returns.
            int statues = MagCardApi.MagOpen_Api();

            System.out.println(statues);
            new Thread() {
                public void run() {

                    byte[] szTrack = new byte[256];
                    byte[] szOut = new byte[500];
                    byte[] szCardData = new byte[200];

                    while (canslotCard) {
                        // The buffers are reused across swipes, so they are zeroed before each
                        // read to keep one card's bytes out of the next.
                        ByteUtils.memset(szCardData, 0, szCardData.length);
                        ByteUtils.memset(szOut, 0, szOut.length);
                        // Only a return of 0x31 from MagRead_Api counts as data read; anything
                        // else loops straight back to polling.
                        if (0x31 == MagCardApi.MagRead_Api(szCardData, szTrack)) {
                            boolean isTrue = CheckReadMagDate(szCardData);
                            if (!isTrue) {
                                handlerStr = "Error reading data";
                                handler.sendEmptyMessage(1);
                                continue;
                            }
                            // list is written on this worker thread and read by the handler on the
                            // main thread after message 0.
                            list = MagDateAnalyticTo3Track(szCardData, szOut);

                            handlerStr = "Track Data:\n" + CommonConvert.BytesToString(szOut).trim();
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    List<String> list;

    /**
     * The raw buffer is laid out as [track-2 byte count][track-2 BCD][track-3 byte count][track-3
     * BCD], and its counts are converted to digit counts. A last byte with low nibble 0xF is
     * padding, so 19 bytes ending in such a byte give 37 digits, and otherwise 2 per byte.
     */
    public static boolean CheckReadMagDate(byte[] sMagDate) {

        int magldate;
        int maghdate;

        byte szGetCompare[] = {0x00, 0x00, 0x00, 0x00, 0x00};
        // Here magldate is the track-3 byte count and maghdate is the last track-3 byte. Both are
        // reused below as digit counts for track 3 and then track 2.
        magldate = (int) (sMagDate[(int) sMagDate[0] + 1]);
        maghdate = (int) (sMagDate[(int) sMagDate[0] + 1 + magldate]);

        if ((maghdate & 0xf) == 0x0f) {
            maghdate = magldate * 2 - 1;
        } else
            maghdate = magldate * 2;

        if ((sMagDate[(int) sMagDate[0]] & 0xf) == 0x0f) {
            magldate = sMagDate[0] * 2 - 1;
        } else
            magldate = sMagDate[0] * 2;

        if (magldate == 0) {
            return false;
        }
        // Track 2 must have between 10 and 37 digits. Track 3 may be absent (0) but otherwise
        // needs 10 to 104 digits.
        if (magldate > 37 || magldate < 10) {
            return false;
        }
        if (maghdate > 104) {
            return false;
        } else {
            if (maghdate > 0 && maghdate < 10) {
                return false;
            }
        }

        // Rejects data whose first five track-2 bytes match five zero bytes.
        if (ByteUtils.memcmp(ByteUtils.subBytes(sMagDate, 1), szGetCompare, 5) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Walks the same layout, with track 1 appended after track 3 as raw ASCII. It returns [track1,
     * track2, track3] with "" for a missing track, and writes a labelled text dump into sOut.
     */
    public static List<String> MagDateAnalyticTo3Track(byte[] sMagDate, byte[] sOut) {
        List<String> list = new ArrayList<String>();

        byte[] display = new byte[500];
        byte[] szTack = new byte[500];
        byte[] sTrack1 = new byte[200];
        byte[] sTrack2 = new byte[200];
        byte[] sTrack3 = new byte[200];
        byte[] tempTrack = new byte[6];


        int offset = 0;
        int len1 = 0;
        int len2 = 0;
        int len3 = 0;
        String s1 = "";
        String s2 = "";
        String s3 = "";

        byte[] szOutData = new byte[500];
        ByteUtils.memset(szTack, 0, szTack.length);
        ByteUtils.memset(display, 0, display.length);
        ByteUtils.memset(sTrack1, 0, sTrack1.length);
        ByteUtils.memset(sTrack2, 0, sTrack2.length);
        ByteUtils.memset(sTrack3, 0, sTrack3.length);
        ByteUtils.memset(tempTrack, 0, tempTrack.length);
        ByteUtils.memcpy(display, "\n\nTrack2");
        if (sMagDate[0] != 0) {
            len2 = (int) (sMagDate[0]);
            ByteUtils.memcpy(sTrack2, ByteUtils.subBytes(sMagDate, 1), len2);
            // offset ends on the last track-2 byte, and the increment below moves it to the
            // track-3 count, index len2+1.
            offset += len2;
            if ((sMagDate[(int) sMagDate[0]] & 0xf) == 0x0f) {
                len2 = len2 * 2 - 1;
            } else
                len2 *= 2;
            Itwell.FormBcdToAsc(szTack, sTrack2, len2);
            s2 = new String(szTack, 0, len2);
        } else {
            ByteUtils.memcpy(szTack, "空\n\n", 2);
            s2 = "";
        }
        ByteUtils.strcat(tempTrack, "[" + len2 + "]:");
        ByteUtils.strcat(display, tempTrack);
        ByteUtils.strcat(display, szTack);
        offset++;

        ByteUtils.memset(szTack, 0, szTack.length);
        ByteUtils.memset(tempTrack, 0, tempTrack.length);
        ByteUtils.strcat(display, " \n\nTrack3");
        if (sMagDate[offset] != 0) {
            len3 = (int) (sMagDate[offset]);
            ByteUtils.memcpy(sTrack3, ByteUtils.subBytes(sMagDate, offset + 1), len3);
            offset += len3;
            // sMagDate[0]+1 is the index of the track-3 count, so adding len3, still a byte count,
            // gives the last track-3 byte, whose padding nibble is checked.
            if ((sMagDate[(int) sMagDate[0] + 1 + len3] & 0xf) == 0x0f) {
                len3 = len3 * 2 - 1;
            } else
                len3 *= 2;
            MathsApi.BcdToAsc_Api(szTack, sTrack3, len3);
            s3 = new String(szTack, 0, len3);
        } else {
            ByteUtils.memcpy(szTack, "空\n\n", 2);
            s3 = "";
        }
        ByteUtils.strcat(tempTrack, "[" + len3 + "]:");
        ByteUtils.strcat(display, tempTrack);
        ByteUtils.strcat(display, szTack);
        // offset is now len2+len3+2, the track-1 count byte.
        offset++;

        ByteUtils.memset(szTack, 0, szTack.length);
        ByteUtils.memset(tempTrack, 0, tempTrack.length);
        if (sMagDate[offset] != 0) {
            len1 = (int) (sMagDate[offset]);
            ByteUtils.memcpy(sTrack1, ByteUtils.subBytes(sMagDate, offset + 1), len1);
            s1 = new String(sTrack1, 0, len1);
        } else {
            ByteUtils.memcpy(sTrack1, "空\n\n", 2);
            s1 = "";
        }
        ByteUtils.strcat(tempTrack, "[" + len1 + "]:");

        ByteUtils.strcat(szOutData, " Track1");
        ByteUtils.strcat(szOutData, tempTrack);
        ByteUtils.strcat(szOutData, sTrack1);
        ByteUtils.strcat(szOutData, display);
        // The result is built in a separate buffer so track 1 comes first, then the track 2 and 3
        // text collected in display.
        ByteUtils.memcpy(sOut, szOutData, display.length);

        list.add(s1);
        list.add(s2);
        list.add(s3);
        return list;
    }

    public static String null2String(String s) {
        return s == null ? "" : s;
    }


    /**
     * 读取块数据
     */
    private void readAllSector() {
        // Authenticates block 0 with the given key before reading block 1. A failed attempt
        // re-arms card detection inside m1Auth.
        boolean auth = m1Auth(0, 0, ByteUtil.hexStr2Bytes("400F005F3223"));
        if (auth) {
            byte[] oneBlockByte = new byte[16 * 8];
            int readTimes = m1ReadBlock(1, oneBlockByte);
            // A negative count, including -123 from m1ReadBlock, takes the else branch and reports
            // success with an empty card string.
            if (readTimes >= 0 && readTimes <= 16) {
                byte[] validByte = Arrays.copyOf(oneBlockByte, readTimes);
                String hex = ByteUtil.bytes2HexStr(validByte);
                // Characters 2 to 12 of the hex string are bytes 1 to 5 of the block, giving a
                // 10-character card number.
                final String card = hex.substring(2, 12);
                Log.e("ceshi", card);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readCardCallback.readCardResult(true, card);
                    }
                });
                try {
                    // Card detection is cancelled only after a card number has been delivered; the
                    // empty-result path leaves it running.
                    MyApp.mReadCardOptV2.cancelCheckCard();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readCardCallback.readCardResult(true, "");
                    }
                });
            }
        }
    }

    /**
     * -123 marks a failed remote call; it lies outside the 0 to 16 range readAllSector accepts.
     */
    private int m1ReadBlock(int j, byte[] oneBlockByte) {
        try {
            return MyApp.mReadCardOptV2.mifareReadBlock(j, oneBlockByte);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -123;
        }
    }

    /**
     * m1认证
     */
    private boolean m1Auth(int blockNo, int blockTypeValue, byte[] key) {
        // If the remote call throws, code stays -1, so it is treated as a failed authentication.
        int code = -1;
        try {
            code = MyApp.mReadCardOptV2.mifareAuth(blockNo, blockTypeValue, key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (code == 0) {
            return true;
        } else {
            // Restarting the check keeps the reader waiting for a card after an authentication
            // failure, so a wrong or moved card does not end the session.
            checkCard();
            return false;
        }
    }

    private void checkCard() {
        try {
            // Asks only for MIFARE cards, with 60 passed as the timeout argument, and routes
            // results to mCheckCardCallback.
            MyApp.mReadCardOptV2.checkCard(AidlConstants.CardType.MIFARE.getValue(), mCheckCardCallback, 60);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private final CheckCardCallbackV2 mCheckCardCallback = new CheckCardCallbackV2Wrapper() {

        @Override
        public void findRFCard(String uuid) throws RemoteException {
            // readAllSector runs on the callback's thread, which is why it reports through
            // runOnUiThread.
            readAllSector();
        }

        @Override
        public void onError(int code, String message) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every reader error gets the same toast, whatever code and message say.
                    Toast.makeText(getBaseContext(), "无法识别此会员卡！", Toast.LENGTH_SHORT).show();
                }
            });
        }

        //找到IC卡
        @Override
        public void findICCard(String atr) throws RemoteException {
        }

        //找到磁条卡
        @Override
        public void findMagCard(Bundle info) throws RemoteException {
        }
    };


}
