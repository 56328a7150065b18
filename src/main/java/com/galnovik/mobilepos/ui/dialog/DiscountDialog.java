/*
 * Dialog for picking a discount scheme for one table. The constructor shows the window at the
 * bottom left and asks PeriodTime for the current period id; the discount scheme request is sent
 * only once that id arrives. A successful response fills the grid with a "no discount" entry
 * followed by the server's schemes. A click records the scheme's activity id and flag, passes the
 * scheme to the listener and dismisses.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.DiscountBizContent;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.adapter.DiscountAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣选择对话框
 */

public class DiscountDialog {
    private View view;
    private AlertDialog ad;
    private Context context;
    /**
     * Activity id of the clicked scheme; 0 for the leading no-discount entry.
     */
    private int strpar;
    private List<TableModel> tabmlist;
    private DiscountAdapter discAdapter;
    private int dnflag;
    private ImageView ivclose;
    private GridView discGridView;
    private int showMode;
    private List<DiscountschemeResult> discountschemeList;
    private String tabno;
    private OnClickDiscountDialogBtnListener callback;
    private String usercode;
    private void initView(){

    }
    public interface OnClickDiscountDialogBtnListener {
        void OnClickSelDiscount(DiscountschemeResult discountschemeResult);
    }

    /**
     * Period id sent with the request. It is set from the PeriodTime callback just before the load
     * starts, so the request never goes out with this initial 0 unless 0 is the id returned.
     */
    private int ptid = 0;

    public DiscountDialog(Context context, String stabnumber,String ussercode) {
        this.context = context;
        tabno = stabnumber;
        usercode = ussercode;

        ad = new AlertDialog.Builder(context).create();
        // Shown first so that AlertDialog's own layout is in place before the content view and
        // size are replaced.
        ad.show();
        Window window = ad.getWindow();
        //设置你的布局
        window.setContentView(R.layout.dialog_discount);
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        int[] mysize = Common.getDialogSize(context, 0, 75);
        window.setLayout(mysize[0], mysize[1]);
        ivclose = (ImageView) window.findViewById(R.id.iv_bill_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
        PeriodTime pt = new PeriodTime();
        // The load is chained inside this callback because the request needs the period id.
        pt.getPeriodTime(new GetPeriodTimeIDCallback() {
            @Override
            public void onGettedPeriodTimeID(int id) {
                ptid = id;
                DiscountSchemeLoad();
            }
        });

        discGridView = (GridView) window.findViewById(R.id.gv_dislist);

        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes discountschemeList, whose entry 0 is the added no-discount
                // scheme, so schemes from the server start at position 1. The grid has rows only
                // after a successful load, so the list is set whenever a click arrives.
                DiscountschemeResult disc = discountschemeList.get(i);
                strpar = disc.getActivityId();
                dnflag = disc.getDnFlag();

                callback.OnClickSelDiscount(disc);
                dismiss();
            }
        });

    }
    public void dismiss() {
        ad.dismiss();
    }

    /**
     * The argument is cast to OnClickDiscountDialogBtnListener; it must be set before any row can
     * be clicked.
     */
    public void setCallback(Object callback) {
        this.callback = (OnClickDiscountDialogBtnListener) callback;
    }

    public int getStrpar() {
        return strpar;
    }

    public int getDnflag() {
        return dnflag;
    }

    /**
     * Sends guestflag 2 with the table number, period id and employee code to the discountScheme
     * endpoint.
     */
    private void DiscountSchemeLoad() {
        DiscountBizContent bizContent = new DiscountBizContent();
        bizContent.setTableno(tabno);
        bizContent.setPtid(ptid);
        bizContent.setGuestflag(2);
        bizContent.setEpno(usercode);
        ApiRequest request = new ApiRequest(bizContent,"discountScheme" , Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("discountSuccess", response);
                ApiResultWithList  discResult = MyApp.getGson().fromJson(response,
                        new TypeToken<ApiResultWithList<DiscountschemeResult>>(){}.getType());

                String strMsg = discResult.getMsg();
                String strcode = discResult.getCode();
                // The list is rebuilt from scratch on every response.
                discountschemeList = new ArrayList<>();
                if (strcode.equals("0")) {
                    // Synthetic first entry with activity id 0 and its three flags set to 0, shown
                    // as "no discount", so the user can choose to apply none.
                    DiscountschemeResult disnone = new DiscountschemeResult();
                    disnone.setActivityId(0);
                    disnone.setZdydjqFlag(0);
                    disnone.setTgqFlag(0);
                    disnone.setDjqFlag(0);
                    disnone.setActivityName("无折扣");
                    discountschemeList.add(disnone);
                    discountschemeList.addAll(discResult.getList());
                    discAdapter = new DiscountAdapter(discountschemeList, context);
                    discGridView.setAdapter(discAdapter);

                } else {
                    showCenterToast(strMsg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged and reported; with no response the grid is never filled.
                error.printStackTrace();
                showCenterToast("网络请求失败");
            }
        });
        MyApp.getRequestQueue().add(request);

    }

    /**
     * Shows msg in the common_toast layout, centered, for a long duration.
     */
    protected void showCenterToast(String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.common_toast, null);
        TextView txt_title = (TextView) v.findViewById(R.id.tv_toast_info);
        txt_title.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
