/*
 * Lets staff mark an ordered dish as given free, with a reason. On construction it shows a
 * non-cancellable bottom-left dialog and requests the list of reasons (dntype 6) from the API; the
 * response fills a grid. Tapping a grid cell stores that cell's text as the reason. Confirm
 * prefers text typed into the edit box, then the tapped reason, and otherwise the first reason in
 * the list. It then posts freeDishes with flag 1, the dish's bill detail id and the logged-in
 * user's epno. On a "0" result code it calls the registered listener and dismisses; other results
 * and network errors show a centred toast. setCallback must be called before a success arrives.
 */
package com.galnovik.mobilepos.ui.dialog.dishs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.DictionaryResult;
import com.galnovik.mobilepos.bean.api.checkout.GiveRemarkContent;
import com.galnovik.mobilepos.bean.api.checkout.RemarkBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.adapter.DisReasonAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.widgetsetutils.AbsTextChangeListener;

import java.util.List;

public class GiveDialog {
    /**
     * Reasons returned by the server. It stays null until the load response arrives and is read by
     * the grid click and confirm handlers.
     */
    private List<DictionaryResult> dictionaryResult;
    private List<TableModel> tabmlist;
    private Context context;
    private View view;
    private Dialog ad;
    private String ucode;
    private OnClickGiveBtnListener callback;
    private MenuByTableBean.ListBean dishdetail;

    private ImageView ivclose;
    private Button btnconfirm;
    private EditText ettccou, etczcou;
    /**
     * Reason text sent on confirm. While it is null, confirm runs the fallback branch that fills
     * it; afterwards, confirm takes the shorter branch.
     */
    public String strpar;
    private String resname;
    private DisReasonAdapter disReasonAdapter;
    public ImageView btnres;
    private GridView discGridView;
    /**
     * Most recently chosen reason text, from a grid tap or the edit box.
     */
    private String remarks;
    private int resid;

