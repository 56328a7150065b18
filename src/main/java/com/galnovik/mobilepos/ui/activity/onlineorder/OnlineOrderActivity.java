/*
 * Shows the day's bills in two tabs, a record list and an online list, and reprints a chosen bill
 * on the device's own printer or asks the server to print it. On start and after each search,
 * show(boolean) fetches both lists one after the other through getBillByToday and caches them in
 * recordAllList and onLineAllList. show(int, boolean) then highlights a tab, and ShowData builds
 * that tab's adapter from the cache and reloads the payment-method list. A print tap copies the
 * bill and passes it to Print, which picks the printer and logo, and then to doPrint, which builds
 * checkout content, merges coupon and pay lines, recomputes change and hands everything to a
 * device-specific printer before billPrint reports the print. The shared query object param and
 * the print fields are overwritten on each pass.
 */
package com.galnovik.mobilepos.ui.activity.onlineorder;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.OldBillList;
import com.galnovik.mobilepos.bean.api.payment.BillPrintBizContent;
import com.galnovik.mobilepos.bean.api.payment.GetPaymentListBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentMemberListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.scanpay.ScanPayOrderBean;
import com.galnovik.mobilepos.bean.api.scanpay.ScanPayOrderPaymentBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.PrintJobUtil;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.adapter.onlineorder.OnlineRecordOrderAdapter;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线订单
 */
