package com.galnovik.mobilepos.ui.activity.cashier;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountInfo;
import com.galnovik.mobilepos.bean.api.payment.GetPaymentListBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.PaymentResultInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.custom.view.HorizontalListView;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Cashier screen that takes the bill and amounts from the intent, copies checkout state into MyApp
 * static fields, and builds the payment result list with its outstanding row.
 */
@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback, OnMemberDiscountCallback {
    //应收金额的布局
    private RelativeLayout rl_cashierdesk_ys;
    //实收金额的布局
    private RelativeLayout rl_cashierdesk_ss;
    private RelativeLayout rl_payresult_list;
    private TextView tv_payresult_ss_amount;
    //实收金额的金额
    TextView tv_amount;
    //应收金额
    TextView tv_ys;
    //备注
    private TextView tv_note;
    //单据号
    private String billno;
    HorizontalListView lstViewPayment;
    //结算
    private Button btnSettle;
    private ImageView iv_errmsg_close;
    TextView tv_title;
    ImageView id_iv_right;
    private RelativeLayout rl_errmsg;
    ImageButton ibtn_back;
    LinearLayout ll_invoice;
    private TextView tv_errmsg;

    public List<PaymentListItem> pmlist = null;

    //应收金额
    Double ysje;

    private TextView tv_rounding_button;
    private double sqAmount;
    private MenuByTableResult mBill;
    private List<PaymentResultListItemEntity> prlist = new ArrayList<>();
    private String dsName;
    private int currentClickPaymentIndex = -1;
    private String mMobilePayAuthCode;
    //是否在其他平台使用了会员卡
    private boolean existsMemberPayThirdPartyPayment = false;
    private boolean isCanInput = true;
    /**
     * Used only for the getPayment request; a failure just shows a toast.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            showCenterToast("获取付款方式失败");
        }
    };

    private void initWidget() {
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        id_iv_right = (ImageView) findViewById(R.id.id_iv_right);
        tv_ys = (TextView) findViewById(R.id.tv_ysje);
        tv_amount = (TextView) findViewById(R.id.tv_ssje);
        tv_note = (TextView) findViewById(R.id.tv_note);
        lstViewPayment = (HorizontalListView) findViewById(R.id.lv_paymentlist);
        btnSettle = (Button) findViewById(R.id.btnSettle);
        btnSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout is posted only when refundValidOnCheckout returns true.
                if (refundValidOnCheckout()) {
                    postCheckout();
                }
            }
        });

        rl_cashierdesk_ys = (RelativeLayout) findViewById(R.id.rl_cashierdesk_ys);
        rl_cashierdesk_ss = (RelativeLayout) findViewById(R.id.rl_cashierdesk_ss);
        rl_payresult_list = (RelativeLayout) findViewById(R.id.rl_payresult_list);

        tv_payresult_ss_amount = (TextView) findViewById(R.id.tv_payresult_ss_amount);
        tv_rounding_button = (TextView) findViewById(R.id.tv_rounding_button);
        tv_rounding_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInputPayMoneyForRounding();
            }
        });

        rl_errmsg = (RelativeLayout) findViewById(R.id.rl_errmsg);
        iv_errmsg_close = (ImageView) findViewById(R.id.iv_errmsg_close);
        tv_errmsg = (TextView) findViewById(R.id.tv_errmsg);

        Intent intent = this.getIntent();


        //设置结账是否可以使用代金券
        MyApp.p_is_use_cashcoupon = 0;

        //应收
        ysje = intent.getDoubleExtra("amountreceivable", 0.00);

        m_tableno = intent.getStringExtra("tableno");
        m_discountreason = intent.getStringExtra("discountreason");
        m_discountid = intent.getIntExtra("discountid", 0);
        m_uno = intent.getStringExtra("cno");
        m_disType = intent.getIntExtra("activityType", 0);
        dsName = intent.getStringExtra("activityName");
        MyApp.p_membergrade = intent.getStringExtra("membergrade");

        if (MyApp.schemaOMP == 1) {
            Serializable serializableData = intent.getSerializableExtra("PromotionDiscountInfo");
            if (serializableData != null) {
                MyApp.promotionDiscountInfo = (PromotionDiscountInfo) serializableData;
            }
        }

        MyApp.p_alipayprice = null;
        MyApp.p_tableno = m_tableno;
        MyApp.p_discountreason = m_discountreason;
        MyApp.p_discountid = m_discountid;
        MyApp.p_cno = m_uno;
        MyApp.p_cno_valid = m_uno;
        MyApp.p_member_pay_type = 0;
        MyApp.p_dis_type = m_disType;
        // The amount due defaults to 0 when the intent carries no "amountreceivable".
        mAmount = ysje;
        MyApp.USER_INPUT_SS_AMOUNT = mAmount;
        //手动抹零存0.00
        MyApp.manualRounding = 0.00;
        MyApp.p_memberpricetype = intent.getIntExtra("memberpricetype", 0);
        MyApp.p_reservebalance = intent.getDoubleExtra("reservebalance", 0.00);
        MyApp.p_expandid = intent.getStringExtra("expandid");
        MyApp.p_expandtempletid = intent.getStringExtra("expandtempletid");
        MyApp.p_expanddiscount = intent.getDoubleExtra("expanddiscount", 0.00);
        MyApp.p_expanddishs = (List) intent.getSerializableExtra("expanddishs");

        //设置是否使用赠送金和代金券
        MyApp.p_is_use_gift = 1;
        // This overwrites the 0 set earlier, so after setup the value is always 1.
        MyApp.p_is_use_cashcoupon = 1;

        MyApp.p_billid = intent.getStringExtra("billid");
        MyApp.p_paylines = intent.getIntExtra("paylines", 0);
        // A bill id is required. The MyApp fields above have already been overwritten when the
        // screen closes here.
        if (PzStringUtils.IsNullOrEmpty(MyApp.p_billid)) {
            this.showCenterToast("无账单ID");
            this.finish();
            return;
        }

        MyCrashHandler.saveLog("trace", String.format("【结账接收到的参数】cno:%s,tableno:%s,discountid:%d,discountreason:%s,membergrade:%s,ysje:%.2f"
                , MyApp.p_cno, MyApp.p_tableno, MyApp.p_discountid, MyApp.p_discountreason, MyApp.p_membergrade, ysje));

        //账单有数据后执行以下语句
        mBill = (MenuByTableResult) intent.getSerializableExtra("bill");
        if (mBill != null) {
            this.billno = mBill.getBillno();
            MyApp.p_tablename = mBill.getTablename();
            MyApp.p_out_bill_no = billno;
            MyApp.p_pay_type_info = 1;
            Log.d("payinfo", String.valueOf(mBill.getPayinfo()));
            // cacheBill must run before loadThirdPartyPayment, because that method reads the bill
            // back through getBillFromCache.
            show3Yh(mBill);
            //缓存当前执行结账的账单
            cacheBill(mBill);
            //从账单中加载已经使用的第三方支付渠道以及其金额
            loadThirdPartyPayment();
            //从账单中加载已经使用的支付渠道信息及其金额
            loadCheckoutPayment();
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(String.format("%s号桌台结账", MyApp.p_tableno));

            ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
            ibtn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBack();
                }
            });

            //设置应收
            if (MyApp.receivedAmount.doubleValue() == 0 || MyApp.p_discountid != MyApp.p_old_discountid) {
                MyApp.receivedAmount = ysje;
                MyApp.p_old_discountid = MyApp.p_discountid;
            }
            Log.d("MyApp.receivedAmount", "" + MyApp.receivedAmount);
            initPayResultList();

            //设置金额数据
            cashDeskView(true);


            //结账方案处理
            if (prlist != null && prlist.size() > 1 && MyApp.schemaOMP == 1) {
                promotionExec(prlist);
            }

            // These values are set after cashDeskView and promotionExec, so the globals hold
            // mAmount as it stands after those calls.
            MyApp.USER_INPUT_SS_AMOUNT = mAmount;
            MyApp.receivedAmount = mAmount;

            GetPaymentListBizContent bizContent = new GetPaymentListBizContent();
            bizContent.setPtid(0);
            // The date uses the device's default time zone.
            bizContent.setTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            ApiRequest apiRequest = new ApiRequest(bizContent, "getPayment", 1, MyApp.apiUrl, listener, errorListener);
            MyApp.getRequestQueue().add(apiRequest);

            lstViewPayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are ignored while input is locked.
                    if (!isCanInput) {
                        return;
                    }
                    // The auth code is cleared on every pick, so one from an earlier pick does not
                    // carry over.
                    mMobilePayAuthCode = null;
                    currentClickPaymentIndex = position;
                    if (existsMemberPayThirdPartyPayment && pmlist.get(position).getPmtype() == 2) {
                        showCenterToast("已在其他平台使用了会员卡");
                        return;
                    }
                    // The non-member payment list is emptied before each new pick.
                    if (m_nonMemeberPaymentList != null && m_nonMemeberPaymentList.size() > 0) {
                        m_nonMemeberPaymentList.clear();
                    }
                    TextView textView = (TextView) view.findViewById(R.id.tv_cashierdesk_text);
                    validDiscountOnPaying(position, "");
                }
            });
        } else {
            this.showCenterToast("未接收到账单信息");
            this.finish();
            return;
        }


    }

    /**
     * UI金额同步
     */
    private void onDiscountChangedRefreshAmount(MenuByTableResult bill) {

        mBill = bill;

        // A discount change replaces the amount due with the bill's total consume. The MyApp
        // amounts are then synced to it.
        mAmount = bill.getTotalconsume();
        ysje = mAmount;

        uiAmountChange();


        MyApp.USER_INPUT_SS_AMOUNT = mAmount;
        MyApp.receivedAmount = mAmount;

        // A discount id of 0 or less is stored as -1 with an empty reason.
        if (bill.getDiscountid() <= 0) {
            MyApp.p_discountid = -1;
            MyApp.p_discountreason = "";
        } else {
            MyApp.p_discountid = bill.getDiscountid();
        }
        MyApp.p_dis_type = bill.getDstype();


        m_discountid = MyApp.p_discountid;
        m_discountreason = MyApp.p_discountreason;

        refreshPayResult(false);

        MyApp.USE_GIFT_YS = -1;

    }

    private void loadThirdPartyPayment() {
        List<PaymentResultListItemEntity> paymentResultListItemEntityList = getPaymentResultList();
        if (paymentResultListItemEntityList != null && paymentResultListItemEntityList.size() > 0) {
            //排除支付宝、微信支付等，只保留未结算项和已结算的常规支付方式
            for (int i = paymentResultListItemEntityList.size() - 1; i >= 0; i--) {
                if (paymentResultListItemEntityList.get(i).isThirdPartyPayment()) {
                    paymentResultListItemEntityList.remove(i);
                }
            }
        }
        List<CheckOutBizContentPaymentListItem> checkoutPaymentResultListItemList = null;
        MenuByTableResult bill = this.getBillFromCache();
        if (bill != null && bill.getPayinfo() != null && bill.getPayinfo().length() > 0) {
            checkoutPaymentResultListItemList = MyApp.getGson().fromJson(bill.getPayinfo(), new TypeToken<List<CheckOutBizContentPaymentListItem>>() {
            }.getType());
        }

        // Every row built from the bill's payinfo JSON is marked as third-party, so the next call
        // to this method removes it again.
        if (checkoutPaymentResultListItemList != null && checkoutPaymentResultListItemList.size() > 0) {
            if (paymentResultListItemEntityList == null) {
                paymentResultListItemEntityList = new ArrayList<>();
            }
            List<MemberPayInfo> memberPayInfoList = new ArrayList<>();
            for (CheckOutBizContentPaymentListItem item : checkoutPaymentResultListItemList) {
                // Member card lines (pmtype 2) are merged per member number into one
                // MemberPayInfo, so several lines for one card become a single row. Any such line
                // also blocks picking a pmtype 2 payment in the list click handler.
                if (item.getPmtype() == 2) {
                    //如果是会员支付，则放进会员支付信息集合
                    boolean existsWx = false;
                    MemberPayInfo wx = null;
                    existsMemberPayThirdPartyPayment = true;
                    for (MemberPayInfo entity : memberPayInfoList) {
                        if (entity.getMemberCno().equals(item.getMemberno())) {
                            existsWx = true;
                            wx = entity;
                            break;
                        }
                    }
                    if (existsWx) {
                        if (wx != null) {
                            // Each pmid fills one amount field on the existing member entry. Lines
                            // with any other pmid only take part in the merge and add no amount.
                            if (item.getPmid() == 1002) {
                                wx.setCouponsAmount(item.getPrice());//代金券
                            } else if (item.getPmid() == 802) {
                                wx.setGiftAmount(item.getPrice());//赠送金
                            } else if (item.getPmid() == 1001) {
                                wx.setCreditAmount(item.getPrice());//积分
                            } else if (item.getPmid() == 1003) {
                                wx.setBalanceAmount(item.getPrice());//余额
                            }
                        }
                        continue;
                    }

                    MemberPayInfo memberPayInfo = new MemberPayInfo();

                    if (item.getPmid() == 1002) {
                        memberPayInfo.setCouponsAmount(item.getPrice());//代金券
                    } else if (item.getPmid() == 802) {
                        memberPayInfo.setGiftAmount(item.getPrice());//赠送金
                    } else if (item.getPmid() == 1001) {
                        memberPayInfo.setCreditAmount(item.getPrice());//积分
                    } else if (item.getPmid() == 1003) {
                        memberPayInfo.setBalanceAmount(item.getPrice());//余额
                    }
                    memberPayInfo.setCpqList(null);
                    memberPayInfo.setMemberCno(item.getMemberno());
                    memberPayInfo.setMemberName(item.getMembername());
                    memberPayInfo.setMemberGradeName(item.getMembergrade());
                    memberPayInfo.setMemberGrade(item.getMembergradeid());
                    memberPayInfo.setMemberphone(item.getMemberphone());
                    dealPreviewBizContent dealPreviewBizContent = new dealPreviewBizContent();
                    dealPreviewBizContent.setCno(item.getMemberno());
                    dealPreviewBizContent.setBiz_id(item.getSerialno());
                    memberPayInfo.setMemberPayDealPreviewBizContent(dealPreviewBizContent);
                    memberPayInfoList.add(memberPayInfo);
                    continue;
                }
                PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                entity.setChangeamount(item.getChangeamount());
                entity.setAmount(item.getPrice());
                if (item.getSerialno() != null && item.getSerialno().length() > 0) {
                    // Serialno is read as comma-separated parts: the first is outTradeNo, the
                    // second cbTradeNo, the third transactionId. "A,B" sets only the first two,
                    // and the whole string is still stored as the coupon code.
                    String[] items = item.getSerialno().split(",");
                    if (items.length > 0) {
                        entity.setOutTradeNo(items[0]);
                    }
                    if (items.length > 1) {
                        entity.setCbTradeNo(items[1]);
                    }
                    if (items.length > 2) {
                        entity.setTransactionId(items[2]);
                    }
                }
                entity.setCouponBuyPrice(item.getCouponAmount());
                entity.setDealPrice(item.getCouponAmount());
                entity.setCouponcode(item.getSerialno());
                entity.setSerialId(item.getSerialid());
                entity.setDporderid(item.getDporderid());
                entity.setCouponId(item.getCouponId());
                entity.setCouponDealId(item.getCouponId());
                entity.setCouponDealTitle(item.getCouponName());
                entity.setBuyprice(item.getBuyprice());
                // Storedpay is divided by 100 before wrapping. For example, 1250 becomes 12.5.
                entity.setCoupondue(new BigDecimal(item.getStoredpay() / 100.0));
                entity.setGzcompany(item.getGzcompany());
                entity.setGzcustom(item.getGzcustom());
                entity.setGzphone(item.getGzphone());
                entity.setCreditid(item.getCreditid());
                entity.setInvalid(0);
                entity.setIsnointegralflag(1);//积分
                entity.setMemberPayInfo(null);//会员
                entity.setPaymethodstate(0);
                entity.setPayTime(item.getChecktime() != null && item.getChecktime().length() > 0 ? item.getChecktime() : "1970-01-02");
                entity.setPmid(item.getPmid());
                entity.setPmname(item.getPmname());
                entity.setPmtypeid(item.getPmtype());
                entity.setThirdPartyPayment(true);
                // The row with pmid -1 is the outstanding ("尚欠") row that getPayResultListData
                // keeps last in the list. Inserting before it keeps that row at the end.
                if (paymentResultListItemEntityList.size() > 0 && paymentResultListItemEntityList.get(paymentResultListItemEntityList.size() - 1).getPmid() == -1) {
                    paymentResultListItemEntityList.add(paymentResultListItemEntityList.size() - 1, entity);
                    continue;
                }
                paymentResultListItemEntityList.add(entity);
            }
            //添加会员支付信息
            if (memberPayInfoList.size() > 0) {
                for (MemberPayInfo info : memberPayInfoList) {
                    PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                    entity.setPmid(1002);
                    entity.setPmtypeid(2);
                    entity.setPmname(String.format("会员卡：%s", info.getMemberPayDealPreviewBizContent().getCno()));
                    entity.setOutTradeNo(info.getMemberPayDealPreviewBizContent().getBiz_id());
                    entity.setCbTradeNo("");
                    entity.setTransactionId("");
                    entity.setPayTime("");
                    // The row amount is coupons + gift + credit + balance. For example, 10 + 5 + 0
                    // + 20 = 35.
                    entity.setAmount(ArithHelper.add(ArithHelper.add(ArithHelper.add(info.getCouponsAmount(), info.getGiftAmount()), info.getCreditAmount()), info.getBalanceAmount()));
                    entity.setMemberPayInfo(info);
                    entity.setThirdPartyPayment(true);
                    if (paymentResultListItemEntityList.size() > 0 && paymentResultListItemEntityList.get(paymentResultListItemEntityList.size() - 1).getPmid() == -1) {
                        paymentResultListItemEntityList.add(paymentResultListItemEntityList.size() - 1, entity);
                    } else {
                        paymentResultListItemEntityList.add(entity);
                    }
                }
            }
            updatePaymentResultList(paymentResultListItemEntityList);
        }
    }

    private void getPayResultListData() {

        // The list is rebuilt from the cached payment results on every call.
        prlist.clear();

        List<PaymentResultListItemEntity> paymentResultListItemEntityList = getPaymentResultList();
        //去除零钱
        if (paymentResultListItemEntityList != null && paymentResultListItemEntityList.size() > 0) {
            for (PaymentResultListItemEntity entity : paymentResultListItemEntityList) {
                // Change on cash rows is reset before the overflow is shared out again, so
                // repeated calls do not pile up change.
                if (entity.getPmtypeid() == 1) {
                    entity.setChangeamount(0);
                }
            }
            prlist.addAll(paymentResultListItemEntityList);
        }


        //获取缓存的账单数据
        MenuByTableResult bill = getBillFromCache();
        show3Yh(bill);
        //获取结党账数据对应的支付摘要
        PaymentResultInfo paymentResultInfo = getPaymentResultInfo(prlist, bill);
        double amount_sum = paymentResultInfo.getAmount_sum();
        boolean isHasSxItem = paymentResultInfo.isHaveSqItem();

        // Outstanding equals amount due minus amount paid. For example, 100 - 120 = -20.
        sqAmount = ArithHelper.sub(mAmount, amount_sum);
        boolean hasPayment = bill != null && bill.getList() != null && bill.getList().size() > 0;

        //如果未结算金额小于0，代表零钱变多，多出的部分计入找零金额
        if (sqAmount < 0) {
            double overflow = -sqAmount;
            for (PaymentResultListItemEntity entity : prlist) {
                if (entity.getInvalid() != 1 && entity.getPmtypeid() == 1 && overflow > 0 && ArithHelper.sub(entity.getAmount(), entity.getChangeamount()) > 0) {
                    double canUse = ArithHelper.sub(entity.getAmount(), entity.getChangeamount());
                    if (canUse >= overflow) {
                        // Without bill lines, change is forced to 0, but overflow is still
                        // reduced. So sqAmount still ends at 0 when the cash rows can cover the
                        // excess.
                        if (hasPayment) {
                            entity.setChangeamount(ArithHelper.add(entity.getChangeamount(), overflow));
                        } else {
                            entity.setChangeamount(0);
                        }
                        overflow = 0;
                    } else {
                        if (hasPayment) {
                            entity.setChangeamount(ArithHelper.add(entity.getChangeamount(), canUse));
                        } else {
                            entity.setChangeamount(0);
                        }
                        overflow = ArithHelper.sub(overflow, canUse);
                    }
                }
            }
            // Any overflow no cash row could absorb, such as an overpayment made only by card,
            // stays as a negative sqAmount.
            if (overflow == 0) {
                sqAmount = 0;
            } else {
                sqAmount = -overflow;
            }
        }

        // When the summary reports no outstanding row, one is appended with amount 0 and pmid -1.
        // Otherwise the last row is taken to be that row and only its label is rewritten.
        if (!isHasSxItem) {
            PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
            entity.setAmount(0);
            entity.setPmid(-1);
            entity.setPmtypeid(-1);
            entity.setPmname(String.format("尚欠：%.2f", sqAmount));
            entity.setReverseBillPayment(mBill.getPaymentlist() != null && mBill.getPaymentlist().size() > 0);
            prlist.add(entity);
        } else {

            PaymentResultListItemEntity entity = prlist.get(prlist.size() - 1);

            entity.setPmname(String.format("尚欠：%.2f", sqAmount));
            entity.setReverseBillPayment(mBill.getPaymentlist() != null && mBill.getPaymentlist().size() > 0);

        }
        updatePaymentResultList(prlist);

        viewSettleButton();
    }

    //控制结算按钮可用不可用
    private void viewSettleButton(boolean flag) {

        // sqAmount is replaced with the getRoundDoubleValue result before the sign test. Settling
        // is allowed when nothing is owed or change is due (0 or less).
        sqAmount = getRoundDoubleValue(sqAmount);

        if (sqAmount <= 0) {
            btnSettle.setEnabled(true);
        } else {
            btnSettle.setEnabled(false);
        }
        btnSettle.setVisibility(View.VISIBLE);

    }

}
