/*
 * Searches the menu by typed mnemonic, shows the chosen dish in a list and lets the user add,
 * reduce, annotate or open it, keeping that dish and the bottom cart bar in step with the cart
 * held by the base activity. onCreate fetches the menu through apiGetDishes, and addItems turns it
 * into autocomplete suggestions. Picking a suggestion calls searchDishesByNo, which binds
 * currentDishese to the list and wires its per-control clicks. Child screens report back through
 * onActivityResult, and onResume re-reads the cart through syncCart and refreshForCart. The
 * running count and amount live as text in tv_num and tv_totalAmount and are parsed back before
 * each change.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.CategoryBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesParams;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddDishesToCartActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddPackageDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddPackageDishesForFirstAddActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddRemarkActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddTempDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.ChoosePracticeActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.ContentAdapter;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.checkout.DishSearchSetActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Relies on OrderDishesBaseActivity for cart access through getCartContent, addCart, updateCart,
 * updateCartDishesQuantity and getCartDishesTotalPrice, and for showCenterToast and hideLoading;
 * every cart read here goes through getCartContent rather than a field of this class.
 */
public class QueryDishesActivity extends OrderDishesBaseActivity {

    private List<CategoryBean.ListEntity> allCategory = new ArrayList<>();
    /**
     * Dish list of the first entry returned by getDishes2, sorted by dishesid; searchDishesByNo
     * looks numbers up in it.
     */
    private List<DishesBean.ListEntity.DishesListEntity> dishes = new ArrayList<>();
    /**
     * Dishes bound to lv_dishes: searchDishesByNo sets it to a one-element list, and the
     * item-click handler, refreshForCart, syncCart and the result handlers index or walk it, so a
     * list position maps straight onto it.
     */
    private List<DishesBean.ListEntity.DishesListEntity> currentDishese = new ArrayList<>();
    private TreeMap<Integer, List<DishesBean.ListEntity.DishesListEntity>> dishesMap = new TreeMap<>();
    /**
     * Categories whose cart totals updateRc writes through setCartrcquantity.
     */
    private List<CategoryBean.ListEntity> category = new ArrayList<>();
    /**
     * Rows for the autocomplete adapter, rebuilt by addItems; each map holds the searchText,
     * dishesName and dishesNo keys bound to the drop_down_item layout.
     */
    ArrayList<HashMap<String,String>> listSearch = new ArrayList<HashMap<String,String>>();

    private EditText etSearch;
    private String tableno = "";
    private String tablename = "";
    private ListView lv_dishes;
    private ContentAdapter dishesAdapter;
    /**
     * tv_num and tv_totalAmount double as state: handlers parse their text back to a double, add
     * or subtract, and write the result again, so they must always show a plain number such as
     * "3", "3.0" or "44.50".
     */
    private TextView tv_num, tv_totalAmount, tv_caryuan, tv_confirm;
    private RelativeLayout relativeLayout;
    private ImageView iv_cart, ivset;
    /**
     * Index into currentDishese of the dish whose remark screen is open; set when the remark
     * control is tapped and reset to -1 once REQ_REMARK returns.
     */
    private int currentPosition = -1;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, where each
     * one selects a branch.
     */
    private static final int REQ_SHOP_CAR = 109;
    private static final int REQ_TEMP_DISHES = 107;
    private static final int REQ_PACKAGE = 105;
    private static final int REQ_ATTR = 108;
    private static final int REQ_REMARK = 100;
    private static final int REQ_REMARK_CLOSE = 106;
    private static final int REQ_SETTING = 1;                   //菜品搜索设置