public class OnlineOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView      ibtn_back, iv_search;
    private TextView       tv_order_type, tv_title, tv_record, tv_online, tv_record_line, tv_online_line;
    private ListView       lv_online_order, lv_record_order;
    private LinearLayout   ll_order_empty, ll_record, ll_online, ll_record_empty;
    /**
     * Adapter for the online tab, built again on every ShowData(2) call.
     */
    private OnlineOrderAdapter adapter;
    /**
     * Rows backing the record tab adapter; ShowData(1) replaces the whole list each time it
     * renders.
     */
    List<OldBillList>      recordList    = new ArrayList<>();
    /**
     * Payment methods from the last getPayment response, handed to the JalraRix, Sunmi and Icbc
     * printers; it is replaced on every tab render.
     */
    List<PaymentListItem>  paymentList   = new ArrayList<>();
    /**
     * Query sent with every getBillByToday request; the search fields stay set until a search or a
     * tab tap clears them, and fillRecordData overwrites mobileSearch before each request.
     */
    getBillByTodayParam    param         = new getBillByTodayParam();
    /**
     * Written whenever a tab is shown, so it mirrors the tab on screen: 1 for the record list, 2
     * for the online list.
     */
    int                    showType      = 1;//1-记录查看;2-在线查看
    /**
     * Cached results of the last two fetches; tab taps redraw from these caches without going back
     * to the server. Before the first response arrives, both hold no list, so a tab renders as
     * empty.
     */
    ApiResultWithList<OldBillList> recordAllList = new ApiResultWithList<>();
    ApiResultWithList<OldBillList> onLineAllList = new ApiResultWithList<>();

    private OnlineRecordOrderAdapter recordAdapter;

    /**
     * Logo and brand are cached after the first successful getBrandLogo call, so later reprints
     * skip that call.
     */
    BrandBean              mBrandBean;
    String                 mLogo;

    /**
     * Set in Print only when the device type is 1, and read only in doPrint's type-1 branch.
     */
    PrintManager printManager;

    /**
     * Holds the copied bill being printed; doPrint changes its service amount, datetime, invoice
     * price and change on this copy, not on the list row.
     */
    MenuByTableResult bill;// 订单数据
    /**
     * Rebuilt for each print by setCheckOutBizContent and then merged by handlePayment.
     */
    CheckOutBizContent checkOutBizContent;
    /**
     * Set by Print from the bill's qrcode: true only when the code is a non-empty string, which is
     * then printed as einvoiceUrl.
     */
    boolean isPrintQrCode = false;
    String einvoiceUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order);
        MyApp.getInstance().addOActivity(this);
        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(this);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单记录");
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_order_type.setOnClickListener(this);
        ll_order_empty = (LinearLayout) findViewById(R.id.ll_order_empty);
        lv_online_order = (ListView) findViewById(R.id.lv_online_order);
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_record_line = (TextView) findViewById(R.id.tv_record_line);
        tv_online = (TextView) findViewById(R.id.tv_online);
        tv_online_line = (TextView) findViewById(R.id.tv_online_line);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_online = (LinearLayout) findViewById(R.id.ll_online);
        ll_record_empty = (LinearLayout) findViewById(R.id.ll_record_empty);
        lv_record_order = (ListView) findViewById(R.id.lv_record_order);
        tv_record.setOnClickListener(this);
        tv_online.setOnClickListener(this);
        // First load: fetches both lists and always opens on the record tab.
        show(true);
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search dialog returns one criterion; all three search fields are cleared
                // first so only the chosen one is sent. changeType 1 fills the table number, 2 the
                // bill number, and any other value the member number.
                new OnlineOrderSearchDialog(OnlineOrderActivity.this, new OnlineOrderSearchDialog.OnClickBtnListener() {
                    @Override
                    public void OnClick(OnlineOrderSearchDialog.ClickType type, int changeType, String value) {
                        if (type == OnlineOrderSearchDialog.ClickType.Yes) {
                            param.setBillno("");
                            param.setTableno("");
                            param.setMemberno("");
                            if (changeType == 1) {
                                param.setTableno(value);
                            } else if (changeType == 2) {
                                param.setBillno(value);
                            } else {
                                param.setMemberno(value);
                            }
                            // Refetches both lists with the new criterion and opens whichever tab
                            // has matches.
                            show(false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.tv_order_type:
                selectOrderType();
                break;
            case R.id.tv_record:
                // Tab taps clear the search fields, but show(int, boolean) redraws from the cached
                // lists, so the cleared fields only take effect on the next fetch.
                param.setBillno("");
                param.setTableno("");
                param.setMemberno("");
                show(1, false);
                showType = 1;
                break;
            case R.id.tv_online:
                param.setBillno("");
                param.setTableno("");
                param.setMemberno("");
                showType = 2;
                show(2, false);
                break;
        }
    }

    /**
     * Loads online payments from searchMobilePay with no request body and fills the online tab
     * straight from ScanPayOrderBean rows; the adapter gets no print listener.
     */
    private void fillData() {
        list = new ArrayList<>();
        showLoading();
        ApiRequest request = new ApiRequest(null, "searchMobilePay", MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("onlineorder", response);
                hideLoading();
                Type type = new TypeToken<ApiResultWithList<ScanPayOrderBean>>() {
                }.getType();
                ApiResultWithList<ScanPayOrderBean> apiResult;
                apiResult = MyApp.getGson().fromJson(response, type);
                if (apiResult != null) {
                    if (apiResult.getCode().equals("0")) {
                        if (apiResult.getList() != null) {
                            list.addAll(apiResult.getList());
                        }
                        // The list is filled before the adapter is built, so the adapter starts
                        // with every returned row; a 10 dp blank footer then keeps the last row
                        // off the bottom edge.
                        adapter = new OnlineOrderAdapter(OnlineOrderActivity.this, list, null);
                        lv_online_order.setAdapter(adapter);
                        View view = new View(OnlineOrderActivity.this);
                        view.setMinimumHeight(UIUtil.dip2px(OnlineOrderActivity.this, 10));
                        lv_online_order.addFooterView(view);
                        // An empty result hides the list and shows the empty placeholder instead.
                        if (list.size() == 0) {
                            lv_online_order.setVisibility(View.GONE);
                            ll_order_empty.setVisibility(View.VISIBLE);
                        } else {
                            lv_online_order.setVisibility(View.VISIBLE);
                            ll_order_empty.setVisibility(View.GONE);
                        }
                    } else {
                        showCenterToast(apiResult.getMsg());
                    }
                } else {
                    showCenterToast("接口返回数据异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showCenterToast("网络异常");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 选择订单查看方式
     */
    private void selectOrderType() {
        // Opens a full-screen pop-up anchored to the top with two sort options; choosing one only
        // changes the label on tv_order_type and closes the pop-up.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog_select_item).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow(); //得到对话框窗口
        // The dialog is shown before its window is sized and given a layout, so the attributes and
        // content set below apply to the window that is already showing.
        dialog.show();

        int width = UIUtil.getScreenWidth(OnlineOrderActivity.this); //设置宽度
        int height = UIUtil.getScreenHeight(OnlineOrderActivity.this);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_online_order_view_type_window);
        window.setGravity(Gravity.TOP);//设置对话框显示位置
        Button btnOrderTime = (Button) window.findViewById(R.id.btn_online_order_view_time);
        Button btnOrderTableNO = (Button) window.findViewById(R.id.btn_online_order_view_tableno);
        LinearLayout ll_main_content = (LinearLayout) window.findViewById(R.id.ll_main_content);
        LinearLayout ll_inner = (LinearLayout) window.findViewById(R.id.ll_inner);
        // Tapping the outer area closes the pop-up; ll_inner holds the buttons.
        ll_main_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOrderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_order_type.setText("按时间排序");
                dialog.dismiss();
            }
        });
        btnOrderTableNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_order_type.setText("按桌号排序");
                dialog.dismiss();
            }
        });
        // ll_inner slides down into place from 100 dp above its final position over 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0 - UIUtil.dip2px(OnlineOrderActivity.this, 100), 0);
        translateAnimation.setDuration(200);
        ll_inner.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    /**
     * 显示不同的状态
     *
     * @param type
     */
    private void show(int type, boolean isSearch) {
        // Type 1 selects the record tab and any other value selects the online tab. The chosen tab
        // gets green text and a 3 px green underline, the other gets dark text and a 2 px grey
        // underline, and the selected tab is then rendered from its cached result.
        if (type == 1) {
            ll_record.setVisibility(View.VISIBLE);
            tv_record.setTextColor(Color.parseColor("#1FAE92"));
            tv_record_line.setBackgroundColor(Color.parseColor("#1FAE92"));
            // The new height is applied through setLayoutParams so the underline is laid out again
            // at its new size.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) tv_record_line.getLayoutParams();
            layoutParam.height = 3;
            tv_record_line.setLayoutParams(layoutParam);
            ll_online.setVisibility(View.GONE);
            tv_online.setTextColor(Color.parseColor("#333333"));
            tv_online_line.setBackgroundColor(Color.parseColor("#C0C0C0"));
            LinearLayout.LayoutParams layoutParam2 = (LinearLayout.LayoutParams) tv_online_line.getLayoutParams();
            layoutParam2.height = 2;
            tv_online_line.setLayoutParams(layoutParam2);
            ShowData(1, recordAllList);
        } else {
            ll_online.setVisibility(View.VISIBLE);
            tv_online.setTextColor(Color.parseColor("#1FAE92"));
            tv_online_line.setBackgroundColor(Color.parseColor("#1FAE92"));
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) tv_online_line.getLayoutParams();
            layoutParam.height = 3;
            tv_online_line.setLayoutParams(layoutParam);
            ll_record.setVisibility(View.GONE);
            tv_record.setTextColor(Color.parseColor("#333333"));
            tv_record_line.setBackgroundColor(Color.parseColor("#C0C0C0"));
            LinearLayout.LayoutParams layoutParam2 = (LinearLayout.LayoutParams) tv_record_line.getLayoutParams();
            layoutParam2.height = 2;
            tv_record_line.setLayoutParams(layoutParam2);
            ShowData(2, onLineAllList);
        }
    }

    private void show(boolean isFist) {
        // Requests are chained: the record list (type 1) is fetched first, and only its handler
        // sends the online request (type 2), so both caches are filled before a tab is chosen.
        fillRecordData(1, new Handler() {
            @SuppressWarnings("all")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                recordAllList = (ApiResultWithList<OldBillList>) msg.obj;
                fillRecordData(2, new Handler() {
                    @SuppressWarnings("all")
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        onLineAllList = (ApiResultWithList<OldBillList>) msg.obj;
                        // On first load the record tab is always shown. After a search, the record
                        // tab is shown if it has rows or if both lists are empty; otherwise the
                        // online tab opens. For example, a table search that matches only online
                        // payments opens tab 2.
                        if (!isFist) {
                            if ((recordAllList.getList() == null || recordAllList.getList().size() == 0) && (onLineAllList.getList() == null || onLineAllList.getList().size() == 0)) {
                                showType = 1;
                                show(1, false);
                            } else {
                                if (recordAllList.getList() != null && recordAllList.getList().size() > 0) {
                                    showType = 1;
                                    show(1, false);
                                } else {
                                    showType = 2;
                                    show(2, false);
                                }
                            }
                        } else {
                            showType = 1;
                            show(1, false);
                        }
                    }
                });
            }
        });
    }

    private void fillRecordData(final int type, final Handler mHandler) {
        showLoading();
        // The type is written into the shared query just before the request is built, so this
        // request asks for the record list (1) or the online list (2).
        param.setMobileSearch(type);
        ApiRequest request = new ApiRequest<getBillByTodayParam>(param, "getBillByToday", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Type type1 = new TypeToken<ApiResultWithList<OldBillList>>() {
                }.getType();
                ApiResultWithList<OldBillList> apiResult;
                apiResult = MyApp.getGson().fromJson(response, type1);
                Log.d("onlineOrder", response);
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                // With code "0", the result either goes to the caller's handler, as in the chained
                // load, or is rendered directly when no handler is given. Any other code shows the
                // server message and hides loading; the handler is not called, so a chained load
                // stops there and no tab is redrawn.
                if (code.equals("0")) {
                    if (mHandler == null) {
                        ShowData(type, apiResult);
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.obj = apiResult;
                        mHandler.sendMessage(message);
                    }
                } else {
                    showCenterToast(msg);
                    hideLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("接口返回错误");
                Log.d("LoginError", "接口返回错误");
            }
        });
        // 20-second timeout and at most one retry; with a backoff multiplier of 1.0, Volley
        // doubles the timeout to 40 seconds for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    private List<ScanPayOrderBean> list;

    /**
     * 展示数据
     *
     * @param type
     */
    private void ShowData(int type, ApiResultWithList<OldBillList> apiResult) {
        // Type 1 fills the record tab from the result; any other type converts each bill into a
        // ScanPayOrderBean for the online tab. Both branches end by hiding loading and reloading
        // the payment-method list.
        if (type == 1) {
            // A missing list is treated as empty, so the empty placeholder shows instead of
            // failing.
            recordList = apiResult.getList() != null ? apiResult.getList() : new ArrayList<OldBillList>();
            recordAdapter = new OnlineRecordOrderAdapter(this, recordList, new OnlineRecordOrderAdapter.OnClickPrintListener() {
                @Override
                public void OnClick(OldBillList model) {
                    // The Gson round trip gives an independent copy, so the changes made while
                    // printing never reach the row shown in the list.
                    String json = MyApp.getGson().toJson(model);
                    Type type1 = new TypeToken<OldBillList>() {
                    }.getType();

                    OldBillList localbill = MyApp.getGson().fromJson(json, type1);

                    // Each menu item's report toppings are copied into its toppings for the
                    // printer. Any exception, such as a bill without a menu list, is ignored and
                    // the bill is still printed.
                    try {
                        for (MenuByTableMenuList item : localbill.getList()) {
                            item.setToppings(item.getBillInfoReportToppings());
                        }
                    } catch (Exception e) {

                    }
                    Print(localbill);
                }
            });
            lv_record_order.setAdapter(recordAdapter);
            if (recordList.size() == 0) {
                lv_record_order.setVisibility(View.GONE);
                ll_record_empty.setVisibility(View.VISIBLE);
            } else {
                lv_record_order.setVisibility(View.VISIBLE);
                ll_record_empty.setVisibility(View.GONE);
            }
            hideLoading();
            // Runs after every render, so each tab tap also refetches the payment methods.
            getPayMent();
        } else {
            // Each bill becomes one online row carrying its ids, table, pay time and one payInfo
            // entry per bill payment. The original bill is kept in model so the print listener can
            // copy it.
            list = new ArrayList<>();
            List<OldBillList> onlinelist = apiResult.getList();
            if (onlinelist != null && onlinelist.size() > 0) {
                for (OldBillList item : onlinelist) {
                    ScanPayOrderBean scanPayOrderBean = new ScanPayOrderBean();
                    scanPayOrderBean.billid = item.getBillid();
                    scanPayOrderBean.billno = item.getBillno();
                    scanPayOrderBean.memberno = item.getMemberno();
                    scanPayOrderBean.model = item;
                    scanPayOrderBean.payInfo = new ArrayList<>();
                    for (OldBillList.Billpays payInfoItem : item.getBillpays()) {
                        ScanPayOrderPaymentBean payInfoBean = new ScanPayOrderPaymentBean();
                        payInfoBean.memberName = payInfoItem.getMembername();
                        payInfoBean.memberNo = payInfoItem.getMemberno();
                        payInfoBean.payMoney = payInfoItem.getAmount();
                        payInfoBean.payName = payInfoItem.getPmname();
                        payInfoBean.pmid = payInfoItem.getPmid();
                        scanPayOrderBean.payInfo.add(payInfoBean);
                    }
                    scanPayOrderBean.paytime = item.getPaytime();
                    scanPayOrderBean.tablename = item.getTablename();
                    scanPayOrderBean.tableno = item.getTableno();
                    list.add(scanPayOrderBean);
                }
            }
            adapter = new OnlineOrderAdapter(OnlineOrderActivity.this, list, new OnlineOrderAdapter.OnClickPrintListener() {
                @Override
                public void OnClick(OldBillList model) {
                    String json = MyApp.getGson().toJson(model);

                    Type type1 = new TypeToken<OldBillList>() {
                    }.getType();

                    OldBillList localbill = MyApp.getGson().fromJson(json, type1);

                    try {
                        for (MenuByTableMenuList item : localbill.getList()) {
                            item.setToppings(item.getBillInfoReportToppings());
                        }
                    } catch (Exception e) {

                    }
                    Print(localbill);

                }
            });
            lv_online_order.setAdapter(adapter);
            // ShowData(2) runs on every tab switch, so the 10 dp footer is added only when the
            // list has none yet.
            if (lv_online_order.getFooterViewsCount() == 0) {
                View view = new View(OnlineOrderActivity.this);
                view.setMinimumHeight(UIUtil.dip2px(OnlineOrderActivity.this, 10));
                lv_online_order.addFooterView(view);
            }
            if (list.size() == 0) {
                lv_online_order.setVisibility(View.GONE);
                ll_order_empty.setVisibility(View.VISIBLE);
            } else {
                lv_online_order.setVisibility(View.VISIBLE);
                ll_order_empty.setVisibility(View.GONE);
            }
            hideLoading();
            getPayMent();
        }

    }

    // 获取支付方式
    private void getPayMent() {
        // Asks for payment methods with ptid 0 and today's date in yyyy-MM-dd form, for example
        // 2024-05-01. A missing body, an unparsable body or a network error closes the activity.
        showLoading();
        GetPaymentListBizContent content = new GetPaymentListBizContent();
        content.setPtid(0);
        content.setTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        ApiRequest request = new ApiRequest<GetPaymentListBizContent>(content, "getPayment", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String respones) {
                hideLoading();
                if (respones != null) {
                    Type type = new TypeToken<ApiResultWithList<PaymentListItem>>() {
                    }.getType();
                    ApiResultWithList<PaymentListItem> apiResult;
                    apiResult = MyApp.getGson().fromJson(respones, type);
                    if (apiResult != null) {
                        Log.d("PAYMENT_LIST", apiResult.getMsg());
                        // Stores whatever list the server returned, which may be null, and passes
                        // it to the inherited cache method.
                        paymentList = apiResult.getList();
                        cachePaymentTypeList(paymentList);
                    } else {
                        showCenterToast("接口返回错误");
                        finish();
                    }
                } else {
                    showCenterToast("接口返回错误");
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("接口返回错误");
                finish();
                Log.d("LoginError", "接口返回错误");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 补打业务
     */
    private void Print(OldBillList model) {
        // A bill with a non-empty qrcode is printed with that code as the e-invoice link; a null
        // code is turned into an empty string and disables the QR print.
        isPrintQrCode = false;
        model.getQrcode();
        einvoiceUrl  = model.getQrcode();
        if (einvoiceUrl == null) {
            einvoiceUrl = "";
        }
        if (einvoiceUrl != null && !einvoiceUrl.equals("")) {
            isPrintQrCode = true;

        } else {
            isPrintQrCode = false;
        }

        // Device type 1 gets the vendor print service that doPrint uses later, so Print must
        // always run before doPrint. Type 3 sets nothing here, and every other type also stores
        // the bill in the field.
        int deviceType = Common.getDeviceType(OnlineOrderActivity.this);
        if (deviceType == 1) {
            printManager = (PrintManager) this.getSystemService("torderel_print");
        } else {
            if (deviceType == 3) {

            } else {
                bill = model;
            }
        }
        if (Common.isDeviceHasPrinter(OnlineOrderActivity.this)) {
            // A cached logo is reused. Otherwise the logo is fetched first, and doPrint runs in
            // the callback even when the fetch fails, using whatever logo and brand the callback
            // passes. The cache is updated only on success.
            if (mLogo != null && mLogo.length() > 0) {
                doPrint(true, mLogo, mBrandBean, model);
            } else {
                Common.getBrandLogo(new Common.OnGetLogoResultListener() {
                    @Override
                    public void onGetLogoResult(boolean success, String logobin, String errorMsg, String logoStr, BrandBean brandBean) {
                        if (!success) {
                            showCenterToast(errorMsg);
                        } else {
                            mLogo = logoStr;
                            mBrandBean = brandBean;
                        }
                        doPrint(true, logoStr, brandBean, model);
                    }
                });
            }
        } else {
            // Devices without a printer ask the server to print the bill. The non-empty
            // computer-ip value also makes billPrint show its success or failure toasts.
            billPrint(model.getBillno(), "dcb");
        }

    }

    private void doPrint(boolean printCustomer, String logoStr, BrandBean brandBean, OldBillList model) {
        // The bill field now points at the copied bill, so the amounts set below change only this
        // copy. The service amount is filled from the bill's service count.
        einvoiceUrl = model.getQrcode();
        bill = model;
        bill.setServiceamount(model.getServicecount());
        if (bill == null) {
            showCenterToast("未找到账单信息。");
            return;
        }
        // 处理支付列表
        checkOutBizContent = new CheckOutBizContent();
        // 构造API需要的BizContent信息
        setCheckOutBizContent(checkOutBizContent, model);
        // 当作券和支付宝支付出现多条时，归并到同一条
        handlePayment(checkOutBizContent);
        // The printed datetime is the payment time, not the time of the reprint.
        bill.setDatetime(model.getPaytime());
        double grantInvoice = 0;
        // An invoice amount that is missing or not a number prints as 0.
        try {
            grantInvoice = Double.parseDouble(model.getGrantinvoice());
        } catch (NumberFormatException | NullPointerException nfe) {

        }
        bill.setEinvoicePrice(grantInvoice);
        int deviceType = Common.getDeviceType(OnlineOrderActivity.this);
        // Type 1 prints through the vendor service obtained in Print and does not call billPrint
        // afterwards; the other printer branches report the print to the server with an empty
        // computer ip.
        if (deviceType == 1) {
            final boolean flag = printCustomer;
            if (bill != null) {
                // Change = consume − total consume − discounts (scheme + amount + member price) −
                // free amount − special offer, rounded half-up to 2 decimals. For example, consume
                // 100, total 80, discounts 5+3+2, free 0 and special 5 give 100−80−10−0−5 = 5.00.
                double disscount = bill.getDiscountscheme() + bill.getDiscountamount() + bill.getMemberprice();
                Log.d("paymoney", String.format("total:%f,consume:%f,change:%f", bill.getTotalconsume(), bill.getConsume(), bill.getChangeamount()));
                bill.setChangeamount(new BigDecimal(bill.getConsume() - bill.getTotalconsume() - disscount - bill.getFreeamount() - bill.getSpecialoffer()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                printManager.printLocaleJob(PrintJobUtil.createPrintBillJob(false, bill, checkOutBizContent, flag, isPrintQrCode, einvoiceUrl, logoStr, brandBean), null);
            }
        } else if (deviceType == 3) {
            double disscount = bill.getDiscountscheme() + bill.getDiscountamount() + bill.getMemberprice();
            Log.d("paymoney", String.format("total:%f,consume:%f,change:%f", bill.getTotalconsume(), bill.getConsume(), bill.getChangeamount()));
            bill.setChangeamount(new BigDecimal(bill.getConsume() - bill.getTotalconsume() - disscount - bill.getFreeamount() - bill.getSpecialoffer()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Prints through the JalraRix printer with the bill's dish data and the cached payment
            // methods, then marks the bill as printed on the server.
            JalraRixPrint.getInstance().jalraRixPrint(this, false, bill, checkOutBizContent, printCustomer, isPrintQrCode, einvoiceUrl, logoStr, brandBean,
                    model.getPosdishesdata(),paymentList,true, 1);
            // 更新后台打印标签
            billPrint(model.getBillno(), "");
        } else if (Common.isSunmiPrintDevice(deviceType)) {
            double disscount = bill.getDiscountscheme() + bill.getDiscountamount() + bill.getMemberprice();
            Log.d("paymoney", String.format("total:%f,consume:%f,change:%f", bill.getTotalconsume(), bill.getConsume(), bill.getChangeamount()));
            bill.setChangeamount(new BigDecimal(bill.getConsume() - bill.getTotalconsume() - disscount - bill.getFreeamount() - bill.getSpecialoffer()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Sunmi devices use the same arguments through SunMiV1Print.
            SunMiV1Print.getInstance(null).jalraRixPrint(false, bill, checkOutBizContent, printCustomer, isPrintQrCode, einvoiceUrl, logoStr, brandBean,
                    model.getPosdishesdata(),paymentList,true, 1);
            // 更新后台打印标签
            billPrint(model.getBillno(), "");

        } else if (deviceType == 7) {
            double disscount = bill.getDiscountscheme() + bill.getDiscountamount() + bill.getMemberprice();
            Log.d("paymoney", String.format("total:%f,consume:%f,change:%f", bill.getTotalconsume(), bill.getConsume(), bill.getChangeamount()));
            bill.setChangeamount(new BigDecimal(bill.getConsume() - bill.getTotalconsume() - disscount - bill.getFreeamount() - bill.getSpecialoffer()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Device type 7 prints through IcbcGeneralPrint, then reports the print the same way.
            IcbcGeneralPrint.getInstance().jalraRixPrint(OnlineOrderActivity.this, false, bill, checkOutBizContent, printCustomer, isPrintQrCode, einvoiceUrl, logoStr, brandBean,
                    model.getPosdishesdata(),paymentList,true, 1);
            billPrint(model.getBillno(), "");
        }
    }

    private void billPrint(String billid, final String pcip) {
        // Reports a print of the bill to the server with bill type 2, type 2 and the logged-in
        // employee number.
        showLoading();
        // API请求
        BillPrintBizContent content = new BillPrintBizContent();
        content.setBillno(billid);
        content.setBilltype(2);
        content.setComputerip(pcip);
        content.setEpno(MyApp.getLoginData().getEpno());
        content.setType(2);
        ApiRequest request = new ApiRequest<BillPrintBizContent>(content, "billPrint", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String respones) {
                hideLoading();
                ApiResult apiResult;
                apiResult = MyApp.getGson().fromJson(respones, ApiResult.class);
                if (apiResult != null) {
                    String code = apiResult.getCode();
                    if (code.equals("0")) {
                        // Success and failure toasts appear only when a computer ip was given;
                        // after a local print the empty ip keeps the report silent. Network errors
                        // are always shown.
                        if (!pcip.equals("")) {
                            showCenterToast("补印成功");
                        }
                    } else {
                        if (!pcip.equals("")) {
                            showCenterToast(apiResult.getMsg());
                        }
                    }
                } else {
                    if (!pcip.equals("")) {
                        showCenterToast("补印失败，接口未返回有效数据");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("网络错误，补印结果未知。");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 构造checkoutbizcontent的数据
     * @param content
     * @param bill
     * @return
     */
    private List<PaymentListItem> setCheckOutBizContent(CheckOutBizContent content, OldBillList bill) {
        // Turns each bill payment into a checkout payment line and a display item, and groups
        // member payments by member number. It fills the content's member and payment lists and
        // returns the display items.
        List<CheckOutBizContentPaymentListItem> payList = new ArrayList<>();
        List<PaymentListItem> pl = new ArrayList<>();
        List<CheckOutBizContentMemberListItem> memberList = new ArrayList<>();
        for (OldBillList.Billpays billPay : bill.getBillpays()) {
            CheckOutBizContentPaymentListItem i = new CheckOutBizContentPaymentListItem();
            i.setPmid(billPay.getPmid());
            i.setPmtype(billPay.getPmtype());
            i.setPrice(billPay.getAmount());
            i.setCouponprojectid(billPay.getCouponprojectid());
            i.setChangeamount(billPay.getChangeamount());
            i.setSerialno(billPay.getSerialno());
            i.setBuluflag(billPay.getBuluflag());
            i.setStoredpay(billPay.getStoredpay());
            i.setStoredsalepay(billPay.getStoredsalepay());
            // Any exception while copying the coupon amount is ignored, so the line keeps its
            // coupon amount unset.
            try {
                i.setCouponAmount(billPay.getCouponAmount());
            } catch (Exception e) {

            }
            i.setMemberno(billPay.getMemberno());
            payList.add(i);
            // 注意接口字段与显示字段需要mapping
            PaymentListItem pItem = new PaymentListItem();
            pItem.setPmid(billPay.getPmid());
            pItem.setPmname(billPay.getPmname());
            pItem.setPmtype(billPay.getPmtype());
            pItem.setIsnoinvoiceflag(billPay.getIsnoinvoiceflag());
            pl.add(pItem);

            // 处理会员列表信息
            if (!billPay.getMemberno().equals("") && billPay.getPmid() != 8) {

                boolean hasConfig = false;
                for (CheckOutBizContentMemberListItem listItem : memberList) {
                    if (listItem.getMemberno().equals(billPay.getMemberno())) {
                        hasConfig = true;
                        addMemberList(listItem, billPay);
                        break;
                    }
                }
                if (!hasConfig) {
                    CheckOutBizContentMemberListItem ml = new CheckOutBizContentMemberListItem();
                    addMemberList(ml, billPay);
                    ml.setMemberno(billPay.getMemberno());
                    ml.setMembergrade(billPay.getMembertype());
                    memberList.add(ml);
                }
            } else {
                // For pmid 8 the member number stays only on the payment line, and no member entry
                // is created.
                if (billPay.getPmid() == 8 && !billPay.getMemberno().equals("")) {
                    i.setMemberno(billPay.getMemberno());
                }
            }
        }
        content.setMemberlist(memberList);
        content.setPaymentlist(payList);

        return pl;
    }
    /**
     * 处理7/26券的情况 合并相同券号的数据
     */
    private void handlePayment(CheckOutBizContent checkOutBizContent) {
        List<CheckOutBizContentPaymentListItem> list = checkOutBizContent.getPaymentlist();
        List<CheckOutBizContentPaymentListItem> listRemove = new ArrayList<>();
        Map<String, CheckOutBizContentPaymentListItem> mapQkxmid = new HashMap<>();
        Map<String, CheckOutBizContentPaymentListItem> mapZfbPay = new HashMap<>();
        for (CheckOutBizContentPaymentListItem paymentListItem : list) {
            // 当作券（7/26）处理
            if (paymentListItem.getPmid() == 7 || paymentListItem.getPmid() == 26) {
                // Coupon lines (pmid 7 or 26) without a coupon project id are never merged and
                // stay as they are.
                if (TextUtils.isEmpty(paymentListItem.getCouponprojectid())) {
                    continue;
                }
                // The key joins pmid and project id as text, for example pmid 7 and project "A1"
                // give "7A1". Lines with the same key are summed into the first one: stored pay,
                // price, coupon amount and platform discount, with the count raised by one. For
                // example, three "7A1" lines of price 10 become one line of price 30.
                if (mapQkxmid.containsKey(paymentListItem.getPmid() + paymentListItem.getCouponprojectid())) {
                    listRemove.add(paymentListItem);
                    CheckOutBizContentPaymentListItem oItem = mapQkxmid.get(paymentListItem.getPmid() + paymentListItem.getCouponprojectid());
                    oItem.setStoredpay(oItem.getStoredpay() + paymentListItem.getStoredpay());
                    oItem.setPrice(oItem.getPrice() + paymentListItem.getPrice());
                    oItem.setCouponAmount(oItem.getCouponAmount() + paymentListItem.getCouponAmount());
                    oItem.setPlatformDiscount(oItem.getPlatformDiscount() + paymentListItem.getPlatformDiscount());
                    oItem.setCount(oItem.getCount() + 1);
                } else {
                    // The first line for a key keeps its place and gets its count raised by one,
                    // so each merged line's count grows by one per line folded into it.
                    paymentListItem.setCount(paymentListItem.getCount() + 1);
                    mapQkxmid.put(paymentListItem.getPmid() + paymentListItem.getCouponprojectid(), paymentListItem);
                }
            }
            // 当作支付宝（8/ 28）处理
            if (paymentListItem.getPmtype() == 8 || paymentListItem.getPmid() == 28) {
                // Lines with pmtype 8 or pmid 28 are merged the same way, keyed only by pmid.
                if (mapZfbPay.containsKey(paymentListItem.getPmid() + "")) {
                    listRemove.add(paymentListItem);
                    CheckOutBizContentPaymentListItem oItem = mapZfbPay.get(paymentListItem.getPmid() + "");
                    oItem.setStoredpay(oItem.getStoredpay() + paymentListItem.getStoredpay());
                    oItem.setPrice(oItem.getPrice() + paymentListItem.getPrice());
                    oItem.setCouponAmount(oItem.getCouponAmount() + paymentListItem.getCouponAmount());
                    oItem.setPlatformDiscount(oItem.getPlatformDiscount() + paymentListItem.getPlatformDiscount());
                    oItem.setCount(oItem.getCount() + 1);
                } else {
                    paymentListItem.setCount(paymentListItem.getCount() + 1);
                    mapZfbPay.put(paymentListItem.getPmid() + "", paymentListItem);
                }
            }

        }
        // Merged duplicates are removed only after the loop, so the list is never changed while it
        // is being iterated.
        list.removeAll(listRemove);
        checkOutBizContent.setPaymentlist(list);
    }

    /**
     * 增加或更新会员数据信息
     */
    private CheckOutBizContentMemberListItem addMemberList(CheckOutBizContentMemberListItem listItem, OldBillList.Billpays billpays) {
        // 现金消费
        if (billpays.getPmid() == 1002) {
            // Sets one member amount chosen by pmid: 1002 sets cash consume and its stored pay,
            // 802 gift, 801 gz, 1001 coin and 1003 store. Each call overwrites the field, so two
            // 1002 payments of 30 and 20 for one member leave 20. Any other pmid leaves the entry
            // unchanged.
            listItem.setCashConsume(billpays.getAmount());
            listItem.setCashConsumeStoredpay(billpays.getStoredpay());


        }
        // 礼品消费
        if (billpays.getPmid() == 802) {
            listItem.setGiftConsume(billpays.getAmount());
            listItem.setGiftConsumeStoredpay(billpays.getStoredpay());
        }
        // 挂账
        if (billpays.getPmid() == 801) {
            listItem.setGzConsume(billpays.getAmount());
        }
        // 积分抵扣
        if (billpays.getPmid() == 1001) {
            listItem.setCoinConsume(billpays.getAmount());
        }
        // 储值消费
        if (billpays.getPmid() == 1003) {
            listItem.setStoreConsume(billpays.getAmount());
        }
        // Returns the same entry it was given, updated in place.
        return listItem;
    }

    /**
     * Query for getBillByToday: table, bill or member number as the search criterion, plus
     * mobileSearch, where 1 asks for the record list and 2 for the online list.
     */
    class getBillByTodayParam {
        String tableno;//桌号
        String billno;//账单号
        String memberno;//会员号
        int mobileSearch;//1-记录查看;2-在线查看

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }

        public String getBillno() {
            return billno;
        }

        public void setBillno(String billno) {
            this.billno = billno;
        }

        public String getMemberno() {
            return memberno;
        }

        public void setMemberno(String memberno) {
            this.memberno = memberno;
        }

        public int getMobileSearch() {
            return mobileSearch;
        }

        public void setMobileSearch(int mobileSearch) {
            this.mobileSearch = mobileSearch;
        }
    }
}
