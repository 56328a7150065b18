/*
 * Shows a keypad dialog, anchored bottom-left, for moving one ordered dish from the current table
 * to another table. On creation it requests the source table's ordered menu and collects the
 * dish's bill-detail id plus the ids of entries linked back to it. Confirm checks the typed table
 * number, loads the table list and classifies the target's status. If the target is open, it marks
 * that table in use and posts the transfer. Every transfer response branch and the network error
 * path then release the target table with flag 0. On success the registered callback runs and the
 * dialog closes.
 */
package com.galnovik.mobilepos.ui.dialog.dishs;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.DishesOutBizContent;
import com.galnovik.mobilepos.bean.api.checkout.Tables;
import com.galnovik.mobilepos.bean.api.checkout.TablesBizContent;
import com.galnovik.mobilepos.bean.api.checkout.TablesList;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品转菜功能对话框
 */

public class TurnDishDialog {
    private Context context;
    private AlertDialog adDialog;     //对话框
    private View view;
    private Toast toast;
    /**
     * Characters typed on the keypad. This is the source for memberNum and for the target-table
     * text that btnConfirm later reads.
     */
    private StringBuffer strShow;
    private Button btnconfirm;
    private ImageView btnclose;
    private ImageView ivprint;
    private TextView tv_amount;
    private TextView tvdish;
    private List<TableModel> tabmlist;
    private String name = getClass().getSimpleName();
    private KeyBoardBtnClickListener btnClickListener;
    public String strpar;
    /**
     * Table groups returned by getTableByBlid. The list is replaced on every TableLoad.
     */
    private List<TablesList> tablesList;
    /**
     * Set through setCallback. The success path of TurnDish calls it directly, so it must be set
     * before a transfer can succeed.
     */
    private OnClickTurnDishListener callback;
    /**
     * The last non-empty target number taken on confirm. getMembercode returns it.
     */
    private String membercode;
    private String memberNum;
    private String tabno;
    private String ucode;
    /**
     * Bill-detail ids to transfer. getMenuByTableData resets it and then fills it asynchronously.
     */
    private List<String> totdetail;
    /**
     * Result of TableLoad's scan: 0 means the number was not found, 1 means the table has status 1
     * or 2, and 2 means status 0, 3 or 4.
     */
    private int tabflg = 0 ;
    /**
     * Print choice, on (1) by default. The print icon toggles it, and TurnDish sends it as isPlot.
     */
    private int printflg = 1;
    private MenuByTableBean menuByTableBean;    //已点菜单数据Bean

    private MenuByTableBean.ListBean dishdetail;

