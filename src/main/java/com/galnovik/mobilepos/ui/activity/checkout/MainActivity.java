/*
 * Main menu screen of the POS app, built in onCreate and driven by button handlers. At startup it
 * connects the payment SDK on some devices and, when enabled, fetches union-pay settings and
 * starts the cashbox proxy. It also starts the polling service with its broadcast receiver, hides
 * menu entries based on login data, and either loads the carryover time or opens shift opening. It
 * then fetches payment methods and diner groups and starts a 20-second heartbeat. Shared fields
 * jbflag and ucode block ordering actions once carryover has passed, and isDisConnectService
 * blocks ordering until the payment SDK reports a connection. onDestroy tears down the service,
 * receiver, heartbeat and SDK.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.UnionPayConfBean;
import com.galnovik.mobilepos.bean.api.checkout.CarryoverResult;
import com.galnovik.mobilepos.bean.api.member.MemServiceTitle;
import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;
import com.galnovik.mobilepos.bean.api.payment.GetPaymentListBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.common.GloableParams;
import com.galnovik.mobilepos.polling.PollingReceiver;
import com.galnovik.mobilepos.polling.PollingService;
import com.galnovik.mobilepos.sdkoperator.PayManager;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.ScanConfirmActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.CrossFoodTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.OperationTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectMealTableActivity;
import com.galnovik.mobilepos.ui.activity.login.LoginActivity;
import com.galnovik.mobilepos.ui.activity.member.MemberMainActivity;
import com.galnovik.mobilepos.ui.activity.member.MemberServicesActivity;
import com.galnovik.mobilepos.ui.activity.onlineorder.OnlineOrderActivity;
import com.galnovik.mobilepos.ui.activity.queue.QueueYourTurnActivity;
import com.galnovik.mobilepos.ui.activity.seeting.SeetingActivity;
import com.galnovik.mobilepos.ui.activity.shift.OpenShiftActivity;
import com.galnovik.mobilepos.ui.activity.shift.ShiftActivity;
import com.galnovik.mobilepos.ui.dialog.ClearOrOrderDialog;
import com.galnovik.mobilepos.utils.HttpUtil;
import com.galnovik.mobilepos.utils.ScreenUtils;
import com.galnovik.mobilepos.utils.SoundPlayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import sunmi.paylib.SunmiPayKernel;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {

    private ImageView ivBack;
    /**
     * Set to 1 by Carryoversflag when the current time has reached the carryover timestamp; while
     * it is 1, ordering, call-meal and scan-confirm are refused.
     */
    private int jbflag = 0;
    private SharedPreferences sharedPreferences;
    /**
     * Re-read from the "userinfo" preferences before each gated action, so a value changed
     * elsewhere takes effect on the next tap.
     */
    private String ucode;
    /**
     * Registered in pollingService and unregistered in onDestroy, so both must see the same
     * instance.
     */
    PollingReceiver pollingReceiver;
    private ImageView mSeetIng;
    private String payTag = "sunmi-pay-tag";
    /**
     * Assigned only on device type 11; onDestroy releases the SDK only when this is non-null.
     */
    private SunmiPayKernel mSMPayKernel;
    /**
     * Starts true so btnck_click refuses to open tables until either the connect callback fires or
     * connectPayService finds a device type other than 11.
     */
    private boolean isDisConnectService = true;
    /**
     * Read by the heartbeat runnable on its executor thread; onDestroy clears it so the next tick
     * shuts the executor down.
     */
    private boolean isDoUploadData = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        SoundPlayUtils.init(this);
        MyApp.getInstance().setmMainActivity(this);
        // Connecting this early gives the SDK callback time to arrive before the user taps the
        // ordering button.
        connectPayService();

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isBackOnPressed();
            }
        });

        mSeetIng = findViewById(R.id.seeting);
        mSeetIng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SeetingActivity.class);
                startActivity(intent);
            }
        });
        mSeetIng.setVisibility(View.VISIBLE);

        // 初始化全局参数
        initConstans();

        // 银联签到
        if (MyApp.isOpenUnionPay) {
            try {
                // Union-pay sign-in runs only on device type 1; any exception is shown as a toast
                // instead of stopping startup.
                if (Common.getDeviceType(MainActivity.this) == 1) {
                    signIn();
                }
            } catch (Exception e) {
                showCenterToast(e.getMessage());
            }
        }

        try {
            // Any exception, including a missing login data object, is turned into a toast so the
            // rest of onCreate still runs.
            pollingService();
        } catch (NullPointerException ex) {
            showCenterToast(ex.getMessage());
        } catch (Exception ex) {
            showCenterToast(ex.getMessage());
        }

        // 读取用户编码
        sharedPreferences = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        ucode = sharedPreferences.getString("ucode",null);
        Log.d("xxxucode",ucode+",");
        // When ucode equals "0105", the shift screen opens at once with fromActivity 1, the same
        // flag btnjb_click passes for that code.
        if (ucode.equals("0105")){
            Intent intent = new Intent(MainActivity.this, ShiftActivity.class);
            intent.putExtra("fromActivity", 1);
            startActivity(intent);
        }
        
        // The queue entry is hidden when queueflag is 0, when login data is absent, or when
        // reading it throws. The member entry is hidden only when yzorwsh is 2.
        if (MyApp.getLoginData()!=null){
            try {
                if (MyApp.getLoginData().getQueueflag()==0){
                    findViewById(R.id.ll_queue).setVisibility(View.GONE);
                }

                if (MyApp.getLoginData().getYzorwsh() == 2){
                    findViewById(R.id.ll_member).setVisibility(View.GONE);
                }
            }catch (NullPointerException e){
                findViewById(R.id.ll_queue).setVisibility(View.GONE);
            }catch (Exception e){
                findViewById(R.id.ll_queue).setVisibility(View.GONE);
            }
        }else{
            findViewById(R.id.ll_queue).setVisibility(View.GONE);
        }


        boolean isOpenKds = MyApp.isOpenKDS;
        if (MyApp.getSysConfig()!=null){
            // With dailytype 0 the carryover time is loaded asynchronously, and CarryoverLoad
            // makes the open-shift decision itself. Other dailytype values check types and byjflag
            // right away.
            if (MyApp.getSysConfig().getDailytype()==0) {
                CarryoverLoad();

            } else {
                if (MyApp.getLoginData().getTypes()==1 && MyApp.getLoginData().getByjflag()==1) {
                    // 检测用户是否开设营业
                    Intent openShiftActivity = new Intent(MainActivity.this, OpenShiftActivity.class);
                    startActivity(openShiftActivity);
                }
            }
        }else{
            // Without system config, the login screen is started, but this activity stays open and
            // the calls below still run.
            Common.log("mainactivity","\u7cfb\u7edf\u914d\u7f6e\u662f\u7a7a\u7684");
            showCenterToast("\u53c2\u6570\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
            Intent intent = new Intent(getBaseContext(), LoginActivity.class);
            startActivity(intent);
        }

        // 获取付款方式和就餐人群
        getPaymentList();
        // Both requests show the loading indicator, and either failing finishes this activity.
        getpeople();

        // 删除旧文件
        Common.delOldFile();

        // 终端心跳
        deviceHeartbeat();

        // 不需要支付确认
        if (null != MyApp.getSysConfig() && !MyApp.getSysConfig().isNeedPayConfirm()) {
            findViewById(R.id.scan_confirm).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first so the heartbeat stops on its next tick even though the executor is not
        // referenced here.
        isDoUploadData=false;
        Intent intent = new Intent(this, PollingService.class);
        stopService(intent);

        //注销广播接收器
        unregisterReceiver(pollingReceiver);
        // Releases the reference that onCreate handed to MyApp.
        MyApp.getInstance().cancelmMainActivity();

        if (mSMPayKernel != null) {
            mSMPayKernel.destroyPaySDK();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 停止天计时
        GTimer.getInstance().stopTimer();
        if (MyApp.p_jztime != null && !MyApp.p_jztime.equals("")) {
            // Recomputed on every return to this screen, so jbflag flips to 1 once the clock
            // passes the stored carryover timestamp, even without reloading it from the server.
            jbflag = Carryoversflag();
            Log.d("xxxjbflag", jbflag + ",");
        }

        findViewById(R.id.ll_orderList).setVisibility(View.VISIBLE);

        // With no login data or operator number, the screen closes rather than letting buttons
        // read null fields.
        if (MyApp.getLoginData() == null || MyApp.getLoginData().getEpno() == null) {
            // 安全关闭，防止异常
            this.finish();
        }

    }

    private void initConstans(){
        // 获取当前屏幕大小
        GloableParams.WINDOW_WIDTH = ScreenUtils.getScreenWidth(this);
        GloableParams.WINDOW_HEIGHT = ScreenUtils.getScreenHeight(this);
    }
    /**
     * 点餐
     * @param view
     */
    public void btnck_click(View view) {
        // A tap while disconnected only triggers a reconnect and returns; the user must tap again
        // after the connect callback clears the flag.
        if (isDisConnectService) {
            connectPayService();
            showCenterToast("\u6b63\u5728\u8fde\u63a5\u652f\u4ed8\u670d\u52a1");
            return;
        }
        // 未结账时间之内
        ucode = sharedPreferences.getString("ucode",null);
        if (ucode.equals("0105") || jbflag==1){
            showCenterToast("\u5df2\u8fc7\u7ed3\u8f6c\u65f6\u95f4\uff0c\u8bf7\u4ea4\u73ed\uff01");
        }else {
            Intent intent = new Intent(MainActivity.this, TablesActivity.class);
            // Forwards this activity's own launch extras unchanged to the tables screen.
            intent.putExtras(this.getIntent().getExtras());
            startActivity(intent);
        }
    }

    public void btn_callmeal(View view){
            // Uses the same carryover gate as btnck_click but does not require the payment
            // service.
            ucode = sharedPreferences.getString("ucode",null);
            if (ucode.equals("0105") || jbflag == 1) {
                showCenterToast("\u5df2\u8fc7\u7ed3\u8f6c\u65f6\u95f4\uff0c\u8bf7\u4ea4\u73ed\uff01");
            } else {
                Intent intent = new Intent(MainActivity.this, SelectMealTableActivity.class);
                startActivity(intent);
            }
    }

    /**
     * Fetches union-pay settings with a GET. A non-empty body is parsed into UnionPayConfBean, and
     * its appcode, md5key and unionpayshopCode (stored as merchantNo) are written into the login
     * data before doBoxSign runs. An empty body only hides the loader, and errors are only
     * printed.
     */
    private void signIn() {
        showLoading();
        StringRequest request = new StringRequest(Request.Method.GET, MyApp.gatewayUnionPayConfApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String signInResult) {
                hideLoading();
                Log.d("debug-ibox-signin", signInResult);
                Common.log("paycard", String.format("ibox-signin:%s", signInResult));
                if (null != signInResult && signInResult.length() > 0) {
                    UnionPayConfBean conf = MyApp.getGson().fromJson(signInResult, UnionPayConfBean.class);
                    if (null != conf) {
                        LoginSuccessBean nloin = MyApp.getLoginData();
                        // 保存签到后返回的参数
                        nloin.setAppcode(conf.getAppcode());
                        nloin.setMd5key(conf.getMd5key());
                        nloin.setMerchantNo(conf.getUnionpayshopCode());
                        MyApp.setLoginData(nloin);
                        doBoxSign();
                    } else {
                        showCenterToast("\u83b7\u53d6\u53c2\u6570\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                volleyError.printStackTrace();
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    /**
     * Must run after signIn has stored appcode and merchantNo, because it passes brandName,
     * merchantNo, epno and appcode from the login data to PayManager.initCashboxProxy.
     */
    private void doBoxSign() {
        LoginSuccessBean nloin = MyApp.getLoginData();
        if (null != nloin) {
            Log.d("debug-cardpay-doboxsign", String.format("appcode:%s", MyApp.getLoginData().getAppcode()));
            Common.log("paycard", String.format("brandName:%s,merchantNo:%s,operatorNo:%s,appcode:%s", nloin.getBrandName(), nloin.getMerchantNo(), nloin.getEpno(), nloin.getAppcode()));
            PayManager.getInstance().initCashboxProxy(getApplicationContext(), "\u94f6\u8054", nloin.getBrandName(), nloin.getMerchantNo(), nloin.getEpno(), nloin.getAppcode());
        }
    }

    private void pollingService(){
        pollingReceiver = new PollingReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galnovik.mobilepos.polling.PollingService");
        // The receiver also listens for the system-dialog-close broadcast, not just the polling
        // service's own action.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        // On newer SDK levels the registration passes the exported flag; older levels use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(pollingReceiver,filter, Context.RECEIVER_EXPORTED);
        }else{
            //注册广播接收器
            this.registerReceiver(pollingReceiver,filter);
        }
        // The service receives the operator number, API URL, lic and snkey as extras, read from
        // MyApp when it starts.
        Intent intent =new Intent(this, PollingService.class);
        intent.putExtra("epno",MyApp.getLoginData().getEpno());
        intent.putExtra("apiurl", MyApp.apiUrl);
        intent.putExtra("lic", MyApp.licenseString);
        intent.putExtra("snkey", MyApp.localSnKey);
        startService(intent);
    }

    /**
     * 交班
     * @param view
     */
    public void btnjb_click(View view) {
        // Requires the CheckingOutShift privilege; otherwise it toasts and returns.
        if (!MyApp.getLoginData().validatePrivilege("CheckingOutShift")){
            showCenterToast("\u60a8\u6ca1\u6709\u4ea4\u73ed\u6743\u9650\u3002");
            return;
        }

        sharedPreferences = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        ucode = sharedPreferences.getString("ucode",null);
        Log.d("xxxucode",ucode+",");
        // fromActivity is 1 when ucode is "0105" and 0 for every other code.
        int flag=0;
        if (ucode.equals("0105")){
            flag=1;
        }

        Intent intent = new Intent(MainActivity.this, ShiftActivity.class);
        intent.putExtra("fromActivity", flag);
        startActivity(intent);
    }

    /**
     * POSTs getCarryover with no biz content. On code "0", the first list item's dayvalue is a
     * time of day; today's yyyy-MM-dd date, a space and that value are joined into MyApp.p_jztime,
     * and jbflag is computed from it. If carryover has already passed, a toast is shown and the
     * open-shift check is skipped. Any other code shows the server message.
     */
    private void CarryoverLoad(){
        ApiRequest request = new ApiRequest<>(null, "getCarryover", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("jzSuccess", s);
                ApiResultWithList<CarryoverResult> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<CarryoverResult>>() {
                }.getType());
                String msg = result.getMsg();
                if (result.getCode().equals("0")) {
                    CarryoverResult car = result.getList().get(0);
                    String jztime = car.getDayvalue();
                    //记录结转时间
                    Date date  = new Date();
                    String datetime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    // For example, a dayvalue of "05:00:00" gives today's date followed by "
                    // 05:00:00", which Carryoversflag later parses as a 14-digit number.
                    String p_jztime = datetime +" "+jztime;
                    Log.d("xxxxjbtime", p_jztime);

                    MyApp.p_jztime = p_jztime;
                    jbflag = Carryoversflag();
                    if (jbflag==1){
                        showCenterToast("\u5df2\u8fc7\u7ed3\u8f6c\u65f6\u95f4\uff0c\u8bf7\u4ea4\u73ed\uff01");
                        return;
                    }

                    if (MyApp.getLoginData().getTypes()==1 && MyApp.getLoginData().getByjflag()==1) {
                        // 检测用户是否开设营业
                        Intent openShiftActivity = new Intent(MainActivity.this, OpenShiftActivity.class);
                        startActivity(openShiftActivity);
                    }
                }else{
                    showCenterToast(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    /**
     * Static so other screens can call it. Each string has '-', whitespace and ':' removed and is
     * parsed as a Long, so a time like "05:00:00" becomes 50000. It returns 0 when paydate is at
     * or after the first 10 characters of the login datetime, or when now is before the carryover
     * timestamp, and 1 otherwise. The comparison is numeric, so each pair must share the same
     * digit layout.
     */
    public static int Carryoversflag() {
        Date date  = new Date();
        SimpleDateFormat str_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat str_date1 = new SimpleDateFormat("yyyy-MM-dd");
        String paydate = MyApp.getLoginData().getPaydate();
        String dbdate = MyApp.getLoginData().getDatetime().substring(0, 10);
        String datetime =str_date.format(date);

        if (MyApp.p_jztime != null && !MyApp.p_jztime.equals("")) {

            String jztime = MyApp.p_jztime;
            Long p_paydate = Long.valueOf(paydate.replaceAll("[-\\s:]", ""));
            Long p_dbdate = Long.valueOf(dbdate.replaceAll("[-\\s:]", ""));
            Long p_datetime = Long.valueOf(datetime.replaceAll("[-\\s:]", ""));
            Long p_jztime = Long.valueOf(jztime.replaceAll("[-\\s:]", ""));
            Log.d("xxxsjtime", p_paydate + "," + p_dbdate + "," + p_datetime + "," + p_jztime);
            if (p_paydate >= p_dbdate) {
                return 0;
            } else if (p_datetime < p_jztime) {
                return 0;
            } else {
                return 1;
            }
        }else{
            // With no carryover time stored, the result is 0 and no action is blocked.
            return 0;
        }
    }


    /**
    反结账
     */
    public void btn_fjz_click(View view) {
        // Reversing a checkout requires the MobileBackCheckingOut privilege.
        if (MyApp.getLoginData().validatePrivilege("MobileBackCheckingOut")){

            Intent intent = new Intent(MainActivity.this, BillFjzActivity.class);
            startActivity(intent);
        }else{
            showCenterToast("\u60a8\u65e0\u79fb\u52a8\u7aef\u53cd\u7ed3\u8d26\u6743\u9650\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u3002");
        }
    }

    /**
     * 桌台操作
     * @param view
     */
    public void btn_table_click(View view) {
        Intent intent = new Intent(MainActivity.this, OperationTableActivity.class);
        // Forwards the launch extras, as btnck_click and btn_member_click do.
        intent.putExtras(this.getIntent().getExtras());
        startActivity(intent);
    }

    /**
     * 处理会员消费
     */
    public void btn_member_click(View view) {
        Intent intent = new Intent(MainActivity.this, MemberMainActivity.class);
        intent.putExtras(this.getIntent().getExtras());
        startActivity(intent);
    }

    /**
     * 排队转号界面
     * @param view
     */
    public void btn_queue_click(View view) {
        Intent intent = new Intent(MainActivity.this, QueueYourTurnActivity.class);
        startActivity(intent);
    }

    /**
     * 处理线上订单
     * @param view
     */
    public void btn_onlineorder_click(View view) {
        // Viewing online orders requires the BillReport privilege.
        if (MyApp.getLoginData().validatePrivilege("BillReport")) {
            Intent intent = new Intent(MainActivity.this, OnlineOrderActivity.class);
            startActivity(intent);
        } else {
            showCenterToast("\u60a8\u7684\u6743\u9650\u4e0d\u8db3\uff0c\u4e0d\u80fd\u67e5\u770b\u8ba2\u5355\u8bb0\u5f55\uff01");
        }
    }

    /**
     * 处理交叉点菜
     * @param view
     */
    public void btn_cross_food_click(View view) {
        Intent intent = new Intent(MainActivity.this, CrossFoodTableActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // onKeyDown consumes the back key through the confirmation dialog, so this direct finish
        // applies only when back is dispatched without that key event being consumed there.
        this.finish();
    }

    /**
     * Requests today's payment methods with ptid 0. pmid 1003 sets MyApp.isOpenEMBER_BALANCE and
     * pmid 1001 sets MyApp.isOpenMEMBER_CREDIT. These flags are only ever set true here, never
     * reset. A null list is treated as empty, while an unparseable result or a network error
     * closes this screen.
     */
    public void getPaymentList() {
        showLoading();
        GetPaymentListBizContent param = new GetPaymentListBizContent();
        param.setPtid(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(new Date());
        param.setTime(nowDate);
        ApiRequest<GetPaymentListBizContent> request = new ApiRequest<>(param, "getPayment", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String getPList) {
                Log.d("PAYMENT_LIST", getPList);
                if (null != getPList) {
                    hideLoading();
                    ApiResultWithList<PaymentListItem> resultWithList = MyApp.getGson().fromJson(getPList, new TypeToken<ApiResultWithList<PaymentListItem>>() {
                    }.getType());
                    if (resultWithList != null) {
                        List<PaymentListItem> pl = resultWithList.getList();
                        for (PaymentListItem item : pl != null ? pl : new ArrayList<PaymentListItem>()) {
                            if (item.getPmid() == 1003) {
                                MyApp.isOpenEMBER_BALANCE = true;
                            }
                            if (item.getPmid()==1001){
                                MyApp.isOpenMEMBER_CREDIT = true;
                            }
                        }
                    } else {
                        showCenterToast("\u83b7\u53d6\u4ed8\u6b3e\u65b9\u5f0f\u5931\u8d25");
                        MainActivity.this.finish();
                        // The activity is finished before the loader is hidden, so hideLoading
                        // runs on a finishing activity.
                        hideLoading();
                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                volleyError.printStackTrace();
                showCenterToast("\u83b7\u53d6\u4ed8\u6b3e\u65b9\u5f0f\u5931\u8d25");
                MainActivity.this.finish();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * GETs getChinMealCrowd and stores the parsed list in MyApp.peopleKindBeans, which may be null
     * if the response has no list. A network error shows the same string as getPaymentList's error
     * handler and finishes the screen.
     */
    public void getpeople() {
        showLoading();
        ApiRequest request = new ApiRequest<>(null, "getChinMealCrowd", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("getChinMealCrowd", response);
                if (null != response) {
                    hideLoading();
                    ApiResultWithList<PeopleKindBean> r1 = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<PeopleKindBean>>() {
                    }.getType());
                    List<PeopleKindBean> pl = r1.getList();
                    MyApp.peopleKindBeans = pl;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                volleyError.printStackTrace();
                showCenterToast("\u83b7\u53d6\u4ed8\u6b3e\u65b9\u5f0f\u5931\u8d25");
                MainActivity.this.finish();
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    private void connectPayService() {
        // Any other device type marks the service as available immediately, so btnck_click never
        // waits on it.
        if (Common.getDeviceType(this) == 11) {  //sunmi设备才需要连接支付服务
            mSMPayKernel = SunmiPayKernel.getInstance();
            mSMPayKernel.initPaySDK(MainActivity.this, mConnectCallback);
        } else {
            isDisConnectService = false ;
        }


    }

    /**
     * On connect, the SDK's EMV, basic, PIN pad, card reader and security handles are copied into
     * static MyApp fields for use by other screens. On disconnect the flag is set again, so the
     * next ordering tap reconnects.
     */
    private SunmiPayKernel.ConnectCallback mConnectCallback = new SunmiPayKernel.ConnectCallback() {

        @Override
        public void onConnectPaySDK() {
            Log.d(payTag, "onConnectPaySDK");
            try {
                MyApp.mEMVOptV2 = mSMPayKernel.mEMVOptV2;
                MyApp.mBasicOptV2 = mSMPayKernel.mBasicOptV2;
                MyApp.mPinPadOptV2 = mSMPayKernel.mPinPadOptV2;
                MyApp.mReadCardOptV2 = mSMPayKernel.mReadCardOptV2;
                MyApp.mSecurityOptV2 = mSMPayKernel.mSecurityOptV2;
                // Cleared only after all five handles are copied; if copying throws, the flag
                // stays true.
                isDisConnectService = false;
                showCenterToast("\u4e0e\u652f\u4ed8\u670d\u52a1\u8fde\u63a5\u6210\u529f");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnectPaySDK() {
            Log.d(payTag, "onDisconnectPaySDK");
            isDisConnectService = true;
            showCenterToast("\u4e0e\u652f\u4ed8\u670d\u52a1\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u9000\u51fa\u91cd\u65b0\u8fde\u63a5\u8bd5\u8bd5");
        }
    };

    /**
     * Each call creates its own single-thread executor and passes it to the runnable, which is the
     * only holder able to shut it down.
     */
    private void deviceHeartbeat() {
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        // 设置定时任务，延迟2秒开始执行，并且每隔20秒执行一次
        executorService.scheduleAtFixedRate(new DeviceHeartbeatRunnable(executorService), 2, 20, TimeUnit.SECONDS);
    }

    class DeviceHeartbeatRunnable implements Runnable {
        private ScheduledExecutorService mScheduledExecutorService;

        public DeviceHeartbeatRunnable(ScheduledExecutorService scheduledExecutorService) {
            this.mScheduledExecutorService = scheduledExecutorService;
        }

        @Override
        public void run() {
            if (isDoUploadData) {
                HttpUtil.deviceOnline();
            } else {
                if (null != mScheduledExecutorService) {
                    mScheduledExecutorService.shutdown();
                }
            }
        }
    }

    /**
     * 会员卡服务
     *
     * @param view
     */
    public void onMemberServicesClick(View view) {
        // Fetches member levels first and opens the services screen only if any are returned.
        getmemberTitlte();
    }

    /***
     * 支付确认
     * @param view
     */
    public void scan_confirm(View view) {
        // Same carryover gate as btnck_click, then opens payment confirmation with the forwarded
        // extras.
        ucode = sharedPreferences.getString("ucode",null);
        if (ucode.equals("0105") || jbflag==1){
            showCenterToast("\u5df2\u8fc7\u7ed3\u8f6c\u65f6\u95f4\uff0c\u8bf7\u4ea4\u73ed\uff01");
        }else {
            Intent intent = new Intent(getBaseContext(), ScanConfirmActivity.class);
            intent.putExtras(this.getIntent().getExtras());
            startActivity(intent);
        }
    }

    /**
     * Fetches member level counts. The membertype of each list entry is collected in order into
     * the "title" string list extra for MemberServicesActivity, and a null or empty list shows a
     * toast instead. Errors only hide the loader and log.
     */
    public void getmemberTitlte() {
        showLoading();
        ApiRequest Mrequest = new ApiRequest<>(null, "queryMemberLevelOrderNum", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideLoading();
                Log.e("ceshi",s);
                MemServiceTitle m = MyApp.getGson().fromJson(s,MemServiceTitle.class);
                if (m.getList()!=null && m.getList().size()!=0) {
                    ArrayList<String> memberName = new ArrayList<>();
                    for(MemServiceTitle.ListDTO str :m.getList()){
                        memberName.add(str.getMembertype());
                    }
                    Intent in = new Intent(getBaseContext(), MemberServicesActivity.class);
                    in.putStringArrayListExtra("title",memberName);
                    startActivity(in);
                }else{
                    showCenterToast("\u76ee\u524d\u6682\u65e0\u4f1a\u5458\u6d88\u8d39");
                    return;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("LoginError", "\u63a5\u53e3\u8fd4\u56de\u9519\u8bef");
            }
        });
        // 10000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 10
        // seconds.
        Mrequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        MyApp.getRequestQueue().add(Mrequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截back key
            // isBackOnPressed always returns true, so the back key never reaches super and only
            // the dialog decides whether to leave.
            if (isBackOnPressed()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a ClearOrOrderDialog in mode 1 and returns true at once, before the user answers. Yes
     * dismisses the dialog and finishes this screen; any other result only dismisses it.
     */
    protected boolean isBackOnPressed() {
        new ClearOrOrderDialog(this, 1, "\u786e\u5b9a\u9000\u51fa\u5230\u767b\u5f55\u9875\u9762\u5417?", new ClearOrOrderDialog.OnClickBtnListener() {
            @Override
            public void OnClick(Dialog dialog, ClearOrOrderDialog.ClickType result) {
                if (result == ClearOrOrderDialog.ClickType.Yes) {
                    dialog.dismiss();
                    MainActivity.this.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        return true;
    }

}
