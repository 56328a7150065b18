/*
 * Lets a waiter edit or delete one dish in the cart that has not been sent yet. onCreate reads the
 * cart index and bill id from the Intent and loads the cart. A package dish (unless itemType is 1)
 * takes an asynchronous path: it fetches the package detail, merges it with the cart's selections
 * and hands off to a package editor. Any other dish gets two tabs, an operation fragment and a
 * remark fragment, working on copies of the cart entry. The confirm button copies the tab values
 * back onto the live cart entry, checks payment-mutex and buy-gift rules, and lets ok() adjust
 * linked gift entries before writing the cart with updateCart. The delete button removes the entry
 * and, for a buy-gift source dish, reduces or removes the gift entries linked to it.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.DishesPaymentMutexBLL;
import com.galnovik.mobilepos.common.MenuByTableHelper;
import com.galnovik.mobilepos.common.SpecialBLL;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.GivingReasonActivity;
import com.galnovik.mobilepos.ui.dialog.BeneFitDialog;
import com.galnovik.mobilepos.ui.fragment.editunorderdishes.OnFragmentInteractionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 编辑未落单菜品
 */

public class EditUnorderDishesActivity extends OrderDishesBaseActivity implements OnFragmentInteractionListener {
    //顶端控件
    ImageButton ibtn_back;//回退键
    TextView tv_title;//标题
    TextView tv_edit_dishesname;//菜肴名字
    Button btn_editdishes;//确定按钮
    DbManager dbManager;
    TextView tv_edit_delete;//删除按钮
    private String m_remarks;
    //赠送菜肴按钮
    TextView tv_gift;
    /**
     * Position of the edited dish in cartDishesBeanList, taken from the "cartDishesIndex" extra
     * with default 0. The delete button and the delete-visibility check both index the list with
     * it.
     */
    int currentCartDishesIndex = 0;
    /**
     * The cart entry being edited, read by reference from cartDishesBeanList, so its setters
     * change the list entry that updateCart later writes. It also keeps oldCount, the quantity it
     * had when the screen opened.
     */
    CartDishesBean one;

