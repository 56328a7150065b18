/*
 * Reverse checkout screen for one table's settled bills. It loads the bills, lets the user pick
 * one, checks the reverse-checkout privilege (asking for an authorization grant if needed),
 * collects a reason, calls the server's counterCheckout, and hands the returned payments to
 * ReverseBillPaymentDialog for refunding. The per-channel cancel methods record failed payment
 * types in cancelFailedTypes; the reverse button then turns into a retry that rebuilds the payment
 * list from paymentList. The required call order is select, doValidate, optional authorization,
 * reason screen (request 300), reverseBillpay, then doReverseBill. reverseBillSuccess finishes the
 * screen or marks the bill failed.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCancelBizContent;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCommitResult;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcancel.dealCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.CounterBillPay;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.ReverseBillPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.ReverseBillResult;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.ReverseBillpayBizContent;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.SearchReverseBillsBizContent;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.SearchReverseBillsItem;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.SearchReverseBillsResultListItem;
import com.galnovik.mobilepos.bean.api.payment.weixinpay.WeixinPayRefundBizContent;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.OnPayFailedCallback;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.sdkoperator.PayManager;
import com.galnovik.mobilepos.sdkoperator.JalraRixPayManager;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.adapter.payment.ReverseBillAdapter;
import com.galnovik.mobilepos.ui.dialog.ReverseBillPaymentDialog;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog listener so the dialog can report that its refund pass ended, through
 * onReversedBillPayment.
 */
