/*
 * DialogFragment form of the discount picker. newInstance stores the table number and employee
 * code in the arguments bundle. onCreateDialog reads them back, inflates dialog_discount, gets the
 * period id and then loads the schemes into the grid. A click stores the scheme's activity id and
 * flag, notifies the listener with no arguments and dismisses the fragment, so the listener reads
 * getStrpar and getDnflag. Here the leading placeholder is a plain new DiscountschemeResult, and
 * network errors are only printed.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.adapter.DiscountAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscountDialogs extends DialogFragment {
    private View view;
    private AlertDialog ad;
    private Context context;
    private int strpar;
    private List<TableModel> tabmlist;
    private DiscountAdapter discAdapter;
    private int dnflag;
    private ImageView ivclose;
    private GridView discGridView;
    private int showMode;
    private List<DiscountschemeResult> discountschemeList;
    private String tabno;
    /**
     * A plain field, not kept in the arguments, so it has to be set again with setCallback on a
     * fragment the system recreates.
     */
    private OnClickDiscountDialogBtnListener callback;
    private String usercode;

    public interface OnClickDiscountDialogBtnListener {
        void OnClickSelDiscount();
    }

    private int ptid = 0;

    public static DiscountDialogs newInstance(String tabno,String usercode) {
        Log.i("test","----> newinstance");
        DiscountDialogs f = new DiscountDialogs();
        Bundle args = new Bundle();
        // Values go through the arguments bundle, which is kept when the system recreates the
        // fragment, rather than through constructor parameters.
        args.putString("tabno",tabno);
        args.putString("usercode",usercode);

        f.setArguments(args);
        Log.i("test","----> newinstance");
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The hosting activity serves as the context for the adapter and the toasts.
        context = getActivity();
        tabno = getArguments().getString("tabno");
        usercode = getArguments().getString("usercode");
        // 使用布局文件，使用View的inflate方法
        view = View.inflate(getActivity(), R.layout.dialog_discount, null);
        // 创建AlertDialog对象
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        // 给Builder设置View，也就是设置要显示的自定义弹出框内容
        adb.setView(view);
        ivclose = (ImageView) view.findViewById(R.id.iv_bill_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the built AlertDialog directly rather than through the fragment's
                // dismiss.
                ad.dismiss();
            }
        });
        // The scheme request is sent only from inside this callback, once the period id is known.
        PeriodTime pt = new PeriodTime();
        pt.getPeriodTime(new GetPeriodTimeIDCallback() {
            @Override
            public void onGettedPeriodTimeID(int id) {
                ptid = id;
                DiscountSchemeLoad();
            }
        });

        discGridView = (GridView) view.findViewById(R.id.gv_dislist);

        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the placeholder entry added in DiscountSchemeLoad; schemes from the
                // server start at 1.
                DiscountschemeResult disc = discountschemeList.get(i);
                strpar = disc.getActivityId();
                dnflag = disc.getDnFlag();
                callback.OnClickSelDiscount();
                dismiss();
            }
        });

        // ad is assigned here, after the listeners above are set; the close listener reads it only
        // when clicked, and by then it is set.
        ad = adb.create();
        return  ad;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View getView() {
        return view;
    }

    public void setCallback(Object callback) {
        this.callback = (DiscountDialogs.OnClickDiscountDialogBtnListener) callback;
    }

    public int getStrpar() {
        return strpar;
    }

    public int getDnflag() {
        return dnflag;
    }

    /**
     * Posts the table number, period id, guestflag 2 and employee code to discountScheme. On code
     * "0" the grid gets a placeholder followed by the server list; otherwise the message is shown
     * in a toast.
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
                discountschemeList = new ArrayList<>();
                if (strcode.equals("0")) {
                    // Added with no fields set, so its id and flags are whatever
                    // DiscountschemeResult defaults to.
                    DiscountschemeResult disnone = new DiscountschemeResult();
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
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);

    }

    /**
     * Shows msg centered in the common_toast layout for a long duration.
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
