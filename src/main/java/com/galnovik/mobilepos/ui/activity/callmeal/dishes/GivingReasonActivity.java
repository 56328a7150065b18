/*
 * Lets the user pick a reason for giving a dish free, from a list loaded with the getByDntype
 * request. The request runs in onCreate and appends the server options to options, then adds a
 * final "其他原因" (other reason) entry. Tapping a row marks it as the only selected option. Picking
 * the last row reveals a text field for a free-form reason.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class GivingReasonActivity extends OrderDishesBaseFragmentActivity {

    private ListView lv;
    /**
     * Holds the adapter's rows. Server entries come first and the appended "other" entry is always
     * last when the list is not empty.
     */
    private List<AllRemarkBean.ListEntity> options = new ArrayList<>();
    private GivingReasonAdapter givingReasonAdapter;
    /**
     * Last tapped option; null until the user taps a row.
     */
    private AllRemarkBean.ListEntity checkedOption;
    private EditText et_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giving_reason);
        MyApp.getInstance().addOActivity(this);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        // The "name" extra is optional. Without it the layout's own title text stays.
        if(name != null){
            TextView tvName = (TextView) findViewById(R.id.tv_remark_title);
            tvName.setText("选择赠送理由<"+name+">");
        }

        lv = (ListView) findViewById(R.id.lv_giving_reason);
        et_reason = (EditText) findViewById(R.id.et_giving_reason);
        findViewById(R.id.iv_giving_reason_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The back icon finishes with result code 101 and an empty intent.
                setResult(101,intent);
                finish();
            }
        });

        givingReasonAdapter = new GivingReasonAdapter(options, this);
        lv.setAdapter(givingReasonAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkedOption = options.get(position);

                // Single selection: every option is cleared before the tapped one is flagged, then
                // the adapter redraws.
                for (AllRemarkBean.ListEntity option : options) {
                    option.setSelected(false);
                }
                checkedOption.setSelected(true);

                givingReasonAdapter.notifyDataSetChanged();

                // Only the last row, the appended "other" entry, shows the free-text field.
                // INVISIBLE keeps its space in the layout when hidden.
                if (position == options.size()-1) {
                    et_reason.setVisibility(View.VISIBLE);
                }
                else{
                    et_reason.setVisibility(View.INVISIBLE);
                }
            }
        });

        DntypeBean params = new DntypeBean(6);
        ApiRequest<DntypeBean> apiRequest = new ApiRequest<>(params, "getByDntype", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("LoginSuccess", s);
                AllRemarkBean remarkBean = MyApp.getGson().fromJson(s,AllRemarkBean.class);
                // The "other" entry is appended only when the server returns at least one option.
                // An empty, missing or unparsable list leaves the screen with no rows.
                if(remarkBean != null && remarkBean.getList() != null && remarkBean.getList().size() > 0){
                    options.addAll(remarkBean.getList());

                    AllRemarkBean.ListEntity other = new AllRemarkBean.ListEntity();
                    other.setDnname("其他原因");
                    options.add(other);

                    givingReasonAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("LoginError", "接口返回错误");
                volleyError.printStackTrace();
            }
        });
        // 20 second timeout with one retry.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Has the public (View) signature that a layout onClick attribute needs; it only closes the
     * screen.
     */
    public void confirm(View view){
        finish();
    }
}
