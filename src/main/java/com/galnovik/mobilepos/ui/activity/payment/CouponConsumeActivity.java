/*
 * Lets the cashier redeem a chosen number of group-buy coupons against the current table's bill
 * and record them as payments. onCreate reads the payment method, amounts and prepared coupon info
 * from the intent and decides whether the coupon deducts specific dishes. initWidget wires up the
 * count stepper and the submit button. Submit starts CouponConsumeTask on a daemon thread, which
 * runs doSyncCouponConsume to redeem through the API, checks each returned code with
 * syncCouponQueryById in up to two rounds, and then calls syncCouponConsume to build payment
 * records and either check out or hand a result back. The worker thread and the loading-dialog
 * buttons coordinate through the volatile consumeSuccessFlag and thread interrupts, and toasts and
 * dialog changes are posted through couponHandler messages.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonSyntaxException;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelResult;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponConsumeBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponConsumeResult;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponPrepareResultInfo;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponQueryByIdBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponQueryByIdResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.CouponUseBLL;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Reaches the bill and the checkout through inherited members such as m_tableno, getBillFromCache,
 * m_nonMemeberPaymentList, mAmount, postCheckout, addPaymentResultListItem and
 * getAlreadyPayCheckOutBizContentPaymentList.
 */
public class CouponConsumeActivity extends CashierActivity {
    ImageButton ibtn_back;
    TextView tv_title;
    private TextView tv_dealTitle, tv_dealValue, tv_couponTime, tv_coupon_count_info;
    private TextView tv_coupon_use_count;
    private Button btn_coupon_count_add_button, btn_coupon_count_minus_button, btn_couponconsume_submit;
    private CouponPrepareResultInfo couponPrepareResultInfo;
    private PaymentListItem pm;
    /**
     * Amount still due that these coupons may cover, rounded to two places in onCreate.
     * validateCouponCount compares coupon totals against it, and syncCouponConsume uses it to
     * choose between a partial payment and a full checkout.
     */
    private double sqAmount = 0D;
    /**
     * Read only by validateCouponCount, to pick the toast text when sqAmount has dropped to 0.
     */
    private double totalSqAmount = 0;

    /**
     * Maps each coupon code returned by the redeem call to the price recorded for it, where -1
     * means the price is not known yet. doSyncCouponConsume and syncCouponQueryById fill it, and
     * syncCouponConsume reads it. Its size is the number of coupons that get paid.
     */
    private HashMap<String, BigDecimal> queryTradeDetailHashMap = new HashMap<>();
    private int tradeCount = 0;
    /**
     * Codes in this list are skipped when partial-payment entries are built, and the list is
     * passed on to PaymentResultListActivity.
     */
    private ArrayList<String> unTradeCouponsCode = new ArrayList<>();
    private boolean isMultiPay = false;
    //0-初始，1-对账中，2-跳过对账直接结账，3-停止
    private volatile int consumeSuccessFlag = 0;
    /**
     * The dialog buttons interrupt this thread so that a blocked requestFuture.get() throws
     * InterruptedException and the worker returns.
     */
    private Thread couponConsumeThread;

