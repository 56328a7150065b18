/*
 * Member management menu: each button handler opens a member screen. The add, search and recharge
 * handlers first check a privilege in the login data and show a toast when it is missing. Search,
 * recharge and cancel-recharge all open MemberSearchActivity, passing the activity class for the
 * task plus a title.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.InputActivity;

public class MemberMainActivity extends InputActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_main);
        MyApp.getInstance().addOActivity(this);
        // MyApp.p_alipayprice is a static shared across the app, so clearing it here affects any
        // screen that reads it after this menu opens.
        MyApp.p_alipayprice = null;
        ((TextView) findViewById(R.id.tv_title)).setText("会员管理");
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 点击新增会员按钮
     */
    public void btn_add_click(View view) {
        if (MyApp.getLoginData().validatePrivilege("NewMember")) {
            Intent intent = new Intent(MemberMainActivity.this, MemberAddActivity.class);
            // Forwards every extra this screen was started with to the add screen.
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        } else {
            showCenterToast("您无权进行此操作");
        }
    }

    /**
     * 点击会员查询按钮
     */
    public void btn_search_click(View view) {
        if (MyApp.getLoginData().validatePrivilege("MemberSearch")) {
            Intent intent = new Intent(MemberMainActivity.this, MemberSearchActivity.class);
            // A Class object is Serializable, so it travels as a serializable extra under
            // "gotoActivity".
            Class targe_activity = MemberInfoActivity.class;
            intent.putExtra("gotoActivity", targe_activity);
            intent.putExtra("title", "会员查询");
            startActivity(intent);
        } else {
            showCenterToast("您无权进行此操作");
        }
    }

    /**
     * 点击会员充值按钮
     */
    public void btn_charge_click(View view) {
        if (MyApp.getLoginData().validatePrivilege("MemberRecharge")) {
            Intent intent = new Intent(MemberMainActivity.this, MemberSearchActivity.class);
            Class targe_activity = MemberChargeActivity.class;
            intent.putExtra("gotoActivity", targe_activity);
            intent.putExtra("title", "会员充值");
            startActivity(intent);
        } else {
            showCenterToast("您无权进行此操作");
        }
    }

    /**
     * 点击撤销充值按钮
     */
    public void btn_cancle_click(View view) {
        // Unlike the other handlers, this one opens without a privilege check.
        Intent intent = new Intent(MemberMainActivity.this, MemberSearchActivity.class);
        Class targe_activity = MemberChargeCancleActivity.class;
        intent.putExtra("gotoActivity", targe_activity);
        intent.putExtra("title", "撤销充值");
        startActivity(intent);
    }
}
