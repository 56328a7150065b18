/*
 * Shows a list of reasons fetched from the server and returns the one the user picks. onCreate
 * sets a root touch listener that cancels on taps above the content, then calls initWidget.
 * initWidget wires the buttons and the list, and queues a GET "getByDntype" request for type 14.
 * When the Volley response arrives, the dnname of each item fills both the string list and a new
 * FreeReasonAdapter. The OK button reads adapter.checkedIndex and returns the matching name as the
 * "reason" extra with RESULT_OK. Closing or tapping outside returns RESULT_CANCELED.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：理由选择 Activity
 */
public class MealMarkEditReasonActivity extends OrderDishesBaseActivity {
    private ImageButton imgbtn_close;
    private Button btn_choose_ok;
    private ListView lv_reverse_bill_reason_list;
    /**
     * Stays null until a successful response arrives, so pressing OK before then shows the "select
     * a reason" toast.
     */
    private FreeReasonAdapter adapter;
    /**
     * Kept in the same order as the adapter, so adapter.checkedIndex can index it directly.
     */
    private List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_mark_edit_reason);
        MyApp.getInstance().addOActivity(this);

        final RelativeLayout activity_reverse_bill_choose_reason = (RelativeLayout) findViewById(R.id.activity_reverse_bill_choose_reason);
        activity_reverse_bill_choose_reason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击内容区域上方的空白处时关闭
                View rl_reverse_reason_wrap = activity_reverse_bill_choose_reason
                        .findViewById(R.id.rl_reverse_reason_wrap);
                // A release (ACTION_UP) with y above the wrapper's top edge cancels. For example,
                // y=120 with top=300 closes the screen, while y=450 is ignored.
                int top = rl_reverse_reason_wrap.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        Intent reasonId = new Intent();
                        // The intent carries no extras; the caller sees only RESULT_CANCELED.
                        MealMarkEditReasonActivity.this.setResult(RESULT_CANCELED, reasonId);
                        finish();
                    }
                }
                // Returning true for every event, including ACTION_DOWN, keeps the following
                // ACTION_UP coming to this listener.
                return true;
            }
        });

        initWidget();
    }


    /* 事件监听接口 Response.Listener **/
    private Response.Listener<String> getDntypeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("理由", response);
            hideLoading();

            // A null or empty body gets the same toast as a body that Gson parses to null.
            if ((response != null) && (response.length() > 0)) {
                // The anonymous TypeToken keeps the generic type, so Gson builds
                // getByDntypeResultItem elements instead of plain maps.
                ApiResultWithList<getByDntypeResultItem> apiResultWithList = MyApp.getGson().fromJson(response,
                        new TypeToken<ApiResultWithList<getByDntypeResultItem>>() {
                        }.getType());
                if (apiResultWithList != null) {
                    Log.d("理由", apiResultWithList.getMsg());
                    List<getByDntypeResultItem> callResultItems = apiResultWithList.getList();
                    // Each response rebuilds the list and replaces the adapter, so any earlier
                    // selection is dropped.
                    list = new ArrayList<>();
                    for (getByDntypeResultItem item : callResultItems) {
                        list.add(item.getDnname());
                    }
                    adapter = new FreeReasonAdapter(MealMarkEditReasonActivity.this, list);
                    lv_reverse_bill_reason_list.setAdapter(adapter);
                } else {
                    showCenterToast("获取理由失败，接口未返回有效数据。");
                }
            } else {
                showCenterToast("获取理由失败，接口未返回有效数据。");
            }
        }
    };

    /**
     * 网络异常监听器
     */
    private Response.ErrorListener getDntypeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The loading indicator is hidden on failure too, so the screen never stays blocked
            // after a network error.
            hideLoading();
            error.printStackTrace();
            showCenterToast("网络错误，理由获取失败。");
        }
    };

    private void initWidget() {
        imgbtn_close = (ImageButton) findViewById(R.id.imgbtn_close);
        imgbtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the outside tap, this cancels without any data.
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });

        btn_choose_ok = (Button) findViewById(R.id.btn_choose_ok);
        btn_choose_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative checkedIndex means nothing is selected; the screen stays open so the
                // user can pick.
                if(adapter == null || adapter.checkedIndex < 0) {
                    showCenterToast("请选择理由！");
                    return;
                } else {
                    // 返回选中的理由
                    if (adapter.checkedIndex > -1){
                        Intent intent = new Intent();
                        // For example, checkedIndex 2 returns the third dnname in the order the
                        // server listed them.
                        intent.putExtra("reason", list.get(adapter.checkedIndex));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showCenterToast("请选择理由");
                    }
                }
            }
        });
        lv_reverse_bill_reason_list = (ListView) findViewById(R.id.lv_reverse_bill_reason_list);
        // The item-click body is empty; the chosen row is read later from adapter.checkedIndex.
        lv_reverse_bill_reason_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // 发请求获取理由
        getByDntypeBizContent getByDntypeBizContent = new getByDntypeBizContent();
        getByDntypeBizContent.setDntype(14);

        ApiRequest getDntypeRequest = new ApiRequest<>(getByDntypeBizContent, "getByDntype",
                Request.Method.GET, MyApp.apiUrl, getDntypeListener, getDntypeErrorListener);
        // Sent only after lv_reverse_bill_reason_list has been found, so the response listener can
        // set its adapter. The request is asynchronous, and its result arrives in
        // getDntypeListener or getDntypeErrorListener.
        MyApp.getRequestQueue().add(getDntypeRequest);
    }
}
