/*
 * Screen for editing the count multiplier of a table on a bill. The field is prefilled from the
 * "userinfo" preferences under MyApp.billid plus "doublecount", falling back to MyApp.tableCount.
 * It is edited through an on-screen keypad routed via input(). On confirm the text is parsed. If
 * the checkbox is ticked the count is first posted to updateTables; either way it goes back to the
 * caller as the "doublecount" extra with RESULT_OK.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.InputActivity;

/**
 * 设置桌台倍数
 */
public class TableCountWaringActivity extends InputActivity {

    private EditText et_out_trade_no;
    private ImageView iv_fp;
    /**
     * Tick state of the image checkbox. When true, the count is also saved on the server before
     * the screen returns it.
     */
    private boolean check = false;
    private Button btn_table_remark;
    public EditText et_current;
    private String billid;
    private String tableno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_count_waring);
        // The system keyboard stays hidden, and digits come only from the keypad buttons.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        et_out_trade_no = (EditText) findViewById(R.id.et_out_trade_no);
        // billid and tableno come from the launching intent and are only used in the server
        // update.
        billid = getIntent().getStringExtra("billid");
        tableno = getIntent().getStringExtra("tableno");

        btn_table_remark = (Button) findViewById(R.id.btn_table_remark);

        btn_table_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap in quick succession is ignored, so one confirm sends at most one
                // request.
                if (BaseActivity.isFastDoubleClick()){
                    return;
                }
                setDoubleCount();
            }
        });
        iv_fp = (ImageView) findViewById(R.id.iv_fp);
        findViewById(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is chosen from the old value before that value is flipped.
                if (check){
                    iv_fp.setImageResource(R.mipmap.icon_cb_uncheck);
                }else {
                    iv_fp.setImageResource(R.mipmap.icon_cb_check);
                }
                check = !check;
            }
        });
        findViewById(R.id.ibtn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // For example, with nothing saved and MyApp.tableCount at 1, the field shows "1".
        int i = sharedPreferences.getInt(MyApp.billid + "doublecount", MyApp.tableCount);
        et_out_trade_no.setText(i + "");
        // The cursor moves to the end so keypad digits are appended.
        et_out_trade_no.setSelection(et_out_trade_no.getText().length());
        et_current  = et_out_trade_no;
    }

    /**
     * Handles a keypad button. Cancel deletes through inputBack. The point key only acts on a
     * field with id et_payamount. Any other button's label is parsed as a digit, and because
     * et_current is the count field, digits go through inputNumber.
     */
    public void input(View view) {
        if (!et_current.isEnabled()) return;
        int id = view.getId();
        if (id == R.id.btn_num_cancel) {
            inputBack(et_current);
        } else if (id == R.id.btn_num_point) {
            if (et_current.getId() == R.id.et_payamount) {
                inputPoint(et_current);
            }
        } else {
            // Any button other than cancel and point must carry an integer label, or parseInt
            // throws here.
            int i = Integer.parseInt(((Button) view).getText().toString().trim());
            if (et_current.getId() == R.id.et_payamount) {
                inputAmount(i, et_current);
            } else {
                inputNumber(i, et_current, 40);
            }
        }
        et_current.setSelection(et_current.getText().length());
    }

    public void setDoubleCount() {
        final String trim = et_out_trade_no.getText().toString();
        try {
            // Empty or non-numeric text, or a value beyond int range, throws
            // NumberFormatException. The catch below turns that into a toast. For example "" gives
            // the toast and "3" gives count 3.
            final int count = Integer.parseInt(trim);
            if(check){
                UpdateTableParams updateTableParams = new UpdateTableParams();
                updateTableParams.epNo = MyApp.getLoginData().getEpno();
                updateTableParams.tableNo = tableno;
                updateTableParams.billId = billid;
                updateTableParams.tables = count;
                ApiRequest<UpdateTableParams> apiRequest = new ApiRequest<>(updateTableParams,
                        "updateTables", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any response that reaches this listener returns the count to the caller
                        // and closes the screen.
                        Intent intent = new Intent();
                        intent.putExtra("doublecount", count);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        error.printStackTrace();
                        // On failure the screen stays open with the entered value, so the user can
                        // try again.
                        Toast.makeText(TableCountWaringActivity.this, "桌台倍数保存失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
                MyApp.getRequestQueue().add(apiRequest);
            }else{
                // With the box unticked, no request is made and the count is returned straight
                // away.
                Intent intent = new Intent();
                intent.putExtra("doublecount", count);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "请输入正确的倍数", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Body of the updateTables request: epNo from the login data, the table and bill from the
     * intent, and tables holding the entered count.
     */
    public static class UpdateTableParams {
        public String epNo;
        public String tableNo;
        public String billId;
        public int tables;
    }
}
