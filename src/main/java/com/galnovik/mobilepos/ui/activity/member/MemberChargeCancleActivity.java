/*
 * Lists a member's revocable recharges from today and walks the cashier through revoking one and
 * returning the money. Start-up first loads the payment methods, and only when that succeeds loads
 * today's charge list, keeping the rows for the displayed card number. Clicking a row starts a
 * fixed chain. It checks the revocation privilege, asks for confirmation, reads the stored
 * recharge record, asks the server to revoke the recharge, then refunds according to the pay type.
 * Every refund path that succeeds ends in Print, which re-reads the account, prints a slip on a
 * worker thread and closes the screen. Fields carry state between these asynchronous Volley
 * callbacks, so the steps must run in this order.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.torderel.print.PrintManager;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.aceprint.AcePrintBLL;
import com.galnovik.mobilepos.bean.api.member.CashierListResult;
import com.galnovik.mobilepos.bean.api.member.ChagerListResult;
import com.galnovik.mobilepos.bean.api.member.ChargeListParam;
import com.galnovik.mobilepos.bean.api.member.MemberRecharge;
import com.galnovik.mobilepos.bean.api.member.QmChargeListResult;
import com.galnovik.mobilepos.bean.api.payment.GetPaymentListBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.ApiResultWithMemberList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.UserAccountHelp;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.PrintJobStatusCallback;
import com.galnovik.mobilepos.print.PrintJobUtil;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.activity.cashier.PayCancelResultCallback;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.activity.payment.BasePaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.adapter.member.MemberChargeCancleAdapter;
import com.galnovik.mobilepos.ui.dialog.AgainRefundDialog;
import com.galnovik.mobilepos.ui.dialog.MemberChargeCancleDialog;
import com.galnovik.promotion.utils.ArithHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Builds on CashierActivity, whose showLoading, hideLoading, showCenterToast, cancelPayCard and
 * doMobilePayCancel methods drive the loading view, the toasts and the refund calls used below.
 */
public class MemberChargeCancleActivity extends CashierActivity {

    ListView lv_list;
    TextView tv_name, tv_grade, tv_cno, tv_phone, tv_balance;
    /**
     * Account received in the "userAccount" extra. bindData fills the header from it, and Print
     * replaces it with a freshly queried copy before printing.
     */
    UserAccount userAccount;

    /**
     * Rows kept after filtering in loadChargeList. The list is rebuilt on each successful load and
     * handed to a new adapter.
     */
    List<ChagerListResult> list;
    MemberChargeCancleAdapter adapter;
    /**
     * Row last clicked in the list. cancleClick reads its pay type and fee, and declining the
     * confirmation sets it back to null.
     */
    ChagerListResult chagerListResult;
    /**
     * Row being refunded. It is set at the start of canclePay so that the later Print callback and
     * its worker thread use the same row, including on a retried refund.
     */
    ChagerListResult selectChagerListResult;

    /**
     * Charge remark of the first record returned by getMemberRecharge. Print passes it to every
     * printer path except device type 1.
     */
    String chargeremark;
    /**
     * Stored recharge record loaded in findLocalRemark; canclePay reads its paymode and amount.
     * memberRechargeCancel builds a separate local of the same name, so the cancel request does
     * not overwrite this field.
     */
    MemberRecharge memberRecharge = null;

    /**
     * Sent as cashier_id when revoking. It stays "-1" unless the login's yzorwsh is 3, in which
     * case onCreate puts the employee number here.
     */
    String cashierId = "-1";

    //支付结果
    BasePaymentResultListItemEntity paymentResult;

    /**
     * Authorizations keyed by privilege number. validatePrivilege uses a stored entry once, with
     * accredit type 2, and removes it when the accredit call answers.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
    /**
     * Privilege number that must be held or authorized before a revocation is allowed.
     */
    String PVNO_MemberRechargeRevocation = "MemberRechargeRevocation";

