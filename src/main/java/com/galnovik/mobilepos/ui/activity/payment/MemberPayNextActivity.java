/*
 * Screen that confirms a member-card payment: it reads the amounts, selected coupons and member
 * account passed in the intent, and shows them together with the amount still to pay. On submit,
 * the call goes through getCashier into doMemberPayPrepayFinished. That method shows loading on
 * the main thread, runs memberPayPrepayFinished on a worker thread, and then posts messages to
 * hide loading and leave member pay. memberPayPrepayFinished builds the deal-preview request
 * through getDealPreviewBizContent, works out the stored-pay cents from coupons, gifts, credit and
 * integral, and hands one payment record to addPaymentResultListItem. The payment radio buttons
 * keep a single selected index through two shared listeners.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.DiyGiftCouponPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.ProductsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.employeesInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.PromotionBLL;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MemberPayNextActivity extends CashierActivity {

    RelativeLayout rl_mp_row_1;
    RadioButton rb_pay_weixin, rb_pay_alipay, rb_pay_cash, rb_pay_bank;
    String shop_id, tableno;
    /**
     * Amounts in yuan from the intent; shangqian holds what is still to be paid after the member
     * deductions.
     */
    Double totalprice, coupons, gift, credit, balance, shangqian;
    Button btn_member_pay_next_submit;
    TextView tv_member_name, tv_member_cardno, tv_title, tv_member_price, tv_coupons_price, tv_gift_coupons_price,
            tv_credit_price, tv_balance_price, tv_ss_price, tv_member_other_pay;
    LinearLayout ll_member_other_pay;
    ImageButton ibtn_back;
    UserAccount userAccount;

    /**
     * Gift amount reported to the member service; it replaces gift in AmountToWsh and in
     * consume_amount.
     */
    double giftToWsh;
    ArrayList<String> coupons_ids, gift_ids;
    List<DiyGiftCouponPayInfo> diy_gift_coupon_pay;
    List<CouponsInfo> selectedCouponsInfoList;
    PaymentListItem pm;

    /**
     * Starts as "-1" and is overwritten from Common.getCashierId() each time the deal preview is
     * built, and also by the cashier response listener.
     */
    String cashier_id = "-1";
    String activity_ids = "";

    /**
     * When positive, this replaces the sum of deductions in the remaining-amount calculation.
     */
    private double totalPayamount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_next);
        MyApp.getInstance().addActivity(MemberPayNextActivity.this);

        rl_mp_row_1 = findViewById(R.id.rl_mp_row_1);
        tv_member_other_pay = findViewById(R.id.tv_member_other_pay);
        ll_member_other_pay = findViewById(R.id.ll_member_other_pay);

        // Every numeric extra defaults to 0 when absent, so a missing amount counts as no
        // deduction.
        double otherPayamount = getIntent().getDoubleExtra("otherPayamount", 0);
        totalPayamount = getIntent().getDoubleExtra("totalPayamount", 0);
        totalprice = getIntent().getDoubleExtra("totalprice", 0);
        coupons = getIntent().getDoubleExtra("coupons", 0);
        gift = getIntent().getDoubleExtra("gift", 0);
        giftToWsh = getIntent().getDoubleExtra("giftToWsh", 0);
        credit = getIntent().getDoubleExtra("credit", 0);
        balance = getIntent().getDoubleExtra("balance", 0);
        shop_id = getIntent().getStringExtra("shop_id");
        // userAccount is dereferenced below without a null check, so the intent must carry it.
        userAccount = (UserAccount) getIntent().getSerializableExtra("useraccount");
        coupons_ids = getIntent().getStringArrayListExtra("couponsids");
        gift_ids = getIntent().getStringArrayListExtra("giftids");
        diy_gift_coupon_pay = (List<DiyGiftCouponPayInfo>) getIntent().getSerializableExtra("diy_gift_coupon_pay");
        selectedCouponsInfoList = (List<CouponsInfo>) getIntent().getSerializableExtra("selectedCouponsInfoList");
        tableno = getIntent().getStringExtra("tableno");
        pm = (PaymentListItem) getIntent().getSerializableExtra("pm");
        // Comma-separated activity ids, split in getDealPreviewBizContent.
        activity_ids = getIntent().getStringExtra("selectedActivityId");
        selectedActivityType1Count = getIntent().getIntExtra("selectedActivityType1Count", 0);

        m_selectedCouponsDishesNoArray = getIntent().getStringArrayListExtra("selectedCouponsDishesNoArray");

        // Remaining amount: for example, total 100, coupons 10, credit 5, balance 20, gift 0 and
        // other 0 leave 65. When totalPayamount is positive, say 80, the result becomes 100 - 80 =
        // 20 instead.
        shangqian = totalprice - coupons - credit - balance - gift - otherPayamount;
        if (totalPayamount > 0) {
            //精确减法，避免浮点误差
            shangqian = ArithHelper.sub(totalprice, totalPayamount);
        }
        // Locale.US forces a dot as the decimal separator so Double.valueOf can parse the output;
        // "0.##" keeps at most two decimals, so 12.3456 becomes "12.35".
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        shangqian = Double.valueOf(df.format(shangqian));
        // A bill that is exactly covered or overpaid shows 0 and hides the other-payment rows.
        if (shangqian <= 0) {
            shangqian = 0.0;
            tv_member_other_pay.setVisibility(View.GONE);
            ll_member_other_pay.setVisibility(View.GONE);
        }

        // The inherited QR payment amount is set to the remaining amount.
        qrPayAmount = shangqian;

        m_tableno = MyApp.p_tableno;
        //会员消费保存折扣信息
        m_discountreason = MyApp.p_discountreason;
        m_discountid = MyApp.p_discountid;
        m_uno = Common.getWshUno(userAccount);
        m_uid = userAccount.getCno();
        m_uname = userAccount.getName();
        m_ugradename = userAccount.getGradeName();
        m_ugrade = userAccount.getGrade();

        // These copies are rounded half-up to two decimals and feed the recorded payment amount,
        // while the unrounded fields still feed the Wsh totals.
        m_coupons = new BigDecimal(coupons).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        m_gift = new BigDecimal(gift).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        m_credit = new BigDecimal(credit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        m_balance = new BigDecimal(balance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        mAmount = new BigDecimal(totalprice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        tv_member_name = (TextView) findViewById(R.id.tv_member_name);
        tv_member_cardno = (TextView) findViewById(R.id.tv_member_cardno);
        tv_member_price = (TextView) findViewById(R.id.tv_member_price);
        tv_coupons_price = (TextView) findViewById(R.id.tv_coupons_price);
        tv_gift_coupons_price = (TextView) findViewById(R.id.tv_gift_coupons_price);
        tv_credit_price = (TextView) findViewById(R.id.tv_credit_price);
        tv_balance_price = (TextView) findViewById(R.id.tv_balance_price);
        tv_ss_price = (TextView) findViewById(R.id.tv_ss_price);
        rb_pay_bank = (RadioButton) findViewById(R.id.rb_pay_bank);
        rb_pay_cash = (RadioButton) findViewById(R.id.rb_pay_cash);
        rb_pay_weixin = (RadioButton) findViewById(R.id.rb_pay_weixin);
        rb_pay_alipay = (RadioButton) findViewById(R.id.rb_pay_alipay);

        tv_member_name.setText(String.format("%s %s", userAccount.getName(), userAccount.getGradeName()));
        tv_member_cardno.setText(getIntent().getStringExtra("membercard"));
        tv_member_price.setText(String.format("%.2f", totalprice));
        tv_coupons_price.setText(String.format("%.2f", coupons));
        tv_gift_coupons_price.setText(String.format("%.2f", gift));
        tv_credit_price.setText(String.format("%.2f", credit));
        tv_balance_price.setText(String.format("%.2f", balance));
        tv_ss_price.setText(String.format("%.2f", shangqian));

        //开启了银联支持且设备类型符合时才启用银行卡支付
        if (MyApp.isOpenUnionPay) {
            int devType = Common.getDeviceType(this);
            // Only device types 1, 3 and 4 enable the bank-card option; any other type leaves it
            // disabled.
            boolean usbValid = devType == 3 || devType == 1 || devType == 4;
            if (usbValid) {
                rb_pay_bank.setEnabled(true);
                rb_pay_bank.setOnCheckedChangeListener(onCheckedChangeListener);
            } else {
                rb_pay_bank.setEnabled(false);
            }
        } else {
            rb_pay_bank.setEnabled(false);
        }

        // All four radio buttons share one checked listener that records the index and one click
        // listener that unchecks the others.
        rb_pay_cash.setOnCheckedChangeListener(onCheckedChangeListener);
        rb_pay_weixin.setOnCheckedChangeListener(onCheckedChangeListener);
        rb_pay_alipay.setOnCheckedChangeListener(onCheckedChangeListener);

        // The bank button gets the click listener only when UnionPay is open; otherwise it was
        // disabled above.
        if (MyApp.isOpenUnionPay) {
            rb_pay_bank.setOnClickListener(onClickListener);
        }
        rb_pay_cash.setOnClickListener(onClickListener);
        rb_pay_weixin.setOnClickListener(onClickListener);
        rb_pay_alipay.setOnClickListener(onClickListener);

        btn_member_pay_next_submit = (Button) findViewById(R.id.btn_member_pay_next_submit);
        btn_member_pay_next_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submission always goes through getCashier. The log line runs right away, before
                // the worker thread has finished.
                getCashier();
                Log.d("get_cashier", cashier_id + "??");
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("会员消费");

        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Composite member pay hides the first row and the other-payment section, whatever the
        // remaining amount is.
        if (MyApp.isCompositeMemberPay) {
            rl_mp_row_1.setVisibility(View.GONE);
            tv_member_other_pay.setVisibility(View.GONE);
            ll_member_other_pay.setVisibility(View.GONE);
        }

        // Credit and balance rows are hidden when those features are off, but the amounts from the
        // intent are still used in the payment.
        if (!MyApp.isOpenMEMBER_CREDIT) {
            findViewById(R.id.rl_mp_row_3).setVisibility(View.GONE);
        }
        if (!MyApp.isOpenEMBER_BALANCE) {
            findViewById(R.id.rl_mp_row_4).setVisibility(View.GONE);
        }
    }

    /**
     * 获取收银员信息
     */
    void getCashier() {
        // Marks the flow as member pay and takes the cashier id from Common rather than from a
        // network request, then starts the guarded payment step.
        m_isMemberPay = true;
        m_cashier_id = Common.getCashierId();
        doMemberPayPrepayFinished();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("keycode", keyCode + "==================");
        return super.onKeyDown(keyCode, event);
    }

    /********************防止连点重复调用**************************/
    private Handler memberPayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1021:
                    showLoading();
                    break;
                case 1023:
                    hideLoading();
                    break;
                case 1025:
                    MyApp.getInstance().exitMemberPay();
                    break;
            }
            return true;
        }
    });

    /**
     * Set on the first call to doMemberPayPrepayFinished; once set, later calls only log and
     * return, so repeated taps add no second record.
     */
    boolean mIsClicked = false;

    final void doMemberPayPrepayFinished() {
        if (mIsClicked) {
            Common.log("0606-3", "MemberPayNextActivity-重复点击确定按钮");
            return;
        }
        mIsClicked = true;

        // Loading is requested before the thread starts. The worker sends the hide and exit
        // messages only after addPaymentResultListItem returns.
        memberPayHandler.sendEmptyMessage(1021);
        new Thread(new Runnable() {
            @Override
            public void run() {
                memberPayPrepayFinished();
                memberPayHandler.sendEmptyMessage(1023);
                memberPayHandler.sendEmptyMessage(1025);
            }
        }).start();
    }

    private void memberPayPrepayFinished() {
        // Runs on the worker thread and builds one member-card record with pmid 1002 and type 2,
        // named after the member number. Its trade and time fields are empty, except the out trade
        // number, which is set later to the biz id.
        PaymentResultListItemEntity result = new PaymentResultListItemEntity();
        result.setPmid(1002);//会员卡
        result.setPmtypeid(2);
        result.setPmname(String.format("会员卡：%s", m_uno));
        result.setOutTradeNo("");
        result.setCbTradeNo("");
        result.setTransactionId("");
        result.setPayTime("");
        // Amount sums the rounded credit, coupons, balance and gift, for example 5 + 10 + 20 + 0 =
        // 35. AmountToWsh instead uses the unrounded credit, balance, coupons and giftToWsh.
        result.setAmount(ArithHelper.add(ArithHelper.add(ArithHelper.add(ArithHelper.add(0, m_credit), m_coupons), m_balance), m_gift));
        result.setAmountToWsh(ArithHelper.add(ArithHelper.add(ArithHelper.add(ArithHelper.add(0, credit), balance), coupons), giftToWsh));//wsh金额

        MemberPayInfo mpi = new MemberPayInfo();
        mpi.setCreditAmount(m_credit);
        mpi.setCouponsAmount(m_coupons);
        mpi.setBalanceAmount(m_balance);
        mpi.setGiftAmount(m_gift);
        mpi.setCpqList(m_selectedCouponsDishesNoArray);
        mpi.setMemberCno(Common.getWshUno(this.userAccount));
        mpi.setMemberName(m_uname);
        mpi.setMemberGradeName(m_ugradename);
        mpi.setMemberGrade(m_ugrade);
        mpi.setMemberphone(userAccount.getPhone());
        mpi.setQcno(userAccount.getQcno());
        mpi.setGiftList(selectedCouponsInfoList);
        // The deal preview is built once here and stored on the member pay info; its biz id
        // becomes the record's out trade number below.
        dealPreviewBizContent bizcontent = getDealPreviewBizContent();
        mpi.setMemberPayDealPreviewBizContent(bizcontent);

        //会员退项标识开启时，余额部分记为积分金额
        if (userAccount.isCharge_return_credit()) {
            // With charge_return_credit set, a positive balance is also recorded as the integral
            // amount, which is later added in cents to storedpay.
            if (m_balance > 0)
                mpi.setIntegralAmount(m_balance);
        }

        //会员支付具体金额信息
        result.setMemberPayInfo(mpi);

        result.setOutTradeNo(bizcontent.getBiz_id());
        //计算会员余额支付中的券金额
        if (userAccount != null && userAccount.getCoupons() != null) {
            if (mpi.getMemberPayDealPreviewBizContent() != null) {
                mpi.setCouponsStoredpay(0);
                // Denomination coupons are skipped entirely when the login's yzorwsh is 8; the
                // gift coupons below are not gated by it.
                if (MyApp.getLoginData().getYzorwsh() != 8 && mpi.getMemberPayDealPreviewBizContent().getDeno_coupon_ids() != null) {
                    //券
                    for (String s : mpi.getMemberPayDealPreviewBizContent().getDeno_coupon_ids()) {
                        for (CouponsInfo ci : userAccount.getCoupons()) {

                            //没有售卖金额列表的券不计入
                            if (ci.getSale_money_list() != null) {
                                for (Map.Entry<String, Integer> item : ci.getSale_money_list().entrySet()) {
                                    if (item.getKey().equals(s)) {
                                        if (item.getValue() > 0) {
                                            mpi.setCouponsStoredpay(mpi.getCouponsStoredpay() + item.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                //计算礼品券
                {
                    // Gift coupon ids use the same matching as above, and coupons without a sale
                    // list are skipped.
                    mpi.setGiftStoredpay(0);
                    if (mpi.getMemberPayDealPreviewBizContent().getGift_coupons_ids() != null) {
                        for (String s : mpi.getMemberPayDealPreviewBizContent().getGift_coupons_ids()) {
                            for (CouponsInfo ci : userAccount.getCoupons()) {
                                if (ci.getSale_money_list() == null) {
                                    continue;
                                }
                                for (Map.Entry<String, Integer> item : ci.getSale_money_list().entrySet()) {
                                    if (item.getKey().equals(s)) {
                                        if (item.getValue() > 0) {
                                            mpi.setGiftStoredpay(mpi.getGiftStoredpay() + item.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //返款到卡内
        mpi.setCreditStoredpay(0);
        // Credit storedpay is non-zero only when getCreditReceiptAmount accepts the amount.
        if (mpi.getCreditAmount() > 0) {
            mpi.setCreditStoredpay(getCreditReceiptAmount(mpi.getCreditAmount()));
        }
        // Total stored pay in cents: for example, gift 500, coupons 300 and credit 0 give 800, and
        // an integral amount of 20.00 adds 2000, for 2800.
        int p2 = mpi.getGiftStoredpay() + mpi.getCouponsStoredpay() + mpi.getCreditStoredpay();
        int p1 = (mpi.getIntegralAmount() > 0) ? p2 + ArithHelper.yuanToFen(mpi.getIntegralAmount()) : p2;
        result.setStoredpay(p1);

        // A failure while logging is caught, so serialization problems cannot stop the record from
        // being added.
        try {
            Common.log("会员支付记录", "0606-MemberPayNextActivity:" + MyApp.getGson().toJson(result));
        } catch (Exception e) {
            e.printStackTrace();
        }

        addPaymentResultListItem(result);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    private dealPreviewBizContent getDealPreviewBizContent() {
        // Builds the deal-preview request from the intent data and the cached bill; a new biz id
        // is created on every call.
        String bizid = createBizId();

        Log.d("bizcontent", String.format("coupons:%f,credit:%f,balance:%f", coupons, credit, balance));

        dealPreviewBizContent dpbc = new dealPreviewBizContent();
        dpbc.setShop_id(shop_id);
        // An empty activity string becomes an empty array; otherwise it is split on commas, so
        // "3,7" gives two ids.
        if (PzStringUtils.IsNullOrEmpty(activity_ids)) {
            dpbc.setActivity_ids(new String[0]);
        } else {
            dpbc.setActivity_ids(activity_ids.split(","));
        }
        // Refreshes the field from Common, overwriting any id set by the cashier response
        // listener.
        cashier_id = Common.getCashierId();
        dpbc.setBiz_id(bizid);
        dpbc.setCashier_id(cashier_id);
        dpbc.setCno(m_uno);

        // Null or empty id lists become empty arrays, so the request carries an empty array rather
        // than null.
        if (coupons_ids != null && coupons_ids.size() > 0) {
            dpbc.setDeno_coupon_ids(coupons_ids.toArray(new String[coupons_ids.size()]));
        } else {
            dpbc.setDeno_coupon_ids(new String[0]);
        }

        if (gift_ids != null && gift_ids.size() > 0) {
            dpbc.setGift_coupons_ids(gift_ids.toArray(new String[gift_ids.size()]));
        } else {
            dpbc.setGift_coupons_ids(new String[0]);
        }
        //高等级优惠券明细
        PromotionBLL.useHighGradeCouponList(dpbc);

        // The consumption amount uses giftToWsh, not gift: for example, credit 5, balance 20,
        // coupons 10 and giftToWsh 2 give 37 yuan before yuanToFen.
        double consumeEARN = ArithHelper.add(ArithHelper.add(ArithHelper.add(0, credit), balance), coupons);
        consumeEARN = ArithHelper.add(consumeEARN, giftToWsh);
        dpbc.setConsume_amount(ArithHelper.yuanToFen(consumeEARN));
        dpbc.setPayment_amount(0);
        // credit_amount and activity_amount start at -1; credit_amount is replaced below when the
        // balance is returned as credit.
        dpbc.setCredit_amount(-1);
        dpbc.setActivity_amount(-1);
        // The cast truncates the credit, so 12.7 becomes 12.
        dpbc.setSub_credit((int) (double) credit);

        //浮点数乘100后可能略小于整数（如0.11*100=10.999999），直接转int会向下取整
        //解决办法：先四舍五入到两位小数再取整
        BigDecimal b = new BigDecimal((double) balance * 100).setScale(2, BigDecimal.ROUND_HALF_UP);
        // For example, a balance of 12.5 gives 1250.00 and a sub_balance of 1250.
        dpbc.setSub_balance(b.intValue());
        //会员卡
        dpbc.setPayment_mode(10);
        // Product lines come from PaymentHelper, using the selected coupons and the cached bill.
        List<ProductsInfo> productsInfos = getWshProductsV2(selectedCouponsInfoList);

        dpbc.setProducts(productsInfos);
        dpbc.setCount_num(1);
        dpbc.setDiy_gift_coupon_pay(diy_gift_coupon_pay);

        // With charge_return_credit set, a positive balance in cents becomes the credit amount, in
        // line with the integral amount set in memberPayPrepayFinished.
        if (userAccount.isCharge_return_credit() && dpbc.getSub_balance() > 0) {
            dpbc.setCredit_amount(dpbc.getSub_balance());
        }

        String table_id = "";
        //桌台名与桌号不同时，加上桌台名前缀
        if (MyApp.p_tablename != null && MyApp.p_tablename.length() > 0 && !MyApp.p_tablename.equals(MyApp.p_tableno)) {

            // For example, name "Hall" and number "12" give "Hall/12"; an empty name, or one equal
            // to the number, gives just "12".
            table_id = String.format("%s/", MyApp.p_tablename);
        }
        table_id += MyApp.p_tableno;
        dpbc.setTable_id(table_id);

        //员工信息
        MenuByTableResult menuByTableResult = getBillFromCache();
        // Adds one employee entry from the cached bill with role 1, and a blank photo falls back
        // to a fixed image address. Without a cached bill, no employees are set.
        if (menuByTableResult != null) {
            List<employeesInfo> employees = new ArrayList<>();
            employeesInfo emp = new employeesInfo();
            emp.setEmp_code(menuByTableResult.getUseepno());
            emp.setEmp_name(menuByTableResult.getUseepname());
            if (menuByTableResult.getUseepphoto() != null && menuByTableResult.getUseepphoto().trim().length() > 0) {
                emp.setEmp_avatar(menuByTableResult.getUseepphoto());
            } else {
                emp.setEmp_avatar("https://www.baidu.com/img/bd_logo1.png");
            }
            emp.setEmp_role(1);
            employees.add(emp);
            dpbc.setEmployees(employees);
        }

        return dpbc;
    }

    /**
     * 获取会员卡反款信息是否能够计入卡内。
     *
     * @param creditAmount 反款金额（元）
     * @return 计入卡内的金额（分），不计入时为0
     */
    private int getCreditReceiptAmount(double creditAmount) {

        if (creditAmount <= 0)
            return 0;

        List<PaymentListItem> paymentListItems = getPaymentsFromCache();
        if (paymentListItems == null || paymentListItems.size() <= 0)
            return 0;

        PaymentListItem tmp = null;
        // Only the first cached item with pmid 1001 decides: its isnoshishouflag must be 1 for the
        // amount to count, otherwise 0 is returned, as it is when no such item exists.
        for (PaymentListItem item : paymentListItems) {
            if (item.getPmid() == 1001)
            {
                tmp = item;
                break;
            }
        }
        return tmp != null && tmp.getIsnoshishouflag() == 1 ? ArithHelper.yuanToFen(creditAmount) : 0;
    }


    /**
     * Overridable hook, so subclasses can change how preview products are built.
     */
    protected List<ProductsInfo> getWshProductsV2(List<CouponsInfo> g) {
        return PaymentHelper.getWshProductsV2(g, getBillFromCache());
    }

    /**
     * Parses the button's tag as an integer index, so each radio button needs a numeric tag.
     * Unchecking is ignored, so the last checked index stays.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                rb_pay_checked_index = Integer.valueOf(buttonView.getTag() + "");
            }
        }
    };

    /**
     * Runs after the checked listener has recorded the index and unchecks every other button: 0 is
     * rb_pay_bank, 1 is rb_pay_cash, 2 is rb_pay_weixin and 3 is rb_pay_alipay.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rb_pay_checked_index != 0) {
                rb_pay_bank.setChecked(false);
            }
            if (rb_pay_checked_index != 1) {
                rb_pay_cash.setChecked(false);
            }
            if (rb_pay_checked_index != 2) {
                rb_pay_weixin.setChecked(false);
            }
            if (rb_pay_checked_index != 3) {
                rb_pay_alipay.setChecked(false);
            }
        }
    };

    /**
     * 将支付方式下标转换为WSH支付方式
     */
    int convertWshPaymentMode(int mode) {
        // Maps radio index to Wsh code as 0→2, 1→1, 2→3 and 3→4; any other index falls back to 1.
        switch (mode) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                break;
        }
        return 1;
    }
}
