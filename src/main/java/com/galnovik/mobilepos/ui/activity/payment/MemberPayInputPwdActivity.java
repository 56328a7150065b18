/*
 * Prompts for either a member card password or an SMS code and hands the text back to the caller
 * as an activity result. The "checktype" extra picks the mode: 1 shows the SMS field with its own
 * title, and any other value keeps the password field. Back sets RESULT_CANCELED. The check button
 * returns RESULT_OK with "pwdorsms" holding the field that matches the mode.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;

public class MemberPayInputPwdActivity extends AppCompatActivity {
    ImageButton ibtn_back;
    TextView tv_title;

    EditText et_membercard_pwd;
    EditText et_membercard_sms;
    Button btn_membercard_pwd_check;
    /**
     * Mode flag from the launching intent: 1 selects SMS-code entry, and the default 0 selects
     * password entry.
     */
    int checktype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_input_pwd);
        MyApp.getInstance().addActivity(this);

        this.ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.et_membercard_pwd = (EditText) findViewById(R.id.et_membercard_pwd);
        this.et_membercard_sms = (EditText) findViewById(R.id.et_membercard_sms);
        this.btn_membercard_pwd_check = (Button) findViewById(R.id.btn_membercard_pwd_check);

        this.checktype = getIntent().getIntExtra("checktype", 0);

        tv_title.setText("输入密码");

        // Only mode 1 swaps the visible field; the layout's default visibility is kept for
        // password mode.
        if (this.checktype == 1) {
            et_membercard_pwd.setVisibility(View.GONE);
            et_membercard_sms.setVisibility(View.VISIBLE);
            tv_title.setText("输入短信验证码");
        }

        this.ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        this.btn_membercard_pwd_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = et_membercard_pwd.getText().toString();
                // The text is not checked for emptiness, so an empty password or code can be
                // returned with RESULT_OK.
                if (checktype == 1) {
                    pwd = et_membercard_sms.getText().toString();
                }
                Intent data = new Intent();
                data.putExtra("pwdorsms", pwd);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