    /**
     * Set to true in bindData when the account type is "dp" or "wx"; it stays false otherwise.
     */
    boolean isWx = false;

    /**
     * Payment methods from getPayment; null until that call succeeds. loadChargeList only runs
     * after the list is filled, so both the adapter and cancleClick see the loaded list.
     */
    public List<PaymentListItem> pmlist = null;

    /**
     * Number of failed refund attempts on this screen. The first failure offers a retry; any later
     * failure only offers to close the screen.
     */
    private int errorCount = 0;

    /**
     * initView must run before bindData, which fills the views. bindData must run before the
     * charge list loads, because loadChargeList filters rows by the card number text that bindData
     * writes into tv_cno. getPaymentList is the only load started here, and it chains into
     * loadChargeList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_charge_cancle);
        MyApp.getInstance().addOActivity(this);
        errorCount = 0;
        userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");//接收
        initView();
        // App-wide static payment fields are reset on entry, with p_out_bill_no emptied.
        MyApp.p_pay_type_info = 2;
        MyApp.p_out_bill_no = "";//初始化
        if (MyApp.getLoginData().getYzorwsh() == 3) {
            cashierId = MyApp.getLoginData().getEpno();
        }
        bindData();
        getPaymentList();
    }

    /**
     * Caches the header and list views; the back button only finishes the screen.
     */
    private void initView() {

        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("撤销充值");

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_cno = (TextView) findViewById(R.id.tv_cno);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        lv_list = (ListView) findViewById(R.id.lv_list);
    }

    private void bindData() {
        switch (userAccount.getType()) {
            case "dp":
            case "wx":
                isWx = true;
                break;
        }
        tv_name.setText(userAccount.getName());
        // The card number shown here is also the filter key that loadChargeList compares against
        // each row's uno.
        tv_cno.setText(Common.getWshUno(userAccount));
        tv_phone.setText(userAccount.getPhone());
        tv_grade.setText(userAccount.getGradeName());
        // The balance is held in cents, so 12345 is shown as "123.45元" with two decimals.
        tv_balance.setText(String.format("%.2f", userAccount.getBalance() / 100.0) + "元");
    }

