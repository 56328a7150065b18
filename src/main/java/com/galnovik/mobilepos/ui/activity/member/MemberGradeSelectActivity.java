/*
 * Loads the grade rules from the server and lists the grades the member in the intent may pick,
 * sorted by ascending order. Tapping a row returns that GradeRuleBean with RESULT_OK, and closing
 * returns RESULT_CANCELED. Which grades show depends on the member's current grade, unless the
 * login's yzorwsh is 3, in which case every grade is listed.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.GradeRuleBean;
import com.galnovik.mobilepos.bean.api.member.GradeRuleResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithMember;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.adapter.member.MemberGradeSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberGradeSelectActivity extends InputActivity {


    MemberGradeSelectAdapter adapter;
    LinearLayout ll_no_content;
    ListView lv_list;
    /**
     * Replaced on each successful response; the row click handler indexes it, which matches the
     * rows because the adapter is built from it.
     */
    List<GradeRuleBean> list = new ArrayList<>();
    UserAccount userAccount;
    long cashierId = -1;
    GradeRuleBean selectGradeRuleBean = null;

    final int MemberGradePay = 0x2BD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_grade_select);
        MyApp.getInstance().addOActivity(this);
        userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");
        initView();//页面初始化
        getGradeList();
    }

    private void initView() {

        lv_list = findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Uses the same extra key that MemberGradePaymentSelectActivity reads its rule
                // from.
                intent.putExtra("GradeRuleBean", list.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ll_no_content = findViewById(R.id.ll_no_content);

        //关闭页面
        findViewById(R.id.iv_reason_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        findViewById(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    private void getGradeList() {
        // Sends the "gradeRule" method with no business content to MyApp.apiUrl.
        ApiRequest request = new ApiRequest(null, "gradeRule", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "gradeRule：" + s);
                ApiResultWithMember<GradeRuleResult> apiResult = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithMember<GradeRuleResult>>() {
                }.getType());
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                // Code must be exactly "0"; otherwise the server's msg is shown and the list is
                // left unchanged.
                if (code != null && code.equals("0")) {
                    List<GradeRuleBean> src_list = apiResult.getList().getRes().getGrades();
                    list = new ArrayList<>();
                    GradeRuleBean userAread = null;
                    int userOrder = 0;
                    // Finds the member's current grade by id, stopping at the first match. With no
                    // match, userAread stays null and userOrder stays 0.
                    for (GradeRuleBean li : src_list) {
                        if (li.getId().equals(userAccount.getGrade())) {
                            userAread = li;
                            userOrder = li.getOrder();
                            break;
                        }
                    }
                    // yzorwsh 3 skips all filtering below and lists every grade.
                    if (MyApp.getLoginData().getYzorwsh() == 3) {
                        list.addAll(src_list);
                    } else {
                        if (userOrder == 0) {  //没有匹配到有效的等级序号时，只显示会员自己的等级
                            if (userAread != null) {
                                list.add(userAread);
                            }
                        } else {
                            for (GradeRuleBean li : src_list) {
                                // Keeps grades with a positive order at least the member's,
                                // current grade included. For example, userOrder 2 with orders 0,
                                // 1, 2, 3 keeps 2 and 3.
                                if (li.getOrder() > 0 && li.getOrder() >= userOrder) {
                                    list.add(li);
                                }
                            }
                        }
                    }
                    if (list != null && list.size() > 0) {
                        // Sorts ascending by order. Collections.sort is stable, so grades with
                        // equal order keep their server order.
                        Collections.sort(list, new Comparator<GradeRuleBean>() {
                            @Override
                            public int compare(GradeRuleBean o1, GradeRuleBean o2) {
                                int o1i = o1.getOrder();
                                int o2i = o2.getOrder();
                                if (o1i > o2i) {
                                    return 1;
                                } else if (o1i == o2i) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }
                        });
                        // A non-empty list shows the ListView and hides the placeholder; the else
                        // branch does the reverse.
                        ll_no_content.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                        adapter = new MemberGradeSelectAdapter(MemberGradeSelectActivity.this, list);
                        lv_list.setAdapter(adapter);
                    } else {
                        lv_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                    hideLoading();
                } else {
                    hideLoading();
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                // After a network failure the empty placeholder is shown instead of any earlier
                // list.
                lv_list.setVisibility(View.GONE);
                ll_no_content.setVisibility(View.VISIBLE);
                showCenterToast("网络请求失败，请稍后重试");

            }
        });
        //超时设置 20秒 + 1次重试
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(request);
    }


}
