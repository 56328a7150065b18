/*
 * Collects a weight for one dish on a numeric keypad. onCreate reads the dish name and an optional
 * existing weight, shows that weight when it is non-zero, and connects every keypad key and the
 * confirm button to one KeyBoardBtnClickListener. Each key edits the strShow buffer, and
 * changeShowEdit trims it and copies it into tv_amount. btnConfirm reads tv_amount and, for a
 * value above 0, returns it under "membercode" with result code -6, passing back the launching
 * "errorBean" extra.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

import java.util.List;

public class WeighCountActivity extends OrderDishesBaseActivity  {

    private String name = getClass().getSimpleName();
    /**
     * Holds the keys typed since the screen opened; tv_amount is overwritten with it after every
     * key press.
     */
    private StringBuffer strShow;
    private KeyBoardBtnClickListener btnClickListener;
    private List<TableModel> tabmlist;
    private TextView tv_amount,tvtitle;
    private Button btnclose,btnconfirm;
    private String membercode,dishname,memberNum;
    private Toast toast;
    double czcount;
    public String strpar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weighcount);
        MyApp.getInstance().addOActivity(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dishname = extras.getString("dishname");
            // getDouble returns 0 when the key is missing, and a weight of 0 leaves the amount
            // field as the layout set it.
            czcount=extras.getDouble("czcount");
        }
        tv_amount= (TextView) findViewById(R.id.et_membercode);
        if(czcount!=0){
            // Only the display gets the prefilled weight, and strShow stays empty. The first key
            // press therefore replaces it: with 1.5 prefilled, pressing 2 shows "2". Confirming
            // straight away returns the prefilled text.
            tv_amount.setText(czcount + "");
        }
        tvtitle= (TextView) findViewById(R.id.tv_title);
        tvtitle.setText("称重<"+dishname+">");
        btnclose= (Button) findViewById(R.id.iv_reason_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnconfirm= (Button) findViewById(R.id.btn_confirm);
        // The listener must exist before initView registers it on the buttons, or every button
        // would get a null listener.
        btnClickListener = new KeyBoardBtnClickListener();
        strShow = new StringBuffer("");
        initView();
    }

    private void initView() {
        Button btn_one = (Button) findViewById(R.id.btn_num_one);
        Button btn_two = (Button) findViewById(R.id.btn_num_two);
        Button btn_three = (Button) findViewById(R.id.btn_num_three);
        Button btn_four = (Button) findViewById(R.id.btn_num_four);
        Button btn_five = (Button) findViewById(R.id.btn_num_five);
        Button btn_six = (Button) findViewById(R.id.btn_num_six);
        Button btn_seven = (Button) findViewById(R.id.btn_num_seven);
        Button btn_eight = (Button) findViewById(R.id.btn_num_eight);
        Button btn_nine = (Button) findViewById(R.id.btn_num_nine);
        Button btn_zero = (Button) findViewById(R.id.btn_num_zero);
        Button btn_point = (Button) findViewById(R.id.btn_num_point);
        Button btn_cancel = (Button) findViewById(R.id.btn_num_cancel);
        btn_one.setOnClickListener(btnClickListener);
        btn_two.setOnClickListener(btnClickListener);
        btn_three.setOnClickListener(btnClickListener);
        btn_four.setOnClickListener(btnClickListener);
        btn_five.setOnClickListener(btnClickListener);
        btn_six.setOnClickListener(btnClickListener);
        btn_seven.setOnClickListener(btnClickListener);
        btn_eight.setOnClickListener(btnClickListener);
        btn_nine.setOnClickListener(btnClickListener);
        btn_zero.setOnClickListener(btnClickListener);
        btn_cancel.setOnClickListener(btnClickListener);
        btn_point.setOnClickListener(btnClickListener);
        btnconfirm.setOnClickListener(btnClickListener);

    }
    public void input(View v) {
        switch (v.getId()) {
            case R.id.btn_num_cancel:
                break;
            case R.id.btn_num_point:
                break;
            default:
                // Any button other than cancel and point passed here must carry a digit label, or
                // parseInt throws.
                int cur = Integer.parseInt(((Button) v).getText().toString().trim());
                break;
        }
    }
    public class KeyBoardBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_num_zero:
                    strShow.append(0);
                    changeShowEdit();
                    break;
                case R.id.btn_num_one:
                    strShow.append(1);
                    changeShowEdit();
                    break;
                case R.id.btn_num_two:
                    strShow.append(2);
                    changeShowEdit();
                    break;
                case R.id.btn_num_three:
                    strShow.append(3);
                    changeShowEdit();
                    break;
                case R.id.btn_num_four:
                    strShow.append(4);
                    changeShowEdit();
                    break;
                case R.id.btn_num_five:
                    strShow.append(5);
                    changeShowEdit();
                    break;
                case R.id.btn_num_six:
                    strShow.append(6);
                    changeShowEdit();
                    break;
                case R.id.btn_num_seven:
                    strShow.append(7);
                    changeShowEdit();
                    break;
                case R.id.btn_num_eight:
                    strShow.append(8);
                    changeShowEdit();
                    break;
                case R.id.btn_num_nine:
                    strShow.append(9);
                    changeShowEdit();
                    break;
                case R.id.btn_num_point:
                    // A point is added only to a non-empty buffer that has no point yet, so the
                    // text never starts with a point and holds at most one. Otherwise appending ""
                    // leaves the buffer unchanged, but the display is still refreshed.
                    if ((strShow.length() > 0 ) && (strShow.indexOf(".") < 0)) {
                        strShow.append('.');
                    } else {
                        strShow.append("");
                    }
                    changeShowEdit();
                    break;
                case R.id.btn_num_cancel:
                    // Backspace on an empty buffer does nothing to it but still refreshes the
                    // display.
                    if (strShow.length() > 0) {
                        strShow.deleteCharAt(strShow.length() - 1);
                    }
                    changeShowEdit();
                    break;
                case R.id.btn_confirm:
                    btnConfirm();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps at most 6 characters and 3 decimal places, removing one character per call: "12.3456"
     * is cut to "12.345" by the length rule, and "1.2345" to "1.234" by the decimal rule.
     */
    private void changeShowEdit() {
        if(strShow.length()>=7){
            //limit input length
            strShow.deleteCharAt(strShow.length() - 1);
        }
        if(strShow.indexOf(".")>0){
            String str=strShow.substring(strShow.indexOf(".")+1,strShow.length());
            if(str.length()>3){
                strShow.deleteCharAt(strShow.length() - 1);
            }
        }
        memberNum = strShow.toString().trim();
        tv_amount.setText(String.valueOf(memberNum));
    }
    private void btnConfirm(){
        // Reads the displayed text rather than strShow, so an untouched prefilled weight can be
        // confirmed. Empty text, or a value of 0 or less, is refused with a toast and the screen
        // stays open.
        String amount=tv_amount.getText().toString().trim()+"";
        if(!amount.equals("")) {
            membercode=amount;
            // Keypad text has digits and at most one point that never comes first, so it parses as
            // a double. A trailing point such as "5." parses as 5.0, while "0" and "0.0" are
            // refused.
            if (Double.parseDouble(membercode) > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("membercode", membercode);
                bundle.putSerializable("errorBean", (MenuByTableBean.ListBean) getIntent().getSerializableExtra("errorBean"));
                intent.putExtras(bundle);
                this.setResult(-6, intent);
                finish();
            }else
            {
                showCenterToast("重量大于0");
            }
        }else
        {
            showCenterToast("重量不能为空");
        }
    }

    /**
     * Returns null until a non-empty amount has been confirmed.
     */
    public String getMembercode() {
        return membercode;
    }

}
