/*
 * Collects a member card number and returns it to the caller as the "result" extra with RESULT_OK.
 * The number can be typed on the on-screen keypad or the soft keyboard, read from an NFC card, or
 * scanned as a QR code. The caller's extras can prefill the number ("cno") and give the table and
 * bill numbers used in log lines. Users without the "PreEnterMemberNumber" privilege can't type,
 * but card reads and scans still fill the field. Both NFC paths, readCardCallback and iOnReadCard,
 * submit at once by clicking OK. A camera scan only fills the field, and for device types other
 * than 3 its result comes back through onActivityResult.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weipass.pos.sdk.Scanner;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.sdkoperator.ReadCardCallback;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.member.MemberTagActivity;
import com.galnovik.mobilepos.utils.SoundPlayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MemberActivity  extends ReadCardBasicActivity{

    private ImageView ivBack;
    private Button btnOk,btn_cancel;
    private TextView tv_amount;
    private ImageView ivewm;
    /**
     * Replaced from the extras in onCreate; getString("cno") has no default, so a missing key
     * makes this null.
     */
    private String defaultCno = "";
    private String billno = "";
    private String tableno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        MyApp.getInstance().addOActivity(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            this.defaultCno = bundle.getString("cno");
            // Defaults to "" so the log lines show empty brackets rather than "null" when the
            // caller passes no bill or table.
            this.billno = bundle.getString("billno", "");
            this.tableno = bundle.getString("tableno", "");
        }

        tv_amount = (TextView) this.findViewById(R.id.et_membercode);
        tv_amount.setHintTextColor(getResources().getColor(R.color.colorLoginBtnDisable));
        tv_amount.setText(defaultCno);

        // 权限判断 并提示
        if (!MyApp.getLoginData().validatePrivilege("PreEnterMemberNumber")){
            tv_amount.setEnabled(false);
            showCenterToast("无会员卡输入权限,请扫码/刷卡输入");
            tv_amount.setHint("无会员卡输入权限,请扫码/刷卡输入");
            tv_amount.setKeyListener(null);
        }

        /** nfc刷卡相关**/
        readCardCallback = new ReadCardCallback() {
            @Override
            public void readCardResult(boolean bStatus, String nfcResult) {
                if(bStatus){
                    tv_amount.setText(nfcResult);
                    btnOk.performClick();
                }
            }
        } ;

        //soft键盘事件
        tv_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. Returning true consumes every other editor action
                // as well, so Next or Go does nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnOk.performClick();
                }
                return true;
            }
        });

        //右上角标签
        TextView idTvTaskName = (TextView) findViewById(R.id.id_iv_right);
        idTvTaskName.setVisibility(View.VISIBLE);
        idTvTaskName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag screen gets the caller's extras with "cno" set to the number now in the
                // field, and no result is expected back.
                Intent intent = new Intent(MemberActivity.this, MemberTagActivity.class);
                Bundle bundle = getIntent().getExtras();
                String memberCno = tv_amount.getText().toString();

                if (Common.isNullOrEmp(memberCno)){
                    showCenterToast("请先输入会员卡号");
                    return;
                }
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("cno",memberCno);

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        ivBack = (ImageView) this.findViewById(R.id.iv_reason_close);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.this.finish();
            }
        });

        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // Cancel still returns RESULT_OK, with an empty "result"; the caller has to tell a
                // skip apart by the empty string.
                bundle.putString("result","");
                intent.putExtras(bundle);
                //返回带有数据的Intent
                MemberActivity.this.setResult(RESULT_OK,intent);
                //关闭当前Activity
                MemberActivity.this.finish();

                // Logs defaultCno, the number passed in, as the one not used.
                Common.log("memberpay", String.format("桌台【%s】账单【%s】详情【不】使用会员卡号：【%s】",
                        tableno, billno, defaultCno));
            }
        });

        btnOk = (Button) this.findViewById(R.id.btn_cash_pay);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is rejected; the number is returned untrimmed, so " 123 " goes
                // back with its spaces.
                if(tv_amount.getText().toString().trim().equals("")){
                    showCenterToast("会员卡号不能为空");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                //把返回数据存入Intent
                bundle.putString("result", tv_amount.getText().toString());
                intent.putExtras(bundle);
                //返回带有数据的Intent
                MemberActivity.this.setResult(RESULT_OK, intent);
                //关闭当前Activity
                MemberActivity.this.finish();

                // finish() only schedules closing, so this log line still runs.
                Common.log("memberpay", String.format("桌台【%s】账单【%s】详情使用会员卡号：【%s】",
                        tableno, billno, tv_amount.getText().toString()));
            }
        });

        // 摄像头扫描二维码
        ivewm = (ImageView) this.findViewById(R.id.iv_memberewm);
        ivewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 威POS
                if (Common.getDeviceType(MemberActivity.this) == 3){
                    JalraRixQrCodeScan.getInstance().scan(MemberActivity.this, new Scanner.OnResultListener() {
                        @Override
                        public void onResult(int errorCode, String result) {
                            if (errorCode == 0) {
                                tv_amount.setText(result);
                            } else if (errorCode == 1) {
                                showCenterToast("扫码失败，请重试。");
                            }
                        }
                    });
                } else {
                    // 非威POS
                    startQRCodeScanForResult(-1);
                }
            }
        });

        /** start 键盘特殊设置 **/
        ((Button)findViewById(R.id.btn_num_point)).setText("C");
        /** end 键盘特殊设置 **/


        if (Common.isDeviceHasNFC(Common.getDeviceType(this))){
            // Plays sound 1 only when the device type reports NFC support.
            SoundPlayUtils.play(1);
        }

        // Installs iOnReadCard, the base class's card hook.
        readCard();
    }

    /**
     * 刷卡功能
     */
    private void readCard(){
        iOnReadCard = new ReadCardBasicActivity.IOnReadCard() {
            @Override
            public boolean onReadCard(String nfcResult) {
                // Holding lock, the isReadCard check and setReadCard(false) accept only the first
                // read while reading is enabled; later reads are ignored until reading is turned
                // on again.
                synchronized (lock){
                    if (isReadCard()){
                        SoundPlayUtils.play(2);
                        setReadCard(false);
                        tv_amount.setText(nfcResult);
                        btnOk.performClick();
                    }

                    return false;
                }
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //可以根据多个请求代码来作相应的操作
        if (requestCode == Constants.SCANNIN_REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle bunde = data.getExtras();
            String barcode = "";
            // Device type 9 returns an ArrayList of HashMaps under "data", and only the first
            // map's "VALUE" is used.
            if(Common.getDeviceType(getBaseContext()) == 9){
                //返回结果为一个ArrayList，里面存了HashMap
                ArrayList<HashMap<String, String>> barcodeList = (ArrayList<HashMap<String, String>>) bunde.getSerializable("data");

                Iterator<HashMap<String, String>> it = barcodeList.iterator();
                if(it.hasNext())
                {
                    HashMap<String, String> barcodeMap = it.next();
                    //二维码key为"VALUE"
                    barcode = barcodeMap.get("VALUE").toString();
                }
            }
            else
            {
                barcode = bunde.getString("result");
            }
            // A scanner result of "cancel" leaves the field unchanged and is not logged.
            if(!barcode.equals("cancel"))
                tv_amount.setText(barcode);
            if (!"cancel".equals(barcode)){
                Log.d("qrcode_result", barcode);
            }
        }
    }


    /**
     * Handles the on-screen keypad and does nothing without the "PreEnterMemberNumber" privilege.
     * Delete and clear are matched by id; any other button's label is parsed as a digit, so a "7"
     * key calls inputNumber(7, tv_amount).
     */
    public void input(View view){
        if (!MyApp.getLoginData().validatePrivilege("PreEnterMemberNumber")){
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.btn_num_cancel){ // 删除
            inputBack(tv_amount);
        } else if (viewId == R.id.btn_num_point){ // 清空
            tv_amount.setText("");
        } else {
            inputNumber(Integer.parseInt(((Button)view).getText().toString().trim()), tv_amount);
        }
    }
}
