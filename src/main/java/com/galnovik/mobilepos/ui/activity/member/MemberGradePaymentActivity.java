/*
 * Sells a membership grade upgrade at the counter: the cashier types an amount, picks cash, card
 * or a mobile wallet, and once payment succeeds the level change is recorded on the server and the
 * member's grade is updated. A tap on a payment tile sets payType and charge_type, initPay checks
 * the amount, and Pay routes to the matching payment flow. Every successful flow ends in
 * addMemberShipLevelChg, and on server success that calls gradeEdit, which finishes with
 * RESULT_OK. Failures after payment reverse it through canclePay, using the shared charge_type,
 * paymentResult, mAmount and MyApp.biz_id. Mobile scans that launch a scanner activity come back
 * through onActivityResult.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.AddMemberShipLevelChgParam;
import com.galnovik.mobilepos.bean.api.member.BasicResult;
import com.galnovik.mobilepos.bean.api.member.GradeRuleBean;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithMember;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.activity.cashier.PayCancelResultCallback;
import com.galnovik.mobilepos.ui.activity.cashier.PayResultCallback;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields such as mAmount, qrPayAmount, rb_pay_checked_index, m_isMemberPay, mIsCheckout and
 * payHttpHelper, and the pay and cancel helpers, come from CashierActivity.
 */
public class MemberGradePaymentActivity extends CashierActivity implements View.OnClickListener{

    TextView tv_amount,tv_grade_name;
    LinearLayout ll_wx,ll_zfb,ll_yhk,ll_xj;
    GradeRuleBean selectGradeRuleBean;
    PaymentResultListItemEntity paymentResult;
    UserAccount userAccount;
    /**
     * Starts true, so digit keys append through inputAmount; the false branch replaces the text
     * with the pressed digit and sets it back to true. Nothing in this class sets it false.
     */
    Boolean isAmountChanged = true;
    /**
     * Chooses the branch in Pay (1 cash, 7 card, 3 mobile) and is sent as chgpmid in the
     * level-change request.
     */
    int payType=1;
    /**
     * Code that canclePay switches on to pick a reversal: 1 cash, 2 card, 4 and 5 mobile. Mobile
     * flows overwrite it from the out trade number after paying.
     */
    int charge_type=1;
    /**
     * Read from the intent with a default of 0 and sent as a string in gradeEdit.
     */
    long cashierId;
    /**
     * Holds the JSON form of the latest payment result from the card or mobile flows.
     */
    String remark="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_grade_payment);
        // Sets app-wide payment state before anything else runs. p_out_bill_no is cleared first,
        // so it stays empty when no userAccount extra is passed.
        MyApp.getInstance().addOActivity(this);
        MyApp.p_pay_type_info = 3;
        MyApp.p_out_bill_no = "";
        mIsCheckout = false;

