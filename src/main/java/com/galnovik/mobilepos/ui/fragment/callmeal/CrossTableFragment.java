/*
 * Lists the tables in one area with status 1 or 2 so the user can start a shared-table order on
 * one of them. onCreateView sends "getTableByBlid" with the status filter 99 and keeps only tables
 * with status 1 or 2 for the grid. A tap checks the "SpotDishes" privilege. If the table has share
 * tables, SelectShareTableActivity opens with fromFlag 2; otherwise beTableUsing posts "useTable"
 * and, on code "0", opens CrossOrderActivity. Both paths finish the host activity. The field index
 * carries the tapped position from the click into the request and its response.
 */
package com.galnovik.mobilepos.ui.fragment.callmeal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.CrossOrderActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectShareTableActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.TableAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同台开单 页面
 */
public class CrossTableFragment extends BaseFragment {

    private int blid;
    private View rootView;

    private GridView gv_dislist;
    private LinearLayout ll_no_content;
    /**
     * Points to the most recently created instance, set in onCreate, so other code can reach it
     * statically.
     */
    public static CrossTableFragment mInstance;

    TableAdapter tableAdapter;

    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            blid = getArguments().getInt("blid");
        }
        // Each new instance replaces the previous one here.
        mInstance = this;
    }

    public static Fragment newInstance(int blid){
        CrossTableFragment fragment = new CrossTableFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("blid", blid);
        fragment.setArguments(arguments);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table, container, false);
        initView();


        getTableStatus(99);
        return rootView;
    }



    private void initView(){

        ll_no_content = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
        gv_dislist = (GridView) rootView.findViewById(R.id.gv_list);
        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the field because beTableUsing and its response look up the tapped
                // table by this position rather than taking a parameter.
                index = position;
                int tableStatus = tableStatusData.get(position).getTablestatus();
                // tableStatusData already holds only status 1 or 2, so this check repeats the
                // filter from getTableStatus.
                if (tableStatus == 1 || tableStatus == 2 ) {
                    if (MyApp.getLoginData().validatePrivilege("SpotDishes")) {
                        // A positive share flag means the table has share tables, so the user
                        // picks one of those instead of occupying this table directly.
                        if (tableStatusData.get(position).getShareflag()> 0){
                            //该主台下有备台
                            Intent intent = new Intent(getActivity(), SelectShareTableActivity.class);
                            intent.putExtra("tableNo", tableStatusData.get(index).getTableno());
                            intent.putExtra("tableName", tableStatusData.get(index).getTablename());
                            // fromFlag 2 tells the selection activity which flow opened it.
                            intent.putExtra("fromFlag", 2);
                            startActivity(intent);
                            // 跳转后finish
                            getActivity().finish();
                        }else {
                            beTableUsing();
                        }
                    }else{
                        showCenterToast("您无点菜权限。");
                    }
                }
            }
        });
    }

    /**
     * Position of the last tapped table in tableStatusData; it starts at 0.
     */
    private int index = 0;
    private void beTableUsing(){
        Log.d("debug-发起桌台占用开始","--------------开始啦-----------------");
        // Occupies the table for the logged-in employee with use flag 1; the computer name and
        // group are sent empty.
        UseTableParams params = new UseTableParams();
        params.setTableno(tableStatusData.get(index).getTableno());
        params.setUseepno(MyApp.getLoginData().getEpno());
        params.setComputername("");
        params.setGroup("");
        params.setUseflag(1);
        params.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest request = new ApiRequest<UseTableParams>(params, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {

            // Kept on the listener object so the last parsed message and code stay available after
            // onResponse returns.
            String msg = "";
            String code = "";

            @Override
            public void onResponse(String response) {
                Log.d("debug-发起桌台占用，接口返回",response);
                try {
                    // getString throws JSONException when "msg" or "code" is absent; the catch
                    // below only logs, so the user sees nothing in that case.
                    JSONObject response_obj = new JSONObject(response);
                    msg = response_obj.getString("msg");
                    code = response_obj.getString("code");
                    if (code.equals("0")) {
                        //进入点菜主页
                        if (getActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), CrossOrderActivity.class);
                        intent.putExtra("tableNum", tableStatusData.get(index).getTableno());
                        intent.putExtra("tableName", tableStatusData.get(index).getTablename());
                        // The guest count is passed as a string by concatenating it with an empty
                        // string.
                        intent.putExtra("people", tableStatusData.get(index).getMember() + "");

                        startActivity(intent);
                        // 跳转后finish跳转前的页面
                        getActivity().finish();
                    }else {
                        // A non-zero code shows the server's message and leaves the user on the
                        // table list.
                        showCenterToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("debug-发起桌台占用失败",e.getMessage()+"【异常错误】");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("debug-发起桌台占用失败","网络错误");
            }
        });
        // Timeout 20000 ms with one retry; a multiplier of 1.0 makes Volley allow 40000 ms for the
        // retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Tables in status 1 or 2 from the last successful query, in the order the grid shows them.
     */
    private List<TableStatusBean.ListBean> tableStatusData;
    /**
     * The parameter shadows the field index and only picks the status filter sent to the server.
     */
    public void getTableStatus(int index) {
        Log.d(TAG, "Fragment收到桌台ID：" + blid);
        showLoading();
        TableStatusParams params = new TableStatusParams();
        params.setBlid(blid);
        params.setFlag(true);


        // Only 0, 1, 2, 4 and 99 are copied into the request; any other value leaves the status
        // field as TableStatusParams sets it.
        switch (index) {
            case 0:
                params.setTablestaus(0);
                break;
            case 1:
                params.setTablestaus(1);
                break;
            case 2:
                params.setTablestaus(2);
                break;

            case 4:
                params.setTablestaus(4);
                break;

            case 99:
                params.setTablestaus(99);
                break;
        }
        ApiRequest request = new ApiRequest<TableStatusParams>(params, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d(TAG, "Fragment桌台查询：" + response);

                ApiResultWithList<TableStatusBean> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TableStatusBean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();

                if (code.equals("0")) {
                    // Only the inner list of the first result entry is used; a null or empty outer
                    // list gives null. For example, an entry holding tables with statuses 1, 2 and
                    // 0 keeps the first two.
                    List<TableStatusBean.ListBean> tableStatusBeans = (result.getList() == null || result.getList().size() == 0) ? null : result.getList().get(0).getList();

                    // With code "0" but no tables, the views keep whatever they showed before.
                    if (tableStatusBeans != null && tableStatusBeans.size()>0){
                        tableStatusData = new ArrayList<>();
                        // 只保留状态为1或2的桌台
                        for (TableStatusBean.ListBean bean:tableStatusBeans){
                            if (bean.getTablestatus()==1 || bean.getTablestatus() == 2){
                                tableStatusData.add(bean);
                            }
                        }

                        // Filtering can leave nothing, and then the empty placeholder is shown
                        // instead of the grid.
                        if (tableStatusData != null && tableStatusData.size() > 0) {

                            gv_dislist.setVisibility(View.VISIBLE);
                            ll_no_content.setVisibility(View.GONE);
                            // A new adapter is built on each successful query, so taps index into
                            // the freshly filtered list.
                            tableAdapter = new TableAdapter(getActivity());
                            tableAdapter.setData(tableStatusData);
                            gv_dislist.setAdapter(tableAdapter);
                        } else {
                            gv_dislist.setVisibility(View.GONE);
                            ll_no_content.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-zero code hides the grid and shows the server's message as a failure
                    // toast.
                    gv_dislist.setVisibility(View.GONE);
                    ll_no_content.setVisibility(View.VISIBLE);
                    showToast(msg, false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the loading indicator; the views are left unchanged.
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        // Timeout 20000 ms with one retry; a multiplier of 1.0 makes Volley allow 40000 ms for the
        // retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        MyApp.getRequestQueue().add(request);
    }
}
