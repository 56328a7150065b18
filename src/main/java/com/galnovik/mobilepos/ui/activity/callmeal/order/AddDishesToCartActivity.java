/*
 * Lets the user set up one dish before it goes into the cart: pick a spec and a practice, set the
 * quantity (and, for a temporary dish, the name and unit price) with an on-screen keypad, then
 * confirm. onCreate reads the dish entity and the option lists from the launching Intent. It
 * preselects options, links the views, and sets tv_current, which decides the field the keypad
 * edits. On confirm, addToCartButtonClick turns the entity and the current selections into a
 * CartDishesBean and adds it through the inherited cart methods. It then adds or removes gift
 * lines and returns the result to the caller. Every listener reads fields that onCreate fills, so
 * nothing works before onCreate has run.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import com.galnovik.mobilepos.common.DishesPaymentMutexBLL;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MenuByTableHelper;
import com.galnovik.mobilepos.common.SpecialBLL;
import com.galnovik.mobilepos.custom.view.GridViewForScrollView;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.utils.AStringUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Cart access (getCartContent, addCart, updateCartDishesQuantity), showCenterToast and the keypad
 * helpers inputPoint, inputBack and inputAmount are inherited from OrderDishesBaseActivity, since
 * none of them is declared here.
 */
public class AddDishesToCartActivity extends OrderDishesBaseActivity
{
    TextView tv_title_dishes_name;
    ImageButton ibtn_title_close;


    GridViewForScrollView gv_choose_practice;
    GridViewForScrollView gv_choose_dn;
    RelativeLayout rl_practice_wrap;
    RelativeLayout rl_dn_wrap;

    ImageButton ibtn_cart_dishes_minus;
    ImageButton ibtn_cart_dishes_add;
    TextView tv_cart_dishes_quantity;
    EditText et_cart_dishes_quantity;

    TextView tv_amount;
    TextView tv_yuan;

    Button btn_bottom_ok;
    TextView tv_dishesprice;
    EditText et_dishesname;
    LinearLayout ll_dishes_name;
    LinearLayout ll_dishes_price;

    RelativeLayout rl_bottom_keyboard_button;
    RelativeLayout activity_add_dishes_to_cart;
    /**
     * The text view that input() edits: either the quantity or the unit price. While it is null,
     * every keypad press is ignored.
     */
    TextView tv_current;
    /**
     * Cart snapshot taken once in onCreate. The quantity lookups and the existing-line search in
     * addToCartButtonClick use it, while the gift and special-offer logic calls getCartContent()
     * again for a fresh copy.
     */
    List<CartDishesBean> cartDishesBeanList;

    DbManager dbManager;

    /**
     * Quantity already in the cart for the matching line. It is set in onCreate and after a
     * practice tap, and is only logged when the dish is added.
     */
    private double dishesCartQuantity;
    /**
     * Practice id of the option that was selected when the screen opened; it stays 0 when nothing
     * was selected.
     */
    private int old_practiceid = 0;
    /**
     * Spec id (dnid) of the option preselected in onCreate; it stays 0 when the spec list is empty
     * or nothing qualified.
     */
    private int old_dnid = 0;
    /**
     * Set by input() when backspace empties the field. It is reset by the quantity watcher on the
     * very next text change, so it only covers the change made by that key.
     */
    private boolean isDeleteButtonPress = false;

    /**
     * Chosen spec, or null. Whenever it is set, its pricea replaces the entity's pricea in every
     * amount calculation.
     */
    dishesExtsBean selectedDishesExtsOption;
    /**
     * Chosen practice, or null. Its price is added on top of the unit price, and the dish cannot
     * be added while this is null and practices exist.
     */
    dishespracticeBean selectedPracticeOption;
    List<dishespracticeBean> dishespracticeBeanList;
    List<dishesExtsBean> dishesExtsBeanList;
    /**
     * The dish passed in by the caller. Spec taps, practice taps, temporary-dish edits and cart
     * lookups all change it in place.
     */
    DishesBean.ListEntity.DishesListEntity dishesListEntity;

