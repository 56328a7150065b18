/*
 * Takes a group-buy coupon code, typed on the keypad or scanned, and sends it with the bill number
 * to the API at MyApp.apiUrl as an "mt.prepare" request. A valid answer goes through
 * doCouponConsume, which may check the cached bill through CouponUseBLL before it opens
 * CouponConsumeActivity with the coupon info. A separate manual path, behind a warning dialog,
 * opens InputCouponPayResultActivity with coupon info built locally. The multi-pay consume screen
 * and the manual screen both report back through onActivityResult under one request code, and this
 * screen passes that result to its caller and closes. The intent extras read in onCreate are kept
 * in fields and forwarded to the next screens.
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
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponPrepareBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponPrepareResult;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponPrepareResultInfo;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.CouponUseBLL;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Relies on inherited helpers that are not defined in this class, such as showCenterToast,
 * showLoading, getBillFromCache, inputNumber and startQRCodeScanForResult.
 */
public class CouponPrepareActivity extends InputActivity {

    LinearLayout ll_input_scan_couponcode;
    Button btn_couponcode_submit;
    ImageButton ibtn_back;
    TextView tv_title;

    TextView tv_couponcode;

    /**
     * Read from the "amount" extra, defaulting to 0, and forwarded to the manual entry screen as
     * "sqamount".
     */
    double amount;
    private PaymentListItem pm;
    private boolean isMultiPay = false;
    /**
     * May start null or empty. The first prepare request then fills it from the cached bill, and
     * later requests reuse that value.
     */
    private String billno;

    /**
     * The keypad's point key is relabelled "C", and input() treats it as clear-all.
     */
    Button btn_num_point;
    private ImageButton ib_bulu;

    /**
     * Request code of the coupon consume screen.
     */
    private final int COUPON_MULTI_PAY_REQUEST_CODE = 2691;