        // initView dereferences GradeRuleBean at once, and the payment flows read userAccount
        // without a null check, so the caller must supply both extras.
        selectGradeRuleBean= (GradeRuleBean)getIntent().getSerializableExtra("GradeRuleBean");
        userAccount = (UserAccount)getIntent().getSerializableExtra("userAccount");
        if(userAccount!=null){
            MyApp.p_out_bill_no =  Common.getWshUno(userAccount);
        }
        cashierId= getIntent().getLongExtra("cashierId",0L);
        initView();
    }

    private void initView(){

        ((TextView) findViewById(R.id.tv_title)).setText(selectGradeRuleBean.getName());

        // Back returns RESULT_CANCELED with an empty intent and takes no payment step.
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        tv_amount = (TextView)findViewById(R.id.tv_ssje);
        tv_grade_name = (TextView)findViewById(R.id.tv_grade_name);
        ll_wx = (LinearLayout)findViewById(R.id.ll_wx);
        ll_zfb = (LinearLayout)findViewById(R.id.ll_zfb);
        ll_yhk = (LinearLayout)findViewById(R.id.ll_yhk);
        ll_xj = (LinearLayout)findViewById(R.id.ll_xj);

        ll_wx.setOnClickListener(this);
        ll_zfb.setOnClickListener(this);
        ll_yhk.setOnClickListener(this);
        ll_xj.setOnClickListener(this);

        tv_grade_name.setText("购买"+selectGradeRuleBean.getName());
    }

    /**
     * 数字键盘按钮点击事件处理
     *
     * @param v
     */
    public void input(View v) {
        // Keypad handler for tv_amount. Backspace and point have their own ids. Every other key's
        // label is parsed as an integer and passed to inputAmount with 99999. A non-numeric label
        // on any other key would throw NumberFormatException.
        int viewItemNum = v.getId();
        if (viewItemNum == R.id.btn_num_cancel) { // 退格键
            inputBack(tv_amount);
        } else if (viewItemNum == R.id.btn_num_point) { // 点号
            inputPoint(tv_amount);
        } else  { // 数字键
            int inputNum = Integer.parseInt(((Button)v).getText().toString().trim());
            if (isAmountChanged) {
                inputAmount(inputNum, tv_amount, 99999);
            } else {
                tv_amount.setText("" + inputNum);
                isAmountChanged = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each tile fixes a pair: cash (1,1), card (2,7), Alipay (4,3), WeChat (5,3). Whichever
        // tile was tapped, initPay runs right after.
        switch (view.getId()){
            case R.id.ll_xj:
                charge_type = 1;//现金
                payType = 1;
                break;
            case R.id.ll_yhk:
                charge_type = 2;//bank
                payType = 7;//刷卡
                break;
            case R.id.ll_zfb:
                charge_type = 4;
                payType = 3;
                break;
            case R.id.ll_wx:
                charge_type = 5;
                payType = 3;
                break;
        }
        initPay();
    }

    private void initPay() {
        // Each attempt gets a fresh business id. Cash and the card devices that skip the terminal
        // record the level change under it.
        MyApp.biz_id = Common.createBizId();
        m_isMemberPay = false;//不传入会员
        // Empty or non-numeric text leaves amount at 0, and zero or negative input stops with a
        // toast. For example, "12.5" passes and sets both mAmount and qrPayAmount to 12.5, while
        // "" is rejected.
        double amount = 0.0;
        try {
            amount = Double.parseDouble(tv_amount.getText().toString());
        } catch (Exception e) {
        }
        if (amount <= 0.0) {
            showCenterToast("输入的金额不正确");
            return;
        }
        mAmount = amount;
        qrPayAmount = amount;
        Pay();
    }

    private void Pay() {
        // The device type picks both the mobile scan path and whether card payment goes through
        // the terminal.
        int deviceType = Common.getDeviceType(this);
        // Mobile payment sets rb_pay_checked_index to 3 for Alipay (charge_type 4) and to 2 for
        // WeChat.
        if(payType==3){
            if(charge_type==4){
                rb_pay_checked_index = 3;//支付宝
            }else {
                rb_pay_checked_index = 2;//微信
            }
            Log.d("mobilepay-1", "开始");
            // Device type 3 verifies the scan in-process through a callback. Other devices start a
            // scanner activity whose result is handled in onActivityResult.
            if (deviceType==3)
            {
                doJalraRixQrCodeScanPayVerification(new PayResultCallback() {
                    @Override
                    public void onCallback(boolean success, boolean isCash, PaymentResultListItemEntity paymentResultListItem) {
                        if (success) {
                            paymentResult = paymentResultListItem;
                            remark = MyApp.getGson().toJson(paymentResult);
                            // charge_type is rederived from the out trade number: a "10" prefix
                            // gives 4, anything else 5. canclePay then takes the mobile reversal
                            // path either way, and the out trade number becomes the business
                            // number.
                            if (paymentResult.getOutTradeNo().startsWith("10")) {
                                charge_type = 4;
                            }else {
                                charge_type = 5;
                            }
                            addMemberShipLevelChg(paymentResult.getOutTradeNo());
                        } else {
                            showCenterToast("支付失败，请重试");
                        }
                    }
                },2);
            }else {
                startQRCodeScanForResult(3);
            }
        }else if(payType==7){
            // Card payment is allowed only when MyApp.isOpenUnionPay is set. Otherwise the user
            // only sees a toast.
            if (MyApp.isOpenUnionPay) {
                rb_pay_checked_index = 0;//刷卡
                // Device types 2, 5, 9, 10 and 11 record the change under biz_id without calling
                // payCard. canclePay skips the card reversal for the same list.
                if(deviceType == 2 || deviceType == 9 || deviceType == 10 || deviceType == 11 || deviceType == 5) {
                    addMemberShipLevelChg(MyApp.biz_id);
                }else {
                    payCard(new PayResultCallback() {
                        @Override
                        public void onCallback(boolean success, boolean isCash, PaymentResultListItemEntity paymentResultListItem) {
                            if (success) {
                                paymentResult = paymentResultListItem;
                                remark = MyApp.getGson().toJson(paymentResult);
                                addMemberShipLevelChg(paymentResult.getOutTradeNo());
                            } else {
                                showCenterToast("支付失败，请重试");
                            }
                        }
                    });
                }
            }else{
                showCenterToast("暂未开通刷卡支付");
            }
        }else {
            // Cash has no payment step, so the level change is recorded at once under the freshly
            // created biz_id.
            rb_pay_checked_index = 1;//现金
            addMemberShipLevelChg(MyApp.biz_id);
        }
    }

    /**
     * Records the level change on the server. biz_id becomes both the business number and the
     * serial number, and that same number is later used to reverse the payment and cancel the
     * record.
     */
    private void addMemberShipLevelChg(final String biz_id){

        String type = userAccount.getType();
        switch (type){
            case "dp":break;
            case "wx":break;
        }

        AddMemberShipLevelChgParam addMemberShipLevelChgParam = new AddMemberShipLevelChgParam();
        addMemberShipLevelChgParam.setBusinessno(biz_id);
        addMemberShipLevelChgParam.setSerialno(biz_id);

        addMemberShipLevelChgParam.setChgamount(mAmount);
        addMemberShipLevelChgParam.setChgpmid(payType);
        addMemberShipLevelChgParam.setChgremark("");
        // Shift, new grade id and old grade are parsed with Integer.parseInt. A non-numeric value
        // throws before the request is queued.
        addMemberShipLevelChgParam.setChgshift(Integer.parseInt(MyApp.getLoginData().getShift()));
        addMemberShipLevelChgParam.setChgtype(1);
        addMemberShipLevelChgParam.setChguserno(MyApp.getLoginData().getEpno());

        addMemberShipLevelChgParam.setMbgidnew(Integer.parseInt(selectGradeRuleBean.getId()));
        addMemberShipLevelChgParam.setMbgidold(Integer.parseInt(userAccount.getGrade()));
        addMemberShipLevelChgParam.setMbgnamenew(selectGradeRuleBean.getName());
        addMemberShipLevelChgParam.setMbgnameold(userAccount.getGradeName());
        addMemberShipLevelChgParam.setMembername(userAccount.getName());

        addMemberShipLevelChgParam.setMemberno(Common.getWshUno(userAccount));

        // On code "0", biz_id is copied into MyApp.biz_id so gradeEdit's rollback can find it.
        // Otherwise only the payment is reversed, since the server did not record the level
        // change.
        ApiRequest<AddMemberShipLevelChgParam> request = new ApiRequest<AddMemberShipLevelChgParam>(addMemberShipLevelChgParam, "addMemberShipLevelChg", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "addMemberShipLevelChg：" + s);
                hideLoading();
                ApiResult objectApiResult = MyApp.getGson().fromJson(s,new TypeToken< ApiResult>(){}.getType());
                String error_no = objectApiResult.getCode();
                String error_info = objectApiResult.getMsg();

                if (error_no != null && error_no.equals("0")) {
                    MyApp.biz_id = biz_id;
                    gradeEdit(true);
                } else {
                    showCenterToast("提交失败，" + error_info+ ",正在退款");

                    canclePay(biz_id, charge_type+"", new CancleResult() {
                        @Override
                        public void cancleResult(boolean success) {
                            hideLoading();
                            if (success) {
                                showCenterToast("撤销充值成功");
                            }
                        }
                    });
                    hideLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("提交异常！请联系管理员");
                Log.d("LoginError", "接口返回错误");
            }
        });
        // Volley policy: 20 second initial timeout, one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * The type sent is 1 for a paid change and 2 otherwise. In this class it is only called with
     * true, after the level change is recorded.
     */
    private void gradeEdit(final boolean isPaySuccess){
        GradeEditParam gradeEditParam = new GradeEditParam();
        gradeEditParam.cno = userAccount.getCno();
        gradeEditParam.cashier_id = cashierId+"";
        if(isPaySuccess){
            gradeEditParam.type = 1;
        }else {
            gradeEditParam.type = 2;
        }
        gradeEditParam.grid =  selectGradeRuleBean.getId();


        ApiRequest<GradeEditParam> request = new ApiRequest<GradeEditParam>(gradeEditParam, "gradeEdit", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "gradeEdit：" + s);
                ApiResultWithMember<BasicResult> apiResultWithMember = MyApp.getGson().fromJson(
                        s, new TypeToken<ApiResultWithMember<BasicResult>>(){}.getType());

                String error_no = apiResultWithMember.getCode();
                String error_info = apiResultWithMember.getMsg();

                if (error_no != null && error_no.equals("0")) {
                    // Success needs both code "0" and a nested result of "SUCCESS". Only then does
                    // the activity return RESULT_OK.
                    if(apiResultWithMember.getList().getRes().getResult().equals("SUCCESS")){
                        hideLoading();
                        Intent intent = new Intent();
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        showCenterToast("提交失败，" + error_info+ ",正在退款");

                        // Rollback order: the payment is reversed first, and the level-change
                        // record is cancelled only when that succeeds. A failed payment reversal
                        // leaves the record in place. Both steps use MyApp.biz_id, which holds the
                        // business number the level change was recorded under.
                        canclePay(MyApp.biz_id, charge_type+"", new CancleResult() {
                            @Override
                            public void cancleResult(boolean success) {
                                if(success){
                                    cancelMemberShipLevelChg(MyApp.biz_id, new CancleResult() {
                                        @Override
                                        public void cancleResult(boolean success) {
                                            hideLoading();
                                            if (success) {
                                                showCenterToast("撤销充值成功");
                                            }
                                        }
                                    });
                                }else {
                                    hideLoading();
                                }
                            }
                        });
                    }
                } else {
                    // A non-zero code takes the same rollback as the non-SUCCESS branch above:
                    // reverse the payment, then cancel the level-change record.
                    showCenterToast("提交失败，" + error_info+ ",正在退款");

                    canclePay(MyApp.biz_id, charge_type+"", new CancleResult() {
                        @Override
                        public void cancleResult(boolean success) {
                            if(success){
                                cancelMemberShipLevelChg(MyApp.biz_id, new CancleResult() {
                                    @Override
                                    public void cancleResult(boolean success) {
                                        hideLoading();
                                        if (success) {
                                            showCenterToast("撤销充值成功");
                                        }
                                    }
                                });
                            }else {
                                hideLoading();
                            }
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("提交异常,请联系管理员");
                Log.d("LoginError", "接口返回错误");
                finish();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Reverses a payment by charge_type string. "1" reports success with no reversal. "2" reverses
     * through the card terminal unless the device is in the skip list. "3", "4" and "5" go through
     * the mobile cancel. For any other value the callback is never called.
     */
    private void canclePay(String biz_id,final String charge_type,final CancleResult cancleResult){
        int deviceType = Common.getDeviceType(this);
        if (charge_type.equals("1")) {
            if (cancleResult != null) {
                cancleResult.cancleResult(true);
            }
        } else if (charge_type.equals("2")) {
            if(deviceType == 2 || deviceType == 9 || deviceType == 10 || deviceType == 11 || deviceType == 5)//这些设备不用撤销刷卡充值
            {
                if (cancleResult != null) {
                    cancleResult.cancleResult(true);
                }
            } else {
                // The card reversal needs the amount, transaction id, out trade number and cb
                // trade number stored from payCard. Without a stored result it reports false and
                // hides the loading view.
                if (this.paymentResult != null) {
                    cancelPayCard(paymentResult.getAmount(), paymentResult.getTransactionId(), paymentResult.getOutTradeNo(), paymentResult.getCbTradeNo(), new PayCancelResultCallback() {
                        @Override
                        public void onCallback(boolean success) {
                            if (success) {
                                if (cancleResult != null) {
                                    cancleResult.cancleResult(true);
                                }
                            } else {
                                if (cancleResult != null) {
                                    cancleResult.cancleResult(false);
                                }
                                showCenterToast("撤销充值失败！");
                            }
                        }
                    });
                } else {
                    if (cancleResult != null)
                        cancleResult.cancleResult(false);
                    showCenterToast("无法获取到充值数据，无法撤销充值");
                    hideLoading();
                }
            }
        } else if (charge_type.equals("3") || charge_type.equals("4") || charge_type.equals("5")) {
            // The amount is mAmount passed through ArithHelper.yuanToFen, and biz_id is the
            // business number the change was recorded under.
            doMobilePayCancel(biz_id, ArithHelper.yuanToFen(mAmount), "", -10, new PayCancelResultCallback() {
                @Override
                public void onCallback(boolean success) {
                    if (success) {
                        if (cancleResult != null)
                            cancleResult.cancleResult(true);
                    } else {
                        if (cancleResult != null)
                            cancleResult.cancleResult(false);
                        showCenterToast("撤销充值失败！");
                    }
                }
            });
        }
    }

    /**
     * Cancels the level-change record by business number. The non-zero and network error paths do
     * not hide the loading view here; the gradeEdit callers do that in their callback.
     */
    private void cancelMemberShipLevelChg(String business_no,final  CancleResult cancleResult){
        CancelMemberShipLevelChg cancelReq = new CancelMemberShipLevelChg();
        cancelReq.businessno = business_no;

        ApiRequest<CancelMemberShipLevelChg> request = new ApiRequest<CancelMemberShipLevelChg>(cancelReq, "cancelMemberShipLevelChg", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "cancelMemberShipLevelChg：" + s);
                ApiResult objectApiResult = MyApp.getGson().fromJson(s,new TypeToken<ApiResult>(){}.getType());

                String error_no = objectApiResult.getCode();

                if (error_no != null && error_no.equals("0")) {
                    hideLoading();
                    if(cancleResult!=null){
                        cancleResult.cancleResult(true);
                    }
                } else {
                    if(cancleResult!=null){
                        cancleResult.cancleResult(false);
                    }
                    showCenterToast("撤销充值失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(cancleResult!=null){
                    cancleResult.cancleResult(false);
                }
                showCenterToast("撤销充值异常，请联系管理员");
                Log.d("LoginError", "接口返回错误");
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    @Override
    protected void onActivityResult(int activity_code, int result_code, Intent result) {
        super.onActivityResult(activity_code, result_code, result);
        // Only scanner results with RESULT_OK are handled. Other request codes are left to the
        // superclass call above.
        if (activity_code == Constants.SCANNIN_REQUEST_CODE && result_code == RESULT_OK) {
            String result_code_string = "";
            Bundle bundle = result.getExtras();

            // Device type 9 returns a list of maps under "data", and only the first entry's VALUE
            // is used. An empty list leaves the code as an empty string.
            if (Common.getDeviceType(getBaseContext()) == 9) {
                ArrayList<HashMap<String, String>> r1 = (ArrayList<HashMap<String, String>>) bundle.getSerializable("data");
                // 只取第一条扫码结果
                for (HashMap<String, String> temp : r1) {
                    result_code_string = temp.get("VALUE").toString();
                    break;
                }
            } else {
                result_code_string = bundle.getString("result");
            }

            // "cancel" means the scan was backed out of or not recognised. Only logging happens,
            // and no payment is attempted.
            if ("cancel".equals(result_code_string)) {
                Log.d("biz_id", MyApp.biz_id);
                Log.d("qrmobilepay", "按了返回键或二维码未识别成功");
            } else {
                // A code classified as 1 is accepted only when charge_type is 4, and one
                // classified as 2 only when it is 5. On a mismatch a toast names the expected
                // wallet and the scan is dropped.
                if(payHttpHelper.getMobilePaymentTypeByAuthCode(result_code_string) == 1 && charge_type!=4){
                    showCenterToast("请用支付宝支付！");
                    return;
                }else if(payHttpHelper.getMobilePaymentTypeByAuthCode(result_code_string) == 2 && charge_type!=5){
                    showCenterToast("请用微信支付！");
                    return;
                }
                doMobilePay(result_code_string, new PayResultCallback() {
                    @Override
                    public void onCallback(boolean success, boolean isCash, PaymentResultListItemEntity paymentResultListItem) {
                        Common.log("会员移动支付返回结果", success+"");
                        // paymentResult and charge_type are set before success is checked. Only a
                        // successful payment goes on to record the level change under the out
                        // trade number.
                        paymentResult = paymentResultListItem;
                        remark = MyApp.getGson().toJson(paymentResult);
                        if (paymentResult.getOutTradeNo().startsWith("10")) {
                            charge_type = 4;
                        }else {
                            charge_type = 5;
                        }

                        if (success) {
                            addMemberShipLevelChg(paymentResult.getOutTradeNo());
                        } else {
                            showCenterToast("支付失败，请重试");
                        }
                    }
                }, 2, -1);
            }
        }
    }

    /**
     * Request body for gradeEdit: the member's cno from userAccount, the cashier id as a string,
     * type 1 or 2 from the payment outcome, and the selected grade rule id.
     */
    public class GradeEditParam{
        String cno;
        String cashier_id;
        int type;
        String grid;
    }

    /**
     * Request body for cancelMemberShipLevelChg, holding the business number passed to
     * addMemberShipLevelChg.
     */
    public class CancelMemberShipLevelChg{
        public String businessno;
    }

    /**
     * Reports whether a reversal step succeeded. canclePay and cancelMemberShipLevelChg accept
     * null and then skip the call.
     */
    public interface CancleResult{
        void cancleResult(boolean result);
    }
}
