/*
 * Lists the shared tables under one main table, lets the user pick one, asks TableUse to take it,
 * and then moves on according to fromFlag. onCreate reads the extras, builds the views and
 * requests the list from "shareTable_v2". Tapping a row opens a remark dialog whose callback calls
 * selectShareTableSelect. If that request fails with one of three codes, a forcible-entry dialog
 * runs useTable, either directly or after AuthorizeActivity returns to onActivityResult with the
 * tableno_s, tablename_s and people_s fields saved beforehand. Leaving through the back button or
 * system back sends a release request for the main table.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.AlreadyShareTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.common.TableUseCodeCallback;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.CrossOrderActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.DishesSummaryActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.SelectShareTableAdapter;
import com.galnovik.mobilepos.ui.dialog.ForcibleEntryDialog;
import com.galnovik.mobilepos.ui.dialog.TableRemarkDialogs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择共用台
 */

public class SelectShareTableActivity extends OrderDishesBaseActivity {

    ImageButton ibtn_back;
    TextView tv_title;
    ListView listView;

    /**
     * Rows given to the adapter. For fromFlag 2 it holds only entries whose dish count is not
     * zero; otherwise it is the server list as returned.
     */
    List<AlreadyShareTableBean.ListEntity> mListData;

    SelectShareTableAdapter adapter;
    /**
     * bigTableNo comes from the "tableNo" extra and is used for the title, the shareTable_v2
     * query, the summary screen and the release sent on exit.
     */
    String bigTableNo, bigTableName;
    //0:从点菜页进入多选台
    //1:从交叉点菜页进入
    //2:从交叉点菜活动进入
    //3:从购物车进入
    //4:修改购物车进入
    int fromFlag = 0;

    /**
     * Privilege code checked through validatePrivilege and also sent as pvno when authorization is
     * requested.
     */
    public String PROV_ForceRemoveTable = "ForceRemoveTable";//强制解除占用

    /**
     * The three *_s fields are filled only on the forcible-entry OK path, so onActivityResult can
     * call useTable with the same table after AuthorizeActivity returns.
     */
    String people_s;
    String tableno_s;
    String tablename_s;

