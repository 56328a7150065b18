/*
 * Lets the user pick a practice, a spec and a quantity for one dish, shows the running amount, and
 * on confirm adds the result to the cart and returns a result intent. The dish arrives as the
 * serializable extra "dishesEntity". onCreate binds the views, picks default options and wires the
 * grids, the keypad fields and the close gestures. The handlers share the selected practice and
 * spec, the dish entity they mutate, and tv_current, the field that input() writes keypad digits
 * into. Dishes whose changenameflag is 1 are temporary dishes with a typed name and price, and
 * dishes whose changepriceflag is 1 expose only the price field.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.common.MenuByTableHelper;
import com.galnovik.mobilepos.common.SpecialBLL;
import com.galnovik.mobilepos.custom.view.GridViewForScrollView;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 菜品做法、规格及数量选择界面
 */
public class OrderDishesForQueryActivity extends OrderDishesBaseActivity {
    /**
     * Grids listing the dish's practices and specs; each gets an adapter and a click listener in
     * onCreate only when its list is non-empty.
     */
    GridViewForScrollView gv_choose_practice;
    GridViewForScrollView gv_choose_dn;
    TextView tv_title_dishes_name;
    ImageButton ibtn_title_close;
    EditText et_cart_dishes_quantity;
    ImageButton ibtn_cart_dishes_minus;
    ImageButton ibtn_cart_dishes_add;
    /**
     * Holds the quantity as text; the plus/minus buttons, both grid listeners, input() and the
     * confirm handler all parse it as a double, so it must always hold a number.
     */
    TextView tv_cart_dishes_quantity;
    /**
     * Always written with Locale.US "%.2f", so the decimal point is a dot and the confirm handler
     * can read it back with Double.valueOf.
     */
    TextView tv_amount;
    TextView tv_yuan;
    Button btn_bottom_ok;
    EditText et_dishesname;
    TextView tv_dishesprice;
    LinearLayout ll_dishes_name;
    LinearLayout ll_dishes_price;
    RelativeLayout rl_bottom_keyboard_button;
    /**
     * Field that input() edits. It is set by the price-change and default branches of onCreate and
     * by touching either field; for a temporary dish it stays null until a field is touched, so
     * keypad presses are ignored until then.
     */
    TextView tv_current;
    RelativeLayout rl_practice_wrap;
    RelativeLayout rl_dn_wrap;
    RelativeLayout activity_order_dishes_for_query;

    /**
     * Deserialized from the intent in onCreate and then mutated in place by the spec and practice
     * clicks, the keypad and the confirm handler.
     */
    DishesBean.ListEntity.DishesListEntity dishesListEntity;
    /**
     * Cart snapshot taken once in onCreate; the confirm handler searches it for an existing
     * matching line.
     */
    List<CartDishesBean> cartDishesBeanList;
    List<dishespracticeBean> dishespracticeBeanList;
    List<dishesExtsBean> dishesExtsBeanList;
    /**
     * Option currently marked selected in each grid; null when its list is null or empty, or when
     * no option qualified as the default.
     */
    dishespracticeBean selectedPracticeOption;
    dishesExtsBean selectedDishesExtsOption;

    /**
     * Starting quantity, shown as "1" and used for the initial amount in onCreate.
     */
    private double dishesCartQuantity = 1;
    /**
     * Sum of the quantities of every row the confirm handler passes to addCart, returned as the
     * "quantity" extra.
     */
    private double otherCount = 0;

