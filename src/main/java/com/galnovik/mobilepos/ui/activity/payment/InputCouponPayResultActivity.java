/*
 * Records a group-buy coupon that was already redeemed elsewhere as a payment on the cached bill.
 * The cashier types or scans a coupon code on an on-screen keypad, and pressing pay calls search,
 * which asks the getPrePayInfo endpoint for matching records and offers a confirmation dialog. On
 * confirm, couponQueryById fetches the coupon details, fills couponPrepareResultInfo and passes
 * them to buluCouponConsume, which adds a payment entry and finishes the screen with RESULT_OK and
 * the amount. prePayInfoResult is set by search and read by every later step, so the later steps
 * expect a matched search result first. queryCouponTradeDetails and couponQueryByIdOld are further
 * paths that also end in buluCouponConsume.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.weipass.pos.sdk.Scanner;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponPrepareResultInfo;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponQueryByIdBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponQueryByIdResult;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponQueryTradeDetailsBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponQueryTradeDetailsResult;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponQueryTradeDetailsResultDataItem;
import com.galnovik.mobilepos.bean.tiktok.TikTokRepairParam;
import com.galnovik.mobilepos.bean.tiktok.TikTokRepairResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.custom.view.CancelButton;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.dialog.CouponBuluDialog;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for recording a coupon payment. It builds on CashierActivity for keypad helpers, loading
 * indicators, toasts, bill caching and the payment result list.
 */
public class InputCouponPayResultActivity extends CashierActivity implements View.OnClickListener {
    private Button btn_pay;
    private CancelButton btn_num_cancel;
    private ImageButton ibtn_close;
    private EditText et_payamount;
    private EditText et_out_trade_no;
    /**
     * Amount taken from the "payamount" extra, defaulting to 0. It is only displayed, formatted to
     * two decimals, when a coupon code arrives preset.
     */
    private double payamount;
    /**
     * Coupon code preset by the caller. When it is non-empty, both input fields are locked and the
     * recorded entry gets paymethodstate 1 instead of 2.
     */
    private String out_trade_no;
    /**
     * Read from the "dialogbulu" extra, defaulting to false.
     */
    private boolean isFromDialog = false;
    /**
     * Amount still due on the bill, from the "sqamount" extra with a default of -1.
     * buluCouponConsume compares the coupon amount against it to choose between a partial and a
     * finishing payment.
     */
    private double sqamount;
    /**
     * Last record from the getPrePayInfo list whose order numbers contain the coupon code. A
     * non-empty dishesNo here marks a combo coupon whose own amount overrides the typed one.
     */
    TikTokRepairResult prePayInfoResult;
    /**
     * 当前输入框
     */
    private EditText et_current;
    /**
     * Payment method from the "pm" extra. Its name, id and type are copied onto every recorded
     * payment entry.
     */
    private PaymentListItem pm;
    /**
     * Read from the "pmid" extra, defaulting to -1.
     */
    private int pmid;
    private TextView tv_tip;
    /**
     * Coupon deal details, which may arrive as an extra or be null. couponQueryById creates it
     * when missing and overwrites its fields. buluCouponConsume reads the deal id, title and buy
     * price from it.
     */
    private CouponPrepareResultInfo couponPrepareResultInfo;

