/*
 * Shows a grid of tables that can receive moved dishes and keeps the user's single choice, as a
 * table number, in the hosting TurnDishSelectActivity's selectTableNo list. newInstance stores
 * blid and the source table number, and onCreate reads them back. onCreateView builds the views
 * and posts a sharetablestatus request with type "BT". The reply is filtered by blid, then
 * showData drops the source table, restores selection from the activity's list and binds the
 * adapter. Each click keeps at most one table selected.
 */
package com.galnovik.mobilepos.ui.fragment.callmeal;

import android.os.Bundle;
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
import com.galnovik.mobilepos.bean.api.callmeal.table.ShareTableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusParams;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.dishes.TurnDishSelectActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.OperationTableTargetGVAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择目标桌台
 */
public class TurnDishSelectFrament extends BaseFragment {
    private View rootView;
    private LinearLayout ll_no_content;
    private GridView gv_dislist;
    /**
     * A value of 0 lets tables of every blid through; any other value keeps only matching tables.
     */
    private int blid;
    private List<ShareTableStatusBean> showTableData;
    OperationTableTargetGVAdapter tableAdapter;
    /**
     * Table number the dishes come from; showData leaves it out of the grid.
     */
    String soureTableno;
    String selectTableNo;  //点击哪个桌台对应得桌号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            blid = getArguments().getInt("blid");
            soureTableno = getArguments().getString("tableno");
        }
    }

    public static Fragment newInstance(int blid, String tableno) {
        Fragment fragment = new TurnDishSelectFrament();
        Bundle args = new Bundle();
        args.putInt("blid", blid);
        args.putString("tableno", tableno);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table, container, false);
        //初始化
        initView();
        //获取组合台信息
        getShareTables();
        return rootView;
    }

    private void initView() {
        ll_no_content = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
        gv_dislist = (GridView) rootView.findViewById(R.id.gv_list);
        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tableno = showTableData.get(position).getTableno();
                selectTableNo = tableno; //点击哪个桌台对应得桌号
            }
        });


        // Single choice: the tapped flag is flipped, every flag is cleared, and the tapped one is
        // set again only if it was being selected. Tapping unselected table A leaves the list as
        // ["A"]; tapping A again empties it.
        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String tableno = showTableData.get(position).getTableno();
                showTableData.get(position).isSelect = !showTableData.get(position).isSelect;
                boolean isSelect = showTableData.get(position).isSelect;
                for (ShareTableStatusBean tabInfo : showTableData) {
                    tabInfo.isSelect=false;
                }
                if (isSelect){
                    showTableData.get(position).isSelect = isSelect;
                }
                ((TurnDishSelectActivity) getActivity()).selectTableNo.clear();
                if (isSelect){
                    ((TurnDishSelectActivity) getActivity()).selectTableNo.add(tableno);
                }
                // Redraws the grid so the changed flags show.
                tableAdapter.notifyDataSetChanged();
            }

        });
    }


    //获取未清台的散台信息
    private void getShareTables() {
        Log.d("fragmentdebug", "Fragment收到桌台ID：" + blid);
        // Both listeners below call hideLoading first, so the indicator goes away on success and
        // on error.
        showLoading();
        TableStatusParams params = new TableStatusParams();
        params.setBlid(blid);
        // The type code is fixed to "BT" for every request from this screen.
        params.setType("BT");
        params.setComputerip(Common.getSn(MyApp.getInstance()));

        ApiRequest<TableStatusParams> request = new ApiRequest<TableStatusParams>(params, "sharetablestatus",
                Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("fragmentdebug", "Fragment桌台查询：" + response);
                ApiResultWithList<ShareTableStatusBean> apiResult = MyApp.getGson().fromJson(response,
                        new TypeToken<ApiResultWithList<ShareTableStatusBean>>() {
                        }.getType());

                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                // Only code "0" counts as success; any other code hides the grid and shows the
                // server's message.
                if (code.equals("0")) {
                    List<ShareTableStatusBean> tableList = apiResult.getList();
                    showTableData = new ArrayList<>();
                    for (ShareTableStatusBean tableData : tableList) {
                        // With blid 0 every returned table passes; with blid 3 only tables whose
                        // blid is 3 pass.
                        if (tableData.getBlid() == blid || blid == 0) {
                            showTableData.add(tableData);
                        }
                    }
                    if (showTableData.size() > 0) {
                        showData(showTableData);
                    } else {
                        showView(false);
                    }
                } else {
                    showView(false);
                    showToast(msg, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                showView(false);
                showToast("网络请求失败", false);
            }
        });
        // A 20-second first timeout with one retry; Volley grows the timeout by itself times the
        // multiplier, so the retry waits 40 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Exactly one of the grid and the no-content view is visible after each call.
     */
    private void showView(boolean isShow) {
        if (isShow) {
            gv_dislist.setVisibility(View.VISIBLE);
            ll_no_content.setVisibility(View.GONE);
        } else {
            gv_dislist.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
        }
    }

    //展示散台信息
    private void showData(List<ShareTableStatusBean> tableList) {
        // Returns before touching the grid if the fragment is detached, because the cast below
        // needs a live activity.
        if (getActivity() == null) {
            return;
        }
        showTableData = new ArrayList<>();
        for (ShareTableStatusBean tableData : tableList) {
            tableData.getTablestatus();
            // The source table is left out of the grid, but its flag is still set in the lookup
            // below.
            if (!tableData.getTableno().equals(soureTableno)) {
                showTableData.add(tableData);
            }
            boolean istableNo = false;
            // Restores selection by finding the table number in the activity's list, so a choice
            // made before a reload shows again.
            if (((TurnDishSelectActivity) getActivity()).selectTableNo.indexOf(tableData.getTableno())>=0){
                istableNo=true;
            }
            tableData.isSelect = istableNo;
        }
        // The adapter is created anew for each list, since showTableData is replaced rather than
        // edited in place.
        if (showTableData != null && showTableData.size() > 0) {
            tableAdapter = new OperationTableTargetGVAdapter(getActivity(), showTableData);
            gv_dislist.setAdapter(tableAdapter);
            showView(true);
        } else {
            showView(false);
        }
    }
}
