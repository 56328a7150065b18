/*
 * Shows the dishes ordered at one table with their serving state, and sends urge, start, serve and
 * cancel-serving actions through the adapter's callbacks. The table number, name and people count
 * come from the launching Intent. onResume loads the list with a loading indicator, and a Runnable
 * then reloads it every 10 seconds without one until onPause removes it. Each dish action posts to
 * the server and reloads the list on success. The print button either asks the server to print, or
 * runs a chain: Print stores menuByTableBean, queryTableNum stores blid, and getBusiness then
 * prints on the device through printWatch.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.aceprint.AcePrintBLL;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.BusinessBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.DishStatusListBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.DishStatusListByTableParam;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.CrossDishesContent;
import com.galnovik.mobilepos.bean.api.checkout.ReminderDishesContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithDishStatusList;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.CrossOrderAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's listener so that taps on a row call urgeDish or
 * startServingAndCancelDish here.
 */
public class CrossOrderActivity extends OrderDishesBaseActivity implements CrossOrderAdapter.OnItemCrossListener {

    TextView titleTv;
    private ListView mListView;
    private CrossOrderAdapter adapter;
    private TextView crossOrderTableTv, crossOrderPeopleTv, crossOrderStatusTv;
    private ImageView statusFlagImg;
    /**
     * tableNum is the key sent in every request. Each value is whatever getStringExtra returned,
     * so a missing extra leaves it null.
     */
    private String tableNum, tableName, people;
    private boolean statusFlag;
    private List<DishStatusListBean.DishStatusBean> dishStatusList;
    private ImageView pt;
    private List<BusinessBean> businessData;
    /**
     * Set by queryTableNum before it calls getBusiness, which compares each business area's blid
     * against it.
     */
    private int blid;
    /**
     * Stored by Print's response and read later by getBusiness when it calls printWatch, so it
     * holds the menu from the most recent print request.
     */
    private MenuByTableBean menuByTableBean;
    private String countPrices;
    /**
     * 添加自动刷新菜品状态
     */
    private Handler handler = new Handler();
    /**
     * Each run posts itself again, so the refresh keeps repeating until removeCallbacks stops it.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            getDishStatusListByTable(false);
            handler.postDelayed(this, 10 * 1000);// 间隔10秒
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addOActivity(this);
        setContentView(R.layout.activity_cross_order);


        //初始化
        getIntentData();

        initView();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        tableNum = intent.getStringExtra("tableNum");
        tableName = intent.getStringExtra("tableName");
        people = intent.getStringExtra("people");
    }

    ImageButton backBtn;

    private void initView() {
        //控件初始化
        backBtn = (ImageButton) findViewById(R.id.ibtn_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        crossOrderTableTv = (TextView) findViewById(R.id.act_cross_order_table);
        crossOrderPeopleTv = (TextView) findViewById(R.id.act_cross_order_people);
        statusFlagImg = (ImageView) findViewById(R.id.act_cross_order_flag);
        crossOrderStatusTv = (TextView) findViewById(R.id.act_cross_order_status);
        mListView = (ListView) findViewById(R.id.act_cross_order_list);
        // The number is joined to a fixed suffix, so table "8" gives "8" plus that suffix. A
        // missing extra shows "null".
        titleTv.setText(tableNum + "号台");
        //数据绑定
        crossOrderTableTv.setText(tableNum);
        crossOrderPeopleTv.setText(people + "人");
        // The activity serves as both the adapter's context and its row-action listener.
        adapter = new CrossOrderAdapter(this, this);
        mListView.setAdapter(adapter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Queues the release request and finishes at once, so the reply is handled without
                // waiting for it.
                unBindTableUse();
                finish();
            }
        });
        pt = (ImageView) findViewById(R.id.pt);
        pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Device types 2, 4 and 0 print through the server. Any other type fetches the
                // data and prints on the device through Print.
                if (Common.getDeviceType(CrossOrderActivity.this) != 2 && Common.getDeviceType(CrossOrderActivity.this) != 4 && Common.getDeviceType(CrossOrderActivity.this) != 0) {
                    Print();
                } else {
                    PrintByAPI();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Loads at once with the loading indicator, then schedules the first timed reload 10
        // seconds later.
        getDishStatusListByTable(true);
        //每隔10s刷新界面
        handler.postDelayed(runnable, 10 * 1000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        //取消定时器
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    /**
     * 查询菜品列表
     */
    private void getDishStatusListByTable(boolean isShowLoading) {
        if (isShowLoading)
            showLoading();
        DishStatusListByTableParam dishStatus = new DishStatusListByTableParam();
        dishStatus.setTableNo(tableNum);
        ApiRequest request = new ApiRequest<DishStatusListByTableParam>(dishStatus, "dish.status.list", Request.Method.POST, MyApp.apiUrl,
                response -> {
                    Log.d("debug", "划菜列表查询：" + response);
                    // hideLoading runs even when the timed refresh never showed the indicator.
                    hideLoading();

                    ApiResultWithDishStatusList<DishStatusListBean> apiResult = MyApp.getGson()
                            .fromJson(response, new TypeToken<ApiResultWithDishStatusList<DishStatusListBean>>() {
                            }.getType());
                    String code = apiResult.getCode();
                    String msg = apiResult.getMsg();
                    // Only the code "0" counts as success. Any other code shows the server's
                    // message, and the list and status stay as they were.
                    if (code.equals("0")) {
                        DishStatusListBean data = apiResult.getBillStatus();
                        if (data != null) {
                            statusFlag = data.isDishesStatus();
                            // When the server reports every dish as served, this shows the served
                            // label and color along with the flag image. Otherwise it shows the
                            // other label and color and hides the image.
                            if (statusFlag) {
                                crossOrderStatusTv.setText("已上齐");
                                crossOrderStatusTv.setTextColor(getResources().getColor(R.color.colorbillname));
                                statusFlagImg.setVisibility(View.VISIBLE);
                            } else {
                                crossOrderStatusTv.setText("未上齐");
                                crossOrderStatusTv.setTextColor(getResources().getColor(R.color.colorlowst));
                                statusFlagImg.setVisibility(View.GONE);
                            }

                            // The list is rebuilt on every response, and rows with a dish count of
                            // 0 or less are dropped. When the server sends no rows, the adapter is
                            // given the empty list so no earlier rows remain.
                            dishStatusList = new ArrayList<>();
                            List<DishStatusListBean.DishStatusBean> dishStatuses = data.getDishStatusList();
                            if (dishStatuses != null && dishStatuses.size() > 0) {
                                for (DishStatusListBean.DishStatusBean status : dishStatuses) {
                                    if (status.getDishCount() > 0)
                                        dishStatusList.add(status);
                                }
                                adapter.setData(dishStatusList);
                            } else {
                                adapter.setData(dishStatusList);
                                showCenterToast("该桌台无菜品数据");
                            }
                        } else {
                            // When billStatus is null, only a toast appears, and the adapter keeps
                            // the rows it already had.
                            showCenterToast("该桌台无菜品数据");
                        }
                    } else {
                        showToast(msg, false);
                    }
                }, error -> {
            hideLoading();
            Log.d("LoginError", "接口返回错误");
        });
        // Volley policy: a 20000 ms timeout, one retry, and a backoff multiplier of 1.0, so the
        // retry also waits 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 催菜
     */
    @Override
    public void urgeDish(String billDetailId, double dishCount) {
        showLoading();
        ReminderDishesContent content = new ReminderDishesContent();
        content.setTableNo(tableNum);
        content.setEpNo(MyApp.getLoginData().getEpno());
        // Sends the single bill detail id both as a one-element list and as billDetailId, with
        // type 4. The dishCount argument is not put into this request.
        content.setType(4);
        List<String> billDetailIds = new ArrayList<>();
        billDetailIds.add(billDetailId);
        content.setList(billDetailIds);
        content.setBillDetailId(billDetailId);
        ApiRequest request = new ApiRequest<ReminderDishesContent>(content, "hurryDishes", Request.Method.POST, MyApp.apiUrl,
                response -> {
                    Log.d("hurrySuccess", response);
                    ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                    String msg = apiResult.getMsg();
                    if (apiResult.getCode().equals("0")) {
                        // On success the loading indicator stays up until the reload's response
                        // calls hideLoading. On failure or a network error it is hidden here.
                        getDishStatusListByTable(false);
                        showCenterToast("催菜成功");
                    } else {
                        hideLoading();
                        showCenterToast(msg);
                    }
                }, error -> {
            hideLoading();
            error.printStackTrace();
        }
        );
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 起菜和取消上菜
     */
    @Override
    public void startServingAndCancelDish(String billDetailId, double dishCount, int type, int tp) {
        showLoading();
        CrossDishesContent content = new CrossDishesContent();
        content.setBillDetailId(billDetailId);
        content.setDishCount(dishCount);
        content.setDishStatus(type);
        ApiRequest request = new ApiRequest<CrossDishesContent>(content, "dish.status.update", Request.Method.POST, MyApp.apiUrl,
                response -> {
                    Log.d("openDishes", response);
                    ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                    String msg = apiResult.getMsg();
                    if (apiResult.getCode().equals("0")) {
                        // The reload runs before the toast, and the indicator shown at the start
                        // is hidden when the reload's response arrives.
                        getDishStatusListByTable(false);
                        if (tp == 1001) {
                            showCenterToast("起菜成功");
                        } else if (tp == 1002) {
                            showCenterToast("上菜成功");
                        } else if (tp == 1003) {
                            showCenterToast("取消上菜成功");
                        }

                    } else {
                        hideLoading();
                        showCenterToast(msg);
                    }
                }, error -> {
            hideLoading();
            error.printStackTrace();
        }
        );
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 当前台解除占用
     */
    private void unBindTableUse() {
        showLoading();
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableNum);
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        useTableParams.setGroup("");
        useTableParams.setComputername("");
        useTableParams.setUseflag(0);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest request = new ApiRequest<UseTableParams>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl,
                string -> {
                    hideLoading();

                    Log.d(TAG, "解除桌台占用：" + string);
                    ApiResultWithList apiResult = new Gson().fromJson(string, ApiResultWithList.class);
                    if (!apiResult.getCode().equals("0")) {
                        String errorMsg = apiResult.getMsg();
                        showToast(errorMsg, false);
                    }
                }, error -> {
            hideLoading();
            Log.d("LoginError", "接口返回错误");
        }


        );
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 出单
     */
    private void PrintByAPI() {
        showLoading();
        customerPrintParam param = new customerPrintParam();
        param.tableno = tableNum;
        param.computerIp = "dcb";
        param.epno = MyApp.getLoginData().getEpno();
        ApiRequest request = new ApiRequest<customerPrintParam>(param, "customerPrint", Request.Method.GET, MyApp.apiUrl,
                response -> {
                    hideLoading();
                    ApiResult apiResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResult>() {
                    }.getType());
                    String code = apiResult.getCode();
                    if (code.equals("0")) {
                        showCenterToast("打印成功");
                    } else {
                        showCenterToast("提交打印失败，请重试");
                    }
                    Log.d("debug", "已点菜品数据：" + response);
                }, error -> {
            hideLoading();
            showCenterToast("提交失败，请重试");
        });
        MyApp.getRequestQueue().add(request);
    }

    class customerPrintParam {
        public String epno;
        public String tableno;
        public String computerIp;
    }

    /**
     * First step of the on-device print chain. It fetches the table's menu with type 0 and member
     * price type 0, and on success moves on to queryTableNum. On failure the chain stops and shows
     * the server's message.
     */
    private void Print() {
        showLoading();
        MenuByTableParams params = new MenuByTableParams();
        params.setTableno(tableNum);
        params.setType(0);
        params.setEpno(MyApp.getLoginData().getEpno());
        params.setMemberpricetype(0);
        ApiRequest request = new ApiRequest<MenuByTableParams>(params, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl,
                response -> {
                    Log.d("debug", "已点菜品数据：" + response);
                    hideLoading();
                    ApiResultWithList<MenuByTableBean> apiResult = MyApp.getGson()
                            .fromJson(response, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                            }.getType());
                    String code = apiResult.getCode();
                    String msg = apiResult.getMsg();
                    if (code.equals("0")) {
                        // Only the first entry of the returned list is used as the table's menu.
                        MenuByTableBean orderMenu = apiResult.getList().get(0);
                        menuByTableBean = orderMenu;
                        queryTableNum();
                    } else {
                        showCenterToast(msg);
                    }

                }, error -> {
            hideLoading();
            Log.d("Error", "接口返回错误2");
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 查询当前桌台下的营业区
     */
    private void queryTableNum() {
        // The indicator is shown again because the previous response has already hidden it.
        showLoading();
        TableSearchParams tsp = new TableSearchParams();
        tsp.setTableno(tableNum);
        ApiRequest request = new ApiRequest<TableSearchParams>(tsp, "getTableByTableno", Request.Method.GET, MyApp.apiUrl,
                response -> {
                    Log.d("debug", "桌台搜索：" + response);
                    hideLoading();
                    ApiResultWithList<TableSearchBean> apiResult = MyApp.getGson()
                            .fromJson(response, new TypeToken<ApiResultWithList<TableSearchBean>>() {
                            }.getType());
                    String code = apiResult.getCode();
                    String msg = apiResult.getMsg();
                    if (code.equals("0")) {
                        // The first table returned supplies the business-area id that getBusiness
                        // looks for.
                        TableSearchBean tableSearchBean = apiResult.getList().get(0);//当前台的属性
                        blid = tableSearchBean.getBlid();

                        getBusiness();
                    } else {
                        showToast(msg, false);
                    }
                }, error -> {
            hideLoading();
            Log.d("LoginError", "接口返回错误");
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 查询营业区并打印出餐信息
     */
    private void getBusiness() {
        showLoading();
        ApiRequest request = new ApiRequest<Object>(null, "getBusinessLoc", Request.Method.GET, MyApp.apiUrl,
                response -> {
                    Log.d(TAG, "获取桌台营业区：" + response);
                    hideLoading();

                    ApiResultWithList<BusinessBean> apiResult = MyApp.getGson()
                            .fromJson(response, new TypeToken<ApiResultWithList<BusinessBean>>() {
                            }.getType());
                    String code = apiResult.getCode();
                    String msg = apiResult.getMsg();
                    if (code.equals("0")) {
                        businessData = apiResult.getList();
                        businessData = Common.removeKc(businessData);
                        if (businessData != null && businessData.size() != 0) {
                            for (BusinessBean data : businessData) {
                                if (data.getBlid() == blid) {
                                    printWatch(menuByTableBean, tableNum, data.getBlname());
                                }
                            }
                        }
                    } else {
                        showCenterToast(msg);
                    }
                }, error -> {
            hideLoading();
            Log.d("LoginError", "接口返回错误");
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 出餐信息
     *
     * @param datas
     * @param tableno
     * @param blname
     */
    private void printWatch(final MenuByTableBean datas, final String tableno, final String blname) {
        final List listbeanord = datas.getList();
        DecimalFormat df = new DecimalFormat("#0.00");
        // The amount comes from ComputeUtil.sub of consume and packing, formatted with "#0.00".
        // For example, 56.5 becomes "56.50" and 0.5 becomes "0.50".
        countPrices = df.format(ComputeUtil.sub(datas.getConsume(), datas.getPacking()));
        showLoading();
        // The QR code is fetched asynchronously, and printing happens only inside this callback.
        Common.getSaulpayQrCodeUrl(tableno, (qrCode, bean) -> {
            hideLoading();
            // When the "watch_qr" setting is false, an empty QR string is passed, so the printers
            // get no code.
            if (!Common.getBoolean(this, "watch_qr")) {
                qrCode = "";
            }
            // schemaOMP 1 sends through AcePrintBLL. Otherwise the device type selects the
            // printer: 3, 7, or a Sunmi type. Any other type prints nothing. The QR type is 0 when
            // bean is null.
            if (MyApp.schemaOMP == 1) {
                AcePrintBLL.sendWatch(datas, tableno, listbeanord, countPrices, blname, true, qrCode, bean != null ? bean.getType() : 0);
            } else {
                if (Common.getDeviceType(CrossOrderActivity.this) == 3) {
                    JalraRixPrint.getInstance().doPrintWatch(CrossOrderActivity.this, datas, tableno, listbeanord, countPrices, blname, true, qrCode, bean != null ? bean.getType() : 0);
                } else if (Common.getDeviceType(CrossOrderActivity.this) == 7) {
                    IcbcGeneralPrint.getInstance().doPrintWatch(CrossOrderActivity.this, datas, tableno, listbeanord, countPrices, blname, true, qrCode, bean != null ? bean.getType() : 0);
                } else if (Common.isSunmiPrintDevice(Common.getDeviceType(CrossOrderActivity.this))) {
                    SunMiV1Print.getInstance(null).doPrintWatch(CrossOrderActivity.this, datas, tableno, listbeanord, countPrices, blname, true, qrCode, bean != null ? bean.getType() : 0);
                }
            }
        });
        // Shown as soon as the QR request is queued, before the callback has printed anything.
        showCenterToast("操作成功");
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default. The release request is still
        // queued afterwards, and its reply is handled asynchronously.
        super.onBackPressed();
        unBindTableUse();
        finish();
    }
}
