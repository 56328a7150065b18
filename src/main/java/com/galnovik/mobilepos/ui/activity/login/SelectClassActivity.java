/*
 * Lets the user pick one of three shifts, numbered 1 to 3, and posts that choice to the server for
 * the logged-in bill shift. Clicks on the three panels go through select, which restyles them and
 * stores the number. The OK button sends that number together with the bill-shift id and employee
 * number from the login data in a Volley request. Response code "0" returns RESULT_OK with the
 * login data as JSON; "1" shows the message and closes without setting a result; any other code
 * shows the message and stays open.
 */
package com.galnovik.mobilepos.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.login.updateBillShiftShifttype;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.ui.activity.BaseActivity;

public class SelectClassActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout ll_zao, ll_zhong, ll_wan;
    ImageView iv_zao, iv_zhong, iv_wan;
    TextView tv_zao, tv_zhong, tv_wan;
    Button button_ok;

    /**
     * 0 means nothing chosen yet, and Ok refuses to send it; 1, 2 and 3 stand for the zao, zhong
     * and wan panels.
     */
    int select = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        InitView();
        MyApp.getInstance().setmMainActivity(this);
    }

    private void InitView() {
        ll_zao = findViewById(R.id.ll_zao);
        ll_zhong = findViewById(R.id.ll_zhong);
        ll_wan = findViewById(R.id.ll_wan);

        iv_zao = findViewById(R.id.iv_zao);//1
        iv_zhong = findViewById(R.id.iv_zhong);//2
        iv_wan = findViewById(R.id.iv_wan);//3

        tv_zao = findViewById(R.id.tv_zao);//1
        tv_zhong = findViewById(R.id.tv_zhong);//2
        tv_wan = findViewById(R.id.tv_wan);//3

        button_ok = findViewById(R.id.button_ok);

        // With shiftflag 1 the zhong panel is hidden, so only 1 or 3 can be chosen.
        if (MyApp.getLoginData().getShiftflag() == 1) {
            ll_zhong.setVisibility(View.GONE);
        }

        ll_zao.setOnClickListener(this);
        ll_zhong.setOnClickListener(this);
        ll_wan.setOnClickListener(this);
        button_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_zao:
                select(1);
                break;
            case R.id.ll_zhong:
                select(2);
                break;
            case R.id.ll_wan:
                select(3);
                break;
            case R.id.button_ok:
                Ok();
                break;
        }
    }

    private void Ok() {
        // Guards against sending stid 0 when the user presses OK before touching any panel.
        if (select == 0) {
            showCenterToast("请选择班别");
        } else {
            showLoading();
            updateBillShiftShifttype shiftShifttype = new updateBillShiftShifttype();
            shiftShifttype.setBillshiftid(MyApp.getLoginData().getBillshiftid());
            shiftShifttype.setEpno(MyApp.getLoginData().getEpno());
            // The chosen panel number is sent unchanged as stid.
            shiftShifttype.setStid(select);
            ApiRequest<updateBillShiftShifttype> request = new ApiRequest<>(shiftShifttype, "updateBillShiftShifttype", Request.Method.POST, MyApp.apiUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String object) {
                            Log.d("upd", object);
                            // The body is parsed as ApiResult, and its code is compared as a
                            // string.
                            ApiResult result = MyApp.getGson().fromJson(object,
                                    new TypeToken<ApiResult>() {
                                    }.getType());
                            // Runs before the branches so the loading indicator is cleared
                            // whatever the code is.
                            hideLoading();
                            String msg = result.getMsg();
                            String code = result.getCode();
                            if (code.equals("0")) {
                                Intent intent = new Intent();
                                // The caller receives the login data as JSON under the "user" key
                                // together with RESULT_OK.
                                intent.putExtra("user", MyApp.getGson().toJson(MyApp.getLoginData()));
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (code.equals("1")) {
                                showCenterToast(msg);
                                // finish without setResult leaves the caller with RESULT_CANCELED.
                                finish();
                            } else {//显示错误信息
                                showCenterToast(msg);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("LoginError", "接口返回错误");
                            error.printStackTrace();
                            // Clears the indicator on network failure as well; the screen stays
                            // open so OK can be pressed again.
                            hideLoading();
                            showToast("网络连接失败", false);
                        }
                    }
            );
            // Volley's DefaultRetryPolicy grows the timeout by current × multiplier per retry, so
            // the first try waits 20000 ms and the single retry waits 20000 + 20000 = 40000 ms,
            // about 60 s in all before the error listener fires.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            MyApp.getRequestQueue().add(request);
        }
    }

    /**
     * Every panel is first reset to the unselected background, icon and grey text, then only the
     * chosen one is highlighted. This keeps exactly one panel marked whatever was chosen before. A
     * value outside 1 to 3 leaves all panels unselected but is still stored.
     */
    private void select(int sel) {
//        设置背景
        ll_zao.setBackgroundResource(R.drawable.shape_bg);
        ll_zhong.setBackgroundResource(R.drawable.shape_bg);
        ll_wan.setBackgroundResource(R.drawable.shape_bg);
//        设置图片
        iv_zao.setImageResource(R.mipmap.ic_zao_d);
        iv_zhong.setImageResource(R.mipmap.ic_zhong_d);
        iv_wan.setImageResource(R.mipmap.ic_wan_d);
//        设置字体颜色
        tv_zao.setTextColor(Color.parseColor("#333333"));
        tv_zhong.setTextColor(Color.parseColor("#333333"));
        tv_wan.setTextColor(Color.parseColor("#333333"));

        if (sel == 1) {
            ll_zao.setBackgroundResource(R.drawable.shape_bg_select);
            iv_zao.setImageResource(R.mipmap.ic_zao_e);
            tv_zao.setTextColor(Color.parseColor("#1C9F85"));
        } else if (sel == 2) {
            ll_zhong.setBackgroundResource(R.drawable.shape_bg_select);
            iv_zhong.setImageResource(R.mipmap.ic_zhong_e);
            tv_zhong.setTextColor(Color.parseColor("#1C9F85"));
        } else if (sel == 3) {
            ll_wan.setBackgroundResource(R.drawable.shape_bg_select);
            iv_wan.setImageResource(R.mipmap.ic_wan_e);
            tv_wan.setTextColor(Color.parseColor("#1C9F85"));
        }
        select = sel;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen can only close through a server response to OK.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }
}