    /**
     * Counts re-queries in couponQueryById when prices come back as -1. It is only incremented, so
     * the two-retry limit applies across the whole life of this screen.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_coupon_pay_result);
        Common.getSysconfig();
        initWidget();
    }

    private void initWidget() {
        et_payamount = (EditText) findViewById(R.id.et_payamount);
        et_out_trade_no = (EditText) findViewById(R.id.et_out_trade_no);
        ibtn_close = (ImageButton) findViewById(R.id.ibtn_close);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_num_cancel = (CancelButton) findViewById(R.id.btn_num_cancel);

        // The system keyboard is suppressed on both fields, so all typing goes through input(View)
        // and the on-screen keypad.
        disableShowSoftInput(et_payamount);
        disableShowSoftInput(et_out_trade_no);

        //默认当前输入框设为券码输入框
        et_current = et_out_trade_no;

        // Records which field the keypad edits. Returning false leaves normal touch handling, such
        // as cursor placement, in place.
        et_payamount.setOnTouchListener((v, event) -> {
            et_current = et_payamount;
            return false;
        });
        et_out_trade_no.setOnTouchListener((v, event) -> {
            et_current = et_out_trade_no;
            // 右侧图标
            Drawable drawable = et_out_trade_no.getCompoundDrawables()[2];
            if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                //需要位移的宽度
                int dW = et_out_trade_no.getWidth() - et_out_trade_no.getPaddingRight()
                        - drawable.getIntrinsicWidth();
                if (event.getX() > dW) {
                    //点击drawableRight
                    scanBarcode();
                }
            }
            return false;
        });
        ibtn_close.setOnClickListener(this);
        tv_tip.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        payamount = getIntent().getDoubleExtra("payamount", 0.00d);
        out_trade_no = getIntent().getStringExtra("out_trade_no");
        // A missing "sqamount" yields -1. For any non-negative coupon amount, amount minus -1 is
        // positive, so buluCouponConsume then takes the finishing branch.
        sqamount = getIntent().getDoubleExtra("sqamount", -1.00f);
        pm = (PaymentListItem) getIntent().getSerializableExtra("pm");
        pmid = getIntent().getIntExtra("pmid", -1);
        isFromDialog = getIntent().getBooleanExtra("dialogbulu", false);
        couponPrepareResultInfo = (CouponPrepareResultInfo) getIntent().getSerializableExtra("couponPrepareResultInfo");

        // A preset code locks both fields, so input(View) ignores keypad presses. For example, a
        // payamount of 12.5 shows as "12.50".
        if (out_trade_no != null && out_trade_no.length() > 0) {
            et_out_trade_no.setText(out_trade_no);
            et_out_trade_no.setEnabled(false);
            et_payamount.setText(String.format("%.2f", payamount));
            et_payamount.setEnabled(false);
        } else {
            et_payamount.setEnabled(true);
            et_out_trade_no.setEnabled(true);
        }
        // A long press on the keypad's back key clears the whole current field. Returning false
        // leaves the event unconsumed.
        btn_num_cancel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                et_current.setText("");
                return false;
            }
        });
    }

    /**
     * Keypad handler shared by all keypad buttons, always acting on et_current. The back key
     * deletes one character and the decimal point is accepted only in the amount field. Every
     * other key's label is parsed as an integer digit, which goes to the amount helper or to the
     * code field with a 40-character limit.
     */
    public void input(View view) {
        if (!et_current.isEnabled()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_num_cancel:
                inputBack(et_current);
                break;
            case R.id.btn_num_point:
                if (et_current.getId() == R.id.et_payamount) {
                    inputPoint(et_current);
                }
                break;
            default:
                int n = Integer.parseInt(((Button) view).getText().toString().trim());
                if (et_current.getId() == R.id.et_payamount) {
                    inputAmount(n, et_current);
                } else {
                    inputNumber(n, et_current, 40);
                }
                break;
        }
        // Moves the cursor to the end after every edit so the next keypad press appends.
        et_current.setSelection(et_current.getText().length());
    }

