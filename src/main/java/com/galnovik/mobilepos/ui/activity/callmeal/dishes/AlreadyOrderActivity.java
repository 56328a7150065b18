/*
 * Shows the dishes already ordered for one table, switches between a per-row detail list and a
 * merged summary, and starts checkout once unweighed and zero-price dishes have been dealt with.
 * Bill data from getMenuByTableData, BillDetailsLoads or getMenuByTableDataPagage goes into the
 * shared menuByTableBean, which fillContent totals and hands to AlreadyOrderAdapter. The adapter's
 * modify listeners send a tapped row to OrderDishOperActivity or, for package dishes, to a package
 * editor. The editor's result returns through onActivityResult, where changeOrder compares it with
 * the bill and chains the return, order and price-redistribution requests. Many fields
 * (positionflag, packageitemid, listbeanpakage, pgdlist, billdetailid) carry state from a tap to
 * the screen it opens and to the callback that handles its result, so these steps must run in that
 * order.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DiscountDishesParams;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.WeightingDishesParams;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.BackDishes;
import com.galnovik.mobilepos.bean.api.checkout.BackDishesRequestsClass;
import com.galnovik.mobilepos.bean.api.checkout.OpendishesContent;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClass;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClassList;
import com.galnovik.mobilepos.bean.api.checkout.ReminderDishesContent;
import com.galnovik.mobilepos.bean.api.checkout.UpdateWeightContent;
import com.galnovik.mobilepos.bean.api.checkout.UpdateWeightResulut;
import com.galnovik.mobilepos.bean.api.checkout.WeighingDishesBizContent;
import com.galnovik.mobilepos.bean.api.packagedishes.GetPackageDetailBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.LackingDishesApiResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddPackageDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddPackageDishesForFirstAddActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesActivity;
import com.galnovik.mobilepos.ui.activity.checkout.BillActivity;
import com.galnovik.mobilepos.ui.activity.dishes.OrderDishOperActivity;
import com.galnovik.mobilepos.ui.activity.dishes.WeighActivity;
import com.galnovik.mobilepos.ui.activity.dishes.WeighCountActivity;
import com.galnovik.mobilepos.ui.activity.dishes.ZeroDishActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.AlreadyOrderAdapter;
import com.galnovik.mobilepos.ui.adapter.callmeal.ToppingOrderAdapter;
import com.galnovik.mobilepos.ui.dialog.LinkTableDialogs;
import com.galnovik.mobilepos.ui.dialog.RetreatDishDialog;
import com.galnovik.mobilepos.ui.dialog.TableRemarkDialogs;
import com.galnovik.mobilepos.ui.dialog.WeighCountDialog;
import com.galnovik.mobilepos.ui.dialog.WeighDialog;
import com.galnovik.mobilepos.ui.dialog.ZeroDishDialog;
import com.galnovik.mobilepos.ui.dialog.dishs.GiveDialog;
import com.galnovik.mobilepos.ui.dialog.dishs.TurnDishDialog;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.ScreenUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已点菜品
 *
 */
public class AlreadyOrderActivity extends OrderCommonActivity implements View.OnClickListener, TurnDishDialog.OnClickTurnDishListener {

    /**
     * Static, so the 800 ms window in isFastDoubleClick is shared by every instance of this screen
     * and by both row listeners and the remark dialog callback.
     */
    private static long lastClickTime;//它是一个时间戳，用来记录每次按钮点击的时间。在进行按钮响应时，该值被更新为当前时间。

    private TextView id_tv_left, id_tv_right;
    /**
     * True while the list is in detail mode; a tap on the left label flips it and reloads with
     * flag 0 (summary) or 1 (detail).
     */
    private boolean flag = true;
    private ListView lv_list;

    private TextView dishes_total_count;//已点总数
    private TextView tv_moner_amount;//合计
    private AlreadyOrderAdapter alreadyOrderAdapter;
    /**
     * Latest bill for the table from getMenuByTable_v2 after MealMarkBLL.removePay.
     * getMenuByTableData, BillDetailsLoads and getMenuByTableDataPagage replace it, and the row
     * listeners index into its list by adapter position, so a stored position only means something
     * until the next reload.
     */
    private MenuByTableBean menuByTableBean;
    /**
     * Sum of the czcount of the return rows that point back at the tapped row; it is sent as text
     * to OrderDishOperActivity.
     */
    private double czscount;

    private ImageButton ibtn_back;

    private View v_shadow;

    private String tableno;
    /**
     * Bill remark from the last list load; the remark dialog opened from the right label shows it.
     */
    private String billmessage;

    private int djflg = 0;//单菜退单标志
    private String weighflg = "0";//称重标志
    private String zeroflg = "0";//估清标志
    /**
     * Never assigned in this class, so it stays 0; it is sent as text in the package return and
     * package order requests.
     */
    private int ptid = 0;
    private double tcscount;//退菜数量
    private int zdflg = 0;//点退单菜标志
    private TextView tv_title;
    private int editflag = 0;//汇总编辑标记
    /**
     * Copied from the bill in fillContent and forwarded to OrderDishOperActivity unchanged.
     */
    private int printflag = 0;
    private List<MenuByTableBean.ListBean> listbeantc;//退菜list
    /**
     * Filled by the row listener with this package's child rows whose packagezfflag is 2.
     * getMergedAlreadyOrderDishes and getBackDishes read it through Gson copies, so their count
     * changes never reach these rows.
     */
    private List<MenuByTableBean.ListBean> listbeanpakage;//分单套餐新点
    private List<MenuByTableBean.ListBean> listbeanxd;//分单新点
    /**
     * Points at the list loaded by BillDetailsLoads and is scanned there for unweighed and
     * zero-price rows.
     */
    private List<MenuByTableBean.ListBean> listbeannew;
    private String ucode;
    /**
     * Taken from the package editor's result, defaulting to true, and used by BackDishesPakeage to
     * set the scrapped flag when logistics is switched on.
     */
    private boolean isbackdishes;//是否退货
    /**
     * Child items with pdtype 2 that the package editor returned; getOrderDishes and getBackDishes
     * compare them with the bill to work out what to order and what to return.
     */
    private List<PackageDetailItemBean> packageDetailItemBackNew;
    private List<MenuByTableBean.ListBean> listbeanpakages;


    private String myDebug = "my-debug";
    private int rpdid;
    /**
     * Package id of the last tapped row, set before the package editor opens.
     * orderDishesPrepairDishes stamps it on every new child row, so it must still name the edited
     * package when the editor returns.
     */
    private String packageitemid;

    /**
     * Action labels for the edit popup, loaded from R.array.dialogWeight when a row is tapped;
     * onTagClick dispatches on this text, so the array entries must match the strings compared
     * there.
     */
    private String[] mTables;
    private RetreatDishDialog retreatDishDialog;
    private TurnDishDialog turnDishDialog;
    private GiveDialog giveDialog;
    private WeighDialog weighDialog;
    private WeighCountDialog weighCountDialog;
    private ZeroDishDialog zeroDishDialog;
    private String dishname;
    /**
     * Id of the tapped row, stored only when that row is a weighed dish (isnoweighing 1).
     * getweightDishes and getPrice send it, and the first-add package editor receives it as
     * billId.
     */
    private String billdetailedid;
    /**
     * Id of the row BillDetailsLoads last picked for weighing or zero-price handling;
     * weighingDishes later sends it together with the weight typed in WeighCountActivity.
     */
    private String billdetailid;
    private TagFlowLayout fl_already_edit;
    private LayoutInflater mInflater;
    private PopupWindow popupWindow;
    private ImageView iv_closed;
    private TextView tv_dishes_remark;
    private TextView et_weight;
    private SharedPreferences sharedPreferences;
    private ImageView iv_back;
    private ImageView ivEdit;
    /**
     * Index of the tapped row in menuByTableBean's list. getweightDishes, getPrice and the popup
     * actions read or update that row, so they assume the list has not been reloaded in between.
     */
    private int positionflag;
    /**
     * Read from the "userinfo" preferences and sent as epno by the list loads; BillDetailsLoads
     * sends ucode instead.
     */
    private String username;
    /**
     * Remaining quantity of the tapped package parent after its returns, forwarded as "tcscount"
     * by openEditXD.
     */
    private double pkgReturnCount = 0;
    /**
     * Package parent rebuilt from the bill when a package child is tapped; addPackageDieshes reads
     * its dish id and quantity.
     */
    private DishesBean.ListEntity.DishesListEntity packageEntity;
    /**
     * Merged child items of the edited package, produced by mergePackageDishes; addPackageDieshes
     * matches them against the package template through each item's isUse flag.
     */
    private List<PackageDetailItemBean> packageDishesnew;
    /**
     * Package template merged with the current children, built in addPackageDieshes.
     * OrderDishesPakeage and PagagePriceQz read it, so they depend on a package having been opened
     * for editing first.
     */
    private List<PackageDetailItemBean> pgdlist;
    /**
     * Read from the launching intent's extras in BillDetailsLoads and passed to UnTableUsing when
     * the back key is pressed.
     */
    private String usercode;


   /**
    * Both flags are set by the first scan in BillDetailsLoads; after a successful weighing, either
    * one being true sends the flow back through BillDetailsLoads instead of straight to
    * BillActivity.
    */
   private boolean haveZero = false;
   private boolean haveWeigh = false;
   /**
    * Non-empty when the launcher passed "from"; the back arrow then reopens OrderDishesActivity
    * and the back key releases the table.
    */
   private String from;
    /**
     * BillDetailsLoads passes over rows whose billdetailedid and dish id match an entry here, so a
     * zero-price dish handled in ZeroDishActivity is not offered again.
     */
    ArrayList<MenuByTableBean.ListBean> qrList = new ArrayList<>();//估清菜品集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_already_order);

        MyApp.getInstance().addActivity(this);
        // getParams2 has to run before initView, which puts tableno into the title, and before the
        // first load, which sends it.
        getParams2();
        initView();

