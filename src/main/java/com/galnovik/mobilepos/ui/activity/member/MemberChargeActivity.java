/*
 * Runs the member recharge screen. It loads the payment methods and the recharge rules for the
 * member passed in the intent, lets the operator pick a fixed rule or a custom amount, then takes
 * payment and posts the recharge. A tap on the add button validates the amount, creates
 * MyApp.biz_id, checks the session with getSnKey and requests chargePreview. On success, initPay
 * and Pay route by payType into barcode scanning, card payment or a direct commit. Paid charges
 * end in chargeCommit and chargeCommitPost, which post chargeCommitOrCancle and open
 * MemberChargeResultActivity. The steps pass data through shared fields (moeny, gift, charge_type,
 * payType, selectPaymentListItem, chargePreviewResult, remark, passages), so the preview must
 * succeed before any commit reads chargePreviewResult.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.CashierListResult;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewParam;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult.AwardCoupons;
import com.galnovik.mobilepos.bean.api.member.ChargeRuleContentInfo;
import com.galnovik.mobilepos.bean.api.member.ChargeRuleResult;
import com.galnovik.mobilepos.bean.api.member.GradeRuleBean;
import com.galnovik.mobilepos.bean.api.member.GradeRuleResult;
import com.galnovik.mobilepos.bean.api.member.MemberRecharge;
import com.galnovik.mobilepos.bean.api.payment.GetPaymentListBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.ApiResultWithMember;
import com.galnovik.mobilepos.common.ApiResultWithMemberList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.polling.PollingApiRequest;
import com.galnovik.mobilepos.polling.PollingService;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.activity.cashier.PayResultCallback;
import com.galnovik.mobilepos.ui.activity.cashier.JalrarixOnScanSuccessListener;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.activity.payment.BasePaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.activity.payment.InputPayResultActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.adapter.checkout.MemberChargePaytypeAdapter;
import com.galnovik.mobilepos.ui.adapter.member.MemberRuleAdapter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CashierActivity and calls its inherited payment helpers and fields (payCard,
 * doMobilePay, doJalraRixQrCodeScanPayVerification, cancelRequest, mAmount, qrPayAmount,
 * rb_pay_checked_index, payHttpHelper) to take the payment. This class supplies the amounts and
 * the chosen method, and it commits the recharge.
 */
public class MemberChargeActivity extends CashierActivity {

    /**
     * Member read from the "userAccount" extra in onCreate. Its grade filters rules in chargeRule
     * and hasCZ, and its balance, credit, coupons and name go into the commit.
     */
    UserAccount userAccount;
    ImageView iv_fp;
    TextView tv_fp, tv_person, tv_person_change;
    TextView tv_name, tv_grade, tv_cno, tv_balance, tv_phone, tv_rechange_type;
    Button btn_add;

    EditText et_payMoney, et_gift, et_reamark;
    /**
     * Rules left after grade filtering in chargeRule. Grid positions index straight into this
     * list, so it must stay in step with what ruleAdapter shows.
     */
    List<ChargeRuleContentInfo> ruleList;
    /**
     * Payment methods in display order, built by getPaymentList. gv_paylist positions index into
     * it, and the tap handler keeps at most one entry with isSelect set. chargeCommitPost and the
     * manual-entry dialog search for that selected entry.
     */
    public List<PaymentListItem> pmlist;
    MemberRuleAdapter ruleAdapter;
    MemberChargePaytypeAdapter adapter;
    GridView gv_rule, gv_paylist;
    /**
     * Set to the first rule when the rules load and replaced on each grid tap. It is read only in
     * rule mode (tag "1") for the price and the rule id.
     */
    ChargeRuleContentInfo selectRule;
    /**
     * Route taken in Pay: 3 scans a barcode, 7 reads a bank card, and any other value (1, 12)
     * commits directly. onItemSelctFun sets it together with charge_type.
     */
    int payType = 1;
    /**
     * Stays -1 until a method is tapped, and the add button checks for that. After a barcode
     * payment it is rewritten from the outTradeNo prefix. The value 5 is sent to the API as 3.
     */
    int charge_type = -1;// 4支付宝条码 5微信条码
    LinearLayout ll_giveMoeny, ll_zdy;

    public class chargeCommitParam {
        public String biz_id;
    }

    public class chargeCommitReturn {
        public String deal_id;
    }

    /**
     * The field is static, so it outlives this activity. chargeCommitPost refuses any biz_id equal
     * to the last one posted by any instance in the process, not only by this screen.
     */
    private static String biz_Old = "";

    class ChargeCancelParam {
        String biz_id;
    }

    /**
     * Request body for cashierList. getCashierList always asks for page 1.
     */
    public class CashierListParam {
        int page;
    }

    /**
     * Filled by a successful chargePreview. chargeCommitPost reads its money, charge_total, gift
     * and award coupons, and both result-screen intents carry it, so no commit may run before the
     * preview succeeds.
     */
    ChargePreviewResult chargePreviewResult;

    /**
     * Request code whose OK result resumes at initPay in onActivityResult. Any other result code
     * for it re-enables the add button.
     */
    final int ChargeConfirm = 700; // 开启充值确认界面

    /**
     * Sent in both the preview and the commit. It stays "-1" unless the login type is 3, which
     * uses epno, or a cashierList response supplies the first cashier's id.
     */
    String cashierId = "-1";

    /**
     * JSON of the payment's base fields, built by getBaseRemark. It stays empty on paths that
     * commit without a payment callback, such as the direct route and the card route without
     * bank-card reading.
     */
    String remark = "";
    /**
     * Pay channel of the last payment result, sent as passages on commit. It stays 0 when no
     * payment callback has run.
     */
    int passages = 0;

    /**
     * Last payment result stored by the scan and card callbacks.
     */
    PaymentResultListItemEntity paymentResult;

    private PaymentListItem currentSelectItem;

