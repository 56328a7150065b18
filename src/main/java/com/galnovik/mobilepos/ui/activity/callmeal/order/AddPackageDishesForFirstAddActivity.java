/*
 * Lets the user build, edit, inspect or return a set meal. The meal has fixed main items (pdtype
 * 1) and auxiliary items (pdtype 2) picked in groups that share an rpdid, and the result goes back
 * as a cart entry or an intent. onCreate reads the dishes and the package entity from the intent
 * and normalises their quantities for the edit mode. initCategory then loads practice categories,
 * and only on success addPackageDieshes loads the package defaults and calls init, which wires the
 * widgets and runs buildData and fillData. buildData rebuilds mainDishesList, fcList and
 * fcGroupList from packageDishesList whenever the package count changes, and changeTotalAmount
 * reprices from those lists and addcount. The confirm button runs the validators and then
 * addPackageToCart, which turns per-package shares into totals and closes with RESULT_OK; remark
 * and topping screens use request codes 100 to 400 and answer through onActivityResult and the
 * current* fields.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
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
import java.util.List;
import java.util.Locale;

/**
 * 套餐明细菜 Activity
 */
public class AddPackageDishesForFirstAddActivity extends OrderDishesBaseActivity
        implements PackageItemRemarkButtonClickCallback,
        PackageAuxiliaryItemRemarkButtonClickCallback,
        PackageItemToppingButtonClickCallback,
        PackageAuxiliaryItemToppingButtonClickCallback {

    /* UI 控件 */
    private ImageButton ibtn_back;
    private TextView tv_title;
    private ScrollView sv_main_content;
    private ListViewForScrollView lv_package_main_dishes;
    private TextView tv_package_dishes_name;
    private TextView tv_package_dishes_price;
    private TextView tv_package_main_dishes_title;
    /**
     * Checkbox image for the scrap option; its image is swapped in step with baofeib each time
     * tuicaicontainer is tapped.
     */
    private ImageView baofei;

    private ImageButton ibtn_cart_dishes_add;
    private ImageView ibtn_cart_dishes_minus;
    /**
     * Steppers of the second multiplier; they are assigned only when initWidget shows the
     * double-count layout, and stay null otherwise.
     */
    private ImageButton ibtn_cart_dishes_add2, ibtn_cart_dishes_minus1;
    private TextView tv_cart_dishes_quantity2, tv_cart_dishes_quantity;

    /**
     * Holds one header row and one list per auxiliary group; buildData clears and refills it on
     * every rebuild except the last one made on confirm.
     */
    private LinearLayout ll_zfc_wrap;

    /** 退菜时的报废选项 */
    private LinearLayout tuicaicontainer;

    /**
     * Shows the package total written by changeTotalAmount; addPackageToCart parses this text back
     * for the amount extra.
     */
    private TextView tv_package_amount;
    private TextView tv_return_text;
    private Button btn_package_botton_button;
    /**
     * Number of packages being returned, read from the backcount extra in mode 3. initWidget
     * copies it into the entity's cart quantity, and addPackageToCart compares it with addMaxCount
     * to tell a full return from a partial one.
     */
    private double backcount;

    /* 套餐数据 */
    List<PackageDetailItemBean> defPdList;
    /**
     * Dish list received through the packageDishes extra. Every rebuild edits its items in place
     * and split items are appended to it, so buildData reads all its data from here.
     */
    private List<PackageDetailItemBean> packageDishesList;
    /**
     * Items with pdtype 1, recreated by each buildData call; the main adapter and the validators
     * read it.
     */
    private List<PackageDetailItemBean> mainDishesList;
    /**
     * fcList cut into runs of equal rpdid, one inner list per displayed auxiliary group, in
     * display order.
     */
    private List<List<PackageDetailItemBean>> fcGroupList;
    /**
     * Every pdtype 2 item after the latest rebuild, sorted; the count-changed listener may also
     * add and remove entries between rebuilds.
     */
    private List<PackageDetailItemBean> fcList;
    /**
     * Categories from practice.category plus an extra entry with group id 99999 added in
     * initCategory; isSelectPracticeOk checks chosen practices against them.
     */
    List<practiceCategory> practiceCategoryList;

    /* 外部传参 */
    private DishesBean.ListEntity.DishesListEntity entity;
    /**
     * Return reason from the intent, sent back unchanged in the mode 3 result.
     */
    private String reason;
    /**
     * Edit mode from the edittype extra. Mode 0 adds through addCart, 1 replaces the cart entry at
     * editIndex, 2 locks both steppers and returns only the detail list, and 3 returns packages
     * with a capped count.
     */
    private int editType = 0;
    /**
     * Cart position replaced in mode 1; with the default -1, confirm shows a toast and leaves the
     * cart unchanged.
     */
    private int editIndex = -1;
    /**
     * Upper limit for the add button; -1 means no limit. Mode 3 sets it to the original cart
     * quantity truncated to int, e.g. 2.5 gives 2.
     */
    private int addMaxCount = -1;
    /**
     * When true, mode 0 takes the starting quantity from tempcount and both prices from tempprice
     * instead of starting at one package.
     */
    private boolean istemp = false;
    /**
     * Package count shown in the stepper; it multiplies every priced line in changeTotalAmount and
     * is written into the entity on confirm.
     */
    private double addcount = 0.00;

    /**
     * Row of mainDishesList whose remark or topping screen is open; onActivityResult writes into
     * that row and resets this to -1.
     */
    private int currentItemRemarkIndex = -1;
    /**
     * Row inside currentAuxiliaryItems that is waiting for a result from request 200 or 400.
     */
    private int currentAuxiliaryItemRemarkIndex = -1;
    /**
     * Group list and adapter of the auxiliary row being edited, saved by the callback so the
     * result is written to the right list and that list is refreshed; cleared to null afterwards.
     */
    private List<PackageDetailItemBean> currentAuxiliaryItems = null;
    private PackageAuxiliaryDishesAdapter currentAuxiliaryAdapter = null;

    /**
     * Adapter created for the last auxiliary group in buildData, since each group overwrites it;
     * the add button passes the new package count to it.
     */
    private PackageAuxiliaryDishesAdapter fcAdapter;
    private PackageMainDishesAdapter mainDishesAdapter;
    /**
     * Longest group title kept before it is cut and "..." appended; 7, or 9 when
     * Common.getDeviceType returns 3.
     */
    private int groupNameMaxLength = 7;
    /**
     * Scrap choice for mode 2, toggled by tapping tuicaicontainer and mirrored by the baofei
     * image.
     */
    private boolean baofeib = true;

    /**
     * Second multiplier used when the double-count layout is active. It never drops below 1 and is
     * stored into the entity on confirm.
     */
    private int doublecount = 1;

    /**
     * Keeps fcList in step with the auxiliary adapters. An add click appends the item and a minus
     * click removes one occurrence of it. The split-dish view appends the item to both fcList and
     * packageDishesList, and then the total is recomputed.
     */
    private PackageAuxiliaryDishesAdapter.OnPackageAuxiliaryDishesCountChangedListener onPackageAuxiliaryDishesCountChangedListener
            = new PackageAuxiliaryDishesAdapter.OnPackageAuxiliaryDishesCountChangedListener() {
        @Override
        public void onPackageAuxiliaryDishesCountChanged(View view, int position, PackageDetailItemBean packageDetailItemBean) {
            if (packageDetailItemBean != null
                    && view.getId() == R.id.ibtn_cart_dishes_add) {
                fcList.add(packageDetailItemBean);
            }
            if (packageDetailItemBean != null
                    && view.getId() == R.id.ibtn_cart_dishes_minus) {
                fcList.remove(packageDetailItemBean);
                // changeTotalAmount uses the lowered position, never below 0, in mode 3 to decide
                // which auxiliary row gets its add button back.
                if (--position < 0) position = 0;
            }
            if (packageDetailItemBean != null
                    && view.getId() == R.id.tv_item_split_dish) {
                fcList.add(packageDetailItemBean);
                packageDishesList.add(packageDetailItemBean);
            }
            // Passed as the enableAdd argument, so of these clicks only minus re-enables add
            // buttons; in modes 0 to 2 that covers every auxiliary row.
            boolean isMinus = view.getId() == R.id.ibtn_cart_dishes_minus;
            changeTotalAmount(isMinus, position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_package_dishes);

        MyApp.getInstance().addOActivity(this);

        // 读取设备配置
        int deviceType = Common.getDeviceType(this);
        if (deviceType == 3) {
            groupNameMaxLength = 9;
        }

        // 接收上个页面传递的参数
        editType = getIntent().getIntExtra("edittype", 0);
        editIndex = getIntent().getIntExtra("editindex", -1);
        // The list and the entity must be present: the loop below iterates the list and the mode
        // handling reads the entity without null checks.
        packageDishesList = (List<PackageDetailItemBean>) getIntent().getSerializableExtra("packageDishes");
        entity = (DishesBean.ListEntity.DishesListEntity) getIntent().getSerializableExtra("packageEntity");
        reason = getIntent().getStringExtra("reason");
        istemp = getIntent().getBooleanExtra("istemp", false);

        // 绑定报废选项
        tuicaicontainer = findViewById(R.id.tuicaicontainer);
        baofei = findViewById(R.id.baofei);
        // Hidden by default; only mode 2 with logistics enabled shows it.
        tuicaicontainer.setVisibility(View.GONE);

        // 只读模式下清除未点菜品的已点标记
        for (PackageDetailItemBean d : packageDishesList) {
            if (editType == 2 && d.isAlready && d.getCartQuantity() == 0.0) {
                d.isAlready = false;
            }
        }

        // 主数量初始化
        if (editType == 0) {
            if (!istemp) {
                // A fresh add in mode 0 starts at one package.
                entity.setCartQuantity(1.0);
            } else {
                entity.setCartQuantity(getIntent().getDoubleExtra("tempcount", 1.0));
                // tempprice feeds both price and pricea; when the extra is missing each keeps its
                // current value.
                entity.setPrice(getIntent().getDoubleExtra("tempprice", entity.getPrice()));
                entity.setPricea(getIntent().getDoubleExtra("tempprice", entity.getPricea()));
            }
        } else if (editType == 3) {
            // The original number of packages becomes the ceiling for the return count.
            addMaxCount = (int) entity.getCartQuantity();

            // 获取传参的退菜数量
            backcount = getIntent().getDoubleExtra("backcount", 0);

            for (PackageDetailItemBean item : packageDishesList) {
                // Main item counts arrive as totals and are divided by the package count, e.g.
                // count 6 over 3 packages gives 2.
                if (item.getPdtype() == 1) {
                    // 主菜变成单份
                    item.setCount(ComputeUtil.div(item.getCount(), entity.getCartQuantity()));
                    // Toppings follow the item's cart quantity after the per-package split.
                    ToppingBLL.changeToppingCount(item, item.getCartQuantity());
                }
            }

            // Walks backwards so remove(i) does not shift unvisited items. Auxiliary items with
            // nothing ordered are dropped, and those with a positive tcMaxQuantity start at zero
            // so the user chooses how many to return.
            for (int i = packageDishesList.size() - 1; i >= 0; i--) {
                if (packageDishesList.get(i).getCartQuantity() <= 0 && packageDishesList.get(i).getPdtype() == 2) {
                    packageDishesList.remove(i);
                } else {
                    if (packageDishesList.get(i).getTcMaxQuantity() > 0 && packageDishesList.get(i).getPdtype() == 2) {
                        packageDishesList.get(i).setCartQuantity(0);
                    }
                }
            }
        } else if (editType == 2) {
            // 若开启物流，显示报废选项
            if (MyApp.getSysConfig().getLogisticsisopen() == 1) {
                tuicaicontainer.setVisibility(View.VISIBLE);
                baofeib = true;
            } else {
                tuicaicontainer.setVisibility(View.GONE);
            }

            // 点击切换报废选项
            tuicaicontainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baofeib = !baofeib;
                    if (baofeib) {
                        baofei.setImageResource(R.mipmap.icon_checkbox_check);
                    } else {
                        baofei.setImageResource(R.mipmap.icon_checkbox_uncheck);
                    }
                }
            });
        }

        // 附加菜按 type 纠正数量
        if (editType > 0) {
            for (PackageDetailItemBean item : packageDishesList) {
                if (item.getPdtype() == 2 && item.getQuantityperunit() > 0) {
                    // Turns stored unit amounts back into portions, e.g. 6 with quantityperunit 3
                    // becomes 2; addPackageToCart multiplies by quantityperunit again before
                    // saving.
                    item.setCartQuantity(item.getCartQuantity() / item.getQuantityperunit());
                }
            }
        }

        // 初始化称重标记
        for (PackageDetailItemBean b : packageDishesList) {
            // With the flag at 0, changeTotalAmount multiplies each ordered auxiliary item by its
            // quantityperunit whenever that value is positive.
            b.setIsNoWeighing(0);
        }
        // Recorded here and again in initWidget, because initWidget resets the entity quantity to
        // 1 while addcount keeps the real count.
        addcount = entity.getCartQuantity();

        // 获取做法类别
        initCategory();
    }

    /**
     * Runs once, from the package-detail response; with an empty dish list only the widgets are
     * wired and no lists are built.
     */
    private void init() {
        // 初始化控件
        initWidget();
        // 若套餐明细不为空
        if (packageDishesList != null && packageDishesList.size() > 0) {
            // 构造数据（主菜、附加菜按组）
            buildData();
            // 填充数据
            fillData();
            // Brings the view back to the top after the group views are added.
            sv_main_content.smoothScrollTo(0, 0);
        }
    }

    private void initWidget() {
        lv_package_main_dishes = findViewById(R.id.lv_package_main_dishes);
        sv_main_content = findViewById(R.id.sv_main_content);
        tv_title = findViewById(R.id.tv_title);
        ibtn_back = findViewById(R.id.ibtn_back);
        tv_package_dishes_name = findViewById(R.id.tv_package_dishes_name);
        tv_package_dishes_price = findViewById(R.id.tv_package_dishes_price);
        tv_package_main_dishes_title = findViewById(R.id.tv_package_main_dishes_title);
        ibtn_cart_dishes_add = findViewById(R.id.ibtn_cart_dishes_add);
        ibtn_cart_dishes_minus = findViewById(R.id.ibtn_cart_dishes_minus);
        tv_cart_dishes_quantity = findViewById(R.id.tv_cart_dishes_quantity);
        tv_package_amount = findViewById(R.id.tv_package_amount);
        btn_package_botton_button = findViewById(R.id.btn_package_botton_button);
        addcount = entity.getCartQuantity(); // 保存套餐数量
        // buildData scales maxcount, mandatoryNum and main-item quantities by the entity quantity.
        // Holding it at 1 keeps those values per package until confirm writes addcount back.
        entity.setCartQuantity(1);           // 注意：entity 保持单份

        LinearLayout doubleCountLayout = findViewById(R.id.double_count_container);
        RelativeLayout commonContainer = findViewById(R.id.common_container);
        // The double-count layout replaces the normal one only when the system setting doubleCount
        // is 1 and the preference billId + "istipscount" is true for this bill.
        SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String billid = getIntent().getStringExtra("billId");
        boolean istips = preferences.getBoolean(billid + "istipscount", false);
        if (MyApp.getSysConfig().getDoubleCount() == 1 && istips) {
            doubleCountLayout.setVisibility(View.VISIBLE);
            commonContainer.setVisibility(View.GONE);
            // The fields are pointed at the alternate layout's views, so all later code, including
            // the listeners set below, works on the visible set.
            tv_package_dishes_price = findViewById(R.id.tv_package_dishes_price1);
            ibtn_cart_dishes_minus = findViewById(R.id.ibtn_cart_dishes_minus1);
            tv_cart_dishes_quantity = findViewById(R.id.tv_cart_dishes_quantity1);
            ibtn_cart_dishes_add = findViewById(R.id.ibtn_cart_dishes_add1);
            tv_package_dishes_name = findViewById(R.id.tv_package_dishes_name1);
            ibtn_cart_dishes_minus1 = findViewById(R.id.ibtn_cart_dishes_minus2);
            tv_cart_dishes_quantity2 = findViewById(R.id.tv_cart_dishes_quantity2);
            ibtn_cart_dishes_add2 = findViewById(R.id.ibtn_cart_dishes_add2);
            // Lowers the multiplier to a floor of 1 and disables this button once the floor is
            // reached.
            ibtn_cart_dishes_minus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (doublecount > 1) {
                        doublecount--;
                    }
                    if (doublecount <= 1) {
                        ibtn_cart_dishes_minus1.setImageResource(R.drawable.minus_disabled);
                        ibtn_cart_dishes_minus1.setEnabled(false);
                    }
                    tv_cart_dishes_quantity2.setText("" + doublecount);
                }
            });
            ibtn_cart_dishes_minus1.setEnabled(true);
            // Raises the multiplier only if every item with a positive guqingflag stays within it
            // at the new value, computed as cartQuantity × addcount × (doublecount + 1). Example:
            // quantity 1, addcount 2 and doublecount 2 give 6, so a limit of 5 blocks the change
            // and the toast names the last offending dish.
            ibtn_cart_dishes_add2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String c = "";
                    boolean isGuqing = false;
                    for (PackageDetailItemBean d : mainDishesList) {
                        if (d.getGuqingflag() > 0) {
                            if (d.getCartQuantity() * addcount * (doublecount + 1) > d.getGuqingflag()) {
                                isGuqing = true;
                                c = d.getDishesname();
                            }
                        }
                    }
                    for (PackageDetailItemBean f : fcList) {
                        if (f.getGuqingflag() > 0) {
                            if (f.getCartQuantity() * addcount * (doublecount + 1) > f.getGuqingflag()) {
                                isGuqing = true;
                                c = f.getDishesname();
                            }
                        }
                    }
                    if (isGuqing) {
                        showCenterToast(c + "超过可点数量");
                    } else {
                        ibtn_cart_dishes_minus1.setEnabled(true);
                        doublecount++;
                        ibtn_cart_dishes_minus1.setImageResource(R.drawable.minus);
                        tv_cart_dishes_quantity2.setText("" + doublecount);
                    }
                }
            });
            // Restores the multiplier saved for this bill, keeping the current value when none is
            // stored.
            doublecount = preferences.getInt(billid + "doublecount", doublecount);
            tv_cart_dishes_quantity2.setText("" + doublecount);
        }
        tv_return_text = findViewById(R.id.tv_return_text);
        // In mode 3 the count is shown in orange and bold to mark a return.
        if (editType == 3) {
            tv_return_text.setVisibility(View.VISIBLE);
            tv_cart_dishes_quantity.setTextColor(Color.parseColor("#FF5500"));
            tv_cart_dishes_quantity.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            tv_cart_dishes_quantity.getPaint().setAntiAlias(true);// 去掉锯齿
        } else {
            tv_return_text.setVisibility(View.GONE);
        }
        tv_title.setText("套餐明细菜");
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_zfc_wrap = findViewById(R.id.ll_zfc_wrap);

        // Sets the minus button image per mode; in mode 0 the entity quantity is 1 at this point,
        // so the disabled image is shown.
        if (editType == 0) {
            if (entity.getCartQuantity() > 1) {
                ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
            } else {
                ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
            }
        } else if (editType == 1) {
            if (entity.getCartQuantity() > 0) {
                ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
            } else {
                ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
            }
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
            // The entity now carries the return count, so the buildData call in init scales group
            // limits by the packages being returned; both steppers are locked.
            entity.setCartQuantity(backcount);
            ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
            ibtn_cart_dishes_minus.setEnabled(false);
        }
        // "0.##" drops trailing zeros, so 2.0 shows as 2 and 1.5 as 1.5. addPackageToCart parses
        // this text back as the package quantity.
        tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(addcount));
        // Adds one package after a limit check like the multiplier's, here cartQuantity ×
        // (addcount + 1) > guqingflag. Example: quantity 2 at addcount 2 gives 6, which a limit of
        // 5 blocks.
        ibtn_cart_dishes_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String c = "";
                boolean isGuqing = false;
                for (PackageDetailItemBean d : mainDishesList) {
                    if (d.getGuqingflag() > 0) {
                        if (d.getCartQuantity() * (addcount + 1) > d.getGuqingflag()) {
                            isGuqing = true;
                            c = d.getDishesname();
                        }
                    }
                }
                for (PackageDetailItemBean f : fcList) {
                    if (f.getGuqingflag() > 0) {
                        if (f.getCartQuantity() * (addcount + 1) > f.getGuqingflag()) {
                            isGuqing = true;
                            c = f.getDishesname();
                        }
                    }
                }
                if (isGuqing) {
                    showCenterToast(c + "超过可点数量");
                    return;
                }
                // With a cap, the count stops growing once the next value would pass addMaxCount,
                // and the button is disabled instead.
                if (addMaxCount == -1) {
                    addcount++;
                } else if ((int) addcount + 1 > addMaxCount) {
                    ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                    ibtn_cart_dishes_add.setEnabled(false);
                } else {
                    addcount++;
                }
                tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(addcount));
                // Rebuilds the lists and group views without clearing auxiliary picks, which also
                // refreshes the total.
                buildData(false, false);
                if (mainDishesAdapter != null) {
                    mainDishesAdapter.notifyDataSetChanged();
                }
                ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
                if (fcAdapter != null) {
                    fcAdapter.setPackagecount(addcount);
                }
                // Disables adding again when the entity quantity plus one would pass the cap.
                if ((int) entity.getCartQuantity() + 1 > addMaxCount && addMaxCount != -1) {
                    ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                    ibtn_cart_dishes_add.setEnabled(false);
                }
            }
        });
        ibtn_cart_dishes_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modes 1 and 3 may reach zero packages and the others stop at one; in mode 1 a
                // zero count makes confirm remove the cart entry without a replacement.
                int min = 0;
                if (editType != 3
                        && editType != 1) {
                    min = 1;
                }
                if (addcount > min) {
                    addcount--;
                    tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(addcount));
                    buildData(false, false);
                    if (mainDishesAdapter != null) {
                        mainDishesAdapter.notifyDataSetChanged();
                    }
                    if (addcount > min) {
                        ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
                    } else {
                        ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
                    }
                } else {
                    ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
                }
                // After a minus in return mode the add button is usable again.
                if (editType == 3) {
                    ibtn_cart_dishes_add.setImageResource(R.drawable.add);
                    ibtn_cart_dishes_add.setEnabled(true);
                }
            }
        });
        btn_package_botton_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: auxiliary group rules, then toppings and remarks, then
                // practices. The first failure keeps the screen open.
                if (!validAddedFc()) {
                    showCenterToast("请按规则选择辅菜");
                    return;
                }
                if (validTPRemark() && validPractices()) {
                    // From here on the entity holds the real package count instead of one.
                    entity.setCartQuantity(addcount);

                    SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                    String bid = MyApp.billid;
                    // Reads the preference with MyApp.billid rather than the billId extra used in
                    // initWidget.
                    if (preferences.getBoolean(bid + "istipscount", false)) {
                        entity.setDoubleCount(doublecount);
                        entity.setSetdouble(true);
                    }
                    // Auxiliary quantities are per package until now; multiplying by addcount
                    // gives totals, e.g. 2 per package over 3 packages gives 6.
                    for (PackageDetailItemBean d : fcList) {
                        if (d.getPdtype() == 2) {
                            d.setCartQuantity(addcount * d.getCartQuantity());
                        }
                    }
                    // With isfinish set and auxiliary groups present, buildData keeps the current
                    // views and returns inside the group loop before creating adapters. This call
                    // therefore mainly rescales item limits and main-item quantities to the real
                    // count.
                    isfinish = true;
                    // Package-level toppings follow the new count.
                    ToppingBLL.changeToppingCount(entity, entity.getCartQuantity());
                    buildData(false, false);
                    isfinish = false;
                    addPackageToCart();
                }
            }
        });
    }

    private void fillData() {
        // The price line shows pricea with two decimals after "¥", and the main list is hidden
        // when the package has no main items.
        tv_package_dishes_name.setText(entity.getDishesname());
        tv_package_dishes_price.setText(String.format("¥%.2f", entity.getPricea()));
        // 判断套餐主菜是否存在，存在则填充数据
        if (mainDishesList != null && mainDishesList.size() > 0) {
            tv_package_main_dishes_title.setVisibility(View.VISIBLE);
            lv_package_main_dishes.setVisibility(View.VISIBLE);
            // The activity is handed to the adapter twice, because it implements both the remark
            // and the topping callback interfaces.
            mainDishesAdapter = new PackageMainDishesAdapter(this, entity, mainDishesList, editType, this, this);
            lv_package_main_dishes.setAdapter(mainDishesAdapter);
        } else {
            tv_package_main_dishes_title.setVisibility(View.GONE);
            lv_package_main_dishes.setVisibility(View.GONE);
        }
    }

    /**
     * First build: auxiliary picks are kept and defaults are applied.
     */
    private void buildData() {
        buildData(false, true);
    }

    /**
     * Set only around the last rebuild on confirm; it stops buildData from clearing views or
     * creating adapters.
     */
    private boolean isfinish = false;

    /**
     * Rebuilds the three lists from packageDishesList. clearFc resets every auxiliary pick, and
     * isInit applies defaults and locks required groups; then the group views are recreated and
     * the total refreshed.
     */
    private void buildData(boolean clearFc, boolean isInit) {
        if (!isfinish) {
            ll_zfc_wrap.removeAllViews();
        }
        mainDishesList = new ArrayList<>();
        fcGroupList = new ArrayList<>();
        fcList = new ArrayList<>();
        for (PackageDetailItemBean n : packageDishesList) {
            // The _keep fields hold the original per-package limits, captured the first time a
            // non-zero value is seen, so repeated scaling never compounds.
            if (n.getMandatoryNum_keep() == 0) {
                n.setMandatoryNum_keep(n.getMandatoryNum());
            }
            if (n.getMaxcount_keep() == 0) {
                n.setMaxcount_keep(n.getMaxcount());
            }
            // Example: maxcount_keep 2 with an entity quantity of 3 gives a maxcount of 6.
            n.setMaxcount(n.getMaxcount_keep() * entity.getCartQuantity());
            n.setMandatoryNum(n.getMandatoryNum_keep() * entity.getCartQuantity());
            // 主菜单独构造数据
            if (n.getPdtype() == 1) {
                // Main items always take the package quantity, and their toppings scale by
                // quantity × count, e.g. 1 × 2 gives 2.
                n.setCartQuantity(entity.getCartQuantity()); // 主菜使用 entity.CartQuantity
                ToppingBLL.changeToppingCount(n, n.getCartQuantity() * n.getCount());
                mainDishesList.add(n);
            } else if (n.getPdtype() == 2) { // 附加菜构造数据：按组展示
                if (clearFc) {
                    n.setCartQuantity(0);
                    ToppingBLL.changeToppingCount(n, n.getCartQuantity());
                    n.setAddButtonEnabled(1);
                }
                // On the first build of a new add, default items not marked with guqingflag -2 are
                // preselected with their count, or with one when the count is 0.
                if (isInit && editType == 0
                        && n.getPdtype() == 2 && n.getGuqingflag() != -2 && n.getIsdefaultdishes() == 1) {
                    if (n.getCount() != 0) {
                        n.setCartQuantity(n.getCount());
                        n.setAddButtonEnabled(1);
                    } else {
                        n.setCartQuantity(1);
                        n.setAddButtonEnabled(1);
                    }
                }
                fcList.add(n);
                Log.d("package-辅菜", String.format("%s", n.getDishesname()));
            }
            if (!clearFc) {
                // Without clearFc every row, main or auxiliary, gets its add button enabled.
                n.setAddButtonEnabled(1);
            }
            // On the first build in modes 1 and 2, items of required groups (rpdtype 2) start with
            // the add button disabled.
            if (isInit && n.getPdtype() == 2) {
                if (editType == 1
                        || editType == 2) {
                    if (n.getRpdtype() == 2) { // 必选
                        n.setAddButtonEnabled(0);
                    }
                }
            }
        }
        // 排序辅菜列表数据
        Collections.sort(fcList);
        // 判断辅菜列表是否存在，存在则按照 rpdid 分组
        if (fcList != null && fcList.size() > 0) {
            Log.d("package-辅菜数量", "" + fcList.size());
            // Groups are formed from runs of equal rpdid, so the sort above must place such items
            // together; e.g. rpdids 3,3,5 give the groups [3,3] and [5].
            int rpdid = fcList.get(0).getRpdid();
            List<PackageDetailItemBean> items = new ArrayList<>();
            for (PackageDetailItemBean p : fcList) {
                Log.d("package-zfc-111", "rpdid:" + p.getRpdid() + ",Dishesname:" + p.getDishesname());
                if (p.getRpdid() == rpdid) {
                    items.add(p);
                } else {
                    if (items.size() > 0) {
                        fcGroupList.add(items);
                        items = new ArrayList<>();
                    }
                    rpdid = p.getRpdid();
                    items.add(p);
                }
            }
            // Closes the final run, which the loop never adds itself.
            if (items.size() > 0) {
                fcGroupList.add(items);
            }

            if (fcGroupList != null && fcGroupList.size() > 0) {
                int index = 0;
                for (List<PackageDetailItemBean> is : fcGroupList) {
                    // index counts from 1 and advances before the empty check, so header tags and
                    // validAddedFc's index + 1 stay aligned.
                    index++;
                    if (is == null || is.size() <= 0) {
                        continue;
                    }
                    // The group's first item stores the zero-based group position.
                    is.get(0).setFcGroupIndex(index - 1);
                    // 填充辅菜组标题
                    LinearLayout linearLayoutForTitle = new LinearLayout(this);
                    linearLayoutForTitle.setTag("GOUPHEADER");
                    linearLayoutForTitle.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutForTitle.setPadding(UIUtil.dip2px(this, 15), UIUtil.dip2px(this, 3), UIUtil.dip2px(this, 15), UIUtil.dip2px(this, 3));
                    TextView groupTitle = new TextView(this);
                    groupTitle.setTextColor(Color.parseColor("#B5B5B5"));
                    groupTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    // A missing or empty rpdname becomes a numbered default label built with
                    // convertToCnNumber. A longer name is cut, e.g. with the limit 7 a
                    // 10-character name keeps its first 7 characters plus "...".
                    String groupName = is.get(0).getRpdname() == null || is.get(0).getRpdname().length() <= 0 ? String.format("辅菜%s组", PzStringUtils.convertToCnNumber(index)) : is.get(0).getRpdname().length() > groupNameMaxLength ? is.get(0).getRpdname().substring(0, groupNameMaxLength) + "..." : is.get(0).getRpdname();
                    // Counts the group's options in defPdList, the server copy, so items removed
                    // earlier from packageDishesList are still counted.
                    int fcNum = 0;
                    for (PackageDetailItemBean b : defPdList) {
                        if (b.getRpdid() == is.get(0).getRpdid()) {
                            fcNum++;
                        }
                    }
                    // Required groups read as option count, "选", then mandatoryNum, e.g. 4 options
                    // with mandatoryNum 2 give "4选2"; other groups read "可选".
                    groupTitle.setText(
                            String.format("◆%s %s", groupName, is.get(0).getRpdtype() == 2 ? String.format("%d选%s", fcNum, new DecimalFormat("0.##").format(is.get(0).getMandatoryNum())) : "可选"));
                    linearLayoutForTitle.addView(groupTitle);
                    // 添加红色提示文字
                    TextView regMsg = new TextView(this);
                    regMsg.setTextColor(Color.parseColor("#FF2200"));
                    regMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    regMsg.setText("  请按规则选择辅菜！");
                    // Hidden warning tagged with the 1-based group index; validAddedFc shows or
                    // hides it.
                    regMsg.setTag("REGMSG" + index);
                    regMsg.setVisibility(View.GONE);
                    linearLayoutForTitle.addView(regMsg);

                    ll_zfc_wrap.addView(linearLayoutForTitle);

                    // The last rebuild on confirm stops here, after one header and before any
                    // adapter is made.
                    if (isfinish) {
                        return;
                    }

                    // One adapter per group, over that group's own list; fcAdapter keeps only the
                    // last one assigned.
                    fcAdapter = new PackageAuxiliaryDishesAdapter(this, is, entity, onPackageAuxiliaryDishesCountChangedListener, isInit, this, this, editType, 1);

                    ListViewForScrollView lv_package_auxiliary_dishes = new ListViewForScrollView(this);
                    lv_package_auxiliary_dishes.setPadding(0, UIUtil.dip2px(this, 5d), 0, UIUtil.dip2px(this, 5d));
                    lv_package_auxiliary_dishes.setBackground(
                            ContextCompat.getDrawable(AddPackageDishesForFirstAddActivity.this, R.drawable.shape_item_top_bottom_border));
                    lv_package_auxiliary_dishes.setDivider(null);
                    lv_package_auxiliary_dishes.setDividerHeight(0);

                    ll_zfc_wrap.addView(lv_package_auxiliary_dishes);

                    lv_package_auxiliary_dishes.setAdapter(fcAdapter);
                }
            }
        }
        // Reached only when the loop did not return early.
        changeTotalAmount();
    }

    /**
     * Marks every group whose picks break its rule and returns true only when no group fails.
     */
    private boolean validAddedFc() {
        boolean b = false;
        int index = 0;
        for (List<PackageDetailItemBean> is : fcGroupList) {
            if (is != null && is.size() > 0) {
                // buildData scaled mandatoryNum by the entity quantity, which is 1 while editing
                // or the return count in mode 3.
                double mandatoryNum = is.get(0).getMandatoryNum();
                int totalNum = 0;
                boolean isForcePass = false;
                for (PackageDetailItemBean a : is) {
                    // The compound assignment narrows each partial sum to int, so fractional
                    // quantities are truncated as they add up.
                    totalNum += a.getCartQuantity();
                    // 以组内最后一个明细的规则类型为准
                    if (a.getRpdtype() == 2) {
                        isForcePass = false;
                    } else {
                        isForcePass = true;
                    }
                }
                // A required group passes only on an exact match; e.g. mandatoryNum 2 with one
                // pick fails and shows that group's red warning.
                if (mandatoryNum != totalNum && !isForcePass) {
                    TextView tv = ll_zfc_wrap.findViewWithTag("REGMSG" + (index + 1));
                    if (tv != null) {
                        tv.setVisibility(View.VISIBLE);
                    }
                    b = true;
                } else {
                    TextView tv = ll_zfc_wrap.findViewWithTag("REGMSG" + (index + 1));
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
            }
            // Counts every slot, including null ones, to match buildData's numbering.
            index++;
        }
        return !b;
    }

    /**
     * Main items are always checked and auxiliary items only when ordered; remarks are required
     * only in modes 0 and 1.
     */
    private boolean validTPRemark() {
        for (PackageDetailItemBean cart : mainDishesList) {
            if (!validTopping(cart, 1)) {
                return false;
            }
            if ((editType == 0
                    || editType == 1)
                    && !validRemark(cart)) {
                return false;
            }
        }

        for (PackageDetailItemBean cart : fcList) {
            if (cart.getCartQuantity() <= 0) {
                continue;
            }
            if (!validTopping(cart, 2)) {
                return false;
            }
            if ((editType == 0
                    || editType == 1)
                    && !validRemark(cart)) {
                return false;
            }
        }
        return true;
    }

    private boolean validTopping(PackageDetailItemBean cart, int type) {

        // Any topping group whose selectflag is not 2 requires at least one topping on the item.
        List<ToppingGroups> toppingsGroup = ToppingBLL.haveTopping(cart);
        if (toppingsGroup != null) {
            for (ToppingGroups t : toppingsGroup) {
                if (t.getSelectflag() != 2) {
                    // A zero count is raised to one here, and the change stays on the item.
                    if (cart.getCount() == 0) {
                        cart.setCount(1);
                    }
                    if (type == 1) {
                        // A main dish needs toppings only when its per-portion share, count ×
                        // cartQuantity, is at least one. Example: count 1 and quantity 1 give 1,
                        // so toppings are required.
                        if (cart.getCount() * cart.getCartQuantity() >= 1
                                && (cart.getToppings() == null || cart.getToppings().size() == 0)) {
                            showCenterToast("[" + cart.getDishesname() + "] 没有选择配料!");
                            return false;
                        }
                    } else {
                        // Auxiliary items need toppings whatever their quantity, since the caller
                        // already skipped unordered ones.
                        if (cart.getToppings() == null || cart.getToppings().size() == 0) {
                            showCenterToast("[" + cart.getDishesname() + "] 没有选择配料!");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only items that offer practices are checked, and unordered auxiliary items are skipped.
     */
    private boolean validPractices() {
        for (PackageDetailItemBean cart : mainDishesList) {
            if (cart.getDishesPractices() != null && cart.getDishesPractices().size() > 0) {
                List<dishespracticeBean> selectOptions = cart.getOrderPractices();
                if (!isSelectPracticeOk(cart, selectOptions)) {
                    return false;
                }
            }
        }

        for (PackageDetailItemBean cart : fcList) {
            if (cart.getDishesPractices() != null && cart.getDishesPractices().size() > 0) {
                if (cart.getCartQuantity() <= 0) {
                    continue;
                }
                List<dishespracticeBean> selectOptions = cart.getOrderPractices();
                if (!isSelectPracticeOk(cart, selectOptions)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts selected practices per category group id. A required single-choice category
     * (choiceflag 1, choicetype 0) with more than one selection fails. The item passes only when
     * at least one selection matched some category; otherwise a toast asks for a practice.
     * Example: two picks in one single-choice group fail with the first toast.
     */
    public boolean isSelectPracticeOk(PackageDetailItemBean cart, List<dishespracticeBean> selectOptions) {
        // A null selection is treated as empty, which fails unless no categories are loaded.
        if (selectOptions == null) {
            selectOptions = new ArrayList<>();
        }
        // With no categories loaded every item passes, without a toast.
        if (practiceCategoryList == null || practiceCategoryList.size() == 0)
            return true;
        boolean hasOptions = false;
        for (practiceCategory c : practiceCategoryList) {
            boolean rq1 = false;
            boolean rqA = false;
            if (c.getChoiceflag() == 1 && c.getChoicetype() == 0) {
                rq1 = true;
            }

            // Required multi-choice categories (choicetype 1) need at least one selection.
            if (c.getChoiceflag() == 1 && c.getChoicetype() == 1) {
                rqA = true;
            }
            boolean rqC = false;
            int selectCount = 0;
            for (dishespracticeBean ps : selectOptions) {
                if (ps.getGroupid() == c.getGroupid()) {
                    rqC = true;
                    hasOptions = true;
                    selectCount++;
                }
            }
            // The rules apply only to categories in which the item has selections.
            if (rqC) {
                if (rq1 && (selectCount == 0 || selectCount > 1)) {
                    showCenterToast(cart.getDishesname() + "[" + c.getPracticetypename() + "] 类别 必须选择一个做法!");
                    return false;
                }
                if (rqA && selectCount == 0) {
                    showCenterToast(cart.getDishesname() + "[" + c.getPracticetypename() + "] 类别 至少选择一个!");
                    return false;
                }
            }
        }
        if (!hasOptions) {
            showCenterToast(cart.getDishesname() + "必须选择一个做法！");
        }
        return hasOptions;
    }

    /**
     * Any remark group from RemarkBLL with selectflag 1 makes a non-empty remark mandatory.
     */
    private boolean validRemark(PackageDetailItemBean cart) {
        List<RemarkGroups> remarkGroups = RemarkBLL.haveRemark(cart.getRcId(), cart.getTpids());
        if (remarkGroups == null || remarkGroups.size() == 0)
            return true;
        for (RemarkGroups rg : remarkGroups) {
            if (rg.getSelectflag() == 1) {
                if (PzStringUtils.IsNullOrEmpty(cart.getRemark())) {
                    showCenterToast("[" + cart.getDishesname() + "] 没有选择备注!");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Recalculates without re-enabling any add buttons.
     */
    private void changeTotalAmount() {
        changeTotalAmount(false, -1);
    }

    /**
     * Total = Σ rpjiajiaamount × addcount × cartQuantity over auxiliary items, also times
     * quantityperunit when weighing is off and both quantities are positive, plus pricea ×
     * addcount, plus every item's topping amount. Example: pricea 30 and addcount 2 with one item
     * at 5, quantity 1 and no per-unit value give 10 + 60 = 70 before toppings.
     */
    private void changeTotalAmount(boolean enableAdd, int index) {
        double amount = 0;
        double amount2 = 0;
        if (fcList != null && fcList.size() > 0) {
            int indx = 0;
            for (PackageDetailItemBean n : fcList) {
                if (n.getIsNoWeighing() == 0 && n.getQuantityperunit() > 0
                        && n.getCartQuantity() > 0) {
                    amount2 += n.getRpjiajiaamount() * addcount * n.getCartQuantity() * n.getQuantityperunit();
                } else {
                    amount2 += n.getRpjiajiaamount() * addcount * n.getCartQuantity();
                }

                // In modes 0 to 2 every row gets its add button back; in mode 3 only the row at
                // index does.
                if (enableAdd) {
                    if (editType < 3) {
                        // 套餐其它模式情况该值都为true
                        n.setAddButtonEnabled(1);
                    } else if (editType == 3) {
                        if (indx == index) {
                            n.setAddButtonEnabled(1);
                        }
                    }
                }
                // Each recalculation resyncs topping counts with the item quantity.
                ToppingBLL.changeToppingCount(n, n.getCartQuantity());
                indx++;
            }
        }
        amount = amount2 + entity.getPricea() * addcount;
        double amount3 = 0;
        for (PackageDetailItemBean b : packageDishesList) {
            amount3 = ComputeUtil.add(amount3, ToppingBLL.getToppingAmount(b, editType, addcount));
        }
        amount = ComputeUtil.add(amount, amount3);
        // Locale.US keeps a dot as the decimal separator, so Double.valueOf can parse the text
        // back in addPackageToCart.
        tv_package_amount.setText(String.format(Locale.US, "%.2f", amount));
    }

    /**
     * Validates return rules in mode 3, converts per-package shares into cart totals, builds a
     * CartDishesBean from the entity and the selected items, and closes with a result that depends
     * on the mode. Returns false with a toast when a rule fails.
     */
    @SuppressWarnings("unchecked")
    private boolean addPackageToCart() {
        if (editType == 3) {
            // 退菜
            if (backcount == addMaxCount) {
                // Returning every package requires each auxiliary item to be fully returned; a
                // partial return is checked by tcFcValid instead.
                if (!tcValid()) { // 全部退菜时辅菜必须全退
                    showCenterToast("辅菜未退");
                    return false;
                }
            } else {
                // 部分退菜
                if (!tcFcValid()) {
                    showCenterToast("退部分套餐时不能将明细菜全退");
                    return false;
                }
            }
            // Replaces the scaled group limits and names with the values from the server copy.
            for (PackageDetailItemBean n1 : fcList) {
                for (PackageDetailItemBean n2 : defPdList) {
                    if (n1.getRpdid() == n2.getRpdid()) {
                        n1.setMandatoryNum(n2.getMandatoryNum());
                        n1.setRpdname(n2.getRpdname());
                    }
                }
            }
            for (PackageDetailItemBean p1 : fcList) {
                if (p1.getPdtype() == 2) {
                    if (p1.getMandatoryNum() != 0) {
                        // Each required group must total mandatoryNum times the entity quantity,
                        // which confirm set to addcount; e.g. mandatoryNum 1 with a quantity of 2
                        // needs 2 across the group.
                        double fcam = p1.getMandatoryNum() * entity.getCartQuantity();
                        double amount = 0.0;
                        for (PackageDetailItemBean p2 : fcList) {
                            if (p1.getRpdid() == p2.getRpdid()) {
                                amount += p2.getCartQuantity();
                            }
                        }
                        if (amount != fcam) {
                            showCenterToast(p1.getRpdname() + "必须选择" + PzStringUtils.convertToCnNumber((int) fcam) + "份");
                            return false;
                        }
                    }
                }
            }
        }

        // 构造套餐购物车对象
        double packageQuantity = Double.parseDouble(tv_cart_dishes_quantity.getText().toString());
        // Main items are always included and auxiliary items only when ordered. These are the same
        // objects, so the edits below change them in place.
        List<PackageDetailItemBean> packageDetailItems = new ArrayList<>();
        packageDetailItems.addAll(mainDishesList);
        for (PackageDetailItemBean item : fcList) {
            if (item.getCartQuantity() > 0) {
                packageDetailItems.add(item);
            }
        }
        // Logging failures are swallowed so they never stop the cart update.
        try {
            Common.log("package--962" + MyApp.billid, new Gson().toJson(packageDetailItems));
        } catch (Exception e) {

        }
        if (packageQuantity > 0 && packageDetailItems.size() == 0) {
            showCenterToast("请选择套餐明细");
            return false;
        }

        // Turns main items into totals. A split copy is one portion, and the original keeps
        // quantity × count minus the portions split off, e.g. 3 × 2 − 1 gives 5.
        for (PackageDetailItemBean b : mainDishesList) {
            if (b.isIssplitdish()) {
                b.setCartQuantity(1);
                b.setCount(1);
                ToppingBLL.changeToppingCount(b, 1);
            } else {
                double cartQuantity = b.getCartQuantity() * b.getCount() - b.getSplitcount();
                b.setCartQuantity(cartQuantity);
                ToppingBLL.changeToppingCount(b, cartQuantity);
            }
        }

        boolean hasAuxiliaryDishes = false;
        for (PackageDetailItemBean p : packageDetailItems) {
            // Auxiliary portions are turned back into units, e.g. 2 portions at 3 per unit give 6,
            // reversing the division made in onCreate.
            if (p.getQuantityperunit() > 0 && p.getPdtype() == 2) {
                p.setCartQuantity(p.getQuantityperunit() * p.getCartQuantity());
                Common.log("package", p.getDishesid() + "--" + p.getCartQuantity());
            }
            ToppingBLL.changeToppingCount(p, p.getCartQuantity());
            if (p.getPdtype() == 2) {
                if (!hasAuxiliaryDishes) {
                    hasAuxiliaryDishes = true;
                }
            }
        }

        CartDishesBean newPkgCart = new CartDishesBean();
        newPkgCart.setGuqingflag(entity.getGuqingflag());
        // The entity's packflag replaces this flag further down.
        newPkgCart.setPackageFlag(1);
        newPkgCart.setPackageDetailItemBeanList(packageDetailItems);
        newPkgCart.setDishesId(entity.getDishesid());
        newPkgCart.setDishesName(entity.getDishesname());
        newPkgCart.setPrice(entity.getPrice());
        newPkgCart.setPricea(entity.getPricea());
        newPkgCart.setMemberprice(entity.getMemberprice());
        newPkgCart.setDnId(entity.getDnid());
        newPkgCart.setDnName(entity.getDnname());
        newPkgCart.setHasAuxiliaryDishes(hasAuxiliaryDishes);
        newPkgCart.setDoublecount(entity.getDoubleCount());
        newPkgCart.setIssetDoubleCount(entity.isSetdouble());
        entity.setHasAuxiliaryDishes(hasAuxiliaryDishes);
        List<CartDishesBean> cart = getCartContent();
        // For packages without auxiliary items, a cart line with the same dish, practice id, dn id
        // and remarks gives the entity that line's quantity. Mode 0 then adds the new count to it,
        // e.g. 2 in the cart plus 1 gives 3.
        if (!hasAuxiliaryDishes) {
            if (cart != null && cart.size() > 0) {
                for (CartDishesBean c : cart) {
                    if (c.getDishesId() == newPkgCart.getDishesId() && c.getPracticeID().equals(newPkgCart.getPracticeID())
                            && c.getDnId() == newPkgCart.getDnId() && c.getRemarks().equals(newPkgCart.getRemarks())) {
                        entity.setCartQuantity(c.getQuantity());
                        Common.log("package", entity.getDishesid() + "--" + entity.getCartQuantity());
                        break;
                    }
                }
            }
        }
        Intent data = new Intent();
        // qt is the count shown in the stepper, the same text parsed into packageQuantity above.
        double qt = Double.valueOf(tv_cart_dishes_quantity.getText().toString());
        if (!hasAuxiliaryDishes && editType == 0) {
            newPkgCart.setQuantity(entity.getCartQuantity() + qt);
        } else {
            newPkgCart.setQuantity(qt);
        }
        // newQuantity always holds the count chosen on this screen, while quantity may include the
        // matching cart line.
        newPkgCart.setNewQuantity(qt);
        // Editing replaces the line, so the quantity is the chosen count alone.
        if (editType == 1) {
            newPkgCart.setQuantity(qt);
        }
        newPkgCart.setDishesNo(entity.getDishesno());
        newPkgCart.setStartnum(entity.getStartnum());
        newPkgCart.setMealmarkflag(entity.getMealmarkflag());
        newPkgCart.setSumnum(entity.getSumnum());
        newPkgCart.setRcId(entity.getRcid());
        newPkgCart.setIsingredientsgive(entity.getIsingredientsgive());
        newPkgCart.setWeight(entity.getCzCount());
        newPkgCart.setWeighted(entity.getIsnoweighting() == 1);
        newPkgCart.setToppings(entity.getToppings());
        newPkgCart.setTpids(entity.getTpids());
        newPkgCart.setStoreCategoryId(entity.getStorecategoryid());
        newPkgCart.setChefEpId(-1);
        newPkgCart.setLengthtime(entity.getLengthtime());
        newPkgCart.setIsnotakeaway(entity.getIsnotakeaway());
        newPkgCart.setPacking(entity.getPacking());
        newPkgCart.setServiceFlag(entity.getIsnoproportionservice());
        newPkgCart.setLowestFlag(entity.getIsnominimum());
        newPkgCart.setChangpriceflag(entity.getChangepriceflag());
        newPkgCart.setChangenameflag(entity.getChangenameflag());
        newPkgCart.setPackageFlag(entity.getPackflag());
        newPkgCart.setDishesnamee(entity.getDishesnamee());
        newPkgCart.setMenuid(entity.getMenuid());
        newPkgCart.setWeighted(entity.getIsnoweighting() == 1);
        newPkgCart.setFatherid(entity.getFatherid());
        newPkgCart.setDishesPractices(entity.getDishesPractices());
        newPkgCart.setOrderPractices(entity.getOrderPractices());
        newPkgCart.setDishesPrices(entity.getDishesPrices());
        newPkgCart.setRemarks(entity.getRemark());

        try {
            Common.log("package--1083" + MyApp.billid, new Gson().toJson(newPkgCart));
        } catch (Exception e) {

        }
        // 返回套餐购物车数据
        switch (editType) {
            case 0:
                // addCart's result code is returned in addresult, together with the values the
                // caller displays.
                int operResult = addCart(newPkgCart);
                data.putExtra("dishesid", newPkgCart.getDishesId());
                data.putExtra("quantity", qt);
                data.putExtra("cartquantity", newPkgCart.getQuantity());
                // Parses the Locale.US total written by changeTotalAmount.
                data.putExtra("amount", Double.valueOf("" + tv_package_amount.getText()));
                data.putExtra("dnname", newPkgCart.getDnName());
                data.putExtra("dnid", newPkgCart.getDnId());
                data.putExtra("OrderPractices", (Serializable) newPkgCart.getOrderPractices());
                data.putExtra("addresult", operResult);
                data.putExtra("price", newPkgCart.getPrice());
                data.putExtra("pricea", newPkgCart.getPricea());
                break;
            case 1:
                if (editIndex > -1) {
                    // 替换购物车中原有的套餐
                    cart.remove(editIndex);
                    // A count of zero leaves the entry removed; otherwise the new bean takes its
                    // place at the same index.
                    if (qt > 0) {
                        cart.add(editIndex, newPkgCart);
                    }
                    updateCart(cart);
                } else {
                    showCenterToast("编辑索引超出范围" + editIndex);
                }
                break;
            // Modes 2 and 3 only return data and leave the cart untouched here.
            case 2:
                data.putExtra("PACKAGE_DETAILS_EXTRA_NAME", (Serializable) packageDetailItems);
                break;
            case 3:
                data.putExtra("PACKAGE_DETAILS_EXTRA_NAME", (Serializable) packageDetailItems);
                data.putExtra("reason", reason);
                // The entity goes back with the cart quantity set on confirm.
                data.putExtra("backcount", backcount);
                data.putExtra("packageEntity", entity);
                break;
        }
        closeActivity(Activity.RESULT_OK, data);
        return true;
    }

    /**
     * Sets the result before finish so the caller receives it.
     */
    private void closeActivity(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    private void closeActivity() {
        closeActivity(Activity.RESULT_CANCELED, null);
    }

    /**
     * Full-return check: each auxiliary item's returned quantity must reach its tcMaxQuantity,
     * e.g. a max of 2 with 1 returned fails. The scan stops at the first shortfall, and the names
     * and quantities scanned so far go to the crash log.
     */
    private boolean tcValid() {
        boolean isValid = true;
        StringBuffer logText = new StringBuffer();
        for (PackageDetailItemBean p : packageDishesList) {
            logText.append(p.getDishesname() + "," + p.getCartQuantity() + "," + p.getTcMaxQuantity() + ",");
            if (p.getPdtype() == 2) {
                if (p.getCartQuantity() < p.getTcMaxQuantity()) {
                    isValid = false;
                    break;
                }
            }
        }
        if (logText.length() > 0) {
            MyCrashHandler.saveLog("辅菜未退", logText.toString());
        }
        return isValid;
    }

    /**
     * Partial-return check: it returns true as soon as the list holds a main item. Without main
     * items, at least one auxiliary item must be returned below its tcMaxQuantity, so returning
     * all of them fails.
     */
    private boolean tcFcValid() {
        boolean has1 = false;
        boolean has2 = false;
        for (PackageDetailItemBean m : packageDishesList) {
            if (m.getPdtype() == 1) {
                has1 = true;
            }
            if (m.getPdtype() == 2 && m.getCartQuantity() < m.getTcMaxQuantity()) {
                has2 = true;
            }
            if (has1) {
                return true;
            }
        }
        return has2;
    }

    /**
     * Handles results from the screens launched by the four callbacks. Codes 100 and 200 bring a
     * remark with result code 101, while 300 and 400 bring toppings, practices and a remark with
     * RESULT_OK; each writes into the row saved before launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) { // 备注界面返回-主菜
            if (resultCode == 101) {
                if (data != null) {
                    String remark = data.getStringExtra("remark");
                    // When the package remark contains "等叫", that marker is kept at the front of
                    // the item remark: "/x" becomes "等叫/x" and an empty result becomes "等叫". The
                    // three branches below repeat this rule.
                    if (entity.getRemark().indexOf("等叫") > -1) {
                        if (remark != null && remark.length() > 0) {
                            if (remark.startsWith("/")) {
                                remark = remark.substring(1);
                            }
                            remark = "等叫/" + remark;
                        } else {
                            remark = "等叫";
                        }
                    }
                    mainDishesList.get(currentItemRemarkIndex).setRemark(remark);
                }
                // Refreshes even when no data came back, then clears the saved row.
                mainDishesAdapter.notifyDataSetChanged();
                currentItemRemarkIndex = -1;
            }
        } else if (requestCode == 200) { // 备注界面返回-附加菜
            if (resultCode == 101) {
                if (data != null) {
                    String remark = data.getStringExtra("remark");
                    if (entity.getRemark().indexOf("等叫") > -1) {
                        if (remark != null && remark.length() > 0) {
                            if (remark.startsWith("/")) {
                                remark = remark.substring(1);
                            }
                            remark = "等叫/" + remark;
                        } else {
                            remark = "等叫";
                        }
                    }
                    currentAuxiliaryItems.get(currentAuxiliaryItemRemarkIndex).setRemark(remark);
                    for (int i = 0; i < fcList.size(); i++) {
                        if (fcList.get(i).getFcGroupIndex() == currentAuxiliaryItems.get(0).getFcGroupIndex()) {
                            break;
                        }
                    }
                }
                currentAuxiliaryAdapter.notifyDataSetChanged();
                currentAuxiliaryItemRemarkIndex = -1;
                currentAuxiliaryAdapter = null;
                currentAuxiliaryItems = null;
                // The total is recomputed after the auxiliary row changes.
                changeTotalAmount();
            }
        } else if (requestCode == 300) { // 主菜配料/备注
            if (resultCode == Activity.RESULT_OK) {
                List toppings = (List) data.getSerializableExtra("topping");
                mainDishesList.get(currentItemRemarkIndex).setToppings(toppings);
                // In modes 0 and 1 the new toppings are scaled to quantity × count, e.g. 1 × 2
                // gives 2.
                if (editType == 0 || editType == 1) {
                    double ctoppingqt = ComputeUtil.mul(mainDishesList.get(currentItemRemarkIndex).getCartQuantity(),
                            mainDishesList.get(currentItemRemarkIndex).getCount());
                    ToppingBLL.changeToppingCount(mainDishesList.get(currentItemRemarkIndex), ctoppingqt);
                }
                List<dishespracticeBean> selectedPracticeOptions = (List<dishespracticeBean>) data.getSerializableExtra("selectedPracticeOption");
                mainDishesList.get(currentItemRemarkIndex).setOrderPractices(selectedPracticeOptions);
                String remark = data.getStringExtra("remark");
                // Same marker rule as for plain remarks.
                if (entity.getRemark().indexOf("等叫") > -1) {
                    if (remark != null && remark.length() > 0) {
                        if (remark.startsWith("/")) {
                            remark = remark.substring(1);
                        }
                        remark = "等叫/" + remark;
                    } else {
                        remark = "等叫";
                    }
                }
                mainDishesList.get(currentItemRemarkIndex).setRemark(remark);
                mainDishesAdapter.notifyDataSetChanged();
                currentItemRemarkIndex = -1;
                changeTotalAmount();
            }
        } else if (requestCode == 400) { // 附加菜配料/备注
            if (resultCode == Activity.RESULT_OK) {
                List toppings = (List) data.getSerializableExtra("topping");
                // Auxiliary toppings are not rescaled here; changeTotalAmount below resyncs them
                // to the item quantity, since group lists hold the same objects as fcList.
                currentAuxiliaryItems.get(currentAuxiliaryItemRemarkIndex).setToppings(toppings);
                List<dishespracticeBean> selectedPracticeOptions = (List<dishespracticeBean>) data.getSerializableExtra("selectedPracticeOption");
                currentAuxiliaryItems.get(currentAuxiliaryItemRemarkIndex).setOrderPractices(selectedPracticeOptions);
                String remark = data.getStringExtra("remark");
                if (entity.getRemark().indexOf("等叫") > -1) {
                    if (remark != null && remark.length() > 0) {
                        if (remark.startsWith("/")) {
                            remark = remark.substring(1);
                        }
                        remark = "等叫/" + remark;
                    } else {
                        remark = "等叫";
                    }
                }
                currentAuxiliaryItems.get(currentAuxiliaryItemRemarkIndex).setRemark(remark);
                currentAuxiliaryAdapter.notifyDataSetChanged();
                currentAuxiliaryItemRemarkIndex = -1;
                currentAuxiliaryAdapter = null;
                currentAuxiliaryItems = null;
                changeTotalAmount();
            }
        }
    }

    /**
     * 主菜备注回调
     */
    @Override
    public void onCallback(View v, int index) {
        // Returns early when isFastDoubleClick reports a repeated tap.
        if (isFastDoubleClick()) {
            return;
        }
        currentItemRemarkIndex = index;
        String remark = mainDishesList.get(index).getRemark();
        if (remark != null && remark.length() > 0) {
            // The marker is stripped before sending so the remark screen edits only the user text;
            // onActivityResult puts it back.
            remark = remark.replaceAll("等叫", "");
        }
        Intent notesView = new Intent(this, AddRemarkActivity.class);
        notesView.putExtra("tpids", (Serializable) mainDishesList.get(index).getTpids());
        notesView.putExtra("rcid", mainDishesList.get(index).getRcId());
        notesView.putExtra("name", mainDishesList.get(index).getDishesname());
        notesView.putExtra("remarks", remark);
        notesView.putExtra("owner", "packageedit");
        startActivityForResult(notesView, 100);
    }

    /**
     * 附加菜备注回调
     */
    @Override
    public void onCallback(PackageAuxiliaryDishesAdapter adapter, List<PackageDetailItemBean> datalist, int position) {
        if (isFastDoubleClick()) {
            return;
        }
        // Saves the row, list and adapter for the result of request 200.
        currentAuxiliaryItemRemarkIndex = position;
        currentAuxiliaryItems = datalist;
        currentAuxiliaryAdapter = adapter;
        String remark = currentAuxiliaryItems.get(position).getRemark();
        if (remark != null && remark.length() > 0) {
            remark = remark.replaceAll("等叫", "");
        }
        Intent notesView = new Intent(this, AddRemarkActivity.class);
        notesView.putExtra("tpids", (Serializable) currentAuxiliaryItems.get(position).getTpids());
        notesView.putExtra("rcid", currentAuxiliaryItems.get(position).getRcId());
        notesView.putExtra("name", currentAuxiliaryItems.get(position).getDishesname());
        notesView.putExtra("remarks", remark);
        notesView.putExtra("owner", "packageedit");
        startActivityForResult(notesView, 200);
    }

    /**
     * 辅菜配料回调
     */
    @Override
    public void onToppingCallback(PackageAuxiliaryDishesAdapter auxiliaryDishesAdapter, List<PackageDetailItemBean> currentAuxiliaryItems2,
                                  int fcGroupPosition) {
        if (isFastDoubleClick()) {
            return;
        }
        currentAuxiliaryItemRemarkIndex = fcGroupPosition;
        currentAuxiliaryItems = currentAuxiliaryItems2;
        currentAuxiliaryAdapter = auxiliaryDishesAdapter;

        Intent notesView = new Intent(this, AddDishesOperationActivity.class);
        // Sends sType 6 to AddDishesOperationActivity with the whole item; the result comes back
        // under request 400.
        notesView.putExtra("sType", 6);
        notesView.putExtra("packageDetailItemBean", currentAuxiliaryItems.get(fcGroupPosition));
        startActivityForResult(notesView, 400);
    }

    /**
     * 主菜配料回调
     */
    @Override
    public void onToppingCallback(View toppingView, int itemPosition) {
        if (isFastDoubleClick()) {
            return;
        }
        // The result arrives under request 300.
        currentItemRemarkIndex = itemPosition;
        Intent notesView = new Intent(this, AddDishesOperationActivity.class);
        notesView.putExtra("sType", 6);
        notesView.putExtra("packageDetailItemBean", mainDishesList.get(itemPosition));
        startActivityForResult(notesView, 300);
    }

    /**
     * Splits one portion off a main item. The original's splitcount grows by one, and a clone with
     * quantity 1, count 0 and the split flag is appended to both lists, so at confirm the original
     * keeps quantity × count minus splitcount. Example: count 2 with one split gives 1 + 1.
     */
    @Override
    public void onSplitDishCallBack(int index) {
        if (isFastDoubleClick()) {
            return;
        }
        PackageDetailItemBean packageDetailItemBean = mainDishesList.get(index);
        PackageDetailItemBean splitItem = (PackageDetailItemBean) packageDetailItemBean.clone();
        packageDetailItemBean.setSplitcount(packageDetailItemBean.getSplitcount() + 1);
        splitItem.setCartQuantity(1);
        splitItem.setCount(0);
        splitItem.setIssplitdish(true);
        packageDishesList.add(splitItem);
        mainDishesList.add(splitItem);
        mainDishesAdapter.setList(mainDishesList);
    }

    // 根据套餐ID获取套餐明细菜
    private void addPackageDieshes() {
        // Requests getPackageDetail_v2 for this dish id and table. Only a non-empty answer
        // replaces defPdList, init runs on code "0", and every failure closes the screen.
        showLoading();
        getPackageDetailBizContent bc = new getPackageDetailBizContent();
        bc.setPdid(entity.getDishesid());
        bc.setTableno(MyApp.p_tableno);
        // Start time for the timing log.
        long t = System.currentTimeMillis();
        ApiRequest<getPackageDetailBizContent> request = new ApiRequest<getPackageDetailBizContent>(bc, "getPackageDetail_v2",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideLoading();
                Log.d("package-dishes", s);
                Log.d("exectime", "getPackageDetail_v2:" + (System.currentTimeMillis() - t));
                ApiResultWithList<PackageDetailItemBean> result = MyApp.getGson().fromJson(s,
                        new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                        }.getType());
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        List<PackageDetailItemBean> data = result.getList();
                        if (data != null && data.size() > 0) {
                            defPdList = data;
                        }
                        init();
                        // Posted so the scroll runs after the views added by init are laid out.
                        sv_main_content.post(new Runnable() {
                            @Override
                            public void run() {
                                sv_main_content.scrollTo(0, 0);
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("获取套餐信息失败");
                finish();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    // 获取做法类别
    private void initCategory() {
        // Loads practice categories first; only its success path calls addPackageDieshes, so the
        // screen is built only after both requests succeed.
        showLoading();
        long t = System.currentTimeMillis();
        ApiRequest<Object> request = new ApiRequest<Object>(null, "practice.category",
                Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("practice.category", s);
                Log.d("exectime", "practice.category:" + (System.currentTimeMillis() - t));
                hideLoading();
                ApiResultWithList<practiceCategory> result = MyApp.getGson().fromJson(s,
                        new TypeToken<ApiResultWithList<practiceCategory>>() {
                        }.getType());
                if (result.getCode().equals("0")) {
                    practiceCategoryList = result.getList();
                    // With no categories, the list gets one required multi-choice entry with group
                    // id 99999.
                    if (practiceCategoryList == null || practiceCategoryList.size() == 0) {
                        practiceCategoryList = new ArrayList<>();
                        practiceCategory c1 = new practiceCategory();
                        c1.setPracticetypename("选做法");
                        c1.setGroupid(99999);
                        c1.setChoiceflag(1);
                        c1.setChoicetype(1);
                        practiceCategoryList.add(c1);
                    } else {
                        // 补充一个“其他”
                        practiceCategory other = new practiceCategory();
                        // The optional entry uses group id 99999 with choiceflag 0, so it adds no
                        // rule, though selections in it still count as a chosen practice.
                        other.setPracticetypename("其他");
                        other.setGroupid(99999);
                        other.setChoiceflag(0);
                        other.setChoicetype(1);
                        other.setSelectcount(0);
                        practiceCategoryList.add(other);
                        // Each category's practice list starts empty.
                        for (int i = practiceCategoryList.size() - 1; i >= 0; i--) {
                            practiceCategoryList.get(i).setPracticeList(new ArrayList<>());
                        }
                        if (practiceCategoryList.size() == 1 && practiceCategoryList.get(0).getGroupid() == 0) {
                            practiceCategory c = practiceCategoryList.get(0);
                            c.setPracticetypename("选做法");
                            c.setGroupid(99999);
                            c.setChoiceflag(1);
                            c.setChoicetype(1);
                            c.setSelectcount(1);
                        }
                    }
                    // Chained here so package details load only after the categories.
                    addPackageDieshes();
                } else {
                    hideLoading();
                    showCenterToast("获取做法类别失败");
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("接口返回错误");
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Request parameters for getPackageDetail_v2: the package dish id and the table number.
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