    /**
     * 数量加减按钮的事件监听器
     */
    private View.OnClickListener quantityButtonClick =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unit price is the selected spec's pricea, or the dish's when no spec is
                    // chosen, plus the selected practice's price. Minus does nothing when the
                    // quantity is 1 or less.
                    double newQuantity = Double.valueOf(tv_cart_dishes_quantity.getText().toString());
                    double price = selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea();
                    double amount = price + (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0);
                    switch (v.getId()) {
                        case R.id.ibtn_cart_dishes_add:
                            newQuantity++;
                            break;
                        case R.id.ibtn_cart_dishes_minus:
                            if (newQuantity <= 1) {
                                return;
                            }
                            newQuantity--;
                            break;
                    }
                    // Uses the quantity after the step. With a unit price of 12.5, a practice
                    // price of 2 and a quantity of 2, pressing plus gives 3 and shows "43.50".
                    tv_amount.setText(String.format(Locale.US, "%.2f", amount * newQuantity));
                    // "0.##" drops trailing zeros, so 3.0 shows as "3" and 1.5 as "1.5", keeping
                    // the text parseable for the next click.
                    DecimalFormat decimalFormat = new DecimalFormat("0.##");
                    String str = decimalFormat.format(newQuantity);
                    tv_cart_dishes_quantity.setText(str);
                }
            };

    /**
     * 加入到购物车按钮的事件监听器
     */
    private View.OnClickListener addToCartButtonClick =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A practice must be chosen whenever the dish has any practices; a dish with
                    // no practice list passes this check.
                    if (selectedPracticeOption == null && dishespracticeBeanList != null && dishespracticeBeanList.size() > 0) {
                        showCenterToast("请选择做法");
                        return;
                    }
                    String dishesName = et_dishesname.getText().toString().trim();
                    double price = 0;
                    // Only temporary dishes require a typed name and price; other dishes keep
                    // price at 0, and it is used only in the temporary-dish cart match below.
                    if (isTempDishes()) {
                        if (dishesName.length() == 0) {
                            showCenterToast("请输入菜名");
                            return;
                        }
                        if (tv_dishesprice.getText().length() == 0) {
                            showCenterToast("请输入菜品单价");
                            return;
                        } else {
                            price = Double.valueOf(tv_dishesprice.getText().toString());
                            // The typed name goes into the entity before the cart bean is built,
                            // so setDishesName below copies the typed name, not the original one.
                            dishesListEntity.setDishesname(dishesName);
                        }
                    }
                    // A zero quantity stops here with a toast. A parse failure is caught and
                    // ignored here, and the text is parsed again further down.
                    if (tv_cart_dishes_quantity.getText().length() == 0) {
                        showCenterToast("请输入数量");
                        return;
                    } else {
                        try {
                            double quantity = Double.parseDouble(tv_cart_dishes_quantity.getText().toString());
                            if (quantity == 0) {
                                showCenterToast("数量不能为0");
                                return;
                            }
                        } catch (Exception ex) {

                        }
                    }

                    final CartDishesBean cartDishesBean = new CartDishesBean();
                    // The multi flags are set only when there is more than one option; with one
                    // option or none they keep the bean's defaults.
                    if (dishespracticeBeanList!= null && dishespracticeBeanList.size() > 1) {
                        cartDishesBean.setMultiPractice(true);
                    }
                    if (dishesExtsBeanList!= null && dishesExtsBeanList.size() > 1) {
                        cartDishesBean.setMultiDn(true);
                    }
                    cartDishesBean.setDishesId(dishesListEntity.getDishesid());
                    cartDishesBean.setDishesName(dishesListEntity.getDishesname());
                    // The cart line holds a one-element list with the chosen practice; it is left
                    // unset when nothing is selected.
                    if (selectedPracticeOption != null) {
                        cartDishesBean.setOrderPractices(new ArrayList<dishespracticeBean>());
                        cartDishesBean.getOrderPractices().add(selectedPracticeOption);
                    }
                    if (!PzStringUtils.IsNullOrEmpty(dishesListEntity.getRemark())){
                        cartDishesBean.setRemarks(dishesListEntity.getRemark());
                        Log.d("remark123",dishesListEntity.getRemark());
                    }
                    // Spec prices, member price, special offer and limit come from the selected
                    // spec when there is one; otherwise only the entity's price and pricea are
                    // copied.
                    if (selectedDishesExtsOption != null) {
                        cartDishesBean.setDnId(selectedDishesExtsOption.getDnid());
                        cartDishesBean.setDnName(selectedDishesExtsOption.getDnname());
                        cartDishesBean.setPrice(selectedDishesExtsOption.getPrice());
                        cartDishesBean.setPricea(selectedDishesExtsOption.getPricea());
                        cartDishesBean.setMemberprice(selectedDishesExtsOption.getMemberprice());
                        cartDishesBean.setSpecialOffer(selectedDishesExtsOption.getSpecialOffer());
                        cartDishesBean.setLimitnum(selectedDishesExtsOption.getLimitnum());
                    } else {
                        cartDishesBean.setPrice(dishesListEntity.getPrice());
                        cartDishesBean.setPricea(dishesListEntity.getPricea());
                    }


                    // For a temporary dish, an existing line matches on dish id, typed name,
                    // pricea rounded to two decimals, and remark. For example 12.499 and 12.5 both
                    // format as "12.50" and match. The first match's quantity is stored on the
                    // entity.
                    if (isTempDishes()) {
                        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
                            for (CartDishesBean cartDishesBean1 : cartDishesBeanList) {
                                if (cartDishesBean1.getDishesId() == dishesListEntity.getDishesid()
                                        && cartDishesBean1.getDishesName().equals(dishesName)
                                        && String.format("%.2f", cartDishesBean1.getPricea()).equals(String.format("%.2f", price))
                                        && cartDishesBean1.getRemarks().equals(dishesListEntity.getRemark())) {
                                    dishesListEntity.setCartQuantity(cartDishesBean1.getQuantity());
                                    break;
                                }
                            }
                        }

                    } else {
                        // For other dishes a line matches on dish id, practice ID, spec id,
                        // remarks, free flag and by-dishes number, compared with the bean built so
                        // far; the loop stops at the first match.
                        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
                            for (CartDishesBean cartDishesBean1 : cartDishesBeanList) {
                                if (cartDishesBean1.getDishesId() == cartDishesBean.getDishesId()
                                        && cartDishesBean1.getPracticeID().equals(cartDishesBean.getPracticeID())
                                        && cartDishesBean1.getDnId() == cartDishesBean.getDnId()
                                        && cartDishesBean1.getRemarks().equals(cartDishesBean.getRemarks())
                                        && cartDishesBean1.getFreeflag() == cartDishesBean.getFreeflag()
                                        && cartDishesBean1.getByDishesNo().equals(cartDishesBean.getByDishesNo()))
                                {
                                    dishesListEntity.setCartQuantity(cartDishesBean1.getQuantity());
                                    break;
                                }
                            }
                        }
                    }

                    // Parsed again here because the value validated above went out of scope; this
                    // is the quantity sent to the cart.
                    double quantity = Double.valueOf(tv_cart_dishes_quantity.getText().toString());
                    Log.d("quantity-new", quantity + "\n" + dishesCartQuantity);
                    cartDishesBean.setQuantity(quantity);
                    cartDishesBean.setNewQuantity(quantity);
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
                    // Every line built here starts with chef id -1; directToCart does the same.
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
                    cartDishesBean.setWeighted(dishesListEntity.getIsnoweighting() == 1);
                    cartDishesBean.setFatherid(dishesListEntity.getFatherid());
                    cartDishesBean.setDishesPractices(dishesListEntity.getDishesPractices());
                    cartDishesBean.setDishesPrices(dishesListEntity.getDishesPrices());
                    cartDishesBean.setTempDishes(isTempDishes());
                    cartDishesBean.setFreeflag(dishesListEntity.getFreeflag());
                    // Already-ordered items and the table number come from static state on MyApp,
                    // so this handler depends on those being set before the screen opens.
                    List<MenuByTableBean.ListBean> oldBeans = MyApp.alreadyBean;
                    List<CartDishesBean> beforecard=getCartContent();
                    String tableno=MyApp.p_tableno;
                    // The new bean is not added to the cart directly; only the rows this call
                    // returns are passed to addCart, each in turn.
                    List<CartDishesBean> newCart=SpecialBLL.getSpecialDishes(oldBeans,beforecard,cartDishesBean,tableno,quantity,false,false);
                    int cartDishesId=0;
                    // cartDishesId keeps only the id returned by the last addCart call, and
                    // otherCount sums all returned quantities. For example, rows of 2 and 1 give
                    // otherCount 3.
                    for(int t=0;t<newCart.size();t++){
                        cartDishesId=addCart(newCart.get(t));//把之前判断的菜品再添加到购物车中
                        otherCount+=newCart.get(t).getQuantity();
                    }
                    BeneFitBean beneFitBean;
                    // When the dish has a benefit rule, the number of free dishes owed is the card
                    // count minus the count already given, computed from the cart as it is after
                    // the rows above were added.
                    beneFitBean = MenuByTableHelper.isBene(cartDishesBean);
                    if (beneFitBean != null)
                    {
                        MenuByTableHelper.ChangeClass changeClass = MenuByTableHelper.getChangeCount(beneFitBean, MenuByTableHelper.CartDishesBeanToMenuByTable(getCartContent()), MyApp.alreadyBean, MyApp.p_tableno);
                        double isFreeCount = changeClass.cardCount - changeClass.BCardCount;
                        String dnname="";
                        String dishesname="";
                        if (isFreeCount > 0)
                        {
                            boolean operationResult = true;
                            // Loops while j is below a double. A difference of 2 runs twice, and
                            // 1.5 also runs twice (j = 0 and 1), while the toast shows (int)1.5 =
                            // 1.
                            for (int j = 0; j < isFreeCount; j++)
                            {
                                DishesBean.ListEntity.DishesListEntity dishes = MenuByTableHelper.getBenefitdishe(beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno(), changeClass);
                                if (dishes != null)
                                {
                                    dishesname=dishes.getDishesname();
                                    // The toast names the spec of the first price entry and the
                                    // name of the last free dish found; both stay empty if none
                                    // was found.
                                    dnname=dishes.getDishesPrices().get(0).getDnname();
                                    CartDishesBean newCartDishesBean = new CartDishesBean();
                                    directToCart( dishes, newCartDishesBean);
                                }
                                else
                                {
                                    operationResult = false;
                                }
                            }
                            // If any free-dish lookup returned null, the toast is skipped, but any
                            // free dishes already added stay in the cart.
                            if (operationResult)
                            {
                                showCenterToast("获赠" + (int)(isFreeCount) + dnname + dishesname);
                            }
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("dishesid", cartDishesBean.getDishesId());
                    intent.putExtra("quantity", otherCount);
                    intent.putExtra("cartquantity", cartDishesBean.getQuantity());
                    // Reads back the formatted amount text; the Locale.US formatting makes this
                    // parse work.
                    intent.putExtra("amount", Double.valueOf(tv_amount.getText() + ""));
                    intent.putExtra("dnname", cartDishesBean.getDnName());
                    intent.putExtra("dnid", cartDishesBean.getDnId());
                    // Carries the id returned by the last addCart call, or 0 when getSpecialDishes
                    // returned no rows.
                    intent.putExtra("addresult",cartDishesId);
                    intent.putExtra("price",cartDishesBean.getPrice());
                    intent.putExtra("pricea",cartDishesBean.getPricea());
                    // Sets RESULT_OK with the extras and finishes this screen.
                    closeActivity(Activity.RESULT_OK, intent);

                }
            };




    /**
     * Attached to the price field, not the name field. Whenever the price text changes, the
     * entity's name is refreshed from the current name text.
     */
    private TextWatcher tempDishesNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            dishesListEntity.setDishesname(et_dishesname.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 初始化界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_dishes_for_query);
        // Registers this screen with the application object, which keeps its own list of open
        // activities.
        MyApp.getInstance().addOActivity(this);

        // Snapshot taken before any handler runs; later steps in the confirm handler call
        // getCartContent again for fresh data.
        this.cartDishesBeanList = getCartContent();
        tv_title_dishes_name = (TextView) findViewById(R.id.tv_title_dishes_name);
        ibtn_title_close = (ImageButton) findViewById(R.id.ibtn_title_close);
        gv_choose_practice = (GridViewForScrollView) findViewById(R.id.gv_choose_practice);
        gv_choose_dn = (GridViewForScrollView) findViewById(R.id.gv_choose_dn);
        rl_practice_wrap = (RelativeLayout) findViewById(R.id.rl_practice_wrap);
        rl_dn_wrap = (RelativeLayout) findViewById(R.id.rl_dn_wrap);
        // Both option sections start hidden and are shown further down only when their lists have
        // entries.
        rl_practice_wrap.setVisibility(View.GONE);
        rl_dn_wrap.setVisibility(View.GONE);
        ibtn_cart_dishes_add = (ImageButton) findViewById(R.id.ibtn_cart_dishes_add);
        ibtn_cart_dishes_minus = (ImageButton) findViewById(R.id.ibtn_cart_dishes_minus);
        tv_cart_dishes_quantity = (TextView) findViewById(R.id.tv_cart_dishes_quantity);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_yuan = (TextView) findViewById(R.id.tv_yuan);
        btn_bottom_ok = (Button) findViewById(R.id.btn_bottom_ok);
        tv_dishesprice = (TextView) findViewById(R.id.tv_dishesprice);
        et_dishesname = findViewById(R.id.et_dishesname);
        rl_bottom_keyboard_button = findViewById(R.id.rl_bottom_keyboard_button);

        ibtn_cart_dishes_minus.setOnClickListener(this.quantityButtonClick);
        ibtn_cart_dishes_add.setOnClickListener(this.quantityButtonClick);

        btn_bottom_ok.setOnClickListener(this.addToCartButtonClick);

        // Everything below dereferences this entity, so the screen needs the "dishesEntity" extra
        // to be present.
        dishesListEntity = (DishesBean.ListEntity.DishesListEntity) getIntent().getSerializableExtra("dishesEntity");

        dishespracticeBeanList = this.dishesListEntity.getDishesPractices();
        dishesExtsBeanList = this.dishesListEntity.getDishesPrices();

        this.tv_title_dishes_name.setText(this.dishesListEntity.getDishesname());
        this.et_dishesname.setText(this.dishesListEntity.getDishesname());


        // Provisional price taken from the first practice, whatever its guqingflag. The amount
        // shown here is replaced at the end of onCreate once the defaults are chosen.
        double practicePrice = 0;
        if (this.dishespracticeBeanList != null && this.dishesListEntity.getDishesPractices().size() > 0) {
            practicePrice = this.dishesListEntity.getDishesPractices().get(0).getPrice();
        }

        ll_dishes_name = (LinearLayout) findViewById(R.id.ll_dishes_name);
        ll_dishes_price = (LinearLayout) findViewById(R.id.ll_dishes_price);



        tv_dishesprice.setSelected(false);
        tv_cart_dishes_quantity.setSelected(false);
        // Tag "0" marks a field whose next keypad digit replaces the text; input() sets it to "1"
        // after that first digit, and later digits go through inputAmount.
        tv_dishesprice.setTag("0");
        tv_cart_dishes_quantity.setTag("0");


        DecimalFormat decimalFormat = new DecimalFormat("0.##");

        String str = decimalFormat.format(dishesCartQuantity);
        tv_cart_dishes_quantity.setText(str);
        // Example: pricea 20, first practice price 3 and quantity 1 give "23.00" until the final
        // recompute.
        double amount = (this.dishesListEntity.getPricea() + practicePrice) * dishesCartQuantity;
        tv_amount.setText(String.format(Locale.US, "%.2f", amount));

        // The three branches are exclusive, and a temporary dish takes precedence over a
        // price-changeable one. Temporary shows name and price, price-changeable shows only price
        // and preselects it, and any other dish shows neither and preselects quantity.
        if (isTempDishes()) {
            tv_cart_dishes_quantity.setText(str);
            ll_dishes_name.setVisibility(View.VISIBLE);
            ll_dishes_price.setVisibility(View.VISIBLE);
            tv_title_dishes_name.setText(this.dishesListEntity.getDishesname());
            et_dishesname.setText(this.dishesListEntity.getDishesname());
            // After this point, every change to the price text rewrites the entity name from the
            // name field.
            tv_dishesprice.addTextChangedListener(this.tempDishesNameWatcher);
            tv_dishesprice.setText(String.format("%.2f", this.dishesListEntity.getPricea()));

            // Remark and tips are cleared for temporary dishes, so the remark comparison in the
            // cart match sees an empty string.
            this.dishesListEntity.setRemark("");
            this.dishesListEntity.setTips("");

            et_dishesname.setFocusable(true);
            tv_dishesprice.requestFocus();
            et_dishesname.setFocusableInTouchMode(true);
            // The name field ends up focused last, which runs its focus listener and hides the
            // keypad row; the next line hides it again.
            et_dishesname.requestFocus();
            rl_bottom_keyboard_button.setVisibility(View.GONE);

            // 延迟弹出软键盘
            Timer timer = new Timer();
            // Shows the soft keyboard for the name field after 500 ms, giving the layout time to
            // settle. The task runs on the Timer's own thread.
            timer.schedule(new TimerTask()
            {
                public void run()
                {
                    InputMethodManager inputManager = (InputMethodManager)
                            et_dishesname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_dishesname, 0);
                }

            }, 500);
        }
        else if (isChangePrice())
        {
            // The price field is preselected so keypad digits edit the price first; its text uses
            // "0.##", so 18.0 shows as "18".
            ll_dishes_name.setVisibility(View.GONE);
            ll_dishes_price.setVisibility(View.VISIBLE);
            tv_dishesprice.setText(decimalFormat.format(this.dishesListEntity.getPricea()));
            tv_dishesprice.setSelected(true);
            tv_current = tv_dishesprice;
        }
        else
        {
            tv_current = tv_cart_dishes_quantity;
            tv_cart_dishes_quantity.setSelected(true);
            ll_dishes_name.setVisibility(View.GONE);
            ll_dishes_price.setVisibility(View.GONE);
        }

        // Touching either field makes it the keypad target and moves the selected highlight to it.
        // Returning false lets the view's normal touch handling continue.
        tv_cart_dishes_quantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tv_dishesprice.setSelected(false);
                tv_current = tv_cart_dishes_quantity;
                tv_cart_dishes_quantity.setSelected(true);
                return false;
            }
        });
        tv_dishesprice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tv_cart_dishes_quantity.setSelected(false);
                tv_current = tv_dishesprice;
                tv_dishesprice.setSelected(true);
                return false;
            }
        });

        // While the name field has focus, the numeric keypad row is hidden and neither numeric
        // field is highlighted. When it loses focus, the row returns and the soft keyboard is
        // hidden.
        et_dishesname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rl_bottom_keyboard_button.setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) et_dishesname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // open.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    tv_cart_dishes_quantity.setSelected(false);
                    tv_dishesprice.setSelected(false);
                } else {
                    rl_bottom_keyboard_button.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) et_dishesname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        activity_order_dishes_for_query = (RelativeLayout) findViewById(R.id.activity_order_dishes_for_query);

        // 点击内容区域上方时关闭界面
        activity_order_dishes_for_query.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The main content view's top is compared with the touch's y; a release above that
                // line closes the screen with RESULT_CANCELED.
                float viewTop = activity_order_dishes_for_query.findViewById(R.id.sv_main_content).getTop();
                int touchY = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchY < viewTop) {
                        closeActivity();
                    }
                }

                // Returns true for every touch on the root layout, so it consumes each touch it
                // receives.
                return true;
            }
        });

        // The close button also cancels and returns no data.
        this.ibtn_title_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeActivity();

            }
        });

        //规格(dnid)
        if (this.dishesExtsBeanList != null && this.dishesExtsBeanList.size() > 0) {
            // A single spec is selected silently with its section hidden; the grid section appears
            // only when there are two or more specs.
            if (this.dishesExtsBeanList.size() > 1) {
                rl_dn_wrap.setVisibility(View.VISIBLE);
            }
            // With no preset spec id (0 or less), the first spec whose guqingflag is not -2
            // becomes the default. Otherwise the spec with the matching id is chosen. If nothing
            // qualifies, no spec is selected.
            if (this.dishesListEntity == null || this.dishesListEntity.getDnid() <= 0) {
                for (int i = 0; i < this.dishesExtsBeanList.size(); i++) {
                    if (this.dishesExtsBeanList.get(i).getGuqingflag() != -2) {
                        this.dishesExtsBeanList.get(i).setSelected(true);
                        selectedDishesExtsOption = this.dishesExtsBeanList.get(i);
                        break;
                    }
                }
            } else {
                for (dishesExtsBean dishesexts : this.dishesExtsBeanList) {
                    if (dishesexts.getDnid() == this.dishesListEntity.getDnid()) {
                        dishesexts.setSelected(true);
                        selectedDishesExtsOption = dishesexts;
                        break;
                    }
                }
            }
            // For a temporary dish the default spec takes the entity's own prices. Later price
            // reads that prefer the selected spec therefore see the dish's price. This is skipped
            // when no spec was chosen above.
            if (isTempDishes() && selectedDishesExtsOption != null) {
                selectedDishesExtsOption.setPrice(dishesListEntity.getPrice());
                selectedDishesExtsOption.setPricea(dishesListEntity.getPricea());
            }
            // The adapter is final so the click listener can refresh it after changing the
            // selected flags.
            final ChooseDishesExtsAdapter chooseDishesExtsAdapter = new ChooseDishesExtsAdapter(this, this.dishesExtsBeanList);
            gv_choose_dn.setAdapter(chooseDishesExtsAdapter);
            gv_choose_dn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dishesExtsBean dishesExtsBean = dishesExtsBeanList.get(position);
                    // Options whose guqingflag is -2 ignore clicks and keep the current selection.
                    if (dishesExtsBean.getGuqingflag() == -2) {
                        return;
                    }

                    // Clearing every flag before setting one keeps exactly one spec marked as
                    // selected.
                    for (dishesExtsBean item : dishesExtsBeanList) {
                        item.setSelected(false);
                    }
                    dishesExtsBean.setSelected(true);
                    selectedDishesExtsOption = dishesExtsBean;

                    double practicePrice = 0;
                    if (selectedPracticeOption != null) {
                        practicePrice = selectedPracticeOption.getPrice();
                    }
                    // The choice is written back into the entity's dnid, dnname and price; pricea
                    // is not copied here.
                    dishesListEntity.setDnid(dishesExtsBean.getDnid());
                    dishesListEntity.setDnname(dishesExtsBean.getDnname());
                    dishesListEntity.setPrice(dishesExtsBean.getPrice());
                    // Amount is (spec pricea + practice price) × quantity. For example, (18 + 2) ×
                    // 3 shows "60.00".
                    tv_amount.setText(String.format(Locale.US, "%.2f", (selectedDishesExtsOption.getPricea() + practicePrice) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));

                    chooseDishesExtsAdapter.notifyDataSetChanged();

                }
            });

        }
        //做法
        if (this.dishespracticeBeanList != null && this.dishespracticeBeanList.size() > 0) {
            // Unlike specs, the practice section is shown even when there is only one practice.
            rl_practice_wrap.setVisibility(View.VISIBLE);
            // With no preset practice, the first practice whose guqingflag is not -2 is chosen.
            // Otherwise the loop matches the preset's practice id and has no break, so if several
            // entries share that id the last one stays selected.
            if (this.dishesListEntity == null || this.dishesListEntity.getOrderPractices() == null || this.dishesListEntity.getOrderPractices().size() <= 0) {
                for (int i = 0; i < this.dishespracticeBeanList.size(); i++) {
                    if (this.dishespracticeBeanList.get(i).getGuqingflag() != -2) {
                        this.dishespracticeBeanList.get(i).setSelected(true);
                        selectedPracticeOption = this.dishespracticeBeanList.get(i);
                        break;
                    }
                }
            } else {
                for (dishespracticeBean practice : this.dishespracticeBeanList) {
                    if (practice.getPracticeid() == this.dishesListEntity.getOrderPractices().get(0).getPracticeid()) {
                        practice.setSelected(true);
                        selectedPracticeOption = practice;
                    }
                }
            }

            final ChoosePracticeAdapter choosePracticeAdapter = new ChoosePracticeAdapter(this, this.dishespracticeBeanList);
            gv_choose_practice.setAdapter(choosePracticeAdapter);
            gv_choose_practice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Options whose guqingflag is -2 ignore clicks, as in the spec grid.
                    dishespracticeBean practice = dishespracticeBeanList.get(position);
                    if (practice.getGuqingflag() == -2) {
                        return;
                    }

                    for (dishespracticeBean dict : dishespracticeBeanList) {
                        dict.setSelected(false);
                    }
                    practice.setSelected(true);
                    selectedPracticeOption = practice;

                    // The entity's preset practices are replaced by a new one-element list holding
                    // only this choice.
                    dishesListEntity.setOrderPractices(new ArrayList<dishespracticeBean>());
                    dishesListEntity.getOrderPractices().add(selectedPracticeOption);

                    // Same pricing rule as the plus/minus buttons: spec pricea if a spec is
                    // selected, else the dish's pricea, plus the practice price.
                    double price = selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea();
                    price += selectedPracticeOption.getPrice();

                    tv_amount.setText(String.format(Locale.US, "%.2f", price * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));


                    choosePracticeAdapter.notifyDataSetChanged();
                }
            });

        }
        // The amount is worked out again from the chosen spec and practice.
        amount = ((selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : this.dishesListEntity.getPricea())
                + (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0)) * dishesCartQuantity;
        // Replaces the provisional amount shown earlier, so the first render matches the defaults
        // actually selected.
        tv_amount.setText(String.format(Locale.US, "%.2f", amount));
    }
    /**
     * Adds one unit of a free benefit dish straight to the cart, copying the dish's fields much as
     * the confirm handler does but skipping the special-dish step.
     */
    private void directToCart( DishesBean.ListEntity.DishesListEntity dishesListEntity,CartDishesBean cartDishesBean )
    {
        cartDishesBean.setDishesId(dishesListEntity.getDishesid());
        cartDishesBean.setDishesName(dishesListEntity.getDishesname());
        cartDishesBean.setOrderPractices(new ArrayList<dishespracticeBean>());

        cartDishesBean.setPrice(dishesListEntity.getPrice());
        cartDishesBean.setPricea(dishesListEntity.getPricea());
        cartDishesBean.setDnName(dishesListEntity.getDnname());
        cartDishesBean.setDnId(dishesListEntity.getDnid());
        cartDishesBean.setQuantity(1.0);
        cartDishesBean.setNewQuantity(1.0);
        // This weight is overwritten further down by the dish's czCount; the same happens for
        // setByDishesNo.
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
        // Marks the line as temporary exactly when changenameflag is 1, the same test isTempDishes
        // applies to the main dish.
        cartDishesBean.setTempDishes(dishesListEntity.getChangenameflag() != 1 ? false : true);
        cartDishesBean.setFatherid(dishesListEntity.getFatherid());
        cartDishesBean.setMemberprice(dishesListEntity.getMemberprice());
        cartDishesBean.setByDishesId(dishesListEntity.getByDishesId());
        cartDishesBean.setByDishesNo(dishesListEntity.getByDishesNo());
        // When the dish has a non-empty by-dishes number, the helper is called with the current
        // cart (its result is not used) and the remark is left empty. Otherwise the dish's own
        // remark is copied.
        if(dishesListEntity.getByDishesNo() != null&&!dishesListEntity.getByDishesNo().equals("")){
            MenuByTableHelper.GetTop1CardRByBene(getCartContent(), dishesListEntity.getDishesno(), dishesListEntity.getByDishesNo());//获赠待赠
            cartDishesBean.setRemarks("");
        }
        else
        {
            cartDishesBean.setRemarks(dishesListEntity.getRemark());
        }

        // The id returned by addCart is not kept here, so the "addresult" extra reflects only the
        // main dish's rows.
        addCart(cartDishesBean);

    }
    /**
     * Sets the result before finishing so the caller receives it in its result callback.
     */
    private void closeActivity(int result, Intent intent) {
        setResult(result, intent);
        finish();
    }

    /**
     * Cancel path: RESULT_CANCELED with no intent data.
     */
    private void closeActivity() {
        closeActivity(Activity.RESULT_CANCELED, null);
    }


    /**
     * A changenameflag of 1 switches the screen into the typed name-and-price mode used by
     * onCreate, input() and the confirm handler.
     */
    private boolean isTempDishes() {
        return dishesListEntity.getChangenameflag() == 1;
    }

    /**
     * Only consulted after isTempDishes is false in onCreate, but input() accepts either flag.
     */
    private boolean isChangePrice() {
        return dishesListEntity.getChangepriceflag() == 1;
    }


    /** 查询某菜品的购物车数量
     *
     * @param cartDishesBeanList
     * @param dishesListEntity
     * @return
     */
    private double getDishesCartQuantity(List<CartDishesBean> cartDishesBeanList, DishesBean.ListEntity.DishesListEntity dishesListEntity) {
        // Sums the quantities of every line matching on id, name, pricea to two decimals, spec,
        // practice ID and remark. It returns 0 for a null or empty list or when nothing matches.
        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
            double quantity = 0;
            for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                if (cartDishesBean.getDishesId() == dishesListEntity.getDishesid()
                        && cartDishesBean.getDishesName().equals(dishesListEntity.getDishesname())
                        && String.format("%.2f", cartDishesBean.getPricea()).equals(String.format("%.2f", dishesListEntity.getPricea()))
                        && cartDishesBean.getDnId() == dishesListEntity.getDnid()
                        && cartDishesBean.getPracticeID().equals(dishesListEntity.getPracticeID())
                        && cartDishesBean.getRemarks().equals(dishesListEntity.getRemark())) {
                    quantity += cartDishesBean.getQuantity();
                }
            }
            return quantity;
        }
        return 0;
    }

    /**
     * Copies prices, quantity, name and counters from each matching cart line into the entity.
     * There is no break, so the last matching line's values remain.
     */
    private void getDishesCartLastTempDishes(List<CartDishesBean> cartDishesBeanList) {
        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
            for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                if (cartDishesBean.getDishesId() == dishesListEntity.getDishesid()
                        && cartDishesBean.getDnId() == dishesListEntity.getDnid()
                        && cartDishesBean.getPracticeID().equals(dishesListEntity.getPracticeID())
                        && cartDishesBean.getRemarks().equals(dishesListEntity.getRemark())) {
                    dishesListEntity.setPrice(cartDishesBean.getPrice());
                    dishesListEntity.setPricea(cartDishesBean.getPricea());
                    dishesListEntity.setCartQuantity(cartDishesBean.getQuantity());
                    dishesListEntity.setDishesname(cartDishesBean.getDishesName());
                    dishesListEntity.setStartnum(cartDishesBean.getStartnum());
                    dishesListEntity.setMealmarkflag(cartDishesBean.getMealmarkflag());
                    dishesListEntity.setSumnum(cartDishesBean.getSumnum());
                    dishesListEntity.setMealmarkflag(cartDishesBean.getMealmarkflag());
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keypad handler for the buttons' onClick. The cancel key deletes input and leaves "0" when
     * the field empties, the point key adds a decimal point, and any other key must be labelled
     * with a digit.
     */
    public void input(View v) {
        if (tv_current == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_num_cancel) {
            inputBack(tv_current);
            if (tv_current.getText().length() == 0) {
                tv_current.setText("0");
            }
        } else if (id == R.id.btn_num_point) {
            inputPoint(tv_current);

        } else {
            // Integer.parseInt on the label means every non-cancel, non-point key must have a
            // numeric label.
            int num = Integer.parseInt(((Button) v).getText().toString().trim());
            // Tag "1" means the field was already typed into, so the digit goes to inputAmount
            // with 9999 as its third argument. Tag "0" replaces the text with the digit and
            // switches the tag to "1".
            if (tv_current.getTag().toString().equals("1"))
            {
                inputAmount(num, tv_current,9999);
            }
            else
            {
                tv_current.setText(num + "");
                tv_current.setTag("1");
            }
        }
        // The price typed for a temporary or price-changeable dish is written to the entity and to
        // both prices of the selected spec, if one is selected. The amount is then
        // (typed price + practice price) times quantity, e.g. (15 + 2) × 2 shows "34.00".
        if (isTempDishes() || isChangePrice())
        {
            double price = Double.valueOf(tv_dishesprice.getText().toString());
            this.dishesListEntity.setPrice(price);
            if (this.selectedDishesExtsOption != null) {
                this.selectedDishesExtsOption.setPrice(price);
                this.selectedDishesExtsOption.setPricea(price);
            }
            double practicePrice = 0;
            if (selectedPracticeOption != null) {
                practicePrice = selectedPracticeOption.getPrice();
            }
            tv_amount.setText(String.format(Locale.US, "%.2f", (price + practicePrice) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));
        }
        else
        {
            // Other dishes keep their stored prices; with spec pricea 10, no practice and quantity
            // 4, typing into the quantity field shows "40.00".
            double price = selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea();
            double practicePrice = 0;
            if (selectedPracticeOption != null) {
                practicePrice = selectedPracticeOption.getPrice();
            }
            tv_amount.setText(String.format(Locale.US, "%.2f", (price + practicePrice) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));
        }


    }

}
