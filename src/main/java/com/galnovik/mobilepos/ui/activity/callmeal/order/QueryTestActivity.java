/*
 * Loads a table's dishes from the server when the label is tapped and shows the first dish's name
 * in that label. The table number comes from the launching intent and is also copied into the
 * app-wide MyApp.p_tableno. Each tap resets the GTimer delay count and sends a getDishes2 request.
 * A usable response is sorted by dish id and replaces the stored dishes and menu id; a failed
 * request only shows a toast.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesParams;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QueryTestActivity extends OrderDishesBaseActivity {
private TextView tv_aaa;
    /**
     * Menu id of the first list entry from the last response that had dishes; it stays 0 until
     * then.
     */
    private int menuid=0;
    private String tableno;
    /**
     * Dishes from the last usable response, sorted by id; they are cleared and refilled on each
     * such response.
     */
    private List<DishesBean.ListEntity.DishesListEntity> dishes = new ArrayList<>();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_test);
        tv_aaa = (TextView)findViewById(R.id.tv_aaa);
        tv_aaa.setText("aaa");
        tableno = getIntent().getStringExtra("tableno");
        MyApp.p_tableno=tableno;


        tv_aaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_aaa.setText("bbb");
                GTimer.getInstance().setDelayCount(0);
                apiGetDishes();
            }
        });
    }


    private void apiGetDishes() {
        showLoading();
        // Requests the dishes for tableno with the fixed second argument 2. The POST goes to
        // MyApp.apiUrl and is queued on the app's shared Volley queue.
        DishesParams p = new DishesParams(tableno, 2);
        List<DishesBean.ListEntity.DishesListEntity> newlist = new ArrayList<>();
        ApiRequest r = new ApiRequest<DishesParams>(p, "getDishes2", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("queryDihses",response);
                // The body is parsed with the app's shared Gson, and dishes are taken only from
                // the first list entry.
                DishesBean dishesBean = MyApp.getGson().fromJson(response, DishesBean.class);
                // A response without a list entry or without dishes only hides the loading indicator.
                if (dishesBean.getList().isEmpty() || dishesBean.getList().get(0).getDishesList() == null
                        || dishesBean.getList().get(0).getDishesList().isEmpty()) {
                    hideLoading();
                    return;
                }
                menuid = dishesBean.getList().get(0).getMenuid();
                List<DishesBean.ListEntity.DishesListEntity> list = dishesBean.getList().get(0).getDishesList();
                Collections.sort(list, new Comparator<DishesBean.ListEntity.DishesListEntity>() {
                    public int compare(DishesBean.ListEntity.DishesListEntity s1, DishesBean.ListEntity.DishesListEntity s2) {
                        return s1.getDishesid() - s2.getDishesid();// 按照id升序排列
                    }
                });
                dishes.clear();
                dishes.addAll(list);
                hideLoading();
                // At least one dish exists here, because the empty case returned above.
                tv_aaa.setText(dishes.get(0).getDishesname());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the stored dishes keep their previous contents.
                volleyError.printStackTrace();
                hideLoading();
                Toast.makeText(QueryTestActivity.this, "获取菜品失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Uses a 20-second timeout with zero retries, so a slow server fails once instead of
        // resending the request.
        r.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));//取菜超时设为20秒
        MyApp.getRequestQueue().add(r);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, sets the label to jjj.
        tv_aaa.setText("jjj");
    }

    /**
     * 显示进度框
     *
     */
    private void showL() {
        // Builds a fresh spinner that neither back nor an outside touch can dismiss; only hideL
        // closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        //获取屏幕大小
        Point p = new Point();
        progressDialog.getWindow().getWindowManager().getDefaultDisplay().getSize(p);
        int screenWidth = p.x;
        int screenHeight = p.y;
        //设置宽度
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        // The dialog's width is fixed at 300 dp, converted to pixels for this display.
        lp.width = UIUtil.dip2px(this, 300);
        progressDialog.getWindow().setAttributes(lp);
    }

    /**
     * 隐藏进度
     *
     */
    private void hideL() {
        // Needs a dialog created by showL, since the field is cleared here.
        progressDialog.dismiss();
        progressDialog = null;
    }
}
