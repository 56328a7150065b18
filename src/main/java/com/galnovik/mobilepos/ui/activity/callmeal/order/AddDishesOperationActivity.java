/*
 * Lets the user set the options of one dish before it goes into the order cart, and returns the
 * outcome to the calling screen as an activity result. onCreate reads the dish, its specs,
 * practices and mode code (sType) from the intent. Mode 4 with a package cart row instead fetches
 * the package details over the network and passes them to a package-editing screen. Otherwise a
 * ViewPager shows a basic-info tab (AddDishesOperationFragment) and a remark tab
 * (AddRemarkFragment). The confirm button runs Ok, which either sends the chosen toppings,
 * practices and remark back (modes 6 and 7) or builds a CartDishesBean in orderDishes and hands it
 * to ok(), which adds it to the cart and adjusts gift dishes.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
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
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.fragment.editunorderdishes.OnFragmentInteractionListener;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnFragmentInteractionListener so the child fragments can call back into it. Inherits
 * getCartContent, addCart, updateCartDishesQuantity, getDishesAmount and showCenterToast from
 * OrderDishesBaseActivity.
 */
public class AddDishesOperationActivity extends OrderDishesBaseActivity implements OnFragmentInteractionListener {

    /**
     * Basic-info page. It holds the chosen spec, practices, toppings and quantities that
     * orderDishes and retrunPack read back after the user confirms.
     */
    AddDishesOperationFragment fragment;

    /**
     * Remark page. It is always present and always the last tab; its selected remarks and hold
     * flag become the remark and hold state of the cart row.
     */
    AddRemarkFragment remarkFragment;
    ArrayList<Fragment> fragmentArrayList;
    ViewPager vp_edit_dishes;
    MagicIndicator tab_edit_dishes;
    /**
     * Tab titles, kept in the same order as fragmentArrayList so that index i of both lists names
     * and shows the same page.
     */
    private List<String> options = new ArrayList<>();


    /**
     * Read from the same "dishesEntity" extra as dishesListEntity. orderDishes uses this reference
     * for the cart conversion and dishesListEntity for everything else.
     */
    DishesBean.ListEntity.DishesListEntity oldDishesListEntity;
    DishesBean.ListEntity.DishesListEntity dishesListEntity;

