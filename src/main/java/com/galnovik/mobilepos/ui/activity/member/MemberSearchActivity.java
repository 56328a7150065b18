/*
 * Looks up a member by card number and hands the chosen account to a screen the caller names. The
 * number reaches the field from the on-screen keypad, a card read or a QR scan. A card read also
 * presses the search button for you. A scan only fills the field. The search builds a
 * MemberSearchSelCardDialog for that number. The account picked in the dialog is passed to the
 * target activity as "userAccount", and this screen then closes. The readCard flag is shared with
 * the card-read handler: a read clears it, and the search button sets it again.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weipass.pos.sdk.Scanner;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.sdkoperator.ReadCardCallback;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.dialog.MemberSearchSelCardDialog;
import com.galnovik.mobilepos.utils.SoundPlayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberSearchActivity extends ReadCardBasicActivity {

    Button btn_add;
    TextView et_member;
    /**
     * Target screen, taken from the caller's "gotoActivity" extra. It decides where a picked
     * account goes. The phone check applies only when it is MemberChargeActivity. Typing is
     * allowed without the privilege only when it is MemberInfoActivity.
     */
    Class<?> gotoActivity;
    MemberSearchSelCardDialog memberSelCardDialog;
    String title = "";
    LinearLayout ll_input_scan_membercardnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_search);
        MyApp.getInstance().addOActivity(this);
        title = getIntent().getStringExtra("title");
        gotoActivity = (Class<?>) getIntent().getSerializableExtra("gotoActivity");
        initView();
        // The prompt sound is played only on devices that report NFC support.
        if (Common.isDeviceHasNFC(Common.getDeviceType(this))) {
            SoundPlayUtils.play(1);
        }
        readCard();
        // Second card path: a successful result fills the field and runs the same search as a tap
        // on btn_add. A failed result (z false) changes nothing.
        this.readCardCallback = new ReadCardCallback() {
            public void readCardResult(boolean z, String str) {
                if (z) {
                    MemberSearchActivity.this.et_member.setText(str);
                    MemberSearchActivity.this.btn_add.performClick();
                }
            }
        };
        // The right-hand icon opens the member tag screen for the number now in the field.
        ImageView imageView = (ImageView) findViewById(R.id.id_iv_right);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberSearchActivity.this, MemberTagActivity.class);
                // All of this screen's own extras are copied before "cno" is added, so the tag
                // screen also receives "title" and "gotoActivity".
                Bundle extras = MemberSearchActivity.this.getIntent().getExtras();
                String cardNo = et_member.getText().toString();
                if (Common.isNullOrEmp(cardNo)) {
                    MemberSearchActivity.this.showCenterToast("请先输入会员卡号");
                    return;
                }
                extras.putString("cno", cardNo);
                intent.putExtras(extras);
                MemberSearchActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Installs the card handler only when the device type is not 11. On type 11 only
     * readCardCallback feeds card numbers.
     */
    private void readCard() {
        if (Common.getDeviceType(this) != 11) {
            this.iOnReadCard = new IOnReadCard() {
                @Override
                public boolean onReadCard(String str) {
                    // The flag is tested and cleared under the shared lock, so only one read
                    // passes. Later reads are dropped until btn_add sets the flag again.
                    synchronized (MemberSearchActivity.this.lock) {
                        if (MemberSearchActivity.this.isReadCard()) {
                            SoundPlayUtils.play(2);
                            // Cleared before the simulated click. Any read arriving while the
                            // search runs is then ignored.
                            MemberSearchActivity.this.setReadCard(false);
                            MemberSearchActivity.this.et_member.setText(str);
                            MemberSearchActivity.this.btn_add.performClick();
                        }
                    }
                    return false;
                }
            };
        }
    }

    private void initView() {
        this.et_member = (TextView) findViewById(R.id.et_member);
        this.btn_add = (Button) findViewById(R.id.btn_add);
        this.ll_input_scan_membercardnumber = (LinearLayout) findViewById(R.id.ll_input_scan_membercardnumber);

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(this.title);
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MemberSearchActivity.this.finish();
                MemberSearchActivity.this.finish();
            }
        });
        this.ll_input_scan_membercardnumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Device type 3 scans through the JalraRix scanner and reports back through
                // scanListener. Other devices start a scan activity and get the result in
                // onActivityResult.
                if (Common.getDeviceType(MemberSearchActivity.this) == 3) {
                    JalraRixQrCodeScan.getInstance().scan(MemberSearchActivity.this,
                            new scanListener());
                } else {
                    MemberSearchActivity.this.startQRCodeScanForResult(-1);
                }
            }
        });

        // Search step. It runs for manual taps and is also triggered by card reads.
        this.btn_add.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                if (MemberSearchActivity.this.et_member.getText().toString().equals("")) {
                                                    MemberSearchActivity.this.showCenterToast("会员号不能为空");
                                                    // The flag is set again even on an empty field, so
                                                    // the next card read is still accepted.
                                                    MemberSearchActivity.this.setReadCard(true);
                                                    return;
                                                }
                                                MemberSearchActivity.this.setReadCard(true);
                                                // A new dialog is built for each search and replaces
                                                // the reference from any earlier search.
                                                MemberSearchActivity.this.memberSelCardDialog = new MemberSearchSelCardDialog(MemberSearchActivity.this, MemberSearchActivity.this.et_member.getText().toString());
                                                MemberSearchActivity.this.memberSelCardDialog.setCallback(new MemberSearchSelCardDialog.OnClickMemberSelListener() {
                                                    public void OnClickMemberSel(UserAccount userAccount) {
                                                        //这里判断gotoActivity
                                                        if ((userAccount.getPhone() == null || userAccount.getPhone().equals("")) && MemberSearchActivity.this.gotoActivity == MemberChargeActivity.class) {
                                                            MemberSearchActivity.this.showCenterToast("请先完善手机号后再进行充值！");
                                                            MemberSearchActivity.this.setReadCard(true);
                                                            return;
                                                        }
                                                        MemberSearchActivity.this.setReadCard(true);
                                                        Intent intent = new Intent(MemberSearchActivity.this, MemberSearchActivity.this.gotoActivity);
                                                        intent.putExtra("userAccount", userAccount);
                                                        MemberSearchActivity.this.startActivity(intent);
                                                        // Finishing after the target starts means Back from
                                                        // the target skips this search screen.
                                                        MemberSearchActivity.this.finish();
                                                    }
                                                });
                                            }
                                        }

        );
        // Without the "PreEnterMemberNumber" privilege the field is locked, unless the target is
        // MemberInfoActivity. Scan and card read still fill it through setText.
        if (!(MyApp.getLoginData().validatePrivilege("PreEnterMemberNumber") || gotoActivity == MemberInfoActivity.class)) {
            et_member.setEnabled(false);
            et_member.setHint("无会员卡输入权限,请扫描/刷卡!");
            this.et_member.setKeyListener(null);
            this.et_member.clearFocus();
            this.et_member.setInputType(InputType.TYPE_NULL);

        }
        ((Button) findViewById(R.id.btn_num_point)).setText("C");
    }

    /**
     * Keypad handler, guarded by the same privilege check as the field lock. btn_num_cancel
     * deletes through inputBack. btn_num_point, relabelled "C", clears the field. Any other
     * button's trimmed label is parsed as a digit, so a non-numeric label would throw
     * NumberFormatException.
     */
    public void input(View view) {
        if (!MyApp.getLoginData().validatePrivilege("PreEnterMemberNumber") && gotoActivity != MemberInfoActivity.class) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_num_cancel) {
            inputBack(this.et_member);
        } else if (id == R.id.btn_num_point) {
            this.et_member.setText("");
        } else {
            inputNumber(Integer.parseInt(((Button) view).getText().toString().trim()), this.et_member);
        }
    }

    /**
     * Handles JalraRix scan results. Code 0 fills the field and code 1 shows a retry toast. Any
     * other code is ignored. The scan only fills the field and does not start a search.
     */
    class scanListener implements Scanner.OnResultListener {

        scanListener() {
        }

        @Override
        public void onResult(int i, String str) {
            if (i == 0) {
                MemberSearchActivity.this.et_member.setText(str);
            } else if (i == 1) {
                MemberSearchActivity.this.showCenterToast("扫码失败，请重试。");
            }
        }
    }


    //扫码结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码结果
        if (requestCode == Constants.SCANNIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String codedContent = "";
                // Device type 9 returns a list of maps, and only the first entry's "VALUE" is
                // used. The loop breaks after one item. Other devices return a plain "result"
                // string.
                if (Common.getDeviceType(getBaseContext()) == 9) {
                    ArrayList<HashMap<String, Object>> resultDatas = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("data");
                    for (HashMap<String, Object> hashMap : resultDatas) {
                        codedContent = hashMap.get("VALUE").toString();
                        break;
                    }
                } else {
                    codedContent = bundle.getString("result");
                }
                // The literal "cancel" means the scan was aborted, so the field keeps its current
                // text.
                if (!"cancel".equals(codedContent)) {
                    Log.d("qrcode_result", codedContent);
                    et_member.setText(codedContent);
                }


            }
        }
    }
}