public class ReverseBillActivity extends OrderDishesBaseActivity implements ReverseBillPaymentDialog.OnReversedBillPaymentListener {
    private ListView lv_reverse_bill_list;
    private Button btn_reverse;
    private ImageButton ibtn_back;
    private TextView tv_title;
    private PayManager payManager;
    private PayHttpHelper payHttpHelper;
    /**
     * Bills returned by getBill for this table; currentIndex points into it and is -1 when nothing
     * is selected.
     */
    private List<SearchReverseBillsItem> bills;
    private ReverseBillAdapter adapter;
    private int currentIndex = -1;
    private String tableno;
    private String tablename;
    /**
     * Filled from the reason screen's result; reverseBillpay refuses to send while it is empty.
     */
    private String reverseBillpayReason = "";
    /**
     * Only reset by repeatReverseBill; no shown code reads it.
     */
    boolean isCanceledMemberPay = false;
    /**
     * Set to the authorizer's number after a grant; when non-empty, reverseBillpay sends it as the
     * operator instead of the logged-in employee.
     */
    private String accredit_no;
    /**
     * Payment types whose cancellation failed: 2 member card, 3 mobile pay, 4 coupon, 6 credit, 7
     * bank card. While it is non-empty, list clicks are blocked and the reverse button retries.
     */
    private List<Integer> cancelFailedTypes = new ArrayList<>();
    /**
     * Payments from the first successful counterCheckout response; it is filled only while empty,
     * so retries reuse the original list.
     */
    private List<ReverseBillPaymentListItem> paymentList = new ArrayList<>();
    private List<String> successMemberPayBizIdList = new ArrayList<>();
    /**
     * Compared against outPaySuccessCount in reverseBillSuccess; both are zeroed before each
     * retry.
     */
    private int outPayCount = 0;
    private int outPaySuccessCount = 0;
    /**
     * Authorization grants keyed by privilege number; only the BackCheckingOut entry is read or
     * removed here.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
    private String PVNO_BackCheckingOut = "BackCheckingOut";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_bill_activity);

        MyApp.getInstance().addOActivity(this);
        // Global value that mobilePayCancel later copies into the payType 2 refund request as
        // pay_type_info.
        MyApp.p_pay_type_info = 1;

        payManager = PayManager.getInstance();
        payHttpHelper = PayHttpHelper.getInstance();

        // Table number and name from the launching intent; the number keys the getBill query and
        // the name fills the title.
        tableno = getIntent().getStringExtra("tableno");
        tablename = getIntent().getStringExtra("tablename");

        initWidget();
        // Loading is asynchronous, so bills and adapter stay null until getBill answers; the click
        // handlers depend on both.
        fillData();
    }

    private void initWidget() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_reverse_bill_list = (ListView) findViewById(R.id.lv_reverse_bill_list);
        btn_reverse = (Button) findViewById(R.id.btn_reverse);

        // Title reads "<table name> bill list".
        tv_title.setText(String.format("<%s>账单列表", tablename));

        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lv_reverse_bill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While any refund failure is pending, selection is locked so the retry stays tied
                // to the bill that failed.
                if(cancelFailedTypes!=null && cancelFailedTypes.size()>0){
                    showCenterToast("账单退款失败，请重试。");
                    return;
                }
                // Moving to a different bill drops a cached BackCheckingOut grant, so doValidate
                // asks for a new authorization instead of reusing one given for another bill.
                if (currentIndex != i) {
                    if (accreditHashMap != null && accreditHashMap.size() > 0) {
                        if (accreditHashMap.containsKey(PVNO_BackCheckingOut))
                            accreditHashMap.remove(PVNO_BackCheckingOut);
                    }
                }

                // Single selection: every flag is cleared before the tapped row is set.
                for (SearchReverseBillsItem bill : bills) {
                    bill.setSelected(false);
                }

                bills.get(i).setSelected(true);
                currentIndex = i;

                adapter.notifyDataSetChanged();
            }
        });

        btn_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a failed refund the same button retries only the failed payment types,
                // skipping validation and the reason screen.
                if (cancelFailedTypes != null && cancelFailedTypes.size() > 0) {
                    repeatReverseBill();
                    return;
                }

                if (currentIndex < 0) {
                    showCenterToast("请选择账单");
                    return;
                }

                SearchReverseBillsItem bill = bills.get(currentIndex);
                if (bill == null) {
                    showCenterToast("账单不存在");
                    return;
                }

                // promptMessage gathers warnings about payments that cannot be reversed
                // automatically; isEftPay marks that the bill holds a bank-card payment (type 7,
                // pmid not 11).
                StringBuffer promptMessage = new StringBuffer();
                boolean isEftPay = false;
                if (bill.getCounterBillPay() != null && bill.getCounterBillPay().size() > 0) {
                    HashSet<Integer> ocSet = new HashSet<>();
                    String unionMessage_1 = "团购券\n反结后无法自动撤销，\n";
                    String unionMessage_2 = "银行卡支付需要\n顾客再次刷卡才能撤销，\n";
                    String unionMessage_3 = "银行卡\n反结后无法自动撤销，\n";
                    for (CounterBillPay pay : bill.getCounterBillPay()) {
                        // A coupon payment (type 4) counts only if it was checked out more than 20
                        // minutes ago, e.g. checktime 12:00 gives 12:20, which is before a current
                        // time of 12:25, so the coupon warning is added. The break limits this to
                        // one warning.
                        if (pay.getPmtype() == 4 && pay.getChecktime() != null) {
                            Log.d("checkTime-1", pay.getChecktime());
                            Log.d("checkTime-2", pay.getChecktime());
                            Date checkTime = PzDateUtils.StringToDate(pay.getChecktime());
                            // A checktime that StringToDate cannot parse returns null here and is
                            // skipped silently.
                            if (checkTime != null && PzDateUtils.addMinutes(checkTime, 20).before(new Date())) {
                                if (!ocSet.contains(pay.getPmid())) {
                                    ocSet.add(pay.getPmid());
                                }
                                Log.d("checkTime-3", pay.getChecktime());
                                promptMessage.append(unionMessage_1);
                                break;
                            }
                        }
                    }
                    for (CounterBillPay pay : bill.getCounterBillPay()) {
                        // Bank-card payments are always flagged as EFT. Only on a card-capable
                        // device with a checktime is a warning added: same day means the customer
                        // must swipe again, an older payment cannot be cancelled automatically.
                        if (pay.getPmtype() == 7 && (pay.getPmid() != 11)) {//银行卡支付需要顾客再次刷卡才能撤销
                            if (Common.isDeviceBankPay(Common.getDeviceType(ReverseBillActivity.this))) {
                                if (pay.getChecktime() != null) {
                                    Log.d("checkTime-4", pay.getChecktime());
                                    if (!ocSet.contains(pay.getPmid())) {
                                        ocSet.add(pay.getPmid());
                                    }
                                    if (PzDateUtils.isToday(pay.getChecktime())) {
                                        Log.d("checkTime-5", pay.getChecktime());
                                        promptMessage.append(unionMessage_2);
                                    } else {
                                        promptMessage.append(unionMessage_3);
                                    }
                                    isEftPay = true;
                                    break;
                                } else {
                                    isEftPay = true;
                                }
                            } else {
                                isEftPay = true;
                            }
                        }
                    }
                    // Wraps the collected fragments into one sentence: "This order's ... other
                    // payment amounts are cancelled automatically after reversal; continue?"
                    if (promptMessage.length() > 0) {
                        promptMessage.insert(0, "此订单的");
                        promptMessage.append("其他支付金额反结后自动\n撤销，是否继续反结？");
                    }
                    // The mobile wallet warning is used only when no coupon or bank-card warning
                    // was built, and only the first type 3 payment with pmid 2 or 1 decides which
                    // of the two texts appears.
                    if (promptMessage.length() == 0) {
                        for (CounterBillPay pay : bill.getCounterBillPay()) {
                            if (pay.getPmtype() == 3) {
                                if (!ocSet.contains(pay.getPmid())) {
                                    ocSet.add(pay.getPmid());
                                }
                                if (pay.getPmid() == 2) {
                                    promptMessage.append("此订单的微信支付和其他\n支付金额反结后自动撤销，\n是否继续反结？");
                                    break;
                                } else if (pay.getPmid() == 1) {
                                    promptMessage.append("此订单的支付宝支付和其他\n支付金额反结后自动撤销，\n是否继续反结？");
                                    break;
                                }
                            }
                        }
                    }
                }

                // A bank-card payment on a device that cannot take cards blocks the reversal. Both
                // dialog buttons only close it, so doValidate is never reached.
                if (isEftPay && !Common.isDeviceBankPay(Common.getDeviceType(ReverseBillActivity.this))) {
                    SelectionDialog.showSelectionDialog(ReverseBillActivity.this, "请使用可刷卡的移动设备反结！", "", "我知道了", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, true);
                }
                else if (promptMessage.length() > 0 && isRefundPayments())
                    SelectionDialog.showSelectionDialog(ReverseBillActivity.this, promptMessage.toString(), "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the confirm button continues into doValidate; the other button
                            // just dismisses the dialog.
                            doValidate();
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    });
                else{
                    doValidate();
                }
            }
        });
    }

    private void fillData() {
        searchReverseBills(tableno);
    }

    private void searchReverseBills(String tableno) {
        // Shift defaults to 1 when the login data has no shift; a non-numeric shift makes parseInt
        // throw.
        int shift = 1;
        if (MyApp.getLoginData() != null && MyApp.getLoginData().getShift() != null)
            shift = Integer.parseInt(MyApp.getLoginData().getShift());

        SearchReverseBillsBizContent bizContent = new SearchReverseBillsBizContent();
        bizContent.setEpno(MyApp.getLoginData().getEpno());
        bizContent.setPaydate(MyApp.getLoginData().getPaydate());
        bizContent.setPayshift(shift);
        bizContent.setTableno(tableno);

        // Queries getBill for this employee, pay date, shift and table; the response is an
        // ApiResultWithList whose first element carries the bill list.
        ApiRequest<SearchReverseBillsBizContent> apiRequest = new ApiRequest<>(bizContent, "getBill", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("bizContent-reverse", response);
                        ApiResultWithList<SearchReverseBillsResultListItem> resultBean = MyApp.getGson().fromJson(response,
                                new TypeToken<ApiResultWithList<SearchReverseBillsResultListItem>>() {
                                }.getType());
                        if (resultBean != null) {
                            String code = resultBean.getCode();
                            // Any outcome other than a non-empty bill list (server error code,
                            // empty list, unparsable body, network error) shows a toast and closes
                            // the screen.
                            if (code.equals("0")) {
                                if (resultBean.getList() != null && resultBean.getList().size() > 0) {
                                    bills = resultBean.getList().get(0).getBilllist();
                                    if (bills != null && bills.size() > 0) {
                                        // The first bill is preselected so the reverse button
                                        // works without a tap.
                                        currentIndex = 0;
                                        bills.get(0).setSelected(true);
                                        adapter = new ReverseBillAdapter(ReverseBillActivity.this, bills);
                                        lv_reverse_bill_list.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        showCenterToast("无可反结账单");
                                        finish();
                                    }
                                } else {
                                    showCenterToast("该桌台无可反结账单");
                                    finish();
                                }
                            } else {
                                showCenterToast(resultBean.getMsg());
                                finish();
                            }
                        } else {
                            showCenterToast("接口返回数据无效。");
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("bizContent-reverse", "失败！！。。。。");
                showCenterToast("网络错误，请重试。");
                finish();
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * With refunds enabled, builds the refund list and opens the dialog; with refunds disabled,
     * the bill is settled at once through reverseBillSuccess(false).
     */
    private void doReverseBill(List<ReverseBillPaymentListItem> list) {
        if (isRefundPayments()) {
            if (currentIndex >= 0) {
                //按流水号合并会员卡撤销消费项
                HashMap<String, Double> map = new HashMap<>();
                List<ReverseBillPaymentListItem> itemsList = new ArrayList<>();
                for (ReverseBillPaymentListItem item : list) {
                    // valid is true when a row with this serial is already in itemsList, so the
                    // current member row only adds to the sum and is not added again.
                    boolean valid = false;
                    if (item.getPmtype() == 2) {
                        if (map.containsKey(item.getSerialno())) {
                            map.put(item.getSerialno(), ArithHelper.add(map.get(item.getSerialno()), item.getAmount()));
                        } else {
                            map.put(item.getSerialno(), item.getAmount());
                        }
                        for (ReverseBillPaymentListItem _item : itemsList) {
                            if (_item.getSerialno().equals(item.getSerialno())) {
                                valid = true;
                                break;
                            }
                        }
                    }

                    if (!valid) {
                        // Rows are cloned so relabelling and the summed amount do not change the
                        // originals, which go to the dialog unchanged as the second list.
                        ReverseBillPaymentListItem _item = (ReverseBillPaymentListItem) item.clone();
                        if (_item.getPmtype() == 2) {
                            // The merged member row is labelled "Member card(<member number>)".
                            _item.setPmname(String.format("会员卡(%s)", _item.getMemberno()));
                        }
                        itemsList.add(_item);
                    }
                }
                //更新合并后的会员撤销消费金额
                for (ReverseBillPaymentListItem item : itemsList) {
                    if (item.getPmtype() == 2) {
                        item.setAmount(map.get(item.getSerialno()));
                    }
                }

                try {
                    // The dialog receives the merged rows for display, the original rows, the
                    // selected bill number and this activity as its completion listener.
                    ReverseBillPaymentDialog dialog = new ReverseBillPaymentDialog(ReverseBillActivity.this,
                            itemsList, list, bills.get(currentIndex).getBillno(), ReverseBillActivity.this);
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                showCenterToast("请选择要反结的账单");
            }
        } else reverseBillSuccess(false);
    }

    private boolean isRefundPayments() {
        // Refunds count as enabled when no system config is loaded or when closeaccountsrefunt is
        // 1.
        return MyApp.getSysConfig() == null || MyApp.getSysConfig().getCloseaccountsrefunt() == 1;
    }

    /**
     * Sends the reverse checkout for the selected bill. It requires a selection and a chosen
     * reason, and it is reached through onActivityResult after the reason screen.
     */
    private void reverseBillpay() {
        if (currentIndex < 0) {
            showCenterToast("请选择账单");
            return;
        }

        SearchReverseBillsItem bill = bills.get(currentIndex);
        if (bill == null) {
            showCenterToast("账单不存在");
            return;
        }

        if (reverseBillpayReason.length() == 0) {
            showCenterToast("请选择反结账理由");
            return;
        }

        String bizId = bills.get(currentIndex).getBillid();
        bills.get(currentIndex).getBillno();
        ReverseBillpayBizContent bizContent = new ReverseBillpayBizContent();
        bizContent.setBillid(bizId);
        if (accredit_no != null && accredit_no.length()>0) {//是否授权
            bizContent.setEpno(accredit_no);//授权操作者
        } else
            bizContent.setEpno(MyApp.getLoginData().getEpno());
        bizContent.setRemark(reverseBillpayReason);
        // Tells the server whether to refund payments itself, using the same rule as
        // isRefundPayments.
        bizContent.setCloseaccountsrefunt(isRefundPayments() ? 1 : 0);
        // computerip carries the value of Common.getSn for this device.
        bizContent.setComputerip(Common.getSn(ReverseBillActivity.this));

        showLoading();
        ApiRequest<ReverseBillpayBizContent> apiRequest = new ApiRequest<>(bizContent, "counterCheckout", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        if (response != null) {
                            Log.d("bizContent-fanjie", response);
                            Common.log("counterCheckout", response);
                            try {
                                // The result holds a code plus the bill's payment rows that feed
                                // doReverseBill.
                                ReverseBillResult<ReverseBillPaymentListItem> resultBean = MyApp.getGson().fromJson(response, new TypeToken<ReverseBillResult<ReverseBillPaymentListItem>>() {}.getType());
                                if (resultBean != null) {
                                    String code = resultBean.getCode();
                                    String message = "";
                                    boolean isProcess = true;
                                    // Code 0 is a plain success. Codes 4002 to 4012 mean the
                                    // checkout was reversed but invoice reversal or one or more
                                    // refunds failed, and the message tells staff which back
                                    // office to handle by hand. Any other code stops the flow
                                    // after showing the server message.
                                    switch (code) {
                                        case "0":
                                            break;
                                        case "4002":
                                            message = "1.反结账成功但电子发票红冲失败，请到发票后台手动红冲已开的电子发票\n2.反结账成功但退款失败，请到支付宝支付后台手动给客人退款";
                                            break;
                                        case "4003":
                                            message = "1.反结账成功但电子发票红冲失败，请到发票后台手动红冲已开的电子发票\n2.反结账成功但退款失败，请到微信支付后台手动给客人退款";
                                            break;
                                        case "4004":
                                            message = "1.反结账成功但电子发票红冲失败，请到发票后台手动红冲已开的电子发票\n2.反结账成功但退款失败，请到微生活后台手动给客人退款";
                                            break;
                                        case "4005":
                                            message = "1.反结账成功但电子发票红冲失败，请到发票后台手动红冲已开的电子发票\n2.反结账成功但退款失败，请到微生活后台手动给客人退款\n3.反结账成功但退款失败，请到支付宝支付后台手动给客人退款";
                                            break;
                                        case "4006":
                                            message = "1.反结账成功但电子发票红冲失败，请到发票后台手动红冲已开的电子发票\n2.反结账成功但退款失败，请到微生活后台手动给客人退款\n3.反结账成功但退款失败，请到微信支付后台手动给客人退款";
                                            break;
                                        case "4007":
                                            message = "反结账成功但电子发票红冲失败，请到发票后台手动红冲已开的电子发票";
                                            break;
                                        case "4008":
                                            message = "反结账成功但退款失败，请到支付宝支付后台手动给客人退款";
                                            break;
                                        case "4009":
                                            message = "反结账成功但退款失败，请到微信支付后台手动给客人退款";
                                            break;
                                        case "4010":
                                            message = "反结账成功但退款失败，请到微生活后台手动给客人退款";
                                            break;
                                        case "4011":
                                            message = "1.反结账成功但退款失败，请到微生活后台手动给客人退款\n2.反结账成功但退款失败，请到支付宝支付后台手动给客人退款";
                                            break;
                                        case "4012":
                                            message = "1.反结账成功但退款失败，请到微生活后台手动给客人退款\n2.反结账成功但退款失败，请到微信支付后台手动给客人退款";
                                            break;
                                        default:
                                            isProcess = false;
                                            showDialogMessageBox(resultBean.getMsg());
                                            break;
                                    }
                                    // Both success paths store the payments once and continue into
                                    // doReverseBill; with a warning, this happens only after the
                                    // user acknowledges it.
                                    if (isProcess)
                                        if (message.length() == 0) {
                                            showCenterToast("反结成功！");
                                            // paymentList is filled only when empty, so a later
                                            // response never replaces the list that retries match
                                            // against.
                                            if (paymentList.size() == 0)
                                                paymentList.addAll(resultBean.getList());
                                            doReverseBill(resultBean.getList());
                                        } else {
                                            SelectionDialog.showSelectionDialog(ReverseBillActivity.this, message, "",
                                                    "我知道了", "", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            if (paymentList.size() == 0)
                                                                paymentList.addAll(resultBean.getList());
                                                            doReverseBill(resultBean.getList());
                                                        }
                                                    }, new View.OnClickListener() {
                                                        // The second button has no action, so no refund step
                                                        // starts from it.
                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    }, true);
                                        }
                                } else {
                                    showCenterToast("反结结果未知，接口未返回有效数据，请重试。");
                                }
                            } catch (JsonSyntaxException e){
                                e.printStackTrace();
                                showCenterToast("反结结果未知，接口返回数据解析失败");
                            }catch (Exception e){
                                e.printStackTrace();
                                showCenterToast("反结结果未知，接口返回数据异常");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                showCenterToast("反结结果未知，网络错误，请重试。");
            }
        });

        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Cancels a bank-card payment. transNo is a comma-separated record whose first three fields
     * are used as trace number, print number and date.
     */
    private void reverseUnionpay(String transNo, double refund) {
        if (PzStringUtils.IsNullOrEmpty(transNo)) {
            showCenterToast("交易号为空。");
            return;
        }
        // String.split drops trailing empty fields, so "a,b," yields two keys and is rejected
        // below, while "a,b,c" passes.
        String[] keys = transNo.split(",");
        if (keys.length < 3) {
            showCenterToast("缺少必要的交易号。[0]");
            return;
        }

        int deviceType = Common.getDeviceType(ReverseBillActivity.this);
        // Device types 3 and 4 cancel through JalraRixPayManager using field 1 only. Type 1 goes
        // through PayManager with all three fields. Any other type returns without a call.
        if (deviceType == 3 || deviceType == 4) {
            // Only field 1 must be non-empty for device types 3 and 4; the result comes back
            // through wPosPayCallback.
            if (keys[1].length() == 0)
                showCenterToast("缺少必要的交易号。[1]");
            else {
                JalraRixPayManager walletPayManager = new JalraRixPayManager(ReverseBillActivity.this);
                walletPayManager.doXiaoFeiCheXiao(keys[1], wPosPayCallback);
            }
        } else if (deviceType == 1) {
            String cancelTSN = keys[0];
            String cancelPrintSN = keys[1];
            String cancelDate = keys[2];
            if (cancelTSN.length() == 0 || cancelPrintSN.length() == 0 || cancelDate.length() == 0) {
                showCenterToast("缺少必要的交易号。[123]");
                return;
            }

            // Success or failure arrives in cancelCallback; a signing failure arrives in
            // onCancelSignFailed. Both failures record type 7.
            payManager.cancelTrading(ReverseBillActivity.this, refund, cancelDate, cancelTSN, cancelPrintSN, cancelCallback, onCancelSignFailed);
        }
    }

