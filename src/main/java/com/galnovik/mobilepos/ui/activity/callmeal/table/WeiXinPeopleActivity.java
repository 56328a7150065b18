/*
 * Asks for the headcount and returns it to the caller as "result" (an int) and "data" (the
 * headcount-kind list) with RESULT_OK. With no "data" list, or an empty one, the count is typed on
 * a custom number pad into tv_amount. A non-empty list is shown instead in a RecyclerView through
 * PeopleKindAdapter, and the pad is hidden. The OK button runs both validations, and input handles
 * pad clicks through InputActivity's inputBack and inputNumber.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.adapter.member.PeopleKindAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 微信点餐-确认就餐人数
 */
public class WeiXinPeopleActivity extends InputActivity {
    private ImageView ivBack;
    private Button btnOk;
    private TextView tv_amount;//人数显示的地方
    private LinearLayout keyboard;//自定义数字键盘
    /**
     * beans is null when the caller passed no "data" list, and that null is returned as-is in the
     * result.
     */
    private ArrayList<PeopleKindBean> beans;//人数种类和数量
    private Button btn_cancel;
    private ImageView ivewm;
    /**
     * Initial text for tv_amount, taken from the "cno" extra when extras exist.
     */
    private String defaultCno="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_xin_people);
        MyApp.getInstance().addOActivity(WeiXinPeopleActivity.this);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            defaultCno=bundle.getString("cno");
        }
        tv_amount = (TextView) findViewById(R.id.et_membercode);
        tv_amount.setHintTextColor(getResources().getColor(R.color.colorLoginBtnDisable));
        tv_amount.setText(defaultCno);
        // The keyboard's Done action triggers the OK button. Returning true consumes every editor
        // action, including ones other than Done.
        tv_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnOk.performClick();
                }
                return true;
            }
        });
        ivBack = (ImageView) findViewById(R.id.iv_reason_close);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keyboard = (LinearLayout)findViewById(R.id.gl_cashierdesk_keyboard);
        final RecyclerView rv = (RecyclerView) findViewById(R.id.listview);
        btnOk = (Button) findViewById(R.id.btn_cash_pay);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有人数种类时，各种类人数合计不能为0
                if (beans!=null && beans.size()!=0) {
                    // Example: kinds with counts 0 and 0 sum to 0, so a toast is shown and nothing
                    // is returned. Counts 2 and 1 sum to 3 and pass on to the next check.
                    int count = 0;
                    Iterator<PeopleKindBean> iterator = beans.iterator();
                    while(iterator.hasNext()){
                        PeopleKindBean next = iterator.next();
                        count+=next.getPeopleCount();
                    }
                    if (count==0){
                        showCenterToast("请输入人数");
                        return;
                    }
                }

                // This check runs in both modes. In list mode the hidden tv_amount still needs
                // text (from "cno" or typed), or the empty-count toast is shown.
                if (tv_amount.getText().toString().trim().equals("")) {
                    showCenterToast("就餐人数不能为空");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The untrimmed text is parsed, so a value with surrounding spaces passes the
                    // trimmed empty check above but is then handed to parseInt unchanged.
                    bundle.putInt("result", Integer.parseInt(tv_amount.getText().toString()));
                    bundle.putParcelableArrayList("data",beans);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        //接收界面传递过来的值
        ArrayList<PeopleKindBean> list = getIntent().getParcelableArrayListExtra("data");
        if (list!=null) {
            beans = list;
            try{
                // An empty list shows the number pad, just like a missing list. Only a non-empty
                // list switches to the per-kind RecyclerView.
                if (beans.size() == 0) {
                    rv.setVisibility(View.GONE);
                    tv_amount.setVisibility(View.VISIBLE);
                    keyboard.setVisibility(View.VISIBLE);
                } else {
                    rv.setVisibility(View.VISIBLE);
                    tv_amount.setVisibility(View.GONE);
                    PeopleKindAdapter adapter = new PeopleKindAdapter();
                    rv.setAdapter(adapter);
                    adapter.setdata(beans);
                    adapter.setshowZero(true);
                    keyboard.setVisibility(View.GONE);
                    rv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                }
            }catch (Exception e){
                rv.setVisibility(View.GONE);
                tv_amount.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.VISIBLE);
            }
        }else{
            rv.setVisibility(View.GONE);
            tv_amount.setVisibility(View.VISIBLE);
            keyboard.setVisibility(View.VISIBLE);
        }
        // The pad's point key is relabelled "C", and input() treats it as clear-all.
        Button btnC = (Button)findViewById(R.id.btn_num_point);
        btnC.setText("C");
    }

    public void input(View view) {
        // Dispatches on the pressed button's id. Cancel deletes one character through inputBack,
        // the point key empties the field, and every other button must carry a digit label, which
        // is parsed and appended through inputNumber.
        switch (view.getId()) {
            case R.id.btn_num_cancel: //退格
                inputBack(tv_amount);
                break;
            case R.id.btn_num_point: //清空
                tv_amount.setText("");
                break;
            default:
                inputNumber(Integer.parseInt(((Button) view).getText().toString().trim()), tv_amount);
                break;
        }
    }

}