    /**
     * The dialog is built and shown here, the keypad is wired, and the ordered-menu request starts
     * at once.
     */
    public TurnDishDialog(Context ctx, MenuByTableBean.ListBean dish,String tbno) {
        this.context = ctx;                //上下文
        this.dishdetail = dish;               //菜品详细信息
        this.tabno=tbno;
        // setContentView runs after show() so the custom layout replaces the content the
        // AlertDialog installs when it is created.
        adDialog = new AlertDialog.Builder(context, R.style.weightStyle).create();
        adDialog.show();
        Window window = adDialog.getWindow();
        window.setContentView(R.layout.dialog_turndish);
        // Back and outside touches are ignored. Only the close icon or a successful transfer
        // dismisses the dialog.
        adDialog.setCanceledOnTouchOutside(false);
        adDialog.setCancelable(false);
        window.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        int[] scl=Common.getDialogSize(ctx,0,80);
        window.setLayout(scl[0],scl[1]);

        // Employee number of the logged-in user. It is sent as epNo, useepno and epno in the three
        // requests.
        ucode= MyApp.getLoginData().getEpno();
        tv_amount = (TextView) window.findViewById(R.id.et_membercode);//目标桌台号
        btnclose = (ImageView) window.findViewById(R.id.iv_reason_close);//取消
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
            }
        });
        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);//确定
        tvdish=(TextView) window.findViewById(R.id.tv_dishname);
        tvdish.setText("转菜<"+dish.getDishesname().toString()+">");
        // The listener must exist before initView runs, because initView attaches this same
        // instance to every key.
        btnClickListener = new KeyBoardBtnClickListener(); //键盘各个按钮绑定监听
        strShow = new StringBuffer("");            //输入的字符串
        initView();
        // The request runs in the background. If confirm is pressed before it answers, totdetail
        // is still empty and TurnDish falls back to the single dish id.
        getMenuByTableData();
    }

    //初始化各个view组件
    private void initView() {

        Window window = adDialog.getWindow();

        Button btnNumOne = (Button) window.findViewById(R.id.btn_num_one);
        Button btnNumTwo = (Button) window.findViewById(R.id.btn_num_two);
        Button btnNumThree = (Button) window.findViewById(R.id.btn_num_three);
        Button btnNumfour = (Button) window.findViewById(R.id.btn_num_four);
        Button btnNumfive = (Button) window.findViewById(R.id.btn_num_five);
        Button btnNumsix = (Button) window.findViewById(R.id.btn_num_six);
        Button btnNumseven = (Button) window.findViewById(R.id.btn_num_seven);
        Button btnNumEight = (Button) window.findViewById(R.id.btn_num_eight);
        Button btnNumNine = (Button) window.findViewById(R.id.btn_num_nine);
        Button btnNumZero = (Button) window.findViewById(R.id.btn_num_zero);
        Button btnPoint = (Button) window.findViewById(R.id.btn_num_point);
        Button btncancel = (Button) window.findViewById(R.id.btn_num_cancel);
        ivprint = (ImageView) window.findViewById(R.id.iv_zcprint);

        //设置监听事件
        btnPoint.setText("");
        btnNumOne.setOnClickListener(btnClickListener);
        btnNumTwo.setOnClickListener(btnClickListener);
        btnNumThree.setOnClickListener(btnClickListener);
        btnNumfour.setOnClickListener(btnClickListener);
        btnNumfive.setOnClickListener(btnClickListener);
        btnNumsix.setOnClickListener(btnClickListener);
        btnNumseven.setOnClickListener(btnClickListener);
        btnNumEight.setOnClickListener(btnClickListener);
        btnNumNine.setOnClickListener(btnClickListener);
        btnNumZero.setOnClickListener(btnClickListener);
        btncancel.setOnClickListener(btnClickListener);
        // Confirm and the print icon share the keypad listener, which dispatches on the view id.
        btnconfirm.setOnClickListener(btnClickListener);
        ivprint.setOnClickListener(btnClickListener);
    }

    public void dismiss() {
        adDialog.dismiss();
    }

    public void input(View view) {
        switch (view.getId()) {
            case R.id.btn_num_cancel:
                break;
            case R.id.btn_num_point:
                break;
            default:
                Integer.parseInt(((Button) view).getText().toString()
                        .trim());
                break;
        }
    }


    /**
     * btnConfirm reads the displayed text rather than strShow, so this refresh must follow every
     * change to the buffer.
     */
    private void changeShowEdit() {
        memberNum = strShow.toString().trim();
        tv_amount.setText(String.valueOf(memberNum));
    }

    /**
     * Each digit key appends its digit and refreshes the display.
     */
    public class KeyBoardBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_num_one:
                    strShow.append(1);
                    changeShowEdit();
                    break;
                case R.id.btn_num_two:
                    strShow.append(2);
                    changeShowEdit();
                    break;
                case R.id.btn_num_three:
                    strShow.append(3);
                    changeShowEdit();
                    break;
                case R.id.btn_num_four:
                    strShow.append(4);
                    changeShowEdit();
                    break;
                case R.id.btn_num_five:
                    strShow.append(5);
                    changeShowEdit();
                    break;
                case R.id.btn_num_six:
                    strShow.append(6);
                    changeShowEdit();
                    break;
                case R.id.btn_num_seven:
                    strShow.append(7);
                    changeShowEdit();
                    break;
                case R.id.btn_num_eight:
                    strShow.append(8);
                    changeShowEdit();
                    break;
                case R.id.btn_num_nine:
                    strShow.append(9);
                    changeShowEdit();
                    break;
                case R.id.btn_num_zero:
                    strShow.append(0);
                    changeShowEdit();
                    break;
                case R.id.btn_num_point:
                    strShow.append('.');
                    changeShowEdit();
                    break;
                // Removes the last character and does nothing on an empty buffer. For example,
                // typing 1, 2 and then cancel leaves "1".
                case R.id.btn_num_cancel:
                    if(strShow.length()>0) {
                        strShow.deleteCharAt(strShow.length() - 1);
                    }
                    changeShowEdit();
                    break;
                case R.id.btn_confirm:
                    btnConfirm();
                    break;
                // Flips printflg between 1 and 0 and swaps the icon to match. The value is read
                // when the transfer request is built.
                case R.id.iv_zcprint:
                    if(printflg==1) {
                        printflg=0;
                        ivprint.setImageResource(R.drawable.bill_off);
                    }else{
                        printflg =1;
                        ivprint.setImageResource(R.drawable.bill_on);
                    }
                    break;

            }
        }
    }

    /**
     * The argument is cast to OnClickTurnDishListener, so an object of any other type throws
     * ClassCastException here.
     */
    public void setCallback(Object o){
        callback=(OnClickTurnDishListener)o;
    }

    public interface OnClickTurnDishListener{
        public void OnClickTurnDish();

    }

    /**
     * Rejects an empty entry and a target equal to the source table. For example, with source "8",
     * typing "8" only shows a toast. Any other number goes on to the table lookup.
     */
    private void btnConfirm() {
        String s ="" + tv_amount.getText().toString().trim();
        if(!s.equals("")) {
            membercode = s;
            if(tabno.equals(membercode)){
                 showCenterToast("目标桌台不能是自己");
            }else{
            TableLoad(tabno,s);//数据加载
            }
        }else{
            showCenterToast("桌台号不能为空");
        }
    }

    public String getMembercode() {
        return membercode;
    }

    /**
     * Builds and posts the transfer of the collected ids from tabno to stabno, using printflg and
     * the employee number.
     */
    private  void TurnDish(final String stabno){

        DishesOutBizContent dishesOutBizContent = new DishesOutBizContent();
        List<String> blidtets = new ArrayList<>();
        // More than one id means the dish plus its linked entries, and all of them are sent.
        // Otherwise only the dish's own id is sent. For example, [A, X] sends both, while [A] or
        // [] sends [A].
        if(totdetail.size()>1){
            blidtets=totdetail;
        }else{
            blidtets.add(dishdetail.getBilldetailedid());
        }
        dishesOutBizContent.setIsPlot(printflg);
        dishesOutBizContent.setSourceTableNo(tabno);
        dishesOutBizContent.setTargetTableNo(stabno);
        dishesOutBizContent.setEpNo(ucode);
        dishesOutBizContent.setBillDetailedList(blidtets);// 转菜的菜品明细id

        ApiRequest turnDishRequest = new ApiRequest<DishesOutBizContent>(
                dishesOutBizContent,
                "transferDishes",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("zcSuccess", response);
                        ApiResult apiZCResult = MyApp.getGson().fromJson(response, ApiResult.class);
                        if(apiZCResult !=null) {
                            String message = apiZCResult.getMsg();
                            if (apiZCResult.getCode().equals("0")) {
                                // On success the target is released first, then the callback is
                                // notified, then the dialog closes.
                                TableUsing(stabno, 0);
                                callback.OnClickTurnDish();
                                dismiss();
                            } else {
                                // On a non-zero code the target is still released and the server
                                // message is shown. The dialog stays open for another try.
                                TableUsing(stabno, 0);
                                showCenterToast(message);
                            }
                        }else{
                            TableUsing(stabno, 0);
                            showCenterToast("接口返回失败，请重试。");
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors release the target table and show a toast. The dialog stays open.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                TableUsing(stabno, 0);
                showCenterToast("接口返回失败，请重试。");
            }
        });
        MyApp.getRequestQueue().add(turnDishRequest);

    }

    //设置桌台占用状态
    private  void  TableUsing(String tableNo,int useFlag){
        UseTableParams tableUseParams = new UseTableParams();
        tableUseParams.setTableno(tableNo);
        tableUseParams.setUseepno(ucode);
        tableUseParams.setUseflag(useFlag);
        tableUseParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest tableUseRequest = new ApiRequest<UseTableParams>(
                tableUseParams, "useTable",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("useSuccess", response);
                        ApiResult apiUseTabResult = MyApp.getGson().fromJson(response, ApiResult.class);
                        String message = apiUseTabResult.getMsg();
                        if (!apiUseTabResult.getCode().equals("0")) {
                            showCenterToast(message);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(tableUseRequest);
    }


    /**
     * Requests the table list and looks for the typed number, memval. The filter values set below
     * are sent exactly as given.
     */
    private void TableLoad(final String tbno,final String memval) {
        TablesBizContent tablesBizContent = new TablesBizContent();
        tablesBizContent.setBlid(0);
        tablesBizContent.setTablestatus(99);
        ApiRequest tableRequest = new ApiRequest<TablesBizContent>(
                tablesBizContent, "getTableByBlid",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TablesSuccess", response);
                        ApiResultWithList<TablesList> apiTablesResult =
                                MyApp.getGson().fromJson(
                                        response,
                                        new TypeToken<ApiResultWithList<TablesList>>() {
                                        }.getType()
                                );
                        String message = apiTablesResult.getMsg();
                        if (apiTablesResult.getCode().equals("0")) {
                            tablesList = apiTablesResult.getList();

                            // Reset before every scan so a result from an earlier confirm cannot
                            // carry over.
                            tabflg = 0;
                            // break leaves only the inner loop, so later groups are still scanned
                            // and a later match overwrites the flag. A match with any status
                            // outside 0 to 4 leaves the flag unchanged.
                            for (int g = 0; g < tablesList.size(); g++) {
                                List<Tables> tmlist = tablesList.get(g).getList();
                                for (int i = 0; i < tmlist.size(); i++) {
                                    Tables tbmodel = tmlist.get(i);

                                    if(tbmodel.getTablestatus()==1||tbmodel.getTablestatus()==2){
                                        // Matches against memval, the typed target number that
                                        // btnConfirm passes as the second argument.
                                        if(tbmodel.getTableno().equals(memval)){
                                            tabflg=1;
                                            break;
                                        }
                                    }else if(tbmodel.getTablestatus()==0||tbmodel.getTablestatus()==3||tbmodel.getTablestatus()==4){
                                        if(tbmodel.getTableno().equals(memval)){
                                            tabflg=2;
                                            break;
                                        }
                                    }

                                }
                            }
                            // The transfer is attempted only for flag 1. The target table is
                            // flagged in use (1) before the transfer request is queued.
                            if (tabflg == 1) {
                                TableUsing(memval,1);
                                TurnDish(memval);
                            }else if(tabflg==2){
                                // The number exists but its status is 0, 3 or 4, so nothing is
                                // occupied or transferred.
                                showCenterToast("目标桌台未开台");
                            }else{
                                showCenterToast("桌台不存在");
                            }
                            Log.d("tabflg",""+tabflg);
                        } else {
                            showCenterToast(message);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showCenterToast("接口返回失败，请重试。");
            }
        });
        MyApp.getRequestQueue().add(tableRequest);
    }
    /**
     * Builds a new centred, long toast from the common_toast layout on each call, so repeated
     * messages queue one after another.
     */
    protected void showCenterToast(String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_toast, null);

        TextView tv_toast_info = (TextView) view.findViewById(R.id.tv_toast_info);

        tv_toast_info.setText(message);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    //获取已点菜品列表
    private void getMenuByTableData() {
        MenuByTableParams menuParams = new MenuByTableParams();
        menuParams.setTableno(tabno);
        menuParams.setType(0);
        menuParams.setEpno(ucode);
        menuParams.setMemberpricetype(0);
        // Reset before the request is queued, so totdetail is never null when TurnDish reads it,
        // even if this request fails.
        totdetail=new ArrayList<>();
        ApiRequest menuByTableDataRequest = new ApiRequest<MenuByTableParams>(
                menuParams,
                "getMenuByTable_v2",
                Request.Method.GET,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("debug", "已点菜品数据："+response);
                        ApiResultWithList<MenuByTableBean> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<MenuByTableBean>>(){}.getType());
                        String code = result.getCode();
                        String msg = result.getMsg();
                        if (code.equals("0")) {
                            // The first entry of the returned list is taken as the table's data,
                            // and its own list holds the dishes.
                            menuByTableBean = result.getList().get(0);//取桌台数据，其中包含菜品列表
                            totdetail.add(dishdetail.getBilldetailedid()); //添加转菜菜品
                            for(int j=0;j<menuByTableBean.getList().size();j++) {//遍历菜品列表找到转菜的附加菜品
                                MenuByTableBean.ListBean mdb=menuByTableBean.getList().get(j);
                                // An entry is linked when its back id equals the dish's
                                // bill-detail id and its count is negative. For example, dish A
                                // with an entry X that points back to A with count -1 gives [A,
                                // X].
                                if(PzStringUtils.equals(mdb.getBackbilldetailedid(),dishdetail.getBilldetailedid())&&mdb.getCount()<0){
                                    totdetail.add(mdb.getBilldetailedid());
                                }
                            }
                        } else {
                            showCenterToast(msg);//返回消息提醒
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The error is only logged, so totdetail stays empty and a transfer sends
                        // the dish id alone.
                        Log.d("Error","接口返回错误2");
                    }
                }
        );
        MyApp.getRequestQueue().add(menuByTableDataRequest);
    }
}
