/*
 * Lets the user configure a package dish: how many packages, its main items and its grouped
 * auxiliary items, plus their toppings, practices and remarks. The result goes back as a
 * CartDishesBean or as item lists, depending on the integer editType in the intent. onCreate
 * normalises the incoming beans for the chosen mode and starts initCategory. That request's
 * success triggers addPackageDieshes, and only that second response calls init, which binds the
 * views, runs buildData to split packageDishesList into mainDishesList and rpdid groups of fcList,
 * and fills the screen. The quantity buttons, adapter callbacks and onActivityResult mutate the
 * shared beans, and most of them refresh through buildData or changeTotalAmount. The bottom button
 * runs validAddedFc, validTPRemark and validPractices in that order before addPackageToCart
 * converts quantities back to units and closes with RESULT_OK.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.topping.RemarkGroups;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.view.ListViewForScrollView;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.db.bean.practiceCategory;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 加入购物车-套餐
 */

public class AddPackageDishesActivity extends OrderDishesBaseActivity implements PackageItemRemarkButtonClickCallback, PackageAuxiliaryItemRemarkButtonClickCallback, PackageItemToppingButtonClickCallback, PackageAuxiliaryItemToppingButtonClickCallback {
    /**
     * Selects the branch taken throughout: 0 adds a new line through addCart, 1 replaces the cart
     * line at editIndex, 2 returns the chosen items with the isbackdishes flag, and 3 returns the
     * chosen items with reason, backcount and the entity.
     */
    private int editType = 0;
    /**
     * Position of the edited line in the cart list, used only when editType is 1; -1 makes
     * addPackageToCart show an out-of-range toast instead of updating the cart.
     */
    private int editIndex = -1;
    /**
     * Every main (pdtype 1) and auxiliary (pdtype 2) bean of the package, taken from the intent
     * and mutated in place; buildData rebuilds mainDishesList and fcList from it, and
     * onSplitDishCallBack appends split items to it.
     */
    private List<PackageDetailItemBean> packageDishesList;
    /**
     * The package itself; its cartQuantity is the package count shown between the plus and minus
     * buttons, and buildData multiplies every item's limits by it.
     */
    private DishesBean.ListEntity.DishesListEntity entity;
    private TextView tv_title;
    private TextView tv_return_text;
    private ImageButton ibtn_back;
    private ListViewForScrollView lv_package_main_dishes;
    private LinearLayout ll_zfc_wrap;
    private TextView tv_package_dishes_name;
    private TextView tv_package_dishes_price;
    private TextView tv_package_main_dishes_title;
    private ImageButton ibtn_cart_dishes_add;
    private ImageView ibtn_cart_dishes_minus;
    private TextView tv_cart_dishes_quantity;
    private TextView tv_package_amount;
    private LinearLayout tuicaicontainer;//退菜 选项
    private Button btn_package_botton_button;
    /**
     * Rebuilt by each buildData call from the pdtype 1 beans in packageDishesList order, so split
     * items appended there always come after their original.
     */
    private List<PackageDetailItemBean> mainDishesList;
    /**
     * Consecutive runs of fcList sharing one rpdid; group k (0-based) has its rule message under
     * the tag REGMSG(k+1).
     */
    private List<List<PackageDetailItemBean>> fcGroupList;
    /**
     * Auxiliary beans in sorted order after buildData; the count listener later appends or removes
     * references as the user taps plus or minus.
     */
    private List<PackageDetailItemBean> fcList;
    private PackageMainDishesAdapter mainDishesAdapter;
    private String reason;