    //Tab
    MagicIndicator tab_edit_dishes;//tab布局头部
    ViewPager vp_edit_dishes;//ViewPager内容
    List<CartDishesBean> cartDishesBeanList;//购物车菜肴
    List<dishespracticeBean> dishespracticeBeanList;//做法
    List<dishesExtsBean> dishesExtsBeanList;//口味
    /**
     * Tab titles. Indexes line up with fragmentArrayList, and the count also divides the screen
     * width between the tab titles.
     */
    private List<String> options = new ArrayList<>();//tab上内容
    ArrayList<Fragment> fragmentArrayList;
    AddDishesOperationFragment operationFragment;//第一页
    AddRemarkFragment remarkFragment;//第二页
    /**
     * Bill id from the "billId" Intent extra, passed on to the operation fragment.
     */
    private String billId;//开台信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_unorder_dishes);
        MyApp.getInstance().addOActivity(this);
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());
        // Both extras are optional: a missing index defaults to 0 and a missing billId stays null.
        currentCartDishesIndex = getIntent().getIntExtra("cartDishesIndex", 0);
        billId = getIntent().getStringExtra("billId");
        cartDishesBeanList = getCartContent();

        // Cancels when the cart is null or empty, or when the index is past the last entry. For
        // example, size 3 and index 3 gives 3 - 1 < 3, so the screen closes with RESULT_CANCELED.
        if (cartDishesBeanList == null || cartDishesBeanList.size() <= 0 || cartDishesBeanList.size() - 1 < currentCartDishesIndex) {
            showCenterToast("未找到要编辑的菜品");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            one = cartDishesBeanList.get(currentCartDishesIndex);
            // Keeps the quantity from when the screen opened. On confirm, the quantity is put back
            // to this value and the change qyt - oldCount is passed on separately.
            one.oldCount = one.getQuantity();
            if (one == null) {
                showCenterToast("未找到要编辑的菜品");
                setResult(RESULT_CANCELED);
                finish();
            } else {
                initWidget();
                // An itemType of 1 forces the plain two-tab editor even for a package dish.
                int action_type = getIntent().getIntExtra("itemType", 0);  //itemType为1时不进入套餐编辑界面
                // A package dish is edited elsewhere: editPackageDieshes sends a request, and its
                // response opens the package screen and finishes this one. No tabs are built on
                // this path.
                if (one.getPackageFlag() == 1 && action_type != 1) {
                    editPackageDieshes(currentCartDishesIndex, one);
                } else {
                    initFragment();
                    initViewPageIndicator();
                    // The remarks as they were on opening. updatePackageDetailsRemark uses them to
                    // strip the old package remarks from each sub-item remark.
                    m_remarks = one.getRemarks();
                }
            }

        }


    }

    /**
     * Binds the header, confirm, delete and gift views and sets their click handlers. It runs
     * before the fragments exist, so the handlers must only read fragment fields when clicked.
     */
    private void initWidget() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("未落单菜品编辑");
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_edit_dishesname = (TextView) findViewById(R.id.tv_edit_dishesname);
        btn_editdishes = (Button) findViewById(R.id.btn_editdishes);
        btn_editdishes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: remark fragment validation, copy remarks and
                // hold flag, emoji check, then operation fragment validation. Each failure returns
                // without writing the cart.
                if (remarkFragment == null || !remarkFragment.Verification()) return;

                one.setRemarks(remarkFragment.getSelectRemarks());
                one.setHoldon(remarkFragment.is_hold_no() ? 1 : 0);

                if (Common.isContainsEmoji(one.getRemarks())) {
                    Toast.makeText(EditUnorderDishesActivity.this, "备注不能包含表情图片", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!operationFragment.Verification()) return;

                // The quantity picked in the operation fragment, which edits a clone. Setting
                // one's quantity back to oldCount right after means ok() receives the change as
                // qyt - oldCount instead of reading it from one.
                final double qyt = operationFragment.getOne().getQuantity();

                one.setToppings(operationFragment.getSelectTopping());
                one.setTpids(operationFragment.getOne().getTpids());
                one.setQuantity(one.oldCount);
                one.setWeight(operationFragment.czCount);
                one.setWeighted(operationFragment.getOne().isWeighted());
                // Topping counts are reset to the restored quantity, not to qyt.
                ToppingBLL.changeToppingCount(one, one.getQuantity());
                one.setDishesName(operationFragment.getOne().getDishesName());
                one.setPrice(operationFragment.getOne().getPrice());
                one.setPricea(operationFragment.getOne().getPricea());
                one.setDoublecount(operationFragment.getOne().getDoublecount());
                one.setIssetDoubleCount(operationFragment.getOne().isIssetDoubleCount());
                one.setOrderPractices(operationFragment.selectedPracticeOption);
                // The name and price checks run after the fields have been copied onto one.
                // Returning here skips updateCart and closeActivity, so the stored cart is not
                // rewritten.
                if (one.getDishesName().length() == 0) {
                    showCenterToast("菜名不能为空");
                    return;
                }
                if (one.getPricea() > 999999) {
                    showCenterToast("单价过大");
                    return;
                }
                //当菜品支付方式互斥则进行提醒
                List paymentList = DishesPaymentMutexBLL.isMutex(one.getDishesId(), MyApp.paymentlist, MyApp.unbenefitList);
                //检查该菜品是否在赠送范围
                //bene不为空则判断实收数量
                BeneFitBean bene = MenuByTableHelper.isBene(one);
                // judge stays true unless the dish belongs to a buy-gift scheme whose change count
                // comes out even. For example, with cardCount 2 and BCardCount 2 the difference is
                // 0, so judge becomes false.
                boolean judge = true;
                if (bene != null) {
                    MenuByTableHelper.ChangeClass changeClass = MenuByTableHelper.getChangeCount(bene, MenuByTableHelper.CartDishesBeanToMenuByTable(cartDishesBeanList), MyApp.alreadyBean, MyApp.p_tableno, qyt - one.oldCount);
                    judge = ((changeClass.cardCount - changeClass.BCardCount) == 0) ? false : true;
                }


                // A non-empty paymentList means the dish conflicts with a payment already used on
                // the bill. Entries 0 and 1 fill the notice as the payment method and the scheme.
                // On this branch ok() always gets true, which skips gift reconciliation.
                if (paymentList.size() > 0) {
                    SpannableStringBuilder msg;
                    if (judge) {
                        msg = new SpannableStringBuilder(String.format(
                                "本单已使用了%s支付方式与%s方案互斥，因此%s不再执行%s，请知晓！",
                                paymentList.get(0), paymentList.get(1), one.getDishesName(), paymentList.get(1)));

                        // Both dialog buttons do the same thing: close the dialog and continue
                        // with ok(qyt, true).
                        SelectionDialog.showSelectionDialog(EditUnorderDishesActivity.this, "", msg.toString(),
                                "我知道了", "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SelectionDialog.hideSelectionDialog();
                                        ok(qyt, true);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SelectionDialog.hideSelectionDialog();
                                        ok(qyt, true);
                                    }
                                }, true, R.layout.selection_dialog);
                    } else {
                        ok(qyt, true);
                    }
                } else {
                    ok(qyt, false);
                }
            }
        });
        tv_edit_delete = (TextView) findViewById(R.id.tv_edit_delete);
        // The delete button shows only when getByDishesNo is an empty string, that is, for entries
        // not linked to another dish.
        if (cartDishesBeanList.get(currentCartDishesIndex).getByDishesNo().equals("")) {
            tv_edit_delete.setVisibility(View.VISIBLE);
        } else {
            tv_edit_delete.setVisibility(View.GONE);
        }

        tv_edit_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry with a ByDishesNo gets a confirm dialog naming the gift. Confirming
                // removes it by index, writes the cart and closes the screen.
                if (!cartDishesBeanList.get(currentCartDishesIndex).getByDishesNo().equals("")) {
                    CartDishesBean c = cartDishesBeanList.get(currentCartDishesIndex);
                    SpannableStringBuilder msg = new SpannableStringBuilder();
                    String giftName = c.getDishesName();
                    msg.append("是否删除赠送菜品“" + giftName + "”?");
                    // 设置字体颜色为红色
                    msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)), 9, 8 + giftName.length() + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

                    new BeneFitDialog(EditUnorderDishesActivity.this, msg, "确定", "取消", new BeneFitDialog.OnClickBtnListener() {
                        @Override
                        public void OnClick(BeneFitDialog.ClickType type) {
                            if (type == BeneFitDialog.ClickType.Yes) {
                                hideLoading();
                                // The entry is removed by index, so currentCartDishesIndex must
                                // still point at this dish when the dialog is answered.
                                cartDishesBeanList.remove(currentCartDishesIndex);
                                updateCart(cartDishesBeanList);
                                showCenterToast(String.format("菜品<%s>删除成功", one.getDishesName()));
                                closeActivity();
                            }
                        }
                    });
                } else {
                    // Ordinary dishes get a plain confirm dialog. Deleting a buy-gift source dish
                    // also pulls back the gifts it earned.
                    SelectionDialog.showSelectionDialog(
                            EditUnorderDishesActivity.this,
                            "确定要删除吗？", "",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideLoading();
                                    final double qyt = one.getQuantity();
                                    // The entry is removed before the gift count is recomputed, so
                                    // getChangeCount sees the cart without it. A negative endCount
                                    // is the number of gifts to take back.
                                    cartDishesBeanList.remove(currentCartDishesIndex);
                                    //判断删除菜肴是否在赠送范围
                                    BeneFitBean bene = MenuByTableHelper.isBene(one);
                                    if (bene != null) {
                                        //先求出赠送个数
                                        MenuByTableHelper.ChangeClass changeClass = MenuByTableHelper.getChangeCount(bene, MenuByTableHelper.CartDishesBeanToMenuByTable(cartDishesBeanList), MyApp.alreadyBean, MyApp.p_tableno);
                                        //  等待取消数量
                                        double endCount = changeClass.cardCount - changeClass.BCardCount;
                                        // Only the last lookup's dish name and its first price's
                                        // dnname end up in the toast text.
                                        DishesBean.ListEntity.DishesListEntity benefitdishe = MenuByTableHelper.getBenefitdishe(bene.getBenefitdishesno(), bene.getDishesno(), changeClass);
                                        String dishesname = "";
                                        String dnname = "";
                                        // Loops -endCount times. For example, an endCount of -2
                                        // runs two lookups.
                                        for (int i = 0; i < -endCount; i++) {
                                            benefitdishe = MenuByTableHelper.getBenefitdishe(bene.getBenefitdishesno(), bene.getDishesno(), changeClass);
                                            if (benefitdishe != null) {
                                                //提示弹窗获取
                                                dishesname = benefitdishe.getDishesname();
                                                dnname = benefitdishe.getDishesPrices().get(0).getDnname();
                                            }
                                        }
                                        // Gift entries count only when they have freeflag 1, a
                                        // ByDishesNo equal to the scheme's dishesno, packageFlag 0
                                        // and the scheme's benefit dish number. The amount to take
                                        // back is removed from them in list order. For example,
                                        // with number 3 and two entries of 2 each, the first drops
                                        // to 0 (number 1) and the second to 1.
                                        if (endCount != 0) {
                                            List<CartDishesBean> temp = new ArrayList<>();

                                            double number = -endCount;
                                            Iterator<CartDishesBean> c = cartDishesBeanList.iterator();
                                            //删除手动添加的赠送菜品
                                            while (c.hasNext()) {
                                                CartDishesBean bean = c.next();
                                                if (bean.getByDishesNo() != null && bean.getFreeflag() == 1 && bean.getByDishesNo().equals(bene.getDishesno()) && bean.getPackageFlag() == 0) {
                                                    if (bean.getDishesNo().equals(bene.getBenefitdishesno())) {
                                                        if (number == 0) {
                                                            break;
                                                        }
                                                        double reduce;
                                                        if (bean.getQuantity() >= number) {
                                                            reduce = number;
                                                            number = 0;
                                                        } else {
                                                            reduce = bean.getQuantity();
                                                            number -= bean.getQuantity();
                                                        }
                                                        bean.setQuantity(bean.getQuantity() - reduce);
                                                        bean.setNewQuantity(bean.getQuantity());
                                                        if (bean.getQuantity() <= 0) {
                                                            bean.setQuantity(0D);
                                                            bean.setNewQuantity(0D);
                                                        }
                                                        // Touched entries are gathered here and removed only
                                                        // after the iterator is done, so the list is not
                                                        // changed while it is being iterated.
                                                        temp.add(bean);
                                                        Log.d("买赠", "调用减少" + bean.getQuantity());
                                                    }
                                                }
                                            }
                                            // Only gift entries whose quantity reached exactly 0
                                            // are removed; partly reduced ones stay.
                                            for (CartDishesBean bean : temp) {
                                                if (bean != null && bean.getQuantity() == 0) {
                                                    cartDishesBeanList.remove(bean);
                                                }
                                            }
                                        }
                                        if (endCount != 0) {
                                            // The dish name goes in through %s. The cancelled
                                            // count is cast to int, so 2.0 shows as "2".
                                            showCenterToast(String.format("菜品<%s>删除成功，同时取消赠送" + (int) -endCount + dnname + dishesname, one.getDishesName()));
                                        } else {
                                            showCenterToast(String.format("菜品<%s>删除成功", one.getDishesName()));
                                        }
                                        updateCart(cartDishesBeanList);
                                        closeActivity();

                                    } else {
                                        showCenterToast(String.format("菜品<%s>删除成功", one.getDishesName()));
                                        updateCart(cartDishesBeanList);
                                        closeActivity();
                                    }
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            });
                }
            }
        });
        // Opens GivingReasonActivity with request code 201. onActivityResult only calls super, so
        // the result is not read here.
        tv_gift = (TextView) findViewById(R.id.tv_gift);
        tv_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUnorderDishesActivity.this, GivingReasonActivity.class);
                startActivityForResult(intent,201);
            }
        });
        //隐藏赠送菜肴按钮
        tv_gift.setVisibility(View.GONE);
    }

    /**
     * Calls SpecialBLL.editDishes with the quantity change and judge. When judge is false, it then
     * reconciles the buy-gift entries for an ordinary dish before writing the cart and closing.
     * Every branch except a non-numeric gift count ends in updateCart and closeActivity.
     */
    private void ok(double qyt, boolean judge) {
        // The quantity change. For example, qyt 5 with oldCount 3 gives number 2.
        double number = qyt - one.oldCount;
        SpecialBLL.editDishes(MyApp.alreadyBean, cartDishesBeanList, one, MyApp.p_tableno, number, judge);
        // Only entries without a ByDishesNo, meaning not themselves gifts, take part in gift
        // reconciliation.
        if (one.getByDishesNo().equals("")) {
            //bene不为空则判断实收数量
            BeneFitBean bene = MenuByTableHelper.isBene(one);

            // judge true, from the payment-mutex branch, skips all gift generation and removal and
            // goes straight to "编辑成功".
            if (bene != null && !judge) {
                //是否生成赠送菜肴
                MenuByTableHelper.ChangeClass changeClass = MenuByTableHelper.getChangeCount(bene, MenuByTableHelper.CartDishesBeanToMenuByTable(cartDishesBeanList), MyApp.alreadyBean, MyApp.p_tableno);
                // A positive value means gifts are owed, a negative value means gifts must be
                // taken back, and zero means nothing changes.
                double beingSendCount = changeClass.cardCount - changeClass.BCardCount;

                if (beingSendCount > 0) {
                    boolean judgeBenefit = true;
                    String dishesname = "";
                    String dnname = "";
                    DishesBean.ListEntity.DishesListEntity benefitdishe;
                    // Runs one lookup per owed gift. judgeBenefit turns false if any lookup
                    // returns null, which suppresses both creating a new gift entry and the toast.
                    for (int i = 0; i < beingSendCount; i++) {
                        benefitdishe = MenuByTableHelper.getBenefitdishe(bene.getBenefitdishesno(), bene.getDishesno(), changeClass);
                        if (benefitdishe != null) {
                            //提示弹窗获取
                            dishesname = benefitdishe.getDishesname();
                            dnname = benefitdishe.getDishesPrices().get(0).getDnname();
                        } else {
                            judgeBenefit = false;
                        }
                    }
                    //如果存在 该属性则直接相加
                    boolean add = false;
                    // Every matching gift entry with empty remarks and no toppings gets the full
                    // beingSendCount added, because the loop does not stop at the first match.
                    for (CartDishesBean bean : cartDishesBeanList) {
                        if (bean.getByDishesNo() != null && bean.getFreeflag() == 1 && bean.getByDishesNo().equals(bene.getDishesno()) && bean.getPackageFlag() == 0) {
                            if (bean.getDishesNo().equals(bene.getBenefitdishesno()) && bean.getRemarks().equals("") && !ToppingBLL.haveTopping(bean)) {
                                bean.setQuantity(bean.getQuantity() + beingSendCount);
                                bean.setNewQuantity(bean.getQuantity());
                                Log.d("买赠", "调用增加" + bean.getQuantity());
                                add = true;
                            }
                        }
                    }
                    // A new gift entry is created only when no existing entry took the count and
                    // all lookups found the benefit dish.
                    if (!add) {
                        if (judgeBenefit) {
                            benefitdishe = MenuByTableHelper.getBenefitdishe(bene.getBenefitdishesno(), bene.getDishesno(), changeClass);
                            benefitdishe.setCartQuantity(beingSendCount);
                            cartDishesBeanList.add(MenuByTableHelper.DishesListEntityToCartDishesBean(benefitdishe));
                        }
                    }

                    // The toast shows only after successful lookups, but the cart is written and
                    // the screen closed either way.
                    if (judgeBenefit) {
                        showCenterToast("编辑成功，同时获赠" + (int) beingSendCount + dnname + dishesname);
                    }
                    //写入
                    updateCart(cartDishesBeanList);
                    closeActivity();
                } else if (beingSendCount < 0) {
                    //删除手动添加的赠送菜品
                    double endCount = beingSendCount;
                    double count = -beingSendCount;
                    String dishesname = "";
                    String dnname = "";
                    boolean judgeBenefit = true;
                    DishesBean.ListEntity.DishesListEntity benefitdishe = new DishesBean.ListEntity.DishesListEntity();
                    // Same lookup loop as the add branch. Only the last found dish's name and
                    // first price name reach the toast.
                    for (int i = 0; i < -beingSendCount; i++) {
                        benefitdishe = MenuByTableHelper.getBenefitdishe(bene.getBenefitdishesno(), bene.getDishesno(), changeClass);
                        if (benefitdishe != null) {
                            //提示弹窗获取
                            dishesname = benefitdishe.getDishesname();
                            dnname = benefitdishe.getDishesPrices().get(0).getDnname();
                        } else {
                            judgeBenefit = false;
                        }
                    }
                    List<CartDishesBean> temp = new ArrayList<>();
                    Iterator<CartDishesBean> c = cartDishesBeanList.iterator();
                    while (c.hasNext()) {
                        CartDishesBean bean = c.next();
                                /*删除手动添加的赠送菜品*/
                        if (bean.getByDishesNo() != null && bean.getFreeflag() == 1 && bean.getByDishesNo().equals(bene.getDishesno()) && bean.getPackageFlag() == 0) {
                            if (bean.getDishesNo().equals(bene.getBenefitdishesno())) {
                                //为0就直接返回
                                if (count == 0) {
                                    break;
                                }
                                double reduce;
                                // Takes count out of the matching gift entries in order. For
                                // example, with count 2 and one entry of 5, the entry drops to 3
                                // and count to 0, which stops the loop at the next match.
                                if (bean.getQuantity() >= count) {
                                    reduce = count;
                                    count = 0;
                                } else {
                                    reduce = bean.getQuantity();
                                    count -= bean.getQuantity();
                                }
                                bean.setQuantity(bean.getQuantity() - reduce);
                                // Topping counts follow the reduced quantity, and are set again
                                // after a clamp to 0.
                                ToppingBLL.changeToppingCount(bean, bean.getQuantity());
                                bean.setNewQuantity(bean.getQuantity());
                                if (bean.getQuantity() <= 0) {
                                    bean.setQuantity(0D);
                                    bean.setNewQuantity(0D);
                                    ToppingBLL.changeToppingCount(bean, bean.getQuantity());
                                }
                                temp.add(bean);
                                Log.d("买赠", "调用减少" + bean.getQuantity());
                            }
                        }
                    }
                    //因为CartDishesBean 的量可能变为0所以，要删除
                    for (CartDishesBean bean : temp) {
                        // Entries cut to exactly 0 are removed after the scan. Entries still above
                        // 0 stay with their reduced quantity.
                        if (bean != null && bean.getQuantity() == 0) {
                            cartDishesBeanList.remove(bean);
                        }
                    }

                    if (judgeBenefit) {
                        // The cancelled count is shown as an int. For example, an endCount of -2.0
                        // shows as "2".
                        showCenterToast("编辑成功，同时取消赠送" + (int) -endCount + dnname + dishesname);
                    }
                    updateCart(cartDishesBeanList);
                    closeActivity();
                } else {
                    // Only an exact 0 reaches this write-and-close. Any other value left by the
                    // two comparisons above falls through without updating the cart.
                    if (beingSendCount == 0) {
                        showCenterToast("编辑成功");
                        updateCart(cartDishesBeanList);
                        closeActivity();
                    }
                }
            } else {
                showCenterToast("编辑成功");
                updateCart(cartDishesBeanList);
                closeActivity();
            }
        } else {
            showCenterToast("编辑成功");
            updateCart(cartDishesBeanList);
            closeActivity();
        }

    }

    /**
     * The operation fragment receives clones of the cart entry and of the dish entity derived from
     * it, so its edits stay off the cart until the confirm button copies them back. The remark
     * fragment is seeded with tpids, rcid, remarks and the hold flag.
     */
    private void initFragment() {
        dishespracticeBeanList = one.getDishesPractices();
        dishesExtsBeanList = one.getDishesPrices();

        operationFragment = new AddDishesOperationFragment();
        operationFragment.setsType(4);
        operationFragment.setOne((CartDishesBean) one.clone());
        operationFragment.setbillId(billId);
        operationFragment.setDishesListEntity((DishesBean.ListEntity.DishesListEntity) MenuByTableHelper.MenuByTableToDishesListEntity(MenuByTableHelper.CartDishesBeanToMenuByTable(one)).clone());
        operationFragment.setDishesExtsBeanList(one.getDishesPrices());
        operationFragment.setDishespracticeBeanList(one.getDishesPractices());
        operationFragment.setmContent(this);

        // onCreate runs on the UI thread, so runOnUiThread runs this Runnable at once and inline.
        // The sleep therefore blocks the UI thread for 10 ms before init.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
                operationFragment.init(EditUnorderDishesActivity.this);
            }
        });

        tv_edit_dishesname.setText(one.getDishesName());

        // Tab titles are added in the same order as the fragments below: operation first, remarks
        // second.
        options.add("基础信息");
        options.add("单品备注");
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(operationFragment);

        // The confirm button reads back remarkFragment's Verification, getSelectRemarks and
        // is_hold_no, so it has to be created here before any confirm click.
        remarkFragment = new AddRemarkFragment();
        remarkFragment.setTpids(one.getTpids());
        remarkFragment.setRcid(one.getRcId());
        remarkFragment.setRemarks(one.getRemarks());
        remarkFragment.setIs_hold(one.getHoldon() == 1);
        remarkFragment.init(this);
        fragmentArrayList.add(remarkFragment);
    }

    /**
     * Connects fragmentArrayList to the ViewPager through the adapter and builds a MagicIndicator
     * tab bar with one title per fragment. Page events are forwarded to the indicator both by
     * SimpleViewPagerDelegate and by the explicit listener.
     */
    private void initViewPageIndicator() {
        tab_edit_dishes = (MagicIndicator) findViewById(R.id.tab_edit_dishes);
        vp_edit_dishes = (ViewPager) findViewById(R.id.vp_edit_dishes);

        EditUnorderDishesFragmentPagerAdapter adapter = new EditUnorderDishesFragmentPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
        vp_edit_dishes.setAdapter(adapter);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentArrayList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(options.get(index));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.colorInputText));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.colorAccent));
                // Hides the soft keyboard before switching tabs. Any exception from the input
                // service is ignored so the tab switch still happens.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        } catch (Exception ex) {
                        }
                        vp_edit_dishes.setCurrentItem(index);
                    }
                });
                //宽度初始
                int screenWidth = UIUtil.getScreenWidth(context);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Each title takes an equal share of the screen. For example, a 1080 px screen and
                // 2 tabs give 540 px per title.
                simplePagerTitleView.setWidth(screenWidth / options.size());
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                //下边线颜色设定
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.colorAccent));
                //下边线高度设定
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 1));
                return linePagerIndicator;
            }
        });

        tab_edit_dishes.setNavigator(commonNavigator);
        // The delegate and the listener added below both push ViewPager events into
        // tab_edit_dishes.
        SimpleViewPagerDelegate.with(tab_edit_dishes, vp_edit_dishes).delegate();
        vp_edit_dishes.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tab_edit_dishes.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                tab_edit_dishes.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tab_edit_dishes.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        showCenterToast("abc");
    }

    /**
     * The index is used against dishespracticeBeanList, which initFragment fills from the cart
     * entry's practices.
     */
    @Override
    public void onPracticeSelected(int i) {
        showCenterToast(dishespracticeBeanList.get(i).getPracticename());
    }

    /**
     * Closes the database helper opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbManager.closeDb();
    }

    /**
     * Hides any open selection dialog, reports RESULT_OK to the caller and finishes.
     */
    private void closeActivity() {
        SelectionDialog.hideSelectionDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*编辑点餐套餐菜品*/
    private void editPackageDieshes(final int editindex, final CartDishesBean cartDishesBean) {
        // This is asynchronous: the screen stays open until the response arrives. On a network
        // error a message is shown and this screen closes without opening a package screen.
        final List<PackageDetailItemBean> packageDetailsList = new ArrayList<>();

        /*从API获取套餐当前详细内容*/
        getPackageDetailBizContent pdDetail = new getPackageDetailBizContent();
        // The request body carries the package id, taken from the cart entry's dishes id, and the
        // current table number.
        pdDetail.setPdid(cartDishesBean.getDishesId());
        pdDetail.setTableno(MyApp.p_tableno);

        // Start time used only for the duration written to the "exectime" log.
        final long time = System.currentTimeMillis();
        final ApiRequest<getPackageDetailBizContent> pgRequest = new ApiRequest<getPackageDetailBizContent>(pdDetail, "getPackageDetail_v2", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("package-dishes", response);
                        Log.d("exectime", "getPackageDetail_v2:" + String.valueOf(System.currentTimeMillis() - time));

                        ApiResultWithList<PackageDetailItemBean> pgResult = MyApp.getGson().fromJson(
                                response, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                                }.getType());
                        // Only code "0" with a non-empty list adds server items. Otherwise the
                        // editor still opens with just the items already in the cart.
                        if (pgResult != null && pgResult.getCode().equals("0")) {
                            List<PackageDetailItemBean> responseList = pgResult.getList();
                            if (responseList != null && responseList.size() > 0)
                                packageDetailsList.addAll(responseList);
                        }

                        // Runs on every successful HTTP response, even an empty or failed result.
                        // Only a Volley error goes to packageErrorListener instead.
                        openPackageDetailsEdit(cartDishesBean, editindex, packageDetailsList);
                    }
                }, packageErrorListener);

        MyApp.getRequestQueue().add(pgRequest);
    }

    /*打开套餐编辑界面*/
    private void openPackageDetailsEdit(CartDishesBean cartDishesBean, int editindex, List<PackageDetailItemBean> packageDetailsList) {
        /*从cartDishesBean解析得到packageEntity*/
        DishesBean.ListEntity.DishesListEntity packageEntity = new DishesBean.ListEntity.DishesListEntity();
        // Rebuilds the package dish entity field by field from the cart entry so the package
        // editor starts from the current name, price, quantity, practices, toppings and remark.
        packageEntity.setDishesid(cartDishesBean.getDishesId());
        packageEntity.setDishesno(cartDishesBean.getDishesNo());
        packageEntity.setDishesname(cartDishesBean.getDishesName());
        packageEntity.setStartnum(cartDishesBean.getStartnum());
        //添加标记菜信息
        packageEntity.setMealmarkflag(cartDishesBean.getMealmarkflag());
        packageEntity.setSumnum(cartDishesBean.getSumnum());

        packageEntity.setCartQuantity(cartDishesBean.getQuantity());
        packageEntity.setPrice(cartDishesBean.getPrice());
        packageEntity.setPricea(cartDishesBean.getPricea());
        packageEntity.setPackflag(cartDishesBean.getPackageFlag());
        packageEntity.setRcid(cartDishesBean.getRcId());
        packageEntity.setChangenameflag(cartDishesBean.getChangenameflag());
        packageEntity.setChangepriceflag(cartDishesBean.getChangpriceflag());
        packageEntity.setLengthtime(cartDishesBean.getLengthtime());
        packageEntity.setIsnotakeaway(cartDishesBean.getIsnotakeaway());
        packageEntity.setPacking(cartDishesBean.getPacking());
        packageEntity.setDishesnamee(cartDishesBean.getDishesnamee());
        packageEntity.setMenuid(cartDishesBean.getMenuid());
        packageEntity.setFatherid(cartDishesBean.getFatherid());
        packageEntity.setMemberprice(cartDishesBean.getMemberprice());
        packageEntity.setDnid(cartDishesBean.getDnId());
        packageEntity.setDnname(cartDishesBean.getDnName());
        packageEntity.setOrderPractices(cartDishesBean.getOrderPractices());
        packageEntity.setRemark(cartDishesBean.getRemarks());
        // The boolean weighted flag becomes 1 or 0.
        packageEntity.setIsnoweighting(cartDishesBean.isWeighted() ? 1: 0);
        packageEntity.setDishesPrices(cartDishesBean.getDishesPrices());
        packageEntity.setDishesPractices(cartDishesBean.getDishesPractices());
        packageEntity.setToppings(cartDishesBean.getToppings());
        packageEntity.setTpids(cartDishesBean.getTpids());

        /*与当前已经选取的内容合并*/
        if( packageDetailsList != null && cartDishesBean.getPackageDetailItemBeanList() != null && cartDishesBean.getPackageDetailItemBeanList().size() > 0)
        {
            // isUse marks which cart sub-items have already been paired, so it is cleared before
            // pairing.
            for(PackageDetailItemBean packageDetailsItem : cartDishesBean.getPackageDetailItemBeanList())
                packageDetailsItem.isUse = false;

            // Each server item pairs with the first unused cart sub-item that has the same
            // dishesid, pdtype, rpdid and dnid. It then takes that sub-item's practices, quantity,
            // remark and toppings. One-to-one pairing means duplicates match in order.
            for( PackageDetailItemBean nPackageItem : packageDetailsList){
                for(PackageDetailItemBean oPackageItem : cartDishesBean.getPackageDetailItemBeanList()){
                    if( nPackageItem.getDishesid() == oPackageItem.getDishesid()
                            && nPackageItem.getPdtype() == oPackageItem.getPdtype()
                            && nPackageItem.getRpdid() == oPackageItem.getRpdid()
                            && nPackageItem.getDnid() == oPackageItem.getDnid()
                            && nPackageItem.isUse == false && oPackageItem.isUse == false)
                    {
                        nPackageItem.setOrderPractices(oPackageItem.getOrderPractices());
                        nPackageItem.setCartQuantity(oPackageItem.getCartQuantity());
                        nPackageItem.setRemark(oPackageItem.getRemark());
                        nPackageItem.setToppings(oPackageItem.getToppings());

                        nPackageItem.isUse = true;
                        oPackageItem.isUse = true;
                        break;
                    }
                }
            }
        }

        // Cart sub-items left unpaired take rpdtype, mandatory number, max count and practice
        // options from the first server item with the same four keys, ignoring isUse. They are
        // then appended. For example, server items A and B with cart items A and A end up as A, B,
        // A.
        if (cartDishesBean.getPackageDetailItemBeanList() != null)
        for(PackageDetailItemBean oPackageItem : cartDishesBean.getPackageDetailItemBeanList()){
            if(oPackageItem.isUse == true)
                continue;

            for(PackageDetailItemBean nPackageItem : packageDetailsList)
            {
                if( nPackageItem.getRpdid() == oPackageItem.getRpdid() && nPackageItem.getPdtype() == oPackageItem.getPdtype()
                        && nPackageItem.getDishesid() == oPackageItem.getDishesid() && nPackageItem.getDnid() == oPackageItem.getDnid())
                {
                    oPackageItem.setRpdtype(nPackageItem.getRpdtype());
                    oPackageItem.setMandatoryNum(nPackageItem.getMandatoryNum());
                    oPackageItem.setMaxcount(nPackageItem.getMaxcount());
                    oPackageItem.setDishesPractices(nPackageItem.getDishesPractices());
                    break;
                }
            }
            packageDetailsList.add(oPackageItem);
        }

        // Package order mode 1 opens the first-add editor and stores quantities per single
        // package. After setPackItemOneCount, each sub-item quantity is divided by the package
        // quantity. For example, package 2 and item 4 give 2; package 0 gives 0.
        if(MyApp.getSysConfig().getPackordermode() == 1)
        {
            //套餐先点菜，后点子菜
            double packageQuantity = packageEntity.getCartQuantity(); //套餐单品数量

            //算出套餐每一件中单个子菜品数量
            ToppingBLL.setPackItemOneCount(packageDetailsList, packageEntity);

            for(PackageDetailItemBean packageDetailsItem : packageDetailsList) //如果是多件，则按比例修改子单品数量
            {
                double packageItemQuantity = packageDetailsItem.getCartQuantity();
                double offetRation = (packageQuantity == 0) ? 0 : (packageItemQuantity / packageQuantity); //除于0防护

                packageDetailsItem.setCartQuantity(offetRation);
            }

            /*打开新界面添加套餐菜品*/
            Intent intent = new Intent(EditUnorderDishesActivity.this, AddPackageDishesForFirstAddActivity.class);
            // edittype 1 and editindex tell the package editor which cart entry it is replacing.
            intent.putExtra("edittype", 1);
            intent.putExtra("editindex", editindex);
            intent.putExtra("packageEntity", packageEntity);
            intent.putExtra("packageDishes", (Serializable) packageDetailsList);
            startActivity(intent);
        }
        else
        {
            /*打开新界面添加套餐菜品*/
            Intent intent = new Intent(EditUnorderDishesActivity.this, AddPackageDishesActivity.class);
            intent.putExtra("edittype", 1);
            intent.putExtra("editindex", editindex);
            intent.putExtra("packageEntity", packageEntity);
            intent.putExtra("packageDishes", (Serializable) packageDetailsList);
            startActivity(intent);
        }

        // This screen closes as soon as the package editor starts, without calling setResult, so
        // the caller gets RESULT_CANCELED here.
        finish();
    }

    /*将套餐备注合并到各子菜品备注中*/
    private void updatePackageDetailsRemark() {
        CartDishesBean one = this.one;
        if (one != null) {
            String remarks = one.getRemarks();
            if (one.getPackageFlag() == 1 && one.getPackageDetailItemBeanList() != null) {
                String[] newRemarks = remarks.split("/");
                List<String> oldRemarks = null;
                if (m_remarks != null && m_remarks.length() > 0) {
                    oldRemarks = Arrays.asList(m_remarks.split("/"));
                }
                for (PackageDetailItemBean packageItem : one.getPackageDetailItemBeanList()) {
                    if (packageItem.getRemark() != null && packageItem.getRemark().length() > 0) {
                        Log.d("xxooxx-pi.remark", packageItem.getRemark());
                        String[] itemRemarkArray = packageItem.getRemark().split("/");
                        List<String> itemRemarks = new ArrayList<>();
                        itemRemarks.addAll(Arrays.asList(itemRemarkArray));
                        //去掉原套餐备注，只保留子菜品自己的备注
                        if (oldRemarks != null && oldRemarks.size() > 0) {
                            // Iterates backwards so that removing index i does not shift entries
                            // not yet visited.
                            for (int i = itemRemarks.size() - 1; i >= 0; i--) {
                                for (String oldRemark : oldRemarks) {
                                    if (itemRemarks.get(i).equals(oldRemark)) {
                                        itemRemarks.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        Log.d("xxooxx-lstremark", itemRemarks.toString());
                        String[] restRemarks = new String[itemRemarks.size()];
                        itemRemarks.toArray(restRemarks);
                        // unionArray returns a HashSet's contents, so the order of the joined
                        // tokens is not defined. For example, old "少辣", new "少辣/打包" and item
                        // "少辣/不要葱" give the three tokens 少辣, 打包, 不要葱 in some order.
                        String[] mergedRemarks = unionArray(newRemarks, restRemarks);
                        StringBuffer buffer = new StringBuffer();
                        for (String remark : mergedRemarks) {
                            buffer.append(remark);
                            buffer.append("/");
                        }
                        String result = buffer.toString();
                        // Drops the separator added after the last token. An empty merge leaves an
                        // empty string.
                        if (result.endsWith("/")) {
                            result = result.substring(0, result.length() - 1);
                        }
                        packageItem.setRemark(result);
                    } else {
                        packageItem.setRemark(remarks);
                    }
                }
            }
        }
    }

    /*合并两个数组，去除空值及重复项*/
    public static String[] unionArray(String[] first, String[] second) {
        // A HashSet removes duplicates across both arrays. Null and empty strings are skipped, so
        // splits like "a//b" add nothing for the gap.
        Set<String> set = new HashSet<>();
        for (String s : first) {
            if (s != null && s.length() > 0) {
                set.add(s);
            }
        }
        for (String s : second) {
            if (s != null && s.length() > 0) {
                set.add(s);
            }
        }
        return set.toArray(new String[0]);
    }

    /*获取套餐详细回执错误*/
    private Response.ErrorListener packageErrorListener = new Response.ErrorListener() {
        // On a Volley error, shows a toast, reports RESULT_CANCELED and closes without opening a
        // package screen.
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            showCenterToast("获取套餐详情失败");
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /*用于获取套餐具体内容的bizContent*/
    private class getPackageDetailBizContent{
        /**
         * Package id and table number, the two values set in editPackageDieshes before the request
         * is queued.
         */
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
        }    }

    //适配器
    class EditUnorderDishesFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * The same list as fragmentArrayList. getPageTitle reads the outer options list, so both
         * lists must keep the same order and length.
         */
        private ArrayList<Fragment> fragmentsList;

        public EditUnorderDishesFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragmentsList) {
            super(fragmentManager);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return this.fragmentsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return options.get(position);
        }
    }

    /**
     * Forwards the view to operationFragment. That field is only set by initFragment, which runs
     * only on the non-package path.
     */
    public void input(View v) {
        operationFragment.input(v);
    }

    /**
     * Also hides any selection dialog, so every exit from this screen closes an open dialog.
     */
    @Override
    public void finish() {
        super.finish();
        SelectionDialog.hideSelectionDialog();
    }
}
