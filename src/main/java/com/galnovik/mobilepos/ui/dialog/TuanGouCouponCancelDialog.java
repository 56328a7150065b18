/*
 * A process-wide singleton that shows a non-cancelable dialog listing group-buying coupons to be
 * reversed, grouped by back type. Pressing its button posts a ptPayCancel request built from the
 * bill's payment entries that match those coupons. showDialog stores the activity, bill, coupons
 * and listener in fields, and builds the bill-query body up front through
 * PrintBill.createBizContent. The isShow flag ignores further showDialog calls until hideDialog
 * runs. On a reply with code "0", the listener gets the first refreshed bill; every other outcome
 * closes the dialog, shows a toast and finishes the activity.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.PtPayCancelReq;
import com.galnovik.mobilepos.bean.api.checkout.TuanGouCancelShowListModel;
import com.galnovik.mobilepos.bean.api.checkout.TuanGouCancelShowModel;
import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.print.PrintBill;
import com.galnovik.mobilepos.ui.activity.cashier.CashDeskActivityV3;
import com.galnovik.mobilepos.ui.adapter.checkout.TuanGouCouponCancelAdapter;

import java.util.ArrayList;
import java.util.List;

public class TuanGouCouponCancelDialog {

    /**
     * Holds the showList argument of showDialog, not its list argument. cancelCoupon matches
     * payments against it.
     */
    List<DishesCouponUsedInfo> list;
    public interface OnClickListener {
        void OnClick(boolean sucess,MenuByTableResult menu);
    }

    private AlertDialog selectionDialog;
    private ListView lv_list;
    CashDeskActivityV3 context;
    MenuByTableResult mBill;
    PrintBill.getMenuByTableBizContent getMenuByTableBizContent;
    private TuanGouCouponCancelDialog() {
    }

    /**
     * The holder class creates the instance once, on first use, as part of class initialisation,
     * so every caller shares the same fields and the same isShow flag.
     */
    public static TuanGouCouponCancelDialog getInstance() {
        return InnerHolder.instance;
    }

    private static class InnerHolder {
        private static final TuanGouCouponCancelDialog instance = new TuanGouCouponCancelDialog();
    }

    /**
     * Set in showDialog and cleared only in hideDialog. While it is true, new showDialog requests
     * are dropped.
     */
    private boolean isShow = false;

    OnClickListener confirmListener;

    public void showDialog(
        CashDeskActivityV3 context, MenuByTableResult mBill, String paymentType, int mode, int tablePersonCount,
        int lackConfirmIndex, List<DishesCouponUsedInfo> list, String webOrderNum, List<DishesCouponUsedInfo> showList,
        OnClickListener confirmListener) {
        // A repeat call while the dialog is up returns without replacing the stored bill, coupons
        // or listener.
        if (isShow) {
            return;
        }
        this.context = context;
        this.mBill = mBill;
        this.list = showList;
        this.confirmListener = confirmListener;
        PrintBill printBill = new PrintBill(null);
        // The list argument is used only here, to build the request body; the displayed and
        // matched coupons come from showList.
        getMenuByTableBizContent = printBill.createBizContent(paymentType, mode, tablePersonCount, lackConfirmIndex, list, webOrderNum,"",-1);
        isShow = true;
        View view = View.inflate(context, R.layout.dialog_tuangou_coupon_cancle, null);
        selectionDialog = new AlertDialog.Builder(context).create();
        selectionDialog.setView(view);
        selectionDialog.setCanceledOnTouchOutside(false);
        // With both cancel paths disabled, only the button and a later hideDialog can close the
        // dialog.
        selectionDialog.setCancelable(false);
        Button btn = (Button)view.findViewById(R.id.btn_dialog_confirm);
        lv_list= (ListView)view.findViewById(R.id.lv_list);
        btn.setText("我知道了");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCoupon();
            }
        });
        selectionDialog.show();

        // The window attributes are changed after show(), when the AlertDialog window is set up.
        WindowManager.LayoutParams params4 = selectionDialog.getWindow().getAttributes();
        params4.gravity = Gravity.CENTER;
        selectionDialog.getWindow().setAttributes(params4);
        // createShowData must run before the adapter is built, because it fills showList2, which
        // the adapter receives.
        createShowData(showList);
        TuanGouCouponCancelAdapter adapter = new TuanGouCouponCancelAdapter(context,showList2);
        lv_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    List<TuanGouCancelShowListModel> showList2;
    // Groups coupons by back type, counting identical template/name pairs
    List<TuanGouCancelShowListModel> createShowData(List<DishesCouponUsedInfo> showList){
        // For example, the coupons (A, type 1), (A, type 1), (B, type 1) and (A, no type) produce
        // a type-1 group with A counted twice and B once, plus a type-8 group with A counted once.
        // Template ids and coupon names are compared with equals and should be non-null.
        showList2 = new ArrayList<>();
        for (DishesCouponUsedInfo info: showList){
            if(info.getBackType()==null){
                // A missing back type is written back into the caller's object as 8, so the input
                // list is changed as well as grouped.
                info.setBackType(8);
            }
          // f ends up true only when the coupon was merged into an existing group; false after the
          // group loop means no group had this back type.
          boolean f = false;
           for(TuanGouCancelShowListModel model:showList2){
                if (model.backType==info.getBackType()){
                    f= false;
                    for(TuanGouCancelShowModel model2:model.list){
                        if (model2.templateid.equals(info.getTemplateid())&&model2.couponname.equals(info.getCouponname())){
                            f= true;
                            model2.count++;
                            break;
                        }else {
                            f =false;
                        }
                    }
                    // A matching group without this template and name pair gets a new entry with a
                    // count of 1.
                    if (!f){
                        TuanGouCancelShowModel model2 = new TuanGouCancelShowModel();
                        model2.count= 1;
                        model2.couponname = info.getCouponname();
                        model2.templateid = info.getTemplateid();
                        model.list.add(model2);
                    }
                    // The coupon has been placed in its group, so the outer check must not create
                    // a second group for the same back type.
                    f = true;
                    break;
                }else {
                    f =false;
                }
            }
           if (!f){
               TuanGouCancelShowListModel model = new TuanGouCancelShowListModel();
               model.backType = info.getBackType();
               model.list = new ArrayList<>();
               TuanGouCancelShowModel taoChanModel = new TuanGouCancelShowModel();
               taoChanModel.count = 1;
               taoChanModel.couponname= info.getCouponname();
               taoChanModel.templateid = info.getTemplateid();
               model.list.add(taoChanModel);
               showList2.add(model);
           }
        }
    return showList2;
    }

    //取消团购券
   void cancelCoupon(){
       // The loading indicator is shown before the request and hidden on every response path.
       // Payment entries are kept in the bill's order, wherever their serial number equals a shown
       // coupon id. For example, serials [P1, C1, C2] and coupons [C2, C1] give [C1, C2].
       context.showLoading();
       List<CheckOutBizContentPaymentListItem> list = new ArrayList<>();
       for (CheckOutBizContentPaymentListItem item: mBill.getPaymentlist()){
           for (DishesCouponUsedInfo dishesCouponUsedInfo: this.list){
               // The break adds each payment entry at most once, even if two coupons carry the
               // same id.
               if (dishesCouponUsedInfo.getCouponid().equals(item.getSerialno())){
                   list.add(item);
                   break;
               }
           }
       }

       PtPayCancelReq req = new PtPayCancelReq();
       req.setBillId(mBill.getBillid());
       req.setComputerIp(Common.getSn(context));
       req.setDeviceType(2);
       // Sends the bill-query body captured in showDialog, so it reflects the arguments of that
       // call.
       req.setGetMeanByTableReq(getMenuByTableBizContent);
       req.setOperatorId(MyApp.getLoginData().getEpid());
       req.setOperatorNo(MyApp.getLoginData().getEpno());
       req.setPaymentListReqs(list);
       req.setTableNo(mBill.getTableno());
       Log.d("ptPayCancel",req.toString());
       ApiRequest apiRequest = new ApiRequest(req, "ptPayCancel", MyApp.apiUrl, new Response.Listener<String>() {
           @Override
           public void onResponse(String s) {
               Log.d("ptPayCancel res=",s.toString());
               // The TypeToken keeps the generic element type, so the list is parsed as
               // MenuByTableResult objects.
               ApiResultWithList<MenuByTableResult> result = MyApp.getGson().fromJson(s,
                   new TypeToken<ApiResultWithList<MenuByTableResult>>()
               {
               }.getType());
               // The first else below belongs to this code check and the second to the null check,
               // so a null result also takes the failure path.
               if (result!=null)
               if (result.getCode().equals("0")) {
                       context.hideLoading();
                   if (confirmListener!=null){
                       // On success the dialog stays open when a listener exists. The listener
                       // must call hideSelectionDialog, or isShow stays true and later showDialog
                       // calls are ignored.
                       confirmListener.OnClick(true,result.getList().get(0));
                   }else {
                       hideSelectionDialog();
                   }
               } else {
                       context.hideLoading();
                   hideSelectionDialog();
                   context.showCenterToast("返回数据失败,请重新进入桌台");
                   // A rejected reply closes the whole activity, so the table has to be entered
                   // again.
                   context.finish();
               } else {
                   context.hideLoading();
                   hideSelectionDialog();
                   context.showCenterToast("返回数据失败,请重新进入桌台");
                   context.finish();
               }
           }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError volleyError) {
                   // A network or HTTP error takes the same path as a rejected reply: dialog
                   // closed, toast shown and activity finished.
                   context.hideLoading();
               hideSelectionDialog();
               context.showCenterToast("返回数据失败,请重新进入桌台");
               context.finish();
           }
       });
        // The request runs asynchronously, and Volley delivers both listeners on the main thread.
        MyApp.getRequestQueue().add(apiRequest);
   }

    public static void hideSelectionDialog() {
        getInstance().hideDialog();
    }

    /**
     * isShow is cleared even when no dialog was ever created, which allows the next showDialog to
     * run.
     */
    public void hideDialog() {
        if (selectionDialog != null) {
            selectionDialog.dismiss();
        }
        isShow = false;
    }
}