    List<dishespracticeBean> dishespracticeBeanList;
    List<dishesExtsBean> dishesExtsBeanList;
    /**
     * packflag, packEntityPosition and itemType come straight from the intent and are only
     * forwarded to the basic-info fragment. itemType also decides whether a package cart row is
     * edited here.
     */
    int packflag = 0;
    int packEntityPosition = 0;
    int itemType = 0;
    /**
     * Cart rows read once in onCreate. orderDishes searches this snapshot for a matching row,
     * while the gift logic in ok() re-reads getCartContent after the add.
     */
    List<CartDishesBean> cartDishesBeanList;
    /**
     * Cart row being edited in mode 4, taken from cartDishesBeanList at currentCartDishesIndex.
     */
    CartDishesBean one;
    int currentCartDishesIndex;
    private TextView tvTitleText;
    private ImageButton ibtnTitleClose;
    private Button btnEditdishes;
    /**
     * Mode code from the intent. In the code shown, 0 aborts, 4 edits an existing cart row, and 6
     * or 7 edit one item inside a package. Any other value follows the plain add path.
     */
    int sType;
    PackageDetailItemBean packageDetailItemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dishes_operation);
        MyApp.getInstance().addOActivity(this);
        // Both the working entity and the reference copy are read from the same "dishesEntity"
        // extra.
        dishesListEntity = (DishesBean.ListEntity.DishesListEntity) getIntent().getSerializableExtra("dishesEntity");
        oldDishesListEntity = (DishesBean.ListEntity.DishesListEntity) getIntent().getSerializableExtra("dishesEntity");
        dishespracticeBeanList = (List<dishespracticeBean>) getIntent().getSerializableExtra("dishespracticeBeanList");
        dishesExtsBeanList = (List<dishesExtsBean>) getIntent().getSerializableExtra("dishesExtsBeanList");
        packflag = getIntent().getIntExtra("packflag", 0);
        packEntityPosition = getIntent().getIntExtra("position", 0);
        itemType = getIntent().getIntExtra("itemType", 0);
        currentCartDishesIndex = getIntent().getIntExtra("cartDishesIndex", 0);
        sType = getIntent().getIntExtra("sType", 0);
        // A missing sType extra defaults to 0, which shows a message and finishes the activity.
        if (sType == 0) {
            showCenterToast("请重新点击后再试。");
            finish();
        }
        // The package item is only read in modes 6 and 7. initView and initFragment dereference it
        // only in those modes.
        if (sType == 6 || sType == 7) {
            packageDetailItemBean = (PackageDetailItemBean) getIntent().getSerializableExtra("packageDetailItemBean");
        }

        cartDishesBeanList = getCartContent();

        // The index must fall inside the cart. For example, with 3 rows and index 3, size - 1 = 2
        // < 3, so the message shows and the activity closes as cancelled.
        if (sType == 4) {
            if (cartDishesBeanList == null || cartDishesBeanList.size() <= 0 || cartDishesBeanList.size() - 1 < currentCartDishesIndex) {
                showCenterToast("未找到要编辑的菜品");
                setResult(RESULT_CANCELED);
                finish();
            } else {
                one = cartDishesBeanList.get(currentCartDishesIndex);
                // Remembers the row's quantity before editing, in the row's oldCount field.
                one.oldCount = one.getQuantity();

                if (one != null) {
                    // A package row is not edited on these tabs unless itemType is 1.
                    // editPackageDieshes starts an asynchronous fetch and later opens a package
                    // screen and finishes this one.
                    if (one.getPackageFlag() == 1 && itemType != 1) {
                        editPackageDieshes(currentCartDishesIndex, one);
                    }
                } else {
                    showCenterToast("未找到要编辑的菜品");
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

        }

        initView();
    }

    /**
     * Fragments must exist before the indicator is built, because the navigator adapter and the
     * pager adapter both read fragmentArrayList and options.
     */
    private void initView() {
        initFragment();
        initViewPageIndicator();
        tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        ibtnTitleClose = (ImageButton) findViewById(R.id.ibtn_title_close);
        btnEditdishes = (Button) findViewById(R.id.btn_editdishes);
        // In package modes the title comes from the package item, otherwise from the dish entity.
        if (sType == 6 || sType == 7) {
            tvTitleText.setText(packageDetailItemBean.getDishesname());
        } else {
            tvTitleText.setText(dishesListEntity.getDishesname());
        }
        ibtnTitleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnEditdishes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ok();
            }
        });

    }

    /**
     * Validation runs first and returns early on failure. The basic page is checked only when it
     * is shown, then the remark page; only then is the result built.
     */
    private void Ok() {
        if (!hidBasic) {
            if (!fragment.Verification()) {
                return;
            }
        }

        if (!remarkFragment.Verification()) {
            return;
        }

        // Package-item modes return their choices to the caller. All other modes go on to price
        // and add the dish here.
        if (sType == 6 || sType == 7) {
            retrunPack();
        } else {
            orderDishes(remarkFragment.getSelectRemarks(), remarkFragment.is_hold_no());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 from a child screen carries a remark and a hold flag. With null data
        // these stay empty and false, and the same package-or-order branch as Ok runs.
        if (resultCode == 101) {
            String remark = "";
            if (data != null)
                remark = data.getStringExtra("remark");
            boolean is_hold_on = data != null && data.getBooleanExtra("is_hold_on", false);
            if (sType == 6 || sType == 7) {
                retrunPack();
            } else {
                orderDishes(remark, is_hold_on);
            }
        }
    }

    /**
     * Returns the toppings, practices and remark chosen for one package item as RESULT_OK extras
     * and closes. Nothing is written to the cart here.
     */
    protected void retrunPack() {
        List<ToppingBean> selectTopping = fragment.getSelectTopping();
        Intent intent = new Intent();
        intent.putExtra("topping", (Serializable) selectTopping);
        intent.putExtra("selectedPracticeOption", (Serializable) fragment.selectedPracticeOption);
        intent.putExtra("remark", remarkFragment.getSelectRemarks());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * True only in package modes when the item has neither toppings nor practices. The basic tab
     * is then neither created nor validated, leaving the remark tab alone.
     */
    boolean hidBasic = false;

    /**
     * Sets up both pages. The basic fragment gets either the package item (modes 6 and 7) or the
     * dish, cart row and option lists (all other modes). The remark fragment is then filled from
     * the same source.
     */
    private void initFragment() {
        fragment = new AddDishesOperationFragment();
        fragment.setsType(sType);
        if (sType == 6 || sType == 7) {
            //探测是否有加料
            List<ToppingGroups> topping = ToppingBLL.haveTopping(packageDetailItemBean);
            if (topping == null && (packageDetailItemBean.getDishesPractices() == null || packageDetailItemBean.getDishesPractices().size() == 0)) {
                hidBasic = true;
                findViewById(R.id.tab_edit_dishes).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tab_edit_dishes).setVisibility(View.VISIBLE);
                fragment.setPackEntityPosition(packEntityPosition);
                fragment.setPackageDetailItemBean(packageDetailItemBean);
                // The activity's own practice list is replaced by the package item's, so
                // onPracticeSelected indexes into the package practices in these modes.
                if (packageDetailItemBean.getDishesPractices() != null && packageDetailItemBean.getDishesPractices().size() > 0) {
                    this.dishespracticeBeanList = packageDetailItemBean.getDishesPractices();
                    fragment.setDishespracticeBeanList(dishespracticeBeanList);
                }
            }
        } else {
            fragment.setCurrentCartDishesIndex(currentCartDishesIndex);
            fragment.setDishesExtsBeanList(dishesExtsBeanList);
            fragment.setDishesListEntity(dishesListEntity);
            fragment.setDishespracticeBeanList(dishespracticeBeanList);
            fragment.setItemType(itemType);
            fragment.setOne(one);
            fragment.setPackEntityPosition(packEntityPosition);
            fragment.setPackflag(packflag);
        }

        if (!hidBasic) {
            // initFragment is reached from onCreate on the main thread, so runOnUiThread runs this
            // Runnable at once. The main thread sleeps 10 ms, then the fragment is initialised.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ex) {

                    }
                    fragment.init(AddDishesOperationActivity.this);
                }
            });
        }


        // Titles are added in the same order as the fragments below, so the title list and the
        // page list stay aligned whether or not the basic tab is hidden.
        if (!hidBasic)
            options.add("基础信息");
        options.add("单品备注");

        fragmentArrayList = new ArrayList<>();
        if (!hidBasic) {
            fragmentArrayList.add(fragment);
        }

        remarkFragment = new AddRemarkFragment();
        // Package mode prefills the remark page with the item's current remark, with the "等叫" text
        // removed, plus its topping and remark-category ids. The plain path starts with an empty
        // remark and hold off.
        if (sType == 6 || sType == 7) {
            String remark = packageDetailItemBean.getRemark();
            if (remark!=null&&remark.length()>0)
                remark=remark.replaceAll("等叫","");
            remarkFragment.setTpids(packageDetailItemBean.getTpids());
            remarkFragment.setRcid(packageDetailItemBean.getRcId());
            remarkFragment.setRemarks(remark);
            remarkFragment.setOwner("packageedit");
        } else {
            remarkFragment.setTpids(dishesListEntity.getTpids());
            remarkFragment.setRcid(dishesListEntity.getRcid());
            remarkFragment.setRemarks("");
            remarkFragment.setIs_hold(false);
        }
        remarkFragment.init(this);
        fragmentArrayList.add(remarkFragment);
    }

    /**
     * Binds the pages to the pager and builds a tab strip whose count and titles come from
     * fragmentArrayList and options. Page changes are forwarded to the indicator so the tabs
     * follow swipes.
     */
    private void initViewPageIndicator() {
        tab_edit_dishes = (MagicIndicator) findViewById(R.id.tab_edit_dishes);
        vp_edit_dishes = (ViewPager) findViewById(R.id.vp_edit_dishes);

        vp_edit_dishes.setAdapter(new AddDishesOperationFragmentPagerAdapter(getSupportFragmentManager(), fragmentArrayList));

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
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Hides the soft keyboard before switching pages so an open editor on
                            // the current tab does not stay over the next one. Failures here are
                            // ignored.
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if(imm != null) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        } catch (Exception ex) {
                        }
                        vp_edit_dishes.setCurrentItem(index);
                    }
                });
                int screenWidth = UIUtil.getScreenWidth(context);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Tabs share the screen width equally. For example, 1080 px with two tabs gives
                // 540 px each, and when the basic tab is hidden the single remark tab takes the
                // full width. options always holds at least the remark title, so the divisor is
                // never zero.
                simplePagerTitleView.setWidth(screenWidth / options.size());
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.colorAccent));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 1));
                return linePagerIndicator;
            }
        });


        tab_edit_dishes.setNavigator(commonNavigator);
        SimpleViewPagerDelegate.with(tab_edit_dishes, vp_edit_dishes).delegate();

        // Passes every scroll, selection and state change from the pager to the indicator, so the
        // underline and the selected title track the current page.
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
     * The argument is used as an index into dishespracticeBeanList and the practice name is shown.
     * The index must be valid for that list.
     */
    @Override
    public void onPracticeSelected(int uri) {
        showCenterToast(dishespracticeBeanList.get(uri).getPracticename());
    }

    /**
     * Serves pages from the shared fragment list and takes page titles from the options list at
     * the same index.
     */
    class AddDishesOperationFragmentPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentsList;

        public AddDishesOperationFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragment) {
            super(fm);
            this.fragmentsList = fragment;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {

            return fragmentsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return options.get(position);
        }
    }

    /**
     * Has the public void(View) shape used by onClick attributes in layouts, and passes the view
     * to the basic-info fragment.
     */
    public void input(View view) {
        fragment.input(view);
    }


    /**
     * Snapshots of the fragment's selections, taken at the start of orderDishes.
     * selectedPracticeOption is read again in ok() when the amount for the result is computed.
     */
    dishesExtsBean selectedDishesExtsOption;

    //选择的菜品练习
    List<dishespracticeBean> selectedPracticeOption;
    //选中的加料
    List<ToppingBean> selectTopping;

    /**
     * Builds a cart row from the dish entity and the fragment's choices. It then finds how many of
     * the same dish are already in the cart so only the difference is added, checks payment
     * conflicts and gift rules, and passes the row to ok(), possibly behind a dialog.
     */
    private void orderDishes(String select_remarks, boolean is_hold_no) {
        selectedDishesExtsOption = fragment.selectedDishesExtsOption;
        selectedPracticeOption = fragment.selectedPracticeOption;
        selectTopping = fragment.getSelectTopping();
        //数量
        double dishesCartQuantity = fragment.dishesCartQuantity;
        double szCount = fragment.czCount;
        // Name and list price are read from the fragment's entity. For a custom-name or
        // custom-price dish these are the values the user may have typed, and they are used to
        // match cart rows and to compute the returned amount.
        String tempDishesName = fragment.getDishesListEntity().getDishesname();
        double tempDishesPrice = fragment.getDishesListEntity().getPricea();
        //DishesBean转CartDishesBean
        MenuByTableHelper.DishesListEntityToCartDishesBeanList(oldDishesListEntity, getCartContent());

        CartDishesBean cartDishesBean = new CartDishesBean();
        cartDishesBean.setGuqingflag(dishesListEntity.getGuqingflag());
        // A row is marked as having several practices or several specs only when more than one
        // option exists. A single option does not set the flag.
        if (dishespracticeBeanList != null && dishespracticeBeanList.size() > 1) {
            cartDishesBean.setMultiPractice(true);
        }
        if (dishesExtsBeanList != null && dishesExtsBeanList.size() > 1) {
            cartDishesBean.setMultiDn(true);
        }
        cartDishesBean.setToppings(selectTopping);
        cartDishesBean.setTpids(dishesListEntity.getTpids());
        //原菜品ID
        cartDishesBean.setDishesId(dishesListEntity.getDishesid());
        cartDishesBean.setDishesName(dishesListEntity.getDishesname());

        cartDishesBean.setDoublecount(dishesListEntity.getDoubleCount());
        //做法ID

        if (selectedPracticeOption != null) {
            cartDishesBean.setOrderPractices(selectedPracticeOption);
        }
        if (!PzStringUtils.IsNullOrEmpty(dishesListEntity.getRemark())) {
            cartDishesBean.setRemarks(dishesListEntity.getRemark());
            Log.d("remark123", dishesListEntity.getRemark());
        }

        // A chosen spec supplies all three prices. Without one, the dish's own prices are used,
        // replaced by the fragment entity's prices for custom-name dishes or dishes whose price
        // may be changed.
        if (selectedDishesExtsOption != null) {
            cartDishesBean.setDnId(selectedDishesExtsOption.getDnid());
            cartDishesBean.setDnName(selectedDishesExtsOption.getDnname());
            cartDishesBean.setPrice(selectedDishesExtsOption.getPrice());
            cartDishesBean.setPricea(selectedDishesExtsOption.getPricea());
            cartDishesBean.setMemberprice(selectedDishesExtsOption.getMemberprice());
        } else {
            cartDishesBean.setPrice(dishesListEntity.getPrice());
            cartDishesBean.setPricea(dishesListEntity.getPricea());
            if (isTempDishes() || dishesListEntity.getChangepriceflag() == 1) {
                cartDishesBean.setPrice(fragment.getDishesListEntity().getPrice());
                cartDishesBean.setPricea(fragment.getDishesListEntity().getPricea());
            }
        }
        // Dishes flagged for automatic giving go in as free rows with a fixed memo.
        if (dishesListEntity.getAutogive() == 1) {
            cartDishesBean.setFreememo("自动赠送");
            cartDishesBean.setFreeflag(1);
        }

        double toDishesMaxCount = 0;

        // Regular dishes match an existing row only when dish id, practice id, spec id, remarks,
        // free flag and by-dish number all agree. At this point remarks still hold the dish
        // entity's remark, not the remark tab's.
        if (!isTempDishes() && dishesListEntity.getChangepriceflag() != 1) {
            if (this.cartDishesBeanList != null && this.cartDishesBeanList.size() > 0) {
                for (CartDishesBean bean : this.cartDishesBeanList) {
                    if ((bean.getDishesId() == cartDishesBean.getDishesId())
                            && (bean.getPracticeID().equals(cartDishesBean.getPracticeID()))
                            && (bean.getDnId() == cartDishesBean.getDnId())
                            && (bean.getRemarks().equals(cartDishesBean.getRemarks()))
                            && (bean.getFreeflag() == cartDishesBean.getFreeflag())
                            && (bean.getByDishesNo().equals(cartDishesBean.getByDishesNo()))) {
                        dishesListEntity.setCartQuantity(bean.getQuantity());
                        toDishesMaxCount = bean.getQuantity();
                        break;
                    }
                }
            }
        } else {
            // Custom-name or custom-price dishes match on id, name, two-decimal price and remark.
            // For example, 12.5 and 12.499 both format as "12.50" and count as the same price.
            if (this.cartDishesBeanList != null && this.cartDishesBeanList.size() > 0) {
                for (CartDishesBean bean : this.cartDishesBeanList) {
                    if ((bean.getDishesId() == dishesListEntity.getDishesid())
                            && (bean.getDishesName().equals(tempDishesName))
                            && (String.format("%.2f", bean.getPricea()).equals(String.format("%.2f", tempDishesPrice)))
                            && (bean.getRemarks().equals(dishesListEntity.getRemark()))
                            ) {
                        dishesListEntity.setCartQuantity(bean.getQuantity());
                        toDishesMaxCount = bean.getQuantity();
                        break;
                    }
                }
            }
        }
        Log.d("quantity-new", dishesCartQuantity + "\n" + dishesCartQuantity + "\n" + toDishesMaxCount);
        // A fresh edit adds the whole quantity. Otherwise only the change is added: the fragment
        // says 5 and the cart holds 3, so 2 is added; if it says 2, the row gets -1.
        if (fragment.isNewEdit) {
            cartDishesBean.setQuantity(dishesCartQuantity);
            cartDishesBean.setNewQuantity(dishesCartQuantity);
        } else {
            cartDishesBean.setQuantity(dishesCartQuantity - toDishesMaxCount);
            cartDishesBean.setNewQuantity(dishesCartQuantity - toDishesMaxCount);
        }

        // Weight comes from the fragment's weighing count. Remarks are overwritten here with the
        // remark tab's choice, after the matching above has already used the old remark.
        cartDishesBean.setWeight(szCount);
        cartDishesBean.setWeighted(dishesListEntity.getIsnoweighting() == 1);
        cartDishesBean.setRemarks(select_remarks);
        cartDishesBean.setHoldon(is_hold_no ? 1 : 0);
        cartDishesBean.setDishesNo(dishesListEntity.getDishesno());
        cartDishesBean.setStartnum(dishesListEntity.getStartnum());
        cartDishesBean.setMealmarkflag(dishesListEntity.getMealmarkflag());
        cartDishesBean.setSumnum(dishesListEntity.getSumnum());
        cartDishesBean.setRcId(dishesListEntity.getRcid());
        cartDishesBean.setIsingredientsgive(dishesListEntity.getIsingredientsgive());

        cartDishesBean.setStoreCategoryId(dishesListEntity.getStorecategoryid());
        cartDishesBean.setChefEpId(-1);
        cartDishesBean.setLengthtime(dishesListEntity.getLengthtime());
        cartDishesBean.setIsnotakeaway(dishesListEntity.getIsnotakeaway());
        cartDishesBean.setPacking(dishesListEntity.getPacking());
        cartDishesBean.setServiceFlag(dishesListEntity.getIsnoproportionservice());
        cartDishesBean.setLowestFlag(dishesListEntity.getIsnominimum());
        cartDishesBean.setChangpriceflag(dishesListEntity.getChangepriceflag());
        cartDishesBean.setChangenameflag(dishesListEntity.getChangenameflag());
        cartDishesBean.setPackageFlag(dishesListEntity.getPackflag());
        cartDishesBean.setDishesnamee(dishesListEntity.getDishesnamee());
        cartDishesBean.setMenuid(dishesListEntity.getMenuid());
        cartDishesBean.setFatherid(dishesListEntity.getFatherid());
        cartDishesBean.setDishesPractices(dishesListEntity.getDishesPractices());
        cartDishesBean.setDishesPrices(dishesListEntity.getDishesPrices());

        cartDishesBean.setTempDishes(isTempDishes());

        // Special offer comes from the first spec entry and the limit from the chosen spec, or the
        // first when none is chosen. A null or empty list is caught and both stay unset.
        try {
            cartDishesBean.setSpecialOffer(dishesExtsBeanList.get(0).getSpecialOffer());
            cartDishesBean.setLimitnum((selectedDishesExtsOption != null ? selectedDishesExtsOption : dishesExtsBeanList.get(0)).getLimitnum());
        } catch (Exception ex) {

        }


        // Finds which payment methods already on the bill conflict with this dish's offers. The
        // first two entries go into the dialog text, so a non-empty list needs at least two.
        List<String> mutex = DishesPaymentMutexBLL.isMutex(cartDishesBean.getDishesId(), MyApp.paymentlist, MyApp.unbenefitList);
        boolean isBene = true;

        // When a gift scheme applies to this dish, the number of gifts the new quantity would
        // change is computed. A change of zero means the scheme is unaffected and the conflict
        // notice need not be shown.
        BeneFitBean beneFitBean = MenuByTableHelper.isBene(cartDishesBean);
        if (beneFitBean != null) {
            List<MenuByTableBean.ListBean> listBeans = MenuByTableHelper.CartDishesBeanToMenuByTable(getCartContent());
            MenuByTableHelper.ChangeClass c = MenuByTableHelper.getChangeCount(beneFitBean, listBeans, MyApp.alreadyBean, MyApp.p_tableno, dishesCartQuantity);
            if ((c.cardCount - c.BCardCount) == 0) isBene = false;
        }

        // Any conflict sends true to ok(), which then skips the gift adjustment. The dialog only
        // informs the user, and both of its buttons close it and continue the same way.
        if (mutex.size() > 0) {
            if (isBene) {
                SelectionDialog.showSelectionDialog(this, "", String.format("本单已使用了%s支付方式与%s方案互斥，因此%s不再执行%s，请知晓！", mutex.get(0), mutex.get(1), cartDishesBean.getDishesName(), mutex.get(1)), "我知道了", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectionDialog.hideSelectionDialog();
                        ok(cartDishesBean, dishesCartQuantity, true, tempDishesPrice);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectionDialog.hideSelectionDialog();
                        ok(cartDishesBean, dishesCartQuantity, true, tempDishesPrice);
                    }
                }, true, R.layout.selection_dialog);
            } else {
                ok(cartDishesBean, dishesCartQuantity, true, tempDishesPrice);
            }
        } else {
            ok(cartDishesBean, dishesCartQuantity, false, tempDishesPrice);
        }

    }

    /**
     * Adds the row to the cart, possibly split into several rows by SpecialBLL. Then, when no
     * payment conflict applies, gift dishes are added or removed to match the scheme. Finally the
     * id, quantities, prices, practices and amount are returned to the caller and the activity
     * closes.
     */
    private void ok(CartDishesBean cartDishesBean, double dishesCartQuantity, boolean toChangeDishesMutex, double tempDishesPrice) {

        List<CartDishesBean> list = SpecialBLL.getSpecialDishes(MyApp.alreadyBean, getCartContent(), cartDishesBean, MyApp.p_tableno, dishesCartQuantity, false, toChangeDishesMutex);

        // Keeps only the last addCart result. With two split rows, the extra sent back reflects
        // the second one.
        int addresult = 0;
        for (int i = 0; i < list.size(); i++) {
            addresult = addCart(list.get(i));
        }

        BeneFitBean beneFitBean = MenuByTableHelper.isBene(cartDishesBean);
        if (beneFitBean != null && !toChangeDishesMutex) {
            List<MenuByTableBean.ListBean> listBeans = MenuByTableHelper.CartDishesBeanToMenuByTable(getCartContent());
            MenuByTableHelper.ChangeClass c = MenuByTableHelper.getChangeCount(beneFitBean, listBeans, MyApp.alreadyBean, MyApp.p_tableno);
            boolean b = false;
            // A positive difference means more gifts are now earned, and a negative one means
            // gifts must be taken back. With a fractional value the add loop runs up to the next
            // whole number (2.5 runs 3 times) while the toast shows the truncated count.
            double count = c.cardCount - c.BCardCount;
            if (count > 0) {
                b = true;
                String by_dishesname = "";
                String dnname = "";
                // Each pass looks up one gift dish and adds one unit of it through directToCart. A
                // failed lookup clears b, which suppresses the toast, but units already added stay
                // in the cart.
                for (int i = 0; i < count; i++) {
                    DishesBean.ListEntity.DishesListEntity listEntity = MenuByTableHelper.getBenefitdishe(beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno(), c);
                    if (listEntity != null) {
                        by_dishesname = listEntity.getDishesname();
                        dnname = (listEntity.getDishesPrices().get(0)).getDnname();
                        directToCart(listEntity, new CartDishesBean());
                        continue;
                    } else b = false;
                }
                if (b) {
                    showCenterToast("获赠" + (int) count + dnname + "" + by_dishesname);
                }
            } else if (count < 0) {
                b = true;
                DishesBean.ListEntity.DishesListEntity listEntity = new DishesBean.ListEntity.DishesListEntity();
                String by_dishesname = "";
                String dnname = "";
                //并且检查并消除所有赠送为【此方案优惠的菜品】的对应数量的菜品记录
                for (int i = 0; i < -count; i++) {
                    listEntity = MenuByTableHelper.getBenefitdishe(beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno(), c);
                    if (listEntity != null) {
                        by_dishesname = listEntity.getDishesname();
                        dnname = (listEntity.getDishesPrices().get(0)).getDnname();
                    } else b = false;
                }
                if (b) {
                    // Removes moveCount units across the matching gift rows in order. For example,
                    // moving 3 over rows of 2 and 5 sets the first to 0 (moveCount 1) and the
                    // second to 4 (moveCount 0). Partial subtraction uses the row count truncated
                    // to an int.
                    List<MenuByTableBean.ListBean> byListBeans = MenuByTableHelper.SearchByBene(MenuByTableHelper.CartDishesBeanToMenuByTable(getCartContent()), MyApp.p_tableno, listEntity.getDishesno(), listEntity.getByDishesNo());
                    double moveCount = -count;
                    for (MenuByTableBean.ListBean list1 : byListBeans) {
                        if (moveCount == 0) break;
                        if (list1.getCount() >= moveCount) {
                            listEntity.setRemark(list1.getRemark());
                            listEntity.setCartQuantity(list1.getCount() - moveCount);
                            minusToCard(listEntity, new CartDishesBean());
                            moveCount = 0;
                        } else {
                            listEntity.setRemark(list1.getRemark());
                            listEntity.setCartQuantity(0.0);
                            minusToCard(listEntity, new CartDishesBean());
                            moveCount -= (int) list1.getCount();
                        }
                    }
                    showCenterToast("取消赠送" + (int) (-count) + dnname + "" + by_dishesname);
                }


            }
        }


        // Both quantity extras carry the row's added quantity (the full quantity or the
        // difference). The amount is computed from the full fragment quantity and the fragment's
        // price.
        Intent intent = new Intent();
        intent.putExtra("dishesid", cartDishesBean.getDishesId());
        intent.putExtra("quantity", cartDishesBean.getQuantity());
        intent.putExtra("cartquantity", cartDishesBean.getQuantity());
        intent.putExtra("amount", getDishesAmount(selectedPracticeOption, tempDishesPrice, dishesCartQuantity, 0));
        intent.putExtra("tempDishesName", cartDishesBean.getDishesName());
        intent.putExtra("dnname", cartDishesBean.getDnName());
        intent.putExtra("dnid", cartDishesBean.getDnId());
        intent.putExtra("addresult", addresult);
        intent.putExtra("price", cartDishesBean.getPrice());
        intent.putExtra("pricea", cartDishesBean.getPricea());
        intent.putExtra("OrderPractices", (Serializable) cartDishesBean.getOrderPractices());
        intent.putExtra("tempDishesName", cartDishesBean.getDishesName());
        closeActivity(RESULT_OK, intent);
    }

    //一键赠送
    private void directToCart(DishesBean.ListEntity.DishesListEntity dishesListEntity, CartDishesBean cartDishesBean) {
        // Builds a one-unit gift row from a looked-up dish entity and adds it through addCart.
        // Weight is set twice; the later czCount value is the one kept.
        cartDishesBean.setGuqingflag(dishesListEntity.getGuqingflag());
        cartDishesBean.setDishesId(dishesListEntity.getDishesid());
        cartDishesBean.setDishesName(dishesListEntity.getDishesname());
        cartDishesBean.setOrderPractices(dishesListEntity.getDishesPractices());
        cartDishesBean.setPrice(dishesListEntity.getPrice());
        cartDishesBean.setPricea(dishesListEntity.getPricea());
        cartDishesBean.setDnName(dishesListEntity.getDnname());
        cartDishesBean.setDnId(dishesListEntity.getDnid());
        cartDishesBean.setQuantity(1.0);
        cartDishesBean.setNewQuantity(1.0);
        cartDishesBean.setWeight(0.0);
        cartDishesBean.setWeighted(dishesListEntity.getIsnoweighting() == 1);
        cartDishesBean.setFreeflag(dishesListEntity.getFreeflag());
        cartDishesBean.setByDishesNo(dishesListEntity.getByDishesNo());
        cartDishesBean.setDishesPractices(dishesListEntity.getDishesPractices());
        cartDishesBean.setDishesPrices(dishesListEntity.getDishesPrices());
        cartDishesBean.setPackageDetailItemBeanList(null);
        cartDishesBean.setDishesNo(dishesListEntity.getDishesno());
        cartDishesBean.setStartnum(dishesListEntity.getStartnum());
        cartDishesBean.setMealmarkflag(dishesListEntity.getMealmarkflag());
        cartDishesBean.setSumnum(dishesListEntity.getSumnum());
        cartDishesBean.setRcId(dishesListEntity.getRcid());
        cartDishesBean.setIsingredientsgive(dishesListEntity.getIsingredientsgive());
        cartDishesBean.setWeight(dishesListEntity.getCzCount());
        cartDishesBean.setWeighted(dishesListEntity.getIsnoweighting() == 1);
        cartDishesBean.setToppings(dishesListEntity.getToppings());
        cartDishesBean.setTpids(dishesListEntity.getTpids());
        cartDishesBean.setStoreCategoryId(dishesListEntity.getStorecategoryid());
        cartDishesBean.setChefEpId(-1);
        cartDishesBean.setLengthtime(dishesListEntity.getLengthtime());
        cartDishesBean.setIsnotakeaway(dishesListEntity.getIsnotakeaway());
        cartDishesBean.setPacking(dishesListEntity.getPacking());
        cartDishesBean.setServiceFlag(dishesListEntity.getIsnoproportionservice());
        cartDishesBean.setLowestFlag(dishesListEntity.getIsnominimum());
        cartDishesBean.setChangpriceflag(dishesListEntity.getChangepriceflag());
        cartDishesBean.setChangenameflag(dishesListEntity.getChangenameflag());
        cartDishesBean.setPackageFlag(dishesListEntity.getPackflag());
        cartDishesBean.setDishesnamee(dishesListEntity.getDishesnamee());
        cartDishesBean.setMenuid(dishesListEntity.getMenuid());
        cartDishesBean.setTempDishes(dishesListEntity.getChangenameflag() == 1);
        cartDishesBean.setFatherid(dishesListEntity.getFatherid());
        cartDishesBean.setMemberprice(dishesListEntity.getMemberprice());
        cartDishesBean.setByDishesId(dishesListEntity.getByDishesId());
        cartDishesBean.setByDishesNo(dishesListEntity.getByDishesNo());
        // A gift tied to another dish number takes its remark from the cart via
        // GetTop1CardRByBene, so it follows the dish it was given for. Otherwise it uses the
        // entity's own remark.
        if (dishesListEntity.getByDishesNo() != null && !dishesListEntity.getByDishesNo().equals(""))
            cartDishesBean.setRemarks(MenuByTableHelper.GetTop1CardRByBene(getCartContent(), dishesListEntity.getDishesno(), dishesListEntity.getByDishesNo()));
        else cartDishesBean.setRemarks(dishesListEntity.getRemark());

        addCart(cartDishesBean);
    }

    //减赠菜
    private void minusToCard(DishesBean.ListEntity.DishesListEntity dishesListEntity, CartDishesBean cartDishesBean) {
        // Fills only the fields that identify the gift row plus the remaining quantity in the
        // entity's cart quantity, then hands the row to updateCartDishesQuantity. A quantity of 0
        // is passed when the whole row is to be taken back.
        cartDishesBean.setDishesId(dishesListEntity.getDishesid());
        cartDishesBean.setPrice(dishesListEntity.getPrice());
        cartDishesBean.setPricea(dishesListEntity.getPricea());
        cartDishesBean.setDnId(dishesListEntity.getDnid());
        cartDishesBean.setOrderPractices(dishesListEntity.getDishesPractices());
        cartDishesBean.setRemarks(dishesListEntity.getRemark());
        cartDishesBean.setQuantity(dishesListEntity.getCartQuantity());
        cartDishesBean.setByDishesNo(dishesListEntity.getByDishesNo());
        cartDishesBean.setDishesNo(dishesListEntity.getDishesno());
        cartDishesBean.setStartnum(dishesListEntity.getStartnum());
        cartDishesBean.setMealmarkflag(dishesListEntity.getMealmarkflag());
        cartDishesBean.setSumnum(dishesListEntity.getSumnum());
        cartDishesBean.setDishesName(dishesListEntity.getDishesname());
        updateCartDishesQuantity(cartDishesBean);
    }

    //用于自定义菜品
    private boolean isTempDishes() {
        // Custom-name dishes switch orderDishes to the name-and-price matching and price override
        // above.
        return dishesListEntity.getChangenameflag() == 1;
    }

    //关闭Activity，将执行结果返回给上一个Activity
    private void closeActivity(int resultCode, Intent intent) {
        // Every path that returns data to the caller goes through here, so the result is set
        // before finish.
        setResult(resultCode, intent);
        finish();
    }

    //关闭Activity
    private void closeActivity() {
        // Cancel path used on network failure. It sends RESULT_CANCELED with no data.
        closeActivity(RESULT_CANCELED, null);
    }

    //相当于编辑套餐操作
    private void editPackageDieshes(final int editindex, final CartDishesBean cartDishesBean) {
        // Fetches the package's detail items for this table, then always calls
        // openPackageDetailsEdit. A non-zero result code or an empty list passes an empty list,
        // and only a network error goes to packageErrorListener instead.
        final List<PackageDetailItemBean> packageDetailsList = new ArrayList<>();
        String getPackageDetail_V2Url = MyApp.apiUrl;
        getPackageDetailBizContent bizContent = new getPackageDetailBizContent();
        bizContent.setPdid(cartDishesBean.getDishesId());
        bizContent.setTableno(MyApp.p_tableno);
        final long time = System.currentTimeMillis();
        ApiRequest<getPackageDetailBizContent> apiRequest = new ApiRequest<getPackageDetailBizContent>(bizContent, "getPackageDetail_v2", getPackageDetail_V2Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("package-dishes", response);
                // Logs the round-trip time measured from just before the request was built.
                long my_time = System.currentTimeMillis() - time;
                Log.d("exectime", "getPackageDetail_v2:" + my_time);
                ApiResultWithList<PackageDetailItemBean> apiResultWithList = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                }.getType());
                if (apiResultWithList != null && apiResultWithList.getCode().equals("0")) {
                    List<PackageDetailItemBean> list = apiResultWithList.getList();
                    if (list != null && list.size() > 0) {
                        packageDetailsList.addAll(list);
                    }
                }
                openPackageDetailsEdit(cartDishesBean, editindex, packageDetailsList);
            }
        }, packageErrorListener);
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * A network failure prints the stack trace, shows a message and closes the activity as
     * cancelled.
     */
    private Response.ErrorListener packageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            showCenterToast("请重新点击后再试。");
            closeActivity();
        }
    };

    /**
     * Rebuilds a package entity from the cart row and merges the cart's item choices into the
     * fetched item list. It then opens one of two package screens in edit mode (edittype 1) at the
     * same cart index and finishes without waiting for a result.
     */
    private void openPackageDetailsEdit(CartDishesBean cartDishesBean, final int editIndex, List<PackageDetailItemBean> list) {
        DishesBean.ListEntity.DishesListEntity dishesListEntity = new DishesBean.ListEntity.DishesListEntity();
        dishesListEntity.setDishesid(cartDishesBean.getDishesId());
        dishesListEntity.setDishesno(cartDishesBean.getDishesNo());
        dishesListEntity.setDishesname(cartDishesBean.getDishesName());
        dishesListEntity.setStartnum(cartDishesBean.getStartnum());
        dishesListEntity.setMealmarkflag(cartDishesBean.getMealmarkflag());
        dishesListEntity.setSumnum(cartDishesBean.getSumnum());
        dishesListEntity.setMealmarkflag(cartDishesBean.getMealmarkflag());
        dishesListEntity.setCartQuantity(cartDishesBean.getQuantity());

        dishesListEntity.setPrice(cartDishesBean.getPrice());
        dishesListEntity.setPricea(cartDishesBean.getPricea());
        dishesListEntity.setPackflag(cartDishesBean.getPackageFlag());
        dishesListEntity.setRcid(cartDishesBean.getRcId());
        dishesListEntity.setChangenameflag(cartDishesBean.getChangenameflag());
        dishesListEntity.setChangepriceflag(cartDishesBean.getChangpriceflag());

        dishesListEntity.setLengthtime(cartDishesBean.getLengthtime());
        dishesListEntity.setIsnotakeaway(cartDishesBean.getIsnotakeaway());
        dishesListEntity.setPacking(cartDishesBean.getPacking());
        dishesListEntity.setDishesnamee(cartDishesBean.getDishesnamee());
        dishesListEntity.setMenuid(cartDishesBean.getMenuid());
        dishesListEntity.setFatherid(cartDishesBean.getFatherid());
        dishesListEntity.setMemberprice(cartDishesBean.getMemberprice());

        dishesListEntity.setDnid(cartDishesBean.getDnId());
        dishesListEntity.setDnname(cartDishesBean.getDnName());

        dishesListEntity.setOrderPractices(cartDishesBean.getOrderPractices());
        dishesListEntity.setRemark(cartDishesBean.getRemarks());
        dishesListEntity.setIsnoweighting(cartDishesBean.isWeighted() ? 1 : 0);
        dishesListEntity.setDishesPrices(cartDishesBean.getDishesPrices());
        dishesListEntity.setDishesPractices(cartDishesBean.getDishesPractices());
        dishesListEntity.setToppings(cartDishesBean.getToppings());
        dishesListEntity.setTpids(cartDishesBean.getTpids());

        // Each fetched item takes the practices, quantity and remark of a cart item with the same
        // dish, type, rpdid and spec. Its isUse flag stops it from matching a second cart item.
        if (list != null && cartDishesBean.getPackageDetailItemBeanList() != null && cartDishesBean.getPackageDetailItemBeanList().size() > 0) {
            for (PackageDetailItemBean itemBean : list) {
                for (PackageDetailItemBean cartItem : cartDishesBean.getPackageDetailItemBeanList()) {
                    if (itemBean.getDishesid() == cartItem.getDishesid()
                            && itemBean.getPdtype() == cartItem.getPdtype()
                            && itemBean.getRpdid() == cartItem.getRpdid()
                            && itemBean.getDnid() == cartItem.getDnid()
                            && !itemBean.isUse
                            ) {
                        itemBean.setOrderPractices(cartItem.getOrderPractices());
                        itemBean.setCartQuantity(cartItem.getCartQuantity());
                        itemBean.setRemark(cartItem.getRemark());
                        itemBean.isUse = true;
                    }
                }
            }
        }

        // Cart items whose own isUse flag is false are appended to the list sent to the package
        // screen.
        for (PackageDetailItemBean packageDetailItemBean : cartDishesBean.getPackageDetailItemBeanList()) {
            if (!packageDetailItemBean.isUse) {
                list.add(packageDetailItemBean);
            }
        }

        // In package order mode 1, item quantities are turned into per-package amounts and marked
        // as already ordered. For example, a package quantity of 2 and an item quantity of 6 give
        // 3; a package quantity of 0 sets every item to 0.
        if (MyApp.getSysConfig().getPackordermode() == 1) {
            double parseInt = dishesListEntity.getCartQuantity();
            ToppingBLL.setPackItemOneCount(list, dishesListEntity);
            //设置为已经点餐标记，这样就不会被重置了。
            for (PackageDetailItemBean item : list) {
                item.isAlready = true;
                double itemCartQuantity = item.getCartQuantity();
                if (parseInt != 0)
                    item.setCartQuantity(itemCartQuantity / parseInt);
                else
                    item.setCartQuantity(0.0);
            }

            Intent intent = new Intent(this, AddPackageDishesForFirstAddActivity.class);
            intent.putExtra("edittype", 1);
            intent.putExtra("editindex", editIndex);
            intent.putExtra("packageEntity", dishesListEntity);
            intent.putExtra("packageDishes", (Serializable) list);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AddPackageDishesActivity.class);
            intent.putExtra("edittype", 1);
            intent.putExtra("editindex", editIndex);
            intent.putExtra("packageEntity", dishesListEntity);
            intent.putExtra("packageDishes", (Serializable) list);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Carries the two request parameters, package dish id and table number, that are handed to
     * ApiRequest for getPackageDetail_v2.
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
