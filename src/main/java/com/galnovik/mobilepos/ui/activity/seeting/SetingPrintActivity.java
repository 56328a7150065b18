/*
 * Shows the local printing settings screen: seven switches mirror boolean preferences read through
 * Common, one row shows the checkout print count and another shows the local printer name.
 * onCreate binds views, then attaches listeners, then loads stored values. Because of that order,
 * the setChecked calls in initData already pass through onCheckedChanged, which writes each value
 * back under its key. Tapping the count row or the name row opens a child screen with a request
 * code, and onActivityResult re-reads the matching stored value when that screen closes. A switch
 * toggle is saved at once; the screen has no save button.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.BaseActivity;

/**
 * 描述:本地打印设置
 */
public class SetingPrintActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private ImageView mIvBack;
    private TextView mTvTitle;
    private SwitchCompat watchSwitch;
    private SwitchCompat reportSwitch;
    /**
     * Row that opens SetingPrintCountActivity with request code 1.
     */
    RelativeLayout printCount_rl;
    private TextView tv_ptcount;
    private SwitchCompat member_switch;
    private SwitchCompat member_up_switch;
    private SwitchCompat member_recharge_switch;
    private SwitchCompat member_recharge_cacle_switch;
    private SwitchCompat watch_qr_switch;
    private TextView tv_printname;
    /**
     * Divider and row for the printer name; initView hides both when MyApp.schemaOMP is 0.
     */
    View rl_printname;
    View v_printname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting_print);
        // initView must run first because both following calls dereference the fields it assigns.
        initView();
        setListener();
        initData();
    }

    private void initData(){
        mTvTitle.setText("本机打印设置");
        MyApp.getInstance().addOActivity(this);
        // Each switch takes the stored flag for its key; these keys match the ones
        // onCheckedChanged writes, so a toggle survives reopening the screen.
        boolean watch=Common.getBoolean(this,"watch");
        boolean report=Common.getBoolean(this,"report");

        if(watch){
            watchSwitch.setChecked(true);
        }else{
            watchSwitch.setChecked(false);
        }
        if(report){
            reportSwitch.setChecked(true);
        }else{
            reportSwitch.setChecked(false);
        }

        member_switch.setChecked(Common.getBoolean(this,"member"));
        member_up_switch.setChecked(Common.getBoolean(this,"member_up"));
        member_recharge_switch.setChecked(Common.getBoolean(this,"member_recharge"));
        member_recharge_cacle_switch.setChecked(Common.getBoolean(this,"member_recharge_cacle"));
        watch_qr_switch.setChecked(Common.getBoolean(this,"watch_qr"));


    }

    private void initView(){
        mIvBack = (ImageView) findViewById(R.id.ibtn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        printCount_rl=(RelativeLayout)findViewById(R.id.printCount_rl);
        watchSwitch=(SwitchCompat)findViewById(R.id.watch_switch);
        reportSwitch=(SwitchCompat)findViewById(R.id.report_switch);
        tv_ptcount=(TextView)findViewById(R.id.tv_ptcount);
        member_switch=(SwitchCompat)findViewById(R.id.member_switch);
        member_up_switch=(SwitchCompat)findViewById(R.id.member_up_switch);
        member_recharge_switch=(SwitchCompat)findViewById(R.id.member_recharge_switch);
        member_recharge_cacle_switch=(SwitchCompat)findViewById(R.id.member_recharge_cacle_switch);
        watch_qr_switch=(SwitchCompat)findViewById(R.id.watch_qr_switch);
        // The count is turned into text by string concatenation; onActivityResult repeats this
        // after the count screen closes.
        tv_ptcount.setText(""+Common.getPrintCount(this));

        v_printname=findViewById(R.id.v_printname);
        rl_printname=findViewById(R.id.rl_printname);
        tv_printname=(TextView)findViewById(R.id.tv_printname);
        // The name comes from the app-wide "localPrint" preferences and falls back to
        // "InnerPrinter" when none is stored; onActivityResult reads the same key after
        // PrintNameSettingActivity returns.
        String name= MyApp.getInstance().getSharedPreferences("localPrint", MODE_PRIVATE).getString("PRINT_LOCAL_PRINT_NAME","InnerPrinter");
        tv_printname.setText(name);

        // With schemaOMP equal to 0, the printer-name row and its divider are removed from layout,
        // so the row cannot be tapped even though setListener still attaches its click handler.
        if(MyApp.schemaOMP ==0){
            v_printname.setVisibility(View.GONE);
            rl_printname.setVisibility(View.GONE);
        }
    }

    private void setListener(){
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All seven switches share this activity as listener, and onCheckedChanged tells them
        // apart by view id.
        watchSwitch.setOnCheckedChangeListener(this);
        reportSwitch.setOnCheckedChangeListener(this);
        member_switch.setOnCheckedChangeListener(this);
        member_up_switch.setOnCheckedChangeListener(this);
        member_recharge_switch.setOnCheckedChangeListener(this);
        member_recharge_cacle_switch.setOnCheckedChangeListener(this);
        watch_qr_switch.setOnCheckedChangeListener(this);
        printCount_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SetingPrintActivity.this,SetingPrintCountActivity.class);
                // Request code 1 tells onActivityResult to refresh the print count.
                startActivityForResult(intent,1);

            }
        });

        rl_printname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SetingPrintActivity.this,PrintNameSettingActivity.class);
                // Request code 2 tells onActivityResult to reload the printer name.
                startActivityForResult(intent,2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so the shown value is refreshed whenever the child screen
        // closes, whether or not it saved anything.
        if(requestCode==1) {
            tv_ptcount.setText("" + Common.getPrintCount(this));
        }else if(requestCode==2){
            String name= MyApp.getInstance().getSharedPreferences("localPrint", MODE_PRIVATE).getString("PRINT_LOCAL_PRINT_NAME","InnerPrinter");
            tv_printname.setText(name);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        String key="";
        // Maps the switch's view id to the preference key that initData reads for it; for example,
        // turning watch_qr_switch on stores true under "watch_qr".
        switch(compoundButton.getId()){
            case R.id.watch_switch:
               key="watch";
                break;
            case R.id.report_switch:
                key="report";
                break;
            case R.id.member_switch:
                key="member";
                break;
            case R.id.member_up_switch:
               key="member_up";
                break;
            case R.id.member_recharge_switch:
                key="member_recharge";
                break;
            case R.id.member_recharge_cacle_switch:
                key="member_recharge_cacle";
                break;
            case R.id.watch_qr_switch:
                key="watch_qr";
                break;
        }

        // This runs on every change, including the ones initData causes when it sets the initial
        // states.
        if(b) {
            Common.putBoolean(this,key,true);
        }else{
            Common.putBoolean(this,key,false);

        }
    }
}
