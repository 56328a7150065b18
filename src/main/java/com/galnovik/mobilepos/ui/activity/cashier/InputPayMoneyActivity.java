/*
 * Collects the amount paid with one payment method during table checkout, or a rounding
 * (wipe-zero) amount when isRounding is set. onCreate reads the due amount, deposit and method
 * from the intent extras, and the keypad handler input updates the display and the owed/change
 * line. The confirm button checks the deposit and rounding rules, may record a
 * PaymentResultListItemEntity through the inherited add methods, and returns RESULT_OK with the
 * paid amount to the caller. Re-entry of a completed card payment and rounding authorization run
 * as child activities whose results come back through onActivityResult. The user's rounding limit
 * arrives asynchronously in currentUserMaxChange, so checks made before that response compare
 * against 0.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.BuluPayment;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.maxChangeBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.activity.payment.InputPayResultActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.math.BigDecimal;

/*
 * 输入结算钱款窗口
 */
public class InputPayMoneyActivity extends CashierActivity {

    TextView tv_title;

    /**
     * Rounded half-up to cents and clamped to at least 0 in onCreate; the change, re-entry and
     * owed calculations all subtract from this value.
     */
    double dReceivable;// 应收
    /**
     * Copied from pm; type 1 is the only type that shows the change row and stores a change
     * amount.
     */
    int nPayType;
    /**
     * Starts as pm's id, but buluButtonClick and the re-entry result in onActivityResult overwrite
     * it before bulu reads it.
     */
    int pmid;

    Button btn_cash_pay;
    AlertDialog chooseDialog;

    /**
     * Stays false until the first keypad press, so that press replaces the prefilled amount
     * instead of appending to it.
     */
    Boolean isAmountChanged = false;
    boolean isfromdesk;
    View gl_cashierdesk_keyboard;
    /**
     * Deposit from the extras. Unless isreverse is set, onCreate subtracts it from dReceivable to
     * get totalAmount.
     */
    private double yajin;
    PaymentListItem pm;
    private boolean isreverse;
    ImageButton ibtn_back;
    /**
     * Privilege code checked in validateMaxChange and sent to AuthorizeActivity; an authorization
     * result is acted on only when its pvno equals this value.
     */
    String PVNO_WipeZero = "WipeZero";// 抹零使用权限
    /**
     * When true, the confirm button records a rounding item instead of a payment and never reaches
     * the payment path.
     */
    boolean isRounding = false;
    /**
     * 补录按钮
     */
    ImageButton ib_bulu;

    private ApiResultWithList<BuluPayment> result;

