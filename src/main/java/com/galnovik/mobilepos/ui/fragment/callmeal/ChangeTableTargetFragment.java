/*
 * Shows a grid of target tables in one area for a table operation, and in change mode lets the
 * user pick the single table to move to. newInstance packs the area id, source table number and
 * operation ordinal into arguments, and onCreate unpacks them. onCreateView wires the grid and
 * posts a "sharetablestatus" request whose type code comes from GetTypeString. The response is
 * filtered to the area and passed to showData, which in change mode drops the source table and
 * restores selection flags from the host ChangeTableTableTargetActivity's selectTableNo list. Taps
 * write the chosen table back into that same list.
 */
package com.galnovik.mobilepos.ui.fragment.callmeal;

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
import com.galnovik.mobilepos.bean.api.callmeal.table.ShareTableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusParams;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.callmeal.table.ChangeTableTableTargetActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.OperationTableActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.OperationTableTargetGVAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ChangeTableTargetFragment extends BaseFragment {
    /**
     * Area id: sent in the request and used to filter the returned tables.
     */
    private int blid;
    private View rootView;
    private LinearLayout ll_no_content;
    private GridView gv_dislist;
    /**
     * Backing list for the adapter; grid positions index directly into it, so it must match what
     * the adapter shows.
     */
    private List<ShareTableStatusBean> showTableData;
    OperationTableActivity.OperationType operationType;
    /**
     * Source table number from the arguments; in change mode it is left out of the targets.
     */
    String soureTableno;

    String selectTableNo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            blid = getArguments().getInt("blid");
            soureTableno = getArguments().getString("tableno");
            // The enum is rebuilt from the ordinal stored by newInstance, so both sides depend on
            // the same enum order.
            operationType = OperationTableActivity.OperationType.values()[getArguments().getInt("operationType")];
        }
    }

    public static Fragment newInstance(int blid, String tableno, OperationTableActivity.OperationType type){
        ChangeTableTargetFragment fragment = new ChangeTableTargetFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("blid", blid);
        arguments.putString("tableno", tableno);
        // The ordinal is stored because a Bundle holds an int more simply than an enum.
        arguments.putInt("operationType", type.ordinal());
        fragment.setArguments(arguments);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table, container, false);
        initView();
        getShareTables();
        Log.d("OperationTableFragment", operationType.ordinal() + "");
        return rootView;
    }


    private void initView() {
        ll_no_content = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
        gv_dislist = (GridView) rootView.findViewById(R.id.gv_list);
        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tableno = showTableData.get(position).getTableno();
                selectTableNo = tableno;
            }
        });

        // Toggles the tapped table; in change mode every flag is cleared first and only the tapped
        // table is set again if it just became selected. For example, with A selected, tapping B
        // leaves only B selected and the host list [B], and tapping B again clears everything and
        // empties the list. Other modes only toggle the flag and leave the host list alone.
        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ShareTableStatusBean temp= showTableData.get(position);
               String tableNo = showTableData.get(position).getTableno();
                showTableData.get(position).isSelect = !showTableData.get(position).isSelect;
                boolean select = showTableData.get(position).isSelect;
                if (operationType == OperationTableActivity.OperationType.change){
                    for (ShareTableStatusBean bean:showTableData){
                        bean.isSelect = false;
                    }
                    if(select){
                        showTableData.get(position).isSelect = select;
                    }

                    ((ChangeTableTableTargetActivity)getActivity()).selectTableNo.clear();
                    if (select){
                        ((ChangeTableTableTargetActivity)getActivity()).selectTableNo.add(temp);
                    }
                }
                // Redraws the grid so the changed flags are visible.
                tableAdapter.notifyDataSetChanged();
            }
        });

    }

    private void getShareTables() {
            Log.d("fragmentdebug", "Fragment收到桌台ID：" + blid);
        showLoading();
        TableStatusParams params = new TableStatusParams();
        params.setBlid(blid);
        params.setType(GetTypeString());
        // The device identifier from Common.getSn is sent as the computer ip.
        params.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest request = new ApiRequest<TableStatusParams>(params, "sharetablestatus", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity; returning here
                // avoids touching views and the loading indicator in that case.
                if (getActivity() == null) {
                    return;
                }
                hideLoading();
                Log.d("fragmentdebug", "Fragment桌台查询：" + response);
                ApiResultWithList<ShareTableStatusBean> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<ShareTableStatusBean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();

                // Only code "0" is treated as success; any other code shows the empty view and the
                // server's message.
                if (code.equals("0")) {
                    List<ShareTableStatusBean> tableStatusData = result.getList();
                    showTableData = new ArrayList<>();
                    for (ShareTableStatusBean sharetable : tableStatusData) {
                        // Keeps only tables whose area id equals this fragment's, so entries from
                        // other areas in the response never reach the grid.
                        if (sharetable.getBlid() == blid) {
                            showTableData.add(sharetable);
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
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                showView(false);
                showToast("网络请求失败", false);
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


    OperationTableTargetGVAdapter tableAdapter;
    /**
     * Exactly one of the grid and the empty placeholder is visible after each call.
     */
    private void showView(boolean isHasContent) {
        if (isHasContent) {
            gv_dislist.setVisibility(View.VISIBLE);
            ll_no_content.setVisibility(View.GONE);
        } else {
            gv_dislist.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
        }
    }
    private void showData(List<ShareTableStatusBean> tableData) {
        // Merge, share and cancel show the list from getShareTables unchanged; only change builds
        // a new list.
        switch (operationType) {
            case merge:
                break;
            case share:
                break;
            case cancel:
                break;
            case change:
                showTableData=new ArrayList<>();
                for(ShareTableStatusBean item:tableData){
                    int tablestatus=item.getTablestatus();
                    // This brace-less if covers only the add, so the selection lookup below runs
                    // for every item, including the source table.
                    if (!item.getTableno().equals(soureTableno))
                    showTableData.add(item);
                    List<ShareTableStatusBean> selectTableNo=((ChangeTableTableTargetActivity)(getActivity())).selectTableNo ;
                    boolean select = false;
                    // A table is marked selected when its number equals the number of any entry in
                    // the host's list, so selection survives a rebuild of the grid.
                    for (ShareTableStatusBean selectTable:selectTableNo){
                        if (selectTable.getTableno().equals(item.getTableno())){
                            select = true;
                        }
                    }
                    item.isSelect = select;

                }
                break;
        }
        // The adapter is recreated on each call rather than refreshed.
        if(showTableData != null && showTableData.size() > 0){
            tableAdapter = new OperationTableTargetGVAdapter(getActivity(),showTableData);
            gv_dislist.setAdapter(tableAdapter);
            showView(true);
        }else{
            showView(false);
        }

    }
    /**
     * Maps the operation to the type code sent to "sharetablestatus": merge BT, share DT, cancel
     * CT, change KT; any other value leaves the code empty.
     */
    private String GetTypeString() {
        String value = "";
        switch (operationType) {
            case merge:
                value = "BT";
                break;
            case share:
                value = "DT";
                break;
            case cancel:
                value = "CT";
                break;
            case change:
                value = "KT";
                break;
        }
        return value;
    }

}