        // First load in detail mode (flag 1); onResume, which runs after onCreate, loads again.
        getMenuByTableData(1);
        // from is read after the load is queued; only click handlers and responses use it, and
        // they run later on the main thread.
        from=getIntent().getStringExtra("from");
    }

    @Override
    public void getAuthor() {

    }

    @Override
    public void getMoifyrice() {

    }

    @Override
    public void getweightDishes() {
        showLoading();

        // content is the text typed on the base class keyboard; Double.parseDouble throws if it is
        // not a number.
        WeightingDishesParams params = new WeightingDishesParams();
        params.setBilldetailedId(billdetailedid);
        params.setCzCount(Double.parseDouble(content));

        ApiRequest request = new ApiRequest<>(params, "weighingDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug","称重："+response);
                hideLoading();

                Gson gson = new Gson();
                ApiResultWithList menuByTableBeanApiResult = gson.fromJson(response, ApiResultWithList.class);
                if (menuByTableBeanApiResult.getCode().equals("0")) {
                    keyboardWindow.dismiss();
                    // Only the local row at positionflag gets the new weight, and no reload
                    // follows, so the screen updates without another request.
                    menuByTableBean.getList().get(positionflag).setCzcount(Double.parseDouble(content));
                    alreadyOrderAdapter.notifyDataSetChanged();//使适配器数据更新显示
                } else {
                    String msg = menuByTableBeanApiResult.getMsg();
                    showCenterToast(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("Error","接口返回错误");
            }
        });
        // 20 second timeout with one retry and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        MyApp.getRequestQueue().add(request);
    }

    @Override
    public void getPrice() {
        showLoading();

        DiscountDishesParams params = new DiscountDishesParams();
        params.setBilldetailedId(billdetailedid);
        // The typed value goes out as the discount for billdetailedid; on success only
        // dandiscountflag of the row at positionflag is set locally and no reload follows.
        params.setDiscount(Double.parseDouble(content));
        ApiRequest request = new ApiRequest<>(params, "discountDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug","单品折扣："+response);

                hideLoading();

                Gson gson = new Gson();
                ApiResultWithList menuByTableBeanApiResult = gson.fromJson(response, ApiResultWithList.class);
                if (menuByTableBeanApiResult.getCode().equals("0")) {
                    keyboardWindow.dismiss();
                    menuByTableBean.getList().get(positionflag).setDandiscountflag(1);
                    alreadyOrderAdapter.notifyDataSetChanged();//使适配器数据更新显示
                } else {
                    String msg = menuByTableBeanApiResult.getMsg();
                    showCenterToast(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("Error","接口返回错误");
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        MyApp.getRequestQueue().add(request);


    }

    /**
     * 获取接口参数
     */
    private void getParams2() {
        // ucode is the logged-in employee number used by checkout and package requests; username
        // comes from the "userinfo" preferences and is null if it was never stored.
        ucode = MyApp.getLoginData().getEpno();
        Intent intent = getIntent();
        tableno = intent.getStringExtra("tableno");

          sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
          username = sharedPreferences.getString("username", null);

    }

    /**
     * 根据桌号获取点菜信息
     *
     * @param mealmarkId 查询标志，为0时汇总显示
     */
    private void getMenuByTableData(final int mealmarkId) {
        showLoading();

        // Request fields: type 0, member price type 0 and the package order mode from the system
        // config, with mealmarkId sent as the flag.
        MenuByTableParams params = new MenuByTableParams();
        params.setTableno(tableno);
        params.setType(0);
        params.setEpno(username);

        params.setFlag(mealmarkId);
        params.setMemberpricetype(0);
        params.setPackordermode(MyApp.getSysConfig().getPackordermode());
        ApiRequest request = new ApiRequest<>(params, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug","已点菜品数据："+response);
                hideLoading();

                Gson gson = MyApp.getGson();

                ApiResultWithList<MenuByTableBean> menuByTableBeanApiResult = gson.fromJson(response, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType());

                String code = menuByTableBeanApiResult.getCode();
                String msg = menuByTableBeanApiResult.getMsg();
                if (code.equals("0")) {
                    // Only the first element of the returned list is used; get(0) throws if the
                    // server answers code 0 with an empty list.
                    menuByTableBean = (menuByTableBeanApiResult.getList()).get(0);

                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);

                    billmessage = menuByTableBean.getBillmessage();


                    fillContent(menuByTableBean);

                    // In summary mode the bill is first shown raw by fillContent and then replaced
                    // by the merged rows from collect(1), which calls fillContent again.
                    if (mealmarkId == 0) {
                        collect(1);
                    }


                } else {
                    showCenterToast(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure only the loading indicator is hidden and the previous list
                // stays on screen.
                hideLoading();
                Log.d("Error","接口返回错误");
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    /**
     * 根据接口返回值填充数据
     *
     * @param menuByTableBean
     */
    private void fillContent(final MenuByTableBean menuByTableBean) {
        if (menuByTableBean == null) return;
        // Returns at once for a null bill, leaving the screen as it was.
        printflag = menuByTableBean.getPrintflag();
        //判断当前是汇总状态
        if (id_tv_left.getText().toString().equals("汇总")){
             // onClick sets the label before the load is sent, so by the time the response arrives
             // the label tells which mode this data belongs to; editflag is handed to the adapter.
             editflag = 1;
        }else {
            //明细状态
            editflag = 0;
        }
        // djflg and zdflg are recomputed from scratch on every fill.
        djflg = 0;
        zdflg = 0;


        //合计数量
        double totalCount = 0;
        //合计金额
        double totalPrice = 0;
        //非单品退单菜品的数量和
        double orderedCount = 0;

        // Per-row totals: a weighed dish (isnoweighing 1) adds its czcount, or its count while
        // czcount is still 0; other dishes add their count; package children (packagezfflag not 0)
        // add nothing to the count. Example: a weighed row with czcount 1.5, a plain row with
        // count 2 and one child row give a total of 3.5. Topping amounts are added for every row.
        int count = menuByTableBean.getList().size();
        for (int i = 0; i < count; i++) {
            //加料金额
            totalPrice = totalPrice + ToppingBLL.getToppingAmount(menuByTableBean.getList().get(i), 0, true);
            //数量求和  含有单品退单则整单不能退
            if (menuByTableBean.getList().get(i).getDetailstatus() == 1) {
                djflg = 1;
            } else {
                // orderedCount adds both count and czcount of each row whose detailstatus is not
                // 1; any positive total sets zdflg below.
                orderedCount = orderedCount + menuByTableBean.getList().get(i).getCzcount() + menuByTableBean.getList().get(i).getCount();
            }
            if (menuByTableBean.getList().get(i).getIsnoweighing() == 1) {
                if (menuByTableBean.getList().get(i).getPackagezfflag() == 0) {
                    totalPrice = ComputeUtil.add(totalPrice,DishesUtil.getPrice(menuByTableBean.getList().get(i)));
                }
                if (menuByTableBean.getList().get(i).getPackagezfflag() == 0) {
                    if (menuByTableBean.getList().get(i).getCzcount() != 0) {
                        totalCount = totalCount + menuByTableBean.getList().get(i).getCzcount();
                    } else {
                        totalCount = totalCount + menuByTableBean.getList().get(i).getCount();
                    }
                }
            } else{

                // For non-weighed rows a standalone dish or package parent adds
                // DishesUtil.getPrice, while a package child adds only its rpjiajiaamount when its
                // count is positive or negative; a child with count 0 adds nothing. Weighed
                // children add nothing to the amount.
                if (menuByTableBean.getList().get(i).getPackagezfflag() == 0) {
                    totalPrice = ComputeUtil.add(totalPrice,DishesUtil.getPrice(menuByTableBean.getList().get(i)));
                } else {
                    //如果是套餐子项
                    if (menuByTableBean.getList().get(i).getCount() > 0) {
                        totalPrice = totalPrice + menuByTableBean.getList().get(i).getRpjiajiaamount();
                    } else if (menuByTableBean.getList().get(i).getCount() < 0) {
                        totalPrice = totalPrice +menuByTableBean.getList().get(i).getRpjiajiaamount();
                    }
                }

                //套餐子项数量不计算
                if (menuByTableBean.getList().get(i).getPackagezfflag() == 0) {
                    totalCount = totalCount + menuByTableBean.getList().get(i).getCount();
                }
            }
        }

        if (orderedCount > 0) {
            zdflg = 1;
        }
        // The adapter is handed the new bill and set on the list again on every fill, so the list
        // redraws from this data.
        alreadyOrderAdapter.setData(menuByTableBean);
        alreadyOrderAdapter.setEditflag(this.editflag);
        lv_list.setAdapter(alreadyOrderAdapter);


        //计算数量和金额 合计数量
        DecimalFormat format = new DecimalFormat("0.###");
        // The "0.###" pattern drops trailing zeros: 3.5 shows as 3.5 and 2.0 as 2.
        dishes_total_count.setText("已点：" + format.format(totalCount));

        //总共金额计算
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // The "#0.00" pattern keeps two decimals, so 12.5 shows as 12.50 and 0 as 0.00.
        String totalPriceStr = decimalFormat.format(totalPrice);
        tv_moner_amount.setText("" + totalPriceStr);


        // Listeners are attached again on every fill; they read the bill through the activity
        // field, not through the argument of fillContent.
        alreadyOrderAdapter.setModifyListener(new AlreadyOrderAdapter.OnModifyListener() {
            @Override
            public void modify(View view, int position) {
                // Rows built by collect carry deviceno 0922 and return rows have a negative count
                // or czcount; both are refused. getDeviceno() must not be null for any row, since
                // equals is called on it.
                MenuByTableBean.ListBean listBean = AlreadyOrderActivity.this.menuByTableBean.getList().get(position);
                if (listBean.getDeviceno().equals("0922") ||
                        listBean.getCount() < 0 || listBean.getCzcount() < 0) {
                    //不需要编辑

                    showCenterToast("已退菜品不能编辑");
                    return;
                }


                //添加判断规则，退货的菜品不能点击，需要遍历整个集合
                List<MenuByTableBean.ListBean> lbean = new ArrayList<>();
                MenuByTableBean.ListBean lbean1 = AlreadyOrderActivity.this.menuByTableBean.getList().get(position);

                // A package parent (packageflag 1) opens the return editor; its children are the
                // rows whose packageitemid equals the parent's billdetailedid and whose
                // packagezfflag is 1 or 2.
                if (lbean1.getPackageflag() == 1 && !AlreadyOrderActivity.this.menuByTableBean.getList().get(position).getDeviceno().equals("0922")) {


                    {
                        {
                            // Sets djflg from the tapped parent's own state before openEditXD
                            // forwards it.
                            if (lbean1.getDetailstatus() == 1) {
                                djflg = 1;

                            }

                            for (MenuByTableBean.ListBean item : AlreadyOrderActivity.this.menuByTableBean.getList()) {


                                if (( item.getPackagezfflag() == 1 ||  item.getPackagezfflag() == 2) && PzStringUtils.equals(item.getPackageitemid(), lbean1.getBilldetailedid())) {
                                    Log.d("package-details", "备注：" + item.getRemark() + "," + item.getDishesname()+"数量"+item.getCount()+"称重"+item.getCzcount() + ",item.billdetailid:" + item.getBilldetailedid());
                                    lbean.add(item);
                                }


                            }

                            // Duplicate child rows are merged and their returns netted, then
                            // getPackageDetails checks the parent's remaining quantity and fetches
                            // the template.
                            lbean = getMergedReturnPackageDetails(lbean);
                            getPackageDetails(position, lbean);

                            return;
                        }


                    }


                } else {

                    // Everything below handles a plain dish or a package child; position, name and
                    // package id go into fields for the screens opened next.
                    positionflag = position;
                     dishname = AlreadyOrderActivity.this.menuByTableBean.getList().get(position).getDishesname();
                     packageitemid = AlreadyOrderActivity.this.menuByTableBean.getList().get(position).getPackageitemid();

                    // Both weighing states load the same action list; only a weighed row also
                    // records billdetailedid for getweightDishes and getPrice.
                    if(menuByTableBean.getList().get(position).getIsnoweighing() ==0)
                    {
                          mTables = getResources().getStringArray(R.array.dialogWeight);
                    }else if(menuByTableBean.getList().get(position).getIsnoweighing() == 1) {

                        billdetailedid=menuByTableBean.getList().get(position).getBilldetailedid();
                        mTables = getResources().getStringArray(R.array.dialogWeight);
                    }
                       double countb=0;//退货数据临时变量
                       double qucountb=0;
                       // Sums only return rows (negative count) whose backbilldetailedid points at
                       // this row. Example: ordered 3 with returns of -1 and -2 gives tcscount -3,
                       // so -tcscount 3 >= 3 and editing is refused below.
                       for (int a = 0; a < AlreadyOrderActivity.this.menuByTableBean.getList().size(); a++) {
                           MenuByTableBean.ListBean orderTArr = AlreadyOrderActivity.this.menuByTableBean.getList().get(a);
                           if (PzStringUtils.equals(orderTArr.getBackbilldetailedid(), lbean1.getBilldetailedid())) {


                               //只统计退菜记录
                               if (orderTArr.getCount() < 0) {
                                   countb = countb + orderTArr.getCount();
                                   qucountb = qucountb + orderTArr.getCzcount();

                               }
                           }
                       }

                    // Checks run in this order: a fully returned standalone dish in detail mode,
                    // then summary mode, then any fully returned row, then a second tap within 800
                    // ms.
                    tcscount = countb;
                    czscount = qucountb;
                    //判断没有退菜且退菜数量大菜品数量返回
                    if (id_tv_left.getText().toString().equals("明细") && -tcscount >= lbean1.getCount() &&lbean1.getPackagezfflag()==0)
                    {
                        showCenterToast("已退菜品不能编辑");
                        return;
                    }
                    //汇总编辑
                    if (id_tv_left.getText().toString().equals("汇总")) {
                        showCenterToast("已点菜品汇总状态下不能编辑");
                        return;
                    }
                    //退菜数量大菜品数量返回
                    else if  (-tcscount >= lbean1.getCount())
                    {
                        showCenterToast("已退菜品不能编辑");
                        return;
                    }

                    //按钮限制检测
                    if (isFastDoubleClick()) {
                        return;
                    } else {

                        // Tapping any package child opens the package editor for the whole
                        // package, not for that child alone.
                        if (AlreadyOrderActivity.this.menuByTableBean.getList().get(position).getPackagezfflag() == 1 || AlreadyOrderActivity.this.menuByTableBean.getList().get(position).getPackagezfflag() == 2) {


                            //套餐子项都走当前分支


                            packageEntity = new DishesBean.ListEntity.DishesListEntity();//套餐实体
                            List<PackageDetailItemBean> listBeanToPackageDetailItemBeans = new ArrayList<>();//套餐子菜品集合
                            listbeanpakage = new ArrayList<>();
                            Log.d(myDebug, "...listbeanpakagenew...");
                            // One pass over the bill does three jobs: converts this package's live
                            // children to editor items, collects its packagezfflag 2 rows into
                            // listbeanpakage, and rebuilds packageEntity from the parent row.
                            for (int i = 0; i < AlreadyOrderActivity.this.menuByTableBean.getList().size(); i++) {
                                final MenuByTableBean.ListBean item = AlreadyOrderActivity.this.menuByTableBean.getList().get(i);
                                //套餐子项


                                if (PzStringUtils.equals(item.getPackageitemid(), AlreadyOrderActivity.this.menuByTableBean.getList().get(position).getPackageitemid()) ) {
                                    //判断父项是否退菜，如果退菜代表子项不能编辑
                                    boolean isReturn = false;
                                    // A child is left out when some row's backbilldetailedid
                                    // points at it or when it is itself a return row; the continue
                                    // also skips the listbeanpakage and parent steps for that row.
                                    for (MenuByTableBean.ListBean listBean1:AlreadyOrderActivity.this.menuByTableBean.getList()) {
                                        if(!PzStringUtils.IsNullOrEmpty(listBean1.getBackbilldetailedid()))
                                        {
                                            if(listBean1.getBackbilldetailedid().equals(item.getBilldetailedid()))
                                            {
                                                isReturn = true;
                                                break;
                                            }
                                        }
                                    }

                                    //父项退菜退菜子项不能编辑
                                    if(!isReturn && PzStringUtils.IsNullOrEmpty(item.getBackbilldetailedid()))
                                    {
                                        PackageDetailItemBean packageitemBean = listBeanToPackageDetail(item);
                                        listBeanToPackageDetailItemBeans.add(packageitemBean);
                                    } else {
                                        continue;
                                    }


                                }

                                //判断套餐子菜品在已下单列表中
                                if(PzStringUtils.equals(item.getPackageitemid(),
                                        AlreadyOrderActivity.this.menuByTableBean.getList()
                                                .get(position).getPackageitemid())&&item.getPackagezfflag()==2){
                                    listbeanpakage.add(item);
                                    Log.d(myDebug, "...listbeanpakageadd..."+item.getPackageitemid());

                                }
                                //判断套餐子菜品有退单
                                if (PzStringUtils.equals(item.getBilldetailedid(), AlreadyOrderActivity.this.menuByTableBean.getList().get(position).getPackageitemid())) {
                                    for (MenuByTableBean.ListBean listBean1:AlreadyOrderActivity.this.menuByTableBean.getList()) {

                                        if(!PzStringUtils.IsNullOrEmpty(listBean1.getBackbilldetailedid()))
                                        {
                                            if(PzStringUtils.equals(listBean1.getBackbilldetailedid(), item.getBilldetailedid())||PzStringUtils.equals(item.getBackbilldetailedid(), listBean1.getBilldetailedid()))
                                            {
                                                Log.d(myDebug, "*******"+item.getDishesname()+",getBilldetailedid:"+item.getBilldetailedid() +",getPackageitemid:"+ item.getPackageitemid()+",getBackbilldetailedid:"+ item.getBackbilldetailedid());

                                                item.setCount(item.getCount()+(int)listBean1.getCount());//父项退菜子项跟着退
                                            }

                                        }
                                    }
                                }

                                // packageEntity takes the parent's id, name, remaining count,
                                // prices and practices, which addPackageDieshes reads.
                                if (PzStringUtils.equals(item.getBilldetailedid(), AlreadyOrderActivity.this.menuByTableBean.getList().get(position).getPackageitemid())) {
                                    packageEntity.setDishesid(item.getDishesid());
                                    packageEntity.setDishesname(item.getDishesname());
                                    packageEntity.setCartQuantity( item.getCount());
                                    packageEntity.setPrice(item.getPrice());
                                    packageEntity.setPricea(item.getPricea());
                                    packageEntity.setOrderPractices(item.getOrderPractices());
                                }
                            }

                            //合并套餐子项
                             packageDishesnew = new ArrayList<>();
                            mergePackageDishes(listBeanToPackageDetailItemBeans);

                                //餐标菜品需到吧台修改
                                if (listBean.getIsmealmark() == 1 || listBean.getIsmealmark() == 2){

                                    // Rows with ismealmark 1 or 2 are refused after the merge but
                                    // before any request is sent; the package editor then opens
                                    // through addPackageDieshes with request code 999.
                                    showCenterToast("请到吧台POS修改餐标信息");
                                    return;
                                }

                            //添加套餐

                            addPackageDieshes();

                        } else {
                            // Plain dishes open OrderDishOperActivity with the row, the whole bill
                            // list, the single and whole-bill return flags and the return totals
                            // as text, plus the used coupons when there are any.
                            Bundle bundle = new Bundle();
                            bundle.putString("tableno", AlreadyOrderActivity.this.tableno);
                            bundle.putString("dishname", AlreadyOrderActivity.this.dishname);
                            bundle.putSerializable("lbean", AlreadyOrderActivity.this.menuByTableBean.getList().get(position));
                            bundle.putSerializable("menuByTableBeanList", (Serializable) AlreadyOrderActivity.this.menuByTableBean.getList());
                            bundle.putString("djflg", "" + djflg);
                            bundle.putString("zdflg", "" + zdflg);
                            bundle.putString("tcscount", "" + tcscount);
                            bundle.putString("czscount", "" + czscount);
                            bundle.putInt("printflag", printflag);
                            bundle.putInt("payline", AlreadyOrderActivity.this.menuByTableBean.getPaylines());
                            if (AlreadyOrderActivity.this.menuByTableBean.getCouponsused() != null && !AlreadyOrderActivity.this.menuByTableBean.getCouponsused().isEmpty()) {
                                bundle.putSerializable("couponsused", (Serializable) AlreadyOrderActivity.this.menuByTableBean.getCouponsused());
                            }
                            Intent intent = new Intent(AlreadyOrderActivity.this, OrderDishOperActivity.class);
                            intent.putExtras(bundle);
                            // The answer comes back as request 1998; RESULT_OK shows its message
                            // and reloads the list in onActivityResult.
                            startActivityForResult(intent, 1998);

                        }
                    }
                }
            }
        });
        // Topping taps are handled like row taps but open OrderDishOperActivity for one topping of
        // the dish.
        alreadyOrderAdapter.setToppingModifyListener(new ToppingOrderAdapter.OnToppingModifyListener() {
            @Override
            public void modify(View view, int groupPosition,int childPosition) {
                Bundle bundle;
                // Same refusal rules as the row listener, applied to the dish that owns the tapped
                // topping.
                MenuByTableBean.ListBean listBean = AlreadyOrderActivity.this.menuByTableBean.getList().get(groupPosition);
                if (listBean.getDeviceno().equals("0922") ||
                        listBean.getCount() < 0 || listBean.getCzcount() < 0) {
                    //不需要编辑
                    showCenterToast("已退菜品不能编辑");
                    return;
                }
                // Sums the negative counts of return rows pointing at the dish; returned czcount
                // is not counted here.
                double countb=0;//退货数据临时变量
                for (int a = 0; a < AlreadyOrderActivity.this.menuByTableBean.getList().size(); a++) {
                    MenuByTableBean.ListBean orderTArr = AlreadyOrderActivity.this.menuByTableBean.getList().get(a);
                    if (PzStringUtils.equals(orderTArr.getBackbilldetailedid(), listBean.getBilldetailedid())) {


                        //只统计退菜记录
                        if (orderTArr.getCount() < 0) {
                            countb = countb + orderTArr.getCount();

                        }
                    }
                }

                //判断没有退菜且退菜数量大菜品数量返回
                if (id_tv_left.getText().toString().equals("明细") && -countb >= listBean.getCount() &&listBean.getPackagezfflag()==0)
                {
                    showCenterToast("已退菜品不能编辑");
                    return;
                }
                //汇总编辑
                if (id_tv_left.getText().toString().equals("汇总")) {
                    showCenterToast("已点菜品汇总状态下不能编辑");
                    return;
                }
                //退菜数量大菜品数量返回
                else if  (-countb >= listBean.getCount())
                {
                    showCenterToast("已退菜品不能编辑");
                    return;
                }

                //按钮限制检测
                if (isFastDoubleClick()) {
                    return;
                } else {

                // A fresh bundle per tap carries the dish, the bill list, tpflag 1 and the topping
                // at childPosition; the result returns as request 1998.
                bundle = new Bundle();

                bundle.putString("tableno", tableno);
                bundle.putString("dishname", listBean.getDishesname());
                bundle.putSerializable("lbean", listBean);
                bundle.putSerializable("menuByTableBeanList", (Serializable) AlreadyOrderActivity.this.menuByTableBean.getList());
                bundle.putInt("tpflag", 1);
                bundle.putSerializable("topping", (Serializable) listBean.getToppings().get(childPosition));
                bundle.putInt("payline", AlreadyOrderActivity.this.menuByTableBean.getPaylines());
                if (AlreadyOrderActivity.this.menuByTableBean.getCouponsused() != null && !AlreadyOrderActivity.this.menuByTableBean.getCouponsused().isEmpty()) {
                    bundle.putSerializable("couponsused", (Serializable) AlreadyOrderActivity.this.menuByTableBean.getCouponsused());
                }
                Intent intent = new Intent(AlreadyOrderActivity.this, OrderDishOperActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1998);
            }
            }
        });
    }
    /**
     * 编辑弹窗
     */
    private void initOrderEditPopupWindow(View v) {
        // Shows a bottom popup with the actions in mTables for the row at positionflag; mTables
        // and dishname must already be set by a row tap.
        v_shadow.setVisibility(View.VISIBLE);
        View inflate = View.inflate(getApplicationContext(), R.layout.popup_alreadyorder_edit, null);
        popupWindow = new PopupWindow(inflate);
        popupWindow.setWidth(ScreenUtils.getScreenWidth(this));
        // Full screen width and a fixed height of 1000 px.
        popupWindow.setHeight(1000);

        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so outside touches can dismiss the popup; the dismiss
        // listener then hides the shadow view.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                v_shadow.setVisibility(View.GONE);
            }
        });

        iv_closed = (ImageView) inflate.findViewById(R.id.iv_closed);
        tv_dishes_remark = (TextView) inflate.findViewById(R.id.tv_dishes_remark);
        tv_dishes_remark.setText("已下单菜品编辑-" + dishname);
        fl_already_edit = (TagFlowLayout) inflate.findViewById(R.id.fl_already_edit);
        fl_already_edit.setAdapter(new TagAdapter<String>(mTables) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView itemView = (TextView) mInflater.inflate(R.layout.item_already_order_edit, fl_already_edit, false);
                itemView.setText(s);
                itemView.setTextSize(18);
                // The tag at index 3 is shown disabled.
                if(position==3){
                    itemView.setEnabled(false);
                }
                return itemView;
            }
        });

        iv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                v_shadow.setVisibility(View.GONE);
            }
        });

        fl_already_edit.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //称重
                if (mTables[position].equals("称重")) {
                    // Weighing, discount and price change close the popup and open the base class
                    // keyboard titled with the chosen action.
                    popupWindow.dismiss();
                    showBaseKeyBoard("称重",v_shadow,dishname,tv_title);
                } else if (mTables[position].equals("单品折扣")) {
                    popupWindow.dismiss();
                    showBaseKeyBoard("单品折扣",v_shadow,dishname,tv_title);
                } else if (mTables[position].equals("修改价格")) {
                    popupWindow.dismiss();
                    showBaseKeyBoard("修改价格",v_shadow,dishname,tv_title);
                }
                //起菜
                else if (mTables[position].equals("起菜")) {
                    // Start-cooking sends the dish id of the row at positionflag; the whole-table
                    // variant passes the same id with isAll 1, and Opendishes then sends an empty
                    // entry instead.
                    Opendishes(tableno, menuByTableBean.getList().get(positionflag).getDishesid() + "", 0);
                } else if (mTables[position].equals("整单起菜")) {
                    Opendishes(tableno, menuByTableBean.getList().get(positionflag).getDishesid() + "", 1);
                }
                //转菜
                else if (mTables[position].equals("转菜")) {
                    MenuByTableBean.ListBean listBean = menuByTableBean.getList().get(positionflag);
                    // The transfer dialog reports back through OnClickTurnDish, which closes this
                    // popup and reloads.
                    turnDishDialog = new TurnDishDialog(AlreadyOrderActivity.this, listBean, tableno);
                    turnDishDialog.setCallback(AlreadyOrderActivity.this);
                    popupWindow.dismiss();
                }
                //催菜
                else if (mTables[position].equals("催菜")) {
                    MenuByTableBean.ListBean listBean = menuByTableBean.getList().get(positionflag);
                    // Hurrying one dish uses type 4 with the row's billdetailedid; the whole-bill
                    // variant uses type 3.
                    hurryDishes(tableno, 4, listBean.getBilldetailedid());
                } else if (mTables[position].equals("整单催菜")) {
                    MenuByTableBean.ListBean listBean = menuByTableBean.getList().get(positionflag);
                    hurryDishes(tableno, 3, listBean.getBilldetailedid());
                }
                //退菜
                else if (mTables[position].equals("退菜")) {
                    retreatDishDialog =new RetreatDishDialog(AlreadyOrderActivity.this,null,tableno,null);
                }
                //赠送
                else if (mTables[position].equals("赠送")) {
                    giveDialog = new GiveDialog(AlreadyOrderActivity.this, menuByTableBean.getList().get(positionflag));
                }
                // Every tag click is reported as handled.
                return true;
            }
        });
    }

    private void initView() {
        // mInflater builds the tag views of the edit popup.
        mInflater = LayoutInflater.from(this);
        id_tv_left = (TextView) findViewById(R.id.id_tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // tableno has to be set by getParams2 before this title is built.
        tv_title.setText("已点菜品<" + tableno + ">");
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        id_tv_right = (TextView) findViewById(R.id.id_tv_right);
        lv_list = (ListView) findViewById(R.id.lv_list);

        dishes_total_count = (TextView) findViewById(R.id.dishes_total_count);//已点总数
        tv_moner_amount = (TextView) findViewById(R.id.tv_moner_amount);//合计

        v_shadow = findViewById(R.id.v_shadow);
        // Fades the shadow view in over 500 ms.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(500);
        v_shadow.startAnimation(aa);

        id_tv_left.setOnClickListener(this);
        id_tv_right.setOnClickListener(this);
        // The adapter is created once and reused by every fillContent.
        if (alreadyOrderAdapter == null) {
            alreadyOrderAdapter = new AlreadyOrderAdapter(this);
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When opened with from, the back arrow reopens the ordering screen with the table
                // number, name and guest count of the loaded bill, so menuByTableBean must have
                // loaded by then.
                if(!TextUtils.isEmpty(from)){
                    Intent intent = new Intent(getBaseContext(), OrderDishesActivity.class);
                    intent.putExtra("tablenum",tableno);
                    intent.putExtra("tablename",menuByTableBean.getTablename());
                    intent.putExtra("membercounts",menuByTableBean.getMember() +"");
                    intent.putExtra("from", "1");
                    startActivity(intent);
                }else{
                    finish();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_left://汇总以及明细 进行切换
                // The first tap switches to summary (label 汇总, flag 0, merged by collect); the
                // next tap goes back to detail with flag 1.
                if (flag) {
                    id_tv_left.setText("汇总");
                    flag = false;
                    getMenuByTableData(0);
                } else {
                    id_tv_left.setText("明细");
                    flag = true;
                    getMenuByTableData(1);
                }
                break;
            case R.id.id_tv_right:

                // The remark dialog shows billmessage; its button goes to checkout unless a table
                // group is selected (MyApp.selectGroupno not 0), in which case only a linked-table
                // message is shown.
                new TableRemarkDialogs(this, billmessage, new TableRemarkDialogs.OnClickBtnListener() {
                    @Override
                    public void OnClick(TableRemarkDialogs.ClickType clickType) {
                        if(isFastDoubleClick())
                        {
                            return;
                        }
                        if(MyApp.selectGroupno!= 0)
                        {
                            new LinkTableDialogs(AlreadyOrderActivity.this,tableno,"联台桌台请返回结账页面进行结账",null,null);

                        }else {

                            // BillDetailsLoads deals with unweighed and zero-price dishes before
                            // opening BillActivity.
                            BillDetailsLoads(tableno);
                            //请求订单详情 并跳转到结算界面
                        }
                    }
                });

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground shows detail mode and reloads, so changes made on other
        // screens appear.
        id_tv_left.setText("明细");
        getMenuByTableData(1);
    }

    /**
     * 转菜回调
     */
    @Override
    public void OnClickTurnDish() {
        // popupWindow has to exist, since the transfer dialog is only created from the popup.
        popupWindow.dismiss();
        getMenuByTableData(1);
    }

    /**
     * 菜品催菜
     *
     * @param billdetailedid
     */
    private void hurryDishes(String tableNo, int type, String billdetailedid) {
        ReminderDishesContent reminderDishesContent = new ReminderDishesContent();
        reminderDishesContent.setTableNo(tableNo);
        reminderDishesContent.setEpNo(MyApp.getLoginData().getEpno());
        reminderDishesContent.setType(type);
        // Type 4 hurries a single line by its billdetailedid; other types send no list.
        if (type == 4) {
            List<String> list = new ArrayList<>();
            list.add(billdetailedid);
            reminderDishesContent.setList(list);
        }
        ApiRequest request = new ApiRequest<>(reminderDishesContent, "hurryDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("hurrySuccess", response);
                ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                String msg = apiResult.getMsg();
                if (apiResult.getCode().equals("0")) {
                    getMenuByTableData(1);
                    showCenterToast("催菜成功");
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 菜品起菜
     *
     * @param dishesid
     */
    private void Opendishes(String tableNo, String dishesid, final int isAll) {
        OpendishesContent opendishesContent = new OpendishesContent();
        opendishesContent.setTableNo(tableNo);
        opendishesContent.setIsAll(isAll);
        // type is fixed at 2; isAll 0 starts one dish by id, while 1 starts the whole table and
        // sends a list with one empty entry.
        opendishesContent.setType(2);

        if (isAll == 0) {
            List<String> list = new ArrayList<>();
            list.add(dishesid);
            opendishesContent.setReportCategoryList(list);
        } else {
            List<String> list = new ArrayList<>();
            list.add("");
            opendishesContent.setReportCategoryList(list);
        }
        ApiRequest request = new ApiRequest<>(opendishesContent, "openDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("opendishSuccess", response);
                ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                String msg = apiResult.getMsg();
                if (apiResult.getCode().equals("0")) {
                    // A successful start reloads the list so the new dish state shows.
                    getMenuByTableData(1);
                    showCenterToast("起菜成功");
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes pair with the screens started here: 1998 dish operation, 888 weighing, 6
        // weight count, 666 zero-price dish and 999 package editor.
        if (requestCode == 1998) {
            //菜品操作返回
            if (resultCode == RESULT_OK) {
                // On success the dish screen's result message is shown and the list reloaded; data
                // must carry a "result" extra.
                showCenterToast(data.getExtras().getString("result"));
                getMenuByTableData(1);
            } else if (resultCode == -8) {
                data.getStringExtra("reason");
                List packageDetails = (List) data.getSerializableExtra("PACKAGE_DETAILS_EXTRA_NAME");
                showCenterToast("套餐退菜返回。。。。" + ((DishesBean.ListEntity.DishesListEntity) data.getSerializableExtra("packageEntity")).getDishesname());
            }
        } else if (requestCode == 666) {
            //估清菜品返回
            if (resultCode == -666) {
                Bundle extras = data.getExtras();
                if (extras.getInt("strpar") == 1) {
                    // The handled row is remembered so BillDetailsLoads passes over it.
                    qrList.add((MenuByTableBean.ListBean) extras.getSerializable("errorBean"));
                    // When the last scan found no unweighed dish, checkout opens directly with the
                    // table number, status 1, ucode and from; otherwise the bill is scanned again.
                    if (!haveWeigh) {
                        Intent intent = new Intent(this, BillActivity.class);
                        Bundle bundle = getIntent().getExtras();
                        new BillActivity().setTabno(tableno);
                        bundle.putString("tabno", tableno);
                        bundle.putString("tablestatus", "1");
                        bundle.putString("userCode", ucode);
                        bundle.putInt("fromFlag", 1);
                        bundle.putString("from", from);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        BillDetailsLoads(tableno);
                    }
                }
            }
        } else if (requestCode == 888) {
            //称重菜品返回，进入称重数量输入
            if (resultCode == -888) {
                // Weighing goes on in WeighCountActivity with the chosen row; its -6 result comes
                // back as request 6.
                Intent intent = new Intent(this, WeighCountActivity.class);
                Bundle bundle = getIntent().getExtras();
                bundle.putString("dishname", dishname);
                bundle.putSerializable("errorBean", (MenuByTableBean.ListBean) data.getSerializableExtra("errorBean"));
                intent.putExtras(bundle);
                startActivityForResult(intent, 6);
            }
        } else if (requestCode == 6) {
            if (resultCode == -6) {
                // The weight comes back as text under "membercode" and is sent for billdetailid;
                // Double.parseDouble throws on text that is not a number.
                weighingDishes(Double.parseDouble(data.getExtras().getString("membercode")), billdetailid);
            }
        } else if (requestCode == 999 && resultCode == RESULT_OK) {
            //套餐编辑返回
            Log.d(myDebug, "begin......");
            // The editor returns its items under PACKAGE_DETAILS_EXTRA_NAME; the list below is
            // rebuilt only when that list is non-empty.
            List packageDetails = (List) data.getSerializableExtra("PACKAGE_DETAILS_EXTRA_NAME");
            isbackdishes = data.getBooleanExtra("isbackdishes", true);
            if (packageDetails != null && packageDetails.size() > 0) {
                packageDetailItemBackNew = new ArrayList<>();
                for (int i = 0; i < packageDetails.size(); i++) {
                    PackageDetailItemBean item = (PackageDetailItemBean) packageDetails.get(i);
                    Log.d(myDebug + "-back-all", item.getDishesname() + ",数量:" + item.getCartQuantity());
                    // Only pdtype 2 items are kept as the edited package.
                    if (item.getPdtype() == 2) {
                        packageDetailItemBackNew.add(item);
                        Log.d(myDebug + "-back", "辅菜：" + item.getDishesname() + ",数量:" + item.getCartQuantity());
                    }
                }
            }
            // changeOrder runs even when the editor returned no items, and then uses
            // packageDetailItemBackNew as it was.
            changeOrder();
        }
    }


    /**
     * 汇总已点菜品
     *
     * @param tflag
     */
    public void collect(int tflag) {
        // tflag 0 shows the raw list unchanged; any other value shows a merged list with returns
        // netted.
        MenuByTableBean newmenuByTableBean = null;
        if (tflag == 0) {
            newmenuByTableBean = new MenuByTableBean();

            {
                newmenuByTableBean.setList(menuByTableBean.getList());
            }

        } else {
            newmenuByTableBean = new MenuByTableBean();
            // Merging starts from DishesUtil.collectBySum applied to the bill list.
            List<MenuByTableBean.ListBean> rs = DishesUtil.collectBySum(menuByTableBean.getList());
            final List<MenuByTableBean.ListBean> templist = new ArrayList<>();//临时变量，存放不带有退货的选项
            for (MenuByTableBean.ListBean item1 : rs) {
                //退单关联原单
                for (MenuByTableBean.ListBean item2 : rs) {
                    // Each row absorbs the counts of return rows whose backbilldetailedid is its
                    // billdetailedid, so ordered 3 with a return of -1 becomes 2; a row netted to
                    // 0 also loses its rpjiajiaamount, and toppings are adjusted the same way.
                    if (PzStringUtils.equals(item1.getBilldetailedid(), item2.getBackbilldetailedid())) {
                        //计算减去退单的数量
                        item1.setCount(item1.getCount() + item2.getCount());
                        item1.setCzcount(item1.getCzcount() + item2.getCzcount());
                        if (item1.getCount() == 0) {
                            item1.setRpjiajiaamount(0);
                        }
                        ToppingBLL.changeToppingCount(item1, item2);
                    }
                }

                // Only rows that are not themselves returns go on; their counts already include
                // their returns.
                if (PzStringUtils.IsNullOrEmpty(item1.getBackbilldetailedid())) {

                    templist.add(item1);
                }
            }


            // Rows are grouped by name, dish number, dnid, practice, discount, weighing, free
            // flag, child level, package id and toppings, and by equal pricea unless the row is a
            // package child (packagezfflag not 0).
            List<MenuByTableBean.ListBean> result = new ArrayList<>();
            int lengthp = templist.size();
            for (int i = 0; i < lengthp; i++) {
                //去重合并
                MenuByTableBean.ListBean p = new MenuByTableBean.ListBean();
                p.setDishesname(templist.get(i).getDishesname());
                p.setCouponid(templist.get(i).getCouponid());
                p.setDishesno(templist.get(i).getDishesno());
                p.setStartnum(templist.get(i).getStartnum());
                p.setSumnum(templist.get(i).getSumnum());
                p.setDishesid(templist.get(i).getDishesid());
                p.setDiscount(templist.get(i).getDiscount());
                p.setDandiscountflag(templist.get(i).getDandiscountflag());
                p.setPricea(templist.get(i).getPricea());
                p.setCount(templist.get(i).getCount());
                p.setCzcount(templist.get(i).getCzcount());
                p.setRemark(templist.get(i).getRemark());
                p.setFreeflag(templist.get(i).getFreeflag());
                // Every merged row gets deviceno 0922, the value the row listeners treat as not
                // editable.
                p.setDeviceno("0922");
                p.setOrderPractices(templist.get(i).getOrderPractices());
                p.setPackagezfflag(templist.get(i).getPackagezfflag());
                p.setIsnoweighing(templist.get(i).getIsnoweighing());
                p.setDnid(templist.get(i).getDnid());
                p.setDnname(templist.get(i).getDnname());
                p.setBilldetailedid(templist.get(i).getBilldetailedid());
                p.setSpecialOffer(templist.get(i).getSpecialOffer());
                p.setLimitnum(templist.get(i).getLimitnum());
                p.setRpjiajiaamount(templist.get(i).getRpjiajiaamount());
                p.setPackageitemid(templist.get(i).getPackageitemid());
                p.setToppings(templist.get(i).getToppings());
                p.setTpids(templist.get(i).getTpids());
                // rcfno and rcno fall back to an empty string so merged rows never carry null for
                // them.
                if (templist.get(i).getRcfno() != null) {
                    p.setRcfno(templist.get(i).getRcfno());
                }else {
                    p.setRcfno("");
                }
                if (templist.get(i).getRcno() != null) {
                    p.setRcno(templist.get(i).getRcno());
                }else {
                    p.setRcno("");
                }

                //之前已经存在相同的菜则跳过
                boolean existed = false;
                // A row that matches an earlier one is skipped, because that earlier row already
                // absorbed it.
                for (int j = 0; j < i; j++) {
                    if (p.getDishesname().equals(templist.get(j).getDishesname()) &&
                            //编号有可能为空数据名称
                            p.getDishesno().equals(templist.get(j).getDishesno()) &&
                            p.getDnid() == templist.get(j).getDnid() &&
                            p.getPracticeID().equals(templist.get(j).getPracticeID()) &&
                            p.getDiscount() == templist.get(j).getDiscount() &&
                            p.getIsnoweighing() == templist.get(j).getIsnoweighing() &&
                            p.getFreeflag() == templist.get(j).getFreeflag() &&
                            p.getPackagezfflag() == templist.get(j).getPackagezfflag() &&
                            //套餐拆单需要单独处理
                            PzStringUtils.equals(p.getPackageitemid(), templist.get(j).getPackageitemid()) &&
                            ToppingBLL.equals(p, templist.get(j)) &&
                            (p.getPricea() == templist.get(j).getPricea() || p.getPackagezfflag() != 0 && p.getPackagezfflag() == templist.get(j).getPackagezfflag())) {
                        existed = true;
                        break;
                    }

                }




                // Example: two rows of the same dish with counts 2 and 1 give one row with count 3
                // at the first row's place, and the second is skipped by the earlier-match check;
                // counts, czcount, rpjiajiaamount and toppings are summed.
                if (!existed) {
                    boolean same = false;
                    //之后存在相同的菜，在这之前并没有，合并数量并取最新的下单时间
                    for (int j = i + 1; j < lengthp; j++) {
                        if (p.getDishesname().equals(templist.get(j).getDishesname()) &&
                                //编号有可能为空已修改名称
                                p.getDishesno().equals(templist.get(j).getDishesno()) &&
                                p.getDnid() == templist.get(j).getDnid() &&
                                p.getPracticeID().equals(templist.get(j).getPracticeID()) &&
                                p.getDiscount() == templist.get(j).getDiscount() &&
                                p.getIsnoweighing() == templist.get(j).getIsnoweighing() &&
                                p.getFreeflag() == templist.get(j).getFreeflag() &&
                                p.getPackagezfflag() == templist.get(j).getPackagezfflag() &&
                                PzStringUtils.equals(p.getPackageitemid(), templist.get(j).getPackageitemid()) &&
                                ToppingBLL.equals(p, templist.get(j)) &&
                                (p.getPricea() == templist.get(j).getPricea() || p.getPackagezfflag() != 0 && p.getPackagezfflag() == templist.get(j).getPackagezfflag())) {
                            //合并
                            p.setCount(p.getCount() + templist.get(j).getCount());
                            p.setCzcount(p.getCzcount() + templist.get(j).getCzcount());
                            //总价格是累加
                            p.setRpjiajiaamount(ComputeUtil.add(p.getRpjiajiaamount(),  templist.get(j).getRpjiajiaamount()));
                            ToppingBLL.changeToppingCount(p, ( templist.get(j)));
                            same = true;
                        }
                        // When any later match was found, p is added once, at the last index, so
                        // several later duplicates still give a single merged row.
                        if (same && j == lengthp - 1) {

                            // sendtime is then set from the matching rows: each parsed sendtime
                            // that is not before the running value replaces it, and the result is
                            // written back as text.
                            Date displaytimed = new Date(1990, 0, 1);

                            //找到最新的下单时间
                            for (MenuByTableBean.ListBean callmelist : templist) {
                                if ((p.getDishesname().equals(callmelist.getDishesname()) &&
                                        //编号有可能为空
                                        p.getDishesno().equals(callmelist.getDishesno()) &&
                                        p.getDnid() == callmelist.getDnid() &&
                                        p.getPracticeID().equals(callmelist.getPracticeID()) &&
                                        p.getDiscount() == callmelist.getDiscount() &&
                                        p.getIsnoweighing() == callmelist.getIsnoweighing() &&
                                        p.getFreeflag() == callmelist.getFreeflag() &&
                                        p.getPackagezfflag() == callmelist.getPackagezfflag() &&
                                        ToppingBLL.equals(p, callmelist) &&
                                        PzStringUtils.equals(p.getPackageitemid(), callmelist.getPackageitemid())) &&
                                        (p.getPricea() == callmelist.getPricea() || p.getPackagezfflag() != 0 && p.getPackagezfflag() == callmelist.getPackagezfflag())) {

                                    Date dtemp = PzDateUtils.StringToDate(callmelist.getSendtime());
                                    if (!dtemp.before(displaytimed)) {
                                        displaytimed = dtemp;
                                    }
                                }
                            }
                            String sd = PzDateUtils.DateToString(displaytimed);
                            p.setSendtime(sd);
                            result.add(p);
                        }
                    }

                    // A row with no later match is added with its sendtime taken the same way.
                    if (!same) {
                        //未找到相同的项
                        Date displaytimed = new Date(1990, 0, 1);
                        //找到最新的下单时间
                        for (MenuByTableBean.ListBean callmelist : templist) {
                            if ((p.getDishesname().equals(callmelist.getDishesname()) &&
                                    //编号有可能为空
                                    p.getDishesno().equals(callmelist.getDishesno()) &&
                                    p.getDnid() == callmelist.getDnid() &&
                                    p.getPracticeID().equals(callmelist.getPracticeID()) &&
                                    p.getDiscount() == callmelist.getDiscount() &&
                                    p.getIsnoweighing() == callmelist.getIsnoweighing() &&
                                    p.getFreeflag() == callmelist.getFreeflag() &&
                                    p.getPackagezfflag() == callmelist.getPackagezfflag() &&
                                    PzStringUtils.equals(p.getPackageitemid(), callmelist.getPackageitemid())) &&
                                    (p.getPricea() == callmelist.getPricea() || p.getPackagezfflag() != 0 && p.getPackagezfflag() == callmelist.getPackagezfflag())) {

                                Date dtemp = PzDateUtils.StringToDate(callmelist.getSendtime());
                                if (!dtemp.before(displaytimed)) {
                                    displaytimed = dtemp;
                                }
                            }
                        }

                        String sd = PzDateUtils.DateToString(displaytimed);
                        p.setSendtime(sd);
                        result.add(p);
                    }
                }

            }

            // Rows netted to a count of 0 are dropped, so a fully returned dish disappears from
            // the summary.
            newmenuByTableBean.setList(new ArrayList<MenuByTableBean.ListBean>());
            for (MenuByTableBean.ListBean item : result) {


                if (item.getCount() != 0) {

                    newmenuByTableBean.getList().add(item);

                }

            }



        }

        // The merged bill is shown, but menuByTableBean keeps the raw bill that the row listeners
        // use.
        fillContent(newmenuByTableBean);
    }

    /********************************************************* 结账***************************************************************/
    /*** 加载订单详情，处理称重和估清菜品后跳转到结账界面*/
    private void BillDetailsLoads(String tableno) {
       // Flow for a table with one unweighed dish and one zero-price dish: WeighActivity, then
       // WeighCountActivity, then weighingDishes, which sees haveWeigh and calls this method
       // again; the dish now has a czcount, so the zero-price dish goes to ZeroDishActivity, whose
       // -666 result adds it to qrList and, with no unweighed dish in the last scan, opens
       // BillActivity. getExtras() returns null when the intent has no extras.
       usercode =getIntent().getExtras().getString("userCode");
        MenuByTableParams params = new MenuByTableParams();
        params.setTableno(tableno);
        params.setType(0);
        // Unlike the list load, checkout sends the logged-in employee number and no flag.
        params.setEpno(ucode);
        params.setMemberpricetype(0);


        ApiRequest request = new ApiRequest<>(params, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug","已点菜品数据xx："+response);

                hideLoading();

                Gson gson = MyApp.getGson();

                ApiResultWithList<MenuByTableBean> menuByTableBeanApiResult = gson.fromJson(response, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType());

                String code = menuByTableBeanApiResult.getCode();
                String msg = menuByTableBeanApiResult.getMsg();
                if (code.equals("0")) {
                    // Both flags are reset per load; the second scan stops at the first row whose
                    // flag stays 1, so at most one of them ends up as 1.
                    weighflg = "0";//称重标志
                    zeroflg = "0";//估清标志
                    menuByTableBean = (menuByTableBeanApiResult.getList()).get(0);
                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);

                    listbeannew = new ArrayList<>();
                    listbeannew = menuByTableBean.getList();
                    // First scan: sets haveWeigh or haveZero when an unpaid row still has to be
                    // weighed or has price 0, unless a negative return row points at billdetailid.
                    haveWeigh = false;
                    haveZero = false;
                    //判断是否有未称重和估清菜品
                    for (int a = 0; a < listbeannew.size(); a++) {
                        MenuByTableBean.ListBean orderTArr = listbeannew.get(a);
                        // Rows already paid (payflag 1) never hold up checkout.
                        if(orderTArr.getPayflag()==1)//已结账跳过
                        {
                            continue;
                        }
                        // A weighed row still needs its weight while czcount is 0 and count is
                        // positive; a price-0 row that is not a package child counts as
                        // zero-price.
                        if (orderTArr.getIsnoweighing() == 1 && orderTArr.getCzcount() == 0 && orderTArr.getCount() > 0) {
                          boolean isRefundWeigh=true;
                            //判断是否退菜,取反
                            for (int b = 0; b < listbeannew.size(); b++)
                            {
                                MenuByTableBean.ListBean orderTArrb = listbeannew.get(b);
                                if (PzStringUtils.equals(orderTArrb.getBackbilldetailedid(),billdetailid))
                                {
                                    //有退货跳过当前条目
                                    if(orderTArrb.getCount()<0)
                                    {
                                        isRefundWeigh = false;


                                        break;
                                    }


                                }

                            }
                            if (isRefundWeigh)
                            {
                                haveWeigh = true;
                            }

                        } else if (orderTArr.getPrice() == 0 && orderTArr.getPackagezfflag() == 0) {
                            boolean isRefundZero=true;
                            //判断是否退菜,取反
                            for (int b = 0; b < listbeannew.size(); b++)
                            {
                                MenuByTableBean.ListBean orderTArrb = listbeannew.get(b);
                                if (PzStringUtils.equals(orderTArrb.getBackbilldetailedid(),billdetailid))
                                {
                                    //有退货跳过当前条目
                                    if(orderTArrb.getCount()<0)
                                    {
                                        isRefundZero = false;
                                        break;
                                    }


                                }

                            }
                            if (isRefundZero)
                            {
                                haveZero = true;
                            }

                        }
                    }
                    //判断是否有估清,价格为0
                    MenuByTableBean.ListBean lbean = new MenuByTableBean.ListBean();//估清对象
                    // Second scan picks the first unpaid row that still needs work and is not in
                    // qrList; its id and name go into billdetailid and dishname for the screens
                    // that follow.
                    for (int a = 0; a < listbeannew.size(); a++) {
                        MenuByTableBean.ListBean orderTArr = listbeannew.get(a);
                        if(orderTArr.getPayflag()==1)
                        {
                            continue;
                        }
                        boolean flg = true;
                        if (qrList != null && qrList.size() > 0)
                            for (MenuByTableBean.ListBean item : qrList)
                                if (item != null)
                                    if (PzStringUtils.equals(item.getBilldetailedid(), orderTArr.getBilldetailedid()))
                                        if (item.getDishesid() == orderTArr.getDishesid()) {
                                            flg = false;
                                            break;
                                        }
                        if (flg) {
                            if (orderTArr.getIsnoweighing() == 1 && orderTArr.getCzcount() == 0 && orderTArr.getCount() > 0) {
                                weighflg = "1";//称重标志
                                billdetailid = orderTArr.getBilldetailedid();
                                dishname = orderTArr.getDishesname();
                                //判断是否退菜,取反
                                for (int b = 0; b < listbeannew.size(); b++) {
                                    MenuByTableBean.ListBean orderTArrb = listbeannew.get(b);
                                    if (PzStringUtils.equals(orderTArrb.getBackbilldetailedid(), billdetailid) ) {
                                        //有退货跳过当前条目
                                        if(orderTArrb.getCount()<0)
                                        {
                                            weighflg = "0";//称重标志
                                            // A negative return row pointing at the chosen row
                                            // clears the flag and lbean, and the scan moves on to
                                            // the next row.
                                            lbean = null;

                                            break;
                                        }

                                    }
                                }

                                if (weighflg.equals("1")) {
                                    lbean = orderTArr;
                                    break;
                                }
                            } else if (orderTArr.getPrice() == 0 && orderTArr.getPackagezfflag() == 0) {
                                zeroflg = "1";//估清标志
                                billdetailid = orderTArr.getBilldetailedid();
                                dishname = orderTArr.getDishesname();
                                //判断是否退菜,取反
                                for (int b = 0; b < listbeannew.size(); b++) {
                                    MenuByTableBean.ListBean orderTArrb = listbeannew.get(b);
                                    if (PzStringUtils.equals(orderTArrb.getBackbilldetailedid(), billdetailid) ) {
                                        //有退货跳过当前条目
                                        if(orderTArrb.getCount()<0)
                                        {
                                            zeroflg = "0";//估清标志
                                            lbean = null;
                                            break;
                                        }

                                    }
                                }

                                if (zeroflg.equals("1")) {
                                    lbean = orderTArr;
                                    break;
                                }
                            }

                        }
                    }

                    // Weighing takes priority, then a zero-price row, else checkout; each target
                    // gets a copy of this activity's extras, since Intent.getExtras() returns a
                    // new Bundle.
                    if (weighflg.equals("1")) {
                        Intent intent = new Intent(AlreadyOrderActivity.this, WeighActivity.class);
                        Bundle bundle = getIntent().getExtras();

                        bundle.putString("result", "ok");
                        bundle.putSerializable("errorBean", lbean);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 888);
                    } else if (zeroflg.equals("1")) {
                        // The zero-price row goes to ZeroDishActivity as errorBean; its -666
                        // result with strpar 1 comes back as request 666.
                        Intent intent = new Intent(AlreadyOrderActivity.this, ZeroDishActivity.class);
                        Bundle bundle = getIntent().getExtras();

                        bundle.putString("result", "ok");
                        bundle.putSerializable("errorBean", lbean);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 666);
                    } else {
                        // Nothing left to handle: BillActivity opens with the table number, status
                        // 1, ucode, fromFlag 1 and from.
                        Intent intent = new Intent(AlreadyOrderActivity.this, BillActivity.class);
                        Bundle bundle = getIntent().getExtras();
                        new BillActivity().setTabno(AlreadyOrderActivity.this.tableno);
                        bundle.putString("tabno", AlreadyOrderActivity.this.tableno);
                        bundle.putString("tablestatus", "1");
                        bundle.putString("userCode", ucode);
                        bundle.putInt("fromFlag", 1);
                        bundle.putString("from", from);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }


                } else {
                    showCenterToast(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("Error","接口返回错误");
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    /**
     * 称重服务器交互
     */
    private void weighingDishes(double czCount, String BilldetailedId) {
        // czCount is the weight typed in WeighCountActivity and BilldetailedId the row chosen by
        // BillDetailsLoads.
        WeighingDishesBizContent weighingDishesBizContent = new WeighingDishesBizContent();
        weighingDishesBizContent.setCzCount(czCount);
        weighingDishesBizContent.setBilldetailedId(BilldetailedId);
        ApiRequest request = new ApiRequest<>(weighingDishesBizContent, "weighingDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("weighSuccess", response);
                ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                String msg = apiResult.getMsg();
                if (apiResult.getCode().equals("0")) {

                    // haveWeigh and haveZero come from the scan made before this weighing, which
                    // included the row just weighed, so the bill is normally scanned again; the
                    // weighed row then has a czcount and is passed over.
                    if(haveWeigh||haveZero)
                    {
                        BillDetailsLoads(tableno);
                    }else {

                        Intent intent = new Intent(AlreadyOrderActivity.this, BillActivity.class);
                        Bundle bundle = getIntent().getExtras();
                        new BillActivity().setTabno(tableno);
                        bundle.putString("tabno", tableno);
                        bundle.putString("tablestatus", "1");
                        bundle.putString("userCode", ucode);
                        bundle.putInt("fromFlag", 1);
                        bundle.putString("from", from);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Returns true for a call within 800 ms of the last accepted one, and a rejected call does not
     * move lastClickTime. Example: accepted at 1000 ms, then calls at 1500 and 1900 give true and
     * false, since 1900 - 1000 = 900. A difference of 0 or less counts as not fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();//通过System.currentTimeMillis()获取当前时间的时间戳
        long timeD = time - lastClickTime;//将当前时间戳与上一次点击的时间戳（lastClickTime）相减
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 套餐下单
     * 输入 0表示，刷新界面
     * 1 同时刷新套餐价格
     */
    private void OrderDishesPakeage(final int xflg) {

        // Turns each prepared child row in listbeanxd into an order line; the request is sent only
        // if validPackage accepts it.
        List<PlaceOrderClassList> callmejson = new ArrayList<>();
        if (listbeanxd != null && listbeanxd.size() > 0) {


            getPackageRemark(listbeanxd.get(0).getPackageitemid());



            for (int i = 0; i < listbeanxd.size(); i++) {
                MenuByTableBean.ListBean lbean = listbeanxd.get(i);
                PlaceOrderClassList callmejsonpy = new PlaceOrderClassList();

                // cdId is -1 for every line, and the changed-name field carries the dish name.
                callmejsonpy.setCdId(-1);
                callmejsonpy.setChangDishesName(lbean.getDishesname());

                callmejsonpy.setChangnameFlag(lbean.getChangenameflag());
                callmejsonpy.setChefEpId(lbean.getChefepid());
                callmejsonpy.setChefPrice(lbean.getChefprice());
                callmejsonpy.setCount(lbean.getCount());
                callmejsonpy.setCzCount(lbean.getCzcount());


                callmejsonpy.setDeliveryPrice(lbean.getDeliveryprice());
                callmejsonpy.setDetailStatus(lbean.getDetailstatus());
                callmejsonpy.setDishesNo(lbean.getDishesno());
                callmejsonpy.setDnId(lbean.getDnid());
                callmejsonpy.setIsNoWeighing(lbean.getIsnoweighing());
                callmejsonpy.setLowestFlag(lbean.getLowestflag());
                callmejsonpy.setOrderPrice(lbean.getOrderprice());
                callmejsonpy.setPackageFlag(lbean.getPackageflag());
                callmejsonpy.setPackageZfFlag(lbean.getPackagezfflag());
                // Practice prices are rebuilt by DishesUtil.updatePracticePrise before sending.
                callmejsonpy.setOrderPracticeReqs(DishesUtil.updatePracticePrise(lbean.getOrderPractices()));
                callmejsonpy.setPrice(lbean.getPrice());
                callmejsonpy.setPricea(lbean.getPricea());


                callmejsonpy.setRcId(lbean.getRcid());
                callmejsonpy.setRemark(lbean.getRemark());
                callmejsonpy.setRemark(lbean.getRemark());
                callmejsonpy.setRpjiajiaAmount(lbean.getRpjiajiaamount());
                callmejsonpy.setToppingorders(lbean.getToppings());

                /**
                 * 多级套餐加加修正
                 */
                if (lbean.getRpjiajiaamount() > 0) {
                    // For a child with a positive rpjiajiaamount, the amount of the matching
                    // pgdlist item (same dish, pdtype 1 or 2, positive amount) replaces the row's
                    // own, and the last match wins; pgdlist must be set, which addPackageDieshes
                    // does when the editor opens.
                    for (int j = 0; j < pgdlist.size(); j++) {
                        PackageDetailItemBean packageDetailItemBean = pgdlist.get(j);

                        if (packageDetailItemBean.getDishesid() == lbean.getDishesid() && (packageDetailItemBean.getPdtype() == 1 || packageDetailItemBean.getPdtype() == 2) && packageDetailItemBean.getRpjiajiaamount() > 0) {
                            callmejsonpy.setRpjiajiaAmount(packageDetailItemBean.getRpjiajiaamount());
                        }

                    }


                }


                callmejsonpy.setServiceFlag(lbean.getServiceflag());
                callmejsonpy.setTakeawayPrice(lbean.getTakeawayprice());
                callmejsonpy.setChangpriceflag(lbean.getChangepirceflag());
                callmejsonpy.setLengthtime(lbean.getLengthtime());
                callmejsonpy.setRatedcost(lbean.getRatedcost());


                callmejsonpy.setIsnotakeaway(0);


                callmejsonpy.setPacking(lbean.getPacking());


                // The using and ordering employee are both the logged-in employee.
                callmejsonpy.setUseEpNo(ucode);
                callmejsonpy.setEpNo(ucode);

                callmejsonpy.setPackageitemid(lbean.getPackageitemid());

                callmejsonpy.setMenuid(lbean.getMenuid());


                callmejsonpy.setRpdid(lbean.getRpdid());

                callmejsonpy.setMemberprice(lbean.getMemberprice());

                callmejsonpy.setPackdetailprice(lbean.getPackdetaileprice());

                // This later call overrides the pricea set above, so pricea goes out as the
                // package detail price, which orderDishesPrepairDishes set to the item's price.
                callmejsonpy.setPricea(lbean.getPackdetaileprice());

                callmejsonpy.setProgramid(lbean.getProgramid());
                callmejsonpy.setToppingorders(lbean.getToppings());
                if(callmejsonpy.getFreeflag() == 1){
                    callmejsonpy.setSpecialOffer(0);
                }

                callmejson.add(callmejsonpy);
            }
            PlaceOrderClass request = new PlaceOrderClass();
            request.setTableNo(tableno);
            // ptid goes out as text; infokey and, on devices without a printer, computerip carry
            // fixed values.
            request.setPtid(Integer.toString(ptid));
            request.setInfokey("pos");
            //设备没有打印机时标记computerip
            if (!Common.isDeviceHasPrinter(this))
                request.setComputerip("dcb");
            request.setDishesList(callmejson);
            request.setUsingtype(MyApp.usingType);
            //判断下单子项是否含有父项,没有不发送请求
            if(!validPackage(request))
            {
                // When validPackage fails nothing is sent and this toast is the only feedback.
                showCenterToast("套餐无明细菜！");
                return;
            }
            ApiRequest request2 = new ApiRequest<>(request, "orderDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("xdSuccess", response);
                    LackingDishesApiResult wshUserAccountApiResult = MyApp.getGson().fromJson(response, new TypeToken<LackingDishesApiResult>() {
                    }.getType());

                    String msg = wshUserAccountApiResult.getMsg();
                    if (wshUserAccountApiResult.getCode().equals("0")) {

                        // xflg 1 reloads the list and also starts getMenuByTableDataPagage, whose
                        // response recomputes the children's prices.
                        if(xflg==1) {
                           getMenuByTableData(1);
                           getMenuByTableDataPagage();
                       } else {
                           getMenuByTableData(1);
                       }
                    } else {

                        showCenterToast(msg);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();

                }
            });
            MyApp.getRequestQueue().add(request2);

        } else {
            // Reached when listbeanxd is null or empty.
            showCenterToast("无可下单的辅菜");

        }
    }

    /**
     * 套餐退菜
     * 输入 0表示，刷新界面
     * 1 同时刷新套餐价格
     * 2 应答后再套餐下单（下单成功后刷新套餐价格）
     */
    private void BackDishesPakeage(final int tflg) {
        // isAll 0 returns only the listed lines; the returning and granting user are both the
        // logged-in employee, and every line carries the same fixed remark.
        BackDishesRequestsClass backDishesRequestsClass = new BackDishesRequestsClass();
        backDishesRequestsClass.setIsAll(0);
        backDishesRequestsClass.setTableNo(tableno);
        backDishesRequestsClass.setPtid(Integer.toString(ptid));

        backDishesRequestsClass.setBackUser(ucode);
        backDishesRequestsClass.setRemark("套餐换菜");
        backDishesRequestsClass.setGrantUser(ucode);
        List<BackDishes> callmejson = new ArrayList<>();

        // One return line per row in listbeantc with its count, czcount, packageitemid and rpdid;
        // listbeantc must not be null, and changeOrder creates it before calling here.
        for (int i = 0; i < listbeantc.size(); i++) {
            MenuByTableBean.ListBean lbean = listbeantc.get(i);

            //退菜子项请求
            Log.d(myDebug, "___" + i + "___" + lbean.getDishesname() + ",getCount:" + lbean.getCount() + ",getBilldetailedid:" + lbean.getBilldetailedid() + ",getBackbilldetailedid:" + lbean.getBackbilldetailedid() + ",getPackageitemid:" + lbean.getPackageitemid());
            BackDishes callmejsonpy = new BackDishes();
            callmejsonpy.setBilldetailedid(lbean.getBilldetailedid());
            callmejsonpy.setDishesNo(lbean.getDishesno());
            callmejsonpy.setCount(lbean.getCount());
            callmejsonpy.setCzcount(lbean.getCzcount());
            callmejsonpy.setRemark("套餐换菜");
            //套餐退货需要加packageitemid
            callmejsonpy.setPackageitemid(lbean.getPackageitemid());
            callmejsonpy.setRpdid(lbean.getRpdid());
            callmejson.add(callmejsonpy);


        }

        if (callmejson.size() > 0) {
            backDishesRequestsClass.setPackFlag(1);

        } else {
            backDishesRequestsClass.setPackFlag(0);

        }
        //报损参数，是否开启物流
        if(MyApp.getSysConfig().getLogisticsisopen() == 1) {
            // The scrapped flag is 1 only when logistics is switched on and the editor reported
            // isbackdishes.
            if (isbackdishes) {
                backDishesRequestsClass.setScrappeddishes(1);
            }else {
                backDishesRequestsClass.setScrappeddishes(0);
            }
        }else {
            backDishesRequestsClass.setScrappeddishes(0);
        }
        backDishesRequestsClass.setBackDishesList(callmejson);

        ApiRequest request = new ApiRequest<>(backDishesRequestsClass, "backDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("backSuccess", response);
                ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                String msg = apiResult.getMsg();
                // With tflg 2 the order request follows whatever the return answered, and the
                // error listener does the same, so new children are ordered even when the return
                // fails.
                if (tflg == 2) {
                    OrderDishesPakeage(1);
                }
                if (apiResult.getCode().equals("0")) {
                    // tflg 1 (return only) also recomputes the package prices; with tflg 2 that
                    // happens after the order succeeds.
                    if (tflg == 1) {
                        getMenuByTableData(1);

                        getMenuByTableDataPagage();
                    } else {
                        getMenuByTableData(1);

                    }
                } else {
                    showCenterToast(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (tflg == 2) {
                    OrderDishesPakeage(1);
                }
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 获取已点菜单并修正套餐价格
     */
    private void getMenuByTableDataPagage() {


        // Loads the bill with no flag and no loading indicator and hands it to PagagePriceQz
        // instead of fillContent; the screen redraws only through the reload PagagePriceQz starts
        // when it changes a price.
        MenuByTableParams params = new MenuByTableParams();
        params.setTableno(tableno);
        params.setType(0);
        params.setEpno(username);
        params.setMemberpricetype(0);


        ApiRequest request = new ApiRequest<>(params, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debugx","已点菜品数据x："+response);

                Gson gson = MyApp.getGson();

                ApiResultWithList<MenuByTableBean> menuByTableBeanApiResult = gson.fromJson(response, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType());

                String code = menuByTableBeanApiResult.getCode();
                String msg = menuByTableBeanApiResult.getMsg();
                if (code.equals("0")) {
                    menuByTableBean = (menuByTableBeanApiResult.getList()).get(0);

                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);

                    PagagePriceQz(menuByTableBean);//制定金额返回

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("Error","接口返回错误");
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    /**
     * 套餐修正金额
     */
    private void PagagePriceQz(MenuByTableBean menuByTableBean) {

        // Reprices each package child so the children add up to the parent's total; first every
        // row's price, pricea and packdetaileprice are replaced from the pgdlist item with the
        // same dish id and pdtype 1 or 2.
        List<MenuByTableBean.ListBean> listget =new ArrayList<>();
        List<MenuByTableBean.ListBean>      list = menuByTableBean.getList();
        double zjiaoff=0;

        // lbeantc ends up as the last row with packageflag 1 in the list.
        MenuByTableBean.ListBean lbeantc=new MenuByTableBean.ListBean();
            //将菜品信息替换成待出售魔板
        for (int i = 0; i <  list.size(); i++) {
            MenuByTableBean.ListBean tempLbean=list.get(i);
            //找到父项
            if (tempLbean.getPackageflag()==1){
                lbeantc=tempLbean;


            }
            for (int i2 = 0; i2 < pgdlist.size(); i2++) {
            PackageDetailItemBean packageDetailItemBean = pgdlist.get(i2);
            if (packageDetailItemBean.getDishesid() == tempLbean.getDishesid() && (packageDetailItemBean.getPdtype() == 1 || packageDetailItemBean.getPdtype() == 2)) {

                tempLbean.setPrice(packageDetailItemBean.getPrice());
                tempLbean.setPricea(packageDetailItemBean.getPricea());
                tempLbean.setPackdetaileprice(packageDetailItemBean.getPrice());


            }
        }
            listget.add(tempLbean);


        }



            // beantcamount starts as parent price × count and the loop below adds each child's
            // absolute rpjiajiaamount, while zjiaoff sums the children's price × count.
            double beantcamount=lbeantc.getPrice()*lbeantc.getCount();


        double zjiaoff2=0;

            for (int i = 0; i < listget.size(); i++) {
                MenuByTableBean.ListBean lbean = listget.get(i);
                if (lbean.getPackagezfflag() == 1||lbean.getPackagezfflag() == 2) {
                    beantcamount = beantcamount + Math.abs(lbean.getRpjiajiaamount());
                    zjiaoff = zjiaoff + lbean.getPrice() * lbean.getCount();
                }
            }

            Log.d("xxxxxxxxxxxx",zjiaoff+","+beantcamount);

            for (int i = 0; i < listget.size(); i++)
            {
                MenuByTableBean.ListBean lbean = listget.get(i);
                if ((lbean.getPackagezfflag()==1||lbean.getPackagezfflag()==2) && zjiaoff!=0) {
                    // zjiaoff2 is the total the children will really add up to: each price scaled
                    // by beantcamount / zjiaoff and rounded to one decimal, then times count and
                    // rounded again; nothing is added while zjiaoff is 0.
                    zjiaoff2 = zjiaoff2 + Double.valueOf(String.format("%.1f", Double.valueOf(String.format("%.1f", lbean.getPrice() * beantcamount / zjiaoff)) * lbean.getCount()));
                }

            }



        double xgz;

        List<MenuByTableBean.ListBean> listBeanxd=new ArrayList<>();

            for (int i = 0; i < listget.size(); i++) {
                MenuByTableBean.ListBean foodOrderBillDetails = listget.get(i);

                if ((foodOrderBillDetails.getPackagezfflag() == 1 || foodOrderBillDetails.getPackagezfflag() == 2)) {
                    if (zjiaoff != 0) {
                        // Example: a parent of 100 × 1 and three children at 10 × 1 give 10 × 100
                        // / 30 = 33.33, rounded to 33.3, and zjiaoff2 is 99.9.
                        xgz = Double.valueOf(String.format("%.1f", foodOrderBillDetails.getPrice() * beantcamount / zjiaoff));
                    } else {
                        xgz = 0;

                    }
                    //最后一项补足差额
                    if (i == listget.size() - 1) {
                        // When the last row of the bill is a child, it takes the rounding gap
                        // divided by its count, rounded to three decimals: 33.3 + 0.1 / 1 = 33.4,
                        // so the three children total 100. When the last row is not a child, the
                        // gap stays.
                        xgz = Double.valueOf(String.format("%.3f", xgz + (beantcamount-zjiaoff2)/Math.abs(foodOrderBillDetails.getCount())));
                    }

                    // A negative price is made positive before it is stored.
                    if(xgz<0)
                    {
                        xgz=Math.abs(xgz);
                    }

                    foodOrderBillDetails.setPrice(xgz);
                    listBeanxd.add(foodOrderBillDetails);
                }

            }

        // Only children are collected; when there is at least one, their new prices are sent
        // through updateWeight and the list is reloaded.
        if(listBeanxd.size()> 0) {
            UPdBillPrice(listBeanxd);//价格修正
            getMenuByTableData(1);



        }

    }







    /***************************************************************套餐**************************************************************/
    /**
     * 获取套餐明细
     * 套餐暂用MenuByTableBean.ListBean
     */
    private void addPackageDieshes() {


        // Uses the nested getPackageDetailBizContent as request body, with tableno from
        // MyApp.p_tableno rather than this screen's field and changeWeighing 1 only when the
        // package order mode is 1.
        getPackageDetailBizContent gpdbc = new getPackageDetailBizContent();
        gpdbc.setPdid(packageEntity.getDishesid());

        gpdbc.setTableno(MyApp.p_tableno);
        if (MyApp.getSysConfig().getPackordermode() == 1) {
            gpdbc.setChangeWeighing(1);
        } else {
            gpdbc.setChangeWeighing(0);
        }

        final long time = System.currentTimeMillis();
        ApiRequest request = new ApiRequest<>(gpdbc, "getPackageDetail_v2", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("package-dishes", response);
                Log.d("exectime", "getPackageDetail_v2:" + (System.currentTimeMillis() - time));
                Gson gson = MyApp.getGson();

                ApiResultWithList<PackageDetailItemBean> packageDetailApiResult = gson.fromJson(response, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                }.getType());
                if (packageDetailApiResult != null) {

                    if (packageDetailApiResult.getCode().equals("0")) {
                        List<PackageDetailItemBean> packageDetails = packageDetailApiResult.getList();
                        if (packageDetails != null && packageDetails.size() > 0) {
                            // pgdlist is replaced only when the template list is non-empty.
                            pgdlist = new ArrayList<>();

                            for (int i = 0; i < packageDetails.size(); i++) {
                                PackageDetailItemBean pgd = packageDetails.get(i);
                                //匹配新数据
                                for (int j = 0; j < packageDishesnew.size(); j++) {
                                    // Each template item takes quantity, ids, remark, toppings and
                                    // practices from the first unused edited item with the same
                                    // dish, pdtype, dnid and rpdid, and isUse stops that item from
                                    // filling a second slot. Example: one slot for a dish and two
                                    // edited rows of it: the first fills the slot, the second is
                                    // appended below.
                                    PackageDetailItemBean lb = packageDishesnew.get(j);
                                    Log.d(myDebug, "***AAA" + lb.getDishesname() + "," + lb.getBilldetailedid() + ",cartquantity:"+lb.getCartQuantity());

                                    if (lb.getDishesid() == pgd.getDishesid() && pgd.getPdtype()==lb.getPdtype()
                                            && (lb.getDnid() == pgd.getDnid())
                                            && (lb.getRpdid() == pgd.getRpdid())&&lb.isUse==false) {


                                        pgd.setCartQuantity(lb.getCartQuantity());
                                        pgd.setBilldetailedid(lb.getBilldetailedid());
                                        pgd.setBackbilldetailedid(lb.getBackbilldetailedid());
                                        pgd.setPackageitemid(lb.getPackageitemid());
                                        pgd.setRemark(lb.getRemark());
                                        pgd.setToppings(lb.getToppings());
                                        pgd.setOrderPractices(lb.getOrderPractices());

                                        lb.isUse = true;
                                        break;
                                    }



                                }


                                pgdlist.add(pgd);


                            }


                            //匹配被删除的子项
                            for (PackageDetailItemBean lb : packageDishesnew)
                                if(lb.isUse==false){
                                    // Edited items left unused are appended as they are, after
                                    // taking rpdtype, mandatory number, max count and practices
                                    // from a template item with the same keys, if one exists.
                                    for (int i = 0; i < packageDetails.size(); i++) {
                                        PackageDetailItemBean pgd = packageDetails.get(i);
                                        if ((pgd.getRpdid() == lb.getRpdid())&&(pgd.getPdtype()==lb.getPdtype())
                                                && (pgd.getDishesid() == lb.getDishesid())
                                                && (pgd.getDnid() == lb.getDnid())) {

                                            lb.setRpdtype(pgd.getRpdtype());
                                            lb.setMandatoryNum(pgd.getMandatoryNum());
                                            lb.setMaxcount(pgd.getMaxcount());
                                            lb.setDishesPractices(pgd.getDishesPractices());
                                            break;
                                        }


                                    }
                                    pgdlist.add(lb);

                                }

                            if (pgdlist != null && pgdlist.size() > 0) {
                                    // A parent with remaining quantity 0 or less cannot be edited;
                                    // packageEntity's quantity already includes returns.
                                    if (packageEntity.getCartQuantity() <= 0) {
                                        showCenterToast("已退菜品不能编辑");
                                    } else {

                                        // Package order mode 1 uses the first-add editor with
                                        // per-package quantities, other modes pass totals
                                        // unchanged; both mark every item isAlready and return
                                        // through request 999.
                                        if (MyApp.getSysConfig().getPackordermode() == 1) {
                                            Intent intent = new Intent(AlreadyOrderActivity.this, AddPackageDishesForFirstAddActivity.class);
                                            intent.putExtra("edittype", 2);
                                            ToppingBLL.setPackItemOneCount(pgdlist,  packageEntity);

                                            for (PackageDetailItemBean packageDetailItemBean : pgdlist) {
                                                packageDetailItemBean.isAlready = true;



                                            }

                                            double cartQuantity = packageEntity.getCartQuantity();
                                            for (PackageDetailItemBean packageDetailItemBean : pgdlist) {
                                                packageDetailItemBean.isAlready = true;
                                                // Example: a package quantity of 2 and a child total
                                                // of 4 gives 2 per package; a quantity of 0 gives 0
                                                // instead of a division.
                                                double cartCount = packageDetailItemBean.getCartQuantity();
                                                //子项数量换算为单份套餐的数量
                                                packageDetailItemBean.setCartQuantity(cartQuantity != 0 ? cartCount / cartQuantity : 0);

                                            }

                                            // billId is the weighed row's billdetailedid, set only
                                            // when the last tapped row was a weighed dish.
                                            intent.putExtra("billId", billdetailedid);
                                            intent.putExtra("packageDishes", (Serializable) pgdlist);
                                            intent.putExtra("packageEntity", packageEntity);
                                            startActivityForResult(intent, 999);
                                        } else {
                                            Intent intent = new Intent( AlreadyOrderActivity.this, AddPackageDishesActivity.class);
                                            intent.putExtra("edittype", 2);
                                            ToppingBLL.setPackItemOneCount(pgdlist,  packageEntity);

                                            for (PackageDetailItemBean packageDetailItemBean : pgdlist) {
                                                packageDetailItemBean.isAlready = true;

                                            }

                                            //旧版本不走逻辑内重算数量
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
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 提交修正后的套餐子项价格
     *
     */
    private void UPdBillPrice(List<MenuByTableBean.ListBean> list) {


        // Sends each repriced child's dish id, rpdid, new price and package id through
        // updateWeight; the answer is only logged and failures go to packageErrorListener.
        UpdateWeightResulut uwr = new UpdateWeightResulut();


        List<UpdateWeightContent> uwrc = new ArrayList<>();
        for (int I = 0; I < list.size(); I++) {
            MenuByTableBean.ListBean lbean = list.get(I);

            UpdateWeightContent uwcobj = new UpdateWeightContent();
            uwcobj.setDishesid(lbean.getDishesid());
            uwcobj.setRpdid(lbean.getRpdid());
            uwcobj.setPrice(lbean.getPrice());
            uwcobj.setPackageitemid(lbean.getPackageitemid());
            uwrc.add(uwcobj);
        }


        uwr.setList(uwrc);


        ApiRequest request = new ApiRequest<>(uwr, "updateWeight", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("updateWeight", response);

                Gson gson = MyApp.getGson();

                ApiResultWithList<PackageDetailItemBean> packageDetailApiResult = gson.fromJson(response, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                }.getType());
                if (packageDetailApiResult != null) {

                    if (packageDetailApiResult.getCode().equals("0")) {

                        Log.d("xxxxddd", "权重修改成功");

                    }
                }
            }
        }, packageErrorListener);
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 接口返回参数错误
     */
    private Response.ErrorListener packageErrorListener = new Response.ErrorListener() {
        // Shared by the template and price update requests; it only prints the stack trace, so the
        // loading indicator and the screen stay as they were.
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
        }
    };

    /**
     * 获取套餐明细
     *
     * @param position
     * @param listBean
     */
    private void getPackageDetails(final int position, final List<MenuByTableBean.ListBean> listBean) {
        MenuByTableBean.ListBean packAgeMate=menuByTableBean.getList().get(position);



        // Remaining parent quantity is its count plus every return row pointing at it. Example:
        // ordered 2 with a return of -1 leaves 1; ordered 1 with a return of -1 leaves 0 and
        // editing is refused.
        double countb=packAgeMate.getCount();//退货数据临时变量
        //计算已退菜
        for (MenuByTableBean.ListBean item2 : menuByTableBean.getList()) {
            if (!PzStringUtils.IsNullOrEmpty(item2.getBackbilldetailedid())) {

                if(PzStringUtils.equals(item2.getBackbilldetailedid(),packAgeMate.getBilldetailedid()))
                {
                    countb = countb + item2.getCount();
                }
            }


        }

        pkgReturnCount=countb;
        // A local packageEntity, separate from the field of the same name used when a child is
        // tapped.
        final DishesBean.ListEntity.DishesListEntity packageEntity = new DishesBean.ListEntity.DishesListEntity();
        packageEntity.setDishesid(packAgeMate.getDishesid());

        packageEntity.setDishesno(packAgeMate.getDishesno());
        packageEntity.setDishesname(packAgeMate.getDishesname());

        packageEntity.setStartnum(packAgeMate.getStartnum());
        packageEntity.setMealmarkflag(packAgeMate.getMealmarkflag());
        packageEntity.setSumnum(packAgeMate.getSumnum());
        packageEntity.setMealmarkflag(packAgeMate.getMealmarkflag());

        packageEntity.setRcid(packAgeMate.getRcid());

        packageEntity.setPrice(packAgeMate.getPrice());
        packageEntity.setPricea(packAgeMate.getPricea());
        packageEntity.setMemberprice(packAgeMate.getMemberprice());
        packageEntity.setDnid(packAgeMate.getDnid());
        packageEntity.setDnname(packAgeMate.getDnname());


        packageEntity.setLengthtime(packAgeMate.getLengthtime());
        packageEntity.setPacking(packAgeMate.getPacking());

        packageEntity.setPackflag(packAgeMate.getPackageflag());
        //数量填入
        packageEntity.setCartQuantity(countb);
        if(countb<= 0 )
        {

            showCenterToast("已退菜品不能编辑");
            return;


        }
        if(packAgeMate.getIsmealmark() == 1 || packAgeMate.getIsmealmark() == 2)
        {
            showCenterToast("请到吧台POS修改餐标信息");
            return;
        }


            // Uses the shared GetPackageDetailBizContent type, filled with the same three values
            // as in addPackageDieshes.
            GetPackageDetailBizContent gpdbc = new GetPackageDetailBizContent();
            gpdbc.setPdid(packageEntity.getDishesid());

            gpdbc.setTableno(MyApp.p_tableno);
            if (MyApp.getSysConfig().getPackordermode() == 1) {
                gpdbc.setChangeWeighing(1);
            } else {
                gpdbc.setChangeWeighing(0);
            }

            ApiRequest request = new ApiRequest<>(gpdbc, "getPackageDetail_v2", MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("package-dishes", response);

                    Gson gson = MyApp.getGson();

                    ApiResultWithList<PackageDetailItemBean> packageDetailApiResult = gson.fromJson(response, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                    }.getType());
                    if (packageDetailApiResult != null) {

                        if (packageDetailApiResult.getCode().equals("0")) {
                            List<PackageDetailItemBean> packageDetails = packageDetailApiResult.getList();
                            if (packageDetails != null && packageDetails.size() > 0) {

                                //先转换成新类型
                                List<PackageDetailItemBean> packageDetailstemp = new ArrayList<>();

                                // The rows gathered by the listener are converted one by one; the
                                // template only fills attributes and neither adds nor removes
                                // items.
                                for (int i = 0; i < listBean.size(); i++) {

                                    packageDetailstemp.add(listBeanToPackageDetail(listBean.get(i)));

                                }

                                //用套餐明细补全子项属性
                                List<PackageDetailItemBean> packageDishes = new ArrayList<>();
                                // Items with isUse set are left out of the editor list.
                                for (PackageDetailItemBean lb : packageDetailstemp) {
                                    if (lb.isUse == false) {
                                        for (int i = 0; i < packageDetails.size(); i++) {
                                            PackageDetailItemBean pgd = packageDetails.get(i);
                                            if ((pgd.getRpdid() == lb.getRpdid()) && (pgd.getPdtype() == lb.getPdtype())
                                                    && (pgd.getDishesid() == lb.getDishesid())
                                                    && (pgd.getDnid() == lb.getDnid())) {

                                                lb.setRpdtype(pgd.getRpdtype());
                                                lb.setMandatoryNum(pgd.getMandatoryNum());
                                                lb.setMaxcount(pgd.getMaxcount());
                                                lb.setDishesPractices(pgd.getDishesPractices());
                                                break;
                                            }
                                        }


                                        // Each kept item shows the return text and may be returned
                                        // up to its cart quantity, which listBeanToPackageDetail
                                        // took from the row's count.
                                        lb.setViewReturnText( true);
                                        lb.setTcMaxQuantity( lb.getCartQuantity());
                                        packageDishes.add(lb);
                                    }


                                }

                                // openEditXD then opens the single-dish operation screen in
                                // package return mode.
                                openEditXD(position, packageEntity, packageDishes);

                            } else {
                                showCenterToast("无套餐明细");
                            }
                        } else {
                            showCenterToast("获取套餐明细失败," + packageDetailApiResult.getMsg());
                        }
                    } else {
                        showCenterToast("获取套餐明细失败");
                    }
                }
            }, packageErrorListener);
            MyApp.getRequestQueue().add(request);

    }

    /**
     * 退单套餐编辑
     *
     * @param position
     * @param packageEntity
     * @param packageDishes
     */
    private void openEditXD(final int position, DishesBean.ListEntity.DishesListEntity packageEntity, final List<PackageDetailItemBean> packageDishes) {
        // Builds the same extras as a plain dish edit plus packageReturn true, the package items
        // and the parent; tableno comes from MyApp.p_tableno, tcscount carries pkgReturnCount and
        // czscount is "0".
        Bundle bundle = new Bundle();

        bundle.putString("tableno", MyApp.p_tableno);
        bundle.putString("dishname", packageEntity.getDishesname());

        bundle.putString("djflg", "" + djflg);
        bundle.putString("zdflg", "" + zdflg);
        bundle.putString("tcscount", "" + pkgReturnCount);
        bundle.putString("czscount", "0");


        bundle.putSerializable("lbean",  menuByTableBean.getList().get(position));

        bundle.putSerializable("menuByTableBeanList", (Serializable)  this.menuByTableBean.getList());


        bundle.putInt("printflag", printflag);
        bundle.putBoolean("packageReturn", true);
        bundle.putSerializable("packageDishes", (Serializable) packageDishes);
        bundle.putSerializable("packageEntity", packageEntity);
        bundle.putInt("payline", menuByTableBean.getPaylines());
        if (menuByTableBean.getCouponsused() != null && !menuByTableBean.getCouponsused().isEmpty()) {
            bundle.putSerializable("couponsused", (Serializable) menuByTableBean.getCouponsused());
        }


        Intent intent = new Intent( AlreadyOrderActivity.this, OrderDishOperActivity.class);
        intent.putExtras(bundle);
        // The answer returns as request 1998; onActivityResult reads the package entity from a -8
        // result.
        startActivityForResult(intent, 1998);
    }

    /**
     * For each bill row that returns this item from another package, walks packageDishesnew: a
     * matching entry (dish, rpdid, dnid, practice) adds the return count to the cart quantity, and
     * a non-matching entry sets it to 0, so the last entry visited decides the result.
     */
    private void updateItemCount(PackageDetailItemBean item) {
        Log.d(myDebug + "-000", "=============" + item.getDishesname() + ",count:" + item.getCount() + ",cartQuantity:" + item.getCartQuantity());
        Log.d(myDebug + "-000-1", "<<<<========" + item.getDishesname() + ",getBilldetailedid:" + item.getBilldetailedid() + ",getBackbilldetailedid:" + item.getBackbilldetailedid() + ",getPackageitemid:" + item.getPackageitemid() + ",quantity:" + item.getCartQuantity());
        for (int j = 0; j < menuByTableBean.getList().size(); j++) {
            final MenuByTableBean.ListBean lbean1 = menuByTableBean.getList().get(j);
            Log.d(myDebug + "-2", ">>>>" + lbean1.getDishesname() + ",getBilldetailedid:" + lbean1.getBilldetailedid() + ",getBackbilldetailedid:" + lbean1.getBackbilldetailedid() + ",getPackageitemid:" + lbean1.getPackageitemid());
            //菜品退货且不是相同套餐
            if (PzStringUtils.equals(item.getBilldetailedid(), lbean1.getBackbilldetailedid()) && !PzStringUtils.equals(item.getPackageitemid(), lbean1.getPackageitemid())) {
                for (PackageDetailItemBean pd : packageDishesnew) {
                    if (pd.getDishesid() == item.getDishesid() &&
                            pd.getRpdid() == item.getRpdid() &&
                            pd.getDnid() == item.getDnid() && pd.getPracticeID().equals(item.getPracticeID())) {
                        //更新数量
                        item.setCartQuantity(item.getCartQuantity() + lbean1.getCount());
                        Log.d(myDebug + "-000-99", item.getDishesname() + ",count:" + lbean1.getCount() + ",quantity:" + item.getCartQuantity());

                    } else {

                        item.setCartQuantity(0);
                    }

                }
            }
        }
    }

    /**
     * Turns an editor item into a new package child row (packageflag 0, packagezfflag 2,
     * detailstatus 0, czcount 0) and appends it to listbeanxd, which is created on first use.
     */
    private void orderDishesPrepairDishes(final PackageDetailItemBean item) {
        if (listbeanxd == null) {
            listbeanxd = new ArrayList<>();
        }
        Log.d(myDebug + "-xd", item.getDishesname() + ",下单数量：" + item.getCartQuantity());

        MenuByTableBean.ListBean lb = new MenuByTableBean.ListBean();
        lb.setDishesname(item.getDishesname());
        lb.setDishesno(item.getDishesno());
        lb.setStartnum(item.getStartnum());
        lb.setSumnum(item.getSumnum());
        //更新菜品做法
        lb = DishesUtil.addPracticesToMenu(lb, item);
        lb.setDnid(item.getDnid());

        // menuid comes from MyApp.MENU_ID and the package id from the field set when the row was
        // tapped, which ties the row to the package being edited.
        lb.setMenuid(MyApp.MENU_ID);
        lb.setChangenameflag(item.getChangnameFlag());
        // The count is the extra quantity worked out by getOrderDishes.
        lb.setCount(item.getCartQuantity());
        lb.setCzcount(0);

        lb.setDeliveryprice(item.getDeliveryPrice());

        lb.setDetailstatus(0);
        lb.setIsnoweighing(item.getIsNoWeighing());
        lb.setLowestflag(item.getLowestFlag());
        lb.setOrderprice(item.getOrderPrice());

        lb.setPackageflag(0);
        lb.setPackagezfflag(2);
        lb.setPrice(item.getPrice());
        lb.setPricea(item.getPricea());

        lb.setRcid(item.getRcId());
        lb.setRemark(item.getRemark());
        lb.setRpjiajiaamount(item.getRpjiajiaamount());
        lb.setServiceflag(item.getServiceFlag());


        lb.setChangepirceflag(item.getChangpriceflag());

        lb.setLengthtime(item.getLengthtime());

        lb.setPacking(item.getPacking());

        lb.setPackageitemid(packageitemid);


        lb.setRpdid(item.getRpdid());

        lb.setPackdetaileprice(item.getPrice());

        lb.setDeviceno("");

        lb.setChefprice(item.getChefPrice());

        lb.setTakeawayprice(item.getTakeawayPrice());

        lb.setRatedcost(item.getRatedcost());
        //套餐修改都需要添加toppings等信息
        lb.setToppings(item.getToppings());
        lb.setTpids(item.getTpids());


        listbeanxd.add(lb);

    }

    /**
     * 移除已经退菜的套餐菜单
     *
     * @return
     */
    private List<BackDishes> getBackPackageDishes() {
        // Builds return lines from listbeantc; when a row's own line is fully returned, it is
        // moved to another live line of the same dish and package that is not, so the return lands
        // on an open line.
        List<BackDishes> callmejson = new ArrayList<>();

        for (int i = 0; i < listbeantc.size(); i++) {
            MenuByTableBean.ListBean lbean = listbeantc.get(i);

            // isRefundBilldetailedid also lowers lbean's count by any partial returns it finds.
            if(isRefundBilldetailedid(lbean)){

                Log.d(myDebug + "-XXX", lbean.getDishesname() + "，已退billdetailedid:" + lbean.getBilldetailedid());
                for (MenuByTableBean.ListBean lbc:menuByTableBean.getList()) {
                    if(lbean.getDishesid()==lbc.getDishesid()  //菜品
                            && PzStringUtils.equals(lbean.getPackageitemid(),lbc.getPackageitemid())//套餐
                            //未退菜
                            && PzStringUtils.IsNullOrEmpty(lbc.getBackbilldetailedid())

                    ){
                            // Candidates go through the same helper, which changes their counts in
                            // the live bill list.
                            if(!isRefundBilldetailedid(lbc))
                            {
                                lbean.setBilldetailedid(lbc.getBilldetailedid());
                                Log.d(myDebug + "-XXX", lbean.getDishesname() + "，已换billdetailedid:" + lbean.getBilldetailedid());
                                break;

                            }


                    }

                }
            }

            Log.d(myDebug, "___" +
                    i + "___" + lbean.getDishesname() + ",getCount:" + lbean.getCount() + ",getBilldetailedid:" + lbean.getBilldetailedid() + ",getBackbilldetailedid:" + lbean.getBackbilldetailedid() + ",getPackageitemid:" + lbean.getPackageitemid());
            BackDishes callmejsonpy = new BackDishes();
            callmejsonpy.setBilldetailedid(lbean.getBilldetailedid());
            callmejsonpy.setDishesNo(lbean.getDishesno());
            callmejsonpy.setCount(lbean.getCount());
            callmejsonpy.setCzcount(lbean.getCzcount());
            callmejsonpy.setRemark(lbean.getRemark());
            //套餐退货需要加packageitemid
            callmejsonpy.setPackageitemid(lbean.getPackageitemid());
            callmejsonpy.setRpdid(lbean.getRpdid());
            callmejson.add(callmejsonpy);

        }
        return callmejson;
    }



    /**
     * Returns true once the item's count plus one return row's count reaches 0; each return that
     * does not reach 0 is added into the count, so partial returns apply in turn. Example: count 3
     * with returns of -1 and -2 stores 2, then 2 - 2 = 0 gives true. The passed row's count
     * changes along the way.
     */
    private boolean isRefundBilldetailedid(MenuByTableBean.ListBean item){
        boolean isRefundBilldetailedid;
        for (MenuByTableBean.ListBean lbc:menuByTableBean.getList()) {
            //有退货跳过当前条目

            if(PzStringUtils.equals(item.getBilldetailedid(),lbc.getBackbilldetailedid()))
            {
                if(item.getCount()+lbc.getCount()==0)
                {
                    isRefundBilldetailedid = true;
                    return isRefundBilldetailedid;

                }else {
                   item.setCount(item.getCount() + lbc. getCount());
                }
            }



        }
        return false;

    }
    /**
     * 合并套餐明细菜品
     *
     * @param list
     */
    private void mergePackageDishes(List<PackageDetailItemBean> list) {
        // Two steps per item: add its return rows to its quantity, then merge it with items in
        // temp1 of the same dish, pdtype, dnid, practice, rpdid and billdetailedid.
        List<PackageDetailItemBean> temp1 = new ArrayList<>();
        for (PackageDetailItemBean item : list) {
            for (MenuByTableBean.ListBean listBean : menuByTableBean.getList()) {
                //同一份订单&同一类做法&同一类规格定价&同一种菜品
                if (PzStringUtils.equals(item.getBilldetailedid(), listBean.getBackbilldetailedid())

                        && item.getPdtype() == listBean.getPackagezfflag()
                        && item.getDnid() == listBean.getDnid()
                        && item.getPracticeID().equals(listBean.getPracticeID())

                        && (item.getRpdid() == listBean.getRpdid())) {
                    // A return row counts only when its packagezfflag equals the item's pdtype and
                    // dnid, practice and rpdid match; its negative count lowers the quantity and
                    // its remark replaces the item's. Example: quantity 2 with a return of -1
                    // gives 1.
                    item.setCartQuantity(item.getCartQuantity() + listBean.getCount());
                    item.setRemark(listBean.getRemark());

                }
            }
            boolean isReturn = false;//标记上一次遍历有重复项目


            // getBilldetailedid() must not be null for the items compared here.
            PackageDetailItemBean theItem = null;
            for (PackageDetailItemBean item2 : temp1) {
                //附加相同套餐属性
                if (item.getDishesid() == item2.getDishesid()
                        && item.getPdtype() == item2.getPdtype()
                        && item.getDnid() == item2.getDnid()
                        && item.getPracticeID().equals(item2.getPracticeID())
                        && item.getRpdid() == item2.getRpdid()
                        && item.getBilldetailedid().equals(item2.getBilldetailedid())) {

                    isReturn = true;
                    theItem = item2;
                    break;
                }
            }
            // A duplicate adds its quantity to the kept item only when it is not a return itself;
            // a duplicate return item is dropped.
            if (isReturn) {
                //非退菜项合并数量
                if (PzStringUtils.IsNullOrEmpty(item.getBackbilldetailedid())) {

                    if (theItem != null) {
                        theItem.setCartQuantity(theItem.getCartQuantity() + item.getCartQuantity());
                    }
                }

            } else {
                temp1.add(item);
            }


        }
        // The list is cleared and refilled in place, so it must already exist.
        packageDishesnew.clear();


        packageDishesnew.addAll(temp1);
    }

    /**
     * 根据套餐编辑结果，对子项进行退菜和下单
     */
    private void changeOrder() {
        // Diffs the edited package against what is on the bill: returns first, then new orders,
        // then a price recompute. The order is sent once the return has answered, and the price
        // recompute once the last of them has succeeded; each success also reloads the list.
        boolean backed = false;
        boolean ordered = false;

        // Both lists are worked out before any request is sent, from the same bill and
        // listbeanpakage.
        List<MenuByTableBean.ListBean> backDishes = getBackDishes();
        List<PackageDetailItemBean> orderPackageDishes = getOrderDishes();
        if (backDishes != null && backDishes.size() > 0) {

            // listbeantc is created on first use and cleared before the new return rows go in.
            if(listbeantc==null)
            {
                listbeantc =new ArrayList<>();
            }
            if(listbeantc.size()>0)
            {
                listbeantc.clear();
            }

            listbeantc.addAll(backDishes);
            if (listbeantc.size() > 0) {


                backed = true;
            }
        }


        if (orderPackageDishes != null && orderPackageDishes.size() > 0) {
            //下单
            if (listbeanxd != null && listbeanxd.size() > 0) {
                // listbeanxd is cleared so rows prepared for an earlier edit are not ordered
                // again.
                listbeanxd.clear();
            }

            for (PackageDetailItemBean item : orderPackageDishes) {
                orderDishesPrepairDishes(item);
            }
            if (listbeanxd != null && listbeanxd.size() > 0) {

                ordered = true;
            }
        }
        //先退菜再下单，最后一个请求成功后刷新套餐价格
        if (backed) {
            //退货调用接口
            BackDishesPakeage(ordered ? 2 : 1);
        } else if (ordered) {
            // With nothing to return, OrderDishesPakeage(1) orders and then recomputes prices;
            // with neither list filled, no request is sent.
            OrderDishesPakeage(1);
        }
    }

    /**
     * 获取需要新下单的套餐子项
     *
     * @return
     */
    private List<PackageDetailItemBean> getOrderDishes() {
        // Works on a Gson copy of packageDetailItemBackNew, so lowering quantities does not touch
        // the editor result; a null list round-trips to null and an empty list is returned.
        List<PackageDetailItemBean> tempOrderPackageDishes = (List<PackageDetailItemBean>) MyApp.getGson().fromJson(MyApp.getGson().toJson(packageDetailItemBackNew), new TypeToken<List<PackageDetailItemBean>>() {
        }.getType());


        List<PackageDetailItemBean> orderPackageDishes = new ArrayList<>();
        List<MenuByTableBean.ListBean> orderedDishes = getMergedAlreadyOrderDishes();

        if (orderedDishes == null || tempOrderPackageDishes == null) {
            return orderPackageDishes;
        }

        for (PackageDetailItemBean item : tempOrderPackageDishes) {
            boolean add = true;
            for (MenuByTableBean.ListBean lb : orderedDishes) {
                // An edited item matches a live row with positive current quantity and the same
                // dish, rpdid, dnid, practice and billdetailedid; items with no match are new and
                // ordered in full.
                if (item.getDishesid() == lb.getDishesid() && lb.getCurrentCount() > 0 &&
                        item.getRpdid() == lb.getRpdid() &&
                        item.getDnid() == lb.getDnid() && item.getPracticeID().equals(lb.getPracticeID())

                        && lb.getBilldetailedid().equals(item.getBilldetailedid())) {
                    add = false;

                    //只下单多出的数量
                    if (item.getCartQuantity() > lb.getCurrentCount()) {
                        // Example: 3 in the editor against 2 on the bill orders 1, while 2 or less
                        // orders nothing; toppings are scaled to the extra quantity.
                        ToppingBLL.changeToppingCount(item,item.getCartQuantity() - lb.getCurrentCount());
                        item.setCartQuantity(item.getCartQuantity() - lb.getCurrentCount());
                        orderPackageDishes.add(item);
                    }


                }

            }
            if (add) {
                orderPackageDishes.add(item);

            }

        }
        return orderPackageDishes;
    }

    /**
     * 获取需要退菜的套餐子项
     *
     * @return
     */
    private List<MenuByTableBean.ListBean> getBackDishes() {
        // First step compares each live row with the edited items.
        List<MenuByTableBean.ListBean> backDishes = new ArrayList<>();
        List<MenuByTableBean.ListBean> temp = new ArrayList<>();

        //取出已下单的，比较减出需要退单的单
        List<MenuByTableBean.ListBean> orderedDishes = getMergedAlreadyOrderDishes();
        if (orderedDishes == null || packageDetailItemBackNew == null) {
            return backDishes;
        }

        for (MenuByTableBean.ListBean lb : orderedDishes) {
            boolean add = true;
            for (PackageDetailItemBean item :packageDetailItemBackNew) {
                if (lb.getDishesid() == item.getDishesid() && item.getRpdid() == lb.getRpdid() &&
                        item.getDnid() == lb.getDnid() && item.getPracticeID().equals(lb.getPracticeID())
                        && lb.getBilldetailedid().equals(item.getBilldetailedid())) {

                    add = false;

                    // Example: 3 on the bill and 1 in the editor asks to return 2.
                    if (lb.getCurrentCount() > item.getCartQuantity()) {

                        MenuByTableBean.ListBean lbm = new MenuByTableBean.ListBean();
                        lbm.setBilldetailedid(lb.getBilldetailedid());
                        lbm.setDishesid(lb.getDishesid());

                        lbm.setPackageitemid(lb.getPackageitemid());
                        lbm.setToppings(lb.getToppings());
                        lbm.setTpids(lb.getTpids());
                        ToppingBLL.changeToppingCount(lbm,lb.getCurrentCount() - item.getCartQuantity());
                        lbm.setCount(lb.getCurrentCount() - item.getCartQuantity());
                        lbm.setCurrentCount(lbm.getCount());
                        lbm.setDnid(lb.getDnid());
                        lbm.setRpdid(lb.getRpdid());

                        lbm.setOrderPractices(lb.getOrderPractices());

                        temp.add(lbm);//修改数量原有菜量-线上菜量
                    }
                }
            }
            // A live row absent from the editor is returned in full, e.g. 2 on the bill and none
            // in the editor returns 2.
            if (add) {


                MenuByTableBean.ListBean lbm = new MenuByTableBean.ListBean();
                lbm.setBilldetailedid(lb.getBilldetailedid());
                lbm.setDishesid(lb.getDishesid());

                lbm.setPackageitemid(lb.getPackageitemid());
                lbm.setToppings(lb.getToppings());
                lbm.setTpids(lb.getTpids());
                // count takes the current quantity while currentCount takes the row's own count.
                lbm.setCount(lb.getCurrentCount());
                lbm.setCurrentCount(lb.getCount());
                lbm.setDnid(lb.getDnid());

                lbm.setOrderPractices(lb.getOrderPractices());

                lbm.setRpdid(lb.getRpdid());

                temp.add(lbm);//线上菜品尽数退菜
            }
        }
        backDishes.clear();
        if (temp.size() > 0) {
            // The return amounts are then laid onto the actual order rows of the package, working
            // on a Gson copy so listbeanpakage is not touched. Rows already fully returned are
            // skipped. A pending amount at least as large as a row returns that row whole; a
            // smaller one returns only that amount from it.
            //线上套餐所有菜
            List<MenuByTableBean.ListBean> tempa = (List<MenuByTableBean.ListBean>) MyApp.getGson().fromJson(MyApp.getGson().toJson(listbeanpakage), new TypeToken<List<MenuByTableBean.ListBean>>() {
            }.getType());

            for (MenuByTableBean.ListBean itemtca : tempa) {
                //已全部退菜的跳过
                if (isRefundBilldetailedid(itemtca)) {
                    continue;
                }

                for (MenuByTableBean.ListBean item : temp) {
                    // Pending amounts already used up are skipped.
                    if(item.getCount()<=0){
                        continue;
                    }
                    if (itemtca.getDishesid() == item.getDishesid()
                            && PzStringUtils.equals(itemtca.getPackageitemid(),item.getPackageitemid())
                            && itemtca.getRpdid() == item.getRpdid()
                            && itemtca.getDnid() == item.getDnid() && itemtca.getPracticeID().equals(item.getPracticeID())
                            && itemtca.getBilldetailedid().equals(item.getBilldetailedid())) {



                        // Example: a pending 2 (currentCount 2) against a row of 3 is smaller, so
                        // a copy of the row is returned with count 2 and the pending amount drops
                        // to 0.
                        if (item.getCurrentCount()  >= itemtca.getCount()) {
                            //分单可能为负
                            if(item.getCount()-itemtca.getCount()>=0) {
                                // When the pending amount covers the row, it is lowered by the
                                // row's count unless that would go below 0.
                                ToppingBLL.changeToppingCount(item,item.getCount()-itemtca.getCount());
                                item.setCount(item.getCount()-itemtca.getCount());
                            }
                            backDishes.add(itemtca);

                        } else if(item.getCurrentCount()  < itemtca.getCount())
                        {
                            ToppingBLL.changeToppingCount(itemtca,item.getCount());
                            itemtca.setCount(item.getCount());//需要退的数量
                            backDishes.add(itemtca);//更新待退的
                            item.setCount(0);
                        }
                    }

                }

            }

        }
        return backDishes;
    }


    /**
     * 获取已下单明细，合并退单数量后的套餐子项
     * @return
     */
    private List<MenuByTableBean.ListBean> getMergedAlreadyOrderDishes() {
        // Returns this package's live child rows with currentCount set to count plus all returns
        // pointing at them, dropping rows at 0 or less. Example: 3 ordered and -1 returned gives
        // 2; the int cast drops a fractional return.
        List<MenuByTableBean.ListBean> temp = new ArrayList<>();
        //listbeanpakage子项，只能存在当前一份套餐
        //线上套餐所有菜
        List<MenuByTableBean.ListBean> tempa = (List<MenuByTableBean.ListBean>) MyApp.getGson().fromJson(MyApp.getGson().toJson(listbeanpakage), new TypeToken<List<MenuByTableBean.ListBean>>() {
        }.getType());
        // Iterates a Gson copy of listbeanpakage, which the child-tap path must have filled first.
        for (MenuByTableBean.ListBean itema : tempa) {
            itema.setCurrentCount(itema.getCount()) ;
            for (MenuByTableBean.ListBean listBean : menuByTableBean.getList()) {
                if (PzStringUtils.equals(itema.getBilldetailedid(),listBean.getBackbilldetailedid())) {

                    itema.setCurrentCount(itema.getCurrentCount() + (int)listBean.getCount());
                    //相同billdetailedid累计退单数量

                }
            }
            boolean notIn = true;
            //拉回数据可能会碰到重复的下单数据，考虑合并
            MenuByTableBean.ListBean theItem = null;
            for (final MenuByTableBean.ListBean item : temp) {

                if (itema.getDishesid() == item.getDishesid() &&itema.getRpdid() == item.getRpdid()
                        && itema.getDnid() == item.getDnid() && itema.getPracticeID().equals(item.getPracticeID())
                        && itema.getBilldetailedid().equals(item.getBilldetailedid())) {
                    notIn = false;
                    theItem = item;
                    break;


                }

            }
            // A row whose key matches a kept row adds its quantity only when it has no
            // backbilldetailedid and a billdetailedid different from the kept row's; otherwise it
            // is not kept.
            if (!notIn) {
                if (theItem != null && PzStringUtils.IsNullOrEmpty(itema.getBackbilldetailedid()) &&
                        !PzStringUtils.equals(itema.getBilldetailedid(),theItem.getBilldetailedid())) {
                    theItem.setCurrentCount(theItem.getCurrentCount()  + itema.getCurrentCount() );
                }
            } else {
                if(itema.getCurrentCount()  > 0) {
                    temp.add(itema);
                }
            }
        }


        return temp;
    }


    /*
     * 合并返回套餐
     */
    private   List<MenuByTableBean.ListBean> getMergedReturnPackageDetails( List<MenuByTableBean.ListBean>list) {
        // Same merge as getMergedAlreadyOrderDishes for the rows passed in, except that returns
        // and duplicates count only when packagezfflag also matches; rows at 0 or less are
        // dropped.
        List<MenuByTableBean.ListBean> temp = new ArrayList<>();
        // Works on a Gson copy, so the caller's rows keep their counts.
        List<MenuByTableBean.ListBean> tempa = (List<MenuByTableBean.ListBean>) MyApp.getGson().fromJson(MyApp.getGson().toJson(list), new TypeToken<List<MenuByTableBean.ListBean>>() {
        }.getType());
        for (MenuByTableBean.ListBean itema : tempa) {
            itema.setCurrentCount(itema.getCount()) ;
            for (MenuByTableBean.ListBean listBean : menuByTableBean.getList()) {
                if (PzStringUtils.equals(itema.getBilldetailedid(),listBean.getBackbilldetailedid()) &&(itema.getPackagezfflag()==listBean.getPackagezfflag())) {

                    itema.setCurrentCount(itema.getCurrentCount() + (int)listBean.getCount());
                    //相同billdetailedid累计退单数量

                }
            }
            boolean notIn = true;
            //拉回数据可能会碰到重复的下单数据，考虑合并
            MenuByTableBean.ListBean theItem = null;
            for (final MenuByTableBean.ListBean item : temp) {

                if (itema.getDishesid() == item.getDishesid() &&itema.getRpdid() == item.getRpdid()
                        && (itema.getPackagezfflag() == item.getPackagezfflag())
                        && itema.getDnid() == item.getDnid() && itema.getPracticeID().equals(item.getPracticeID())
                        && itema.getBilldetailedid().equals(item.getBilldetailedid())) {
                    notIn = false;
                    theItem = item;
                    break;


                }

            }
            if (!notIn) {
                if (theItem != null && PzStringUtils.IsNullOrEmpty(itema.getBackbilldetailedid()) &&
                        !PzStringUtils.equals(itema.getBilldetailedid(),theItem.getBilldetailedid())&&theItem.getPackagezfflag()==itema.getPackagezfflag()) {
                    theItem.setCurrentCount(theItem.getCurrentCount()  + itema.getCurrentCount() );
                }
            } else {
                if(itema.getCurrentCount()  > 0) {
                    temp.add(itema);
                }
            }
        }


        return temp;
    }

    /**
     * 获取套餐父项菜品备注信息
     *
     * @param packageitemid
     * @return
     */
    private String getPackageRemark(String packageitemid) {

        // Finds the parent row whose billdetailedid equals the package id and returns its remark;
        // with no match the result is an empty string.
        for (MenuByTableBean.ListBean item : menuByTableBean.getList()) {
            if (PzStringUtils.equals(item.getBilldetailedid(), packageitemid)){
                return item.getRemark();
            }
        }
        return "";
    }

    /**
     * 判断套餐订单是否含有父项
     * @param request
     * @return
     */
    private boolean validPackage(PlaceOrderClass request){
        // Accepts a request only when it has lines and each parent line (packageFlag 1) is
        // directly followed by a child (packageZfFlag not 0). Example: [parent, child] passes,
        // [parent] or [parent, plain dish] fails, [child, child] passes.
        if(request == null){
            return false;
        }
       List<PlaceOrderClassList> dishesList = request.getDishesList();

        boolean isPackageFlagTrueAndFalse = true;
        // 套餐父项后面必须紧跟子项
        if (dishesList != null && dishesList.size() > 0) {
            for (int i = 0; i < dishesList.size(); i++) {
                if (dishesList.get(i).getPackageFlag() == 1) {
                    if(i+1<dishesList.size()) {
                        if(dishesList.get(i + 1).getPackageZfFlag() == 0) {
                            isPackageFlagTrueAndFalse = false;
                            break;
                        }
                    }else {
                        isPackageFlagTrueAndFalse = false;
                        break;
                    }
                }
            }

        }else {
            isPackageFlagTrueAndFalse = false;
        }

        // The request and its outcome go to the crash log whether or not it passes.
        MyCrashHandler.saveLog(String.format("order-dishes-%b", isPackageFlagTrueAndFalse), MyApp.getGson().toJson(request));

        return  isPackageFlagTrueAndFalse;
    }



    /**
     * 已点菜品转换为套餐明细
     *
     * @param b
     * @return
     */

    public PackageDetailItemBean listBeanToPackageDetail(MenuByTableBean.ListBean b) {
        // Field copy from a bill row to an editor item: pdtype takes packagezfflag, and count and
        // cartQuantity both take the row's count, so returns are not netted here.
        PackageDetailItemBean pf = new PackageDetailItemBean();
        pf.setRemark(b.getRemark());
        pf.setBilldetailedid(b.getBilldetailedid());
        pf.setPackageitemid(b.getPackageitemid());
        pf.setBackbilldetailedid(b.getBackbilldetailedid());

        pf.setDishesname(b.getDishesname());

        pf.setDishesid(b.getDishesid());

        pf.setDishesno(b.getDishesno());

        pf.setStartnum(b.getStartnum());
        pf.setSumnum(b.getSumnum());

        // Practices are copied by DishesUtil.addPracticesToPd, and orderPractices again at the
        // end.
        DishesUtil.addPracticesToPd(pf, b);
        pf.setDnid(b.getDnid());


        pf.setChangnameFlag(b.getChangenameflag());

        pf.setCount(b.getCount());
        pf.setCartQuantity(b.getCount());
        pf.setCzcount(b.getCzcount());

        pf.setDeliveryPrice(b.getDeliveryprice());

        pf.setDetailStatus(b.getDetailstatus());
        pf.setIsNoWeighing(b.getIsnoweighing());
        pf.setLowestFlag(b.getLowestflag());
        pf.setOrderPrice(b.getOrderprice());

        pf.setPdtype(b.getPackagezfflag());
        pf.setPrice(b.getPrice());
        pf.setPricea(b.getPricea());
        pf.setRcId(b.getRcid());
        pf.setRpjiajiaamount(b.getRpjiajiaamount());
        pf.setServiceFlag(b.getServiceflag());
        pf.setChangpriceflag(b.getChangepirceflag());
        pf.setLengthtime(b.getLengthtime());

        pf.setPacking(b.getPacking());

        pf.setRpdid(b.getRpdid());


        pf.setChefPrice(b.getChefprice());

        pf.setTakeawayPrice(b.getTakeawayprice());

        pf.setRatedcost(b.getRatedcost());
        pf.setDnname(b.getDnname());
        pf.setToppings(b.getToppings());
        pf.setTpids(b.getTpids());

        pf.setOrderPractices(b.getOrderPractices());


        return pf;
    }
    /**************************************************************套餐********************************************************************************/
    private class getPackageDetailBizContent {

        /**
         * Request body for getPackageDetail_v2 in addPackageDieshes: changeWeighing, the package
         * dish id and the table number.
         */
        private int changeWeighing;
        private int pdid;
        private String tableno;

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

   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back with a non-empty from queues the table release and then runs the default back
       // handling without waiting for the answer.
       if(keyCode==KeyEvent.KEYCODE_BACK){
           if (!TextUtils.isEmpty(from)){
               UnTableUsing(tableno,usercode);
           }
            return super.onKeyDown(keyCode, event);
        }
            // Other keys return false without calling the base class.
            return false;

        }

    /**
     * Tells the server the logged-in employee no longer uses the table; success is silent and a
     * failure message is shown as a toast.
     */
    private void UnTableUsing(final String tableno, final String usercode) {


        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableno);
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        useTableParams.setUseflag(0);

        // computerip carries the value of Common.getSn for this app instance.
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));


        ApiRequest request = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("unuseSuccess", response);

                ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                String msg = apiResult.getMsg();
                if (apiResult.getCode().equals("0")) {

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();

            }
        });
        MyApp.getRequestQueue().add(request);
    }


}
