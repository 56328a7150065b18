/*
 * Builds the distinct category ids of the table's dishes whose detail status is 1 and hands them
 * to DishKindQiCaiAdapter. Confirming returns the adapter's selection as a string list under
 * "data" with RESULT_OK. The adapter needs MyApp.bigCategoryList, so when that cache is empty the
 * categories are fetched first and the ids are set once the response arrives. A DbManager is
 * opened in onCreate and closed in onDestroy.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.ReportCategoryBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.CategoryBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.DishKindQiCaiAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.List;

public class DishKindOpenDishActivity extends BaseActivity {
    private List<ReportCategoryBean> categoryOptions = new ArrayList<>();
    private GridView listView;
    DbManager dbManager;

    private DishKindQiCaiAdapter qiCaiAdapter;
    private MenuByTableBean.ListBean lbean;
    private List<MenuByTableBean.ListBean> menuByTableBeanList;
    private String tableno;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_kind_open_dish);
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());
        this.tableno = this.getIntent().getStringExtra("tableno");
        this.username = this.getIntent().getStringExtra("username");
        lbean = (MenuByTableBean.ListBean) getIntent().getSerializableExtra("data");
        // Unchecked cast; initdata iterates this list, so the starting intent must supply it.
        menuByTableBeanList = (List<MenuByTableBean.ListBean>) getIntent().getSerializableExtra("menuByTableBeanList");
        listView = (GridView) findViewById(R.id.listview);
        qiCaiAdapter = new DishKindQiCaiAdapter();
        listView.setAdapter(qiCaiAdapter);

        initdata();
        findViewById(R.id.iv_bill_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DishKindOpenDishActivity.this.finish();
            }
        });
        findViewById(R.id.tv_commit_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("data", qiCaiAdapter.getselect());
                setResult(RESULT_OK, intent);
                DishKindOpenDishActivity.this.finish();
            }
        });
    }

    /**
     * Distinct rcid strings in first-seen order; dishes with rcids 5, 7 and 5 give ["5", "7"].
     */
    List<String> caileis = new ArrayList<>();

    private void initdata() {

        for (MenuByTableBean.ListBean item : menuByTableBeanList) {
            if (item.getDetailstatus() == 1) {

                if (!caileis.contains("" + item.getRcid())) {
                    caileis.add("" + item.getRcid());
                }

            }
        }
        // With the cache present, the ids are set synchronously and no request is made.
        if (MyApp.bigCategoryList != null) {
            qiCaiAdapter.setIds(caileis);
            return;
        }
        // The ordering screen, which loads the categories, may not have been opened yet.
        MyApp.getRequestQueue().add(new ApiRequest<String>(null, "getMenuCategory_v2", Request.Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Caches the categories for later screens. On error the cache stays null,
                        // so the next opening of this screen retries the request.
                        MyApp.bigCategoryList = MyApp.getGson().fromJson(response, CategoryBean.class).getList();
                        qiCaiAdapter.setIds(caileis);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        showCenterToast("获取菜品分类失败");
                    }
                }));
    }

    /**
     * Requests the report categories and appends those whose rcid is in caileis to
     * categoryOptions. It relies on initdata having filled caileis first, and the list is not
     * cleared between calls.
     */
    public void getdishcatgory() {

        ApiRequest<List<ReportCategoryBean>> todayOrdersRequest = new ApiRequest<>(null, "getreportCategory",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("apiresult", response);
                        if (!PzStringUtils.IsNullOrEmpty(response)) {

                            ApiResultWithList<ReportCategoryBean> result = MyApp.getGson().fromJson(response,
                                    new TypeToken<ApiResultWithList<ReportCategoryBean>>() {
                                    }.getType());
                            if (result != null && result.getList() != null
                                    && result.getList().size() > 0) {
                                for (ReportCategoryBean item : result.getList()) {
                                    if (caileis.contains("" + item.getRcid())) {
                                        categoryOptions.add(item);
                                    }
                                }
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );

        MyApp.getRequestQueue().add(todayOrdersRequest);
    }

    /**
     * Returns true when some cached big category names item's rcid as its fatherid, that is, when
     * the item has a child category. It returns false when the cache is null or empty, and logs
     * every pair it compares.
     */
    private boolean isAdd(ReportCategoryBean item) {

        if (MyApp.bigCategoryList != null && MyApp.bigCategoryList.size() > 0) {
            for (CategoryBean.ListEntity bbitem : MyApp.bigCategoryList) {
                Log.d("ccccc",
                        String.format("bbrcid:%d,bbrcname:%s,\n rcid:%d,rcname:%s", bbitem.getRcid(), bbitem.getRcname(),
                                item.getRcid(), item.getRcname()));
                if (bbitem.getFatherid() == item.getRcid()) {

                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        dbManager.closeDb();
    }

    private void getMenuByTableData(int type) {

    }

}