    /**
     * -1 means no cap; editType 3 sets it to the original package count so the plus button stops
     * there.
     */
    private int addMaxCount = -1;//套餐可追加的最大值
    private boolean istemp = false;//临时套餐
    private ScrollView sv_main_content;
    /**
     * Set by onCallback or onToppingCallback before startActivityForResult and read again in
     * onActivityResult, which resets it to -1.
     */
    private int currentItemRemarkIndex = -1;//当前点击的下标
    private int currentAuxiliaryItemRemarkIndex = -1;//当前点击 辅菜的下标
    private List<PackageDetailItemBean> currentAuxiliaryItems = null;//当前辅菜
    private PackageAuxiliaryDishesAdapter currentAuxiliaryAdapter = null;//当前辅菜Adapter
    /**
     * Longest auxiliary group name shown in a header before it is cut with "..."; onCreate raises
     * it to 9 when Common.getDeviceType returns 3, before any header is built.
     */
    private int groupNameMaxLength = 7;
    /**
     * Filled from the getPackageDetail_v2 response; buildData counts its entries per rpdid for the
     * headers, and addPackageToCart restores the unscaled mandatoryNum and rpdname from it.
     */
    List<PackageDetailItemBean> defPdList;//默认辅菜，主要用于退套餐时的验证
    /**
     * Number of packages to act on in editType 3, read from the intent; initWidget makes it the
     * displayed package count and addPackageToCart passes it back.
     */
    private double backcount;
    private ImageView baofei;
    /**
     * State of the checkbox row in tuicaicontainer, flipped by its click listener and returned as
     * isbackdishes for editType 2.
     */
    private boolean baofeib = true;
    /**
     * Practice categories from practice.category plus one extra category added in initCategory; a
     * null or empty list makes isSelectPracticeOk accept every item.
     */
    List<practiceCategory> practiceCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_package_dishes);
        MyApp.getInstance().addOActivity(this);

        if (Common.getDeviceType(this) == 3) groupNameMaxLength = 9;

        editType = getIntent().getIntExtra("edittype", 0);
        editIndex = getIntent().getIntExtra("editindex", -1);
        // The list and entity arrive as Serializable extras and are changed in place below;
        // packageDishesList must be non-null because the next loop iterates it.
        packageDishesList = (List<PackageDetailItemBean>) getIntent().getSerializableExtra("packageDishes");
        entity = (DishesBean.ListEntity.DishesListEntity) getIntent().getSerializableExtra("packageEntity");
        reason = getIntent().getStringExtra("reason");
        istemp = getIntent().getBooleanExtra("istemp", false);
        tuicaicontainer = (LinearLayout) findViewById(R.id.tuicaicontainer);
        baofei = (ImageView) findViewById(R.id.baofei);
        tuicaicontainer.setVisibility(View.GONE);
        for (PackageDetailItemBean bean : packageDishesList) {
            if (editType == 2) {
                if (bean.isAlready && bean.getCartQuantity() == 0) {
                    bean.isAlready = false;
                }
            }

        }
        // A new package starts at 1. A temporary package takes its count from tempcount and uses
        // tempprice for both price and pricea, each extra falling back to the entity's current
        // value when absent.
        if (editType == 0) {
            if (!istemp) entity.setCartQuantity(1);
            else {
                entity.setCartQuantity(getIntent().getDoubleExtra("tempcount", 1));
                entity.setPrice(getIntent().getDoubleExtra("tempprice", entity.getPrice()));
                entity.setPricea(getIntent().getDoubleExtra("tempprice", entity.getPricea()));
            }
        } else if (editType == 3) {
            // addMaxCount captures the original package count here, before initWidget replaces the
            // entity's count with backcount, so the plus button can never pass what was ordered.
            addMaxCount = (int) entity.getCartQuantity();
            backcount = getIntent().getDoubleExtra("backcount", 0);
            // Main-item counts arrive as totals over all packages; dividing by the package count
            // gives the per-package count that buildData multiplies back, e.g. a count of 6 over 3
            // packages becomes 2.
            for (PackageDetailItemBean bean : packageDishesList) {
                if (bean.getPdtype() == 1) {
                    bean.setCount((ComputeUtil.div(bean.getCount(), entity.getCartQuantity())));
                    ToppingBLL.changeToppingCount(bean, bean.getCartQuantity());
                }
            }
            // Iterating from the end keeps each removal from shifting indices not yet visited.
            // Auxiliary items with nothing left are dropped, and those with a tcMaxQuantity above
            // 0 restart at 0 so the user picks an amount up to that maximum, which tcValid later
            // compares against.
            for (int i = packageDishesList.size() - 1; i >= 0; i--) {

                if (packageDishesList.get(i).getCartQuantity() <= 0 &&
                        packageDishesList.get(i).getPdtype() == 2) {
                    packageDishesList.remove(i);
                } else if (packageDishesList.get(i).getTcMaxQuantity() > 0 &&
                        packageDishesList.get(i).getPdtype() == 2) {
                    packageDishesList.get(i).setCartQuantity(0);
                }

            }

        } else if (editType == 2) {
            // The checkbox row is shown only when the system config's logisticsisopen is 1;
            // baofeib starts true either way and is always returned in editType 2.
            if (MyApp.getSysConfig().getLogisticsisopen() == 1) {
                tuicaicontainer.setVisibility(View.VISIBLE);
                baofeib = true;
            } else {
                tuicaicontainer.setVisibility(View.GONE);
            }
            tuicaicontainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baofeib = !baofeib;
                    if (baofeib) baofei.setImageResource(R.mipmap.icon_checkbox_check);
                    else baofei.setImageResource(R.mipmap.icon_checkbox_uncheck);
                }
            });
        }
        //编辑或退菜时 辅菜数量换算为份数
        if (editType > 0) {
            for (PackageDetailItemBean bean : packageDishesList) {
                // Stored quantities of non-weighed items are in units, and dividing by
                // quantityperunit gives portions: 6 units at 3 per portion is 2. addPackageToCart
                // multiplies back only for non-weighed items (isNoWeighing 0).
                if (bean.getPdtype() == 2 && bean.getQuantityperunit() > 0 && bean.getIsNoWeighing() == 0)
                    bean.setCartQuantity(bean.getCartQuantity() / bean.getQuantityperunit());
            }
        }
        // Starts the request chain. Practice categories load first, then package details, and only
        // the second response builds the screen, so no view field is bound before then.
        initCategory();
    }

    /**
     * Binds the views before buildData, which needs ll_zfc_wrap, tv_package_amount and the
     * quantity text set in initWidget; with an empty packageDishesList only the header widgets and
     * listeners are set up.
     */
    private void init() {
        initWidget();
        if (packageDishesList != null && packageDishesList.size() > 0) {
            buildData();
            fillData();
            sv_main_content.smoothScrollTo(0, 0);

        }
    }

    /**
     * Binds views and installs the click listeners. The package count text set here is parsed back
     * as a number by changeTotalAmount and addPackageToCart, so it must stay numeric.
     */
    private void initWidget() {
        sv_main_content = (ScrollView) findViewById(R.id.sv_main_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        lv_package_main_dishes = (ListViewForScrollView) findViewById(R.id.lv_package_main_dishes);
        tv_package_dishes_name = (TextView) findViewById(R.id.tv_package_dishes_name);
        tv_package_dishes_price = (TextView) findViewById(R.id.tv_package_dishes_price);
        tv_package_main_dishes_title = (TextView) findViewById(R.id.tv_package_main_dishes_title);

        ibtn_cart_dishes_add = (ImageButton) findViewById(R.id.ibtn_cart_dishes_add);
        ibtn_cart_dishes_minus = (ImageButton) findViewById(R.id.ibtn_cart_dishes_minus);
        tv_cart_dishes_quantity = (TextView) findViewById(R.id.tv_cart_dishes_quantity);
        tv_package_amount = (TextView) findViewById(R.id.tv_package_amount);
        btn_package_botton_button = (Button) findViewById(R.id.btn_package_botton_button);
        tv_return_text = (TextView) findViewById(R.id.tv_return_text);

        // editType 3 shows tv_return_text and highlights the quantity in bold orange; other modes
        // hide the text.
        if (editType == 3) {
            tv_return_text.setVisibility(View.VISIBLE);
            tv_cart_dishes_quantity.setTextColor(Color.parseColor("#FF5500"));
            tv_cart_dishes_quantity.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);//粗体
            tv_cart_dishes_quantity.getPaint().setAntiAlias(true);//抗锯齿
        } else {
            tv_return_text.setVisibility(View.GONE);
        }
        tv_title.setText("套餐明细菜");
        ibtn_back.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }));
        ll_zfc_wrap = (LinearLayout) findViewById(R.id.ll_zfc_wrap);

        // The minus image shows whether another decrement is allowed: editType 0 stops at 1 and
        // editType 1 at 0, the same limits as zeroIndex in the minus listener; editType 2 disables
        // both buttons.
        if (editType == 0) {
            if (entity.getCartQuantity() > 1) ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
            else ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
        } else if (editType == 1) {
            if (entity.getCartQuantity() > 0) ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
            else ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
        } else if (editType == 2) {
            ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
            ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
            ibtn_cart_dishes_add.setEnabled(false);
            ibtn_cart_dishes_minus.setEnabled(false);
        } else if (editType == 3) {
            tv_title.setText("套餐退菜");
            if (entity.getCartQuantity() > 0) {
                ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
            } else {
                ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
            }
            ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
            ibtn_cart_dishes_add.setEnabled(false);
            // In editType 3 the displayed count becomes backcount and both buttons end up
            // disabled, so the package count stays at backcount for the life of the screen.
            entity.setCartQuantity(backcount);
            ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
            ibtn_cart_dishes_minus.setEnabled(false);
        }
        // Drops trailing zeros, so 2.0 shows as "2" and 1.5 as "1.5"; the text is parsed back as a
        // double elsewhere.
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        tv_cart_dishes_quantity.setText(decimalFormat.format(entity.getCartQuantity()));

        ibtn_cart_dishes_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stock check per main item: one more package needs count × (cartQuantity + 1)
                // units. Count 2, cartQuantity 3 and a guqingflag of 7 give 8 > 7, so the add is
                // refused with a toast; items with guqingflag 0 or below are skipped.
                for (PackageDetailItemBean subDishes : mainDishesList)
                    if (subDishes.getGuqingflag() > 0) {
                        if (subDishes.getCount() * (subDishes.getCartQuantity() + 1) > subDishes.getGuqingflag()) {
                            showCenterToast(subDishes.getDishesname() + "剩余数量不足");
                            return;
                        }
                    }
                // With addMaxCount -1 there is no cap; otherwise the add is refused once the next
                // count would exceed it. The package's topping count follows the new count.
                if (addMaxCount == -1) {
                    entity.setCartQuantity(entity.getCartQuantity() + 1);
                    ToppingBLL.changeToppingCount(entity, entity.getCartQuantity());
                }
                else {
                    if ((int) (entity.getCartQuantity()) + 1 > addMaxCount) {
                        ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                        ibtn_cart_dishes_add.setEnabled(false);
                    } else {
                        entity.setCartQuantity(entity.getCartQuantity() + 1);
                        ToppingBLL.changeToppingCount(entity, entity.getCartQuantity());
                    }
                }
                tv_cart_dishes_quantity.setText(decimalFormat.format(entity.getCartQuantity()));
                // Rebuilding without a reset rescales every item's maxcount and mandatoryNum to
                // the new package count and redraws the auxiliary groups.
                buildData(false, false);
                if (mainDishesAdapter != null) {
                    mainDishesAdapter.notifyDataSetChanged();
                }
                ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
                // Turns the plus button off as soon as the next step would pass the cap; with
                // addMaxCount 3 it switches off when the count reaches 3.
                if ((int) (entity.getCartQuantity()) + 1 > addMaxCount && addMaxCount != -1) {
                    ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                    ibtn_cart_dishes_add.setEnabled(false);
                }
            }
        });
        ibtn_cart_dishes_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Lowest package count allowed: 0 in editType 1 and 3, 1 otherwise.
                int zeroIndex = editType == 1 || editType == 3 ? 0 : 1;//最小值
                if (entity.getCartQuantity() > zeroIndex) {
                    Map<String, Integer> reSpMap = new HashMap<>();
                    List<PackageDetailItemBean> removeDishes = new ArrayList<>();
                    // Before a package is removed, split items that no longer fit are taken away.
                    // For an original with splits, if (cartQuantity − 1) × count − splitcount
                    // falls below count, count split items of that dish are scheduled and
                    // splitcount drops by count. Example: cartQuantity 2, count 1, splitcount 1
                    // gives 0 < 1, so one split item goes and splitcount becomes 0.
                    for (PackageDetailItemBean subDishes : mainDishesList) {
                        if (subDishes.getSplitcount() > 0)
                            if (!subDishes.isIssplitdish()) {//原子项 ，扣减拆分数量  （拆分一半的扣减）
                                if (((subDishes.getCartQuantity() - 1) * subDishes.getCount()) - subDishes.getSplitcount() < subDishes.getCount()) {
                                    reSpMap.put(subDishes.getDishesid() + "", (int) subDishes.getCount());
                                    subDishes.setSplitcount((int) (subDishes.getSplitcount() - subDishes.getCount()));
                                }
                            }
                        // Split items come after their original in mainDishesList, so the map
                        // entry already exists when a split item is reached. Each matching split
                        // item uses up one unit of that entry and leaves packageDishesList at
                        // once.
                        if (subDishes.isIssplitdish())//一单多品项 规格菜
                            if (reSpMap.containsKey(subDishes.getDishesid() + "")) {
                                if (reSpMap.get(subDishes.getDishesid() + "") > 0) {
                                    removeDishes.add(subDishes);
                                    //扣减待移除的拆分数量
                                    reSpMap.put(subDishes.getDishesid() + "", reSpMap.get(subDishes.getDishesid() + "") - 1);
                                    if (packageDishesList.contains(subDishes)) {
                                        packageDishesList.remove(subDishes);

                                    }
                                }
                            }

                    }

                    // Removal from mainDishesList waits until the loop ends, because removing
                    // inside the for-each over the same list would break the iteration.
                    for (PackageDetailItemBean removeItem : removeDishes)
                        mainDishesList.remove(removeItem);

                    entity.setCartQuantity(entity.getCartQuantity() - 1);
                    ToppingBLL.changeToppingCount(entity, entity.getCartQuantity());

                    tv_cart_dishes_quantity.setText(decimalFormat.format(entity.getCartQuantity()));
                    // buildData creates a new mainDishesList, so the adapter is handed the new
                    // list rather than only notified.
                    buildData(false, false);
                    if (mainDishesAdapter != null) {
                        mainDishesAdapter.setList(mainDishesList);
                    }
                    if (entity.getCartQuantity() > zeroIndex) {
                        ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
                    } else {
                        ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
                    }
                } else {
                    ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
                }
                if (editType == 3) {
                    ibtn_cart_dishes_add.setImageResource(R.drawable.add);
                    ibtn_cart_dishes_add.setEnabled(true);
                }
            }
        });
        btn_package_botton_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Auxiliary group counts are checked first and show a generic toast. validTPRemark
                // and validPractices show their own toasts, and the package is saved only when all
                // three pass.
                if (validAddedFc()) {
                    if (validTPRemark() && validPractices()) addPackageToCart();
                } else {
                    showCenterToast("请按规则选择辅菜");
                }
            }
        });
    }

    /**
     * Shows the package name and pricea with a yuan sign. The main-dish adapter is created only
     * when main items exist, and it gets this activity as both remark and topping callback.
     */
    private void fillData() {
        tv_package_dishes_name.setText(entity.getDishesname());
        tv_package_dishes_price.setText(String.format("\u00A5%.2f", entity.getPricea()));
        if (mainDishesList != null && mainDishesList.size() > 0) {
            tv_package_main_dishes_title.setVisibility(View.VISIBLE);
            lv_package_main_dishes.setVisibility(View.VISIBLE);
            mainDishesAdapter = new PackageMainDishesAdapter(this, entity, mainDishesList, editType, this, this);
            lv_package_main_dishes.setAdapter(mainDishesAdapter);
        } else {
            tv_package_main_dishes_title.setVisibility(View.GONE);
            lv_package_main_dishes.setVisibility(View.GONE);
        }
    }

    /**
     * 构造数据（初始化）
     */
    private void buildData() {
        // First build: counts are kept and default auxiliary items may be preselected.
        buildData(false, true);
    }

    /***
     * 构造数据
     * @param resetCounts 是否重置辅菜数量为0
     * @param isfirst  是否初始化
     */
    private void buildData(boolean resetCounts, boolean isfirst) {
        // Each call clears the auxiliary area and rebuilds the three lists from packageDishesList.
        // The first call stores each bean's unscaled maxcount and mandatoryNum in the _keep
        // fields, and every call multiplies them by the package count, e.g. a mandatoryNum_keep of
        // 2 with 3 packages gives 6. A keep value of 0 is copied again on the next call.
        ll_zfc_wrap.removeAllViews();
        mainDishesList = new ArrayList<>();
        fcGroupList = new ArrayList<>();
        fcList = new ArrayList<>();
        PackageDetailItemBean bean;
        for (int i = 0; i < packageDishesList.size(); i++) {
            bean = packageDishesList.get(i);
            if (bean.getMandatoryNum_keep() == 0)
                bean.setMandatoryNum_keep(bean.getMandatoryNum());
            if (bean.getMaxcount_keep() == 0)
                bean.setMaxcount_keep(bean.getMaxcount());
            bean.setMaxcount(bean.getMaxcount_keep() * entity.getCartQuantity());
            bean.setMandatoryNum(bean.getMandatoryNum_keep() * entity.getCartQuantity());
            //主菜
            if (bean.getPdtype() == 1) {
                // Main items always follow the package count. Their topping count is cartQuantity
                // × count for an ordinary item (2 packages × 3 = 6), the same minus splitcount for
                // an original with splits (2 × 3 − 1 = 5), and the item's own cartQuantity for a
                // split item.
                bean.setCartQuantity(entity.getCartQuantity());
                if (bean.getSplitcount() > 0 || bean.isIssplitdish())
                    if (bean.getSplitcount() > 0 && !bean.isIssplitdish()) {//原子项
                        ToppingBLL.changeToppingCount(bean, (bean.getCartQuantity() * bean.getCount()) - bean.getSplitcount());
                    } else ToppingBLL.changeToppingCount(bean, bean.getCartQuantity());
                else ToppingBLL.changeToppingCount(bean, bean.getCartQuantity() * bean.getCount());
                mainDishesList.add(bean);
            }
            //辅菜
            else if (bean.getPdtype() == 2) {
                // A reset zeroes the item's selection and its toppings and re-enables its add
                // button.
                if (resetCounts) {
                    bean.setCartQuantity(0);
                    ToppingBLL.changeToppingCount(bean, bean.getCartQuantity());
                    bean.setAddButtonEnabled(1);
                }

                // On the first build of a new package, default auxiliary items are preselected
                // with their count, or with 1 when the count is 0; items with a guqingflag of -2
                // are never preselected.
                if (isfirst && editType == 0 && bean.getPdtype() == 2 && bean.getGuqingflag() != -2) {
                    if (bean.getIsdefaultdishes() == 1) {
                        if (bean.getCount() != 0) {
                            bean.setCartQuantity(bean.getCount());
                            bean.setAddButtonEnabled(1);
                        } else {
                            bean.setCartQuantity(1);
                            bean.setAddButtonEnabled(1);
                        }
                    }
                }

                fcList.add(bean);
                Log.d("package-辅菜", String.format("%s", bean.getDishesname()));
            }
            // Without a reset every bean's add button is re-enabled. On the first build in
            // editType 1 or 2, the block below turns it off again for items of mandatory groups
            // (rpdtype 2).
            if (!resetCounts) bean.setAddButtonEnabled(1);
            //修改或重置时 必选辅菜不可追加
            if (isfirst && bean.getPdtype() == 2) {
                if ((editType == 1 || editType == 2) && bean.getRpdtype() == 2) {
                    bean.setAddButtonEnabled(0);
                }

            }

        }
        // Grouping below starts a new group whenever rpdid changes, so it relies on this sort
        // putting equal rpdids together: rpdids 5, 5, 8, 8, 8 give one group of two and one of
        // three.
        Collections.sort(fcList);
        //设置辅菜分组 ＋ 填充辅菜列表
        if (fcList != null && fcList.size() > 0) {
            Log.d("package-辅菜数量", fcList.size() + "");
            int defaultGroupId = fcList.get(0).getRpdid();
            List<PackageDetailItemBean> pList = new ArrayList<PackageDetailItemBean>();
            for (PackageDetailItemBean subItem : fcList) {
                Log.d("package-zfc-111", "rpdid:" + subItem.getRpdid() + ",Dishesname:" + subItem.getDishesname());
                if (subItem.getRpdid() == defaultGroupId) {
                    pList.add(subItem);
                } else {
                    if (pList.size() > 0) {
                        fcGroupList.add(pList);
                        pList = new ArrayList<PackageDetailItemBean>();
                    }
                    defaultGroupId = subItem.getRpdid();
                    pList.add(subItem);
                }
            }
            if (pList.size() > 0) {
                fcGroupList.add(pList);
            }
            if (fcGroupList != null && fcGroupList.size() > 0) {
                // fcGroupIndex counts every group from 1, so the first group's message tag is
                // REGMSG1; validAddedFc rebuilds the same tag from its own counter.
                int fcGroupIndex = 0;
                for (List<PackageDetailItemBean> groupList : fcGroupList) {
                    fcGroupIndex++;
                    if (groupList != null && groupList.size() > 0) {
                        // The first bean of each group stores the 0-based group index.
                        groupList.get(0).setFcGroupIndex(fcGroupIndex - 1);
                        //插入辅菜名称
                        LinearLayout ll = new LinearLayout(this);
                        ll.setTag("GOUPHEADER");
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setPadding(UIUtil.dip2px(this, 15), UIUtil.dip2px(this, 3), UIUtil.dip2px(this, 15), UIUtil.dip2px(this, 3));
                        TextView tv = new TextView(this);
                        tv.setTextColor(Color.parseColor("#B5B5B5"));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        String groupNameText = "";
                        // Unnamed groups are labelled by their number. Names longer than
                        // groupNameMaxLength are cut with "...", e.g. a 10-character name keeps
                        // its first 7 characters.
                        if (groupList.get(0).getRpdname() == null || groupList.get(0).getRpdname().length() <= 0)
                            groupNameText = String.format("辅菜%s组", PzStringUtils.convertToCnNumber(fcGroupIndex));
                        else if (groupList.get(0).getRpdname().length() > groupNameMaxLength)
                            groupNameText = groupList.get(0).getRpdname().substring(0, groupNameMaxLength) + "...";
                        else groupNameText = groupList.get(0).getRpdname();

                        int fccount = 0;

                        // fccount is how many items with this rpdid the server listed in
                        // defPdList. The header pairs it with the scaled mandatoryNum, e.g. 4
                        // items and 2 to pick read "4选2", while groups whose rpdtype is not 2 read
                        // "可选".
                        for (PackageDetailItemBean item : defPdList) {
                            if (item.getRpdid() == groupList.get(0).getRpdid()) fccount++;
                        }
                        tv.setText(String.format("◆%s %s", groupNameText, groupList.get(0).getRpdtype() == 2 ? String.format("%d选%s", fccount, new DecimalFormat("0.##").format(groupList.get(0).getMandatoryNum())) : "可选"));
                        ll.addView(tv);
                        TextView tv2 = new TextView(this);
                        tv2.setTextColor(Color.parseColor("#FF2200"));
                        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        // The red rule message starts hidden; validAddedFc shows or hides it by
                        // its tag.
                        tv2.setText("  请按规则选择辅菜！");
                        tv2.setTag("REGMSG" + fcGroupIndex);
                        tv2.setVisibility(View.GONE);
                        ll.addView(tv2);
                        ll_zfc_wrap.addView(ll);
                        //辅菜列表*******************************************
                        PackageAuxiliaryDishesAdapter fcAdapter = new PackageAuxiliaryDishesAdapter(this,
                                groupList,
                                entity,
                                onPackageAuxiliaryDishesCountChangedListener,
                                isfirst,
                                this,
                                this, editType, 0);
                        // Each group gets its own adapter and list view. They share the count
                        // listener and use this activity as remark and topping callback, and
                        // isfirst is passed on to the adapter.
                        ListViewForScrollView lv_package_auxiliary_dishes = new ListViewForScrollView(this);
                        lv_package_auxiliary_dishes.setPadding(0, UIUtil.dip2px(this, 5), 0, UIUtil.dip2px(this, 5));
                        lv_package_auxiliary_dishes.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_item_top_bottom_border));
                        lv_package_auxiliary_dishes.setDivider(null);
                        lv_package_auxiliary_dishes.setDividerHeight(0);
                        ll_zfc_wrap.addView(lv_package_auxiliary_dishes);
                        lv_package_auxiliary_dishes.setAdapter(fcAdapter);
                    }
                }
            }
        }
        // The total is recomputed after every rebuild so it matches the rescaled quantities.
        changeTotalAmount();
    }

    /**
     * 辅菜 数量改变Callback
     */
    private PackageAuxiliaryDishesAdapter.OnPackageAuxiliaryDishesCountChangedListener onPackageAuxiliaryDishesCountChangedListener = new PackageAuxiliaryDishesAdapter.OnPackageAuxiliaryDishesCountChangedListener() {
        // Called by the auxiliary adapters after a count change. A plus or split tap appends the
        // bean to fcList, and a minus tap removes its first occurrence and lowers the passed count
        // by one, never below 0. changeTotalAmount then gets whether it was a minus tap, along
        // with that count.
        @Override
        public void onPackageAuxiliaryDishesCountChanged(View view, int cartQuantity, PackageDetailItemBean entity) {
            if (entity != null && view.getId() == R.id.ibtn_cart_dishes_add)
                fcList.add(entity);
            if (entity != null && view.getId() == R.id.ibtn_cart_dishes_minus) {
                fcList.remove(entity);
                cartQuantity -= 1;
                if (cartQuantity < 0) cartQuantity = 0;
            }
            if (entity != null && view.getId() == R.id.tv_item_split_dish)
                fcList.add(entity);
            changeTotalAmount(view.getId() == R.id.ibtn_cart_dishes_minus, cartQuantity);
        }
    };

    /**
     * 验证辅菜数量
     */
    private boolean validAddedFc() {
        // Checks the groups in order and stops at the first failure. A group fails when its items'
        // summed cartQuantity differs from mandatoryNum and the group's last item has rpdtype 2:
        // mandatoryNum 2 with picks of 1 and 1 passes, while a single pick of 1 shows that group's
        // message. count is an int, so += drops fractions at each step: 1.5 then 0.5 sum to 1.
        boolean isError = false;
        int i = 0;
        TextView tv = null;
        int count = 0;
        double mandatoryNum = 0;
        for (List<PackageDetailItemBean> items : fcGroupList) {
            if (items != null && items.size() > 0) {
                count = 0;
                mandatoryNum = items.get(0).getMandatoryNum();
                //最后一个辅菜是否为可选菜
                boolean isOptional = false;
                for (PackageDetailItemBean subitem : items) {
                    count += subitem.getCartQuantity();
                    isOptional = subitem.getRpdtype() != 2;
                }
                if (mandatoryNum != count && !isOptional) {
                    //固定辅菜数量输入不够
                    tv = (TextView) ll_zfc_wrap.findViewWithTag("REGMSG" + (i + 1));
                    if (tv != null) tv.setVisibility(View.VISIBLE);
                    isError = true;
                    break;
                } else {
                    tv = (TextView) ll_zfc_wrap.findViewWithTag("REGMSG" + (i + 1));
                    if (tv != null) tv.setVisibility(View.GONE);
                }
            }
            // i advances for every group, including empty ones, which keeps it aligned with the
            // REGMSG numbering in buildData.
            i++;
        }
        return !isError;
    }

    /**
     * 验证配料及备注
     */
    private boolean validTPRemark() {
        // Every main item is checked, but auxiliary items only when selected. Toppings are always
        // checked and mandatory remarks only in editType 0 and 1, and the first failure returns
        // false after its toast.
        for (PackageDetailItemBean bean : mainDishesList) {
            if (!validTopping(bean, 1)) return false;
            //添加或修改时，必选备注 不能为空
            if (editType == 0 || editType == 1) {
                if (!validRemark(bean)) return false;
            }
        }
        for (PackageDetailItemBean bean : fcList) {
            if (bean.getCartQuantity() <= 0) continue;
            if (!validTopping(bean, 2)) return false;
            if (editType == 0 || editType == 1) {
                //添加或修改时，必选备注 不能为空
                if (!validRemark(bean)) return false;
            }

        }
        return true;
    }

    /**
     * Any topping group whose selectflag is not 2 demands at least one topping, after a count of 0
     * is raised to 1 on the bean. For a main item this holds only when (count × cartQuantity) /
     * package count is at least 1. With 2 packages an ordinary item of count 1 gives 1 and needs
     * toppings, while a split item (count raised to 1, cartQuantity 1) gives 0.5 and does not.
     */
    private boolean validTopping(PackageDetailItemBean bean, int isMain) {
        List<ToppingGroups> topList;
        topList = ToppingBLL.haveTopping(bean);
        if (topList != null) {
            for (ToppingGroups group : topList) {
                if (group.getSelectflag() != 2) {
                    if (bean.getCount() == 0)
                        bean.setCount(1);
                    if (isMain == 1) {
                        if ((bean.getCount() * bean.getCartQuantity()) / entity.getCartQuantity() >= 1 && (bean.getToppings() == null || bean.getToppings().size() == 0)) {
                            showCenterToast("[" + bean.getDishesname() + "] 没有选择配料!");
                            return false;
                        }
                    } else {
                        if (bean.getToppings() == null || bean.getToppings().size() == 0) {
                            showCenterToast("[" + bean.getDishesname() + "] 没有选择配料!");
                            return false;
                        }
                    }

                }

            }
        }
        return true;
    }

    /**
     * 校验做法
     */
    private boolean validPractices() {

        // Only items that offer practices are checked, and auxiliary items only when selected;
        // isSelectPracticeOk shows the toast.
        for (PackageDetailItemBean subItem : mainDishesList) {
            if (subItem.getDishesPractices() != null && subItem.getDishesPractices().size() > 0
                    &&
                    !isSelectPracticeOk(subItem, subItem.getOrderPractices())) return false;
        }
        for (PackageDetailItemBean subItem : fcList) {
            if (subItem.getDishesPractices() != null && subItem.getDishesPractices().size() > 0
                    &&
                    !(subItem.getCartQuantity() <= 0)
                    &&
                    !isSelectPracticeOk(subItem, subItem.getOrderPractices())
                    ) return false;
        }
        return true;
    }

    /**
     * 校验做法
     */

    public boolean isSelectPracticeOk(PackageDetailItemBean item, List<dishespracticeBean> selectList) {
        // Passes when no categories are loaded. Otherwise each category counts the chosen
        // practices with its groupid. A category is examined only when it has a match, so count is
        // at least 1 there, and the check that can fail is two or more picks in a single-choice
        // category (choiceflag 1, choicetype 0). If no chosen practice matches any category, the
        // item fails with a toast.
        if (selectList == null)
            selectList = new ArrayList<>();
        if (practiceCategoryList == null || practiceCategoryList.size() == 0)
            return true;
        boolean isOk = false;
        for (practiceCategory subItem : practiceCategoryList) {
            boolean b1 = subItem.getChoiceflag() == 1 && subItem.getChoicetype() == 0;//是否单选
            boolean b2 = subItem.getChoiceflag() == 1 && subItem.getChoicetype() == 1;//是否多选
            boolean isSelect = false;
            int count = 0;
            for (dishespracticeBean subSelect : selectList) {
                if (subSelect.getGroupid() == subItem.getGroupid()) {
                    isSelect = true;
                    isOk = true;//已选
                    count++;
                }
            }
            if (isSelect) {
                if (b1 && (count == 0 || count > 1)) {
                    showCenterToast(item.getDishesname() + "[" + subItem.getPracticetypename() + "] 类别 必须选择一个做法!");
                    return false;
                } else if (b2 && count == 0) {
                    showCenterToast(item.getDishesname() + "[" + subItem.getPracticetypename() + "] 类别 至少选择一个!");
                    return false;
                }
            }
        }
        if (!isOk) {
            showCenterToast(item.getDishesname() + "必须选择一个做法！");
            isOk = false;
        }
        return isOk;
    }


    /**
     * 校验必选备注
     */
    private boolean validRemark(PackageDetailItemBean bean) {
        // A remark group with selectflag 1 makes a non-empty remark mandatory; the groups come
        // from RemarkBLL using the item's getRcId and getTpids.
        List<RemarkGroups> remarkList = RemarkBLL.haveRemark(bean.getRcId(), bean.getTpids());
        if (remarkList != null && remarkList.size() != 0) {
            for (RemarkGroups group : remarkList) {
                if (group.getSelectflag() == 1) {
                    if (PzStringUtils.IsNullOrEmpty(bean.getRemark())) {
                        showCenterToast("[" + bean.getDishesname() + "] 没有选择备注!");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 改变计算总金额
     */
    private void changeTotalAmount() {
        // Plain refresh: the false flag leaves every add button unchanged.
        changeTotalAmount(false, -1);
    }

    /**
     * Total = pricea × package count + Σ rpjiajiaamount × quantity over fcList + topping amounts
     * of every package item. Non-weighed items with quantityperunit above 0 count in units: pricea
     * 30, 2 packages and one item at 5 with 2 portions of 1 unit give 60 + 10 = 70 before
     * toppings.
     */
    private void changeTotalAmount(boolean buttonenabled, int cartQuantity) {
        int currenFcCount = 0;
        double itemAmount = 0;
        double fcAmount = 0;

        if (fcList != null && fcList.size() > 0) {
            for (PackageDetailItemBean subItem : fcList) {
                itemAmount = subItem.getCartQuantity();
                if (subItem.getIsNoWeighing() == 0 && subItem.getQuantityperunit() > 0)//非称重
                    itemAmount = subItem.getCartQuantity() * subItem.getQuantityperunit();
                fcAmount += subItem.getRpjiajiaamount() * itemAmount;
                // After a minus tap, editType below 3 re-enables adding on every auxiliary item,
                // while editType 3 re-enables it only on the fcList entry whose position equals
                // the passed count.
                if (buttonenabled) {
                    if (editType < 3) subItem.setAddButtonEnabled(1);
                    else if (editType == 3) {
                        if (currenFcCount == cartQuantity) subItem.setAddButtonEnabled(1);
                    }
                }
                // Every recompute also resyncs each auxiliary item's topping count to its current
                // cartQuantity.
                ToppingBLL.changeToppingCount(subItem, subItem.getCartQuantity());
                currenFcCount++;
            }
        }
        fcAmount = entity.getPricea() * entity.getCartQuantity() + fcAmount;
        double quantity = Double.parseDouble(tv_cart_dishes_quantity.getText().toString());

        double toppingamount = 0;
        for (PackageDetailItemBean bean : packageDishesList) {
            toppingamount = ComputeUtil.add(toppingamount, ToppingBLL.getToppingAmount(bean, editType, 1.0));
        }
        fcAmount = ComputeUtil.add(fcAmount, toppingamount);
        // Locale.US keeps a dot as the decimal separator, so editType 0 can parse this text back
        // with Double.valueOf.
        tv_package_amount.setText(String.format(Locale.US, "%.2f", fcAmount));
    }

    /**
     * 添加套餐到购物车
     */
    private boolean addPackageToCart() {
        // In editType 3, acting on the whole package requires every auxiliary item to be at its
        // tcMaxQuantity (tcValid). Acting on part of it is refused when tcFcValid finds no main
        // item and every auxiliary item at its maximum.
        if (editType == 3) {
            if (entity.getCartQuantity() == addMaxCount) if (!tcValid()) {
                showCenterToast("辅菜未退");
                return false;
            }
            if (!tcFcValid()) {
                if (entity.getCartQuantity() != addMaxCount) {
                    showCenterToast("退部分套餐时不能将明细菜全退");
                    return false;
                }
            }

            //二次判断辅菜组 必须选多少个
            for (PackageDetailItemBean subfc : fcList) {
                // buildData scaled mandatoryNum by the package count, so the per-package value and
                // group name are restored from defPdList by rpdid before the check below.
                for (PackageDetailItemBean subdpd : defPdList) {
                    if (subfc.getRpdid() == subdpd.getRpdid()) {
                        subfc.setMandatoryNum(subdpd.getMandatoryNum());
                        subfc.setRpdname(subdpd.getRpdname());
                    }
                }
            }
            //验证 选多少个 必须满足多少个
            for (PackageDetailItemBean subfc : fcList) {
                // Each auxiliary item with a mandatoryNum needs its whole rpdid group to sum to
                // mandatoryNum × package count; mandatoryNum 2 with 2 packages needs 4. The toast
                // shows that number cut to an int.
                if (subfc.getPdtype() == 2 && subfc.getMandatoryNum() != 0) {
                    double needtuiCount = subfc.getMandatoryNum() * entity.getCartQuantity();
                    double tuiCount = 0;
                    for (PackageDetailItemBean sdt : fcList) {
                        if (subfc.getRpdid() == sdt.getRpdid())
                            tuiCount += sdt.getCartQuantity();
                    }
                    if (!(tuiCount == needtuiCount)) {
                        showCenterToast(subfc.getRpdname() + "必须选择" + (PzStringUtils.convertToCnNumber((int) needtuiCount)) + "份");
                        return false;
                    }
                }
            }
        }
        // Main items become totals for the cart: an ordinary item becomes cartQuantity × count −
        // splitcount (2 × 3 − 1 = 5), and a split item becomes one unit with count 1.
        for (PackageDetailItemBean item : mainDishesList) {
            try {
                Common.log("addpackage-901", "count==" + item.getCartQuantity());
            } catch (Exception e) {

            }
            if (!item.isIssplitdish()) item.setCartQuantity(((item.getCartQuantity() * item.getCount() - (double) item.getSplitcount())));
            else item.setCartQuantity(1);
            if(item.isIssplitdish())
                item.setCount(1);
            ToppingBLL.changeToppingCount(item, item.getCartQuantity());
        }
        // buyCount is read from the displayed text, which holds the package count.
        double buyCount = Double.parseDouble(tv_cart_dishes_quantity.getText().toString());
        List<PackageDetailItemBean> addItems = new ArrayList<PackageDetailItemBean>();
        addItems.addAll(mainDishesList);
        // Unselected auxiliary items are left out of the saved details.
        for (PackageDetailItemBean item : fcList) {
            if (item.getCartQuantity() > 0) {
                addItems.add(item);
            }
        }
        if (buyCount > 0 && addItems.size() == 0) {
            showCenterToast("请选择套餐明细");
            return false;
        }

        try {
            Common.log("package--1026" + MyApp.billid, new Gson().toJson(addItems));
        } catch (Exception e) {

        }
        boolean hasFcDishes = false;

        // Auxiliary portions go back to units for non-weighed items, reversing the division in
        // onCreate: 2 portions at 3 per portion become 6. hasFcDishes records whether any
        // auxiliary item ends up in the package.
        for (PackageDetailItemBean item : addItems) {
            if (item.getQuantityperunit() > 0 && item.getPdtype() == 2
                    ) {//辅菜乘点单份数
                if (item.getIsNoWeighing() == 0) {//非称重
                    item.setCartQuantity(item.getQuantityperunit() * item.getCartQuantity());
                    Common.log("package", item.getDishesid() + "--" + item.getCartQuantity());
                }
            }
            if (item.getPdtype() == 2 && !hasFcDishes) hasFcDishes = true;
            ToppingBLL.changeToppingCount(item, item.getCartQuantity());
        }
        // The cart line copies identity, prices and flags from the package entity; setPackageFlag
        // is assigned again below from getPackflag.
        CartDishesBean cdBean = new CartDishesBean();
        cdBean.setPackageFlag(1);
        cdBean.setGuqingflag(entity.getGuqingflag());
        cdBean.setPackageDetailItemBeanList(addItems);
        cdBean.setDishesId(entity.getDishesid());
        cdBean.setDishesName(entity.getDishesname());
        cdBean.setPrice(entity.getPrice());
        cdBean.setPricea(entity.getPricea());
        cdBean.setMemberprice(entity.getMemberprice());
        cdBean.setDnId(entity.getDnid());
        cdBean.setDnName(entity.getDnname());

        cdBean.setHasAuxiliaryDishes(hasFcDishes);
        entity.setHasAuxiliaryDishes(hasFcDishes);
        List<CartDishesBean> dishesBeanList;
        dishesBeanList = getCartContent();
        // A package without auxiliary items can merge with a matching line already in the cart,
        // compared on dishes id, practice id, dnId and remarks; the matched line's quantity is
        // copied into the entity.
        if (!hasFcDishes && dishesBeanList != null && dishesBeanList.size() > 0) {
            for (CartDishesBean item : dishesBeanList) {
                if (item.getDishesId() == cdBean.getDishesId() && item.getPracticeID().equals(cdBean.getPracticeID()) && item.getDnId() == cdBean.getDnId() &&
                        item.getRemarks().equals(cdBean.getRemarks())) {
                    entity.setCartQuantity(item.getQuantity());
                    Common.log("package-1000", entity.getDishesid() + "--" + entity.getCartQuantity());
                    break;
                }
            }
        }

        double currentCount = Double.valueOf("" + tv_cart_dishes_quantity.getText());
        // For editType 0 without auxiliary items, the quantity is the entity's cartQuantity plus
        // the displayed count, so a matched line of 2 plus 1 gives 3. Every other case uses the
        // displayed count, and editType 1 sets it again to that count.
        if (!hasFcDishes && editType == 0) {
            cdBean.setQuantity(entity.getCartQuantity() + currentCount);
        } else {
            cdBean.setQuantity(currentCount);
        }
        cdBean.setNewQuantity(currentCount);
        if (editType == 1) {
            cdBean.setQuantity(currentCount);
        }
        cdBean.setDishesNo(entity.getDishesno());
        cdBean.setStartnum(entity.getStartnum());
        cdBean.setMealmarkflag(entity.getMealmarkflag());
        cdBean.setSumnum(entity.getSumnum());
        cdBean.setRcId(entity.getRcid());
        cdBean.setIsingredientsgive(entity.getIsingredientsgive());
        cdBean.setWeight(entity.getCzCount());
        cdBean.setWeighted(entity.getIsnoweighting() == 1);
        cdBean.setToppings(entity.getToppings());
        cdBean.setTpids(entity.getTpids());
        cdBean.setStoreCategoryId(entity.getStorecategoryid());
        cdBean.setChefEpId(-1);
        cdBean.setLengthtime(entity.getLengthtime());
        cdBean.setIsnotakeaway(entity.getIsnotakeaway());
        cdBean.setPacking(entity.getPacking());
        cdBean.setServiceFlag(entity.getIsnoproportionservice());
        cdBean.setLowestFlag(entity.getIsnominimum());
        cdBean.setChangpriceflag(entity.getChangepriceflag());
        cdBean.setChangenameflag(entity.getChangenameflag());
        cdBean.setPackageFlag(entity.getPackflag());
        cdBean.setDishesnamee(entity.getDishesnamee());
        cdBean.setMenuid(entity.getMenuid());
        cdBean.setWeighted(entity.getIsnoweighting() == 1);
        cdBean.setFatherid(entity.getFatherid());
        cdBean.setDishesPractices(entity.getDishesPractices());
        cdBean.setOrderPractices(entity.getOrderPractices());
        cdBean.setDishesPrices(entity.getDishesPrices());
        cdBean.setRemarks(entity.getRemark());
        try {
            Common.log("package--1026" + MyApp.billid, new Gson().toJson(cdBean));
        } catch (Exception e) {

        }

        Intent intent = new Intent();
        // editType 0 adds through addCart and reports the dish, counts, amount, practices, prices
        // and add result to the caller.
        if (editType == 0) {
            int addresult = addCart(cdBean);
            intent.putExtra("dishesid", cdBean.getDishesId());
            intent.putExtra("quantity", currentCount);
            intent.putExtra("cartquantity", cdBean.getQuantity());
            intent.putExtra("amount", Double.valueOf("" + tv_package_amount.getText()));
            intent.putExtra("dnname", cdBean.getDnName());
            intent.putExtra("dnid", cdBean.getDnId());
            intent.putExtra("OrderPractices", (Serializable) cdBean.getOrderPractices());
            intent.putExtra("addresult", addresult);
            intent.putExtra("price", cdBean.getPrice());
            intent.putExtra("pricea", cdBean.getPricea());
        } else if (editType == 1) {
            // editType 1 swaps the line at editIndex, drops it when the new count is 0, and writes
            // the whole list back with updateCart.
            if (editIndex > -1) {
                dishesBeanList.remove(editIndex);
                if (currentCount > 0){
                    dishesBeanList.add(editIndex, cdBean);
                }
                updateCart(dishesBeanList);
            } else {
                showCenterToast("编辑索引超出范围" + editIndex);
            }
        } else if (editType == 2) {
            // editType 2 and 3 only return the chosen items and extras; nothing is written to the
            // cart here.
            intent.putExtra("PACKAGE_DETAILS_EXTRA_NAME", (Serializable) addItems);
            intent.putExtra("isbackdishes", baofeib);
        } else if (editType == 3) {
            intent.putExtra("PACKAGE_DETAILS_EXTRA_NAME", (Serializable) addItems);
            intent.putExtra("reason", reason);
            intent.putExtra("backcount", backcount);
            intent.putExtra("packageEntity", entity);
        }
        // Each path that reaches this point closes the screen with RESULT_OK.
        closeActivity(RESULT_OK, intent);
        return true;
    }

    private void closeActivity(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    /**
     * Closes the screen with RESULT_CANCELED and no data.
     */
    private void closeActivity() {
        closeActivity(RESULT_CANCELED, null);
    }

    /**
     * Returns false when any auxiliary item is below its tcMaxQuantity, stopping at the first. The
     * name, quantity and maximum of each item examined up to that point are saved to the crash
     * log.
     */
    private boolean tcValid() {
        boolean flag = true;
        StringBuffer strLog = new StringBuffer();
        for (PackageDetailItemBean bean : packageDishesList) {
            strLog.append(bean.getDishesname());
            strLog.append(",");
            strLog.append(bean.getCartQuantity());
            strLog.append(",");
            strLog.append(bean.getTcMaxQuantity());
            strLog.append(",");
            if (bean.getPdtype() == 2 && bean.getCartQuantity() < bean.getTcMaxQuantity()) {
                flag = false;
                break;
            }
        }
        if (strLog.length() > 0) MyCrashHandler.saveLog("辅菜未退", strLog.toString());
        return flag;
    }

    //判定是否 明细菜全退
    private boolean tcFcValid() {
        // Returns true when packageDishesList has any main item, or any auxiliary item below its
        // tcMaxQuantity; false means no main items and every auxiliary item at its maximum.
        boolean isMainDishes = false;
        boolean isChildDishes = false;
        for (PackageDetailItemBean bean : packageDishesList) {
            if (bean.getPdtype() == 1) {
                isMainDishes = true;
            }
            if (bean.getPdtype() == 2 && bean.getCartQuantity() < bean.getTcMaxQuantity()) {
                isChildDishes = true;
            }
        }
        if (isMainDishes) return true;
        else return isChildDishes;
    }

    /**
     * Applies the results of the editors opened by the callbacks. Codes 100 and 300 target
     * mainDishesList at currentItemRemarkIndex, and 200 and 400 target currentAuxiliaryItems at
     * currentAuxiliaryItemRemarkIndex, so those fields must still hold the values set before
     * launch. Remark results arrive with result code 101 and topping results with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            //备注 主菜
            if (resultCode == 101) {
                if (data != null) {
                    String appendedRemark = data.getStringExtra("remark");

                    //等叫 判断
                    if(entity.getRemark().indexOf("等叫")>-1){
                        if(appendedRemark!=null&&appendedRemark.length()>0){
                            appendedRemark = "等叫/" + (appendedRemark.startsWith("/") ? appendedRemark.substring(1) : appendedRemark);
                        } else appendedRemark = "等叫";
                    }

                    mainDishesList.get(currentItemRemarkIndex).setRemark(appendedRemark);
                }
                // The adapter is notified and the index cleared even when no data came back.
                mainDishesAdapter.notifyDataSetChanged();
                currentItemRemarkIndex = -1;
            }
        } else if (requestCode == 200) {
            //备注 辅菜
            if (resultCode == 101) {
                if (data != null) {
                    String appendedRemark = data.getStringExtra("remark");

                    //等叫 判断
                    if(entity.getRemark().indexOf("等叫")>-1){
                        if(appendedRemark!=null&&appendedRemark.length()>0){
                            appendedRemark = "等叫/" + (appendedRemark.startsWith("/") ? appendedRemark.substring(1) : appendedRemark);
                        } else appendedRemark = "等叫";
                    }

                    currentAuxiliaryItems.get(currentAuxiliaryItemRemarkIndex).setRemark(appendedRemark);
                    for (int j = 0; j < fcList.size(); j++) {
                        PackageDetailItemBean fc = fcList.get(j);
                        if (fc.getFcGroupIndex() == currentAuxiliaryItems.get(0).getFcGroupIndex()) {
                            break;
                        }
                    }
                }
                // The auxiliary references are cleared after use, so a new callback must set them
                // before the next result arrives.
                currentAuxiliaryAdapter.notifyDataSetChanged();
                currentAuxiliaryItemRemarkIndex = -1;
                currentAuxiliaryAdapter = null;
                currentAuxiliaryItems = null;
                changeTotalAmount();
            }
        } else if (requestCode == 300) {
            //选配料callback 主菜
            if (resultCode == RESULT_OK) {
                // The topping editor returns toppings, chosen practices and remark together. In
                // editType 0 and 1 the main item's topping count becomes cartQuantity × count.
                List toppingItemList = (List) data.getSerializableExtra("topping");
                mainDishesList.get(currentItemRemarkIndex).setToppings(toppingItemList);
                if (editType == 0 || editType == 1) {
                    double toppingCount = ComputeUtil.mul(mainDishesList.get(currentItemRemarkIndex).getCartQuantity(), mainDishesList.get(currentItemRemarkIndex).getCount());
                    ToppingBLL.changeToppingCount(mainDishesList.get(currentItemRemarkIndex), toppingCount);
                }

                List<dishespracticeBean> practiceItemList = (List<dishespracticeBean>) data.getSerializableExtra("selectedPracticeOption");
                mainDishesList.get(currentItemRemarkIndex).setOrderPractices(practiceItemList);
                String appendedRemark = data.getStringExtra("remark");
                //等叫 判断
                if(entity.getRemark().indexOf("等叫")>-1){
                    if(appendedRemark!=null&&appendedRemark.length()>0){
                        appendedRemark = "等叫/" + (appendedRemark.startsWith("/") ? appendedRemark.substring(1) : appendedRemark);
                    } else appendedRemark = "等叫";
                }

                mainDishesList.get(currentItemRemarkIndex).setRemark(appendedRemark);
                mainDishesAdapter.notifyDataSetChanged();
                currentItemRemarkIndex = -1;
                changeTotalAmount();
            }
        } else if (requestCode == 400) {
            //选配料callback 辅菜
            if (resultCode == RESULT_OK) {
                // Auxiliary toppings are stored as returned; changeTotalAmount below resyncs their
                // count to the item's cartQuantity.
                List toppingItemList = (List) data.getSerializableExtra("topping");
                currentAuxiliaryItems.get(currentAuxiliaryItemRemarkIndex).setToppings(toppingItemList);
                //选做法
                List<dishespracticeBean> dishesPracticeList = (List<dishespracticeBean>) data.getSerializableExtra("selectedPracticeOption");
                currentAuxiliaryItems.get(currentAuxiliaryItemRemarkIndex).setOrderPractices(dishesPracticeList);

                String appendedRemark = data.getStringExtra("remark");
                //等叫 判断
                if(entity.getRemark().indexOf("等叫")>-1){
                    if(appendedRemark!=null&&appendedRemark.length()>0){
                        appendedRemark = "等叫/" + (appendedRemark.startsWith("/") ? appendedRemark.substring(1) : appendedRemark);
                    } else appendedRemark = "等叫";
                }

                currentAuxiliaryItems.get(currentAuxiliaryItemRemarkIndex).setRemark(appendedRemark);
                currentAuxiliaryAdapter.notifyDataSetChanged();
                currentAuxiliaryItemRemarkIndex = -1;
                currentAuxiliaryAdapter = null;
                currentAuxiliaryItems = null;
                changeTotalAmount();
            }
        }
    }

    /**
     * Opens the remark editor for a main item with request code 100. 等叫 is removed from the
     * current remark first because onActivityResult adds it back from the package remark.
     */
    @Override
    public void onCallback(View view, int index) {
        //点击 备注按钮 主菜
        currentItemRemarkIndex = index;
        String remarkStr = mainDishesList.get(index).getRemark();
        if (remarkStr != null && remarkStr.length() > 0) {
            remarkStr = remarkStr.replaceAll("等叫","");
        }
        Intent intent = new Intent(this, AddRemarkActivity.class);
        intent.putExtra("tpids", (Serializable) mainDishesList.get(index).getTpids());
        intent.putExtra("rcid", mainDishesList.get(index).getRcId());
        intent.putExtra("name", mainDishesList.get(index).getDishesname());
        intent.putExtra("remarks", remarkStr);
        intent.putExtra("owner", "packageedit");
        startActivityForResult(intent, 100);
    }

    /**
     * Same for an auxiliary item, with request code 200. The adapter and its group list are kept
     * so the result can be written into that group and redrawn.
     */
    @Override
    public void onCallback(PackageAuxiliaryDishesAdapter adapter, List<PackageDetailItemBean> items, int index) {
        //点击 备注按钮 辅菜
        currentAuxiliaryItemRemarkIndex = index;
        currentAuxiliaryItems = items;
        currentAuxiliaryAdapter = adapter;
        String remarkStr = currentAuxiliaryItems.get(index).getRemark();
        if (remarkStr != null && remarkStr.length() > 0) {
            remarkStr = remarkStr.replaceAll("等叫","");
        }
        Intent intent = new Intent(this, AddRemarkActivity.class);
        intent.putExtra("tpids", (Serializable) currentAuxiliaryItems.get(index).getTpids());
        intent.putExtra("rcid", currentAuxiliaryItems.get(index).getRcId());
        intent.putExtra("name", currentAuxiliaryItems.get(index).getDishesname());
        intent.putExtra("remarks", remarkStr);
        intent.putExtra("owner", "packageedit");
        startActivityForResult(intent, 200);

    }

    /**
     * Opens the topping and practice editor for an auxiliary item with request code 400, passing
     * the bean itself.
     */
    @Override
    public void onToppingCallback(PackageAuxiliaryDishesAdapter adapter, List<PackageDetailItemBean> items, int index) {
        //选 配料、做法 辅菜
        currentAuxiliaryItemRemarkIndex = index;
        currentAuxiliaryItems = items;
        currentAuxiliaryAdapter = adapter;
        Intent intent = new Intent(AddPackageDishesActivity.this, AddDishesOperationActivity.class);
        intent.putExtra("sType", 6);
        intent.putExtra("packageDetailItemBean", currentAuxiliaryItems.get(index));
        startActivityForResult(intent, 400);
    }

    /**
     * Main-item version of the topping and practice editor, with request code 300.
     */
    @Override
    public void onToppingCallback(View view, int index) {
        //选 配料、做法 主菜
        currentItemRemarkIndex = index;
        Intent intent = new Intent(AddPackageDishesActivity.this, AddDishesOperationActivity.class);
        intent.putExtra("sType", 6);
        intent.putExtra("packageDetailItemBean", mainDishesList.get(index));
        startActivityForResult(intent, 300);
    }

    /**
     * Splits one unit off a main item. The original's splitcount rises by one, and a clone with
     * cartQuantity 1, count 0 and issplitdish set is appended to both lists. Later rebuilds
     * therefore keep the clone, and buildData lowers the original's topping count by the split.
     */
    @Override
    public void onSplitDishCallBack(int index) {
        //拆出一份主菜
        PackageDetailItemBean oldDish = mainDishesList.get(index);
        oldDish.setSplitcount(oldDish.getSplitcount() + 1);
        PackageDetailItemBean splitDish = (PackageDetailItemBean) oldDish.clone();
        splitDish.setCartQuantity(1);
        splitDish.setCount(0);
        splitDish.setIssplitdish(true);
        packageDishesList.add(splitDish);
        mainDishesList.add(splitDish);
        mainDishesAdapter.setList(mainDishesList);
    }

    /**
     * 请求套餐明细
     */
    private void addPackageDieshes() {
        // Posts getPackageDetail_v2 with the package's dishes id and the table number. Success
        // parses a list of PackageDetailItemBean, while a null result, a code other than "0" or a
        // network error closes the screen with a toast.
        showLoading();
        getPackageDetailBizContent bizContent = new getPackageDetailBizContent();
        bizContent.setPdid(entity.getDishesid());
        bizContent.setTableno(MyApp.p_tableno);

        long time = System.currentTimeMillis();
        ApiRequest<getPackageDetailBizContent> VolleyRequest = new ApiRequest(
                bizContent,
                "getPackageDetail_v2",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        hideLoading();
                        Log.d("package-dishes", response);
                        // Logs the round trip measured from when the request was built.
                        Log.d("exectime", "getPackageDetail_v2" + ":" + (System.currentTimeMillis() - time));
                        ApiResultWithList<PackageDetailItemBean> apiResultWithPackageList = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                        }.getType());
                        if (apiResultWithPackageList != null) {
                            if (apiResultWithPackageList.getCode().equals("0")) {
                                List<PackageDetailItemBean> returnList = apiResultWithPackageList.getList();
                                // defPdList is replaced when the server list is non-empty, and
                                // otherwise set to an empty list if still unset. init runs either
                                // way. The scroll is posted so that it happens after the list
                                // views are laid out.
                                if (returnList != null && returnList.size() > 0) {
                                    defPdList = returnList;
                                } else if (defPdList == null) {
                                    defPdList = new ArrayList<>();
                                }
                                init();//填充页面
                                sv_main_content.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sv_main_content.scrollTo(0,0);
                                    }
                                });
                            } else {
                                hideLoading();
                                showCenterToast("获取套餐信息失败");
                                finish();
                            }
                        } else {
                            hideLoading();
                            showCenterToast("获取套餐信息失败");
                            finish();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        showCenterToast("获取套餐信息失败");
                        finish();
                    }
                });
        MyApp.getRequestQueue().add(VolleyRequest);
    }

    /**
     * Posts practice.category without a body. Code "0" builds practiceCategoryList and then calls
     * addPackageDieshes, so the categories exist before the screen is built. Any other code closes
     * the screen, while a network error only hides loading and shows a toast, leaving the screen
     * without package details.
     */
    private void initCategory() {
        showLoading();
        long time = System.currentTimeMillis();
        ApiRequest VolleyRequest = new ApiRequest(null, "practice.category", Request.Method.POST, MyApp.apiUrl,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.d("practice.category", response);
                        Log.d("exectime", "practice.category" + ":" + (System.currentTimeMillis() - time));
                        hideLoading();
                        ApiResultWithList<practiceCategory> apiResultWithPackageList = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<practiceCategory>>() {
                        }.getType());
                        if (apiResultWithPackageList.getCode().equals("0")) {
                            practiceCategoryList = apiResultWithPackageList.getList();
                            // With no categories from the server, the list holds one required
                            // multi-choice category (choiceflag 1, choicetype 1) with groupid
                            // 99999. isSelectPracticeOk then demands at least one chosen practice
                            // in that group for any item that offers practices.
                            if (practiceCategoryList == null || practiceCategoryList.size() == 0) {
                                practiceCategoryList = new ArrayList<>();
                                practiceCategory otherCategory = new practiceCategory();
                                otherCategory.setPracticetypename("选做法");
                                otherCategory.setGroupid(99999);
                                otherCategory.setChoiceflag(1);
                                otherCategory.setChoicetype(1);
                                practiceCategoryList.add(otherCategory);
                            } else {
                                // Otherwise one optional category with groupid 99999 is appended
                                // after the server's categories, and every category's practiceList
                                // is reset to an empty list.
                                practiceCategory otherCategory = new practiceCategory();
                                otherCategory.setPracticetypename("其他");
                                otherCategory.setGroupid(99999);
                                otherCategory.setChoiceflag(0);
                                otherCategory.setChoicetype(1);
                                otherCategory.setSelectcount(0);
                                practiceCategoryList.add(otherCategory);
                                for (int i = practiceCategoryList.size() - 1; i >= 0; i--) {
                                    practiceCategoryList.get(i).setPracticeList(new ArrayList<dishespracticeBean>());
                                }
                                if (practiceCategoryList.size() == 1 && practiceCategoryList.get(0).getGroupid() == 0) {
                                    otherCategory = practiceCategoryList.get(0);
                                    otherCategory.setPracticetypename("选做法");
                                    otherCategory.setGroupid(99999);
                                    otherCategory.setChoiceflag(1);
                                    otherCategory.setChoicetype(1);
                                    otherCategory.setSelectcount(1);
                                }
                            }
                            addPackageDieshes();
                        } else {
                            hideLoading();
                            showCenterToast("获取做法类别失败");
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        showCenterToast("接口返回错误");
                        error.printStackTrace();
                    }
                });
        MyApp.getRequestQueue().add(VolleyRequest);
    }

    /**
     * Request body of getPackageDetail_v2, holding the package id as pdid and the table number.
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
}