    int count = 0;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_coupon_prepare);
        MyApp.getInstance().addActivity(this);

        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(String.format("%s号桌结账", MyApp.p_tableno));

        // These extras are read once here. amount and pm go to the manual screen, and all extras
        // are copied on to the consume screen.
        amount = getIntent().getDoubleExtra("amount", 0);
        pm = (PaymentListItem) getIntent().getSerializableExtra("pm");
        isMultiPay = getIntent().getBooleanExtra("ismultipay" ,false);
        billno = getIntent().getStringExtra("billno");

        btn_num_point = (Button) findViewById(R.id.btn_num_point);
        btn_num_point.setText("C");

        tv_couponcode = (TextView) findViewById(R.id.tv_couponcode);

        ll_input_scan_couponcode = (LinearLayout) findViewById(R.id.ll_input_scan_couponcode);
        ll_input_scan_couponcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Device type 3 scans through the SDK callback here. Other types scan through
                // startQRCodeScanForResult, and the code comes back under SCANNIN_REQUEST_CODE in
                // onActivityResult.
                if (Common.getDeviceType(CouponPrepareActivity.this) == 3) {
                    JalraRixQrCodeScan.getInstance().scan(CouponPrepareActivity.this, new Scanner.OnResultListener() {
                        @Override
                        public void onResult(int type, String data) {
                            // A type other than 0 or 1 is ignored without feedback.
                            if (type == 0) {//成功
                                tv_couponcode.setText(data);
                                couponConsume(data);
                            } else if (type == 1) {//失败
                                showCenterToast("扫码失败，请重试。");
                            }
                        }
                    });
                } else {
                    startQRCodeScanForResult(-1);
                }
            }
        });
        btn_couponcode_submit = (Button) findViewById(R.id.btn_couponcode_submit);
        btn_couponcode_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so a code of only spaces counts as empty and shows
                // the prompt toast.
                String couponCode = String.valueOf(tv_couponcode.getText()).trim();
                if ("".equals(couponCode)) {
                    showCenterToast("请输入团购券码");
                } else {
                    couponConsume(couponCode);
                }
            }
        });

        // 对异常进行补录
        ib_bulu = (ImageButton) findViewById(R.id.ib_bulu);
        ib_bulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button opens the manual entry screen. Both buttons hide the
                // dialog.
                SelectionDialog.showSelectionDialog(CouponPrepareActivity.this, "由于网络原因导致客人团购券已经核销，但是收银系统没有显示支付结果时才能使用此功能！\n" +
                                "使用前请务必到团购后台确认客人的券码已核销，贸然输入非本次核销的券码进行补录后果自负！", "手工确认核销须知", "开始补录", "放弃补录",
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

    // 手动分批数据补录
    private void openBulu() {
        // No prepare request runs on this path, so the deal fields are set to zero or empty values
        // before the info goes to the next screen.
        CouponPrepareResultInfo cpResultinfo = new CouponPrepareResultInfo();
        cpResultinfo.setDealId(0);
        cpResultinfo.setDealTitle("");
        cpResultinfo.setCouponBuyPrice(0.0);

        Intent i = new Intent(this, InputCouponPayResultActivity.class);
        i.putExtra("sqamount", amount);
        i.putExtra("dialogbulu", false);
        i.putExtra("pm", pm);
        i.putExtra("couponPrepareResultInfo", cpResultinfo);
        startActivityForResult(i, COUPON_MULTI_PAY_REQUEST_CODE);
    }

    private void couponConsume(String couponCode){

        CouponPrepareBizContent couponPrepareBizContent = new CouponPrepareBizContent();
        couponPrepareBizContent.setCouponcode(couponCode);

        // The bill number is filled lazily, so the cached bill is read only when the intent
        // brought none.
        if (billno == null || billno.isEmpty()) {
            billno = getBillFromCache().getBillno();
        }

        couponPrepareBizContent.setBillno(billno);

        // The loading indicator is hidden in both the success and the error callback.
        showLoading();

        ApiRequest request = new ApiRequest(
            couponPrepareBizContent,
                "mt.prepare",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Common.log("coupon-pre", response);
                        hideLoading();

                        // The checks run in order: empty body, unparsable JSON, missing code, code
                        // other than "0", missing info, then any of three prices equal to -1. Only
                        // a response that passes all of them reaches doCouponConsume. For example,
                        // code "0" with dealValue -1 shows the retry toast and opens no screen.
                        if(!PzStringUtils.IsNullOrEmpty(response)) {
                            CouponPrepareResult cpResult = MyApp.getGson().fromJson(response, CouponPrepareResult.class);

                            if (cpResult != null) {
                                if (cpResult.getCode() != null) {
                                    if (cpResult.getCode().equals("0")) {
                                        if (cpResult.getInfo() == null) {
                                            showCenterToast("团购券信息获取失败，请重试");
                                        } else {
                                            if (cpResult.getInfo().getCouponBuyPrice() != -1 &&
                                                    cpResult.getInfo().getDealValue() != -1 &&
                                                    cpResult.getInfo().getSingleValue() != -1) {
                                                doCouponConsume(cpResult.getInfo());
                                            } else {
                                                showCenterToast("团购券信息获取失败，请重试");
                                            }
                                        }
                                    } else {
                                        // A server message is shown when present. Otherwise a
                                        // fixed fallback message is shown.
                                        showCenterToast(cpResult.getMsg() == null ? "核销失败[接口未返回错误信息]" : cpResult.getMsg());
                                    }
                                } else {
                                    showCenterToast("接口未返回有效数据[code为空]。");
                                }
                            } else {
                                showCenterToast("接口未返回有效数据。");
                            }
                        } else {
                            showCenterToast("接口返回空数据");
                        }

                        // The code field is cleared after every response, success or failure, so
                        // the next entry starts blank.
                        tv_couponcode.setText("");
                    }
                },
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

        // The request is queued and runs asynchronously. Its callbacks run later, after
        // couponConsume has returned.
        MyApp.getRequestQueue().add(request);
    }

    private void doCouponConsume(CouponPrepareResultInfo info) {

        String skuId = info.getThirdProductId();//团购券抵用商品的skuid，以方便查询账单
        // A non-empty string from CouponUseBLL.canUse means the bill cannot take this coupon's
        // SKU. The reason is then logged and shown, and no screen opens.
        if (!info.getVourcher()) {// 如果非千品返，就需要进行智能补低拨
            String alert = CouponUseBLL.canUse(getBillFromCache(), skuId);
            if(!"".equals(alert)){
                MyCrashHandler.saveLog("计算核销数量,不允许核销 " + alert);
                showCenterToast(alert);
                return;
            }
        }

        // The consume screen receives this screen's own extras plus couponInfo and skuId, so the
        // amount, pm, ismultipay and billno extras reach it too.
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("couponInfo",info);
        bundle.putString("skuId",skuId);

        Intent i = new Intent(CouponPrepareActivity.this, CouponConsumeActivity.class);
        i.putExtras(bundle);
        // Only multi-pay waits for a result. It arrives in case COUPON_MULTI_PAY_REQUEST_CODE and
        // finishes this screen too.
        if (isMultiPay) {
            // In the single-pay case this screen stays open under the consume screen and receives
            // no result from it.
            startActivityForResult(i, COUPON_MULTI_PAY_REQUEST_CODE);
        } else {
            startActivity(i);
        }
    }

    /**
     * Handles the keypad keys. Cancel removes input through inputBack, and the "C" key clears the
     * field. Any other key's label is parsed as a digit and passed to inputNumber with the field
     * and 18. For example, key "7" calls inputNumber(7, tv_couponcode, 18).
     */
    public void input(View v){
        switch (v.getId()){
            case R.id.btn_num_cancel:
                inputBack(tv_couponcode);
                break;
            case R.id.btn_num_point:
                tv_couponcode.setText("");
                break;
            default:
                inputNumber(Integer.parseInt(((Button)v).getText().toString().trim()),tv_couponcode,18);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Constants.SCANNIN_REQUEST_CODE:
                if(resultCode == RESULT_OK){
                    Bundle bundle = data.getExtras();
                    String scanResult;

                    // Device type 9 returns a list of maps, and the code is the first map's
                    // "VALUE", or an empty string if the list is empty. Other devices return the
                    // code under "result".
                    if (Common.getDeviceType(getBaseContext()) == 9) {
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("data");
                        Iterator<HashMap<String, Object>> it = list.iterator();
                        scanResult = "";
                        if (it.hasNext()) {
                            scanResult = it.next().get("VALUE").toString();
                        }
                    } else {
                        scanResult = bundle.getString("result");
                    }

                    // The scanner can return the literal "cancel", and that value is not
                    // submitted.
                    if(!"cancel".equals(scanResult)){
                        Log.d("qrcode_result",scanResult);
                        tv_couponcode.setText(scanResult);

                        couponConsume(scanResult);
                    }
                }
                break;
            // Both the manual entry screen and the multi-pay consume screen return here, and this
            // screen then closes with their result.
            case COUPON_MULTI_PAY_REQUEST_CODE:
                // If no data comes back, the result carries amount 0, isFinished false and an
                // empty code list.
                ArrayList<String> codeList = new ArrayList<String>();
                boolean isFinishedd = false;
                double amountt = 0;
                if (data != null) {
                    amountt =  data.getDoubleExtra("amount", 0);
                    isFinishedd = data.getBooleanExtra("isFinished", false);
                    codeList = data.getStringArrayListExtra("unTradeCouponsCode");
                }
                Intent ii = new Intent();
                // The consume screen's "amount" is passed upward as "pay_amount".
                ii.putExtra("pay_amount", amountt);
                ii.putExtra("isFinished",isFinishedd);//如果修改此字段，请同步修改相关result
                ii.putStringArrayListExtra("unTradeCouponsCode", codeList);//团购券绑定 ,通过遍历，查找未支付券码，以方便取消订单

                // The child screen's result code is passed through unchanged, and this screen
                // finishes whether the child succeeded or was cancelled.
                this.setResult(resultCode, ii);
                finish();
                break;
            default:
                break;
        }
    }
}