    @Override
    @RequiresApi(api = 21)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dishes_to_cart);
        // Registers the screen with the application object, which keeps its own list of open
        // activities.
        MyApp.getInstance().addOActivity(this);

        // Taken before the views are bound, because the initial quantity and the temporary-dish
        // lookup below both read it.
        cartDishesBeanList = getCartContent();

        tv_title_dishes_name = (TextView)findViewById(R.id.tv_title_dishes_name);
        ibtn_title_close = (ImageButton)findViewById(R.id.ibtn_title_close);

        gv_choose_practice = (GridViewForScrollView)findViewById(R.id.gv_choose_practice);
        gv_choose_dn = (GridViewForScrollView)findViewById(R.id.gv_choose_dn);
        rl_practice_wrap = (RelativeLayout)findViewById(R.id.rl_practice_wrap);
        rl_dn_wrap = (RelativeLayout)findViewById(R.id.rl_dn_wrap);

        // Both option panels start hidden. The spec panel appears only when there is more than one
        // spec, and the practice panel when there is at least one practice.
        rl_practice_wrap.setVisibility(View.GONE);
        rl_dn_wrap.setVisibility(View.GONE);

        ibtn_cart_dishes_add = (ImageButton)findViewById(R.id.ibtn_cart_dishes_add);
        ibtn_cart_dishes_minus = (ImageButton)findViewById(R.id.ibtn_cart_dishes_minus);
        tv_cart_dishes_quantity = (TextView)findViewById(R.id.tv_cart_dishes_quantity);
        // On each change this watcher ends up clearing isDeleteButtonPress, whatever the new text
        // is.
        tv_cart_dishes_quantity.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (tv_cart_dishes_quantity.getText().toString().trim().equals("0"))
                {
                    if (isDeleteButtonPress)
                    {

                    }
                    else
                    {

                    }
                }
                isDeleteButtonPress = false;
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        tv_amount = (TextView)findViewById(R.id.tv_amount);
        tv_yuan = (TextView)findViewById(R.id.tv_yuan);

        btn_bottom_ok = (Button)findViewById(R.id.btn_bottom_ok);
        tv_dishesprice = (TextView)findViewById(R.id.tv_dishesprice);
        et_dishesname = (EditText)findViewById(R.id.et_dishesname);
        rl_bottom_keyboard_button = (RelativeLayout)findViewById(R.id.rl_bottom_keyboard_button);

        ibtn_cart_dishes_minus.setOnClickListener(quantityButtonClick);
        ibtn_cart_dishes_add.setOnClickListener(quantityButtonClick);

        btn_bottom_ok.setOnClickListener(addToCartButtonClick);
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());


        // The entity is used without a null check on the following lines, so the caller must
        // always supply the "dishesEntity" extra. The two lists may be absent and are null-checked
        // further down.
        dishesListEntity = (DishesBean.ListEntity.DishesListEntity)getIntent()
                .getSerializableExtra("dishesEntity");
        dishespracticeBeanList = (List<dishespracticeBean>)getIntent()
                .getSerializableExtra("dishespracticeBeanList");
        dishesExtsBeanList = (List<dishesExtsBean>)getIntent()
                .getSerializableExtra("dishesExtsBeanList");

        tv_title_dishes_name.setText(dishesListEntity.getDishesname());
        et_dishesname.setText(dishesListEntity.getDishesname());
        ll_dishes_name = (LinearLayout)findViewById(R.id.ll_dishes_name);
        ll_dishes_price = (LinearLayout)findViewById(R.id.ll_dishes_price);

        tv_dishesprice.setSelected(false);
        tv_cart_dishes_quantity.setSelected(false);

        // Both tags start as "0"; input() sets the tag of tv_current to "1" the first time a digit
        // key is pressed.
        tv_dishesprice.setTag("0");
        tv_cart_dishes_quantity.setTag("0");

        // Sums every cart line that matches this dish's id, name, pricea, spec, practice and
        // remarks. When the result is 0, the quantity view keeps its layout text.
        dishesCartQuantity = getDishesCartQuantity(cartDishesBeanList, dishesListEntity);
        if (dishesCartQuantity != 0)
        {
            // The pattern "0.##" drops trailing zeros: 2.0 shows as "2" and 1.5 as "1.5", so whole
            // quantities read as integers.
            tv_cart_dishes_quantity.setText("" + new DecimalFormat("0.##").format(dishesCartQuantity));
        }

        // Amount = (pricea + first practice price) × cart quantity; for example (12.00 + 2.00) × 3
        // gives "42.00". Locale.US keeps a dot as the decimal mark, which the result Intent relies
        // on when it parses this text back with Double.parseDouble.
        tv_amount.setText(String.format(Locale.US, "%.2f", (dishesListEntity.getPricea() + DishesUtil.getFirstPracticePrice(dishesListEntity.getDishesPractices())) * dishesCartQuantity));

        // The amount stays hidden but is still kept current, because addToCartButtonClick copies
        // its text into the result.
        tv_amount.setVisibility(View.GONE);
        tv_yuan.setVisibility(View.GONE);



        int freeflag = dishesListEntity.getFreeflag();
        // A freeflag of 1 shows the gift icon; any other value hides it.
        if(freeflag == 1){
            findViewById(R.id.icon_gift).setVisibility(View.VISIBLE);

        }else{
            findViewById(R.id.icon_gift).setVisibility(View.GONE);
        }

        // A temporary dish (changenameflag 1) lets the user type its name and price. The entity is
        // first overwritten with the last matching cart line, so that the next quantity lookup
        // also matches on that line's name and price.
        if (isTempDishes())
        {

            getDishesCartLastTempDishes(cartDishesBeanList);
            dishesCartQuantity = getDishesCartQuantity(cartDishesBeanList, dishesListEntity);
            tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(dishesCartQuantity));
            // With no matching cart line the name and price rows are shown for a new entry. With
            // an existing line they are hidden and the quantity is edited instead.
            if (dishesCartQuantity == 0)
            {
                ll_dishes_name.setVisibility(View.VISIBLE);
                ll_dishes_price.setVisibility(View.VISIBLE);
            }
            else
            {
                ll_dishes_name.setVisibility(View.GONE);
                ll_dishes_price.setVisibility(View.GONE);
                tv_title_dishes_name.setText(dishesListEntity.getDishesname());
            }
            et_dishesname.setText(dishesListEntity.getDishesname());
            // The watcher is attached before the price text is set, so the setText below already
            // fires it once.
            tv_dishesprice.addTextChangedListener(tempDishesNameWatcher);
            tv_dishesprice.setText(String.format("%.2f", Double.parseDouble("" + dishesListEntity.getPricea())));

            if (dishesCartQuantity == 0)
            {
                // A new temporary dish starts with an empty remark and tips, so later cart
                // matching on remarks compares against "".
                dishesListEntity.setRemark("");
                dishesListEntity.setTips("");
                et_dishesname.setFocusable(true);
                et_dishesname.setShowSoftInputOnFocus(true);

                // The price field gets focus first, then the name field. The name field ends up
                // focused and the keypad panel is hidden, because the name is typed on the soft
                // keyboard.
                tv_dishesprice.requestFocus();
                et_dishesname.setFocusableInTouchMode(true);
                et_dishesname.requestFocus();
                rl_bottom_keyboard_button.setVisibility(View.GONE);

                // The soft keyboard is requested 500 ms later from a Timer background thread,
                // after the focus calls above.
                Timer timer = new Timer();
                timer.schedule(new TimerTask()
                {
                    public void run()
                    {
                        InputMethodManager inputManager =
                                (InputMethodManager)et_dishesname.getContext().getSystemService(Context.
                                        INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_dishesname, 0);
                    }

                }, 500);
            }
            else
            {
                // For an existing temporary line, the keypad edits the quantity, just as for a
                // normal dish.
                tv_current = tv_cart_dishes_quantity;
                tv_cart_dishes_quantity.setSelected(true);
            }
        }
        else
        {
            // A normal dish: the name and price rows are hidden and the keypad is pointed at the
            // quantity.
            tv_current = tv_cart_dishes_quantity;
            tv_cart_dishes_quantity.setSelected(true);
            ll_dishes_name.setVisibility(View.GONE);
            ll_dishes_price.setVisibility(View.GONE);
        }

        // A touch switches the keypad target to the quantity and moves the highlight. It returns
        // false so the view's normal touch handling still runs.
        tv_cart_dishes_quantity.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                tv_dishesprice.setSelected(false);
                tv_current = tv_cart_dishes_quantity;
                tv_cart_dishes_quantity.setSelected(true);

                return false;
            }

        });

        // A touch switches the keypad target to the unit price and moves the highlight, again
        // without consuming the event.
        tv_dishesprice.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                tv_cart_dishes_quantity.setSelected(false);
                tv_current = tv_dishesprice;
                tv_dishesprice.setSelected(true);
                return false;
            }
        });

        // The on-screen keypad and the soft keyboard never show together. Focus on the name field
        // hides the keypad panel and toggles the soft input; losing focus brings the panel back
        // and hides the soft keyboard.
        et_dishesname.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    rl_bottom_keyboard_button.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager)et_dishesname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                else
                {
                    rl_bottom_keyboard_button.setVisibility(View.VISIBLE);

                    InputMethodManager imm = (InputMethodManager)et_dishesname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        activity_add_dishes_to_cart = (RelativeLayout)findViewById(R.id.activity_add_dishes_to_cart);
        // A finger lifted above the top of sv_main_content cancels the screen. For example, with
        // top at 400 px, a release at y = 250 closes it and a release at y = 600 does not.
        // Returning true consumes every touch on the background.
        activity_add_dishes_to_cart.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int top = activity_add_dishes_to_cart.findViewById(R.id.sv_main_content).getTop();
                int i = (int)event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (i < top)
                    {
                        closeActivity();
                    }
                }
                return true;
            }
        });

        ibtn_title_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeActivity();
            }
        });

        // With exactly one spec the panel stays hidden, but that spec is still auto-selected
        // below.
        if (dishesExtsBeanList != null && dishesExtsBeanList.size() > 0)
        {
            if (dishesExtsBeanList.size() > 1)
            {
                rl_dn_wrap.setVisibility(View.VISIBLE);
            }
            // If the entity already carries a dnid, the spec with that id is preselected.
            // Otherwise the first spec whose guqingflag is not -2 is chosen. When nothing
            // qualifies, selectedDishesExtsOption stays null and the entity's own prices are used.
            if (dishesListEntity != null && dishesListEntity.getDnid() > 0)
            {
                for (dishesExtsBean dishesEntity : dishesExtsBeanList)
                {
                    if (dishesEntity.getDnid() == dishesListEntity.getDnid())
                    {
                        dishesEntity.setSelected(true);
                        selectedDishesExtsOption = dishesEntity;
                        break;
                    }
                }
            }
            else
            {
                for (int jj = 0; jj < dishesExtsBeanList.size(); jj++)
                {
                    if (dishesExtsBeanList.get(jj).getGuqingflag() != -2)
                    {
                        dishesExtsBeanList.get(jj).setSelected(true);
                        selectedDishesExtsOption = dishesExtsBeanList.get(jj);
                        break;
                    }
                }
            }
            // For a temporary dish the chosen spec takes the entity's prices, because the amount
            // math prefers the spec price and the entity now holds the price typed or taken from
            // the cart.
            if (isTempDishes() && selectedDishesExtsOption != null)
            {
                selectedDishesExtsOption.setPrice(dishesListEntity.getPrice());
                selectedDishesExtsOption.setPricea(dishesListEntity.getPricea());
            }
            final ChooseDishesExtsAdapter chooseDishesExtsAdapter = new ChooseDishesExtsAdapter(this, dishesExtsBeanList);
            gv_choose_dn.setAdapter(chooseDishesExtsAdapter);
            gv_choose_dn.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Specs with guqingflag -2 cannot be picked. Any other tap clears all
                    // selections, selects this spec, and copies its dnid, dnname and both prices
                    // into the entity before the cart lookup.
                    dishesExtsBean dishesExtsOption = dishesExtsBeanList.get(position);
                    if (dishesExtsOption.getGuqingflag() == -2)
                    {

                        return;
                    }
                    for (dishesExtsBean dishesExtsbean : dishesExtsBeanList)
                    {
                        dishesExtsbean.setSelected(false);
                    }
                    dishesExtsOption.setSelected(true);
                    selectedDishesExtsOption = dishesExtsOption;

                    double selectedPracticePrice = selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0;
                    dishesListEntity.setDnid(dishesExtsOption.getDnid());
                    dishesListEntity.setDnname(dishesExtsOption.getDnname());
                    dishesListEntity.setPrice(dishesExtsOption.getPrice());
                    dishesListEntity.setPricea(dishesExtsOption.getPricea());
                    // The quantity shown becomes the cart quantity for the new combination, and
                    // can drop to 0 when no line with this spec exists yet.
                    tv_cart_dishes_quantity.setText("" + new DecimalFormat("0.##").format(getDishesCartQuantity(cartDishesBeanList, dishesListEntity)));
                    // The amount is recomputed from the quantity text just set. For example, spec
                    // pricea 18.00 plus practice 2.00 at quantity 2 gives "40.00".
                    tv_amount.setText(String.format(Locale.US, "%.2f", Double.parseDouble(""
                            + (selectedDishesExtsOption.getPricea() + selectedPracticePrice)
                            * Double.parseDouble(tv_cart_dishes_quantity.getText().toString()))));

                    chooseDishesExtsAdapter.notifyDataSetChanged();
                }
            });
            if (selectedDishesExtsOption != null)
            {
                old_dnid = selectedDishesExtsOption.getDnid();
            }
        }

        // No practice is preselected, so selectedPracticeOption stays null until the user taps
        // one, and adding is refused until then.
        if (dishespracticeBeanList != null && dishespracticeBeanList.size() > 0)
        {
            rl_practice_wrap.setVisibility(View.VISIBLE);

            final ChoosePracticeAdapter choosePracticeAdapter = new ChoosePracticeAdapter(this, dishespracticeBeanList);
            gv_choose_practice.setAdapter(choosePracticeAdapter);
            gv_choose_practice.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // A tap on a practice with guqingflag -2 is ignored. Otherwise the tapped
                    // practice becomes the only selected one, and the entity's order practices are
                    // replaced by a list holding just that option before the cart lookup.
                    dishespracticeBean practiceOption = dishespracticeBeanList.get(position);
                    if (practiceOption.getGuqingflag() == -2)
                    {

                        return;
                    }
                    for (dishespracticeBean onepracticebean : dishespracticeBeanList)
                    {
                        onepracticebean.setSelected(false);
                    }
                    practiceOption.setSelected(true);
                    selectedPracticeOption = practiceOption;

                    dishesListEntity.setOrderPractices(new ArrayList<dishespracticeBean>());
                    dishesListEntity.getOrderPractices()
                            .add(practiceOption);

                    dishesCartQuantity = getDishesCartQuantity(cartDishesBeanList, dishesListEntity);

                    // The cart quantity for the new practice replaces whatever the user had typed;
                    // the amount is then built from that quantity.
                    tv_cart_dishes_quantity.setText("" + new DecimalFormat("0.##").format(dishesCartQuantity));

                    tv_amount.setText(String.format(Locale.US, "%.2f", Double.parseDouble(""
                            + ((selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea()) +
                            selectedPracticeOption.getPrice())
                            * Double.parseDouble(tv_cart_dishes_quantity.getText().toString()))));

                    choosePracticeAdapter.notifyDataSetChanged();
                }
            });
            if (selectedPracticeOption != null)
            {
                old_practiceid = selectedPracticeOption.getPracticeid();
            }
        }
    }

    /**
     * Shared by the plus and minus buttons. The unit price is the spec pricea (or the entity's
     * pricea) plus the practice price (or 0). The quantity text must parse as a number.
     */
    private View.OnClickListener quantityButtonClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            double quantity = Double.valueOf(tv_cart_dishes_quantity.getText()
                    .toString());
            double buffer = selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea();
            buffer += selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0;
            switch (v.getId())
            {

                case R.id.ibtn_cart_dishes_minus:
                    // Minus does nothing at exactly 1; any other value goes down by one. For
                    // example, quantity 2 at a unit price of 15 becomes 1 and the amount "15.00".
                    if (quantity == 1)
                    {

                        return;
                    }
                    else
                    {
                        quantity--;
                    }

                    break;
                case R.id.ibtn_cart_dishes_add:

                    quantity++;
                    break;
                default:
                    break;
            }
            // The amount is written before the quantity text changes, using the new quantity.
            tv_amount.setText(String.format(Locale.US, "%.2f", Double.parseDouble("" + (buffer) * quantity)));
            tv_cart_dishes_quantity.setText("" + new DecimalFormat("0.##").format(quantity));
        }
    };

    private View.OnClickListener addToCartButtonClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Stays 0 for normal dishes. It is read only when matching a temporary dish against
            // the cart.
            double mtempdishesprice = 0;

            String mtempdishesname = et_dishesname.getText().toString().trim();

            // A temporary dish needs both a non-blank name and a price before anything else is
            // checked.
            if (isTempDishes())
            {
                if (mtempdishesname.length() == 0)
                {
                    showCenterToast("请输入菜名");
                    return;
                }
                if (tv_dishesprice.getText().length() == 0)
                {
                    showCenterToast("请输入菜品单价");
                    return;
                }
                mtempdishesprice = Double.valueOf(tv_dishesprice.getText().toString());
            }
            if (tv_cart_dishes_quantity.getText().length() == 0)
            {
                showCenterToast("请输入数量");
                return;
            }

            double quantity = Double.valueOf(tv_cart_dishes_quantity.getText()
                    .toString());

            // When practices exist, one must be chosen. A dish with an empty or absent practice
            // list skips this check.
            if (selectedPracticeOption == null && dishespracticeBeanList != null && dishespracticeBeanList.size() > 0)
            {
                showCenterToast("请选择做法");
                return;
            }
            CartDishesBean befenlist = null;
            // Cart lines with a ByDishesNo add their quantities to beifen_count. The last line
            // without one is kept in befenlist.
            List<CartDishesBean> processCartDishesBeanList0 = MenuByTableHelper.DishesListEntityToCartDishesBeanList(dishesListEntity, getCartContent());

            double beifen_count = 0;
            for (CartDishesBean cartDishesBean : processCartDishesBeanList0)
            {
                if (cartDishesBean.getByDishesNo() == null || cartDishesBean.getByDishesNo().equals(""))
                {
                    befenlist = cartDishesBean;
                }
                else
                {
                    beifen_count += cartDishesBean.getQuantity();
                }
            }

            Log.d("买赠", "总共有赠菜" + beifen_count);

            // The entered quantity may not go below beifen_count. Otherwise it is reduced by that
            // count: typed 5 with 2 counted gives 3.
            if (quantity < beifen_count)
            {
                showCenterToast("有" + (int)beifen_count + dishesListEntity.getDishesPrices().get(0).getDnname() + "赠菜，\n点菜数量不能少于赠菜数！");
                return;
            }
            quantity -= beifen_count;

            // When befenlist was found, its freeflag, ByDishesNo, ByDishesId and guqingflag carry
            // over, so the new line matches it in the search below.
            CartDishesBean cartDishesBean = new CartDishesBean();
            if (befenlist != null)
            {
                cartDishesBean.setFreeflag(befenlist.getFreeflag());
                cartDishesBean.setByDishesNo(befenlist.getByDishesNo());
                cartDishesBean.setByDishesId(befenlist.getByDishesId());
                cartDishesBean.setGuqingflag(befenlist.getGuqingflag());
            }

            // These flags are set only when there is a real choice, that is, more than one option
            // in the list.
            if (dishespracticeBeanList != null && dishespracticeBeanList.size() > 1)
            {
                cartDishesBean.setMultiPractice(true);
            }
            if (dishesExtsBeanList != null && dishesExtsBeanList.size() > 1)
            {
                cartDishesBean.setMultiDn(true);
            }

            cartDishesBean.setDishesId(dishesListEntity.getDishesid());
            cartDishesBean.setDishesName(isTempDishes() ? mtempdishesname : dishesListEntity.getDishesname());
            if (selectedPracticeOption != null)
            {
                cartDishesBean.setOrderPractices(new ArrayList<dishespracticeBean>());
                cartDishesBean.getOrderPractices()
                        .add(selectedPracticeOption);
            }
            if (!PzStringUtils.IsNullOrEmpty(dishesListEntity.getRemark()))
            {
                cartDishesBean.setRemarks(dishesListEntity.getRemark());
                Log.d("remark123", "" + dishesListEntity.getRemark());
            }

            // A chosen spec supplies the price, pricea and member price. Without one, the entity's
            // prices are used and no member price is set.
            if (selectedDishesExtsOption != null)
            {
                cartDishesBean.setDnId(selectedDishesExtsOption.getDnid());
                cartDishesBean.setDnName(selectedDishesExtsOption.getDnname());
                cartDishesBean.setPrice(selectedDishesExtsOption.getPrice());
                cartDishesBean.setPricea(selectedDishesExtsOption.getPricea());
                cartDishesBean.setMemberprice(
                        selectedDishesExtsOption.getMemberprice());

            }
            else
            {
                cartDishesBean.setPrice(dishesListEntity.getPrice());
                cartDishesBean.setPricea(dishesListEntity.getPricea());
            }

            // quantity of the matching line already in the cart
            double existingQuantity = 0;
            // A temporary dish matches on id, typed name, pricea and remarks. A normal dish
            // matches on id, practice id, spec id, remarks, freeflag and ByDishesNo. The first
            // match ends the loop and also stores its quantity in the entity.
            if (isTempDishes())
            {
                if (cartDishesBeanList != null && cartDishesBeanList.size() > 0)
                {
                    for (CartDishesBean onecartDishesBean : cartDishesBeanList)
                    {
                        // Prices are compared as two-decimal strings, so 12.0 and 12.004 both
                        // become "12.00" and match.
                        if (onecartDishesBean.getDishesId() == dishesListEntity.getDishesid() &&
                                onecartDishesBean.getDishesName().equals(mtempdishesname) &&
                                String.format("%.2f", onecartDishesBean.getPricea()).equals(String.format("%.2f", mtempdishesprice)) &&
                                onecartDishesBean.getRemarks().equals(dishesListEntity.getRemark())

                        )
                        {
                            dishesListEntity.setCartQuantity(onecartDishesBean.getQuantity());
                            existingQuantity = onecartDishesBean.getQuantity();
                            break;
                        }
                        else
                        {
                            existingQuantity = 0;
                        }
                    }
                }
                else
                {
                    existingQuantity = 0;
                }
            }
            else
            {
                if (cartDishesBeanList != null && cartDishesBeanList.size() > 0)
                {
                    for (CartDishesBean onecartDishesBean : cartDishesBeanList)
                    {
                        if (onecartDishesBean.getDishesId() == cartDishesBean.getDishesId() &&
                                onecartDishesBean.getPracticeID().equals(cartDishesBean.getPracticeID()) &&
                                onecartDishesBean.getDnId() == cartDishesBean.getDnId() &&
                                onecartDishesBean.getRemarks().equals(cartDishesBean.getRemarks()) &&
                                onecartDishesBean.getFreeflag() == cartDishesBean.getFreeflag() &&
                                onecartDishesBean.getByDishesNo().equals(cartDishesBean.getByDishesNo())
                        )
                        {
                            dishesListEntity.setCartQuantity(onecartDishesBean.getQuantity());
                            existingQuantity = onecartDishesBean.getQuantity();
                            break;
                        }
                        else
                        {
                            existingQuantity = 0;
                        }
                    }
                }
                else
                {
                    existingQuantity = 0;
                }
            }
            Log.d("quantity-new", quantity + "\n" + dishesCartQuantity + "\n" + existingQuantity);

            // The new line carries only the difference from the existing line. For example, typed
            // 5 with 2 counted gives 3, and 3 minus an existing 1 gives 2. The difference is
            // negative when the user lowered the quantity.
            double cartQuantity = quantity - existingQuantity;

            cartDishesBean.setQuantity(cartQuantity);
            cartDishesBean.setNewQuantity(cartQuantity);
            // The remaining attributes are copied directly from the entity; directToCart copies
            // much the same set for gift lines.
            cartDishesBean.setDishesNo(dishesListEntity.getDishesno());
            cartDishesBean.setStartnum(dishesListEntity.getStartnum());
            cartDishesBean.setMealmarkflag(dishesListEntity.getMealmarkflag());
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
            cartDishesBean.setWeighted(dishesListEntity.getIsnoweighting() == 1);
            cartDishesBean.setFatherid(dishesListEntity.getFatherid());
            cartDishesBean.setDishesPractices(dishesListEntity.getDishesPractices());
            cartDishesBean.setDishesPrices(dishesListEntity.getDishesPrices());
            cartDishesBean.setTempDishes(isTempDishes());
            // Special offer comes from the first spec and the limit from the chosen spec, or the
            // first when none is chosen. When dishesExtsBeanList is null or empty, the exception is
            // swallowed and both stay unset.
            try
            {
                cartDishesBean.setSpecialOffer(dishesExtsBeanList.get(0).getSpecialOffer());
                cartDishesBean.setLimitnum((selectedDishesExtsOption != null ? selectedDishesExtsOption : dishesExtsBeanList.get(0)).getLimitnum());
            }
            catch (Exception e)
            {

            }



            // isshow records whether the payment dialog was shown. It is passed to SpecialBLL and
            // suppresses the gift adjustment further down.
            boolean isshow = false;
            List<String> paylist = DishesPaymentMutexBLL.isMutex(cartDishesBean.getDishesId(), MyApp.paymentlist, MyApp.unbenefitList);
            // When isBene returns a bean, the gift count change for the new quantity is computed.
            // benefitChanged turns false only when cardCount - BCardCount is exactly 0, and that
            // suppresses the dialog.
            BeneFitBean beneFitBean = MenuByTableHelper.isBene(cartDishesBean);
            boolean benefitChanged = true;
            if (beneFitBean != null)
            {
                MenuByTableHelper.ChangeClass changeClass = MenuByTableHelper.getChangeCount(
                        beneFitBean, MenuByTableHelper.CartDishesBeanToMenuByTable(getCartContent()),
                        MyApp.alreadyBean, MyApp.p_tableno, quantity);
                if (changeClass.cardCount - changeClass.BCardCount == 0)
                {
                    benefitChanged = false;
                }
            }
            // The dialog text uses paylist elements 0 and 1. Both buttons only dismiss the dialog,
            // and the add continues either way.
            if (paylist.size() > 0 && benefitChanged)
            {
                String content = String.format("本单已使用了%s支付方式与%s方案互斥，因此%s不再执行%s，请知晓！", paylist.get(0), paylist.get(1),
                        cartDishesBean.getDishesName(), paylist.get(1));
                SelectionDialog.showSelectionDialog(AddDishesToCartActivity.this, "", content,
                        "我知道了", "", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                SelectionDialog.hideSelectionDialog();
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                SelectionDialog.hideSelectionDialog();
                            }
                        }, true, R.layout.selection_dialog);
                isshow = true;
            }


            List<MenuByTableBean.ListBean> alreadyBean = MyApp.alreadyBean;
            List<CartDishesBean> processCartDishesBeanList = getCartContent();
            String p_tableno = MyApp.p_tableno;
            // SpecialBLL returns the lines to add, and each is passed to addCart in order.
            // addresult keeps only the last return value, and stays 0 when the list is empty.
            List<CartDishesBean> cartDishesBeans = SpecialBLL.getSpecialDishes(alreadyBean, processCartDishesBeanList,
                    cartDishesBean, p_tableno, quantity,false, isshow);
            int addresult=0;
            for(int k=0;k<cartDishesBeans.size();k++)
            {
                addresult=addCart(cartDishesBeans.get(k));
            }
            // The gift check is repeated after the add, this time against the updated cart. It is
            // skipped when the payment dialog was shown.
            BeneFitBean beneFitBean1 = MenuByTableHelper.isBene(cartDishesBean);

            if (beneFitBean1 != null && !isshow)
            {
                MenuByTableHelper.ChangeClass changeClass = MenuByTableHelper.getChangeCount(
                        beneFitBean1, MenuByTableHelper.CartDishesBeanToMenuByTable(getCartContent()),
                        MyApp.alreadyBean, MyApp.p_tableno);
                // A positive difference adds that many gift lines; a negative one removes that
                // many; zero changes nothing.
                double mealscartcount = changeClass.cardCount - changeClass.BCardCount;
                int bb = 1;
                if (mealscartcount > 0)
                {
                    String add = "";
                    String dishname = "";
                    // Each pass looks up the gift dish and adds one line of quantity 1; a count of
                    // 2 gives two lookups and two lines. If any lookup returns null, bb becomes 0
                    // and the toast is skipped, but lines already added stay.
                    for (int k = 0; k < mealscartcount; k++)
                    {
                        DishesBean.ListEntity.DishesListEntity dishesListEntity = MenuByTableHelper.getBenefitdishe(beneFitBean1.getBenefitdishesno(), beneFitBean1.getDishesno(), changeClass);
                        if (dishesListEntity != null)
                        {
                            dishname = dishesListEntity.getDishesname();
                            add = dishesListEntity.getDishesPrices().get(0).getDnname();
                            directToCart(dishesListEntity, new CartDishesBean());
                        }
                        else
                        {
                            bb = 0;
                        }
                    }
                    // The toast uses the whole count together with the spec name and dish name
                    // from the last successful lookup.
                    if (bb != 0)
                        showCenterToast("获赠" + (int)mealscartcount + add + dishname);
                }
                else if (mealscartcount < 0)
                {
                    int count = 1;
                    DishesBean.ListEntity.DishesListEntity dishesListEntity = new DishesBean.ListEntity.DishesListEntity();
                    String add = "";
                    String dishname = "";
                    // This loop changes nothing in the cart. It only repeats the lookup, and the
                    // last result decides whether removal runs and which dish is used.
                    for (int k = 0; k < -mealscartcount; k++)
                    {
                        dishesListEntity = MenuByTableHelper.getBenefitdishe(beneFitBean1.getBenefitdishesno(), beneFitBean1.getDishesno(), changeClass);
                        if (dishesListEntity != null)
                        {
                            add = dishesListEntity.getDishesPrices().get(0).getDnname();
                            dishname = dishesListEntity.getDishesname();
                        }
                        else
                        {
                            count = 0;
                        }
                    }
                    if (count != 0)
                    {
                        List<MenuByTableBean.ListBean> list = MenuByTableHelper.SearchByBene(
                                MenuByTableHelper.CartDishesBeanToMenuByTable(getCartContent()),
                                MyApp.p_tableno, dishesListEntity.getDishesno(), dishesListEntity.getByDishesNo());
                        // Removal is spread over the matching lines in order. Removing 3 from
                        // lines of 2 and 4 leaves the first at 0 (1 still to remove) and the
                        // second at 3.
                        double count1 = -mealscartcount;
                        for (MenuByTableBean.ListBean listBean : list)
                        {
                            if (count1 == 0) break;
                            double counts = 0;
                            if (listBean.getCount() >= count1)
                            {
                                counts = listBean.getCount() - count1;
                                count1 = 0;
                            }
                            else
                            {
                                // A line smaller than the remainder is set to 0, and its count,
                                // cast to int, is subtracted; the cast drops any fraction.
                                count1 -= (int)listBean.getCount();
                            }

                            dishesListEntity.setRemark(listBean.getRemark());
                            dishesListEntity.setCartQuantity(counts);
                            // The line's remark is copied so the update reaches the same cart
                            // line, and the entity carries the remaining quantity, not the amount
                            // removed.
                            minusToCard(dishesListEntity, new CartDishesBean());
                        }
                        showCenterToast("取消赠送" + (-((int)mealscartcount)) + add + dishname);
                    }
                }
            }


            Intent intent = new Intent();
            intent.putExtra("dishesid", cartDishesBean.getDishesId());
            intent.putExtra("quantity", cartDishesBean.getQuantity());
            intent.putExtra("cartquantity", cartDishesBean.getQuantity());
            // Both "quantity" and "cartquantity" carry the difference computed above. The amount
            // is parsed from the hidden amount text, which is always written with a dot decimal.
            // OrderPractices is null when no practice was chosen.
            intent.putExtra("amount", Double.parseDouble("" + tv_amount.getText()));
            intent.putExtra("dnname", cartDishesBean.getDnName());
            intent.putExtra("dnid", cartDishesBean.getDnId());
            intent.putExtra("addresult", addresult);
            intent.putExtra("price", cartDishesBean.getPrice());
            intent.putExtra("pricea", cartDishesBean.getPricea());
            intent.putExtra("OrderPractices", (Serializable)cartDishesBean.getOrderPractices());

            closeActivity(RESULT_OK, intent);
        }

    };

    /**
     * Builds one gift line with quantity 1 from a looked-up dish entity and adds it to the cart.
     * The temporary flag follows the dish's changenameflag.
     */
    private void directToCart(DishesBean.ListEntity.DishesListEntity dishesListEntity, CartDishesBean cartDishesBean) {


        cartDishesBean.setDishesId(dishesListEntity.getDishesid());
        cartDishesBean.setDishesName(dishesListEntity.getDishesname());
        cartDishesBean.setOrderPractices(dishesListEntity.getDishesPractices());
        cartDishesBean.setPrice(dishesListEntity.getPrice());
        cartDishesBean.setPricea(dishesListEntity.getPricea());
        cartDishesBean.setDnName(dishesListEntity.getDnname());
        cartDishesBean.setDnId(dishesListEntity.getDnid());
        cartDishesBean.setQuantity(1D);
        cartDishesBean.setNewQuantity(1D);
        cartDishesBean.setWeight(0D);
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
        cartDishesBean.setTempDishes(dishesListEntity.getChangenameflag() == 1 ? true : false);
        cartDishesBean.setFatherid(dishesListEntity.getFatherid());
        cartDishesBean.setMemberprice(dishesListEntity.getMemberprice());
        cartDishesBean.setByDishesId(dishesListEntity.getByDishesId());
        cartDishesBean.setByDishesNo(dishesListEntity.getByDishesNo());
        // Only lines without a ByDishesNo keep the dish's remark; lines that have one get an empty
        // remark.
        if (dishesListEntity.getByDishesNo() == null || dishesListEntity.getByDishesNo().equals(""))
        {
          cartDishesBean.setRemarks(dishesListEntity.getRemark());
        }
        else
        {
            MenuByTableHelper.GetTop1CardRByBene(getCartContent(), dishesListEntity.getDishesno(), dishesListEntity.getByDishesNo());
            cartDishesBean.setRemarks("");
        }

        addCart(cartDishesBean);

    }
    /**
     * Builds a minimal line whose quantity is the entity's cartQuantity, meaning the remaining
     * count set by the caller, and hands it to updateCartDishesQuantity. Id, price, spec,
     * practices, remark and ByDishesNo are copied, presumably so the update finds the existing
     * line.
     */
    private void minusToCard(DishesBean.ListEntity.DishesListEntity dishesListEntity, CartDishesBean cartDishesBean) {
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
    /**
     * setResult must run before finish so the caller receives the code and data.
     */
    private void closeActivity(int resultCode, Intent intent)
    {
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Every dismissal path (close button, tap above the content) ends with RESULT_CANCELED and no
     * data.
     */
    private void closeActivity()
    {
        closeActivity(RESULT_CANCELED, null);
    }

    @Override
    protected void onDestroy()
    {
        // Closes the database helper opened in onCreate.
        super.onDestroy();
        dbManager.closeDb();
    }

    /**
     * Merges remarks into one "/"-joined string: first the dish's own, then the table's, then the
     * category's, each added only if not already present. For example, "spicy/no onion" plus table
     * remarks ["no onion", "extra rice"] gives "spicy/no onion/extra rice". Repeats inside the
     * dish's own remarks are kept.
     */
    String getTableRemarks(String dishesRemarks, int dcid)
    {
        List<String> remarkList = new ArrayList<>();

        if (!PzStringUtils.IsNullOrEmpty(dishesRemarks))
        {
            String[] remarkArray = dishesRemarks.split("/");
            remarkList.addAll(Arrays.asList(remarkArray));
        }

        List<String> linkedRemarks = dbManager.queryTableRemark(MyApp.p_tableno);
        for (String oneLinkedRemark : linkedRemarks)
        {
            if (!remarkList.contains(oneLinkedRemark))
            {
                remarkList.add(oneLinkedRemark);
            }
        }

        linkedRemarks = dbManager.queryDishesCategoryRemark(MyApp.p_tableno, dcid);
        for (String oneLinkedRemark : linkedRemarks)
        {
            if (!remarkList.contains(oneLinkedRemark))
            {
                remarkList.add(oneLinkedRemark);
            }
        }

        return AStringUtils.join(remarkList, "/");
    }

    /**
     * Read from the entity on every call, so it always reflects the entity's current
     * changenameflag.
     */
    private boolean isTempDishes()
    {
        return dishesListEntity.getChangenameflag() == 1;
    }

    /**
     * Adds up all matching lines rather than stopping at the first, and returns 0 for a null or
     * empty list. The six criteria must all hold, with pricea compared as two-decimal strings.
     */
    private double getDishesCartQuantity(List<CartDishesBean> processCartDishesBeanList, DishesBean.ListEntity.DishesListEntity dishesListEntity)
    {
        double quantity = 0.0;
        if (processCartDishesBeanList != null && processCartDishesBeanList.size() > 0)
        {
            for (CartDishesBean cartDishesBean : processCartDishesBeanList)
            {
                if (cartDishesBean.getDishesId() == dishesListEntity.getDishesid() &&
                        cartDishesBean.getDishesName().equals(dishesListEntity.getDishesname()) &&
                        String.format("%.2f", cartDishesBean.getPricea()).equals(String.format("%.2f", dishesListEntity.getPricea())) &&
                        cartDishesBean.getDnId() == dishesListEntity.getDnid() &&
                        cartDishesBean.getPracticeID().equals(dishesListEntity.getPracticeID()) &&
                          cartDishesBean.getRemarks().equals(dishesListEntity.getRemark())

                        )
                {
                    quantity += cartDishesBean.getQuantity();
                }
            }
        }
        return quantity;
    }

    /**
     * The name is not a criterion here, and the loop has no break, so the last matching line's
     * price, quantity and name end up in the entity.
     */
    private void getDishesCartLastTempDishes(List<CartDishesBean> processCartDishesBeanList)
    {
        if (processCartDishesBeanList != null && processCartDishesBeanList.size() > 0)
        {
            for (CartDishesBean cartDishesBean : processCartDishesBeanList)
            {
                if (cartDishesBean.getDishesId() == dishesListEntity.getDishesid() &&
                        cartDishesBean.getDnId() == dishesListEntity.getDnid() &&
                        cartDishesBean.getPracticeID().equals(dishesListEntity.getPracticeID()) &&
                        cartDishesBean.getRemarks().equals(dishesListEntity.getRemark())
                        )
                {
                    dishesListEntity.setPrice(cartDishesBean.getPrice());
                    dishesListEntity.setPricea(cartDishesBean.getPricea());
                    dishesListEntity.setCartQuantity(cartDishesBean.getQuantity());
                    dishesListEntity.setStartnum(cartDishesBean.getStartnum());
                    dishesListEntity.setMealmarkflag(cartDishesBean.getMealmarkflag());
                    dishesListEntity.setSumnum(cartDishesBean.getSumnum());
                    dishesListEntity.setMealmarkflag(cartDishesBean.getMealmarkflag());
                    dishesListEntity.setDishesname(cartDishesBean.getDishesName());

                }
            }
        }

    }

    /**
     * Keypad handler. Point and backspace are routed to the inherited helpers; any other button's
     * label is parsed as one digit and appended, capped at 9999. The amount is refreshed after
     * every press.
     */
    public void input(View view)
    {
        if (tv_current == null)
            return;
        switch (view.getId())
        {
            case R.id.btn_num_point:
                inputPoint(tv_current);
                break;
            case R.id.btn_num_cancel:
                inputBack(tv_current);
                // Backspacing to an empty field puts "0" back and sets isDeleteButtonPress, so the
                // quantity and price fields never stay empty and keep parsing as numbers.
                if (tv_current.getText()
                        .length() == 0)
                {
                    isDeleteButtonPress = true;
                    tv_current.setText("0");
                }

                break;
            default:
                tv_current.setTag("1");
                inputAmount(
                        Integer.parseInt(((Button)view).getText().toString().trim()), tv_current, 9999);
                break;
        }

        // After every key the amount is recomputed. For a temporary dish the typed price is pushed
        // into the entity and the chosen spec, if any, first.
        double pricea;
        if (isTempDishes())
        {
            pricea = Double.valueOf(tv_dishesprice.getText().toString());
            // The entity gets only price, while the chosen spec gets both price and pricea, which
            // are the values addToCartButtonClick copies.
            dishesListEntity.setPrice(pricea);
            if (selectedDishesExtsOption != null)
            {
                selectedDishesExtsOption.setPrice(pricea);
                selectedDishesExtsOption.setPricea(pricea);
            }
            // For example, a typed price of 8.5 with a practice at 1.5 and quantity 2 gives
            // "20.00".
            tv_amount.setText(String.format(Locale.US, "%.2f", (pricea + (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0)) * Double.valueOf((tv_cart_dishes_quantity.getText()
                    .toString()))));
        }
        else
        {

            tv_amount.setText(String.format(Locale.US, "%.2f",

                    ((selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea()) +
                            (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0)) *
                            Double.valueOf(tv_cart_dishes_quantity.getText()
                                    .toString())));

        }


    }

    /**
     * Attached to the price field for temporary dishes only. Each change of the price text copies
     * the current contents of the name field into the entity's name.
     */
    private TextWatcher tempDishesNameWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            dishesListEntity.setDishesname(et_dishesname.getText()
                    .toString());
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    /**
     * Every close path also dismisses any selection dialog that addToCartButtonClick may have
     * shown.
     */
    @Override
    public void finish()
    {
        super.finish();
        SelectionDialog.hideSelectionDialog();
    }


}
