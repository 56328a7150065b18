/*
 * Shows whether moving a member to the grade rule passed in the intent is free or paid, and lists
 * the payment methods fetched from the server. onCreate reads the rule before initView, because
 * initView derives money and which panels are visible from it; getPaymentList then runs in both
 * cases and fills pmlist. A tapped list row, or a view handled by payTypeOnClick, returns
 * charge_type, money and the chosen payment item with RESULT_OK. The close icon and rl_all return
 * RESULT_CANCELED.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.GradeRuleBean;
import com.galnovik.mobilepos.bean.api.payment.GetPaymentListBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.adapter.checkout.MemberGradePaytypeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemberGradePaymentSelectActivity extends InputActivity {

    MemberGradePaytypeAdapter adapter;
    TextView tv_grade_free, tv_grade_pay;
    LinearLayout ll_freeMsg, ll_payMsg;
    LinearLayout ll_payType;
    TextView tv_money;
    ListView lv_paylist;

    // 收款类型，随选中的支付方式一起回传
    int charge_type = 1;
    /**
     * Amount in yuan, taken from the value under rule key "1" divided by 100, so a stored "1500"
     * becomes 15.0; it stays 0 for a free rule and is returned in every RESULT_OK intent.
     */
    double money = 0;
    //选择的会员等级规则
    GradeRuleBean selectGradeRuleBean;
    /**
     * Starts as an empty item, so payTypeOnClick still has a non-null item to put into the result
     * when no list row was tapped.
     */
    PaymentListItem selectPaymentListItem = new PaymentListItem();
    //支付方式列表
    public List<PaymentListItem> pmlist = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_grade_payment_select);
        MyApp.getInstance().addOActivity(this);
        // Read before initView runs, since initView decides between the free and paid layouts from
        // this rule.
        selectGradeRuleBean = (GradeRuleBean) getIntent().getSerializableExtra("GradeRuleBean");
        initView();
        getPaymentList();
    }

    private void initView() {
        //关闭页面
        findViewById(R.id.iv_reason_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        // Tapping rl_all cancels the same way as the close icon above.
        findViewById(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        ll_freeMsg = findViewById(R.id.ll_freeMsg);
        ll_payMsg = findViewById(R.id.ll_payMsg);
        ll_payType = findViewById(R.id.ll_payType);
        tv_grade_free = findViewById(R.id.tv_grade_free);
        tv_grade_pay = findViewById(R.id.tv_grade_pay);
        tv_money = findViewById(R.id.tv_money);
        lv_paylist = findViewById(R.id.lv_paylist);
        lv_paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes pmlist directly. This lines up with the rows because the
                // adapter is built from that same list, and rows exist only once pmlist has been
                // set.
                payTypeItemClick(pmlist.get(position));
            }
        });
        // 规则中存在键 "1" 时需要付费，金额以分为单位
        boolean ispay = false;
        if (selectGradeRuleBean != null && selectGradeRuleBean.getRegulars() != null) {
            // Only the key "1" marks a paid rule, and the first match ends the loop; a rule with
            // no regulars map counts as free.
            for (String key : selectGradeRuleBean.getRegulars().keySet()) {
                if (key.equals("1")) {
                    ispay = true;
                    // Converts cents to yuan, e.g. "990" gives 9.9. A value that is not numeric
                    // throws NumberFormatException here.
                    money = Double.parseDouble(selectGradeRuleBean.getRegulars().get(key)) / 100;
                    break;
                }
            }
        }
        if (ispay) {
            ll_freeMsg.setVisibility(View.GONE);
            ll_payMsg.setVisibility(View.VISIBLE);
            ll_payType.setVisibility(View.VISIBLE);
            tv_grade_pay.setText(selectGradeRuleBean.getName());
            // Formats with two decimals, so 9.9 is shown as "9.90".
            tv_money.setText("" + String.format("%.2f", money));
        } else {
            ll_freeMsg.setVisibility(View.VISIBLE);
            ll_payMsg.setVisibility(View.GONE);
            ll_payType.setVisibility(View.GONE);
            tv_grade_free.setText(selectGradeRuleBean.getName());
        }
    }

    /**
     * 获取支付方式列表
     */
    public void getPaymentList() {
        // The loading indicator is hidden again in both the success and the error callback.
        showLoading();
        GetPaymentListBizContent getPaymentListBizContent = new GetPaymentListBizContent();
        getPaymentListBizContent.setPtid(0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Sends the current device date as yyyy-MM-dd together with ptid 0.
        getPaymentListBizContent.setTime(dateFormat.format(new Date()));

        // POSTs the "getPayment" method to MyApp.apiUrl. Volley delivers both callbacks on the
        // main thread, so they may touch views directly.
        ApiRequest paymentListRequest = new ApiRequest(getPaymentListBizContent, "getPayment", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //收到服务端返回数据
                hideLoading();
                Log.d("PAYMENT_LIST", response);
                ApiResultWithList<PaymentListItem> apiResult = null;
                if (response != null) {
                    apiResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<PaymentListItem>>() {
                    }.getType());

                    // Only code "0" builds the list. Any other code, or a body that parses to
                    // null, leaves pmlist and the adapter unset and shows no message.
                    if ((apiResult != null) && "0".equals(apiResult.getCode())) {
                        pmlist = new ArrayList<>();
                        // 去掉使用渠道不含 3 的支付方式
                        for (int i = apiResult.getList().size() - 1; i >= 0; i--) {
                            // Walks backwards so remove(i) does not shift items not yet visited.
                            // Items with a null usechannel are kept. Only types 1, 3, 7 and 12 are
                            // checked, and the commas must surround the 3: ",1,3," is kept, while
                            // ",1,2," and "3,5" are removed.
                            if (apiResult.getList().get(i).getUsechannel() != null &&
                                    (apiResult.getList().get(i).getPmtype() == 1 ||
                                            apiResult.getList().get(i).getPmtype() == 3
                                            || apiResult.getList().get(i).getPmtype() == 7 ||
                                            apiResult.getList().get(i).getPmtype() == 12)
                                    && apiResult.getList().get(i).getUsechannel().indexOf(",3,") == -1) {
                                apiResult.getList().remove(i);
                            }
                        }
                        // Flags that collapse any number of matching server items into a single
                        // row for each wallet.
                        int alipay = 0, wechat = 0, yunshan = 0;
                        for (PaymentListItem item : apiResult.getList()) {
                            // Items with devicetype 2 are skipped in every pass below. Each other
                            // pmtype 1 item is copied into a fresh, unselected item, so the POS
                            // rows come first in pmlist.
                            if (item.getPmtype() == 1) { //先添加pos刷卡支付，放在前面
                                if (item.getDevicetype() == 2) {
                                } else {
                                    PaymentListItem li = new PaymentListItem();
                                    li.setPmid(item.getPmid());
                                    li.setPmname(item.getPmname());
                                    li.isSelect = false;
                                    li.setPmtype(1);
                                    pmlist.add(li);
                                }
                            }
                        }
                        // Scans every remaining item by pmid, whatever its pmtype, so any item
                        // with pmid 1, 2 or 24 and a devicetype other than 2 enables that wallet
                        // row.
                        for (PaymentListItem item : apiResult.getList()) {
                            if (item.getPmid() == 1) {
                                if (item.getDevicetype() == 2) {
                                } else {
                                    alipay = 1;
                                }
                            }
                            if (item.getPmid() == 2) {
                                if (item.getDevicetype() == 2) {
                                } else {
                                    wechat = 1;
                                }
                            }
                            if (item.getPmid() == 24) {
                                if (item.getDevicetype() == 2) {
                                } else {
                                    yunshan = 1;
                                }
                            }
                        }
                        // The wallet rows are built locally with pmtype 3 and fixed names, always
                        // in the order 1, 2, 24, and are placed after the POS rows.
                        if (alipay == 1) {
                            PaymentListItem pmItem1 = new PaymentListItem();
                            pmItem1.setPmid(1);
                            pmItem1.setPmname("支付宝支付");
                            pmItem1.setPmtype(3);
                            pmlist.add(pmItem1);
                        }
                        if (wechat == 1) {
                            PaymentListItem pmItem2 = new PaymentListItem();
                            pmItem2.setPmid(2);
                            pmItem2.setPmname("微信支付");
                            pmItem2.setPmtype(3);
                            pmlist.add(pmItem2);
                        }
                        if (yunshan == 1) {
                            PaymentListItem pmItem2 = new PaymentListItem();
                            pmItem2.setPmid(24);
                            pmItem2.setPmname("云闪付支付");
                            pmItem2.setPmtype(3);
                            pmlist.add(pmItem2);
                        }

                        // pmtype 7：支持银行卡支付的设备排除 pmid 11，其他设备再排除 pmid 4
                        if (Common.isDeviceBankPay(Common.getDeviceType(MyApp.getInstance()))) {
                            for (PaymentListItem item : apiResult.getList()) {
                                if (item.getPmtype() == 7) {
                                    if (item.getPmid() == 11) {
                                    } else {
                                        if (item.getDevicetype() == 2) {
                                        } else {
                                            // Adds the server item itself, not a copy, so fields
                                            // beyond pmid, name and type reach the adapter and the
                                            // result intent.
                                            pmlist.add(item);
                                        }
                                    }
                                }
                            }
                        } else {
                            for (PaymentListItem item : apiResult.getList()) {
                                if (item.getPmtype() == 7) {
                                    if (item.getPmid() == 11) {
                                    } else {
                                        if (item.getDevicetype() == 2) {
                                        } else {
                                            // Only devices without bank-card payment also drop
                                            // pmid 4.
                                            if (item.getPmid() == 4) {
                                            } else {
                                                pmlist.add(item);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        {
                            // pmtype 12 items go last, filtered only by devicetype. The final
                            // order is POS, wallets, pmtype 7, pmtype 12.
                            for (PaymentListItem item : apiResult.getList()) {
                                if (item.getPmtype() == 12) {
                                    if (item.getDevicetype() == 2) {
                                    } else {
                                        pmlist.add(item);
                                    }
                                }
                            }
                        }

                        // A new adapter is created on every successful response, so the rows
                        // always reflect the current pmlist.
                        adapter = new MemberGradePaytypeAdapter(MemberGradePaymentSelectActivity.this, pmlist);
                        lv_paylist.setAdapter(adapter);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //收到服务端的错误响应
                hideLoading();
                // pmlist stays as it was and no adapter is set, so the list has no rows to tap
                // after a failure.
                error.printStackTrace();
                showCenterToast("获取付款方式失败");
            }
        });

        MyApp.getRequestQueue().add(paymentListRequest);

    }

    /**
     * Maps pmid to charge_type: 1 gives 4, 2 gives 5, 3 gives 1, 24 gives 111111, and anything
     * else gives 2. Then returns the type, money and the tapped item itself, and closes the
     * screen.
     */
    public void payTypeItemClick(PaymentListItem item) {
        selectPaymentListItem = item;
        switch (item.getPmid()) {
            case 1:
                charge_type = 4;
                break;
            case 2:
                charge_type = 5;
                break;
            case 3:
                charge_type = 1;
                break;
            case 24:
                charge_type = 111111;
                break;
            default:
                charge_type = 2;
        }
        // Checked after the switch so a POS row returns 1 whatever its pmid; for example, pmid 24
        // with pmtype 1 gives 1, not 111111.
        if (item.getPmtype()==1){
            charge_type = 1;// POS 支付
        }
        Intent intent = new Intent();
        intent.putExtra("charge_type", charge_type);
        intent.putExtra("money", money);
        intent.putExtra("selectPaymentListItem", selectPaymentListItem);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * The charge type comes from the view's tag parsed as an int. A non-numeric tag throws
     * NumberFormatException, and a missing tag throws NullPointerException. The item returned is
     * whatever selectPaymentListItem holds at that point.
     */
    public void payTypeOnClick(View view) {
        charge_type = Integer.parseInt(view.getTag().toString());
        Intent intent = new Intent();
        intent.putExtra("charge_type", charge_type);
        intent.putExtra("money", money);
        intent.putExtra("selectPaymentListItem", selectPaymentListItem);
        setResult(RESULT_OK, intent);
        finish();
    }

}
