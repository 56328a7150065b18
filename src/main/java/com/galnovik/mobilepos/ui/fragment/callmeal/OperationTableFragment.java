/*
 * Shows the tables of one area in a grid and runs one table operation (cancel, change, merge,
 * share or link) on the table the user taps. The operation type, area id and, for link mode, a
 * prepared table list come from the fragment arguments. In link mode the grid is built locally
 * from that list and the host activity's link groups; in every other mode it is loaded from the
 * "sharetablestatus" request. A tap records the table in selectTable and selectTableNo, and later
 * dialogs, network callbacks and authorization results read those fields. Cancel and share first
 * pass validatePrivilege, which can defer the operation until an authorization round trip reports
 * back through onActivityResult or the accredit callback.
 */
package com.galnovik.mobilepos.ui.fragment.callmeal;

import android.app.Activity;
import android.content.Intent;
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
import com.galnovik.mobilepos.bean.api.callmeal.table.ShareStartBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.ShareTableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusParams;
import com.galnovik.mobilepos.bean.api.checkout.Tables;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.model.LinkGroup;
import com.galnovik.mobilepos.ui.activity.callmeal.table.OpenTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.OperationTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.OperationTableTargetActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.OperationTableGVAdapter;
import com.galnovik.mobilepos.ui.dialog.ConfirmCancleDialog;
import com.galnovik.mobilepos.ui.dialog.ShareTableSelectDialog;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OperationTableFragment extends BaseFragment {

    /**
     * Restored from the ordinal stored in the arguments. It decides how the grid is filled, which
     * type code is sent to the server and what a tap does.
     */
    OperationTableActivity.OperationType operationType;
    /**
     * Area id. Both loading paths keep only tables whose getBlid equals this value, even when the
     * server was already given it.
     */
    private int blid;

    private View rootView;

    protected DbManager mDbManager;

    /**
     * 无内容提示显示/隐藏
     */
    private LinearLayout ll_no_content;
    /**
     * GridView，显示桌台
     */
    private GridView gv_dislist;

    /**
     * Rows behind the grid; grid positions index it directly. It is cleared and refilled in place
     * rather than reassigned, so the instance handed to the adapter stays the one that is edited.
     */
    private List<ShareTableStatusBean> showTableData = new ArrayList<>();

    public OperationTableFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the area id, the enum ordinal and the table list into the arguments. The list is cast
     * to Serializable, so passing a list class that does not implement it throws
     * ClassCastException here.
     */
    public static Fragment newInstance(int blid, OperationTableActivity.OperationType operationType, List<ShareTableStatusBean> beanList) {
        OperationTableFragment fragment = new OperationTableFragment();
        Bundle args = new Bundle();
        args.putInt("blid", blid);
        args.putInt("operationType", operationType.ordinal());
        args.putSerializable("beanList", (Serializable) beanList);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            blid = getArguments().getInt("blid");
            // Indexing values() with the stored ordinal reverses the ordinal() written in
            // newInstance.
            operationType = OperationTableActivity.OperationType.values()[getArguments().getInt("operationType")];
            // Read only by getLtTables, so link mode needs a non-null list here.
            beanList = (List<ShareTableStatusBean>) getArguments().getSerializable("beanList");
        }
        // Used only to clear a table's local cart after a successful cancel.
        mDbManager = new DbManager(MyApp.getInstance().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_table, container, false);
        initView();

        // Link mode needs no request: it works from beanList and the activity's link groups. The
        // other modes load from the server.
        if (operationType == OperationTableActivity.OperationType.link) {
            getLtTables();
        } else {
            getShareTables();
        }

        Log.d("OperationTableFragment", "" + operationType.ordinal());
        return rootView;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ll_no_content = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
        gv_dislist = (GridView) rootView.findViewById(R.id.gv_list);

        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before dispatch because dialog callbacks and authorization results run
                // later and read these fields, not the position.
                selectTable = showTableData.get(position);
                selectTableNo = showTableData.get(position).getTableno();

                // A null share list is replaced with an empty one, so the selection dialog always
                // receives a list.
                List<ShareTableStatusBean> sharetablelist = showTableData.get(position).getSharetablelist();
                if (sharetablelist == null) {
                    sharetablelist = new ArrayList<>();
                }

                //只针对撤台
                if (operationType == OperationTableActivity.OperationType.cancel) {
                    // A table with a positive share flag first goes through
                    // ShareTableSelectDialog. The number picked there overwrites selectTableNo
                    // before the confirmation, so a sub-table can be cancelled instead of the grid
                    // table.
                    if (showTableData.get(position).getShareflag() > 0) {
                        if (sharetablelist != null) {
                            sharetablelist.size();
                        }

                        ShareTableSelectDialog dialog1 = new ShareTableSelectDialog(OperationTableFragment.this, sharetablelist);
                        dialog1.setCallback(new ShareTableSelectDialog.OnClickBtnListener() {
                            @Override
                            public void OnClick(String tableno) {
                                selectTableNo = tableno;
                                cancleTableValidate(selectTableNo);
                            }
                        });
                    } else {
                        // Without a share flag, the grid table's own number goes straight to the
                        // confirmation.
                        cancleTableValidate(selectTableNo);
                    }
                }
                //只针对换台
                if (operationType == OperationTableActivity.OperationType.change) {
                    // Same sub-table choice as for cancel, but the chosen number is passed to
                    // changeTable.
                    if (showTableData.get(position).getShareflag() > 0) {
                        if (sharetablelist != null) {
                            sharetablelist.size();
                        }

                        ShareTableSelectDialog dialog1 = new ShareTableSelectDialog(OperationTableFragment.this, sharetablelist);
                        dialog1.setCallback(new ShareTableSelectDialog.OnClickBtnListener() {
                            @Override
                            public void OnClick(String tableno) {
                                selectTableNo = tableno;
                                changeTable(selectTableNo);
                            }
                        });
                    } else {
                        changeTable(selectTableNo);
                    }
                }

                // Share and merge always use the grid table's own number; no sub-table choice is
                // offered.
                if (operationType == OperationTableActivity.OperationType.share) {
                    shareTable(selectTableNo);
                }

                if (operationType == OperationTableActivity.OperationType.merge) {
                    mergeTable(selectTableNo);
                }


                if (operationType == OperationTableActivity.OperationType.link) {
                    OperationTableActivity aty = (OperationTableActivity) getActivity();

                    // The group being edited is the one at the activity's linkSelectIndex.
                    LinkGroup linkGroup = aty.linkGroupList.get(aty.linkSelectIndex);

                    int groupId = linkGroup.getGroupId();
                    // A group id of 0 means no link group exists yet. The tap is rejected before
                    // the selection flag is touched.
                    if (groupId == 0) {
                        showCenterToast("请先添加联台组后再操作!");
                        return;
                    }

                    // The selection flag on the bean is flipped first. Its new value then decides
                    // whether the table is added to the group or removed from it.
                    showTableData.get(position).isSelect = !showTableData.get(position).isSelect;

                    boolean isSelect = showTableData.get(position).isSelect;

                    // Marks the activity's link groups as edited.
                    aty.isChange = true;
                    if (!isSelect) {
                        // Deselect scans from the end and removes only the first match, then
                        // lowers the count by one. Example: list [A1, B2] with count 2;
                        // deselecting B2 matches at i=1, leaving [A1] and count 1.
                        for(int i =linkGroup.getTablesList().size()-1 ;i>=0;i--){
                            if(linkGroup.getTablesList().get(i).getTableno().equals(selectTableNo)){
                                linkGroup.getTablesList().remove(i);
                                linkGroup.setCount(linkGroup.getCount() - 1);
                                break;
                            }
                        }
                    } else {

                        // Select appends a new Tables entry built from the bean's number and name.
                        // The list is created on first use, and the count is raised by hand to
                        // stay in step with the list size.
                        Tables tables = new Tables();
                        tables.setTableno(showTableData.get(position).getTableno());
                        tables.setTablename(showTableData.get(position).getTablename());
                        if(linkGroup.getTablesList()==null){
                            linkGroup.setTablesList(new ArrayList<Tables>());
                        }
                        linkGroup.getTablesList().add(tables);



                        linkGroup.setCount(linkGroup.getCount() + 1);
                    }

                    // Both adapters are refreshed so the group list and the grid show the change.
                    aty.linkGroupAdapter.notifyDataSetChanged();
                    tableAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Asks for confirmation, and only OK continues. With the privilege the cancel request is sent
     * at once; without it validatePrivilege returns false and sends it later, after authorization.
     */
    private void cancleTableValidate(final String tableNo) {
        ConfirmCancleDialog dialog = new ConfirmCancleDialog(getContext(), tableNo);
        dialog.setCallback(new ConfirmCancleDialog.OnClickBtnListener() {
            @Override
            public void OnClick(ConfirmCancleDialog.ClickType clickType) {
                if (clickType == ConfirmCancleDialog.ClickType.OK) {
                    if (validatePrivilege("BussingTables")) {
                        cancleTableCall(tableNo);
                    }
                }
            }
        });
    }

    /**
     * 撤销桌台
     *
     * @param tableNo
     */
    private void cancleTableCall(final String tableNo) {
        // The request carries the logged-in employee number and the table number to cancel.
        CancleTableParams p = new CancleTableParams();
        p.epno = MyApp.getLoginData().getEpno();
        p.tableno = tableNo;

        ApiRequest r = new ApiRequest<>(p, "cancleTable", Request.Method.POST, MyApp.apiUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("CancleTableSuccess", response);

                        ApiResult result = MyApp.getGson().fromJson(response, ApiResult.class);

                        if (result != null) {
                            String msg = result.getMsg();
                            String code = result.getCode();

                            // Code "0" clears the table's local cart and closes the host activity;
                            // any other code shows the server message. A null parse result does
                            // nothing.
                            if (code.equals("0")) {
                                mDbManager.clearCart(tableNo);
                                hideLoading();
                                // The fragment may be detached when the response arrives, so
                                // finish is called only on a live activity.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    showCenterToast("操作成功");
                                    activity.finish();
                                }
                            } else {
                                showCenterToast(msg);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the user sees no message; only the loading
                        // indicator is hidden.
                        hideLoading();
                        error.printStackTrace();
                    }
                }
        );
        MyApp.getRequestQueue().add(r);
    }

    /**
     * 撤销桌台参数
     */
    class CancleTableParams {
        /**
         * Public fields that form the payload handed to ApiRequest for "cancleTable".
         */
        public String epno;
        public String tableno;
    }

    /**
     * 换台
     *
     * @param tableNo
     */
    private void changeTable(String tableNo) {
        // Opens the target-table screen with the tapped bean, the table number (possibly a chosen
        // sub-table) and the operation ordinal. mergeTable builds the same bundle, so only the
        // ordinal tells the target screen which operation to run.
        Intent intent = new Intent(getActivity(), OperationTableTargetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("table", selectTable);
        bundle.putString("tableno", tableNo);
        bundle.putInt("operationType", operationType.ordinal());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 并台
     *
     * @param tableNo
     */
    private void mergeTable(String tableNo) {
        Intent intent = new Intent(getActivity(), OperationTableTargetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("table", selectTable);
        bundle.putString("tableno", tableNo);
        bundle.putInt("operationType", operationType.ordinal());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 搭台
     *
     * @param tableNo
     */
    private void shareTable(final String tableNo) {
        // Without the privilege, validatePrivilege takes over, and shareStart is reached later
        // from the accredit callback or onActivityResult.
        if (validatePrivilege("TableWithOthers")) {
            shareStart(tableNo);
        }
    }

    /**
     * 获取搭台的新开台信息
     */
    private void shareStart(String tableno) {
        // Asks the server for the data of a new sitting on the table. On code "0" it opens the
        // open-table screen with that data; otherwise it shows the message.
        showLoading();
        ShareStartParams p = new ShareStartParams();
        p.tableno = tableno;
        ApiRequest r = new ApiRequest<>(p, "sharestart", Request.Method.GET, MyApp.apiUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("fragmentdebug", "获取新开台信息：" + response);
                        hideLoading();
                        ShareStartBean shareStartBean = MyApp.getGson().fromJson(response, new TypeToken<ShareStartBean>() {
                        }.getType());
                        String code = shareStartBean.getCode();
                        String msg = shareStartBean.getMsg();
                        if (code.equals("0")) {
                            gotoOpenTable(shareStartBean.getData());
                        } else {
                            showCenterToast(msg);
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                    }
                }
        );
        // 20000 ms timeout with one retry. With Volley's default backoff multiplier of 1.0, the
        // retry waits 20000 + 20000 × 1 = 40000 ms.
        r.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(r);
    }

    /**
     * 跳转到开台界面
     */
    private void gotoOpenTable(ShareStartBean.Data dataBean) {
        // Opens the open-table screen in mode 2. The search bean is passed as null, and the table
        // number and name are taken from the sharestart response.
        Intent intent = new Intent(getActivity(), OpenTableActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tableListBean", dataBean);
        bundle.putSerializable("tableSearchBean", null);
        bundle.putString("tableName", dataBean.getTableno());
        bundle.putString("table_name", dataBean.getTablename());
        bundle.putInt("usingtype", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取桌台信息
     */
    private void getShareTables() {
        // Sends the area id, the operation's type code and the value from Common.getSn as
        // computerip, then filters the returned tables by area.
        showLoading();
        TableStatusParams p = new TableStatusParams();
        p.setBlid(blid);
        p.setType(GetTypeString());
        p.setComputerip(Common.getSn(MyApp.getInstance()));
        com.galnovik.mobilepos.common.ApiRequest r = new com.galnovik.mobilepos.common.ApiRequest<>(p, "sharetablestatus", Request.Method.GET, MyApp.apiUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("fragmentdebug", "获取桌台数据信息：" + response);
                        hideLoading();
                        ApiResultWithList<ShareTableStatusBean> apiResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<ShareTableStatusBean>>() {
                        }.getType());

                        String code = apiResult.getCode();
                        String msg = apiResult.getMsg();
                        if (code.equals("0")) {
                            List<ShareTableStatusBean> list = apiResult.getList();

                            //根据blid过滤

                            //清空历史
                            showTableData.clear();
                            for (ShareTableStatusBean item : list) {
                                if (item.getBlid() == blid) {
                                    if (operationType == OperationTableActivity.OperationType.merge) {

                                    }
                                    showTableData.add(item);
                                }
                            }
                            // An empty list after filtering shows the no-content view instead of
                            // the grid.
                            if (showTableData.size() > 0) {
                                //显示数据
                                showData(showTableData);
                            } else {
                                showView(false);
                            }

                        } else {

                            // A non-zero code hides the grid and shows the server message.
                            showView(false);
                            showCenterToast(msg);
                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the grid is hidden and a failure toast is shown.
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                        showView(false);
                        showToast("网络请求失败", false);
                    }
                }
        );
        r.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(r);
    }

    /**
     * Tables passed in through newInstance. Only link mode reads them.
     */
    List<ShareTableStatusBean> beanList;

    /**
     * Splits the table numbers of the activity's link groups into the current group and all other
     * groups. Groups of type 1 and groups with no list are skipped. Tables held by other groups
     * are hidden, and tables of the current group are preselected. Example: current group holds
     * A1, another holds B2, and beanList has A1, B2 and C3 in this area; the grid shows A1
     * selected and C3.
     */
    private void getLtTables() {
        showLoading();

        //清空原来的数据
        showTableData.clear();
        OperationTableActivity aty = (OperationTableActivity) getActivity();

        LinkGroup linkGroup = aty.linkGroupList.get(aty.linkSelectIndex);
        List<String> otherLinkList = new ArrayList<>();
        List<String> currentLinkList = new ArrayList<>();
        for (LinkGroup group : aty.linkGroupList) {
            if (group.getType() == 1) continue;
            if (group.getTablesList() == null) continue;

            // Groups are matched by group id, not by index, so any group sharing the current
            // group's id counts as current.
            if (group.getGroupId() == aty.linkGroupList.get(aty.linkSelectIndex).getGroupId()) {

                for (Tables linkTable : group.getTablesList()) {
                    currentLinkList.add(linkTable.getTableno());
                }
            } else {

                for (Tables linkTable : group.getTablesList()) {
                    otherLinkList.add(linkTable.getTableno());
                }
            }
        }
        for (int i = 0; i < beanList.size(); i++) {
            ShareTableStatusBean table = beanList.get(i);
            if (table.getBlid() == blid) {
                // 已属于其他联台组的桌台不显示
                boolean flag = true;
                for (String linkTableNo : otherLinkList) {
                    if (linkTableNo.equals(table.getTableno())) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {

                    for (String linkTableNo : currentLinkList) {
                        if (linkTableNo.equals(table.getTableno())) {
                            // Only ever sets the flag to true; a bean already flagged from an
                            // earlier toggle keeps its value.
                            table.isSelect = true;
                        }
                    }
                    showTableData.add(table);
                }
            }
        }

        if (showTableData.size() > 0) {
            //显示数据
            showData(showTableData);
        } else {
            showView(false);
        }
        // The loading indicator is shown and hidden within this one synchronous call.
        hideLoading();
    }

    /**
     * 根据桌台数据显示界面
     *
     * @param display 数据
     */
    private void showView(boolean display) {
        // Shows the grid or the empty placeholder, never both.
        if (display) {
            //有数据
            gv_dislist.setVisibility(View.VISIBLE);
            ll_no_content.setVisibility(View.GONE);
        } else {
            //无数据
            gv_dislist.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
        }
    }

    OperationTableGVAdapter tableAdapter;

    /**
     * 显示数据
     *
     * @param data 数据列表
     */
    private void showData(List<ShareTableStatusBean> data) {
        // Tests the field showTableData rather than the parameter. The adapter is created once;
        // later calls reattach it and notify it of changes.
        if (showTableData != null && showTableData.size() > 0) {
            if (tableAdapter == null) {
                tableAdapter = new OperationTableGVAdapter(getActivity(), showTableData);
                gv_dislist.setAdapter(tableAdapter);
            } else {
                gv_dislist.setAdapter(tableAdapter);
                tableAdapter.notifyDataSetChanged();
            }
            //有数据
            showView(true);
        } else {
            //无数据
            showView(false);
        }
    }

    /**
     * 获取桌台操作类型
     *
     * @return 桌台操作类型
     */
    private String GetTypeString() {
        // Maps the operation type to the two-letter code sent as the type parameter of the table
        // status request, one code for each type.
        String result = "";
        switch (operationType) {
            case cancel:
                result = "CT";
                break;
            case change:
                result = "HT";
                break;
            case merge:
                result = "BT";
                break;
            case share:
                result = "DT";
                break;
            case link:
                result = "LT";
                break;
        }
        return result;
    }

    /**
     * Tapped bean and table number, shared by the tap handler, the dialogs and every deferred
     * resume path.
     */
    ShareTableStatusBean selectTable;
    String selectTableNo;

    /**
     * Privilege codes. They are the keys of accreditHashMap and are matched against the pvno in
     * authorization results.
     */
    public final String PVNO_BussingTables = "BussingTables";//撤销桌台
    public final String PVNO_TableWithOthers = "TableWithOthers";//搭台

    /**
     * Authorization content per privilege code, saved from AuthorizeActivity. The next privilege
     * check for that code replays it with accredit type 2 and then removes it.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();//保存授权信息，如果重新点击，能直接发送请求

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful authorization results that carry data. Cancel resumes directly,
        // so its entry stays in the map for the next check. Share goes back through shareTable, so
        // the new entry is replayed by validatePrivilege before shareStart runs.
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            Activity activity = this.getActivity();
            if (resultCode == Activity.RESULT_OK && data != null) {
                AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                if (accreditBizContent != null) {
                    accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);
                    showCenterToast("授权成功");
                    if (accreditBizContent.getPvno().equals(PVNO_BussingTables)) {
                        cancleTableCall(selectTableNo);
                    } else if (accreditBizContent.getPvno().equals(PVNO_TableWithOthers)) {
                        shareTable(selectTableNo);
                    }
                }
            }
        }
    }

    /**
     * 判断前台是否授权
     */
    private boolean validatePrivilege(final String PVNO) {
        // Returns true only when the logged-in user holds the privilege. Every other path returns
        // false and resumes the operation asynchronously.
        boolean haspermission = MyApp.getLoginData().validatePrivilege(PVNO);
        if (!haspermission) {
            // A stored authorization is sent with accredit type 2. The callback drops the entry
            // whether it succeeded or not. On success it calls shareStart rather than shareTable,
            // so no second privilege check runs.
            if (accreditHashMap.containsKey(PVNO)) {
                AccreditBizContent info = accreditHashMap.get(PVNO);
                info.setAccreditType(2);
                ApiCommon.doAccredit(info, new ApiCommon.AccreditCallback() {
                    @Override
                    public void onAccredit(boolean success, String message) {
                        if (!success) {
                            showCenterToast(message);
                        }
                        //不管授权成功或者失败，都将状态重置回去
                        accreditHashMap.remove(PVNO);
                        if (success) {
                            if (PVNO_BussingTables.equals(PVNO)) {
                                cancleTableCall(selectTableNo);
                            } else if (PVNO_TableWithOthers.equals(PVNO)) {
                                shareStart(selectTableNo);
                            }
                        }
                    }
                });
                return false;
            } else {
                String str = "";
                // Compares references. Callers pass string literals equal to these constants, and
                // Java interns equal literals, so the comparison matches them.
                if (PVNO == PVNO_TableWithOthers) {
                    str = "搭台";
                } else if (PVNO == PVNO_BussingTables) {
                    str = "撤台";
                }

                showCenterToast("您无" + str + "权限，请授权");
                // This request carries accredit type 1. Its table number comes from
                // selectTableNo, the table chosen in the grid.
                AccreditBizContent info = new AccreditBizContent();
                info.setPvno(PVNO);
                info.setTableno(selectTableNo);
                info.setType(0);
                info.setEpno(MyApp.getLoginData().getEpno());
                info.setBilldetailedid("");
                info.setAccreditType(1);
                info.setBillType(0);
                info.setDsid(0);
                // The result returns to onActivityResult under Constants.AUTHORIZE_REQUEST_CODE,
                // where the operation is resumed.
                Intent intent = new Intent(getActivity(), AuthorizeActivity.class);
                intent.putExtra("accreditBizContent", info);
                startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
            }
            return false;
        }
        return true;
    }

    /**
     * Payload for "sharestart"; it holds only the table number.
     */
    private class ShareStartParams {
        public String tableno;
    }
}
