/*
 * Shows the member cards from the "list" extra and returns them under "pwdorsmsList" once every
 * card has a non-blank verify value. This class only reads verify values and never writes them, so
 * they come from the incoming list or from MemberPayInputVerifyListAdapter. Back returns
 * RESULT_CANCELED.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.adapter.payment.MemberPayInputVerifyListAdapter;

import java.io.Serializable;
import java.util.List;

public class MemberPayInputVerifyCodeActivity extends BaseActivity {
    private ImageButton ibtn_back;
    private ListView lv_member_card;
    private TextView tv_title;

    private List<MemberPayInfo> list;
    private MemberPayInputVerifyListAdapter adapter;

    private Button btn_bottom_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_input_verify_code);
        MyApp.getInstance().addActivity(this);

        initWidgets();
        fillData();
    }

    private void initWidgets() {
        this.lv_member_card = (ListView) findViewById(R.id.lv_member_card);

        this.ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_title.setText("会员卡验证");

        this.ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        this.btn_bottom_ok = (Button) findViewById(R.id.btn_bottom_ok);
        this.btn_bottom_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any null or whitespace-only verify value keeps the screen open with a toast.
                // Only a fully verified list is returned.
                boolean success = true;
                for (MemberPayInfo item : list) {
                    if (item.getVerify() == null || item.getVerify().trim().length() == 0) {
                        success = false;
                    }
                }
                if (success) {
                    Intent data = new Intent();
                    // Uses the same result key as MemberPayInputVerifyActivity, so a caller reads
                    // the list the same way from either screen.
                    data.putExtra("pwdorsmsList", (Serializable) list);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showCenterToast("请完成验证");
                }
            }
        });
    }

    private void fillData() {
        this.list = (List<MemberPayInfo>) getIntent().getSerializableExtra("list");
        // A missing list leaves the ListView without an adapter. Unlike the keypad version, no
        // item is pre-selected here.
        if (this.list != null) {
            adapter = new MemberPayInputVerifyListAdapter(this, list, null);
            lv_member_card.setAdapter(adapter);
        }
    }


}