    public GiveDialog(Context context, MenuByTableBean.ListBean dishdetail) {
        this.context = context;
        this.dishdetail = dishdetail;
        ad = new Dialog(context, R.style.weightStyle);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_give);
        // Neither an outside touch nor the back key closes the dialog. It closes only through the
        // close icon, dismiss() or a successful give.
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // size[0] and size[1] are used as the window width and height.
        int[] size = Common.getDialogSize(context, 0, 80);
        window.setLayout(size[0], size[1]);
        // Employee number of the logged-in user, sent as the free user on the give request.
        ucode = MyApp.getLoginData().getEpno();
        ivclose = (ImageView) window.findViewById(R.id.iv_reason_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        // The load runs asynchronously. Its response listener reads discGridView, which is
        // assigned just below in this constructor.
        RetreatReasonLoad();
        etczcou = (EditText) window.findViewById(R.id.tv_czcou);
        discGridView = (GridView) window.findViewById(R.id.gv_retreatlist);
        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DictionaryResult dicresulet = dictionaryResult.get(position);
                // getChildAt indexes only the views currently on screen, so the adapter position
                // is shifted by the first visible position. For example, if position 6 is tapped
                // while 4 is first visible, child 2 is used.
                int tpos = position - discGridView.getFirstVisiblePosition();
                View view1 = parent.getChildAt(tpos);
                btnres = (ImageView) view1.findViewById(R.id.btn_sel);
                TextView tvname = (TextView) view1.findViewById(R.id.tv_bill_disreason);
                // The reason is read from the tapped cell's text view, not from the
                // DictionaryResult list.
                remarks = tvname.getText().toString();
                // Passes the chosen text to the adapter and redraws the grid so the selection is
                // shown.
                disReasonAdapter.setResname(remarks);
                disReasonAdapter.notifyDataSetChanged();
            }
        });
        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // strpar is already set, so typed text overrides any tapped reason, and an empty
                // box keeps the previous remarks.
                if (strpar != null) {
                    String czs = etczcou.getText().toString().trim() + "";
                    if (!czs.equals("")) {
                        remarks = czs;
                    }
                    // Stops here with a toast when neither a tap nor typing supplied a reason.
                    if (PzStringUtils.IsNullOrEmpty(remarks)) {
                        showCenterToast("请选择或输入赠菜理由。");
                        return;
                    }
                    //调用 订单-菜品-赠菜理由  并返回操作结果
                    GiveRemark(1, dishdetail.getBilldetailedid(), remarks);
                } else {
                    // Starts from a fresh DictionaryResult so that getDnid below still has an
                    // object to read when no reasons were loaded.
                    DictionaryResult dicresulet = new DictionaryResult();
                    if (dictionaryResult != null && dictionaryResult.size() > 0) {
                        dicresulet = dictionaryResult.get(0);
                        // With a loaded list, a tapped reason wins. Otherwise the first entry's
                        // name is used. If nothing was tapped or typed, the first reason in the
                        // list is sent.
                        strpar = PzStringUtils.IsNullOrEmpty(remarks) ? dicresulet.getDnname() : remarks;
                    }
                    String czs = etczcou.getText().toString().trim();
                    // Typed text takes priority over both the tapped reason and the first-entry
                    // fallback.
                    if (!PzStringUtils.IsNullOrEmpty(czs))
                        strpar = etczcou.getText().toString().trim();
                    remarks = strpar;
                    // Takes the id of the first entry, or of the fresh object when the list is
                    // empty, whichever reason was chosen. getResid returns this value.
                    resid = dicresulet.getDnid();
                    if (PzStringUtils.IsNullOrEmpty(remarks)) {
                        showCenterToast("请选择或输入赠菜理由。");
                        return;
                    }
                    //调用 订单-菜品-赠菜理由  并返回操作结果
                    GiveRemark(1, dishdetail.getBilldetailedid(), remarks);
                }
            }
        });
    }

    public void dismiss() {
        ad.dismiss();
    }

    /**
     * The argument is cast to OnClickGiveBtnListener, so any other type throws ClassCastException.
     */
    public void setCallback(Object callback) {
        this.callback = (OnClickGiveBtnListener) callback;
    }

    private void initView() {
    }

    public String getStrpar() {
        return strpar;
    }

    /**
     * Requests the reason dictionary (type 6) with the getByDntype POST. On result code "0" it
     * builds the grid adapter; otherwise it toasts the server message. A network error is only
     * logged.
     */
    private void RetreatReasonLoad() {

        RemarkBizContent remarkBizContent = new RemarkBizContent();
        remarkBizContent.setDntype(6);
        //参数格式转换
        ApiRequest<RemarkBizContent> req = new ApiRequest<RemarkBizContent>(remarkBizContent, "getByDntype",
                Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("giveSuccess", response);
                Gson gson = MyApp.getGson();
                // The TypeToken keeps the DictionaryResult element type, so Gson builds typed list
                // items rather than maps.
                ApiResultWithList apiResultWithList = gson.fromJson(response,
                        new TypeToken<ApiResultWithList<DictionaryResult>>() {
                        }.getType());
                String msg = apiResultWithList.getMsg();
                if (apiResultWithList.getCode().equals("0")) {
                    //获取成功
                    dictionaryResult = apiResultWithList.getList();
                    // resname is passed as the adapter's initial selection. It includes any value
                    // given to setResname before the response arrived.
                    disReasonAdapter = new DisReasonAdapter(dictionaryResult, context, resname);
                    discGridView.setAdapter(disReasonAdapter);
                    // Tapped cells are highlighted with the accent colour.
                    discGridView.setSelector(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)));
                } else {
                    //获取失败
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(req);
    }

    /**
     * Text watcher for an EditText whose afterTextChanged only defers to AbsTextChangeListener.
     */
    private class TextChangeListener extends AbsTextChangeListener {
        public TextChangeListener(EditText view) {
            super(view);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
        }
    }

    public String getResname() {
        return resname;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public int getResid() {
        return resid;
    }

    public interface OnClickGiveBtnListener {
        public void OnClickGive();
    }

    /**
     * 订单-菜品赠菜
     */
    private void GiveRemark(int flag, String bdid, String remarks) {

        // flag goes into the free flag field. The confirm handler always passes 1.
        GiveRemarkContent giveRemarkContent = new GiveRemarkContent();
        giveRemarkContent.setBilldetailedId(bdid);
        giveRemarkContent.setFreeUser(ucode);
        giveRemarkContent.setFreeFlag(flag);
        giveRemarkContent.setRemark(remarks);
        //参数格式转换
        ApiRequest<GiveRemarkContent> req = new ApiRequest<GiveRemarkContent>(giveRemarkContent, "freeDishes",
                Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("giveSuccess", response);
                Gson gson = MyApp.getGson();
                ApiResult apiResult = gson.fromJson(response, ApiResult.class);
                String msg = apiResult.getMsg();
                // On success the listener is notified before the dialog is dismissed. On any other
                // code the dialog stays open with the server message shown.
                if (apiResult.getCode().equals("0")) {
                    //获取成功
                    callback.OnClickGive();
                    ad.dismiss();
                } else {
                    //获取失败
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network failure leaves the dialog open so the user can confirm again.
                showCenterToast("赠菜失败，请检查网络后重试。");
            }
        });
        MyApp.getRequestQueue().add(req);
    }

    /**
     * Shows the message in the common toast layout, centred on screen, for the long duration.
     */
    protected void showCenterToast(String message) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.common_toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_toast_info);
        textView.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