    /**
     * Taken from the chargerule response. chargePreview sends it only for login type 8.
     */
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_charge);

        MyApp.getInstance().addOActivity(this);

        // Sets global MyApp payment state for this flow: pay type info 2, and an out bill number
        // equal to the member number, or empty when no member was passed.
        MyApp.p_pay_type_info = 2;
        MyApp.p_out_bill_no = "";
        super.mIsCheckout = false;
        // The member arrives serialized in the "userAccount" extra. bindData, the rule filter and
        // the commit read it without a null check, so the caller must supply it.
        userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");
        if (userAccount != null)
            MyApp.p_out_bill_no = Common.getWshUno(userAccount);

        // initView must run first because the later calls and their callbacks write into the views
        // it looks up. getPaymentList and chargeRule run at the same time, so their responses can
        // arrive in either order. Each response hides loading and may finish the activity on
        // failure.
        initView();
        bindData();
        getPaymentList();

        if (MyApp.getLoginData().getYzorwsh() == 3) // 从登录数据中获取收银员id
            cashierId = MyApp.getLoginData().getEpno();

        chargeRule();

        // Hides the soft keyboard at start, and any exception from it is ignored.
        try {
            clearIME(tv_name);
        } catch (Exception e) {
        }

    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_cno = (TextView) findViewById(R.id.tv_cno);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        ll_zdy = (LinearLayout) findViewById(R.id.ll_zdy);
        ll_giveMoeny = (LinearLayout) findViewById(R.id.ll_giveMoeny);
        et_payMoney = (EditText) findViewById(R.id.et_payMoney);

        et_gift = (EditText) findViewById(R.id.et_gift);
        et_reamark = (EditText) findViewById(R.id.et_reamark);
        et_reamark.clearFocus();

        tv_fp = (TextView) findViewById(R.id.tv_fp);
        iv_fp = (ImageView) findViewById(R.id.iv_fp);
        // The invoice label and its checkbox image both toggle fp through changeFp.
        tv_fp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFp();
            }
        });
        iv_fp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFp();
            }
        });

        // On the amount field, Done only hides the keyboard and consumes that action. Other
        // actions return false and keep their default handling.
        et_payMoney.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearIME(et_payMoney);
                    return true;
                }
                return false;
            }
        });

        // Unlike the amount field, this listener returns true for every action, so the gift field
        // consumes each editor action. Done also hides the keyboard.
        et_gift.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearIME(et_gift);
                }
                return true;
            }
        });

        tv_rechange_type = (TextView) findViewById(R.id.tv_rechange_type);
        // The tag holds the mode set by gzChange. "1" means rule mode is showing, so a tap asks to
        // switch to custom entry, which first needs the customrecharge privilege. Any other tag
        // means custom mode, and a tap goes back to rules.
        tv_rechange_type.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(v.getTag())) {
                    // When validatePrivilege returns false, an authorization screen opens instead.
                    // onActivityResult switches to custom mode if that authorization comes back
                    // for this privilege.
                    if (validatePrivilege(PVNO_customrecharge, "自定义充值")) {
                        gzChange(true);
                    }
                } else {
                    clearIME(tv_rechange_type);
                    gzChange(false);
                }
            }
        });

        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_person_change = (TextView) findViewById(R.id.tv_person_change);
        tv_person_change.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login type 1 opens the referee picker and other types open the sales person
                // picker. Both return under selectSalesPerson with salespersonno and
                // salespersonname extras.
                if (MyApp.getLoginData().getYzorwsh() == 1) {
                    Intent intent = new Intent(MemberChargeActivity.this, RefereePersonSelectActivity.class);
                    startActivityForResult(intent, selectSalesPerson);
                } else {
                    Intent intent = new Intent(MemberChargeActivity.this, SalesPersonSelectActivity.class);
                    startActivityForResult(intent, selectSalesPerson);
                }
            }
        });

        gv_rule = (GridView) findViewById(R.id.gv_rule);

        // Single selection: every rule is cleared, then the tapped rule is marked and kept in
        // selectRule before the adapter redraws.
        gv_rule.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (ChargeRuleContentInfo info : ruleList) {
                    info.setSelect(false);
                }
                ruleList.get(position).setSelect(true);
                selectRule = ruleList.get(position);
                ruleAdapter.notifyDataSetChanged();
            }
        });

        gv_paylist = (GridView) findViewById(R.id.gv_paylist);
        gv_paylist.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // onItemSelctFun sets charge_type and payType for the tapped method first. It
                // returns true in every case, so the tapped item then becomes the only selected
                // one.
                boolean isOk = onItemSelctFun(pmlist.get(position));
                if (isOk) {
                    for (PaymentListItem item : pmlist) {
                        item.isSelect = false;
                    }
                    pmlist.get(position).isSelect = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        btn_add = (Button) findViewById(R.id.btn_add);

        findViewById(R.id.ibtn_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText("会员充值");

        // Validates the amount for the current mode and the chosen method, then hands off to an
        // asynchronous chain: session check, preview, payment, commit.
        btn_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rule mode takes the amount from the selected rule's price_fen passed through
                // ComputeUtil.div with 100.0. The gift field is not read in this mode.
                if ("1".equals(tv_rechange_type.getTag())) {
                    if (selectRule == null) {
                        showCenterToast("请选择充值规则");
                        return;
                    } else {
                        moeny = ComputeUtil.div(selectRule.getPrice_fen(), 100.0);
                    }
                } else {
                    // Custom mode: an empty field is refused before parsing, and text such as
                    // "12a" makes Double.parseDouble throw and is refused.
                    if ("".equals(et_payMoney.getText().toString())) {
                        showCenterToast("请输入充值金额");
                        return;
                    }

                    try {
                        moeny = Double.parseDouble(et_payMoney.getText().toString());
                    } catch (Exception e) {
                        showCenterToast("请输入正确充值的金额");
                        return;
                    }
                    // Without custom gifts, zero is rejected here. With custom gifts, zero passes
                    // and only a charge with both amounts zero is rejected.
                    if (moeny < 0.0 || (!gift_diy && moeny == 0.0)) {
                        showCenterToast("输入充值金额必须大于0");
                        return;
                    }

                    // Gift is read only when the rules allow custom gifts, and an empty gift field
                    // counts as 0.
                    if (gift_diy) {

                        try {

                            if ("".equals(et_gift.getText().toString())) {
                                gift = 0.0;
                            } else {
                                gift = Double.parseDouble(et_gift.getText().toString());
                            }
                        } catch (Exception e) {
                            showCenterToast("请输入正确的赠送金额");
                            return;
                        }

                        if (gift < 0.0) {
                            showCenterToast("输入赠送金额必须大于0");
                            return;
                        }

                        if (gift == 0.0 && moeny == 0.0) {
                            showCenterToast("请输入正确的赠送金额和充值金额");
                            return;
                        }
                    }

                }

                // charge_type is -1 until a payment method has been tapped, so this refuses a
                // charge with no method chosen.
                if (charge_type == -1) {
                    showCenterToast("请选择充值方式！");
                    return;
                }

                // A new business id is made on each tap. chargePreview may prefix a local copy,
                // but MyApp.biz_id itself stays unprefixed and is used for direct commits and
                // manual entry.
                MyApp.biz_id = Common.createBizId();// 业务单号

                // The button stays disabled until a failure branch re-enables it or the screen
                // moves on, which stops a second tap from starting a parallel charge.
                // getSnKey(moeny) then checks the session before pricing.
                btn_add.setEnabled(false);
                // 校验登录状态后金额预览
                getSnKey(moeny);
            }
        });

        // First layout pass, run while gift_diy is still false. chargeRule calls gzChange again
        // once gift_diy is known.
        gzChange(false);

        // When invoicing is off in the system config, the invoice controls are hidden and fp is
        // forced false, so commits send invoiceflag 0.
        if (MyApp.getSysConfig().getInvoiceflag() == 0) {
            tv_fp.setVisibility(View.GONE);
            iv_fp.setVisibility(View.GONE);
            fp = false;
        }
    }

    private void bindData() {
        switch (userAccount.getType()) {
            case "dp":
            case "wx":
                break;
        }

        tv_name.setText(userAccount.getName());
        // The member number shown here is read back from this view as cno in chargePreview.
        tv_cno.setText(Common.getWshUno(userAccount));
        tv_phone.setText(userAccount.getPhone());
        tv_grade.setText(userAccount.getGradeName());

        // Balance is in fen, so 12345 is shown as "123.45元".
        tv_balance.setText(String.format("%.2f", (double) userAccount.getBalance() / 100.0) + "元");

        // The label starts at the "--" placeholder, and chargeCommitPost sends an empty referee
        // name while the placeholder is showing.
        tv_person.setText(defultPerson);

    }

    /**
     * Maps the tapped item to charge_type, which is sent to the recharge API, and payType, which
     * picks the route in Pay. It works in three passes: a switch on pmid, a pmtype fallback when
     * charge_type is still 0, then a pmtype override of payType alone. Example: pmid 1 with pmtype
     * 3 gives charge_type 4 and payType 3. Example: pmid 9 with wsh_id 0 and pmtype 7 falls
     * through to charge_type 2 and payType 7.
     */
    public boolean onItemSelctFun(PaymentListItem info) {
        // Reset to 0 so the fallback below runs when no pmid case and no positive wsh_id applies.
        charge_type = 0;

        this.selectPaymentListItem = info;
        currentSelectItem = info;
        switch (info.getPmid()) {
            case 1:
                charge_type = 4;
                payType = 3;
                break;

            case 2:
                charge_type = 5;
                payType = 3;
                break;

            case 3:
                charge_type = 1;
                payType = 1;
                break;
            case 4:
                charge_type = 2;
                payType = 7;
                break;
            case 24:
                charge_type = 111111;
                payType = 3;
                break;

            default:
                // Items with a positive wsh_id send their own pmid as charge_type and take the
                // card route, unless the override below changes payType.
                if (info.getWsh_id() > 0) {
                    charge_type = info.getPmid();
                    payType = 7;
                }
        }

        if (charge_type <= 0) {

            if (info.getPmtype() == 1) {
                charge_type = 1;
                payType = 1;
            } else if (info.getPmtype() == 7) {
                charge_type = 2;
                payType = 7;
            } else if (info.getPmtype() == 12) {
                charge_type = 2;
                payType = 12;
            } else {
                charge_type = 1;
                payType = 3;
            }
        }

        // This pass changes payType only. charge_type keeps whatever the passes above chose, so
        // for pmtypes 1, 7 and 12 the route follows pmtype, not pmid.
        if (info.getPmtype() == 12) {
            payType = 12;
        } else if (info.getPmtype() == 7) {
            payType = 7;
        } else if (info.getPmtype() == 1) {
            payType = 1;
        }

        return true;
    }

    /**
     * Requests the first page of cashiers. successListener takes the first cashier's id and then
     * loads the recharge rules.
     */
    private void getCashierList() {

        CashierListParam cdp = new CashierListParam();
        cdp.page = 1;

        ApiRequest request = new ApiRequest(cdp, "cashierList", MyApp.apiUrl, successListener, errorListener);
        // 设置请求超时时间和重试次数
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        // Queued with a 20-second timeout and one retry. With multiplier 1, Volley doubles the
        // timeout to 40 seconds for the retry.
        MyApp.getRequestQueue().add(request);
    }

    /**
     * On code "0", an empty cashier list ends the activity and otherwise the first cashier's id
     * becomes cashierId. chargeRule is requested in either case. A non-zero code shows the server
     * message and finishes.
     */
    Response.Listener successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, "cashierList：" + response);
            ApiResultWithMemberList dr = MyApp.getGson().fromJson(response,
                    new TypeToken<ApiResultWithMemberList<CashierListResult>>() {
                    }.getType());
            String code = dr.getCode();
            String tips = dr.getMsg();

            if (code != null && "0".equals(code)) {
                List<CashierListResult> res = (List<CashierListResult>) dr.getList().getRes();
                // 微生活收银员id
                if (res == null || res.size() < 1) {
                    showCenterToast("无法获取到微生活收银员信息，无法进行操作！");
                    finish();
                } else {
                    cashierId = res.get(0).getCashier_id() + "";
                }

                chargeRule();
            } else {
                hideLoading();
                showCenterToast(tips);
                finish();
            }

        }
    };

    /**
     * Any network error ends the screen.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            hideLoading();
            Log.d("LoginError", "接口返回错误");
            finish();
        }
    };

    // 获取规则
    private void chargeRule() {

        // Sends no body. chargeRuleListenerSuccess builds the rule grid from the response and sets
        // gift_diy and shop_id.
        ApiRequest request = new ApiRequest(null, "chargerule", MyApp.apiUrl, chargeRuleListenerSuccess,
                chargeRuleListenerError);
        // 设置请求超时时间和重试次数
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        MyApp.getRequestQueue().add(request);
    }

    Response.Listener chargeRuleListenerSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, "chargeRule：" + response);
            hideLoading();
            ApiResultWithMember<ChargeRuleResult> dr = MyApp.getGson().fromJson(response,
                    new TypeToken<ApiResultWithMember<ChargeRuleResult>>() {
                    }.getType());
            String code = dr.getCode();
            String tips = dr.getMsg();

            if (code != null && "0".equals(code)) {
                // Keeps only the rules that apply to this member. A rule with a non-empty
                // grade_list is kept only if it names the member's grade, and a rule with a null
                // or empty list applies to every grade. For example, grade_list ["2","5"] with
                // member grade "5" keeps the rule, while ["2"] drops it.
                ruleList = new ArrayList<>();
                for (ChargeRuleContentInfo in : dr.getList().getRes().getContent()) {
                    if (in.getGrade_list() != null && in.getGrade_list().size() != 0) {

                        for (String g : in.getGrade_list()) {
                            if (g.equals(userAccount.getGrade())) {
                                ruleList.add(in);
                                break;
                            }
                        }

                    } else {
                        ruleList.add(in);
                    }
                }

                // With no usable rule the screen ends, because rule mode and the preselection
                // below both need at least one rule.
                if (ruleList == null || ruleList.size() == 0) {
                    showCenterToast("『" + userAccount.getGradeName() + "』等级未设置储值规则，请到微生活后台设置规则后再来充值");
                    finish();
                    return;
                }

                ruleAdapter = new MemberRuleAdapter(MemberChargeActivity.this, ruleList);
                gv_rule.setAdapter(ruleAdapter);
                // gift_diy is set before the gzChange call below, so the toggle label and the gift
                // row follow the rules' setting.
                gift_diy = dr.getList().getRes().is_gift_diy();

                // The rule grid uses two columns, so one item per row is measured.
                int height = getListViewHeight(ruleAdapter, 2);
                // Preselects the first rule, which gives rule mode a selectRule as soon as the
                // rules are loaded.
                if (ruleList != null && ruleList.size() > 0) {
                    ruleList.get(0).setSelect(true);
                    selectRule = ruleList.get(0);
                }

                ruleAdapter.notifyDataSetChanged();
                // Gives the grid the summed row height from getListViewHeight so every row is laid
                // out.
                gv_rule.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

                shop_id = dr.getShop_id();
                gzChange(false);

            } else {
                // A non-zero code shows the server message and closes the screen, because no
                // charge can be made without rules.
                showCenterToast("获取储值规则失败," + tips);
                finish();
            }

        }
    };

    /**
     * A network error while loading rules also closes the screen.
     */
    Response.ErrorListener chargeRuleListenerError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoading();
            showCenterToast("获取储值规则失败");
            finish();
            Log.d("LoginError", "接口返回错误");
        }
    };

    /**
     * Sums the measured height of the first item in each row. With 5 rules and 2 columns it
     * measures positions 0, 2 and 4, giving three row heights. Items are measured unconstrained,
     * so each row is taken to be as tall as its first item.
     */
    private int getListViewHeight(Adapter gv_rule, int columNumber) {
        int total = 0;

        for (int i = 0; i < gv_rule.getCount(); i += columNumber) {
            View v = gv_rule.getView(i, null, this.gv_rule);

            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            total += v.getMeasuredHeight();
        }

        return total;
    }

    /**
     * Same as getListViewHeight, but items are inflated against gv_paylist. getPaymentList uses 3
     * columns, so 7 methods measure positions 0, 3 and 6.
     */
    private int getListViewHeight1(Adapter gv_rule, int columNumber) {
        int total = 0;

        for (int i = 0; i < gv_rule.getCount(); i += columNumber) {
            View v = gv_rule.getView(i, null, this.gv_paylist);

            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            total += v.getMeasuredHeight();
        }

        return total;
    }

    /**
     * Request code for the referee or sales person picker. Its OK result fills salespersonno and
     * tv_person.
     */
    final int selectSalesPerson = 402; // 选择介绍人
    /**
     * Code of the chosen referee. It stays empty until a picker returns OK.
     */
    String salespersonno = "";
    /**
     * Recharge and gift amounts in yuan, set by the add button. chargePreview converts both to
     * fen, and initPay uses moeny as the payment amount.
     */
    double moeny = 0.0, gift = 0;
    String defultPerson = "--";

    /**
     * gift_diy comes from the rules response and enables the custom gift field. fp is the invoice
     * choice toggled by changeFp and sent as invoiceflag.
     */
    boolean gift_diy, fp = false;

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void clearIME(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Switches between rule mode (tag "1", rule grid shown, custom row hidden) and custom mode
     * (tag "2", custom row shown). The add button, chargePreview and chargeCommitPost read the tag
     * to tell the modes apart, so text and tag must change together. gift_diy decides whether the
     * gift row shows and which rule-mode label is used.
     */
    private void gzChange(boolean isFace) {

        if (gift_diy) {
            ll_giveMoeny.setVisibility(View.VISIBLE);
            if (isFace) {
                tv_rechange_type.setText("返回固定金额充值 <");
                tv_rechange_type.setTag("2");

                ll_zdy.setVisibility(View.VISIBLE);
                gv_rule.setVisibility(View.GONE);
            } else {
                tv_rechange_type.setTag("1");
                tv_rechange_type.setText("自定义充值 >");

                ll_zdy.setVisibility(View.GONE);
                gv_rule.setVisibility(View.VISIBLE);
            }

        } else {
            ll_giveMoeny.setVisibility(View.GONE);
            if (isFace) {
                tv_rechange_type.setText("返回固定金额充值 <");
                tv_rechange_type.setTag("2");

                ll_zdy.setVisibility(View.VISIBLE);
                gv_rule.setVisibility(View.GONE);
            } else {
                tv_rechange_type.setTag("1");
                tv_rechange_type.setText("其他充值金额 >");

                ll_zdy.setVisibility(View.GONE);
                gv_rule.setVisibility(View.VISIBLE);
            }
        }


        // For login type 3 the mode toggle is hidden, so the operator cannot switch modes from
        // this screen.
        if (MyApp.getLoginData().getYzorwsh() == 3) {
            tv_rechange_type.setVisibility(View.GONE);
        } else {
            tv_rechange_type.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server to price the recharge before any money is taken. Success stores
     * chargePreviewResult and starts payment through initPay.
     */
    private void chargePreview(double moeny) {
        showLoading();

        ChargePreviewParam param = new ChargePreviewParam();

        // Works on a local copy of the id. Mobile methods get a two-digit prefix before
        // Common.buildMobilePayOutTradeNo: "10" for charge_type 4, "20" for 5, "62" for 111111,
        // and "33" or "34" for pmids 100007 and 100006. MyApp.biz_id is left unchanged. The
        // payment callbacks later check the same prefixes on the returned outTradeNo to recover
        // charge_type.
        String biz_id = MyApp.biz_id;
        if (this.charge_type == 4) {
            biz_id = Common.buildMobilePayOutTradeNo("10" + biz_id, 1);
        }
        if (this.charge_type == 5) {
            biz_id = Common.buildMobilePayOutTradeNo("20" + biz_id, 1);
        }
        if (this.charge_type == 111111) {
            biz_id = Common.buildMobilePayOutTradeNo("62" + biz_id, 1);
        }
        if (selectPaymentListItem.getPmid() == 100007) {
            biz_id = Common.buildMobilePayOutTradeNo("33" + biz_id, 1); // 建行
        }

        if (selectPaymentListItem.getPmid() == 100006) {
            biz_id = Common.buildMobilePayOutTradeNo("34" + biz_id, 1);
        }

        param.setBiz_id(biz_id);
        param.setCashier_id(cashierId);

        param.setCharge_type(charge_type == 5 ? 3 : charge_type); // 3：微信条码 4：支付宝条码

        if (selectPaymentListItem.getWsh_id() > 0)
            param.setCharge_type(selectPaymentListItem.getPmid());

        // cno is read from the member number that bindData put in tv_cno.
        param.setCno(tv_cno.getText().toString());
        // Yuan to fen, rounded to the nearest fen: 50.0 becomes 5000.
        param.setMoney((int) Math.round(moeny * 100));

        // Gift in fen, so 8.5 becomes 850.
        param.setReward_money((int) Math.round(gift * 100));

        // With custom gifts, the tag decides is_diy and only rule mode sends a rule id. Without
        // custom gifts, is_diy is always 0 and a rule id is still sent only in rule mode, so a
        // custom amount goes out as is_diy 0 with no rule id.
        if (gift_diy) {
            param.setIs_diy("1".equals(tv_rechange_type.getTag()) ? 0 : 1); // 0：充值规则，1：自定义充值
            if (param.getIs_diy() == 0) {
                param.setRule_id(selectRule.getRuleId());
            }
        } else {
            param.setIs_diy(0); // 0：充值规则，1：自定义充值

            if ("1".equals(tv_rechange_type.getTag())) {
                param.setRule_id(selectRule.getRuleId());
            }
        }

        // A code equal to the "--" placeholder, or a failed comparison, sends "0". Any other code
        // is sent as it is, so the initial empty salespersonno goes out as an empty string.
        try {
            if (!salespersonno.equals(defultPerson)) {
                param.setRecommenderecode(salespersonno);
            } else {
                param.setRecommenderecode("0");
            }
        } catch (Exception e) {
            param.setRecommenderecode("0");
        }

        param.setRemark("");

        // Login type 8 also sends shop_id, replaces an empty or null recommender code with null,
        // and replaces an empty or null rule id with an empty string.
        if (MyApp.getLoginData().getYzorwsh() == 8) {
            param.setShop_id(shop_id);
            if (TextUtils.isEmpty(param.getRecommenderecode())) {
                param.setRecommenderecode(null);
            }

            if (TextUtils.isEmpty(param.getRule_id())) {
                param.setRule_id("");
            }
        }

        ApiRequest request = new ApiRequest(param, "chargePreview", MyApp.apiUrl, chargePreviewListenerSuccess,
                chargePreviewListenerError);
        // 设置请求超时时间和重试次数
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        // Queued with a 20-second timeout and one retry.
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Code "0" stores the preview, hides loading and pays. Other codes show the server message and
     * re-enable the add button, so the operator can try again with a new biz_id.
     */
    Response.Listener chargePreviewListenerSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, "chargePreview：" + response);
            ApiResultWithMember<ChargePreviewResult> dr = MyApp.getGson().fromJson(response,
                    new TypeToken<ApiResultWithMember<ChargePreviewResult>>() {
                    }.getType());
            String code = dr.getCode();
            String tips = dr.getMsg();

            if (code != null && "0".equals(code)) {
                chargePreviewResult = dr.getList().getRes();
                hideLoading();
                initPay();
            } else {
                showCenterToast(tips);
                btn_add.setEnabled(true);
                hideLoading();
            }

        }
    };

    /**
     * A network failure only re-enables the button, with no message shown.
     */
    Response.ErrorListener chargePreviewListenerError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoading();
            btn_add.setEnabled(true);
            Log.d("LoginError", "接口返回错误");
        }
    };

    /**
     * Copies moeny into the inherited amount fields that the payment helpers read, then calls Pay.
     * The negative check repeats the add-button check for entry through the ChargeConfirm result.
     */
    private void initPay() {
        m_isMemberPay = false;
        if (moeny < 0.0) {
            showCenterToast("输入的金额不正确");
            btn_add.setEnabled(true);
            return;
        }

        mAmount = moeny;
        qrPayAmount = moeny;
        Pay();
    }

    /**
     * Routes by payType: 3 takes a barcode, 7 a bank card, and any other value commits at once
     * under MyApp.biz_id. rb_pay_checked_index tells the inherited helpers which option is active:
     * 3 for charge_type 4, 4 for 111111, 2 for other barcodes, 0 for card and 1 for direct.
     */
    private void Pay() {

        int deviceId = Common.getDeviceType(this);

        if (payType == 3) {
            if (charge_type == 4) {
                rb_pay_checked_index = 3;
            } else if (charge_type == 111111) {
                rb_pay_checked_index = 4;
            } else {
                rb_pay_checked_index = 2;
            }

            Log.d("mobilepay-1", "开始");

            // Device type 3 scans through doJalraRixQrCodeScanPayVerification with two callbacks.
            // Other devices call startQRCodeScanForResult, and onActivityResult's scan branch
            // continues from a scanned code.
            if (deviceId == 3) {
                doJalraRixQrCodeScanPayVerification(new PayResultCallback() {
                    @Override
                    public void onCallback(boolean success, boolean paying,
                                           PaymentResultListItemEntity paymentResultListItemEntity) {

                        // Clears the selection dialog, pending requests and the loading dialog
                        // from the scan before acting on the result.
                        SelectionDialog.hideSelectionDialog();
                        cancelRequest();

                        LoadingDialog.hide();

                        if (success) {

                            // Payment details are stored before the commit because
                            // chargeCommitPost sends passages and remark.
                            passages = paymentResultListItemEntity.getPayChannel();

                            BasePaymentResultListItemEntity baseEntity = getBaseRemark(paymentResultListItemEntity);
                            paymentResult = paymentResultListItemEntity;
                            remark = MyApp.getGson().toJson(baseEntity);

                            // Here "10", "62", "33" and "34" are told apart, and every other prefix
                            // is treated as charge_type 5.
                            if (paymentResultListItemEntity.getOutTradeNo().startsWith("10")) {
                                charge_type = 4;
                            } else if (paymentResultListItemEntity.getOutTradeNo().startsWith("62")) {
                                charge_type = 111111;
                            } else if (paymentResultListItemEntity.getOutTradeNo().startsWith("33")) {
                                charge_type = 100007;
                            } else if (paymentResultListItemEntity.getOutTradeNo().startsWith("34")) {
                                charge_type = 100006;
                            } else {
                                charge_type = 5;
                            }

                            String out_trade_no;

                            out_trade_no = paymentResultListItemEntity.getOutTradeNo();

                            // Commits under the payment's outTradeNo, not MyApp.biz_id, so the
                            // recharge carries the same id as the payment.
                            chargeCommit(out_trade_no);

                        } else {
                            // A failed or abandoned scan payment only re-enables the button.
                            btn_add.setEnabled(true);
                        }

                    }
                }, new JalrarixOnScanSuccessListener() {

                    // Opens the waiting dialog once a code is read, while the payment request is
                    // still running.
                    @Override
                    public void onScanSuccess(String resultStr) {
                        // 扫码成功后打开正在请求进度条对话框
                        startMobilePayLoading();
                    }
                }, 1);
            } else {

                // The 3 passed here is a different value from the manual-entry request code 3
                // handled in onActivityResult.
                startQRCodeScanForResult(3);

            }
        } else if (payType == 7) { // 处理刷卡支付

            // The card route needs MyApp.isOpenUnionPay. On a device that Common.isDeviceBankPay
            // rejects, no card is read: the charge is committed at once under MyApp.biz_id, with
            // remark and passages left as they were.
            if (MyApp.isOpenUnionPay) {
                rb_pay_checked_index = 0;

                if (!Common.isDeviceBankPay(Common.getDeviceType(MyApp.getInstance()))) { // 刷卡支付的离线处理
                    chargeCommit(MyApp.biz_id);
                } else {
                    showLoading();
                    // Loading stays up while the card is read. A successful read stores the
                    // payment details and commits under the card payment's outTradeNo.
                    payCard(new PayResultCallback() {
                        @Override
                        public void onCallback(boolean success, boolean paying,
                                               PaymentResultListItemEntity paymentResultListItemEntity) {
                            hideLoading();
                            if (success) { // 刷卡成功

                                BasePaymentResultListItemEntity baseEntity = getBaseRemark(
                                        paymentResultListItemEntity);
                                paymentResult = paymentResultListItemEntity;
                                remark = MyApp.getGson().toJson(baseEntity);

                                chargeCommit(paymentResultListItemEntity.getOutTradeNo());
                            } else {

                                showCenterToast("支付失败，请重试");

                                btn_add.setEnabled(true);
                            }
                        }
                    });
                }
            } else {
                showCenterToast("暂未开通刷卡支付");
                btn_add.setEnabled(true);
            }
        } else {

            // Other payTypes, such as 1 and 12, record no payment and commit under MyApp.biz_id.
            rb_pay_checked_index = 1;
            chargeCommit(MyApp.biz_id);
        }
    }

    /**
     * Last biz_id passed to chargeCommit by this instance. A repeat call with the same id shows a
     * wait message and returns before any dialog or post.
     */
    private String oldBiz = "";

    /**
     * Shows a blocking dialog with two operator buttons, then posts the commit. The first button
     * logs a failure and closes the screen. The second, for when the customer got the success
     * message, opens MemberChargeResultActivity with the same extras as a successful post but no
     * invoice data. The post's own response also opens that screen, so either path can finish the
     * activity.
     */
    private void chargeCommit(String biz_id) {

        if (oldBiz.equals(biz_id)) {
            showCenterToast("正在提交，请等待或者退出重新充值!");
            Common.log("正在提交，请等待或者退出重新充值!4", "充值失败");
            return;
        }

        oldBiz = biz_id.toString();

        final SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("支付成功正在充值，请等待");
        SpannableStringBuilder style1 = new SpannableStringBuilder();
        style1.append("外网实在不给力\n请务必确认顾客是否收到充值成功消息");
        // 设置字体前景色
        style1.setSpan(new ForegroundColorSpan(Color.RED), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LoadingDialog.show(this, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Common.log("会员移动支付提交本地充值", "充值失败");
                        showCenterToast("充值失败，请联系后台人员进行处理");
                        btn_add.setEnabled(true);

                        finish();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Common.log("会员移动支付提交本地充值", "成功");
                        Intent intent = new Intent(MemberChargeActivity.this, MemberChargeResultActivity.class);

                        intent.putExtra("chargePreviewResult", chargePreviewResult);

                        intent.putExtra("charge_type", charge_type);
                        intent.putExtra("userAccount", userAccount);
                        intent.putExtra("selectPaymentListItem", selectPaymentListItem);
                        intent.putExtra("reamark", et_reamark.getText().toString());

                        startActivity(intent);
                        finish();
                    }
                }, null, 60000, 0, style, "", "", style1, "客人未收到消息",
                "客人已收到成功消息");

        // The post runs after the dialog is shown, so the operator buttons exist while the request
        // is in flight.
        chargeCommitPost(biz_id);
    }

    /**
     * Builds a MemberRecharge from the preview, the member and the chosen method, then posts
     * chargeCommitOrCancle. The method is synchronized on this instance, and the static biz_Old
     * guard refuses a second post of the same biz_id.
     */
    private synchronized void chargeCommitPost(String biz_id) {

        if (biz_id.equals(biz_Old)) {
            showCenterToast("正在提交，请等待或者退出重新充值!");
            Common.log("正在提交，请等待或者退出重新充值!3", "充值失败");
            return;
        } else {
            biz_Old = biz_id.toString();
        }

        double totalFreeCashMoeny = 0.00, cashmoeny = 0.00;

        String freecash = "";
        String cashop = "";

        // Preview amounts are in fen and each becomes yuan with two decimals. Example: money 5000
        // gives amount and sourceamount 50.0, and gift 1000 gives freemoney 10.0.
        double balance = chargePreviewResult.getMoney();
        double charge_total = chargePreviewResult.getCharge_total();
        double gift = chargePreviewResult.getGift();
        String deal_id = chargePreviewResult.getDeal_id();

        List<AwardCoupons> mList = chargePreviewResult.getAward_coupons();

        // For each award coupon, freecash gets "title count张;" and the face-value total adds deno
        // times count. Example: deno "10" with count "3" adds 30.0. A coupon whose deno or count
        // does not parse adds nothing to the total but is still listed in freecash.
        if (mList != null && mList.size() > 0) {

            for (AwardCoupons info : mList) {
                cashop += info.getTitle() + "（" + info.getCount() + "张）";
                freecash += info.getTitle() + info.getCount() + "张" + ";";
                try {
                    totalFreeCashMoeny += Double.parseDouble(info.getDeno()) * Integer.parseInt(info.getCount());
                } catch (Exception e) {
                    continue;
                }

            }
        }

        // Credit and the member's balance as loaded with the member, in yuan, go out as coinop and
        // storeop. A zero or negative balance sends 0.
        double coinop = userAccount.getCredit();
        if (userAccount.getBalance() > 0) {
            cashmoeny = new BigDecimal((double) userAccount.getBalance() / 100.0).setScale(2,
                    BigDecimal.ROUND_HALF_DOWN).doubleValue();
        } else
            cashmoeny = 0;

        String cashCoupons = "";
        // Lists the member's existing coupons as "title N张;", where N is the number of coupon ids.
        List<CouponsInfo> coupons = userAccount.getCoupons();
        for (CouponsInfo info : coupons) {
            cashCoupons += info.getTitle().toString() + " " + info.getCoupon_ids().length + "张;";
        }

        String memberNo = Common.getWshUno(userAccount);

        MemberRecharge param = new MemberRecharge();
        param.setBiz_id(biz_id);
        param.setCashier_id(cashierId);
        param.setType(1);
        param.setAmount(new BigDecimal(balance / 100.0).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue());
        param.setSourceamount(new BigDecimal(balance / 100.0).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue());
        param.setStoreop(cashmoeny);
        param.setFreemoney(new BigDecimal(gift / 100.0).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue());
        param.setPayamount(new BigDecimal(charge_total / 100.0).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue());
        param.setBusinessno(biz_id);
        param.setCashop(cashCoupons);
        param.setCoinop(coinop);
        param.setComputerip("");
        // The operator's epno is also sent as salespersonno and payuserid.
        param.setEpno(MyApp.getLoginData().getEpno()); // 填写操作员工号
        param.setFreecash(freecash);
        param.setFreecashmoney(totalFreeCashMoeny);
        param.setFreecoin(0.00);
        param.setMembername(userAccount.getName());
        param.setMemberno(memberNo);
        param.setMembertype(userAccount.getGradeName());
        param.setSalespersonno(MyApp.getLoginData().getEpno());

        // is_diy follows the same rule as in chargePreview, so preview and commit agree on the
        // mode.
        if (gift_diy) {
            param.setIs_diy("1".equals(tv_rechange_type.getTag()) ? 0 : 1); // 0：充值规则，1：自定义充值
        } else {
            param.setIs_diy(0);
        }

        SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Picks pmid and paymode from charge_type. 1 uses the selected item's pmid with paymode 1.
        // 5, 4 and 111111 map to pmids 2, 1 and 24 with paymode 3. Any other value, including
        // wsh_id pmids and 100007 or 100006, takes the pmid and pmtype of the item marked selected
        // in pmlist.
        if (this.charge_type == 1) {
            param.setPmid(selectPaymentListItem.getPmid());
            param.setPaymode(1);
        } else if (this.charge_type == 5) {// 微信条码
            param.setPmid(2);
            param.setPaymode(3);
        } else if (this.charge_type == 4) {
            param.setPmid(1);
            param.setPaymode(3);
        } else if (this.charge_type == 111111) {
            param.setPmid(24);
            param.setPaymode(3);
        } else {
            for (PaymentListItem pits : pmlist) {
                if (pits.isSelect) {
                    param.setPmid(pits.getPmid());
                    param.setPaymode(pits.getPmtype());
                }
            }
        }

        // As in the preview, charge_type 5 is sent as 3.
        param.setCharge_type(charge_type == 5 ? 3 : charge_type);

        try {
            // A shift that is not a number leaves payshift unset.
            param.setPayshift(Integer.parseInt(MyApp.getLoginData().getShift()));
        } catch (Exception e) {
        }
        param.setPayuserid(MyApp.getLoginData().getEpno());
        param.setPhone(userAccount.getPhone());
        param.setRatio(1.0);
        param.setRemark(remark);
        param.setSerialno(biz_id);

        // The referee name comes from the label, and the "--" placeholder is sent as an empty
        // name.
        if (defultPerson.equals(tv_person.getText().toString())) {
            param.setRefereename("");
        } else {
            param.setRefereename(tv_person.getText().toString());
        }

        param.setChargeRemark(et_reamark.getText().toString());

        param.setInvoiceflag(fp ? 1 : 0);

        param.setPassages(passages);

        ApiRequest request = new ApiRequest<>(param, "chargeCommitOrCancle", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "chargeCommitOrCancle：" + response);
                        // Hides the dialog shown by chargeCommit before acting on the response.
                        LoadingDialog.hide();
                        ApiResult dr = MyApp.getGson().fromJson(response, new TypeToken<ApiResult>() {
                        }.getType());
                        String code = dr.getCode();
                        String tips = dr.getMsg();

                        // Code "0" opens the result screen with the preview, method, member,
                        // remark, invoiceAmount and invoiceUrls. Any other code keeps the screen
                        // open and re-enables the add button.
                        if (code != null && "0".equals(code)) {
                            Intent intent = new Intent(MemberChargeActivity.this, MemberChargeResultActivity.class);

                            intent.putExtra("chargePreviewResult", chargePreviewResult);

                            intent.putExtra("charge_type", charge_type);
                            intent.putExtra("userAccount", userAccount);
                            intent.putExtra("selectPaymentListItem", selectPaymentListItem);
                            intent.putExtra("reamark", et_reamark.getText().toString());

                            intent.putExtra("invoiceAmount", dr.getInvoiceAmount());

                            try {

                                // invoiceUrls is split on commas, so "a,b" gives two entries and a
                                // null or empty value gives an empty list. If this block throws,
                                // the result screen still opens, just without the list.
                                ArrayList<String> urls = new ArrayList<>();
                                if (dr.getInvoiceUrls() != null && !"".equals(dr.getInvoiceUrls())) {
                                    String[] mArr = dr.getInvoiceUrls().split(",");
                                    for (String ll : mArr) {
                                        urls.add(ll);
                                    }
                                }
                                intent.putStringArrayListExtra("invoiceUrls", urls);
                            } catch (Exception e) {
                            }

                            startActivity(intent);
                            finish();
                        } else {
                            // 提交失败
                            btn_add.setEnabled(true);
                            showCenterToast("充值失败，请联系后台人员进行处理");
                            Common.log("充值失败，请联系后台人员进行处理1", "充值失败");
                        }

                    }
                }, new Response.ErrorListener() {
            // A network error stops the dialog countdown, reports failure and closes the screen.
            @Override
            public void onErrorResponse(VolleyError error) {
                btn_add.setEnabled(true);
                LoadingDialog.cancelCountDownTimer();
                showCenterToast("充值失败，请联系后台人员进行处理");
                Common.log("充值失败，请联系后台人员进行处理2", "充值失败");
                finish();
            }
        });
        // 60-second timeout and one retry. With multiplier 1.0, Volley doubles the timeout to 120
        // seconds for the retry, and both attempts carry the same biz_id.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));

        MyApp.getRequestQueue().add(request);
    }

    // 获取充值方式
    public void getPaymentList() {

        showLoading();

        GetPaymentListBizContent param = new GetPaymentListBizContent();
        // Requests every payment type (ptid 0) for today's date, formatted as "yyyy-MM-dd".
        param.setPtid(0);
        SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd");
        param.setTime(spdf.format(new Date()));


        // A POST request queued with Volley's default retry policy.
        ApiRequest request = new ApiRequest(param, "getPayment", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            public void onResponse(String response) {

                Log.d("PAYMENT_LIST", response);

                if (response != null) {

                    ApiResultWithList<PaymentListItem> dr = MyApp.getGson().fromJson(response,
                            new TypeToken<ApiResultWithList<PaymentListItem>>() {
                            }.getType());
                    // A null response is ignored. A parsed response with a code other than "0"
                    // reports failure and finishes.
                    if (dr != null && "0".equals(dr.getCode())) {

                        pmlist = new ArrayList<>();

                        // Walks backwards so remove(i) never shifts an entry that has not been
                        // visited yet. Entries of pmtype 1, 3, 7 or 12 whose usechannel lacks
                        // ",2," are dropped: ",1,3," is removed, ",1,2," stays, and a null
                        // usechannel always stays.
                        for (int i = dr.getList().size() - 1; i >= 0; i--) {

                            if (dr.getList().get(i).getUsechannel() != null) {
                                if ((dr.getList().get(i).getPmtype() == 1 || dr.getList().get(i).getPmtype() == 3
                                        || dr.getList().get(i).getPmtype() == 7
                                        || dr.getList().get(i).getPmtype() == 12)
                                        && dr.getList().get(i).getUsechannel().indexOf(",2,") == -1) {
                                    dr.getList().remove(i);
                                }
                            }

                        }

                        // pmlist is built in stages, and the grid positions follow this order:
                        // pmtype 1 methods, then one barcode entry each for pmids 1, 2 and 24,
                        // then card methods, then pmtype 12. Entries with devicetype 2 are left
                        // out of every stage.
                        for (PaymentListItem item : dr.getList()) {
                            if (item.getPmtype() == 1 && item.getDevicetype() != 2) {

                                PaymentListItem info1 = new PaymentListItem();
                                info1.setPmid(item.getPmid());
                                info1.setPmname(item.getPmname());
                                info1.isSelect = false;

                                info1.setPmtype(1);

                                pmlist.add(item);
                            }
                        }

                        // Barcode entries are new items with pmtype 3. Each is added once if any
                        // usable entry has pmid 1, 2 or 24, and onItemSelctFun maps them to
                        // charge_types 4, 5 and 111111.
                        boolean isExitZFB = false, isExitWX = false;// 是否存在支付宝支付,微信支付
                        boolean isOpenCloudMinus = false;
                        for (PaymentListItem item : dr.getList()) {
                            if (item.getPmid() == 1 && item.getDevicetype() != 2) { // 支付宝支付
                                isExitZFB = true;
                            }
                            if (item.getPmid() == 2 && item.getDevicetype() != 2) { // 微信支付
                                isExitWX = true;
                            }

                            if (item.getPmid() == 24 && item.getDevicetype() != 2) { // 云闪付
                                isOpenCloudMinus = true;
                            }

                        }

                        if (isExitZFB) { // 设置条码支付列表支付宝
                            PaymentListItem info2 = new PaymentListItem();// 支付宝支付
                            info2.setPmid(1);
                            info2.setPmname("支付宝支付");
                            info2.setPmtype(3);
                            pmlist.add(info2);
                        }

                        if (isExitWX) {
                            PaymentListItem info3 = new PaymentListItem();// 微信支付
                            info3.setPmid(2);
                            info3.setPmname("微信支付");
                            info3.setPmtype(3);
                            pmlist.add(info3);
                        }

                        if (isOpenCloudMinus) {// 云闪付
                            PaymentListItem info5 = new PaymentListItem();
                            info5.setPmid(24);
                            info5.setPmname("云闪付支付");
                            info5.setPmtype(3);
                            pmlist.add(info5);
                        }

                        // Card methods exclude pmid 11. On devices that Common.isDeviceBankPay
                        // rejects, pmid 4 is left out too.
                        if (Common.isDeviceBankPay(Common.getDeviceType(MyApp.getInstance()))) { // 读卡支付
                            for (PaymentListItem item : dr.getList()) {
                                if (item.getPmtype() == 7 && item.getPmid() != 11
                                        && item.getDevicetype() != 2) {
                                    pmlist.add(item);
                                }
                            }
                        } else {
                            for (PaymentListItem item : dr.getList()) {
                                if (item.getPmtype() == 7 && item.getPmid() != 11
                                        && item.getDevicetype() != 2 && item.getPmid() != 4) {
                                    pmlist.add(item);
                                }
                            }
                        }

                        for (PaymentListItem item : dr.getList()) {
                            if (item.getPmtype() == 12 && item.getDevicetype() != 2) {
                                pmlist.add(item);
                            }
                        }


                        cachePaymentTypeList(pmlist);


                        adapter = new MemberChargePaytypeAdapter(MemberChargeActivity.this, pmlist);
                        gv_paylist.setAdapter(adapter);
                        // The payment grid uses three columns, so one item per row is measured.
                        int height = getListViewHeight1(adapter, 3);

                        adapter.notifyDataSetChanged();
                        gv_paylist.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
                        gv_paylist.setMinimumHeight(height);

                        // Except for login type 8, hasCZ checks that the member's grade allows
                        // recharge and hides loading when it answers.
                        if (MyApp.getLoginData().getYzorwsh() != 8) {
                            hasCZ();
                        }
                    } else {
                        showCenterToast("获取付款方式失败");
                        finish();
                        hideLoading();
                    }
                }
            }

        }, new Response.ErrorListener() {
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
     * Loads the grade rules and ends the screen when the member's grade has charge_flag "0". A
     * grade missing from the list lets the charge go on. A non-zero code, a parse failure or a
     * network error ends the screen.
     */
    public void hasCZ() {

        ApiRequest request = new ApiRequest(null, "gradeRule", MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "gradeRule：" + response);
                try {

                    ApiResultWithMember<GradeRuleResult> dr = MyApp.getGson().fromJson(response,
                            new TypeToken<ApiResultWithMember<GradeRuleResult>>() {
                            }.getType());
                    String code = dr.getCode();
                    String tips = dr.getMsg();

                    if (code != null && "0".equals(code)) {

                        List<GradeRuleBean> grades = dr.getList().getRes().getGrades();
                        for (GradeRuleBean info : grades) {

                            if (info.getId().equals(userAccount.getGrade())) {

                                if ("0".equals(info.getCharge_flag())) {
                                    showCenterToast("该用户没有储值功能！");
                                    finish();
                                    return;
                                }

                                // Grade ids are unique per match here, so the search stops at the
                                // first grade equal to the member's.
                                break;
                            }

                        }
                        hideLoading();
                    } else {
                        showCenterToast("获取用户等级失败！");
                        finish();
                        hideLoading();
                    }
                } catch (Exception e) {
                    showCenterToast("获取用户等级失败！");
                    finish();
                    hideLoading();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showCenterToast("获取用户等级失败！");
                finish();
                hideLoading();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        MyApp.getRequestQueue().add(request);

    }

    /**
     * Resumes the flows that leave this screen, keyed by request code: ChargeConfirm, the referee
     * picker, authorization, barcode scan (SCANNIN_REQUEST_CODE) and manual payment entry (3).
     * Branches that stop a charge re-enable the add button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ChargeConfirm && resultCode == RESULT_OK) {
            initPay();
        } else if (requestCode == ChargeConfirm && resultCode != RESULT_OK) {
            btn_add.setEnabled(true);
        } else if (requestCode == selectSalesPerson && resultCode == RESULT_OK) {

            // An OK result sets both the code and the label. A cancelled picker resets only the
            // label to "--" and leaves salespersonno as it was.
            salespersonno = data.getStringExtra("salespersonno");
            tv_person.setText(data.getStringExtra("salespersonname"));
        } else if (requestCode == selectSalesPerson && resultCode != RESULT_OK) {
            tv_person.setText(defultPerson);
        } else if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // A returned authorization stores its number in accreditNo. Only one for the
                // customrecharge privilege switches the screen to custom mode.
                AccreditBizContent bizContent = (AccreditBizContent) data
                        .getSerializableExtra("accreditBizContent");
                if (bizContent != null) {
                    showCenterToast("授权成功");
                    accreditNo = bizContent.getAccreditNo();// 记录授权码
                    if (bizContent.getPvno().equals(PVNO_customrecharge)) {
                        gzChange(true);
                    }
                }
            }
        } else if (requestCode == Constants.SCANNIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String scanResult = "";
                Bundle bd = data.getExtras();
                // Device type 9 returns a list of maps under "data", and the first map's "VALUE"
                // is the code. Other devices return it as the "result" string.
                if (Common.getDeviceType(getBaseContext()) == 9) {
                    ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) bd.getSerializable("data");
                    for (Map<String, Object> map : list) {
                        scanResult = map.get("VALUE").toString();
                        break;
                    }
                } else {
                    scanResult = bd.getString("result");
                }

                // "cancel" marks a back press or an unread code, and the charge stops with the
                // button enabled again.
                if ("cancel".equals(scanResult)) {
                    Log.d("biz_id", MyApp.biz_id);
                    Log.d("qrmobilepay", "按了返回键或二维码未识别成功");
                    btn_add.setEnabled(true);
                    return;
                }
                // Refuses a code that belongs to a different method from the one selected.
                // Auth-code type 1 needs charge_type 4, 2 needs 5, 24 needs 111111, and 100007 or
                // 100006 need charge_type 1. Example: a type 2 code while charge_type is 4 shows a
                // toast and re-enables the button.
                if (payHttpHelper.getMobilePaymentTypeByAuthCode(scanResult) == 1 && charge_type != 4) {
                    showCenterToast("请用支付宝支付！");
                    btn_add.setEnabled(true);
                    return;
                }
                if (payHttpHelper.getMobilePaymentTypeByAuthCode(scanResult) == 2 && charge_type != 5) {
                    showCenterToast("请用微信支付！");
                    btn_add.setEnabled(true);
                    return;
                }
                if (payHttpHelper.getMobilePaymentTypeByAuthCode(scanResult) == 24 && charge_type != 111111) {
                    showCenterToast("请用云闪付支付！");
                    btn_add.setEnabled(true);
                    return;
                }
                if (payHttpHelper.getMobilePaymentTypeByAuthCode(scanResult) == 100007 && charge_type != 1) {
                    showCenterToast("请用建行支付！");
                    btn_add.setEnabled(true);
                    return;
                }

                if (payHttpHelper.getMobilePaymentTypeByAuthCode(scanResult) == 100006 && charge_type != 1) {
                    showCenterToast("请用数字货币支付！");
                    btn_add.setEnabled(true);
                    return;
                }
                // 扫码成功后打开正在请求进度条对话框
                startMobilePayLoading();
                // The callback stores passages, paymentResult and remark before checking success.
                // It then recovers charge_type from the outTradeNo prefix, including "20" for 5,
                // so the commit maps pmid and paymode from the payment actually taken.
                doMobilePay(scanResult, new PayResultCallback() {
                    @Override
                    public void onCallback(boolean isPaySuccess, boolean isPaying,
                                           PaymentResultListItemEntity paymentResultListItemEntity) {
                        Common.log("会员移动支付返回结果", isPaySuccess + "");
                        LoadingDialog.hide();
                        SelectionDialog.hideSelectionDialog();

                        passages = paymentResultListItemEntity.getPayChannel();

                        paymentResult = paymentResultListItemEntity;
                        BasePaymentResultListItemEntity baseEntity = getBaseRemark(paymentResultListItemEntity);

                        remark = MyApp.getGson().toJson(baseEntity);

                        if (paymentResultListItemEntity.getOutTradeNo().startsWith("10")) {
                            charge_type = 4;
                        } else if (paymentResultListItemEntity.getOutTradeNo().startsWith("20")) {
                            charge_type = 5;
                        } else if (paymentResultListItemEntity.getOutTradeNo().startsWith("62")) {
                            charge_type = 111111;
                        } else if (paymentResultListItemEntity.getOutTradeNo().startsWith("33")) {
                            charge_type = 100007;
                        } else if (paymentResultListItemEntity.getOutTradeNo().startsWith("34")) {
                            charge_type = 100006;
                        } else {
                            charge_type = 5;
                        }

                        if (isPaySuccess) {
                            // Commits under the payment's outTradeNo, as on the device-3 path.
                            chargeCommit(paymentResultListItemEntity.getOutTradeNo());
                        } else {
                            showCenterToast("支付失败，请重试");

                            btn_add.setEnabled(true);
                        }
                    }
                }, 1, -1);

            } else {
                btn_add.setEnabled(true);
            }
        } else if (requestCode == 3) {
            // Only a manual entry flagged "isbulu" commits, and it uses the current business id.
            if (resultCode == RESULT_OK) {
                // The manual-entry screen returns isbulu when the operator recorded the payment.
                // Anything else stops the charge.
                boolean isbulu = data.getBooleanExtra("isbulu", false);
                if (isbulu) { // 补录

                    Common.log("会员移动支付补录：", MyApp.biz_id);

                    chargeCommit(MyApp.biz_id);
                    cancelRequest();
                    LoadingDialog.hide();

                } else {
                    btn_add.setEnabled(true);
                }
            } else {
                btn_add.setEnabled(true);
            }
        }
    }

    /**
     * Item last tapped in gv_paylist. chargePreview, chargeCommitPost and both result-screen
     * intents read it, and the add button's charge_type check means one has been tapped before
     * they run.
     */
    PaymentListItem selectPaymentListItem;

    /**
     * Authorization contents keyed by privilege code. validatePrivilege submits a matching entry
     * and removes it once the submission answers.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
    /**
     * Authorization number from the last successful authorization result.
     */
    String accreditNo = "";

    /**
     * 验证授权码，没权限则生成授权单
     *
     * @param PVNO        权限码
     * @param featureName 特性名称
     * @return true有权限，接着操作；否则无权限，显示 提示信息，创建授权单
     */
    private boolean validatePrivilege(final String PVNO, String featureName) {
        // If the login already holds PVNO, the method returns true at once. Otherwise a cached
        // authorization for PVNO is submitted with accredit type 2, and true is returned without
        // waiting for the callback, which only shows a message on failure and drops the entry.
        // With nothing cached, an authorization screen opens with accredit type 1, false is
        // returned, and onActivityResult continues from there.
        if (!MyApp.getLoginData().validatePrivilege(PVNO)) {

            if (accreditHashMap.containsKey(PVNO)) {
                AccreditBizContent accreditBizContent = accreditHashMap.get(PVNO);
                accreditBizContent.setAccreditType(2);
                ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
                    @Override
                    public void onAccredit(boolean isSuccess, String msg) {
                        if (!isSuccess) {
                            MemberChargeActivity.this.showCenterToast(msg);
                        }
                        accreditHashMap.remove(PVNO);
                    }
                });

                return true;
            }

            showCenterToast("您无" + featureName + "权限，请授权");
            AccreditBizContent bizContent = new AccreditBizContent();
            bizContent.setPvno(PVNO);
            bizContent.setTableno(MyApp.p_tableno);
            bizContent.setType(0);
            bizContent.setEpno(MyApp.getLoginData().getEpno());
            bizContent.setBilldetailedid("");
            bizContent.setAccreditType(1);
            bizContent.setBillType(0);
            bizContent.setDsid(0);
            Intent intent = new Intent(this, AuthorizeActivity.class);
            intent.putExtra("accreditBizContent", bizContent);
            startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Shows the dialog used while a barcode payment runs, with three hooks: abandon, customer says
     * paid, and countdown end. The abandon button asks for confirmation first unless its label
     * starts with "客人未收到消息", in which case it abandons at once. Abandoning cancels requests, hides
     * the dialog and re-enables the add button.
     */
    private void startMobilePayLoading() {
        LoadingDialog.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((Button) v).getText().toString().startsWith("客人未收到消息")) {
                    SelectionDialog.showSelectionDialog(MemberChargeActivity.this, "确认放弃支付吗？正在努力尝试",
                            "", "放弃支付", "继续等待", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Common.log("会员移动支付", "放弃支付1");

                                    SelectionDialog.hideSelectionDialog();
                                    btn_add.setEnabled(true);
                                    cancelRequest();
                                    LoadingDialog.hide();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Common.log("会员移动支付", "放弃支付11");
                                    SelectionDialog.hideSelectionDialog();

                                }
                            });
                } else {

                    Common.log("会员移动支付", "放弃支付2");

                    btn_add.setEnabled(true);
                    cancelRequest();
                    LoadingDialog.hide();
                }
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirming opens InputPayResultActivity for manual entry under request code 3,
                // with qrPayAmount, the unprefixed MyApp.biz_id and the selected method.
                // onActivityResult commits only if that screen returns isbulu.
                SelectionDialog.showSelectionDialog(MemberChargeActivity.this,
                        "确定客人已收到支付成功的消息了吗？", "", "已收到", "未收到", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SelectionDialog.hideSelectionDialog();

                                Intent intent = new Intent(MemberChargeActivity.this, InputPayResultActivity.class);
                                intent.putExtra("payamount", qrPayAmount);
                                intent.putExtra("isCharge", 1);
                                intent.putExtra("out_trade_no", MyApp.biz_id);
                                intent.putExtra("paytype", "2");
                                intent.putExtra("sqamount", qrPayAmount);
                                for (PaymentListItem item : pmlist) {
                                    if (item.isSelect) {
                                        intent.putExtra("pm", item);
                                        intent.putExtra("pmid", item.getPmid());
                                        break;
                                    }
                                }
                                intent.putExtra("dialogbulu", true);
                                startActivityForResult(intent, 3);
                                cancelRequest();
                                LoadingDialog.hide();

                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Common.log("会员移动支付补录：", "3");
                                SelectionDialog.hideSelectionDialog();
                                btn_add.setEnabled(true);
                            }
                        });
            }
        }, new LoadingDialog.OnCountDownStopListener() {
            // When the countdown ends, pending requests are cancelled and the add button is
            // enabled for a retry.
            @Override
            public void onCountDownStop() {
                Common.log("会员移动支付倒计时结束", "4");
                cancelRequest();
                btn_add.setEnabled(true);
            }
        });
    }

    /**
     * The icon is set from the old value before fp flips, so false shows the checked icon and then
     * becomes true.
     */
    private void changeFp() {
        if (fp)
            iv_fp.setImageResource(R.mipmap.icon_cb_uncheck);
        else
            iv_fp.setImageResource(R.mipmap.icon_cb_check);
        fp = !fp;
    }

    /**
     * Cancels pending payment requests and hides the loading dialog, so neither keeps acting for a
     * closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
        LoadingDialog.hide();
    }

    /**
     * Copies eight payment fields into a base entity. Its JSON becomes remark, which
     * chargeCommitPost sends as the recharge remark.
     */
    public BasePaymentResultListItemEntity getBaseRemark(PaymentResultListItemEntity e) {

        BasePaymentResultListItemEntity baseEntity = new BasePaymentResultListItemEntity();

        baseEntity.setAmount(e.getAmount());
        baseEntity.setCbTradeNo(e.getCbTradeNo());
        baseEntity.setOutTradeNo(e.getOutTradeNo());
        baseEntity.setPaymenttime(e.getPaymenttime());
        baseEntity.setPayTime(e.getPayTime());
        baseEntity.setPmid(e.getPmid());
        baseEntity.setPmtypeid(e.getPmtypeid());
        baseEntity.setTransactionId(e.getTransactionId());

        return baseEntity;
    }


    /**
     * Rechecks the login session each time the screen returns to the front, without starting a
     * charge.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getSnKey();

    }

    /**
     * Reads code and msg from the getSnKey response, which default to "1" and "" when missing and
     * then count as a failed check. With code "0", a msg that matches neither MyApp.localSnKey nor
     * the fixed literal shows the re-login dialog. Any other code, or a JSON error, is only
     * logged.
     */
    private void getSnKey() {

        showLoading();

        PollingService.getSnKeyBizContent param = new PollingService.getSnKeyBizContent();
        param.setEpno(MyApp.getLoginData().getEpno());

        PollingApiRequest request = new PollingApiRequest(
                param,
                "getSnKey",
                MyApp.apiUrl,
                MyApp.licenseString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        Common.log("loop-polling--接口返回", response);
                        try {
                            JSONObject jsobj = new JSONObject(response);
                            String code = jsobj.optString("code", "1");
                            String snKey = jsobj.optString("msg", "");

                            if (code.equals("0")) {

                                if (snKey.equals(MyApp.localSnKey) || snKey.equals("abcFFF")) {

                                } else {
                                    SelectionDialog.showSelectionDialog(MemberChargeActivity.this, "您的工号在其他设备登录或班次发生了变化，请重新登录",
                                            "", "我知道了", "", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    SelectionDialog.hideSelectionDialog();
                                                }
                                            }, null, true, R.layout.selection_dialog_red_alert);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        hideLoading();
                    }
                }
        );
        MyApp.getRequestQueue().add(request);
    }
    /**
     * Same session check as getSnKey(), but it gates the charge. A matching key calls
     * chargePreview(m). Every other outcome re-enables the add button: a non-matching key or a
     * non-"0" code shows the re-login dialog, and unreadable JSON shows a network toast.
     */
    private void getSnKey(final double m) {

        showLoading();

        PollingService.getSnKeyBizContent param = new PollingService.getSnKeyBizContent();
        param.setEpno(MyApp.getLoginData().getEpno());

        PollingApiRequest request = new PollingApiRequest(
                param,
                "getSnKey",
                MyApp.apiUrl,
                MyApp.licenseString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        Common.log("loop-polling--接口返回", response);
                        try {
                            JSONObject jsobj = new JSONObject(response);
                            String code = jsobj.optString("code", "1");
                            String snKey = jsobj.optString("msg", "");

                            if (code.equals("0")) {

                                if (snKey.equals(MyApp.localSnKey) || snKey.equals("abcFFF")) {
                                    chargePreview(m);
                                } else {
                                    btn_add.setEnabled(true);
                                    SelectionDialog.showSelectionDialog(MemberChargeActivity.this, "您的工号在其他设备登录或班次发生了变化，请重新登录",
                                            "", "我知道了", "", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    SelectionDialog.hideSelectionDialog();
                                                }
                                            }, null, true, R.layout.selection_dialog_red_alert);
                                }
                            } else {
                                btn_add.setEnabled(true);
                                SelectionDialog.showSelectionDialog(MemberChargeActivity.this, "您的工号在其他设备登录或班次发生了变化，请重新登录",
                                        "", "我知道了", "", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SelectionDialog.hideSelectionDialog();
                                            }
                                        }, null, true, R.layout.selection_dialog_red_alert);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            btn_add.setEnabled(true);
                            showCenterToast("网络错误，请稍后重试");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        hideLoading();
                        btn_add.setEnabled(true);
                    }
                }
        );
        MyApp.getRequestQueue().add(request);
    }


    /**
     * Privilege code for custom recharge amounts. validatePrivilege checks it, and
     * onActivityResult matches it against a returned authorization's pvno.
     */
    public final String PVNO_customrecharge = "customrecharge";


}
