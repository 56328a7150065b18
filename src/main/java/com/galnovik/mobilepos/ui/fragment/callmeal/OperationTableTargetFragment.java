/*
 * Shows a grid of tables that can be the target of a change or merge operation and records the
 * user's picks in the hosting OperationTableTargetActivity's selectTableNo list. newInstance packs
 * blid, the source table number and the operation type into arguments, and onCreate unpacks them.
 * onCreateView builds the views and posts a sharetablestatus request. The reply is narrowed to
 * tables with a matching blid, then showData drops the source table, restores selection flags from
 * the activity's list and binds the adapter. Clicks flip a bean's isSelect flag and update the
 * activity's list: one choice for change, several for merge.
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
import com.galnovik.mobilepos.ui.activity.callmeal.table.OperationTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.OperationTableTargetActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.OperationTableTargetGVAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择目标桌台
 */
public class OperationTableTargetFragment extends BaseFragment {
    private View rootView;
    private LinearLayout  ll_no_content;
    private GridView gv_dislist;

    /**
     * Compared with each returned table's blid; only tables with an equal value reach the grid.
     */
    private int blid;
    /**
     * Tables bound to the grid, indexed by grid position in the click handler; rebuilt on each
     * successful response and again in showData.
     */
    private List<ShareTableStatusBean> showTableData;
    OperationTableTargetGVAdapter tableAdapter;
    OperationTableActivity.OperationType operationType;
    /**
     * Table number the operation starts from; showData leaves it out of the grid.
     */
    String soureTableno;
    String selectTableNo;  //点击哪个桌台对应得桌号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null) {
            blid = getArguments().getInt("blid");
            soureTableno = getArguments().getString("tableno");
            // The type arrives as its ordinal, so the enum's constant order must match between
            // newInstance and this line; an ordinal outside the enum throws
            // ArrayIndexOutOfBoundsException.
            operationType = OperationTableActivity.OperationType.values()[getArguments().getInt("operationType")];
        }

    }

    public static Fragment newInstance(int blid,String tableno,
                                       OperationTableActivity.OperationType operationType) {
        Fragment fragment = new OperationTableTargetFragment();
        Bundle args= new Bundle();
        args.putInt("blid",blid);
        args.putString("tableno",tableno);
        args.putInt("operationType", operationType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_table,container,false);
        //初始化
        initView();
        //获取组合台信息
        getShareTables();
        Log.d("OperationTableFragment", operationType.ordinal()+"");
        return rootView;
    }

    private void initView(){
        ll_no_content = (LinearLayout)rootView.findViewById(R.id.ll_no_content);
        gv_dislist = (GridView)rootView.findViewById(R.id.gv_list);

        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tableno = showTableData.get(position).getTableno();
                selectTableNo = tableno; //点击哪个桌台对应得桌号
            }
        });


        // Toggles the tapped table and mirrors the choice into the activity's list, which holds
        // beans rather than table numbers.
        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ShareTableStatusBean shareTableStatusBean = showTableData.get(position);
                String tableno = showTableData.get(position).getTableno();
                // The flag is flipped first and read back, so isSelect is the state the user has
                // just asked for.
                showTableData.get(position).isSelect = !showTableData.get(position).isSelect;
                boolean isSelect = showTableData.get(position).isSelect;
                // Change allows one target: every flag is cleared, and the tapped table is set
                // again only if it was being selected. Tapping unselected table A leaves only A
                // flagged and the list as [A]; tapping A again clears both.
                if (operationType == OperationTableActivity.OperationType.change){
                    for (ShareTableStatusBean tabInfo : showTableData) {
                        tabInfo.isSelect=false;
                    }
                    if (isSelect){
                        showTableData.get(position).isSelect = isSelect;
                    }
                    ((OperationTableTargetActivity)getActivity()).selectTableNo.clear();
                    if (isSelect){
                        ((OperationTableTargetActivity)getActivity()).selectTableNo.add(shareTableStatusBean);
                    }
                }
                // Merge allows several targets, and membership is decided by table number, not
                // object identity, because the list can hold beans from an earlier response. With
                // [A], tapping B adds it to give [A, B]; tapping A then removes the stored A bean.
                if (operationType == OperationTableActivity.OperationType.merge) {
                    boolean isInList = false;
                    ShareTableStatusBean shareTableStatusBean1 = null;
                    for (ShareTableStatusBean str : ((OperationTableTargetActivity)getActivity()).selectTableNo){
                        if (str.getTableno().equals(tableno)){
                            isInList = true;
                            shareTableStatusBean1=str;
                            break;
                        }
                    }
                    // Removes the instance found in the list, which may differ from the bean in
                    // showTableData.
                    if (isInList && !isSelect) {
                        ((OperationTableTargetActivity)getActivity()).selectTableNo.remove(shareTableStatusBean1);
                    }

                    if (!isInList && isSelect){
                        ((OperationTableTargetActivity)getActivity()).selectTableNo.add(shareTableStatusBean);
                    }
                }
                // Redraws the grid so the changed flags show.
                tableAdapter.notifyDataSetChanged();
            }

        });
    }


    //获取未清台的散台信息
    private void getShareTables(){
        Log.d("fragmentdebug","Fragment收到桌台ID："+ blid);
        // Both listeners below call hideLoading first, so the indicator goes away on success and
        // on error.
        showLoading();
        TableStatusParams params = new TableStatusParams();
        params.setBlid(blid);
        // The type code sent with the request follows the operation type; see GetTypeString.
        params.setType(GetTypeString());
        params.setComputerip(Common.getSn(MyApp.getInstance()));

        ApiRequest<TableStatusParams> request = new ApiRequest<TableStatusParams>(params,"sharetablestatus",
                Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                // The fragment may be detached by the time the reply arrives; returning here keeps
                // showData's activity casts from running without an activity.
                if (getActivity() == null) {
                    return;
                }
                Log.d("fragmentdebug","Fragment桌台查询：" + response);
                ApiResultWithList<ShareTableStatusBean> apiResult = MyApp.getGson().fromJson(response,
                        new TypeToken<ApiResultWithList<ShareTableStatusBean>>(){
                        }.getType());

                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                // Only code "0" counts as success; any other code hides the grid and shows the
                // server's message.
                if (code.equals("0")) {
                    List<ShareTableStatusBean> tableList = apiResult.getList();
                    showTableData = new ArrayList<>();
                    for (ShareTableStatusBean tableData : tableList) {
                        // Keeps only tables with the same blid as this fragment; if none remain,
                        // the empty view is shown instead of the grid.
                        if(tableData.getBlid() == blid) {
                            showTableData.add(tableData);
                        }
                    }
                    if(showTableData.size() > 0) {
                        showData(showTableData);
                    } else {
                        showView(false);
                    }
                } else {
                    showView(false);
                    showToast(msg,false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                // On a network error the loading indicator goes away, the empty view is shown and
                // a message is displayed.
                Log.d("LoginError","接口返回错误");
                if (getActivity() == null) {
                    return;
                }
                showView(false);
                showToast("网络请求失败",false);
            }
        });

        // A 20-second first timeout with one retry; Volley grows the timeout by itself times the
        // multiplier, so the retry waits 40 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Exactly one of the grid and the no-content view is visible after each call.
     */
    private void showView(boolean isShow){
        if(isShow) {
            gv_dislist.setVisibility(View.VISIBLE);
            ll_no_content.setVisibility(View.GONE);
        } else {
            gv_dislist.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
        }
    }

    //展示散台信息
    private void showData(List<ShareTableStatusBean> tableList){
        // For change and merge, the source table is dropped and each flag is rebuilt from the
        // activity's list, so earlier choices survive a reload. For cancel or share neither case
        // runs, and the blid-filtered list is bound as it is.
        switch (operationType){
            case change:
                showTableData = new ArrayList<>();
                for (ShareTableStatusBean tableData:tableList) {
                    tableData.getTablestatus();
                    if (!tableData.getTableno().equals(soureTableno)){
                        showTableData.add(tableData);
                    }
                    // The flag is set on the source table as well, even though it is not added to
                    // the grid.
                    boolean istableNo = false;
                    for (ShareTableStatusBean tableNo :((OperationTableTargetActivity)getActivity()).selectTableNo){
                        if (tableNo.getTableno().equals(tableData.getTableno())) {
                            istableNo=true;
                            break;
                        }
                    }
                    tableData.isSelect = istableNo;
                }
                break;
            case merge:
                showTableData = new ArrayList<>();
                for (ShareTableStatusBean tableData:tableList) {
                    tableData.getTablestatus();
                    if (!tableData.getTableno().equals(soureTableno)){
                        showTableData.add(tableData);
                    }
                    boolean istableNo = false;
                    for (ShareTableStatusBean tableNo :((OperationTableTargetActivity)getActivity()).selectTableNo){
                        if (tableNo.getTableno().equals(tableData.getTableno())) {
                            istableNo=true;
                            break;
                        }
                    }
                    tableData.isSelect = istableNo;
                }
        }
        // The adapter is created anew for each list, since showTableData is replaced rather than
        // edited in place.
        if (showTableData!=null && showTableData.size() > 0) {
            tableAdapter = new OperationTableTargetGVAdapter(getActivity(), showTableData);
            gv_dislist.setAdapter(tableAdapter);
            showView(true);
        } else {
            showView(false);
        }
    }

    /**
     * Maps the operation type to the type code sent to sharetablestatus; a value outside the four
     * cases leaves an empty string.
     */
    private String GetTypeString() {
        String typeString = "";
        switch (operationType) {
            case change:
                typeString = "KT";                    //换台
                break;
            case merge:
                typeString = "BT";                    //并台
                break;
            case cancel:
                typeString = "CT";                    //撤台
                break;
            case share:
                typeString = "DT";
                break;
        }
        return typeString;
    }

}
