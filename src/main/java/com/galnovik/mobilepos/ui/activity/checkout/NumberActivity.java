/*
 * Shows and edits the guest count of one table's bill. On creation it reads "tableno" and
 * "useepno" from the launching intent and posts showTableBill; from the first returned bill it
 * fills the open-time label and the count field, and keeps the bill's message. The keypad, or a
 * scan returned through onActivityResult, edits the count. OK validates the count and posts
 * updateTableBill with that count, the table number, the kept message and "useepno"; on success
 * the activity returns result code -2 and closes.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.NumberTableResult;
import com.galnovik.mobilepos.bean.api.checkout.TableBillResult;
import com.galnovik.mobilepos.bean.api.checkout.UpdateTableResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NumberActivity extends OrderDishesBaseActivity{
    private String defaultCno="";
    private TextView tvtime;
    private TextView tv_amount;
    private Button btn_point ;
    private Button btnOk;
    private ImageView ivewm;
    private ImageView ivBack;
    private String tabno;
    /**
     * Set from the first bill in the showTableBill response and sent back unchanged in
     * updateTableBill; until that response arrives it stays null.
     */
    private String useepno;
    private String message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_number);
        MyApp.getInstance().addOActivity(this);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            defaultCno = extras.getString("cno");
        }

        tvtime=(TextView)findViewById(R.id.tv_time);
        tv_amount=(TextView) findViewById(R.id.et_membercode);
        tv_amount.setHintTextColor(getResources().getColor(R.color.colorLoginBtnDisable));
        btn_point=(Button) findViewById(R.id.btn_num_point);
        btn_point.setText("");
        ivBack=(ImageView)findViewById(R.id.iv_reason_close);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NumberActivity.this.finish();
            }
        });
        btnOk=(Button)findViewById(R.id.btn_cash_pay);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent while the field is blank; the toast reads that the count cannot
                // be empty.
                if(tv_amount.getText().toString().trim().equals("")){
                    NumberActivity.this.showCenterToast("人数不能为空");
                }else{
                    // The length check runs before parsing, so a long entry such as "12345" is
                    // refused without reaching parseInt; it uses the same over-1000 message.
                    if(tv_amount.getText().toString().trim().length()>4){
                        NumberActivity.this.showCenterToast("人数不能大于1000");
                        return;
                    }
                    // A four-character entry still gets here: "1001" parses to 1001 and is
                    // refused, while "1000" passes and is sent.
                    if(Integer.parseInt(tv_amount.getText().toString().trim())>1000){
                        NumberActivity.this.showCenterToast("人数不能大于1000");
                        return;
                    }
                    UpdateTableBill(Integer.parseInt(tv_amount.getText().toString().trim()));
                }
            }
        });

        // Runs after the views are bound, because the response writes into tvtime and tv_amount.
        TableNumberLoad();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan request with RESULT_OK is handled; any other result leaves the count
        // unchanged.
        if(requestCode == Constants.SCANNIN_REQUEST_CODE){
            if(resultCode == RESULT_OK){
                Bundle bundle = data.getExtras();
                String scanResult = "";
                int type = Common.getDeviceType(getBaseContext());
                // On device type 9 the scanner returns a serializable list of maps, and only the
                // "VALUE" of the first map is used; other devices return a plain "result" string.
                if(type == 9){
                    ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("data");
                    Iterator<HashMap<String, Object>> it = list.iterator();
                    while (it.hasNext()) {
                        HashMap<String, Object> map = it.next();
                        scanResult = map.get("VALUE").toString();
                        break;
                    }
                }else{
                    scanResult = bundle.getString("result");
                }
                // Any scan result except "cancel" replaces the count text as it is.
                if(!scanResult.equals("cancel")){

                    tv_amount.setText(scanResult);

                }
                if("cancel".equals(scanResult)){

                }
            }
        }
    }
    /**
     * Handles keypad taps. The cancel key calls inputBack, and any other key's label is parsed as
     * a digit and passed to inputAmount together with the count field.
     */
    public void input(View v) {
        int i = v.getId();
        if (i == R.id.btn_num_cancel) {
            inputBack(tv_amount);

        } else if(i == R.id.btn_num_point){
            // the point key has no function here
        } else{
            Button b = (Button) v;
            int tp = Integer.parseInt(b.getText().toString().trim());
            inputAmount(tp,this.tv_amount);

        }


    }
    /**
     * Besides loading the bill, this is where tabno and useepno are taken from the intent;
     * UpdateTableBill sends them too, so they stay null when the intent has no extras.
     */
    private void TableNumberLoad(){
        Bundle b = getIntent().getExtras();
        if(b != null){
            tabno = b.getString("tableno");
            useepno = b.getString("useepno");

        }
        NumberTableResult NumberTable = new NumberTableResult();
        NumberTable.setTableno(tabno);

        ApiRequest<NumberTableResult> showtableRequest = new ApiRequest<NumberTableResult>(NumberTable, "showTableBill", Request.Method.POST,
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("showTableSuccess", response);

                ApiResultWithList<TableBillResult> apiResult = MyApp.getGson().fromJson(response,
                        new TypeToken<ApiResultWithList<TableBillResult>>() {}.getType());

                // A response that Gson turns into null is dropped without any message.
                if (null == apiResult) {
                    return;
                }

                String errMsg = apiResult.getMsg();
                String code = apiResult.getCode();

                // Only code "0" fills the screen; any other code shows the server's message as a
                // toast.
                if(code.equals("0")){
                    List<TableBillResult> list = apiResult.getList();
                    // Only the first bill is used. If its datetime contains a space, the part
                    // after it is shown as the open time, so "yyyy-MM-dd HH:mm:ss" shows
                    // "HH:mm:ss".
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    TableBillResult Table = list.get(0);
                    String dateTime = Table.getDatetime();
                    // The member count is shown as its decimal text, replacing whatever the keypad
                    // had entered.
                    String amount = String.valueOf(Table.getMember());
                    message=Table.getMessage();
                    String[] array = dateTime.split(" ");
                    if (array.length > 1) {
                        tvtime.setText("开台时间："+array[1]);
                    }
                    tv_amount.setText(amount+"");
                }else{
                    showCenterToast(errMsg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only printed; the screen keeps its empty fields.
                error.printStackTrace();

            }
        });
        MyApp.getRequestQueue().add(showtableRequest);

    }
    /**
     * Builds the update from the validated count plus the fields saved by TableNumberLoad, so an
     * update made before that load completes carries a null message.
     */
    private void UpdateTableBill(int member){
        UpdateTableResult updateTable = new UpdateTableResult();
        updateTable.setMember(member);
        updateTable.setTableNo(tabno);
        updateTable.setMessage(message);
        updateTable.setUseEpNo(useepno);
        ApiRequest<UpdateTableResult> showtableRequest = new ApiRequest<UpdateTableResult>(updateTable, "updateTableBill", Request.Method.POST,
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("updateTableSuccess", response);

                ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);

                if (null == apiResult) {
                    return;
                }

                String errMsg = apiResult.getMsg();
                String code = apiResult.getCode();

                // On code "0" the caller receives result code -2 with an empty extras bundle; on
                // any other code the screen stays open and shows the server message.
                if(code.equals("0")){
                    Bundle bb  = new Bundle();
                    Intent intent = new Intent();
                    intent.putExtras(bb);
                    NumberActivity.this.setResult(-2, intent);
                    finish();
                }else{
                    showCenterToast(errMsg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });
        MyApp.getRequestQueue().add(showtableRequest);

    }
}
