/*
 * Collects the member identifier for a member payment from one of four sources: the on-screen
 * keypad, the keyboard's done action or submit button, a QR scan, or a card read. Every source
 * ends in startMemberPay, which opens MemberPaySelectCardActivity with the identifier and the
 * order amount. onCreate wires all listeners first and may pre-fill the field from
 * MyApp.p_default_cno. When MyApp.p_cno is set, it then jumps straight to payment. The activity
 * registers itself as readCardCallback, and on NFC-capable devices readCard installs a listener
 * that feeds card numbers into the same path.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weipass.pos.sdk.Scanner;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.sdkoperator.ReadCardCallback;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.activity.member.MemberTagActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.SoundPlayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberPayInputCardNoActivity extends CashierActivity implements ReadCardCallback {

    Button btn_num_point;
    ImageView ibtn_back;
    TextView tv_title;
    EditText tv_cardnumber;
    LinearLayout ll_input_scan_membercardnumber;
    Button btn_member_cardno_submit;

    /**
     * Order amount read once from the "amount" extra, defaulting to 0, and forwarded unchanged
     * with every identifier.
     */
    double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_input_card_no);
        MyApp.getInstance().addActivity(this);


        this.ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        this.ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberPayInputCardNoActivity.this.finish();
            }
        });

        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_title.setText("会员消费");

        ImageView id_iv_right = (ImageView) findViewById(R.id.id_iv_right);
        id_iv_right.setVisibility(View.VISIBLE);
        // Opens MemberTagActivity. It reuses this screen's launching extras and adds "cno", so the
        // tag screen gets the same data plus the typed card number.
        id_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberPayInputCardNoActivity.this, MemberTagActivity.class);
                Bundle extrasData = getIntent().getExtras();
                String cno = tv_cardnumber.getText().toString();
                // The tag screen needs a card number, so an empty field stops here with a toast
                // and nothing is launched.
                if (Common.isNullOrEmp(cno)) {
                    showCenterToast("请先输入会员卡号");
                    return;
                }
                extrasData.putString("cno", cno);
                intent.putExtras(extrasData);
                startActivity(intent);
            }
        });

        this.amount = getIntent().getDoubleExtra("amount", 0);

        this.btn_num_point = (Button) findViewById(R.id.btn_num_point);
        // The keypad's point key is relabelled "C" because input() treats that key as clear-all,
        // not as a decimal point.
        this.btn_num_point.setText("C");

        this.tv_cardnumber = (EditText) findViewById(R.id.tv_cardnumber);
        this.tv_cardnumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is handled. The trimmed text must be non-empty to start
                // payment, and returning true consumes the action even when a toast was shown.
                // Other actions return false and keep their default handling.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    String cno = String.valueOf(MemberPayInputCardNoActivity.this.tv_cardnumber.getText()).trim();
                    if ("".equals(cno)) {
                        showCenterToast("请扫码或输入会员卡号/手机号");
                    } else {
                        MemberPayInputCardNoActivity.this.startMemberPay(cno);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The default card number is only placed in the field, not submitted, and only when
        // isUseCard rejects it.
        if (!PzStringUtils.IsNullOrEmpty(MyApp.p_default_cno) && !isUseCard(MyApp.p_default_cno)) {
            tv_cardnumber.setText(MyApp.p_default_cno);
        }

        this.ll_input_scan_membercardnumber = (LinearLayout) findViewById(R.id.ll_input_scan_membercardnumber);
        this.ll_input_scan_membercardnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = Common.getDeviceType(MemberPayInputCardNoActivity.this);
                // device type 3 scans through the JalraRix SDK, others through the scan activity
                if (type == 3) {
                    // The result code chooses the outcome: 0 fills the field, moves the cursor to
                    // the end and starts payment. 1 shows a retry toast. Any other code is
                    // ignored.
                    JalraRixQrCodeScan.getInstance().scan(MemberPayInputCardNoActivity.this, new Scanner.OnResultListener() {
                        @Override
                        public void onResult(int result, String qrCode) {
                            if (result == 0) {
                                MemberPayInputCardNoActivity.this.tv_cardnumber.setText(qrCode);
                                MemberPayInputCardNoActivity.this.tv_cardnumber.setSelection(qrCode.length());
                                MemberPayInputCardNoActivity.this.startMemberPay(qrCode);
                            } else if (result == 1) {
                                MemberPayInputCardNoActivity.this.showCenterToast("扫码失败，请重试。");
                            }
                        }
                    });
                } else {
                    // On other devices the scan screen is started for a result, which
                    // onActivityResult handles.
                    startQRCodeScanForResult(-1);
                }
            }
        });

        this.btn_member_cardno_submit = (Button) findViewById(R.id.btn_member_cardno_submit);
        this.btn_member_cardno_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the done action: whitespace is trimmed, and empty input shows a
                // toast instead of paying.
                String cno = String.valueOf(MemberPayInputCardNoActivity.this.tv_cardnumber.getText()).trim();
                if ("".equals(cno)) {
                    showCenterToast("请扫码或输入会员卡号/手机号");
                } else {
                    MemberPayInputCardNoActivity.this.startMemberPay(cno);
                }
            }
        });
        // Routes the inherited card-read results to readCardResult below.
        readCardCallback = this;

        disableShowSoftInput(this.tv_cardnumber);

        // A preset MyApp.p_cno skips manual entry and goes straight to card selection. Unless this
        // is a composite member payment, the activity then finishes, so returning from card
        // selection does not come back here.
        if (!PzStringUtils.IsNullOrEmpty(MyApp.p_cno)) {
            this.tv_cardnumber.setText(MyApp.p_cno);
            startMemberPay(MyApp.p_cno);
            if (!MyApp.isCompositeMemberPay) {
                finish();
            }
        } else {
            if (Common.isDeviceHasNFC(Common.getDeviceType(this))) {
                SoundPlayUtils.play(1);
            }
        }

        // The card-read listener is installed on NFC devices whether or not a preset number was
        // used above.
        if (Common.isDeviceHasNFC(Common.getDeviceType(this))) {
            readCard();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Common exit for every input path. It does not finish this activity, so backing out of card
     * selection returns here with the identifier still in the field.
     */
    void startMemberPay(String cno) {
        Intent intent = new Intent(this, MemberPaySelectCardActivity.class);
        intent.putExtra("cno", cno);
        intent.putExtra("amount", this.amount);
        this.startActivity(intent);
    }

    public void input(View v) {

        // The privilege check runs before any key is handled, so without "PreEnterMemberNumber"
        // the keypad changes nothing. Scanning, card reads and the submit button are not gated by
        // this check.
        if(!MyApp.getLoginData().validatePrivilege("PreEnterMemberNumber")){
            showCenterToast("无会员卡输入权限");
            return;
        }


        int viewId = v.getId();
        // The cancel key deletes through inputBack, and the point key (shown as "C") clears the
        // field. Any other button must carry a numeric label, because its text goes through
        // Integer.parseInt together with 18.
        if (viewId == R.id.btn_num_cancel) {
            this.inputBack(this.tv_cardnumber);
        } else if (viewId == R.id.btn_num_point) {
            this.tv_cardnumber.setText("");
        } else {
            int value = Integer.parseInt(((Button) v).getText().toString().trim());
            this.inputNumber(value, this.tv_cardnumber, 18);
        }
        // Moves the cursor to the end after each edit, so the next digit or deletion acts on the
        // tail.
        this.tv_cardnumber.setSelection(this.tv_cardnumber.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the scan request code are processed; cancelled or other
        // requests fall through to the superclass only.
        if (requestCode == Constants.SCANNIN_REQUEST_CODE && resultCode == RESULT_OK) {
            String scanCode = "";
            Bundle extras = data.getExtras();

            int type = Common.getDeviceType(getBaseContext());

            // device type 9 returns a list of results, the first VALUE is used
            if (type == 9) {
                // Only the first map's "VALUE" entry is read. The loop breaks after one item.
                ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) extras.getSerializable("data");
                for (HashMap<String, String> item : list) {
                    scanCode = item.get("VALUE").toString();
                    break;
                }
            } else {
                scanCode = extras.getString("result");
            }

            if (!"cancel".equals(scanCode)) {//判断是否取消操作；
                // A scan result of "cancel" means the scan screen was dismissed; any other value
                // is treated like a typed identifier.
                Log.d("qrcode_result", scanCode);
                this.tv_cardnumber.setText(scanCode);
                this.tv_cardnumber.setSelection(scanCode.length());
                startMemberPay(scanCode);
            }
        }
    }

    @Override
    public void readCardResult(boolean isSuccess, final String msg) {
        if (isSuccess) {
            this.tv_cardnumber.setText(msg);
            this.tv_cardnumber.setSelection(msg.length());
            startMemberPay(msg);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCenterToast(msg);
                }
            });
        }
    }

    /**
     * Installs the inherited card-read listener. Under the shared lock, and only while
     * isReadCard() holds, it plays sound 2 and starts payment when the card number is non-empty.
     * It always returns false.
     */
    private void readCard() {
        iOnReadCard = new ReadCardBasicActivity.IOnReadCard() {
            @Override
            public boolean onReadCard(String cardNo) {
                synchronized (lock) {
                    if (isReadCard()) {
                        SoundPlayUtils.play(2);

                        if (cardNo != null && cardNo.length() > 0) {
                            tv_cardnumber.setText(cardNo);
                            tv_cardnumber.setSelection(cardNo.length());
                            startMemberPay(cardNo);
                        }
                    }
                }
                return false;
            }
        };
    }
}
