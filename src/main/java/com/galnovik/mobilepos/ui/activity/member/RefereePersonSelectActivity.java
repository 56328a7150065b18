/*
 * Lets the user choose a referee from the employee list fetched by the "employeeList" API, and
 * returns the chosen employee's name and id. onCreate sets up the close handlers and grid clicks,
 * then starts the request. The response handler drops employees with no name and fills the grid
 * only when some remain. The result uses the same extra keys as SalesPersonSelectActivity, so a
 * caller reads both the same way.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.EmployeeListResult;
import com.galnovik.mobilepos.bean.api.member.GetUserlistParam;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithMemberList;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.adapter.member.RefereePersonAdapter;

import java.util.List;

public class RefereePersonSelectActivity extends InputActivity {
        RefereePersonAdapter adapter;
    GridView gv_list;

    /**
     * Employees shown in the grid, null until a successful response. The adapter is built from
     * this same list, so grid positions index straight into it.
     */
    List<EmployeeListResult> list;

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
        // Both the close icon and the rl_all area end with RESULT_CANCELED and no extras.
        findViewById(R.id.iv_reason_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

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
                // The employee's name and id go out under the salesperson keys.
                intent.putExtra("salespersonname",list.get(position).getEmployee_name());
                intent.putExtra("salespersonno", list.get(position).getEmployee_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //获取userList
    private void getUserlist() {
        showLoading();
        GetUserlistParam param = new GetUserlistParam();
        param.pvno = "";
        param.type = -1;
        param.deleteFlag = 0;

        // Sent with no parameter object under the "employeeList" method name to MyApp.apiUrl; the
        // two listeners handle success and failure.
        ApiRequest apiRequest = new ApiRequest<>(null, "employeeList", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "employeeList："+response);
                hideLoading();
                ApiResultWithMemberList apiResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithMemberList<EmployeeListResult>>() {
                }.getType());
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                // Only code "0" counts as success; any other code shows the server message.
                if (code != null && code.equals("0")) {
                    list = apiResult.getList().getRes();
                    if(list != null && list.size()>0) {
                        // Walks backwards so that removing an entry does not shift the ones not
                        // yet checked. For example, with names A, empty and B, index 2 is kept,
                        // index 1 removed and index 0 kept, leaving A and B.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (list.get(i).getEmployee_name() == null || list.get(i).getEmployee_name().length() == 0)
                                list.remove(i);
                        }
                    }

                    // When no named employee remains, the toast is shown and the grid gets no
                    // adapter, so there is nothing to pick.
                    if(list == null || list.size() == 0){
                        showCenterToast("无推荐员数据，请添加数据后再执行操作！");
                        return;
                    }
                    adapter = new RefereePersonAdapter(RefereePersonSelectActivity.this, list);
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
