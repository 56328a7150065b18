/*
 * Lets the user enter a name, unit price and quantity for a dish passed in through the launching
 * Intent, optionally picking one size option and one practice option from lists also passed in,
 * while keeping a running total in tv_amount. onCreate reads the extras, fills the price field,
 * preselects a size and wires the grid click listeners. The price watcher, the quantity buttons
 * and the grid listeners each recompute the total from a unit price, the selected practice price
 * and the quantity label. The confirm button validates the input, then either returns only price,
 * quantity and position when packflag is 1, or builds a CartDishesBean, adds it to the cart and
 * returns a summary Intent.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.custom.view.GridViewForScrollView;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddTempDishesActivity extends OrderDishesBaseActivity {

    /**
     * Root layout; its touch listener dismisses the screen when a tap is released above the
     * content wrapper.
     */
    RelativeLayout activity_add_temp_dishes;
    ImageButton ibtn_title_close;
    EditText et_tempdishesname;
    /**
     * Unit price input; its text is the price used for totals and saved to the cart, and
     * priceWatcher trims it to two decimal places.
     */
    EditText et_tempdishesprice;

    ImageButton ibtn_cart_dishes_add;
    ImageButton ibtn_cart_dishes_minus;
    /**
     * Holds the current quantity as text; totals parse it back with Double.valueOf, so it must
     * contain a number, and the minus button will not lower it from 1.
     */
    TextView tv_cart_dishes_quantity;
    TextView tv_amount;
    Button btn_bottom_ok;

    RelativeLayout rl_practice_wrap;
    RelativeLayout rl_dn_wrap;
    GridViewForScrollView gv_choose_practice;
    GridViewForScrollView gv_choose_dn;

    DishesBean.ListEntity.DishesListEntity dishesListEntity;
    List<dishespracticeBean> dishespracticeBeanList;
    List<dishesExtsBean> dishesExtsBeanList;
    /**
     * The practice option the user tapped, or null; its price is added on top of the unit price in
     * the recalculated totals.
     */
    dishespracticeBean selectedPracticeOption;
    /**
     * Stays null when there is no size list, when the entity's positive dnid matches no entry, or
     * when dnid is not positive and every entry is flagged -2.
     */
    dishesExtsBean selectedDishesExtsOption;

    TextView tv_title_text;

    /**
     * Read from the "packflag" extra; when 1, confirm returns only price, quantity and position
     * instead of adding to the cart.
     */
    int packflag = 0;
    /**
     * Read from the "position" extra and echoed back unchanged in the packflag result.
     */
    int packEntityPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_temp_dishes);

        // Registers this activity with the application object's activity list.
        MyApp.getInstance().addOActivity(this);

        activity_add_temp_dishes = (RelativeLayout) findViewById(R.id.activity_add_temp_dishes);
        activity_add_temp_dishes.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch y is relative to the root layout, as is the top of ll_root_wrap inside it,
                // so a release above the content wrapper counts as an outside tap.
                int l_y = (int) event.getY();
                int ll_top = activity_add_temp_dishes.findViewById(R.id.ll_root_wrap).getTop();

                if (event.getAction() == MotionEvent.ACTION_UP && l_y < ll_top) {
                    // 当触屏区域不在活动区域内时，关闭当前活动
                    closeActivity();
                }
                // Returning true consumes each touch on the root so it does not pass through.
                return true;
            }
        });

        ibtn_title_close = (ImageButton) findViewById(R.id.ibtn_title_close);
        ibtn_title_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // The launching Intent must supply "dishesEntity"; the two option lists may be absent, in
        // which case their sections stay hidden.
        dishesListEntity = (DishesBean.ListEntity.DishesListEntity) getIntent().getSerializableExtra("dishesEntity");
        dishespracticeBeanList = (List<dishespracticeBean>) getIntent().getSerializableExtra("dishespracticeBeanList");
        dishesExtsBeanList = (List<dishesExtsBean>) getIntent().getSerializableExtra("dishesExtsBeanList");
        packflag = getIntent().getIntExtra("packflag", 0);
        packEntityPosition = getIntent().getIntExtra("position", 0);

        // Clears remark and tips on the passed entity, so the remark copy and comparison at
        // confirm time see an empty string unless something else sets it.
        dishesListEntity.setRemark("");
        dishesListEntity.setTips("");

        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        if (dishesListEntity != null && !PzStringUtils.IsNullOrEmpty(dishesListEntity.getDishesname())) {
            tv_title_text.setText(dishesListEntity.getDishesname());
        }

        et_tempdishesname = (EditText) findViewById(R.id.et_tempdishesname);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        et_tempdishesprice = (EditText) findViewById(R.id.et_tempdishesprice);
        // Registered before initDefaultPrice fills the field, so that first setText already runs
        // the watcher.
        et_tempdishesprice.addTextChangedListener(priceWatcher);

        btn_bottom_ok = (Button) findViewById(R.id.btn_bottom_ok);

        ibtn_cart_dishes_add = (ImageButton) findViewById(R.id.ibtn_cart_dishes_add);
        ibtn_cart_dishes_minus = (ImageButton) findViewById(R.id.ibtn_cart_dishes_minus);
        tv_cart_dishes_quantity = (TextView) findViewById(R.id.tv_cart_dishes_quantity);

        ibtn_cart_dishes_minus.setOnClickListener(quantityButtonClick);
        ibtn_cart_dishes_add.setOnClickListener(quantityButtonClick);

        btn_bottom_ok.setOnClickListener(bottomButtonClick);

        // Only an entity with changenameflag 1 lets the user type a name; otherwise the field is
        // fixed to the dish name and disabled.
        if (dishesListEntity.getChangenameflag() != 1) {
            et_tempdishesname.setText(dishesListEntity.getDishesname());
            et_tempdishesname.setEnabled(false);
        }

        // Seeds the price field from the dish's pricea; the size preselection below changes
        // tv_amount but does not rewrite this field.
        initDefaultPrice(dishesListEntity.getPricea());

        rl_practice_wrap = (RelativeLayout) findViewById(R.id.rl_practice_wrap);
        rl_dn_wrap = (RelativeLayout) findViewById(R.id.rl_dn_wrap);
        // Both option sections start hidden and are shown only when their lists call for it.
        rl_practice_wrap.setVisibility(View.GONE);
        rl_dn_wrap.setVisibility(View.GONE);
        gv_choose_practice = (GridViewForScrollView) findViewById(R.id.gv_choose_practice);
        gv_choose_dn = (GridViewForScrollView) findViewById(R.id.gv_choose_dn);

        // The size grid is shown only for more than one entry, but a single entry still becomes
        // the selected option so its dnid and prices reach the cart.
        if (dishesExtsBeanList != null && dishesExtsBeanList.size() > 0) {
            if (dishesExtsBeanList.size() > 1) {
                rl_dn_wrap.setVisibility(View.VISIBLE);
            }

            // If the entity carries a positive dnid, the matching entry is preselected; otherwise
            // the first entry whose guqingflag is not -2 is. Example: flags [-2, 0, 0] with dnid 0
            // selects index 1.
            if (dishesListEntity != null && dishesListEntity.getDnid() > 0) {
                for (dishesExtsBean dnb : dishesExtsBeanList) {
                    if (dnb.getDnid() == dishesListEntity.getDnid()) {
                        dnb.setSelected(true);
                        selectedDishesExtsOption = dnb;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < dishesExtsBeanList.size(); i++) {
                    if (dishesExtsBeanList.get(i).getGuqingflag() != -2) {
                        dishesExtsBeanList.get(i).setSelected(true);
                        selectedDishesExtsOption = dishesExtsBeanList.get(i);
                        break;
                    }
                }
            }

            // Runs only when a size option is selected. The blocks below may overwrite this
            // total when practices are present.
            if (selectedDishesExtsOption != null) {
                tv_amount.setText(String.format("%.2f", selectedDishesExtsOption.getPrice() + (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));
            }

            final ChooseDishesExtsAdapter chooseDishesExtsAdapter = new ChooseDishesExtsAdapter(this, dishesExtsBeanList);
            gv_choose_dn.setAdapter(chooseDishesExtsAdapter);
            gv_choose_dn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    dishesExtsBean dexts = dishesExtsBeanList.get(position);
                    // Entries flagged -2 ignore taps, matching the preselection rule that skips
                    // them.
                    if (dexts.getGuqingflag() == -2) {
                        return;
                    }

                    // Clear every flag first so only the tapped entry ends up marked selected.
                    for (dishesExtsBean db : dishesExtsBeanList) {
                        db.setSelected(false);
                    }

                    dexts.setSelected(true);
                    selectedDishesExtsOption = dexts;

                    double price = (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0);

                    // Choosing a size replaces any typed price with that size's pricea; this
                    // setText also runs priceWatcher.
                    et_tempdishesprice.setText(String.format("%.2f", selectedDishesExtsOption.getPricea()));

                    // Example: size price 12.00, practice 2.00 and quantity 3 give 42.00.
                    tv_amount.setText(String.format("%.2f", (selectedDishesExtsOption.getPrice() + price) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));

                    // Redraws the grid so the new selection flags show.
                    chooseDishesExtsAdapter.notifyDataSetChanged();
                }
            });
        }

        if (dishespracticeBeanList != null && dishespracticeBeanList.size() > 0) {
            rl_practice_wrap.setVisibility(View.VISIBLE);

            // The price field, already filled by initDefaultPrice, wins over the option or entity
            // price; those are the fallback only when the field is empty.
            double singlePrice = selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea();
            if (et_tempdishesprice.getText().toString().length() > 0) {
                singlePrice = Double.parseDouble(et_tempdishesprice.getText().toString());
            }

            // No practice can be selected yet at this point, so this is the unit price times the
            // quantity.
            tv_amount.setText(String.format("%.2f", (singlePrice + (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0)) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));

            final ChoosePracticeAdapter choosePracticeAdapter = new ChoosePracticeAdapter(this, dishespracticeBeanList);
            gv_choose_practice.setAdapter(choosePracticeAdapter);
            gv_choose_practice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    dishespracticeBean practice = dishespracticeBeanList.get(position);
                    if (practice.getGuqingflag() == -2) {
                        return;
                    }
                    for (dishespracticeBean pb : dishespracticeBeanList) {
                        pb.setSelected(false);
                    }

                    practice.setSelected(true);
                    selectedPracticeOption = practice;

                    double singlePrice = selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea();
                    // Text beginning with "." is not parsed and the option or entity price is
                    // used. Example: field "8.5", practice 1.5 and quantity 2 give 20.00.
                    if (et_tempdishesprice.getText().toString().length() > 0 && !et_tempdishesprice.getText().toString().startsWith(".")) {
                        singlePrice = Double.parseDouble(et_tempdishesprice.getText().toString());
                    }

                    tv_amount.setText(String.format("%.2f", (singlePrice + (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0)) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));

                    choosePracticeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Sets the given result and finishes; confirm uses it with RESULT_OK and a result Intent.
     */
    private void closeActivity(int resultCode, Intent data) {
        setResult(resultCode, data);

        finish();
    }

    private void closeActivity() {
        // RESULT_CANCELED makes the caller treat this as a dismissal.
        setResult(RESULT_CANCELED);

        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Keeps tv_amount in step with typing in the price field and limits its decimals.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text or text starting with "." counts as price 0; otherwise the value is
            // rounded to two places through a formatted string before the practice price is added.
            double price = ((s.toString().length() > 0) && !s.toString().startsWith(".")) ? Double.valueOf(String.format("%.2f", Double.valueOf(s.toString()))) : 0;

            if (selectedPracticeOption != null) {
                price += selectedPracticeOption.getPrice();
            }

            tv_amount.setText(String.format("%.2f", price * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Removes the third digit after the dot when one is present. Example: typing "3.145"
            // leaves "3.14".
            String temp = s.toString();

            // 删除‘.’后面超过2位的后面的数字
            int posDot = temp.indexOf(".");
            if (posDot < 0)
                return;
            if (temp.length() - posDot - 1 > 2) {
                s.delete(posDot + 3, posDot + 4);
            }
        }
    };

    private View.OnClickListener quantityButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Quantity lives only in the label, so it is parsed back on each click.
            double quantity = Double.valueOf(tv_cart_dishes_quantity.getText().toString());

            // Same rule as the watcher: empty text or text starting with "." counts as 0.
            double price = (et_tempdishesprice.getText().toString().length() > 0 && !et_tempdishesprice.getText().toString().startsWith(".")) ? Double.valueOf(et_tempdishesprice.getText().toString()) : 0;
            price += (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0);

            switch (v.getId()) {
                case R.id.ibtn_cart_dishes_add:
                    quantity++;
                    break;
                case R.id.ibtn_cart_dishes_minus:
                    // Minus stops at 1; the label and total are left unchanged.
                    if (quantity == 1) {
                        return;
                    }

                    quantity--;

                    break;
            }

            // Example: price 10, practice 2, quantity raised from 1 to 2 gives 24.00.
            tv_amount.setText(String.format("%.2f", price * quantity));

            // "0.##" drops trailing zeros, so 2.0 shows as "2".
            DecimalFormat df = new DecimalFormat("0.##");

            tv_cart_dishes_quantity.setText(df.format(quantity));
        }
    };

    private View.OnClickListener bottomButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation runs in order: name, price present, price cap, then price not starting
            // with "."; each failure shows a toast and keeps the screen open.
            String name = et_tempdishesname.getText().toString().trim();
            if (name.length() == 0) {
                showCenterToast("请输入菜名");
                return;
            }
            if (et_tempdishesprice.getText().toString().length() == 0) {
                showCenterToast("请输入单价");
                return;
            }
            // The cap is checked only for text not starting with "."; such text is rejected in
            // the else branch below.
            if (!et_tempdishesprice.getText().toString().startsWith(".") && Double.parseDouble(et_tempdishesprice.getText().toString()) > 9999999) {
                showCenterToast("单价过大");
                return;
            }
            if (!et_tempdishesprice.getText().toString().startsWith(".")) {
                double price = Double.valueOf(et_tempdishesprice.getText().toString());
                double amount = Double.valueOf(tv_cart_dishes_quantity.getText().toString());

                // Pack flow returns the entered price and quantity with the pack position,
                // skipping the practice check and the cart.
                if (packflag == 1) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("tempDishesPrice", price);
                    returnIntent.putExtra("packflag", 1);
                    returnIntent.putExtra("position", packEntityPosition);
                    returnIntent.putExtra("quantity", amount);

                    closeActivity(Activity.RESULT_OK, returnIntent);

                    return;
                }

                // When practices exist, one must be chosen before the dish can go into the cart.
                if (selectedPracticeOption == null && dishespracticeBeanList != null && dishespracticeBeanList.size() > 0) {
                    showCenterToast("请选择做法");
                    return;
                }

                CartDishesBean cartDishesBean = new CartDishesBean();
                // Multi flags are set only when a list had more than one entry, matching when its
                // grid was shown.
                if (dishespracticeBeanList != null && dishespracticeBeanList.size() > 1) {
                    cartDishesBean.setMultiPractice(true);
                }
                if (dishesExtsBeanList != null && dishesExtsBeanList.size() > 1) {
                    cartDishesBean.setMultiDn(true);
                }
                cartDishesBean.setDishesId(dishesListEntity.getDishesid());
                cartDishesBean.setDishesName(name);
                // Total quantity is the entity's cart quantity plus the new amount; the matching
                // loop below updates the entity's cart quantity only after this value is set.
                cartDishesBean.setQuantity(dishesListEntity.getCartQuantity() + amount);
                cartDishesBean.setNewQuantity(amount);

                if (selectedPracticeOption != null) {
                    cartDishesBean.setOrderPractices(new ArrayList<dishespracticeBean>());
                    cartDishesBean.getOrderPractices().add(selectedPracticeOption);
                }

                // Size fields come from the chosen option; without one, dn id, name and member
                // price fall back to the entity.
                if (selectedDishesExtsOption != null) {
                    cartDishesBean.setDnId(selectedDishesExtsOption.getDnid());
                    cartDishesBean.setDnName(selectedDishesExtsOption.getDnname());
                    cartDishesBean.setPrice(selectedDishesExtsOption.getPrice());
                    cartDishesBean.setPricea(selectedDishesExtsOption.getPricea());
                    cartDishesBean.setMemberprice(selectedDishesExtsOption.getMemberprice());
                    cartDishesBean.setSpecialOffer(selectedDishesExtsOption.getSpecialOffer());
                    cartDishesBean.setLimitnum(selectedDishesExtsOption.getLimitnum());
                } else {
                    cartDishesBean.setDnId(dishesListEntity.getDnid());
                    cartDishesBean.setDnName(dishesListEntity.getDnname());
                    cartDishesBean.setMemberprice(dishesListEntity.getMemberprice());
                }

                if (!PzStringUtils.IsNullOrEmpty(dishesListEntity.getRemark())) {
                    cartDishesBean.setRemarks(dishesListEntity.getRemark());
                    Log.d("remark123", dishesListEntity.getRemark());
                }

                // The typed price overrides both price and pricea, including values just copied
                // from the size option.
                cartDishesBean.setPrice(price);
                cartDishesBean.setPricea(price);
                // The temp-dish flag follows changenameflag.
                if (dishesListEntity.getChangenameflag() == 1) {
                    cartDishesBean.setTempDishes(true);
                } else {
                    cartDishesBean.setTempDishes(false);
                }

                List<CartDishesBean> cartContent = getCartContent();

                // Looks for a cart line with the same dish id, practice id, dn id, name, price to
                // two decimals and remarks, and copies the first match's quantity onto the entity.
                if (cartContent != null && cartContent.size() > 0) {
                    for (CartDishesBean cb : cartContent) {
                        if (cb.getDishesId() == dishesListEntity.getDishesid()
                            && cb.getPracticeID().equals(cartDishesBean.getPracticeID())
                            && cb.getDnId() == cartDishesBean.getDnId()
                            && cb.getDishesName().equals(name)
                            && String.format("%.2f", cb.getPricea()).equals(String.format("%.2f", price))
                            && cb.getRemarks().equals(dishesListEntity.getRemark())
                        ) {
                            dishesListEntity.setCartQuantity(cb.getQuantity());
                            break;
                        }
                    }
                }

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
                // Chef id is set to -1 for every dish added here.
                cartDishesBean.setChefEpId(-1);
                cartDishesBean.setLengthtime(dishesListEntity.getLengthtime());
                cartDishesBean.setIsnotakeaway(dishesListEntity
                    .getIsnotakeaway());
                cartDishesBean.setPacking(dishesListEntity
                    .getPacking());
                cartDishesBean.setServiceFlag(dishesListEntity
                    .getIsnoproportionservice());
                cartDishesBean.setLowestFlag(dishesListEntity.getIsnominimum());
                cartDishesBean.setChangpriceflag(dishesListEntity
                    .getChangepriceflag());
                cartDishesBean.setChangenameflag(dishesListEntity
                    .getChangenameflag());
                cartDishesBean.setPackageFlag(dishesListEntity.getPackflag());
                cartDishesBean.setDishesnamee(dishesListEntity.getDishesnamee());
                cartDishesBean.setMenuid(dishesListEntity.getMenuid());
                cartDishesBean.setWeighted(dishesListEntity.getIsnoweighting() == 1);
                cartDishesBean.setFatherid(dishesListEntity.getFatherid());
                cartDishesBean.setDishesPractices(dishesListEntity.getDishesPractices());
                cartDishesBean.setDishesPrices(dishesListEntity.getDishesPrices());

                // The cart line is added before the result is built, so the caller sees it already
                // in the cart.
                addCart(cartDishesBean);

                Intent returnIntent = new Intent();
                returnIntent.putExtra("dishesid", cartDishesBean.getDishesId());
                returnIntent.putExtra("quantity", amount);
                // Line total is pricea plus the practice price from DishesUtil, times quantity.
                // Example: 15.00 plus a 3.00 practice at quantity 2 gives 36.00.
                returnIntent.putExtra("amount", (cartDishesBean.getPricea() + DishesUtil.getPracticePrice(cartDishesBean.getOrderPractices())) * amount);
                returnIntent.putExtra("tempDishesName", cartDishesBean.getDishesName());

                closeActivity(Activity.RESULT_OK, returnIntent);
            } else {
                // Reached only when the price text starts with ".".
                showCenterToast("请输入正确的单价");
            }
        }
    };

    /**
     * Writes the price with two decimals into the field and sets the total from the quantity
     * label. Example: price 9.9 with quantity "1" shows "9.90" in both.
     */
    private void initDefaultPrice(double price) {
        et_tempdishesprice.setText(String.format("%.2f", price));
        tv_amount.setText(String.format("%.2f", price * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));
    }
}
