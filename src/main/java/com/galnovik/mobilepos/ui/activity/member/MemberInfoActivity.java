/*
 * Shows one member account passed in the launching intent and lets the operator edit name, gender
 * and birthday, reset the transaction password, and move the member to another grade, with or
 * without a charge. onCreate loads the payment-method list, and bindData fills the views only once
 * that list arrives. A grade change runs through activity results (grade pick, payment choice,
 * salesperson) into updateGrade, initPay and Pay. A successful payment then goes to
 * addMemberShipLevelChg, gradeEdit, userEdit and Print, and failures are undone through canclePay
 * and cancelMemberShipLevelChg. The steps pass their state through fields of this class, inherited
 * payment fields such as mAmount and qrPayAmount, and the global MyApp.biz_id.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galnovik.mobilepos.bean.api.member.AddMemberShipLevelChgParam;
import com.galnovik.mobilepos.bean.api.member.BasicResult;
import com.galnovik.mobilepos.bean.api.member.CashierListResult;
import com.galnovik.mobilepos.bean.api.member.GradeRuleBean;
import com.galnovik.mobilepos.bean.api.member.UserEditParam;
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
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.UserAccountHelp;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.PrintJobStatusCallback;
import com.galnovik.mobilepos.print.PrintJobUtil;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.activity.cashier.PayCancelResultCallback;
import com.galnovik.mobilepos.ui.activity.cashier.PayResultCallback;
import com.galnovik.mobilepos.ui.activity.cashier.JalrarixOnScanSuccessListener;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.activity.payment.InputPayResultActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.dialog.MemberResetTransSecretDialog;
import com.galnovik.mobilepos.ui.dialog.SexSelectDialog;
import com.galnovik.promotion.utils.ArithHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Identifiers used here but not declared, such as mAmount, qrPayAmount, m_isMemberPay,
 * rb_pay_checked_index, payHttpHelper, doMobilePay, payCard, cancelPayCard, doMobilePayCancel and
 * cancelRequest, are inherited from CashierActivity or its ancestors. This class drives them in a
 * fixed order for grade changes.
 */
public class MemberInfoActivity extends CashierActivity implements View.OnClickListener {

    /**
     * The text of tv_gender and tv_birthday also holds the edited values: userEdit reads them back
     * from these views instead of from userAccount.
     */
    TextView tv_type, tv_in_effect, tv_cno, tv_phone, tv_grade_name, tv_gender, tv_birthday, tv_coupons, tv_balance,
            tv_credit;

    EditText et_name;

    LinearLayout ll_coupons;

    Button btn_add, btn_cancel;

    View ll_balance, ll_credit, v_balance, v_credit;

    // 选择会员等级
    final int SelectGrade = 400;

    // 确认等级调整
    final int confimGrade = 401;

    // 选择业务员
    final int selectSalesPerson = 402;

    /**
     * Read from the "userAccount" intent extra. onCreate only guards the bill-number step against
     * null, while bindData, the grade flow and the tag button all dereference it, so a non-null
     * account is a precondition of this screen.
     */
    UserAccount userAccount;

    /**
     * Null until a grade is chosen under SelectGrade. While it is null, or its id equals the
     * member's current grade, btn_add performs a plain profile edit instead of a grade change.
     */
    GradeRuleBean newGradeRule = null;

    /**
     * Set from the payment-choice result under confimGrade. updateGrade maps it to payType and
     * pmID, canclePay picks its reversal method from it, and after a mobile payment it is
     * overwritten from the trade-number prefix.
     */
    int charge_type;
    /**
     * Returned with the payment choice. updateGrade reads it for every charge_type other than 4, 5
     * and 111111, including 0, so it must be non-null in those cases.
     */
    PaymentListItem selectPaymentListItem;
    /**
     * The amount chosen for a paid grade change. initPay copies it into mAmount and qrPayAmount,
     * reversals convert that copy with ArithHelper.yuanToFen, and Print receives money * 100. For
     * example, 30.5 becomes 3050.0.
     */
    double money;
    /**
     * Both values are recomputed by updateGrade on every attempt. The initial values only matter
     * if addMemberShipLevelChg were reached without updateGrade.
     */
    int payType = 1;
    int pmID = 3;
    /**
     * Filled only under selectSalesPerson and never cleared. A later free upgrade in the same
     * screen therefore sends the last chosen number.
     */
    String salespersonno = "";//收银/导购员工编号
    boolean updateGrade = false;
    /**
     * Captured by updateGrade from the ChangingMember privilege. gradeEdit reads it after a
     * successful grade change to decide between calling userEdit(true) and showing a grade-only
     * message.
     */
    boolean userEditProv;

    /**
     * Last payment result from a card or mobile-pay callback. canclePay needs it for card
     * reversals (charge "2") on devices that do not short-circuit.
     */
    PaymentResultListItemEntity paymentResult;
    String remark = "";
    /**
     * Set only after addMemberShipLevelChg succeeds. refundLevelChange uses this one value both to
     * reverse the payment and to cancel the record, so the two stay keyed to the same business
     * number.
     */
    String levelChgBusinessno = "";
    /**
     * Sent as cashier_id by gradeEdit. getCashierList replaces the default with the id of the
     * first cashier returned by page 1.
     */
    String cashierId = "-1";//微生活的收银员Id

    /**
     * Privilege code that validatePrivilege checks before a free (charge_type 0) grade change.
     */
    public final String PVNO_Freeupgrade = "Freeupgrade";


    /**
     * Keyed by privilege code. When an entry exists, validatePrivilege submits it with accredit
     * type 2 and removes it once the accredit call answers, so each stored entry is used at most
     * once.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<String, AccreditBizContent>();

    /**
     * Cleared on each btn_add click and set from the AuthorizeActivity result.
     * addMemberShipLevelChg sends it as managerepno.
     */
    String accreditNo = ""; // 授权单号，可为空

    /**
     * Pay channel copied from the last mobile-payment result and sent with the level-change
     * record. Card and direct paths leave the previous value in place, which is 0 when no mobile
     * payment has run.
     */
    int passages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The global payment context in MyApp is reset before the account is read, so
        // p_out_bill_no stays empty when no account was passed and otherwise holds the member's
        // card number from Common.getWshUno.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        MyApp.p_pay_type_info = 3;  // 会员充值
        MyApp.p_out_bill_no = "";
        mIsCheckout = false;

        userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");
        if (userAccount != null) {
            MyApp.p_out_bill_no = Common.getWshUno(userAccount);
        }
        MyApp.getInstance().addOActivity(this);

