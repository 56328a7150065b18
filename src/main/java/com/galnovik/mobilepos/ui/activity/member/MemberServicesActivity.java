/*
 * Shows member grades as a horizontal strip with counts, and the members of the selected grade
 * below it. Loading is a chain of three requests. gradeRule stores the grades,
 * queryMemberLevelOrderNum merges per-grade counts into the strip, and queryMemberLevelOrder fills
 * the member list for the first strip entry. The loading indicator stays up across the chain and
 * is hidden at its end or on any failure. Tapping a grade reloads the member list. Tapping a
 * member opens the tag screen with that member number.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.GradeRuleBean;
import com.galnovik.mobilepos.bean.api.member.GradeRuleResult;
import com.galnovik.mobilepos.bean.api.member.MemListParam;
import com.galnovik.mobilepos.bean.api.member.MemServiceTitle;
import com.galnovik.mobilepos.bean.api.member.MemberListResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithMember;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.adapter.member.MemBerListAdapter;
import com.galnovik.mobilepos.ui.adapter.member.MemSrvicesTitleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberServicesActivity extends BaseActivity {
    /**
     * Id of the grade whose member list was last requested. It starts at -200 and goes back to
     * -200 when that request fails, so the same grade can be requested again.
     */
    private int mCurrentTypeid = -200;
    private MemBerListAdapter memBerListAdapter;
    private RecyclerView member_recyvle;
    private RecyclerView recyclerView;

    /**
     * Grade rules from gradeRule. They set the order and names of the strip.
     */
    private List<GradeRuleBean> grades;
    private MemServiceTitle title;
    /**
     * Grade names passed by the caller. Only grades named here are placed in the strip.
     */
    private ArrayList<String> titles;


    private MemSrvicesTitleAdapter titleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_services);
        titles = getIntent().getStringArrayListExtra("title");
        initview();
        getGradeList();

    }

    private void initview() {
        ((TextView) findViewById(R.id.tv_title)).setText("会员服务");
        recyclerView = (RecyclerView) findViewById(R.id.member_grade);
        initRecycleViews();
        member_recyvle = (RecyclerView) findViewById(R.id.member_recyvle);
        initRecycleViews1();
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initRecycleViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        titleAdapter = new MemSrvicesTitleAdapter(null);
        recyclerView.setAdapter(titleAdapter);

        titleAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's position in the adapter's list, stored as a tag keyed by the view's
                // id.
                int postion = (int) v.getTag(v.getId());
                MemServiceTitle.ListDTO listDTO = titleAdapter.getListDTOS().get(postion);
                getmemberList(listDTO.getMembertypeid());
            }
        });
    }

    private void initRecycleViews1() {
        member_recyvle.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        memBerListAdapter = new MemBerListAdapter(null);
        member_recyvle.setAdapter(memBerListAdapter);

        memBerListAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Members without a member number do nothing when tapped.
                int tag = (int) view.getTag(view.getId());
                MemberListResult.ListDTO listDTO = memBerListAdapter.getListDTOS().get(tag);
                if (!TextUtils.isEmpty(listDTO.getMemberno())) {
                    getUserAccount(listDTO.getMemberno());
                }
            }
        });
    }

    /**
     * Step one of the chain. The loading shown here is hidden by later steps, not by this success
     * path.
     */
    private void getGradeList() {
        showLoading();
        ApiRequest mEmpRequest = new ApiRequest<>(null, "gradeRule", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "gradeRule：" + response);
                ApiResultWithMember<GradeRuleResult> apiResult = (ApiResultWithMember<GradeRuleResult>) MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithMember<GradeRuleResult>>() {
                }.getType());
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                // Only code "0" continues the chain. Any other code ends it with the server
                // message.
                if (code != null && code.equals("0")) {
                    grades = apiResult.getList().getRes().getGrades();
                    getmemberTitlte();
                } else {
                    hideLoading();
                    showCenterToast(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                    }
                });
        // Volley policy: 20 s timeout and one retry. A multiplier of 1.0 keeps the retry at 20 s
        // as well.
        mEmpRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(mEmpRequest);
    }

    /**
     * 查询各会员等级的人数
     */
    public void getmemberTitlte() {
        ApiRequest orderDetailRequest = new ApiRequest<>(null, "queryMemberLevelOrderNum",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                title = MyApp.getGson().fromJson(response, MemServiceTitle.class);
                List<MemServiceTitle.ListDTO> listDTOS = new ArrayList<>();
                // Counts keyed by membertype name, so they can be matched to grade names.
                HashMap<String, MemServiceTitle.ListDTO> listDTOS1 = new HashMap<>();
                for (MemServiceTitle.ListDTO li : title.getList()) {
                    listDTOS1.put(li.getMembertype(), li);
                }
                // Each grade gets a new entry. The count and id come from the map when present,
                // otherwise num 0 and id -1. Grades not in titles are still marked done in the
                // map, so they never appear.
                for (GradeRuleBean bean : grades) {
                    MemServiceTitle.ListDTO listDTO = new MemServiceTitle.ListDTO();
                    if (listDTOS1.containsKey(bean.getName())) {
                        MemServiceTitle.ListDTO listDTO1 = listDTOS1.get(bean.getName());
                        listDTO.setNum(listDTO1.getNum());
                        //置空，表示该等级已处理
                        listDTOS1.put(bean.getName(), null);
                        listDTO.setMembertypeid(listDTO1.getMembertypeid());
                    } else {
                        listDTO.setNum(0);
                        listDTO.setMembertypeid(-1);
                    }
                    listDTO.setMembertype(bean.getName());
                    if(titles.contains(listDTO.getMembertype())){
                        // Insertion at index 0 reverses the grade order. Example: grades [A,B,C],
                        // titles {A,C}, counts {A:5 id 7, D:2 id 9}. A gives [A(7)], B is skipped,
                        // C gives [C(-1),A(7)], and D is added below, giving [C,A,D].
                        listDTOS.add(0,listDTO);
                    }

                }
                // Counted types that match no grade are appended whether or not titles names them.
                // Their order follows HashMap iteration.
                for (String str : listDTOS1.keySet()) {
                    MemServiceTitle.ListDTO listDTO = listDTOS1.get(str);
                    if (listDTO != null) {
                        listDTOS.add(listDTO);
                    }
                }
                titleAdapter.setListDTOS(listDTOS);
                // An empty strip ends the chain without a member-list request.
                if (listDTOS.isEmpty()) {
                    hideLoading();
                    return;
                }
                // Loads the first strip entry. In the example that is C with id -1, which clears
                // the list.
                getmemberList(listDTOS.get(0).getMembertypeid());
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                    }
                });
        orderDetailRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(orderDetailRequest);
    }

    /**
     * 查询某会员等级下的会员列表
     */
    public void getmemberList(final int id) {
        // Selecting the grade that is already shown sends no request. The id is recorded before
        // the request, so repeated taps send nothing unless that request failed.
        if (mCurrentTypeid == id)
            return;
        mCurrentTypeid = id;
        // Id -1 marks a grade with no count entry, so the list is emptied locally with no request.
        // hideLoading ends the chain started by getGradeList.
        if (id == -1) {
            memBerListAdapter.setListDTOS(null);
            hideLoading();
            return;
        }
        showLoading();
        MemListParam productDBParam = new MemListParam();
        productDBParam.setMembertypeid(id);
        ApiRequest orderDetailRequest = new ApiRequest<>(productDBParam, "queryMemberLevelOrder",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ceshi", response);
                MemberListResult memberListResult = MyApp.getGson().fromJson(response, MemberListResult.class);
                memBerListAdapter.setListDTOS(memberListResult.getList());
                hideLoading();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The reset is done only if no newer grade was selected while this request
                        // was in flight.
                        if (mCurrentTypeid == id) {
                            mCurrentTypeid = -200;
                        }
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                    }
                });
        orderDetailRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(orderDetailRequest);
    }


    //进行跳转到会员标签
    private void getUserAccount(String memberno) {
        // Only opens the tag screen with the member number as "cno"; it fetches no account itself.
        Intent intent = new Intent(this,MemberTagActivity.class);
        Bundle extras = new Bundle();
        extras.putString("cno",memberno);
        intent.putExtras(extras);
        this.startActivity(intent);
    }
}
