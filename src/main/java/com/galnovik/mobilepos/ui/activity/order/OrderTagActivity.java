/*
 * Shows order tags fetched from the server in a grid, lets the user filter them with a search box,
 * and hands the chosen tag back to the caller. onCreate reads the earlier choice from the
 * "hasSelect" extra, then initView wires the views and starts the "getOrderTagList" request. Only
 * a non-empty tag list in that response reaches initdata, which builds the adapter. Every other
 * outcome shows a toast and closes the screen. btn_confirm returns whatever the adapter reports as
 * selected.
 */
package com.galnovik.mobilepos.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.adapter.OrderTagAdapter;

import java.util.List;

public class OrderTagActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ibtn_back;
    private GridView gv_tag;
    private EditText et_serach;
    private OrderTagAdapter tagAdapter;
    /**
     * Earlier selection from the "hasSelect" extra, given to the adapter's setSelect once the tags
     * arrive.
     */
    private String hasSelect;
    /**
     * Tags from the last successful response; only assigned when the list holds at least one tag.
     */
    List<OrderTagModel> accountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tag);
        hasSelect = getIntent().getStringExtra("hasSelect");
        initView();
    }

    private void initView() {
        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("订单标签");
        gv_tag = (GridView) findViewById(R.id.gv_tag);
        et_serach = (EditText) findViewById(R.id.et_serach);
        et_serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit passes the whole current text to the adapter's search; tagAdapter itself
            // is only created in initdata after the tag request succeeds.
            @Override
            public void afterTextChanged(Editable s) {
                Log.e("ceshi",s.toString());
                tagAdapter.search(s.toString());
            }
        });

        getUserAccount();
    }

    /**
     * Sends an empty WshUserAccountBizContent under the "getOrderTagList" method to MyApp.apiUrl;
     * the answer arrives asynchronously in one of the two listeners below, and both hide the
     * loading indicator first.
     */
    private void getUserAccount() {
        showLoading();
        WshUserAccountBizContent bizContent = new WshUserAccountBizContent();

        ApiRequest apiRequest = new ApiRequest<WshUserAccountBizContent>(bizContent, "getOrderTagList", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("getOrderTagList", response);
                        hideLoading();
                        // Empty body, unparseable JSON, a null list and an empty list each toast
                        // and finish; only a list with at least one tag keeps the screen open.
                        if (response != null && !response.isEmpty()) {
                            WshOrderTagResult wshUserAccountResult = null;
                            try {
                                // A JsonParseException is caught here and leaves the result null,
                                // which falls through to the data-error toast below.
                                wshUserAccountResult = MyApp.getGson().fromJson(response, new TypeToken<WshOrderTagResult>() {
                                }.getType());
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (wshUserAccountResult != null) {
                                if (wshUserAccountResult != null) {
                                    List<OrderTagModel> wshAccountList = wshUserAccountResult.getList();

                                    if (wshAccountList != null) {
                                        if (wshAccountList.size() == 0) {
                                            showCenterToast("无标签信息");
                                            finish();
                                        } else {
                                            accountList = wshAccountList;
                                            initdata();
                                        }
                                    } else {
                                        // A parsed result without a list is treated as a refusal,
                                        // so the server's own message is shown.
                                        showCenterToast(wshUserAccountResult.getMsg());
                                        finish();
                                    }
                                }
                            } else {
                                showCenterToast("接口返回数据错误");
                                finish();
                            }
                        } else {
                            showCenterToast("接口未返回任何数据");
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                // Network or server failures also close the screen after asking the user to check
                // the connection or cloud settings.
                showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
                finish();
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Builds the grid adapter from the fetched tags and applies the caller's earlier selection
     * before attaching it.
     */
    public void initdata() {
        tagAdapter = new OrderTagAdapter(getBaseContext(), accountList);
        tagAdapter.setSelect(hasSelect);
        gv_tag.setAdapter(tagAdapter);


    }


    /**
     * Puts the selection under "result" with result code 200 only when the adapter reports one;
     * otherwise the screen closes without setting a result, so the caller receives Android's
     * default canceled result.
     */
    public void btn_confirm(View view) {
        if (tagAdapter.getSelect() != null) {
            Intent intent = new Intent();
            intent.putExtra("result", tagAdapter.getSelect());
            setResult(200, intent);
        }
        finish();
    }
}
