/*
 * Dialog for picking a reason from a dictionary list fetched from the server. The constructor
 * shows a non-cancelable window at the bottom left, starts the request for dictionary type 4, and
 * wires up the grid and the confirm button. A grid click marks the picked row and stores its name
 * and id. Confirm calls the listener and dismisses, and the caller then reads getStrpar and
 * getResid. setCallback must be called before confirm is pressed.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.galnovik.mobilepos.bean.api.checkout.DictionaryResult;
import com.galnovik.mobilepos.bean.api.checkout.RemarkBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.adapter.DisReasonAdapter;

import java.util.List;

public class DisReasonDialog {

    private View view;
    private AlertDialog ad;
    private Context context;
    private List<TableModel> tabmlist;
    private DisReasonAdapter disReasonAdapter;
    public ImageView btnres;
    private ImageView ivclose;
    private GridView discGridView;
    private Button btnconfirm;
    /**
     * Name of the chosen reason; null until a row is clicked, setResname is called, or confirm
     * falls back to the first entry.
     */
    public String strpar;
    /**
     * Name passed to the adapter so it can mark a preselected row when the list loads.
     */
    private String resname;
    private int resid;
    private OnClickDisReasontDialogBtnListener callback;
    private void initView(){

    }

    public interface OnClickDisReasontDialogBtnListener {
        void OnClickSelDisReason();
    }

    private List<DictionaryResult> dictionaryResult;

    public DisReasonDialog(Context context) {

        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // Shown first so that AlertDialog's own layout is in place before the window content and
        // size are replaced below.
        ad.show();
        Window window = ad.getWindow();
        //设置你的布局
        window.setContentView(R.layout.dialog_disreason);
        ad.setCanceledOnTouchOutside(false); //外部点击不取消
        ad.setCancelable(false);
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        int[] mysize = Common.getDialogSize(context, 0, 75);
        window.setLayout(mysize[0], mysize[1]);
        ivclose = (ImageView) window.findViewById(R.id.iv_reason_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
        // The request is queued before discGridView is looked up below; this relies on the
        // response arriving after the constructor has finished, when the grid field is set.
        DiscountReasonLoad();
        discGridView = (GridView) window.findViewById(R.id.gv_disreasonlist);

        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DictionaryResult result = dictionaryResult.get(i);
                // Rows drawn later by the adapter, after a scroll, mark the clicked name too.
                disReasonAdapter.setResname(result.getDnname());
                // Only on-screen rows exist as children, so child j shows adapter position
                // getFirstVisiblePosition() + j. With the first visible row at 3 and a click on 5,
                // child 2 gets the selected image and every other child gets the unselected one.
                for(int j=0;j<adapterView.getChildCount();j++) {

                    View v = adapterView.getChildAt(j);
                    btnres = (ImageView) v.findViewById(R.id.btn_sel);
                    if (i == adapterView.getFirstVisiblePosition() + j){
                        btnres.setImageResource(R.drawable.radsel);
                        strpar = result.getDnname();
                        resid = result.getDnid();
                    }
                    else
                    {
                        btnres.setImageResource(R.drawable.radnosel);
                    }
                }
            }
        });

        btnconfirm = (Button) window.findViewById(R.id.btn_confirm) ;
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name already set, by a click or by setResname, is confirmed as is.
                if(strpar != null)
                {

                     callback.OnClickSelDisReason();
                     dismiss();

                }
                else
                {
                    // Before the list has loaded, or if it came back empty, the click does nothing
                    // and the dialog stays open.
                    if (dictionaryResult == null || dictionaryResult.isEmpty()) {
                        return;
                    }
                    // With nothing picked, the first entry is used: for a list [A, B], A's name
                    // and id are returned.
                    DictionaryResult result = dictionaryResult.get(0);
                    strpar = result.getDnname();
                    resid = result.getDnid();
                    callback.OnClickSelDisReason();
                    dismiss();
                }
            }
        });

    }

    public void dismiss() {
        ad.dismiss();
    }

    /**
     * The argument is cast to the listener interface, so an object of any other type throws
     * ClassCastException here.
     */
    public void setCallback(Object callback) {
        this.callback = (DisReasonDialog.OnClickDisReasontDialogBtnListener) callback;
    }

    public String getStrpar() {
        return strpar;
    }

    /**
     * Posts a getByDntype request with dntype 4 to the app's request queue. On code "0" the
     * returned list backs a new adapter; otherwise the server message is shown in a toast. Network
     * errors are only printed.
     */
    private void DiscountReasonLoad() {
        RemarkBizContent bizContent = new RemarkBizContent();

        bizContent.setDntype(4);
        ApiRequest request = new ApiRequest(bizContent,"getByDntype" , Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("disreasonSuccess", response);

                ApiResultWithList  apiReason = MyApp.getGson().fromJson(response,
                        new TypeToken<ApiResultWithList<DictionaryResult>>(){}.getType());

                String strMsg = apiReason.getMsg();
                String strcode = apiReason.getCode();
                if (strcode.equals("0")) {
                    dictionaryResult = apiReason.getList();
                    disReasonAdapter = new DisReasonAdapter(dictionaryResult,context,resname);
                    discGridView.setAdapter(disReasonAdapter);
                    discGridView.setSelector(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)));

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

    public String getResname() {
        return resname;
    }

    /**
     * Also sets strpar, so confirming without clicking a row returns this name.
     */
    public void setResname(String resname) {
        this.resname = resname;
        strpar = resname;
    }

    public int getResid() {
        return resid;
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
