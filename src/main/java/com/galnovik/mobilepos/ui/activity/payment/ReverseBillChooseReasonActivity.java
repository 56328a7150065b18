/*
 * Shows a panel of reverse-billing reasons fetched from the server and returns the one the user
 * picks. onCreate installs a touch handler on the root layout and then calls initWidget.
 * initWidget wires the close and confirm buttons and queues a GET request for the reason list with
 * dntype 9. The success listener fills the list field and the adapter, and confirm sends
 * list.get(checkedIndex) back as the "reason" extra with RESULT_OK.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.dntype.getByDntypeBizContent;
import com.galnovik.mobilepos.bean.api.dntype.getByDntypeResultItem;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.adapter.payment.FreeReasonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReverseBillChooseReasonActivity extends OrderDishesBaseActivity {
    private ImageButton imgbtn_close;
    private Button btn_choose_ok;
    private ListView lv_reverse_bill_reason_list;
    /**
     * Reason names in server order, so row i of the adapter matches index i here and checkedIndex
     * can index it directly; null until a response arrives.
     */
    private List<String> list;
    private FreeReasonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_bill_choose_reason);
        MyApp.getInstance().addOActivity(this);
        final RelativeLayout activity_reverse_bill_choose_reason = (RelativeLayout) findViewById(R.id.activity_reverse_bill_choose_reason);
        activity_reverse_bill_choose_reason.setOnTouchListener(new View.OnTouchListener() {

            // A tap above the reason panel closes the page
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View rl_reverse_reason_wrap = activity_reverse_bill_choose_reason.findViewById(R.id.rl_reverse_reason_wrap);
                int top_y = rl_reverse_reason_wrap.getTop();
                int yValue = (int) event.getY();
                // Example: with the panel top at 800 px, lifting a finger at y 300 closes with
                // RESULT_CANCELED, while lifting at y 900 inside the panel does nothing.
                if (event.getAction() == MotionEvent.ACTION_UP && yValue < top_y) {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                // Returning true consumes ACTION_DOWN as well, which is what lets the later
                // ACTION_UP reach this listener.
                return true;
            }

        });

        initWidget();
    }

    private void initWidget() {
        imgbtn_close = (ImageButton) findViewById(R.id.imgbtn_close);
        imgbtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });

        btn_choose_ok = (Button) findViewById(R.id.btn_choose_ok);
        btn_choose_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A null adapter means no reason list has loaded yet, and a negative checkedIndex
                // means no row is selected; both lead to the prompt toast.
                if (adapter != null && adapter.checkedIndex >= 0) {
                    if (adapter.checkedIndex > -1) {
                        Intent intent = new Intent();
                        intent.putExtra("reason", list.get(adapter.checkedIndex));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showCenterToast("请选择反结账理由");
                    }

                } else {
                    showCenterToast("请选择反结理由！");
                }


            }
        });

        lv_reverse_bill_reason_list = (ListView) findViewById(R.id.lv_reverse_bill_reason_list);
        lv_reverse_bill_reason_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        getByDntypeBizContent getByDntypeBizContent = new getByDntypeBizContent();
        getByDntypeBizContent.setDntype(9);

        // Volley delivers both listeners on the main thread, so they can update the list view
        // directly.
        ApiRequest getDntypeRequest = new ApiRequest<getByDntypeBizContent>(getByDntypeBizContent, "getByDntype", Request.Method.GET, MyApp.apiUrl, getDntypeListener, getDntypeErrorListener);
        MyApp.getRequestQueue().add(getDntypeRequest);
    }

    private Response.Listener<String> getDntypeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("反结账理由", response);
            hideLoading();
            if (response != null && response.length() > 0) {
                Type getDntypeResultType = new TypeToken<ApiResultWithList<getByDntypeResultItem>>() {
                }.getType();
                // The TypeToken keeps the generic item type, so Gson builds getByDntypeResultItem
                // objects instead of untyped maps.
                ApiResultWithList<getByDntypeResultItem> getDntypeApiResult = MyApp.getGson().fromJson(response, getDntypeResultType);
                if (getDntypeApiResult != null) {
                    Log.d("反结账理由", getDntypeApiResult.getMsg());
                    List<getByDntypeResultItem> dntypeResultItems = getDntypeApiResult.getList();
                    // A fresh name list and a fresh adapter are built together on each response,
                    // which keeps selection indices aligned with the names.
                    list = new ArrayList<>();
                    for (getByDntypeResultItem item : dntypeResultItems) {
                        list.add(item.getDnname());
                    }
                    adapter = new FreeReasonAdapter(ReverseBillChooseReasonActivity.this, list);
                    lv_reverse_bill_reason_list.setAdapter(adapter);
                } else {
                    showCenterToast("获取反结账理由失败，接口未返回有效数据。");
                }
            } else {
                showCenterToast("获取反结账理由失败，接口未返回有效数据。");
            }
        }
    };

    /**
     * On failure the list and adapter stay null, so confirm keeps showing the selection prompt.
     */
    private Response.ErrorListener getDntypeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoading();
            error.printStackTrace();
            showCenterToast("网络错误，反结账理由获取失败。");
        }
    };

}
