/*
 * Shows a failed-transaction screen with the message from the "errorMsg" extra, and both the back
 * button and the main button close it. When the "code" extra is "0010", the screen instead hides
 * back navigation, relabels the main button to close, and calls exitPay on the application.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;

public class PayFailedActivity extends AppCompatActivity {

    TextView tv_error_msg;
    Button btn_payfailed;
    ImageButton ibtn_back;
    TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failed);
        MyApp.getInstance().addOActivity(this);
        tv_error_msg= (TextView) findViewById(R.id.tv_error_msg);
        tv_error_msg.setText(getIntent().getStringExtra("errorMsg"));

        btn_payfailed=(Button)findViewById(R.id.btn_payfailed);

        tv_title= (TextView) findViewById(R.id.tv_title);
        ibtn_back=(ImageButton) findViewById(R.id.ibtn_back);
        tv_title.setText("交易结果");


        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayFailedActivity.this.finish();

            }
        });
        btn_payfailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayFailedActivity.this.finish();
            }
        });




        //隐藏返回按钮并退出支付流程
        if(getIntent().getStringExtra("code").equals("0010"))
        {
            // This branch runs only for code "0010". The intent must carry a "code" extra, because
            // the comparison is made on the extra directly. With the back button hidden, the
            // relabelled button is the only way out.
            ibtn_back.setVisibility(View.GONE);
            btn_payfailed.setText("关闭");

            MyApp.getInstance().exitPay();
        }
    }
}
