/*
 * Shows a pending WeChat order for one table and lets staff edit it, then confirm or reject it.
 * onCreate reads the table from the launching Intent, wires the views, then LoadData queries
 * "weixorder.query" and copies the first result into the shared fields id, list, allReamrk, people
 * and peoplekind. The remark and diner screens are opened for results, and onActivityResult writes
 * their answers back into those same fields and list beans. Add sends the fields to "weixorder.ok"
 * and Delete sends id and table to "weixorder.delete". On code "0" either one finishes and returns
 * to the main screen.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.WeixinTableConfirmBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.WeixinTableConfirmResult;
import com.galnovik.mobilepos.bean.api.callmeal.table.WeixinTableConfirmToBean;
import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.WeiXinTableConfirmAdapter;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WeiXinTableConfirmActivity extends OrderDishesBaseActivity {

    ListView listView;
    TextView tv_count, tv_people;
    TextView tv_allReamrk, tv_delete, tv_ok;
    WeiXinTableConfirmAdapter adapter;
    List<WeixinTableConfirmBean> list;
    WeiXinTableConfirmAdapter.OnModifyListener listener;
    WeixinTableConfirmBean selectModel;
    String allReamrk;
    /**
     * Sent as editflag 1 or 0 by Add. It is set true by any accepted remark result, whole-order or
     * per-dish, but a diner-count change leaves it alone.
     */
    public boolean isEdit = false;//备注是否新增 编辑

    /**
     * Request codes for the three child screens; onActivityResult tells their results apart by
     * these values.
     */
    private int AllRemarkID = 1;
    private int OneRemarkID = 2;
    private int PeopleID = 3;
    String bigTableNo;
    String bigTableName;
    /**
     * Order id from the query response; Delete and Add send it back to name the order.
     */
    int id;
    /**
     * Diner total shown as "N人用餐" and sent by Add; it comes from the query first and later from
     * the people screen.
     */
    int people = 0;
    /**
     * Per-kind diner breakdown ("crowd") from the query. It is passed to the people screen,
     * replaced by its result, and sent by Add.
     */
    private ArrayList<PeopleKindBean> peoplekind;

    /**
     * Last hold flag chosen on the whole-order remark screen, handed back when that screen is
     * reopened.
     */
    boolean isHoldAllRemark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_xin_table_confirm);
        MyApp.getInstance().addActivity(this);
        // Must run before init and LoadData, since both read bigTableNo (for the title and the
        // query).
        getParams2();
        init();
        LoadData();
    }

    /**
     * Reads tableNo and tableName from the extras; the extras bundle is dereferenced directly, so
     * the caller must supply one.
     */
    public void getParams2() {
        // 取得从上一个Activity当中传递过来的Intent对象
        Intent intent = getIntent();
        // 再从Intent对象当中获取到之前所放置在Bundle中的数据包
        Bundle bundle = intent.getExtras();
        // 取得从上一个Activity当中传递过来的数据
        this.bigTableNo = bundle.getString("tableNo");
        this.bigTableName = bundle.getString("tableName");
    }

    private void init() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("微信点菜<" + bigTableNo + ">");
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_list);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_people = (TextView) findViewById(R.id.tv_people);

        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Add();
            }
        });

        findViewById(R.id.tv_allReamrk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the remark screen with the current whole-order memo and hold flag; the
                // answer comes back under AllRemarkID.
                Intent intent = new Intent(WeiXinTableConfirmActivity.this, WeiXinReamrkActivity.class);
                intent.putExtra("name", "整单备注");
                intent.putExtra("remarks", allReamrk);
                intent.putExtra("is_hold_on", isHoldAllRemark);
                startActivityForResult(intent, AllRemarkID);
            }
        });

        tv_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The diner count goes over as a String under "cno" and the crowd list as
                // parcelables under "data".
                Intent i = new Intent(WeiXinTableConfirmActivity.this, WeiXinPeopleActivity.class);
                i.putParcelableArrayListExtra("data", peoplekind);
                i.putExtra("cno", people + "");
                startActivityForResult(i, PeopleID);
            }
        });

        // Handed to the adapter in LoadData. Tapping a row stores that bean in selectModel so the
        // OneRemarkID result can be written into the same object inside list. detailStatus 1 is
        // shown as "hold on".
        listener = new WeiXinTableConfirmAdapter.OnModifyListener() {
            @Override
            public void modify(View view, int pos) {
                WeixinTableConfirmBean model = list.get(pos);
                selectModel = model;
                Intent intent = new Intent(WeiXinTableConfirmActivity.this, WeiXinReamrkActivity.class);
                intent.putExtra("name", "单品备注<" + model.getDishesname() + ">");
                intent.putExtra("remarks", model.getRemark());
                intent.putExtra("is_hold_on", model.getDetailStatus() == 1);
                startActivityForResult(intent, OneRemarkID);
            }
        };
    }

    private void LoadData() {
        showLoading();
        WeiXinParam param = new WeiXinParam();
        param.tableno = bigTableNo;
        ApiRequest<WeiXinParam> apiRequest = new ApiRequest<WeiXinParam>(param, "weixorder.query", Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson can build WeixinTableConfirmResult items instead of
                        // maps.
                        Type type = new TypeToken<ApiResultWithList<WeixinTableConfirmResult>>() {
                        }.getType();
                        ApiResultWithList<WeixinTableConfirmResult> res = MyApp.getGson().fromJson(s, type);
                        String code = res.getCode();
                        String msg = res.getMsg();
                        // "0" is the success code. Any other code shows the server's msg, and an
                        // empty list shows "no data" with the fields left unset.
                        if (code.equals("0")) {
                            if (res.getList() != null && res.getList().size() > 0) {
                                // Only the first result element is used; its people, memo, dish
                                // list, id and crowd become this screen's state.
                                people = res.getList().get(0).getPeople();
                                tv_people.setText(res.getList().get(0).getPeople() + "人用餐");
                                allReamrk = res.getList().get(0).getOrdermemo();
                                list = res.getList().get(0).getOrder_info();
                                id = res.getList().get(0).getId();
                                adapter = new WeiXinTableConfirmAdapter(WeiXinTableConfirmActivity.this, list);
                                adapter.setModifyListener(listener);
                                listView.setAdapter(adapter);

                                peoplekind = res.getList().get(0).getCrowd();

                                // Total dish quantity, for example counts 2 and 1.5 sum to 3.5.
                                // The pattern below has no grouping, so 3.5 shows as "3.5" and 3.0
                                // as "3".
                                double all = 0;
                                for (WeixinTableConfirmBean model : list) {
                                    all += model.getCount();
                                }
                                // Up to eleven fraction digits with optional '#', so trailing
                                // zeros and the point are dropped for whole numbers.
                                DecimalFormat df = new DecimalFormat("###################.###########");
                                tv_count.setText(df.format(all) + "");
                            } else {
                                showCenterToast("无法获取到数据");
                            }
                        } else {
                            showCenterToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("网络无法访问，请重试");
                Log.d("LoginError", "接口返回错误");
            }
        });
        // 20-second timeout, one retry, backoff multiplier 1.0, so the retry also waits 20
        // seconds. Delete and Add use the same policy.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0F));
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Recomputes the same quantity sum as LoadData from the current list. list must already be
     * filled by a successful query.
     */
    public void UpdateCount() {
        double all = 0;
        for (WeixinTableConfirmBean model : list) {
            all += model.getCount();
        }
        DecimalFormat df = new DecimalFormat("###################.###########");
        tv_count.setText(df.format(all) + "");
    }

    /**
     * Rejects the order. It sends only id and tableno in a WeiXinDelParam, so the other fields go
     * as null or 0.
     */
    private void Delete() {
        showLoading();
        WeiXinDelParam param = new WeiXinDelParam();
        param.id = id;
        param.tableno = bigTableNo;
        ApiRequest<WeiXinDelParam> apiRequest = new ApiRequest<WeiXinDelParam>(param, "weixorder.delete", Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        Type type = new TypeToken<ApiResult>() {
                        }.getType();
                        ApiResult res = MyApp.getGson().fromJson(s, type);
                        String code = res.getCode();
                        String msg = res.getMsg();
                        if (code.equals("0")) {
                            showCenterToast("拒单成功");
                            // Finishing first, then exitToMain, so this screen is not left on the
                            // stack after the order is rejected.
                            finish();
                            MyApp.getInstance().exitToMain();
                        } else {
                            showCenterToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("网络无法访问，请重试");
                Log.d("LoginError", "接口返回错误");
            }
        });
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0F));
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Confirms the order with every edited value: the dish beans (including their remarks and
     * statuses), the order memo, the diner count and the crowd.
     */
    private void Add() {
        showLoading();
        WeiXinDelParam param = new WeiXinDelParam();
        param.id = id;
        param.tableno = bigTableNo;
        // Tells the server whether any remark was changed on this screen.
        param.editflag = isEdit ? 1 : 0;
        param.weixitem = list;
        param.ordermemo = allReamrk;
        param.people = people;
        param.crowd = peoplekind;
        ApiRequest<WeiXinDelParam> apiRequest = new ApiRequest<WeiXinDelParam>(param, "weixorder.ok", Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        Type type = new TypeToken<ApiResult>() {
                        }.getType();
                        ApiResult res = MyApp.getGson().fromJson(s, type);
                        String code = res.getCode();
                        String msg = res.getMsg();
                        if (code.equals("0")) {
                            showCenterToast("下单成功");
                            finish();
                            MyApp.getInstance().exitToMain();
                        } else {
                            showCenterToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("网络无法访问，请重试");
                Log.d("LoginError", "接口返回错误");
            }
        });
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0F));
        MyApp.getRequestQueue().add(apiRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AllRemarkID) {
            // Backing out of the remark screen leaves remarks and flags unchanged.
            if (data != null && resultCode != RESULT_CANCELED) {
                isEdit = true;
                allReamrk = data.getStringExtra("remark");
                isHoldAllRemark = data.getBooleanExtra("is_hold_on", false);
                // list is still null if the query has not succeeded; then only the memo and flag
                // are kept.
                if (list != null) {
                    for (WeixinTableConfirmBean model : list) {
                        // The whole-order hold flag overwrites every dish's status and each of its
                        // sub-items, replacing any per-dish hold choices made earlier.
                        model.setDetailStatus(isHoldAllRemark ? 1 : 0);
                        if (model.getWeixOrderToPosList() != null && model.getWeixOrderToPosList().size() > 0) {
                            for (WeixinTableConfirmToBean subModel : model.getWeixOrderToPosList()) {
                                subModel.setDetailStatus(model.getDetailStatus());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == OneRemarkID) {
            if (data != null && resultCode != RESULT_CANCELED) {
                isEdit = true;
                // selectModel was set by the row listener just before the screen opened, so this
                // edits that bean inside list directly.
                selectModel.setRemark(data.getStringExtra("remark"));
                selectModel.setDetailStatus(data.getBooleanExtra("is_hold_on", false) ? 1 : 0);
                // Sub-items copy the dish's new status so they stay in step with their parent.
                if (selectModel.getWeixOrderToPosList() != null && selectModel.getWeixOrderToPosList().size() > 0) {
                    for (WeixinTableConfirmToBean subModel : selectModel.getWeixOrderToPosList()) {
                        subModel.setDetailStatus(selectModel.getDetailStatus());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == PeopleID && data != null) {
            people = data.getIntExtra("result", 0);
            ArrayList<PeopleKindBean> arrayList = data.getParcelableArrayListExtra("data");
            // A non-empty crowd list replaces peoplekind, and the total is recomputed from it,
            // overriding "result". For example, kinds with counts 2 and 1 give 3 diners.
            if (arrayList != null && arrayList.size() != 0) {
                peoplekind = arrayList;
                people = 0;
                for (PeopleKindBean p : peoplekind
                        ) {
                    people += p.getPeopleCount();
                }
            }
            tv_people.setText(people + "人用餐");
        }
    }

    /**
     * Query parameters: only the table number.
     */
    class WeiXinParam {
        public String tableno;
    }

    /**
     * Parameters shared by delete and confirm; delete fills only id and tableno.
     */
    class WeiXinDelParam {
        public int id;
        public String tableno;
        public String ordermemo;
        public int people;
        public List<PeopleKindBean> crowd;
        public List<WeixinTableConfirmBean> weixitem;
        public int editflag;
    }
}
