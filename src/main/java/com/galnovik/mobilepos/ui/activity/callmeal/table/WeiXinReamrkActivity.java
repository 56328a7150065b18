/*
 * Edits a semicolon-separated remark for the caller: the user can type freely, toggle preset
 * remark options shown in a grid, and flip a hold flag. onCreate reads the starting text and hold
 * state from the intent, wires the listeners and sends a GET request whose response fills the grid
 * and marks options already named in the text. Grid clicks keep checkedOptions, each option's
 * selected flag and the text in step through addToText and removeFromText. confirm returns the
 * text and hold flag with result code 101, while tapping above the panel or the title icon returns
 * RESULT_CANCELED.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AllRemarkBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DntypeBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.ui.activity.callmeal.order.RemarkAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 备注
 */
public class WeiXinReamrkActivity extends AppCompatActivity {
    private GridView gv_remark;
    private EditText et_remark;
    private StringBuilder sb = new StringBuilder();
    /**
     * Shared with remarkAdapter, so it must be changed in place and followed by
     * notifyDataSetChanged; it stays empty until the server response arrives.
     */
    private List<AllRemarkBean.ListEntity> options = new ArrayList<>();
    /**
     * Options currently chosen in the grid; membership is tested with contains, so it relies on
     * ListEntity equality.
     */
    private List<AllRemarkBean.ListEntity> checkedOptions = new ArrayList<>();
    private RemarkAdapter remarkAdapter;
    private String remarks;
    /**
     * Separator used both to split the text into entries and to join them back.
     */
    private String sp = ";";
    private String owner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_xin_reamrk);
        MyApp.getInstance().addOActivity(this);
        RelativeLayout rl_activity_remark = (RelativeLayout) findViewById(R.id.rl_activity_remark);
        //设置触摸事件来关闭Activity
        rl_activity_remark.setOnTouchListener(new View.OnTouchListener() {
            // Only an up event above the top edge of ll_remark_wrap cancels; for example, with the
            // panel top at 400 a release at y=250 closes the screen, while one at y=500 does not.
            // Returning true consumes every touch on the root layout.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View ll_remark_wrap = rl_activity_remark.findViewById(R.id.ll_remark_wrap);
                int bottomY = ll_remark_wrap.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottomY) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    }
                }
                return true;
            }
        });
        Intent intent = getIntent();

        // The title is replaced only when the caller passes a "name" extra.
        String reMark = intent.getStringExtra("name");
        remarks = getIntent().getStringExtra("remarks");
        owner = getIntent().getStringExtra("owner");
        isHold = getIntent().getBooleanExtra("is_hold_on", false);
        if (reMark != null) {
            TextView tv_remark_title = (TextView) findViewById(R.id.tv_remark_title);
            tv_remark_title.setText(reMark);
        }
        gv_remark = (GridView) findViewById(R.id.gv_remark);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_remark.setText(remarks);
        et_remark.requestFocus();
        et_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field adds a trailing separator to non-blank text that lacks one, so
                // the next typed entry starts separately: "a" becomes "a;", while "a;" and "   "
                // are left alone. The cursor is then moved to the end.
                if (et_remark.getText().toString().trim().length() > 0 && !et_remark.getText().toString().endsWith(sp)) {
                    et_remark.setText(et_remark.getText().toString() + sp);
                    et_remark.setSelection(et_remark.getText().length());
                }
            }
        });
        View iv_remark_title = findViewById(R.id.iv_remark_title);
        iv_remark_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);// 设置结果码
                finish();// 关闭Activity
            }
        });
        remarkAdapter = new RemarkAdapter(options, this);
        gv_remark.setAdapter(remarkAdapter);
        // Toggles one option: the list, the item's selected flag and the text are updated
        // together, so all three stay consistent.
        gv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AllRemarkBean.ListEntity item = options.get(position);
                if (checkedOptions.contains(item)) {
                    checkedOptions.remove(item);
                    item.setSelected(false);
                    removeFromText(item.getDnname());
                } else {
                    checkedOptions.add(item);
                    item.setSelected(true);
                    addToText(item.getDnname());
                }
                remarkAdapter.notifyDataSetChanged();
            }
        });
        tv_remark_item = (LinearLayout) findViewById(R.id.tv_remark_item);
        tv_remark_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hold flag lives only in the view's selected state and is read back in
                // confirm.
                tv_remark_item.setSelected(!tv_remark_item.isSelected());
            }
        });
        tv_remark_item.setSelected(isHold);

        // Sends the remark option request; the response is parsed on the main thread by the
        // listener below.
        DntypeBean dntypeBean = new DntypeBean(3);
        ApiRequest<DntypeBean> apiRequest = new ApiRequest<>(dntypeBean, "getByDntype", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String returnStr) {
                Log.d("LoginSuccess", returnStr);
                AllRemarkBean allRemarkBean = MyApp.getGson().fromJson(returnStr, AllRemarkBean.class);
                // A missing or empty list leaves the grid empty and the text untouched.
                if (allRemarkBean != null && allRemarkBean.getList() != null && allRemarkBean.getList().size() > 0) {
                    options.addAll(allRemarkBean.getList());
                    // The text is read again here because the user may have edited it while the
                    // request was pending.
                    remarks = et_remark.getText().toString();
                    if (!PzStringUtils.IsNullOrEmpty(remarks)) {
                        String[] split = remarks.split(sp);
                        List<String> remarkBeans = new ArrayList<>();
                        // Each text segment is compared with every option name, so "a;b" marks the
                        // options named "a" and "b" and ignores free text that matches no option.
                        for (String s : split) {
                            for (AllRemarkBean.ListEntity option : options) {
                                if (s.equals(option.getDnname())) {
                                    option.setSelected(true);
                                    checkedOptions.add(option);
                                    remarkBeans.add(s);
                                }
                            }
                        }
                        et_remark.setText(remarks);
                    }
                    remarkAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("LoginError", "接口返回错误");
                volleyError.printStackTrace();
            }
        });
        // 设置超时时间
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(5000 * 4, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Click handler taking the tapped View.
     */
    public void confirm(View v) {
        String remark = et_remark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        } else {
            sb.append(remark);
        }
        if (remark.trim().length() > 0) {
            String[] split = remark.split(sp);
            for (String r : split) {
                if (r.equals("等叫")) {
                }
            }
        }
        Intent intent = new Intent();
        // The untrimmed field text is returned, not the trimmed copy held in remark.
        intent.putExtra("remark", et_remark.getText().toString());
        intent.putExtra("is_hold_on", tv_remark_item.isSelected());
        // Result code 101 marks a confirmed edit, while every cancel path uses RESULT_CANCELED.
        setResult(101, intent);// 设置结果码
        finish();// 关闭Activity
    }

    LinearLayout tv_remark_item;

    /**
     * Appends an option name unless it is already a whole entry: "a;b" plus "c" gives "a;b;c",
     * "a;" plus "c" gives "a;c", and empty text becomes just "c". The cursor moves to the end even
     * when nothing was added.
     */
    private void addToText(String dnname) {
        remarks = et_remark.getText().toString();
        if (!PzStringUtils.IsNullOrEmpty(remarks)) {
            // split drops trailing empty strings, so "a;b;" yields ["a", "b"].
            List<String> strList = Arrays.asList(remarks.split(sp));
            if (!strList.contains(dnname)) {
                remarks += (remarks.endsWith(sp) ? "" : sp) + dnname;
                et_remark.setText(remarks);
            }
        } else {
            remarks = dnname;
            et_remark.setText(remarks);
        }
        et_remark.requestFocus();
        et_remark.setSelection(remarks.length());

    }

    boolean isHold = false;

    /**
     * Rebuilds the text without the entries equal to the name and then removes the final
     * separator; for example, removing "b" from "a;b;c" builds "a;c;" and yields "a;c". Empty text
     * is left as it is.
     */
    private void removeFromText(String dnname) {
        remarks = et_remark.getText().toString();
        if (!PzStringUtils.IsNullOrEmpty(remarks)) {
            String[] strList = remarks.split(sp);
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : strList) {
                // Only whole entries are compared, so removing "b" keeps an entry like "bb".
                if (!s.equals(dnname)) {
                    stringBuilder.append(s);
                    stringBuilder.append(sp);
                }
            }
            remarks = stringBuilder.toString();
            if (remarks.endsWith(sp)) {
                remarks = remarks.substring(0, remarks.length() - 1);
            }
            et_remark.setText(remarks);
            et_remark.setSelection(remarks.length());
        }
    }

    /**
     * Marks the options whose names appear as entries in the current text and redraws the grid;
     * earlier selections are not cleared, so marked options are added to checkedOptions on top of
     * what it already holds.
     */
    private void changeSelectedRemarks() {
        remarks = et_remark.getText().toString();
        if (!PzStringUtils.IsNullOrEmpty(remarks)) {
            List<String> stringList = Arrays.asList(remarks.split(sp));
            if (stringList != null && stringList.size() > 0) {
                for (String s : stringList) {
                    for (AllRemarkBean.ListEntity option : options) {
                        if (s.equals(option.getDnname())) {
                            option.setSelected(true);
                            checkedOptions.add(option);
                        }
                    }
                }
            }
            remarkAdapter.notifyDataSetChanged();
        }
    }


}