    /**
     * Device type 3 uses the terminal's built-in scanner SDK, whose callback reports 0 for success
     * and 1 for failure. Other devices start a separate scan screen, whose result arrives in
     * onActivityResult.
     */
    private void scanBarcode() {
        if (Common.getDeviceType(this) == 3) {
            JalraRixQrCodeScan.getInstance().scan(InputCouponPayResultActivity.this, new Scanner.OnResultListener() {
                @Override
                public void onResult(int i, String s) {
                    // 0 扫码成功，1 扫码失败
                    if (i == 0) {
                        et_out_trade_no.setText(s);
                        et_out_trade_no.setSelection(s.length());
                    } else if (i == 1) {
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
        switch (requestCode) {
            case Constants.SCANNIN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    String result = b.getString("result");
                    if (!"cancel".equals(result)) {
                        et_out_trade_no.setText(result);
                        et_out_trade_no.setSelection(result.length());
                    }
                }
                break;
        }
    }

    /**
     * The close button finishes without setting a result. The pay button starts the coupon lookup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_close:
                finish();
                break;
            case R.id.btn_pay:
                // Repeated taps within the fast-click window are dropped, so only one lookup
                // request is sent.
                if (isFastDoubleClick())
                    return;
                String _payamount = et_payamount.getText().toString();
                String couponCode = et_out_trade_no.getText().toString();
                if (couponCode.length() == 0) {
                    showCenterToast("团购券码不能为空");
                    return;
                }
                showLoading();
                // The typed amount is not passed on. The coupon amount comes from the
                // getPrePayInfo record that search matches.
                search(couponCode, Double.parseDouble("0"));
                break;
            default:
                break;
        }
    }

    /**
     * Turns a confirmed coupon into a payment entry and ends the screen. The amount is the
     * prePayInfoResult amount for combos, otherwise the given amount. If that amount is below
     * sqamount, the payment is partial; otherwise it settles the bill and the result carries
     * isFinished true. For example, amount 30 against sqamount 100 gives -70, which is a partial
     * payment of 30. Amount 100 against 80 finishes the bill. couponPrepareResultInfo and
     * prePayInfoResult must both be set before this runs.
     */
    private void buluCouponConsume(double amount, String couponCode, BigDecimal coupondue) {
        // 券码已存在时不重复补录
        if (existsCouponCode(couponCode)) {
            showCenterToast("券码已存在");
            return;
        }
        // For a combo, the amount from the matched record replaces the typed or queried amount in
        // both the due comparison and the stored entry.
        if (prePayInfoResult.dishesNo != null && !prePayInfoResult.dishesNo.isEmpty())
            amount = prePayInfoResult.amount;
        if (amount - sqamount < 0) { //金额不足以支付,该券为部分付款
            // A zero amount is rejected only in the partial branch. Zero reaches here only when
            // the bill still has a positive amount due.
            if (amount == 0) {
                showCenterToast("团购券金额为0，不能支付");
                return;
            }
            PaymentResultListItemEntity paymentResultListItemEntity = new PaymentResultListItemEntity();
            paymentResultListItemEntity.setPmname(pm.getPmname());
            paymentResultListItemEntity.setPmid(pm.getPmid());
            paymentResultListItemEntity.setPmtypeid(pm.getPmtype());
            paymentResultListItemEntity.setAmount(amount);
            if (prePayInfoResult.dishesNo != null && !prePayInfoResult.dishesNo.isEmpty()) {
                paymentResultListItemEntity.setAmount(prePayInfoResult.amount);
                paymentResultListItemEntity.setDishesno(prePayInfoResult.dishesNo);
            }
            paymentResultListItemEntity.setCouponcode(couponCode);
            paymentResultListItemEntity.setCoupondue(coupondue);
            // The coupon code doubles as the out trade number of the entry.
            paymentResultListItemEntity.setOutTradeNo(couponCode);
            paymentResultListItemEntity.setPayTime(PzDateUtils.DateToString(new Date()));
            paymentResultListItemEntity.setCouponDealId(couponPrepareResultInfo.getDealId() + "");
            paymentResultListItemEntity.setCouponDealTitle(couponPrepareResultInfo.getDealTitle());
            paymentResultListItemEntity.setCouponBuyPrice(couponPrepareResultInfo.getCouponBuyPrice());
            paymentResultListItemEntity.setDealPrice(couponPrepareResultInfo.getCouponBuyPrice());
            // paymethodstate records whether the code was preset by the caller (1) or entered on
            // this screen (2).
            if (out_trade_no != null && out_trade_no.length() > 0) {
                paymentResultListItemEntity.setPaymethodstate(1);
            } else {
                paymentResultListItemEntity.setPaymethodstate(2);
            }

            paymentResultListItemEntity.setReverseBillPayment(true);

            addPaymentResultListItem(paymentResultListItemEntity);

            Intent data = new Intent();
            data.putExtra("amount", amount);
            // The partial branch returns the amount and a null unTradeCouponsCode list, with no
            // isFinished flag, so the caller knows more payment is needed.
            data.putStringArrayListExtra("unTradeCouponsCode", null);
            setResult(RESULT_OK, data);
            finish();
        } else {
            PaymentResultListItemEntity paymentResultListItemEntity = new PaymentResultListItemEntity();
            paymentResultListItemEntity.setPmname(pm.getPmname());
            paymentResultListItemEntity.setPmid(pm.getPmid());
            paymentResultListItemEntity.setPmtypeid(pm.getPmtype());
            paymentResultListItemEntity.setAmount(amount);
            if (prePayInfoResult.dishesNo != null && !prePayInfoResult.dishesNo.isEmpty()) {
                paymentResultListItemEntity.setAmount(prePayInfoResult.amount);
                paymentResultListItemEntity.setDishesno(prePayInfoResult.dishesNo);
            }
            paymentResultListItemEntity.setCouponcode(couponCode);
            paymentResultListItemEntity.setCoupondue(coupondue);
            paymentResultListItemEntity.setOutTradeNo(couponCode);
            paymentResultListItemEntity.setPayTime(PzDateUtils.DateToString(new Date()));
            paymentResultListItemEntity.setCouponDealId(couponPrepareResultInfo.getDealId() + "");
            paymentResultListItemEntity.setCouponDealTitle(couponPrepareResultInfo.getDealTitle());
            paymentResultListItemEntity.setCouponBuyPrice(couponPrepareResultInfo.getCouponBuyPrice());
            paymentResultListItemEntity.setDealPrice(couponPrepareResultInfo.getCouponBuyPrice());
            if (out_trade_no != null && out_trade_no.length() > 0) {
                paymentResultListItemEntity.setPaymethodstate(1);
            } else {
                paymentResultListItemEntity.setPaymethodstate(2);
            }

            paymentResultListItemEntity.setReverseBillPayment(true);

            addPaymentResultListItem(paymentResultListItemEntity);

            Intent data = new Intent();
            // Same entry as the partial branch, but the result adds isFinished true to mark the
            // bill as settled.
            data.putExtra("amount", amount);
            data.putExtra("isFinished", true);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Replaces the last path segment of gatewayMeiTuan with reconciliationApi.do. For example,
     * "a/b/gateway" becomes "a/b/reconciliationApi.do". The gateway string must contain a '/'.
     */
    private String getCouponReconciliationApiUrl() {
        return String.format("%s/reconciliationApi.do", MyApp.gatewayMeiTuan.substring(0, MyApp.gatewayMeiTuan.lastIndexOf("/")));
    }

    /**
     * 查询团购券对账明细，校验金额后补录
     *
     * @param couponCode  券码
     * @param couponMoney 券对应金额
     */
    private void queryCouponTradeDetails(final String couponCode, final double couponMoney) {
        // With meituansplit set to 1, the reconciliation query is skipped and the whole coupon
        // money is recorded as the due value.
        if (MyApp.getSysConfig().getMeituansplit() == 1) {
            hideLoading();
            buluCouponConsume(couponMoney, couponCode, new BigDecimal(couponMoney));
            return;
        }


        CouponQueryTradeDetailsBizContent ctqd = new CouponQueryTradeDetailsBizContent();


        ctqd.setCouponCode(couponCode);


        ApiRequest send = new ApiRequest<>(ctqd,
                "queryTradeDetailTQ",
                getCouponReconciliationApiUrl(),
                response -> {
                    // The lookup is best effort. Parse errors, a non-zero errcode or an empty list
                    // all fall through to recording with couponMoney as the due value. Only a deal
                    // value differing from couponMoney stops the flow.
                    hideLoading();
                    BigDecimal coupondue = null;
                    if (response != null) {
                        Log.d("coupon-查询对账", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errcode = jsonObject.optInt("errcode", -1);
                            if (errcode == 0) {
                                Type type = new TypeToken<CouponQueryTradeDetailsResult<List<CouponQueryTradeDetailsResultDataItem>>>() {
                                }.getType();
                                CouponQueryTradeDetailsResult ctdr = MyApp.getGson().fromJson(response, type);
                                if (ctdr != null && ctdr.getMsg() != null && ((List) ctdr.getMsg()).size() > 0) {
                                    // Only the first reconciliation item is used. Its due value
                                    // becomes coupondue, and its deal value must exactly equal
                                    // couponMoney as a double.
                                    coupondue = ((CouponQueryTradeDetailsResultDataItem) ((List) ctdr.getMsg()).get(0)).getDue();
                                    if (((CouponQueryTradeDetailsResultDataItem) ((List) ctdr.getMsg()).get(0)).getDealValue().doubleValue() != couponMoney) {
                                        showCenterToast("输入的金额与券金额不一致，请重新输入！");
                                        return;
                                    }
                                }

                            }

                        } catch (JsonSyntaxException e) {
                            Log.d("coupon-query-err", e.getLocalizedMessage());
                        } catch (JSONException e) {
                            Log.d("coupon-query-err", e.getLocalizedMessage());
                        }
                    }
                    if (coupondue == null)
                        coupondue = new BigDecimal(couponMoney);
                    buluCouponConsume(couponMoney, couponCode, coupondue);
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    // A network failure still records the coupon, using couponMoney as the due
                    // value.
                    buluCouponConsume(couponMoney, couponCode, new BigDecimal(couponMoney));
                });
        MyApp.getRequestQueue().add(send);
    }

    /**
     * Looks the coupon up against the cached bill through getPrePayInfo, with payTypeInfo "1". The
     * payamount parameter is not read. A match opens a confirmation dialog whose confirm button
     * continues to couponQueryById.
     */
    public void search(String couponTeusn, double payamount) {
        // The cached bill supplies billid, so a bill must already be cached before a lookup.
        MenuByTableResult orderinfo = getBillFromCache();

        TikTokRepairParam param = new TikTokRepairParam();
        param.billid = orderinfo.getBillid();
        param.orderNo = couponTeusn;
        param.payTypeInfo = "1";
        showLoading();

        Log.e("ceshi", MyApp.apiUrl);
        ApiRequest send = new ApiRequest<>(param,
                "getPrePayInfo",
                MyApp.apiUrl, response -> {
            Common.log("coupon-bulu", response);
            Log.e("ceshi", response);
            hideLoading();
            if (!PzStringUtils.IsNullOrEmpty(response)) {
                ApiResultWithList ar = MyApp.getGson().fromJson(response,
                        new TypeToken<ApiResultWithList<TikTokRepairResult>>() {
                        }.getType());
                if (ar != null) {
                    if (ar.getCode() != null) {
                        // Success needs code "0" and a non-empty list. Any other code, or an empty
                        // list, shows a failure toast chosen by whether msg is null.
                        if (ar.getCode().equals("0") && ar.getList().size() != 0) {//调用正常成功补录
                            boolean flag = false;
                            double finalAmount = 0.00;
                            // 取最后一条匹配的记录
                            for (Object item : ar.getList()) {
                                TikTokRepairResult resultItem = (TikTokRepairResult) item;
                                // Matching is by substring on bizOrderNo or finalOrderNo, and a
                                // later match overwrites an earlier one. With two matching records
                                // of 20 and 35, the dialog shows 35 and prePayInfoResult is the
                                // second record.
                                if (resultItem.bizOrderNo.contains(couponTeusn) || resultItem.finalOrderNo.contains(couponTeusn)) {
                                    flag = true;
                                    prePayInfoResult = (TikTokRepairResult) item;
                                    finalAmount = ((TikTokRepairResult) item).amount;
                                }
                            }
                            // The dialog listener is an anonymous class, so it needs a copy that
                            // is never reassigned.
                            double finalAmount1 = finalAmount;
                            if (flag) {
                                CouponBuluDialog.show(this, finalAmount, "新美大团购券",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Common.log("coupon_bulu", "开始补录" + couponTeusn);
                                                couponQueryById(couponTeusn, finalAmount1);
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Common.log("coupon_bulu", "取消补录");
                                            }
                                        });
                            } else {
                                showCenterToast("未找到对应的券码");
                            }
                        } else { //接口正常调用失败
                            showCenterToast(ar.getMsg() == null ? "补录失败[接口未返回错误信息]" : "补录失败，未找到该团购券的核销记录");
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
        }, error -> {
            // A network error only reports failure. Unlike the coupon queries, nothing is
            // recorded.
            hideLoading();
            error.printStackTrace();
            showCenterToast("补录失败，网络异常");
        });
        MyApp.getRequestQueue().add(send);
    }

    /**
     * Fetches the redeemed coupon's details through mt.queryById and copies them into
     * couponPrepareResultInfo. Unless the coupon is a combo, couponMoney must equal the deal value
     * before buluCouponConsume runs with the buy price as the due value. This runs while the
     * loading indicator from search is already hidden. The hideLoading calls here only keep the
     * state consistent.
     */
    private void couponQueryById(String couponCode, double couponMoney) {
        CouponQueryByIdBizContent cqr = new CouponQueryByIdBizContent();
        cqr.setCouponcode(couponCode);
        Common.log("coupon-querybyid-biz:", String.format("couponCode:%s,couponMoney:%.2f", couponCode, couponMoney));

        ApiRequest send = new ApiRequest<>(cqr,
                "mt.queryById",
                MyApp.apiUrl,
                response -> {
                    hideLoading();
                    if (!PzStringUtils.IsNullOrEmpty(response)) {
                        Common.log("coupon-querybyid-res:", response);
                        try {
                            CouponQueryByIdResult cqrr = MyApp.getGson().fromJson(response, CouponQueryByIdResult.class);
                            if (cqrr != null) {
                                if (cqrr.getCode().equals("0")) {
                                    if (cqrr.getInfo() == null) {
                                        showCenterToast("券码信息不存在，请检查券码是否已核销成功");
                                        return;
                                    }
                                    // 券价格返回-1时，最多重新查询两次
                                    if ((cqrr.getInfo().getCouponBuyPrice() == -1 ||
                                            cqrr.getInfo().getDealValue() == -1 || (cqrr.getInfo().getSingleValue() != null && cqrr.getInfo().getSingleValue() == -1)) && count < 2) {
                                        String _payamount = et_payamount.getText().toString();
                                        String _couponCode = et_out_trade_no.getText().toString();
                                        couponQueryById(couponCode, couponMoney);
                                        count++;
                                        return;
                                    }
                                    if (couponPrepareResultInfo == null) {
                                        couponPrepareResultInfo = new CouponPrepareResultInfo();
                                    }
                                    couponPrepareResultInfo.setDealTitle(cqrr.getInfo().getDealTitle());
                                    // For a single-volume coupon that has a singleValue, that
                                    // value replaces dealValue before it is stored and compared.
                                    if (cqrr.getInfo().getVolume() != null && cqrr.getInfo().getVolume() == 1 && cqrr.getInfo().getSingleValue() != null)
                                        cqrr.getInfo().setDealValue(cqrr.getInfo().getSingleValue());
                                    couponPrepareResultInfo.setDealValue(cqrr.getInfo().getDealValue());
                                    couponPrepareResultInfo.setCouponBuyPrice(cqrr.getInfo().getCouponBuyPrice());
                                    couponPrepareResultInfo.setDealId(cqrr.getInfo().getDealId());
                                    couponPrepareResultInfo.setDealPrice(cqrr.getInfo().getCouponBuyPrice());
                                    if (cqrr.getInfo() != null) {
                                        // Combo coupons skip the amount check. Otherwise, the
                                        // amount from the matched record must equal dealValue
                                        // exactly as a double.
                                        boolean isCombo = prePayInfoResult.dishesNo != null && !prePayInfoResult.dishesNo.isEmpty();
                                        if (isCombo || couponMoney == cqrr.getInfo().getDealValue()) {
                                            buluCouponConsume(couponMoney, couponCode, new BigDecimal(cqrr.getInfo().getCouponBuyPrice()));
                                        } else {
                                            showCenterToast("输入的金额与券金额不一致，请重新输入！");
                                        }
                                    } else {
                                        showCenterToast("券码信息不存在，请检查券码是否已核销成功");
                                    }
                                } else {
                                    showCenterToast(cqrr.getMsg());
                                }
                            } else {
                                showCenterToast("无券码查询数据");
                            }
                        } catch (JsonSyntaxException e) {
                            Log.d("coupon-query-err", e.getLocalizedMessage());
                            showCenterToast("查询失败，解析数据失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                            showCenterToast("查询失败，数据异常");
                        }
                    } else {
                        showCenterToast("查询接口未返回数据");
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    // A network failure records the coupon anyway, with couponMoney as the due
                    // value.
                    buluCouponConsume(couponMoney, couponCode, new BigDecimal(couponMoney));
                });
        MyApp.getRequestQueue().add(send);
    }

    /**
     * 查询已验券码【老接口】，已不再使用
     *
     * @param couponCode  券码
     * @param couponMoney 券对应金额
     */
    private void couponQueryByIdOld(final String couponCode, final double couponMoney) {
        CouponQueryByIdBizContent cqr = new CouponQueryByIdBizContent();
        cqr.setCouponcode(couponCode);

        ApiRequest send = new ApiRequest<>(cqr,
                "mt.queryById",
                MyApp.apiUrl,
                response -> {
                    hideLoading();
                    BigDecimal coupondue = null;
                    if (!PzStringUtils.IsNullOrEmpty(response)) {
                        Log.d("coupon-查询已验券码", response);
                        try {
                            CouponQueryByIdResult cqrr = MyApp.getGson().fromJson(response, CouponQueryByIdResult.class);
                            if (cqrr != null) {
                                if (cqrr.getCode().equals("0")) {
                                    if (cqrr.getInfo() != null) {
                                        if (cqrr.getInfo().getVolume() != null && cqrr.getInfo().getVolume() == 1 && cqrr.getInfo().getSingleValue() != null)
                                            cqrr.getInfo().setDealValue(cqrr.getInfo().getSingleValue());
                                        // The amount must match the deal value exactly. A mismatch
                                        // shows a toast and records nothing.
                                        if (couponMoney == cqrr.getInfo().getDealValue()) {
                                            if (MyApp.getSysConfig().getMeituansplit() == 1)
                                                coupondue = new BigDecimal(cqrr.getInfo().getDealValue());
                                            else
                                                coupondue = new BigDecimal(cqrr.getInfo().getCouponBuyPrice());
                                        } else {
                                            showCenterToast("输入的金额与券金额不一致，请重新输入！");
                                            return;
                                        }

                                    }
                                }
                            }

                        } catch (JsonSyntaxException e) {
                            Log.d("coupon-query-err", e.getLocalizedMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (coupondue == null)
                        coupondue = new BigDecimal(couponMoney);
                    buluCouponConsume(couponMoney, couponCode, coupondue);
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    // A network failure records the coupon with couponMoney as the due value.
                    buluCouponConsume(couponMoney, couponCode, new BigDecimal(couponMoney));
                });
        MyApp.getRequestQueue().add(send);
    }
}
