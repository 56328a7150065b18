/*
 * Runs one table's ordering screen. getMenuByTableData fetches the bill, and fillContent turns
 * each cart line and its package sub dishes into rows marked with deviceno "0922". It keeps those
 * rows in listbeanord and shows them ahead of the bill rows in listbean, with a running total. The
 * order buttons convert listbeanord into a PlaceOrderClass and post it; on success the cart is
 * cleared and, on watch devices, bill, table, business-area and print requests follow in a chain.
 * Checkout rescans the bill and routes to the weigh (request 888, then 6), zero-price (666) or
 * bill screen. A package edit runs detail fetch, editor (999), changeOrder, back-then-reorder and
 * price reweighting, with state held in fields that each reload replaces.
 */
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
import android.content.Intent;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.EditUnorderDishesActivity;
import com.galnovik.mobilepos.ui.activity.dishes.OrderDishOperActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.ToppingOrderAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.UUID;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.ui.activity.callmeal.order.TableCountWaringActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.TableRemarkActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.ChangeTableTableTargetActivity;
import com.galnovik.mobilepos.ui.dialog.LinkTableDialogs;
import com.galnovik.mobilepos.ui.dialog.TableRemarkDialogs;
import com.galnovik.mobilepos.utils.PromptManager;
import com.galnovik.mobilepos.utils.ScreenUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import java.util.HashMap;
import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchParams;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClass;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClassList;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.LackingDishesApiResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.LackingDishesResult;
import com.galnovik.mobilepos.common.Common;
import java.lang.reflect.Type;
import com.galnovik.mobilepos.aceprint.AcePrintBLL;
import com.galnovik.mobilepos.bean.api.payment.saulpay.SaulpayParameterBean;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.checkout.BillActivity;
import com.galnovik.mobilepos.ui.activity.dishes.WeighActivity;
import com.galnovik.mobilepos.ui.activity.dishes.WeighCountActivity;
import com.galnovik.mobilepos.ui.activity.dishes.ZeroDishActivity;
import android.app.Activity;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.WeighingDishesBizContent;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.utils.AStringUtils;
import java.util.Arrays;
import com.galnovik.mobilepos.bean.api.checkout.BackDishes;
import com.galnovik.mobilepos.bean.api.checkout.BackDishesRequestsClass;
import com.galnovik.mobilepos.bean.api.checkout.UpdateWeightContent;
import com.galnovik.mobilepos.bean.api.checkout.UpdateWeightResulut;
import com.galnovik.mobilepos.bean.api.packagedishes.GetPackageDetailBizContent;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddPackageDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddPackageDishesForFirstAddActivity;
import com.galnovik.mobilepos.common.MyCrashHandler;

/**
 * 已点的菜品
 * Shows the dishes already ordered at a table. From here it prints the kitchen ticket, asks for
 * weights and zero-price entries before opening the bill, changes the table and sets the cover
 * count on cart lines.
 * Loads the table's ordered dishes and, before opening the bill, routes the user to the weigh or
 * zero-price screen for the first row that needs it. It also places and returns package detail
 * dishes.
 * Ordering screen that reconciles the cart (packageDetailItemBackNew) with the table's bill rows
 * (listbeanpakage, plus menuByTableBean's list, where back rows point through backbilldetailedid
 * at the row they reverse). The result is the dishes to order and the dishes to back.
 */
