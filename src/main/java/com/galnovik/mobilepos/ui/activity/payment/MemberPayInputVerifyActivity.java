/*
 * Lets the cashier enter a verification code for each member card in the "list" extra, using one
 * shared on-screen keypad. Tapping a row marks it as the only selected item, makes it current and
 * loads its stored code into tv_tmp. Each key press edits tv_tmp and writes the result back into
 * the current item's verify value. OK returns the whole list as "pwdorsmsList" only when every
 * item has a non-blank code. Back returns RESULT_CANCELED.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.adapter.payment.MemberPayInputVerifyListAdapter;

import java.io.Serializable;
import java.util.List;

public class MemberPayInputVerifyActivity extends InputActivity {
    private ImageButton ibtn_back;
    private ListView lv_member_card;
    private TextView tv_title;

    private List<MemberPayInfo> list;
    private MemberPayInputVerifyListAdapter adapter;

    /**
     * Edit buffer for the current card's code; its text is copied into that card's verify value
     * after every key press.
     */
    private TextView tv_tmp;
    private Button btn_bottom_ok;

    /**
     * Index of the card being edited. -1 means none, and input() then ignores keys. fillData sets
     * it to 0 when the list is non-empty.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_input_verify);
        MyApp.getInstance().addActivity(this);

        initWidgets();
        fillData();
    }

    private void initWidgets() {
        this.tv_tmp = (TextView) findViewById(R.id.tv_tmp);
        ((TextView) findViewById(R.id.btn_num_point)).setText("C");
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
                // Every item is checked, and a single blank or null verify value blocks the
                // result. For example, with two cards where only the first has "123456", a toast
                // is shown and the screen stays open.
                boolean success = true;
                for (MemberPayInfo item : list) {
                    if (item.getVerify() == null || item.getVerify().trim().length() == 0) {
                        success = false;
                    }
                }
                if (success) {
                    Intent data = new Intent();
                    data.putExtra("pwdorsmsList", (Serializable) list);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showCenterToast("请完成验证");
                }
            }
        });

        lv_member_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every item's selection before marking the tapped one, so exactly one row
                // is highlighted.
                for (MemberPayInfo item : list) item.setSelected(false);
                list.get(position).setSelected(true);
                // Loads the row's saved code into the buffer, so further keys continue from that
                // code rather than from the previous card's.
                tv_tmp.setText(list.get(position).getVerify());
                currentIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        View view = new View(this);
        // A 20dp empty footer, added as non-selectable, adds space below the last card.
        view.setMinimumHeight(UIUtil.dip2px(this, 20));
        lv_member_card.addFooterView(view, null, false);
    }

    private void fillData() {
        this.list = (List<MemberPayInfo>) getIntent().getSerializableExtra("list");
        if (this.list != null && this.list.size() > 0) {
            // The first card starts as selected and current, so typing works without tapping a
            // row. An empty or missing list leaves currentIndex at -1.
            currentIndex = 0;
            this.list.get(0).setSelected(true);
            adapter = new MemberPayInputVerifyListAdapter(this, list, null);
            lv_member_card.setAdapter(adapter);
        }
    }

    public void input(View v) {
        if (currentIndex < 0) return;
        int viewId = v.getId();
        if (viewId == R.id.btn_num_cancel) {
            this.inputBack(this.tv_tmp);
        } else if (viewId == R.id.btn_num_point) {
            this.tv_tmp.setText("");
        } else {
            // Non-cancel, non-point buttons must have a numeric label for parseInt. The digit goes
            // to inputNumber together with 6.
            int value = Integer.parseInt(((Button) v).getText().toString().trim());
            this.inputNumber(value, this.tv_tmp, 6);
        }
        // The buffer is written back after every key, including clear and backspace, so the list
        // always mirrors what is shown.
        this.list.get(currentIndex).setVerify(this.tv_tmp.getText().toString());
        adapter.notifyDataSetChanged();
    }

}