        initView();
        // The views stay unfilled until this request returns, because bindData is called from its
        // success path. A failed load toasts and closes the screen instead.
        getPaymentList();

        // When the login's getYzorwsh() is 8, the reset-password button is hidden, so that flow
        // cannot be started on this screen.
        if (MyApp.getLoginData().getYzorwsh() == 8) {
            btn_cancel.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_in_effect = (TextView) findViewById(R.id.tv_in_effect);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_cno = (TextView) findViewById(R.id.tv_cno);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_grade_name = (TextView) findViewById(R.id.tv_grade_name);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);

        ll_coupons = (LinearLayout) findViewById(R.id.ll_coupons);

        btn_add = (Button) findViewById(R.id.btn_add);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        ll_credit = findViewById(R.id.ll_credit);
        ll_balance = findViewById(R.id.ll_balance);
        v_credit = findViewById(R.id.v_credit);
        v_balance = findViewById(R.id.v_balance);

        ImageView ivRight = (ImageView) findViewById(R.id.id_iv_right);
        ivRight.setVisibility(View.VISIBLE);
        // The tag screen needs a card number. If none is found, a toast is shown and nothing is
        // started. Otherwise the intent's extras are forwarded with "cno" added.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MemberInfoActivity.this, MemberTagActivity.class);
                Bundle localBundle = getIntent().getExtras();
                String cno = Common.getWshUno(userAccount);
                if (Common.isNullOrEmp(cno)) {
                    showCenterToast("请先输入会员卡号");
                    return;
                }
                localBundle.putString("cno", cno);
                intent.putExtras(localBundle);
                startActivity(intent);
            }
        });


        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("会员查询");

        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A grade counts as changed only when a rule was picked and its id string differs from
        // userAccount.getGrade(). For example, current grade "3" with a picked id "3" falls
        // through to a profile-only edit, which requires the ChangingMember privilege.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that an authorization number from an earlier attempt is not sent with
                // a new level-change record.
                accreditNo = "";
                if (newGradeRule != null && !newGradeRule.getId().equals(userAccount.getGrade())) {
                    Intent intent = new Intent(MemberInfoActivity.this, MemberGradePaymentSelectActivity.class);
                    intent.putExtra("GradeRuleBean", newGradeRule);
                    startActivityForResult(intent, confimGrade);
                    updateGrade = true;
                } else {
                    updateGrade = false;
                    if (MyApp.getLoginData().validatePrivilege("ChangingMember"))
                        userEdit(false);
                    else
                        showCenterToast("您无权修改会员信息");
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The privilege check either runs the reset at once or opens AuthorizeActivity and
                // returns false. In the second case the reset resumes in onActivityResult when the
                // returned pvno is MemberResetpassword.
                new MemberResetTransSecretDialog(MemberInfoActivity.this, new MemberResetTransSecretDialog.OnClickBtnListener() {
                    @Override
                    public void OnClick(boolean isPositive) {
                        if (validatePrivilege("MemberResetpassword", "重置密码"))
                            resetTransSecret(tv_cno.getText().toString());
                    }
                });
            }
        });

        tv_gender.setOnClickListener(this);

        tv_birthday.setOnClickListener(this);

        // The selection comes back under SelectGrade, which only stores the rule and shows its
        // name. Nothing is sent until btn_add is pressed.
        tv_grade_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberInfoActivity.this, MemberGradeSelectActivity.class);
                intent.putExtra("userAccount", userAccount);
                startActivityForResult(intent, SelectGrade);
            }
        });

    }

    @SuppressWarnings("deprecation")
    private void bindData() {
        // "actual" and "ph" get the same label. A type outside the four cases leaves the layout's
        // default text in tv_type.
        switch (userAccount.getType()) {
            case "wx":
                tv_type.setText("微信卡");
                break;
            case "actual":
                tv_type.setText("实体卡");
                break;
            case "ph":
                tv_type.setText("实体卡");
                break;
            case "dp":
                tv_type.setText("点评卡");
                break;
        }

        // A disabled account also turns the status text red. An enabled one keeps the layout's
        // color.
        tv_in_effect.setText(userAccount.getInEffect() ? "正常" : "禁用");

        if (tv_in_effect.getText().equals("禁用")) {
            tv_in_effect.setTextColor(Color.parseColor("#fa4747"));
        }

        et_name.setText(userAccount.getName());

        tv_cno.setText(Common.getWshUno(userAccount));

        tv_phone.setText(userAccount.getPhone());

        tv_grade_name.setText(userAccount.getGradeName());

        tv_birthday.setText(userAccount.getBirthday());

        // The balance is divided by 100 and shown with two decimals. For example, 12345 is shown
        // as "123.45元".
        tv_balance.setText(String.format("%.2f", userAccount.getBalance() / 100.0) + "元");


        // The maximum credit money and the credit count are combined in one text, and the color
        // span covers only the bracketed part. For example, 12.5 and 300 give "12.50(积分300)", and
        // the span runs from index 5 to 12.
        double max_credit_money = userAccount.getUse_max_credit_money();
        SpannableStringBuilder style = new SpannableStringBuilder();
        String str1 = String.format("%.2f", max_credit_money);
        style.append(str1);
        String str2 = "(积分" + userAccount.getCredit() + ")";
        style.append(str2);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorlowst)), str1.length(),
                str1.length() + str2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_credit.setText(style);

        // Only "1" maps to 男, and every other value shows 女. userEdit maps 男 back to 1 and
        // anything else to 2.
        if (userAccount.getGender().equals("1")) {
            tv_gender.setText("男");
        } else {
            tv_gender.setText("女");
        }

        // Counts every coupon id across all CouponsInfo entries. The total decides whether tapping
        // the row opens the coupon list or only shows a toast.
        int sum = 0;
        for (CouponsInfo item : userAccount.getCoupons()) {
            sum += item.getCoupon_ids().length;
        }
        tv_coupons.setText(sum + "张");
        if (sum > 0) {
            ll_coupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MemberInfoActivity.this, MemberCouponsActivity.class);
                    intent.putExtra("userAccount", userAccount);
                    startActivity(intent);
                }
            });
        } else {
            ll_coupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCenterToast("无可用优惠劵");
                }
            });
        }

    }


    /*
     * 修改会员信息
     */
    private void userEdit(final boolean isUpdateGrade) {

        // Builds the edit from the current view texts rather than from userAccount. isUpdateGrade
        // only changes the failure message, telling the operator that the grade already changed
        // when this call follows gradeEdit.
        showLoading();

        UserEditParam userEdit = new UserEditParam();

        userEdit.setCno(tv_cno.getText().toString());

        if (tv_gender.getText().toString().equals("男")) {
            userEdit.setGender(1);
        } else {

            userEdit.setGender(2);
        }


        Calendar c = Calendar.getInstance();
        Date nowdate = new Date(System.currentTimeMillis());
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date nowDate = simpleDateFormat.parse(tv_birthday.getText().toString());
        } catch (ParseException e) {
        }

        // The birthday is sent exactly as displayed. After a date-picker change, month and day are
        // not zero-padded, for example "1990-1-5".
        userEdit.setBirth(tv_birthday.getText().toString());

        userEdit.setUsername(et_name.getText().toString());

        ApiRequest apiRequest = new ApiRequest(
                userEdit, "userEdit", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        Log.d(TAG, "userEdit：" + data);
                        ApiResultWithMember ar = MyApp.getGson().fromJson(data,
                                new TypeToken<ApiResultWithMember<BasicResult>>() {
                                }.getType());

                        hideLoading();

                        String code = ar.getCode();
                        String msg = ar.getMsg();
                        // Success needs both code "0" and a res result of "SUCCESS". A non-"0" or
                        // missing code shows the server message instead.
                        if (code == null || !code.equals("0")) {
                            showCenterToast(msg);
                        } else {
                            if (((BasicResult) ar.getList().getRes()).getResult().equals("SUCCESS")) {
                                showCenterToast("资料修改成功！");

                            } else {
                                if (isUpdateGrade) {
                                    showCenterToast("修改等级成功，修改会员信息失败！");
                                } else {
                                    showCenterToast("资料修改失败！");
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoading();
                showCenterToast("网络异常");
                Log.d("LoginError", "接口返回错误");

            }
        });

        // Volley waits 20 s and retries once. With backoff multiplier 1.0 the retry timeout grows
        // to 20000 + 20000 × 1.0 = 40000 ms. Every request in this class uses the same policy.
        apiRequest
                .setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        MyApp.getRequestQueue().add(apiRequest);
    }


    /*
     * 重置交易密码
     */
    private void resetTransSecret(String cno) {

        // Sends only the card number under the "userResetTransSecret" action. On success the
        // screen is closed. On a network error only the loading dialog is hidden.
        showLoading();

        ResetTransSecretParam localparam = new ResetTransSecretParam();

        localparam.cno = cno;

        ApiRequest localApiRequest = new ApiRequest(
                localparam, "userResetTransSecret", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        Log.d(TAG, "gradeRule：" + data);

                        hideLoading();

                        ApiResultWithMember ar = MyApp.getGson().fromJson(data,
                                new TypeToken<ApiResultWithMember<BasicResult>>() {
                                }.getType());

                        String code = ar.getCode();
                        String msg = ar.getMsg();
                        if (code == null || !code.equals("0")) {
                            showCenterToast(msg);
                        } else {
                            if (((BasicResult) ar.getList().getRes()).getResult().equals("SUCCESS")) {
                                showCenterToast("重置密码成功！");
                                finish();
                            } else {
                                showCenterToast("重置密码失败！");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                    }
                });

        localApiRequest
                .setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        MyApp.getRequestQueue().add(localApiRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gender:
                // The dialog opens with the current label, and the chosen label is written back
                // into tv_gender, where userEdit later reads it.
                new SexSelectDialog(MemberInfoActivity.this, tv_gender.getText().toString(), new SexSelectDialog.OnClickBtnListener() {
                    @Override
                    public void OnClick(String isPositive) {
                        tv_gender.setText(isPositive);
                    }
                });
                break;
            case R.id.tv_birthday:
                // Starts the picker from the shown birthday. Text that does not parse as
                // yyyy-MM-dd, including empty text, falls back to 1990-01-01, since Calendar
                // months start at 0.
                Calendar c = Calendar.getInstance();
                Date nowdate = new Date(System.currentTimeMillis());
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date nowDate = simpleDateFormat.parse(tv_birthday.getText().toString());
                    c.setTime(nowDate);
                } catch (ParseException e) {
                    c.set(1990, 0, 1);
                }

                final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, so 1 is added. Picking March 7 reports
                        // month 2 and shows "YYYY-3-7".
                        tv_birthday.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                datePickerDialog.show();
                break;
        }
    }

    /*
     * 获取收银员列表，取第一个收银员的Id
     * */
    private void getCashierList() {
        // Asks for page 1 only and keeps the first cashier's id. An empty list or a network error
        // closes the screen, because gradeEdit depends on this id.
        showLoading();

        CashierListParam cashierListParam = new CashierListParam();
        cashierListParam.page = 1;

        ApiRequest apiRequest = new ApiRequest(cashierListParam, "cashierList",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                Log.d(TAG, "cashierList：" + data);
                hideLoading();
                ApiResultWithMemberList ar = MyApp.getGson().fromJson(data,
                        new TypeToken<ApiResultWithMemberList<CashierListResult>>() {
                        }.getType());

                String code = ar.getCode();
                String msg = ar.getMsg();

                if (code == null || !code.equals("0")) {
                    showCenterToast(msg);
                } else {
                    List<CashierListResult> items = (List<CashierListResult>) ar.getList().getRes();
                    if (items == null || items.size() < 1) {
                        showCenterToast("无法获取到微生活收银员信息，无法进行操作！");
                        finish();
                    } else {
                        CashierListResult cashierListResult = items.get(0);
                        cashierId = cashierListResult.getCashier_id() + "";
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoading();
                showCenterToast("网络异常");
                Log.d("LoginError", "接口返回错误");
                finish();
            }
        });

        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        MyApp.getRequestQueue().add(apiRequest);
    }

    /*
     * 确定支付，修改等级
     * */
    private void updateGrade(boolean userEditProv) {
        // Derives payType and pmID from charge_type. 4, 5 and 111111 use payType 3 with fixed
        // pmIDs 1, 2 and 24. 1 and 2 use payType 1 and 7 with the selected item's pmid. Every
        // other value, including 0, takes both values from selectPaymentListItem.
        this.userEditProv = userEditProv;
        if (this.charge_type == 4) {
            payType = 3;
            pmID = 1;
        } else if (this.charge_type == 5) {
            this.payType = 3;
            this.pmID = 2;
        } else if (this.charge_type == 111111) {
            this.payType = 3;
            this.pmID = 24;
        } else if (this.charge_type == 1) {
            payType = 1;
            pmID = selectPaymentListItem.getPmid();
        } else if (this.charge_type == 2) {
            payType = 7;
            pmID = selectPaymentListItem.getPmid();
        } else {
            payType = selectPaymentListItem.getPmtype();
            pmID = selectPaymentListItem.getPmid();
        }

        // A free change gets a new biz id, zero amounts, and a record with isPay false, skipping
        // payment entirely. Every other charge_type goes through initPay.
        if (this.charge_type == 0) {
            MyApp.biz_id = Common.createBizId();
            this.mAmount = 0;
            money = 0;
            addMemberShipLevelChg(MyApp.biz_id, false);
        } else {
            initPay();
        }
    }

    private void initPay() {
        // A new biz id is created for each paid attempt. The manual-entry screen and bank-pay
        // records later use that same MyApp.biz_id as their trade number.
        MyApp.biz_id = Common.createBizId();
        this.m_isMemberPay = false;
        double p_SQAmountCheckOut = 0;
        try {
            p_SQAmountCheckOut = money;
        } catch (Exception ex) {
        }
        // Zero or negative money stops here before any payment starts. For example, money 0 with
        // charge_type 1 only shows the failure toast.
        if (p_SQAmountCheckOut <= 0) {
            showCenterToast("资料修改失败，输入的金额不正确");
            return;
        } else {
            // qrPayAmount is kept equal to mAmount because reversals in canclePay and the manual
            // payment-entry screen both read qrPayAmount.
            this.mAmount = p_SQAmountCheckOut;
            this.qrPayAmount = this.mAmount;
        }
        Pay();
    }

    private void Pay() {

        // Branches on the payType set by updateGrade: 3 for scanned mobile payment, 7 for bank
        // card, and anything else for a direct record with no device interaction.
        int type = Common.getDeviceType(this);

        if (payType == 3) {
            if (charge_type == 4) {
                rb_pay_checked_index = 3;
            } else {
                rb_pay_checked_index = 2;
            }
            Log.d("mobilepay-1", "开始");
            // Device type 3 scans through the inherited built-in scan call, which reports back to
            // the callback below. Other devices start the scanner flow, whose result is handled in
            // onActivityResult.
            if (type == 3) {

                doJalraRixQrCodeScanPayVerification(new PayResultCallback() {
                            @Override
                            public void onCallback(boolean isSuccess, boolean isMemberPay, PaymentResultListItemEntity paymentResult) {

                                SelectionDialog.hideSelectionDialog();

                                cancelRequest();
                                LoadingDialog.hide();
                                if (isSuccess) {
                                    passages = paymentResult.getPayChannel();
                                    MemberInfoActivity.this.paymentResult = paymentResult;
                                    remark = MyApp.getGson().toJson(paymentResult);

                                    // charge_type is rewritten from the trade-number prefix so
                                    // that a later reversal in canclePay uses the branch for the
                                    // method actually paid. For example, "62…" becomes 111111, and
                                    // any prefix other than "10" or "62" becomes 5.
                                    if (paymentResult.getOutTradeNo().startsWith("10")) {
                                        charge_type = 4;
                                    } else if (paymentResult.getOutTradeNo().startsWith("62")) {
                                        charge_type = 111111;
                                    } else {
                                        charge_type = 5;
                                    }
                                    addMemberShipLevelChg(paymentResult.getOutTradeNo(), true);
                                } else {
                                    showCenterToast("资料修改失败，支付失败，请重试");
                                }
                            }
                        }, new JalrarixOnScanSuccessListener() {
                            @Override
                            public void onScanSuccess(String authcode) {
                                startMobilePayLoading();
                            }
                        }
                        , 2);
            } else {
                startQRCodeScanForResult(3);
            }
        } else if (payType == 7) {//银行卡支付
            // Card payment needs MyApp.isOpenUnionPay. When the device does not support bank pay,
            // the change is recorded as paid under MyApp.biz_id without any card call.
            if (MyApp.isOpenUnionPay) {
                rb_pay_checked_index = 0;
                if (!Common.isDeviceBankPay(type)) {
                    addMemberShipLevelChg(MyApp.biz_id, true);
                } else {
                    payCard(new PayResultCallback() {
                        @Override
                        public void onCallback(boolean isSuccess, boolean isMemberPay, PaymentResultListItemEntity paymentResult) {
                            // On success the card result is kept in paymentResult, so canclePay
                            // can reverse this card payment if a later step fails.
                            if (isSuccess) {
                                MemberInfoActivity.this.paymentResult = paymentResult;
                                remark = MyApp.getGson().toJson(paymentResult);
                                addMemberShipLevelChg(paymentResult.getOutTradeNo(), true);
                            } else {
                                showCenterToast("资料修改失败，支付失败，请重试");
                            }
                        }
                    });
                }
            } else {
                showCenterToast("资料修改失败,暂未开通刷卡支付");
            }

        } else {
            // Direct methods are recorded at once under MyApp.biz_id with isPay true, so no device
            // payment happens before the record.
            rb_pay_checked_index = 1;
            addMemberShipLevelChg(MyApp.biz_id, true);
        }
    }

    /**
     * 添加会员升级记录
     */
    private void addMemberShipLevelChg(final String businessno, final boolean isPay) {
        // The business number is used for both businessno and serialno. For paid changes it is the
        // trade number from the payment or MyApp.biz_id, and for free changes it is MyApp.biz_id.
        // Integer.parseInt throws on a non-numeric shift or grade id, and newGradeRule must be
        // non-null here.
        showLoading();
        switch (userAccount.getType()) {
            case "wx":
                break;
        }
        AddMemberShipLevelChgParam param = new AddMemberShipLevelChgParam();
        param.setBusinessno(businessno);
        param.setSerialno(businessno);
        param.setSalespersonno(salespersonno);

        // mAmount is 0 on the free path and money on paid paths. The change type is 1 when isPay
        // is true and 0 otherwise.
        param.setChgamount(this.mAmount);
        param.setChgpmid(pmID);
        param.setChgremark("");

        param.setChgshift(Integer.parseInt(MyApp.getLoginData().getShift()));
        if (isPay) {
            param.setChgtype(1);
        } else {
            param.setChgtype(0);
        }
        param.setChguserno(MyApp.getLoginData().getEpno());
        param.setMbgidnew(Integer.parseInt(newGradeRule.getId()));
        param.setMbgidold(Integer.parseInt(userAccount.getGrade()));
        param.setMbgnamenew(newGradeRule.getName());
        param.setMbgnameold(userAccount.getGradeName());
        param.setMembername(userAccount.getName());
        param.setMemberno(Common.getWshUno(userAccount));
        param.setManagerepno(accreditNo);
        param.setMembercellphoneno(userAccount.getPhone());
        param.setPassages(passages);
        ApiRequest apiRequest = new ApiRequest<>(param, "addMemberShipLevelChg",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "addMemberShipLevelChg：" + s);
                ApiResult ar = MyApp.getGson().fromJson(s,
                        new TypeToken<ApiResult>() {
                        }.getType());

                String code = ar.getCode();
                String msg = ar.getMsg();

                // A rejected record after a paid attempt reverses the payment using the current
                // charge_type. A free attempt only shows the message. hideLoading runs right away
                // in both cases, and the reversal callback hides it again when it finishes.
                if (code == null || !code.equals("0")) {
                    if (isPay) {
                        showCenterToast("资料修改失败，" + msg + ",正在退款");
                        canclePay(businessno, charge_type + "", new CancleResult() {
                            @Override
                            public void cancleResult(boolean isSuccess) {
                                hideLoading();
                                if (isSuccess) {
                                    showCenterToast("撤销支付成功");
                                }
                            }
                        });
                    } else {
                        showCenterToast("资料修改失败！" + msg);
                    }
                    hideLoading();
                } else {
                    // The business number is stored before gradeEdit so that refundLevelChange can
                    // undo this exact record if the grade change fails.
                    levelChgBusinessno = businessno;
                    gradeEdit(isPay);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("资料修改异常！请联系管理员");
                Log.d("LoginError", "接口返回错误");
            }
        });
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(apiRequest);
    }

    /*
     * 会员等级修改
     * */
    private void gradeEdit(final boolean isPay) {

        // Applies the new grade through the member API, using userAccount.getCno() rather than the
        // display number from Common.getWshUno. type is 1 for paid changes and 2 for free ones.
        GradeEditParam localparam = new GradeEditParam();

        localparam.cno = userAccount.getCno();
        localparam.cashier_id = "" + cashierId;
        if (isPay) {
            localparam.type = 1;
        } else {
            localparam.type = 2;
        }

        localparam.grid = newGradeRule.getId();

        ApiRequest localApiRequest = new ApiRequest(localparam, "gradeEdit",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                Log.d(TAG, "gradeEdit：" + data);
                ApiResultWithMember ar = MyApp.getGson().fromJson(data,
                        new TypeToken<ApiResultWithMember<BasicResult>>() {
                        }.getType());

                String code = ar.getCode();
                String msg = ar.getMsg();
                if (code == null || !code.equals("0")) {
                    if (isPay) {
                        showCenterToast("资料修改失败，" + msg + ",正在退款");
                        // Reversal and record cancellation are both keyed by the business number
                        // the record was written under. The record is cancelled only after the
                        // reversal reports success, so a failed reversal leaves the record in place.
                        refundLevelChange();
                    } else {
                        // Free changes have no payment to reverse, so only the record is
                        // cancelled. MyApp.biz_id still holds the number the free record was
                        // written under, because updateGrade set it just before.
                        cancelMemberShipLevelChg(MyApp.biz_id, new CancleResult() {
                            @Override
                            public void cancleResult(boolean isSuccess) {
                                hideLoading();
                                if (isSuccess) {
                                    showCenterToast("撤销支付成功。");
                                }
                            }
                        });
                    }
                } else {
                    // On success the local account takes the new grade. Print then runs whether or
                    // not the profile edit follows, receiving money * 100; on the free path money
                    // is 0, so 0 is passed.
                    if (((BasicResult) ar.getList().getRes()).getResult().equals("SUCCESS")) {
                        userAccount.setGradeName(newGradeRule.getName());
                        userAccount.setGrade(newGradeRule.getId());
                        // userEdit(true) hides the loading dialog when its own request ends.
                        // Without the privilege, the dialog is hidden here instead.
                        if (userEditProv) {
                            userEdit(true);
                        } else {
                            hideLoading();
                            showCenterToast("等级修改成功，会员信息修改失败：您无修改会员信息权限。");
                        }
                        Print(userAccount, newGradeRule.getName(), money * 100);
                    } else {
                        if (isPay) {
                            showCenterToast("资料修改失败，正在退款");
                            refundLevelChange();
                        } else {
                            cancelMemberShipLevelChg(MyApp.biz_id, new CancleResult() {
                                @Override
                                public void cancleResult(boolean isSuccess) {
                                    hideLoading();
                                    if (isSuccess) {
                                        showCenterToast("撤销支付成功!");
                                    }
                                }
                            });
                        }
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        hideLoading();
                        showCenterToast("资料提交异常,请联系管理员");
                        Log.d("LoginError", "接口返回错误");
                        finish();
                    }
                });

        localApiRequest
                .setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        MyApp.getRequestQueue().add(localApiRequest);
    }

    /**
     * Reverses the payment for a grade change that failed, then cancels its level-change record,
     * both under the business number the record was written with.
     */
    private void refundLevelChange() {
        // The loading dialog is hidden on every ending path: right away when the reversal fails,
        // and after the record cancel when it succeeds. A failed reversal never cancels the
        // record.
        canclePay(levelChgBusinessno, charge_type + "", new CancleResult() {
            @Override
            public void cancleResult(boolean isSuccess) {
                if (isSuccess) {
                    cancelMemberShipLevelChg(levelChgBusinessno, new CancleResult() {
                        @Override
                        public void cancleResult(boolean isSuccess) {
                            hideLoading();
                            if (isSuccess) {
                                showCenterToast("撤销支付成功");
                            }
                        }
                    });
                } else {
                    hideLoading();
                }
            }
        });
    }

    /* 支付成功但后续接口调用失败时，撤销支付
     * @param orderno     订单号
     * @param charge_type 支付类型
     * */

    private void canclePay(String orderno, String charge_type, final CancleResult cancleResult) {
        // Reverses a payment after a later step fails, choosing the method by charge_type as a
        // string. "1" has nothing to reverse and reports success. "2" goes through a card
        // reversal, "3", "4", "5" and "111111" through a mobile-pay cancel. Any other code, such
        // as "0", takes no action and never invokes cancleResult.
        int type = Common.getDeviceType(this);
        if (charge_type.equals("1")) {
            if (cancleResult != null) {
                cancleResult.cancleResult(true);
            }
        } else if (charge_type.equals("2")) {//银行
            // Card reversals on device types 2, 5, 9, 10 and 11 report success without any call.
            // Other devices need the paymentResult kept from the card callback, and report failure
            // if it is missing.
            if (type == 2 || type == 9 || type == 10
                    || type == 11
                    || type == 5) {
                if (cancleResult != null) {
                    cancleResult.cancleResult(true);
                }
            } else {
                if (this.paymentResult != null) {
                    cancelPayCard(paymentResult.getAmount(), paymentResult.getTransactionId(), paymentResult.getOutTradeNo(), paymentResult.getCbTradeNo(), new PayCancelResultCallback() {
                        @Override
                        public void onCallback(boolean isSuccess) {
                            if (isSuccess) {
                                if (cancleResult != null) {
                                    cancleResult.cancleResult(true);
                                }
                            } else {
                                if (cancleResult != null) {
                                    cancleResult.cancleResult(false);
                                }
                                showCenterToast("撤销支付失败！");
                            }
                        }
                    });
                } else {
                    if (cancleResult != null) {
                        cancleResult.cancleResult(false);
                    }
                    showCenterToast("无法获取到支付数据，无法撤销支付");
                    hideLoading();
                }
            }
        } else if (charge_type.equals("3")) {
            // The amount is qrPayAmount converted by ArithHelper.yuanToFen, which is the amount
            // initPay set. The "3" branch and the "4"/"5"/"111111" branch make identical calls.
            doMobilePayCancel(orderno, ArithHelper.yuanToFen(qrPayAmount), "", -10, new PayCancelResultCallback() {
                @Override
                public void onCallback(boolean isSuccess) {
                    if (isSuccess) {
                        if (cancleResult != null) {
                            cancleResult.cancleResult(true);
                        }
                    } else {
                        if (cancleResult != null) {
                            cancleResult.cancleResult(false);
                        }
                        showCenterToast("撤销支付失败！");
                    }
                }
            });
        } else if (charge_type.equals("4") || charge_type.equals("5") || charge_type.equals("111111")) {
            doMobilePayCancel(orderno, ArithHelper.yuanToFen(qrPayAmount), "", -10, new PayCancelResultCallback() {
                @Override
                public void onCallback(boolean isSuccess) {
                    if (isSuccess) {
                        if (cancleResult != null) {
                            cancleResult.cancleResult(true);
                        }
                    } else {
                        if (cancleResult != null) {
                            cancleResult.cancleResult(false);
                        }
                        showCenterToast("撤销支付失败！");
                    }
                }
            });
        }
    }

    /*会员升级记录添加成功，但是Api等级修改失败，进行会员等级修改记录取消*/
    private void cancelMemberShipLevelChg(String businessno, final CancleResult cancleResult) {
        // Sends only the business number. On failure the loading dialog is left to the caller's
        // callback, and every caller hides it there. On success it is hidden here as well.
        final CancelMemberShipLevelChg cancelMemberShipLevelChg = new CancelMemberShipLevelChg();
        cancelMemberShipLevelChg.businessno = businessno;
        ApiRequest apiRequest = new ApiRequest(cancelMemberShipLevelChg, "cancelMemberShipLevelChg", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "cancelMemberShipLevelChg：" + s);
                ApiResult ar = MyApp.getGson().fromJson(s,
                        new TypeToken<ApiResult>() {
                        }.getType());
                String code = ar.getCode();
                String msg = ar.getMsg();
                if (code == null || !code.equals("0")) {
                    if (cancleResult != null) {
                        cancleResult.cancleResult(false);
                    }
                    showCenterToast("撤销支付失败");
                } else {
                    hideLoading();
                    if (cancleResult != null) {
                        cancleResult.cancleResult(true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (cancleResult != null) {
                    cancleResult.cancleResult(false);
                }
                showCenterToast("撤销支付异常，请联系管理员");
                Log.d("LoginError", "接口返回错误");
            }
        });
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(apiRequest);
    }

    private boolean validatePrivilege(String pvno, String privilegeLabel) {
        // Returns true at once when the login holds the privilege. With a stored authorization for
        // the code, it submits that asynchronously and also returns true without waiting.
        // Otherwise it opens AuthorizeActivity and returns false, and the pending action resumes
        // in onActivityResult.
        if (!MyApp.getLoginData().validatePrivilege(pvno)) {
            if (accreditHashMap.containsKey(pvno)) {
                AccreditBizContent accreditBizContent = accreditHashMap.get(pvno);
                accreditBizContent.setAccreditType(2);
                ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
                    @Override
                    public void onAccredit(boolean isSuccess, String message) {
                        if (!isSuccess)
                            showCenterToast(message);
                        // The entry is removed whether or not authorization succeeded, so a failed
                        // attempt also needs a new authorization next time.
                        accreditHashMap.remove(pvno);
                    }
                });

                return true;
            } else {
                showCenterToast("您无" + privilegeLabel + "权限，请授权");
                AccreditBizContent accreditBizContent = new AccreditBizContent();
                accreditBizContent.setPvno(pvno);
                accreditBizContent.setTableno(MyApp.p_tableno);
                accreditBizContent.setType(0);
                accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                accreditBizContent.setBilldetailedid("");
                // Accredit type 1 marks a new request from this screen. Stored entries are
                // resubmitted with type 2 above.
                accreditBizContent.setAccreditType(1);
                accreditBizContent.setBillType(0);
                accreditBizContent.setDsid(0);

                Intent intent = new Intent(this, AuthorizeActivity.class);
                intent.putExtra("accreditBizContent", accreditBizContent);
                startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After authorization, pvno MemberResetpassword resumes the reset, and any other code
        // resumes the grade update. The returned accreditNo is kept and sent as managerepno with
        // the level-change record.
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                if (accreditBizContent != null) {
                    showCenterToast("授权成功");
                    accreditNo = accreditBizContent.getAccreditNo();
                    if (accreditBizContent.getPvno().equals("MemberResetpassword")) {
                        resetTransSecret(tv_cno.getText().toString());
                    } else {
                        if (MyApp.getLoginData().validatePrivilege("ChangingMember")) {
                            updateGrade(true);
                        } else {
                            updateGrade(false);
                        }
                    }
                }
            }
        }

        // Request code 3 is the manual payment-entry screen opened from startMobilePayLoading with
        // MyApp.biz_id as out_trade_no. An "isbulu" result records the change under that same id,
        // and any other outcome only re-enables btn_add.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("isbulu", false)) {
                    Common.log("会员移动支付补录：", MyApp.biz_id);
                    addMemberShipLevelChg(MyApp.biz_id, true);
                    cancelRequest();
                    LoadingDialog.hide();
                } else {
                    this.btn_add.setEnabled(true);
                }
            } else {
                this.btn_add.setEnabled(true);
            }
        }

        String authcode = "";
        switch (requestCode) {
            // Stores the picked rule and shows its name. Whether it differs from the current grade
            // is checked only when btn_add is pressed.
            case SelectGrade:
                if (resultCode == RESULT_OK) {
                    newGradeRule = (GradeRuleBean) data.getSerializableExtra("GradeRuleBean");
                    tv_grade_name.setText(newGradeRule.getName());
                }
                break;
            case confimGrade:
                if (resultCode == RESULT_OK) {
                    //支付方式
                    charge_type = data.getIntExtra("charge_type", 0);
                    selectPaymentListItem = (PaymentListItem) data.getSerializableExtra("selectPaymentListItem");
                    //支付金额
                    money = data.getDoubleExtra("money", 0);
                    // Paid changes first ask for a salesperson, and updateGrade runs under
                    // selectSalesPerson. Free changes need the free-upgrade privilege. When that
                    // opens AuthorizeActivity, the update continues from the authorization branch
                    // above.
                    if (charge_type != 0) {
                        Intent intent = new Intent(MemberInfoActivity.this, SalesPersonSelectActivity.class);
                        startActivityForResult(intent, selectSalesPerson);
                    } else {
                        if (validatePrivilege(PVNO_Freeupgrade, "免费提升会员等级")) {
                            if (MyApp.getLoginData().validatePrivilege("ChangingMember")) {
                                updateGrade(true);
                            } else {
                                updateGrade(false);
                            }
                        }
                    }
                }
                break;
            case selectSalesPerson:
                if (resultCode == RESULT_OK) {
                    // The salesperson number is stored for addMemberShipLevelChg. userEditProv is
                    // fixed here from the ChangingMember privilege, which decides later whether
                    // the profile edit follows the grade change.
                    salespersonno = data.getStringExtra("salespersonno");
                    if (MyApp.getLoginData().validatePrivilege("ChangingMember")) {
                        updateGrade(true);
                    } else {
                        updateGrade(false);
                    }
                }
                break;
            case Constants.SCANNIN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    int dType = Common.getDeviceType(getBaseContext());
                    // 显示扫描到的内容
                    if (dType == 9) {
                        ArrayList<HashMap<String, String>> res = (ArrayList<HashMap<String, String>>) bundle.getSerializable("data");
                        for (HashMap<String, String> map : res) {
                            String temp = map.get("VALUE");
                            authcode = temp.toString();
                            break;
                        }
                    } else {
                        authcode = bundle.getString("result");
                    }
                    if ("cancel".equals(authcode)) {
                        Log.d("biz_id", MyApp.biz_id);
                        Log.d("qrmobilepay", "按了返回键或二维码未识别成功");
                    } else {
                        // Rejects a code whose detected type does not match the chosen method: 1
                        // needs charge_type 4, 2 needs 5, and 24 needs 111111. For example,
                        // charge_type 5 with result 1 stops here. Other results are not checked,
                        // and only the 24 mismatch re-enables btn_add.
                        int result = payHttpHelper.getMobilePaymentTypeByAuthCode(authcode);
                        if (result == 1 && charge_type != 4) {
                            showCenterToast("请用支付宝支付！");
                            return;
                        } else if (result == 2 && charge_type != 5) {
                            showCenterToast("请用微信支付！");
                            return;
                        } else if (result == 24 && charge_type != 111111) {
                            showCenterToast("请用云闪付支付！");
                            btn_add.setEnabled(true);
                            return;
                        }
                        startMobilePayLoading();

                        doMobilePay(authcode, new PayResultCallback() {
                            @Override
                            public void onCallback(boolean isSuccess, boolean isMemberPay, PaymentResultListItemEntity paymentResult) {

                                LoadingDialog.hide();
                                SelectionDialog.hideSelectionDialog();
                                Common.log("会员移动支付返回结果", isSuccess + "");
                                passages = 0;
                                // paymentResult is read before isSuccess is checked, so the
                                // callback expects a non-null result even on failure. charge_type
                                // is then rewritten from the trade-number prefix exactly as in the
                                // built-in scan path.
                                passages = paymentResult.getPayChannel();
                                MemberInfoActivity.this.paymentResult = paymentResult;
                                remark = MyApp.getGson().toJson(paymentResult);

                                if (paymentResult.getOutTradeNo().startsWith("10")) {
                                    charge_type = 4;
                                } else if (paymentResult.getOutTradeNo().startsWith("62")) {
                                    charge_type = 111111;
                                } else {
                                    charge_type = 5;
                                }
                                if (isSuccess) {
                                    addMemberShipLevelChg(paymentResult.getOutTradeNo(), true);
                                } else {
                                    showCenterToast("资料修改失败，支付失败，请重试");
                                }

                            }

                        }, 2, -1);
                    }
                }
                break;
        }

    }

    private void Print(final UserAccount userAccount, final String newGrade, final double payMoeny) {
        // The account is reloaded by card number so the slip shows the updated data. Printing
        // needs an empty error string and exactly one match, and it runs on a new thread.
        UserAccountHelp.GetUserAccount(tv_cno.getText().toString(), new UserAccountHelp.IUserAccountHelp() {

            @Override
            public void onCallback(String data, List<UserAccount> results) {
                if (data.equals("")) {
                    if (results.size() == 1) {
                        final UserAccount userAccountNew = results.get(0);
                        Thread printThread = new Thread() {
                            public void run() {
                                super.run();
                                //爱斯打印机打印
                                if (MyApp.schemaOMP == 1) {
                                    AcePrintBLL.sendPrintMemberGrade(userAccountNew, newGrade, payMoeny);
                                } else {
                                    //拿到收款机的类型
                                    int type = Common.getDeviceType(MemberInfoActivity.this);
                                    if (type != 2) {
                                        //判断系统是否需要打印会员等级
                                        if (!Common.getBoolean(MemberInfoActivity.this, "member_up")) {
                                            return;
                                        }
                                        if (type == 1) {

                                            // Type 1 devices use the system service
                                            // "torderel_print" and queue a job built by
                                            // PrintJobUtil.
                                            PrintManager printManager = (PrintManager) getSystemService("torderel_print");
                                            printManager.printLocaleJob(PrintJobUtil.createMemberGradePrintInfo(userAccountNew, newGrade, payMoeny), new PrintJobStatusCallback());
                                        } else if (type == 3) {
                                            JalraRixPrint.getInstance()
                                                    .jalraRixPrintMemberGrade(MemberInfoActivity.this, userAccountNew, newGrade, payMoeny);
                                        } else if (type == 7) {
                                            IcbcGeneralPrint.getInstance()
                                                    .createMemberGradePrintInfo(MemberInfoActivity.this, userAccountNew, newGrade, payMoeny);
                                        } else if (Common.isSunmiPrintDevice(type)) {

                                            SunMiV1Print.getInstance(null)
                                                    .jalraRixPrintMemberGrade(MemberInfoActivity.this, userAccountNew, newGrade, payMoeny);

                                        }
                                    }
                                }
                            }
                        };
                        printThread.start();
                    } else {
                        showCenterToast("无法获取到用户信息,无法打印");
                    }
                } else {
                    showCenterToast(data + ",无法打印");
                }
            }
        });
    }

    /**
     * Reports whether a reversal or cancel step finished. refundLevelChange chains the record
     * cancel on a true from the reversal, and canclePay never calls it for charge codes it does
     * not handle.
     */
    public interface CancleResult {
        void cancleResult(boolean isSuccess);
    }

    private void startMobilePayLoading() {
        // The loading dialog gets three handlers. The first button abandons at once if its text
        // starts with 客人未收到消息, and otherwise asks for confirmation. The second opens manual entry,
        // and the last runs when the countdown ends. Every abandon path cancels the pending
        // request and re-enables btn_add.
        LoadingDialog.show(MemberInfoActivity.this, v -> {
            String s = ((Button) v).getText().toString();
            if (s.startsWith("客人未收到消息")) {
                Common.log("会员移动支付", "放弃支付2");
                btn_add.setEnabled(true);
                cancelRequest();
                LoadingDialog.hide();
            } else {
                SelectionDialog.showSelectionDialog(MemberInfoActivity.this, "确认放弃支付吗？正在努力尝试", "", "放弃支付", "继续等待",
                        v1 -> {
                            Common.log("会员移动支付", "放弃支付1");
                            // 放弃支付
                            SelectionDialog.hideSelectionDialog();
                            btn_add.setEnabled(true);
                            cancelRequest();
                            LoadingDialog.hide();
                        },
                        v12 -> {
                            Common.log("会员移动支付", "放弃支付11");
                            // 继续等待
                            SelectionDialog.hideSelectionDialog();
                        });
            }

        }, v -> {
            SelectionDialog.showSelectionDialog(MemberInfoActivity.this, "确定客人已收到支付成功的消息了吗？", "", "已收到", "未收到", v12 -> {

                SelectionDialog.hideSelectionDialog();

                // Manual entry reuses MyApp.biz_id as the trade number. When it returns under
                // request code 3 with "isbulu", the level change is recorded with that same id.
                Intent intent = new Intent(MemberInfoActivity.this, InputPayResultActivity.class);
                intent.putExtra("payamount", qrPayAmount);// 支付金额
                intent.putExtra("isCharge", 1);
                intent.putExtra("out_trade_no", MyApp.biz_id); // 设置为单据号作为流水号
                intent.putExtra("sqamount", qrPayAmount);
                intent.putExtra("paytype", "2");
                // Picks the first payment item whose pmid matches charge_type: 4 matches 1, 111111
                // matches 24 and 5 matches 2. If pmlist has no match, "pm" and "pmid" are not set.
                for (PaymentListItem item : pmlist) {
                    if (charge_type == 4 && item.getPmid() == 1) {
                        intent.putExtra("pm", item);
                        intent.putExtra("pmid", item.getPmid());
                        break;
                    } else if (charge_type == 111111 && item.getPmid() == 24) {
                        intent.putExtra("pm", item);
                        intent.putExtra("pmid", item.getPmid());
                        break;
                    } else if (charge_type == 5 && item.getPmid() == 2) {
                        intent.putExtra("pm", item);
                        intent.putExtra("pmid", item.getPmid());
                        break;
                    }
                }
                intent.putExtra("dialogbulu", true);
                startActivityForResult(intent, 3);
                cancelRequest();
                LoadingDialog.hide();
            }, v1 -> {
                Common.log("会员移动支付补录：", "3");
                SelectionDialog.hideSelectionDialog();
                btn_add.setEnabled(true);
            });
        }, () -> {
            Common.log("会员移动支付倒计时结束", "4");
            // 放弃支付
            cancelRequest();
            btn_add.setEnabled(true);

        });


    }

    /**
     * Holds only the card number for resetTransSecret.
     */
    class ResetTransSecretParam {
        public String cno;
    }

    /**
     * type carries 1 for a paid change and 2 for a free one, as set in gradeEdit. grid is the new
     * rule's id.
     */
    public class GradeEditParam {
        String cno;
        String grid;
        String cashier_id;
        int type;
    }

    /**
     * getCashierList always asks for page 1.
     */
    public class CashierListParam {
        int page;
    }

    /*
     * 会员等级修改记录取消
     * */
    public class CancelMemberShipLevelChg {
        /**
         * The business number the level-change record was written under.
         */
        public String businessno;
    }

    /**
     * Null until getPaymentList succeeds. startMobilePayLoading iterates it to find the payment
     * item for manual entry.
     */
    public List<PaymentListItem> pmlist = null;

    public void getPaymentList() {
        showLoading();

        GetPaymentListBizContent content = new GetPaymentListBizContent();
        // Asks for payment methods with ptid 0 and today's date as yyyy-MM-dd.
        content.setPtid(0);

        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        content.setTime(date);

        ApiRequest apiRequest = new ApiRequest(content, "getPayment", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                hideLoading();

                Log.d("PAYMENT_LIST", data);
                if (data != null) {
                    ApiResultWithList<PaymentListItem> res = MyApp.getGson().fromJson(data,
                            new TypeToken<ApiResultWithList<PaymentListItem>>() {
                            }.getType());

                    if (res != null && "0".equals(res.getCode())) {
                        pmlist = new ArrayList<>();

                        // 移除不支持POS渠道的支付方式
                        for (int i = res.getList().size() - 1; i >= 0; i--) {
                            if (res.getList().get(i).getUsechannel() != null &&
                                    (res.getList().get(i).getPmtype() == 1
                                            || res.getList().get(i).getPmtype() == 3
                                            || res.getList().get(i).getPmtype() == 7
                                            || res.getList().get(i).getPmtype() == 12)) {
                                if (res.getList().get(i).getUsechannel().indexOf(",3,") == -1) {
                                    res.getList().remove(i);
                                    continue;
                                }
                            }
                        }

                        for (PaymentListItem item : res.getList()) {
                            pmlist.add(item);
                        }

                        // bindData is called only after the list is cached, which is why the
                        // account views stay empty until the payment methods load.
                        cachePaymentTypeList(pmlist);
                        bindData();
                    } else {
                        // A response with a code other than "0" closes the screen, the same as a
                        // network error.
                        showCenterToast("获取付款方式失败");
                        finish();
                        hideLoading();

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                volleyError.printStackTrace();
                showCenterToast("获取付款方式失败");
                finish();
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }
}
