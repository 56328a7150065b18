/*
 * Records a mobile payment after the fact: the cashier enters the paid amount and merchant order
 * number on an on-screen keypad or by scanning, and may pick a payment method from a
 * server-supplied list. The finish button validates these inputs, then search asks the server for
 * pre-pay records on that order number, checks the entered amount against the matching record,
 * copies gateway fields into instance fields and calls buluClick. buluClick either hands those
 * fields back to the caller as the activity result or, when launched with the dialogbulu flag,
 * builds a payment result item, adds it and finishes. A separate gateway query path turns several
 * response shapes into one trade state and also ends in buluClick on success. The steps share
 * state only through instance fields, so each must fill its fields before buluClick reads them.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.weipass.pos.sdk.Scanner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.BuluPayment;
import com.galnovik.mobilepos.bean.PrePareInfoResult;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PCByExt2ForPaymentchannel;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.maxChangeBizContent;
import com.galnovik.mobilepos.bean.tiktok.TikTokRepairParam;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.custom.view.CancelButton;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.adapter.BuluPaymentAdapter;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InputPayResultActivity extends CashierActivity implements View.OnClickListener {
    /**
     * Field that keypad presses in input are written to; the touch listeners switch it, and it
     * starts on the order number field when the intent carries an order number.
     */
    private EditText et_current;
    private EditText et_payamount;
    private EditText et_out_trade_no;
    private TextView tv_tip;
    private ImageButton ibtn_close;
    private CancelButton btn_num_cancel;
    private Button btn_pay;
    private double payamount;
    /**
     * Order number from the intent; besides locking the amount field, whether it is non-empty
     * later decides paymethodstate 1 or 2 in buluMobilePayment.
     */
    private String out_trade_no;
    /**
     * Amount from the intent, -1 when absent; buluMobilePayment subtracts it from the entered
     * amount to decide whether payment is finished.
     */
    private double sqamount;
    private PaymentListItem pm;
    /**
     * When true, buluClick records the payment here through buluMobilePayment instead of returning
     * the fields to the caller.
     */
    private boolean isFromDialog = false;

    private AlertDialog chooseDialog;// 弹出框
    private TextView et_payment;
    private PopupWindow popupWindow;
    private LinearLayout et_payment_container;
    /**
     * Payment method id; -1 means none chosen and blocks the finish button, 0 means the server
     * offered no methods and search fills it from the pre-pay record.
     */
    private int pmid;
    private String authcode;
    /**
     * Method list from getBuluPayment; the picker does nothing until this has arrived.
     */
    private ApiResultWithList<BuluPayment> result;

    private String BULU_POST_LOG_TAG = "移动/工银e支付补录查询";
    private String m_str_payamount = "";
    private String m_str_outtradeno = "";
    /**
     * Kept as a string; any negative value, including this default, makes buluMobilePayment fall
     * back to the entered amount as coupon due.
     */
    private String m_str_receipt_amount = "-1";
    private int m_pay_channel = 0;
    /**
     * Order amount in fen; -1 means unknown and skips the amount check in buluClick.
     */
    private int m_order_amount = -1;
    private String m_buyer = "";
    private String m_finalOrderNo = ""; //网关订单号
    private String baid;
    private int paymentgateway;
    /**
     * Nonzero skips the duplicate order number check on the finish button.
     */
    int isCharge = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pay_result);
        initWidget();
    }

    private void initWidget() {
        et_payamount = findViewById(R.id.et_payamount);
        et_out_trade_no = findViewById(R.id.et_out_trade_no);
        et_payment = findViewById(R.id.et_payment);
        et_payment_container = findViewById(R.id.et_payment_container);
        ibtn_close = findViewById(R.id.ibtn_close);
        tv_tip = findViewById(R.id.tv_tip);
        btn_pay = findViewById(R.id.btn_pay);
        btn_num_cancel = findViewById(R.id.btn_num_cancel);

        // Both fields are filled from the on-screen keypad wired to input, so the system keyboard
        // is kept from opening.
        disableShowSoftInput(et_payamount);
        disableShowSoftInput(et_out_trade_no);

        et_current = et_payamount;

        et_payamount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_current = et_payamount;
                // Returning false leaves the touch unconsumed so the field still moves its cursor
                // and takes focus.
                return false;
            }
        });

        et_out_trade_no.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_current = et_out_trade_no;
                // Index 2 of the compound drawables is the right-hand one (order is left, top,
                // right, bottom).
                Drawable drawableRight = et_out_trade_no.getCompoundDrawables()[2];
                // 抬起时落在右侧图标上则扫码
                if (drawableRight != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // The touch hit the icon when x lies past width minus right padding minus icon
                    // width; for width 600, padding 20 and icon 48 that is x above 532.
                    if (event.getX() > (et_out_trade_no.getWidth() - et_out_trade_no.getPaddingRight() - drawableRight
                            .getIntrinsicWidth())) {
                        // 按钮点击事件
                        scanBarcode();
                    }
                }
                return false;
            }
        });

        ibtn_close.setOnClickListener(this);
        tv_tip.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        // The amount defaults to 0, sqamount and pmid to -1; the pm extra must be present, as it
        // is dereferenced below.
        this.payamount = getIntent().getDoubleExtra("payamount", 0);
        this.out_trade_no = getIntent().getStringExtra("out_trade_no");
        this.sqamount = getIntent().getDoubleExtra("sqamount", -1);
        this.pm = (PaymentListItem) getIntent().getSerializableExtra("pm");
        this.pmid = getIntent().getIntExtra("pmid", -1);
        this.isFromDialog = getIntent().getBooleanExtra("dialogbulu", false);
        this.isCharge = getIntent().getIntExtra("isCharge", 0);
        this.authcode = getIntent().getStringExtra("authcode");

        // With a known order number the amount is shown to two decimals and locked, and keypad
        // input starts on the order number field.
        if (this.out_trade_no != null && this.out_trade_no.length() > 0) {
            et_out_trade_no.setEnabled(true);
            et_out_trade_no.requestFocus();
            et_current = et_out_trade_no;

            et_payamount.setText(String.format("%.2f", payamount));
            et_payamount.setEnabled(false);
        } else {
            et_payamount.setEnabled(true);
            et_out_trade_no.setEnabled(true);
        }

        // 长按清空
        btn_num_cancel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Clears the whole field; returning false leaves the long press unconsumed, so a
                // normal click may still follow on release.
                et_current.setText("");
                return false;
            }
        });

        // Loading is hidden right away for other methods, or by initbulu's callbacks once the
        // method list request ends.
        showLoading();

        if (pm.getPmname().equals("移动支付")) {
            initbulu();
        } else {
            hideLoading();
        }
        // A non-empty auth code overrides the intent's pmid with the method derived from its
        // format, and when that yields a method the picker below refuses changes.
        if (!TextUtils.isEmpty(authcode)) {
            this.pmid = getMobilePaymentTypeByTradeNo(authcode);
        }
        et_payment_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(authcode) && pmid != -1){
                    Toast.makeText(InputPayResultActivity.this.getBaseContext(),"当前支付方式不允许修改",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isFastDoubleClick()) {
                    return;
                }
                // The container toggles the dropdown: a first tap builds and shows it, the next
                // dismisses it and drops the reference so it is rebuilt next time.
                if (popupWindow == null) {
                    if(result == null){
                        return;
                    }
                    View view = LayoutInflater.from(InputPayResultActivity.this).inflate(R.layout.choose_bulu_mobile_paytype, null);
                    popupWindow = new PopupWindow(view, et_payment_container.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    ListView listView = view.findViewById(R.id.payment_listview);
                    // The adapter receives the current pmid along with the list.
                    listView.setAdapter(new BuluPaymentAdapter(result.getList(), pmid));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Picking a row both stores its method id and shows its name, then
                            // closes the dropdown.
                            pmid = result.getList().get(position).getPmId();
                            et_payment.setText(result.getList().get(position).getPmName());
                            et_payment.setTextColor(Color.parseColor("#333333"));
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    });
                    popupWindow.showAsDropDown(et_payment_container);
                } else {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
    }

    private void initbulu() {
        showLoading();
        ApiRequest<maxChangeBizContent> request =
                new ApiRequest<maxChangeBizContent>(new maxChangeBizContent(), "getBuluPayment", MyApp.apiUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(final String response) {
                                // UI updates below run on the UI thread, since they touch views
                                // and the shared result field.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("ceshi",response);
                                        result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<BuluPayment>>() {
                                        }.getType());
                                        hideLoading();
                                        if (result == null) {
                                            return;
                                        }
                                        // An empty list hides the picker and sets pmid to 0, which
                                        // lets the finish button pass its method check; search
                                        // later takes the method from the pre-pay record.
                                        if(result.getList() == null || result.getList().size() < 1){
                                            et_payment_container.setVisibility(View.GONE);
                                            pmid = 0;
                                        }else {
                                            // Only a method already known is labelled: with one
                                            // entry its name is shown whatever pmid is, with
                                            // several only the entry matching pmid is shown.
                                            if(pmid != -1){
                                                if (result.getList().size() == 1) {
                                                    et_payment.setText(result.getList().get(0).getPmName());
                                                    et_payment.setTextColor(Color.parseColor("#333333"));
                                                }else {
                                                    for (BuluPayment buluPayment:result.getList()){
                                                        if(buluPayment.getPmId() == pmid){
                                                            et_payment.setText(buluPayment.getPmName());
                                                            et_payment.setTextColor(Color.parseColor("#333333"));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        hideLoading();
                    }
                });
        MyApp.getRequestQueue().add(request);
    }

    public void input(View view) {
        // A disabled field, such as the locked amount, ignores every key.
        if (!et_current.isEnabled()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.btn_num_cancel) {
            inputBack(et_current);
        } else if (viewId == R.id.btn_num_point) {
            // The decimal point is accepted only in the amount field.
            if (et_current.getId() == R.id.et_payamount) {
                inputPoint(et_current);
            }
        } else {
            // Any other key is a digit button whose label is parsed as the digit.
            Button btn = (Button) view;
            String num_str = btn.getText().toString().trim();
            int num = Integer.parseInt(num_str);
            if (et_current.getId() == R.id.et_payamount) {
                inputAmount(num, et_current);
            } else {
                // Order number digits go through inputNumber with 40 passed as its extra argument;
                // amount digits go through inputAmount.
                inputNumber(num, et_current, 40);
            }
        }
        // Keeps the cursor at the end of the text after each edit.
        et_current.setSelection(et_current.getText().length());
    }

    private void scanBarcode() {
        // Device type 3 scans through the SDK scanner with a callback; every other device starts a
        // scan activity whose result arrives in onActivityResult.
        if (Common.getDeviceType(InputPayResultActivity.this) == 3) {
            JalraRixQrCodeScan.getInstance().scan(this, new Scanner.OnResultListener() {

                @Override
                public void onResult(int resultCode, String message) {
                    // Result code 0 carries the scanned text, 1 means the scan failed; other codes
                    // are ignored.
                    if (resultCode == 0) {
                        et_out_trade_no.setText(message);
                        et_out_trade_no.setSelection(message.length());
                    } else if (resultCode == 1) {
                        showCenterToast("扫码失败，请重试。");
                    }
                }
            });

        } else {
            startQRCodeScanForResult(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.SCANNIN_REQUEST_CODE && resultCode == RESULT_OK) {
            String qrcode = "";
            Bundle bundle = data.getExtras();
            // Device type 9 returns a list of maps, and only the first map's VALUE entry is used;
            // other devices return a plain result string.
            if (Common.getDeviceType(getBaseContext()) == 9) {
                ArrayList list = (ArrayList) bundle.getSerializable("data");
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    HashMap type = (HashMap) iterator.next();
                    qrcode = type.get("VALUE").toString();
                    break;
                }
            } else {
                qrcode = bundle.getString("result");
            }
            // The scan activity reports a cancelled scan as the string "cancel", which leaves the
            // field untouched.
            if (!"cancel".equals(qrcode)) {
                et_out_trade_no.setText(qrcode);
                et_out_trade_no.setSelection(qrcode.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_close) {
            finish();
        } else if (id == R.id.tv_tip) {
            // Without a chosen method, the lookup screen gets the method guessed from the typed
            // order number's format.
            int t = pmid == -1 ? payHttpHelper.getMobilePaymentTypeByTradeNo(et_out_trade_no.getText().toString()) : pmid;
            Intent intent = new Intent(this, OutTradeNoFindActivity.class).putExtra("t", t);
            startActivity(intent);
        } else if (id == R.id.btn_pay) {
            // 完成按钮
            m_str_payamount = et_payamount.getText().toString();
            m_str_outtradeno = et_out_trade_no.getText().toString();

            // Checks run in this order: empty amount, double-click guard, missing method, empty
            // order number, then the duplicate check unless this is a charge.
            if (m_str_payamount.length() == 0) {
                showCenterToast("金额不能为空");
                return;
            }
            if(isFastDoubleClick()){
                return;
            }
            if(pmid == -1){
                showCenterToast("请选择要补录的支付方式");
                return;
            }
            if (m_str_outtradeno.length() == 0) {
                showCenterToast("商户订单号不能为空");
                return;
            }
            if (isCharge == 0 && existsOutTradeNo(m_str_outtradeno)) {
                showCenterToast("商户订单号已存在！");
                return;
            }
            search();
        }
    }

    public void search() {
        // With a cached bill the query carries bill id, bill number and pmid with payTypeInfo "1";
        // without one it sends only the order number with payTypeInfo "2".
        MenuByTableResult billFromCache = getBillFromCache();
        TikTokRepairParam param = new TikTokRepairParam();
        if (billFromCache != null) {
            param.billid = billFromCache.getBillid();
            param.payTypeInfo = "1";
            param.type = "1";
            param.billNo = billFromCache.getBillno();
            param.pmId = pmid + "";
        } else {
            param.payTypeInfo = "2";
            param.type = "1";
        }
        param.orderNo = m_str_outtradeno;
        showLoading();
        Log.e("ceshi", MyApp.apiUrl);
        ApiRequest<TikTokRepairParam> request = new ApiRequest<>(param, "getPrePayInfo", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.log("coupon-bulu", response);
                Log.e("ceshi", response);
                hideLoading();
                if (!PzStringUtils.IsNullOrEmpty(response)) {
                    PrePareInfoResult result = MyApp.getGson().fromJson(response, PrePareInfoResult.class);
                    if (result != null) {
                        if (result.getCode() != null) {
                            // Only code "0" with at least one record proceeds; any other code
                            // shows the server message, or a fixed text when none came back.
                            if (result.getCode().equals("0") && result.getList().size() != 0) {
                                //同一个支付方式和输入的商户订单号
                                boolean flag = false;
                                // A record matches when its biz, final or channel order number
                                // equals the input; a matching record whose amount differs aborts.
                                // Doubles are compared exactly, so typed "12.50" parses to 12.5
                                // and matches 12.5.
                                for (PrePareInfoResult.ListBean listBean:result.getList()){
                                    if(listBean.getBizOrderNo().equals(m_str_outtradeno) ||  listBean.getFinalOrderNo().equals(m_str_outtradeno) || listBean.getChannelOrderNo().equals(m_str_outtradeno)){
                                        flag = true;
                                        if( listBean.getAmount() != Double.parseDouble(m_str_payamount)){
                                            showCenterToast("请输入正确的金额");
                                            return;
                                        }
                                    }
                                }
                                // When no record matches, nothing is shown and the flow stops
                                // here.
                                if (flag) {
                                    // The platform's real amount is converted from fen to yuan and
                                    // kept as the receipt amount string.
                                    m_str_receipt_amount = ArithHelper.fenToYuan(result.getPlatformRes().getRealAmount())+"";
                                    // The order number is replaced by the first record's biz order
                                    // number, even when the match was on a later record.
                                    m_str_outtradeno = result.getList().get(0).getBizOrderNo();
                                    paymentgateway = result.getPlatformRes().getPaymentGateway();
                                    baid = result.getPlatformRes().getPaymentBusinessUuId();
                                    // A pmid of 0, set when the method list was empty, is replaced
                                    // by the record's method.
                                    if (pmid == 0) {
                                        pmid = result.getList().get(0).getPmid();
                                    }
                                    buluClick();
                                }
                            } else {
                                showCenterToast(result.getMsg() == null ? "补录失败[接口未返回错误信息]" : result.getMsg());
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
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("网络错误。");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void buluClick() {
        // The check runs only after a gateway query set the order amount; both sides are compared
        // in fen, so an order of 1250 fen rejects a typed "12.00" (1200 fen) and shows 12.50.
        if (m_order_amount > -1) {
            if (m_order_amount != ArithHelper.yuanToFen(m_str_payamount)) {
                showCenterToast(String.format("请输入正确的订单金额:%.2f", ArithHelper.fenToYuan(m_order_amount)));
                return;
            }
        }
        if (!isFromDialog) {
            // The caller reads these keys back, including the spelling "paymentgatway" for the
            // gateway.
            Intent intent = new Intent();
            intent.putExtra("amount", Double.parseDouble(m_str_payamount));
            intent.putExtra("out_trade_no", m_str_outtradeno);
            intent.putExtra("receipt_amount", m_str_receipt_amount);
            intent.putExtra("pay_channel", m_pay_channel);
            intent.putExtra("buyer", m_buyer);
            intent.putExtra("baid", baid);
            intent.putExtra("pmid", pmid);
            intent.putExtra("paymentgatway", paymentgateway);
            intent.putExtra("finalOrderNo", m_finalOrderNo);
            setResult(RESULT_OK, intent);
            finish();
        } else { //补录
            buluMobilePayment(Double.parseDouble(m_str_payamount), m_str_outtradeno, m_str_receipt_amount);
        }
    }

    // region 移动支付
    private void buluMobilePayment(double buru_payamount, String out_trade_no, String m_str_receipt_amount) {
        // Without a chosen method, the method is derived from the order number's format.
        if (pmid == -1) {
            pmid = payHttpHelper.getMobilePaymentTypeByTradeNo(out_trade_no);
        }

        // Entered amount minus sqamount, rounded half up to two places: entering 50 against 80
        // gives -30, so payment is not finished; with the default sqamount of -1 any non-negative
        // amount counts as finished.
        double chart_amount = buru_payamount - sqamount;
        BigDecimal bd = new BigDecimal(chart_amount);
        double result_amount = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        PaymentResultListItemEntity item = new PaymentResultListItemEntity();
        item.setPmname(Common.getMobilePayPmnameByPmid(pmid));
        item.setPmid(pmid);
        // Method 11 gets payment type 7; every other method gets 3.
        item.setPmtypeid((pmid != 11 ? 3 : 7));
        item.setAmount(buru_payamount);
        item.setChangeamount(0.0d);
        item.setIsnointegralflag(this.pm.getIsnointegralflag());
        item.setShishoupercent(this.pm.getShishoupercent());
        item.setShishoutype(this.pm.getShishoutype());
        item.setIsnoshishouflag(this.pm.getIsnoshishouflag());
        item.setPaymentGateway(paymentgateway);
        // Only methods 1 and 2 carry the gateway business id as serial id.
        if (pmid == 1 || pmid == 2) {
            item.setSerialId(baid);
        }
        item.setOutTradeNo(out_trade_no);
        // A receipt amount that is empty or negative falls back to the full entered amount as
        // coupon due; a non-numeric string would make new BigDecimal throw.
        if (!PzStringUtils.IsNullOrEmpty(m_str_receipt_amount)) {
            String str_rec_amount = m_str_receipt_amount;
            item.setCoupondue(new BigDecimal(str_rec_amount));
            if (item.getCoupondue().doubleValue() < 0) {
                item.setCoupondue(new BigDecimal(item.getAmount()));
            }
        } else {
            item.setCoupondue(new BigDecimal(item.getAmount()));
        }
        // 1 when this screen was opened with a known order number, otherwise 2.
        if (this.out_trade_no != null && this.out_trade_no.length() > 0) {
            item.setPaymethodstate(1);
        } else {
            item.setPaymethodstate(2);
        }
        item.setPayChannel(m_pay_channel);
        item.setBuyer(m_buyer);
        item.setFinalOrderNo(m_finalOrderNo);
        // The item is added before buluPayFinish finishes the activity.
        this.addPaymentResultListItem(item);
        if (result_amount < 0) {
            buluPayFinish(buru_payamount, false);
        } else {
            buluPayFinish(buru_payamount, true);
        }
        String logtxt = "";
        // Serialization errors are caught so that only the log text changes and recording is
        // unaffected.
        try {
            logtxt = "移动支付补录：" + MyApp.getGson().toJson(item);
        } catch (Exception e1) {
            logtxt = "移动支付补录：toJson Exception," + e1.getMessage();
        }
        Common.log("移动支付-操作", logtxt);
    }

    private void buluPayFinish(double new_payamount, boolean pay_finish) {
        // The caller gets the entered amount, the original pm, whether payment is finished, and
        // isbulu set to true.
        Intent intent = new Intent();
        intent.putExtra("pay_amount", new_payamount);
        intent.putExtra("pm", pm);
        intent.putExtra("pay_finish", pay_finish);
        intent.putExtra("isbulu", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void buluSearchPayResultInPaying(String out_trade_no) {
        // Channel is reset so a value from a previous query cannot leak into this one; synchronous
        // failures are logged and shown, while the response arrives in the callbacks below.
        m_pay_channel = 0;
        Common.log(BULU_POST_LOG_TAG, "移动/工银e支付补录查询开始");
        showLoading();
        try {
            payHttpHelper.mobilePayOrderQuery(out_trade_no, baid, buluSearchSuccessCallback,
                    buluSearchErrorCallback);
        } catch (RuntimeException e) {
            hideLoading();
            Common.log(BULU_POST_LOG_TAG, "补录查询失败：" + e.getMessage());
            showCenterToast("补录失败！" + e.getMessage());
        } catch (Exception e2) {
            hideLoading();
            Common.log(BULU_POST_LOG_TAG, "补录查询失败(E2)：" + e2.getMessage());
            showCenterToast("补录失败！" + e2.getMessage());
        }
    }

    private Response.Listener<String> buluSearchSuccessCallback = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            hideLoading();
            Log.d("res", response);
            Common.log(BULU_POST_LOG_TAG, String.format("移动支付补录查询结果,%s", response));
            try {
                JSONObject jsonObject = new JSONObject(response);

                // An Alipay-shaped response supplies the receipt amount, the total in yuan
                // converted to fen for buluClick's check, the buyer id and the gateway trade
                // number.
                JSONObject jsonObject_alipay = jsonObject.optJSONObject("alipay");
                if (jsonObject_alipay != null) {
                    JSONObject tree = jsonObject_alipay.optJSONObject("alipay_trade_query_response");
                    if (tree != null) {
                        m_str_receipt_amount = tree.optString("receipt_amount");
                        double myorderamount = tree.optDouble("total_amount", -1);
                        if (myorderamount > -1) {
                            m_order_amount = ArithHelper.yuanToFen(myorderamount);
                        }
                        m_buyer = tree.optString("buyer_user_id");
                        m_finalOrderNo = tree.optString("trade_no");
                    }
                }

                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");

                // Overwritten on every response, becoming an empty string when the key is missing.
                baid = jsonObject.optString("paymentBusinessUuId");

                //查询支付状态
                int type = 1;
                String trade_state = "USERPAYING";
                if (!jsonObject.optString("trade_state", "-2").equals("-2")) {
                    type = 2;
                    trade_state = jsonObject.optString("trade_state");
                }
                if (!jsonObject.optString("trade_status", "-1").equals("-1")) {
                    type = 1;
                    trade_state = jsonObject.optString("trade_status");
                }
                JSONObject icbcPayObject = jsonObject.optJSONObject("icbcpay");
                if (icbcPayObject != null) {  //工行e支付
                    trade_state = icbcPayObject.optString("pay_status");
                    String total_amt = icbcPayObject.optString("total_amt", "-1");
                    // total_amt is taken as an integer order amount; a non-integer value leaves
                    // the previous order amount in place.
                    try {
                        m_order_amount = Integer.parseInt(total_amt);
                    } catch (NumberFormatException e) {
                    }
                    type = 11;
                }
                String promotion_detail = jsonObject.optString("promotion_detail");

                // A non-empty promotion detail sets the order amount from total_fee (0 when
                // absent) and derives the receipt amount from both.
                if (promotion_detail != null && promotion_detail.length() > 0) {
                    int total_fee = jsonObject.optInt("total_fee", 0);
                    m_order_amount = total_fee;
                    m_str_receipt_amount = payHttpHelper.getWeixinReceiptAmount(promotion_detail, total_fee);
                }
                JSONObject bizData = null;
                String bizDataStr = jsonObject.optString("bizData");
                if (!PzStringUtils.IsNullOrEmpty(bizDataStr)) {
                    try {
                        bizData = new JSONObject(bizDataStr);
                    } catch (JSONException e) {

                    }
                }
                // bizData overrides status, amount, channel, receipt, buyer and final order
                // number; a missing amount gives -1, which turns off buluClick's amount check.
                if (bizData != null) {
                    m_order_amount = bizData.optInt("amount", -1);
                    String payStatus = "PAYERROR";
                    int transStatus = bizData.optInt("transStatus", -1);
                    // transStatus 4, 3, 2, 5 and 1 map to SUCCESS, NOTPAY, PAYERROR, REFUND and
                    // USERPAYING; any other value stays PAYERROR.
                    switch (transStatus) {
                        case 4:
                            payStatus = "SUCCESS";
                            break;
                        case 3:
                            payStatus = "NOTPAY";
                            break;
                        case 2:
                            payStatus = "PAYERROR";
                            break;
                        case 5:
                            payStatus = "REFUND";
                            break;
                        case 1:
                            payStatus = "USERPAYING";
                            break;
                    }
                    int payChannel = bizData.optInt("payChannel", -1);
                    PCByExt2ForPaymentchannel mapper = new PCByExt2ForPaymentchannel();
                    // The gateway's channel code is mapped to the local channel id stored with the
                    // item.
                    m_pay_channel = mapper.getLocalChannel(payChannel);
                    int receiptAmount = bizData.optInt("receiptAmount", -1);
                    if (receiptAmount > -1) {
                        m_str_receipt_amount = String.valueOf(ArithHelper.fenToYuan(receiptAmount));
                    }
                    m_buyer = bizData.optString("buyer");
                    m_finalOrderNo = bizData.optString("finalOrderNo");
                    // bizData keeps the type set earlier, so with type 1 its already mapped status
                    // still passes through convertMobilePayTradeState.
                    trade_state = payStatus;
                }
                operate(code, msg, type, trade_state, m_str_receipt_amount);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showCenterToast("补录失败，数据异常[err0]。");
                Common.log(BULU_POST_LOG_TAG, String.format("补录查询支付状态接口返回数据异常,%s", e.getMessage()));
            } catch (JSONException e) {
                e.printStackTrace();
                showCenterToast("补录失败，数据解析失败[err1]。");
                Common.log(BULU_POST_LOG_TAG, String.format("补录查询支付状态接口返回数据异常,%s", e.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                showCenterToast("补录失败，数据解析失败[err2]。");
                Common.log(BULU_POST_LOG_TAG, String.format("补录查询支付状态接口返回数据异常,%s", e.getMessage()));
            }
        }

        public void operate(String code, String message, int type, String trade_state_bulu, String buleAmount) {
            String trade_state;
            // Type 1 statuses go through the inherited converter, type 11 maps "0", "1" and "2" to
            // USERPAYING, SUCCESS and PAYERROR, and any other type or value passes through
            // unchanged.
            if (type == 1) {
                trade_state = convertMobilePayTradeState(trade_state_bulu);
            } else if (type == 11) {
                int tp = -1;
                switch (trade_state_bulu) {
                    case "0":
                        tp = 0;
                        break;
                    case "1":
                        tp = 1;
                        break;
                    case "2":
                        tp = 2;
                        break;
                }
                switch (tp) {
                    case 0:
                        trade_state = "USERPAYING";
                        break;
                    case 1:
                        trade_state = "SUCCESS";
                        break;
                    case 2:
                        trade_state = "PAYERROR";
                        break;
                    default:
                        trade_state = trade_state_bulu;
                        break;
                }
            } else {
                trade_state = trade_state_bulu;
            }
            // Only SUCCESS, in any letter case, continues to buluClick; every other state shows
            // the same refusal and differs only in what is logged.
            if ("SUCCESS".equalsIgnoreCase(trade_state)) {
                Common.log(BULU_POST_LOG_TAG, "补录移动/工银e支付查询成功,trade_state:" + trade_state);
                buluClick();
            } else if ("USERPAYING".equalsIgnoreCase(trade_state)) {
                Common.log(BULU_POST_LOG_TAG, "补录移动/工银e支付查询,trade_state:" + trade_state);
                showCenterToast("用户未支付或已退款，请确认用户支付成功后再补录");
            } else if ("PAYERROR".equalsIgnoreCase(trade_state)) {
                Common.log(BULU_POST_LOG_TAG, String.format("补录移动/工银e支付查询,message:%s(result:%s,tpey:%d,state:%s)", message, code, type, trade_state));
                showCenterToast("用户未支付或已退款，请确认用户支付成功后再补录");
            } else {
                Common.log(BULU_POST_LOG_TAG, String.format("补录移动/工银e支付查询,message:%s(result:%s,tpey:%d,state:%s)", message, code, type, trade_state));
                showCenterToast("用户未支付或已退款，请确认用户支付成功后再补录");
            }
        }
    };

    private Response.ErrorListener buluSearchErrorCallback = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Common.log(BULU_POST_LOG_TAG, "移动/工银e支付补录查询失败。" + error.getLocalizedMessage());
            hideLoading();
            // When the status query itself fails, the cashier may still confirm and continue with
            // whatever fields are already set, or cancel and stay on the screen.
            SelectionDialog.showSelectionDialog(InputPayResultActivity.this, "支付信息查询失败！确定要补录吗？", "",
                    "确定", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            Common.log(BULU_POST_LOG_TAG, "【补录】查询支付信息失败，用户选择了【确定】补录");
                            buluClick();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            Common.log(BULU_POST_LOG_TAG, "【补录】查询支付信息失败，用户选择了【取消】补录");
                        }
                    });
        }
    };

    // endregion

    //根据商户订单号格式判断支付方式
    public int getMobilePaymentTypeByTradeNo(String trade_no) {
        // Checks run in this order and the first hit wins: 18 digits starting 10 to 15 give 2,
        // then the isjianhang test gives 100007, a "01" prefix 100006, a "6235" prefix 11, 19
        // digits starting 62 give 24, any other length 16 to 24 gives 1, else -1. A 19-digit
        // number starting 6235 therefore gets 11, not 24.
        int p = -1;
        if (trade_no.matches("^1([0-5])\\d{16}$")) {
            p = 2;
        } else if (isjianhang(trade_no)) {
            p = 100007;
        } else if (trade_no.startsWith("01")) {
            p = 100006;
        }else if (trade_no.startsWith("6235")) {
            p = 11;
        } else if (trade_no.matches("^62\\d{17}$")) {
            p = 24;
        } else if (trade_no.length() >= 16 && trade_no.length() <= 24) {
            p = 1;
        }
        return p;
    }

    public static boolean isjianhang(String cardId) {
        // indexOf finds only the first "0105": "62X0105" (with X any character) qualifies, but a
        // string with "0105" first at index 2 fails even if it appears again at 3.
        if (cardId.startsWith("62")) {
            // 62开头且"0105"首次出现在下标3处
            int location = cardId.indexOf("0105");
            if (location == 3) {
                return true;
            }
        }
        return false;
    }

}
