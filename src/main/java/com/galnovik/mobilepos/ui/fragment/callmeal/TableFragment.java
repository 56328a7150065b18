/*
 * Shows the tables of one area, identified by the blid argument, in a grid, and turns a tap on a
 * table into the next step of the ordering flow based on the row's lock flag and tablestatus
 * value. Loading runs as a chain: onCreateView calls getUserAccount for the order-tag list, then
 * getTableStatus(99) fetches the rows, initmembertag rewrites birthday tags, and gettablestatus
 * merges amounts from a second call before the adapter is built. The tapped position is kept in
 * index, and the later network callbacks read tableStatusData.get(index) when they finish, so a
 * reload in between changes which row they act on. When a privilege check fails, the pending
 * action is recorded in wxlock, isCancelOrder and the saved reservation fields before
 * AuthorizeActivity starts, and onActivityResult reads them to resume that action.
 */
package com.galnovik.mobilepos.ui.fragment.callmeal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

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
import com.galnovik.mobilepos.bean.api.callmeal.table.OpenTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBeanNew;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.TabletagParam;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.BillBizContent;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.mealmark.MealmarkOrderDishesParam;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.MealMarkOpenTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.OpenTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectMealTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectShareTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.WeiXinTableConfirmActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MealMarkEditActivity;
import com.galnovik.mobilepos.ui.activity.order.OrderTagModel;
import com.galnovik.mobilepos.ui.activity.order.WshOrderTagResult;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.TableAdapter;
import com.galnovik.mobilepos.ui.dialog.BasicConfirmCancleDialog;
import com.galnovik.mobilepos.ui.dialog.BookTableDialog;
import com.galnovik.mobilepos.ui.dialog.ChooseButtonDialog;
import com.galnovik.mobilepos.ui.dialog.ChoosePaymentDialog;
import com.galnovik.mobilepos.ui.dialog.ClearOrOrderDialog;
import com.galnovik.mobilepos.ui.dialog.ForcibleEntryDialog;
import com.galnovik.mobilepos.ui.dialog.OrderTableDialog;
import com.galnovik.mobilepos.ui.dialog.UnLockTableDialog;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on being hosted by SelectMealTableActivity: getTableStatus() and openTable cast
 * getActivity() to it to read searchTxt, call filterData and clear the cart.
 */
public class TableFragment extends BaseFragment {

    private GridView gv_dislist;

    private View rootView;
    /**
     * Rows shown in the grid, replaced by each table query. It is null when getTableByBlid returns
     * no list. gettablestatus builds the adapter from these same objects in the same order, so a
     * grid position is also an index into this list.
     */
    private List<TableStatusBean.ListBean> tableStatusData;
    TableAdapter tableAdapter;
    /**
     * Area id read from the arguments in onCreate and sent as the filter in every table query; it
     * stays 0 when the fragment has no arguments.
     */
    private int blid;



