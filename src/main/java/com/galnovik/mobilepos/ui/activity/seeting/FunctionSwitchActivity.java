/*
 * Shows one switch and stores its on/off state as a boolean setting under
 * "function_switch_dishes_search" through Common, reading the value back when the screen opens.
 * onCreate binds the views, then attaches the back-button and switch listeners, then loads the
 * saved value. Because the listener is already attached at that point, the setChecked call in
 * initData can reach onCheckedChanged and write the same value back.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

/**
 * 功能开关控制界面
 */
public class FunctionSwitchActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private SwitchCompat dishesSearchSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_switch);
        initView();
        setListener();
        initData();
    }

    private void initData() {
        mTvTitle.setText("功能开关控制");
        MyApp.getInstance().addOActivity(this);
        // A setting that was never saved reads as false, so the switch starts off until it has
        // been turned on once.
        boolean is_dishes_search = Common.getBoolean(this, "function_switch_dishes_search",false);
        if (is_dishes_search){
            dishesSearchSwitch.setChecked(true);
        }else{
            dishesSearchSwitch.setChecked(false);
        }
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.ibtn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        dishesSearchSwitch = (SwitchCompat) findViewById(R.id.switch_dishes_search);
    }

    private void setListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回按钮点击事件
                FunctionSwitchActivity.this.finish();
            }
        });
        dishesSearchSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the one switch is registered with this listener; any other id would keep the empty
        // key.
        String key = "";
        switch (compoundButton.getId()){
            case R.id.switch_dishes_search://菜品搜索选项按钮
                key = "function_switch_dishes_search";
                break;
        }
        // The checked state is written on every toggle, so there is no separate save step and
        // leaving the screen keeps the last value.
        if(b){
            Common.putBoolean(FunctionSwitchActivity.this,key,true);
        }else{
            Common.putBoolean(FunctionSwitchActivity.this,key,false);
        }
    }
}