    /**
     * 账单合计金额
     */
    private double totalAmount;
    double manualRounding = 0;//抹零金额
    /**
     * onCreate actually sets this to the "receivable" extra plus dReceivable, and the rounding
     * branch rejects any amount above it.
     */
    double receivable = 0;//原应收金额
    double handleChangeAmount = 0;//抹零手动输入金额
    TextView tv_amount;
    TextView tv_zl;//找零金额
    TextView tv_zl_text;//找零文本
    TextView tv_cash_pay_text;//支付方式名称
    /**
     * Stays 0 if the lookup fails or has not answered yet, so any positive rounding then fails
     * validateMaxChange unless it matches handleChangeAmount.
     */
    double currentUserMaxChange = 0;//当前用户抹零最大金额


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pay_money);
        MyApp.getInstance().addActivity(this);
        // Copies the global table, discount and user values into inherited fields that the base
        // class uses.
        m_tableno = MyApp.p_tableno;
        m_discountreason = MyApp.p_discountreason;
        m_discountid = MyApp.p_discountid;
        m_uno = MyApp.p_cno;

        Bundle map = this.getIntent().getExtras(); // 获得intent信息
        // The intent must carry extras containing "pm"; every later branch reads the method type
        // and flags from it.
        pm = (PaymentListItem) map.getSerializable("pm");
        this.isfromdesk = map.getBoolean("isfromdesk");
        this.isreverse = map.getBoolean("isreverse");
        // Worked example: an "amount" extra of 12.3456 becomes 12.35 after the half-up scale to 2
        // places.
        BigDecimal b = new BigDecimal(map.getDouble("amount"));
        yajin = map.getDouble("yajin");
        dReceivable = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        nPayType = pm.getPmtype();
        pmid = pm.getPmid();
        if (dReceivable < 0) {
            dReceivable = 0;
        }
        // Example without reversal: 150 due and a 50 deposit give totalAmount 100, the ceiling
        // used in the deposit check for non-deposit methods.
        if (!isreverse)
            totalAmount = ArithHelper.sub(dReceivable, yajin);
        else totalAmount = dReceivable;
        isRounding = map.getBoolean("isRounding", false);
        receivable = ArithHelper.add(map.getDouble("receivable", 0), dReceivable);
        // validateMaxChange accepts a rounding amount equal to this preset value without checking
        // privilege or limit.
        handleChangeAmount = MyApp.manualRounding;
        /**
         * 微信支付消费总额
         */
        MyApp.p_weixin_pay_cost_price = ArithHelper.yuanToFen(dReceivable);

        tv_amount = findViewById(R.id.tv_amount);
        tv_amount.setText(String.format("%.2f", dReceivable));
        tv_zl = findViewById(R.id.tv_zl);
        tv_zl_text = findViewById(R.id.tv_zl_text);
        tv_cash_pay_text = findViewById(R.id.tv_cash_pay_text);
        tv_cash_pay_text.setText(pm.getPmname() + "：");

        // Only cash (type 1) shows the change line from the start; changeZhaoling may show it
        // later for other types as an overpayment.
        if (nPayType != 1) {
            tv_zl.setVisibility(View.GONE);
            tv_zl_text.setVisibility(View.GONE);
        }

        ibtn_back = findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputPayMoneyActivity.this.setResult(Activity.RESULT_CANCELED);
                InputPayMoneyActivity.this.finish();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(String.format("%s号桌台结账", MyApp.p_tableno));

        btn_cash_pay = findViewById(R.id.btn_cash_pay);
        // The limit lookup starts here in the background, so a confirm pressed before it answers
        // is checked against a limit of 0.
        if (isRounding) {
            btn_cash_pay.setText("确定");
            //查询当前用户最大抹零金额
            getCurrentUserMaxChange();
        }

        this.btn_cash_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is read back from the display text, which only the keypad or
                // formatted values fill.
                double dReceiveableAmount = Double.valueOf(tv_amount.getText() + "");
                // For non-negative doubles, ordering the long bit patterns gives the same order as
                // the numbers, so these work as plain comparisons.
                if (yajin != 0) {// 如果有押金
                    // Example with a 50 deposit not yet paid and totalAmount 100: for types 1, 3,
                    // 7 or 12, entering 30 is rejected; for any other type, entering 120 is
                    // rejected.
                    if (pm.getPmtype() == 1 || pm.getPmtype() == 3 || pm.getPmtype() == 7 || pm.getPmtype() == 12) {
                        if (!MyApp.ispayeddeposit && Double.doubleToLongBits(dReceiveableAmount) < Double.doubleToLongBits(yajin)) {
                            showCenterToast(String.format("请您先支付押金金额%.2f", yajin));
                            return;
                        }
                    } else {
                        if (!MyApp.ispayeddeposit && Double.doubleToLongBits(dReceiveableAmount) > Double.doubleToLongBits(totalAmount)) {
                            showCenterToast(String.format("请您先支付押金金额%.2f", yajin));
                            return;
                        }
                    }
                }

                // First caps the rounding at receivable, then either records it or asks for
                // authorization; the return keeps rounding out of the payment logic.
                if (isRounding) {
                    if (dReceiveableAmount > receivable) {
                        showCenterToast(String.format("抹零金额不能大于应收金额%.2f", receivable));
                        return;
                    }
                    if (validateMaxChange(dReceiveableAmount)) {
                        roundingFinish(dReceiveableAmount);
                    } else {
                        authorizeWipeZero();
                    }
                    return;
                }

                if (dReceiveableAmount < 0.0) {
                    showCenterToast("支付金额不能小于0");
                    return;
                }

                // dChange is the entered amount minus dReceivable, rounded to cents. A negative
                // value means part of the bill is still owed, so IsPayFinish stays false.
                double dChange = new BigDecimal(dReceiveableAmount - dReceivable).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                // Non-cash methods need a positive amount, while cash may confirm 0.
                if (pm.getPmtype() != 1 && dReceiveableAmount <= 0.0) {
                    showCenterToast("支付金额不能为0");
                    return;
                }

                // Example: 80 due and 100 entered give dChange 20, so the bill counts as settled;
                // when dReceivable is 0 this flag stays false.
                boolean IsPayFinish = false;
                if (dReceivable > 0.0) {
                    if (dChange >= 0.0)
                        IsPayFinish = true;
                }


                // Types 3 and 13, and type 7 on a swipe-capable device or with pmid 11, return
                // without recording an item here. Type 4 does nothing. Every other type is
                // recorded through paySuccessResult, which sets its own finish flag from dChange.
                if (pm.getPmtype() == 3) {
                    payFinish(dReceiveableAmount, IsPayFinish);
                } else if (pm.getPmtype() == 7) {
                    if(isDeviceSupportSwipe() || pmid == 11){
                        payFinish(dReceiveableAmount, IsPayFinish);
                    }else {
                        paySuccessResult(dReceiveableAmount,dChange);
                    }
                } else if (pm.getPmtype() == 13) {
                    payFinish(dReceiveableAmount, IsPayFinish);
                } else if (pm.getPmtype() != 4) {
                    paySuccessResult(dReceiveableAmount,dChange);
                }
            }
        });

        this.gl_cashierdesk_keyboard = this.findViewById(R.id.gl_cashierdesk_keyboard);

        // A type 8 method with a preset money value fixes the amount and hides the keypad.
        if (pm.getPmtype() == 8 && pm.getMoney() > 0) {
            this.gl_cashierdesk_keyboard.setVisibility(View.GONE);
            this.tv_amount.setText(String.format("%.2f", pm.getMoney()));
        }
        ib_bulu = (ImageButton) findViewById(R.id.ib_bulu);
        ib_bulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buluButtonClick();
            }
        });
        // The re-entry button appears only for type 3 methods or pmid 11.
        if(pm.getPmtype() == 3 || pm.getPmid() ==11){//银联或银商支付时显示补录按钮
            ib_bulu.setVisibility(View.VISIBLE);
        }else{
            ib_bulu.setVisibility(View.GONE);
        }
        initbulu();

    }


    /**
     * Posts a getBuluPayment request with an empty body and parses the reply into result. The
     * loading indicator is hidden on both success and error.
     */
    private void initbulu() {
        showLoading();
        maxChangeBizContent bizContent = new maxChangeBizContent();
        ApiRequest<maxChangeBizContent> apiRequest = new ApiRequest<>(bizContent, "getBuluPayment", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ceshi", response);
                result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<BuluPayment>>() {
                }.getType());
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Copies pm's name, ids and flags into a new result item, adds it to the payment list, then
     * finishes. Example: 45.50 due and 50 paid in cash record 4.50 change; a negative dChange
     * reports the bill as not finished.
     */
    private void paySuccessResult(double dReceiveableAmount, double dChange) {
        PaymentResultListItemEntity payResult = new PaymentResultListItemEntity();
        payResult.setPmname(pm.getPmname());
        payResult.setPmid(pm.getPmid());
        payResult.setPmtypeid(pm.getPmtype());
        payResult.setAmount(dReceiveableAmount);
        if (pm.getPmtype() == 1 && dChange > 0.0) {// 找零
            payResult.setChangeamount(dChange);
        }
        payResult.setIsnointegralflag(pm.getIsnointegralflag());
        payResult.setShishoupercent(pm.getShishoupercent());
        payResult.setShishoutype(pm.getShishoutype());
        payResult.setIsnoshishouflag(pm.getIsnoshishouflag());
        payResult.setIsnoinvoiceflag(pm.getIsnoinvoiceflag());
        payResult.setBuyprice(pm.getBuyprice());
        addPaymentResultListItem(payResult);
        if (dChange < 0.0)
            payFinish(dReceiveableAmount,
                    false);
        else {
            payFinish(dReceiveableAmount,
                    true);
        }
    }

    /**
     * Hands the amount, method and both flags back to the caller as RESULT_OK extras and closes
     * this screen.
     */
    private void payFinish(double pay_amount,
                           boolean pay_finish, boolean isbulu) {
        Intent intent = new Intent();
        intent.putExtra("pay_amount", pay_amount);
        intent.putExtra("pm", pm);
        intent.putExtra("pay_finish", pay_finish);
        intent.putExtra("isbulu", isbulu);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void payFinish(double pay_amount,
                           boolean pay_finish) {
        payFinish(pay_amount, pay_finish, false);
    }

    /**
     * Records the rounding as an item with zero change through addRoundingItem; the returned
     * RESULT_OK carries no intent data.
     */
    private void roundingFinish(double amount) {
        PaymentResultListItemEntity payResult = new PaymentResultListItemEntity();
        payResult.setPmname(pm.getPmname());
        payResult.setPmid(pm.getPmid());
        payResult.setPmtypeid(pm.getPmtype());
        payResult.setAmount(amount);
        payResult.setChangeamount(0.0);
        payResult.setIsnointegralflag(pm.getIsnointegralflag());
        payResult.setShishoupercent(pm.getShishoupercent());
        payResult.setShishoutype(pm.getShishoutype());
        payResult.setIsnoshishouflag(pm.getIsnoshishouflag());
        payResult.setIsnoinvoiceflag(pm.getIsnoinvoiceflag());
        addRoundingItem(payResult);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Keypad handler that takes the pressed view. Cancel first clears the prefilled amount to "0",
     * then deletes one character per press. The point key neither marks the amount changed nor
     * refreshes the change line.
     */
    public void input(View v) {
        int id = v.getId();
        if (id == R.id.btn_num_cancel) {
            if (isAmountChanged == true) {
                inputBack(tv_amount);
            } else {
                tv_amount.setText("0");
                isAmountChanged = true;
            }
            changeZhaoling();

        } else if (id == R.id.btn_num_point) {
            inputPoint(tv_amount);

        } else {// 数字按钮
            Button btnnum = (Button) v;
            // Any other button routed here must carry a numeric label, or parseInt throws.
            int nInputNum = Integer.parseInt(btnnum.getText().toString().trim());
            if (isAmountChanged == true) {
                // Later digits are appended, limited by Constants.INPUT_MAX_MONEY_VALUE.
                inputAmount(nInputNum, tv_amount, Constants.INPUT_MAX_MONEY_VALUE);
            } else {
                tv_amount.setText("" + nInputNum);
                isAmountChanged = true;
            }
            changeZhaoling();
        }
    }

    /**
     * 找零信息
     */
    void changeZhaoling() {
        // The rounding screen never shows an owed or change line.
        if (isRounding) {
            tv_zl.setVisibility(View.GONE);
            tv_zl_text.setVisibility(View.GONE);
            return;
        }
        // Example with 80 due: entering 50 shows 30 owed in red, entering 100 shows 20 change in
        // grey (labelled as overpayment for non-cash types), and entering 80 hides the line.
        double value = Double.valueOf(tv_amount.getText() + "") - dReceivable;
        //处理找零
        if (value < 0) {
            tv_zl_text.setText("尚欠：");
            tv_zl.setText(String.format("%.2f", 0 - value));
            tv_zl_text.setTextColor(Color.parseColor("#DB5244"));
            tv_zl.setTextColor(Color.parseColor("#DB5244"));
            tv_zl.setVisibility(View.VISIBLE);
            tv_zl_text.setVisibility(View.VISIBLE);
        } else if (value > 0) {
            tv_zl_text.setText("找零：");
            tv_zl.setText(String.format("%.2f", value));
            tv_zl_text.setTextColor(Color.parseColor("#7A7A7A"));
            tv_zl.setTextColor(Color.parseColor("#7A7A7A"));
            tv_zl.setVisibility(View.VISIBLE);
            tv_zl_text.setVisibility(View.VISIBLE);

            //非现金支付时，差额显示为多支付
            if (nPayType != 1) {
                tv_zl_text.setText("多支付：");
            }
        } else {
            tv_zl.setVisibility(View.GONE);
            tv_zl_text.setVisibility(View.GONE);
        }
    }

    /*
     * 补录支付结果处理
     */
    private void bulu(double amount, String out_trade_no, String receipt_amount,
                      int pay_channel, String buyer, String trade_no, String baid, int paymentgatway) {
        double dChange = amount - dReceivable;
        dChange = new BigDecimal(dChange).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        PaymentResultListItemEntity payResult = new PaymentResultListItemEntity();
        payResult.setPmname(pmid == 2 ? "微信支付" : (pmid == 1 ? "支付宝支付" : "工银e支付"));
        payResult.setPmid(pmid);
        payResult.setPmtypeid(pmid == 11 ? 7 : 3);//11为银商支付，其他都为银联支付
        payResult.setAmount(amount);
        payResult.setChangeamount(0.0);
        payResult.setIsnointegralflag(pm.getIsnointegralflag());
        // Only pmid 1 and 2 store the serial id and gateway values.
        if (pmid == 2 || pmid == 1) {
            payResult.setSerialId(baid);
            payResult.setPaymentGateway(paymentgatway);
        }

        payResult.setShishoupercent(pm.getShishoupercent());
        payResult.setShishoutype(pm.getShishoutype());
        payResult.setIsnoshishouflag(pm.getIsnoshishouflag());
        payResult.setIsnoinvoiceflag(pm.getIsnoinvoiceflag());
        payResult.setOutTradeNo(out_trade_no);
        payResult.setCoupondue(new BigDecimal(receipt_amount));
        // onActivityResult turns a missing receipt amount into "-1", so that case stores the full
        // amount here instead of a negative value.
        if (payResult.getCoupondue().doubleValue() < 0) {
            payResult.setCoupondue(new BigDecimal(payResult.getAmount().doubleValue()));
        }
        payResult.setPaymethodstate(2);
        payResult.setPayChannel(pay_channel);
        payResult.setBuyer(buyer);
        payResult.setFinalOrderNo(trade_no);
        addPaymentResultListItem(payResult);
        if (dChange < 0.0)
            payFinish(amount,
                    false, true);
        else {
            payFinish(amount,
                    true, true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The re-entry screen's pmid replaces the field (default -1) before bulu picks the method
        // name and type from it.
        if (requestCode == Constants.REQUEST_CODE_BULU) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                double amount = data.getDoubleExtra("amount", 0.00);
                String out_trade_no = data.getStringExtra("out_trade_no");
                String receipt_amount = data.getStringExtra("receipt_amount");
                if (receipt_amount == null || receipt_amount.length() == 0) {
                    receipt_amount = "-1";
                }
                int pay_channel = data.getIntExtra("pay_channel", 0);
                String buyer = data.getStringExtra("buyer");
                String baid = data.getStringExtra("baid");
                pmid = data.getIntExtra("pmid", -1);
                int paymentgatway = data.getIntExtra("paymentgatway", -1);
                bulu(amount, out_trade_no, receipt_amount, pay_channel, buyer, data.getStringExtra("finalOrderNo"), baid, paymentgatway);
            }
        } else if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                if (accreditBizContent != null && accreditBizContent.getPvno().equals(PVNO_WipeZero)) {
                    getUserMaxChange(accreditBizContent.getAccreditNo());
                }
            }
        }
    }

    /**
     * pmid 11 is passed on unchanged; any other method opens the re-entry screen with pmid -1.
     */
    private void buluButtonClick() {
        if (pm.getPmid() != 11) {
            pmid = -1;
            openBuluWindow();
        } else {
            pmid = 11;//银商
            openBuluWindow();
        }
    }

    /**
     * Sends the due amount, pmid, method and paytype "1" to InputPayResultActivity; the reply is
     * handled under REQUEST_CODE_BULU.
     */
    private void openBuluWindow() {
        Intent intent = new Intent(InputPayMoneyActivity.this, InputPayResultActivity.class);
        intent.putExtra("sqamount", dReceivable);
        intent.putExtra("pmid", pmid);
        intent.putExtra("paytype", "1");
        intent.putExtra("pm", pm);
        startActivityForResult(intent, Constants.REQUEST_CODE_BULU);
    }

    /**
     * 验证抹零
     */
    private boolean validateMaxChange(double amount) {
        if (amount > 0) {

            if (this.handleChangeAmount > 0 && amount == handleChangeAmount) {
                return true;
            }
            boolean isTrue = MyApp.getLoginData().validatePrivilege(PVNO_WipeZero);
            if (isTrue == false) {
                showCenterToast("您无抹零权限。");
                return false;
            }
            Log.d("CURR", currentUserMaxChange + "================");
            if (amount > currentUserMaxChange) {
                showCenterToast("超出你的最大抹零权限，需要授权。");
                return false;
            }
        }
        return true;
    }


    /**
     * 查询用户最大抹零金额
     */
    void getUserMaxChange(final String finalEpno) {
        maxChangeBizContent bizContent = new maxChangeBizContent();
        bizContent.setEpno(finalEpno);
        ApiRequest<maxChangeBizContent> apiRequest = new ApiRequest<>(bizContent, "maxChange", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("maxChange", response);
                MyCrashHandler.saveLog("trace", finalEpno + ":" + response);
                ApiResultWithList<Double> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<Double>>() {
                }.getType());
                if (result != null && result.getCode().equals("0")) {
                    if (result.getList() != null && result.getList().size() > 0) {
                        double amount = result.getList().get(0);
                        double tv_amount_value = Double.valueOf(tv_amount.getText() + "");
                        if (tv_amount_value > amount) {
                            showCenterToast("超出你的最大抹零权限，需其他人授权。");
                        } else {
                            roundingFinish(tv_amount_value);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                MyCrashHandler.saveLog("trace", finalEpno + ":获取最大抹零金额失败");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Login data must exist with a non-empty employee number; otherwise a toast is shown and the
     * limit stays 0.
     */
    void getCurrentUserMaxChange() {
        if (MyApp.getLoginData() != null && !PzStringUtils.IsNullOrEmpty(MyApp.getLoginData().getEpno())) {
            final String finalEpno = MyApp.getLoginData().getEpno();
            showLoading();
            maxChangeBizContent bizContent = new maxChangeBizContent();
            bizContent.setEpno(finalEpno);
            ApiRequest<maxChangeBizContent> apiRequest = new ApiRequest<>(bizContent, "maxChange", MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideLoading();
                    Log.d("maxChange", response);
                    MyCrashHandler.saveLog("trace", finalEpno + ":" + response);
                    ApiResultWithList<Double> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<Double>>() {
                    }.getType());
                    if (result != null && result.getCode().equals("0")) {
                        if (result.getList() != null && result.getList().size() > 0) {
                            currentUserMaxChange = result.getList().get(0);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    error.printStackTrace();
                    MyCrashHandler.saveLog("trace", finalEpno + ":获取最大抹零金额失败");
                }
            });
            MyApp.getRequestQueue().add(apiRequest);
        } else {
            showCenterToast("登录信息不完整，请重新登录。");
        }
    }

    /**
     * 跳转抹零授权界面，获取权限单号
     */
    private void authorizeWipeZero() {
        AccreditBizContent bizContent = new AccreditBizContent();
        bizContent.setPvno(PVNO_WipeZero);
        bizContent.setTableno(MyApp.p_tableno);
        bizContent.setType(0);
        bizContent.setEpno(MyApp.getLoginData().getEpno());
        bizContent.setBilldetailedid("");
        bizContent.setAccreditType(1);
        bizContent.setBillType(1);
        bizContent.setDsid(0);
        Intent intent = new Intent(InputPayMoneyActivity.this, AuthorizeActivity.class);
        intent.putExtra("accreditBizContent", bizContent);
        startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
    }
}