    /**
     * Privilege code checked before forcing an unlock or a takeover of an occupied table, and sent
     * as pvno when authorization is requested instead.
     */
    public String PROV_ForceRemoveTable = "ForceRemoveTable";
    /**
     * Set true only on the locked-table unlock path; onActivityResult checks it first and then
     * runs CleanTable after a successful authorization.
     */
    boolean wxlock = false;
    /**
     * Checked second in onActivityResult: when true and wxlock is false, the saved resv_order,
     * tableNo, tableName and mDialog1 are passed to cancleOrders. When both flags are false the
     * authorization resumes with useTable.
     */
    boolean isCancelOrder = false;
    /**
     * Privilege code for cancelling a reservation, checked in showyuding and sent as pvno when
     * authorization is requested.
     */
    public String PROV_CancelDetermine = "cancelDetermine";
    /**
     * Grid position of the last tapped table. Set at the start of every tap so the dialog and
     * network callbacks started by that tap can find the row again.
     */
    private int index=0;
    /**
     * Host callback set only by newInstance and not stored in the arguments, so a fragment
     * recreated by the framework holds null here; each caller checks for null. The first argument
     * is 1 after a clear or cancellation and 2 after an unlock.
     */
    SelectMealTableActivity.IOnClearTableNo iOnClearTableNo;
    /**
     * Second reservation dialog saved while authorization is pending so cancleOrders can dismiss
     * it once the cancellation succeeds.
     */
    Dialog mDialog1;
    /**
     * Order tags from getOrderTagList, kept only when the response list is non-empty; otherwise it
     * stays null. Handed to every new TableAdapter through setTagList.
     */
    List<OrderTagModel> accountList;
    SelectMealTableActivity activity;
    /**
     * Reservation number, table number and table name saved before requesting the cancel
     * authorization, read back by onActivityResult.
     */
    String resv_order;
    String tableNo;
    String tableName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            blid = getArguments().getInt("blid");
        }

    }

    /**
     * Puts blid into the arguments bundle, which the framework keeps across recreation, while the
     * clear-table callback is held only in a plain field.
     */
    public static Fragment newInstance(int blid, SelectMealTableActivity.IOnClearTableNo iOnClearTableNo) {
        TableFragment fragment = new TableFragment();
        fragment.iOnClearTableNo = iOnClearTableNo;

        Bundle args = new Bundle();
        args.putInt("blid", blid);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_table, container, false);

        initView();
        // Starts the load chain: both the success and the error listener of the tag request call
        // getTableStatus(99), so the tables load whether or not the tags arrive.
        getUserAccount();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ceshi", "onResume");

    }

    private void initView() {
        gv_dislist = rootView.findViewById(R.id.gv_list);

        gv_dislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Recorded before any branch so every later callback started by this tap uses the
                // same row.
                index=position;

                int tablestatus = tableStatusData.get(position).getTablestatus();
                // Group number and joined tables of the tapped row go into MyApp globals on every
                // tap, before the lock or status is looked at, so other screens read the last
                // tapped table.
                MyApp.selectGroupno = tableStatusData.get(position).getGroupno();
                MyApp.selectJointables = tableStatusData.get(position).getJointables();
                // The lock flag is checked before tablestatus: a locked table only offers the
                // unlock dialog, whatever its status, and the method returns without reaching the
                // status branches.
                if(tableStatusData.get(position).getIslock()==1){
                    String tableno=tableStatusData.get(position).getTableno();
                    String tablename=tableStatusData.get(position).getTablename();
                    new UnLockTableDialog(getActivity()).setCallback(new UnLockTableDialog.OnClickBtnListener() {
                        @Override
                        public void OnClick(UnLockTableDialog.ClickType type) {
                            if(type==UnLockTableDialog.ClickType.OK){
                                //解锁桌台
                                if(MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)){
                                    CleanTable();
                                }
                                else{
                                    wxlock=true;
                                    showCenterToast("您无强制解除桌台占用权限，请授权");
                                    // Authorization request for the unlock: the privilege code,
                                    // this table, the operator's epno and bill type 1, read back
                                    // from the result extra by onActivityResult.
                                    AccreditBizContent accreditBizContent = new AccreditBizContent();
                                    accreditBizContent.setPvno(PROV_ForceRemoveTable);
                                    accreditBizContent.setTableno(tableStatusData.get(index).getTableno());
                                    accreditBizContent.setType(0);
                                    accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                                    accreditBizContent.setBilldetailedid("");
                                    accreditBizContent.setAccreditType(1);
                                    accreditBizContent.setBillType(1);
                                    accreditBizContent.setDsid(0);
                                    Intent intent = new Intent(getActivity(), AuthorizeActivity.class);
                                    intent.putExtra("accreditBizContent", accreditBizContent);
                                    startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
                                }
                            }

                        }
                    });
                    return;
                }
                // A status of 1 or 2 enters the ordering path, which first needs the SpotDishes
                // privilege and then picks a screen from the share flag, the operator's payment
                // choice and whether the table has a meal mark.
                if(tablestatus==1 || tablestatus==2){
                    //先启动抢占任务，完成后进行页面跳转

                    if(!MyApp.getLoginData().validatePrivilege("SpotDishes")){
                        showCenterToast("您无点菜权限。");
                        return;
                    }
                    Log.e("ceshi", "152");
                    // A shared table, for an operator whose payment choice is 0, opens the
                    // share-table picker with fromFlag 0 instead of ordering directly.
                    if(tableStatusData.get(position).getShareflag()>0 && MyApp.getLoginData().getChoosepayment()==0){
                        Intent intent = new Intent(getActivity(), SelectShareTableActivity.class);
                        intent.putExtra("tableNo",tableStatusData.get(index).getTableno());
                        intent.putExtra("tableName",tableStatusData.get(index).getTablename());
                        intent.putExtra("fromFlag", 0);
                        startActivity(intent);
                        // The host activity is finished when there is no system config or its
                        // choosedishesflag is 0, and stays open when the flag is nonzero; the same
                        // test follows each navigation to an ordering screen in this class.
                        if(!(MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0)){
                            getActivity().finish();
                        }

                    }
                    else {
                        Log.e("ceshi", "163");
                        String tableNo=tableStatusData.get(position).getTableno();
                        String tableName=tableStatusData.get(position).getTablename();
                        // Operators with payment choice 1 get a payment dialog when the table has
                        // no open bills, and the share-table picker with fromFlag 3 when it has
                        // some.
                        if(MyApp.getLoginData().getChoosepayment()==1){
                            if(tableStatusData.get(position).getNobillcount() ==0){
                                new ChoosePaymentDialog(getContext(),1,tableStatusData.get(index).getTableno(),tableStatusData.get(index).getTablename(), new ChoosePaymentDialog.OnClickBtnListener() {
                                    @Override
                                    public void OnClick(ChoosePaymentDialog.ClickType type) {
                                        if(type== ChoosePaymentDialog.ClickType.Clear){
                                            // After the dialog reports a clear, the whole area is
                                            // reloaded with status 99 and the host is told with
                                            // code 1 which table was cleared.
                                            getTableStatus(99);
                                            if(iOnClearTableNo!=null)
                                                iOnClearTableNo.onClearTableNo(1,tableNo,tableName);
                                        }
                                    }
                                });
                            }
                            else{
                                Log.e("ceshi", "184");
                                Intent intent = new Intent(getActivity(), SelectShareTableActivity.class);
                                intent.putExtra("tableNo",tableStatusData.get(index).getTableno());
                                intent.putExtra("tableName",tableStatusData.get(index).getTablename());
                                intent.putExtra("fromFlag", 3);
                                startActivity(intent);
                                if(!(MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0)){
                                    getActivity().finish();
                                }
                            }
                        }
                        else {
                            // For other operators the meal-mark check decides: a true result
                            // offers a choice dialog, while false or null goes straight to
                            // beTableUsing.
                            MealMarkBLL.isMealMark(tableStatusData.get(index).getTableno(), new MealMarkBLL.OnIsMealMarkResult() {
                                @Override
                                public void onResult(Boolean result, String msg) {
                                    if(result!=null && result){
                                        SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
                                        spannablestringbuilder.append("请选择要进行的操作");
                                        // The dialog offers adding dishes, which occupies the
                                        // table through beTableUsing, or editing the meal standard
                                        // in MealMarkEditActivity; a PRINT click is also handled
                                        // below.
                                        new ChooseButtonDialog(getActivity(), spannablestringbuilder, "加菜", "改餐标", new ChooseButtonDialog.OnClickBtnListener() {
                                            @Override
                                            public void OnClick(ChooseButtonDialog.ClickType type) {

                                                if(type== ChooseButtonDialog.ClickType.ADD){
                                                    beTableUsing();
                                                }
                                                else if(type== ChooseButtonDialog.ClickType.CHANGE){
                                                    Intent intent = new Intent(getActivity(), MealMarkEditActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("tableno", tableStatusData.get(index).getTableno());
                                                    bundle.putString("tablename", tableStatusData.get(index).getTablename());
                                                    bundle.putInt("tablestatus", tableStatusData.get(index).getTablestatus());
                                                    intent.putExtras(bundle);
                                                    startActivityForResult(intent, 1);
                                                }
                                                else if(type== ChooseButtonDialog.ClickType.PRINT){

                                                    // Printing first fetches the period time id; the
                                                    // bill lookup that prints the deposit slip runs only
                                                    // when MyApp.schemaOMP is not 1.
                                                    new PeriodTime().getPeriodTime(new GetPeriodTimeIDCallback() {
                                                        @Override
                                                        public void onGettedPeriodTimeID(int periodTimeID) {
                                                            //获取无编号ID成功后执行查询单据
                                                            if (MyApp.schemaOMP != 1) {
                                                                BillDetailsLoad(tableStatusData.get(index).getTableno(), periodTimeID);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                    else{
                                        beTableUsing();
                                    }
                                }
                            });

                        }

                    }
                }
                else if(tablestatus==0 || tablestatus==2){
                    // A status of 0 goes to the open-table screen chosen in gotoopenTable.
                    gotoopenTable(position);
                }else if (tablestatus==4){
                    // Status 4 also starts with the meal-mark check, but here a null result is
                    // treated as a failed check and its message is shown instead of choosing a
                    // path.
                    String tableNo=tableStatusData.get(position).getTableno();
                    String tableName=tableStatusData.get(position).getTablename();
                    showLoading();
                    MealMarkBLL.isMealMark(tableNo, new MealMarkBLL.OnIsMealMarkResult() {
                        @Override
                        public void onResult(Boolean result, String msg) {
                            hideLoading();
                            if(result==null){
                                showCenterToast(msg);
                            }
                            else {
                                if (result) {
                                    // For a meal-mark table the dialog offers two ways on: Yes
                                    // reorders through mealmark.orderdishes and needs the Original
                                    // privilege, No clears the table through cleanTable.
                                    new ClearOrOrderDialog(getActivity(), 0, "", new ClearOrOrderDialog.OnClickBtnListener() {

                                        @Override
                                        public void OnClick(Dialog dialog, ClearOrOrderDialog.ClickType type) {
                                            if (type == ClearOrOrderDialog.ClickType.Yes) {
                                                if (MyApp.getLoginData().validatePrivilege("Original")) {
                                                    showLoading();
                                                    // Deposit settings are copied from the system
                                                    // config; type and amount are set only when deposit
                                                    // management is 1, and nothing deposit-related is
                                                    // set when there is no config.
                                                    MealmarkOrderDishesParam orderDishesParam = new MealmarkOrderDishesParam();
                                                    orderDishesParam.setTableno(tableNo);
                                                    orderDishesParam.setEpno(MyApp.getLoginData().getEpno());
                                                    if (MyApp.getSysConfig() != null) {
                                                        orderDishesParam.setCollect_deposit(MyApp.getSysConfig().getIsdepositmanage());
                                                        if (MyApp.getSysConfig().getIsdepositmanage() == 1) {
                                                            orderDishesParam.setDeposittype(MyApp.getSysConfig().getDeposittype());
                                                            orderDishesParam.setDepositmoney(MyApp.getSysConfig().getDepositmoney());
                                                        }
                                                    }
                                                    ApiRequest mealmarkRequest = new ApiRequest<MealmarkOrderDishesParam>(orderDishesParam, "mealmark.orderdishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            hideLoading();
                                                            ApiResultWithList apiResult = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                                                            // Code "0" opens OrderDishesActivity for the tapped
                                                            // row; any other code shows the server message after
                                                            // the failure prefix.
                                                            if (apiResult.getCode().equals("0")) {
                                                                Intent intent = new Intent(getActivity(), OrderDishesActivity.class);
                                                                intent.putExtra("tablenum",tableStatusData.get(index).getTableno());
                                                                intent.putExtra("tablename",tableStatusData.get(index).getTablename());
                                                                startActivity(intent);
                                                                if(!(MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0)){
                                                                    getActivity().finish();
                                                                }

                                                            } else {
                                                                showCenterToast("加菜失败，" + apiResult.getMsg());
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
                                                    MyApp.getRequestQueue().add(mealmarkRequest);
                                                    // The dialog is dismissed as soon as the request is
                                                    // queued, before any answer; without the privilege
                                                    // it stays open after the toast.
                                                    dialog.dismiss();
                                                } else {
                                                    showCenterToast("您无开台权限。");
                                                }
                                            } else if (type == ClearOrOrderDialog.ClickType.No) {
                                                showLoading();
                                                // Clearing sends the operator and table number; on
                                                // success the whole area is reloaded and the host is
                                                // told with code 1, on failure the server message is
                                                // shown.
                                                CleanTableParams cleanTableParams = new CleanTableParams();
                                                cleanTableParams.epno = MyApp.getLoginData().getEpno();
                                                cleanTableParams.tableno = tableNo;
                                                ApiRequest cleanTable = new ApiRequest<CleanTableParams>(cleanTableParams, "cleanTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        hideLoading();
                                                        ApiResultWithList apiResult = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                                                        if (apiResult.getCode().equals("0")) {
                                                            showCenterToast("清台成功");
                                                            //更新台号信息
                                                            getTableStatus(99);
                                                            if (iOnClearTableNo != null)
                                                                iOnClearTableNo.onClearTableNo(1, tableNo, tableName);
                                                        } else {
                                                            showCenterToast("清台失败，" + apiResult.getMsg());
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
                                                MyApp.getRequestQueue().add(cleanTable);
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                }
                                else {

                                    // For a table without a meal mark, a confirm dialog asks
                                    // whether to set this table number empty; only OK sends the
                                    // same cleanTable request.
                                    SpannableStringBuilder s = new SpannableStringBuilder("是否将“" + tableNo + "”号桌台置为空台");
                                    new BasicConfirmCancleDialog(getActivity(), s).setCallback(new BasicConfirmCancleDialog.OnClickBtnListener() {
                                        @Override
                                        public void OnClick(BasicConfirmCancleDialog.ClickType type) {
                                            if (type == BasicConfirmCancleDialog.ClickType.OK) {
                                                CleanTableParams cleanTableParams = new CleanTableParams();
                                                cleanTableParams.epno = MyApp.getLoginData().getEpno();
                                                cleanTableParams.tableno = tableNo;
                                                ApiRequest cleanTable = new ApiRequest<CleanTableParams>(cleanTableParams, "cleanTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        hideLoading();
                                                        ApiResultWithList apiResult = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                                                        if (apiResult.getCode().equals("0")) {
                                                            showCenterToast("清台成功");
                                                            //更新台号信息
                                                            getTableStatus(99);
                                                            if (iOnClearTableNo != null)
                                                                iOnClearTableNo.onClearTableNo(1, tableNo, tableName);
                                                        } else {
                                                            showCenterToast("清台失败，" + apiResult.getMsg());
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
                                                MyApp.getRequestQueue().add(cleanTable);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });


                }
                else if(tablestatus==3){
                    // Status 3 fetches the current row for this table number by getTableByTableno
                    // before deciding what to show, so the grid's possibly stale copy is not used
                    // for the decision.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("tableno",tableStatusData.get(position).getTableno());
                    showLoading();
                    ApiRequest gettablestatus = new ApiRequest<Map<String, Object>>(map, "getTableByTableno", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("ceshi", response);
                            ApiResultWithList<TableStatusBean.ListBean> ret = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TableStatusBean.ListBean>>(){}.getType());
                            TableStatusBean.ListBean data = null;
                            //判断列表是否为空
                            if (ret.getList() != null) {
                                // The fresh row is matched to the tapped row by tableid; when
                                // several items match, the last one wins, and data stays null when
                                // none match.
                                for (TableStatusBean.ListBean item : ret.getList()) {
                                    if (item.getTableid() == tableStatusData.get(position).getTableid()) {
                                        data = item;
                                    }
                                }
                                // A matched row with yidingconfirm 1 gets the booking dialog,
                                // whose button confirms the booking; a missing match, any other
                                // value or a null list falls back to the reservation dialog in
                                // showyuding.
                                if (data != null && data.getYidingconfirm() == 1) {

                                    // Copy kept because the click listener below needs an
                                    // effectively final reference, while data is reassigned in the
                                    // loop.
                                    TableStatusBean.ListBean finalData = data;
                                    new BookTableDialog(getActivity(), data, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            showLoading();
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("tableno", finalData.getTableno());
                                            ApiRequest gettablestatus = new ApiRequest<Map<String, Object>>(map, "confirmYidingTables", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {

                                                @Override
                                                public void onResponse(String response) {
                                                    hideLoading();
                                                    Log.e("ceshi", response);
                                                    // After confirming, the area is reloaded through the
                                                    // parameterless getTableStatus, which also applies
                                                    // the host's filterData.
                                                    getTableStatus();
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    hideLoading();
                                                    Log.d("LoginError", "接口返回错误");
                                                }
                                            });
                                            // 20-second timeout, one retry, backoff multiplier
                                            // 1.0.
                                            gettablestatus.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                                            MyApp.getRequestQueue().add(gettablestatus);
                                        }
                                    }).show();

                                } else {
                                    showyuding(position);
                                }
                            } else {
                                showyuding(position);
                            }
                            // Runs after whichever dialog was opened above, so the spinner is
                            // hidden once the decision has been made.
                            hideLoading();

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideLoading();
                            Log.d("LoginError", "接口返回错误");
                        }
                    });
                    gettablestatus.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                    MyApp.getRequestQueue().add(gettablestatus);



                }
            }
        });
    }

    /**
     * Reservation dialog for a booked table, titled with the guest's name and phone. Yes opens the
     * table for the reservation, and No opens a second dialog that cancels the reservation, either
     * directly or after authorization.
     */
    private void showyuding(int position) {
        String s = tableStatusData.get(position).getYudingname() + " " + tableStatusData.get(position).getYudingphone();
        String tableName=tableStatusData.get(position).getTablename();
        String tableNo=tableStatusData.get(position).getTableno();
        // Member count and reservation number come from the tapped row and are passed on to
        // openTable, which forwards them to OrderDishesActivity.
        int memberCount=tableStatusData.get(position).getYudingmembers();
        String resv_order=tableStatusData.get(position).getResv_order();
        new OrderTableDialog(getActivity(), 0, s, new OrderTableDialog.OnClickBtnListener() {

            @Override
            public void OnClick(Dialog dialog, OrderTableDialog.ClickType type) {
                if (type == OrderTableDialog.ClickType.Yes)
                {
                    if (!MyApp.getLoginData().validatePrivilege("Original"))
                    {
                        showCenterToast("您无开台权限。");
                        return;
                    }
                    showLoading();
                    // The table is occupied first; only when that succeeds is openTable called,
                    // with the string the callback returns as fk used as the table number.
                    new TableUse().bindTableUse(tableNo, new TableUseCallback() {
                        @Override
                        public void onCallback(boolean success, String errMsg, String fk) {
                            hideLoading();
                            if(success){
                                dialog.dismiss();
                                openTable(fk,tableName,memberCount,resv_order);
                            }
                            else
                                showCenterToast(errMsg);
                        }
                    });
                }
                else if (type == OrderTableDialog.ClickType.No)
                {
                    dialog.dismiss();
                    String text="";
                    new OrderTableDialog(getActivity(), 1,text, new OrderTableDialog.OnClickBtnListener() {

                        @Override
                        public void OnClick(Dialog dialog, OrderTableDialog.ClickType type) {
                            if(type == OrderTableDialog.ClickType.Yes){

                                // With the cancel privilege the reservation is cancelled at once;
                                // without it, the values needed later are saved in fields because
                                // onActivityResult gets no local variables.
                                if(MyApp.getLoginData().validatePrivilege(PROV_CancelDetermine)){
                                    cancleOrders(resv_order, tableNo, tableName,dialog);
                                }
                                else {
                                    TableFragment.this.resv_order = resv_order;
                                    TableFragment.this.tableNo = tableNo;
                                    TableFragment.this.tableName = tableName;
                                    mDialog1=dialog;
                                    // wxlock false and isCancelOrder true make onActivityResult
                                    // resume with cancleOrders instead of CleanTable or useTable.
                                    wxlock = false;
                                    isCancelOrder = true;
                                    showCenterToast("您无取消预定权限，请授权");
                                    AccreditBizContent accreditBizContent = new AccreditBizContent();
                                    accreditBizContent.setPvno(PROV_CancelDetermine);
                                    accreditBizContent.setTableno(tableStatusData.get(index).getTableno());
                                    accreditBizContent.setType(0);
                                    accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                                    accreditBizContent.setBilldetailedid("");
                                    accreditBizContent.setAccreditType(1);
                                    // Bill type 0 here, while the two force-unlock requests use 1;
                                    // the rest of the authorization payload matches them.
                                    accreditBizContent.setBillType(0);
                                    accreditBizContent.setDsid(0);
                                    Intent intent = new Intent(getActivity(), AuthorizeActivity.class);
                                    intent.putExtra("accreditBizContent", accreditBizContent);
                                    startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
                                }
                            }
                            else {

                                dialog.dismiss();
                            }
                        }
                    });

                }
                // Runs after every click on the first dialog, Yes included, so that dialog closes
                // before the occupy request answers; the dismiss on success repeats it.
                dialog.dismiss();
            }
        });
    }

    /**
     * Chooses the open-table screen for a free table: isweix 1 goes to the confirm screen with the
     * table number and name, and the host stays open.
     */
    private void gotoopenTable(int position) {
        if (tableStatusData.get(position).getIsweix() == 1) {
            Intent intent = new Intent(getActivity(), WeiXinTableConfirmActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("tableNo", tableStatusData.get(position).getTableno());

            bundle.putSerializable("tableName", tableStatusData.get(position).getTablename());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            //判断开台点餐配置
            Bundle bundle = new Bundle();
            // The whole row is passed as tableListBean; note that the key "tableName" carries the
            // table number and "table_name" carries the display name, and contain becomes the
            // default member count.
            bundle.putSerializable("tableListBean", tableStatusData.get(position));
            bundle.putSerializable("tableSearchBean", null);
            bundle.putString("tableName",tableStatusData.get(position).getTableno());
            bundle.putString("table_name",tableStatusData.get(position).getTablename());
            bundle.putInt("member", tableStatusData.get(position).getContain());
            // With no system config or choosedishesflag 0, OpenTableActivity opens and the host is
            // finished; otherwise MealMarkOpenTableActivity opens and the host stays open, because
            // the flag is then nonzero.
            if(MyApp.getSysConfig() == null || MyApp.getSysConfig().getChoosedishesflag()==0) {
                Intent intent = new Intent(getActivity(), OpenTableActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();
            }
            else{
                Intent intent = new Intent(getActivity(), MealMarkOpenTableActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                if(!(MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0)){
                    getActivity().finish();
                }
            }
        }


    }

    /**
     * 获取桌台数据，status 为要查询的桌台状态
     */
    public void getTableStatus(final int status) {
        // Loads every table of the area for the given status and hands the rows on to
        // initmembertag and gettablestatus; the spinner shown here is hidden only by the later
        // merge call or by an empty or failed answer.
        Log.d("fragmentdebug", "Fragment收到桌台ID："+String.valueOf(blid));
        showLoading();
        final TableStatusParams tableStatusParams = new TableStatusParams();
        tableStatusParams.setBlid(blid);
        // The switch passes 0 to 4 and 99 through unchanged, 99 meaning all tables; any other
        // value sends the params without setting the status.
        switch (status){
            case 0:
                tableStatusParams.setTablestaus(0);
                break;
            case 1:
                tableStatusParams.setTablestaus(1);
                break;
            case 2:
                tableStatusParams.setTablestaus(2);
                break;
            case 3:
                tableStatusParams.setTablestaus(3);
                break;
            case 4:
                tableStatusParams.setTablestaus(4);
                break;
            case 99:
                //全部桌台数据
                tableStatusParams.setTablestaus(99);
                break;
        }
        ApiRequest getTableStatus = new ApiRequest<TableStatusParams>(tableStatusParams, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("fragmentdebug", "Fragment桌台查询："+response);

                ApiResultWithList<TableStatusBean> ret = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TableStatusBean>>(){}.getType());
                String code = ret.getCode();
                String retmsg = ret.getMsg();

                if (code.equals("0")) {
                    // Only the first element of the answer's list carries the table rows; an empty
                    // or missing list leaves tableStatusData null.
                    tableStatusData = (ret.getList() == null || ret.getList().size() == 0) ? null : ret.getList().get(0).getList();
                    initmembertag();
                    if(tableStatusData != null && tableStatusData.size() > 0){
                        // The same params are reused for the amounts call, and the spinner stays
                        // up until that call answers.
                        gettablestatus(tableStatusParams);

                    }
                    else {
                        hideLoading();
                        // With no rows the grid is hidden and the old adapter is left attached.
                        gv_dislist.setVisibility(View.GONE);

                    }

                }
                else {

                    hideLoading();


                    showToast(retmsg, false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                showCenterToast("网络不给力，请重试");
            }
        });
        // 5-second timeout and no retries, so a slow network fails quickly into the retry toast.
        getTableStatus.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        MyApp.getRequestQueue().add(getTableStatus);
    }

    /**
     * Fetches amounts through the tablestatus call and copies owed amount, handled change amount
     * and total consumption onto the matching rows of tableStatusData before building a new
     * adapter. The rows are joined by tableid through a HashMap, so a duplicate id in the answer
     * keeps its last entry.
     */
    private void gettablestatus(TableStatusParams tableStatusParams) {
        ApiRequest getTableStatus1 = new ApiRequest<TableStatusParams>(tableStatusParams, "tablestatus", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fragmentdebug", "Fragment status桌台查询"+response);
                hideLoading();

                Gson gson=new Gson();
                TableStatusBeanNew tableStatusBean = gson.fromJson(response, TableStatusBeanNew.class);
                String code = tableStatusBean.getCode();
                String msg = tableStatusBean.getMsg();

                // Only code "0" with a non-empty list rebuilds the grid; any other answer leaves
                // the current adapter in place.
                if(code.equals("0")){
                    //成功
                    List<TableStatusBeanNew.ListBean> list = tableStatusBean.getList();
                    if(list != null && list.size() > 0){

                        Map<Integer,TableStatusBeanNew.ListBean> map = new HashMap<>();
                        for(TableStatusBeanNew.ListBean bean : list){
                            map.put(bean.getTableid(), bean);
                        }

                        List<TableStatusBean.ListBean> listBean= new ArrayList<>();

                        // Every row is kept in its original order whether or not it matched.
                        // Example: rows with tableid 7 and 9 and an answer holding only 9 give a
                        // list where row 7 keeps its old amounts and row 9 takes the new ones.
                        for(TableStatusBean.ListBean tableBean:tableStatusData){
                            if(map.containsKey(tableBean.getTableid())){
                                TableStatusBeanNew.ListBean beanNew = map.get(tableBean.getTableid());
                                tableBean.setOwedamount(beanNew.getOwedamount());
                                tableBean.setHandlechangeamount(beanNew.getHandlechangeamount());
                                tableBean.setTotalconsume(beanNew.getTotalconsume());
                            }
                            listBean.add(tableBean);
                        }


                        // Both branches attach a new adapter holding the merged rows and the tag
                        // list; the grid is only shown when rows exist.
                        if(tableStatusData != null && tableStatusData.size() > 0){
                            gv_dislist.setVisibility(View.VISIBLE);
                            tableAdapter = new TableAdapter(getActivity());
                            tableAdapter.setData(listBean);
                            tableAdapter.setTagList(accountList);
                            gv_dislist.setAdapter(tableAdapter);
                        }else{
                            tableAdapter = new TableAdapter(getActivity());
                            tableAdapter.setData(listBean);
                            tableAdapter.setTagList(accountList);
                            gv_dislist.setAdapter(tableAdapter);
                            gv_dislist.setVisibility(View.GONE);
                        }
                    }




                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                showCenterToast("网络不给力，请重试");
            }
        });
        MyApp.getRequestQueue().add(getTableStatus1);


    }

    /**
     * Retags rows whose tag is walk-in or ordinary reservation as birthday when the member
     * birthday text equals today's date formatted as yyyy-MM-dd. The comparison is an exact string
     * match, so a birthday stored in any other format never matches.
     */
    private void initmembertag() {
        if(tableStatusData == null){
            return ;
        }
        Date date = new Date(System.currentTimeMillis());
        String datestr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        for(final TableStatusBean.ListBean bean:tableStatusData){
            if("散客".equals(bean.getOrderTag()) || "普通预订单".equals(bean.getOrderTag())){
                if(datestr.equals(bean.getMemberbirthday())){
                    // The local row is changed at once so the grid shows the new tag without
                    // waiting for the server.
                    bean.setOrderTag("生日");
                    // The thread only builds the modifyOrderTag request and adds it to the queue;
                    // the row's blid is sent as the bill id.
                    new Thread(){
                        @Override
                        public void run() {
                            changetabletag(bean.getBlid() + "", "生日");
                        }
                    }.start();
                }
            }
        }

    }

    /**
     * Reload used after a booking is confirmed: always asks for status 99, sends the rows through
     * the host's filterData before tagging and merging, and shows no spinner itself.
     */
    public void getTableStatus() {
        String searchTxt=((SelectMealTableActivity)getActivity()).searchTxt;
        Log.d("fragmentdebug", "Fragment收到桌台ID："+String.valueOf(blid));

        final TableStatusParams tableStatusParams = new TableStatusParams();
        tableStatusParams.setBlid(blid);
        tableStatusParams.setTablestaus(99);
        ApiRequest getTableStatus = new ApiRequest<TableStatusParams>(tableStatusParams, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ApiResultWithList<TableStatusBean> ret = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TableStatusBean>>(){}.getType());
                String code = ret.getCode();
                String retmsg = ret.getMsg();

                if (code.equals("0")) {
                    // An empty answer returns at once and leaves the previous rows and grid
                    // unchanged.
                    if(ret.getList() == null || ret.getList().size() == 0){
                        return ;
                    }
                    tableStatusData = ret.getList().get(0).getList();
                    tableStatusData = ((SelectMealTableActivity)getActivity()).filterData(tableStatusData);
                    try {
                        initmembertag();
                        gettablestatus(tableStatusParams);
                    }
                    catch (Exception ex){

                    }


                }
                else {

                    showToast(retmsg, false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                showCenterToast("网络不给力，请重试");
            }
        });
        getTableStatus.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        MyApp.getRequestQueue().add(getTableStatus);
    }

    /**
     * Occupies the tapped table with the useTable call, sending the operator, use flag 1 and the
     * device serial from Common.getSn as computerip. Code "0" opens OrderDishesActivity.
     */
    private void beTableUsing() {
        Log.d("debug-发起桌台占用开始", "--------------开始啦-----------------");
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableStatusData.get(index).getTableno());
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        useTableParams.setComputername("");
        useTableParams.setGroup("");
        useTableParams.setUseflag(1);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest useTable = new ApiRequest<UseTableParams>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            // Fields of the listener rather than locals so the dialog callback created inside
            // onResponse can read them.
            String msg = "";
            String code = "";

            @Override
            public void onResponse(String response) {
                Log.d("debug-发起桌台占用，接口返回", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    msg = obj.getString("msg");
                    code = obj.getString("code");
                    if (code.equals("0")) {
                        Intent intent = new Intent(getActivity(), OrderDishesActivity.class);
                        intent.putExtra("tablenum",tableStatusData.get(index).getTableno());
                        intent.putExtra("tablename",tableStatusData.get(index).getTablename());
                        startActivity(intent);
                        if(!(MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0)){
                            getActivity().finish();
                        }

                    } else {

                        // For codes 1902, 1906 and 1907 the server message is shown in a dialog
                        // that offers a forced takeover; any other non-zero code only shows the
                        // message.
                        if(code.equals("1902")||code.equals("1906")||code.equals("1907")){

                            new ForcibleEntryDialog(getActivity(), msg, code, new ForcibleEntryDialog.OnClickBtnListener() {
                                @Override
                                public void OnClick(ForcibleEntryDialog.ClickType type) {
                                    if(type== ForcibleEntryDialog.ClickType.OK){
                                        //强制占用
                                        if(MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)){
                                            wxlock=false;
                                            useTable();
                                        }
                                        else
                                        {
                                            wxlock=false;
                                            isCancelOrder=false;
                                            showCenterToast("您无强制解除桌台占用权限，请授权");
                                            AccreditBizContent accreditBizContent = new AccreditBizContent();
                                            accreditBizContent.setPvno(PROV_ForceRemoveTable);
                                            accreditBizContent.setTableno(tableStatusData.get(index).getTableno());
                                            accreditBizContent.setType(0);
                                            accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                                            accreditBizContent.setBilldetailedid("");
                                            accreditBizContent.setAccreditType(1);
                                            accreditBizContent.setBillType(1);
                                            accreditBizContent.setDsid(0);
                                            Intent intent = new Intent(getActivity(), AuthorizeActivity.class);
                                            intent.putExtra("accreditBizContent", accreditBizContent);
                                            startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
                                        }
                                    }
                                }
                            });
                        }
                        else{
                            showCenterToast(msg);

                        }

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
                Log.d("debug-发起桌台占用失败", "网络错误");

            }
        });
        MyApp.getRequestQueue().add(useTable);
    }
    /**
     * Unlocks the table at index through the table.unlock call; on success the host is told with
     * code 2, and this method does not reload the grid itself.
     */
    private void CleanTable(){
        showLoading();
        CleanTableParams cleanTableParams=new CleanTableParams();
        cleanTableParams.epno = MyApp.getLoginData().getEpno();
        // The table number is read when the request is built, but the success callback reads index
        // again when it runs.
        cleanTableParams.tableno = tableStatusData.get(index).getTableno();
        ApiRequest cleanTable = new ApiRequest<CleanTableParams>(cleanTableParams, "table.unlock",Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                ApiResultWithList apiResult = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                if (apiResult.getCode().equals("0")) {
                    showCenterToast("解锁成功");
                    if(iOnClearTableNo!=null)
                        iOnClearTableNo.onClearTableNo(2,tableStatusData.get(index).getTableno(),tableStatusData.get(index).getTablename());

                } else {
                    showCenterToast("解锁失败，"+apiResult.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LoginError","接口返回错误");
                showCenterToast("网络连接失败!");
                hideLoading();
            }
        });
        MyApp.getRequestQueue().add(cleanTable);
    }
    /**
     * Binds the table at index through TableUse with mode 5 and, on success, opens
     * OrderDishesActivity for that row; used after a forced takeover, with or without
     * authorization.
     */
    private void useTable(){
        new TableUse().bindOrUnBindTableUse(tableStatusData.get(index).getTableno(),5, new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String errMsg, String fk) {
                if(success){
                    Intent intent = new Intent(getActivity(), OrderDishesActivity.class);
                    intent.putExtra("tablenum",tableStatusData.get(index).getTableno());
                    intent.putExtra("tablename",tableStatusData.get(index).getTablename());
                    startActivity(intent);
                    if(!(MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0)){
                        getActivity().finish();
                    }

                }
                else
                    showCenterToast(errMsg);
            }
        });
    }

    /**
     * Cancels a reservation by sending its number, the table number and status 4; the dialog
     * passed in is dismissed only on success, together with a full reload and a code-1 notice to
     * the host.
     */
    private void cancleOrders(String resv_order,String tableNo,String tableName,Dialog dialog){
        showLoading();
        CancleOrdersParams cancleOrdersParams=new CancleOrdersParams();
        cancleOrdersParams.setResv_order(resv_order);
        cancleOrdersParams.setStatus(4);
        cancleOrdersParams.setTableno(tableNo);
        ApiRequest cancleOrder = new ApiRequest<CancleOrdersParams>(cancleOrdersParams, "cancleOrders",Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "取消订单："+response);
                hideLoading();
                ApiResultWithList result = new Gson().fromJson(response, ApiResultWithList.class);
                if(result.getCode().equals("0")){
                    dialog.dismiss();
                    getTableStatus(99);
                    if(iOnClearTableNo!=null)
                        iOnClearTableNo.onClearTableNo(1,tableNo,tableName);
                }
                else {
                    showToast(result.getMsg() , false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("网络连接失败，请重试");
                Log.d("LoginError","接口返回错误");
            }
        });
        // 20-second timeout with no retries.
        cancleOrder.setRetryPolicy(new DefaultRetryPolicy(20000,0,1.0f));
        MyApp.getRequestQueue().add(cancleOrder);

    }
    /**
     * Opens a reserved table after bindTableUse has occupied it: one table, the reservation's
     * member count, ptid 2, usingtype 1 and the reservation number, with the operator as both epno
     * and userepno.
     */
    private void openTable(final String tableNo, final String tableName1, final int membercounts,final String resv_order){
        showLoading();
        final String epno = MyApp.getLoginData().getEpno();

        OpenTableParams openTableParams=new OpenTableParams();
        openTableParams.setEpno(epno);
        openTableParams.setTables(1);
        openTableParams.setMember(membercounts);
        openTableParams.setUserepno(epno);
        openTableParams.setTableno(tableNo);
        openTableParams.setMessage("");
        openTableParams.setPtid(2);
        openTableParams.setMemberno("");
        openTableParams.setUsingtype(1);
        openTableParams.setResv_order(resv_order);
        ApiRequest openTable = new ApiRequest<OpenTableParams>(openTableParams, "openTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "开台数据："+response);
                hideLoading();
                ApiResultWithList result = new Gson().fromJson(response, ApiResultWithList.class);
                if(result.getCode().equals("0")){
                    // On success the table number is saved in MyApp.p_tableno and the host's cart
                    // is cleared; the cast is inside try so any other host skips the clearing.
                    MyApp.p_tableno = tableNo;
                    try {
                        ((SelectMealTableActivity)getActivity()).clearCart();
                    }
                    catch (Exception e){}

                    // The table stays open but is released again through unBindTableUse when the
                    // operator may not order dishes.
                    if (!MyApp.getLoginData().validatePrivilege("SpotDishes"))
                    {
                        new TableUse().unBindTableUse(tableNo,null);
                        showCenterToast("开台成功，您无点菜权限。");
                        return;
                    }

                        Intent intent = new Intent(getActivity(), OrderDishesActivity.class);
                        intent.putExtra("tablenum",tableNo);
                        intent.putExtra("membercounts", membercounts);
                        intent.putExtra("tablename",tableName1);
                        intent.putExtra("usingtype",1);
                        intent.putExtra("resv_order", resv_order);
                    // isAutoLoadDishes 1 is passed along with the reservation number and member
                    // count to the ordering screen.
                    intent.putExtra("isAutoLoadDishes", 1);
                        startActivity(intent);
                    if(!(MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0)){
                        getActivity().finish();
                    }




                }
                else {
                    showToast(result.getMsg() , false);
                    // A refused open also releases the occupation taken by bindTableUse in
                    // showyuding.
                    new TableUse().unBindTableUse(tableNo,null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("网络连接失败，请重试");
                Log.d("LoginError","接口返回错误");
            }
        });
        // 20-second timeout with no retries.
        openTable.setRetryPolicy(new DefaultRetryPolicy(20000,0,1.0f));
        MyApp.getRequestQueue().add(openTable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.AUTHORIZE_REQUEST_CODE:
                // RESULT_OK is a static constant of Activity, reached here through the activity
                // instance.
                if (resultCode == getActivity().RESULT_OK && data != null) {
                    AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                    if (accreditBizContent != null) {
                        showCenterToast("授权成功");
                        if(wxlock){
                            CleanTable();
                        }
                        else if(isCancelOrder){
                            cancleOrders(resv_order,tableNo,tableName,mDialog1);
                        }else {
                            useTable();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Fetches the order-tag list that the adapter uses; any answer or error ends in
     * getTableStatus(99), so the grid is built after the tag list has been stored, or without tags
     * when none came back.
     */
    private void getUserAccount(){
        showLoading();
        WshUserAccountBizContent getUserAccountBiz = new WshUserAccountBizContent();
        ApiRequest request = new ApiRequest(getUserAccountBiz, "getOrderTagList", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("getOrderTagList",response);
                hideLoading();
                if(response!=null&&response!="") {
                    WshOrderTagResult getUserAccountListResult = MyApp.getGson().fromJson(response, new TypeToken<WshOrderTagResult>(){}.getType());
                    if(getUserAccountListResult!=null) {
                        if (getUserAccountListResult != null) {
                            // An empty or missing list keeps the earlier accountList, which is
                            // null on the first load.
                            List<OrderTagModel> accountList = getUserAccountListResult.getList();
                            if (accountList != null && accountList.size() != 0) {
                                TableFragment.this.accountList=accountList;
                            }
                        }
                    }
                }
                getTableStatus(99);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getTableStatus(99);
            }

        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Sends a new order tag for a bill through modifyOrderTag; both listeners are empty, so the
     * result is never checked and the locally changed tag is kept either way.
     */
    public void changetabletag(String billid,String uordertag){
        Log.d("fragmentdebug", "Fragment收到桌台ID："+String.valueOf(billid));
        TabletagParam p = new TabletagParam();
        p.setBillid(billid);
        p.setOrdertag(uordertag);
        ApiRequest getTableStatus = new ApiRequest<TabletagParam>(p, "modifyOrderTag", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // 5-second timeout with no retries.
        getTableStatus.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        MyApp.getRequestQueue().add(getTableStatus);
    }

    /**
     * Looks up the table's bill through getMenuByTable_v2 with the given period time id and fixed
     * values (history expand id, coupon flag 1, save type 1), then prints or refuses the deposit
     * slip from the first result.
     */
    private void BillDetailsLoad(String tableno,int ptid){
        showLoading();
        Common.log("billdetail","1286");
        BillBizContent getMenuByTableBiz = new BillBizContent();
        getMenuByTableBiz.setTableno(tableno);
        getMenuByTableBiz.setPtid(ptid);
        getMenuByTableBiz.setDsid(0);
        getMenuByTableBiz.setEpno(MyApp.getLoginData().getEpno());
        getMenuByTableBiz.setDstype(0);
        getMenuByTableBiz.setDsName("");
        getMenuByTableBiz.setMemberpricetype(0);
        getMenuByTableBiz.setReservebalance(0.0);
        getMenuByTableBiz.setExpandid("history");
        getMenuByTableBiz.setCouponusedflag(1);
        getMenuByTableBiz.setSavetype(1);
        try {
            Common.log("getMenuByTableV2-biz","账单明细参数："+MyApp.getGson().toJson(getMenuByTableBiz));
        }catch (Exception ex) {}
        ApiRequest request = new ApiRequest(getMenuByTableBiz, "getMenuByTable_v2", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.log("getMenuByTableV2-res","账单明细结果:" + response);
                hideLoading();
                ApiResultWithList<MenuByTableResult> listResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<MenuByTableResult>>(){}.getType());
                String retmsg = listResult.getMsg();

                if (listResult.getCode().equals("0")) {
                    // Only the first result is read: status 1 prints the deposit slip through
                    // MealMarkBLL.printDeposit, 0, 2 and 3 each show why no slip can be printed,
                    // and any other value does nothing.
                    int deposti_status=listResult.getList().get(0).getDeposit_status();
                    if(deposti_status==1){
                        MealMarkBLL.printDeposit(listResult.getList().get(0),0,MyApp.getLoginData().getEpno(),1);
                    }
                    else if(deposti_status==0){
                        showCenterToast("尚未支付押金，无法打印押金单");
                    }
                    else if(deposti_status==2){
                        showCenterToast("押金已退，无法补印押金单");
                    }
                    else if(deposti_status==3){
                        showCenterToast("押金已罚没，无法补印押金单");
                    }

                } else {
                    // A non-zero code shows the server message as a short plain toast rather than
                    // a centred one.
                    Toast.makeText(getActivity(), retmsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.log("getMenuByTableV2-res:","账单明细结果未收到:" + "接口返回错误");
                hideLoading();
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
        Common.log("billdetail","1490");
    }
}