    /**
     * Refunds a mobile payment by payType. Type 1 goes through the shared mobilePayReverseListener
     * pair, types 2 and 11 have their own handlers, and any other type uses the generic reverse.
     * The loading indicator is hidden in each response path.
     */
    protected void mobilePayCancel(String tradeNo, double refund, int payType, String biz_id) {
        showLoading();
        if (payType == 1) {//支付宝
            payHttpHelper.alipayRefundTrade(tradeNo, refund, biz_id, mobilePayReverseListener, mobilePayReverseErrorListener);
        } else if (payType == 2) {//微信
            // Yuan is converted to whole fen, e.g. 12.5 becomes 1250. Total and refund fee are
            // equal, so the whole payment is refunded.
            int payFee = ArithHelper.yuanToFen(refund);
            WeixinPayRefundBizContent bizContent = new WeixinPayRefundBizContent();
            bizContent.setOut_trade_no(tradeNo);
            // The trade number is reused as the refund number, so repeated refunds of the same
            // trade share one refund number.
            bizContent.setOut_refund_no(tradeNo);
            bizContent.setTotal_fee(payFee);
            bizContent.setRefund_fee(payFee);
            // The business id is sent only when non-empty, so null and "" both leave it unset.
            if (!TextUtils.isEmpty(biz_id)) {
                bizContent.setPaymentBusinessUuId(biz_id);
            }
            bizContent.setOut_bill_no(MyApp.p_out_bill_no);
            bizContent.setPay_type_info(MyApp.p_pay_type_info);

            payHttpHelper.weixinPayRefund(bizContent, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Log.d("res", response);
                    hideLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        String code = json.getString("code");
                        if (code.equals("0")) {
                            showCenterToast("微信支付退款成功。");
                            reverseBillSuccess();
                        } else {
                            // A non-zero code shows a notice that the payment was cancelled but
                            // not refunded; acknowledging it still counts as a successful
                            // cancellation, so this case is never added to the retry list.
                            SelectionDialog.showSelectionDialog(ReverseBillActivity.this, "微信支付已取消，款未退回客人\n请在微信支付后台进行退款操作", "", "我知道了", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SelectionDialog.hideSelectionDialog();
                                    reverseBillSuccess();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            }, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCenterToast(e.getMessage());
                        // A parse failure records type 3, so a retry rebuilds the mobile payment
                        // row.
                        cancelFailedTypes.add(3);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    hideLoading();
                    showCenterToast("移动支付退款结果未知，网络错误，请重试。");
                    cancelFailedTypes.add(3);
                }
            });
        }  else if (payType == 11) {
            // payType 11 reverses through mobilePayReverse with the amount in fen and the same
            // fixed extra arguments as the generic branch, but records failures as type 7 instead
            // of 3.
            payHttpHelper.mobilePayReverse(tradeNo, ArithHelper.yuanToFen(refund), "", -10, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Log.d("res", response);
                    hideLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        String code = json.getString("code");
                        if (code.equals("0")) {
                            showCenterToast("工银e支付退款成功。");
                            reverseBillSuccess();
                        } else {
                            // As with payType 2, a non-zero code only informs the user and then
                            // counts as a success.
                            SelectionDialog.showSelectionDialog(ReverseBillActivity.this, "工银e支付已取消，款未退回客人\n请在工银e支付后台进行退款操作", "", "我知道了", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SelectionDialog.hideSelectionDialog();
                                    reverseBillSuccess();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            }, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCenterToast(e.getMessage());
                        cancelFailedTypes.add(7);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    hideLoading();
                    showCenterToast("工银e支付退款结果未知，网络错误，请重试。");
                    cancelFailedTypes.add(7);
                }
            });
        }else{
            int payFee = ArithHelper.yuanToFen(refund);
            // Generic mobile reverse: a non-zero code shows the server message and records type 3
            // for retry.
            payHttpHelper.mobilePayReverse(tradeNo, payFee, "", -10, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Log.d("res", response);
                    hideLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        String code = json.getString("code");
                        if (code.equals("0")) {
                            showCenterToast("移动支付退款成功。");
                            reverseBillSuccess();
                        } else {
                            String message = json.getString("msg");
                            showCenterToast(message);
                            cancelFailedTypes.add(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCenterToast(e.getMessage());
                        cancelFailedTypes.add(3);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    hideLoading();
                    showCenterToast("移动支付退款结果未知，网络错误，请重试。");
                    cancelFailedTypes.add(3);
                }
            });
        }
    }

    /**
     * Cancels a member-card consumption. The amount argument is not sent; only the cleaned
     * business id and cashier id go to dealCancel.
     */
    protected void dealCancel(String biz_id, long amount) {
        dealCancelBizContent bizContent = new dealCancelBizContent();
        Log.d("biz_id-MyApp.biz_id", biz_id);
        // Every occurrence of "ali" and then of "w" is removed anywhere in the id, e.g. "ali123"
        // becomes "123" and "w456" becomes "456".
        String m_biz_id = biz_id.replace("ali", "");
        m_biz_id = m_biz_id.replace("w", "");
        Log.d("biz_id", String.format("MyApp.biz_id:%s,m_biz_id:%s", biz_id, m_biz_id));
        bizContent.setBiz_id(m_biz_id);
        bizContent.setCashier_id(Common.getCashierId());

        showLoading();
        ApiRequest<dealCancelBizContent> apiRequest = new ApiRequest<>(bizContent, "dealCancel", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("res", response);
                try {
                    JSONObject resultJson = new JSONObject(response);
                    String code = resultJson.optString("code");
                    // Success needs both outer code "0" and errcode 0 in the list object; a
                    // missing errcode reads as -1 and counts as failure.
                    if ("0".equals(code)) {
                        JSONObject jsonObject = resultJson.optJSONObject("list");
                        if (jsonObject != null) {
                            int resultCode = jsonObject.optInt("errcode", -1);
                            if (resultCode == 0) {
                                showCenterToast("撤销会员消费成功。");
                                reverseBillSuccess();
                            } else {
                                String message = jsonObject.optString("errmsg", "会员消费撤销失败，未知错误。");
                                showCenterToast(message);
                                cancelFailedTypes.add(2);
                            }
                        } else {
                            showCenterToast("会员消费撤销结果未知，接口返回信息不完整。");
                            cancelFailedTypes.add(2);
                        }
                    } else {
                        String message = resultJson.optString("msg", "未知错误。");
                        showCenterToast("撤销会员消费失败，" + message);
                        cancelFailedTypes.add(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCenterToast("撤销会员消费结果未知，" + e.getMessage());
                    cancelFailedTypes.add(2);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                showCenterToast("网络错误，撤销会员消费结果未知，请重试。");
                cancelFailedTypes.add(2);
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    //团购券退款
    private void couponCancel(String couponcode) {
        // The coupon cancel is tagged with the organisation number read from the licence string.
        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        CouponCancelBizContent bizContent = new CouponCancelBizContent();
        bizContent.setCouponcode(couponcode);
        bizContent.setEid("");
        bizContent.setEname(ognno);
        // Type 1 with a deal price of 0.00 and an empty eid are the fixed values sent with every
        // coupon cancel here.
        bizContent.setType(1);
        bizContent.setDeal_price(0.00);

        showLoading();
        ApiRequest<CouponCancelBizContent> apiRequest = new ApiRequest<>(bizContent, "mt.cancel", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("coupon-cancel", response);
                hideLoading();
                if (!PzStringUtils.IsNullOrEmpty(response)) {
                    CouponCancelResult result = MyApp.getGson().fromJson(response, CouponCancelResult.class);
                    // A body that parses to null leaves no toast and no recorded failure, so it
                    // cannot be retried.
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            // Counting the success first means a finish in reverseBillSuccess can
                            // happen before the message toast is queued.
                            reverseBillSuccess();
                            if (result.getInfo() != null && result.getInfo().getMessage() != null) {
                                showCenterToast(result.getInfo().getMessage());
                            } else {
                                showCenterToast("团购券撤销成功。");
                            }
                        } else {
                            showCenterToast(result.getMsg());
                            cancelFailedTypes.add(4);
                        }
                    }
                } else {
                    showCenterToast("团购券接口未返回信息。");
                    cancelFailedTypes.add(4);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                Log.d("coupon-cancel-err", "接口返回错误");
                showCenterToast("团购券接口返回错误");
                cancelFailedTypes.add(4);
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 300 is the reason screen; only an OK result stores the reason and sends the
        // reverse checkout.
        if (requestCode == 300) {//选择反结账理由返回
            if (resultCode == RESULT_OK) {
                reverseBillpayReason = data.getStringExtra("reason");

                reverseBillpay();
            }
        } else if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                    if (accreditBizContent != null) {
                        // The grant is cached under its privilege number so doValidate can find
                        // it; its accredit number becomes the operator sent in reverseBillpay.
                        accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);
                        accredit_no = accreditBizContent.getAccreditNo();
                        showCenterToast("授权成功");
                        openReverseReasonActivity();
                    }
                }
            }
        }
    }

    /**
     * flag true counts one finished cancellation. Once successes reach outPayCount, the bill is
     * removed and the screen closes; otherwise the bill is marked failed and the button reads
     * "Retry refund". With both counters at 0, as set at start and on retry, the first call gives
     * 0 >= 0 and finishes.
     */
    private void reverseBillSuccess(boolean flag) {
        if (flag)
            outPaySuccessCount++;

        Log.d("reverse-count", "支付:" + outPayCount + "撤销:" + outPaySuccessCount);
        if (outPaySuccessCount >= outPayCount) {
            bills.remove(currentIndex);
            adapter.notifyDataSetChanged();
            currentIndex = -1;
            finish();
            // finish does not return early, so the label is still reset on the closing screen.
            btn_reverse.setText("确认反结");
        } else {
            bills.get(currentIndex).setFailed(true);
            adapter.notifyDataSetChanged();
            btn_reverse.setText("退款重试");
        }
    }

    /**
     * Shorthand used by every channel's success path to count one cancellation.
     */
    private void reverseBillSuccess() {
        reverseBillSuccess(true);
    }

    /**
     * Only onCancelResult is used; the result is moved onto the UI thread before touching the list
     * and counters.
     */
    JalraRixPayManager.WPosPayCallback wPosPayCallback = new JalraRixPayManager.WPosPayCallback() {

        @Override
        public void onPayResult(boolean isSuccess, String transType, String orderNo, String traceNo) {
        }

        @Override
        public void onCancelResult(boolean isSuccess, final String reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        reverseBillSuccess();
                    } else {
                        showCenterToast(reason);
                        // Failures record type 7, the same type as other bank-card cancellations.
                        cancelFailedTypes.add(7);
                    }
                }
            });

        }
    };

    /**
     * Both success callbacks, with or without a signature image, count as a success; a trade
     * failure records type 7. Each is moved onto the UI thread.
     */
    private ITradeCallback cancelCallback = new ITradeCallback() {
        @Override
        public void onTradeSuccess(ParcelableMap parcelableMap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCenterToast("刷卡支付撤销成功!");
                    reverseBillSuccess();
                }
            });
        }

        @Override
        public void onTradeSuccessWithSign(ParcelableMap parcelableMap, ParcelableBitmap parcelableBitmap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCenterToast("刷卡支付撤销成功。");
                    reverseBillSuccess();
                }
            });
        }

        @Override
        public void onTradeFail(final ErrorMsg errorMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCenterToast(errorMsg.getErrorMsg());
                    cancelFailedTypes.add(7);
                }
            });
        }
    };

    /**
     * Signing failures also record type 7; unlike the other card callbacks, this runs on the
     * calling thread without runOnUiThread.
     */
    private OnPayFailedCallback onCancelSignFailed = new OnPayFailedCallback() {
        @Override
        public void onPayFailed(String msg) {
            showCenterToast(msg);
            cancelFailedTypes.add(7);
        }
    };

    /**
     * Shared by the payType 1 refund: code "0" counts a success, any other code or unparsable body
     * records type 3.
     */
    private Response.Listener<String> mobilePayReverseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            Log.d("res", response);
            hideLoading();
            try {
                JSONObject json = new JSONObject(response);
                String code = json.getString("code");
                if (code.equals("0")) {
                    showCenterToast("移动支付退款成功。");
                    reverseBillSuccess();
                } else {
                    String message = json.getString("msg");
                    showCenterToast(message);
                    cancelFailedTypes.add(3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showCenterToast(e.getMessage());
                cancelFailedTypes.add(3);
            }
        }
    };

    private Response.ErrorListener mobilePayReverseErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            hideLoading();
            showCenterToast("移动支付退款结果未知，网络错误，请重试。");
            cancelFailedTypes.add(3);
        }
    };

    /**
     * Rebuilds the payments to retry: for each failed type, the first paymentList row of that
     * payment type. For example, failures [2,3] with payment types [2,2,3] retry the first type 2
     * row and the type 3 row; a type listed twice adds that row twice.
     */
    private void repeatReverseBill() {
        Log.d("repeat-reverse", "1111111111111111");
        if (cancelFailedTypes != null && cancelFailedTypes.size() > 0) {
            Log.d("repeat-reverse", "cancelFailedTypes.size" + cancelFailedTypes.size());
            List<ReverseBillPaymentListItem> payments = new ArrayList<>();
            for (Integer ct : cancelFailedTypes) {
                for (ReverseBillPaymentListItem pm : paymentList) {
                    Log.d("repeat-reverse", "pmtype:" + ct + "pm:" + pm.getPmtype());
                    if (ct == pm.getPmtype()) {
                        payments.add(pm);
                        break;
                    }
                }
            }
            // When nothing matches, the failures and counters are left untouched, so the button
            // stays in retry mode.
            if (payments.size() > 0) {
                Log.d("repeat-reverse", "2222222222222222222 调用了doReverseBill.....");
                // Failures and counters are cleared before the dialog reopens, so new failures
                // from this pass start a fresh list.
                cancelFailedTypes.clear();
                isCanceledMemberPay = false;
                outPayCount = 0;
                outPaySuccessCount = 0;
                doReverseBill(payments);
            }
        }
    }

    /**
     * Privilege gate before the reason screen: users with BackCheckingOut go straight on; others
     * reuse a cached grant or are sent to AuthorizeActivity, whose result returns through
     * onActivityResult.
     */
    private void doValidate() {
        if (!MyApp.getLoginData().validatePrivilege(PVNO_BackCheckingOut)) {
            if (accreditHashMap.containsKey(PVNO_BackCheckingOut)) {
                // The reason screen opens first; the grant is then reported with accreditType 2
                // and dropped whatever the result, so each cached grant serves one reverse
                // checkout.
                openReverseReasonActivity();

                AccreditBizContent accreditBizContent = accreditHashMap.get(PVNO_BackCheckingOut);
                accreditBizContent.setAccreditType(2);
                ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
                    @Override
                    public void onAccredit(boolean result, String err) {
                        if (!result)
                            showCenterToast(err);
                        accreditHashMap.remove(PVNO_BackCheckingOut);
                    }
                });
            } else {
                // Clearing accredit_no keeps an earlier authorizer from being sent as operator
                // while a new grant is pending.
                accredit_no = "";
                showCenterToast("您无反结账权限，请授权");

                AccreditBizContent accreditBizContent = new AccreditBizContent();
                accreditBizContent.setPvno(PVNO_BackCheckingOut);
                // The request uses the global MyApp.p_tableno, not the table number this screen
                // was opened with.
                accreditBizContent.setTableno(MyApp.p_tableno);
                accreditBizContent.setType(0);
                accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                accreditBizContent.setBilldetailedid("");
                // accreditType 1 marks a new grant request, as opposed to 2 when reporting an
                // existing grant.
                accreditBizContent.setAccreditType(1);
                accreditBizContent.setBillType(0);
                accreditBizContent.setDsid(0);
                Intent newIntent = new Intent(ReverseBillActivity.this, AuthorizeActivity.class);
                newIntent.putExtra("accreditBizContent", accreditBizContent);
                startActivityForResult(newIntent, Constants.AUTHORIZE_REQUEST_CODE);
            }
        } else {
            openReverseReasonActivity();
        }
    }

    private void openReverseReasonActivity() {
        Intent newIntent = new Intent(ReverseBillActivity.this, ReverseBillChooseReasonActivity.class);
        // Result code 300 is the one onActivityResult handles by sending reverseBillpay.
        startActivityForResult(newIntent, 300);
    }

    /**
     * Linear search of successMemberPayBizIdList for an exact match; an empty list returns false.
     */
    private boolean isCanceledMemberPayBizId(String biz_id) {
        boolean flag = false;
        if (successMemberPayBizIdList != null && successMemberPayBizIdList.size() > 0) {
            for (String bizId : successMemberPayBizIdList) {
                if (bizId.equals(biz_id)) {
                    flag = true;
                    break;
                }
            }
        }
        Log.d("biz_id-MyApp.biz_id", biz_id + "-" + flag);
        return flag;
    }

    /**
     * 信用支付 撤销消费逻辑
     */
    public void gzDealCancel() {
        // Without a selected bill the method returns silently with no toast or recorded failure.
        if (currentIndex < 0)
            return;

        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();

        GzDealCancelBizContent bizContent = new GzDealCancelBizContent();
        // The credit gateway identifies the payment by bill number plus the organisation number
        // from the licence, and it is sent to gatewayCreditApiUrl rather than the main API.
        bizContent.setBillno(bills.get(currentIndex).getBillno());
        bizContent.setOgnno(ognno);

        showLoading();
        ApiRequest<GzDealCancelBizContent> apiRequest = new ApiRequest<>(bizContent, "gzDealCancel", MyApp.gatewayCreditApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d("my-debug", result);
                hideLoading();
                GzDealCommitResult beanResult = MyApp.getGson().fromJson(result, GzDealCommitResult.class);
                if (beanResult != null) {
                    // Gateway codes 1000 and 1004 both count as a successful cancel; anything
                    // else, a null parse result or a network error records type 6.
                    if (beanResult.getCode() == 1000 || beanResult.getCode() == 1004) {
                        reverseBillSuccess();
                    } else {
                        showCenterToast(beanResult.getMsg());
                        cancelFailedTypes.add(6);
                    }
                } else {
                    showCenterToast("接口返回数据");
                    cancelFailedTypes.add(6);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("网络异常");
                cancelFailedTypes.add(6);
            }
        });

        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Called by ReverseBillPaymentDialog when its pass ends; it settles the bill through
     * reverseBillSuccess without counting another success.
     */
    @Override
    public void onReversedBillPayment() {
        reverseBillSuccess(false);
    }
}
