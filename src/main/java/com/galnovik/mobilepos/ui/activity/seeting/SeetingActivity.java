/*
 * Settings menu that opens the queue rules, print settings and function switch screens from its
 * rows. Each row only starts its screen and expects nothing back. Some rows are hidden depending
 * on the device and the login data.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.BaseActivity;

/**
 * 设置页面
 */
public class SeetingActivity extends BaseActivity {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlQueueGuize,rlFunctionSwitch;
    private RelativeLayout mRlPrint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeting);
        initView();
        setListener();
        initData();
    }

    private void initView(){
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mIvBack = (ImageView)findViewById(R.id.ibtn_back);
        mRlQueueGuize = (RelativeLayout)findViewById(R.id.rl_queue_guize);
        mRlPrint = (RelativeLayout)findViewById(R.id.print_rl);
        rlFunctionSwitch = (RelativeLayout)findViewById(R.id.rl_function_switch);
        // The print row is hidden when Common.isDeviceHasPrinter reports no printer, so
        // SetingPrintActivity cannot be reached from here in that case.
        if(!Common.isDeviceHasPrinter(this)){
            mRlPrint.setVisibility(View.GONE);
        }
    }

    private void setListener(){
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlQueueGuize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SeetingQueueActivity loads its own settings from the server, so no extras are
                // passed.
                Intent intent = new Intent(SeetingActivity.this, SeetingQueueActivity.class);
                startActivity(intent);
            }
        });
        mRlPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeetingActivity.this, SetingPrintActivity.class);
                startActivity(intent);
            }
        });

        rlFunctionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeetingActivity.this, FunctionSwitchActivity.class);
                startActivity(intent);
            }
        });
    }
    private void initData(){
        // Registers this screen with the app-wide MyApp instance through addOActivity.
        MyApp.getInstance().addOActivity(this);
        mTvTitle.setText(R.string.seeting);
        // A queueflag of 0 in the login data hides the queue rules row and its divider v1, so the
        // queue rules screen cannot be opened from here.
        if (MyApp.getLoginData().getQueueflag() == 0) {
            findViewById(R.id.rl_queue_guize).setVisibility(View.GONE);
            findViewById(R.id.v1).setVisibility(View.GONE);
        }
    }
}