    boolean isDishesCoupon = false;
    double dishesCouponCount = 0;// 记录非0菜品的套数
    /**
     * Empty when the intent has no skuId. It selects the bill's dish lines for a dish coupon and
     * is written as dishesno on checkout items.
     */
    String skuId;
    MenuByTableResult data;
    /**
     * Dish portions that the coupon may still deduct, one portion per element after splitToOneList
     * in onCreate. CouponUseBLL uses it to price dish coupons and to build deduction amounts.
     */
    List<MenuByTableMenuList> unUseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_consume);
        MyApp.getInstance().addActivity(this);

        m_tableno = MyApp.p_tableno;

        Bundle bundle = getIntent().getExtras();
        pm = (PaymentListItem) bundle.getSerializable("pm");
        // Rounds half up to two places, so an amount of 12.346 becomes 12.35.
        sqAmount = new BigDecimal(bundle.getDouble("amount")).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Falls back to 0 when the caller did not pass sqAmount.
        totalSqAmount = new BigDecimal(bundle.getDouble("sqAmount",0)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        couponPrepareResultInfo = (CouponPrepareResultInfo) bundle.getSerializable("couponInfo");
        isMultiPay = bundle.getBoolean("ismultipay", false);
        Log.d("coupon", String.format("sqAmount:%f", sqAmount));

        Common.getSysconfig();

        skuId = bundle.getString("skuId", "");
        data = getBillFromCache();

        // Voucher coupons skip dish matching and always take the plain per-coupon price path.
        if (!couponPrepareResultInfo.getVourcher()) {

            // 判断该卡券是否可用
            Boolean flag = CouponUseBLL.isDishesCoupon(data, skuId);
            // A null result means the coupon does not apply to this bill. finish() does not return
            // from onCreate, so initWidget still runs with isDishesCoupon left false.
            if (flag == null) {
                showCenterToast("不能核销该券");
                finish();
            } else {
                isDishesCoupon = flag;
            }

        } else {
            // 代金券
            isDishesCoupon = false;
        }


        // 菜品核销优惠券
        if (isDishesCoupon) {
            // The usable count is the smallest of the dish count, the coupon count and the number
            // of single portions. For example, 3 dish sets, 5 coupons and 2 split portions give 2.
            List<MenuByTableMenuList> canUseList = CouponUseBLL.findCanUseList(data, skuId);
            dishesCouponCount = CouponUseBLL.dishesCount(canUseList, true);
            dishesCouponCount = Math.min(dishesCouponCount, couponPrepareResultInfo.getCount());
            unUseList = CouponUseBLL.dishesList(canUseList, true);
            unUseList = CouponUseBLL.splitToOneList(unUseList);
            // 不超过可抵扣菜品的份数
            dishesCouponCount = Math.min(dishesCouponCount, unUseList.size());
        }

        initWidget();
    }

    private void initWidget() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(String.format("%s号桌结账", MyApp.p_tableno));


        tv_dealTitle = (TextView) findViewById(R.id.tv_dealTitle);
        tv_dealValue = (TextView) findViewById(R.id.tv_dealValue);
        tv_couponTime = (TextView) findViewById(R.id.tv_couponTime);
        tv_coupon_count_info = (TextView) findViewById(R.id.tv_coupon_count_info);
        tv_coupon_use_count = (TextView) findViewById(R.id.tv_coupon_use_count);
        btn_coupon_count_add_button = (Button) findViewById(R.id.btn_coupon_count_add_button);
        btn_coupon_count_minus_button = (Button) findViewById(R.id.btn_coupon_count_minus_button);
        btn_couponconsume_submit = (Button) findViewById(R.id.btn_couponconsume_submit);
        // Checks the deposit rule first, then redeems on a background thread so the blocking
        // network calls stay off the UI thread.
        btn_couponconsume_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止双击按钮导致跳俩次界面
                if (BaseActivity.isFastDoubleClick()) {
                    return;
                }
                // The plain coupon value is the deal value times the chosen count. A dish coupon
                // instead gets its value from the actual dish portions it would deduct.
                double useAmount = couponPrepareResultInfo.getDealValue() * Integer.parseInt(tv_coupon_use_count.getText().toString());

                if (isDishesCoupon) {
                    useAmount = CouponUseBLL.getDishesCouponAmount(Integer.parseInt(tv_coupon_use_count.getText().toString()), unUseList);
                }

                if (MyApp.needToPayDeposite) {
                    // Example: with sqAmount 100 and a deposit of 20, amount is 80. An unpaid
                    // deposit then blocks any use worth more than 80, and also a use worth exactly
                    // 100.
                    double amount = sqAmount - MyApp.depositMoney;
                    //如果使用的券金额大于待支付金额，并且未支付押金，不可用提交本界面
                    if (!MyApp.ispayeddeposit && (Double.doubleToLongBits(useAmount) > Double.doubleToLongBits(amount) || Double.doubleToLongBits(useAmount) == Double.doubleToLongBits(sqAmount))) {
                        showCenterToast(String.format("请您先支付押金金额%.2f", MyApp.depositMoney));
                        return;//阻断
                    }
                }

                // Reset to 0 so that a stop or skip flag from an earlier attempt does not cut
                // short this run.
                consumeSuccessFlag = 0;
                startCouponConsumeLoading();
                couponConsumeThread = new Thread(new CouponConsumeTask());
                // As a daemon thread it does not keep the process alive if the activity goes away
                // mid-request.
                couponConsumeThread.setDaemon(true);
                couponConsumeThread.start();
            }
        });

        tv_dealTitle.setText(couponPrepareResultInfo.getDealTitle());

        // A single-volume coupon with a singleValue shows and charges that value instead of
        // dealValue. The same swap is repeated before every later use of dealValue, and it gives
        // the same result if run twice.
        if (couponPrepareResultInfo.getVolume() != null && couponPrepareResultInfo.getVolume() == 1 && couponPrepareResultInfo.getSingleValue() != null) {
            couponPrepareResultInfo.setDealValue(couponPrepareResultInfo.getSingleValue());
        }
        TextViewUtils.setTextSpecialForNumber(String.format("价格：%.2f", couponPrepareResultInfo.getDealValue()), tv_dealValue, "#FF6600");
        //日期中的“-”替换为“.”
        String startTime = couponPrepareResultInfo.getDealBeginTime();
        String endTime = couponPrepareResultInfo.getCouponEndTime();
        // Only non-empty values are changed. A null date is passed to String.format as it is and
        // prints as "null".
        if (!PzStringUtils.IsNullOrEmpty(startTime)) {
            startTime = startTime.replace("-", ".");
        }
        if (!PzStringUtils.IsNullOrEmpty(endTime)) {
            endTime = endTime.replace("-", ".");
        }
        tv_couponTime.setText(String.format("有效期：%s-%s", startTime, endTime));
        tv_coupon_count_info.setText(String.format("顾客订单中有%d张美团券可用", couponPrepareResultInfo.getCount()));

        if (isDishesCoupon) {
            // For dish coupons, the count shown is the capped dishesCouponCount instead of the raw
            // coupon count.
            tv_coupon_count_info.setText(String.format("顾客订单中有%d张美团券可用", (int) dishesCouponCount));
        }

        // The count starts at minConsume, so minus starts disabled, and add is disabled when the
        // starting count is already the maximum.
        tv_coupon_use_count.setText("" + couponPrepareResultInfo.getMinConsume());
        btn_coupon_count_minus_button.setEnabled(false);
        if (!isDishesCoupon) {
            if (couponPrepareResultInfo.getCount() == couponPrepareResultInfo.getMinConsume()) {
                btn_coupon_count_add_button.setEnabled(false);
            }
        } else {
            if (dishesCouponCount == 1) {
                btn_coupon_count_add_button.setEnabled(false);
            }
        }
        // Lowers the count but never below minConsume, and re-enables add because there is room
        // again.
        btn_coupon_count_minus_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(tv_coupon_use_count.getText().toString());
                if (count > couponPrepareResultInfo.getMinConsume()) {
                    --count;
                    tv_coupon_use_count.setText(String.valueOf(count));

                    btn_coupon_count_add_button.setEnabled(true);
                    if (count == couponPrepareResultInfo.getMinConsume()) {
                        btn_coupon_count_minus_button.setEnabled(false);
                    }
                } else {
                    btn_coupon_count_minus_button.setEnabled(false);
                }
            }
        });
        // Raises the count up to the coupon count, or up to dishesCouponCount for dish coupons,
        // and disables add once that cap is reached.
        btn_coupon_count_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(tv_coupon_use_count.getText().toString());
                if (!isDishesCoupon) {
                    // Only plain coupons are checked against the amount due, because dish coupons
                    // are already capped by their portions.
                    if (!validateCouponCount(count)) {
                        return;
                    }
                }
                double maxDou = couponPrepareResultInfo.getCount();

                if (isDishesCoupon) {
                    maxDou = dishesCouponCount;
                }

                if (count < maxDou) {
                    ++count;
                    tv_coupon_use_count.setText(String.valueOf(count));

                    btn_coupon_count_minus_button.setEnabled(true);
                    if (count == maxDou) {
                        btn_coupon_count_add_button.setEnabled(false);
                    }
                } else {
                    btn_coupon_count_add_button.setEnabled(false);
                }
            }
        });
    }

    /**
     * Keeps gatewayMeiTuan up to its last slash and appends reconciliationApi.do, so a gateway
     * ending in /a/b becomes /a/reconciliationApi.do.
     */
    private String getCouponReconciliationApiUrl() {
        return String.format("%s/reconciliationApi.do", MyApp.gatewayMeiTuan.substring(0, MyApp.gatewayMeiTuan.lastIndexOf("/")));
    }

    /**
     * 同步方式核销美团券
     */
    private void doSyncCouponConsume() {
        // Runs on couponConsumeThread. It redeems, checks the returned codes, and then hands off
        // to syncCouponConsume unless a dialog button has changed consumeSuccessFlag.
        Common.log("couponlog", "同步美团开始");
        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        CouponConsumeBizContent couponConsumeBizContent = new CouponConsumeBizContent();
        couponConsumeBizContent.setCouponcode(couponPrepareResultInfo.getCouponCode());
        couponConsumeBizContent.setCount(Integer.parseInt(tv_coupon_use_count.getText().toString()));
        couponConsumeBizContent.setEname(ognno);
        couponConsumeBizContent.setEid("");
        couponConsumeBizContent.setEorderid("");
        // If reading the cached bill fails, the request is sent with an empty bill number rather
        // than being aborted.
        String bno = "";
        try {
            bno = getBillFromCache().getBillno();
        } catch (Exception e) {
        }
        couponConsumeBizContent.setOut_bill_no(bno);
        if (couponPrepareResultInfo.getVolume() != null && couponPrepareResultInfo.getVolume() == 1 && couponPrepareResultInfo.getSingleValue() != null) {
            couponPrepareResultInfo.setDealValue(couponPrepareResultInfo.getSingleValue());
        }
        couponConsumeBizContent.setDeal_price(couponPrepareResultInfo.getDealValue());
        if (isDishesCoupon) {
            // Dish coupons also send the per-portion deduction amounts for the chosen count.
            couponConsumeBizContent.setDeductionAmounts(CouponUseBLL.getDeductionAmounts(Integer.parseInt(tv_coupon_use_count.getText().toString()), unUseList));
        }

        RequestFuture<String> requestFuture = RequestFuture.newFuture();
        ApiRequest couponConsumeRequest = new ApiRequest<>(couponConsumeBizContent, "mt.consume", MyApp.apiUrl, requestFuture, requestFuture);
        // 20000 ms timeout with 0 retries, so a slow redeem is never re-sent. This matches the 20
        // * 1000 passed to the consume dialog.
        couponConsumeRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        MyApp.getRequestQueue().add(couponConsumeRequest);

        String couponConsumeResponse = null;
        try {
            // Blocks this worker thread until the request completes, fails or is interrupted.
            couponConsumeResponse = requestFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            showCenterToastForHandler("接口返回数据异常。");

            Common.log("团购券核销", "核销团购券接口错误。" + e.getLocalizedMessage());
            LoadingDialog.cancelCountDownTimer();
            return;
        } catch (ExecutionException e) {
            e.printStackTrace();
            showCenterToastForHandler("接口返回数据异常。");
            Common.log("团购券核销", "核销团购券接口错误。" + e.getLocalizedMessage());
            LoadingDialog.cancelCountDownTimer();
            return;
        }
        if (couponConsumeResponse != null) {
            Common.log("coupon-consume", couponConsumeResponse);
            if (!PzStringUtils.IsNullOrEmpty(couponConsumeResponse)) {
                CouponConsumeResult couponConsumeResult = MyApp.getGson().fromJson(couponConsumeResponse, CouponConsumeResult.class);
                if (couponConsumeResult != null) {
                    if (couponConsumeResult.getCode().equals("0")) {
                        //region couponcodes
                        if (couponConsumeResult.getInfo() != null && couponConsumeResult.getInfo().getCouponCodes() != null && couponConsumeResult.getInfo().getCouponCodes().length > 0) {
                            for (String duizhangcode : couponConsumeResult.getInfo().getCouponCodes()) {
                                Log.d("coupon-dz-1-code", duizhangcode);
                                if (!queryTradeDetailHashMap.containsKey(duizhangcode)) {
                                    queryTradeDetailHashMap.put(duizhangcode, new BigDecimal("-1"));
                                }
                            }
                            // The user cancelled while the redeem was in flight, so the thread
                            // leaves without checking codes or paying.
                            if (consumeSuccessFlag == 3) {
                                return;
                            }
                            if (queryTradeDetailHashMap.size() > 0) {
                                consumeSuccessFlag = 1;
//region 同步对账
                                showLoadingDialogForDuiZhang();
                                // At most two rounds, each querying only the codes still at -1.
                                // The loop exits early when every code in the map succeeds in one
                                // round. Otherwise it waits 3 s before round two.
                                for (int ii = 0; ii < 2; ii++) {
                                    int ii_1 = 0;
                                    int trades = 0;
                                    for (Map.Entry<String, BigDecimal> entry : queryTradeDetailHashMap.entrySet()) {
                                        // Leaves the round as soon as a dialog button sets the
                                        // flag to 2 or 3.
                                        if (consumeSuccessFlag != 1) {
                                            break;
                                        }
                                        // Codes that were priced in round one are skipped and are
                                        // not counted as trades in round two.
                                        if (entry.getValue().intValue() == -1 ? syncCouponQueryById(entry.getKey()) : false) {
                                            ++trades;
                                        }
                                        ++ii_1;
                                        setDuiZhangState(ii_1);
                                    }
                                    if (trades >= queryTradeDetailHashMap.size()) {
                                        break;
                                    } else if (ii + 1 < 2) {
                                        Common.log("券码查询", String.format("共%d张券，已验券码查询成功%d张，3秒后发起第二轮查询。", queryTradeDetailHashMap.size(), trades));
                                        SystemClock.sleep(3000);
                                    }//查两遍
                                }
                                // Any code still unpriced after both rounds falls back to the
                                // prepared couponBuyPrice.
                                for (Map.Entry<String, BigDecimal> entry : queryTradeDetailHashMap.entrySet()) {
                                    if (entry.getValue() .intValue()== -1) {
                                        entry.setValue(new BigDecimal(couponPrepareResultInfo.getCouponBuyPrice()));
                                    }
                                }
                                // Only a flag still at 1 pays from here. With flag 2 the skip
                                // button has already called syncCouponConsume, and with flag 3
                                // nothing is paid.
                                if (consumeSuccessFlag == 1) {
                                    if (couponPrepareResultInfo.getVolume() != null && couponPrepareResultInfo.getVolume() == 1 && couponPrepareResultInfo.getSingleValue() != null) {
                                        couponPrepareResultInfo.setDealValue(couponPrepareResultInfo.getSingleValue());
                                    }
                                    syncCouponConsume(couponPrepareResultInfo.getDealValue());
                                    hideLoadingDialog();
                                }
//endregion
                            }

//region ShowMessage
                            if (!PzStringUtils.IsNullOrEmpty(couponConsumeResult.getInfo().getMessage())) {
                                showCenterToastForHandler(couponConsumeResult.getInfo().getMessage());
                            }
//endregion
                        } else {
                            showCenterToastForHandler("核销券接口未返回券码。");
                        }
//endregion
                    } else {
                        showCenterToastForHandler(couponConsumeResult.getMsg());
                    }
                } else {
                    showCenterToastForHandler("接口未返回有效数据。");
                }
            } else {
                showCenterToastForHandler("接口返回空数据。");
            }
        }
        // Reached on every path that does not return early, so the consume dialog's countdown
        // stops once the outcome is known.
        LoadingDialog.cancelCountDownTimer();
    }


    /**
     * When the system config split flag is 1, it reports success without recording anything.
     * Otherwise it records the prepared couponBuyPrice for the code.
     */
    private boolean syncQueryCouponTradeDetails(String couponCode) {
        if (MyApp.getSysConfig().getMeituansplit() == 1) {
            return true;//拆分时不对账
        }else{
            queryTradeDetailHashMap.put(couponCode, new BigDecimal(couponPrepareResultInfo.getCouponBuyPrice()));
            return true;
        }
    }

    /**
     * 同步方式撤销美团券
     */
    private boolean syncCouponCancel(String couponCode) {

        // Sends a cancel request of type 1 with deal price 0, using the queue's default retry
        // policy.
        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        CouponCancelBizContent couponCancelBizContent = new CouponCancelBizContent();
        couponCancelBizContent.setCouponcode(couponCode);//具体券号
        String bno = "";
        try {
            bno = getBillFromCache().getBillno();
        } catch (Exception e) {
        }
        couponCancelBizContent.setOut_bill_no(bno);
        couponCancelBizContent.setEname(ognno);
        couponCancelBizContent.setEid("");

        couponCancelBizContent.setType(1);
        couponCancelBizContent.setDeal_price(0D);

        RequestFuture<String> requestFuture = RequestFuture.newFuture();
        ApiRequest couponCancelRequest = new ApiRequest<>(couponCancelBizContent, "mt.cancel", MyApp.apiUrl, requestFuture, requestFuture);
        MyApp.getRequestQueue().add(couponCancelRequest);

        String couponCancelResponse = null;
        try {
            couponCancelResponse = requestFuture.get();
        } catch (InterruptedException e) {
            couponCancelResponse = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            couponCancelResponse = null;
            e.printStackTrace();
        }
        if (couponCancelResponse != null) {
            Log.d("coupon-cancel", couponCancelResponse);
            if (!PzStringUtils.IsNullOrEmpty(couponCancelResponse)) {
                CouponCancelResult couponCancelResult = MyApp.getGson().fromJson(couponCancelResponse, CouponCancelResult.class);
                if (couponCancelResult != null) {
                    // Returns true only when the code is "0" and no info message came back. A
                    // success that carries a message shows that message and returns false.
                    if (couponCancelResult.getCode().equals("0")) {
//region ShowMessage
                        if (couponCancelResult.getInfo() != null && couponCancelResult.getInfo().getMessage() != null) {
                            showCenterToastForHandler(couponCancelResult.getInfo().getMessage());
                        } else {
                            showCenterToastForHandler("撤销成功。");
                            return true;
                        }
//endregion
                    } else {
                        showCenterToastForHandler(couponCancelResult.getMsg());
                    }
                }
            } else {
                //无返回信息
                showCenterToastForHandler("接口未返回信息。");
            }
        }
        return false;
    }

    /**
     * Created on the thread that builds the activity, so messages sent from the worker are handled
     * there. The codes are: 1 shows msg.obj as a toast, 9 opens the consume dialog, 90 hides the
     * dialog, and 91 opens the query dialog.
     */
    private Handler couponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String message = msg.obj.toString();
                showCenterToast(message);
            } else if (msg.what == 9) {
                startCouponConsumeLoading();
            } else if (msg.what == 90) {
                LoadingDialog.hide();
            } else if (msg.what == 91) {
                startQueryIdsLoading();
            }
        }
    };

    /**
     * Lets the worker thread show a toast by posting message 1 with the text as obj.
     */
    private void showCenterToastForHandler(String message) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = message;
        couponHandler.sendMessage(msg);

    }

    private void hideLoadingDialog() {
        couponHandler.sendEmptyMessage(90);
    }

    private void showLoadingDialogForDuiZhang() {
        couponHandler.sendEmptyMessage(91);
    }

    /**
     * Shows progress as current/total, for example 2/5 after the second of five codes.
     */
    private void setDuiZhangState(int current) {
        LoadingDialog.setTickTextContent(String.format("%d/%d", current, queryTradeDetailHashMap.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manual-entry screen returned a result, so that result is passed up unchanged and
        // this screen closes.
        if (requestCode == Constants.REQUEST_CODE_BULU && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 以下三个方法为了loadingDialog
     */
    private void startCouponConsumeLoading() {
        // 开始核销
        LoadingDialog.show(CouponConsumeActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel: flag 3 stops the worker's loops and payment, and the interrupt breaks a
                // blocking request.
                consumeSuccessFlag = 3;
                Common.log("核销美团", "取消核销");
                couponConsumeThread.interrupt();
                LoadingDialog.hide();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual confirmation: stops the worker and opens InputCouponPayResultActivity for
                // this coupon. Its result comes back through onActivityResult with
                // REQUEST_CODE_BULU.
                Common.log("核销美团", "手动核销");
                consumeSuccessFlag = 3;
                couponConsumeThread.interrupt();
                LoadingDialog.hide();


                Intent intent = new Intent(CouponConsumeActivity.this, InputCouponPayResultActivity.class);
                if (couponPrepareResultInfo.getVolume() != null && couponPrepareResultInfo.getVolume() == 1 && couponPrepareResultInfo.getSingleValue() != null) {
                    couponPrepareResultInfo.setDealValue(couponPrepareResultInfo.getSingleValue());
                }
                intent.putExtra("payamount", couponPrepareResultInfo.getDealValue());
                intent.putExtra("out_trade_no", couponPrepareResultInfo.getCouponCode());
                intent.putExtra("sqamount", sqAmount);
                intent.putExtra("dialogbulu", true);
                intent.putExtra("couponPrepareResultInfo", couponPrepareResultInfo);
                intent.putExtra("pm", pm);
                startActivityForResult(intent, Constants.REQUEST_CODE_BULU);
            }
        }, new LoadingDialog.OnCountDownStopListener() {
            @Override
            public void onCountDownStop() {
            }
        }, 20 * 1000, 0, new SpannableStringBuilder("正在核销，请等待"), "", "", new SpannableStringBuilder("外网实在不给力\n请与客人核对是否收到核销成功消息"), "客人未收到消息", "客人已收到成功消息 转手工确认");
    }

    /**
     * Reconciliation-progress dialog. Skipping pays at once with the prices collected so far, and
     * the countdown ending stops the worker.
     */
    private void startDuiZhangLoading() {
        LoadingDialog.hide();
        LoadingDialog.show(CouponConsumeActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 2 ends the worker's query loop without paying from there, because this
                // click already pays on the UI thread.
                consumeSuccessFlag = 2;
                couponConsumeThread.interrupt();
                LoadingDialog.hide();

                if (couponPrepareResultInfo.getVolume() != null && couponPrepareResultInfo.getVolume() == 1 && couponPrepareResultInfo.getSingleValue() != null) {
                    couponPrepareResultInfo.setDealValue(couponPrepareResultInfo.getSingleValue());
                }
                syncCouponConsume(couponPrepareResultInfo.getDealValue());
            }
        }, null, new LoadingDialog.OnCountDownStopListener() {
            @Override
            public void onCountDownStop() {
                // When the countdown runs out, the run is stopped without paying.
                consumeSuccessFlag = 3;
                couponConsumeThread.interrupt();
            }
        }, 2000 * 1000, 1990 * 1000, new SpannableStringBuilder("正在进行对账，请稍后"), "不对账了", "", new SpannableStringBuilder("外网实在不给力\n您可以继续等待对账或取消对账"), "不对账了", "");

        setDuiZhangState(0);
    }

    /**
     * Query-progress dialog opened by message 91. It has the same button and countdown behaviour
     * as startDuiZhangLoading, with different texts.
     */
    private void startQueryIdsLoading() {
        LoadingDialog.hide();
        LoadingDialog.show(CouponConsumeActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consumeSuccessFlag = 2;
                couponConsumeThread.interrupt();
                LoadingDialog.hide();

                if (couponPrepareResultInfo.getVolume() != null && couponPrepareResultInfo.getVolume() == 1 && couponPrepareResultInfo.getSingleValue() != null) {
                    couponPrepareResultInfo.setDealValue(couponPrepareResultInfo.getSingleValue());
                }
                syncCouponConsume(couponPrepareResultInfo.getDealValue());
            }
        }, null, new LoadingDialog.OnCountDownStopListener() {
            @Override
            public void onCountDownStop() {
                consumeSuccessFlag = 3;
                couponConsumeThread.interrupt();
            }
        }, 2000 * 1000, 1990 * 1000, new SpannableStringBuilder("正在查询已验券码，请稍后"), "不查询了", "", new SpannableStringBuilder("外网实在不给力\n您可以继续等待查询结果或取消查询"), "不查询了", "");

        setDuiZhangState(0);
    }

    /**
     * 核销后生成支付记录并结账
     */
    private void syncCouponConsume(double unitPrice) {
        // Needed here because the skip buttons can call this before doSyncCouponConsume has filled
        // in the fallback prices.
        for (Map.Entry<String, BigDecimal> entry : queryTradeDetailHashMap.entrySet()) {
            if (entry.getValue() .intValue()== -1) {
                entry.setValue(new BigDecimal(couponPrepareResultInfo.getCouponBuyPrice()));
            }
        }
        Log.d("couponlog", "同步美团结束");
        //第二轮后 queryTradeDetailHashMap未赋值时 默认单价couponbuyprice
        double amount = queryTradeDetailHashMap.size() * unitPrice;
        if (isDishesCoupon) {
            amount = CouponUseBLL.getDishesCouponAmount(queryTradeDetailHashMap.size(), unUseList);
        }

        // A total below the amount due is recorded as a partial payment. A total equal to or above
        // it goes to checkout.
        if (amount - sqAmount < 0) { // 输入金额小于需要金额
            if (unitPrice == 0) {
                showCenterToastForHandler("团购券金额为0，不能支付");
                return;
            }
            // One payment entry per code. Amount is the unit price and coupondue is the recorded
            // price for that code.
            List<PaymentResultListItemEntity> paymentResultListEntityList = new ArrayList<>();


            for (Map.Entry<String, BigDecimal> entry : queryTradeDetailHashMap.entrySet()) {
                if (unTradeCouponsCode.contains(entry.getKey())) {
                    continue;
                }
                PaymentResultListItemEntity paymentResultListItemEntity = new PaymentResultListItemEntity();

                paymentResultListItemEntity.setPmname(pm.getPmname());
                paymentResultListItemEntity.setPmid(pm.getPmid());
                paymentResultListItemEntity.setPmtypeid(pm.getPmtype());
                paymentResultListItemEntity.setAmount(unitPrice);
                paymentResultListItemEntity.setCouponcode(entry.getKey());
                paymentResultListItemEntity.setCoupondue(entry.getValue());
                paymentResultListItemEntity.setOutTradeNo(entry.getKey());
                if (unTradeCouponsCode.contains(entry.getKey())) {
                    paymentResultListItemEntity.setInvalid(1);
                    paymentResultListItemEntity.setPmid(-2);
                }
                paymentResultListItemEntity.setPayTime(PzDateUtils.DateToString(new Date()));
                paymentResultListItemEntity.setCouponDealId("" + couponPrepareResultInfo.getDealId());
                paymentResultListItemEntity.setCouponDealTitle(couponPrepareResultInfo.getDealTitle());
                paymentResultListItemEntity.setCouponBuyPrice(couponPrepareResultInfo.getCouponBuyPrice());
                paymentResultListItemEntity.setDealPrice(couponPrepareResultInfo.getCouponBuyPrice());
                paymentResultListItemEntity.setReverseBillPayment(true);

                paymentResultListItemEntity.setCouponId(paymentResultListItemEntity.getCouponcode());
                paymentResultListItemEntity.setCouponprojectid("" + couponPrepareResultInfo.getDealId());

                paymentResultListEntityList.add(paymentResultListItemEntity);
            }

            // For dish coupons, the entry amounts are adjusted to match the dishes actually
            // deducted.
            if (isDishesCoupon) {
                changeDishesCouponAmount(paymentResultListEntityList);
            }

            addPaymentResultListItem(paymentResultListEntityList);

            Intent intent = new Intent(this, PaymentResultListActivity.class);
            intent.putExtra("amount", amount);
            intent.putStringArrayListExtra("unTradeCouponsCode", unTradeCouponsCode);
            // 跳转
            if (!isMultiPay) {
                startActivity(intent);
                finish();
            } else {
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {

            // 普通结账
            if (!isMultiPay) {
                // Rebuilds the checkout payment list from the payments already made plus one item
                // per redeemed code, and adds up the earlier prices.
                m_nonMemeberPaymentList.clear();
                Double amount_qiabJian = 0D;

                List<CheckOutBizContentPaymentListItem> m_checkOutBizContentPaymentList = getAlreadyPayCheckOutBizContentPaymentList();
                if (m_checkOutBizContentPaymentList != null && m_checkOutBizContentPaymentList.size() > 0) {
                    m_nonMemeberPaymentList.addAll(m_checkOutBizContentPaymentList);
                    for (CheckOutBizContentPaymentListItem item : m_checkOutBizContentPaymentList) {
                        amount_qiabJian += item.getPrice();
                    }
                }

                for (Map.Entry<String, BigDecimal> entry : queryTradeDetailHashMap.entrySet()) {
                    CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem = new CheckOutBizContentPaymentListItem();
                    checkOutBizContentPaymentListItem.setSerialno(entry.getKey());
                    checkOutBizContentPaymentListItem.setMemberno("");
                    checkOutBizContentPaymentListItem.setCashierid(null);
                    checkOutBizContentPaymentListItem.setMembergrade("");
                    checkOutBizContentPaymentListItem.setPmid(pm.getPmid());
                    if (isDishesCoupon) {
                        checkOutBizContentPaymentListItem.setDishesno(skuId);
                    }


                    checkOutBizContentPaymentListItem.setPmtype(pm.getPmtype());
                    // changeamount holds the price recorded for the code, while price holds the
                    // coupon's unit price.
                    checkOutBizContentPaymentListItem.setChangeamount(entry.getValue().doubleValue());

                    checkOutBizContentPaymentListItem.setPrice(unitPrice);

                    checkOutBizContentPaymentListItem.setPaymenttime(PzDateUtils.DateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    checkOutBizContentPaymentListItem.setCouponprojectid("" + couponPrepareResultInfo.getDealId());
                    m_nonMemeberPaymentList.add(checkOutBizContentPaymentListItem);
                }
                // The checkout total is the remaining amount plus earlier payments, so sqAmount 80
                // with 20 already paid gives 100.
                mAmount = sqAmount + amount_qiabJian;
                mAmount = new BigDecimal(mAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                postCheckout();
            }
            // 多次结账
            else {
                // Multi-payment with the total covered: every code becomes an entry, including
                // codes in unTradeCouponsCode, and the caller is told the payment is finished.
                List<PaymentResultListItemEntity> paymentResultListEntityList = new ArrayList<>();
                for (Map.Entry<String, BigDecimal> entry : queryTradeDetailHashMap.entrySet()) {
                    PaymentResultListItemEntity paymentResultListItemEntity = new PaymentResultListItemEntity();

                    paymentResultListItemEntity.setPmname(pm.getPmname());
                    paymentResultListItemEntity.setPmid(pm.getPmid());
                    paymentResultListItemEntity.setPmtypeid(pm.getPmtype());
                    paymentResultListItemEntity.setAmount(unitPrice);
                    paymentResultListItemEntity.setCouponcode(entry.getKey());
                    paymentResultListItemEntity.setCoupondue(entry.getValue());
                    paymentResultListItemEntity.setOutTradeNo(entry.getKey());
                    paymentResultListItemEntity.setPayTime(PzDateUtils.DateToString(new Date()));
                    paymentResultListItemEntity.setCouponDealId("" + couponPrepareResultInfo.getDealId());
                    paymentResultListItemEntity.setCouponDealTitle(couponPrepareResultInfo.getDealTitle());
                    paymentResultListItemEntity.setCouponBuyPrice(couponPrepareResultInfo.getCouponBuyPrice());
                    paymentResultListItemEntity.setDealPrice(couponPrepareResultInfo.getCouponBuyPrice());
                    paymentResultListItemEntity.setReverseBillPayment(true);
                    paymentResultListItemEntity.setCouponId(paymentResultListItemEntity.getCouponcode());
                    paymentResultListItemEntity.setCouponprojectid("" + couponPrepareResultInfo.getDealId());

                    paymentResultListEntityList.add(paymentResultListItemEntity);
                }

                if (isDishesCoupon) {
                    changeDishesCouponAmount(paymentResultListEntityList);
                }

                addPaymentResultListItem(paymentResultListEntityList);

                Intent intent = new Intent();
                intent.putExtra("amount", amount);
                intent.putExtra("isFinished", true);
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    /**
     * Delegates to CouponUseBLL with this screen's split portions and sku.
     */
    void changeDishesCouponAmount(List<PaymentResultListItemEntity> entityList) {
        CouponUseBLL.changeDishesCouponAmount(entityList, unUseList, skuId);
    }

    /**
     * Retry counter for syncCouponQueryById. It is only incremented, so once it reaches 2 every
     * later query in this activity accepts the first answer it gets.
     */
    int count = 0;

    /**
     * Looks up one redeemed code and stores the couponBuyPrice the service reports. It returns
     * true when the response code is "0" with info present, and false on an empty response, an
     * exception or any other code.
     */
    private boolean syncCouponQueryById(String couponCode) {
        CouponQueryByIdBizContent couponQueryByIdBizContent = new CouponQueryByIdBizContent();
        couponQueryByIdBizContent.setCouponcode(couponCode);


        Common.log("coupon-querybyid-biz:", String.format("couponCode:%s", couponCode));
        RequestFuture<String> requestFuture = RequestFuture.newFuture();
        ApiRequest couponQueryByIdRequest = new ApiRequest<>(couponQueryByIdBizContent, "mt.queryById", MyApp.apiUrl, requestFuture, requestFuture);
        MyApp.getRequestQueue().add(couponQueryByIdRequest);

        String couponQueryByIdResponse = null;
        try {
            couponQueryByIdResponse = requestFuture.get();
        } catch (InterruptedException e) {
            couponQueryByIdResponse = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            couponQueryByIdResponse = null;
            e.printStackTrace();
        }

        boolean succes = false;
        if (PzStringUtils.IsNullOrEmpty(couponQueryByIdResponse)) {
            Common.log("coupon-querybyid-res:", "已验券码查询接口未返回数据");
        } else {
            Common.log("coupon-querybyid-res:", couponQueryByIdResponse);

            try {
                CouponQueryByIdResult couponQueryByIdResult = MyApp.getGson().fromJson(couponQueryByIdResponse, CouponQueryByIdResult.class);
                if (couponQueryByIdResult != null) {
                    if (couponQueryByIdResult.getCode().equals("0")) {
                        if (couponQueryByIdResult.getInfo() != null) {
                            succes = true;

                            //有时候无法取到CouponBuyPrice
                            if ((couponQueryByIdResult.getInfo().getCouponBuyPrice() != -1 && couponQueryByIdResult.getInfo().getDealValue() != -1 && couponQueryByIdResult.getInfo().getSingleValue() != -1) || count >= 2) {
                                queryTradeDetailHashMap.put(couponCode, BigDecimal.valueOf(couponQueryByIdResult.getInfo().getCouponBuyPrice()));
                                succes = true;
                            } else {
                                count++;
                                // The retry's result is ignored, because succes was already set to
                                // true above.
                                syncCouponQueryById(couponCode);
                            }
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return succes;
    }

    class CouponConsumeTask implements Runnable {
        @Override
        public void run() {
            try {
                doSyncCouponConsume();
            } catch (Exception e) {
                // Any unexpected error on the worker thread is reported as a toast through the
                // handler, not thrown.
                showCenterToastForHandler("核销出现异常：" + e.getLocalizedMessage());
            }
        }
    }

    private boolean validateCouponCount(int count) {
        if (couponPrepareResultInfo.getVolume() != null && couponPrepareResultInfo.getVolume() == 1 && couponPrepareResultInfo.getSingleValue() != null) {
            couponPrepareResultInfo.setDealValue(couponPrepareResultInfo.getSingleValue());
        }
        // Example: with a deal value of 50 and sqAmount 120, count 2 gives 100, which is below
        // 120, so a third coupon is allowed. At count 3 the total is 150 and the toast is shown
        // instead.
        double couponTotalValue = ArithHelper.mul(couponPrepareResultInfo.getDealValue(), count);
        if (couponTotalValue < sqAmount) {
            return true;
        } else {
            // A bill with a total but nothing left to discount gets its own message, and every
            // other case is told that further coupons would be wasted.
            if(totalSqAmount > sqAmount && sqAmount == 0){
                showCenterToast("已无可参与优惠金额");
            }else {
                showCenterToast(String.format("使用%d张即可，多余的券会浪费掉", count));
            }
        }
        return false;
    }
}
