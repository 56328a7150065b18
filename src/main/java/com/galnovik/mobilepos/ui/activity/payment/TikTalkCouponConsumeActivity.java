/*
 * Redeems group-buy coupons that an earlier step prepared and stored in MyApp.result against the
 * amount a bill still allows coupons to cover, then records the resulting payments. The cashier
 * picks a count with two stepper buttons. The submit handler checks that count against the deposit
 * rule and starts CouponConsumeTask on a daemon thread. That thread calls the verify API
 * synchronously. It keeps only the codes confirmed as part of this preparation, querying any
 * unknown code one at a time, and then hands the confirmed results to payfinish. Three coupon
 * kinds are handled throughout: time cards (groupon_type 3 with a time card), dish coupons
 * (groupon_type 1 when CouponUseBLL accepts the bill), and plain vouchers. The worker and the main
 * thread share consumeSuccessFlag, success, checkSuccess and checkResult, and couponHandler
 * carries toasts and dialog changes back to the main thread.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponPrepareResultInfo;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentPrepareCertificate;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentTimeCard;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentVerifyParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentVerifyRes;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentVerifyResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentVerifyResultVerify;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.CouponUseBLL;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class TikTalkCouponConsumeActivity extends CashierActivity {
    /**
     * SKU id read from the "skuId" extra, or empty when absent; it picks the eligible dishes for a
     * dish coupon and is written as dishesno on checkout items.
     */
    String skuId;
    /**
     * Amount in yuan, rounded to two places, that coupons may offset on this bill; every coupon
     * total is compared against it.
     */
    private double sqAmount = 0;
    /**
     * Bill-wide discountable amount from the "sqAmount" extra, defaulting to 0; only
     * validateCouponCount reads it, to choose which refusal message to show.
     */
    private double totalSqAmount = 0;
    private Button btn_couponconsume_submit, btn_coupon_count_minus_button, btn_coupon_count_add_button;
    private TextView tv_dealTitle, tv_dealValue, tv_couponTime, tv_coupon_count_info, tv_msg2,
                tv_coupon_use_count, tv_coupon_msg, tv_ck;
    TextView tv_title;
    ImageButton ibtn_back;
    /**
     * Certificates from MyApp.result. Entry 0 decides the coupon kind everywhere, so the code
     * assumes the list has at least one entry. For vouchers, the first userNum entries are the
     * ones sent.
     */
    private ArrayList<TiktokFulfilmentPrepareCertificate> couponPrepareResultInfo;
    /**
     * Worker thread running CouponConsumeTask; the dialog buttons interrupt it to abort a blocking
     * request.
     */
    private Thread couponConsumeThread;
    /**
     * Maps each code confirmed by syncCouponQueryById to its market price; its size is the
     * denominator of the progress text built by setDuiZhangState.
     */
    private HashMap<String, BigDecimal> queryTradeDetailHashMap = new HashMap<>();
    private int tradeCount = 0;
    /**
     * Sent to PaymentResultListActivity as the "unTradeCouponsCode" extra together with the
     * amount.
     */
    private ArrayList<String> unTradeCouponsCode = new ArrayList<>();
    /**
     * 是否是多种付款
     */
    private boolean isMultiPay = false;

    /**
     * 核销状态标记
     */
    private volatile int consumeSuccessFlag = 0;

    /**
     * 核销成功的券
     */
    private List<TiktokFulfilmentVerifyResultVerify> success;
        /**
         * Subset of success whose codes are confirmed to belong to this preparation, either
         * directly or through a later query.
         */
        private List<TiktokFulfilmentVerifyResultVerify> checkSuccess;
    /**
     * 核销令牌
     */
    private String vertify_token;
    
    //券张数
    private int userNum = 1;

    boolean isDishesCoupon = false; //是否为菜品券
    /**
     * Upper bound for the stepper when isDishesCoupon is true, computed once in onCreate.
     */
    double dishesCouponCount = 0;
    /**
     * Dishes on the bill not yet covered by a coupon, split into one entry per unit; it feeds the
     * amount, deduction and adjustment calls to CouponUseBLL.
     */
    List<MenuByTableMenuList> unUseList = new ArrayList<>(); //未使用券的菜品

    private PaymentListItem pm;
        /**
         * Verify result kept by checkSuccess so that a later successful code query can still
         * finish the payment through checkAllCodeSuccess.
         */
        private TiktokFulfilmentVerifyResult checkResult;

    /**
     * Bill read from the cache, used only to decide dish-coupon eligibility and the eligible
     * dishes.
     */
    MenuByTableResult data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_consume);
        MyApp.getInstance().addActivity(this);

        m_tableno = MyApp.p_tableno;
        Bundle extras = getIntent().getExtras();
        // getExtras() is dereferenced directly, so callers must always start this activity with
        // extras.
        pm = (PaymentListItem) extras.getSerializable("pm");
        /**
         * 使用团购所有的券张数对应抵扣的金额
         */
        BigDecimal amount = new BigDecimal(extras.getDouble("amount"));
        skuId = extras.getString("skuId","");

        // new BigDecimal(double) keeps the exact binary value and HALF_UP then rounds it to cents;
        // for example 19.999 becomes 20.00.
        sqAmount = amount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        totalSqAmount = new BigDecimal(extras.getDouble("sqAmount",0)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        couponPrepareResultInfo = MyApp.result.getCertificates();
        isMultiPay = extras.getBoolean("ismultipay",false);
        vertify_token = MyApp.result.getVerify_token();
        Log.d("coupon",String.format("sqAmount:%f",sqAmount));
        Log.d("coupon", "coinsume");
        data =  getBillFromCache();
        // Only groupon_type 1 can be a dish coupon. A null answer from CouponUseBLL means the
        // coupon cannot apply to this bill. finish() does not return from onCreate, so the steps
        // below still run with isDishesCoupon left false.
        if(couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 1) {
            Boolean b = CouponUseBLL.isDishesCoupon(data,skuId);
            if(null == b){
                showCenterToast("不能核销该券");
                finish();
            }else{
                isDishesCoupon = b;
            }
        }
        // The limit is the smallest of three values: the eligible dish count, the number of
        // certificates and the size of the split dish list. For example, 3 eligible dishes with 2
        // certificates allow 2 coupons.
        if(isDishesCoupon){
            List<MenuByTableMenuList> canUseList = CouponUseBLL.findCanUseList(data,skuId);
            dishesCouponCount = CouponUseBLL.dishesCount(canUseList,true);
            dishesCouponCount = Math.min(dishesCouponCount,couponPrepareResultInfo.size());
            unUseList = CouponUseBLL.dishesList(canUseList,true);
            unUseList = CouponUseBLL.splitToOneList(unUseList);
            dishesCouponCount = Math.min(dishesCouponCount,unUseList.size());
        }

        initWidget();
    }

    /**
     * Looks up the views and attaches the back, submit and stepper handlers. It fills the price,
     * count and validity labels for the coupon kind, and sets the starting enabled state of the
     * steppers from the limit for that kind.
     */
    private void initWidget() {
        tv_ck = findViewById(R.id.tv_ck);
        tv_coupon_msg = findViewById(R.id.tv_coupon_msg);
        tv_msg2 = findViewById(R.id.tv_msg2);
        ibtn_back = findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(String.format("%s号桌结账", MyApp.p_tableno));

        tv_dealTitle = findViewById(R.id.tv_dealTitle);
        tv_dealValue = findViewById(R.id.tv_dealValue);
        tv_couponTime = findViewById(R.id.tv_couponTime);
        tv_coupon_count_info = findViewById(R.id.tv_coupon_count_info);
        tv_coupon_use_count = findViewById(R.id.tv_coupon_use_count);
        btn_coupon_count_add_button = findViewById(R.id.btn_coupon_count_add_button);
        btn_coupon_count_minus_button = findViewById(R.id.btn_coupon_count_minus_button);
        btn_couponconsume_submit = findViewById(R.id.btn_couponconsume_submit);
        // Works out the value of the chosen coupons, refuses when an unpaid deposit would be left
        // uncovered, and starts the background verification.
        btn_couponconsume_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap that comes too soon after the first, so two verify threads
                // are not started for one selection.
                if (isFastDoubleClick()) {
                    return;
                }
                long numberFenDivisibleCount = 0;
                // For a time card, each use is worth market_price divided by times_count, in fen.
                // The remainder branch makes the shares add back to the full price; for example,
                // 1000 fen over 3 uses gives shares of about 333.33. The test uses userNum rather
                // than the loop index, so every pass takes the same branch.
                if(couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 3 && couponPrepareResultInfo.get(0).getTime_card() != null){
                    TiktokFulfilmentTimeCard tiktokFulfilmentTimeCard = couponPrepareResultInfo.get(0).getTime_card();
                    for(int i = 0;i<userNum;i++){
                        double div = 0d;
                        if(tiktokFulfilmentTimeCard.getTimes_count()-tiktokFulfilmentTimeCard.getTimes_used() - userNum == 1){
                            double marketPrice = couponPrepareResultInfo.get(0).getSku().getMarket_price();
                            double singleSectionPrice = ComputeUtil.div(marketPrice,tiktokFulfilmentTimeCard.getTimes_count());
                            //本次消费收款
                            div = ComputeUtil.sub(marketPrice,ComputeUtil.mul(singleSectionPrice,tiktokFulfilmentTimeCard.getTimes_count()-1));
                        }else{
                            div = ComputeUtil.div(couponPrepareResultInfo.get(0).getSku().getMarket_price(),tiktokFulfilmentTimeCard.getTimes_count());
                        }
                        double add = ComputeUtil.add(numberFenDivisibleCount,div);
                        // Rounding after each addition keeps the running total a whole number of
                        // fen.
                        numberFenDivisibleCount = Math.round(add);
                    }
                }else if(!isDishesCoupon){
                    // The add button never lets userNum go past the certificate count, so get(i)
                    // stays in range.
                    for(int i = 0;i<userNum;i++){
                        long ticketAmount = couponPrepareResultInfo.get(i).getSku().getTicket_amount();  //每张券抵扣的金额*券的数量
                        numberFenDivisibleCount += ticketAmount;
                    }
                }else{
                    // The dish-coupon value comes from CouponUseBLL and is treated as yuan below,
                    // not as fen.
                    double val = CouponUseBLL.getDishesCouponAmount(userNum,unUseList);
                    numberFenDivisibleCount = Math.round(val);
                }
                // While a deposit is required but not yet paid, coupons may not cover the deposit
                // share. The check rejects a value above sqAmount minus depositMoney, or one
                // exactly equal to sqAmount. For example, sqAmount 100 with deposit 30 rejects a
                // coupon worth 80, because 80 is more than 70.
                if (MyApp.needToPayDeposite) {
                    double diffValue = sqAmount - MyApp.depositMoney;
                    double couponYuan = isDishesCoupon ? numberFenDivisibleCount : numberFenDivisibleCount / 100.0;
                    // For non-negative doubles, comparing the raw bit patterns gives the same
                    // order as comparing the numbers, and equal bit patterns mean exactly equal
                    // values.
                    if (!MyApp.ispayeddeposit && (Double.doubleToLongBits(couponYuan) > Double.doubleToLongBits(diffValue) || Double.doubleToLongBits(couponYuan) == Double.doubleToLongBits(sqAmount))) {
                        showCenterToast(String.format("请您先支付押金金额%.2f", MyApp.depositMoney));
                        return;
                    }
                }
                // The flag is reset so that a cancel from an earlier attempt does not stop this
                // new run at the check after checkSuccess.
                consumeSuccessFlag = 0;
                startCouponConsumeLoading();
                couponConsumeThread = new Thread(new CouponConsumeTask());
                // As a daemon thread, the worker does not keep the process alive if it is still
                // blocked on the network.
                couponConsumeThread.setDaemon(true);
                couponConsumeThread.start();
            }
        });

        // For a time card, this shows the total and remaining uses and prices one use. When
        // exactly one use is left, the price is the remainder share so that rounding is absorbed;
        // otherwise it is an equal share. Both are converted from fen to yuan.
        if(couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 3 && couponPrepareResultInfo.get(0).getTime_card() != null){
            tv_ck.setVisibility(View.VISIBLE);
            tv_coupon_msg.setText("券码有效，选择次数");
            tv_msg2.setText("请选择使用次数");
            TiktokFulfilmentTimeCard tf = couponPrepareResultInfo.get(0).getTime_card();
            String ck = String.format("本卡可用总次数：%d 剩余可用次数：%d",tf.getTimes_count(),(tf.getTimes_count()-tf.getTimes_used()));
            tv_ck.setText(ck);
            double price = 0d;
            if(tf.getTimes_count()-tf.getTimes_used() == 1){
                double singleSectionPrice = ComputeUtil.div(couponPrepareResultInfo.get(0).getSku().getMarket_price(),tf.getTimes_count());
                price = ComputeUtil.sub(couponPrepareResultInfo.get(0).getSku().getMarket_price(),ComputeUtil.mul(singleSectionPrice,tf.getTimes_count()-1));
                price = ComputeUtil.div(price,100.0);
            }else{
                double singleSectionPrice = ComputeUtil.div(couponPrepareResultInfo.get(0).getSku().getMarket_price(),tf.getTimes_count());
                price = ComputeUtil.div(singleSectionPrice,100.0);
            }
            TextViewUtils.setTextSpecialForNumber( String.format("价格：%.2f",price), tv_dealValue,"#FF6600");
            tv_coupon_count_info.setText(String.format("顾客订单中有%d次抖音券可用", (tf.getTimes_count()-tf.getTimes_used())));
        }else {
            tv_ck.setVisibility(View.GONE);
            if(couponPrepareResultInfo != null && couponPrepareResultInfo.size() > 0){
                // Market price is stored in fen; for example, 5800 is shown as 58.00.
                TextViewUtils.setTextSpecialForNumber( String.format("价格：%.2f",couponPrepareResultInfo.get(0).getSku().getMarket_price()/100.0), tv_dealValue,"#FF6600");
            }else{
                TextViewUtils.setTextSpecialForNumber( String.format("价格：%.2f",0d), tv_dealValue,"#FF6600");
            }

            if(isDishesCoupon){
                tv_coupon_count_info.setText(String.format("顾客订单中有%d张抖音券可用", (int)dishesCouponCount));
            }else {
                tv_coupon_count_info.setText(String.format("顾客订单中有%d张抖音券可用", couponPrepareResultInfo.size()));
            }
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // Expiry and sale-start times are in seconds. Multiplying by 1000L gives milliseconds for
        // Date and keeps the arithmetic in long.
        String endTime = df.format(new Date(couponPrepareResultInfo.get(0).getExpire_time()*1000L));
        String startTime = df.format(new Date(couponPrepareResultInfo.get(0).getSku().getSold_start_time()*1000L));


        if(!PzStringUtils.IsNullOrEmpty(startTime).booleanValue()){
            startTime = startTime.replace("-", ".");
        }

        if(!PzStringUtils.IsNullOrEmpty(endTime).booleanValue()){
            endTime = endTime.replace("-", ".");
        }

        tv_dealTitle.setText(couponPrepareResultInfo.get(0).getSku().getTitle());
        tv_couponTime.setText(String.format("有效期：%s-%s", startTime, endTime));
        // The count starts at 1, which is the minimum, so the minus button starts disabled.
        tv_coupon_use_count.setText(userNum+"");
        btn_coupon_count_minus_button.setEnabled(false);
        // The add button starts disabled when the limit for this coupon kind is already 1 or less,
        // so no larger count can be chosen.
        if(couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 3 && couponPrepareResultInfo.get(0).getTime_card() != null){
            if ((couponPrepareResultInfo.get(0).getTime_card().getTimes_count()-couponPrepareResultInfo.get(0).getTime_card().getTimes_used()) <= 1) {
                btn_coupon_count_add_button.setEnabled(false);
            }
        }else if(isDishesCoupon){
            if(dishesCouponCount == 1){
                btn_coupon_count_add_button.setEnabled(false);
            }
        }else{
            if (couponPrepareResultInfo.size() == 1) {
                btn_coupon_count_add_button.setEnabled(false);
            }
        }

        // Decrements the shown count and userNum together. The minus button is disabled again at
        // 1, and add is re-enabled because the count is now below the limit.
        btn_coupon_count_minus_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is read back from the label, so the label and userNum must
                // always change together.
                int curCouponCount = Integer.parseInt(tv_coupon_use_count.getText().toString());
                if (curCouponCount > 0) {
                    tv_coupon_use_count.setText(String.valueOf(--curCouponCount));
                    btn_coupon_count_add_button.setEnabled(true);
                    if (curCouponCount == 1) {
                        btn_coupon_count_minus_button.setEnabled(false);
                    }
                    userNum -=1;
                }else{
                    btn_coupon_count_minus_button.setEnabled(false);
                }
            }
        });

        // Adds one coupon only if validateCouponCount accepts the current count and the count is
        // still below the limit for this coupon kind. At the limit the add button is disabled; for
        // example, with 3 certificates a tap at 2 shows 3 and disables add.
        btn_coupon_count_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curCouponCount = Integer.parseInt(tv_coupon_use_count.getText().toString());
                // The current count, not the next one, is checked, so one more coupon is allowed
                // while the current coupons are still worth less than sqAmount.
                if (!validateCouponCount(curCouponCount)) {
                    return;
                }
                if(couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 3 && couponPrepareResultInfo.get(0).getTime_card() != null){
                    int couponCount = couponPrepareResultInfo.get(0).getTime_card().getTimes_count() - couponPrepareResultInfo.get(0).getTime_card().getTimes_used();//券次数
                    if (curCouponCount < couponCount) {
                        tv_coupon_use_count.setText(String.valueOf(++curCouponCount));

                        btn_coupon_count_minus_button.setEnabled(true);

                        if (curCouponCount == couponCount) {
                            btn_coupon_count_add_button.setEnabled(false);
                        }
                        userNum +=1;
                    }else{
                        btn_coupon_count_add_button.setEnabled(false);
                    }
                }else{
                    // Held as a double so that the dish limit, which is also a double, can be
                    // compared directly with the count.
                    double count = couponPrepareResultInfo.size(); //券数量
                    if(isDishesCoupon){
                        count = dishesCouponCount;
                    }
                    if (curCouponCount < count) {
                        tv_coupon_use_count.setText(String.valueOf(++curCouponCount));

                        btn_coupon_count_minus_button.setEnabled(true);

                        if (curCouponCount == count) {
                            btn_coupon_count_add_button.setEnabled(false);
                        }
                        userNum +=1;
                    }else{
                        btn_coupon_count_add_button.setEnabled(false);
                    }
                }
            }
        });

    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so its
     * messages are handled on the main thread. The worker uses it for toasts (1), the verify
     * dialog (9), hiding the dialog (90) and the query dialog (91).
     */
    private Handler couponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showCenterToast(msg.obj.toString());
            } else if (msg.what == 9) {
                startCouponConsumeLoading();
            }else if (msg.what == 90) {
                LoadingDialog.hide();
            } else if (msg.what == 91) {
                startQueryIdsLoading();
            }
        }
    };

    /**
     * Runs on the worker thread with verify results that have already been confirmed. It first
     * totals the redeemed value in yuan, despite the variable name. When that total is below
     * sqAmount, it records result-list entries and moves to the result list or back to the caller.
     * Otherwise, for a single payment it builds checkout items and posts the checkout, and for a
     * multi-payment it returns to the caller marked as finished.
     */
    private void payfinish(TiktokFulfilmentVerifyRes resCode) {
            Log.e("couponlog", "同步抖音结束");
        double numberFenDivisibleCount;
        // For a time card, each verified use adds one share of market_price in yuan, using the
        // same remainder rule as the submit handler and with the same userNum-based test.
        if(couponPrepareResultInfo.get(0).getTime_card() != null && couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 3){
            numberFenDivisibleCount = 0d;
            TiktokFulfilmentTimeCard tf = couponPrepareResultInfo.get(0).getTime_card();
            for(int i = 0;i<resCode.getVerify_results().size();i++){
                double div = 0d;
                if(tf.getTimes_count()-tf.getTimes_used() - userNum == 1){
                    double singleSectionPrice = ComputeUtil.div(couponPrepareResultInfo.get(0).getSku().getMarket_price(),tf.getTimes_count());
                    div = ComputeUtil.sub(couponPrepareResultInfo.get(0).getSku().getMarket_price(),ComputeUtil.mul(singleSectionPrice,tf.getTimes_count()-1));
                    div = ComputeUtil.div(div, 100.0);
                }else{
                    div = ComputeUtil.div(ComputeUtil.div(couponPrepareResultInfo.get(0).getSku().getMarket_price(),tf.getTimes_count()),100.0);
                }
                numberFenDivisibleCount = ComputeUtil.add(numberFenDivisibleCount,div);
            }
        }else if(!isDishesCoupon){
            numberFenDivisibleCount = 0;
            for(TiktokFulfilmentVerifyResultVerify verifyInfo : resCode.getVerify_results()){
                for(TiktokFulfilmentPrepareCertificate resultInfo : couponPrepareResultInfo){
                    if(resultInfo.getEncrypted_code().equals(verifyInfo.getCode())){
                        // pay_amount is in fen, so it is divided by 100 to get yuan. Only the
                        // certificates of verified codes are added.
                        double divValue = ComputeUtil.div(resultInfo.getAmount().getPay_amount(),100.0); //抖音分转元
                        numberFenDivisibleCount = ComputeUtil.add(numberFenDivisibleCount,divValue);
                    }
                }
            }
        }else{
            numberFenDivisibleCount = CouponUseBLL.getDishesCouponAmount(userNum,unUseList);
        }

        // For example, with sqAmount 100, two vouchers paying 3000 and 4000 fen total 70.0, which
        // is below 100, so this branch records the entries and passes amount 70.0 on.
        if (numberFenDivisibleCount - sqAmount < 0.0) {
            // A zero total records nothing and stays on this screen with only a toast.
            if (numberFenDivisibleCount == 0d) {
                showCenterToastForHandler("团购券金额为0，不能支付");
            } else {
                 /*
			         * 计算每一次券的抖音返回的信息
			         */
                boolean isCalc = false;
                List<PaymentResultListItemEntity> list = new ArrayList<PaymentResultListItemEntity>();
                // isCalc marks the time-card path so that the dish-coupon amount adjustment below
                // is skipped for time cards.
                if(couponPrepareResultInfo.get(0).getTime_card() != null && couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 3){
                    isCalc = true;
                    for (int i = 0; i < resCode.getVerify_results().size(); i++) {
                        // The loop index is passed to timeCardAmount, which gives the remainder
                        // share only to the use that empties the card.
                        list.add(timeCardAmount(resCode.getVerify_results().get(i),couponPrepareResultInfo.get(0),i));
                    }
                }else{
                    for(TiktokFulfilmentVerifyResultVerify verifyInfo : resCode.getVerify_results()){
                        for(TiktokFulfilmentPrepareCertificate resultInfo : couponPrepareResultInfo){
                            if(resultInfo.getEncrypted_code().equals(verifyInfo.getCode())){
                                PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                                entity.setPmname(pm.getPmname()); // 付款方式
                                entity.setPmid(pm.getPmid());
                                entity.setPmtypeid(pm.getPmtype());
                                entity.setAmount(resultInfo.getSku().getMarket_price()/100.0); // 金额
                                entity.setCouponcode(verifyInfo.getOrigin_code());  //券码
                                entity.setOutTradeNo(verifyInfo.getOrigin_code()); // 交易订单号
                                entity.setDporderid(resultInfo.getEncrypted_code()); //抖音加密码
                                entity.setCouponDealId(verifyInfo.getCertificate_id() + "");
                                entity.setCouponDealTitle(resultInfo.getSku().getTitle());
                                entity.setCouponBuyPrice(resultInfo.getAmount().getPay_amount()/100.0);   //抖音支付金额
                                entity.setDealPrice(resultInfo.getAmount().getMerchant_ticket_amount());;   //商家券金额
                                entity.setDporderid(resultInfo.getEncrypted_code());  //抖音加密码
                                entity.setCouponId(verifyInfo.getCertificate_id());  //抖音券ID
                                entity.setSerialId(verifyInfo.getVerify_id());  //抖音流水号
                                // storedpay is in fen and equals the buyer's payment plus the
                                // ticket amount; coupondue below is the same sum in yuan.
                                entity.setStoredpay(resultInfo.getAmount().getPay_amount() + resultInfo.getAmount().getTicket_amount()); /// 储值抵扣, 券的原面值
                                entity.setCoupondue(BigDecimal.valueOf((resultInfo.getAmount().getPay_amount()+resultInfo.getAmount().getTicket_amount()) / 100.0));  //会员储值计算后金额（商家实际收到的金额）
                                entity.setPayTime(PzDateUtils.DateToString(new Date())); // 支付时间
                                entity.setReverseBillPayment(true); // 反结账付款方式
                                entity.setPlatformDiscount(resultInfo.getAmount().getTicket_amount());
                                entity.setCouponprojectid(resultInfo.getSku().getSku_id());
                                list.add(entity);
                            }
                        }
                    }
                }
                //如果是菜品券，则需要更改未使用券的金额
                if(!isCalc && isDishesCoupon){
                    changeDishesCouponAmount(list);
                }
                addPaymentResultListItem(list);
                Log.e("couponlog", "PaymentResultListActivity");
                Common.log("tiktolk", "核销完成467"+isMultiPay);
                Intent intent = new Intent(this, PaymentResultListActivity.class);
                // The amount is in yuan, even though the variable name says fen.
                intent.putExtra("amount", numberFenDivisibleCount);
                intent.putStringArrayListExtra("unTradeCouponsCode",unTradeCouponsCode);
                // For a single payment, the next screen is opened directly. For a multi-payment,
                // the intent goes back to the calling screen as the result.
                if (!isMultiPay) {
                    startActivity(intent);
                    finish();
                } else {
                    LoadingDialog.hide();
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        } else {
            // The total covers at least sqAmount, so for a single payment the bill is checked out
            // directly.
            if (!isMultiPay) {
                // Payments already made on this bill are re-added after clearing, so the checkout
                // sends them together with the new coupon items.
                m_nonMemeberPaymentList.clear();
                Double price = 0d;
                /**
                 * 这里获取之前看看有木有支付过不要清空掉。
                 */
                List<CheckOutBizContentPaymentListItem> bizContentPaymentListItems = getAlreadyPayCheckOutBizContentPaymentList();
                if (bizContentPaymentListItems != null && bizContentPaymentListItems.size() > 0) {
                    /**
                     * 先共享一下付款的方式
                     */
                    m_nonMemeberPaymentList.addAll(bizContentPaymentListItems);
                    for (CheckOutBizContentPaymentListItem p : bizContentPaymentListItems) {
                        price += p.getPrice();
                    }
                }
                // One checkout item is added per verified certificate. Its price is pay_amount in
                // yuan, and storedpay and platformDiscount stay in fen.
                for(TiktokFulfilmentVerifyResultVerify verifyInfo : resCode.getVerify_results()){
                    for(TiktokFulfilmentPrepareCertificate resultInfo : couponPrepareResultInfo){
                        if(resultInfo.getEncrypted_code().equals(verifyInfo.getCode())){
                            CheckOutBizContentPaymentListItem item = new CheckOutBizContentPaymentListItem();
                            item.setSerialno(verifyInfo.getCode());
                            item.setMemberno("");
                            item.setCashierid(null);
                            item.setMembergrade("");
                            item.setPmid(pm.getPmid());
                            if(isDishesCoupon){
                                item.setDishesno(skuId);
                            }
                            item.setPmtype(pm.getPmtype());
                            item.setChangeamount(0D);
                            item.setDporderid(resultInfo.getEncrypted_code());
                            item.setCouponId(verifyInfo.getCertificate_id());
                            item.setSerialid(verifyInfo.getVerify_id());
                            item.setPrice(resultInfo.getAmount().getPay_amount()/100.0);  //抖音反算实收金额
                            item.setPaymenttime(PzDateUtils.DateToString(new Date(),"yyyy-MM-dd HH:mm:ss")); //支付时间
                            item.setStoredpay(resultInfo.getAmount().getPay_amount() + resultInfo.getAmount().getTicket_amount()); // 储值抵扣，抖音券面值
                            item.setPlatformDiscount(resultInfo.getAmount().getTicket_amount());
                            item.setCouponprojectid(resultInfo.getSku().getSku_id());
                            m_nonMemeberPaymentList.add(item);
                        }
                    }
                }
                /**
                 * 获取当前应该支付的价格
                 */
                mAmount = sqAmount + price;
                mAmount = new BigDecimal(mAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                Common.log("tiktolk", "核销完成522"+isMultiPay);
                postCheckout();
            } else {
                // For a multi-payment that is fully covered, entries are recorded the same way and
                // the caller is told the payment is finished through the isFinished extra.
                if(couponPrepareResultInfo.get(0).getTime_card() != null && couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 3){
                    for (int i = 0; i < resCode.getVerify_results().size(); i++) {
                        PaymentResultListItemEntity paymentResultListItemEntity =timeCardAmount(resCode.getVerify_results().get(i),couponPrepareResultInfo.get(0),i);
                        addPaymentResultListItem(paymentResultListItemEntity);
                    }
                }else{
                    List<PaymentResultListItemEntity> list = new ArrayList<PaymentResultListItemEntity>();
                    for(TiktokFulfilmentVerifyResultVerify verifyInfo : resCode.getVerify_results()){
                        for(TiktokFulfilmentPrepareCertificate resultInfo : couponPrepareResultInfo){
                            if(resultInfo.getEncrypted_code().equals(verifyInfo.getCode())){
                                PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                                entity.setPmname(pm.getPmname()); // 付款方式
                                entity.setPmid(pm.getPmid());
                                entity.setPmtypeid(pm.getPmtype());
                                entity.setAmount((resultInfo.getSku().getMarket_price())/100.0); // 金额
                                entity.setCouponcode(resultInfo.getEncrypted_code());  //券码
                                entity.setOutTradeNo(verifyInfo.getOrigin_code()); // 交易订单号
                                entity.setDporderid(resultInfo.getEncrypted_code()); //抖音加密码
                                entity.setCouponDealId(verifyInfo.getCertificate_id() + "");
                                entity.setCouponDealTitle(resultInfo.getSku().getTitle());
                                entity.setCouponDealId(verifyInfo.getCertificate_id() + "");
                                entity.setCouponDealTitle(resultInfo.getSku().getTitle());
                                entity.setCouponBuyPrice(resultInfo.getAmount().getPay_amount()/100.0);   //抖音支付金额
                                entity.setDealPrice(resultInfo.getAmount().getMerchant_ticket_amount());   //商家券金额
                                entity.setDporderid(resultInfo.getEncrypted_code());  //抖音加密码
                                entity.setCoupondue(BigDecimal.valueOf((resultInfo.getAmount().getPay_amount()+resultInfo.getAmount().getTicket_amount())/100.0));  //会员储值计算后金额（商家实际收到的金额）
                                entity.setCouponId(verifyInfo.getCertificate_id());  //抖音券ID
                                entity.setSerialId(verifyInfo.getVerify_id());  //抖音流水号
                                entity.setStoredpay(resultInfo.getAmount().getPay_amount() + resultInfo.getAmount().getTicket_amount()); /// 储值抵扣, 券的原面值
                                entity.setPlatformDiscount(resultInfo.getAmount().getTicket_amount());
                                entity.setReverseBillPayment(true); // 反结账付款方式
                                entity.setCouponprojectid(resultInfo.getSku().getSku_id());
                                list.add(entity);
                            }
                        }
                    }
                    //如果是菜品券，则需要更改未使用券的金额
                    if(isDishesCoupon){
                        changeDishesCouponAmount(list);
                    }
                    addPaymentResultListItem(list);
                }
                Common.log("tiktolk", "核销完成561");
                Intent intent = new Intent();
                intent.putExtra("amount", numberFenDivisibleCount);
                intent.putExtra("isFinished",true);
                LoadingDialog.hide();
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    /**
     * 计算抖音次卡返回来的金额
     */
    PaymentResultListItemEntity timeCardAmount(TiktokFulfilmentVerifyResultVerify tiktokFulfilmentVerifyResultVerify, TiktokFulfilmentPrepareCertificate tiktokFulfilmentPrepareCertificate, int numberIndex){
        PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
        entity.setPmname(pm.getPmname()); // 付款方式
        entity.setPmid(pm.getPmid());
        entity.setPmtypeid(pm.getPmtype());
        entity.setCouponprojectid(tiktokFulfilmentPrepareCertificate.getSku().getSku_id());
        entity.setCouponcode(tiktokFulfilmentVerifyResultVerify.getOrigin_code());  //券码
        entity.setOutTradeNo(tiktokFulfilmentVerifyResultVerify.getOrigin_code()); // 交易订单号
        entity.setDporderid(tiktokFulfilmentPrepareCertificate.getEncrypted_code()); //抖音加密码
        entity.setCouponDealId(tiktokFulfilmentVerifyResultVerify.getCertificate_id() + "");
        entity.setCouponDealTitle(tiktokFulfilmentPrepareCertificate.getSku().getTitle());
        entity.setDporderid(tiktokFulfilmentPrepareCertificate.getEncrypted_code());  //抖音加密码
        entity.setCouponId(tiktokFulfilmentVerifyResultVerify.getCertificate_id());  //抖音券ID
        entity.setSerialId(tiktokFulfilmentVerifyResultVerify.getVerify_id());  //抖音流水号
        entity.setPayTime(PzDateUtils.DateToString(new Date())); // 支付时间
        entity.setReverseBillPayment(true); // 反结账付款方式

        TiktokFulfilmentTimeCard tf = tiktokFulfilmentPrepareCertificate.getTime_card();
        // Total value of the card in fen, which is the buyer's payment plus the ticket amount; the
        // stored-value share is cut from it.
        int storedpay = tiktokFulfilmentPrepareCertificate.getAmount().getPay_amount()+tiktokFulfilmentPrepareCertificate.getAmount().getTicket_amount();
        double buyPrice = 0;
        int dealPrice = 0;
        int coupondue = 0;
        if(tf.getTimes_count()-tf.getTimes_used() - numberIndex == 1){
            double singleSectionPrice = ComputeUtil.div(couponPrepareResultInfo.get(0).getSku().getMarket_price(),tf.getTimes_count(),2);
            buyPrice = ComputeUtil.div(ComputeUtil.sub(couponPrepareResultInfo.get(0).getSku().getMarket_price(),ComputeUtil.mul2(singleSectionPrice,tf.getTimes_count()-1)),100.0,2);

            double singleSectionStoredpay = ComputeUtil.div(storedpay,tf.getTimes_count());
            // The last share takes whatever rounding left over, so the shares across all uses add
            // up to storedpay exactly.
            dealPrice = storedpay - (int)Math.round(singleSectionStoredpay) * (tf.getTimes_count()-1);

            double singleSectionCoupondue = ComputeUtil.div(tiktokFulfilmentPrepareCertificate.getAmount().getPay_amount(),tf.getTimes_count());
            coupondue = tiktokFulfilmentPrepareCertificate.getAmount().getPay_amount() - (int) Math.round(singleSectionCoupondue) * (tf.getTimes_count() - 1);

            double merchantTicketAmount = ComputeUtil.div(tiktokFulfilmentPrepareCertificate.getAmount().getTicket_amount(),tf.getTimes_count());
            merchantTicketAmount = tiktokFulfilmentPrepareCertificate.getAmount().getTicket_amount() - (int)Math.round(merchantTicketAmount) * (tf.getTimes_count() - 1);

            //平台抵扣
            entity.setPlatformDiscount((int) merchantTicketAmount);

        }else{
            double singleSectionPrice = ComputeUtil.div(couponPrepareResultInfo.get(0).getSku().getMarket_price(),tf.getTimes_count(),2);
            buyPrice  = ComputeUtil.div(singleSectionPrice,100.0,2);

            double singleSectionStoredpay = ComputeUtil.div(storedpay,tf.getTimes_count());
            dealPrice =  (int)Math.round(singleSectionStoredpay);

            double singleSectionCoupondue = ComputeUtil.div(tiktokFulfilmentPrepareCertificate.getAmount().getPay_amount(),tf.getTimes_count());
            coupondue = (int) Math.round(singleSectionCoupondue);

            double merchantTicketAmount = ComputeUtil.div(tiktokFulfilmentPrepareCertificate.getAmount().getTicket_amount(),tf.getTimes_count());
            merchantTicketAmount = (int)Math.round(merchantTicketAmount);
            //平台抵扣
            entity.setPlatformDiscount((int) merchantTicketAmount);
        }
        //支付金额
        entity.setAmount(buyPrice);

        //储值抵扣
        entity.setStoredpay(dealPrice);

        //抖音支付金额
        entity.setCouponBuyPrice(ComputeUtil.div(coupondue,100.0));

        // 商家券金额，等于储值抵扣
        entity.setDealPrice(dealPrice);

        //会员储值计算后金额（商家实际收到的金额）
        entity.setCoupondue(BigDecimal.valueOf(ComputeUtil.div(coupondue,100.0)));
        return entity;
    }

    /**
     * 更改未使用券的金额
     */
    void changeDishesCouponAmount(List<PaymentResultListItemEntity> list){
        CouponUseBLL.changeDishesCouponAmount(list, unUseList,skuId);
    }

    /**
     * Runs on the worker thread. It sends one verify request and blocks until the answer or a
     * failure. It splits the results into successes and failures, then either goes to the result
     * screen with amount 0 or checks the successes against the prepared certificates. Each outcome
     * also ends with a toast or a cancelled dialog timer.
     */
    private void doSyncCouponConsume() {
        Common.log("couponlog", "同步抖音开始");
        new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();

        TiktokFulfilmentVerifyParam param = new TiktokFulfilmentVerifyParam();
        param.setEncrypted_codes(new ArrayList<>());

        // A time card sends its single encrypted code once for each use to redeem, while vouchers
        // and dish coupons send the first userNum distinct codes.
        for(int i = 0;i<userNum;i++){
             if(couponPrepareResultInfo.get(0).getTime_card() != null && couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 3){
                 param.getEncrypted_codes().add(couponPrepareResultInfo.get(0).getEncrypted_code());
             }else{
                 param.getEncrypted_codes().add(couponPrepareResultInfo.get(i).getEncrypted_code());
             }
        }

        param.setVerify_token(vertify_token);

        if(isDishesCoupon){
            // Dish coupons also send per-coupon deduction amounts worked out from the remaining
            // dish list.
            param.setDeductionAmounts(CouponUseBLL.getDeductionAmounts(userNum,unUseList));
        }

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest<TiktokFulfilmentVerifyParam> request = new ApiRequest<>(param, "tiktokFulfilmentVerify", MyApp.apiUrl, future, future);
        // Volley's policy here means a 20-second timeout, no retries and a backoff multiplier of
        // 1.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getRequestQueue().add(request);

        try {
            // Blocks the worker until Volley delivers the response. An interrupt from a dialog
            // button ends the wait with InterruptedException, which the catch below reports.
            String response = future.get();
            if (response != null) {
                Common.log("coupon-consume", response);
                Log.e("ceshi",response);
                if(!PzStringUtils.IsNullOrEmpty(response)){
                    WshApiResult<TiktokFulfilmentVerifyResult> wshApiResult = MyApp.getGson().fromJson(response,
                            new TypeToken<WshApiResult<TiktokFulfilmentVerifyResult>>(){}.getType());
                    if(wshApiResult != null){
                        //判断服务器是否有错误代码（错误定义）
                        if(wshApiResult.getCode().equals("0")){
                            if(wshApiResult.getList() !=null
                                    && wshApiResult.getList().getRes() != null
                                    && wshApiResult.getList().getRes().getVerify_results().size() > 0){
                                List<TiktokFulfilmentVerifyResultVerify> verify_results = wshApiResult.getList().getRes().getVerify_results();
                                //失败的交易
                                List<TiktokFulfilmentVerifyResultVerify> failed = new ArrayList<>();
                                success = new ArrayList<>();
                                for(TiktokFulfilmentVerifyResultVerify verifyResult : verify_results){
                                    // A result of 0 marks a code as redeemed; any other value
                                    // counts as a failure. The failures are stored in MyApp.failed
                                    // for later screens.
                                    if (verifyResult.getResult() != 0) {
                                        failed.add(verifyResult);
                                    }else{
                                        success.add(verifyResult);
                                    }
                                }
                                Log.e("couponlog", success.size()+"");
                                Log.e("couponlog", failed.size()+"");
                                MyApp.failed = failed;
                                // When nothing was redeemed, the flow continues to the result
                                // screen with amount 0 so the failures can be shown.
                                if (success.size() == 0) {
                                    Intent intent = new Intent(this, PaymentResultListActivity.class);
                                    intent.putExtra("amount", 0d);
                                    intent.putStringArrayListExtra("unTradeCouponsCode",unTradeCouponsCode);
                                    if (!isMultiPay) {
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                }else{
                                    //核对核销成功的券是否属于本次预核销
                                checkSuccess(success,wshApiResult.getList());
                                }
                                // A value of 3 means the cashier cancelled or switched to manual
                                // confirmation while the request was running, so the message below
                                // is not shown.
                                if (consumeSuccessFlag == 3) {
                                    return;
                                }
                                // The platform error message is shown only for coupons that are
                                // not time cards.
                                if((couponPrepareResultInfo.get(0).getTime_card() == null || couponPrepareResultInfo.get(0).getSku().getGroupon_type() != 3)&& !PzStringUtils.IsNullOrEmpty(wshApiResult.getList().getErrmsg())){
                                    showCenterToastForHandler(wshApiResult.getList().getErrmsg());
                                    Log.e("ceshi",wshApiResult.getList().getErrmsg());
                                }

                            }else{
                                showCenterToastForHandler("核销券接口未返回券码。");
                            }
                        }else{
                            showCenterToastForHandler(wshApiResult.getMsg());
                            Log.e("ceshi",wshApiResult.getMsg());
                        }
                    }else {
                        showCenterToastForHandler("接口未返回有效数据。");
                    }
                }else{
                    showCenterToastForHandler("接口返回空数据。");
                }
            }
            LoadingDialog.cancelCountDownTimer();
        } catch (InterruptedException e) {
            e.printStackTrace();
            showCenterToastForHandler("接口返回数据异常。");
            Common.log("团购券核销",  "抖音核销团购券接口错误。" + e.getLocalizedMessage());
            LoadingDialog.cancelCountDownTimer();
        } catch (ExecutionException e) {
            e.printStackTrace();
            showCenterToastForHandler("接口返回数据异常。");
            Common.log("团购券核销",  "抖音核销团购券接口错误。" + e.getLocalizedMessage());
            LoadingDialog.cancelCountDownTimer();
        }
    }

    /**
     * 核销完成后查询券是否核销成功
     * @param success 核销成功的券
     * @param verifyResult 核销结果
     */
    private void checkSuccess(List<TiktokFulfilmentVerifyResultVerify> success, TiktokFulfilmentVerifyResult verifyResult) {
        List<String> encryptedCodes = new ArrayList<>();
        // With no stored certificates, no code is recognised and every success goes to the query
        // step.
        if(MyApp.result.getCertificates() != null && MyApp.result.getCertificates().size() != 0){
            for (TiktokFulfilmentPrepareCertificate certificates : MyApp.result.getCertificates()) {
                encryptedCodes.add(certificates.getEncrypted_code());
            }
        }
    checkSuccess = new ArrayList<>();
        //需要再查询确认的券
        List<TiktokFulfilmentVerifyResultVerify> bindList = new ArrayList<>();
        for (TiktokFulfilmentVerifyResultVerify t : success) {
            if (!encryptedCodes.contains(t.getCode())) {
                bindList.add(t);
            }else{
                checkSuccess.add(t);
            }
        }
        //全部属于本次预核销的券，直接完成
        if(checkSuccess.size() == success.size()){
            checkAllCodeSuccess(verifyResult.getRes());
        }else{
            // Kept so that syncCouponQueryById can pass the original result on to
            // checkAllCodeSuccess.
            checkResult = verifyResult;
            for (TiktokFulfilmentVerifyResultVerify t : bindList) {
                if (!syncCouponQueryById(t)) {
                    showCenterToastForHandler("已验券码查询失败，请核对核销结果");
                }
            }
        }
    }

    /**
     * Finishes only when every successful code is confirmed. The result list is first replaced
     * with the confirmed codes, so payfinish never sees a code that failed confirmation.
     */
    private void checkAllCodeSuccess(TiktokFulfilmentVerifyRes res) {
        if(checkSuccess.size() == success.size()){
            res.setVerify_results(checkSuccess);
            payfinish(res);
        }

    }

    /**
     * Toasts must be shown on the main thread, so worker code posts message 1 through
     * couponHandler instead of calling showCenterToast.
     */
    private void showCenterToastForHandler(String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        couponHandler.sendMessage(message);
    }

    private void hideLoadingDialog() {
        couponHandler.sendEmptyMessage(90);
    }

    private void showLoadingDialogForDuiZhang() {
        couponHandler.sendEmptyMessage(91);
    }

    /**
     * Shows progress as state over the number of confirmed codes; for example, "0/2".
     */
    private void setDuiZhangState(int state) {
        String gen = String.format("%d/%d", state, this.queryTradeDetailHashMap.size());
        LoadingDialog.setTickTextContent(gen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE_BULU && resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Any exception from the verify flow is caught here and shown as a toast, so it does not
     * escape the thread.
     */
    class CouponConsumeTask implements Runnable {
        @Override
        public void run() {
            try {
                doSyncCouponConsume();
            } catch (Exception e) {
                showCenterToastForHandler("核销出现异常：" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Shows the verify dialog. Both buttons set consumeSuccessFlag to 3, interrupt the worker and
     * hide the dialog. The second button also opens the manual-entry screen with a blank coupon
     * (deal 0, empty title, buy price 0), the offset amount and the payment method, and its result
     * comes back through onActivityResult.
     */
    private void startCouponConsumeLoading() {
        LoadingDialog.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.log("核销抖音", "取消核销");
                consumeSuccessFlag = 3;
                couponConsumeThread.interrupt();
                LoadingDialog.hide();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.log("核销抖音", "手工确认");
                consumeSuccessFlag = 3;
                couponConsumeThread.interrupt();
                LoadingDialog.hide();
                Intent intent = new Intent(TikTalkCouponConsumeActivity.this, TikTalkInputCouponPayResultActivity.class);
                /**
                 * 手工输入的
                 */
                CouponPrepareResultInfo couponPrepareResultInfo = new CouponPrepareResultInfo();
                couponPrepareResultInfo.setDealId(0);
                couponPrepareResultInfo.setDealTitle("");
                couponPrepareResultInfo.setCouponBuyPrice(0D);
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
        }, 20000L, 0L, new SpannableStringBuilder("正在核销，请等待"), "", "", new SpannableStringBuilder("外网实在不给力\n请与客人核对是否收到核销成功消息"), "客人未收到消息", "客人已收到成功消息 转手工确认");
    }

    /**
     * Replaces any open dialog with the query dialog. Its button sets the flag to 2, interrupts
     * the worker and calls syncCouponConsume with the first certificate's market price. When the
     * countdown stops, the flag is set to 3 and the worker is interrupted. The progress text
     * starts at 0 over the number of confirmed codes.
     */
    private void startQueryIdsLoading() {
        LoadingDialog.hide();
        LoadingDialog.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consumeSuccessFlag = 2;
                couponConsumeThread.interrupt();
                LoadingDialog.hide();
                syncCouponConsume(couponPrepareResultInfo.get(0).getSku().getMarket_price());
            }
        }, null, new LoadingDialog.OnCountDownStopListener() {
            @Override
            public void onCountDownStop() {
                consumeSuccessFlag = 3;
                couponConsumeThread.interrupt();
            }
        }, 200 * 10000L, 1990000L, new SpannableStringBuilder("正在查询已验券码，请稍后"), "不查询了", "", new SpannableStringBuilder("外网实在不给力\n您可以继续等待查询结果或取消查询"), "不查询了", "");


        setDuiZhangState(0);
    }

    /**
     * Answers whether one more coupon may be added. It is true only while the current count is
     * still worth less than sqAmount. When it is false, a toast explains why: no discountable
     * amount is left when sqAmount is 0 but the bill total is positive, and otherwise the current
     * count is already enough.
     */
    private boolean validateCouponCount(int curNum) {
        // For a time card, a count above the remaining uses is refused first. The shares for the
        // count are then totalled in yuan, using the same remainder rule as the submit handler.
        if(couponPrepareResultInfo.get(0).getSku().getGroupon_type() == 3 && couponPrepareResultInfo.get(0).getTime_card() != null){
            int couponCount = couponPrepareResultInfo.get(0).getTime_card().getTimes_count()-couponPrepareResultInfo.get(0).getTime_card().getTimes_used();//券次数
            if (couponCount < curNum) {
                showCenterToast("已超出可用张数");
                return false;
            }
            double numberFenDivisibleCount = 0d;
            TiktokFulfilmentTimeCard tiktokFulfilmentTimeCard = couponPrepareResultInfo.get(0).getTime_card();
            for(int i = 0;i<curNum;i++){
                double div = 0d;
                if(tiktokFulfilmentTimeCard.getTimes_count()-tiktokFulfilmentTimeCard.getTimes_used() - curNum == 1){
                    double marketPrice = couponPrepareResultInfo.get(0).getSku().getMarket_price();
                    double singleSectionPrice = ComputeUtil.div(marketPrice,tiktokFulfilmentTimeCard.getTimes_count());
                    //本次消费收款
                    div = ComputeUtil.sub(marketPrice,ComputeUtil.mul(singleSectionPrice,tiktokFulfilmentTimeCard.getTimes_count()-1));
                    div = ComputeUtil.div(div, 100.0);
                }else{
                    div = ComputeUtil.div(ComputeUtil.div(couponPrepareResultInfo.get(0).getSku().getMarket_price(),tiktokFulfilmentTimeCard.getTimes_count()),100.0);
                }
                numberFenDivisibleCount = ComputeUtil.add(numberFenDivisibleCount,div);
            }

            if (numberFenDivisibleCount < sqAmount) {
                return true;
            }
            if (totalSqAmount > sqAmount && sqAmount == 0.0) {
                showCenterToast("已无可参与优惠金额");
            } else {
                showCenterToast(String.format("使用%d张即可，多余的券会浪费掉", curNum));
            }
            return false;
        }else {
            // For vouchers and dish coupons, the first certificate's market price in yuan times
            // the count is used. For example, 3000 fen coupons with sqAmount 50 accept a count of
            // 1 (30 < 50) but refuse a count of 2 (60).
            double couponPrice = ArithHelper.mul(couponPrepareResultInfo.get(0).getSku().getMarket_price()/100.0, curNum);
            if (couponPrice < sqAmount) {
                return true;
            }
            if (totalSqAmount > sqAmount && sqAmount == 0.0) {
                showCenterToast("已无可参与优惠金额");
            } else {
                showCenterToast(String.format("使用%d张即可，多余的券会浪费掉", curNum));
            }
            return false;
        }

    }


    /**
     * Blocks the worker while it asks the query API about one code. A request failure or empty
     * reply is logged and gives false. A "0" code with a list records the market price, adds the
     * code to checkSuccess, tries to finish through checkAllCodeSuccess, and gives true.
     */
    private boolean syncCouponQueryById(TiktokFulfilmentVerifyResultVerify t) {
        boolean couponQueryBySmsImportRes = false;
        Common.log("coupon-querybyid-biz:", String.format("couponCode:%s", t));
        Log.e("ceshi ","coupon-querybyid-biz:" + String.format("couponCode:%s", t));

        TiktokFulfilmentQueryParam param = new TiktokFulfilmentQueryParam();
        param.setEncrypted_codes(t.getCode());

        RequestFuture<String> futureQuery = RequestFuture.newFuture();
        ApiRequest<TiktokFulfilmentQueryParam> requestQuery = new ApiRequest<>(param, "tiktokFulfilmentQuery", MyApp.apiUrl, futureQuery, futureQuery);
        MyApp.getRequestQueue().add(requestQuery);

        String response;
        try {
            // Interrupt and execution failures both leave response null, so they follow the same
            // logged no-data path.
            response = futureQuery.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            response = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            response = null;
        }
        if (!PzStringUtils.IsNullOrEmpty(response)) {
            Common.log("coupon-querybyid-res:", response);
            Log.e("ceshi",response);
            try {
                WshApiResult<TiktokFulfilmentQueryResult> wshApiResult = MyApp.getGson().fromJson(response, new TypeToken<WshApiResult<TiktokFulfilmentQueryResult>>(){}.getType());
                if (wshApiResult != null) {
                    if (wshApiResult.getCode().equals("0")) {
                        if(wshApiResult.getList() != null){
                            couponQueryBySmsImportRes = true;
                            // Expects the query result to carry certificates with a SKU; an
                            // exception thrown while reading them is caught below and logged.
                            queryTradeDetailHashMap.put(t.getCode(), BigDecimal.valueOf(wshApiResult.getList().getCertificates().getSku().getMarket_price()));
                            checkSuccess.add(t);
                            checkAllCodeSuccess(checkResult.getRes());
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Common.log("coupon-querybyid-res:", "已验券码查询接口未返回数据");
        }
        return couponQueryBySmsImportRes;
    }

    private void syncCouponConsume(double sqTotalAmount) {

    }

}
