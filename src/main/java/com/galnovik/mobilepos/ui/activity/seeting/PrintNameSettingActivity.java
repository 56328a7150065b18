/*
 * Lets the user edit the local printer name kept in the "localPrint" shared preferences under
 * PRINT_LOCAL_PRINT_NAME. initView fills the field with the stored name, or "InnerPrinter" when
 * none is saved, and the OK button writes the edited text back before closing. Both the back
 * button and OK return RESULT_OK, so the caller gets the same result code whether or not anything
 * was saved.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.InputActivity;

/**
 * 本机打印机名称设置
 */
public class PrintNameSettingActivity extends InputActivity {

    private TextView mTvTitle;
    private ImageView mIvBack;
    Button btn_ok;
    private EditText tv_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_name_setting);
        initView();
    }

    /**
     * 加载数据，页面布局初始化
     */
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.ibtn_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回按钮点击事件
                setResult(RESULT_OK);
                finish();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("本机打印机名称设置");

        tv_amount = (EditText) findViewById(R.id.et_membercode);
        tv_amount.setHintTextColor(getResources().getColor(R.color.colorLoginBtnDisable));
        SharedPreferences sp = MyApp.getInstance().getSharedPreferences("localPrint", Context.MODE_PRIVATE);
        String printName = sp.getString("PRINT_LOCAL_PRINT_NAME", "InnerPrinter");
        tv_amount.setText(printName);
        if(printName != null){
            tv_amount.setSelection(printName.length());//设置光标置于最后，方便修改操作
        }

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs on the untrimmed text, so a name made only of spaces passes and
                // is saved as typed.
                if(tv_amount.getText().toString().equals("")){//打印机名称为空
                    showCenterToast("请输入本机打印机名称");
                    return;
                }
                SharedPreferences sp = MyApp.getInstance().getSharedPreferences("localPrint", Context.MODE_PRIVATE);
                // commit() writes synchronously, so the new name is stored before setResult and
                // finish run.
                sp.edit().putString("PRINT_LOCAL_PRINT_NAME",tv_amount.getText().toString()).commit();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
