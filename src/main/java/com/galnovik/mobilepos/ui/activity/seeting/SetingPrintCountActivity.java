/*
 * Edits the number of checkout receipt copies with an on-screen keypad and stores the result
 * through Common.putPrintCount. The field starts with the stored count. OK validates the text and
 * saves only values from 0 to 9, while the back button closes without saving. Both exits set
 * RESULT_OK for the caller.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.InputActivity;

public class SetingPrintCountActivity extends InputActivity {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView tv_amount;
    Button btn_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting_print_count);
        initView();
    }

    private void initView(){
        mIvBack = (ImageView) findViewById(R.id.ibtn_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetingPrintCountActivity.this.setResult(RESULT_OK);
                finish();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("结账单打印份数");

        Button btn_num_point=(Button)findViewById(R.id.btn_num_point);
        // The keypad's point key is relabelled "C", and input() uses it to clear the field.
        btn_num_point.setText("C");

        tv_amount=(TextView)findViewById(R.id.et_membercode);
        tv_amount.setHintTextColor(getResources().getColor(R.color.colorLoginBtnDisable));
        tv_amount.setText(""+Common.getPrintCount(this));

        btn_ok=(Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(tv_amount.getText().toString().equals("")){
                    showCenterToast("请输入数量");
                    return;
                }
                // -1 marks a failed parse: text that Integer.parseInt rejects, such as a value too
                // large for an int, leaves it unchanged and is caught by the check below.
                int amount=-1;

                try{
                    amount=Integer.parseInt(tv_amount.getText().toString());
                }catch (Exception e){}

                if(amount<0){
                    showCenterToast("请输入正确的数量");
                    return;
                }
                // The accepted range is 0 to 9; for example, typing 1 then 2 gives 12, which is
                // rejected here, and nothing is stored.
                if(amount>9){
                    showCenterToast("打印数量最大为9份");
                    return;
                }
                Common.putPrintCount(SetingPrintCountActivity.this,amount);

                SetingPrintCountActivity.this.setResult(RESULT_OK);
               finish();
            }
        });
    }

    public void input(View v) {
        // Key presses are ignored entirely unless the logged-in user holds the
        // PreEnterMemberNumber privilege.
        if(!MyApp.getLoginData().validatePrivilege("PreEnterMemberNumber")) {
            return;
        }

        int viewID = v.getId();
        if(viewID == R.id.btn_num_cancel){ //退格
            inputBack(tv_amount);
        }else if(viewID == R.id.btn_num_point){ //清空
           tv_amount.setText("");
        }else {
            // Digit keys carry their digit as the button label, which is parsed and passed to
            // inputNumber.
            inputNumber(Integer.parseInt(((Button)v).getText().toString().trim()), tv_amount);
        }
    }
}
