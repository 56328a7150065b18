/*
 * Lets a cashier enter an opening float on a keypad and submits it to the addWithDrawMoney API to
 * open a shift. The request combines the typed amount with the pay date, shift and employee number
 * from MyApp.getLoginData(), and is added to the shared Volley request queue. showLoading runs at
 * submission, and each listener hides the loading indicator again. A result code of "0" closes the
 * screen, any other code shows the server message, and a network error shows a failure toast.
 */
package com.galnovik.mobilepos.ui.activity.shift;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.shift.OpenShiftParam;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.ui.activity.InputActivity;

import java.lang.reflect.Type;

/**
 *@描述: 开班-领备用金页面
 */
public class OpenShiftActivity extends InputActivity {
    private ImageButton ibtn_back;
    private Button btn_shift_submit;
    private TextView tv_payamount,tv_title;
    /**
     * The first digit press replaces the preset text instead of appending to it. Backspace
     * leaves this flag set; point clears it so the typed point is kept.
     */
    boolean isFirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_shift);
        MyApp.getInstance().addOActivity(this);
        init();
    }

    private void init() {

        ibtn_back= (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenShiftActivity.this.finish();
            }
        });

        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_payamount= (TextView) findViewById(R.id.tv_payamount);

        tv_title.setText("开班领备用金");

        btn_shift_submit= (Button) findViewById(R.id.btn_shift_submit);
        btn_shift_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field is submitted as 0 so that Double.parseDouble in openShift
                // receives a number.
                if(tv_payamount.getText().toString().length()==0){
                    tv_payamount.setText("0");
                }

                openShift();
            }
        });
    }

    /*
    * 开班-领备用金
    * */
    private void openShift(){
        showLoading();
        OpenShiftParam posin= new OpenShiftParam();
        // The amount is parsed from the displayed text, so the field must hold a number at this
        // point.
        posin.setAmount(Double.parseDouble(tv_payamount.getText().toString()));
        posin.setComputerip("");

        posin.setDate(MyApp.getLoginData().getPaydate());
        // The login data holds the shift as a string, so it is parsed to an int here.
        posin.setPayshift(Integer.parseInt(MyApp.getLoginData().getShift()));
        posin.setWaiterepid(MyApp.getLoginData().getEpno());

        posin.setWmtype(2);//领备用金类型为2
        // The same employee number fills both the waiter and the granting employee.
        posin.setGrantepno(MyApp.getLoginData().getEpno());

        ApiRequest<OpenShiftParam> request = new ApiRequest<OpenShiftParam>(posin, "addWithDrawMoney", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.d("addWithDrawMoney",s);
                // Loading is hidden before parsing, so it is cleared for success, error codes and
                // empty results alike; a null result leaves the screen open with no message.
                hideLoading();
                Type type = new TypeToken<ApiResult>() {}.getType();
                ApiResult result = MyApp.getGson().fromJson(s, type);

                if(result!=null){
                    if(result.getCode().equals("0")){

                        OpenShiftActivity.this.finish();
                        showCenterToast("操作成功");
                    }else{

                        showCenterToast(result.getMsg());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                volleyError.printStackTrace();
                hideLoading();
                showCenterToast("网络错误，领取备用金失败。");

            }
        });
        MyApp.getRequestQueue().add(request);
    }

    public void input(View v) {

        int viewID = v.getId();
        if(viewID == R.id.btn_num_cancel){ //退格
            inputBack(tv_payamount);
        }
        else if(viewID == R.id.btn_num_point){ //小数点
            inputPoint(tv_payamount);
            isFirst=false;
        }
        else {
            int num = Integer.parseInt(((Button)v).getText().toString().trim());
            if(isFirst){
                tv_payamount.setText("");
               isFirst=false;

            }


            // Every digit, including the first after clearing, goes through inputAmount with
            // 999999 as its last argument.
            inputAmount(num,tv_payamount,999999);
        }
    }
}
