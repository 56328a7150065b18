/*
 * Lists an area's tables in a grid and lets staff claim one before going on to its order screen.
 * On creation it loads every table's status for blid into tableStatusData. The grid rows
 * themselves are confirm-result rows passed in through setdata, and each row's status is found by
 * matching its table number. Tapping a row or calling go() sets the selected group and join data
 * on MyApp and, for status 1 or 2, asks the server to occupy the table. Success opens
 * AlreadyOrderActivity and finishes the host activity. Certain busy codes offer forced use, which
 * runs at once if the user holds the privilege, or else after AuthorizeActivity returns a grant to
 * onActivityResult.
 */
package com.galnovik.mobilepos.ui.fragment.callmeal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.CancleOrdersParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.CleanTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.ConfirmResultBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.OpenTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.AlreadyOrderActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectMealTableActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.MobileTableAdapter;
import com.galnovik.mobilepos.ui.dialog.ForcibleEntryDialog;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileTableFragment extends BaseFragment {

    /**
     * Set only by newInstance, so a fragment built another way leaves it null; CleanTable checks
     * it for null before reporting code 2 with the table's number and name.
     */
    SelectMealTableActivity.IOnClearTableNo iOnClearTableNo;

    /**
     * One privilege key serves both purposes: the local validatePrivilege check and the pvno sent
     * in the authorization request, so the two stay in step.
     */
    public String PROV_ForceRemoveTable = "ForceRemoveTable";

    // 私有变量
    private int blid;
    private View rootView;
    private GridView gv_dislist;
    // 桌台信息
    MobileTableAdapter tableAdapter;
    // 桌台状态数据列表
    private List<TableStatusBean.ListBean> tableStatusData;

    /**
     * Confirm-result rows that the grid displays; null until setdata runs. They are kept here so
     * that an adapter created later by getTableStatus(int) can be filled with them.
     */
    private List<ConfirmResultBean.ListBean> list;

    /**
     * Row chosen last, by tap or by go(). The screens opened after occupying read its table number
     * and member count rather than beTableUsing's argument, so it must be set before beTableUsing
     * is called.
     */
    private ConfirmResultBean.ListBean item;

    SelectMealTableActivity activity;

    /**
     * Decides what a returned authorization runs: CleanTable when true, useTable when false.
     */
    boolean wxlock=false;
    /**
     * Passed to the adapter with list; when true, go() refuses to claim any table.
     */
    private boolean isconfirmed = false;
    /**
     * Position in tableStatusData of the chosen table; CleanTable, useTable and the authorization
     * parameters read the table number from here.
     */
    private int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments blid keeps its default of 0, and that value is sent as the area in
        // every status query.
        if (getArguments() != null) {
            blid = getArguments().getInt("blid");
        }
    }

    public static Fragment newInstance(int blid, SelectMealTableActivity.IOnClearTableNo iOnClearTableNo1) {
        // The callback goes into a field and only blid goes into the arguments Bundle.
        MobileTableFragment tableFragment = new MobileTableFragment();
        tableFragment.iOnClearTableNo = iOnClearTableNo1;
        Bundle args = new Bundle();
        args.putInt("blid", blid);
        tableFragment.setArguments(args);
        return tableFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table, container, false);
        // initView must run first, because the status response writes to gv_dislist; 99 asks the
        // server for tables of every status.
        initView();
        getTableStatus(99);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {

        gv_dislist = (GridView) rootView.findViewById(R.id.gv_list);

        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // index is written only here: the tapped confirm row's table in tableStatusData
                // (every table of the area), which CleanTable, useTable and the authorization
                // parameters read, while the intents read item.
                item = tableAdapter.getItem(position);
                // The scan does not stop at the first hit, so with duplicate table numbers the
                // last match wins; if nothing matches, index keeps the value from the previous
                // selection.
                for (int i = 0; i < tableStatusData.size(); i++) {
                    if (item.getTableNo().equals(tableStatusData.get(i).getTableno())) index = i;
                }

                // Reads tableStatusData, which is filled by the status query that also attaches
                // the adapter that made this row tappable.
                int tablestatus=tableStatusData.get(index).getTablestatus();

                // These globals are written on every tap, even when the status check below then
                // declines to occupy the table.
                MyApp.selectGroupno = tableStatusData.get(index).getGroupno();
                MyApp.selectJointables = tableStatusData.get(index).getJointables();

                if (tablestatus == 1 || tablestatus == 2) {    //空闲和并台可以使用
                    beTableUsing(item.getTableNo());
                }
            }
        });

    }

    //获取桌台信息
    public void getTableStatus(int tablestatus) {
        Log.d("fragmentdebug", "Fragment收到桌台ID：" + blid);

        // Paired with hideLoading in both the success and the error callback, so the indicator
        // clears whichever way the request ends.
        showLoading();
        TableStatusParams params = new TableStatusParams();
        params.setBlid(blid);
        // Values 0 to 4 and 99 are copied unchanged into the request; any other argument leaves
        // tablestaus unset on params.
        switch (tablestatus){
            case 0:
                params.setTablestaus(0);
                break;

            case 1:
                params.setTablestaus(1);
                break;
            case 2:
                params.setTablestaus(2);
                break;
            case 3:
                params.setTablestaus(3);
                break;
            case 4:
                params.setTablestaus(4);
                break;
            case 99:
                //获取所有桌台信息
                params.setTablestaus(99);
                break;
        }

        // Volley delivers both listeners on the main thread, so they may touch views directly.
        ApiRequest<TableStatusParams> request = new ApiRequest<TableStatusParams>(params, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("fragmentdebug", "Fragment桌台查询：" + response);

                // The TypeToken keeps the generic element type, so Gson builds TableStatusBean
                // elements instead of plain maps.
                ApiResultWithList 	apiresult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TableStatusBean>>() {
                }.getType());

                String errCode = apiresult.getCode();
                String msg = apiresult.getMsg();

                if (errCode.equals("0")) {
                    // The reply wraps the per-table rows in a single TableStatusBean, and only
                    // element 0 of the outer list is read.
                    tableStatusData = ((TableStatusBean) apiresult.getList().get(0)).getList();
                    if (tableStatusData != null && tableStatusData.size() > 0) {
                        gv_dislist.setVisibility(View.VISIBLE);

                        // A fresh adapter replaces the old one on each load; it is filled only if
                        // setdata has already supplied list, and otherwise the grid stays empty
                        // until setdata runs.
                        tableAdapter = new MobileTableAdapter(getActivity());

                        if (list != null) {
                            tableAdapter.setData(list, isconfirmed);
                        }

                        gv_dislist.setAdapter(tableAdapter);
                    }else{
                        // An empty or absent table list hides the grid entirely instead of showing
                        // an empty one.
                        gv_dislist.setVisibility(View.GONE);
                    }
                } else {
                    showToast(msg, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                // Guards against toasting after the fragment has been detached from its activity.
                if (getActivity() == null) {
                    return;
                }
                showCenterToast("网络不给力，请重试");
            }
        });

        // 5000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a single slow reply goes
        // straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    public void setdata(ConfirmResultBean mconfirmResultBean, boolean isconfirmed1) {
        // Stored as well as passed on, so an adapter created by a later getTableStatus(int) also
        // receives these rows.
        list = mconfirmResultBean.getList();
        isconfirmed = isconfirmed1;
        if (tableAdapter != null) {
            tableAdapter.setData(mconfirmResultBean.getList(), isconfirmed1);
        }
        // Refreshes tableStatusData without the loading indicator, so that status lookups match
        // the newly supplied rows.
        getTableStatus();
    }

    /**
     * Unlike getTableStatus(int), this variant does not create an adapter; it rebinds the existing
     * one, which keeps the rows set by setdata.
     */
    public void getTableStatus() {
        Log.d("fragmentdebug", "Fragment收到桌台ID：" + blid);

        TableStatusParams params = new TableStatusParams();
        params.setBlid(blid);
        params.setTablestaus(99);

        ApiRequest<TableStatusParams> request = new ApiRequest<TableStatusParams>(params, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ApiResultWithList apiresult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TableStatusBean>>() {
                }.getType());

                String errCode = apiresult.getCode();
                String msg = apiresult.getMsg();

                if (errCode.equals("0")) {
                    tableStatusData = ((TableStatusBean) apiresult.getList().get(0)).getList();
                    if (tableStatusData != null && tableStatusData.size() > 0) {
                        gv_dislist.setVisibility(View.VISIBLE);

                        // Setting the same adapter again makes the grid redraw with the data
                        // setdata just put into it.
                        gv_dislist.setAdapter(tableAdapter);
                    }else{
                        gv_dislist.setVisibility(View.GONE);
                    }
                } else {
                    showToast(msg, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                if (getActivity() == null) {
                    return;
                }
                showCenterToast("网络不给力，请重试");
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    // 发起桌台占用
    private void beTableUsing(String tableno) {

        Log.d("debug-发起桌台占用开始", "--------------开始啦-----------------");
        // useflag 1, the employee number from the login data and a device identifier from
        // Common.getSn form the occupy request; computername and group are sent empty.
        UseTableParams params = new UseTableParams();
        params.setTableno(tableno);
        params.setUseepno(MyApp.getLoginData().getEpno());
        params.setComputername("");
        params.setGroup("");
        params.setUseflag(1);       // 发起占用
        params.setComputerip(Common.getSn(MyApp.getInstance()));

        ApiRequest<UseTableParams> request = new ApiRequest<UseTableParams>(params, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            // msg and code live on this listener object; a new listener is created for each
            // request, so no state is shared between calls.
            String msg = "", code = "";

            @Override
            public void onResponse(String response) {
                Log.d("debug-发起桌台占用，接口返回", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    msg = jsonObject.getString("msg");
                    code = jsonObject.getString("code");

                    // Code "0" means the table is now held. The next screen gets the table number,
                    // member count and from = "1", taken from item.
                    if (code.equals("0")) {
                        Intent intent = new Intent(getActivity(), AlreadyOrderActivity.class);
                        intent.putExtra("tableno", item.getTableNo());//桌台号
                        intent.putExtra("membercounts", item.getMember());//成员
                        intent.putExtra("from", "1");

                        startActivity(intent);
                        // The host activity is finished once the order screen starts.
                        getActivity().finish();
                    } else if (code.equals("1902") || code.equals("1906") || code.equals("1907")) {
                        //桌台被占用  可以强制使用
                        new ForcibleEntryDialog(getActivity(), msg, code, new ForcibleEntryDialog.OnClickBtnListener() {
                            @Override
                            public void OnClick(ForcibleEntryDialog.ClickType type) {
                                // Only the OK choice acts; any other click type does nothing here.
                                if (type == ForcibleEntryDialog.ClickType.OK) {
                                    //判断是否有权限  无则授权  有则直接进入
                                    if (MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)) {
                                        // Cleared so that a later authorization result still
                                        // follows the useTable path.
                                        wxlock=false;
                                        useTable();
                                    } else {
                                        showCenterToast("您无强制解除桌台占用权限，请授权");
                                        // Without the privilege, an authorization request is built
                                        // for the same key and the table at index.
                                        AccreditBizContent PolicalParams = new AccreditBizContent();
                                        PolicalParams.setPvno(PROV_ForceRemoveTable);
                                        PolicalParams.setTableno(tableStatusData.get(index).getTableno());
                                        PolicalParams.setType(0);
                                        PolicalParams.setEpno(MyApp.getLoginData().getEpno());
                                        PolicalParams.setBilldetailedid("");
                                        PolicalParams.setAccreditType(1);
                                        PolicalParams.setBillType(1);
                                        PolicalParams.setDsid(0);
                                        Intent intent = new Intent(getActivity(), AuthorizeActivity.class);
                                        intent.putExtra("accreditBizContent", PolicalParams);
                                        // Starting from the fragment routes the result back to
                                        // this fragment's onActivityResult with
                                        // AUTHORIZE_REQUEST_CODE.
                                        startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
                                    }
                                }
                            }
                        });
                    } else {
                        // Any other code only shows the server's message, and the table is not
                        // claimed.
                        showCenterToast(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks msg or code, is only logged;
                    // the user sees no message.
                    e.printStackTrace();
                    Log.d("debug-发起桌台占用失败", e.getMessage() + "【异常错误】");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("debug-发起桌台占用失败", "网络错误");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Sends the employee number and the table at index to "table.unlock". No retry policy is set
     * here, so the request uses Volley's default one.
     */
    private void CleanTable() {
        showLoading();
        CleanTableParams params = new CleanTableParams();

        params.epno = MyApp.getLoginData().getEpno();
        params.tableno = tableStatusData.get(index).getTableno();

        ApiRequest<CleanTableParams> request = new ApiRequest<CleanTableParams>(params, "table.unlock", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                ApiResultWithList apiresult = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                if (apiresult.getCode().equals("0")) {
                    showCenterToast("解锁成功");
                    if (iOnClearTableNo != null) {
                        // Code 2 tells the host activity that this table was unlocked, giving its
                        // number and name.
                        iOnClearTableNo.onClearTableNo(2, tableStatusData.get(index).getTableno(),tableStatusData.get(index).getTablename());
                    }
                } else {
                    showCenterToast("解锁失败，" + apiresult.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LoginError", "接口返回错误");
                showCenterToast("网络连接失败!");
                hideLoading();
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    // 占用桌台
    private void useTable() {
        // Occupies the table at index, passing 5 to TableUse as given. On success it opens the
        // same order screen as beTableUsing's code "0" path, again reading item.
        new TableUse().bindOrUnBindTableUse(tableStatusData.get(index).getTableno(), 5, new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String errmsg, String tableno) {
                // The callback can arrive after the fragment has been detached, and getActivity()
                // then returns null, so nothing else runs.
                if (getActivity() == null) {
                    return;
                }
                if (success) {
                    Intent intent = new Intent(getActivity(), AlreadyOrderActivity.class);
                    intent.putExtra("tableno", item.getTableNo());//桌台号
                    intent.putExtra("membercounts", item.getMember());//成员
                    intent.putExtra("from", "1");

                    startActivity(intent);
                    getActivity().finish();
                } else {
                    showCenterToast(errmsg);
                }
            }
        });
    }

    private void cancleOrders(String sno, String tableno, String tablename, Dialog mDialog1) {
        showLoading();
        CancleOrdersParams params = new CancleOrdersParams();
        params.setResv_order(sno);
        params.setStatus(4);
        params.setTableno(tableno);

        ApiRequest<CancleOrdersParams> request = new ApiRequest<>(params, "cancleOrders", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "取消订单：" + response);
                hideLoading();
                ApiResultWithList apiresult = new Gson().fromJson(response, ApiResultWithList.class);
                if (apiresult.getCode().equals("0")) {//成功
                    mDialog1.dismiss();
                    getTableStatus(99);

                    if (iOnClearTableNo != null) {
                        iOnClearTableNo.onClearTableNo(1, tableno,tablename);
                    }
                } else {
                    showToast(apiresult.getMsg(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("网络连接失败，请重试");
                Log.d("LoginError", "接口返回错误");
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    //开台
    private void openTable(final String tablenum, final String tablename, final int mcounts, String resv_order) {
        showLoading();
        String epno = MyApp.getLoginData().getEpno(); //员工编号
        OpenTableParams params = new OpenTableParams();
        params.setEpno(epno);
        params.setTables(1);
        params.setMember(mcounts);
        params.setUserepno(epno);
        params.setTableno(tablenum);
        params.setMessage("");
        params.setPtid(2);
        params.setMemberno("");
        params.setUsingtype(1);
        params.setResv_order(resv_order);

        ApiRequest<OpenTableParams> request = new ApiRequest<OpenTableParams>(params, "openTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "开台数据：" + response);
                hideLoading();

                ApiResultWithList apiresult = new Gson().fromJson(response, ApiResultWithList.class);
                if (apiresult.getCode().equals("0")) {//成功
                    MyApp.p_tableno = tablenum;
                    try{
                        ( (SelectMealTableActivity)getActivity()).clearCart();
                    }catch (Exception ed){}
                    if (MyApp.getLoginData().validatePrivilege("SpotDishes")) {
                        Intent i = new Intent(getActivity(), OrderDishesActivity.class);
                        i.putExtra("tablenum", tablenum);
                        i.putExtra("membercounts", mcounts);
                        i.putExtra("tablename", tablename);
                        i.putExtra("usingtype", 1);
                        i.putExtra("resv_order", resv_order);
                        i.putExtra("isAutoLoadDishes", 1);
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        new TableUse().unBindTableUse(tablename, null);
                        showCenterToast("开台成功，您无点菜权限。");
                    }
                } else {
                    showToast(apiresult.getMsg(), false);
                    new TableUse().unBindTableUse(tablename, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("网络连接失败，请重试");
                Log.d("LoginError", "接口返回错误");
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This branch takes the authorization requested from the force-use dialog.
        // A grant counts only when the result is RESULT_OK and the returned intent carries a
        // non-null accreditBizContent; anything else is silently ignored.
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            // A grant counts only with RESULT_OK, a non-null intent and a non-null
            // accreditBizContent extra.
            if (getActivity().RESULT_OK == resultCode) {
                if (data != null) {
                    AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                    if (accreditBizContent != null) {
                        showCenterToast("授权成功");
                        // wxlock decides whether the grant unlocks the table or occupies it.
                        if(wxlock){
                            CleanTable();
                        }else{
                            useTable();
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates to the adapter, so it needs a completed status load first, because tableAdapter is
     * created there.
     */
    public ConfirmResultBean.ListBean getcheck() {
        return tableAdapter.getcheck();
    }

    public void go() {
            // A value of -1 from the adapter means no row is checked.
            int getchecked = tableAdapter.getchecked();
            // Confirmed tables are checked before the selection, so with isconfirmed set nothing
            // is claimed even when a row is checked.
            if (isconfirmed) {
                showCenterToast("已确认的桌台客人随时可以扫码支付");
            } else if (getchecked == -1) {
                showCenterToast("请选择桌台");
            } else {
                // Matches the checked row to its status entry by table number. Unlike a tap, this
                // also records p_tableno and p_tablename, and it does so for each matching entry.
                for (TableStatusBean.ListBean listBean : tableStatusData) {
                    if (listBean.getTableno().equals(tableAdapter.getItem(getchecked).getTableNo())) {
                        int tablestatus = listBean.getTablestatus();

                        MyApp.selectGroupno = listBean.getGroupno();
                        MyApp.selectJointables = listBean.getJointables();
                        MyApp.p_tableno = listBean.getTableno();
                        MyApp.p_tablename = listBean.getTablename();

                        // Statuses other than 1 and 2 end here without any message.
                        if (tablestatus == 1 || tablestatus == 2) {//如果未使用
                            // item is set before beTableUsing because the screen opened on success
                            // reads its table number and member count.
                            item = tableAdapter.getItem(getchecked);

                            beTableUsing(item.getTableNo());
                        }
                    }
                }
            }
    }
}
