/*
 * Edits one remark string whose parts are separated by '/', mixing free typing with a grid of
 * preset options that toggle their names in and out of the text. The starting text, a title name
 * and an owner tag arrive in the launching intent. Unless the owner is packageedit, a local 等叫
 * option is placed first in the grid. Options of type 3 are then fetched and appended, and those
 * already named in the starting text are marked selected. confirm returns the text with result
 * code 101 and an is_hold_on flag; a tap above the panel or on the title icon cancels.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AllRemarkBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DntypeBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemarkActivity extends OrderDishesBaseFragmentActivity {


    private EditText et_remark;
    private StringBuilder sb = new StringBuilder();
    /**
     * Current remark text. It starts as the intent extra and is refreshed from the edit box by
     * each add or remove.
     */
    private String remarks;
    private String owner;
    /**
     * Grid data: the optional local 等叫 entry followed by the fetched options.
     */
    private List<AllRemarkBean.ListEntity> options = new ArrayList<>();
    /**
     * Options currently toggled on, kept in step with each option's selected flag.
     */
    private List<AllRemarkBean.ListEntity> checkedOptions = new ArrayList<>();
    private GridView gv_remark;
    private RemarkAdapter remarkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        MyApp.getInstance().addOActivity(this);
        final RelativeLayout rl_activity_remark = (RelativeLayout) findViewById(R.id.rl_activity_remark);//点击所有空白处退出当前页
        // A touch that is released above the top of ll_remark_wrap cancels the page. Returning
        // true consumes every touch on the background.
        rl_activity_remark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top=rl_activity_remark.findViewById(R.id.ll_remark_wrap).getTop();
                int y=(int)event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                if (y < top) {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }}
                return true;
            }
        });

        String name = getIntent().getStringExtra("name");
        remarks = getIntent().getStringExtra("remarks");
        owner = getIntent().getStringExtra("owner");

        if (name != null)
            ((TextView) findViewById(R.id.tv_remark_title)).setText("单品备注<" + name + ">");
        gv_remark = (GridView) findViewById(R.id.gv_remark);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_remark.addTextChangedListener(remarkTextWatcher);
        et_remark.setText(remarks);
        et_remark.requestFocus();
        // Tapping a non-empty box appends a '/' separator unless one already ends the text, then
        // moves the cursor to the end. For example, 'no ice' becomes 'no ice/'.
        et_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_remark.getText().toString().trim().length() > 0) {
                    if (!et_remark.getText().toString().endsWith("/")) {
                        et_remark.setText(et_remark.getText().toString() + "/");
                        et_remark.setSelection(et_remark.getText().length());
                    }
                }
            }
        });

        findViewById(R.id.iv_remark_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        // The local 等叫 option gets id -100 and is added before the fetch, so it stays first in the
        // grid.
        if (owner==null || !owner.equals("packageedit")) {
            AllRemarkBean.ListEntity remark = new AllRemarkBean.ListEntity();
            remark.setDnid(-100);
            remark.setDnname("等叫");
            remark.setDnno("000");
            remark.setDntype(0);
            options.add(remark);
        }


        remarkAdapter = new RemarkAdapter(options, this);
        gv_remark.setAdapter(remarkAdapter);
        gv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // One tap updates checkedOptions, the option's flag and the text together; a
                // second tap on the same option takes it out of all three.
                AllRemarkBean.ListEntity entity = options.get(position);
                if (checkedOptions.contains(entity)) {
                    checkedOptions.remove(entity);
                    entity.setSelected(false);
                    removeFromText(entity.getDnname());
                } else {
                    checkedOptions.add(entity);
                    entity.setSelected(true);
                    addToText(entity.getDnname());
                }
                remarkAdapter.notifyDataSetChanged();
            }
        });
        // Fetches options of type 3 with a 20-second timeout and one retry. On error or an empty
        // list the grid keeps only the local option, and nothing is pre-selected.
        DntypeBean body = new DntypeBean(3);
        ApiRequest r = new ApiRequest<DntypeBean>(body, "getByDntype", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("LoginSuccess", s);
                AllRemarkBean response = MyApp.getGson().fromJson(s, AllRemarkBean.class);
                if (response != null && response.getList() != null && response.getList().size() > 0) {
                    options.addAll(response.getList());

                    // Each '/' part of the starting text that equals an option name marks that
                    // option selected; 'no ice/extra hot' selects an option named 'no ice'. The
                    // local 等叫 option is matched too, but only once the fetch returns options.
                    if (!PzStringUtils.IsNullOrEmpty(remarks)) {
                        String[] rs = remarks.split("/");
                        List<String> used = new ArrayList<String>();
                        for (String remark : rs) {
                            for (AllRemarkBean.ListEntity option : options) {
                                if (remark.equals(option.getDnname())) {
                                    option.setSelected(true);
                                    checkedOptions.add(option);
                                    used.add(remark);
                                }
                            }
                        }
                        for (String remark : rs) {
                            if (!used.contains(remark))
                                et_remark.setText(remark);
                        }
                        // The box ends up holding the original starting text.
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
        r.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(r);
    }

    private TextWatcher remarkTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 确定更改：将输入框的内容带回上一页，
     * 备注中有等叫时，把是否等叫的状态一起带回去
     *
     * @param v
     */
    public void confirm(View v) {

        // 保存确定
        String remark = et_remark.getText().toString().trim();
        // Text with emoji is rejected with a toast, and the page stays open.
        if (Common.isContainsEmoji(remark)) {
            Toast.makeText(RemarkActivity.this, "备注不能包含表情图片", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(remark)) {
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        } else {
            sb.append(remark);
        }
        boolean isHoldon=false; //等叫
        // isHoldon is set only by a part exactly equal to 等叫: 'no ice/等叫' sets it, '等叫 later' does
        // not.
        if (remark.trim().length()>0){
            String [] remarks=remark.split("/");
            for (String remark1:remarks){
                if (remark1.equals("等叫"))
                    isHoldon=true;
            }
        }
        Intent intent = new Intent();

        // The untrimmed box text is returned, while the emoji check and the 等叫 scan use the
        // trimmed text.
        intent.putExtra("remark", et_remark.getText().toString());
        intent.putExtra("is_hold_on", isHoldon);

        // Result code 101 marks a confirmed edit; both cancel paths return RESULT_CANCELED
        // instead.
        setResult(101, intent);
        finish();
    }


    /**
     * Appends an option name unless it is already a part, adding '/' only when the text does not
     * already end with one. 'a' plus 'b' gives 'a/b', 'a/' plus 'b' gives 'a/b', and an empty box
     * gives 'b'. The cursor then moves to the end.
     */
    private void addToText(String remark) {
        remarks = et_remark.getText().toString();
        if (!PzStringUtils.IsNullOrEmpty(remarks)) {
            if (!Arrays.asList(remarks.split("/")).contains(remark)) {
                remarks = remarks + (remarks.endsWith("/") ? "" : "/") + remark;
                et_remark.setText(remarks);
            }
        } else {
            remarks = remark;
            et_remark.setText(remarks);
        }
        et_remark.requestFocus();
        et_remark.setSelection(remarks.length());
    }

    /**
     * Rebuilds the text without any part equal to the name, then drops the trailing '/': removing
     * 'b' from 'a/b/c' gives 'a/c'. An empty box is left as it is.
     */
    private void removeFromText(String remark) {
        remarks = et_remark.getText().toString();
        if (!PzStringUtils.IsNullOrEmpty(remarks)) {
            String[] rs = remarks.split("/");
            StringBuilder sb = new StringBuilder();
            for (String s : rs) {
                if (!s.equals(remark)) {
                    sb.append(s).append("/");
                }
            }
            remarks = sb.toString();
            if (remarks.endsWith("/")) {
                remarks = remarks.substring(0, remarks.length() - 1);
            }
            et_remark.setText(remarks);
            et_remark.setSelection(remarks.length());
        }
    }


    /**
     * Marks each option named by a part of the current text as selected and adds it to
     * checkedOptions, then redraws the grid. Earlier selections are never cleared here.
     */
    private void changeSelectedRemarks() {
        remarks = et_remark.getText().toString();
        if (!PzStringUtils.IsNullOrEmpty(remarks)) {
            List<String> res = Arrays.asList(remarks.split("/"));
            for (String re : res) {
                for (AllRemarkBean.ListEntity option : options) {
                    if (re.equals(option.getDnname())) {
                        option.setSelected(true);
                        checkedOptions.add(option);
                    }
                }
            }
            remarkAdapter.notifyDataSetChanged();
        }
    }

}
