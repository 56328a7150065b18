/*
 * Screen for reversing payments by hand, reusing the refund helpers and loading and scan support
 * inherited from CashierActivity. The order-number, callback-number, transaction-id and amount
 * fields feed the buttons. One button runs a mobile-pay refund on an AsyncTask worker, one cancels
 * a card payment, one sends a coupon cancel request through the Volley queue, and one opens
 * AuthorizeActivity. Tapping the icon on the right of the order-number field starts a scan. On
 * device type 3 the scan result arrives through an SDK callback; on other devices it comes back
 * through onActivityResult.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.weipass.pos.sdk.Scanner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CancelPayActivity extends CashierActivity {
    private EditText et_out_trade_no;
    private EditText et_cb_trade_no;
    private EditText et_transactionid;
    private EditText et_amount;
    private Button btn_cancel_pay;
    private Button btn_card;
    private Button btn_cancel_coupon;
    private Button btn_goback;
    private Button btn_reverse; // 冲正处理
    private Button btn_authorize; // 授权

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_pay);

        MyApp.getInstance().addOActivity(this);

        et_out_trade_no = (EditText)findViewById(R.id.et_out_trade_no);
        et_cb_trade_no = (EditText)findViewById(R.id.et_cb_trade_no);
        et_transactionid = (EditText)findViewById(R.id.et_transactionid);
        et_amount = (EditText)findViewById(R.id.et_amount);
        btn_cancel_pay = (Button)findViewById(R.id.btn_cancelpay);
        btn_card = (Button)findViewById(R.id.btn_card);
        btn_cancel_coupon = (Button)findViewById(R.id.btn_cancel_coupon);
        // The coupon code is taken from the order-number field, so a scanned or typed order number
        // is sent as the coupon code.
        btn_cancel_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String test_no = et_out_trade_no.getText().toString();
                couponCancel(test_no);
            }
        });

        et_out_trade_no.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. Without one, the
                // field behaves as a plain EditText.
                Drawable drawable = et_out_trade_no.getCompoundDrawables()[2];
                if (drawable == null) return false;
                if (event.getAction() != MotionEvent.ACTION_UP) return false;
                // The hit test is on the icon's horizontal strip only. For example, with width
                // 600, right padding 20 and an icon 48 wide, only x > 532 on ACTION_UP starts a
                // scan. Returning false keeps normal text-field touch handling.
                if (event.getX() > et_out_trade_no.getWidth() - et_out_trade_no.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    scanBarcode();
                }
                return false;
            }
        });

        btn_cancel_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tradeNo = et_out_trade_no.getText().toString();
                String amount = et_amount.getText().toString();

                showLoading();
                // The amount is converted from yuan to fen by ArithHelper.yuanToFen and passed as
                // a string, because the task's parameters are Strings. The loading indicator shown
                // just before is hidden in onPostExecute.
                new MobilePayCancelTask().execute(tradeNo, String.valueOf(ArithHelper.yuanToFen(amount)));
            }
        });

        btn_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String outerCode = et_out_trade_no.getText().toString().trim();
                String cbtradeNo = et_cb_trade_no.getText().toString().trim();
                String cardNo = et_transactionid.getText().toString().trim();
                String amount = et_amount.getText().toString().trim();

                try {
                    // An empty or non-numeric amount makes parseDouble throw. Its message, or that
                    // of any exception from cancelPayCard, is shown as a toast instead of
                    // crashing.
                    cancelPayCard(Double.parseDouble(amount), cardNo, outerCode, cbtradeNo, null);
                } catch (Exception ex) {
                    showCenterToast(ex.getMessage());
                }
            }
        });

        btn_goback = (Button)findViewById(R.id.btn_goback);
        btn_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_reverse = (Button)findViewById(R.id.btn_reverse);
        btn_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_authorize = (Button)findViewById(R.id.btn_authorize);
        btn_authorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CancelPayActivity.this, AuthorizeActivity.class);
                // Opens the authorization screen with request code 90. onActivityResult below only
                // acts on the scan request code.
                startActivityForResult(intent, 90);
            }
        });
    }

    /**
     * 调用卡券接口撤销券码
     * @param couponCode
     */
    private void couponCancel(String couponCode) {
        LicenseCheck check = new LicenseCheck(MyApp.licenseString);
        // The license's ognno value is sent as the coupon's ename.
        String storeName = check.getLicenseBean().getOgnno();

        CouponCancelBizContent m = new CouponCancelBizContent();
        m.setCouponcode(couponCode);
        m.setEid("");
        m.setEname(storeName);
        // The remaining fields are fixed: an empty eid, type 1 and a deal price of 0.0.
        m.setType(1);
        m.setDeal_price(0.0);

        ApiRequest req = new ApiRequest(
                m,
                "mt.cancel",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw response body is logged and shown as is; it is not parsed.
                        Log.d("coupon-cancel", response);
                        showCenterToast(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d("coupon-cancel-err", "接口返回错误");
                showCenterToast("接口返回错误");
            }
        });

        // The request runs asynchronously, and its listeners run later with the toast results.
        MyApp.getRequestQueue().add(req);
    }

    /**
     * 后台执行移动支付退款，结束后关闭Loading
     */
    private class MobilePayCancelTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // The parameters are positional: [0] is the order number and [1] is the fee in fen. A
            // non-integer fee string makes parseInt throw on the worker thread.
            String outTradeNo = params[0];
            int totalFee = Integer.parseInt(params[1]);

            // doMobilePayCancel is inherited and runs here off the UI thread. The empty string and
            // -10 are passed through unchanged.
            return doMobilePayCancel(
                    outTradeNo,
                    totalFee,
                    "",
                    -10);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the UI thread, so the field and toast can be updated here. The
            // order number is cleared only on success, which leaves it in place for a retry after
            // a failure.
            if (result) {
                showCenterToast("退款成功");
                // 清空 et_out_trade_no 中的单据号
                et_out_trade_no.setText("");
            }
            else {
                showCenterToast("退款失败");
            }
            // The loading indicator is hidden on both outcomes, matching the showLoading call made
            // before execute.
            hideLoading();
        }
    }

    /**
     * 扫条码操作,扫描条码/二维码的单据号
     */
    private void scanBarcode() {
        // Only device type 3 uses the JalraRixQrCodeScan callback and fills the field directly.
        // Every other type goes through startQRCodeScanForResult, whose answer is read in
        // onActivityResult.
        if (Common.getDeviceType(this) == 3) {
            JalraRixQrCodeScan.getInstance().scan(this,
                    new Scanner.OnResultListener() {

                        @Override
                        public void onResult(int resultCode, String result) {
                            // 判断扫码结果
                            if (resultCode == 0) {
                                // 扫码成功
                                et_out_trade_no.setText(result);
                                et_out_trade_no.setSelection(result.length());
                            }
                            else if (resultCode == 1) {
                                // 扫码失败
                                showCenterToast("扫码失败，请重试。");
                            }
                        }
                    });
        }
        else {
            // 启动扫码
            startQRCodeScanForResult(3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan result is handled here; other request codes, such as 90 from the
        // authorize button, go no further than super.
        if (requestCode == Constants.SCANNIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // 获取扫码结果
            Bundle bundle = data.getExtras();
            String strScan;
            // Device type 9 returns a list of maps under "data", and only the first map's "VALUE"
            // entry is used. An empty list gives "", which clears the field. Other devices return
            // a plain "result" string.
            if (Common.getDeviceType(getBaseContext()) == 9) {
                // 取第一条扫描结果
                Iterator iterator = ((ArrayList) bundle.getSerializable("data")).iterator();
                if (iterator.hasNext()) {
                    strScan = ((HashMap) iterator.next()).get("VALUE").toString();
                }
                else {
                    strScan = "";
                }
            }
            else {
                strScan = bundle.getString("result");
            }
            // The literal "cancel" marks a scan the user abandoned, so the field is left as it
            // was.
            if ("cancel".equals(strScan)) {
                // 取消扫码
                return;
            }

            et_out_trade_no.setText(strScan);
            // The cursor is placed after the scanned text.
            et_out_trade_no.setSelection(strScan.length());
        }
    }
}
