/*
 * Takes an amount and a phone number for one payment method on a bill, looks up matching credit
 * accounts on the credit gateway, and commits the charge against the chosen account. onCreate
 * reads the payment method, bill number and owed amount from the intent extras and wires the
 * keypad, whose digits go through input into whichever field currentInput points at. The pay
 * button validates both fields and calls queryCustomerInfo. A single matching account goes
 * straight to gzDealCommit, while several open a selection window first. A successful commit runs
 * paySuccessResult, and payFinish then returns the amount, method and a finished flag to the
 * caller with RESULT_OK.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCommitBizContent;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCommitResult;
import com.galnovik.mobilepos.bean.api.gateway.credit.QueryCustomerInfoBizContent;
import com.galnovik.mobilepos.bean.api.gateway.credit.QueryCustomerInfoResult;
import com.galnovik.mobilepos.bean.api.gateway.credit.QueryCustomerInfoResultData;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.activity.cashier.SelectCustomerWindow;

import java.math.BigDecimal;

public class GuazhangActivity extends CashierActivity {
    /**
     * Amount still owed, rounded half-up to two decimals and clamped to zero or more in onCreate;
     * the pay button and changeZhaoling both compare the entered amount against it.
     */
    double dReceivable;
    EditText et_amount;
    EditText et_phone;
    ImageButton ibtn_back;
    Button btn_cash_pay;
    TextView tv_zl_text, tv_zl;
    TextView tv_title;
    RelativeLayout rl_root;
    /**
     * Field the keypad writes to; switched by touching either field and pointing at the phone
     * field after onCreate.
     */
    EditText currentInput;
    PaymentListItem pm;
    int pmid;
    int nPayType;
    String billno;

    Boolean isAmountChanged = false;
    View gl_cashierdesk_keyboard;

    SelectCustomerWindow selectCustomerWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guazhang);
        MyApp.getInstance().addActivity(this);

        // Copies table and discount values held by the application into the inherited cashier
        // fields before any payment work.
        m_tableno = MyApp.p_tableno;
        m_discountreason = MyApp.p_discountreason;
        m_discountid = MyApp.p_discountid;
        m_uno = MyApp.p_cno;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        pm = (PaymentListItem) extras.getSerializable("pm");
        billno=extras.getString("billno");
        double d = extras.getDouble("amount");
        // new BigDecimal(double) takes the exact binary value, then HALF_UP to two places, e.g.
        // 25.456 becomes 25.46.
        dReceivable = new BigDecimal(d)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        nPayType = pm.getPmtype();

        // Clamping keeps the prefilled amount and every later comparison at zero or above.
        if (dReceivable < 0) {
            dReceivable = 0;
        }

        // 实例化其它控件
        et_amount = (EditText) findViewById(R.id.et_amount);//挂账金额
        et_amount.setText(String.format("%.2f", dReceivable));

        et_phone = (EditText) findViewById(R.id.et_phone);
        disableShowSoftInput(et_amount);
        disableShowSoftInput(et_phone);

        et_phone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentInput = et_phone;
                currentInput.setSelection(currentInput.getText().length());
                // Returning false lets the EditText still handle the touch normally after
                // currentInput is switched.
                return false;
            }
        });

        et_amount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentInput = et_amount;
                currentInput.setSelection(currentInput.getText().length());
                return false;
            }
        });

        // The phone field is the first keypad target, so digits typed before touching a field go
        // to the phone number.
        currentInput = et_phone;
        currentInput.requestFocus();

        tv_zl = (TextView) findViewById(R.id.tv_zl);
        tv_zl_text = (TextView) findViewById(R.id.tv_zl_text);

        // The owed/change labels start hidden unless pay type is 1; changeZhaoling shows them
        // again whenever the entered amount differs from dReceivable.
        if (nPayType != 1) {
            tv_zl.setVisibility(View.GONE);
            tv_zl_text.setVisibility(View.GONE);
        }

        // 導航欄
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by back records nothing and reports RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(String.format("%s号桌台结账", MyApp.p_tableno));

        btn_cash_pay = (Button) findViewById(R.id.btn_cash_pay);
        btn_cash_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (et_amount.getText().length() == 0) {
                    showCenterToast("挂账金额不能为空");
                    return;
                }

                if (et_phone.getText().length() == 0) {
                    showCenterToast("电话不能为空");
                    return;
                }

                double d;
                d = Double.valueOf(et_amount.getText() + "");

                if (d < 0) {
                    showCenterToast("支付金额不能小于0");
                    return;
                }

                // Difference rounded to two places, e.g. owed 50.00 and entered 30.00 gives
                // -20.00, which travels on as change_amount; entered 60.00 gives 10.00 and is
                // rejected below.
                double dSubtract;
                dSubtract = d - dReceivable;
                BigDecimal b = new BigDecimal(dSubtract);
                dSubtract = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                // Only pay types other than 1 reject a zero amount; pay type 1 may continue with
                // 0.
                if (pm.getPmtype() != 1 && d <= 0) {   // 非现金支付方式 且 输入的金额等于 0，直接返回
                    showCenterToast("挂账金额不能为0");
                    return;
                }

                if (dSubtract > 0) {
                    showCenterToast(String.format("挂账金额不能大于尚欠金额 %.2f", dReceivable));
                    return;
                }

                // Only an amount not above what is owed reaches the lookup, so the change_amount
                // passed on is zero or negative.
                queryCustomerInfo(d, dSubtract);
            }

        });

        gl_cashierdesk_keyboard = findViewById(R.id.gl_cashierdesk_keyboard);

        // For pay type 8 with a preset money value the keypad is hidden and the amount is fixed to
        // that value, but it is still checked against dReceivable on pay.
        if (pm.getPmtype() == 8 && pm.getMoney() > 0.00) {
            gl_cashierdesk_keyboard.setVisibility(View.GONE);
            et_amount.setText(String.format("%.2f", pm.getMoney()));

        }

        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
    }

    /**
     * Builds one payment result item from the method's flags plus the chosen account details and
     * adds it through addPaymentResultListItem before returning to the caller.
     */
    private void paySuccessResult(double pay_amount, double change_amount, String gzcompany, String gzcustom, String gzphone, int creditid) {
        PaymentResultListItemEntity listItem = new PaymentResultListItemEntity();

        listItem.setPmname(pm.getPmname());
        listItem.setPmid(pm.getPmid());
        listItem.setPmtypeid(pm.getPmtype());
        listItem.setAmount(pay_amount);

        if (pm.getPmtype() == 1 && change_amount > 0) {   // 现金收款 是否存在找零
            listItem.setChangeamount(change_amount);
        }

        listItem.setIsnointegralflag(pm.getIsnointegralflag());
        listItem.setShishoupercent(pm.getShishoupercent());
        listItem.setShishoutype(pm.getShishoutype());
        listItem.setIsnoshishouflag(pm.getIsnoshishouflag());
        listItem.setIsnoinvoiceflag(pm.getIsnoinvoiceflag());
        listItem.setGzcompany(gzcompany);
        listItem.setGzcustom(gzcustom);
        listItem.setGzphone(gzphone);
        listItem.setCreditid(creditid);

        addPaymentResultListItem(listItem);

        // change_amount is entered minus owed, so -20.00 reports the bill as unfinished, while
        // exactly 0 reports it finished.
        if (change_amount < 0) {   // 仍有尚欠金额
            payFinish(pay_amount, false);
        } else {
            payFinish(pay_amount, true);
        }
    }

    private void payFinish(double pay_amount, boolean bPayFinished) {
        // 返回pay_finished状态至前一界面
        Intent home_result = new Intent();
        // The caller reads these three extras from the RESULT_OK intent.
        home_result.putExtra("pay_amount", pay_amount);
        home_result.putExtra("pm", pm);
        home_result.putExtra("pay_finish", bPayFinished);
        setResult(RESULT_OK, home_result);

        finish();
    }

    /**
     * Keypad handler: the cancel button deletes through inputBack, the point button only acts on
     * the amount field, and every other button's label is parsed as a digit, so it must be numeric
     * text.
     */
    public void input(View v) {
        int id = v.getId();
        if (id == R.id.btn_num_cancel) {
            inputBack(currentInput);
            changeZhaoling();
        } else if (id == R.id.btn_num_point) {//只有金额输入框可以输入小数点
            if (currentInput.getId() == R.id.et_amount) {
                inputPoint(currentInput);
            }

        } else {
            Button btn = (Button) v;
            int n = Integer.parseInt(btn.getText().toString().trim());
            // The first keypad digit in the amount field replaces the prefilled amount; later
            // digits append. The flag tracks only the amount field; phone digits always append.
            if (isAmountChanged || currentInput.getId() != R.id.et_amount) {
                if (currentInput.getId() == R.id.et_amount) {// 挂账金额
                    inputAmount(n, currentInput, Constants.INPUT_MAX_MONEY_VALUE);
                } else {
                    // Phone input passes 11 as the limit to inputNumber.
                    inputNumber(n, currentInput, 11);
                }
            } else {
                currentInput.setText(n + "");
                isAmountChanged = true;
            }
            changeZhaoling();
        }
        // Keeps the caret at the end so the next keypad press appends.
        currentInput.setSelection(currentInput.getText().length());
    }

    /**
     * Recomputes the label under the amount, treating an empty field as 0: owed 50.00 with 30
     * entered shows 20.00 in red, with 60 entered shows 10.00 in grey, and an exact match hides
     * both views.
     */
    void changeZhaoling() {
        String a = et_amount.getText().toString();
        if (et_amount.getText().toString().length() == 0) {
            a = "0";
        }
        double r = Double.valueOf(a) - dReceivable;
        if (r < 0) {
            tv_zl_text.setText("尚欠：");
            double overAmount;

            overAmount = 0 - r;

            tv_zl.setText(String.format("%.2f", overAmount));

            tv_zl_text.setTextColor(Color.parseColor("#DB5244"));
            tv_zl.setTextColor(Color.parseColor("#DB5244"));

            tv_zl.setVisibility(View.VISIBLE);
            tv_zl_text.setVisibility(View.VISIBLE);
        } else if (r > 0) {
            tv_zl_text.setText("找零：");

            tv_zl.setText(String.format("%.2f", r));

            tv_zl_text.setTextColor(Color.parseColor("#7A7A7A"));
            tv_zl.setTextColor(Color.parseColor("#7A7A7A"));

            tv_zl.setVisibility(View.VISIBLE);
            tv_zl_text.setVisibility(View.VISIBLE);

            // For pay types other than 1 the surplus gets a different label text from change.
            if (nPayType != 1) {
                tv_zl_text.setText("多支付：");
            }
        } else {
            tv_zl.setVisibility(View.GONE);
            tv_zl_text.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up credit accounts whose keyword matches the phone field within the organisation
     * number from the licence; the loading view stays until the response or error callback hides
     * it.
     */
    private void queryCustomerInfo(final double payamount, final double change_amount) {
        showLoading();

        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        QueryCustomerInfoBizContent queryCustomerInfoBizContent = new QueryCustomerInfoBizContent();
        queryCustomerInfoBizContent.setKeyword(et_phone.getText().toString());
        queryCustomerInfoBizContent.setOgnno(ognno);

        ApiRequest<QueryCustomerInfoBizContent> queryCustomerInfoApiRequest = new ApiRequest<QueryCustomerInfoBizContent>(queryCustomerInfoBizContent, "queryCustomerInfo", MyApp.gatewayCreditApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("my-debug", response);
                final QueryCustomerInfoResult result = MyApp.getGson().fromJson(response, QueryCustomerInfoResult.class);
                if (result != null) {
                    // Code 1000 is the only path that reads the data; any other code shows the
                    // server's message.
                    if (result.getCode() == 1000) {
                        //找到用户
                        //判断找到的用户是否有余额
                        if (result.getData() == null || result.getData().size() == 0) {
                            showCenterToast("该挂账客户不存在");
                        } else {
                            // With one match, state 1 blocks the charge and a valid amount below
                            // payamount shows the available limit; otherwise the creditid goes to
                            // gzDealCommit both as the account to charge and as the id stored in
                            // the result item.
                            if (result.getData().size() == 1) {//有一个
                                if (result.getData().get(0).getState() == 1) {
                                    showCenterToast("该挂账账号已停用");
                                    return;
                                }

                                if (result.getData().get(0).getValidamount() < payamount) {//可用余额不足
                                    showCenterToast(String.format("余额不足！账户可用额度%.2f元", result.getData().get(0).getValidamount()));
                                } else {
                                    QueryCustomerInfoResultData data = result.getData().get(0);
                                    gzDealCommit(payamount, data.getCreditid(), change_amount, data.getCustom(), data.getContacts(), data.getMobile(),data.getCreditid());
                                }
                            } else if (result.getData().size() > 1) {//有多个挂帐账户
                                // With several matches the user picks one in SelectCustomerWindow,
                                // and each tap is checked against the same state and balance rules
                                // as the single-account case.
                                selectCustomerWindow = new SelectCustomerWindow(GuazhangActivity.this, result.getData(), payamount, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (result.getData().get(position).getState() == 1) {
                                            showCenterToast("该挂账账号已停用");
                                            return;
                                        }
                                        if (result.getData().get(position).getValidamount() < payamount) {//可用余额不足
                                            showCenterToast("账户可用额度不足！");
                                        } else {
                                            QueryCustomerInfoResultData data = result.getData().get(position);
                                            gzDealCommit(payamount, data.getCreditid(), change_amount,
                                                    data.getCustom(), data.getContacts(), data.getMobile(),data.getCreditid());
                                        }
                                    }
                                });
                                selectCustomerWindow.show(rl_root);
                            }
                        }
                    } else {
                        showCenterToast(result.getMsg());
                    }
                } else {
                    showCenterToast("接口返回数据异常！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                showCenterToast("查询挂账账户失败，请检查网络和接口地址配置是否正常！");
            }
        });
        // The request runs asynchronously on the shared Volley queue, so both callbacks arrive
        // later on the listener.
        MyApp.getRequestQueue().add(queryCustomerInfoApiRequest);
    }

    //提交挂账
    private void gzDealCommit(final double payamount, final int creditid, final double change_amount, final String gzcompany, final String gzcustom, final String gzphone,final int gzcreditid) {
        // Sends the amount, cashier number, account id and bill number to the credit gateway; only
        // code 1000 records the payment and closes the screen, and other codes or errors leave the
        // screen open.
        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        GzDealCommitBizContent gzDealCommitBizContent = new GzDealCommitBizContent();
        gzDealCommitBizContent.setOgnno(ognno);
        gzDealCommitBizContent.setAmount(payamount);
        gzDealCommitBizContent.setCashierno(MyApp.getLoginData().getEpno());
        gzDealCommitBizContent.setCreditid(creditid);
        gzDealCommitBizContent.setBillno(billno);
        showLoading();
        ApiRequest<GzDealCommitBizContent> gzDealCommitApiRequest = new ApiRequest<GzDealCommitBizContent>(gzDealCommitBizContent, "gzDealCommit", MyApp.gatewayCreditApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("my-debug", response);
                GzDealCommitResult result = MyApp.getGson().fromJson(response, GzDealCommitResult.class);
                if (result != null) {
                    if (result.getCode() == 1000) {
                        paySuccessResult(payamount, change_amount, gzcompany, gzcustom, gzphone,gzcreditid);//支付成功，更新支付结果列表
                    } else {
                        showCenterToast(result.getMsg());
                    }
                } else {
                    showCenterToast("接口返回数据异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                showCenterToast("网络异常");
            }
        });
        MyApp.getRequestQueue().add(gzDealCommitApiRequest);
    }
}