    /**
     * Formats a date as yyyy-MM-dd, creating a new SimpleDateFormat on each call and using the
     * default locale and time zone.
     */
    public String DateToStringOnlyDay(Date pDate) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleFormat.format(pDate);
    }

    /**
     * Queries page 1 of today's charges and shows only the revocable ones for this member. The
     * no-content view is shown instead when nothing matches or the reply cannot be parsed.
     */
    private void loadChargeList() {
        UUID.randomUUID().toString().replace("-", "");
        ChargeListParam chargeListParam = new ChargeListParam();
        Calendar nowTime = Calendar.getInstance();
        int year = nowTime.get(Calendar.YEAR);//取当前年份
        int month = nowTime.get(Calendar.MONTH);//取当前月份-1
        int day = nowTime.get(Calendar.DATE);//取当前日
        // Calendar.MONTH is zero-based, and the deprecated Date constructor takes years since 1900
        // and a zero-based month, so this rebuilds today at midnight. Begin and end are the same
        // day, which limits the query to today's charges.
        chargeListParam.setBegin_date(DateToStringOnlyDay(new Date(year - 1900, month, day)));
        chargeListParam.setEnd_date(DateToStringOnlyDay(new Date(year - 1900, month, day)));
        chargeListParam.setPage(1);
        ApiRequest<ChargeListParam> request = new ApiRequest<>(chargeListParam, "chargeList", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "chargeList：" + response);
                        ApiResultWithMemberList<ChagerListResult> result = null;
                        try {
                            // Login mode 8 returns QmChargeListResult rows. Each is copied into a
                            // ChagerListResult, with isCancel mapped from the integer 1 to true
                            // and type forced to "1", so the filter below treats these rows like
                            // those of the other modes.
                            if (MyApp.getLoginData().getYzorwsh() == 8) {
                                ApiResultWithMemberList<QmChargeListResult> tmpResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithMemberList<QmChargeListResult>>() {
                                }.getType());
                                result = new ApiResultWithMemberList<>();
                                result.setCode(tmpResult.getCode());
                                result.setMsg(tmpResult.getMsg());
                                List<ChagerListResult> chagerListResults = new ArrayList<>();
                                for (QmChargeListResult qmChargeListResult : tmpResult.getList().getRes()) {
                                    ChagerListResult chagerListResult = new ChagerListResult();
                                    chagerListResult.setIsCancel(qmChargeListResult.getIsCancel() == 1);
                                    chagerListResult.setUno(qmChargeListResult.getUno());
                                    chagerListResult.setBizId(qmChargeListResult.getBizId());
                                    chagerListResult.setChargeId(qmChargeListResult.getChargeId());
                                    chagerListResult.setAwardFee(qmChargeListResult.getAwardFee());
                                    chagerListResult.setFee(qmChargeListResult.getFee());
                                    chagerListResult.setTotalFee(qmChargeListResult.getTotalFee());
                                    chagerListResult.setPayType(qmChargeListResult.getPayType());
                                    chagerListResult.setPayTime(qmChargeListResult.getPayTime());
                                    chagerListResult.setType("1");
                                    chagerListResults.add(chagerListResult);
                                }
                                ApiResultWithMemberList.ListBean<ChagerListResult> listBean = new ApiResultWithMemberList.ListBean<>();
                                listBean.setRes(chagerListResults);
                                result.setList(listBean);
                            } else {
                                result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithMemberList<ChagerListResult>>() {
                                }.getType());//解析Json
                            }
                        } catch (Exception e) {
                            //出现异常需处理的代码
                            hideLoading();
                            // Any exception while parsing, including a missing list in mode 8,
                            // lands here. It shows the empty view without a toast.
                            findViewById(R.id.ll_no_content).setVisibility(View.VISIBLE);//无内容视图
                            lv_list.setVisibility(View.GONE);//变化主页面为消失（显示无内容视图）
                            return;
                        }

                        String code = result.getCode();
                        String msg = result.getMsg();//接受返回消息

                        // Only code "0" counts as success. Any other code shows the server message
                        // and leaves the list views as they were.
                        if (code != null && code.equals("0")) {

                            List<ChagerListResult> chargeList = result.getList().getRes();
                            list = new ArrayList<>();
                            for (ChagerListResult item : chargeList) {
                                // A row is kept only if its type is "1", its uno equals the card
                                // number shown in tv_cno, and isIsCancel is true. For example, a
                                // row for another card, or one with isCancel false, is dropped.
                                if (item.getType().equals("1") && tv_cno.getText().toString().equals(item.getUno())&&item.isIsCancel()) {
                                    list.add(item);
                                }
                            }
                            // An empty filtered list shows the no-content view instead of the
                            // list.
                            if (list.size() == 0) {
                                findViewById(R.id.ll_no_content).setVisibility(View.VISIBLE);//无内容视图
                                lv_list.setVisibility(View.GONE);//变化主页面为消失（显示无内容视图）
                            } else {
                                findViewById(R.id.ll_no_content).setVisibility(View.GONE);
                                lv_list.setVisibility(View.VISIBLE);
                                // Clicking a row's button stores that row in chagerListResult
                                // before the privilege check. This matters because
                                // onActivityResult later resumes with cancleClick and relies on
                                // that field.
                                adapter = new MemberChargeCancleAdapter(MemberChargeCancleActivity.this, list, pmlist, new MemberChargeCancleAdapter.OnClickBtnListener() {//匿名实例化
                                    @Override
                                    public void OnClick(ChagerListResult chargerListResult) {//OnClick(点击)
                                        MemberChargeCancleActivity.this.chagerListResult = chargerListResult;
                                        if (validatePrivilege(PVNO_MemberRechargeRevocation)) {//有无撤销充值的权限
                                            cancleClick();
                                        }
                                    }
                                });
                                lv_list.setAdapter(adapter);
                            }
                            hideLoading();

                        } else {
                            showCenterToast(msg);
                            hideLoading();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("无法获取数据");
                Log.d("LoginError", "接口返回错误");
            }

        });
        // 20-second timeout with Volley's default retry count and backoff. The same policy is set
        // on the other requests here, except getPayment.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Builds the confirmation text from the clicked row's pay type and fee and creates
     * MemberChargeCancleDialog with it. Confirming starts findLocalRemark; declining clears the
     * selection.
     */
    private void cancleClick() {
        String paysymbol = "";
        // Pay types 1, 2, 4, 5 and 111111 have fixed labels, with 5 and 111111 sharing one.
        switch (chagerListResult.getPayType()) {
            case "1":
                paysymbol = "现金实收：";
                break;
            case "2":
                paysymbol = "银行卡实收：";
                break;
            case "4":
                paysymbol = "支付宝实收：";
                break;
            case "5":
            case "111111":
                paysymbol = "云闪付实收：";
                break;
            // Any other pay type is matched against the wsh_id of the loaded payment methods, and
            // that method's name is used as the label. With no match, or an empty pmlist, the
            // generic label is used.
            default:
                boolean lbFind = false;
                if (pmlist != null && pmlist.size() > 0) {
                    for (PaymentListItem pm : pmlist) {
                        if (chagerListResult.getPayType().equals(pm.getWsh_id())) {
                            paysymbol = pm.getPmname() + "实收：";
                            lbFind = true;
                            break;
                        }
                    }
                }
                if (!lbFind) {
                    paysymbol = "其他实收：";
                }

                break;
        }
        // The fee is a string of cents parsed as an int. Dividing by 100 as a double gives yuan,
        // so "12345" appends 123.45 and "5000" appends 50.0. A non-numeric fee throws
        // NumberFormatException here.
        double fee = Integer.parseInt(chagerListResult.getFee());
        paysymbol = paysymbol + (fee / 100);

        MemberChargeCancleDialog dialog = new MemberChargeCancleDialog(MemberChargeCancleActivity.this, paysymbol,
                new MemberChargeCancleDialog.OnClickBtnListener() {
                    @Override
                    public void OnClick(boolean variables) {
                        // true means the cashier confirmed the revocation.
                        if (variables) {
                            findLocalRemark(chagerListResult);
                        } else {
                            chagerListResult = null;
                        }
                    }
                });
    }

    /**
     * Loads the stored recharge record for the row, passing bizId as both the business and serial
     * number along with the current shift and employee, then hands off to memberRechargeCancel. On
     * a network error it only hides the loading view.
     */
    private void findLocalRemark(final ChagerListResult item) {
        showLoading();

        //获取remark
        MemberRechargeCancelRequest bizContent = new MemberRechargeCancelRequest();
        bizContent.businessno = item.getBizId();
        bizContent.serialno = item.getBizId();
        bizContent.payshift = MyApp.getLoginData().getShift();
        bizContent.payuserid = MyApp.getLoginData().getEpno();

        ApiRequest<MemberRechargeCancelRequest> request = new ApiRequest<>(bizContent, "getMemberRecharge", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "getMemberRecharge：" + response);
                        ApiResultWithList<MemberRecharge> result = MyApp.getGson().fromJson(response,
                                new TypeToken<ApiResultWithList<MemberRecharge>>() {
                                }.getType());
                        String code = result.getCode();
                        String msg = result.getMsg();

                        if (code != null && code.equals("0")) {
                            // An empty or missing list means there is no stored record for this
                            // charge, which stops the flow with a toast.
                            List<MemberRecharge> memberRecharges = result.getList();
                            if (memberRecharges != null && memberRecharges.size() > 0) {
                                // Only the first returned record is used. Its remark holds the
                                // original payment result as JSON, which is parsed into
                                // paymentResult below.
                                chargeremark = memberRecharges.get(0).getChargeRemark();
                                memberRecharge = memberRecharges.get(0);
                                // In mode 8 an empty remark leaves paymentResult null instead of
                                // being parsed; other modes parse the remark as it stands.
                                if (MyApp.getLoginData().getYzorwsh() == 8) {
                                    if (!TextUtils.isEmpty(memberRecharges.get(0).getRemark())) {
                                        paymentResult = MyApp.getGson().fromJson(memberRecharges.get(0).getRemark(), new TypeToken<PaymentResultListItemEntity>() {
                                        }.getType());
                                    } else {
                                        paymentResult = null;
                                    }
                                } else {
                                    paymentResult = MyApp.getGson().fromJson(memberRecharges.get(0).getRemark(), new TypeToken<PaymentResultListItemEntity>() {
                                    }.getType());
                                }
                                // The server-side cancellation runs before any money is returned.
                                // By the time canclePay tries a refund the recharge is already
                                // revoked, which is why the failure dialog says the recharge was
                                // cancelled but the refund failed. A card recharge that canclePay
                                // could not reverse is therefore refused before the cancellation.
                                if ("2".equals(item.getPayType()) && Common.isDeviceBankPay(Common.getDeviceType(MyApp.getInstance()))
                                        && paymentResult == null && memberRecharge.getPaymode().intValue() == 7) {
                                    showCenterToast("无法获取到充值数据，无法撤销充值");
                                    hideLoading();
                                    return;
                                }
                                // chargeId is passed along, but the revocation request itself is
                                // keyed on bizId.
                                memberRechargeCancel(item.getChargeId(), item.getBizId(), item);
                            } else {
                                showCenterToast("无法找到该操作员的充值记录");
                                hideLoading();
                            }
                        } else {
                            showCenterToast(msg);
                            hideLoading();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();

                Log.d("LoginError", "接口返回错误");
            }

        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Returns the money for an already revoked recharge according to the row's pay type. Each
     * success path shows a toast and calls Print, and a failed card or mobile refund goes to
     * cancleError. cancleError's retry calls this method again, so it must not repeat the server
     * revocation.
     */
    private void canclePay(ChagerListResult item) {
        selectChagerListResult = item;
        String payType = item.getPayType();//支付类型
        String chargeId = item.getBizId();

        int deviceType = Common.getDeviceType(this);


        // Cash has no refund call here; only the slip is printed.
        if (payType.equals("1")) {
            // 现金
            showCenterToast("撤销充值成功！");
            Print();
        } else if (payType.equals("2")) {
            // 银行卡
            if (Common.isDeviceBankPay(Common.getDeviceType(MyApp.getInstance()))) {
                if (paymentResult != null) {
                    // A stored payment with any other pmtypeid is treated as refunded without a
                    // card call.
                    if (paymentResult.getPmtypeid() == 7) {
                        cancelPayCard(paymentResult.getAmount(), paymentResult.getTransactionId(), paymentResult.getOutTradeNo(), paymentResult.getCbTradeNo(), new PayCancelResultCallback() {
                            @Override
                            public void onCallback(boolean success) {
                                if (success) {
                                    showCenterToast("撤销充值成功！");
                                    Print();
                                } else {
                                    cancleError(item);
                                    hideLoading();
                                }
                            }
                        });
                    } else {
                        // 其他支付方式
                        showCenterToast("撤销充值成功！");
                        Print();
                    }

                } else if (memberRecharge.getPaymode().intValue() == 7) {
                    showCenterToast("无法获取到充值数据，无法撤销充值");
                    hideLoading();
                } else {
                    // 其他支付方式
                    showCenterToast("撤销充值成功！");
                    Print();
                }
            } else {
                // 设备不支持银行卡支付
                showCenterToast("撤销充值成功！");
                Print();
            }
        } else if (payType.equals("3") || payType.equals("4") || payType.equals("5") || payType.equals("111111")) {
            // 移动支付，需退款
            doMobilePayCancel(chargeId, ArithHelper.yuanToFen(memberRecharge.getAmount()), "", -10, new PayCancelResultCallback() {
                @Override
                public void onCallback(boolean success) {
                    if (success) {
                        showCenterToast("撤销充值成功！");
                        Print();
                    } else {
                        cancleError(item);
                    }
                }
            });
        } else {
            // 其他支付方式
            showCenterToast("撤销充值成功！");
            Print();
        }
    }

    /**
     * Counts refund failures. The first shows a retry dialog whose OK button calls canclePay again
     * for the same row without revoking again. From the second failure on, the dialog only closes
     * the screen, and declining the first retry closes it too.
     */
    private void cancleError(final ChagerListResult item) {
        errorCount++;
        if (errorCount == 1) {
            AgainRefundDialog dialog = new AgainRefundDialog(MemberChargeCancleActivity.this, "充值已撤销，退款失败！", "客人充值已撤销但退款失败\n请尝试重新退款", "重新退款", new AgainRefundDialog.OnClickBtnListener() {
                @Override
                public void OnClick(AgainRefundDialog.ClickType result) {
                    if (result == AgainRefundDialog.ClickType.OK) {
                        canclePay(item);
                    } else {
                        finish();
                    }
                }
            });
        } else {
            AgainRefundDialog dialog = new AgainRefundDialog(MemberChargeCancleActivity.this, "再次退款失败！", "重新退款又失败了，请到微信/支付宝\n后台退款", "我知道了", new AgainRefundDialog.OnClickBtnListener() {
                @Override
                public void OnClick(AgainRefundDialog.ClickType result) {
                    finish();
                }
            });
        }
    }

    /**
     * Asks the server, through chargeCommitOrCancle with type 2, to revoke the recharge identified
     * by bizId, which also fills serialno and businessno. Only code "0" goes on to canclePay.
     */
    private void memberRechargeCancel(String chargeId, String bizId, final ChagerListResult item) {
        // Local request object that shadows the memberRecharge field, so the field keeps the
        // record loaded by findLocalRemark.
        MemberRecharge memberRecharge = new MemberRecharge();
        memberRecharge.setBiz_id(bizId);
        memberRecharge.setType(2);
        memberRecharge.setCashier_id(cashierId);
        // The login's shift string is parsed as an int here, so a non-numeric shift throws.
        memberRecharge.setPayshift(Integer.parseInt(MyApp.getLoginData().getShift()));
        memberRecharge.setPayuserid(MyApp.getLoginData().getEpno());
        memberRecharge.setSerialno(bizId);
        memberRecharge.setBusinessno(bizId);
        ApiRequest<MemberRecharge> rechargeRequest = new ApiRequest<>(memberRecharge, "chargeCommitOrCancle", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "chargeCommitOrCancle：" +response);
                        ApiResult result = MyApp.getGson().fromJson(response,
                                new TypeToken<ApiResult>() {
                                }.getType());
                        String code = result.getCode();
                        String msg = result.getMsg();
                        // On failure the recharge is left in place, so no refund is attempted.
                        if (code != null && code.equals("0")) {
                            canclePay(item);
                        } else {
                            hideLoading();
                            showCenterToast("撤销充值失败：" + msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("网络连接失败，请重试");
                Log.d("LoginError", "接口返回错误");
            }

        });
        rechargeRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(rechargeRequest);
    }


    /**
     * Returning from AuthorizeActivity with OK and a non-null authorization resumes the flow at
     * cancleClick, for the row clicked before authorizing. The returned authorization is not
     * stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
            if (accreditBizContent != null) {
                showCenterToast("授权成功");
                cancleClick();
            }
        }
    }

    /**
     * Returns true when the login holds the privilege, or when a stored authorization exists for
     * it. A stored authorization is sent with accredit type 2 and removed once the call answers,
     * but true is returned at once without waiting for that answer. With neither, it opens
     * AuthorizeActivity and returns false.
     */
    private boolean validatePrivilege(final String PVNO) {
        if (MyApp.getLoginData().validatePrivilege(PVNO)) {
            return true;
        } else {
            if (accreditHashMap.containsKey(PVNO)) {
                AccreditBizContent accreditBizContent = accreditHashMap.get(PVNO);
                accreditBizContent.setAccreditType(2);
                ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
                    @Override
                    public void onAccredit(boolean success, String msg) {
                        if (!success) {
                            showCenterToast(msg);
                        }
                        accreditHashMap.remove(PVNO);
                    }
                });
                return true;
            } else {
                showCenterToast("您无撤销充值权限，请授权");
                // New authorization request for this privilege, with accredit type 1, the current
                // table and employee, and an empty bill detail id.
                AccreditBizContent accreditBizContent = new AccreditBizContent();
                accreditBizContent.setPvno(PVNO);
                accreditBizContent.setTableno(MyApp.p_tableno);
                accreditBizContent.setType(0);
                accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                accreditBizContent.setBilldetailedid("");
                accreditBizContent.setAccreditType(1);
                accreditBizContent.setBillType(0);
                accreditBizContent.setDsid(0);
                Intent intent = new Intent(this, AuthorizeActivity.class);
                intent.putExtra("accreditBizContent", accreditBizContent);
                startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
                return false;
            }
        }
    }


    /**
     * Loads today's payment methods with ptid 0 by POST. Success fills pmlist and chains into
     * loadChargeList, while an error code or a network failure shows a toast and closes the
     * screen.
     */
    public void getPaymentList() {
        showLoading();
        GetPaymentListBizContent bizContent = new GetPaymentListBizContent();
        bizContent.setPtid(0);
        bizContent.setTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        ApiRequest<GetPaymentListBizContent> request = new ApiRequest<>(bizContent, "getPayment", Request.Method.POST, MyApp.apiUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("PAYMENT_LIST", response);
                        if (response != null) {
                            ApiResultWithList<PaymentListItem> result = MyApp.getGson().fromJson(response,
                                    new TypeToken<ApiResultWithList<PaymentListItem>>() {
                                    }.getType());
                            // On success pmlist is rebuilt from scratch and the charge list load
                            // starts. A null parse result or an error code closes the screen.
                            if (result != null && "0".equals(result.getCode())) {
                                pmlist = new ArrayList<>();
                                pmlist.addAll(result.getList());
                                loadChargeList();
                            } else {
                                showCenterToast("获取付款方式失败");
                                finish();
                                hideLoading();
                            }
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideLoading();
                error.printStackTrace();
                showCenterToast("获取付款方式失败");
                finish();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Fetches page 1 of the cashier list. It closes the screen if the list is empty or the network
     * fails; a non-zero code only shows the message.
     */
    private void getCashierList() {
        showLoading();
        CashierListParam chargeListParam = new CashierListParam();
        chargeListParam.page = 1;
        ApiRequest<CashierListParam> request = new ApiRequest<>(chargeListParam, "cashierList", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "cashierList：" + response);
                        hideLoading();
                        ApiResultWithMemberList<CashierListResult> result = MyApp.getGson().fromJson(response,
                                new TypeToken<ApiResultWithMemberList<CashierListResult>>() {
                                }.getType());
                        String err_id = result.getCode();
                        String msg = result.getMsg();

                        if (err_id != null && err_id.equals("0")) {
                            List<CashierListResult> list = result.getList().getRes();
                            if (list == null || list.size() < 1) {
                                showCenterToast("无法获取到微生活收银员信息，无法进行操作！");
                                finish();
                            }

                        } else {
                            showCenterToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("网络异常");
                Log.d("LoginError", "接口返回错误");
                finish();
            }

        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Re-reads the account by the refunded row's uno, then prints the cancellation slip on a
     * worker thread. Every callback path ends in finish(), which runs without waiting for the
     * print thread.
     */
    private void Print() {
        UserAccountHelp.GetUserAccount(selectChagerListResult.getUno(), new UserAccountHelp.IUserAccountHelp() {
            @Override
            public void onCallback(final String error, List<UserAccount> list) {
                hideLoading();
                // An empty error string means the lookup succeeded. Exactly one matching account
                // is needed to print; zero or several close the screen without printing.
                if (error.equals("")) {
                    if (list.size() == 1) {
                        userAccount = list.get(0);
                        // Printing runs off the main thread and reads selectChagerListResult,
                        // userAccount and chargeremark as they stand when it runs.
                        new Thread() {
                            public void run() {
                                super.run();
                                // With schemaOMP 1 the slip goes through AcePrintBLL, whatever the
                                // device or settings.
                                if (MyApp.schemaOMP==1) {
                                    AcePrintBLL.sendPrintMemberChargeCancle(selectChagerListResult,userAccount,chargeremark);
                                } else {
                                    int deviceType = Common.getDeviceType(MemberChargeCancleActivity.this);
                                    // Device types 2 and 4 print nothing in this branch. Other
                                    // devices print only when the "member_recharge_cacle"
                                    // preference is on.
                                    if (deviceType != 2 && deviceType != 4) {
                                        if (Common.getBoolean(MemberChargeCancleActivity.this, "member_recharge_cacle")) {
                                            // Device 1 uses the system "torderel_print" service, 3
                                            // the JalraRix printer and 7 the ICBC printer. Any
                                            // other Sunmi print device falls through to the last
                                            // branch.
                                            if (deviceType == 1) {
                                                PrintManager printManager = (PrintManager) getSystemService("torderel_print");
                                                // This path builds the slip from the row and the
                                                // account only; chargeremark is not passed.
                                                printManager.printLocaleJob(PrintJobUtil.createMemberChargeCanclePrintInfo(selectChagerListResult, userAccount), new PrintJobStatusCallback());
                                            } else if (deviceType == 3) {
                                                JalraRixPrint jalraRixPrint = JalraRixPrint.getInstance();
                                                jalraRixPrint.jalraRixPrintMemberChargeCancle(MemberChargeCancleActivity.this, selectChagerListResult, userAccount,chargeremark);
                                            } else if (deviceType == 7) {
                                                IcbcGeneralPrint icbcGeneralPrint = IcbcGeneralPrint.getInstance();
                                                icbcGeneralPrint.createMemberChargeCanclePrintInfo(MemberChargeCancleActivity.this, selectChagerListResult, userAccount,chargeremark);
                                            } else if (Common.isSunmiPrintDevice(deviceType)) {
                                                SunMiV1Print sunMiV1Print = SunMiV1Print.getInstance(null);
                                                sunMiV1Print.jalraRixPrintMemberChargeCancle(MemberChargeCancleActivity.this, selectChagerListResult, userAccount,chargeremark);
                                            }
                                        }
                                    }
                                }
                            }
                        }.start();
                    } else {
                        showCenterToast("无法获取到用户信息,无法打印");
                        finish();
                        return;
                    }
                } else {
                    showCenterToast(error + ",无法打印");
                }
                finish();
            }
        });
    }

    /**
     * 充值参数
     */
    class ChargeCancelParam {
        /**
         * Revocation parameters: recharge business id and cashier id.
         */
        String biz_id;
        String cashier_id;
    }

    /**
     * 收银员参数
     */
    public class CashierListParam {
        /**
         * Page number of the cashier list, set to 1 by getCashierList.
         */
        int page;

    }

    /**
     * 查找充值信息参数
     */
    class MemberRechargeCancelRequest {
        /**
         * Recharge lookup key; findLocalRemark puts the row's bizId here and in serialno.
         */
        public String businessno;
        /**
         * Current shift of the logged-in user, taken from the login data.
         */
        public String payshift;
        /**
         * Employee number of the logged-in user, taken from the login data.
         */
        public String payuserid;
        public String serialno;
    }
}
