/*
 * Lists the coupons of one member. onCreate reads the UserAccount from the "userAccount" Intent
 * extra and registers with MyApp. initView then sets the title, makes the back button finish the
 * activity, and binds userAccount.getCoupons() to the lv_list ListView through
 * MemberCouponsAdapter.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.ui.adapter.member.MemberCouponsAdapter;

public class MemberCouponsActivity extends AppCompatActivity {

    UserAccount userAccount;
    ListView listView;
    MemberCouponsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_coupons);
        MyApp.getInstance().addOActivity(this);

        // The account must be read before initView, because initView dereferences userAccount to
        // obtain the coupon list.
        userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");

        initView();
    }

    /**
     * 初始化视图
     **/
    private void initView() {
        listView = (ListView)findViewById(R.id.lv_list);
        ((TextView) findViewById(R.id.tv_title)).setText("优惠券");
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberCouponsActivity.this.finish();
            }
        });
        adapter = new MemberCouponsAdapter(this, userAccount.getCoupons());
        listView.setAdapter(adapter);
    }
}
