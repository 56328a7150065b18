/*
 * Loads a table's ordering data in three chained requests (the open bill, then the categories,
 * then the menu's dishes), and only the last answer fills the screen, so both lists stay empty
 * until all three succeed. allDishes holds the whole menu, category the non-empty categories and
 * currentDishes the chosen category's dishes; the two adapters draw the last two lists. Every cart
 * change (add, minus, remark, child-screen returns, resume) ends in refreshForCart, which copies
 * cart quantities back onto those entries and redraws lists and totals. Much loaded state is also
 * published to static MyApp fields.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DishesTp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.CategoryBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesParams;
import com.galnovik.mobilepos.bean.api.packagedishes.GetPackageDetailBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MenuByTableHelper;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.AllOrderActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.pzcatering.protobuf.ShareTableResp_Pb;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 点菜: after the table's bill (getMenuByTable_v2), categories (getMenuCategory_v2) on the left, the menu's dishes (getDishes2) of the chosen
 * category on the right, the cart totals at the bottom. Every table path opens it with tablenum,
 * tablename and optionally membercounts (int or String), usingtype, resv_order, isAutoLoadDishes
 * (1: put the menu's auto-loading dishes into the cart), autoLoadPeople and from. Search goes to
 * QueryOrderDishesActivity, the cart to CartActivity and "选好了" to AllOrderActivity.
 */