public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; isFastDoubleClick reads it and only moves it
     * forward when a click is accepted.
     */
    private static long lastClickTime;
    /**
     * Tag labels for the dish-remark flow layout in the remark popup.
     */
    private String[] mDishes = new String[]{
            "主食", "热菜", "凉菜", "酒水",
    };
    /**
     * Tag labels used by both the table-remark flow layout and the combined dish/table flow layout
     * in the popup.
     */
    private String[] mTables = new String[]{
            "回民", "不要辣椒", "多放盐",
            "不要香菜", "多放糖", "淡口",
            "微辣", "变态辣"
    };
    /**
     * Intent extra "from", passed on unchanged to BillActivity under the same key.
     */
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

    /**
     * Set to 1 when any bill row has detailstatus 1, or when a held package head is clicked. It is
     * passed to OrderDishOperActivity as the string "djflg"; fillContent resets it to 0 on each
     * reload.
     */
    private int djflg = 0;

    /**
     * "1" when BillDetailsLoads or BillDetailsLoadsJz picks an unweighed row to send to
     * WeighActivity; it is compared with equals, so only the exact string "1" routes there.
     */
    private String weighflg = "0";
    /**
     * "1" when the rescan picks a zero-price row for ZeroDishActivity; like weighflg it is reset
     * to "0" at the start of every successful rescan.
     */
    private String zeroflg = "0";
    /**
     * Bill detail id of the row chosen by the last rescan; weighingDishes posts the weight against
     * it when request 6 returns.
     */
    private String billdetailid;
    /**
     * packageitemid of the last clicked row. PagagePriceQz uses it to find the package head and
     * its subs, and orderDishesPrepairDishes attaches newly ordered sub dishes to it.
     */
    private String packageitemid;
    private int rpdid;
    /**
     * Period time id, filled asynchronously by the PeriodTime callback; it stays 0 until that
     * callback runs and is sent as a string with every order and back request.
     */
    private int ptid = 0;
    private String dishname;
    /**
     * 1 when the non-held bill rows add up to a positive count plus weight; reset to 0 in
     * fillContent and forwarded as "zdflg".
     */
    private int zdflg = 0;
    /**
     * Set to 1 by getTableRemarks and getTableZDRemarks whenever a stored table remark equals
     * "等叫".
     */
    private int hold_on_flag = 0;
    /**
     * Print flag copied from the bill in fillContent and forwarded to OrderDishOperActivity.
     */
    private int printflag = 0;
    /**
     * Business-area id of the table, taken from getTableByTableno in queryTableNum and matched
     * against the area list in getBusiness.
     */
    private int blid;
    /**
     * Total shown on screen, formatted with two decimals; the print calls in printWatch reuse this
     * string.
     */
    private String countPrices;
    private String membercounts;
    /**
     * Intent extra "tablecount", default 1; validdishes treats it as the limit for dishes counted
     * per table.
     */
    private int tablecount;
    private String tableno, usercode, username;
    private String ucode;
    private String myDebug = "my-debug";
    /**
     * Sums of the return rows (negative counts and their weights) that point at the clicked row;
     * tcscount is therefore zero or negative when passed on.
     */
    private double czscount, tcscount;
    /**
     * Points at the "userinfo" preferences, which also hold the per-bill keys billid+"istipscount"
     * and billid+"doublecount". onCreate reads "localPrint" into a local of the same name, so this
     * field is not changed there.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Remaining count of the clicked package head after its returns; openEditXD passes it as
     * "tcscount".
     */
    private double pkgReturnCount = 0;
    private WeighCountDialog weighCountDialog;
    private WeighDialog weighDialog;
    private ZeroDishDialog zeroDishDialog;
    private AllOrderAdapter allOrderAdapter;
    /**
     * Local remark store. It is created in onCreate and closed in onDestroy; getTableRemarks and
     * getTableZDRemarks query it, and successful orders clear the table's remarks through it.
     */
    DbManager dbManager;

    /**
     * Bill last passed to fillContent; checkOutClick and the cover-count prompt read its list,
     * bill id and table number.
     */
    private MenuByTableBean datas;
    /**
     * Working lists: listbeantc holds package rows to back, listbeannew the rows scanned by the
     * rescans, listbeanxd new package sub rows to order, listbeanord the cart-derived rows to
     * place, listbean the display list, and listbeanpakage the pdtype 2 rows of the clicked
     * package item.
     */
    private List<MenuByTableBean.ListBean> listbeanpakages;
    private List<MenuByTableBean.ListBean> listbeantc;
    private List<MenuByTableBean.ListBean> listbeannew;
    private List<MenuByTableBean.ListBean> listbeanxd;
    private List<MenuByTableBean.ListBean> listbeanord;
    // The listbeanord whose counts are already multiplied by the table count.
    private List<MenuByTableBean.ListBean> doubledOrderList;
    private List<MenuByTableBean.ListBean> listbean;
    private List<MenuByTableBean.ListBean> listbeanpakage;
    /**
     * Package detail list built in addPackageDieshes for the editor; PagagePriceQz later reads its
     * prices, so addPackageDieshes must have completed first.
     */
    private List<PackageDetailItemBean> pgdlist;
    /**
     * Sub items with pdtype 2 returned by the package editor under request 999; changeOrder
     * compares them with what is already on the bill.
     */
    private List<PackageDetailItemBean> packageDetailItemBackNew;
    /**
     * Current sub dishes of the clicked package after mergePackageDishes; addPackageDieshes sets
     * isUse on each entry it pairs with a detail row.
     */
    private List<PackageDetailItemBean> packageDishesnew;
    /**
     * Package head description sent to the editor; its cart quantity is the head's count after
     * returns.
     */
    private DishesBean.ListEntity.DishesListEntity packageEntity;
    /**
     * Set by the first pass of each rescan when any unpaid, unreturned row still has price 0;
     * weighingDishes uses it to decide whether to rescan.
     */
    private boolean haveZero = false;
    /**
     * Set by the first pass of each rescan when any unpaid, unreturned weighed row has no weight
     * yet; weighingDishes and the zero-price result read it.
     */
    private boolean haveWeigh = false;
    /**
     * Rows confirmed on the zero-price screen; both rescans skip rows whose bill detail id and
     * dish id match an entry, so a confirmed row is not offered again.
     */
    ArrayList<MenuByTableBean.ListBean> qrList = new ArrayList<>();
    /**
     * Dish ids limited per diner, taken from intent extra "peopledish" or, if absent,
     * MyApp.peopleids.
     */
    private ArrayList<String> cachAutoDishesList = new ArrayList<>();
    /**
     * Dish ids limited per table, taken from intent extra "tabledishes" or, if absent,
     * MyApp.tabledishids.
     */
    private ArrayList<String> cachAutoZDishesList = new ArrayList<>();
    /**
     * Latest bill after MealMarkBLL.removePay; each load replaces it, and the click handlers,
     * return lookups and merges all read its list.
     */
    private MenuByTableBean menuByTableBean;
    private ImageView iv_back;
    /**
     * "watch" setting from the "localPrint" preferences, default true. It chooses an empty
     * computerip and enables printing on this device after a successful order.
     */
    private boolean isWatch;
    /**
     * Diner count from intent extra "peoplenum"; when 0, validdishes fills it from membercounts or
     * from the bill's member count.
     */
    private int peoplenum;
    private View v_line;
    private ImageView iv_closed;
    private View v_shadow;
    /**
     * Set after a table change; the back button then releases the table and returns to the main
     * screen, and order() calls exitPay.
     */
    private boolean ischangtable = false;
    /**
     * Cart read in fillContent; the cover-count results update it and write it back through
     * updateCart.
     */
    private List<CartDishesBean> cartDishesBeanList;
    /**
     * Bill message shown in TableRemarkDialogs before checkout.
     */
    private String billmessage;
    /**
     * Shared error handler for the package detail and updateWeight requests; it only prints the
     * stack trace and leaves the screen unchanged.
     */
    private Response.ErrorListener packageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before getIntentParams, which binds the total and count views
        // with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);

        MyApp.getInstance().addActivity(this);

        from = getIntent().getStringExtra("from");

        // Reads tableno first, since initView puts it in the title.
        getIntentParams();

        initView();
        // Runs after initView because the popup's tag adapters inflate through mInflater, which
        // initView creates.
        initPopupWindow();

        // Only queues the request; its response arrives after onCreate returns, and onResume
        // queues another load, so the first start fetches the bill twice.
        getMenuByTableData();
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());
        // This local shadows the sharedPreferences field and reads the "localPrint" file; the
        // field keeps the "userinfo" preferences set in getIntentParams.
        SharedPreferences sharedPreferences = getSharedPreferences("localPrint", Context.MODE_PRIVATE);
        isWatch = sharedPreferences.getBoolean("watch", true);

        // Served-dish records come from the intent, falling back to the app-wide cache
        cachAutoDishesList = getIntent().getStringArrayListExtra("peopledish");
        cachAutoZDishesList = getIntent().getStringArrayListExtra("tabledishes");
        // A missing extra falls back to the app-wide lists, so validdishes works even when the
        // caller passes nothing.
        if (cachAutoDishesList == null) {
            cachAutoDishesList = MyApp.peopleids;
        }
        if (cachAutoZDishesList == null) {
            cachAutoZDishesList = MyApp.tabledishids;
        }

        // 0 means unknown; validdishes resolves it only when it is needed.
        peoplenum = getIntent().getIntExtra("peoplenum", 0);
    }

    /**
     * Fetches the bill for tableno with epno set to the stored username. On code "0" it takes the
     * first list entry, publishes bill id, table count and table number in MyApp, strips paid data
     * through MealMarkBLL.removePay and rebuilds the screen. A network error only hides the
     * loading view.
     */
    private void getMenuByTableData() {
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

                if (code.equals("0")) {
                    // Only the first bill in the result list is used.
                    menuByTableBean = bean.getList().get(0);
                    // The MyApp values are taken from the raw bill before removePay replaces
                    // menuByTableBean.
                    MyApp.billid = menuByTableBean.getBillid();
                    MyApp.tableCount = menuByTableBean.getTables();
                    MyApp.tableNo = menuByTableBean.getTableno();
                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);
                    billmessage = menuByTableBean.getBillmessage();
                    // Bill number kept in MyApp; onOrderDishesBizLog writes it with every order
                    // payload.
                    MyApp.p_out_bill_no = menuByTableBean.getBillno();
                    fillContent(menuByTableBean);
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("Error", "接口返回错误2");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Rebuilds listbean and listbeanord from the cart, then appends the bill rows to listbean
     * only. It adds up the amount and count shown at the bottom and installs the row and topping
     * click handlers. A null bill leaves the previous screen untouched.
     */
    private void fillContent(MenuByTableBean datas) {
        Log.d("my-debug", "11111111111");
        if (datas == null) {
            return;
        }
        //获取购物车内容
        cartDishesBeanList = getCartContent();
        //初始化全局变量
        djflg = 0;
        zdflg = 0;
        //设置打印状态
        printflag = datas.getPrintflag();
        // Both lists are recreated on every call, so doubledOrderList no longer equals
        // listbeanord. The next order multiplies the fresh rows again instead of skipping them.
        listbean = new ArrayList<MenuByTableBean.ListBean>();
        listbeanord = new ArrayList<MenuByTableBean.ListBean>();
        this.datas = datas;
        double totAmount = 0;//菜品金额
        double cartAmount = 0;//新点菜金额
        double countNum = 0;//总数
        double unheldCount = 0;//非等叫菜品数量
        // Each cart line becomes one row, followed at once by its package sub rows; validPackage
        // relies on that order, because a package head must be directly followed by a sub row.
        if (cartDishesBeanList != null) {
            for (int i = 0; i < cartDishesBeanList.size(); i++) {
                CartDishesBean cartDishesBean = cartDishesBeanList.get(i);
                Log.d("ppppppppppxx", cartDishesBeanList.get(i).getDishesNo() + "," + cartDishesBeanList.get(i).getDishesName());
                MenuByTableBean.ListBean listBean = new MenuByTableBean.ListBean();

                int fatherid = cartDishesBean.getFatherid();
                listBean.setIsautoloaddish(cartDishesBean.isAutoLoadDish());
                // Bill id used as the prefix of the cover-count preference keys read below.
                String billid = menuByTableBean.getBillid();

                // Empty unit bean used when no price entry matches the cart line's dnid; its null
                // dnname makes TempName the plain dish name.
                dishesExtsBean dishesExtsBean = new dishesExtsBean();
                List<dishesExtsBean> dishesPrices = cartDishesBean.getDishesPrices();
                List<dishespracticeBean> dishesPractices = cartDishesBean.getDishesPractices();
                //未找到对应单位时使用空的单位信息
                dishesExtsBean updishExt = dishesExtsBean;
                Log.d("cart-1", "多单位。。。。" + cartDishesBean.getMenuid());
                // The first price entry whose dnid equals the cart line's unit wins; the rest are
                // ignored.
                for (int j = 0; j < dishesPrices.size(); j++) {
                    dishesExtsBean priceExt = dishesPrices.get(j);
                    Log.d("cart-1", "多单位。。。。" + priceExt.getDnname());
                    if (priceExt.getDnid() == cartDishesBean.getDnId()) {
                        updishExt = priceExt;
                        break;
                    }
                }
                int bTemp = 0;
                if (cartDishesBean.isTempDishes()) {
                    bTemp = 1;
                }
                if (bTemp == 0) {//判断菜品是否是临时菜
                    if (updishExt.getDnname() == null || updishExt.getDnname().equals("")) {
                        listBean.TempName = cartDishesBean.getDishesName();
                        listBean.setDishesname(cartDishesBean.getDishesName());
                    } else {
                        // Display name carries the unit after a slash, for example "Rice" with
                        // unit "Bowl" becomes "Rice/Bowl", while dishesname stays "Rice".
                        listBean.TempName = cartDishesBean.getDishesName() + "/" + updishExt.getDnname();//菜名
                        listBean.setDishesname(cartDishesBean.getDishesName());//菜名
                    }
                } else {
                    listBean.TempName = cartDishesBean.getDishesName();//菜品名称
                    listBean.setDishesname(cartDishesBean.getDishesName());//菜品名称
                }

                // Each cart row gets a fresh uuid, and its package sub rows receive this same
                // String as fatherUUid, which getPackItem and the lacking-dish removal rely on.
                String dishesUUid = UUID.randomUUID().toString();//菜品唯一标识码
                listBean.uuid = dishesUUid;
                listBean.setDishesno(cartDishesBean.getDishesNo());//菜品编号
                listBean.setStartnum(cartDishesBean.getStartnum());//起订量
                listBean.setSumnum(cartDishesBean.getSumnum());//已售量
                listBean.setOrderPractices(cartDishesBean.getOrderPractices());
                listBean.setDnid(cartDishesBean.getDnId());//主单位版代号
                listBean.setMenuid(cartDishesBean.getMenuid());
                listBean.setChangenameflag(bTemp);//标志是否是临时菜
                listBean.setChefepid(cartDishesBean.getChefEpId());//被指定厨师
                // The cart index is stored as text so that a click on a cart row can parse it back
                // and open EditUnorderDishesActivity on that cart line.
                listBean.setOgnname(Integer.toString(i));//购物车中的索引
                listBean.setCount(cartDishesBean.getQuantity());//已购买量

                listBean.setCzcount(cartDishesBean.getWeight());//实际购买重量
                listBean.setDeliveryprice(updishExt.getDeliverycommission());//外卖佣金
                listBean.setIsnoweighing(cartDishesBean.isWeighted() ? 1 : 0);//是否称重
                listBean.setLowestflag(cartDishesBean.getLowestFlag());//最低消费价格
                listBean.setOrderprice(updishExt.getOrdercommission());//预订佣金

                listBean.setPackageflag(cartDishesBean.getPackageFlag());//是否是套餐
                listBean.setPackagezfflag(0);//套餐子菜品标志
                listBean.setPrice(cartDishesBean.getPrice());//菜品价格
                listBean.setPricea(cartDishesBean.getPricea());//菜品附属价格

                listBean.setRcid(cartDishesBean.getRcId());//菜品所属分类编号
                listBean.setMemberprice(cartDishesBean.getMemberprice());//会员价
                listBean.setPackdetaileprice(cartDishesBean.getPrice());//套餐子菜品价格

                String remarks = cartDishesBean.getRemarks();
                if (remarks == null) remarks = "";
                // Hold-on text in the cart remark is rewritten by RemarkBLL.replace_HOLD_ON before
                // the row is shown or sent.
                listBean.setRemark(RemarkBLL.replace_HOLD_ON(remarks));//菜品备注
                listBean.setRpjiajiaamount(0);//套餐加价

                listBean.setServiceflag(cartDishesBean.getServiceFlag());//是否计算服务费
                listBean.setDetailstatus(cartDishesBean.getHoldon());//等叫状态

                listBean.setSpecialOffer(updishExt.getSpecialOffer());
                listBean.setLimitnum(updishExt.getLimitnum());
                // Cover count applies only when choosedishesflag is 0 and the line is not a
                // special offer. An explicit cart value wins; otherwise, if the bill's istipscount
                // flag is set and the line was not auto-loaded, the saved doublecount (default:
                // bill table count) is used. Everything else gets 1. For example, a flagged bill
                // with 3 tables and no saved count gives 3.
                if (MyApp.getSysConfig().getChoosedishesflag() == 0) {
                    if (listBean.getSpecialOffer() != 1) {
                        if (cartDishesBean.isIssetDoubleCount()) {
                            listBean.setDoubleCount(cartDishesBean.getDoublecount());
                        } else {
                            if (sharedPreferences.getBoolean(billid + "istipscount", false) && !cartDishesBean.isAutoLoadDish()) {
                                int tablecount = sharedPreferences.getInt(billid + "doublecount", menuByTableBean.getTables());
                                listBean.setDoubleCount(tablecount);//台位数
                                cartDishesBean.setDoublecount(tablecount);
                            } else {
                                listBean.setDoubleCount(1);//台位数
                                cartDishesBean.setDoublecount(1);
                            }
                        }
                    } else {
                        listBean.setDoubleCount(1);//台位数
                    }
                } else {
                    listBean.setDoubleCount(1);//台位数
                }
                listBean.setChangepirceflag(cartDishesBean.getChangpriceflag());//标志是否能修改价格
                listBean.setLengthtime(cartDishesBean.getLengthtime());//做菜所需时长
                listBean.setPacking(cartDishesBean.getPacking());//打包盒份数
                listBean.setPackageitemid("");//套餐小项ID
                listBean.setFreememo(cartDishesBean.getFreememo());//是否免费消
                listBean.setRpdid(0);//套餐子菜品主键ID
                // Rows built from the cart carry deviceno "0922"; the click handlers, the totals
                // and the remark button use this value to tell cart rows from bill rows.
                listBean.setDeviceno("0922");//设备号
                listBean.setMnemonic(cartDishesBean.getDishesnamee());//菜品昵称
                listBean.setOrderPractices(cartDishesBean.getOrderPractices());
                if (updishExt != null) {
                    listBean.setChefprice(updishExt.getCookcommission());  //厨师佣金
                    listBean.setTakeawayprice(updishExt.getTakeawaycommission());  //打包佣金
                    listBean.setRatedcost(updishExt.getRadecost());
                    listBean.setDnname(updishExt.getDnname());//多单位
                } else {
                    listBean.setChefprice(0);
                    listBean.setTakeawayprice(0);
                    listBean.setRatedcost(0);
                    listBean.setDnname("");
                }

                listBean.setByDishesNo(cartDishesBean.getByDishesNo());
                listBean.setFreeflag(cartDishesBean.getFreeflag());
                listBean.setByDishesId(cartDishesBean.getByDishesId());
                listBean.setProgramid(cartDishesBean.getProgramid());

                // Toppings of non-special-offer lines get the cover count as their multiple, so
                // their amounts scale with it.
                if (listBean.getSpecialOffer() != 1) {
                    if (cartDishesBean.getToppings() != null) {
                        for (ToppingBean topping : cartDishesBean.getToppings()) {
                            topping.setMultiple(listBean.getDoubleCount());
                        }
                    }
                }
                listBean.setToppings(cartDishesBean.getToppings());
                listBean.setTpids(cartDishesBean.getTpids());

                listBean.setIsingredientsgive(cartDishesBean.getIsingredientsgive());
                listBean.setFatherid(cartDishesBean.getFatherid());
                listBean.setCzcount(cartDishesBean.getWeight());
                // The same object goes into both lists, so the count multiplication in OrderDishes
                // also shows in the display list.
                listbean.add(listBean);
                listbeanord.add(listBean);
                //当前购物车总金额
                cartAmount += ToppingBLL.getToppingAmount(cartDishesBean, 0);

                //新点菜重量+数量或者数量
                if (cartDishesBean.isWeighted()) {
                    // A weighed line counts its weight when positive, otherwise its quantity;
                    // weight 1.5 with quantity 1 adds 1.5.
                    countNum += (cartDishesBean.getWeight() > 0 ? cartDishesBean.getWeight() : cartDishesBean.getQuantity());
                    cartAmount = ComputeUtil.add(cartAmount, DishesUtil.getPrice(cartDishesBean));
                } else {
                    cartAmount = ComputeUtil.add(cartAmount, DishesUtil.getPrice(cartDishesBean));
                    countNum += cartDishesBean.getQuantity();
                }
                //套餐子菜品列表
                List<PackageDetailItemBean> pakagatedish = cartDishesBean.getPackageDetailItemBeanList();
                // The package price is spread over the sub dishes in proportion to their base
                // prices. pprice is head price × quantity plus every sub's absolute surcharge ×
                // quantity; tprice is the sum of absolute sub price × quantity.
                if (pakagatedish != null && pakagatedish.size() > 0) {//判断套餐中是否有子菜品，并立即处理子菜品的金额
                    double pprice = cartDishesBean.getPrice() * cartDishesBean.getQuantity();//菜品总价
                    double countit = cartDishesBean.getQuantity();//菜品数量
                    List<PackageDetailItemBean> packageDetailItemBeanList = cartDishesBean.getPackageDetailItemBeanList();
                    double tprice = 0;
                    for (int l = 0; l < packageDetailItemBeanList.size(); l++) {//计算该菜类的总金额
                        PackageDetailItemBean packageDetailItemBean = packageDetailItemBeanList.get(l);
                        pprice += Math.abs(packageDetailItemBean.getRpjiajiaamount() * packageDetailItemBean.getCartQuantity());
                        tprice += Math.abs(packageDetailItemBean.getPrice() * packageDetailItemBean.getCartQuantity());
                    }
                    Log.d("xxxxxtot", pprice + "," + tprice);

                    // pjgtprice adds up the rounded line amounts, so the gap to pprice can be
                    // pushed onto the first sub dish below.
                    double pjgtprice = 0;
                    for (int l = 0; l < packageDetailItemBeanList.size(); l++) {
                        PackageDetailItemBean packageDetailItemBean = packageDetailItemBeanList.get(l);
                        if (tprice != 0) {
                            // Each sub's share is rounded to one decimal. With head price 10 and
                            // three subs of price 1 and quantity 1, tprice is 3 and each share is
                            // 10/3 → 3.3.
                            double oprice = Double.valueOf(Double.valueOf(String.format("%.1f", (packageDetailItemBean.getPrice() * pprice / tprice))));
                            pjgtprice += Double.valueOf(String.format("%.1f", (oprice * packageDetailItemBean.getCartQuantity())));
                            Log.d("xxxprice", pjgtprice + ",");
                        }
                    }
                    for (int l = 0; l < packageDetailItemBeanList.size(); l++) {
                        PackageDetailItemBean packageDetailItemBean = packageDetailItemBeanList.get(l);
                        //将套餐子菜品转成ListBean
                        MenuByTableBean.ListBean packageDetailListBean = new MenuByTableBean.ListBean();

                        double ocounts = 0;
                        Log.d("xxxxxxmm", packageDetailItemBean.getDishesname() + "," + packageDetailItemBean.getPrice() + "," + pprice + "," + tprice + ",");
                        // When every sub is priced 0, tprice is 0, each share stays 0, and the
                        // first sub alone receives pprice divided by its quantity.
                        if (tprice != 0) {
                            ocounts = Double.valueOf(String.format("%.1f", (packageDetailItemBean.getPrice() * pprice / tprice)));
                        }
                        //舍入差额计入第一个子菜品
                        if (l == 0) {
                            // Continuing the example: pjgtprice is 9.9, so the first sub becomes
                            // 3.3 + (10 − 9.9)/1 = 3.4, rounded to three decimals, and the three
                            // lines add up to 10.
                            ocounts = Double.valueOf(String.format("%.3f", (ocounts + ((pprice) - pjgtprice) / Math.abs(packageDetailItemBean.getCartQuantity()))));
                        }
                        Log.d("xxxxxxxxxxxxxxxtao12", ocounts + "," + packageDetailItemBean.getDishesname() + "," + packageDetailItemBean.getPrice());

                        packageDetailListBean.uuid = UUID.randomUUID().toString();
                        // Links the sub row to its head through the head's uuid.
                        packageDetailListBean.fatherUUid = dishesUUid;
                        // Sub rows follow the head's cover count unless the head is a special
                        // offer, in which case they use 1.
                        if (listBean.getSpecialOffer() != 1) {
                            packageDetailListBean.setDoubleCount(listBean.getDoubleCount());
                        } else {
                            packageDetailListBean.setDoubleCount(1);
                        }
                        packageDetailListBean.setDishesno(packageDetailItemBean.getDishesno());//菜品编号
                        packageDetailListBean.setStartnum(packageDetailItemBean.getStartnum());//起订量
                        packageDetailListBean.setSumnum(packageDetailItemBean.getSumnum());//已售量
                        List<dishesExtsBean> dishesPractices1 = new ArrayList<>();
                        packageDetailListBean.setOrderPractices(packageDetailItemBean.getOrderPractices());
                        packageDetailListBean.setDnid(packageDetailItemBean.getDnid());//主单位版代号
                        packageDetailListBean.setMenuid(cartDishesBean.getMenuid());
                        packageDetailListBean.setChangenameflag(0);//标志是否是临时菜
                        packageDetailListBean.setChefepid(cartDishesBean.getChefEpId());//被指定厨师
                        packageDetailListBean.setOgnname(Integer.toString(i));//购物车中的索引
                        packageDetailListBean.setPackdetaileprice(packageDetailItemBean.getPrice());//套餐子菜品价格
                        Log.d("xxxxxdp", packageDetailItemBean.getPrice() + ",");
                        packageDetailListBean.setCount(packageDetailItemBean.getCartQuantity());//子内容点的数量
                        packageDetailListBean.setCzcount(0);//子内容点的重量
                        packageDetailListBean.setDeliveryprice(packageDetailItemBean.getDeliveryPrice());//外卖送到价格
                        packageDetailListBean.setDetailstatus(listBean.getDetailstatus());//等叫状态
                        packageDetailListBean.setIsnoweighing(packageDetailItemBean.getIsNoWeighing());//是否称重
                        packageDetailListBean.setLowestflag(packageDetailItemBean.getLowestFlag());//是否是最低消费价格
                        packageDetailListBean.setOrderprice(packageDetailItemBean.getOrderPrice());//预定/预点
                        packageDetailListBean.setPackageflag(0);//套餐标志
                        packageDetailListBean.setPackagezfflag(packageDetailItemBean.getPdtype());//套餐子菜品标志
                        packageDetailListBean.setPrice(ocounts);//实际价格
                        packageDetailListBean.setPricea(packageDetailItemBean.getPricea());//单价
                        packageDetailListBean.setRcid(packageDetailItemBean.getRcId());//菜品所属类别ID
                        packageDetailListBean.setMemberprice(packageDetailItemBean.getPrice());//菜品会员价格
                        packageDetailListBean.setDishesname(packageDetailItemBean.getDishesname());//菜品名称
                        packageDetailListBean.setRpjiajiaamount(packageDetailItemBean.getRpjiajiaamount());//加价
                        packageDetailListBean.setServiceflag(packageDetailItemBean.getServiceFlag());//是否计算服务费
                        packageDetailListBean.setDetailstatus(0);//等叫状态
                        // Splits the sub remark on "/", walking from the end, and notes whether
                        // "等叫" is present; the remaining pieces are joined into rs without it.
                        String rxs = packageDetailItemBean.getRemark();
                        packageDetailItemBean.setRemark(rxs);
                        if (rxs != null && !rxs.equals("")) {
                            Log.d("my-debug-remarks_pack", rxs);
                            String[] rxstr = rxs.split("/");
                            boolean bContains = false;
                            String rs = "";
                            if (rxstr != null) {
                                for (int m = rxstr.length - 1; m >= 0; m--) {
                                    String rxss = rxstr[m];
                                    if (rxss.equals("等叫")) {
                                        bContains = true;
                                    } else {
                                        rs += rxss + "/";
                                    }
                                }
                                if (bContains) {//是等叫
                                    packageDetailListBean.setDetailstatus(1);
                                }
                                if (rs.endsWith("/")) {
                                    rs = rs.substring(0, rs.length() - 1);
                                }
                            }
                        }
                        // The cart head's hold-on value is assigned after the remark scan, so it
                        // is the detail status the sub row keeps.
                        packageDetailListBean.setDetailstatus(cartDishesBean.getHoldon());//等叫状态
                        packageDetailListBean.setChangepirceflag(packageDetailItemBean.getChangpriceflag());//标志是否能修改价格
                        packageDetailListBean.setLengthtime(packageDetailItemBean.getLengthtime());//做菜所需时长
                        packageDetailListBean.setPacking(packageDetailItemBean.getPacking());//打包盒份数
                        packageDetailListBean.setPackageitemid("");//套餐小项ID
                        packageDetailListBean.setRpdid(packageDetailItemBean.getRpdid());//套餐子菜品主键ID
                        packageDetailListBean.setDeviceno("0922");//设备号
                        packageDetailListBean.setMnemonic("");//菜品昵称
                        packageDetailListBean.setChefprice(packageDetailItemBean.getChefPrice());  //厨师佣金
                        packageDetailListBean.setTakeawayprice(0);  //打包佣金
                        packageDetailListBean.setRatedcost(packageDetailItemBean.getRatedcost());
                        packageDetailListBean.setDnname(packageDetailItemBean.getDnname());//多单位名
                        // Only positive surcharges are added to the cart amount, once per sub
                        // quantity.
                        if (packageDetailItemBean.getRpjiajiaamount() > 0) {
                            cartAmount += packageDetailItemBean.getCartQuantity() * packageDetailItemBean.getRpjiajiaamount();
                        }
                        packageDetailListBean.setRemark(packageDetailItemBean.getRemark());//菜品备注

                        packageDetailListBean.setToppings(packageDetailItemBean.getToppings());
                        packageDetailListBean.setTpids(packageDetailItemBean.getTpids());

                        listbean.add(packageDetailListBean);
                        listbeanord.add(packageDetailListBean);
                    }
                }
            }
        }
        // Bill rows go only into the display list; listbeanord keeps cart rows alone, so ordering
        // never resends what is already on the bill.
        int countList = datas.getList().size();
        for (int i = 0; i < countList; i++) {
            MenuByTableBean.ListBean listBean = datas.getList().get(i);
            // 如果是点了等叫的菜则开关打开
            if (listBean.getDetailstatus() == 1) {
                djflg = 1;
            } else {
                //非等叫的菜累计数量
                unheldCount += (listBean.getCzcount() + listBean.getCount());
            }
            //添加到临时集合
            listbean.add(listBean);

            //临时金额
            totAmount += ToppingBLL.getToppingAmount(listBean, 0);
            //按是否称重计算小计
            if (listBean.getIsnoweighing() == 1) {
                // A "0922" weighed row is priced as pricea × weight; other weighed rows use
                // DishesUtil.getPrice. Only rows with packagezfflag 0 add to the count, so package
                // sub dishes are not counted twice.
                if (listBean.getDeviceno().equals("0922")) {
                    totAmount += listBean.getPricea() * listBean.getCzcount();
                    if (datas.getList().get(i).getPackagezfflag() == 0) {
                        countNum += (datas.getList().get(i).getCzcount() > 0 ? datas.getList().get(i).getCzcount() : datas.getList().get(i).getCount());
                    }
                } else {
                    totAmount += DishesUtil.getPrice(listBean);
                    if (datas.getList().get(i).getPackagezfflag() == 0) {
                        countNum += (datas.getList().get(i).getCzcount() != 0 ? datas.getList().get(i).getCzcount() : datas.getList().get(i).getCount());
                    }
                }
            } else {
                if (listBean.getDeviceno().equals("0922")) {
                    totAmount += DishesUtil.getPrice(listBean);
                    if (datas.getList().get(i).getPackagezfflag() == 0) {
                        countNum += (datas.getList().get(i).getCount());
                    }
                } else {
                    // A non-weighed bill sub row adds only its surcharge, signed by its count: a
                    // count of 1 with surcharge 5 adds 5, a return of −1 subtracts 5, and a count
                    // of 0 adds nothing.
                    totAmount += (datas.getList().get(i).getPackagezfflag() == 0 ? DishesUtil.getPrice(listBean) : (listBean.getCount() > 0 ? listBean.getRpjiajiaamount() : (listBean.getCount() < 0 ? -listBean.getRpjiajiaamount() : 0)));
                    if (datas.getList().get(i).getPackagezfflag() == 0) {
                        countNum += (datas.getList().get(i).getCount());
                    }
                }
            }
        }
        //合计金额
        totAmount += cartAmount;

        if (unheldCount > 0) {
            zdflg = 1;
        }
        // The adapter gets both the combined display rows and the raw bill, and the list view is
        // reattached on every reload.
        allOrderAdapter.setListbean(listbean);
        allOrderAdapter.setData(datas);
        lv_list.setAdapter(allOrderAdapter);
        // Count format drops trailing zeros: 2.5 shows as "2.5" and 3.0 as "3".
        DecimalFormat df = new DecimalFormat("0.###");

        // Two fixed decimals, so 12.5 is shown and printed as "12.50".
        countPrices = new DecimalFormat("#0.00").format(totAmount);//统计价格
        tv_moner_amount.setText(countPrices + "");
        dishes_total_count.setText("已点：" + df.format(countNum));

        //点击item
        allOrderAdapter.setModifyListener(new AllOrderAdapter.OnModifyListener() {
            @Override
            public void modify(View v, int position) {
                List<MenuByTableBean.ListBean> listBeans = new ArrayList<MenuByTableBean.ListBean>();
                MenuByTableBean.ListBean listBean = listbean.get(position);
                // For a bill package head it collects the sub rows whose packageitemid equals the
                // head's bill detail id, folds in their returns, and hands them to
                // getPackageDetails.
                if (listBean.getPackageflag() == 1 && !listbean.get(position).getDeviceno().equals("0922")) {
                    if (listBean.getDetailstatus() == 1) {
                        djflg = 1;
                    }
                    for (MenuByTableBean.ListBean lst : listbean) {
                        if (lst.getPackagezfflag() == 1 || lst.getPackagezfflag() == 2) {
                            if (PzStringUtils.equals(lst.getPackageitemid(), listBean.getBilldetailedid())) {
                                Log.d("package-details", "备注：" + lst.getRemark() + ",菜名：" + lst.getDishesname() + "，数量" + lst.getCount() + ",称重" + lst.getCzcount());
                                listBeans.add(lst);
                            }
                        }
                    }
                    List<MenuByTableBean.ListBean> listBeansnew = getMergedReturnPackageDetails(listBeans);
                    getPackageDetails(position, listBeansnew);
                } else {
                    // Dish name and package item id are kept in fields because later requests and
                    // PagagePriceQz read them.
                    dishname = listbean.get(position).getDishesname();
                    packageitemid = listbean.get(position).getPackageitemid();
                    // Cart rows are edited in EditUnorderDishesActivity with request 2; itemType
                    // is 2 for package sub rows and 1 otherwise.
                    if (listbean.get(position).getDeviceno().equals("0922")) {
                        Log.d("dddddddd", listbean.get(position).getOgnname());
                        int settre = Integer.parseInt(listbean.get(position).getOgnname());//购物车中的索引
                        if (listbean.get(position).getPackagezfflag() == 1 || listbean.get(position).getPackagezfflag() == 2) {
                            Intent addtbintent = new Intent(AllOrderActivity.this, EditUnorderDishesActivity.class);
                            addtbintent.putExtra("cartDishesIndex", settre);
                            addtbintent.putExtra("itemType", 2);
                            addtbintent.putExtra("billId", menuByTableBean.getBillid());
                            startActivityForResult(addtbintent, 2);
                        } else {
                            Intent addtbintent = new Intent(AllOrderActivity.this, EditUnorderDishesActivity.class);
                            addtbintent.putExtra("cartDishesIndex", settre);
                            addtbintent.putExtra("itemType", 1);
                            addtbintent.putExtra("billId", menuByTableBean.getBillid());
                            startActivityForResult(addtbintent, 2);
                        }
                        return;
                    }
                    // Adds up every return row pointing at the clicked row. With count 3 and
                    // returns of −1 and −2, tcscount is −3, so −1 × −3 ≥ 3 and editing is refused.
                    double tcscountsub = 0;
                    double czscountsub = 0;
                    listBean = listbean.get(position);
                    for (int sg = 0; sg < listbean.size(); sg++) {
                        MenuByTableBean.ListBean hsetlistBean = listbean.get(sg);
                        if (PzStringUtils.equals(hsetlistBean.getBackbilldetailedid(), listBean.getBilldetailedid())) {
                            if (hsetlistBean.getCount() < 0) {
                                tcscountsub += hsetlistBean.getCount();
                                czscountsub += hsetlistBean.getCzcount();
                            }
                        }
                    }
                    tcscount = tcscountsub;
                    czscount = czscountsub;

                    if (-1 * tcscount >= listBean.getCount()) {//判断菜品是否是全退或者过退的状态
                        showCenterToast("已退菜品不能编辑");
                    } else {
                        if (isFastDoubleClick()) {//快速点击判断
                            return;
                        }
                        // A bill sub dish of a package: builds the package head entity and the
                        // current sub list, then opens the package editor through
                        // addPackageDieshes.
                        if (listbean.get(position).getPackagezfflag() == 1 || listbean.get(position).getPackagezfflag() == 2) {
                            packageEntity = new DishesBean.ListEntity.DishesListEntity();
                            List<PackageDetailItemBean> packageDishesBean = new ArrayList<PackageDetailItemBean>();
                            listbeanpakage = new ArrayList<MenuByTableBean.ListBean>();
                            // For every row of the same package item, a row is skipped when
                            // another row returns it or when it is itself a return row; the rest
                            // become PackageDetailItemBeans.
                            for (int s = 0; s < listbean.size(); s++) {
                                MenuByTableBean.ListBean hsetlistBean = listbean.get(s);
                                if (PzStringUtils.equals(hsetlistBean.getPackageitemid(), listbean.get(position).getPackageitemid())) {

                                    boolean canad = true;
                                    for (MenuByTableBean.ListBean lps : listbean) {
                                        if (!PzStringUtils.IsNullOrEmpty(lps.getBackbilldetailedid())) {
                                            if (lps.getBackbilldetailedid().equals(hsetlistBean.getBilldetailedid())) {
                                                canad = false;
                                                break;
                                            }
                                        }
                                    }
                                    //已退或退菜记录本身，跳过
                                    if (!canad || !PzStringUtils.IsNullOrEmpty(hsetlistBean.getBackbilldetailedid())) {
                                        continue;
                                    }
                                    //退点菜不存在，可以添加绑定
                                    packageDishesBean.add(listBeanToPackageDetail(hsetlistBean));
                                    Log.d("xxxx1234xx", packageDishesBean.size() + "," + hsetlistBean.getPrice() + "," + hsetlistBean.getCount() + "," + hsetlistBean.getDishesname());
                                }
                                // listbeanpakage gets every pdtype 2 row of this package item,
                                // returned or not; getMergedAlreadyOrderDishes and getBackDishes
                                // later subtract returns from it.
                                if (PzStringUtils.equals(hsetlistBean.getPackageitemid(), listbean.get(position).getPackageitemid()) && hsetlistBean.getPackagezfflag() == 2) {
                                    listbeanpakage.add(hsetlistBean);
                                }
                                // The package head is the row whose billdetailedid equals the
                                // clicked sub-dish's packageitemid. Its remaining count is its count
                                // reduced by the (negative) counts of its return rows. Each count is cast
                                // to int first, so fractional returns are truncated.
                                if (PzStringUtils.equals(hsetlistBean.getBilldetailedid(), listbean.get(position).getPackageitemid())) {
                                    //查看该点菜的退菜记录，若存在则扣减数量
                                    double headCount = hsetlistBean.getCount();
                                    for (MenuByTableBean.ListBean lps : menuByTableBean.getList()) {
                                        if (!PzStringUtils.IsNullOrEmpty(lps.getBackbilldetailedid())) {
                                            if (PzStringUtils.equals(lps.getBackbilldetailedid(), hsetlistBean.getBilldetailedid())) {
                                                headCount += (int) lps.getCount();
                                            }
                                        }
                                    }
                                    Log.d("xxxx12342", hsetlistBean.getDishesname() + ",");
                                    packageEntity.setDishesid(hsetlistBean.getDishesid());
                                    packageEntity.setStartnum(hsetlistBean.getStartnum());
                                    packageEntity.setMealmarkflag(hsetlistBean.getMealmarkflag());
                                    packageEntity.setSumnum(hsetlistBean.getSumnum());
                                    packageEntity.setDishesname(hsetlistBean.getDishesname());
                                    packageEntity.setCartQuantity(headCount);
                                    packageEntity.setPrice(hsetlistBean.getPrice());
                                    packageEntity.setPricea(hsetlistBean.getPricea());
                                }
                            }
                            // Recreated before mergePackageDishes, which clears it and fills it
                            // with the merged sub dishes.
                            packageDishesnew = new ArrayList<PackageDetailItemBean>();
                            mergePackageDishes(packageDishesBean);//对套餐中的子菜品进行合并处理

                            // Rows with a meal mark of 1 or 2 are not edited here; the user is
                            // told to use the bar POS.
                            if (listBean.getIsmealmark() == 1 || listBean.getIsmealmark() == 2) {//带餐标的菜品不能在此修改
                                showCenterToast("请到吧台POS修改餐标信息");
                            } else {
                                // Fetches the package detail and opens the package editor with
                                // request 999; its result drives changeOrder.
                                addPackageDieshes();
                            }
                        } else {
                            // Plain bill rows open OrderDishOperActivity with request 1; on
                            // RESULT_OK the returned "result" text is toasted and the bill
                            // reloaded.
                            Bundle bundle = new Bundle();
                            //编辑
                            bundle.putString("tableno", tableno);
                            bundle.putString("dishname", dishname);
                            bundle.putString("djflg", djflg + "");
                            bundle.putString("zdflg", zdflg + "");
                            bundle.putString("tcscount", tcscount + "");
                            bundle.putString("czscount", czscount + "");
                            bundle.putSerializable("lbean", (Serializable) listbean.get(position));
                            bundle.putSerializable("menuByTableBeanList", (Serializable) menuByTableBean.getList());
                            bundle.putInt("printflag", printflag);
                            bundle.putInt("payline", menuByTableBean.getPaylines());
                            // Coupons are passed only when the bill has at least one.
                            if (menuByTableBean.getCouponsused() != null && !menuByTableBean.getCouponsused().isEmpty()) {
                                bundle.putSerializable("couponsused", (Serializable) menuByTableBean.getCouponsused());
                            }
                            Intent intent = new Intent(AllOrderActivity.this, OrderDishOperActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            }
        });
        // Topping clicks run the same return check as row clicks and open OrderDishOperActivity
        // with tpflag 1 and the clicked topping; cart rows are ignored here.
        allOrderAdapter.setToppingModifyListener(new ToppingOrderAdapter.OnToppingModifyListener() {
            @Override
            public void modify(View v, int position, int index) {
                if (listbean.get(position).getDeviceno().equals("0922")) {
                    return;
                }
                double tcscountsub = 0;
                double czscountsub = 0;

                MenuByTableBean.ListBean listBean = listbean.get(position);
                for (int sg = 0; sg < listbean.size(); sg++) {
                    MenuByTableBean.ListBean hsetlistBean = listbean.get(sg);
                    if (PzStringUtils.equals(hsetlistBean.getBackbilldetailedid(), listBean.getBilldetailedid())) {
                        if (hsetlistBean.getCount() < 0) {
                            tcscountsub += hsetlistBean.getCount();
                            czscountsub += hsetlistBean.getCzcount();
                        }
                    }
                }

                if (-1 * tcscountsub >= listBean.getCount()) {//判断菜品是否是全退或者过退的状态
                    showCenterToast("已退菜品不能编辑");
                } else {
                    if (isFastDoubleClick()) {//快速点击判断
                        return;
                    }
                    Bundle bundle = new Bundle();
                    //编辑
                    bundle.putString("tableno", tableno);
                    bundle.putString("dishname", listbean.get(position).getDishesname());
                    bundle.putSerializable("lbean", (Serializable) listbean.get(position));
                    bundle.putSerializable("menuByTableBeanList", (Serializable) menuByTableBean.getList());
                    bundle.putInt("tpflag", 1);
                    // index is the topping's position within the row's topping list.
                    bundle.putSerializable("topping", (Serializable) listbean.get(position).getToppings().get(index));
                    bundle.putInt("payline", menuByTableBean.getPaylines());
                    if (menuByTableBean.getCouponsused() != null && !menuByTableBean.getCouponsused().isEmpty()) {
                        bundle.putSerializable("couponsused", (Serializable) menuByTableBean.getCouponsused());
                    }
                    Intent intent = new Intent(AllOrderActivity.this, OrderDishOperActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Binds the total and count views early, because fillContent may write to them before any
     * other view setup. It also reads the table number and member count from the intent and the
     * username from "userinfo".
     */
    private void getIntentParams() {
        tv_moner_amount = (TextView) findViewById(R.id.tv_moner_amount);
        dishes_total_count = (TextView) findViewById(R.id.dishes_total_count);
        tableno = getIntent().getStringExtra("tableno");
        membercounts = getIntent().getStringExtra("membercounts");
        sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        username = sharedPreferences.getString("username", null);
        tablecount = getIntent().getIntExtra("tablecount", 1);
        MyApp.getLoginData().getEpno();
        // ucode is the login employee number; it is sent as epno in the rescans and as the orderer
        // in every order.
        ucode = MyApp.getLoginData().getEpno();
        // ptid is filled whenever PeriodTime answers; orders placed before that send 0.
        new PeriodTime().getPeriodTime(new GetPeriodTimeIDCallback() {
            @Override
            public void onGettedPeriodTimeID(int id) {
                ptid = id;
            }
        });
    }

    /**
     * Builds the remark popup once, sized to full screen width and two thirds of the screen
     * height, with three tag flow layouts fed from mDishes and mTables.
     */
    private void initPopupWindow() {
        if (popupWindow == null) {
            View view = View.inflate(getApplicationContext(), R.layout.layout_popwindow_remark, null);
            popupWindow = new PopupWindow(view);
            popupWindow.setWidth(ScreenUtils.getScreenWidth(this));
            popupWindow.setHeight(ScreenUtils.getScreenHeight(this) * 2 / 3);
            tv_table_remark = (TextView) view.findViewById(R.id.tv_table_remark);
            tv_dishes_remark = (TextView) view.findViewById(R.id.tv_dishes_remark);
            iv_closed = (ImageView) view.findViewById(R.id.iv_closed);
            v_line = view.findViewById(R.id.v_line);
            ll_table_remark = (LinearLayout) view.findViewById(R.id.ll_table_remark);
            fl_table_remark = (TagFlowLayout) view.findViewById(R.id.fl_table_remark);
            ll_dishes_remark = (LinearLayout) view.findViewById(R.id.ll_dishes_remark);
            fl_dishes_remark = (TagFlowLayout) view.findViewById(R.id.fl_dishes_remark);
            fl_dishes_table_remark = (TagFlowLayout) view.findViewById(R.id.fl_dishes_table_remark);
            tv_table_remark.setOnClickListener(this);
            tv_dishes_remark.setOnClickListener(this);
            fl_table_remark.setAdapter(new TagAdapter<String>(mTables) {
                @Override
                public View getView(FlowLayout parent, int position, String text) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv_remark, fl_table_remark, false);
                    tv.setText(text);
                    return tv;
                }
            });
            fl_dishes_remark.setAdapter(new TagAdapter<String>(mDishes) {
                @Override
                public View getView(FlowLayout parent, int position, String text) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv_remark, fl_dishes_remark, false);
                    tv.setText(text);
                    return tv;
                }
            });
            fl_dishes_table_remark.setAdapter(new TagAdapter<String>(mTables) {
                @Override
                public View getView(FlowLayout parent, int position, String text) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv_remark, fl_dishes_table_remark, false);
                    tv.setText(text);
                    return tv;
                }
            });
        }
        // This listener and the window settings below are applied on every call, including when
        // the popup already exists.
        iv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                v_shadow.setVisibility(View.GONE);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Every dismissal path clears isShowPop and hides the shadow view.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop = false;
                v_shadow.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        mInflater = LayoutInflater.from(this);
        id_tv_left = (TextView) findViewById(R.id.id_tv_left);
        id_tv_left.setText("备注");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("已点菜品<" + tableno + ">");
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        id_tv_right = (TextView) findViewById(R.id.id_tv_right);
        id_tv_right1 = (TextView) findViewById(R.id.id_tv_right1);
        id_tv_right1.setText("换台");
        lv_list_cart = (ListView) findViewById(R.id.lv_list_cart);
        lv_list = (ListView) findViewById(R.id.lv_list);
        id_tv_right = (TextView) findViewById(R.id.id_tv_right);
        tv_commit_order_before = (TextView) findViewById(R.id.tv_commit_order_before);
        // When choosedishesflag is non-zero the three fields are swapped: the id_tv_right view
        // becomes "先落", tv_commit_order becomes "下单并结账" and tv_commit_order_before becomes "下单".
        // onClick switches by view id and checks the same flag, so each view keeps the action
        // matching its label, while setEnabled calls on these fields reach the swapped views.
        tv_commit_order = (TextView) findViewById(R.id.tv_commit_order);
        //开启点菜模式时按钮功能互换
        if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0) {
            id_tv_right = (TextView) findViewById(R.id.tv_commit_order);
            id_tv_right.setText("下单并结账");
            tv_commit_order_before = (TextView) findViewById(R.id.id_tv_right);
            tv_commit_order_before.setText("先落");
            tv_commit_order = (TextView) findViewById(R.id.tv_commit_order_before);
            tv_commit_order.setText("下单");
        }
        v_shadow = findViewById(R.id.v_shadow);
        // Fades the shadow view in over 500 ms.
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(500L);
        v_shadow.startAnimation(animation);
        id_tv_left.setOnClickListener(this);
        id_tv_right.setOnClickListener(this);
        tv_commit_order_before.setOnClickListener(this);
        tv_commit_order.setOnClickListener(this);
        // The adapter is created once and reused by every fillContent.
        if (allOrderAdapter == null) {
            allOrderAdapter = new AllOrderAdapter(this);
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // After a table change, back releases the current table and returns to the main screen
        // instead of just closing.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ischangtable) {
                    UnTableUsing(tableno, usercode);
                    MyApp.getInstance().exitToMain();
                } else {
                    finish();
                }
            }
        });
        // Passes whether the bill already has rows; the result returns under
        // ChangeTableTableTargetActivity.CHANGRESULT.
        id_tv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasDishes = menuByTableBean.getList() != null && menuByTableBean.getList().size() != 0;
                ChangeTableTableTargetActivity.StartAction(AllOrderActivity.this, menuByTableBean.getTableno(), hasDishes);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch checks choosedishesflag again so that the swapped buttons from initView keep
        // their labelled actions.
        switch (v.getId()) {
            case R.id.id_tv_right:
                if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0) {
                    orderBeforeClick();
                } else {
                    checkOutClick();
                }
                break;
            case R.id.tv_commit_order_before:
                if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0) {
                    commitOrderClick();
                } else {
                    orderBeforeClick();
                }
                break;
            case R.id.tv_commit_order:
                if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0) {
                    checkOutClick();
                } else {
                    commitOrderClick();
                }
                break;
            case R.id.id_tv_left:
                // The remark screen receives the distinct category ids (as strings) of the cart
                // rows only; its result comes back under request 2209 with a cover count.
                ArrayList<String> ids = new ArrayList<>();
                for (MenuByTableBean.ListBean lis : listbean) {
                    if (lis.getDeviceno().equals("0922")) {
                        if (!ids.contains(lis.getRcid() + "")) {
                            ids.add(lis.getRcid() + "");
                        }
                    }
                }
                Intent intent = new Intent(this, TableRemarkActivity.class);
                intent.putStringArrayListExtra("ids", ids);
                intent.putExtra("billid", menuByTableBean.getBillid());
                intent.putExtra("tablecount", menuByTableBean.getTables());
                intent.putExtra("tableno", menuByTableBean.getTableno());
                startActivityForResult(intent, 2209);
                break;
            // Switches the popup between its table and dish remark tabs by swapping visibility,
            // background and text color.
            case R.id.tv_table_remark:
                ll_table_remark.setVisibility(View.VISIBLE);
                ll_dishes_remark.setVisibility(View.GONE);
                tv_table_remark.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewpagerindicator_line));
                tv_table_remark.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_dishes_remark.setBackgroundColor(getResources().getColor(R.color.color_dialog_bg));
                tv_dishes_remark.setTextColor(getResources().getColor(R.color.txt_color_3));


                break;
            case R.id.tv_dishes_remark:
                ll_dishes_remark.setVisibility(View.VISIBLE);
                ll_table_remark.setVisibility(View.GONE);
                tv_dishes_remark.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewpagerindicator_line));
                tv_dishes_remark.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_table_remark.setBackgroundColor(getResources().getColor(R.color.color_dialog_bg));
                tv_table_remark.setTextColor(getResources().getColor(R.color.txt_color_3));
                break;
        }
    }


    /**
     * Checkout first shows the table message dialog; its button runs a debounce and a linked-table
     * guard, then handles any unsent cart.
     */
    void checkOutClick() {
        TableRemarkDialogs.OnClickBtnListener listener = new TableRemarkDialogs.OnClickBtnListener() {
            @Override
            public void OnClick(TableRemarkDialogs.ClickType clickType) {
                if (isFastDoubleClick()) {
                    return;
                }
                //联台
                if (MyApp.selectGroupno != 0) {
                    new LinkTableDialogs(AllOrderActivity.this, tableno, "联台桌台请返回结账页面进行结账", null, null);
                    return;
                }
                if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
                    PromptManager.showCheckoutDialog(AllOrderActivity.this, new PromptManager.OnMyPositiveClickListener() {
                        @Override
                        public void positiveClick() {
                            // Confirming sends the cart and then checks out through OrderDishesJz;
                            // if no cart rows were built it goes straight to the bill rescan.
                            if (listbeanord.size() > 0) {
                                OrderDishesJz();
                            } else {
                                BillDetailsLoads(tableno);
                            }
                        }
                    }, new PromptManager.OnMyNegativeClickListener() {
                        @Override
                        public void negativeClick() {
                            // Declining clears the cart. getMenuByTableData only queues a request,
                            // so the check below reads datas from the earlier load.
                            clearCart();
                            getMenuByTableData();

                            if (datas.getList().size() > 0) {
                                BillDetailsLoads(tableno);
                            } else {
                                finish();
                            }
                        }
                    });


                } else {
                    BillDetailsLoads(tableno);
                }
            }
        };
        new TableRemarkDialogs(AllOrderActivity.this, billmessage, listener);
    }

    /**
     * Before ordering, a bill that has not yet been asked for its cover count (doubleCount config
     * 1, choosedishesflag 0) opens TableCountWaringActivity under request 2208. That result only
     * stores the count, so the user must press the button again to order.
     */
    void orderBeforeClick() {
        String billid = menuByTableBean.getBillid();
        MyApp.billid = menuByTableBean.getBillid();
        //如果开启提醒就餐人数和功能,并且没有提醒过就弹出弹窗
        if (MyApp.getSysConfig().getDoubleCount() == 1 && !sharedPreferences.getBoolean(billid + "istipscount", false) && MyApp.getSysConfig().getChoosedishesflag() == 0) {
            Intent intent = new Intent(getBaseContext(), TableCountWaringActivity.class);
            intent.putExtra("billid", datas.getBillid());
            intent.putExtra("tableno", datas.getTableno());
            startActivityForResult(intent, 2208);

        } else {
            // With no newly ordered items there is nothing to send, so only RESULT_OK is set
            // and the activity stays open.
            if (listbeanord != null && listbeanord.size() > 0) {
                // validdishes returns true when it showed its over-quantity dialog; that dialog's
                // "直接下单" button places the order itself.
                if (!validdishes(false)) {
                    OrderDishes(false);
                }
            } else {
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Same cover-count gate as orderBeforeClick, but it releases the table first and orders with
     * the exit-pay flag set.
     */
    void commitOrderClick() {
        MyApp.billid = menuByTableBean.getBillid();
        //如果开启提醒就餐人数和功能,并且没有提醒过就弹出弹窗
        if (MyApp.getSysConfig().getDoubleCount() == 1 && !sharedPreferences.getBoolean(menuByTableBean.getBillid() + "istipscount", false) && MyApp.getSysConfig().getChoosedishesflag() == 0) {
            Intent intent = new Intent(getBaseContext(), TableCountWaringActivity.class);
            intent.putExtra("billid", datas.getBillid());
            intent.putExtra("tableno", datas.getTableno());
            startActivityForResult(intent, 2208);

        } else {
            UnTableUsing(tableno, usercode);
            if (listbeanord != null && listbeanord.size() > 0) {
                if (!validdishes(true)) {
                    OrderDishes(true);
                }
            } else {
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Warns when per-diner or per-table dishes in the cart exceed the diner or table count. It
     * returns true only when the dialog is shown, and false lets the caller order immediately.
     */
    private boolean validdishes(boolean ExitPay) {
        if (cachAutoDishesList != null || cachAutoZDishesList != null) {
            // Diner count falls back from the intent value to the membercounts text and then to
            // the bill's member count; unparsable text is ignored.
            if (peoplenum == 0) {
                if (!TextUtils.isEmpty(membercounts)) {
                    try {
                        peoplenum = Integer.parseInt(membercounts);
                    } catch (Exception ignored) {
                    }
                }
                if (peoplenum == 0) {
                    peoplenum = menuByTableBean.getMember();
                }
            }
            HashMap<String, Double> numlist      = new HashMap<>();
            HashMap<String, Double> TableCnumlist      = new HashMap<>();
            HashMap<String, String> namelist     = new HashMap<>();
            List<CartDishesBean> cartDishesBeans = cartDishesBeanList;
            if (cartDishesBeans != null && cartDishesBeans.size() > 0) {
                //下单前判断点的菜是否超过就餐人数或桌台数
                for (CartDishesBean cartItem : cartDishesBeans) {
                    String dishid = cartItem.getDishesId() + "";
                    if (cachAutoDishesList.contains(dishid)) {
                        if (numlist.containsKey(dishid)) {
                            numlist.put(dishid, numlist.get(dishid) + cartItem.getQuantity());
                        } else {
                            numlist.put(dishid, cartItem.getQuantity());
                        }
                        namelist.put(dishid, cartItem.getDishesName());
                    }
                    if (cachAutoZDishesList.contains(dishid)) {
                        if (TableCnumlist.containsKey(dishid)) {
                            TableCnumlist.put(dishid, TableCnumlist.get(dishid) + cartItem.getQuantity());
                        } else {
                            TableCnumlist.put(dishid, cartItem.getQuantity());
                        }
                        namelist.put(dishid, cartItem.getDishesName());
                    }
                }
                // Dishes within the limit are collected first and removed afterwards, because
                // removing while iterating keySet would throw ConcurrentModificationException.
                if (numlist.size()>0){
                    List<String> keysremove = new ArrayList<>();
                    for (String key : numlist.keySet()) {
                        if (numlist.get(key) <= peoplenum) {
                            keysremove.add(key);
                        }
                    }
                    for (String key : keysremove) {
                        numlist.remove(key);
                    }
                }

                if (TableCnumlist.size()>0){
                    List<String> keysremove = new ArrayList<>();
                    for (String key : TableCnumlist.keySet()) {
                        if (TableCnumlist.get(key) <= tablecount) {
                            keysremove.add(key);
                        }
                    }
                    for (String key : keysremove) {
                        TableCnumlist.remove(key);
                    }
                }
                String dishesname     = "";
                String dishes_actname = "";
                int    aotoadnum      = 0;
                //如果按人数计的菜品超量,需要弹窗选择改单
                if (numlist.size() > 0) {
                    for (String key : numlist.keySet()) {
                        if (namelist.containsKey(key)) {
                            // Quantities are doubles, so the message reads like "[name]共3.0份".
                            dishesname += "[" + namelist.get(key) + "]共" + numlist.get(key) + "份";
                        }
                    }
                    dishes_actname = "人数只有" + peoplenum + "人";
                    aotoadnum ++;
                }
                //如果按桌数计的菜品超量,需要弹窗选择改单
                if (TableCnumlist.size() > 0) {
                    for (String key : TableCnumlist.keySet()) {
                        if (namelist.containsKey(key)) {
                            dishesname += "[" + namelist.get(key) + "]共" + TableCnumlist.get(key) + "份";
                        }
                    }
                    // Adds a comma only when the per-diner part is already in the message.
                    if (aotoadnum>0){
                        dishes_actname += ",";
                    }
                    dishes_actname += "桌数只有" + tablecount + "桌";
                    aotoadnum++;
                }
                if (aotoadnum > 0) {
                    SelectionDialog.showSelectionDialog(this, dishesname + "，但是" + dishes_actname + "，请考虑是否要修改菜品数量",
                            "", "我要修改", "直接下单",  new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                            OrderDishes(ExitPay);
                        }
                    }, true, R.layout.selection_dialog);
                    // Always true here; the dialog's buttons decide whether the order is placed.
                    return aotoadnum > 0;
                }
            }
        }

        return false;
    }


    //最后下单
    private void commitOrder() {
        if (listbeanord != null) {
            if (listbeanord.size() > 0) {
                OrderDishes(true);
            } else {
                finish();
            }
        }
    }

    /**
     * Matches by reference: the sub rows built in fillContent share the exact uuid String of their
     * head, so == finds them, and rows whose ids were built separately are not matched.
     */
    private List<MenuByTableBean.ListBean> getPackItem(List<MenuByTableBean.ListBean> lis, String uuid) {
        List<MenuByTableBean.ListBean> items = new ArrayList<>();
        for (MenuByTableBean.ListBean item : lis) {
            if (item.fatherUUid == uuid) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 套餐分摊菜品金额计算
     */
    private void conculatePackPrice(List<MenuByTableBean.ListBean> orderItems, MenuByTableBean.ListBean mealState) {
        double sum = 0;// 套餐下菜品的基价总和
        double addPriceSum = 0;//加料的总和
        for (int i = 0; i < orderItems.size(); i++) {
            double packdetailCount = orderItems.get(i).getCount();
            if (orderItems.get(i).getIsnoweighing() == 1) {
                packdetailCount = orderItems.get(i).getCzcount();
            }
            orderItems.get(i).setPricea(orderItems.get(i).getPackdetaileprice());
            sum = ComputeUtil.add(sum, ComputeUtil.add(ComputeUtil.mul(packdetailCount, orderItems.get(i).getPackdetaileprice()), DishesUtil.getPracticesCzPrice(orderItems.get(i))));
            addPriceSum = ComputeUtil.add(addPriceSum, ComputeUtil.mul(orderItems.get(i).getRpjiajiaamount(), packdetailCount));
        }
        double packageSum = 0;
        if (mealState.getSpecialOffer() == 1) {
            packageSum = ComputeUtil.add(
                    addPriceSum, ComputeUtil.mul(mealState.getPackdetaileprice(), mealState.getCount()));
        } else {
            packageSum = ComputeUtil.add(addPriceSum, ComputeUtil.mul(mealState.getPackdetaileprice(), mealState.getCount()));
        }

        double aPrice = 0;

        // With head 10 and three subs of base price 1: sum 3, packageSum 10; the first two get
        // 10/3 → 3.33 each, aPrice reaches 6.66, and the last gets 10 − 6.66 = 3.34.
        for (int i = 0; i < orderItems.size(); i++) {
            double packdetailCount = orderItems.get(i).getCount();
            if (orderItems.get(i).getIsnoweighing() == 1) {
                packdetailCount = orderItems.get(i).getCzcount();
            }
            double in = ComputeUtil.mul(packdetailCount, orderItems.get(i).getPackdetaileprice());
            if (i == orderItems.size() - 1) {
                //做防护，如果因为取整机制，最后一道菜算出来的单价小于0，
                //其上面的优惠金额将按基价顺序继续分摊
                if ((packageSum < 0 && ComputeUtil.sub(packageSum, aPrice) <= 0) || (packageSum > 0 && ComputeUtil.sub(packageSum, aPrice) >= 0)) {
                    // The last row divides by its count, not its weight, even for weighed rows.
                    orderItems.get(i).setPrice(Double.valueOf(String.format("%.4f", ComputeUtil.div(ComputeUtil.sub(packageSum, aPrice), orderItems.get(i).getCount(), 4))));
                } else {
                    // When the remainder has the opposite sign to packageSum, each row whose base
                    // amount lies beyond the remainder is repriced to (base amount − remainder) /
                    // quantity and that amount is taken off aPrice; the last row is then priced
                    // from the new remainder.
                    for (MenuByTableBean.ListBean item : orderItems) {
                        double pdc = item.getCount();
                        if (item.getIsnoweighing() == 1) {
                            pdc = item.getCzcount();
                        }
                        if ((packageSum < 0 && ComputeUtil.sub(packageSum, aPrice) < ComputeUtil.mul(item.getPackdetaileprice(), pdc)) || (packageSum > 0 && ComputeUtil.sub(packageSum, aPrice) > ComputeUtil.mul(item.getPackdetaileprice(), pdc))) {
                            item.setPrice(ComputeUtil.div(ComputeUtil.sub(ComputeUtil.mul(item.getPackdetaileprice(), pdc), ComputeUtil.sub(packageSum, aPrice)), pdc));
                            aPrice = ComputeUtil.sub(aPrice, ComputeUtil.mul(item.getPrice(), pdc));
                        }
                    }
                    orderItems.get(i).setPrice(Double.valueOf(String.format("%.4f", ComputeUtil.div(ComputeUtil.sub(packageSum, aPrice), orderItems.get(i).getCount(), 4))));
                }
            } else {
                double inAndZj = ComputeUtil.add(in, DishesUtil.getPracticesCzPrice(orderItems.get(i)));
                orderItems.get(i).setPrice(Double.valueOf(String.format("%.2f", ComputeUtil.div(ComputeUtil.div(ComputeUtil.mul(inAndZj, packageSum), sum), packdetailCount))));
                aPrice = ComputeUtil.add(aPrice, ComputeUtil.mul(orderItems.get(i).getPrice(), packdetailCount));
            }
        }
    }

    /**
     * Places the cart. It disables the order buttons, applies the cover count once, spreads
     * package prices, converts every row to a PlaceOrderClassList and posts "orderDishes". Success
     * goes to order(); a failure code or network error re-enables the buttons.
     */
    private void OrderDishes(final boolean isExitPay) {
        tv_commit_order_before.setEnabled(false);
        //翻台时按倍数处理菜品数量
        if (MyApp.getSysConfig().getDoubleCount() == 1 && MyApp.getSysConfig().getChoosedishesflag() == 0 && doubledOrderList != listbeanord) {
            for (MenuByTableBean.ListBean bean : listbeanord) {
                // Special offers keep their count and get topping multiple 1; setting a count or
                // max add price to its own value leaves it as it was.
                if (bean.getSpecialOffer() == 1) {
                    //如果是特价商品则不需要翻台
                    if (bean.getDoubleCount() != 0) {
                        bean.setCount(bean.getCount());
                        //批好的翻台
                        if (bean.getToppings() != null) {
                            for (ToppingBean t : bean.getToppings()
                            ) {
                                t.setMultiple(1);
                                if (t.getMaxaddprice() != -1) {
                                    t.setMaxaddprice(t.getMaxaddprice());
                                }
                            }
                        }


                    }
                } else {
                    if (bean.getDoubleCount() != 0) {
                        bean.setCount(bean.getCount() * bean.getDoubleCount());
                        //批好的翻台
                        if (bean.getToppings() != null) {
                            for (ToppingBean t : bean.getToppings()
                            ) {
                                t.setMultiple(bean.getDoubleCount());
                                if (t.getMaxaddprice() != -1) {
                                    // A topping max add price of 5 with cover count 3 becomes 15;
                                    // a value of −1 is left as is.
                                    t.setMaxaddprice(t.getMaxaddprice() * bean.getDoubleCount());
                                }
                            }
                        }
                    }
                }

            }
            doubledOrderList = listbeanord;
        }
        tv_commit_order.setEnabled(false);
        //套餐明细分摊价格
        for (MenuByTableBean.ListBean m : listbeanord) {
            if (m.getPackageflag() == 1) {
                conculatePackPrice(getPackItem(listbeanord, m.uuid), m);
            }
        }
        List<PlaceOrderClassList> orderItems = new ArrayList<PlaceOrderClassList>();
        for (int k = 0; k < listbeanord.size(); k++) {
            MenuByTableBean.ListBean ld = listbeanord.get(k);
            PlaceOrderClassList poc = new PlaceOrderClassList();

            poc.setCdId(-1);
            poc.setChangDishesName(ld.getDishesname());
            poc.setChangnameFlag(ld.getChangenameflag());
            poc.setChefEpId(ld.getChefepid());
            poc.setChefPrice(ld.getChefprice());
            poc.setCount(ld.getCount());
            poc.setCzCount(ld.getCzcount());
            poc.setDeliveryPrice(ld.getDeliveryprice());
            poc.setDishesNo(ld.getDishesno());
            poc.setDnId(ld.getDnid());
            poc.setIsNoWeighing(ld.getIsnoweighing());
            poc.setLowestFlag(ld.getLowestflag());
            poc.setOrderPrice(ld.getOrderprice());
            poc.setPackageFlag(ld.getPackageflag());
            poc.setPackageZfFlag(ld.getPackagezfflag());
            poc.setOrderPracticeReqs(DishesUtil.updatePracticePrise(ld.getOrderPractices()));
            poc.setPrice(ld.getPrice());
            poc.setPricea(ld.getPricea());
            poc.setRcId(ld.getRcid());
            // Row remark is the row's own remark plus, for package sub rows, the head's remark,
            // plus category remarks from the local store.
            poc.setRemark(getTableRemarks(ld.getRemark(), ld.getFatherid(), listbeanord, ld));
            poc.setDetailStatus(ld.getDetailstatus());
            //判断缓起备注
            if (RemarkBLL.remarkHaveHOLD_ON(getTableRemarks(ld.getRemark(), ld.getFatherid(), listbeanord, ld, true))) {
                poc.setDetailStatus(1);
                poc.setRemark(RemarkBLL.removeHOLD_ON(poc.getRemark()));

            }
            // Slash separators are sent as "；".
            poc.setRemark(poc.getRemark().replace("/", "；"));

            poc.setRpjiajiaAmount(ld.getRpjiajiaamount());
            poc.setServiceFlag(ld.getServiceflag());
            poc.setTakeawayPrice(ld.getTakeawayprice());
            poc.setChangpriceflag(ld.getChangepirceflag());
            poc.setLengthtime(ld.getLengthtime());
            poc.setRatedcost(ld.getRatedcost());
            poc.setIsnotakeaway(0);
            poc.setPacking(ld.getPacking());
            poc.setUseEpNo(ucode);
            poc.setEpNo(ucode);
            poc.setPackageitemid(ld.getPackageitemid());
            poc.setMenuid(ld.getMenuid());
            poc.setRpdid(ld.getRpdid());
            poc.setMemberprice(ld.getMemberprice());
            poc.setPackdetailprice(ld.getPackdetaileprice());
            poc.setSpecialOffer(ld.getSpecialOffer());
            // The free, gift-dish and program fields are first reset and then overwritten from the
            // row, so the row's values are what is sent.
            poc.setFreeflag(0);
            poc.setByDishesId(0);
            poc.setByDishesNo("");
            poc.setFreeflag(ld.getFreeflag());
            poc.setByDishesId(ld.getByDishesId());
            poc.setByDishesNo(ld.getByDishesNo());
            poc.setProgramid(ld.getProgramid());
            poc.setToppingorders(ld.getToppings());
            poc.setFreememo(ld.getFreememo());
            //一旦设置为赠菜，立刻取消特价
            if (poc.getFreeflag() == 1) {
                poc.setSpecialOffer(0);
            }
            Log.d("xxxxxdp22", ld.getPrice() + "," + ld.getDishesname());

            orderItems.add(poc);
        }
        PlaceOrderClass placeOrderClass = new PlaceOrderClass();
        placeOrderClass.setTableNo(tableno);
        placeOrderClass.setPtid(Integer.toString(ptid));
        placeOrderClass.setInfokey("pos");
        placeOrderClass.setWholenote(RemarkBLL.removeHOLD_ON(getTableZDRemarks()));
        // The computer ip is empty on watch devices and "dcb" otherwise, and "dcb" is forced
        // whenever the device has no printer.
        if (isWatch) {
            //watch端，不需要打印
            placeOrderClass.setComputerip("");
        } else {
            placeOrderClass.setComputerip("dcb");
        }
        if (!Common.isDeviceHasPrinter(this)) {
            placeOrderClass.setComputerip("dcb");
        }
        placeOrderClass.setDishesList(orderItems);
        placeOrderClass.setUsingtype(MyApp.usingType);
        // On this early return the counts in listbeanord are already multiplied and the package
        // prices are already allocated. A retry does not multiply the same list again.
        if (!validPackage(placeOrderClass)) {
            showCenterToast("套餐无明细菜！");
            tv_commit_order_before.setEnabled(true);
            tv_commit_order.setEnabled(true);
            return;
        }
        onOrderDishesBizLog(placeOrderClass);
        // Code "0" with an empty message or one containing "操作成功" finishes at once. Any other
        // message is shown in a dialog whose two buttons both continue to order(). A non-zero code
        // only toasts and re-enables the buttons.
        ApiRequest apiRequest = new ApiRequest<PlaceOrderClass>(placeOrderClass, "orderDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("placeSuccess", response);
                Common.log("orderdishes-res", response);
                Gson gson = MyApp.getGson();
                Type type = new TypeToken<LackingDishesApiResult>() {
                }.getType();//声明类型
                final LackingDishesApiResult LackingDishesApiResult = gson.fromJson(response, type);
                final String msg = LackingDishesApiResult.getMsg();
                if (LackingDishesApiResult.getCode().equals("0")) {
                    String tips = LackingDishesApiResult.getMsg();
                    if (tips == null || tips.equals("") || tips.contains("操作成功")) {
                        order(msg, LackingDishesApiResult, isExitPay);
                        return;
                    }
                    SelectionDialog.showSelectionDialog(AllOrderActivity.this, tips, "", "我知道了", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            order(msg, LackingDishesApiResult, isExitPay);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            order(msg, LackingDishesApiResult, isExitPay);
                        }
                    }, true, R.layout.selection_dialog);

                } else {
                    showCenterToast(msg);
                    tv_commit_order_before.setEnabled(true);
                    tv_commit_order.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tv_commit_order_before.setEnabled(true);
                tv_commit_order.setEnabled(true);
                onOrderDishesError(error);
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Runs after a successful order. It clears the cart and the bill's cover-count keys; on watch
     * devices it drops lacking dishes and starts the print chain. It then clears the table's
     * remarks, sets RESULT_OK, closes the screen, and calls exitPay when checkout or a table
     * change asked for it.
     */
    private void order(String message, LackingDishesApiResult LackingDishesApiResult, boolean isExitPay) {
        clearCart();
        // The preference keys are built from MyApp.billid, so they must be written before it is
        // cleared on the next lines.
        sharedPreferences.edit().putBoolean(MyApp.billid + "istipscount", false).commit();
        sharedPreferences.edit().remove(MyApp.billid + "doublecount").commit();
        MyApp.billid = "";
        MyApp.tableNo = "";
        if (isWatch) {
            List<LackingDishesResult> list = LackingDishesApiResult.getList();
            List<MenuByTableBean.ListBean> resultordernums = new ArrayList<MenuByTableBean.ListBean>();

            for (int i2 = 0; i2 < listbeanord.size(); i2++) {
                MenuByTableBean.ListBean lb = listbeanord.get(i2);
                // 备注处理
                lb.setRemark(getTableRemarks(lb.getRemark(), lb.getFatherid(), listbeanord, lb));
                lb.setWholenoteRemark(getTableRemarks(lb.getRemark(), lb.getFatherid(), listbeanord, lb));
                lb.setWholenote(getTableZDRemarks());
                //判断缓起备注
                if (RemarkBLL.remarkHaveHOLD_ON(getTableRemarks(lb.getRemark(), lb.getFatherid(), listbeanord, lb, true))) {
                    lb.setDetailstatus(1);
                    lb.setRemark(RemarkBLL.removeHOLD_ON(lb.getRemark()));
                }
            }

            if (list == null || list.size() == 0) {
                // With nothing lacking, every ordered line is passed on.
                resultordernums = listbeanord;
            } else {
                // A copy, so each remove below leaves the index loop over listbeanord intact.
                resultordernums = new ArrayList<MenuByTableBean.ListBean>(listbeanord);
                for (int i = 0; i < list.size(); i++) {
                    for (int i2 = 0; i2 < listbeanord.size(); i2++) {
                        MenuByTableBean.ListBean lb = listbeanord.get(i2);
                        //判断是否缺菜
                        String subdiskesNo = lb.getDishesno();
                        int subdnid = lb.getDnid();
                        LackingDishesResult res = list.get(i);
                        String diskesNo = res.getDishesNo();
                        int dnid = res.getDnId();
                        double countNO = res.getCount();
                        double countNO1 = lb.getCount();
                        // A lacking entry removes the row only when dish number, unit and count
                        // all match exactly.
                        if (subdnid == dnid && diskesNo.equals(subdiskesNo) && countNO1 == countNO) {
                            try {
                                resultordernums.remove(lb);
                            } catch (Exception Ex) {

                            }
                            //同时移除同一套餐的主菜和明细
                            try {
                                // When the lacking row is a package sub, its head (uuid equal to
                                // fatherUUid) and every sibling with the same fatherUUid are
                                // removed too, so no package prints half-filled.
                                if (lb.fatherUUid != null && !lb.fatherUUid.equals("")) {
                                    for (int i4 = listbeanord.size() - 1; i4 >= 0; i4--) {
                                        if (listbeanord.get(i4).uuid != null && listbeanord.get(i4).uuid.equals(lb.fatherUUid)) {
                                            try {
                                                resultordernums.remove(listbeanord.get(i4));
                                            } catch (Exception Ex) {

                                            }

                                        }
                                        if (listbeanord.get(i4).uuid != null && listbeanord.get(i4).fatherUUid != null && listbeanord.get(i4).fatherUUid.equals(lb.fatherUUid)) {
                                            try {
                                                resultordernums.remove(listbeanord.get(i4));
                                            } catch (Exception Ex) {

                                            }

                                        }
                                    }

                                }
                            } catch (Exception Ex) {

                            }
                        }
                    }
                }
            }

            // The print chain starts only when at least one row is left; it refetches the bill,
            // then the table, then the business area.
            if (resultordernums.size() != 0) {
                getMenuByTableDataToOrder(resultordernums);

            }
        }
        dbManager.clearRemarks(tableno);
        setResult(RESULT_OK);
        showCenterToast(message);
        MyApp.billid = "";
        MyApp.tableNo = "";
        // Table count returns to 1 for the next screen.
        MyApp.tableCount = 1;
        // finish only marks the activity for closing, so the exit-pay calls below still run.
        finish();
        //点击立即结账跳转
        if (isExitPay) {

            MyApp.getInstance().exitPay();
            if (MyApp.getSysConfig() != null) {
                MyApp.getSysConfig().getChoosedishesflag();
            }
        } else if (ischangtable) {
            MyApp.getInstance().exitPay();
        }

    }

    /**
     * First step of the print chain: reloads the bill into menuByTableBean and then looks up the
     * table.
     */
    private void getMenuByTableDataToOrder(final List<MenuByTableBean.ListBean> orderListBean) {
        showLoading();
        MenuByTableParams params = new MenuByTableParams();
        params.setTableno(tableno);
        params.setType(0);
        params.setEpno(username);
        params.setMemberpricetype(0);
        ApiRequest apiRequest = new ApiRequest<MenuByTableParams>(params, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "已点菜品数据：" + response);
                hideLoading();
                Gson gson = MyApp.getGson();
                Type type = new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType();//声明类型
                ApiResultWithList<MenuByTableBean> apiResult = gson.fromJson(response, type);
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                if (code.equals("0")) {
                    List<MenuByTableBean> dataList = apiResult.getList();
                    menuByTableBean = dataList.get(0);

                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);
                    queryTableNum(orderListBean);

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("Error", "接口返回错误2");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Second step: reads the table's business-area id into blid, with a 20-second timeout and one
     * retry, then loads the areas.
     */
    private void queryTableNum(final List<MenuByTableBean.ListBean> orderListBean) {
        showLoading();
        TableSearchParams params = new TableSearchParams();
        params.setTableno(tableno);
        ApiRequest apiRequest = new ApiRequest<TableSearchParams>(params, "getTableByTableno", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "桌台搜索：" + response);
                hideLoading();
                Gson gson = MyApp.getGson();
                Type type = new TypeToken<ApiResultWithList<TableSearchBean>>() {
                }.getType();//声明类型
                ApiResultWithList<TableSearchBean> apiResult = gson.fromJson(response, type);
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                List<TableSearchBean> dataList = null;
                if (code.equals("0")) {
                    dataList = apiResult.getList();
                    blid = dataList.get(0).getBlid();
                    getBusiness(orderListBean);
                } else {
                    showToast(msg, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        apiRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(apiRequest);
    }



    /**
     * 获取营业区
     */
    private void getBusiness(final List<MenuByTableBean.ListBean> orderListBean) {

        showLoading();


        ApiRequest<String> apiRequest = new ApiRequest<>(null, "getBusinessLoc", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取桌台营业区：" + response);
                hideLoading();
                Type type = new TypeToken<ApiResultWithList<BusinessBean>>() {
                }.getType();
                ApiResultWithList apiResultList = MyApp.getGson().fromJson(response, type);
                String code = apiResultList.getCode();
                String msg = apiResultList.getMsg();
                if (code.equals("0")) {
                    businessData = apiResultList.getList();

                    businessData = Common.removeKc(businessData);

                    if (businessData == null || businessData.size() == 0) {
                        return;
                    }
                    for (BusinessBean businessBean : businessData) {
                        if (businessBean.getBlid() == blid) {
                            fillContent(menuByTableBean);
                            printWatch(orderListBean, menuByTableBean, tableno, businessBean.getBlname());
                        }
                    }

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(apiRequest);

    }

    /**
     * 打印厨打
     */
    private void printWatch(final List<MenuByTableBean.ListBean> listbeanord, final MenuByTableBean datas, final String tableno, String blname) {
        showLoading();
        Common.getSaulpayQrCodeUrl(tableno, new Common.OnSaulpayQrCodeResultListener() {
            @Override
            public void onSaulpayQrCodeResult(String tablebills, SaulpayParameterBean saulpayParameterBean) {
                hideLoading();
                String isTablebills = Common.readFileContent("pt_ztd" + datas.getBillno() + tableno).equals("") ? tablebills : "";

                if (!Common.getBoolean(AllOrderActivity.this, "watch_qr"))
                    isTablebills = "";

                Common.writeFile("pt_ztd" + datas.getBillno() + tableno, "1");

                if (listbeanord != null) {
                    for (MenuByTableBean.ListBean l : listbeanord) {
                        if (l.getToppings() != null)
                            for (ToppingBean topping : l.getToppings()) {
                                // Each topping's receivable amount is computed before printing so
                                // the ticket shows it.
                                topping.setTpreceivableamount(ToppingBLL.getToppingAmoundForMaxPrice(topping, false));
                            }
                    }
                }

                if (MyApp.schemaOMP == 1) {
                    // This path needs ids on every row: rows not yet on the bill use their uuid as
                    // bill detail id and their head's uuid as packageitemid, keeping package
                    // grouping on the ticket.
                    for (MenuByTableBean.ListBean bean : listbeanord) {
                        if (bean.getBilldetailedid() == null) {
                            bean.setBilldetailedid(bean.uuid);
                            bean.setPackageitemid(bean.fatherUUid);
                        }
                    }
                    AcePrintBLL.sendWatch(datas, tableno, listbeanord, countPrices, blname, false, isTablebills, saulpayParameterBean != null ? saulpayParameterBean.getType() : 0);
                } else if (Common.getDeviceType(AllOrderActivity.this) == 3)//旺POS
                    JalraRixPrint.getInstance().doPrintWatch(AllOrderActivity.this, datas, tableno, listbeanord, countPrices, blname, isTablebills, saulpayParameterBean != null ? saulpayParameterBean.getType() : 0);
                else if (Common.getDeviceType(AllOrderActivity.this) == 7)//工行款机
                    IcbcGeneralPrint.getInstance().doPrintWatch(AllOrderActivity.this, datas, tableno, listbeanord, countPrices, blname, isTablebills, saulpayParameterBean != null ? saulpayParameterBean.getType() : 0);
                else if (Common.isSunmiPrintDevice(Common.getDeviceType(AllOrderActivity.this)))
                    SunMiV1Print.getInstance(null).doPrintWatch(AllOrderActivity.this, datas, tableno, listbeanord, countPrices, blname, isTablebills, saulpayParameterBean != null ? saulpayParameterBean.getType() : 0);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PromptManager.hideCheckoutDialog();

        dbManager.closeDb();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from OrderDishOperActivity; on success its "result" text is shown and
        // the bill reloaded.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("result");
                showCenterToast(result);
                getMenuByTableData();

            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                getMenuByTableData();
                cartDishesBeanList = getCartContent();
                if (cartDishesBeanList.size() == 0) {
                    listbeanord = new ArrayList<>();
                }
                allOrderAdapter.notifyDataSetChanged();

                getMenuByTableData();
            }
        } else if (requestCode == 666) {
            if (resultCode == -666) {
                Bundle extra = data.getExtras();
                int i = extra.getInt("strpar");
                if (i == 1) {
                    qrList.add((MenuByTableBean.ListBean) extra.getSerializable("errorBean"));
                    if (!haveWeigh) {
                        Intent toBillActivity = new Intent(this, BillActivity.class);
                        Bundle mybundle = this.getIntent().getExtras();

                        BillActivity dishesBillActivity = new BillActivity();
                        dishesBillActivity.setTabno(tableno);

                        mybundle.putString("tabno", tableno);
                        mybundle.putString("tablestatus", "1");
                        mybundle.putString("userCode", ucode);
                        mybundle.putInt("fromFlag", 1);
                        mybundle.putString("from", from);
                        toBillActivity.putExtras(mybundle);
                        this.startActivity(toBillActivity);
                    } else {
                        BillDetailsLoads(tableno);
                    }
                }
            }
        } else if (requestCode == 888) {
            if (resultCode == -888) {
                Intent mIntent = new Intent(this, WeighCountActivity.class);

                Bundle mybundle = this.getIntent().getExtras();
                mybundle.putString("dishname", dishname);
                MenuByTableBean.ListBean errorBean = (MenuByTableBean.ListBean) mybundle.getSerializable("errorBean");

                mybundle.putSerializable("errorBean", errorBean);
                mIntent.putExtras(mybundle);
                this.startActivityForResult(mIntent, 6);
            }
        } else if (requestCode == 6) {
            if (resultCode == -6) {
                String membercode = data.getExtras().getString("membercode");
                weighingDishes(Double.parseDouble(membercode), billdetailid);
            }
        } else if (requestCode == 2208) {

            if (data != null) {
                int doublecount = data.getIntExtra("doublecount", MyApp.tableCount);
                for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                    if (!cartDishesBean.isIssetDoubleCount()) {

                        if (cartDishesBean.getSpecialOffer() != 1) {
                            cartDishesBean.setDoublecount(doublecount);
                        } else cartDishesBean.setDoublecount(1);
                    }
                }
                updateCart(cartDishesBeanList);
                String billid = menuByTableBean.getBillid();
                sharedPreferences.edit().putBoolean(billid + "istipscount", true).commit();
                sharedPreferences.edit().putInt(billid + "doublecount", doublecount).commit();
                allOrderAdapter.notifyDataSetChanged();

            }
        } else if (requestCode == 2209) {
            if (data != null) {
                int doublecount = data.getIntExtra("doublecount", MyApp.tableCount);
                for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                    if (!cartDishesBean.isIssetDoubleCount()) {

                        if (cartDishesBean.getSpecialOffer() != 1) {
                            cartDishesBean.setDoublecount(doublecount);
                        } else cartDishesBean.setDoublecount(1);
                    }
                }
                updateCart(cartDishesBeanList);
                String billid = menuByTableBean.getBillid();
                sharedPreferences.edit().putBoolean(billid + "istipscount", true).commit();
                sharedPreferences.edit().putInt(billid + "doublecount", doublecount).commit();
                allOrderAdapter.notifyDataSetChanged();

            }
        } else if (requestCode == 999) {//修改菜品
            if (resultCode == RESULT_OK) {
                List<PackageDetailItemBean> packageDetailItemList = (List<PackageDetailItemBean>) data.getSerializableExtra("PACKAGE_DETAILS_EXTRA_NAME");
                if (packageDetailItemList != null) {
                    if (packageDetailItemList.size() > 0) {
                        packageDetailItemBackNew = new ArrayList<>();
                        for (int i = 0; i < packageDetailItemList.size(); i++) {
                            PackageDetailItemBean packageDetailItemBean = packageDetailItemList.get(i);
                            //只保留 pdtype 为 2 的明细
                            if (packageDetailItemBean.getPdtype() == 2) {
                                packageDetailItemBackNew.add(packageDetailItemBean);
                            }
                        }
                    }
                }
                changeOrder();
            }

        } else if (requestCode == ChangeTableTableTargetActivity.CHANGRESULT) {//换台

            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                String t = data.getStringExtra("targetTableNo");

                tableno = t;
                MyApp.p_tableno = t;

                tv_title.setText("已点菜品" + "<" + tableno + ">");
                PeriodTime periodTime = new PeriodTime();
                periodTime.getPeriodTime(new GetPeriodTimeIDCallback() {
                    @Override
                    public void onGettedPeriodTimeID(int ptid) {
                        //获取到当前时段id
                        AllOrderActivity.this.ptid = ptid;
                    }
                });
                ischangtable = true;
                getMenuByTableData();
            }
        }


    }

    //查看已点菜品，如果有称重菜则跳转至称重页面，有零价菜则跳转至零价菜页面，否则跳转至桌台账单详情
    private void BillDetailsLoads(String tableno) {
        Bundle mybundle = this.getIntent().getExtras();
        usercode = mybundle.getString("userCode");
        //查看已点菜品
        MenuByTableParams menuByTableParams = new MenuByTableParams();
        menuByTableParams.setTableno(tableno);
        menuByTableParams.setType(0);
        menuByTableParams.setEpno(ucode);
        menuByTableParams.setMemberpricetype(0);

        ApiRequest<MenuByTableParams> apiRequest = new ApiRequest<MenuByTableParams>(menuByTableParams, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug-getMenuByTable", "已点菜品数据xx：" + response);
                hideLoading();
                Type type = new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType();
                ApiResultWithList apiResultList = MyApp.getGson().fromJson(response, type);
                String code = apiResultList.getCode();
                String msg = apiResultList.getMsg();
                if (code.equals("0")) {
                    weighflg = "0";
                    zeroflg = "0";
                    menuByTableBean = (MenuByTableBean) apiResultList.getList().get(0);
                    MyApp.billid = menuByTableBean.getBillid();
                    MyApp.tableNo = menuByTableBean.getTableno();
                    MyApp.tableCount = menuByTableBean.getTables();

                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);

                    listbeannew = new ArrayList<>();
                    listbeannew = menuByTableBean.getList();
                    int count = 1;
                    haveWeigh = false;
                    haveZero = false;
                    // Paid rows (payflag 1) are never offered for weighing or pricing.
                    for (int i = 0; i < listbeannew.size(); i++) {
                        MenuByTableBean.ListBean listbeanso = listbeannew.get(i);
                        if (listbeanso.getPayflag() == 1) {
                            continue;
                        }
                        // A row needs weighing when it is weighed, has weight 0 and a positive
                        // count; rows that are not package sub rows and have price 0 need pricing.
                        if (listbeanso.getIsnoweighing() == 1 && listbeanso.getCzcount() == 0 && listbeanso.getCount() > 0) {
                            count = 1;
                            for (int k = 0; k < listbeannew.size(); k++) {
                                MenuByTableBean.ListBean listbeantemp = listbeannew.get(k);
                                if (PzStringUtils.equals(listbeantemp.getBackbilldetailedid(), listbeanso.getBilldetailedid()) && listbeantemp.getCount() < 0) {
                                    count = 0;
                                    break;
                                }
                            }
                            if (count == 1) {
                                haveWeigh = true;
                            }

                        } else {
                            if (listbeanso.getPrice() == 0 && listbeanso.getPackagezfflag() == 0) {
                                count = 1;
                                for (int k = 0; k < listbeannew.size(); k++) {
                                    MenuByTableBean.ListBean listbeanr = listbeannew.get(k);
                                    if (PzStringUtils.equals(listbeanr.getBackbilldetailedid(), listbeanso.getBilldetailedid()) && listbeanr.getCount() < 0) {
                                        count = 0;
                                        break;
                                    }
                                }
                                if (count == 1) {
                                    haveZero = true;
                                }

                            }
                        }
                    }

                    for (int i = 0; i < listbeannew.size(); i++) {
                        MenuByTableBean.ListBean listbeanso = listbeannew.get(i);
                        if (listbeanso.getPayflag() == 1) {
                            continue;
                        }
                        boolean ishave = false;
                        if (qrList != null && qrList.size() > 0) {
                            for (MenuByTableBean.ListBean listBean : qrList) {
                                if (listBean != null && PzStringUtils.equals(listBean.getBilldetailedid(), listbeanso.getBilldetailedid())) {
                                    if (listBean.getDishesid() == listbeanso.getDishesid()) {
                                        ishave = true;
                                        break;
                                    }

                                }
                            }
                        }
                        if (ishave) {
                            continue;
                        }
                        // The scan stops at the first candidate; if a negative return row points
                        // at it the flag drops back to "0", and the screen goes on to the bill.
                        if (listbeanso.getIsnoweighing() == 1 && listbeanso.getCzcount() == 0 && listbeanso.getCount() > 0) {
                            weighflg = "1";
                            billdetailid = listbeanso.getBilldetailedid();
                            dishname = listbeanso.getDishesname();
                            //退菜 判断是否点了一份退货
                            for (int j = 0; j < listbeannew.size(); j++) {
                                MenuByTableBean.ListBean listbeantemp = listbeannew.get(j);
                                if (PzStringUtils.equals(listbeantemp.getBackbilldetailedid(), billdetailid) && listbeantemp.getCount() < 0) {
                                    weighflg = "0";
                                    break;
                                }
                            }
                            break;
                        } else {
                            Log.d("pppppp", listbeanso.getPrice() + "," + listbeanso.getPackagezfflag() + "," + listbeanso.getDishesname());
                            if (listbeanso.getPrice() == 0 && listbeanso.getPackagezfflag() == 0) {
                                zeroflg = "1";
                                billdetailid = listbeanso.getBilldetailedid();
                                dishname = listbeanso.getDishesname();
                                //退菜 判断是否点了一份退货
                                for (int j = 0; j < listbeannew.size(); j++) {
                                    MenuByTableBean.ListBean listbeantemp = listbeannew.get(j);
                                    if (PzStringUtils.equals(listbeantemp.getBackbilldetailedid(), billdetailid) && listbeantemp.getCount() < 0) {
                                        zeroflg = "0";
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }

                    // The bill is opened with tabno, tablestatus "1", userCode, fromFlag 1 and
                    // from added to this activity's extras.
                    if (weighflg.equals("1")) {
                        Intent mIntent = new Intent(AllOrderActivity.this, WeighActivity.class);
                        Bundle mybundle = AllOrderActivity.this.getIntent().getExtras();
                        mybundle.putString("result", "ok");
                        mIntent.putExtras(mybundle);
                        startActivityForResult(mIntent, 888);
                    } else if (zeroflg.equals("1")) {
                        Intent mIntent = new Intent(AllOrderActivity.this, ZeroDishActivity.class);
                        Bundle mybundle = AllOrderActivity.this.getIntent().getExtras();
                        mybundle.putString("result", "ok");
                        mIntent.putExtras(mybundle);
                        startActivityForResult(mIntent, 666);
                    } else {
                        Intent toBillActivity = new Intent(AllOrderActivity.this, BillActivity.class);
                        Bundle mybundle = AllOrderActivity.this.getIntent().getExtras();

                        BillActivity dishesBillActivity = new BillActivity();
                        dishesBillActivity.setTabno(AllOrderActivity.this.tableno);

                        mybundle.putString("tabno", AllOrderActivity.this.tableno);
                        mybundle.putString("tablestatus", "1");
                        mybundle.putString("userCode", AllOrderActivity.this.ucode);
                        mybundle.putInt("fromFlag", 1);
                        mybundle.putString("from", AllOrderActivity.this.from);
                        toBillActivity.putExtras(mybundle);
                        AllOrderActivity.this.startActivity(toBillActivity);
                    }

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("Error", "接口返回错误");
            }
        });

        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Posts the weight for one bill row. On success it rescans when the last scan found pending
     * rows, which still include the row just weighed, and otherwise opens the bill.
     */
    private void weighingDishes(double weight, String billDetailedId) {
        WeighingDishesBizContent weighingDishesBizContent = new WeighingDishesBizContent();
        weighingDishesBizContent.setCzCount(weight);
        weighingDishesBizContent.setBilldetailedId(billDetailedId);

        ApiRequest<WeighingDishesBizContent> stringApiRequest = new ApiRequest<>(weighingDishesBizContent, "weighingDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("weighSuccess", s);
                ApiResult apiResult = MyApp.getGson().fromJson(s, ApiResult.class);
                String msg = apiResult.getMsg();
                if (apiResult.getCode().equals("0")) {
                    if(haveWeigh||haveZero) {
                        BillDetailsLoads(tableno);
                    }

                    else {
                        int fromFlag = 1;
                        Intent intent = new Intent(AllOrderActivity.this, BillActivity.class);
                        Bundle bundle = getIntent().getExtras();

                        BillActivity billActivity = new BillActivity();
                        billActivity.setTabno(tableno);

                        bundle.putString("tabno", tableno);
                        bundle.putString("tablestatus", "1");
                        bundle.putString("userCode", ucode);
                        bundle.putInt("fromFlag", fromFlag);
                        bundle.putString("from", from);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else
                    showCenterToast(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(stringApiRequest);

    }

    //判断双击事件
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long lastClickTime = AllOrderActivity.lastClickTime;
        if (0 < (time - lastClickTime) && (time - lastClickTime) < 800) {
            return true;
        }
        AllOrderActivity.lastClickTime = time;
        return false;
    }
    //刷新桌台菜品
    @Override
    protected void onResume() {
        super.onResume();
        getMenuByTableData();

    }






    /**
     * Same placement as OrderDishes but for checkout: it shows the loading view instead of
     * disabling buttons, and success goes to oderJz. It returns false only when validPackage
     * rejects the payload, and true once the request is queued.
     */
    private boolean OrderDishesJz() {

        showLoading();
        List<PlaceOrderClassList> dishesList = new ArrayList<>();
        //翻台时按倍数处理菜品数量
        if (MyApp.getSysConfig().getDoubleCount() == 1 && MyApp.getSysConfig().getChoosedishesflag() == 0 && doubledOrderList != listbeanord) {
            for (MenuByTableBean.ListBean bean : listbeanord) {
                if (bean.getDoubleCount() != 0) {
                    // Special offers multiply by 1 and the rest by their cover count; count 2 with
                    // cover count 3 becomes 6 once per list.
                    bean.setCount(bean.getCount() * (bean.getSpecialOffer() == 1 ? 1 : bean.getDoubleCount()));
                    if (bean.getToppings() != null) {
                        for (ToppingBean t : bean.getToppings()) {
                            t.setMultiple(bean.getSpecialOffer() == 1 ? 1 : bean.getDoubleCount());
                            if (t.getMaxaddprice() != -1) {
                                t.setMaxaddprice(t.getMaxaddprice() * (bean.getSpecialOffer() == 1 ? 1 : bean.getDoubleCount()));
                            }
                        }
                    }
                }
            }
            doubledOrderList = listbeanord;
        }


        for (MenuByTableBean.ListBean l : listbeanord) {
            if (l.getPackageflag() == 1) {
                List<MenuByTableBean.ListBean> packDish = getPackItem(listbeanord, l.uuid);
                conculatePackPrice(packDish, l);
            }
        }

        for (int i = 0; i < listbeanord.size(); i++) {
            MenuByTableBean.ListBean h = listbeanord.get(i);
            PlaceOrderClassList p = new PlaceOrderClassList();
            p.setCdId(-1);
            p.setChangDishesName(h.getDishesname());
            p.setChangnameFlag(h.getChangenameflag());
            p.setChefEpId(h.getChefepid());
            p.setChefPrice(h.getChefprice());
            // The row conversion matches OrderDishes except that freememo is set here and a free
            // dish keeps its specialOffer value.
            p.setCount(h.getCount());
            p.setCzCount(h.getCzcount());
            p.setFreememo(h.getFreememo());
            p.setDeliveryPrice(h.getDeliveryprice());
            p.setDishesNo(h.getDishesno());
            p.setDnId(h.getDnid());
            p.setIsNoWeighing(h.getIsnoweighing());
            p.setLowestFlag(h.getLowestflag());
            p.setOrderPrice(h.getOrderprice());
            p.setPackageFlag(h.getPackageflag());
            p.setPackageZfFlag(h.getPackagezfflag());
            p.setOrderPracticeReqs(DishesUtil.updatePracticePrise(h.getOrderPractices()));
            p.setPrice(h.getPrice());
            p.setPricea(h.getPricea());
            p.setRcId(h.getRcid());         //分类id
            p.setRemark(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h));
            p.setDetailStatus(h.getDetailstatus());
            if (RemarkBLL.remarkHaveHOLD_ON(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h, true))) {
                p.setDetailStatus(1);
                p.setRemark(RemarkBLL.removeHOLD_ON(p.getRemark()));
            }
            p.setRemark(p.getRemark().replace("/", "；"));
            p.setRpjiajiaAmount(h.getRpjiajiaamount());
            p.setServiceFlag(h.getServiceflag());
            p.setTakeawayPrice(h.getTakeawayprice());
            p.setChangpriceflag(h.getChangepirceflag());
            p.setLengthtime(h.getLengthtime());
            p.setRatedcost(h.getRatedcost());

            p.setIsnotakeaway(0);
            p.setPacking(h.getPacking());
            p.setUseEpNo(ucode);//点菜人
            p.setEpNo(ucode);
            p.setPackageitemid(h.getPackageitemid());
            p.setMenuid(h.getMenuid());
            p.setRpdid(h.getRpdid());
            p.setMemberprice(h.getMemberprice());
            Log.d("xxxx12", h.getPackdetaileprice() + ",");
            p.setPackdetailprice(h.getPackdetaileprice());//套内菜品
            p.setSpecialOffer(h.getSpecialOffer());
            p.setMemberprice(h.getMemberprice());
            p.setFreeflag(h.getFreeflag());
            p.setByDishesId(h.getByDishesId());
            p.setByDishesNo(h.getByDishesNo());
            p.setProgramid(h.getProgramid());
            p.setToppingorders(h.getToppings());
            dishesList.add(p);
        }

        PlaceOrderClass obj = new PlaceOrderClass();

        obj.setTableNo(tableno);
        obj.setPtid(Integer.toString(ptid));
        if (isWatch) {
            obj.setComputerip("");
        } else {
            obj.setComputerip("dcb");
        }
        if (!Common.isDeviceHasPrinter(this)) {
            obj.setComputerip("dcb");
        }

        obj.setInfokey("pos");
        obj.setDishesList(dishesList);
        obj.setUsingtype(MyApp.usingType);

        obj.setWholenote(RemarkBLL.removeHOLD_ON(getTableZDRemarks()));

        if (!validPackage(obj)) {
            showCenterToast("套餐无明细菜！");
            hideLoading();
            return false;
        }

        onOrderDishesBizLog(obj);

        ApiRequest<PlaceOrderClass> stringApiRequest = new ApiRequest<>(obj, "orderDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("placeSuccess", s);
                Common.log("orderdishes-res", s);
                final LackingDishesApiResult apiResult = MyApp.getGson().fromJson(s, new TypeToken<LackingDishesApiResult>() {
                }.getType());
                final String msg = apiResult.getMsg();
                if (apiResult.getCode().equals("0")) {
                    // A non-empty benefit message is shown first, and both dialog buttons continue
                    // to oderJz.
                    String benefitMsg = apiResult.getBenefitMsg();
                    if (benefitMsg != null && !benefitMsg.equals("")) {
                        SelectionDialog.showSelectionDialog(AllOrderActivity.this, "", benefitMsg, "我知道了", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectionDialog.hideSelectionDialog();
                                oderJz(msg, apiResult);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectionDialog.hideSelectionDialog();
                                oderJz(msg, apiResult);
                            }
                        }, true, R.layout.selection_dialog);
                    } else {
                        oderJz(msg, apiResult);
                    }
                } else {
                    hideLoading();
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                onOrderDishesError(volleyError);
            }
        });
        MyApp.getRequestQueue().add(stringApiRequest);
        return true;
    }

    //下单成功后的处理：清空购物车，去掉缺菜的菜品，刷新账单
    private void oderJz(String msg, LackingDishesApiResult apiResult) {

        clearCart();
        // MyApp.billid still holds the bill id here, since oderJz does not clear it.
        sharedPreferences.edit().putBoolean(MyApp.billid + "istipscount", false).commit();
        sharedPreferences.edit().remove(MyApp.billid + "doublecount").commit();

        if (isWatch) {
            List<LackingDishesResult> list1 = apiResult.getList();
            List<MenuByTableBean.ListBean> listfinishord = new ArrayList<MenuByTableBean.ListBean>();
            for (MenuByTableBean.ListBean h : listbeanord) {
                h.setRemark(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h));
                h.setWholenoteRemark(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h));
                h.setWholenote(getTableZDRemarks());
                if (RemarkBLL.remarkHaveHOLD_ON(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h, true))) {
                    h.setDetailstatus(1);
                    h.setRemark(RemarkBLL.removeHOLD_ON(h.getRemark()));
                }
            }
            if (list1 != null && list1.size() != 0) {
                // listfinishord is a copy of listbeanord, so each remove below leaves the index
                // loop over listbeanord intact.
                listfinishord = new ArrayList<MenuByTableBean.ListBean>(listbeanord);
                for (int i = 0; i < list1.size(); i++) {
                    for (int j = 0; j < listbeanord.size(); j++) {
                        MenuByTableBean.ListBean l = listbeanord.get(j);
                        String listorddish = l.getDishesno();
                        int listorddn = l.getDnid();
                        LackingDishesResult l1 = list1.get(i);
                        String dishno = l1.getDishesNo();
                        int dn = l1.getDnId();
                        double count1 = l1.getCount();
                        double count = l.getCount();
                        if (listorddn == dn && dishno.equals(listorddish) && count == count1) {
                            try {
                                listfinishord.remove(l);
                            } catch (Exception e) {

                            }
                            try {
                                if (l.fatherUUid != null && !l.fatherUUid.equals("")) {
                                    for (int k = listbeanord.size() - 1; k >= 0; k--) {
                                        if (//套餐本身
                                                listbeanord.get(k).uuid != null
                                                        &&
                                                        listbeanord.get(k).uuid.equals(l.fatherUUid)) {
                                            try {
                                                listfinishord.remove(listbeanord.get(k));
                                            } catch (Exception e) {

                                            }
                                        }
                                        if (//同一套餐内的其他菜品
                                                listbeanord.get(k).uuid != null
                                                        &&
                                                        listbeanord.get(k).fatherUUid != null
                                                        &&
                                                        listbeanord.get(k).fatherUUid.equals(l.fatherUUid)) {
                                            try {

                                                listfinishord.remove(listbeanord.get(k));
                                            } catch (Exception e) {

                                            }
                                        }
                                    }


                                }
                            } catch (Exception e) {

                            }

                        }
                    }
                }
            } else {
                listfinishord = listbeanord;
            }

            if (listfinishord.size() != 0)
                getMenuByTableDataToOrder(listfinishord);


        }


        dbManager.clearRemarks(tableno);
        hideLoading();
        setResult(Activity.RESULT_OK);
        getMenuByTableData();
        showCenterToast(msg);
        // Queued right after the reload, so the rescan works from its own fresh copy of the bill.
        BillDetailsLoadsJz(tableno);

    }

    /**
     * Short form with no order list and no row, so only the remark text and table remarks count.
     */
    private String getTableRemarks(String remark, int id) {
        return getTableRemarks(remark, id, null, null);
    }

    private String getTableRemarks(String remark, int id, List<MenuByTableBean.ListBean> newListbeanord, MenuByTableBean.ListBean bean) {
        return getTableRemarks(remark, id, newListbeanord, bean, false);
    }

    /**
     * Joins the row's own remark pieces, the head's remark for package sub rows, table remarks
     * (only when isAll) and the row category's remarks with "/", skipping pieces already present.
     * Remark "A/B", head "C" and category "B","D" give "A/B/C/D".
     */
    private String getTableRemarks(String remark, int id, List<MenuByTableBean.ListBean> newListbeanord, MenuByTableBean.ListBean bean, boolean isAll) {
        List<String> list = new ArrayList<>();
        if (!PzStringUtils.IsNullOrEmpty(remark)) {
            list.addAll(Arrays.asList(remark.split("/")));
        }
        if (bean != null && bean.getPackagezfflag() != 0) {

            //套餐内菜品备注获取
            String packageRemark = "";
            if (newListbeanord != null) {
                for (MenuByTableBean.ListBean l : newListbeanord) {
                    // The head is found by its uuid, so only rows built from the cart in this
                    // session have one.
                    if (bean.fatherUUid != null && bean.fatherUUid.equals(l.uuid)) {
                        packageRemark = l.getRemark();
                        break;
                    }
                }
            }
            if (!PzStringUtils.IsNullOrEmpty(packageRemark)) {
                list.addAll(Arrays.asList(packageRemark.split("/")));
            }
        }
        //当前存在的餐桌备注获取
        List<String> tableRemarks = dbManager.queryTableRemark(MyApp.p_tableno);
        for (String s : tableRemarks) {
            if (s.equals("等叫")) {
                hold_on_flag = 1;
            }
            if (!list.contains(s)&&isAll) {
                list.add(s);
            }


        }
        //菜式备注获取，排除已有备注
        if (bean != null) {
            List<String> remarkList = dbManager.queryDishesCategoryRemark(MyApp.p_tableno, bean.getRcid());

            if (remarkList.size() != 0) {
                for (String s : remarkList) {

                    if (!list.contains(s)) {
                        list.add(s);
                    }

                }

            }
        }
        return AStringUtils.join(list, "/");
    }

    /**
     * Distinct table remarks joined with "；", sent as the order's whole note after the hold-on
     * marker is removed.
     */
    public String getTableZDRemarks() {
        List<String> list = new ArrayList<>();

        //当前存在的餐桌备注获取
        List<String> tableRemarks = dbManager.queryTableRemark(MyApp.p_tableno);
        for (String s : tableRemarks) {
            if (s.equals("等叫")) {
                hold_on_flag = 1;
            }
            if (!list.contains(s)) {
                list.add(s);
            }

        }
        return AStringUtils.join(list, "；");
    }

    /**
     * @param tabno  桌台编号
     * @param ucode  用户编号
     */
    private void UnTableUsing(String tabno, final String ucode) {
        final UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tabno);
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        useTableParams.setUseflag(0);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest<UseTableParams> stringApiRequest = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("unuseSuccess", s);
                ApiResult apiResult = MyApp.getGson().fromJson(s, ApiResult.class);
                String msg = apiResult.getMsg();
                if (!apiResult.getCode().equals("0")) {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(stringApiRequest);
    }

        /**
     * 接口调用获取已点菜品信息
     */
    private void BillDetailsLoadsJz(final String ptno) {
        Bundle bd = getIntent().getExtras();
        usercode = bd.getString("userCode");

        MenuByTableParams menu = new MenuByTableParams();
        menu.setTableno(ptno);
        menu.setType(0);
        menu.setEpno(ucode);
        menu.setMemberpricetype(0);

        ApiRequest menuByTable1 = new ApiRequest<>(menu, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("debug", "已点菜品数据xx：" + s);
                hideLoading();
                Gson gson = MyApp.getGson();

                ApiResultWithList<MenuByTableBean> result = gson.fromJson(s, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();

                if (code.equals("0")) {

                    weighflg="0";
                    zeroflg="0";

                    menuByTableBean = result.getList().get(0);
                    //根据已点数据退单情况删除数据
                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);
                    listbeannew = new ArrayList<MenuByTableBean.ListBean>();
                    listbeannew = menuByTableBean.getList();

                    MenuByTableBean.ListBean errorBean = null;

                    // 判断是否有未称重菜和0元菜
                    haveWeigh = false;
                    haveZero = false;
                    MenuByTableBean.ListBean errorBean1;
                    MenuByTableBean.ListBean errorBean2;
                    for (int i = 0; i < listbeannew.size(); i++) {
                        errorBean1 = listbeannew.get(i);
                        if (errorBean1.getPayflag() == 1) {
                            continue;
                        }
                        if (errorBean1.getIsnoweighing() == 1 && errorBean1.getCzcount() == 0
                                && errorBean1.getCount() > 0) {
                            // 称重未称的菜品 除去包含在退菜单的菜
                            boolean ths = true;
                            for (int j = 0; j < listbeannew.size(); j++) {
                                errorBean2 = listbeannew.get(j);
                                if (PzStringUtils.equals(errorBean2.getBackbilldetailedid(), errorBean1.getBilldetailedid())
                                        && errorBean2.getCount() < 0) {
                                    ths = false;
                                    break;
                                }
                            }
                            if (ths) {
                                haveWeigh = true;
                            }
                            continue;
                        }
                        // 原价格为0的非赠菜
                        if (errorBean1.getPrice() == 0 && errorBean1.getPackagezfflag() == 0) {
                            boolean ths = true;
                            for (int j = 0; j < listbeannew.size(); j++) {
                                errorBean2 = listbeannew.get(j);
                                if (PzStringUtils.equals(errorBean2.getBackbilldetailedid(), errorBean1.getBilldetailedid())
                                        && errorBean2.getCount() < 0) {
                                    ths = false;
                                    break;
                                }
                            }
                            if (ths) {
                                haveZero = true;
                            }
                        }
                    }

                    // Starts as an empty bean, becomes the candidate row, and is set to null when
                    // a return row clears that candidate.
                    MenuByTableBean.ListBean errorbean = new MenuByTableBean.ListBean();
                    for (int i = 0; i < listbeannew.size(); i++) {
                        errorBean=listbeannew.get(i);

                        if(errorBean.getPayflag()==1) continue;

                        boolean inQr = false;
                        if (qrList != null && qrList.size() > 0) {
                            for (MenuByTableBean.ListBean qrBean : qrList) {
                                if (PzStringUtils.equals(qrBean.getBilldetailedid(), errorBean.getBilldetailedid())
                                        && qrBean.getDishesid() == errorBean.getDishesid()) {
                                    inQr = true;
                                    break;
                                }
                            }
                        }
                        if (inQr) {
                            continue;
                        }

                        if (errorBean.getIsnoweighing() == 1 && errorBean.getCzcount() == 0
                                && errorBean.getCount() > 0) {
                            errorbean = errorBean;
                            weighflg = "1";
                            billdetailid = errorBean.getBilldetailedid();
                            dishname = errorBean.getDishesname();
                            for (int j = 0; j < listbeannew.size(); j++) {
                                MenuByTableBean.ListBean errorbean2 = listbeannew.get(j);
                                if (PzStringUtils.equals(errorbean2.getBackbilldetailedid(), billdetailid)
                                        && errorbean2.getCount() < 0) {
                                    weighflg = "0";
                                    errorbean = null;
                                    break;
                                }
                            }

                            // Stops only when the weigh candidate survived the return check;
                            // otherwise the next row is examined.
                            if (weighflg.equals("1")) {
                                break;
                            }
                            continue;
                        }

                        if (errorBean.getPrice() == 0 && errorBean.getPackagezfflag() == 0) {
                            errorbean = errorBean;
                            zeroflg = "1";
                            billdetailid = errorBean.getBilldetailedid();
                            dishname = errorBean.getDishesname();
                            for (int j = 0; j < listbeannew.size(); j++) {
                                MenuByTableBean.ListBean errorbean2 = listbeannew.get(j);
                                if (PzStringUtils.equals(errorbean2.getBackbilldetailedid(), billdetailid)
                                        && errorbean2.getCount() < 0) {
                                    zeroflg = "0";
                                    errorbean = null;
                                    break;
                                }
                            }

                            if (zeroflg.equals("1")) {
                                break;
                            }
                        }
                    }

                    if (weighflg.equals("1")) {
                        Intent intent2 = new Intent(AllOrderActivity.this, WeighActivity.class);
                        Bundle bd = getIntent().getExtras();
                        bd.putString("result", "ok");
                        bd.putSerializable("errorBean", errorbean);
                        intent2.putExtras(bd);
                        startActivityForResult(intent2, 888);

                    } else if (zeroflg.equals("1")) {
                        Intent intent2 = new Intent(AllOrderActivity.this, ZeroDishActivity.class);
                        Bundle bd = getIntent().getExtras();
                        bd.putString("result", "ok");
                        bd.putSerializable("errorBean", errorbean);
                        intent2.putExtras(bd);
                        startActivityForResult(intent2, 666);

                    } else {
                        Intent intent2 = new Intent(AllOrderActivity.this, BillActivity.class);
                        Bundle bd = getIntent().getExtras();
                        new BillActivity().setTabno(tableno);
                        bd.putString("tabno", tableno);
                        bd.putString("tablestatus", "1");
                        bd.putString("userCode", ucode);
                        bd.putInt("fromFlag", 1);
                        bd.putString("from", from);
                        intent2.putExtras(bd);
                        startActivity(intent2);
                    }

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("Error", "接口返回错误");
            }
        });
        MyApp.getRequestQueue().add(menuByTable1);
    }

    /**
     *  套餐下单操作
     * @param xflg   1 下单成功后同时刷新套餐数据
     */
    private void OrderDishesPakeage(final int xflg) {
        //套餐下单
        List<PlaceOrderClassList> lists = new ArrayList<>();
        if (listbeanxd != null && listbeanxd.size() > 0) {
            PlaceOrderClassList poc;
            getPackageRemark(listbeanxd.get(0).getPackageitemid());
            //点菜
            for (int j = 0; j < listbeanxd.size(); j++) {
                MenuByTableBean.ListBean listBean = listbeanxd.get(j);
                poc = new PlaceOrderClassList();
                poc.setCdId(-1);
                poc.setChangDishesName(listBean.getDishesname());
                poc.setChangnameFlag(listBean.getChangenameflag());
                poc.setChefEpId(listBean.getChefepid());
                poc.setChefPrice(listBean.getChefprice());
                poc.setCount(listBean.getCount());
                poc.setCzCount(listBean.getCzcount());
                poc.setDeliveryPrice(listBean.getDeliveryprice());
                poc.setDetailStatus(listBean.getDetailstatus());
                poc.setDishesNo(listBean.getDishesno());
                poc.setDnId(listBean.getDnid());
                poc.setIsNoWeighing(listBean.getIsnoweighing());
                poc.setLowestFlag(listBean.getLowestflag());
                poc.setOrderPrice(listBean.getOrderprice());
                poc.setPackageFlag(listBean.getPackageflag());
                poc.setPackageZfFlag(listBean.getPackagezfflag());
                poc.setOrderPracticeReqs(DishesUtil.updatePracticePrise(listBean.getOrderPractices()));
                poc.setPricea(listBean.getPricea());
                poc.setPrice(listBean.getPrice());
                poc.setPricea(listBean.getPricea());
                poc.setRcId(listBean.getRcid());
                // Sub rows built in orderDishesPrepairDishes have remark "", so this replace runs
                // on an empty string.
                poc.setRemark(listBean.getRemark().replace("/", "；"));
                poc.setRpjiajiaAmount(listBean.getRpjiajiaamount());
                poc.setServiceFlag(listBean.getServiceflag());
                poc.setTakeawayPrice(listBean.getTakeawayprice());
                poc.setChangpriceflag(listBean.getChangepirceflag());
                poc.setLengthtime(listBean.getLengthtime()); //计时时长
                poc.setRatedcost(listBean.getRatedcost());
                poc.setIsnotakeaway(0);
                poc.setPacking(listBean.getPacking());
                poc.setUseEpNo(ucode);
                poc.setEpNo(ucode);
                poc.setPackageitemid(listBean.getPackageitemid());
                poc.setMenuid(listBean.getMenuid());
                poc.setRpdid(listBean.getRpdid());
                poc.setMemberprice(listBean.getMemberprice());

                poc.setPackdetailprice(listBean.getPackdetaileprice()); // 套餐明细价格

                // The package detail price overwrites the pricea set above, so it is the unit
                // price sent.
                poc.setPricea(listBean.getPackdetaileprice());
                poc.setProgramid(listBean.getProgramid());
                poc.setToppingorders(listBean.getToppings());
                if (poc.getFreeflag() == 1) {
                    poc.setSpecialOffer(0);// 赠菜不享受优惠
                }
                lists.add(poc);
            }

            final PlaceOrderClass placeOrderClass = new PlaceOrderClass();
            placeOrderClass.setTableNo(tableno); //桌厅号
            placeOrderClass.setPtid(Integer.toString(ptid));
            placeOrderClass.setInfokey("pos");
            if (isWatch) {
                placeOrderClass.setComputerip("");
            } else {
                placeOrderClass.setComputerip("dcb");
            }
            if (!Common.isDeviceHasPrinter(AllOrderActivity.this)) {
                placeOrderClass.setComputerip("dcb"); //没有打印机时同样标记为dcb
            }
            placeOrderClass.setDishesList(lists);
            placeOrderClass.setUsingtype(MyApp.usingType);

            // These rows all have packageflag 0, so validation fails only for an empty list.
            if (!validPackage(placeOrderClass)) {
                showCenterToast("套餐无明细菜！");
                return;
            }

            onOrderDishesBizLog(placeOrderClass);
            ApiRequest xdSuccess = new ApiRequest<PlaceOrderClass>(placeOrderClass, "orderDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("xdSuccess", s);
                    Common.log("orderdishes-res", s);

                    Gson gson = MyApp.getGson();
                    LackingDishesApiResult wshresult = gson.fromJson(s, new TypeToken<LackingDishesApiResult>() {
                    }.getType());
                    String msg = wshresult.getMsg();
                    if (wshresult.getCode().equals("0")) {
                        Log.d("xxxxxxxxxxxxddd", "下单成功");
                        //下单成功后异步调用已点数据
                        if (xflg == 1) {
                            getMenuByTableData();//查已点接口
                            getMenuByTableDataPagage();//套餐接口

                        } else {
                            getMenuByTableData();//查已点接口
                        }
                    } else {
                        showCenterToast(msg);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    showCenterToast("套餐菜品下单失败");
                }
            });

            MyApp.getRequestQueue().add(xdSuccess);

        } else {
            showCenterToast("无可下单的辅菜");
        }
    }

        /**
     * 套餐退菜
     * @param tflg   1 退菜成功后同时刷新套餐数据；2 退菜应答后再套餐下单（下单成功后刷新套餐数据）
     */
    private void BackDishesPakeage(final int tflg) {

        BackDishesRequestsClass back = new BackDishesRequestsClass();
        back.setIsAll(0);
        back.setTableNo(tableno);
        back.setPtid(Integer.toString(ptid));
        back.setBackUser(ucode);
        back.setGrantUser(ucode);
        back.setRemark("套餐换菜");
        BackDishes listbean;

        List<BackDishes> listrc = new ArrayList<>();
        for (int i = 0; i < listbeantc.size(); i++) {
            MenuByTableBean.ListBean listBean = listbeantc.get(i);
            listbean = new BackDishes();
            listbean.setBilldetailedid(listBean.getBilldetailedid());
            listbean.setDishesNo(listBean.getDishesno());
            listbean.setCount(listBean.getCount());
            listbean.setCzcount(listBean.getCzcount());
            listbean.setRemark("套餐换菜");
            listbean.setPackageitemid(listBean.getPackageitemid());
            listbean.setRpdid(listBean.getRpdid());
            listrc.add(listbean);
        }
        if (listrc.size() > 0) {
            back.setPackFlag(1);
        } else {
            back.setPackFlag(0);
        }
        back.setBackDishesList(listrc);


        //套餐退菜
        ApiRequest backSuccess = new ApiRequest<BackDishesRequestsClass>(back, "backDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("backSuccess", s);

                Gson gson = MyApp.getGson();
                ApiResult result = gson.fromJson(s, ApiResult.class);
                String msg = result.getMsg();
                // With tflg 2 the order step refreshes the package data itself, so this branch
                // only reloads the bill.
                if (tflg == 2) {
                    OrderDishesPakeage(1);
                }
                if (result.getCode().equals("0")) {
                    Log.d("xxxxxxxxxxxxddd22", "退菜成功");
                    //退菜成功后异步调用已点数据
                    if (tflg == 1) {
                        getMenuByTableData();//查已点接口
                        getMenuByTableDataPagage();//套餐接口
                    } else {
                        getMenuByTableData();//查已点接口
                    }
                } else {
                    showCenterToast(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showCenterToast("套餐退菜失败");
                getMenuByTableData();
                if (tflg == 2) {
                    OrderDishesPakeage(1);
                }
            }
        });

        MyApp.getRequestQueue().add(backSuccess);

    }

        /**
     * 根据接口查询已点菜品 更新数据
     */
    private void getMenuByTableDataPagage() {
        MenuByTableParams menu = new MenuByTableParams();
        menu.setTableno(tableno);
        menu.setType(0);
        menu.setEpno(username);
        menu.setMemberpricetype(0);
        ApiRequest menuByTable1 = new ApiRequest<>(menu, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("debugx", "已点菜品数据x：" + s);
                Gson gson = MyApp.getGson();

                ApiResultWithList<MenuByTableBean> result = gson.fromJson(s, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();

                if (code.equals("0")) {
                    menuByTableBean = result.getList().get(0);
                        /*根据已点数据退单情况删除数据*/
                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);

                    //获取套餐数据
                    PagagePriceQz(menuByTableBean);


                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("Error", "接口返回错误");
            }
        });
        MyApp.getRequestQueue().add(menuByTable1);


    }

    /**
     * Request body for getPackageDetail_v2: package dish id, table number and changeWeighing,
     * which addPackageDieshes sets to 1 when packordermode is 1.
     */
    private class getPackageDetailBizContent {
        private int pdid;
        private String tableno;
        private int changeWeighing = 0;

        public int getChangeWeighing() {
            return changeWeighing;
        }

        public void setChangeWeighing(int changeWeighing) {
            this.changeWeighing = changeWeighing;
        }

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


    //endregion

    /*
* 首次加菜之后需要走圈更整个套餐
* 1.圈重在第一次加菜型的套餐主菜上
* 2.圈重信息存储在套餐售卖的记录+套餐内的菜品价格
* */
    private void PagagePriceQz(MenuByTableBean mb) {
        List<MenuByTableBean.ListBean> tclist = new ArrayList<>();
        List<MenuByTableBean.ListBean> listbean = mb.getList();
        // When no head matches, this empty bean gives a paid amount of 0.
        MenuByTableBean.ListBean maindishes = new MenuByTableBean.ListBean();
        //把需要计算圈重总价的拿出来，
        for (int m = 0; m < listbean.size(); m++) {
            MenuByTableBean.ListBean mlb = listbean.get(m);
            MenuByTableBean.ListBean pkd = new MenuByTableBean.ListBean();
            if (mlb.getPackageflag() == 1 && PzStringUtils.equals(mlb.getBilldetailedid(), this.packageitemid)) {
                // The head is the packageflag 1 row whose billdetailedid equals packageitemid.
                maindishes = mlb;
            }
            if (PzStringUtils.equals(mlb.getBilldetailedid(), this.packageitemid) ||
                    PzStringUtils.equals(mlb.getPackageitemid(), this.packageitemid)) {
                if (mlb.getCount() > 0) {
                    // Returns are matched by dish id and rpdid, and the row's count in
                    // menuByTableBean is reduced in place.
                    for (int n = 0; n < listbean.size(); n++) {
                        MenuByTableBean.ListBean rundishes = listbean.get(n);
                        if (rundishes.getDishesid() == mlb.getDishesid()
                                && rundishes.getCount() < 0
                                && rundishes.getRpdid() == mlb.getRpdid()
                                ) {
                            mlb.setCount(mlb.getCount() + rundishes.getCount());
                        }
                    }
                    if (mlb.getCount() > 0) {
                        for (int i = 0; i < this.pgdlist.size(); i++) {
                            PackageDetailItemBean pg = this.pgdlist.get(i);
                            if (pg.getDishesid() == mlb.getDishesid() && (pg.getPdtype() == 1 || pg.getPdtype() == 2)) {
                                mlb.setPrice(pg.getPrice());
                                mlb.setPricea(pg.getPricea());
                                mlb.setPackdetaileprice(pg.getPrice());
                                Log.d("xxxxddd", (pg.getPrice() + ","));
                            }
                        }
                        tclist.add(mlb);
                    }
                }
            }
        }

        // With head price 10 × 1 and three subs at price 1 × 1, paidprice is 10 and allqty is 3.
        double paidprice = maindishes.getPrice() * maindishes.getCount();//套餐主菜已经付的
        double allqty = 0;
        for (int i = 0; i < tclist.size(); i++) {
            MenuByTableBean.ListBean pgd = tclist.get(i);
            if (pgd.getPackagezfflag() == 1 || pgd.getPackagezfflag() == 2) {
                paidprice = paidprice + Math.abs((pgd.getRpjiajiaamount() * pgd.getCount()));
                allqty = allqty + pgd.getPrice() * pgd.getCount();//套餐菜总分量(详细菜的金额)
            }
        }
        Log.d("xxxxxxxxxxxx", allqty + "," + paidprice);
        //结算金额 = 满足金额套餐内子菜的单价*子菜分量 在做一次round one
        double allmoney = 0;
        for (int i = 0; i < tclist.size(); i++) {
            MenuByTableBean.ListBean pgd = tclist.get(i);
            if ((pgd.getPackagezfflag() == 1 || pgd.getPackagezfflag() == 2) && allqty != 0) {
                // Continuing the example: each share 10 × 1/3 → 3.3, so allmoney is 9.9.
                allmoney = allmoney + Double.valueOf(String.format("%.1f", Double.valueOf(String.format("%.1f", (paidprice * pgd.getPrice()) / allqty)) * pgd.getCount()));
            }
        }

        List<MenuByTableBean.ListBean> QListBean = new ArrayList<>();
        //开始圈重（需要保存是当前剩余的非退菜子菜（子菜付款金额*子菜剩余分量））（子菜保存退款后剩余的分量）
        for (int i = 0; i < tclist.size(); i++) {
            MenuByTableBean.ListBean qc = tclist.get(i);
            double pg = 0;
            Log.d("xxxxxxxxxxxxxxxtaore00", qc.getDishesname() + "," + qc.getPrice() + "," + qc.getCount());
            if (qc.getPackagezfflag() == 1 || qc.getPackagezfflag() == 2) {
                if (allqty != 0) {
                    pg = Double.valueOf(String.format("%.1f", (paidprice * qc.getPrice()) / allqty));
                }
                // The last entry absorbs the rounding gap: 3.3 + (10 − 9.9)/1 = 3.4. This happens
                // only when that last entry is a sub dish, since the check sits inside the
                // sub-dish branch.
                if (i == tclist.size() - 1) {
                    pg = Double.valueOf(String.format("%.3f", pg + (paidprice - allmoney) / Math.abs(qc.getCount())));
                }
                qc.setPrice(pg);//pg为原价/分量（套餐原价）
                qc.setPricea(qc.getPricea());
                QListBean.add(qc);
            }
            Log.d("xxxxxxxxxxxxxxxtaore22", pg + "," + qc.getDishesname());
        }
        if (QListBean.size() > 0) {
            updateWeight(QListBean);
        }

    }

    /*
    * 加菜执行修改
    * */
    private void addPackageDieshes() {
        getPackageDetailBizContent bizContent = new getPackageDetailBizContent();
        bizContent.setPdid(this.packageEntity.getDishesid());
        bizContent.setTableno(MyApp.p_tableno);
        long time=System.currentTimeMillis();
        // packordermode 1 selects the first-add editor and asks the server for changeWeighing 1.
        if (MyApp.getSysConfig().getPackordermode() == 1) {
            bizContent.setChangeWeighing(1);
        } else {
            bizContent.setChangeWeighing(0);
        }

        ApiRequest<getPackageDetailBizContent> SpackageRequest = new ApiRequest<getPackageDetailBizContent>(bizContent, "getPackageDetail_v2"
                , MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonStr) {
                Log.d("package-dishes", jsonStr);
                Log.d("exectime", "getPackageDetail_v2:" + (System.currentTimeMillis() - time));
                ApiResultWithList<PackageDetailItemBean> result = MyApp.getGson().fromJson(jsonStr, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                }.getType());
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        List<PackageDetailItemBean> list = result.getList();
                        if (list != null) {
                            if (list.size() > 0) {
                                pgdlist = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    PackageDetailItemBean nl = list.get(i);
                                    for (int j = 0; j < packageDishesnew.size(); j++) {
                                        PackageDetailItemBean ol = packageDishesnew.get(j);
                                        if (nl.getDishesid() == ol.getDishesid()
                                                && nl.getPdtype() == ol.getPdtype()
                                                && nl.getDnid() == ol.getDnid()
                                                && nl.getRpdid() == ol.getRpdid()
                                                && !ol.isUse) {
                                            nl.setCartQuantity(ol.getCartQuantity());
                                            nl.setBilldetailedid(ol.getBilldetailedid());
                                            nl.setBackbilldetailedid(ol.getBackbilldetailedid());
                                            nl.setPackageitemid(ol.getPackageitemid());
                                            nl.setRemark(ol.getRemark());
                                            nl.setToppings(ol.getToppings());
                                            nl.setOrderPractices(ol.getOrderPractices());
                                            ol.isUse = true;
                                            break;
                                        }
                                    }
                                    pgdlist.add(nl);
                                }

                                for (PackageDetailItemBean opd : packageDishesnew) {
                                    if (!opd.isUse) {
                                        for (PackageDetailItemBean npd : list) {
                                            if (npd.getRpdid() == opd.getRpdid()
                                                    && npd.getPdtype() == opd.getPdtype()
                                                    && npd.getDishesid() == opd.getDishesid()
                                                    && npd.getDnid() == opd.getDnid()
                                                    ) {
                                                opd.setRpdtype(npd.getRpdtype());
                                                opd.setMandatoryNum(npd.getMandatoryNum());
                                                opd.setMaxcount(npd.getMaxcount());
                                                opd.setDishesPractices(npd.getDishesPractices());
                                                break;
                                            }
                                        }
                                        pgdlist.add(opd);
                                    }
                                }

                                if (pgdlist != null && pgdlist.size() > 0) {
                                    // A head whose count after returns is 0 or less cannot be
                                    // edited.
                                    if (packageEntity.getCartQuantity() <= 0) {
                                        showCenterToast("已退菜品不能编辑");
                                        return;
                                    }
                                    if (MyApp.getSysConfig().getPackordermode() == 1) {
                                        Intent intent = new Intent(AllOrderActivity.this, AddPackageDishesForFirstAddActivity.class);
                                        intent.putExtra("edittype", 2);
                                        //设置tc内容项 min与max 为一个主品的，如果可以以选择多个主菜
                                        ToppingBLL.setPackItemOneCount(pgdlist, packageEntity);
                                        // This editor expects quantities per package: a sub
                                        // quantity of 4 under a head count of 2 becomes 2, and a
                                        // head count of 0 gives 0.
                                        double pkcount = packageEntity.getCartQuantity();
                                        for (PackageDetailItemBean pkx : pgdlist) {
                                            double pdcount = pkx.getCartQuantity();
                                            pdcount = pkcount != 0 ? pdcount / pkcount : 0;
                                            pkx.setCartQuantity(pdcount);
                                        }
                                        intent.putExtra("packageDishes", (Serializable) pgdlist);
                                        intent.putExtra("packageEntity", packageEntity);
                                        startActivityForResult(intent, 999);
                                    } else {
                                        Intent intent = new Intent(AllOrderActivity.this, AddPackageDishesActivity.class);
                                        intent.putExtra("edittype", 2);
                                        //设置tc内容项 min与max 为一个主品的，如果可以以选择多个主菜
                                        ToppingBLL.setPackItemOneCount(pgdlist, packageEntity);
                                        for (PackageDetailItemBean pkx : pgdlist) {
                                            // The regular editor receives the absolute quantities
                                            // with every item marked as already ordered.
                                            pkx.isAlready = true;
                                        }
                                        intent.putExtra("packageDishes", (Serializable) pgdlist);
                                        intent.putExtra("packageEntity", packageEntity);
                                        startActivityForResult(intent, 999);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, packageErrorListener);
        MyApp.getRequestQueue().add(SpackageRequest);
    }

    /**
     * Sends dish id, rpdid, new price and packageitemid for each row; success is only logged and
     * nothing reloads.
     */
    private void updateWeight(List<MenuByTableBean.ListBean> lbeans) {
        UpdateWeightResulut updateWeightResulut = new UpdateWeightResulut();
        List<UpdateWeightContent> updateWeightContents = new ArrayList<>();
        for (int i = 0; i < lbeans.size(); i++) {
            MenuByTableBean.ListBean pgd = lbeans.get(i);
            UpdateWeightContent upc = new UpdateWeightContent();
            upc.setDishesid(pgd.getDishesid());
            upc.setRpdid(pgd.getRpdid());
            upc.setPrice(pgd.getPrice());
            upc.setPackageitemid(pgd.getPackageitemid());
            updateWeightContents.add(upc);
        }
        updateWeightResulut.setList(updateWeightContents);
        ApiRequest<UpdateWeightResulut> SpackageRequest = new ApiRequest<UpdateWeightResulut>(updateWeightResulut, "updateWeight"
                , MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonStr) {
                Log.d("updateWeight", jsonStr);
                ApiResultWithList<PackageDetailItemBean> result = MyApp.getGson().fromJson(jsonStr, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                }.getType());
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        Log.d("xxxxxxxxxxxxddd44", "权重修改成功");
                    }

                }
            }


        }, packageErrorListener);
        MyApp.getRequestQueue().add(SpackageRequest);
    }

    /*
    * 查询套餐明细
    * 退菜
    * */
    private void getPackageDetails(int pos, List<MenuByTableBean.ListBean> pgditem1) {
        MenuByTableBean.ListBean selectItem = listbean.get(pos);
        double pgdcount = selectItem.getCount();
        for (MenuByTableBean.ListBean lfitem : menuByTableBean.getList()) {
            if (!PzStringUtils.IsNullOrEmpty(lfitem.getBackbilldetailedid())
                    && PzStringUtils.equals(lfitem.getBackbilldetailedid(), selectItem.getBilldetailedid())) {
                pgdcount = pgdcount + lfitem.getCount();
            }
        }

        pkgReturnCount = pgdcount;
        DishesBean.ListEntity.DishesListEntity pe = new DishesBean.ListEntity.DishesListEntity();
        pe.setDishesid(selectItem.getDishesid());
        pe.setDishesno(selectItem.getDishesno());
        pe.setDishesname(selectItem.getDishesname());
        pe.setStartnum(selectItem.getStartnum());
        pe.setMealmarkflag(selectItem.getMealmarkflag());
        pe.setSumnum(selectItem.getSumnum());
        pe.setMealmarkflag(selectItem.getMealmarkflag());
        pe.setRcid(selectItem.getRcid());
        pe.setPrice(selectItem.getPrice());
        pe.setPricea(selectItem.getPricea());
        pe.setMemberprice(selectItem.getMemberprice());
        pe.setDnid(selectItem.getDnid());
        pe.setDnname(selectItem.getDnname());
        pe.setLengthtime(selectItem.getLengthtime());
        pe.setPacking(selectItem.getPacking());
        pe.setPackflag(selectItem.getPackageflag());
        pe.setCartQuantity(pgdcount);
        if (pgdcount <= 0) {
            showCenterToast("已退菜品不能编辑");
            return;
        }
        if (selectItem.getIsmealmark() == 1 || selectItem.getIsmealmark() == 2) {
            showCenterToast("请到吧台POS修改餐标信息");
            return;
        }
        GetPackageDetailBizContent bizContent = new GetPackageDetailBizContent();
        bizContent.setPdid(pe.getDishesid());
        bizContent.setTableno(MyApp.p_tableno);
        long time=System.currentTimeMillis();
        ApiRequest<GetPackageDetailBizContent> SpackageRequest = new ApiRequest<GetPackageDetailBizContent>(bizContent, "getPackageDetail_v2"
                , MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonStr) {
                Log.d("package-dishes", jsonStr);
                Log.d("exectime", "getPackageDetail_v2:" + (System.currentTimeMillis() - time));
                ApiResultWithList<PackageDetailItemBean> result = MyApp.getGson().fromJson(jsonStr, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                }.getType());
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        List<PackageDetailItemBean> list = result.getList();
                        if (list != null && list.size() > 0) {
                            //套餐子内容
                            List<PackageDetailItemBean> headergoods_List = new ArrayList<>();
                            //将售卖的套餐子集转换为明细形式
                            for (MenuByTableBean.ListBean cb : pgditem1) {
                                headergoods_List.add(listBeanToPackageDetail(cb));
                            }

                            List<PackageDetailItemBean> orderBilldetailed = new ArrayList<>();
                            for (PackageDetailItemBean opd : headergoods_List) {
                                if (!opd.isUse) {
                                    for (PackageDetailItemBean npd : list) {
                                        if (npd.getRpdid() == opd.getRpdid()
                                                && npd.getPdtype() == opd.getPdtype()
                                                && npd.getDishesid() == opd.getDishesid()
                                                && npd.getDnid() == opd.getDnid()
                                                ) {
                                            opd.setRpdtype(npd.getRpdtype());
                                            opd.setMandatoryNum(npd.getMandatoryNum());
                                            opd.setMaxcount(npd.getMaxcount());
                                            opd.setDishesPractices(npd.getDishesPractices());
                                            break;
                                        }
                                    }
                                    // Every sub row is shown with return text, and its maximum is
                                    // its current quantity, so the editor cannot return more than
                                    // is left.
                                    opd.setViewReturnText(true);
                                    opd.setTcMaxQuantity(opd.getCartQuantity());
                                    orderBilldetailed.add(opd);
                                }
                            }
                            openEditXD(pos, pe, orderBilldetailed);
                        } else {
                            showCenterToast("无套餐明细");
                        }
                    } else {
                        showCenterToast("获取套餐明细失败," + result.getMsg());
                    }
                } else {
                    showCenterToast("获取套餐明细失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(SpackageRequest);
    }

    /**
     * Opens OrderDishOperActivity in package-return mode under request 1. Here "tcscount" carries
     * the remaining head count, not a negative return sum as in the row click path, and "czscount"
     * is "0".
     */
    private void openEditXD(int pos, DishesBean.ListEntity.DishesListEntity de, List<PackageDetailItemBean> ly) {
        //显示菜品详情
        Bundle args = new Bundle();
        args.putString("tableno", MyApp.p_tableno);
        args.putString("dishname", de.getDishesname());
        args.putString("djflg", djflg + "");
        args.putString("zdflg", zdflg + "");
        args.putString("tcscount", pkgReturnCount + "");
        args.putString("czscount", "0");
        args.putSerializable("lbean", listbean.get(pos));
        args.putSerializable("menuByTableBeanList", (Serializable) menuByTableBean.getList());
        args.putInt("printflag", printflag);
        args.putBoolean("packageReturn", true);
        //收集传入参数
        args.putSerializable("packageDishes", (Serializable) ly);
        args.putSerializable("packageEntity", de);
        args.putInt("payline", menuByTableBean.getPaylines());
        if (menuByTableBean.getCouponsused() != null && !menuByTableBean.getCouponsused().isEmpty())
            args.putSerializable("couponsused", (Serializable) menuByTableBean.getCouponsused());
        Intent intent = new Intent(AllOrderActivity.this, OrderDishOperActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, 1);
    }

    /**
     * Turns an editor item into a pdtype 2 sub row under the current packageitemid. It uses
     * MyApp.MENU_ID, an empty remark and an empty deviceno, so it is never treated as a cart row.
     */
    private void orderDishesPrepairDishes(PackageDetailItemBean pb) {
        if (listbeanxd == null)
            listbeanxd = new ArrayList<>();
        Log.d(myDebug + "-xd", pb.getDishesname() + ",下单数量：" + pb.getCartQuantity());
        MenuByTableBean.ListBean mb = new MenuByTableBean.ListBean();
        mb.setDishesname(pb.getDishesname());
        mb.setDishesno(pb.getDishesno());
        mb.setStartnum(pb.getStartnum());
        mb.setSumnum(pb.getSumnum());
        mb.setDnid(pb.getDnid());
        mb.setMenuid(MyApp.MENU_ID);
        mb.setChangenameflag(pb.getChangnameFlag());
        mb.setCount(pb.getCartQuantity());
        mb.setCzcount(0.0);
        mb.setDeliveryprice(pb.getDeliveryPrice());
        mb.setDetailstatus(0);
        mb.setIsnoweighing(pb.getIsNoWeighing());
        mb.setLowestflag(pb.getLowestFlag());
        mb.setOrderprice(pb.getOrderPrice());
        mb.setPackageflag(0);
        mb.setPackagezfflag(2);
        //判断是单品还是做法----做法也算一个单品，更改内容包含
        mb = DishesUtil.addPracticesToMenu(mb, pb);
        mb.setPrice(pb.getPrice());
        mb.setPricea(pb.getPricea());
        mb.setRcid(pb.getRcId());
        mb.setRemark("");
        mb.setRpjiajiaamount(pb.getRpjiajiaamount());
        mb.setServiceflag(pb.getServiceFlag());
        mb.setChangepirceflag(pb.getChangpriceflag());
        mb.setLengthtime(pb.getLengthtime());
        mb.setPacking(pb.getPacking());
        mb.setPackageitemid(this.packageitemid);
        mb.setRpdid(pb.getRpdid());
        mb.setPackdetaileprice(pb.getPrice());

        mb.setDeviceno("");
        mb.setChefprice(pb.getChefPrice());
        mb.setTakeawayprice(pb.getTakeawayPrice());
        mb.setRatedcost(pb.getRatedcost());
        mb.setToppings(pb.getToppings());
        mb.setTpids(pb.getTpids());

        listbeanxd.add(mb);

    }

    /**
     * Returns true when the row's returns bring it to exactly 0. Each return that does not is
     * subtracted from the row in place: count 3 with returns −1 then −2 becomes 2, then 2 − 2 = 0
     * gives true.
     */
    private boolean isRefundBilldetailedid(MenuByTableBean.ListBean listBean) {

        boolean result = false;

        for (MenuByTableBean.ListBean object :
                menuByTableBean.getList()) {

            if (PzStringUtils.equals(listBean.getBilldetailedid(), object.getBackbilldetailedid())) {

                if ((listBean.getCount() + object.getCount()) == 0) {
                    result = true;
                    break;
                } else {
                    listBean.setCount(listBean.getCount() + object.getCount());
                }
            }
        }

        return result;
    }

    /**
     * Adds each sub's return rows (same bill detail id link, type, unit, practice and rpdid) to
     * its quantity, then merges entries with the same dish, type, unit, practice, rpdid and bill
     * detail id. The result replaces packageDishesnew; a sub of 2 with a return of −1 ends at 1.
     */
    private void mergePackageDishes(List<PackageDetailItemBean> packageDishes) {

        List<PackageDetailItemBean> newPackageDishes = new ArrayList<>();

        for (PackageDetailItemBean packageDetailItemBean : packageDishes) {

            for (MenuByTableBean.ListBean listBean : menuByTableBean.getList()) {

                if (PzStringUtils.equals(packageDetailItemBean.getBilldetailedid(), listBean.getBackbilldetailedid())
                        && packageDetailItemBean.getPdtype() == listBean.getPackagezfflag()
                        && packageDetailItemBean.getDnid() == listBean.getDnid()
                        && packageDetailItemBean.getPracticeID().equals(listBean.getPracticeID())
                        && packageDetailItemBean.getRpdid() == listBean.getRpdid()) {

                    packageDetailItemBean.setCartQuantity(packageDetailItemBean.getCartQuantity() + listBean.getCount());
                    packageDetailItemBean.setRemark(listBean.getRemark());
                }
            }

            boolean childTag = false;

            PackageDetailItemBean pd = null;

            for (PackageDetailItemBean newBean :
                    newPackageDishes) {

                if (packageDetailItemBean.getDishesid() == newBean.getDishesid()
                        && packageDetailItemBean.getPdtype() == newBean.getPdtype()
                        && packageDetailItemBean.getDnid() == newBean.getDnid()
                        && packageDetailItemBean.getPracticeID().equals(newBean.getPracticeID())
                        && packageDetailItemBean.getRpdid() == newBean.getRpdid()
                        && packageDetailItemBean.getBilldetailedid().equals(newBean.getBilldetailedid())) {

                    childTag = true;
                    pd = newBean;
                    break;
                }
            }

            if (childTag) {

                // Only entries that are not themselves return rows add their quantity to the
                // merged entry.
                if (PzStringUtils.IsNullOrEmpty(packageDetailItemBean.getBackbilldetailedid())) {

                    if (pd != null) {
                        pd.setCartQuantity(pd.getCartQuantity() + packageDetailItemBean.getCartQuantity());
                    }
                }

            } else {
                newPackageDishes.add(packageDetailItemBean);
            }
        }

        packageDishesnew.clear();
        packageDishesnew.addAll(newPackageDishes);

    }

    //region changeOrder 点菜页面下单

    /**
     * 点菜下单
     */
    private void changeOrder() {
        List<MenuByTableBean.ListBean> backDishes = getBackDishes();
        List<PackageDetailItemBean> orderDishes = getOrderDishes();

        boolean isBack = false;
        boolean isOrder = false;

        if (backDishes != null && backDishes.size() > 0) {

            if (listbeantc == null) {
                listbeantc = new ArrayList<>();
            }

            if (listbeantc.size() > 0) {
                listbeantc.clear();
            }

            listbeantc.addAll(backDishes);

            if (listbeantc.size() > 0) {
                isBack = true;
            }
        }

        if (orderDishes != null && orderDishes.size() > 0) {

            if (listbeanxd != null && listbeanxd.size() > 0) {
                listbeanxd.clear();
            }

            for (PackageDetailItemBean item : orderDishes
                    ) {
                orderDishesPrepairDishes(item);
            }

            if (listbeanxd != null && listbeanxd.size() > 0) {
                isOrder = true;
            }
        }

        // 先退菜再下单，最后一个请求成功后刷新套餐价格
        if (isBack) {
            BackDishesPakeage(isOrder ? 2 : 1);
        } else if (isOrder) {
            OrderDishesPakeage(1);
        }
    }

    /**
     * 获取要下单的菜品
     */
    private List<PackageDetailItemBean> getOrderDishes() {

        // Works on a Gson copy, so the quantity and topping changes below do not touch
        // packageDetailItemBackNew.
        List<PackageDetailItemBean> orderDishes = MyApp.getGson().fromJson(MyApp.getGson().toJson(packageDetailItemBackNew), new TypeToken<List<PackageDetailItemBean>>() {
        }.getType());

        List<PackageDetailItemBean> orderList = new ArrayList<>();

        List<MenuByTableBean.ListBean> alreadyOrderDishes = getMergedAlreadyOrderDishes();

        if (alreadyOrderDishes != null && orderDishes != null) {

            for (PackageDetailItemBean bean : orderDishes
                    ) {
                boolean tag = true;

                for (MenuByTableBean.ListBean listBean : alreadyOrderDishes
                        ) {

                    //下单条数大于当前条数即为新菜
                    if (bean.getDishesid() == listBean.getDishesid() && listBean.getCurrentCount() > 0
                            && bean.getRpdid() == listBean.getRpdid()
                            && bean.getDnid() == listBean.getDnid()
                            && bean.getPracticeID().equals(listBean.getPracticeID())
                            && bean.getBilldetailedid().equals(listBean.getBilldetailedid())
                            && listBean.getBilldetailedid().equals(bean.getBilldetailedid())
                            ) {
                        tag = false;

                        // Only the increase is ordered: current 2 and editor 5 order 3; equal or
                        // lower quantities order nothing here.
                        if (bean.getCartQuantity() > listBean.getCurrentCount()) {

                            ToppingBLL.changeToppingCount(bean, bean.getCartQuantity() - listBean.getCurrentCount());

                            bean.setCartQuantity(bean.getCartQuantity() - listBean.getCurrentCount());
                            orderList.add(bean);
                        }

                    }
                }

                // An editor item with no matching current row is ordered whole.
                if (tag) {
                    orderList.add(bean);
                }
            }
        }

        return orderList;
    }

    /**
     * 获取要退的菜品
     */
    private List<MenuByTableBean.ListBean> getBackDishes() {
        List<MenuByTableBean.ListBean> backList = new ArrayList<>();
        List<MenuByTableBean.ListBean> xdlist = new ArrayList<>();

        List<MenuByTableBean.ListBean> alreadyOrderDishes = getMergedAlreadyOrderDishes();

        if (alreadyOrderDishes != null && packageDetailItemBackNew != null) {
            for (MenuByTableBean.ListBean bean
                    : alreadyOrderDishes
                    ) {
                boolean tag = true;

                for (PackageDetailItemBean packageDetailItemBean
                        : packageDetailItemBackNew
                        ) {

                    if (bean.getDishesid() == packageDetailItemBean.getDishesid()
                            && bean.getRpdid() == packageDetailItemBean.getRpdid()
                            && bean.getDnid() == packageDetailItemBean.getDnid()
                            && bean.getPracticeID().equals(packageDetailItemBean.getPracticeID())
                            && packageDetailItemBean.getBilldetailedid().equals(bean.getBilldetailedid())
                            && bean.getBilldetailedid().equals(packageDetailItemBean.getBilldetailedid())) {
                        tag = false;

                        if (bean.getCurrentCount() > packageDetailItemBean.getCartQuantity()) {
                            MenuByTableBean.ListBean listBean = new MenuByTableBean.ListBean();
                            listBean.setDishesid(bean.getDishesid());
                            listBean.setPackageitemid(bean.getPackageitemid());
                            listBean.setToppings(bean.getToppings());
                            listBean.setTpids(bean.getTpids());

                            ToppingBLL.changeToppingCount(listBean, bean.getCurrentCount() - packageDetailItemBean.getCartQuantity());
                            listBean.setCount(bean.getCurrentCount() - packageDetailItemBean.getCartQuantity());
                            listBean.setCurrentCount(listBean.getCount());

                            listBean.setDnid(bean.getDnid());
                            listBean.setOrderPractices(bean.getOrderPractices());
                            listBean.setRpdid(bean.getRpdid());
                            backList.add(listBean);
                        }
                    }
                }

                if (tag) {
                    MenuByTableBean.ListBean listBean = new MenuByTableBean.ListBean();
                    listBean.setDishesid(bean.getDishesid());
                    listBean.setPackageitemid(bean.getPackageitemid());
                    listBean.setToppings(bean.getToppings());
                    listBean.setTpids(bean.getTpids());

                    // For a sub missing from the editor, count is the amount to back and
                    // currentCount holds the original count; the comparison below reads
                    // currentCount.
                    listBean.setCount(bean.getCurrentCount());
                    listBean.setCurrentCount(bean.getCount());
                    listBean.setDnid(bean.getDnid());
                    listBean.setOrderPractices(bean.getOrderPractices());
                    listBean.setRpdid(bean.getRpdid());
                    backList.add(listBean);
                }
            }
        }

        xdlist.clear();
        if (backList.size() > 0) {
            List<MenuByTableBean.ListBean> dishlist = MyApp.getGson().fromJson(MyApp.getGson().toJson(listbeanpakage), new TypeToken<List<MenuByTableBean.ListBean>>() {
            }.getType());

            for (MenuByTableBean.ListBean bean
                    : dishlist
                    ) {

                // Rows whose returns bring them to 0 are skipped; partly returned rows arrive here
                // with their remaining count.
                if (!isRefundBilldetailedid(bean)) {

                    for (MenuByTableBean.ListBean listBean
                            : backList
                            ) {

                        if (listBean.getCount() > 0 && bean.getDishesid() == listBean.getDishesid() &&
                                PzStringUtils.equals(bean.getPackageitemid(), listBean.getPackageitemid())
                                && bean.getRpdid() == listBean.getRpdid()
                                && bean.getDnid() == listBean.getDnid()
                                && bean.getPracticeID().equals(listBean.getPracticeID())) {

                            // Backing 3 over raw rows of 2 and 2: the first row is backed whole
                            // and 1 remains; the second is cut to 1, backed, and the remaining
                            // count drops to 0.
                            if (listBean.getCurrentCount() >= bean.getCount()) {

                                if (listBean.getCount() - bean.getCount() >= 0) {

                                    ToppingBLL.changeToppingCount(listBean, listBean.getCount() - bean.getCount());

                                    listBean.setCount(listBean.getCount() - bean.getCount());
                                    listBean.setCurrentCount(listBean.getCount());
                                }


                                xdlist.add(bean);
                            } else {//当前条数小于数据库数据条数即为退菜
                                if (listBean.getCurrentCount() < bean.getCount()) {

                                    ToppingBLL.changeToppingCount(bean, listBean.getCount());

                                    bean.setCount(listBean.getCount());

                                    xdlist.add(bean);
                                    listBean.setCount(0); //退完之后，总条数为0
                                }
                            }

                        }
                    }
                }

            }
        }

        return xdlist;
    }

    /**
     * 获取当前已点菜品（已点-已退的真实菜品）
     */
    private List<MenuByTableBean.ListBean> getMergedAlreadyOrderDishes() {

        List<MenuByTableBean.ListBean> newAlreadyOrderDishes = new ArrayList<>();

        List<MenuByTableBean.ListBean> alreadyOrderDishes = MyApp.getGson().fromJson(MyApp.getGson().toJson(listbeanpakage), new TypeToken<List<MenuByTableBean.ListBean>>() {
        }.getType());

        for (MenuByTableBean.ListBean alreadyOrderDish : alreadyOrderDishes) {

            alreadyOrderDish.setCurrentCount(alreadyOrderDish.getCount());

            for (MenuByTableBean.ListBean listBean : menuByTableBean.getList()) {

                if (PzStringUtils.equals(alreadyOrderDish.getBilldetailedid(), listBean.getBackbilldetailedid())) {

                    alreadyOrderDish.setCurrentCount(alreadyOrderDish.getCurrentCount() + (int) listBean.getCount());
                }
            }

            boolean tag = false;
            MenuByTableBean.ListBean lbean = null;

            for (MenuByTableBean.ListBean newAlreadyOrderDish : newAlreadyOrderDishes) {

                if (alreadyOrderDish.getDishesid() == newAlreadyOrderDish.getDishesid()
                        && alreadyOrderDish.getRpdid() == newAlreadyOrderDish.getRpdid()
                        && alreadyOrderDish.getDnid() == newAlreadyOrderDish.getDnid()
                        && alreadyOrderDish.getPracticeID().equals(newAlreadyOrderDish.getPracticeID())
                        && alreadyOrderDish.getBilldetailedid().equals(newAlreadyOrderDish.getBilldetailedid())) {

                    tag = true;
                    lbean = newAlreadyOrderDish;
                    break;
                }
            }

            if (!tag) {

                if (alreadyOrderDish.getCurrentCount() > 0) {
                    newAlreadyOrderDishes.add(alreadyOrderDish);
                }

            } else {
                if (lbean != null) {

                    if (PzStringUtils.IsNullOrEmpty(alreadyOrderDish.getBackbilldetailedid())) {

                        if (!PzStringUtils.equals(alreadyOrderDish.getBilldetailedid(),
                                lbean.getBilldetailedid())) {

                            lbean.setCurrentCount(lbean.getCurrentCount() + alreadyOrderDish.getCurrentCount());
                        }
                    }
                }
            }
        }

        if (alreadyOrderDishes != null) {

            for (MenuByTableBean.ListBean listBean :
                    alreadyOrderDishes) {
            }
        }

        for (MenuByTableBean.ListBean listBean :
                newAlreadyOrderDishes) {
        }

        return newAlreadyOrderDishes;
    }

    /**
     * Same merge as getMergedAlreadyOrderDishes for the sub rows of a clicked package head, with
     * packagezfflag added to the match so the two sub types stay apart.
     */
    private List<MenuByTableBean.ListBean> getMergedReturnPackageDetails(List<MenuByTableBean.ListBean> returnPackageDetails) {

        List<MenuByTableBean.ListBean> newReturnPackageDetails = new ArrayList<>();

        List<MenuByTableBean.ListBean> returnPackage = MyApp.getGson().fromJson(MyApp.getGson().toJson(returnPackageDetails), new TypeToken<List<MenuByTableBean.ListBean>>() {
        }.getType());

        for (MenuByTableBean.ListBean alreadyOrderDish : returnPackage) {

            alreadyOrderDish.setCurrentCount(alreadyOrderDish.getCount());

            for (MenuByTableBean.ListBean listBean : menuByTableBean.getList()) {

                if (PzStringUtils.equals(alreadyOrderDish.getBilldetailedid(), listBean.getBackbilldetailedid())
                        && alreadyOrderDish.getPackagezfflag() == listBean.getPackagezfflag()) {

                    alreadyOrderDish.setCurrentCount(alreadyOrderDish.getCurrentCount() + (int) listBean.getCount());
                }
            }

            boolean tag = false;
            MenuByTableBean.ListBean lbean = null;

            for (MenuByTableBean.ListBean newAlreadyOrderDish : newReturnPackageDetails) {

                if (alreadyOrderDish.getDishesid() == newAlreadyOrderDish.getDishesid()
                        && alreadyOrderDish.getRpdid() == newAlreadyOrderDish.getRpdid()
                        && alreadyOrderDish.getDnid() == newAlreadyOrderDish.getDnid()
                        && alreadyOrderDish.getPracticeID().equals(newAlreadyOrderDish.getPracticeID())
                        && alreadyOrderDish.getPackagezfflag() == newAlreadyOrderDish.getPackagezfflag()
                        && alreadyOrderDish.getBilldetailedid().equals(newAlreadyOrderDish.getBilldetailedid())

                        ) {

                    tag = true;
                    lbean = newAlreadyOrderDish;
                    break;
                }
            }

            if (!tag) {

                if (alreadyOrderDish.getCurrentCount() > 0) {
                    newReturnPackageDetails.add(alreadyOrderDish);
                }

            } else {
                if (lbean != null) {

                    if (PzStringUtils.IsNullOrEmpty(alreadyOrderDish.getBackbilldetailedid())) {

                        if (!PzStringUtils.equals(alreadyOrderDish.getBilldetailedid(),
                                lbean.getBilldetailedid()) && alreadyOrderDish.getPackagezfflag() == lbean.getPackagezfflag()) {

                            lbean.setCurrentCount(lbean.getCurrentCount() + alreadyOrderDish.getCurrentCount());
                        }
                    }
                }
            }
        }

        if (returnPackage != null) {

            for (MenuByTableBean.ListBean listBean :
                    returnPackage) {
            }
        }

        for (MenuByTableBean.ListBean listBean :
                newReturnPackageDetails) {
        }

        return newReturnPackageDetails;
    }

    /**
     * Remark of the row whose bill detail id equals the given package item id, or "" when none
     * matches.
     */
    private String getPackageRemark(String packageItemId) {

        String remark = "";

        for (MenuByTableBean.ListBean listBean :
                menuByTableBean.getList()) {

            if (PzStringUtils.equals(listBean.getBilldetailedid(), packageItemId)) {
                remark = listBean.getRemark();
                break;
            }
        }

        return remark;
    }
    //endregion

    //region validPackage 校验套餐信息

    /**
     * 校验下单时套餐信息是否匹配
     */
    private boolean validPackage(PlaceOrderClass poc) {

        if (poc == null) {
            return false;
        }

        boolean result = true;

        List<PlaceOrderClassList> placeOrderList = poc.getDishesList();

        if (placeOrderList == null || placeOrderList.size() <= 0) {
            result = false;
        } else {

            for (int i = 0; i < placeOrderList.size(); i++) {

                if (placeOrderList.get(i).getPackageFlag() == 1) {

                    if (i + 1 >= placeOrderList.size() || placeOrderList.get(i + 1).getPackageZfFlag()
                            == 0
                            ) {
                        result = false;
                        break;
                    }
                }
            }
        }

        MyCrashHandler.saveLog(String.format("order-dishes-%b", result), MyApp.getGson().toJson(poc));

        return result;
    }
    //endregion

    //region convertMethod  对象转换

    public PackageDetailItemBean listBeanToPackageDetail(MenuByTableBean.ListBean source) {

        PackageDetailItemBean target = new PackageDetailItemBean();

        target.setRemark(source.getRemark());
        target.setBilldetailedid(source.getBilldetailedid());
        target.setPackageitemid(source.getPackageitemid());
        target.setBackbilldetailedid(source.getBackbilldetailedid());
        target.setDishesname(source.getDishesname());
        target.setDishesid(source.getDishesid());
        target.setDishesno(source.getDishesno());
        target.setStartnum(source.getStartnum());
        target.setSumnum(source.getSumnum());
        DishesUtil.addPracticesToPd(target, source);
        target.setDnid(source.getDnid());
        target.setChangnameFlag(source.getChangenameflag());
        target.setCount(source.getCount());
        target.setCartQuantity(source.getCount());
        target.setCzcount(source.getCzcount());
        target.setDeliveryPrice(source.getDeliveryprice());
        target.setDetailStatus(source.getDetailstatus());
        target.setIsNoWeighing(source.getIsnoweighing());
        target.setLowestFlag(source.getLowestflag());
        target.setOrderPrice(source.getOrderprice());
        target.setPdtype(source.getPackagezfflag());
        target.setPrice(source.getPrice());
        target.setPricea(source.getPricea());
        target.setRcId(source.getRcid());
        target.setRpjiajiaamount(source.getRpjiajiaamount());
        target.setServiceFlag(source.getServiceflag());
        target.setChangpriceflag(source.getChangepirceflag());
        target.setLengthtime(source.getLengthtime());
        target.setPacking(source.getPacking());
        target.setRpdid(source.getRpdid());
        target.setChefPrice(source.getChefprice());
        target.setTakeawayPrice(source.getTakeawayprice());
        target.setRatedcost(source.getRatedcost());
        target.setDnname(source.getDnname());
        target.setToppings(source.getToppings());
        target.setTpids(source.getTpids());

        return target;
    }

    //endregion

    //region Error Dialog 下单各种错误Dialog

    private void onOrderDishesError(VolleyError err) {
        String tmp = "";

        try {
            MyCrashHandler.getInstance();
            tmp = "下单失败，购物车未清空。" + MyCrashHandler.getErrorInfo(err);
        } catch (Exception ex) {
            tmp = "下单失败，购物车未清空。" + "获取错误信息失败(EX)。";
        } catch (Throwable tr) {
            tmp = "下单失败，购物车未清空。" + "获取错误信息失败(TR)。";
        }

        onOrderDishesError(tmp);
    }

    /**
     * Logs the failure and warns that the cart was kept, so the user checks whether the order went
     * through before sending it again.
     */
    private void onOrderDishesError(String err) {

        MyCrashHandler.saveLog("orderDishes-err", err);

        SelectionDialog.showSelectionDialog(this,
                "接口返回错误，购物车未清空，请确认菜品是否已下单，如果已下单请手工清空购物车防止重复下单。",
                "日志已记录", "我知道了", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
    }

    /**
     * Writes each order payload with the current bill number before it is sent.
     */
    private void onOrderDishesBizLog(PlaceOrderClass poc) {
        Common.log("orderdishes-biz", "billno:" + MyApp.p_out_bill_no + "\n" + MyApp.getGson().toJson(poc));
    }}
