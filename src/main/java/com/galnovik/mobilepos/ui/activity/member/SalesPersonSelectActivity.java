/*
 * Lets the user choose a salesperson from the user list fetched by the "getUserlist" API, and
 * returns the chosen person's name and number. onCreate sets the title and click handlers, then
 * sends the request. A success response with a non-empty list fills the grid, and tapping an item
 * finishes with RESULT_OK. Unlike RefereePersonSelectActivity, this request carries a parameter
 * object and entries are not filtered by name.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.GetUserlistParam;
import com.galnovik.mobilepos.bean.api.member.GetUserlistResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.adapter.member.SalesPersonAdapter;

import java.util.List;

public class SalesPersonSelectActivity extends InputActivity {
    SalesPersonAdapter adapter;
    GridView gv_list;

    /**
     * Salespersons shown in the grid, null until a successful response. Grid positions index into
     * it because the adapter wraps this same list.
     */
    List<GetUserlistResult> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_person_select);
        MyApp.getInstance().addOActivity(this);
        initView();
        //调用getUserlist
        getUserlist();
    }

    private void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText("选择销售员");
        findViewById(R.id.iv_reason_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        // Tapping the rl_all area cancels just like the close icon.
        findViewById(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        gv_list = findViewById(R.id.gv_list);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // epname and epno go out as "salespersonname" and "salespersonno", the keys the
                // caller reads.
                intent.putExtra("salespersonname",list.get(position).getEpname());
                intent.putExtra("salespersonno", list.get(position).getEpno());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //获取userList
    private void getUserlist() {
        showLoading();
        // Request parameters are an empty pvno, type -1 and deleteFlag 0, sent as they are to
        // getUserlist.
        GetUserlistParam param = new GetUserlistParam();
        param.pvno = "";
        param.type = -1;
        param.deleteFlag = 0;

        ApiRequest apiRequest = new ApiRequest<>(param, "getUserlist", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "getUserlist："+response);
                hideLoading();
                ApiResultWithList apiResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<GetUserlistResult>>() {
                }.getType());
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                // Only code "0" counts as success; any other code shows the server message and
                // leaves the grid empty.
                if (code != null && code.equals("0")) {
                    list = apiResult.getList();
                    // A missing or empty list shows the toast and sets no adapter.
                    if(list == null || list.size() == 0){
                        showCenterToast("无销售员数据，请添加数据后再执行操作！");
                        return;
                    }
                    adapter = new SalesPersonAdapter(SalesPersonSelectActivity.this, list);
                    gv_list.setAdapter(adapter);
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows a toast and hides the loading indicator; the
                // activity stays open.
                showCenterToast("无法获取到销售员数据");
                hideLoading();
                Log.d("LoginError","接口返回错误");
            }
        });

        // 20 second timeout, one retry, default backoff multiplier.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(apiRequest);

    }
}