    /**
     * Search box backed by actvAdapter; its input type follows the settingflg preference.
     */
    private AutoCompleteTextView actv;
    private SimpleAdapter actvAdapter;
    String dishes_no = "";                                      //保存当前点击的菜品编号
    DbManager dbManager;
    private SharedPreferences sharedPreferences;
    /**
     * Menu id from the first entry of the getDishes2 response; refreshForCart stamps it on each
     * displayed dish so directToCart can copy it into the cart row.
     */
    private int menuid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_dishes);
        MyApp.getInstance().addOActivity(this);
        // The database helper opened here is closed in onDestroy.
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());
        actv = (AutoCompleteTextView)findViewById(R.id.actv_dishes_query);
        ivset = (ImageView)findViewById(R.id.ibtn_setting);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_query_dishes_bottom);
        iv_cart = (ImageView) findViewById(R.id.iv_qurey_dishes_car);
        tv_num = (TextView) findViewById(R.id.tv_query_dishes_num);
        // Table number and name come from the launching intent; either may be absent, so initView
        // falls back from the name to the number for the title, and apiGetDishes sends tableno.
        tableno = getIntent().getStringExtra("tableno");
        tablename = getIntent().getStringExtra("tablename");
        lv_dishes = (ListView) findViewById(R.id.id_lv_all_dishes);
        tv_totalAmount = (TextView) findViewById(R.id.tv_query_dishes_total);
        tv_caryuan = (TextView) findViewById(R.id.tv_caryuan);
        tv_confirm = (TextView) findViewById(R.id.btn_query_dishes_confirm);
        // Order matters: getDishesCount writes to tv_num and tv_totalAmount, initView wires actv,
        // iv_cart and ivset, and apiGetDishes reads tableno, so each needs the lookups above to
        // have run first.
        getDishesCount();
        initView();
        apiGetDishes();
        // A stored settingflg of "1" selects a numeric keyboard for the search box; any other
        // value, or none, selects text input. The same check runs again in onResume and after
        // REQ_SETTING returns, so a changed preference takes effect without restarting the screen.
        sharedPreferences = getSharedPreferences("dishsearchset", MODE_PRIVATE);        //获取菜品搜索软键盘设置
        String setflg = sharedPreferences.getString("settingflg", null);
        if(setflg != null) {
            if(setflg.equals("1")) {
                actv.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                actv.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {
            actv.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        Log.d("setflgsssssss", "aa" + setflg + ",bb");
    }

    /**
     * Wires the title bar, the cart icon, the settings icon and the autocomplete box; the list's
     * own click handling is attached later, in searchDishesByNo, once a dish has been chosen.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(String.format("菜品检索<%s>", !PzStringUtils.IsNullOrEmpty(tablename) ? tablename : tableno));
        ((ImageButton) findViewById(R.id.ibtn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cart icon opens CartActivity, and its result arrives as REQ_SHOP_CAR; while
        // setCartState(false) has disabled the icon, taps on it do nothing.
        iv_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(QueryDishesActivity.this, CartActivity.class), REQ_SHOP_CAR);
            }
        });

        actv.addTextChangedListener(actvTextWatcher);
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //菜品列表自动匹配框中选择一项
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is a drop_down_item view, so the name and number are read back
                // from the TextViews that addItems bound to dishesName and dishesNo.
                TextView tv_dishesName = (TextView)view.findViewById(R.id.id_drop_item);
                TextView tv_dishesNo = (TextView)view.findViewById(R.id.tv_dishesNo);
                actv.setText(tv_dishesName.getText().toString());
                dishes_no = tv_dishesNo.getText().toString();
                // Replaces the list with the dish whose number matches, then hides the soft
                // keyboard through the decor view's window token; peekDecorView can return null
                // before the window's views exist, hence the check.
                searchDishesByNo(dishes_no);
                View view1 = QueryDishesActivity.this.getWindow().peekDecorView();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) QueryDishesActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                // Puts the caret after the name just written by setText.
                actv.setSelection(actv.getText().toString().length());
            }
        });

        actv.setOnClickListener(new View.OnClickListener(){
            //自动匹配框点击，重新输入
            @Override
            public void onClick(View v) {
                // Tapping the box clears it, so the next characters start a fresh search instead
                // of being appended to the previous dish name.
                actv.setText("");
            }
        });
        //触摸自动匹配框时重置空闲计数
        actv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event resets GTimer's delay count; returning false leaves the
                // event to the view's normal handling, so focus and the click listener above still
                // run.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("gtimer","查询自动完成触摸事件");
                    GTimer.getInstance().setDelayCount(0);      //延时空闲计数器
                }
                return false;
            }
        });

        ivset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search settings screen; whatever it returns, the REQ_SETTING branch
                // rereads settingflg.
                Intent it = new Intent(QueryDishesActivity.this, DishSearchSetActivity.class);
                Bundle b = new Bundle();
                b.putString("tableno", "xxx");
                it.putExtras(b);
                startActivityForResult(it, REQ_SETTING);                    //设置菜品搜索软键盘
            }
        });
    }

    /**
     * Posts getDishes2 for this table and, on success, replaces dishes with the first entry's list
     * sorted by dishesid and rebuilds the suggestions. A failure only hides the loading indicator
     * and shows a toast, leaving dishes and the suggestions as they were.
     */
    private void apiGetDishes() {
        DishesParams params = new DishesParams(tableno, 2);
        List<DishesBean.ListEntity> list = new ArrayList<>();
        ApiRequest<DishesParams> apiRequest = new ApiRequest<>(
                params,
                "getDishes2",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        Log.d("queryDihses", s);
                        DishesBean dishesBeanRes = MyApp.getGson().fromJson(s, DishesBean.class);
                        // Only the first list entry is read, so the response must hold at least
                        // one; its menuid is kept for refreshForCart.
                        menuid = dishesBeanRes.getList().get(0).getMenuid();
                        List<DishesBean.ListEntity.DishesListEntity> dishesNowList = dishesBeanRes.getList().get(0).getDishesList();
                        // Sorts by subtracting ids: with ids 7 and 3 the result 4 places 3 first,
                        // so the list ends in ascending dishesid order.
                        Collections.sort(dishesNowList, new Comparator<DishesBean.ListEntity.DishesListEntity>() {
                            @Override
                            public int compare(DishesBean.ListEntity.DishesListEntity o1, DishesBean.ListEntity.DishesListEntity o2) {
                                return o1.getDishesid() - o2.getDishesid();
                            }
                        });
                        // Clearing before adding makes a repeated response replace the menu rather
                        // than append a second copy of every dish.
                        dishes.clear();
                        dishes.addAll(dishesNowList);
                        //载入本地检索字库
                        addItems(dishes);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        hideLoading();
                        showCenterToast("获取菜品失败，请稍后重试。");
                    }
                }
        );
        // A 20-second initial timeout with one retry.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(apiRequest);
    }

    //菜品搜索按钮<完成，返回到公用列表界面
    public void confirmQuery(View view) {
        // Hands the table number on to AllOrderActivity and finishes this screen, so going back
        // from there does not return to the search.
        startActivity(new Intent(this, AllOrderActivity.class).putExtra("tableno", tableno));
        finish();
    }

    /**
     * Rebuilds the autocomplete data from dishesLst. A dish is offered only when its number, name
     * and mnemonic are all non-null, since each fills one TextView of a suggestion row and the
     * number is what searchDishesByNo later matches on.
     */
    public void addItems(List<DishesBean.ListEntity.DishesListEntity> dishesLst) {
        //搜索数据
        HashMap<String,String> map;
        listSearch.clear();
        for (int i=0;i<dishesLst.size();i++) {
            map = new HashMap<String,String>();
            if(dishesLst.get(i).getDishesno() != null && dishesLst.get(i).getDishesname() != null && dishesLst.get(i).getMnemonic() != null) {
                map.put("searchText", dishesLst.get(i).getMnemonic());
                map.put("dishesName", dishesLst.get(i).getDishesname());
                map.put("dishesNo", dishesLst.get(i).getDishesno());
                listSearch.add(map);
            }
        }
        // SimpleAdapter binds searchText, dishesName and dishesNo to the three TextViews by their
        // position in these arrays, and its filter tests the typed prefix against the words of all
        // three values, so a match on mnemonic, name or number yields a suggestion.
        actvAdapter = new SimpleAdapter(QueryDishesActivity.this,
                listSearch,R.layout.drop_down_item,
                new String[] {"searchText","dishesName","dishesNo"},
                new int[] {R.id.searchText,R.id.id_drop_item,R.id.tv_dishesNo});
        actv.setAdapter(actvAdapter);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        actv.setThreshold(1);
        int index = actv.getSelectionStart();
    }

    /**
     * Shows the first dish in dishes whose number equals dishesno and rebuilds the list's adapter
     * and click handler around it. currentDishese is reassigned only on a match, so when nothing
     * matches the list shows empty while currentDishese keeps its earlier contents.
     */
    private void searchDishesByNo(String dishesno) {
        List<DishesBean.ListEntity.DishesListEntity> curdishes = new ArrayList<>();
        for (int i=0;i<dishes.size();i++) {
            if(dishesno.equals(dishes.get(i).getDishesno())) {
                curdishes.add(dishes.get(i));
                currentDishese = curdishes;
                break;
            }
        }
        // A new ContentAdapter is built for every search; refreshForCart then copies the cart's
        // quantity, prices and remark onto the dish and redraws the bottom bar.
        dishesAdapter = new ContentAdapter(curdishes, this, lv_dishes);
        lv_dishes.setAdapter(dishesAdapter);
        dishesAdapter.notifyDataSetChanged();
        refreshForCart();

        // One listener serves every control in a row: the switch reads id as the resource id of
        // the tapped control, and position indexes currentDishese.
        lv_dishes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DishesBean.ListEntity.DishesListEntity e = currentDishese.get(position);
                // The current totals are read back from the bottom bar's text; each branch below
                // adds to or subtracts from them and writes them back.
                double cartCount = Double.parseDouble(tv_num.getText().toString());
                double cartAmount = Double.valueOf(tv_totalAmount.getText().toString());
                double quantity;
                //用于点击做法后进入菜品做法设置
                List<dishespracticeBean> practices = e.getDishesPractices();
                List<dishesExtsBean> prices = e.getDishesPrices();

                int count;
                switch ((int) id) {
                    // The add checks run in a fixed order: a dish with changenameflag or
                    // changepriceflag 1 goes to AddTempDishesActivity, then one with more than one
                    // practice or price goes to ChoosePracticeActivity, then a package dish is
                    // fetched through addPackageDieshes; only a plain dish is added right here.
                    // getDishesPractices and getDishesPrices are read without a null check, so
                    // both lists must be present.
                    case R.id.ibtn_content_add:
                        CartDishesBean cartDishesBean = new CartDishesBean();
                        cartDishesBean.setGuqingflag(e.getGuqingflag());

                        if (e.getChangenameflag() == 1 || e.getChangepriceflag() == 1) {
                            //临时菜
                            Intent intent = new Intent(QueryDishesActivity.this, AddTempDishesActivity.class);
                            intent.putExtra("dishesEntity", e);
                            startActivityForResult(intent, REQ_TEMP_DISHES);
                            return;
                        }

                        if ((e.getDishesPractices().size() > 1 || e.getDishesPrices().size() > 1)) {
                            //点击了加号，如果菜品有多个做法或者价格，则打开菜品做法选择界面
                            Intent intent = new Intent(QueryDishesActivity.this, ChoosePracticeActivity.class);
                            intent.putExtra("dishesEntity", e);
                            intent.putExtra("dishespracticeBeanList", (Serializable) practices);
                            intent.putExtra("dishesExtsBeanList", (Serializable) prices);
                            startActivityForResult(intent, REQ_ATTR);
                            return;
                        }
                        // The displayed count is truncated to an int for the package path, so 2.5
                        // becomes 2 before directToCart adds one.
                        if(e.getPackflag() == 1 ) {
                            count = (int) cartCount;
                            addPackageDieshes(false, e, count, cartDishesBean, cartAmount);
                            return;
                        }

                        // Example: count 2.0 and amount 30.00, with pricea 12.5 and a practice
                        // price of 2, give count 3.0 and amount 44.50.
                        cartCount += 1;
                        cartAmount = cartAmount + (e.getPricea() +
                                DishesUtil.getPracticePrice(e.getOrderPractices()));

                        // The new quantity is the matching cart row's quantity plus one, so a row
                        // at 2 becomes 3; the row must match on id, two-decimal pricea, dnid,
                        // practice ID and remark, and a dish with no such row starts at 1.
                        quantity = getDishesCartQuantity(e) + 1;
                        Log.d("cart_quantity", "" + quantity);
                        e.setCartQuantity(quantity);
                        cartDishesBean.setDishesId(e.getDishesid());
                        cartDishesBean.setDishesName(e.getDishesname());
                        // Only a dish with exactly one practice gets a practice here; one with
                        // several has already left for ChoosePracticeActivity above.
                        if (e.getDishesPractices() != null && e.getDishesPractices().size() == 1) {
                            cartDishesBean.setOrderPractices(new ArrayList<dishespracticeBean>());
                            cartDishesBean.getOrderPractices().add(e.getDishesPractices().get(0));
                        }
                        cartDishesBean.setPrice(e.getPrice());
                        cartDishesBean.setPricea(e.getPricea());
                        cartDishesBean.setDnName(e.getDnname());
                        cartDishesBean.setDnId(e.getDnid());
                        cartDishesBean.setQuantity(quantity);
                        cartDishesBean.setNewQuantity(1D);
                        // The weight and weighted flag set here are set again further down from
                        // getCzCount and getIsnoweighting, so those later values are the ones that
                        // reach addCart.
                        cartDishesBean.setWeight(0D);
                        cartDishesBean.setWeighted(e.getIsnoweighting() == 1);
                        Log.d("db---price", "" + e.getPrice());
                        if (!PzStringUtils.IsNullOrEmpty(e.getRemark())) {
                            cartDishesBean.setRemarks(e.getRemark());
                            Log.d("remark123", e.getRemark());
                        }
                        cartDishesBean.setDishesNo(e.getDishesno());
                        cartDishesBean.setStartnum(e.getStartnum());
                        cartDishesBean.setMealmarkflag(e.getMealmarkflag());
                        cartDishesBean.setSumnum(e.getSumnum());
                        cartDishesBean.setRcId(e.getRcid());
                        cartDishesBean.setIsingredientsgive(e.getIsingredientsgive());
                        cartDishesBean.setWeight(e.getCzCount());
                        cartDishesBean.setWeighted(e.getIsnoweighting() == 1);
                        cartDishesBean.setToppings(e.getToppings());
                        cartDishesBean.setTpids(e.getTpids());
                        cartDishesBean.setStoreCategoryId(e.getStorecategoryid());
                        cartDishesBean.setChefEpId(-1);
                        cartDishesBean.setLengthtime(e.getLengthtime());
                        cartDishesBean.setIsnotakeaway(e.getIsnotakeaway());
                        cartDishesBean.setPacking(e.getPacking());
                        cartDishesBean.setServiceFlag(e.getIsnoproportionservice());
                        cartDishesBean.setLowestFlag(e.getIsnominimum());
                        cartDishesBean.setChangpriceflag(e.getChangepriceflag());
                        cartDishesBean.setChangenameflag(e.getChangenameflag());
                        cartDishesBean.setPackageFlag(e.getPackflag());
                        cartDishesBean.setFatherid(e.getFatherid());
                        cartDishesBean.setMemberprice(e.getMemberprice());
                        Log.d("ttt---", String.format("dishes_no:%s,rcid:%d,menuid:%d,memberprice:%f",
                                e.getDishesno(),
                                e.getRcid(),
                                e.getMenuid(),
                                e.getMemberprice()
                        ));
                        // addCart receives the filled row; its return value is only logged.
                        Log.d("bbb---e", "" + addCart(cartDishesBean));
                        // When the dish now spans more than one cart row with a positive quantity,
                        // the minus button is disabled, so a minus press only acts on a dish held
                        // in a single row.
                        if (getDishesCartRowsCount(getCartContent(), e.getDishesid()) > 1) {
                            e.setDisabledMinusButton(true);
                        } else e.setDisabledMinusButton(false);

                        // The count is written with String.valueOf of a double, e.g. "3.0", while
                        // the amount keeps two decimals in US locale so that it always parses back
                        // with a dot.
                        tv_num.setText(String.valueOf(cartCount));
                        tv_totalAmount.setText(String.format(Locale.US, "%.2f", cartAmount));
                        if (cartCount > 0) {
                            setCartState(true);
                        } else setCartState(false);
                        dishesAdapter.notifyDataSetChanged();
                        // updateRc recomputes the category totals from the cart as it stands after
                        // addCart.
                        updateRc(getCartContent());
                        return;
                    case R.id.ibtn_content_minus:
                        // Nothing to remove when the dish shows no cart quantity.
                        if (e.getCartQuantity() == 0) return;
                        CartDishesBean minusDishesBean = new CartDishesBean();
                        minusDishesBean.setDishesId(e.getDishesid());
                        minusDishesBean.setGuqingflag(e.getGuqingflag());
                        minusDishesBean.setPrice(e.getPrice());
                        minusDishesBean.setPricea(e.getPricea());
                        minusDishesBean.setDnId(e.getDnid());
                        if (e.getDishesPractices() != null && e.getDishesPractices().size() == 1) {
                            minusDishesBean.setOrderPractices(new ArrayList<dishespracticeBean>());
                            minusDishesBean.getOrderPractices().add(e.getDishesPractices().get(0));
                        }
                        minusDishesBean.setRemarks(e.getRemark());

                        //把修改的购物车内容更新到列表中
                        minusDishesBean.setQuantity(e.getCartQuantity() - 1);
                        minusDishesBean.setByDishesNo(e.getByDishesNo());
                        minusDishesBean.setDishesNo(e.getDishesno());
                        minusDishesBean.setStartnum(e.getStartnum());
                        minusDishesBean.setMealmarkflag(e.getMealmarkflag());
                        minusDishesBean.setSumnum(e.getSumnum());
                        // updateCartDishesQuantity finds and writes the reduced row from the
                        // fields set above; the dish's shown quantity is then copied from that
                        // bean, and reaching 0 disables the minus button.
                        updateCartDishesQuantity(minusDishesBean);
                        e.setCartQuantity(minusDishesBean.getQuantity());
                        if (e.getCartQuantity() == 0) {
                            e.setDisabledMinusButton(true);
                        }
                        // Example: count 3.0 and amount 44.50, with pricea 12.5 and a practice
                        // price of 2, give 2.0 and 30.00; the count is only decremented while
                        // positive, so it never goes below 0.
                        cartAmount = cartAmount - e.getPricea() - DishesUtil.getPracticePrice(e.getOrderPractices());
                        if (cartCount > 0)
                            cartCount -= 1D;
                        tv_num.setText(String.valueOf(cartCount));
                        tv_totalAmount.setText(String.format(Locale.US, "%.2f", cartAmount));
                        if (cartCount > 0) {
                            setCartState(true);
                        } else setCartState(false);
                        dishesAdapter.notifyDataSetChanged();
                        updateRc(getCartContent());
                        break;
                    case R.id.iv_content_pic:
                        Log.d("content-pic","点击了图片");
                        if (e.getGuqingflag() == -2) return;//判断是否估清，如果估清就无法选择
                        // A package dish opened from its picture goes through addPackageDieshes
                        // with isClickPic true, which edits the existing cart row when one
                        // matches.
                        if(e.getPackflag() == 1) {
                            count = (int) cartCount;
                            addPackageDieshes(true, e, count, new CartDishesBean(), cartAmount);
                            return;
                        }
                        Intent intent = new Intent(QueryDishesActivity.this, AddDishesToCartActivity.class);
                        intent.putExtra("dishesEntity", e);
                        intent.putExtra("dishespracticeBeanList", (Serializable) practices);
                        intent.putExtra("dishesExtsBeanList", (Serializable) prices);
                        // Request code 1080 has no branch in onActivityResult; whatever
                        // AddDishesToCartActivity puts in the cart reaches this list through
                        // syncCart and refreshForCart when onResume runs on return.
                        startActivityForResult(intent, 1080);
                        break;
                    case R.id.tv_content_remark:
                        // The position is kept because the remark result arrives later in
                        // onActivityResult, which applies it to the dish at this index of
                        // currentDishese.
                        currentPosition = position;
                        //跳转到备注界面
                        Intent intent1 = new Intent(QueryDishesActivity.this, AddRemarkActivity.class);
                        intent1.putExtra("tpids", (Serializable) e.getTpids());
                        intent1.putExtra("rcid", e.getRcid());
                        intent1.putExtra("name", e.getDishesname());
                        intent1.putExtra("remarks", e.getRemark());
                        startActivityForResult(intent1, REQ_REMARK);
                        break;
                }
            }
        });
    }

    //获取菜品的购物车数量
    private double getDishesCartQuantity(DishesBean.ListEntity.DishesListEntity dishes) {
        List<CartDishesBean> cartDishesBeanList = getCartContent();
        double count = 0d;
        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
            for (CartDishesBean p : cartDishesBeanList) {
                if (p.getDishesId() == dishes.getDishesid()
                        && String.format("%.2f", p.getPricea()).equals(String.format("%.2f", dishes.getPricea()))
                        && p.getDnId() == dishes.getDnid()
                        && p.getPracticeID().equals(dishes.getPracticeID())
                        && p.getRemarks().equals(dishes.getRemark())) {
                    count = p.getQuantity();
                }
            }
        }
        return count;
    }

    //获取指定菜品在购物车中的数量(符合条件的行数)
    private int getDishesCartRowsCount(List<CartDishesBean> cart, int dishesid) {
        int count = 0;
        if (cart != null && cart.size() > 0) {

            for (CartDishesBean p : cart) {
                if (p.getDishesId() == dishesid && p.getQuantity() > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbManager.closeDb();
    }

    /**
     * Copies cart state onto each displayed dish and recomputes the bottom bar from the whole
     * cart. Each dish starts at 0. Temp-dish rows with its id are summed, while each regular row
     * with its id overwrites the dish's quantity, dn fields, practices, remark and prices, so the
     * last such row wins. A dish left with no cart quantity ends with its minus button disabled.
     */
    private void refreshForCart() {
        Log.d("tips--101", "开始");
        double totalQuantity = 0D, totalAmount = 0D;
        List<CartDishesBean> cartContent = getCartContent();

        for (DishesBean.ListEntity.DishesListEntity dishes : currentDishese) {
            // Stamps the menu id from getDishes2 onto the dish so directToCart can pass it on to
            // the cart row.
            dishes.setMenuid(menuid);
            //设置默认购物车数量为0
            dishes.setCartQuantity(0.0);
            //如果购物车有内容---读取（设置）购物车数量
            if (cartContent != null && cartContent.size() > 0) {
                double quantity = 0;
                for (CartDishesBean b : cartContent) {
                    // Temp-dish rows add up: rows of 1 and 2 for the same id give 3.
                    if (b.isTempDishes()) {
                        if (dishes.getDishesid() == b.getDishesId()) {
                            quantity += b.getQuantity();
                            dishes.setCartQuantity(quantity);
                            dishes.setTempDishesName(b.getDishesName());
                            dishes.setRemark(b.getRemarks());
                            updateTips(dishes, b.getRemarks());
                        }
                    } else if (dishes.getDishesid() == b.getDishesId()) {//菜品id
                        dishes.setCartQuantity(b.getQuantity());//设置菜品默认购物车中数量
                        dishes.setDnid(b.getDnId());//厨房ID
                        dishes.setDnname(b.getDnName());//厨房打印名
                        dishes.setOrderPractices(b.getOrderPractices());//设置该菜品做法
                        dishes.setRemark(b.getRemarks());//设置备注
                        dishes.setPrice(b.getPrice());
                        dishes.setPricea(b.getPricea());
                        updateTips(dishes, b.getRemarks());
                        Log.d("tips---0", dishes.getTips()+ dishes.getPrice());
                        dishes.setMemberprice(b.getMemberprice());
                    }
                    // Evaluated after every row with the same id; a count above one disables minus
                    // no matter which row set the quantity.
                    if (dishes.getDishesid() == b.getDishesId()) {
                        int c = getDishesCartRowsCount(cartContent, b.getDishesId());
                        Log.d("dcc-", "count:" + c + ",dsid:" + b.getDishesId() + ",dsn:" + dishes.getDishesname());
                        if (c > 1) {
                            dishes.setDisabledMinusButton(true);
                        } else
                            dishes.setDisabledMinusButton(false);
                    }
                }
            }
            if (dishes.getCartQuantity() == 0) {
                dishes.setDisabledMinusButton(true);
            }
        }
        //计算购物车总数量联合总金额
        if (cartContent != null) {
            for (CartDishesBean cartDishesBean : cartContent) {
                totalQuantity += cartDishesBean.getQuantity();
                totalAmount += getCartDishesTotalPrice(cartDishesBean);
            }
        }
        // The pattern 0.## drops trailing zeros: 3.0 shows as "3" and 2.5 as "2.5".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        tv_num.setText(decimalFormat.format(totalQuantity));
        tv_totalAmount.setText(String.format(Locale.US, "%.2f", totalAmount));

        if (totalQuantity > 0) {
            setCartState(true);
        } else setCartState(false);

        updateRc(getCartContent());//更新相应的分类里面各个菜品数量
    }

    //设置弹出提示框中的内容
    private void updateTips(DishesBean.ListEntity.DishesListEntity dishes, String remarks) {
        ArrayList<String> list = new ArrayList<>();
        String s = DishesUtil.getPracticeName(dishes.getOrderPractices());
        if (!PzStringUtils.IsNullOrEmpty(s) && dishes.getDishesPrices() != null && dishes.getDishesPractices().size() > 1) {
            list.add(s);
        }

        StringBuffer sb_tips = new StringBuffer();
        if (list.size() > 0) {
            for (String v : list) {
                sb_tips.append(v);
                sb_tips.append("/");
            }
            // Drops the separator appended after the last entry.
            sb_tips.deleteCharAt(sb_tips.length() - 1);
        }
        //追加备注
        if(!PzStringUtils.IsNullOrEmpty(remarks)) {
            // A slash goes in only when a practice name precedes the remark.
            if(sb_tips.length() > 0) {
                sb_tips.append("/");
            }
            sb_tips.append(remarks);
        }
        dishes.setTips(sb_tips.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //设置搜索菜品软键盘
            case REQ_SETTING:
                // Runs for any resultCode, so the keyboard type always follows the stored
                // preference once the settings screen closes.
                sharedPreferences = getSharedPreferences("dishsearchset", MODE_PRIVATE);        //获取菜品搜索软键盘设置
                String setflg = sharedPreferences.getString("settingflg", null);
                if(setflg != null) {
                    if(setflg.equals("1")) {
                        actv.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        actv.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                } else {
                    actv.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                break;
            case REQ_REMARK:
                // Only result code 101 applies a remark; a missing data intent yields an empty
                // remark.
                if (resultCode == 101) {
                    String remark = "";
                    if (null != data) remark = data.getStringExtra("remark");
                    // currentPosition must still point at the dish tapped before the remark screen
                    // opened; it is reset to -1 afterwards.
                    DishesBean.ListEntity.DishesListEntity e = currentDishese.get(currentPosition);
                    e.setRemark(remark);
                    Log.d("remark123", remark);
                    dishesAdapter.notifyDataSetChanged();
                    currentPosition = -1;
                    // The remark goes into the cart row first, and refreshForCart then copies it,
                    // with the tips, back onto the dish.
                    addCartDishesRemark(e, remark);
                    refreshForCart();
                }
                break;
            case REQ_ATTR:
                switch (resultCode) {
                    case -1:
                        //加入购物车成功
                        double cartCount = Double.valueOf(tv_num.getText().toString());
                        double cartAmount = Double.valueOf(tv_totalAmount.getText().toString());
                        cartCount += data.getDoubleExtra("quantity", 0);
                        cartAmount += data.getDoubleExtra("amount", 0);

                        DecimalFormat df = new DecimalFormat("0.##");
                        tv_num.setText(df.format(cartCount));
                        tv_totalAmount.setText(String.format(Locale.US, "%.2f", cartAmount));

                        if (cartCount > 0) setCartState(true);
                        else setCartState(false);

                        // Only displayed dishes with the returned dishesid take the returned dn,
                        // practices and prices.
                        int dishesId = data.getIntExtra("dishesid", 0);

                        for (DishesBean.ListEntity.DishesListEntity dishese : currentDishese) {
                            if (dishese.getDishesid() == dishesId) {
                                Log.d("ttt", "" + data.getDoubleExtra("quantity", 0));
                                dishese.setDnid(data.getIntExtra("dnid", 0));
                                dishese.setDnname(data.getStringExtra("dnname"));
                                dishese.setOrderPractices((List<dishespracticeBean>) data.getSerializableExtra("OrderPractices"));
                                dishese.setPrice(data.getDoubleExtra("price", 0));
                                dishese.setPricea(data.getDoubleExtra("pricea", 0));
                                // An addresult of 101 sets the shown quantity from cartquantity
                                // and 102 sets it from quantity; any other value leaves it
                                // unchanged.
                                if (data.getIntExtra("addresult", 0) == 101) {
                                    dishese.setCartQuantity(data.getDoubleExtra("cartquantity", 0));
                                } else if (data.getIntExtra("addresult", 0) == 102) {
                                    dishese.setCartQuantity(data.getDoubleExtra("quantity", 0));
                                }

                                if (getDishesCartRowsCount(getCartContent(), dishesId) > 1) {
                                    dishese.setDisabledMinusButton(true);
                                } else dishese.setDisabledMinusButton(false);
                                // Passing null remarks makes the tip the practice name alone.
                                updateTips(dishese, null);//设置各种做法
                                Log.d("tips---1", dishese.getTips());
                            }
                        }
                        updateRc(getCartContent());
                        dishesAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case REQ_TEMP_DISHES:
                switch (resultCode) {
                    case -1:
                        //加入购物车成功
                        double cartCount = Double.valueOf(tv_num.getText().toString());
                        double cartAmount = Double.valueOf(tv_totalAmount.getText().toString());
                        cartCount += data.getDoubleExtra("quantity", 0);
                        cartAmount += data.getDoubleExtra("amount", 0);

                        DecimalFormat df = new DecimalFormat("0.##");
                        tv_num.setText(df.format(cartCount));
                        tv_totalAmount.setText(String.format(Locale.US, "%.2f", cartAmount));

                        if (cartCount > 0) setCartState(true);
                        else setCartState(false);

                        int dishesId = data.getIntExtra("dishesid", 0);

                        // Unlike getDishesCartRowsCount, this count also includes rows at quantity
                        // 0.
                        int count = 0;
                        List<CartDishesBean> cartDishesBeanList = getCartContent();
                        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
                            for (CartDishesBean b : cartDishesBeanList) {
                                if (b.getDishesId() == dishesId) {
                                    count++;
                                }
                            }
                        }

                        for (DishesBean.ListEntity.DishesListEntity dishese : currentDishese) {
                            if (dishese.getDishesid() == dishesId) {
                                Log.d("ttt", "" + data.getDoubleExtra("quantity", 0));
                                // The temp screen's quantity is added to the dish's shown quantity
                                // rather than replacing it.
                                dishese.setCartQuantity(dishese.getCartQuantity() + data.getDoubleExtra("quantity", 0));
                                if (count > 1) {
                                    dishese.setDisabledMinusButton(true);
                                } else dishese.setDisabledMinusButton(false);
                            }
                        }
                        updateRc(getCartContent());
                        dishesAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case REQ_REMARK_CLOSE:
                switch (resultCode) {
                    case -1:
                        // Clears every displayed quantity and the bar to zero and hides the bar;
                        // the category totals are still recomputed from getCartContent.
                        for (DishesBean.ListEntity.DishesListEntity e : currentDishese) {
                            e.setCartQuantity(0.0);
                        }
                        tv_num.setText("0");
                        tv_totalAmount.setText("0.00");
                        setCartState(false);
                        dishesAdapter.notifyDataSetChanged();
                        updateRc(getCartContent());
                        break;
                }
                break;
            case REQ_SHOP_CAR:
                switch (resultCode) {
                    case -1:
                        // CartActivity hands back the full cart in the cartcontent extra, and the
                        // loop below recomputes each displayed dish's quantity from it.
                        List<CartDishesBean> newCart = (List<CartDishesBean>) data.getSerializableExtra("cartcontent");
                        double cartTempCount = 0;
                        double cartTempAmount = 0;
                        for (DishesBean.ListEntity.DishesListEntity e : currentDishese) {
                            //清空原菜品购物车数量计数-开始
                            if (newCart != null && newCart.size() > 0) {
                                double quantity = 0;
                                for (CartDishesBean b : newCart) {
                                    if (b.isTempDishes()) {
                                        if (e.getDishesid() == b.getDishesId()) {
                                            quantity += b.getQuantity();
                                            e.setCartQuantity(quantity);
                                        }
                                    } else if (e.getDishesid() == b.getDishesId() &&
                                            e.getDishesname().equals(b.getDishesName()) &&
                                            String.format("%.2f", e.getPricea()).equals(String.format("%.2f", b.getPricea())) &&
                                            e.getDnid() == b.getDnId() &&
                                            e.getPracticeID().equals(b.getPracticeID()) &&
                                            e.getRemark().equals(b.getRemarks())) {

                                        e.setCartQuantity(b.getQuantity());

                                        Log.d("cartclose", new StringBuffer().append(String.format("e.dishesid:%d---b.dishesid:%d\r\n", e.getDishesid(), b.getDishesId()))
                                                .append(String.format("e.dishesname:%s---b.dishesname:%s\r\n", e.getDishesname(), b.getDishesName()))
                                                .append(String.format("e.price:%.2f---b.price:%.2f\r\n", e.getPrice(), b.getPrice()))
                                                .append(String.format("e.dnid:%s---b.dnid:%s\r\n", e.getDnid(), b.getDnId()))
                                                .append(String.format("e.remark:%s---b.remark:%s\r\n", e.getRemark(), b.getRemarks()))
                                                .append(String.format("%.2f:%.2f\r\n", e.getCartQuantity(), b.getQuantity())).toString());
                                    }
                                    // The minus state is reset after every row, so it reflects the
                                    // dish's quantity after the last row has been scanned.
                                    if (e.getCartQuantity() == 0) {
                                        e.setDisabledMinusButton(true);
                                    } else e.setDisabledMinusButton(false);
                                }
                            } else {
                                // An empty or missing cart zeroes the dish and disables its minus
                                // button.
                                e.setCartQuantity(0.0);
                                e.setDisabledMinusButton(true);
                            }
                            //清空原菜品购物车数量计数-结束
                        }

                        // The totals come from the returned cart, while updateRc below reads
                        // getCartContent.
                        if (newCart != null) {
                            for (CartDishesBean cartDishesBean : newCart) {
                                cartTempCount += cartDishesBean.getQuantity();
                                cartTempAmount += getCartDishesTotalPrice(cartDishesBean);
                            }
                        }
                        DecimalFormat df = new DecimalFormat("0.##");
                        tv_num.setText(df.format(cartTempCount));
                        tv_totalAmount.setText(String.format(Locale.US, "%.2f", cartTempAmount));

                        if (cartTempCount > 0) setCartState(true);
                        else setCartState(false);

                        if (dishesAdapter != null) dishesAdapter.notifyDataSetChanged();
                        updateRc(getCartContent());

                        break;
                    // Result 998 from the cart screen closes this screen as well.
                    case 998:
                        finish();
                        break;
                }
                break;
        }
    }

    //统计购物车中的数量与金额
    private void getDishesCount() {
        List<CartDishesBean> shopcart = getCartContent();
        if (shopcart != null) {
            int num = 0;
            double price = 0.0;
            int size = shopcart.size();
            for (int i = 0; i < size; i++) {
                num += shopcart.get(i).getQuantity();
                price += getCartDishesTotalPrice(shopcart.get(i));
            }
            tv_num.setText(String.valueOf(num));
            tv_totalAmount.setText(String.valueOf(price));
        }
    }

    //设置底部栏显示状态：数量、合计、确定、元
    private void setCartState(boolean isShow) {
        if (isShow) {
            tv_num.setVisibility(View.VISIBLE);
            tv_totalAmount.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.VISIBLE);
            tv_caryuan.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.GONE);
            tv_totalAmount.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
            tv_caryuan.setVisibility(View.GONE);
        }
        iv_cart.setSelected(isShow);
        iv_cart.setEnabled(isShow);
    }

    /**
     * Reconciles the displayed dishes with the cart, drops zero-quantity rows from it and saves it
     * with updateCart; a null argument means the cart is read through getCartContent. Matching is
     * the same as in the REQ_SHOP_CAR branch: temp rows sum by id, and regular rows must match id,
     * name, two-decimal pricea, dnid, practice ID and remark.
     */
    private void syncCart(List<CartDishesBean> cartContent) {
        if (cartContent == null) {
            cartContent = getCartContent();
        }
        double cartTempCount = 0;
        double cartTempAmount = 0;
        for (DishesBean.ListEntity.DishesListEntity e : currentDishese) {
            //清空原菜品购物车数量计数-开始
            if (cartContent != null && cartContent.size() > 0) {
                double quantity = 0;
                for (CartDishesBean b : cartContent) {
                    if (b.isTempDishes()) {
                        if (e.getDishesid() == b.getDishesId()) {
                            quantity += b.getQuantity();
                            e.setCartQuantity(quantity);
                        }
                    } else if (e.getDishesid() == b.getDishesId() &&
                            e.getDishesname().equals(b.getDishesName()) &&
                            String.format("%.2f", e.getPricea()).equals(String.format("%.2f", b.getPricea())) &&
                            e.getDnid() == b.getDnId() &&
                            e.getPracticeID().equals(b.getPracticeID()) &&
                            e.getRemark().equals(b.getRemarks())) {

                        e.setCartQuantity(b.getQuantity());

                        Log.d("cartclose", new StringBuffer().append(String.format("e.dishesid:%d---b.dishesid:%d\r\n", e.getDishesid(), b.getDishesId()))
                                .append(String.format("e.dishesname:%s---b.dishesname:%s\r\n", e.getDishesname(), b.getDishesName()))
                                .append(String.format("e.price:%.2f---b.price:%.2f\r\n", e.getPrice(), b.getPrice()))
                                .append(String.format("e.dnid:%s---b.dnid:%s\r\n", e.getDnid(), b.getDnId()))
                                .append(String.format("e.remark:%s---b.remark:%s\r\n", e.getRemark(), b.getRemarks()))
                                .append(String.format("%.2f:%.2f\r\n", e.getCartQuantity(), b.getQuantity())).toString());
                    }
                    if (e.getCartQuantity() == 0) {
                        e.setDisabledMinusButton(true);
                    } else e.setDisabledMinusButton(false);
                }

            } else {
                e.setCartQuantity(0.0);
                e.setDisabledMinusButton(true);
            }
            //清空原菜品购物车数量计数-结束
        }
        if (cartContent != null && cartContent.size() > 0) {
            // Walks backwards so that remove(i) only shifts rows already visited; a forward walk
            // would skip the row after each removal. A zero-quantity row still adds its quantity
            // of 0 before it is removed.
            for (int i = cartContent.size() - 1; i >= 0; i--) {
                CartDishesBean b = cartContent.get(i);
                cartTempCount += b.getQuantity();
                cartTempAmount += getCartDishesTotalPrice(b);
                if (b.getQuantity() == 0) {
                    cartContent.remove(i);
                }
            }
        }
        // Saves the pruned list back.
        updateCart(cartContent);
        DecimalFormat df = new DecimalFormat("0.##");
        tv_num.setText(df.format(cartTempCount));
        tv_totalAmount.setText(String.format(Locale.US, "%.2f", cartTempAmount));

        if (cartTempCount > 0) setCartState(true);
        else setCartState(false);

        if (dishesAdapter != null) dishesAdapter.notifyDataSetChanged();//重新设置显示
        // The category totals use the pruned list passed in.
        updateRc(cartContent);
    }

    //更新菜品分类显示
    private void updateRc(List<CartDishesBean> cart) {
        Log.d("updaterc", "begin");
        if (cart != null && cart.size() > 0) {
            for (CategoryBean.ListEntity c : category) {
                double count = 0;
                for (CartDishesBean b : cart) {
                    if (b.getRcId() == c.getRcid()) {
                        count += b.getQuantity();
                    }
                }
                Log.d("updaterc", String.format("rcid:%d,rcname:%s,count:%f", c.getRcid(), c.getRcname(), count));
                c.setCartrcquantity(count);

            }
        } else {
            for (CategoryBean.ListEntity c : category) {
                c.setCartrcquantity(0.0);
            }
        }
        Log.d("updaterc", "end");
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncCart(null);
        refreshForCart();
        String setflg = sharedPreferences.getString("settingflg", null);
        if(setflg != null) {
            if(setflg.equals("1")) {
                actv.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                actv.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {
            actv.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        Log.d("setflgsssssss", "aa22" + setflg + ",bb");
    }

    /**
     * Writes the remark onto a single cart row, the last one that matches the dish's id, dnid and
     * practice ID, searching from the end; earlier matching rows keep their remarks. updateCart is
     * called whenever the cart is non-empty, even when no row matched.
     */
    private void addCartDishesRemark(DishesBean.ListEntity.DishesListEntity dishesEntity, String remark) {
        List<CartDishesBean> cartContent = getCartContent();
        if (cartContent != null && cartContent.size() > 0) {
            for (int i = cartContent.size() - 1; i >= 0; i--) {
                CartDishesBean b = cartContent.get(i);
                if (b.getDishesId() == dishesEntity.getDishesid() && b.getDnId() == dishesEntity.getDnid()
                        && b.getPracticeID().equals(dishesEntity.getPracticeID())) {
                    b.setRemarks(remark);
                    break;
                }
            }
            updateCart(cartContent);
        }
    }

    /**
     * Adds one of a package dish that has no pdtype 2 items straight to the cart, copying the dish
     * fields and the package items into a new cart row. The dish's remark and tips are cleared
     * first, so the quantity lookup and the new row both use an empty remark. cartCount arrives
     * truncated to an int, so the bar then shows e.g. "3" rather than "3.0".
     */
    private void directToCart(
            int cartCount, DishesBean.ListEntity.DishesListEntity e, CartDishesBean cartDishesBean, double cartAmount,
            List<PackageDetailItemBean> packageDetailItemBeanList) {

        e.setRemark("");
        e.setTips("");
        e.setDisabledMinusButton(false);

        cartCount++;
        cartAmount = cartAmount + (e.getPricea() +
                DishesUtil.getPracticePrice(e.getOrderPractices()));

        // The package row's quantity is the matching row's quantity plus one, as for a plain dish.
        double quantity = getDishesCartQuantity(e) + 1;
        Log.d("cart_quantity", "" + quantity);
        e.setCartQuantity(quantity);

        cartDishesBean.setDishesId(e.getDishesid());
        cartDishesBean.setDishesName(e.getDishesname());
        cartDishesBean.setOrderPractices(e.getOrderPractices());
        cartDishesBean.setPrice(e.getPrice());
        cartDishesBean.setPricea(e.getPricea());
        cartDishesBean.setDnName(e.getDnname());
        cartDishesBean.setDnId(e.getDnid());
        cartDishesBean.setQuantity(quantity);
        cartDishesBean.setNewQuantity(1D);
        cartDishesBean.setWeight(0D);
        cartDishesBean.setWeighted(e.getIsnoweighting() == 1);
        cartDishesBean.setDishesPractices(e.getDishesPractices());
        cartDishesBean.setDishesPrices(e.getDishesPrices());
        // Items with pdtype 1 scale with the package: a count of 2 per package and 3 packages give
        // 6.
        if (packageDetailItemBeanList != null) {
            for (PackageDetailItemBean p : packageDetailItemBeanList) {
                if (p.getPdtype() == 1) {
                    p.setCartQuantity(p.getCount() * cartDishesBean.getQuantity());
                }
            }
        }
        cartDishesBean.setPackageDetailItemBeanList(packageDetailItemBeanList);

        Log.d("db---price", "" + e.getPrice());
        if (!PzStringUtils.IsNullOrEmpty(e.getRemark())) {
            cartDishesBean.setRemarks(e.getRemark());
            Log.d("remark123", e.getRemark());
        }
        cartDishesBean.setDishesNo(e.getDishesno());
        cartDishesBean.setStartnum(e.getStartnum());
        cartDishesBean.setMealmarkflag(e.getMealmarkflag());
        cartDishesBean.setSumnum(e.getSumnum());
        cartDishesBean.setRcId(e.getRcid());
        cartDishesBean.setIsingredientsgive(e.getIsingredientsgive());
        cartDishesBean.setWeight(e.getCzCount());
        cartDishesBean.setWeighted(e.getIsnoweighting() == 1);
        cartDishesBean.setToppings(e.getToppings());
        cartDishesBean.setTpids(e.getTpids());
        cartDishesBean.setStoreCategoryId(e.getStorecategoryid());
        cartDishesBean.setChefEpId(-1);
        cartDishesBean.setLengthtime(e.getLengthtime());
        cartDishesBean.setIsnotakeaway(e.getIsnotakeaway());
        cartDishesBean.setPacking(e.getPacking());
        cartDishesBean.setServiceFlag(e.getIsnoproportionservice());
        cartDishesBean.setLowestFlag(e.getIsnominimum());
        cartDishesBean.setChangpriceflag(e.getChangepriceflag());
        cartDishesBean.setChangenameflag(e.getChangenameflag());
        cartDishesBean.setPackageFlag(e.getPackflag());
        cartDishesBean.setDishesnamee(e.getDishesnamee());
        cartDishesBean.setMenuid(e.getMenuid());
        cartDishesBean.setFatherid(e.getFatherid());
        cartDishesBean.setMemberprice(e.getMemberprice());
        Log.d("ttt---", String.format("dishes_no:%s,rcid:%d,menuid:%d,memberprice:%f",
                e.getDishesno(),
                e.getRcid(),
                e.getMenuid(),
                e.getMemberprice()
        ));

        Log.d("bbb---e", "" + addCart(cartDishesBean));
        // Same minus-button rule as a plain add: more than one positive row for this dish disables
        // it.
        if (getDishesCartRowsCount(getCartContent(), e.getDishesid()) > 1) {
            e.setDisabledMinusButton(true);
        } else e.setDisabledMinusButton(false);

        tv_num.setText(String.valueOf(cartCount));
        tv_totalAmount.setText(String.format(Locale.US, "%.2f", cartAmount));

        if (cartCount > 0) {
            setCartState(true);
        } else setCartState(false);
        dishesAdapter.notifyDataSetChanged();
        updateRc(getCartContent());
    }

    /**
     * Requests the package's items with getPackageDetail_v2, sending the dish id as pdid, and
     * passes the raw response, with every argument, on to openPackageDishes. The elapsed time is
     * logged from the moment the request is built. A failure only reaches packageErrorListener, so
     * nothing is added and no message is shown.
     */
    private void addPackageDieshes(boolean isClickPic, DishesBean.ListEntity.DishesListEntity packageDishes, final int cart_count, final CartDishesBean cartDishesBean, final double salesamount) {
        int pdid = packageDishes.getDishesid();
        getPackageDetailBizContent bc = new getPackageDetailBizContent();
        bc.setPdid(pdid);
        // The table number comes from MyApp.p_tableno, not from the tableno this screen received.
        bc.setTableno(MyApp.p_tableno);
        final long time = System.currentTimeMillis();
        ApiRequest<getPackageDetailBizContent> apiRequest = new ApiRequest<getPackageDetailBizContent>(
                bc,
                "getPackageDetail_v2",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("package-dishes", s);
                        Log.d("exectime", "getPackageDetail_v2:" + (System.currentTimeMillis() - time));
                        openPackageDishes(isClickPic, s, packageDishes, cart_count, cartDishesBean, salesamount);
                    }
                },
                packageErrorListener
        );
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Parses the package response and picks a path: a code other than "0" shows its message, and
     * an empty or missing list does nothing. Otherwise, if any item has pdtype 2 the dish is
     * flagged and its minus disabled. A picture tap then goes to editPackage, while an add goes to
     * the package screen when such an item exists, or straight to directToCart when none does.
     */
    private void openPackageDishes(
            boolean isClickPic,
            String s,
            DishesBean.ListEntity.DishesListEntity packageDishes,
            int count,
            CartDishesBean cartDishesBean,
            double salesamount) {
        // The TypeToken keeps the generic item type, so Gson builds PackageDetailItemBean elements
        // instead of maps.
        ApiResultWithList<PackageDetailItemBean> apiResultWithList = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
        }.getType());
        if (apiResultWithList != null) {
            if (apiResultWithList.getCode().equals("0")) {
                List<PackageDetailItemBean> packageDetailItemBeanList = apiResultWithList.getList();

                if (packageDetailItemBeanList != null && packageDetailItemBeanList.size() > 0) {
                    boolean hasAuxiliary = false;
                    for (PackageDetailItemBean p : packageDetailItemBeanList) {
                        if (p.getPdtype() == 2) {
                            hasAuxiliary = true;
                            packageDishes.setHasAuxiliaryDishes(true);
                            packageDishes.setDisabledMinusButton(true);
                            break;
                        }
                    }

                    if (isClickPic) {
                        editPackage(packageDishes, packageDetailItemBeanList);
                    } else {
                        if (hasAuxiliary) {
                            openPackageDishesActivity(packageDishes, packageDetailItemBeanList);
                        } else directToCart(count, packageDishes, cartDishesBean, salesamount, packageDetailItemBeanList);
                    }
                }
            } else {
                showCenterToast(apiResultWithList.getMsg());
            }
        } else showCenterToast("接口未返回套餐明细有效数据。");
    }

    /**
     * Reopens the package screen for an existing cart row so that its earlier item choices show
     * again. With an empty cart, or no row matching the dish id, exact pricea and remark, it opens
     * the fresh screen and returns false. Otherwise new items take practices and quantities from
     * old items matching on dishesid, pdtype, rpdid, dnid and practice ID, the dish takes the
     * row's quantity, and the screen opens in edit mode before it returns true.
     */
    private boolean editPackage(DishesBean.ListEntity.DishesListEntity packageDishes, List<PackageDetailItemBean> packageDetailItemBeanList) {
        List<CartDishesBean> cart = getCartContent();
        if (cart == null || cart.size() == 0) {
            openPackageDishesActivity(packageDishes, packageDetailItemBeanList);
            return false;
        }

        List<PackageDetailItemBean> packageDetailItemBeanList_old = null;
        double cart_quantity = 1;
        int pos = -1;
        for (CartDishesBean c : cart) {
            pos++;
            // pricea is compared as an exact double here, unlike the two-decimal match used
            // elsewhere; the last matching row supplies the old items and the quantity.
            if (c.getDishesId() == packageDishes.getDishesid()
                    && c.getPricea() == packageDishes.getPricea()
                    && c.getRemarks().equals(packageDishes.getRemark())) {
                packageDetailItemBeanList_old = c.getPackageDetailItemBeanList();
                cart_quantity = c.getQuantity();
            }
        }
        if (packageDetailItemBeanList_old == null) {
            openPackageDishesActivity(packageDishes, packageDetailItemBeanList);
            return false;
        }

        if (packageDetailItemBeanList != null && packageDetailItemBeanList.size() > 0) {
            for (PackageDetailItemBean p : packageDetailItemBeanList) {
                for (PackageDetailItemBean p_old : packageDetailItemBeanList_old) {
                    if (p.getDishesid() == p_old.getDishesid()
                            && p.getPdtype() == p_old.getPdtype()
                            && p.getRpdid() == p_old.getRpdid()
                            && p.getDnid() == p_old.getDnid()
                            && p.getPracticeID().equals(p_old.getPracticeID())) {
                        p.setOrderPractices(p_old.getOrderPractices());
                        p.setCartQuantity(p_old.getCartQuantity());
                    }
                }
            }
        }

        packageDishes.setCartQuantity(cart_quantity);
        // With packordermode 1, item quantities are divided by the package count to get amounts
        // per package: 6 over 3 packages gives 2, and a count of 0 yields 0 instead of dividing.
        if (MyApp.getSysConfig().getPackordermode() == 1) {
            double totalCount = packageDishes.getCartQuantity();//套餐数量
            for (PackageDetailItemBean p : packageDetailItemBeanList) {
                double count = p.getCartQuantity();//子品数量
                double cartquantity = 0;
                if (totalCount != 0) {
                    cartquantity = count / totalCount;//转换为单份套餐对应的数量
                }
                p.setCartQuantity(cartquantity);
            }

            Intent intent = new Intent(QueryDishesActivity.this, AddPackageDishesForFirstAddActivity.class);
            intent.putExtra("packageDishes", (Serializable) packageDetailItemBeanList);
            intent.putExtra("packageEntity", packageDishes);
            // edittype 1 and editindex mark this launch as an edit; the add path in
            // openPackageDishesActivity sends neither.
            intent.putExtra("edittype", 1);
            intent.putExtra("editindex", pos);
            startActivityForResult(intent, REQ_PACKAGE);
        } else {
            Intent intent = new Intent(QueryDishesActivity.this, AddPackageDishesActivity.class);
            intent.putExtra("packageDishes", (Serializable) packageDetailItemBeanList);
            intent.putExtra("packageEntity", packageDishes);
            intent.putExtra("edittype", 1);
            intent.putExtra("editindex", pos);
            startActivityForResult(intent, REQ_PACKAGE);

        }

        return true;
    }

    /**
     * Opens the package screen for a new selection, choosing the screen by packordermode. In mode
     * 1, totalCount is read before ToppingBLL.setPackItemOneCount updates the items, and each
     * item's quantity is then divided by it: an item at 2 with totalCount 1 stays 2, and with
     * totalCount 0 every item becomes 0.
     */
    private void openPackageDishesActivity(
            DishesBean.ListEntity.DishesListEntity packageDishes,
            List<PackageDetailItemBean> packageDetailItemBeanList) {
        if (MyApp.getSysConfig().getPackordermode() == 1) {
            double totalCount = packageDishes.getCartQuantity();
            ToppingBLL.setPackItemOneCount(packageDetailItemBeanList, packageDishes);
            for (PackageDetailItemBean p : packageDetailItemBeanList) {
                double count = p.getCartQuantity();
                double cartquantity = 0;
                if (totalCount != 0) {
                    cartquantity = count / totalCount;
                }
                p.setCartQuantity(cartquantity);
            }
            Intent intent = new Intent(QueryDishesActivity.this, AddPackageDishesForFirstAddActivity.class);
            intent.putExtra("packageDishes", (Serializable) packageDetailItemBeanList);
            intent.putExtra("packageEntity", packageDishes);
            startActivityForResult(intent, REQ_PACKAGE);
        } else {
            Intent intent = new Intent(QueryDishesActivity.this, AddPackageDishesActivity.class);
            intent.putExtra("packageDishes", (Serializable) packageDetailItemBeanList);
            intent.putExtra("packageEntity", packageDishes);
            startActivityForResult(intent, REQ_PACKAGE);
        }

    }

    /**
     * Parameters passed to the getPackageDetail_v2 ApiRequest, holding the package dish id and the
     * table number set in addPackageDieshes.
     */
    private class getPackageDetailBizContent {
        private int pdid;
        private String tableno;

        public int getPdid() {
            return pdid;
        }

        public void setPdid(int pdid) {
            this.pdid = pdid;
        }

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }
    }

    /**
     * Error handler for the package-detail request; it prints the error and does nothing else.
     */
    private Response.ErrorListener packageErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }

    };

    //输入内容变化时输出日志
    private TextWatcher actvTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("aaaa", s.toString());
            String inputText = s.toString();
            int strLength = inputText.length();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
