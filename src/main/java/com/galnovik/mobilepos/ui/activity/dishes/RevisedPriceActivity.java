/*
 * Lets the user type a new price for one dish on an on-screen numeric keypad and hands it back to
 * the calling screen. onCreate reads the dish name and current price from the intent extras, shows
 * them, and routes every keypad button and the confirm button through one shared
 * KeyBoardBtnClickListener. Each key press edits the strShow buffer, then changeShowEdit limits it
 * to two decimal places and copies it into tv_amount. Confirm reads tv_amount back and, if it is
 * not empty, returns it as the "membercode" extra with result code -4 and finishes.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

import java.util.List;

public class RevisedPriceActivity extends OrderDishesBaseActivity
{
    private String name = this.getClass().getSimpleName();
    private String memberNum;
    private String membercode;
    private TextView tv_amount,tvtitle;
    private String dishname;
    private double upprice;
    private ImageView ivclose;
    private Button btnconfirm;
    private KeyBoardBtnClickListener btnClickListener;
    /**
     * Holds the typed characters and starts empty, so the first key press replaces the initial
     * price shown in tv_amount rather than appending to it.
     */
    private StringBuffer strShow;

    private List<TableModel> tabmlist;

    private Toast toast;
    public String strpar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revisedprice);
        MyApp.getInstance().addOActivity(this);

        // 取到Bundle中传来的数据，并赋值显示到Activity中的文本框中
        Bundle bundle = getIntent().getExtras();
        // Without extras, dishname stays null and upprice stays 0.0, so the title reads
        // "修改价格<null>" and the amount shows "0.0".
        if(bundle != null){
            dishname=bundle.getString("dishname");
            upprice=bundle.getDouble("upprice");
        }

        tv_amount=(TextView)findViewById(R.id.et_price);
        // Concatenating a double gives its Java text form, e.g. 12 becomes "12.0" and 12.5 stays
        // "12.5".
        tv_amount.setText(String.valueOf(upprice+""));
        tvtitle=(TextView)findViewById(R.id.tv_dishes_weight);
        tvtitle.setText("修改价格<"+dishname+">");

        ivclose = (ImageView)findViewById(R.id.iv_closed);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RevisedPriceActivity.this.finish();
            }
        });
        // Must be looked up before initView runs, because initView attaches the keypad listener to
        // this button as well.
        btnconfirm=(Button)findViewById(R.id.btn_confirm);

        // Created before initView because initView passes this same instance to every button;
        // strShow must also exist before any click reaches the listener.
        btnClickListener = new KeyBoardBtnClickListener();
        strShow = new StringBuffer("");
        initView();
    }

    private void initView(){

        Button btn_num_one = (Button)findViewById(R.id.btn_num_one);
        Button btn_num_two = (Button)findViewById(R.id.btn_num_two);
        Button btn_num_three = (Button)findViewById(R.id.btn_num_three);
        Button btn_num_four = (Button)findViewById(R.id.btn_num_four);
        Button btn_num_five = (Button)findViewById(R.id.btn_num_five);
        Button btn_num_six = (Button)findViewById(R.id.btn_num_six);
        Button btn_num_seven = (Button)findViewById(R.id.btn_num_seven);
        Button btn_num_eight = (Button)findViewById(R.id.btn_num_eight);
        Button btn_num_nine = (Button)findViewById(R.id.btn_num_nine);
        Button btn_num_zero = (Button)findViewById(R.id.btn_num_zero);
        Button btn_num_point= (Button)findViewById(R.id.btn_num_point);

        Button btn_num_cancel= (Button)findViewById(R.id.btn_num_cancel);

        btn_num_one.setOnClickListener(btnClickListener);
        btn_num_two.setOnClickListener(btnClickListener);
        btn_num_three.setOnClickListener(btnClickListener);
        btn_num_four.setOnClickListener(btnClickListener);
        btn_num_five.setOnClickListener(btnClickListener);
        btn_num_six.setOnClickListener(btnClickListener);
        btn_num_seven.setOnClickListener(btnClickListener);
        btn_num_eight.setOnClickListener(btnClickListener);
        btn_num_nine.setOnClickListener(btnClickListener);
        btn_num_zero.setOnClickListener(btnClickListener);
        btn_num_cancel.setOnClickListener(btnClickListener);
        btn_num_point.setOnClickListener(btnClickListener);
        btnconfirm.setOnClickListener(btnClickListener);
    }

    public void input(View view){
        switch(view.getId()){
            case R.id.btn_num_cancel:
                break;
            case R.id.btn_num_point:
                break;
            default:
                Button btn = (Button)view;
                Integer.parseInt(btn.getText().toString().trim());

                break;
        }

    }
    /**
     * A single listener serves all keys and tells them apart by view id; each digit case appends
     * one character, then refreshes the display.
     */
    public class KeyBoardBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_confirm:
                    Log.d("xxx9",""+v.getId());
                    btnConfirm();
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
                case R.id.btn_num_zero:
                    strShow.append(0);
                    changeShowEdit();
                    break;
                case R.id.btn_num_cancel:
                    // Cancel works as a backspace: it removes only the last character, leaves an
                    // empty buffer as it is, and still refreshes the display.
                    if(strShow.length() > 0){
                        strShow.deleteCharAt(strShow.length() - 1);
                    }
                    changeShowEdit();
                    break;
                case R.id.btn_num_point:
                    // A point is added only after at least one digit and only once, e.g. "12"
                    // becomes "12." while "12.5" and an empty buffer stay unchanged.
                    if(strShow.length() > 0 && strShow.indexOf(".") < 0){
                        strShow.append('.');
                    }else{
                        strShow.append("");
                    }
                    changeShowEdit();
                    break;
            }
        }
    }
    private void changeShowEdit(){
        // keep at most two digits after the decimal point
        if(strShow.indexOf(".") > 0){
            String s = strShow.substring(strShow.indexOf(".")+1,strShow.length());
            if(s.length() > 2){
                strShow.deleteCharAt(strShow.length() - 1);
            }
        }
        memberNum = strShow.toString().trim();
        tv_amount.setText(String.valueOf(memberNum));
    }

    private void btnConfirm() {
        // Reads the shown text rather than strShow, so confirming before any key press returns the
        // original price text unchanged.
        String search = tv_amount.getText().toString().trim() + "";
        if (!search.equals("")) {
            membercode = search;

            Intent intent = new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("membercode",membercode);
            intent.putExtras(bundle);
            // The entered text travels back in the result intent under the key "membercode",
            // together with the result code -4.
            setResult(-4,intent);

            finish();
        }else{
            // The field can only be empty after keys were pressed and then all removed with
            // cancel, since it starts with the price text.
            showCenterToast("不能为空");
        }
    }

    /**
     * Returns the last confirmed value; this stays null until btnConfirm succeeds.
     */
    public String getMembercode(){
        return membercode;
    }

    /**
     * Works on any given TextView independently of strShow, and adds a point only if the text is
     * non-empty and has none yet, e.g. "7" becomes "7." while "7.5" stays "7.5".
     */
    @Override
    public void inputPoint(TextView text) {
        StringBuilder sb = new StringBuilder(text.getText().toString().trim());
        if (sb.length() > 0 && sb.indexOf(".") < 0) {
            text.setText(sb.append('.').toString());
        }
    }
}
