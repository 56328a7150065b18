/*
 * Loads the dish list for the table passed in the intent and feeds it to an autocomplete search
 * field. The list comes from a protobuf request, or from a JSON request when that request gets a
 * 404, and is filtered by the meal-mark flag before it is shown. Picking a suggestion looks up the
 * dish by its number and fills in its active price. A package dish then has its details fetched
 * and a package screen opened (request 105); any other dish opens the add-dish screen (request
 * 1080). Results from those screens and from the cart screen (request 109) update cartCount and
 * the cart badge. The dishes field is written by the loaders and read by selection, so a
 * suggestion resolves only after a load has succeeded.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesParams;
import com.galnovik.mobilepos.bean.api.packagedishes.GetPackageDetailBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.checkout.DishSearchSetActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.QueryOrderDishesAutoCompleteTextAdapter;
import com.galnovik.mobilepos.utils.ProtobufRequestNew;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.pzcatering.protobuf.ShareTableResp_Pb;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QueryOrderDishesActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    /**
     * Rows for the dropdown adapter, rebuilt by addItems; each map holds searchText (the
     * mnemonic), dishesName (with a sold-out suffix when needed) and dishesNo, which the
     * item-click handler reads back to find the dish.
     */
    private ArrayList<HashMap<String,String>> listSearch = new ArrayList<HashMap<String,String>>();
    /**
     * Filtered dishes from the last successful load; getSelectedDishesEntity searches this list by
     * dish number.
     */
    private List<DishesBean.ListEntity.DishesListEntity> dishes = new ArrayList<>();
    private AutoCompleteTextView actv;
    private ImageButton ibtn_setting;
    private ImageButton ibtn_back;
    private TextView tv_title;
    //菜品种类ID
    private int menuid = 0;
    //桌台号
    private String tableno = "";
    //桌台名称
    private String tablename = "";
    private TextView tv_cart_count;
    private ImageButton ibtn_cart;

    //当前购物车内总数量
    private double cartCount = 0;
    //搜索框右侧清空按钮
    private ImageView iv_clear;
    private SharedPreferences sharedPreferences;
    private QueryOrderDishesAutoCompleteTextAdapter actvAdapter;
    boolean setChange = false;

    /**
     * Updated by beforeTextChanged to the field's text as it was before the latest change; when
     * defaultSearch is on, the item-click handler writes this back into the field in place of the
     * dish name.
     */
    String afterText = "";
    /**
     * Read from the function_switch_dishes_search setting, default false. When true, the typed
     * query is kept after a selection and the dropdown is reopened. When false, tapping the field
     * or adding a dish clears the text.
     */
    boolean defaultSearch = false;
    //套餐菜品
    int isMealMark = 0;
    /**
     * Finds the views, reads the intent extras and input-type setting, and attaches every listener
     * before apiGetDishes starts the load, so all handlers are in place when the data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_order_dishes);
        MyApp.getInstance().addOActivity(this);
        defaultSearch = Common.getBoolean(this, "function_switch_dishes_search", false);
        //获取控件
        actv = findViewById(R.id.actv_dishes_query);
        ibtn_setting = findViewById(R.id.ibtn_setting);
        ibtn_back = findViewById(R.id.ibtn_back);
        tv_title = findViewById(R.id.tv_title);
        tv_cart_count = findViewById(R.id.tv_cart_count);
        ibtn_cart =  findViewById(R.id.ibtn_cart);
        iv_clear = findViewById(R.id.iv_clear);

        //获取桌号
        tableno = getIntent().getStringExtra("tableno");
        tablename = getIntent().getStringExtra("tablename");
        //套餐菜品
        isMealMark = getIntent().getIntExtra("isMealMark", 0);
        //获取当前购物车总数量
        String count = getIntent().getStringExtra("cartcount");
        // The count arrives as a string and is parsed as a double. Null or empty leaves cartCount
        // at 0 and the views as laid out. For example "2.5" shows the badge and cart button, while
        // "0" only hides the cart button.
        if (count != null && !count.equals("")){
            cartCount = Double.parseDouble(count);
            if (cartCount > 0) {
                tv_cart_count.setText(count);
                tv_cart_count.setVisibility(View.VISIBLE);
                ibtn_cart.setVisibility(View.VISIBLE);
            } else {
                ibtn_cart.setVisibility(View.GONE);
            }
        }

        // Kept in a static so addPackageDieshes can send the table number with the package-detail
        // request.
        MyApp.p_tableno = tableno;

        // A settingflg of "1" gives a numeric keypad; any other value, or none, gives text input.
        // This is read only here, so a change made on the settings screen takes effect when this
        // screen is created again.
        sharedPreferences = getSharedPreferences("dishsearchset", Activity.MODE_PRIVATE);
        String state = sharedPreferences.getString("settingflg",null);
        if(state != null) {
            if (state.equals("1")) {
                actv.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                actv.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {
            actv.setInputType(InputType.TYPE_CLASS_TEXT);
        }


        //添加控件事件
        ibtn_back.setOnClickListener(this);
        ibtn_setting.setOnClickListener(this);
        ibtn_cart.setOnClickListener(this);
        actv.setOnClickListener(this);
        // Shows the table name, or the table number when the name is null or empty; for example a
        // name of "" and number "A05" give "菜品检索<A05>".
        tv_title.setText(String.format("菜品检索<%s>", !PzStringUtils.IsNullOrEmpty(tablename) ? tablename : tableno));

        //清空搜索内容
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // afterText is reset along with the field so that a later selection in
                // defaultSearch mode does not bring back the cleared query.
                afterText = "";
                actv.setText("");
                iv_clear.setVisibility(View.GONE);
            }
        });

        //设置drop的背景
        actv.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.shape_query_order_dishes_drop_bg));
        //设置drop的偏移量
        actv.setDropDownVerticalOffset(0);

        // beforeTextChanged keeps the previous text in afterText; onTextChanged shows the clear
        // icon only while the field is not empty.
        actv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                afterText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(charSequence == null || charSequence.toString().equals("")){
                    iv_clear.setVisibility(View.GONE);
                }else{
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Finds the dish through the number held in the row's hidden tv_dishesNo view rather than
        // the click position, then fills in its price and opens the matching screen.
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //获取当前点击的文本内容
                TextView tv_content = view.findViewById(R.id.id_drop_item);
                //获取当前点击菜品的编号
                TextView tv_dishesNo = view.findViewById(R.id.tv_dishesNo);
                // In defaultSearch mode the typed query is put back so the same search can be
                // reused; otherwise the field shows the chosen dish's text.
                if(defaultSearch)
                {
                    actv.setText(afterText);
                } else {
                    actv.setText(tv_content.getText().toString());
                }

                // Linear search of dishes for the first entry with this number.
                DishesBean.ListEntity.DishesListEntity entity = getSelectedDishesEntity(tv_dishesNo.getText().toString());
                //设置实际价格
                if (entity.getDishesPrices() != null && entity.getDishesPrices().size() > 0) {
                    for (int d1 =0; d1 < entity.getDishesPrices().size(); d1++) {
                        if (entity.getDishesPrices().get(d1).getGuqingflag() != -2) {
                            entity.setPrice(entity.getDishesPrices().get(d1).getPrice());
                            entity.setPricea(entity.getDishesPrices().get(d1).getPricea());
                            entity.setDnid(entity.getDishesPrices().get(d1).getDnid());
                            entity.setDnname(entity.getDishesPrices().get(d1).getDnname());
                            entity.setLimitnum(entity.getDishesPrices().get(d1).getLimitnum());
                            entity.setSpecialOffer(entity.getDishesPrices().get(d1).getSpecialOffer());
                            break;
                        }
                    }
                    entity.setDncount(entity.getDishesPrices().size());
                }
                //设置做法
                if (entity.getDishesPractices() != null && entity.getDishesPractices().size() > 0) {
                    entity.setPracticecount(entity.getDishesPractices().size());
                    for (int d1 =0; d1 < entity.getDishesPractices().size(); d1++) {
                        if (entity.getDishesPractices().get(d1).getGuqingflag() != -2) {
                            break;
                        }
                    }
                }

                //判断此菜品是否已经沽清
                if(entity.getGuqingflag() == -2) {
                    showCenterToast(String.format("%s已沽清", entity.getDishesname()));
                    actv.setText("");
                } else {
                    // Package dishes pass pricea as the price and a count of 1. Because 1 > -1,
                    // openPackageDishes goes on to the package screen whenever details come back.
                    if (entity.getPackflag() == 1) {
                        //套餐类型菜品
                        addPackageDieshes(entity, entity.getPricea(), 1);
                    } else {
                        // With autogive set to 1, the dish is marked free with a memo before it is
                        // handed to the add-dish screen.
                        if (entity.getAutogive() == 1) {
                            entity.setFreeflag(1);
                            entity.setFreememo("自动赠送");
                        }

                        // The add-dish screen is sent sType 5, the dish and its practice and price
                        // lists; its result comes back under request 1080, which onActivityResult
                        // handles together with 105.
                        Intent intent = new Intent(QueryOrderDishesActivity.this, AddDishesOperationActivity.class);
                        intent.putExtra("sType",5);
                        intent.putExtra("dishesEntity", entity);
                        intent.putExtra("dishespracticeBeanList", (Serializable) entity.getDishesPractices());
                        intent.putExtra("dishesExtsBeanList", (Serializable)entity.getDishesPrices());
                        startActivityForResult(intent, 1080);

                        // The keyboard is hidden through the decor view's window token;
                        // peekDecorView can return null, in which case this step is skipped.
                        View view2 = getWindow().peekDecorView();
                        if (view2 != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                        }
                        // Moves the caret to the end of whatever text the field now holds.
                        actv.setSelection(actv.getText().toString().length());
                        if(defaultSearch)
                            actv.showDropDown();
                    }
                }
            }
        });

        // On each finger lift the GTimer delay count is reset to 0. Returning false lets the field
        // keep its normal touch handling, so focus and clicks still work.
        actv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    Log.d("gtimer","查询自动完成触摸事件");
                    GTimer.getInstance().setDelayCount(0);
                }
                return false;
            }
        });

        //获取菜品信息
        apiGetDishes();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ibtn_back:
                finish();
                break;
            // Opens the search settings screen under request 1. onActivityResult has no case for
            // 1, so nothing on this screen is refreshed when that screen returns.
            case R.id.ibtn_setting:
                Intent intent = new Intent(QueryOrderDishesActivity.this, DishSearchSetActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("tableno" ,"xxx");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;

            //点击了购物车
            case R.id.ibtn_cart:
                //购物车
                startActivityForResult(new Intent(this, CartActivity.class).putExtra("membercounts","0"), 109);
                break;
            // Tapping the field clears it unless defaultSearch is on.
            case R.id.actv_dishes_query:
                if(!defaultSearch) {
                    actv.setText("");
                }
                break;
        }
    }

    //region 获取菜品信息
    //获取菜品信息
    private void apiGetDishes(){
        // The loading indicator stays up until a response is handled or an error is shown. A 404
        // passes the same params to getdish2, which then hides the indicator.
        showLoading();
        final DishesParams dishesParams = new DishesParams(tableno,2);
        try{
            String ip = Common.getIp(MyApp.getInstance());
            dishesParams.setComputerip(ip);
        }
        catch (Exception e){
        }
        // Used when the IP lookup throws or returns null or empty.
        if(dishesParams.getComputerip() == null || dishesParams.getComputerip().equals("")){
            dishesParams.setComputerip("127.0.0.1");
        }
        dishesParams.setEpno(MyApp.getLoginData().getEpno());
        dishesParams.setOrderDishBackFlag(1);
        final List<String> groupno = new ArrayList<>();
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");//设置日期格式
        final long requestStart = System.currentTimeMillis();
        // Success is a response code of "0". The protobuf reply is converted by
        // OrderDishesActivity.changelist, and only the first category's dishes are used.
        ProtobufRequestNew prn = new ProtobufRequestNew(dishesParams, "shareTable_v2", 1, MyApp.apigetdishUrl, new Response.Listener<ShareTableResp_Pb.ShareTableResPb>() {
            @Override
            public void onResponse(ShareTableResp_Pb.ShareTableResPb response) {
                long startline1 = System.currentTimeMillis();
                Log.d("exectime", String.format("getDishes2-load2:%s 用时%d毫秒", df.format(new Date()), startline1 - requestStart));

                DishesBean dishesBean = new DishesBean();
                if (response.getCode().equals("0")) {
                    dishesBean.setCode(response.getCode());
                    dishesBean.setMsg(response.getMsg());
                    //解析耗时
                    dishesBean.setList(OrderDishesActivity.changelist(response));
                    long lastline1 = System.currentTimeMillis();
                    Log.d("解析时间", String.format("getDishes2-load2:%s 用时%d毫秒", df.format(new Date()), lastline1 - startline1));
                    //获取第一种菜品
                    menuid = dishesBean.getList().get(0).getMenuid();
                    //所有属于第一个种类的菜品
                    List<DishesBean.ListEntity.DishesListEntity> dis = dishesBean.getList().get(0).getDishesList();
                    dishes.clear();
                    if (dis.size() > 0) {
                        List<DishesBean.ListEntity.DishesListEntity> dis2 = new ArrayList<>();
                        for (DishesBean.ListEntity.DishesListEntity d : dis) {
                            // With isMealMark 1, only dishes whose mealmarkflag is 0 are kept;
                            // with 0, all dishes are kept; with any other value, none are kept.
                            // For example, flags [0,1,0] with isMealMark 1 keep two dishes. An
                            // empty source list leaves dishes empty, as cleared above.
                            if (d.getMealmarkflag() == 0 && isMealMark == 1) {
                                dis2.add(d);
                            } else if (isMealMark == 0) {
                                dis2.add(d);
                            }
                        }
                        dishes = dis2;
                    }

                    addItems(dishes);
                    hideLoading();
                    // Focus is requested at once, but the soft keyboard is requested 500 ms later
                    // from a java.util.Timer task, which runs on the timer's own thread.
                    actv.setFocusableInTouchMode(true);
                    actv.requestFocus();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) actv.getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(actv, 0);
                        }

                    }, 500);
                } else {
                    // A code other than "0" shows the server message and closes the screen.
                    hideLoading();
                    showCenterToast(response.getMsg());
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an HTTP 404 falls back to the JSON request. Any other status, or an error
                // with no network response, shows the network toast and leaves the screen open.
                if(error.networkResponse != null) {
                    if(error.networkResponse.statusCode == 404) {
                        getdish2(dishesParams);
                    } else {
                        Log.d("LoginError", "接口返回错误");
                        error.printStackTrace();
                        hideLoading();
                        showCenterToast("网络不给力，请返回重试！");
                    }
                }
                else
                {
                    Log.d("LoginError", "接口返回错误");
                    error.printStackTrace();
                    hideLoading();
                    showCenterToast("网络不给力，请返回重试！");
                }
            }
        });
        // 20-second timeout with no retries.
        prn.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getRequestQueue().add(prn);
    }

    /**获取所有菜品类型和菜品*/
    private void getdish2(DishesParams dishesParams){
        // JSON fallback using getDishes2 by POST. The dishes come in the top-level list and are
        // copied into the first category, if there is one, so the bean has the same shape as on
        // the protobuf path.
        @SuppressWarnings("unchecked")
        ApiRequest request = new ApiRequest<DishesParams>(dishesParams, "getDishes2", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("queryDihses", response);
                DishesBean dishesBean = MyApp.getGson().fromJson(response, DishesBean.class);
                if(dishesBean.getList().size() > 0)
                {
                    //获取第一种菜品
                    menuid = dishesBean.getList().get(0).getMenuid();
                    dishesBean.getList().get(0).setDishesList(dishesBean.getDishesList());
                }
                //所有属于第一个种类的菜品
                List<DishesBean.ListEntity.DishesListEntity> dis =dishesBean.getDishesList();
                dishes.clear();
                if(dis.size()>0){
                    List<DishesBean.ListEntity.DishesListEntity> dis2 = new ArrayList<>();
                    for (DishesBean.ListEntity.DishesListEntity d : dis) {
                        if(d.getMealmarkflag()==0 && isMealMark == 1){
                            dis2.add(d);
                        } else if(isMealMark == 0) {
                            dis2.add(d);
                        }
                    }
                    dishes = dis2;
                }

                addItems(dishes);
                hideLoading();
                actv.setFocusableInTouchMode(true);
                actv.requestFocus();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager inputManager=  (InputMethodManager)actv.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(actv, 0);
                    }

                }, 500);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                showCenterToast("网络不给力，请返回重试！");
            }
        });
        // 15-second timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        MyApp.getRequestQueue().add(request);
    }
    //endregion

    //region AdapterView相关

    public void addItems(List<DishesBean.ListEntity.DishesListEntity> dishesBeans) {
        // Rebuilds the rows and puts a new adapter on the field each time it is called. Dishes
        // with a null number, name or mnemonic are skipped. Sold-out dishes stay in the list with
        // "(已沽清)" added to the name, so picking one reaches the sold-out check in the item-click
        // handler.
        listSearch.clear();
        for (int i =0; i < dishesBeans.size(); i++) {
            HashMap<String, String> item = new HashMap<>();
            //判断菜品号和名称是否无效,为防止出现下拉进行显示时闪退加上以下判断
            if(dishesBeans.get(i).getDishesno() == null || dishesBeans.get(i).getDishesname() == null || dishesBeans.get(i).getMnemonic() == null) {
                continue;
            }
            String dishesName = dishesBeans.get(i).getDishesname();

            if (dishesBeans.get(i).getGuqingflag() == -2){
                dishesName += "(已沽清)";
            }


            // The mnemonic goes under searchText, the key the row layout binds to R.id.searchText.
            item.put("searchText", dishesBeans.get(i).getMnemonic());
            item.put("dishesName", dishesName);
            item.put("dishesNo", dishesBeans.get(i).getDishesno());
            listSearch.add(item);
        }
        //数据源
         actvAdapter = new QueryOrderDishesAutoCompleteTextAdapter(this, listSearch, R.layout.drop_query_order_dishes_item,
                new String[] { "searchText", "dishesName", "dishesNo" }, new int[] { R.id.searchText, R.id.id_drop_item, R.id.tv_dishesNo });
        //添加并且显示
        actv.setAdapter(actvAdapter);
        //至少输入一个字符才会提示
        actv.setThreshold(1);
        actv.getSelectionStart();
    }
    //endregion

    //region 释放资源
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    //endregion

    //根据菜品编号获取所选菜品对象
    private DishesBean.ListEntity.DishesListEntity getSelectedDishesEntity(String dishesNo){
        // Stays null when no dish in the list has the given number.
        DishesBean.ListEntity.DishesListEntity entity = null;

        for (DishesBean.ListEntity.DishesListEntity e : dishes) {
            if (dishesNo.equals(e.getDishesno())) {
                entity = e;
                break;
            }
        }

        return entity;
    }

    //region 添加套餐菜品
    private Response.ErrorListener packageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shared error handler for the package-detail request. No loading indicator is shown
            // for that request, so it only logs the error and shows a toast.
            error.printStackTrace();
            showCenterToast("网络不给力，请返回重试！");
        }
    };

    /**获取套餐明细后打开套餐菜品界面
     * @param tmpcount 套餐数量
     * @param tmpprice 套餐价格*/
    private void addPackageDieshes(DishesBean.ListEntity.DishesListEntity entity, final double tmpprice, final double tmpcount) {
        // Sends the dish id as pdid and the static table number to getPackageDetail_v2; the reply
        // goes to openPackageDishes.
        int dishesId = entity.getDishesid();

        GetPackageDetailBizContent bizContent = new GetPackageDetailBizContent();
        bizContent.setPdid(dishesId);
        bizContent.setTableno(MyApp.p_tableno);
        @SuppressWarnings("unchecked")
        ApiRequest request = new ApiRequest<GetPackageDetailBizContent>(bizContent, "getPackageDetail_v2", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("package-dishes", response);
                openPackageDishes(response, entity, tmpprice, tmpcount);
            }
        }, packageErrorListener);

        MyApp.getRequestQueue().add(request);
    }

    /**解析套餐明细并打开套餐菜品界面
     * @param tmpcount 套餐数量
     * @param tmpprice 套餐价格*/
    private void openPackageDishes(String json, DishesBean.ListEntity.DishesListEntity entity, double tmpprice, double tmpcount) {
        // Parses the reply into a result with a list of package detail items; a null parse result
        // shows its own toast below.
        ApiResultWithList<PackageDetailItemBean> packageResult = MyApp.getGson().fromJson(json, new TypeToken<ApiResultWithList<PackageDetailItemBean>>(){}.getType());

        if (packageResult != null) {
            if (packageResult.getCode().equals("0")) {
                List<PackageDetailItemBean> packageDetails = packageResult.getList();
                // A successful reply with a null or empty list does nothing: no toast and no
                // screen.
                if (packageDetails != null && packageDetails.size() > 0) {
                    boolean flg = false;

                    // The first item with pdtype 2 marks the package as having auxiliary dishes
                    // and disables its minus button; the loop stops there.
                    for (PackageDetailItemBean packageDetail : packageDetails) {
                        if (packageDetail.getPdtype() == 2) {
                            entity.setHasAuxiliaryDishes(true);
                            entity.setDisabledMinusButton(true);
                            flg = true;
                            break;
                        }
                    }

                    // Returns early only when no item has pdtype 2 and tmpcount is -1 or less.
                    // From this screen tmpcount is 1, so it never returns here.
                    if(!flg && !(tmpcount > -1)) {
                        return;
                    }

                    // istemp is tmpcount > -1, which is true for the count of 1 used on this
                    // screen.
                    openPackageDishesActivity(entity, packageDetails, tmpcount > -1, tmpprice, tmpcount);
                }
            } else {
                showCenterToast(packageResult.getMsg());
            }
        } else {
            showCenterToast("接口未返回套餐明细有效数据。");
        }
    }

    private void openPackageDishesActivity(DishesBean.ListEntity.DishesListEntity packageEntity, List<PackageDetailItemBean> packageDetails, boolean istemp, double tempprice, double tempcount) {
        // Both branches start request 105 with the same extras and differ only in the screen they
        // open. In mode 1, each item's cart quantity is first divided by the package's own cart
        // quantity after ToppingBLL.setPackItemOneCount runs, giving a per-package amount.
        if (MyApp.getSysConfig().getPackordermode() == 1) {
            double cartQuantity = packageEntity.getCartQuantity();

            ToppingBLL.setPackItemOneCount(packageDetails, packageEntity);

            for (PackageDetailItemBean item : packageDetails) {
                // For example, an item quantity of 4 with a package quantity of 2 gives 2; a
                // package quantity of 0 sets 0 so there is no division by zero.
                item.setCartQuantity(cartQuantity == 0 ? 0 : item.getCartQuantity() / cartQuantity);
            }

            Intent intent = new Intent(this, AddPackageDishesForFirstAddActivity.class);
            intent.putExtra("packageDishes", (Serializable)packageDetails);
            intent.putExtra("packageEntity", packageEntity);
            intent.putExtra("istemp", istemp);
            intent.putExtra("tempprice", tempprice);
            intent.putExtra("tempcount", tempcount);
            startActivityForResult(intent, 105);
        } else {
            Intent intent = new Intent(this, AddPackageDishesActivity.class);
            intent.putExtra("packageDishes", (Serializable) packageDetails);
            intent.putExtra("packageEntity", packageEntity);
            intent.putExtra("istemp", istemp);
            intent.putExtra("tempprice", tempprice);
            intent.putExtra("tempcount", tempcount);
            startActivityForResult(intent, 105);
        }
    }

    /**跳转ActivityForResult*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 109 rebuilds the badge from the returned cart. Requests 1080 and 105 add the
        // returned quantity to the current total.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 109://购物车
                switch (resultCode) {
                    case RESULT_CANCELED:

                        break;
                    case RESULT_OK:
                        // The loop runs from the last index down, so removing a zero-quantity
                        // entry does not shift entries not yet visited. Removed entries add 0 to
                        // newCount.
                        List<CartDishesBean> cart = (List<CartDishesBean>) data.getSerializableExtra("cartcontent");
                        //确定后当前增加的数量更新原来总数量
                        Double newCount = 0.0;
                        //更新新的数量
                        Double newPrice = 0.0;
                        //遍历当前购物车设置总数量和总价格
                        for (int i= cart.size()-1; i>= 0; i--){
                            CartDishesBean cartDishesBean = cart.get(i);
                            //累计总数量
                            newCount += cartDishesBean.getQuantity();
                            //统计总价格
                            newPrice += getCartDishesTotalPrice(cartDishesBean);

                            if (cartDishesBean.getQuantity() == 0) {
                                cart.remove(i);
                            } else if (cartDishesBean.getPackageDetailItemBeanList() != null) {
                                //刷新套餐主菜的份数
                                for (PackageDetailItemBean packageItem : cartDishesBean.getPackageDetailItemBeanList()) {
                                    // Main package items (pdtype 1) get a cart quantity equal to
                                    // their count per package times the package quantity; for
                                    // example count 2 with 3 packages gives 6.
                                    if (packageItem.getPdtype() == 1) {
                                        packageItem.setCartQuantity(packageItem.getCount() * cartDishesBean.getQuantity());
                                    }
                                }
                            }
                        }

                        // The list passed on has its zero-quantity entries removed and its main
                        // package item quantities updated.
                        updateCart(cart);

                        //设置当前购物车总数量
                        DecimalFormat df1 = new DecimalFormat("0.##");
                        tv_cart_count.setText(df1.format(newCount));
                        cartCount = newCount;
                        //当数量为0时隐藏
                        if (newCount > 0){
                            tv_cart_count.setVisibility(View.VISIBLE);
                            ibtn_cart.setVisibility(View.VISIBLE);
                        }
                        else{
                            tv_cart_count.setVisibility(View.GONE);
                            ibtn_cart.setVisibility(View.GONE);
                        }
                        break;
                    // A result code of 998 from the cart closes this screen as well.
                    case 998://退出
                        finish();
                        break;
                }
                break;
            // The quantity extra, default 0, is added to cartCount; for example 2 plus 1.5 shows
            // "3.5". A result that is not OK, or has no data, leaves the count unchanged.
            case 1080:
            case 105://加菜或套餐返回
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        Double quantity = data.getDoubleExtra("quantity", 0);
                        cartCount = cartCount + quantity;
                        DecimalFormat df1 = new DecimalFormat("0.##");
                        tv_cart_count.setText(df1.format(cartCount));
                        if(!defaultSearch)
                            actv.setText("");
                        //当数量为0时隐藏
                        if (cartCount > 0){
                            tv_cart_count.setVisibility(View.VISIBLE);
                            ibtn_cart.setVisibility(View.VISIBLE);
                        }
                        else{
                            tv_cart_count.setVisibility(View.GONE);
                            ibtn_cart.setVisibility(View.GONE);
                        }
                    }
                }
                // In defaultSearch mode the dropdown is reopened after any result from these
                // screens, including a cancelled one.
                if(defaultSearch)
                    actv.showDropDown();
                break;
        }
    }
    //endregion
}
