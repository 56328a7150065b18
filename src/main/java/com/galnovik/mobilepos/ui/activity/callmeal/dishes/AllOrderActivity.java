package com.galnovik.mobilepos.ui.activity.callmeal.dishes;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.BusinessBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.AllOrderAdapter;
import com.galnovik.mobilepos.ui.dialog.WeighCountDialog;
import com.galnovik.mobilepos.ui.dialog.WeighDialog;
import com.galnovik.mobilepos.ui.dialog.ZeroDishDialog;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.List;

public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    private static long lastClickTime;
    private String[] mDishes = new String[]{
            "主食", "热菜", "凉菜", "酒水",
    };
    private String[] mTables = new String[]{
            "回民", "不要辣椒", "多放盐",
            "不要香菜", "多放糖", "淡口",
            "微辣", "变态辣"
    };
    private String from;
    private List<BusinessBean> businessData;
    private TextView tv_title;
    private LayoutInflater mInflater;
    private LinearLayout ll_dishes_remark;
    private TextView tv_dishes_remark;
    private TagFlowLayout fl_dishes_remark;
    private TextView tv_table_remark;
    private LinearLayout ll_table_remark;
    private TagFlowLayout fl_table_remark;
    private boolean isShowPop;
    private ListView lv_list;
    private ListView lv_list_cart;
    private TextView id_tv_left;
    private TextView id_tv_right;
    private TextView id_tv_right1;
    private PopupWindow popupWindow;
    private TextView tv_moner_amount;
    private TextView tv_commit_order;
    private TextView tv_commit_order_before;
    private TextView dishes_total_count;
    private TagFlowLayout fl_dishes_table_remark;

    private int djflg = 0;

    private String weighflg = "0";
    private String zeroflg = "0";
    private String billdetailid;
    private String packageitemid;
    private int rpdid;
    private int ptid = 0;
    private String dishname;
    private int zdflg = 0;
    private int hold_on_flag = 0;
    private int printflag = 0;
    private int blid;
    private String countPrices;
    private String membercounts;
    private int tablecount;
    private String tableno, usercode, username;
    private String ucode;
    private String myDebug = "my-debug";
    private double czscount, tcscount;
    private SharedPreferences sharedPreferences;
    private double pkgReturnCount = 0;
    private WeighCountDialog weighCountDialog;
    private WeighDialog weighDialog;
    private ZeroDishDialog zeroDishDialog;
    private AllOrderAdapter allOrderAdapter;
    DbManager dbManager;

    private MenuByTableBean datas;
    private List<MenuByTableBean.ListBean> listbeanpakages;
    private List<MenuByTableBean.ListBean> listbeantc;
    private List<MenuByTableBean.ListBean> listbeannew;
    private List<MenuByTableBean.ListBean> listbeanxd;
    private List<MenuByTableBean.ListBean> listbeanord;
    private List<MenuByTableBean.ListBean> listbean;
    private List<MenuByTableBean.ListBean> listbeanpakage;
    private List<PackageDetailItemBean> pgdlist;
    private List<PackageDetailItemBean> packageDetailItemBackNew;
    private List<PackageDetailItemBean> packageDishesnew;
    private DishesBean.ListEntity.DishesListEntity packageEntity;
    private boolean haveZero = false;
    private boolean haveWeigh = false;
    ArrayList<MenuByTableBean.ListBean> qrList = new ArrayList<>();
    private ArrayList<String> cachAutoDishesList = new ArrayList<>();
    private ArrayList<String> cachAutoZDishesList = new ArrayList<>();
    private MenuByTableBean menuByTableBean;
    private ImageView iv_back;
    private boolean isWatch;
    private int peoplenum;
    private View v_line;
    private ImageView iv_closed;
    private View v_shadow;
    private boolean ischangtable = false;
    private List<CartDishesBean> cartDishesBeanList;
    private String billmessage;
    private Response.ErrorListener packageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);

        MyApp.getInstance().addActivity(this);

        from = getIntent().getStringExtra("from");

        // Kept ahead of the menu request, which reads tableno and username when it builds its
        // params.
        getIntentParams();

        initView();
        initPopupWindow();

        // Sent before dbManager and the served-dish lists below are set. Volley's default queue
        // delivers the response on the main thread after onCreate returns, so fillContent would
        // see them set; a queue that delivers elsewhere would not ensure this.
        getMenuByTableData();
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());
        // This local shadows the sharedPreferences field, so the field is not set here. The
        // "watch" flag defaults to true when it has never been stored.
        SharedPreferences sharedPreferences = getSharedPreferences("localPrint", Context.MODE_PRIVATE);
        isWatch = sharedPreferences.getBoolean("watch", true);

        // Served-dish records come from the intent, falling back to the app-wide cache
        cachAutoDishesList = getIntent().getStringArrayListExtra("peopledish");
        cachAutoZDishesList = getIntent().getStringArrayListExtra("tabledishes");
        if (cachAutoDishesList == null) {
            // Takes the shared list itself, not a copy, so changes made through this field also
            // show up in MyApp.peopleids.
            cachAutoDishesList = MyApp.peopleids;
        }
        if (cachAutoZDishesList == null) {
            // Same sharing applies to MyApp.tabledishids.
            cachAutoZDishesList = MyApp.tabledishids;
        }

        // Stays 0 when the caller passes no "peoplenum" extra.
        peoplenum = getIntent().getIntExtra("peoplenum", 0);
    }

    private void getMenuByTableData() {
        // Both the success and the error callback call hideLoading, so the indicator is dismissed
        // on either outcome.
        showLoading();
        MenuByTableParams params = new MenuByTableParams();
        params.setTableno(tableno);
        params.setType(0);
        params.setEpno(username);
        params.setMemberpricetype(0);

        ApiRequest request = new ApiRequest<>(params, "getMenuByTable_v2",
                Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "已点菜品数据：" + response);
                hideLoading();
                ApiResultWithList<MenuByTableBean> bean = MyApp.getGson()
                        .fromJson(response, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                        }.getType());

                String code = bean.getCode();
                String msg = bean.getMsg();

                // Code "0" marks success, and only the first element of the returned list is used.
                if (code.equals("0")) {
                    menuByTableBean = bean.getList().get(0);
                    // billid, tableCount and tableNo are read from the bean as received. Keep them
                    // above removePay, which replaces menuByTableBean.
                    MyApp.billid = menuByTableBean.getBillid();
                    MyApp.tableCount = menuByTableBean.getTables();
                    MyApp.tableNo = menuByTableBean.getTableno();
                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);
                    // billmessage and the bill number come from the bean that removePay returned.
                    billmessage = menuByTableBean.getBillmessage();
                    MyApp.p_out_bill_no = menuByTableBean.getBillno();
                    fillContent(menuByTableBean);
                } else {
                    // Any other code shows the server's message and leaves the screen content
                    // unfilled.
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                // A transport failure shows nothing to the user. It only logs and hides the
                // loading indicator.
                Log.d("Error", "接口返回错误2");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

}