    /**
     * iv_mx is visible only for fromFlag 3 or 4 and opens DishesSummaryActivity for the main
     * table.
     */
    ImageView iv_mx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addOActivity(this);
        setContentView(R.layout.activity_select_sharetable);
        // getParams2 must run before initView and getAlreadyShareTable, because both read fromFlag
        // and bigTableNo for visibility, title and the request.
        getParams2();
        initView();
        getAlreadyShareTable();
    }

    //由上一个页面传递参数过来
    public void getParams2() {
        Bundle bundle3 = this.getIntent().getExtras();
        bigTableNo = bundle3.getString("tableNo");
        bigTableName = bundle3.getString("tableName");
        // A missing "fromFlag" extra falls back to 0, the order-entry path.
        fromFlag = bundle3.getInt("fromFlag", 0);
    }

    private void initView() {
        iv_mx = (ImageView) findViewById(R.id.iv_mx);
        if (fromFlag == 3 || fromFlag == 4) {
            iv_mx.setVisibility(View.VISIBLE);
        } else {
            iv_mx.setVisibility(View.GONE);
        }
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(bigTableNo + "号台");
        listView = (ListView) findViewById(R.id.lv_list);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The release request is queued asynchronously. The activity finishes without
                // waiting for the answer, and a non-zero reply code only shows a toast.
                UnTableUsing(bigTableNo);  //解锁点菜时锁的主台
                if (fromFlag == 0) {//从点菜页进入多选台，需要返回，此活动在栈底
                    Intent intent = new Intent(SelectShareTableActivity.this, SelectMealTableActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        iv_mx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectShareTableActivity.this, DishesSummaryActivity.class);
                intent.putExtra("tableno", bigTableNo);
                intent.putExtra("tableName", bigTableName);
                startActivity(intent);
            }
        });
    }

    private void getAlreadyShareTable() {
        // Clears the global bill id and table number before the list is loaded again.
        MyApp.billid = "";
        MyApp.tableNo = "";
        showLoading();
        DishesParams dishesParams = new DishesParams(bigTableNo, 0);
        dishesParams.setEpno(MyApp.getLoginData().getEpno());
        dishesParams.setOrderDishBackFlag(1);
        dishesParams.setMenuid(MyApp.MENU_ID);
        dishesParams.setDningtype(1);
        // GET request to "shareTable_v2". The success listener parses the reply, and the error
        // listener releases the main table.
        ApiRequest<DishesParams> GetShareTableCmd = new ApiRequest<>(dishesParams, "shareTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取搭台桌台信息：" + response);
                hideLoading();
                AlreadyShareTableBean alreadyShareTableBean = MyApp.getGson().fromJson(response, new TypeToken<AlreadyShareTableBean>() {
                }.getType());
                String msg = alreadyShareTableBean.getMsg();
                String code = alreadyShareTableBean.getCode();
                // Only code "0" builds the list. Any other code shows the server's msg, and the
                // list stays as it was.
                if (code.equals("0")) {

                    if (fromFlag == 2) { //从交叉点菜活动进入
                        mListData = new ArrayList<AlreadyShareTableBean.ListEntity>();
                        List<AlreadyShareTableBean.ListEntity> list = alreadyShareTableBean.getList();
                        // Example: entries with dish counts 2, 0 and 5 give two rows, and the
                        // entry with 0 dishes is dropped.
                        for (AlreadyShareTableBean.ListEntity entity : list) {
                            Log.w("----", "---->" + entity.getDishescount());
                            if (entity.getDishescount() != 0) {
                                mListData.add(entity);
                            }
                        }
                    } else {
                        mListData = alreadyShareTableBean.getList();
                    }
                    adapter = new SelectShareTableAdapter(SelectShareTableActivity.this, mListData);

                    //跳转并传递参数
                    adapter.setSelectShareTableClick(new SelectShareTableAdapter.SelectShareTableClick() {
                        @Override
                        public void onClick(final String tableNo, final String tableName, final String people, final String remark) {

                            // The row's remark is put into the dialog only for fromFlag 1 or 4.
                            // Other entry paths open the dialog with an empty string.
                            String remarkStr = "";
                            if (fromFlag == 1 || fromFlag == 4) {
                                remarkStr = remark;
                            }

                            TableRemarkDialogs tableRemarkDialogs = new TableRemarkDialogs(SelectShareTableActivity.this, remarkStr, new TableRemarkDialogs.OnClickBtnListener() {
                                @Override
                                public void OnClick(TableRemarkDialogs.ClickType type) {
                                    // The ClickType is not checked, so any callback from the
                                    // remark dialog goes on to select the table.
                                    selectShareTableSelect(tableNo, tableName, people);
                                }
                            });
                        }
                    });
                    listView.setAdapter(adapter);
                    if (mListData != null) mListData.size();
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the main table is released and loading is hidden. No toast is
                // shown.
                UnTableUsing(bigTableNo);  //解锁点菜时锁的主台
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        // Volley DefaultRetryPolicy: 20-second timeout, one retry, backoff multiplier 1.0 so the
        // retry also waits 20 seconds.
        GetShareTableCmd.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                1,
                1.0f));
        MyApp.getRequestQueue().add(GetShareTableCmd);
    }

    //选择搭台，跳转下一步
    private void selectShareTableSelect(final String p_tableno, final String tableName, final String people) {
        // The chosen table is stored globally before the request. The navigation below uses the
        // tableno handed back by the callback instead.
        MyApp.p_tableno = p_tableno;
        new TableUse().bindOrUnBindTableUse(p_tableno, 1, new TableUseCodeCallback() {
            @Override
            public void onCallback(boolean result, String code, String msg, String tableno) {
                if (result) {
                    // fromFlag 0 and 3 open OrderDishesActivity with "tablenum"/"tablename". Flags
                    // 1 and 4 return "tableno" to the caller. Flag 2 opens CrossOrderActivity with
                    // the different keys "tableNum", "tableName" and "people".
                    if (fromFlag == 0) {
                        Intent intent = new Intent(SelectShareTableActivity.this, OrderDishesActivity.class);
                        intent.putExtra("tablenum", tableno);
                        intent.putExtra("tablename", tableName);
                        startActivity(intent);
                    } else if (fromFlag == 1) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("tableno", tableno);

                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    } else if (fromFlag == 2) { //从交叉点菜活动进入
                        Intent intent = new Intent(SelectShareTableActivity.this, CrossOrderActivity.class);
                        intent.putExtra("tableNum", tableno);
                        intent.putExtra("tableName", tableName);
                        intent.putExtra("people", people);
                        startActivity(intent);
                    } else if (fromFlag == 3) {//从购物车进入
                        Intent intent = new Intent(SelectShareTableActivity.this, OrderDishesActivity.class);
                        intent.putExtra("tablenum", tableno);
                        intent.putExtra("tablename", tableName);
                        startActivity(intent);
                    } else if (fromFlag == 4) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("tableno", tableno);

                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                    // Every successful result finishes this screen, whichever flag was used.
                    finish();
                } else if (code.equals("1902") || code.equals("1906") || code.equals("1907")) {
                    ForcibleEntryDialog forcibleEntryDialog = new ForcibleEntryDialog(SelectShareTableActivity.this, msg, code, new ForcibleEntryDialog.OnClickBtnListener() {
                        @Override
                        public void OnClick(ForcibleEntryDialog.ClickType type) {
                            // Only OK continues. Any other choice leaves the table untouched and
                            // keeps this screen open.
                            if (type == ForcibleEntryDialog.ClickType.OK) {
                                tableno_s = tableno;
                                tablename_s = tableName;
                                people_s = people;

                                if (MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)) {  //有强制解除台位占用权限
                                    useTable(tableno_s, tablename_s, people_s);
                                } else { //没有强制解除台位占用权限
                                    showCenterToast("您无强制解除桌台占用权限，请授权");
                                    //强制打开授权界面进行授权
                                    AccreditBizContent accreditBizContent = new AccreditBizContent();
                                    accreditBizContent.setPvno(PROV_ForceRemoveTable);
                                    accreditBizContent.setTableno(tableno);
                                    accreditBizContent.setType(0);
                                    accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                                    accreditBizContent.setBilldetailedid("");
                                    accreditBizContent.setAccreditType(1);
                                    accreditBizContent.setBillType(1);
                                    accreditBizContent.setDsid(0);
                                    Intent accreditIntent = new Intent(SelectShareTableActivity.this, AuthorizeActivity.class);
                                    accreditIntent.putExtra("accreditBizContent", accreditBizContent);
                                    // onActivityResult then calls useTable with the saved tableno_s,
                                    // tablename_s and people_s.
                                    startActivityForResult(accreditIntent, Constants.AUTHORIZE_REQUEST_CODE);
                                }
                            }
                        }
                    });

                } else {
                    showCenterToast(msg);
                }
            }
        });
    }

    /**
     * Asks TableUse with mode 5 instead of 1, using the callback form that carries no code.
     * Routing mirrors selectShareTableSelect, with flags 0/3 and 1/4 merged. An unknown flag still
     * finishes the screen without starting anything.
     */
    private void useTable(final String tableno, final String tablename, final String people) { //强制解除台位占用
        new TableUse().bindOrUnBindTableUse(tableno, 5, new TableUseCallback() {
            @Override
            public void onCallback(boolean result, String msg, String tableno) {
                if (result) {
                    if (fromFlag == 0 || fromFlag == 3) {
                        Intent intent = new Intent(SelectShareTableActivity.this, OrderDishesActivity.class);
                        intent.putExtra("tablenum", tableno);
                        intent.putExtra("tablename", tablename);
                        startActivity(intent);
                    } else if (fromFlag == 1 || fromFlag == 4) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("tableno", tableno);

                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    } else if (fromFlag == 2) {//从交叉点菜活动进入
                        Intent intent = new Intent(SelectShareTableActivity.this, CrossOrderActivity.class);
                        intent.putExtra("tableNum", tableno);
                        intent.putExtra("tableName", tablename);
                        intent.putExtra("people", people);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    showCenterToast(msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // useTable runs only when the authorization screen returns RESULT_OK with data carrying a
        // non-null "accreditBizContent". Otherwise nothing happens and the table is not taken.
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AccreditBizContent r1 = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
            if (r1 != null) {
                showCenterToast("授权成功");
                useTable(tableno_s, tablename_s, people_s);
            }
        }
    }

    /**
     * 发起对该台的占用，成功后重新获取搭台信息
     */
    private void beTableUsing(String userEpno, String tableNo) {
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setUseflag(1);
        useTableParams.setUseepno(userEpno);
        useTableParams.setTableno(tableNo);
        useTableParams.setGroup("");
        useTableParams.setComputername("");
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest<UseTableParams> GetShareTableCmd4 = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            String msg = "", code = "";

            @Override
            public void onResponse(String response) {
                try {
                    Log.d("发起桌台占用", response);
                    JSONObject jsonObject = new JSONObject(response);
                    msg = jsonObject.getString("msg");
                    code = jsonObject.getString("code");
                    if (!code.equals("0")) {
                        showCenterToast(msg);
                    } else {
                        getAlreadyShareTable();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("using", "接口返回错误");
            }
        });
        GetShareTableCmd4.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                1,
                1.0f));
        MyApp.getRequestQueue().add(GetShareTableCmd4);
    }

    /**
     * 解除自己对该台的占用
     */
    private void UnTableUsing(String TableNo) {

        // Release request: useflag 0, the logged-in employee's number, and the device serial sent
        // as computerip. No retry policy is set here, so Volley's default applies.
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(TableNo);
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        useTableParams.setUseflag(0);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest<UseTableParams> UseTableParam = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            String msg, code;

            @Override
            public void onResponse(String response) {
                Log.d("unuseSuccess", response);
                ApiResult useTableResult = MyApp.getGson().fromJson(response, ApiResult.class);
                msg = useTableResult.getMsg();
                code = useTableResult.getCode();
                // Only a non-zero code is shown. A success gives no feedback, and network errors
                // are only printed.
                if (!code.equals("0")) {
                    showCenterToast(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(UseTableParam);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the release is queued afterwards.
        // Unlike the on-screen back button, this path never reopens SelectMealTableActivity, even
        // for fromFlag 0.
        super.onBackPressed();
        UnTableUsing(bigTableNo);
    }
}
