/*
 * Shows a centered dialog for one table offering three actions: opening the table, clearing it, or
 * viewing its ordered dishes. Opening and clearing post requests through the app's Volley queue
 * and treat response code "0" as success; opening then binds the table with TableUse and moves to
 * the ordering screen, while clearing notifies the listener. Loading indicators and toasts are
 * delegated to the hosting screen, so the context must be a BaseActivity, and navigation also
 * treats it as an Activity.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.CleanTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.OpenTableParams;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.DishesSummaryActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesActivity;

/**
 * Description: 买单/台位修改 选择类型对话框
 */

public class ChoosePaymentDialog {

    /**
     * Clear is reported only after the server confirms the clear, whereas Add and Select are
     * reported as soon as the user taps.
     */
    public enum ClickType {
        Clear, Add,Select
    }

    private LinearLayout llClear;
    private LinearLayout llAdd;
    private TextView tv_select;
    private String tableNo; //台位编号
    private String tableName; //台位名称
    private int showMode;
    private View view;
    private Context context;

    private OnClickBtnListener callback;

    private  AlertDialog ad;
    private int sType;
    public ChoosePaymentDialog(Context ctx, final int showMode, final String tableno, String tableName, OnClickBtnListener onClickBtnListener){
        this.context = ctx;
        this.tableNo = tableno;
        this.tableName = tableName;
        this.callback = onClickBtnListener;

        ad =new AlertDialog.Builder(ctx).create();
        // The dialog is shown first so the custom layout set on its window next replaces the
        // default AlertDialog content instead of being overwritten when the dialog is created.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_choose_payment);
        window.setGravity(Gravity.CENTER);
        int[] size = Common.getDialogSize(ctx,0,40);
        window.setLayout(size[0],size[1]);

        llAdd=(LinearLayout) window.findViewById(R.id.ll_add);
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Add callback fires before the request is sent, so the listener hears of the
                // tap even if opening the table later fails.
                if (callback != null){
                    callback.OnClick(ClickType.Add);
                }
                openTable();
            }
        });

        llClear=(LinearLayout) window.findViewById(R.id.ll_clear);
        llClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No callback here; clearTable reports Clear only after a successful response.
                clearTable();
            }
        });

        tv_select=(TextView) window.findViewById(R.id.tv_select);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null){
                    callback.OnClick(ClickType.Select);
                }
                // Select closes the dialog before launching the dish summary and, unlike a
                // successful open, does not finish the current screen.
                ad.dismiss();
                selectDishes();
            }
        });

        View rlContent = window.findViewById(R.id.rl_content);
        // Tapping the rl_content view closes the dialog without notifying the listener.
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
    }

    /**
     * Sends openTable for tableNo with the logged-in employee number as both epno and userepno,
     * zero guests, an empty message, ptid 0 and using type 1. On code "0" it clears the cart and,
     * with the SpotDishes privilege, binds the returned table and opens OrderDishesActivity,
     * finishing this screen; without the privilege, or on a rejected request, it unbinds the table
     * and shows a toast.
     */
    private void openTable(){
        showLoading();
        OpenTableParams parm = new OpenTableParams();
        parm.setEpno(MyApp.getLoginData().getEpno());
        parm.setTables(0);
        parm.setMember(0);
        parm.setUserepno(MyApp.getLoginData().getEpno());
        parm.setTableno(tableNo);
        parm.setMessage("");
        parm.setPtid(0);
        parm.setUsingtype(1);

        ApiRequest request;
        request = new ApiRequest<>(
                parm,
                "openTable",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("debug", "开台数据：" + response);
                        hideLoading();
                        final
                        ApiResultWithList result = new Gson().fromJson(response, ApiResultWithList.class);
                        if(result.getCode().equals("0")){
                            ((BaseActivity) context).clearCart();
                            ad.dismiss();
                            if(MyApp.getLoginData().validatePrivilege("SpotDishes")){
                                // Navigation waits for the bind result; if binding fails the bind
                                // message is toasted and the current screen stays, with the dialog
                                // already closed.
                                new TableUse().bindTableUse(result.getTableno(), new TableUseCallback() {
                                    @Override
                                    public void onCallback(boolean success, String msg, String result1) {
                                        if(success){
                                            // The order screen receives the table number and name
                                            // from the response, zero members, using type 1 and
                                            // isAutoLoadDishes 1.
                                            Intent intent = new Intent(context, OrderDishesActivity.class);
                                            intent.putExtra("tablenum", result.getTableno());
                                            intent.putExtra("membercounts", 0);
                                            intent.putExtra("tablename", result.getTablename());
                                            intent.putExtra("usingtype", 1);
                                            intent.putExtra("isAutoLoadDishes", 1);
                                            ((Activity)context).startActivity(intent);
                                            ((Activity)context).finish();
                                        }else {
                                            showCenterToast(msg);
                                        }
                                    }
                                });
                            } else{
                                ad.dismiss();
                                new TableUse().unBindTableUse(result.getTableno(), null);
                                showCenterToast("开台成功，您无点菜权限。");
                            }
                        } else{
                            showCenterToast(result.getMsg());
                            // Unbinds using the tableNo given to the constructor rather than a
                            // value from the response.
                            new TableUse().unBindTableUse(tableNo, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only hides the loading indicator; no toast is shown and
                        // the dialog stays open.
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                    }
                }
        );
        // A 20-second timeout with zero retries sends openTable at most once; the backoff
        // multiplier of 1.0 has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Posts cleanTable for this table. On code "0" it toasts success, dismisses and reports Clear;
     * any other code keeps the dialog open and toasts the server message after a fixed prefix, and
     * a network failure toasts a connection error. This request keeps the queue's default retry
     * policy.
     */
    private void clearTable() {
        showLoading();
        CleanTableParams params = new CleanTableParams();
        params.epno = MyApp.getLoginData().getEpno();
        params.tableno = tableNo;
        ApiRequest apiRequest = new ApiRequest<>(
                params,
                "cleanTable",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        ApiResultWithList apiResultWithList = MyApp.getGson().fromJson(s, ApiResultWithList.class);
                        if (apiResultWithList.getCode().equals("0")) {
                            showCenterToast("清台成功");
                            ad.dismiss();
                            if (callback != null){
                                callback.OnClick(ClickType.Clear);
                            }
                        }else {
                            showCenterToast("清台失败，" + apiResultWithList.getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("LoginError", "接口返回错误");
                        showCenterToast("网络连接失败!");
                        hideLoading();
                    }
                }
        );
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * The extra keys here are "tableno" and "tableName", which differ from the "tablenum" and
     * "tablename" keys sent to the order screen.
     */
    private void selectDishes(){
        Intent intent = new Intent(context, DishesSummaryActivity.class);
        intent.putExtra("tableno", tableNo);
        intent.putExtra("tableName", tableName);
        ((Activity)context).startActivity(intent);
    }

    /**
     * These three helpers cast the context to BaseActivity, so any other context type throws
     * ClassCastException.
     */
    private void showLoading(){
        ((BaseActivity)context).showLoading();
    }
    private void hideLoading(){
        ((BaseActivity)context).hideLoading();
    }
    private void showCenterToast(String msg){
        ((BaseActivity)context).showCenterToast(msg);
    }
    public void dismiss(){
        ad.dismiss();
    }
    public interface OnClickBtnListener {
        void OnClick(ClickType clickType);
    }
    /**
     * Replaces the listener given to the constructor; later taps and server responses use the new
     * one.
     */
    public void setCallback(OnClickBtnListener callback) {
        this.callback = callback;
    }

}
