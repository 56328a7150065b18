/*
 * Takes a group-buy coupon code, either typed on the keypad or scanned, sends it to a server
 * prepare call, checks the returned certificates and then hands off to
 * TikTalkCouponConsumeActivity. Both input routes end in couponConsume, with checkType 0 for a
 * typed code and 1 for a scanned one. Its success handler stores the prepare result in
 * MyApp.result and then calls doCouponConsume, which reads that shared result again. A separate
 * manual entry path, openBulu, opens TikTalkInputCouponPayResultActivity after a warning dialog.
 * When either child page returns under COUPON_MULTI_PAY_REQUEST_CODE, onActivityResult forwards
 * the paid amount, the finish flag and the unused codes to the caller and closes.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weipass.pos.sdk.Scanner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponPrepareResultInfo;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentBaseResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentCancelParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentPrepareCertificate;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentPrepareParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentPrepareResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentTimeCard;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.CouponUseBLL;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description : 团购券验证
 */
public class TikTalkCouponPrepareActivity extends InputActivity {
    TextView tv_title;
    ImageButton ibtn_back;
    Button btn_num_point, btn_couponcode_submit;
    TextView tv_couponcode;
    LinearLayout ll_input_scan_couponcode;
    private ImageButton ib_bulu;
    private PaymentListItem pm;
    /**
     * Bill total from the "amount" extra, defaulting to 0; forwarded to the manual entry page as
     * "sqamount".
     */
    double amount;
    private String billno;//账单号
    /**
     * Read from the "ismultipay" extra. When true, the consume page is started for a result and
     * its outcome flows back through onActivityResult. When false, it is started plainly and this
     * page gets nothing back from it.
     */
    private boolean isMultiPay = false; // 是多种支付方式还是单一支付方式
    private final int COUPON_MULTI_PAY_REQUEST_CODE = 2691;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiktok_coupon_prepare);
        MyApp.getInstance().addActivity(this);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(String.format("%s号桌结账", MyApp.p_tableno));

        amount = this.getIntent().getDoubleExtra("amount", 0);
        pm = (PaymentListItem) this.getIntent().getSerializableExtra("pm");
        isMultiPay = this.getIntent().getBooleanExtra("ismultipay", false);
        btn_num_point = (Button) findViewById(R.id.btn_num_point);
        // The decimal point key is relabelled C, and input treats that key's id as clear-all,
        // because typed codes are built from digit keys only.
        btn_num_point.setText("C");
        tv_couponcode = (TextView) findViewById(R.id.tv_couponcode);

        billno = getIntent().getStringExtra("billno");

        ll_input_scan_couponcode = (LinearLayout) findViewById(R.id.ll_input_scan_couponcode);
        ll_input_scan_couponcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device type 3 scans through the JalraRix SDK callback. Other devices go through
                // startQRCodeScanForResult.
                if (Common.getDeviceType(TikTalkCouponPrepareActivity.this) == 3) {
                    JalraRixQrCodeScan.getInstance().scan(TikTalkCouponPrepareActivity.this, new Scanner.OnResultListener() {
                        @Override
                        public void onResult(int i, String s) {
                            // Result 0 carries the scanned text and goes straight to the prepare
                            // call as a scanned code; result 1 shows a retry toast, and any other
                            // value is ignored.
                            if (i == 0) {
                                tv_couponcode.setText(s);
                                couponConsume(s, 1);
                            } else if (i == 1) {
                                showCenterToast("扫码失败，请重试。");
                            }
                        }
                    });
                } else {
                    // Other devices open a scan page, whose text is read by the
                    // Constants.SCANNIN_REQUEST_CODE branch of onActivityResult.
                    startQRCodeScanForResult(-1);
                }

            }
        });

        btn_couponcode_submit = (Button) findViewById(R.id.btn_couponcode_submit);
        btn_couponcode_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String couponcode = String.valueOf(tv_couponcode.getText()).trim();
                if ("".equals(couponcode)) {
                    showCenterToast("请输入团购券码");
                } else {
                    couponConsume(couponcode, 0);
                }
            }
        });

        ib_bulu = (ImageButton) findViewById(R.id.ib_bulu);
        ib_bulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button runs openBulu and then dismisses the dialog; the other button
                // only dismisses it.
                SelectionDialog.showSelectionDialog(TikTalkCouponPrepareActivity.this,
                        "由于网络原因导致客人团购券已经核销，但是收银系统没有显示支付结果时才能使用此功能！\n使用前请务必到团购后台确认客人的券码已核销，贸然输入非本次核销的券码进行补录后果自负！"
                        , "手工确认核销须知", "开始补录", "放弃补录",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBulu();
                                SelectionDialog.hideSelectionDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectionDialog.hideSelectionDialog();
                            }
                        }, true, R.layout.selection_dialog_red_alert);
            }
        });

    }

    //补录功能

    private void openBulu() {
        CouponPrepareResultInfo couponPrepareResultInfo = new CouponPrepareResultInfo();
        couponPrepareResultInfo.setDealId(0);
        couponPrepareResultInfo.setDealTitle("");
        couponPrepareResultInfo.setCouponBuyPrice(0);

        // Manual entry skips the prepare call. The child gets the bill total, the payment method,
        // dialogbulu false and a deal info object with id 0, an empty title and price 0.
        Intent intent = new Intent(TikTalkCouponPrepareActivity.this, TikTalkInputCouponPayResultActivity.class);
        intent.putExtra("sqamount", amount);//账单总额
        intent.putExtra("dialogbulu", false); //自由输入补录
        intent.putExtra("pm", pm);
        intent.putExtra("couponPrepareResultInfo", couponPrepareResultInfo);
        // Started for a result with the multi-pay request code whatever isMultiPay holds, so its
        // outcome is always forwarded and this page closes.
        startActivityForResult(intent, COUPON_MULTI_PAY_REQUEST_CODE);
    }

    private void couponConsume(String couponcode, int checkType) {


        TiktokFulfilmentPrepareParam param = new TiktokFulfilmentPrepareParam();
        // checkType 0 puts the typed text into code. Any other value, 1 from both scan routes,
        // puts the scanned content into qrcode_url instead.
        if (checkType == 0)
            param.setCode(couponcode);    //输入的验券码
        else {
            param.setQrcode_url(couponcode);//扫码的验券
        }

        // out_bill_no is set only when a cached bill exists; otherwise it stays unset.
        if (getBillFromCache() != null) {
            getBillFromCache().getBillno();
            param.setOut_bill_no(getBillFromCache().getBillno());
        }


        showLoading();
        Log.e("ceshi", MyApp.apiUrl);

        Common.log("coupon-pre", couponcode);

        ApiRequest couponConsumeRequest = new ApiRequest<TiktokFulfilmentPrepareParam>(param, "tiktokFulfilmentPrepare", MyApp.apiUrl,
                //成功回调
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Common.log("coupon-pre", response);

                        hideLoading();
                        if (!PzStringUtils.IsNullOrEmpty(response)) {
                            Type couponConsumeResultType = new TypeToken<WshApiResult<
                                    TiktokFulfilmentBaseResult<
                                            TiktokFulfilmentPrepareResult>>>() {
                            }.getType();
                            // The TypeToken keeps the nested generic type for Gson, so getList on
                            // the outer result returns the single base result object, not a
                            // collection.
                            WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentPrepareResult>> couponConsumeResult = MyApp.getGson().fromJson(response, couponConsumeResultType);

                            if (couponConsumeResult != null) {
                                if (couponConsumeResult.getCode() != null) {

                                    // Fails when the outer code is not the string "0" or the inner
                                    // errcode is nonzero. Example: code "0" with errcode 5 still
                                    // fails and shows the server msg, or a fixed text when msg is
                                    // null.
                                    if (!couponConsumeResult.getCode().equals("0") || couponConsumeResult.getList().getErrcode() != 0) {
                                        if (couponConsumeResult.getMsg() != null)
                                            showCenterToast(couponConsumeResult.getMsg());
                                        else
                                            showCenterToast("核销失败[接口未返回错误信息]");
                                    } else {
                                        // An empty certificate list stops the flow. Returning here
                                        // also skips the field clearing at the end, so the entered
                                        // code stays visible.
                                        if (couponConsumeResult.getList().getRes().getCertificates().size() == 0) {
                                            showCenterToast("抖音次卡张已无可用张数");
                                            return;
                                        }


                                        // Only the first certificate is checked, and only when its
                                        // groupon_type is 3. Then a missing time_card, equal total
                                        // and used counts, or an encrypted code already on the
                                        // bill each stop the flow.
                                        if (couponConsumeResult.getList().getRes().getCertificates().get(0).getSku().getGroupon_type() == 3) {

                                            TiktokFulfilmentTimeCard time_card = couponConsumeResult.getList().getRes().getCertificates().get(0).getTime_card();

                                            if (time_card == null) {
                                                showCenterToast("抖音次卡张数不正确");
                                                return;
                                            }

                                            // Example: times_count 5 with times_used 5 stops with
                                            // a toast, while 5 with 3 continues.
                                            if (time_card.getTimes_count().equals(time_card.getTimes_used())) {
                                                showCenterToast("抖音次卡张已无可用张数");
                                                return;
                                            }


                                            String code = couponConsumeResult.getList().getRes().getCertificates().get(0).getEncrypted_code();

                                            // Each existing payment result whose dporderid equals
                                            // this certificate's encrypted code ends the flow, so
                                            // the same certificate is not paid twice on this bill.
                                            for (PaymentResultListItemEntity pr : getPaymentResultList()) {
                                                if (pr.getDporderid() != null) {
                                                    if (pr.getDporderid().equals(code)) {
                                                        showCenterToast("该抖音券已经支付了！");
                                                        return;
                                                    }
                                                }
                                            }
                                        }

                                        // Set before the call because doCouponConsume reads the
                                        // certificates from MyApp.result rather than from its
                                        // skuList argument.
                                        MyApp.result = couponConsumeResult.getList().getRes();
                                        doCouponConsume(couponConsumeResult.getList().getRes().getCertificates(), couponConsumeResult.getList().getRes().getVerify_token());
                                    }

                                } else
                                    showCenterToast("接口未返回有效数据[code为空]。");
                            } else
                                showCenterToast("接口未返回有效数据。");
                        } else
                            showCenterToast("接口返回空数据");

                        // Reached on every path without an early return, error toasts included, so
                        // the field is empty for the next code.
                        tv_couponcode.setText("");
                    }
                },
                //失败回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Common.log("coupon-pre", "准备验券失败。网络错误。");
                        showCenterToast("网络错误。");
                        error.printStackTrace();
                        tv_couponcode.setText("");
                    }
                });

        MyApp.getRequestQueue().add(couponConsumeRequest);
    }

    private void doCouponConsume(ArrayList<TiktokFulfilmentPrepareCertificate> skuList,
                                 String verify_token) {
        String skuId = "";
        // skuId stays empty when there are no certificates. For groupon_type 1,
        // CouponUseBLL.canUse checks the cached bill against the third-party sku id. An empty
        // string lets the flow go on; any other text is logged, shown and stops the hand-off.
        if (MyApp.result.getCertificates().size() > 0) {
            skuId = MyApp.result.getCertificates().get(0).getSku().getThird_sku_id();
            if (MyApp.result.getCertificates().get(0).getSku()
                    .getGroupon_type() ==
                    1) {
                String error = CouponUseBLL.canUse(getBillFromCache(), skuId);
                if (!"".equals(error)) {
                    MyCrashHandler.saveLog("计算核销数量,不允许核销 " + error);
                    showCenterToast(error);
                    return;
                }
            }
        }
        // The incoming extras, such as amount, pm, ismultipay and billno, are reused and extended,
        // so the consume page also gets the token under the key vertify_token and the sku id.
        Bundle bundle = this.getIntent().getExtras(); // 获取前一个activity传过来的bundle的数据
        bundle.putString("vertify_token", verify_token);
        bundle.putSerializable("pm", pm);
        bundle.putString("skuId", skuId);

        // 限制核销张数
        bundle.putDouble("maxUseCount", 0);

        Intent intentToCCB = new Intent(this, TikTalkCouponConsumeActivity.class);
        intentToCCB.putExtras(bundle);
        if (isMultiPay) {
            startActivityForResult(intentToCCB, COUPON_MULTI_PAY_REQUEST_CODE);
        } else {
            this.startActivity(intentToCCB);
        }
    }

    /**
     * The cancel key calls inputBack and the C key clears the field. Any other button's label is
     * parsed as an int and passed to inputNumber with the field and a limit of 18.
     */
    public void input(View v) {
        int id = v.getId();
        if (id == R.id.btn_num_cancel) {
            inputBack(tv_couponcode);
        } else if (id == R.id.btn_num_point) {
            tv_couponcode.setText("");
        } else
            inputNumber(Integer.parseInt(((Button) v).getText().toString().trim()), tv_couponcode, 18);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Device type 9 returns a serialized list of maps, and the VALUE of the first map is
            // taken; other devices return the text under "result". The text "cancel" is ignored,
            // and anything else goes to the prepare call as a scanned code.
            case Constants.SCANNIN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = "";

                    int deviceType = Common.getDeviceType(getBaseContext()); // 获取设备类型
                    if (deviceType == 9) {
                        ArrayList<HashMap> content = (ArrayList<HashMap>) bundle.getSerializable("data");
                        for (HashMap hashMap : content) {
                            result = hashMap.get("VALUE").toString();
                            break;
                        }
                    } else {
                        result = bundle.getString("result");// qrcode string
                    }

                    if (!"cancel".equals(result)) {
                        Log.d("qrcode_result", result);
                        tv_couponcode.setText(result);
                        couponConsume(result, 1);

                    }
                }
                break;

            case COUPON_MULTI_PAY_REQUEST_CODE:// 核销页返回后，把结果回传给上一页并关闭
                ArrayList<String> unTradeCouponsCode = new ArrayList<>();
                double pay_amount = 0;
                boolean isFinished = false;
                if (data != null) {
                    // Without a returned intent the defaults hold: amount 0, not finished and an
                    // empty code list.
                    pay_amount = data.getDoubleExtra("amount", 0);
                    isFinished = data.getBooleanExtra("isFinished", false);
                    unTradeCouponsCode = data.getStringArrayListExtra("unTradeCouponsCode");
                }
                Intent intentBack = new Intent();
                intentBack.putExtra("pay_amount", pay_amount);//实际支付了的金额
                intentBack.putExtra("isFinished", isFinished);
                intentBack.putStringArrayListExtra("unTradeCouponsCode", unTradeCouponsCode);
                // The child's resultCode passes through unchanged, so a cancel in the child
                // reaches the caller as a cancel, still carrying these extras.
                setResult(resultCode, intentBack);
                finish();
                break;
        }
    }

    /**
     * Builds a cancel request from a certificate id and a verify id and queues it. The response is
     * only logged, and an error only hides the loading indicator.
     */
    private void sendTiktokFulfilmentCancel(String certificateId, String verificationId) {

        TiktokFulfilmentCancelParam cancelParam = new TiktokFulfilmentCancelParam();
        cancelParam.setCertificate_id(certificateId);
        cancelParam.setVerify_id(verificationId);


        ApiRequest couponCancelRequest = new ApiRequest<TiktokFulfilmentCancelParam>(cancelParam,
                "tiktokFulfilmentCancel", MyApp.apiUrl,
                //成功回调
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("coupon-cancel", response);

                        Log.d("coupon-cancel", "撤销完成");
                    }
                },
                //失败回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                    }
                });

        MyApp.getRequestQueue().add(couponCancelRequest);
    }
}