public class OrderDishesActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    /**
     * Request codes for the child screens; onActivityResult branches only on REQ_REMARK and
     * REQ_SHOP_CAR, and results for the others fall straight through to refreshForCart.
     */
    private static final int REQ_OPERATION = 1080;
    private static final int REQ_PACKAGE = 105;
    private static final int REQ_REMARK = 100;
    private static final int REQ_QUERY = 104;
    private static final int REQ_SHOP_CAR = 109;

    private String tableno, tablename, membercounts, resv_order, from;
    /**
     * tablecount starts at 1 and is replaced by the menu's table count only when that is positive;
     * autoLoadPeople stays -1 when no head count was passed, and autoLoadDishes then falls back to
     * membercounts.
     */
    private int usingtype, isAutoLoadDishes, autoLoadPeople, tablecount = 1;
    /**
     * These lists are created once and only cleared and refilled, because the adapters hold these
     * same list objects and would stop seeing changes if a field pointed to a new list.
     */
    private final List<CategoryBean.ListEntity> category = new ArrayList<>();
    private final List<DishesBean.ListEntity.DishesListEntity> allDishes = new ArrayList<>();
    private final List<DishesBean.ListEntity.DishesListEntity> currentDishes = new ArrayList<>();
    private ListView lv_type, lv_dishes;
    private TypeAdapter typeAdapter;
    private ContentAdapter dishesAdapter;
    private TextView tv_num, tv_totalAmount, tv_caryuan, tv_confirm;
    private ImageView iv_cart;
    /**
     * Row of currentDishes whose remark screen is open, or -1; the remark result is applied only
     * while this still indexes currentDishes.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_dishes);
        MyApp.getInstance().addOActivity(this);
        Intent it = getIntent();
        tableno = it.getStringExtra("tablenum");
        tablename = it.getStringExtra("tablename");
        // Callers send the head count as an int or as a String.
        Object mc = it.getExtras() == null ? null : it.getExtras().get("membercounts");
        // String.valueOf makes an int 4 into "4", so membercounts is afterwards always a String or
        // null.
        membercounts = mc == null ? null : String.valueOf(mc);
        usingtype = it.getIntExtra("usingtype", 1);
        resv_order = it.getStringExtra("resv_order");
        isAutoLoadDishes = it.getIntExtra("isAutoLoadDishes", 0);
        autoLoadPeople = it.getIntExtra("autoLoadPeople", -1);
        from = it.getStringExtra("from");
        // Published to static MyApp fields, which the other ordering screens can read while this
        // one is open.
        MyApp.p_tableno = tableno;
        MyApp.p_tablename = tablename;

        ((TextView) findViewById(R.id.tv_title)).setText(String.format("点菜<%s>", PzStringUtils.IsNullOrEmpty(tablename) ? tableno : tablename));
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.ibtn_search).setOnClickListener(this);
        lv_type = (ListView) findViewById(R.id.lv_dishes_type);
        lv_dishes = (ListView) findViewById(R.id.lv_dishes_content);
        tv_num = (TextView) findViewById(R.id.tv_cart_num);
        tv_totalAmount = (TextView) findViewById(R.id.tv_cart_amount);
        tv_caryuan = (TextView) findViewById(R.id.tv_cart_yuan);
        tv_confirm = (TextView) findViewById(R.id.btn_order_confirm);
        iv_cart = (ImageView) findViewById(R.id.iv_cart);
        iv_cart.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // Single choice mode is what lets showCategory mark the shown category with
        // setItemChecked.
        lv_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        typeAdapter = new TypeAdapter(category, this, lv_type);
        lv_type.setAdapter(typeAdapter);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCategory(position);
            }
        });
        // The click's id is handed to onDishClick as the view id it compares with the add,
        // picture, minus and remark ids, so a click whose id matches none of them does nothing.
        dishesAdapter = new ContentAdapter(currentDishes, this, lv_dishes);
        lv_dishes.setAdapter(dishesAdapter);
        lv_dishes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDishClick(currentDishes.get(position), position, (int) id);
            }
        });
        // Starts the request chain; fillDishes runs only after all three answers have arrived.
        getMenuByTable();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            finish();
        } else if (id == R.id.ibtn_search) {
            // The search screen gets the cart count exactly as tv_num shows it, e.g. "3" or "1.5".
            startActivityForResult(new Intent(this, QueryOrderDishesActivity.class)
                    .putExtra("tableno", tableno).putExtra("tablename", tablename)
                    .putExtra("cartcount", tv_num.getText().toString()), REQ_QUERY);
        } else if (id == R.id.iv_cart) {
            // membercounts may be null here when the caller passed no head count.
            startActivityForResult(new Intent(this, CartActivity.class)
                    .putExtra("membercounts", membercounts).putExtra("tablecount", tablecount), REQ_SHOP_CAR);
        } else if (id == R.id.btn_order_confirm) {
            Intent intent = new Intent(this, AllOrderActivity.class)
                    .putExtra("tableno", tableno).putExtra("membercounts", membercounts)
                    .putExtra("tablecount", tablecount).putExtra("from", from);
            // peoplenum is passed only for a positive head count; 0 or the default -1 leaves it
            // out.
            if (autoLoadPeople > 0) intent.putExtra("peoplenum", autoLoadPeople);
            startActivity(intent);
        }
    }

    //region 菜品分类与菜品
    /**
     * The table's open bill: its number keys the cart (MyApp.p_out_bill_no) and its dishes are the
     * already ordered ones the gift rules look at (MyApp.alreadyBean). A table without a bill
     * orders on an empty one.
     */
    private void getMenuByTable() {
        // The loader is hidden later, by getDishes' answer, by the category failure path or by
        // errorListener, not in this method.
        showLoading();
        MenuByTableParams params = new MenuByTableParams();
        params.setTableno(tableno);
        params.setType(0);
        params.setEpno(MyApp.getLoginData().getEpno());
        params.setMemberpricetype(0);
        ApiRequest<MenuByTableParams> request = new ApiRequest<>(params, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ApiResultWithList<MenuByTableBean> result = MyApp.getGson().fromJson(response,
                                new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                                }.getType());
                        // Code "0" with a non-empty list is success and only the first bill is
                        // used. Any other code, an empty list or an unparseable answer is handled
                        // as a table without a bill: only alreadyBean is reset, the bill number,
                        // id and table fields keep what MyApp held, and loading goes on.
                        if (result != null && "0".equals(result.getCode()) && result.getList() != null && result.getList().size() > 0) {
                            MenuByTableBean bill = result.getList().get(0);
                            MyApp.p_out_bill_no = bill.getBillno();
                            MyApp.billid = bill.getBillid();
                            MyApp.tableNo = bill.getTableno();
                            MyApp.tableCount = bill.getTables();
                            // A bill without dishes still gets an empty list, so alreadyBean is
                            // never left null on this path.
                            MyApp.alreadyBean = bill.getList() != null ? bill.getList() : new ArrayList<MenuByTableBean.ListBean>();
                        } else {
                            MyApp.alreadyBean = new ArrayList<>();
                        }
                        // Called on both branches, so a missing bill never stops the chain.
                        getMenuCategory();
                    }
                }, errorListener);
        MyApp.getRequestQueue().add(request);
    }

    private void getMenuCategory() {
        ApiRequest<String> request = new ApiRequest<>(null, "getMenuCategory_v2", Request.Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        CategoryBean categoryBean = MyApp.getGson().fromJson(response, CategoryBean.class);
                        // Unlike a missing bill, a failed category answer closes the screen after
                        // a toast with the server's msg, or a fixed text when the answer could not
                        // be parsed.
                        if (categoryBean == null || !"0".equals(categoryBean.getCode()) || categoryBean.getList() == null) {
                            hideLoading();
                            showCenterToast(categoryBean == null ? "获取菜品分类失败" : categoryBean.getMsg());
                            finish();
                            return;
                        }
                        // fillDishes reads the categories back through MyApp.getAllCategoryList,
                        // so this must happen before getDishes is sent.
                        MyApp.setAllCategoryList(categoryBean.getList());
                        MyApp.bigCategoryList = categoryBean.getList();
                        getDishes();
                    }
                }, errorListener);
        MyApp.getRequestQueue().add(request);
    }

    private void getDishes() {
        DishesParams params = new DishesParams(tableno, 2);
        params.setEpno(MyApp.getLoginData().getEpno());
        params.setResv_order(resv_order);
        ApiRequest<DishesParams> request = new ApiRequest<>(params, "getDishes2", Request.Method.POST, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before the checks, so the loader goes away on success and on
                        // failure alike.
                        hideLoading();
                        DishesBean dishesBean = MyApp.getGson().fromJson(response, DishesBean.class);
                        // An empty menu list also counts as failure and closes the screen; on
                        // success fillDishes reads only the first menu.
                        if (dishesBean == null || !"0".equals(dishesBean.getCode()) || dishesBean.getList() == null || dishesBean.getList().size() == 0) {
                            showCenterToast(dishesBean == null ? "获取菜品失败" : dishesBean.getMsg());
                            finish();
                            return;
                        }
                        fillDishes(dishesBean);
                    }
                }, errorListener);
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Shared by all four requests of this screen: it hides the loader and shows a toast but leaves
     * the screen open, so a network failure mid-chain stops the chain with empty lists.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoading();
            showCenterToast("网络不给力，请返回重试！");
        }
    };

    private void fillDishes(DishesBean dishesBean) {
        DishesBean.ListEntity menu = dishesBean.getList().get(0);
        MyApp.MENU_ID = menu.getMenuid();
        MyApp.setToppinggroups(menu.getToppinggroups());
        MyApp.unbenefitList = dishesBean.getUnbenefitList();
        // A table count of 0 or less becomes 1, so per-table auto-load dishes, the cart screen and
        // the order screen always get at least 1.
        tablecount = menu.getTablecount() > 0 ? menu.getTablecount() : 1;
        allDishes.clear();
        if (menu.getDishesList() != null) allDishes.addAll(menu.getDishesList());
        // Both id lists are rebuilt on each load; ids are stored as strings, e.g. dish 12 becomes
        // "12". Each dish is also stamped with this menu's id.
        MyApp.peopleids = new ArrayList<>();
        MyApp.tabledishids = new ArrayList<>();
        for (DishesBean.ListEntity.DishesListEntity d : allDishes) {
            d.setMenuid(menu.getMenuid());
            if (d.getIsautoloadingpeople() == 1) MyApp.peopleids.add(d.getDishesid() + "");
            if (d.getIsautoloadingtable() == 1) MyApp.tabledishids.add(d.getDishesid() + "");
        }
        // Only categories holding dishes of this menu are listed.
        category.clear();
        // For each category the inner loop stops at the first dish with the same rcid. The flag is
        // reset first, so a category carried over from an earlier load is kept only if this menu
        // has dishes for it.
        for (CategoryBean.ListEntity c : MyApp.getAllCategoryList()) {
            c.setHaveDishes(false);
            for (DishesBean.ListEntity.DishesListEntity d : allDishes) {
                if (d.getRcid() == c.getRcid()) {
                    c.setHaveDishes(true);
                    break;
                }
            }
            if (c.isHaveDishes()) category.add(c);
        }
        // Auto-loading needs both the caller's request (isAutoLoadDishes 1) and the menu's consent
        // (joinAutoLoadDish 1); it runs before the first showCategory, so the first drawn
        // quantities already include those dishes.
        if (isAutoLoadDishes == 1 && menu.getJoinAutoLoadDish() == 1) autoLoadDishes();
        typeAdapter.notifyDataSetChanged();
        // With no category the dish list stays empty, but refreshForCart below still updates the
        // totals.
        if (category.size() > 0) showCategory(0);
        refreshForCart();
    }

    private void showCategory(int position) {
        // position must index category; both callers pass either 0 after a size check or a tapped
        // row.
        lv_type.setItemChecked(position, true);
        currentDishes.clear();
        int rcid = category.get(position).getRcid();
        for (DishesBean.ListEntity.DishesListEntity d : allDishes) {
            if (d.getRcid() == rcid) currentDishes.add(d);
        }
        // refreshForCart only writes quantities onto currentDishes, so it has to run after the
        // refill above.
        refreshForCart();
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * A newly opened table gets its per-table dishes (one per table) and per-person dishes (one per
     * counted guest) in the cart, unless the cart already holds them.
     */
    private void autoLoadDishes() {
        // A passed autoLoadPeople of 0 or more wins over membercounts; otherwise membercounts is
        // parsed, and null or non-numeric text gives 0, which skips every per-person dish.
        int people = autoLoadPeople >= 0 ? autoLoadPeople : parseInt(membercounts);
        List<CartDishesBean> cart = getCartContent();
        for (DishesBean.ListEntity.DishesListEntity d : allDishes) {
            // A dish flagged per-table takes that branch even if it is also per-person. E.g. with
            // tablecount 2 and 5 people, a per-table dish gets 2, a per-person dish 5, and a dish
            // with neither flag 0, so it is skipped.
            double count = d.getIsautoloadingtable() == 1 ? tablecount : d.getIsautoloadingpeople() == 1 ? people : 0;
            // Dishes with guqingflag -2 (the value onDishClick refuses with a toast) and dishes
            // for which the cart lookup finds a line are skipped.
            if (count <= 0 || d.getGuqingflag() == -2 || MenuByTableHelper.DishesListEntityToCartDishesBean(d, cart) != null) {
                continue;
            }
            // This cartQuantity is later overwritten by refreshForCart with the summed cart lines
            // for every shown dish.
            d.setCartQuantity(count);
            CartDishesBean bean = MenuByTableHelper.DishesListEntityToCartDishesBean(d);
            bean.setAutoLoadDish(true);
            addCart(bean);
        }
    }

    /**
     * Any failure, null included, gives 0: "4" gives 4, "abc" gives 0.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
    //endregion

    //region 菜品操作
    private void onDishClick(DishesBean.ListEntity.DishesListEntity e, int position, int viewId) {
        // Packages are checked first and go to a package screen. Otherwise the picture always
        // opens the operation screen with sType 2, while the add button does so with sType 1 only
        // when needsOperation finds a choice to make, and adds one portion directly otherwise.
        if (viewId == R.id.ibtn_content_add || viewId == R.id.iv_content_pic) {
            if (e.getGuqingflag() == -2) {
                showCenterToast(String.format("%s已沽清", e.getDishesname()));
                return;
            }
            if (e.getPackflag() == 1) {
                addPackageDishes(e);
            } else if (viewId == R.id.iv_content_pic || needsOperation(e)) {
                openOperation(e, viewId == R.id.iv_content_pic ? 2 : 1);
            } else {
                addOne(e);
            }
        } else if (viewId == R.id.ibtn_content_minus) {
            // Minus changes only the single cart line the lookup returns and does nothing if none
            // is found; refreshForCart disables it when the dish has no quantity or spans several
            // lines.
            CartDishesBean line = MenuByTableHelper.DishesListEntityToCartDishesBean(e, getCartContent());
            if (line == null) return;
            line.setQuantity(line.getQuantity() - 1);
            updateCartDishesQuantity(line);
            refreshForCart();
        } else if (viewId == R.id.tv_content_remark) {
            // Remembered so onActivityResult can find the same dish when the remark screen
            // returns.
            currentPosition = position;
            Intent intent = new Intent(this, AddRemarkActivity.class);
            intent.putExtra("tpids", (Serializable) e.getTpids());
            intent.putExtra("rcid", e.getRcid());
            intent.putExtra("name", e.getDishesname());
            intent.putExtra("remarks", e.getRemark());
            startActivityForResult(intent, REQ_REMARK);
        }
    }

    /**
     * Dishes with a choice to make (several practices or prices, typed name or price, weight,
     * toppings or a required remark) go through AddDishesOperationActivity.
     */
    private boolean needsOperation(DishesBean.ListEntity.DishesListEntity e) {
        List<DishesTp> tpids = e.getTpids();
        // E.g. a dish with one practice, one price, no flags, no toppings and no must-remark is
        // added directly; a second practice or a second price alone is enough to need the
        // operation screen.
        return (e.getDishesPractices() != null && e.getDishesPractices().size() > 1)
                || (e.getDishesPrices() != null && e.getDishesPrices().size() > 1)
                || e.getChangenameflag() == 1 || e.getChangepriceflag() == 1 || e.getIsnoweighting() == 1
                || (ToppingBLL.haveTopping(e) != null && ToppingBLL.haveTopping(e).size() > 0)
                || RemarkBLL.canMustReamrk(e.getRcid(), tpids);
    }

    private void openOperation(DishesBean.ListEntity.DishesListEntity e, int sType) {
        // Auto-gift dishes are marked free on the menu entry itself, so the mark stays on that
        // entry for later adds as well.
        if (e.getAutogive() == 1) {
            e.setFreeflag(1);
            e.setFreememo("自动赠送");
        }
        Intent intent = new Intent(this, AddDishesOperationActivity.class);
        intent.putExtra("sType", sType);
        intent.putExtra("dishesEntity", e);
        intent.putExtra("dishespracticeBeanList", (Serializable) e.getDishesPractices());
        intent.putExtra("dishesExtsBeanList", (Serializable) e.getDishesPrices());
        startActivityForResult(intent, REQ_OPERATION);
    }

    /** Adds one portion: to the matching cart line, or as a new line. */
    private void addOne(DishesBean.ListEntity.DishesListEntity e) {
        // A single practice is pre-chosen only when none was chosen yet, and is put in a new list
        // rather than sharing the menu's practice list.
        if (e.getDishesPractices() != null && e.getDishesPractices().size() == 1 && e.getOrderPractices() == null) {
            e.setOrderPractices(new ArrayList<dishespracticeBean>(e.getDishesPractices()));
        }
        // A single price's dnid and dnname are copied onto the dish before the cart lookup below.
        if (e.getDishesPrices() != null && e.getDishesPrices().size() == 1) {
            dishesExtsBean p = e.getDishesPrices().get(0);
            e.setDnid(p.getDnid());
            e.setDnname(p.getDnname());
        }
        if (e.getAutogive() == 1) {
            e.setFreeflag(1);
            e.setFreememo("自动赠送");
        }
        // A matching line gets one more portion (e.g. 2 becomes 3); otherwise a new line with
        // quantity 1 is built from the entry.
        CartDishesBean line = MenuByTableHelper.DishesListEntityToCartDishesBean(e, getCartContent());
        if (line != null) {
            line.setQuantity(line.getQuantity() + 1);
            updateCartDishesQuantity(line);
        } else {
            e.setCartQuantity(1);
            addCart(MenuByTableHelper.DishesListEntityToCartDishesBean(e));
        }
        refreshForCart();
    }

    private void addPackageDishes(final DishesBean.ListEntity.DishesListEntity e) {
        GetPackageDetailBizContent bc = new GetPackageDetailBizContent();
        bc.setPdid(e.getDishesid());
        bc.setTableno(tableno);
        // The loader is hidden on any answer. On failure the toast shows the server's msg, or a
        // fixed text when nothing could be parsed, and no package screen opens.
        showLoading();
        ApiRequest<GetPackageDetailBizContent> request = new ApiRequest<>(bc, "getPackageDetail_v2", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        ApiResultWithList<PackageDetailItemBean> result = MyApp.getGson().fromJson(s,
                                new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                                }.getType());
                        if (result == null || !"0".equals(result.getCode()) || result.getList() == null) {
                            showCenterToast(result == null ? "接口未返回套餐明细有效数据。" : result.getMsg());
                            return;
                        }
                        e.setCartQuantity(1);
                        // packordermode 1 in the system config picks the first-add package screen,
                        // whose items first get counts from ToppingBLL.setPackItemOneCount; with
                        // no config, or any other mode, the plain package screen opens.
                        Class<?> target = MyApp.getSysConfig() != null && MyApp.getSysConfig().getPackordermode() == 1
                                ? AddPackageDishesForFirstAddActivity.class : AddPackageDishesActivity.class;
                        if (target == AddPackageDishesForFirstAddActivity.class) {
                            ToppingBLL.setPackItemOneCount(result.getList(), e);
                        }
                        Intent intent = new Intent(OrderDishesActivity.this, target);
                        intent.putExtra("packageDishes", (Serializable) result.getList());
                        intent.putExtra("packageEntity", e);
                        startActivityForResult(intent, REQ_PACKAGE);
                    }
                }, errorListener);
        MyApp.getRequestQueue().add(request);
    }
    //endregion

    //region 购物车
    /** Copies the cart quantities onto the shown dishes and categories and updates the totals. */
    private void refreshForCart() {
        // A null cart is handled as empty: quantities and totals become 0 and the bottom bar is
        // hidden.
        List<CartDishesBean> cart = getCartContent();
        if (cart == null) cart = new ArrayList<>();
        for (DishesBean.ListEntity.DishesListEntity d : currentDishes) {
            double quantity = 0;
            int rows = 0;
            for (CartDishesBean b : cart) {
                // Lines with zero or negative quantity are left out of the per-dish sum and row
                // count but still add to the totals and category sums below.
                if (b.getDishesId() == d.getDishesid() && b.getQuantity() > 0) {
                    quantity += b.getQuantity();
                    rows++;
                }
            }
            d.setCartQuantity(quantity);
            // Minus is disabled when the summed quantity is 0 or the dish spans two or more lines;
            // e.g. lines of 1 and 2 give quantity 3, rows 2 and a disabled minus.
            d.setDisabledMinusButton(quantity == 0 || rows > 1);
        }
        double totalQuantity = 0, totalAmount = 0;
        for (CartDishesBean b : cart) {
            totalQuantity += b.getQuantity();
            totalAmount += DishesUtil.getCartDishesTotalPrice(b);
        }
        // Category badges sum every line's quantity by rcid, e.g. lines of 2 and 1.5 in one
        // category give 3.5.
        for (CategoryBean.ListEntity c : category) {
            double count = 0;
            for (CartDishesBean b : cart) {
                if (b.getRcId() == c.getRcid()) count += b.getQuantity();
            }
            c.setCartrcquantity(count);
        }
        // The pattern drops trailing zeros, so 3.0 shows as 3 and 1.5 as 1.5, while the amount
        // always shows two decimals.
        tv_num.setText(new DecimalFormat("0.##").format(totalQuantity));
        tv_totalAmount.setText(String.format("%.2f", totalAmount));
        boolean show = totalQuantity > 0;
        tv_num.setVisibility(show ? View.VISIBLE : View.GONE);
        tv_totalAmount.setVisibility(show ? View.VISIBLE : View.GONE);
        tv_caryuan.setVisibility(show ? View.VISIBLE : View.GONE);
        tv_confirm.setVisibility(show ? View.VISIBLE : View.GONE);
        // With an empty cart the cart icon is disabled and the confirm button hidden, so neither
        // the cart screen nor the order screen can be opened.
        iv_cart.setEnabled(show);
        dishesAdapter.notifyDataSetChanged();
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so cart changes made by other screens show up; the
        // null check skips it before the adapter exists.
        if (dishesAdapter != null) refreshForCart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark is applied only for result code 101 and a row index still inside
        // currentDishes; any other case skips it but still refreshes.
        if (requestCode == REQ_REMARK && resultCode == 101 && currentPosition >= 0 && currentPosition < currentDishes.size()) {
            DishesBean.ListEntity.DishesListEntity e = currentDishes.get(currentPosition);
            // The lookup runs before setRemark changes the entry; the loop then gives the new
            // remark to every line of this dish whose remarks equal the found line's, and the
            // whole cart is saved.
            CartDishesBean line = MenuByTableHelper.DishesListEntityToCartDishesBean(e, getCartContent());
            String remark = data == null ? "" : data.getStringExtra("remark");
            e.setRemark(remark == null ? "" : remark);
            if (line != null) {
                List<CartDishesBean> cart = getCartContent();
                for (CartDishesBean b : cart) {
                    if (b.getDishesId() == line.getDishesId() && b.getRemarks().equals(line.getRemarks())) {
                        b.setRemarks(e.getRemark());
                    }
                }
                updateCart(cart);
            }
            currentPosition = -1;
        } else if (requestCode == REQ_SHOP_CAR && resultCode == 998) {
            return;
        }
        refreshForCart();
    }
    //endregion

    /**
     * Turns the protobuf dish answer (shareTable_v2 over protobuf.do) into the DishesBean menus
     * the ordering screens use.
     */
    public static List<DishesBean.ListEntity> changelist(ShareTableResp_Pb.ShareTableResPb response) {
        // Both protobuf answer types carry the same menu list and share one conversion.
        return changelist(response.getListList());
    }

    public static List<DishesBean.ListEntity> changelist(ShareTableResp_Pb.ShareTableResp response) {
        return changelist(response.getListList());
    }

    /**
     * Keeps the order of menus and of dishes within each menu; an empty list gives an empty
     * result.
     */
    private static List<DishesBean.ListEntity> changelist(List<ShareTableResp_Pb.MenuPb> menus) {
        List<DishesBean.ListEntity> list = new ArrayList<>();
        for (ShareTableResp_Pb.MenuPb m : menus) {
            DishesBean.ListEntity menu = new DishesBean.ListEntity();
            menu.setBlid(m.getBlid());
            menu.setMenuid(m.getMenuid());
            menu.setMenuname(m.getMenuname());
            menu.setIsShowCrowd(m.getIsShowCrowd());
            menu.setTablecount(m.getTablecount());
            menu.setJoinAutoLoadDish(m.getJoinAutoLoadDish());
            List<DishesBean.ListEntity.DishesListEntity> dishes = new ArrayList<>();
            for (ShareTableResp_Pb.DishPb p : m.getDishesListList()) {
                dishes.add(toDish(p));
            }
            menu.setDishesList(dishes);
            list.add(menu);
        }
        return list;
    }

    /**
     * Copies the message fields one to one onto a new entry; only doubleCount is conditional and
     * is set only when positive, so 0 leaves the value a new entry starts with.
     */
    private static DishesBean.ListEntity.DishesListEntity toDish(ShareTableResp_Pb.DishPb p) {
        DishesBean.ListEntity.DishesListEntity d = new DishesBean.ListEntity.DishesListEntity();
        d.setDishesid(p.getDishesid());
        d.setDishesno(p.getDishesno());
        d.setDishesname(p.getDishesname());
        d.setDishesnamee(p.getDishesnamee());
        d.setPrice(p.getPrice());
        d.setPricea(p.getPricea());
        d.setMemberprice(p.getMemberprice());
        d.setDnid(p.getDnid());
        d.setDnname(p.getDnname());
        d.setRcid(p.getRcid());
        d.setMenuid(p.getMenuid());
        d.setFatherid(p.getFatherid());
        d.setFatherrcid(p.getFatherrcid());
        d.setStorecategoryid(p.getStorecategoryid());
        d.setMnemonic(p.getMnemonic());
        d.setPicurl(p.getPicurl());
        d.setPicture(p.getPicture());
        d.setExplain(p.getExplain());
        d.setRemark(p.getRemark());
        d.setStatus(p.getStatus());
        d.setPtid(p.getPtid());
        d.setPackflag(p.getPackflag());
        d.setOnlypackflag(p.getOnlypackflag());
        d.setFreeflag(p.getFreeflag());
        d.setFreememo(p.getFreememo());
        d.setChangenameflag(p.getChangenameflag());
        d.setChangepriceflag(p.getChangepriceflag());
        d.setIsnoweighting(p.getIsnoweighting());
        d.setGuqingflag(p.getGuqingflag());
        d.setSpecialOffer(p.getSpecialOffer());
        d.setMealmarkflag(p.getMealmarkflag());
        d.setStartnum(p.getStartnum());
        d.setSumnum(p.getSumnum());
        d.setLimitnum(p.getLimitnum());
        d.setAutogive(p.getAutogive());
        d.setIsingredientsgive(p.getIsingredientsgive());
        d.setProgramid(p.getProgramid());
        d.setIsyudingdishes(p.getIsyudingdishes());
        d.setYudingcount(p.getYudingcount());
        d.setIsautoloadingtable(p.getIsautoloadingtable());
        d.setIsautoloadingpeople(p.getIsautoloadingpeople());
        d.setByDishesId(p.getByDishesId());
        d.setByDishesNo(p.getByDishesNo());
        d.setBrandid(p.getBrandid());
        d.setBuckettype(p.getBuckettype());
        d.setDncount(p.getDncount());
        d.setPracticecount(p.getPracticecount());
        d.setIsnopractice(p.getIsnopractice());
        d.setIsnominimum(p.getIsnominimum());
        d.setIsnoproportionservice(p.getIsnoproportionservice());
        d.setIsnotakeaway(p.getIsnotakeaway());
        d.setIsnodownload(p.getIsnodownload());
        d.setIsdownload(p.getIsdownload());
        d.setIsjoinclick(p.getIsjoinclick());
        d.setIssuitdcb(p.getIssuitdcb());
        d.setIssuitwx(p.getIssuitwx());
        d.setLengthtime(p.getLengthtime());
        d.setOrder(p.getOrder());
        d.setPacking(p.getPacking());
        d.setOrdercommission(p.getOrdercommission());
        d.setCookcommission(p.getCookcommission());
        d.setTakeawaycommission(p.getTakeawaycommission());
        d.setDeliverycommission(p.getDeliverycommission());
        d.setCzCount(p.getCzCount());
        if (p.getDoubleCount() > 0) d.setDoubleCount(p.getDoubleCount());
        d.setMd5(p.getMd5());
        d.setGuid(p.getGuid());
        // Practices, prices and topping ids are always set to lists, empty when the message has
        // none, so converted dishes never carry null for them.
        List<dishespracticeBean> practices = new ArrayList<>();
        for (ShareTableResp_Pb.PracticePb x : p.getDishesPracticesList()) {
            dishespracticeBean b = new dishespracticeBean();
            b.setDishesid(x.getDishesid());
            b.setPracticeid(x.getPracticeid());
            b.setPracticeno(x.getPracticeno());
            b.setPracticename(x.getPracticename());
            b.setPracticetype(x.getPracticetype());
            b.setPrice(x.getPrice());
            b.setChoicetype(x.getChoicetype());
            b.setGroupid(x.getGroupid());
            b.setGuqingflag(x.getGuqingflag());
            b.setChoiceflag(x.getChoiceflag());
            practices.add(b);
        }
        d.setDishesPractices(practices);
        List<dishesExtsBean> prices = new ArrayList<>();
        for (ShareTableResp_Pb.DishPricePb x : p.getDishesPricesList()) {
            dishesExtsBean b = new dishesExtsBean();
            b.setDishesid(x.getDishesid());
            b.setDishesname(x.getDishesname());
            b.setDnid(x.getDnid());
            b.setDnname(x.getDnname());
            b.setMenuid(x.getMenuid());
            b.setPrice(x.getPrice());
            b.setPricea(x.getPricea());
            b.setMemberprice(x.getMemberprice());
            b.setSpecialOffer(x.getSpecialOffer());
            b.setLimitnum(x.getLimitnum());
            b.setGuqingflag(x.getGuqingflag());
            prices.add(b);
        }
        d.setDishesPrices(prices);
        List<DishesTp> tpids = new ArrayList<>();
        for (ShareTableResp_Pb.DishTpPb x : p.getTpidsList()) {
            DishesTp tp = new DishesTp();
            tp.setTpid(x.getTpid());
            tp.setToppingflag(x.getToppingflag());
            tpids.add(tp);
        }
        d.setTpids(tpids);
        return d;
    }
}
