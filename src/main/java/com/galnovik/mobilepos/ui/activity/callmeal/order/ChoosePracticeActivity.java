/*
 * Shows a dialog-style screen for one dish where the user picks one practice option, one spec (dn)
 * option and a quantity, and it keeps the shown amount in step with those choices. onCreate reads
 * the dish and both option lists from the launching intent, preselects a default spec, and wires
 * the grids and buttons; the item listeners and quantity buttons all write the shared
 * selected-option fields and tv_amount. On confirm a CartDishesBean is built and passed through
 * SpecialBLL.getSpecialDishes, each resulting bean is added to the cart, any benefit (gift) dishes
 * earned are added through directToCart, and the screen finishes with RESULT_OK and an intent
 * describing the addition. Tapping above the scrolling content or the close button finishes with
 * RESULT_CANCELED instead.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.common.MenuByTableHelper;
import com.galnovik.mobilepos.common.SpecialBLL;
import com.galnovik.mobilepos.custom.view.GridViewForScrollView;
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

/**
 * getCartContent, addCart and showCenterToast are not declared here and come from
 * OrderDishesBaseActivity.
 */
public class ChoosePracticeActivity extends OrderDishesBaseActivity {

    TextView tv_title_dishes_name;
    ImageButton ibtn_title_close;
    GridViewForScrollView gv_choose_practice, gv_choose_dn;
    RelativeLayout rl_practice_wrap, rl_dn_wrap;
    ImageButton ibtn_cart_dishes_add, ibtn_cart_dishes_minus;
    TextView tv_cart_dishes_quantity, tv_amount;
    Button btn_bottom_ok;
    RelativeLayout activity_choose_practice;
    /**
     * Read from the "dishesEntity" intent extra; its cart quantity is overwritten on confirm when
     * a matching cart line is found.
     */
    DishesBean.ListEntity.DishesListEntity dishesListEntity;//传过来选好的菜品对象
    /**
     * Null or empty hides the practice grid and makes choosing a practice optional on confirm.
     */
    List<dishespracticeBean> dishespracticeBeanList;
    /**
     * Null or empty hides the spec grid; otherwise onCreate tries to preselect one entry.
     */
    List<dishesExtsBean> dishesExtsBeanList;

    //选中的做法和规格
    dishespracticeBean selectedPracticeOption;
    /**
     * Null means nothing chosen: prices then fall back to the dish's own pricea, and the practice
     * adds 0.
     */
    dishesExtsBean selectedDishesExtsOption;

    //加减数量
    private View.OnClickListener quantityButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The quantity lives only in this TextView's text, so it must always hold a number
            // Double.valueOf can parse.
            double quantity = Double.valueOf(tv_cart_dishes_quantity.getText().toString());
            // Unit price is the spec pricea (or the dish pricea) plus the practice price; for
            // example a spec at 12.00 with a practice at 2.00 gives 14.00.
            double price = (selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea())
                    + (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0);
            switch (v.getId()) {
                case R.id.ibtn_cart_dishes_minus:
                    // The minus button stops at 1 and returns before touching the texts, so this
                    // button never takes the quantity below 1.
                    if (quantity == 1) {
                        return;
                    }
                    quantity -= 1;
                    break;
                case R.id.ibtn_cart_dishes_add:
                    quantity += 1;
                    break;
            }
            // With the 14.00 unit price and quantity 3 this shows "42.00"; Locale.US keeps a dot
            // separator so the text parses back with Double.valueOf on confirm.
            tv_amount.setText(String.format(Locale.US, "%.2f", price * quantity));
            // "0.##" prints 3.0 as "3" and 2.5 as "2.5", keeping the quantity text short and
            // parseable.
            DecimalFormat df = new DecimalFormat("0.##");
            tv_cart_dishes_quantity.setText(df.format(quantity));
        }
    };
    //添加到购物车按钮
    private View.OnClickListener addToCartButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A practice must be chosen only when practices exist; a spec is never required here.
            if (selectedPracticeOption == null && dishespracticeBeanList != null && dishespracticeBeanList.size() > 0) {
                showCenterToast("请选择做法");
                return;
            }
            CartDishesBean selectedDishesBean = new CartDishesBean();
            // The multi flags are set only when there is more than one option to choose from.
            if (dishespracticeBeanList != null && dishespracticeBeanList.size() > 1) {
                selectedDishesBean.setMultiPractice(true);
            }
            if (dishesExtsBeanList != null && dishesExtsBeanList.size() > 1) {
                selectedDishesBean.setMultiDn(true);
            }
            selectedDishesBean.setDishesId(dishesListEntity.getDishesid());
            selectedDishesBean.setDishesName(dishesListEntity.getDishesname());
            if (selectedPracticeOption != null) {
                // The chosen practice is stored as a one-element list; with no practice the order
                // practices are left unset.
                selectedDishesBean.setOrderPractices(new ArrayList<dishespracticeBean>());
                selectedDishesBean.getOrderPractices().add(selectedPracticeOption);
            }
            if(!PzStringUtils.IsNullOrEmpty(dishesListEntity.getRemark())) {
                Log.d("remark123",dishesListEntity.getRemark());
            }
            // A chosen spec supplies price, pricea, member price, special offer and limit; without
            // one only price and pricea come from the dish.
            if (selectedDishesExtsOption != null) {
                selectedDishesBean.setDnId(selectedDishesExtsOption.getDnid());
                selectedDishesBean.setDnName(selectedDishesExtsOption.getDnname());
                selectedDishesBean.setPrice(selectedDishesExtsOption.getPrice());
                selectedDishesBean.setPricea(selectedDishesExtsOption.getPricea());
                selectedDishesBean.setMemberprice(selectedDishesExtsOption.getMemberprice());
                selectedDishesBean.setSpecialOffer(selectedDishesExtsOption.getSpecialOffer());
                selectedDishesBean.setLimitnum(selectedDishesExtsOption.getLimitnum());
            } else {
                selectedDishesBean.setPrice(dishesListEntity.getPrice());
                selectedDishesBean.setPricea(dishesListEntity.getPricea());
            }

            // Looks for a cart line with the same dish id, practice ID, spec id and remarks; on a
            // match its quantity is copied into the dish entity so the new bean carries the
            // combined total.
            List<CartDishesBean> cartDishesBeanList = getCartContent();
            if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
                for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                    if (cartDishesBean.getDishesId() == selectedDishesBean.getDishesId()
                            && cartDishesBean.getPracticeID().equals(selectedDishesBean.getPracticeID())
                            && cartDishesBean.getDnId() == selectedDishesBean.getDnId()
                            && cartDishesBean.getRemarks().equals(selectedDishesBean.getRemarks())) {
                        dishesListEntity.setCartQuantity(cartDishesBean.getQuantity());
                        break;
                    }
                }
            }
            // The quantity is read again from the TextView text, the same value the quantity
            // buttons last wrote.
            double quantity = Double.valueOf(tv_cart_dishes_quantity.getText().toString());
            // Example: 2 already in the matching cart line plus 3 chosen now gives quantity 5 and
            // newQuantity 3.
            selectedDishesBean.setQuantity(dishesListEntity.getCartQuantity() + quantity);
            selectedDishesBean.setNewQuantity(quantity);
            selectedDishesBean.setDishesNo(dishesListEntity.getDishesno());
            selectedDishesBean.setStartnum(dishesListEntity.getStartnum());
            selectedDishesBean.setMealmarkflag(dishesListEntity.getMealmarkflag());
            selectedDishesBean.setSumnum(dishesListEntity.getSumnum());
            selectedDishesBean.setRcId(dishesListEntity.getRcid());
            selectedDishesBean.setIsingredientsgive(dishesListEntity.getIsingredientsgive());
            selectedDishesBean.setWeight(dishesListEntity.getCzCount());
            selectedDishesBean.setWeighted(dishesListEntity.getIsnoweighting() == 1);
            selectedDishesBean.setToppings(dishesListEntity.getToppings());
            selectedDishesBean.setTpids(dishesListEntity.getTpids());
            selectedDishesBean.setStoreCategoryId(dishesListEntity.getStorecategoryid());
            selectedDishesBean.setChefEpId(-1);
            selectedDishesBean.setLengthtime(dishesListEntity.getLengthtime());
            selectedDishesBean.setIsnotakeaway(dishesListEntity.getIsnotakeaway());
            selectedDishesBean.setPacking(dishesListEntity.getPacking());
            selectedDishesBean.setServiceFlag(dishesListEntity.getIsnoproportionservice());
            selectedDishesBean.setLowestFlag(dishesListEntity.getIsnominimum());
            selectedDishesBean.setChangpriceflag(dishesListEntity.getChangepriceflag());
            selectedDishesBean.setChangenameflag(dishesListEntity.getChangenameflag());
            selectedDishesBean.setPackageFlag(dishesListEntity.getPackflag());
            selectedDishesBean.setDishesnamee(dishesListEntity.getDishesnamee());
            selectedDishesBean.setMenuid(dishesListEntity.getMenuid());
            selectedDishesBean.setWeighted(dishesListEntity.getIsnoweighting() == 1);
            selectedDishesBean.setFatherid(dishesListEntity.getFatherid());
            selectedDishesBean.setFreeflag(dishesListEntity.getFreeflag());

            selectedDishesBean.setDishesPractices(dishesListEntity.getDishesPractices());
            selectedDishesBean.setDishesPrices(dishesListEntity.getDishesPrices());
            // cout keeps only the result of the last addCart call and is returned as "addresult";
            // it stays 0 if the special-dish list is empty.
            int cout = 0;
            // The special-dish logic gets the current cart, the new bean and the newly chosen
            // quantity, and each bean it returns is added to the cart in order.
            List<CartDishesBean> cartDishesBeans = SpecialBLL.getSpecialDishes(MyApp.alreadyBean, getCartContent(), selectedDishesBean, MyApp.p_tableno, quantity, false, false);
            int cartcount = cartDishesBeans.size();
            for (int i = 0; i < cartcount; i++) {
                cout = addCart(cartDishesBeans.get(i));
            }
            // Starts from the amount shown on screen, which is the selected dishes' total; the
            // pricea of each gift found is added below.
            double amount = Double.valueOf(tv_amount.getText().toString());

            int yhcount = 0;
            // isBene returns the benefit rule for this dish or null, and only a non-null rule
            // leads to gifts.
            final BeneFitBean beneFit = MenuByTableHelper.isBene(selectedDishesBean);
            if (beneFit != null) {
                MenuByTableHelper.ChangeClass changeClass = MenuByTableHelper.getChangeCount(beneFit, MenuByTableHelper.CartDishesBeanToMenuByTable(getCartContent()), MyApp.alreadyBean, MyApp.p_tableno);
                String benefitdishesname = "";
                String dnname = "";
                // The number of gifts is cardCount minus BCardCount; for example 3 and 1 give 2,
                // so the loop tries to add two gift lines.
                final double mulquantity = changeClass.cardCount - changeClass.BCardCount;
                //所有赠送菜品都取到时才提示
                boolean isDish = true;
                if (mulquantity > 0) {
                    for (int i = 0; i < mulquantity; i++) {
                        DishesBean.ListEntity.DishesListEntity info = MenuByTableHelper.getBenefitdishe(beneFit.getBenefitdishesno(), beneFit.getDishesno(), changeClass);
                        if (info != null) {
                            benefitdishesname = info.getDishesname();
                            // Takes the spec name from the first price entry, so a found gift dish
                            // is expected to have at least one price entry.
                            dnname = info.getDishesPrices().get(0).getDnname();
                            amount += info.getPricea();
                            yhcount += 1;
                            // Each gift gets a fresh CartDishesBean, so gift lines never share one
                            // bean object.
                            directToCart(info, new CartDishesBean());
                        } else {
                            isDish = false;
                        }
                    }
                    if (isDish) {
                        // Shows the gift count as an int with the spec and dish name of the last
                        // gift found.
                        showCenterToast("获赠" + (int) mulquantity + dnname + benefitdishesname);
                    }
                }
            }
            // "quantity" adds the gift count to the chosen quantity, while "cartquantity" is the
            // combined total set on the bean above.
            Intent intent = new Intent();
            intent.putExtra("dishesid", selectedDishesBean.getDishesId());
            intent.putExtra("quantity", quantity + yhcount);
            intent.putExtra("cartquantity", selectedDishesBean.getQuantity());
            intent.putExtra("amount", amount);
            intent.putExtra("dnname", selectedDishesBean.getDnName());
            intent.putExtra("dnid", selectedDishesBean.getDnId());
            // The practice list is cast to Serializable to fit putExtra; it is null when no
            // practice was chosen.
            intent.putExtra("OrderPractices", (Serializable) selectedDishesBean.getOrderPractices());
            intent.putExtra("addresult", cout);
            intent.putExtra("price", selectedDishesBean.getPrice());
            intent.putExtra("pricea", selectedDishesBean.getPricea());
            closeActivity(RESULT_OK, intent);
        }
    };
    DbManager dbManager;

    /**
     * Builds one gift cart line with quantity 1 from the gift dish info, filling the bean passed
     * in, and adds it to the cart.
     */
    private void directToCart(DishesBean.ListEntity.DishesListEntity info,CartDishesBean CartDishes) {//添加赠送菜品
        CartDishesBean selectedDishesBean=CartDishes;
        selectedDishesBean.setDishesId(info.getDishesid());
        selectedDishesBean.setDishesName(info.getDishesname());
        selectedDishesBean.setOrderPractices(info.getDishesPractices());
        selectedDishesBean.setPrice(info.getPrice());
        selectedDishesBean.setPricea(info.getPricea());
        selectedDishesBean.setDnName(info.getDnname());
        selectedDishesBean.setDnId(info.getDnid());
        selectedDishesBean.setQuantity(1d);
        selectedDishesBean.setNewQuantity(1d);
        selectedDishesBean.setWeight(0d);
        selectedDishesBean.setWeighted(info.getIsnoweighting() == 1);
        selectedDishesBean.setFreeflag(info.getFreeflag());
        selectedDishesBean.setByDishesNo(info.getByDishesNo());
        selectedDishesBean.setDishesPractices(info.getDishesPractices());
        selectedDishesBean.setDishesPrices(info.getDishesPrices());
        // Gift lines carry no package detail items.
        selectedDishesBean.setPackageDetailItemBeanList(null);
        selectedDishesBean.setDishesNo(info.getDishesno());
        selectedDishesBean.setRcId(info.getRcid());
        selectedDishesBean.setIsingredientsgive(info.getIsingredientsgive());
        // Weight and weighted are set again from the main dish entity, replacing the values taken
        // from info a few lines earlier.
        selectedDishesBean.setWeight(dishesListEntity.getCzCount());
        selectedDishesBean.setWeighted(dishesListEntity.getIsnoweighting() == 1);
        selectedDishesBean.setToppings(info.getToppings());
        selectedDishesBean.setTpids(info.getTpids());
        selectedDishesBean.setStoreCategoryId(info.getStorecategoryid());
        selectedDishesBean.setChefEpId(-1);
        selectedDishesBean.setLengthtime(info.getLengthtime());
        selectedDishesBean.setIsnotakeaway(info.getIsnotakeaway());
        selectedDishesBean.setPacking(info.getPacking());
        selectedDishesBean.setServiceFlag(info.getIsnoproportionservice());
        selectedDishesBean.setLowestFlag(info.getIsnominimum());
        selectedDishesBean.setChangpriceflag(info.getChangepriceflag());
        selectedDishesBean.setChangenameflag(info.getChangenameflag());
        selectedDishesBean.setPackageFlag(info.getPackflag());
        selectedDishesBean.setDishesnamee(info.getDishesnamee());
        selectedDishesBean.setMenuid(info.getMenuid());
        // The line is marked as a temp dish when the gift's changenameflag is 1.
        selectedDishesBean.setTempDishes(info.getChangenameflag() == 1);
        selectedDishesBean.setFatherid(info.getFatherid());
        selectedDishesBean.setMemberprice(info.getMemberprice());
        selectedDishesBean.setByDishesId(info.getByDishesId());
        selectedDishesBean.setByDishesNo(info.getByDishesNo());
        // A gift linked to a by-dish number gets empty remarks; otherwise it takes the remark from
        // the gift info.
        if (info.getByDishesNo() != null && !info.getByDishesNo().equals("")) {
            List<CartDishesBean> cartDishesBeanList = getCartContent();
            //取购物车中最上面一条同菜品非赠送菜品
            MenuByTableHelper.GetTop1CardRByBene(cartDishesBeanList, info.getDishesno(), info.getByDishesNo());
            selectedDishesBean.setRemarks("");
        } else {
            selectedDishesBean.setRemarks(info.getRemark());
        }
        addCart(selectedDishesBean);
    }

    private void closeActivity(int resultCode, Intent data) {
        // The result is set before finish so that it reaches the launching activity.
        this.setResult(resultCode, data);
        this.finish();
    }

    private void closeActivity() {
        // Cancelling returns no data to the caller.
        closeActivity(RESULT_CANCELED, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_practice);
        //将页面添加到OActivity
        MyApp.getInstance().addOActivity(this);

        tv_title_dishes_name = (TextView) findViewById(R.id.tv_title_dishes_name);
        ibtn_title_close = (ImageButton) findViewById(R.id.ibtn_title_close);
        gv_choose_practice = (GridViewForScrollView) findViewById(R.id.gv_choose_practice);
        gv_choose_dn = (GridViewForScrollView) findViewById(R.id.gv_choose_dn);
        rl_practice_wrap = (RelativeLayout) findViewById(R.id.rl_practice_wrap);
        rl_dn_wrap = (RelativeLayout) findViewById(R.id.rl_dn_wrap);
        // Both option sections start hidden and are shown only when their list turns out
        // non-empty.
        rl_practice_wrap.setVisibility(View.GONE);
        rl_dn_wrap.setVisibility(View.GONE);
        ibtn_cart_dishes_add = (ImageButton) findViewById(R.id.ibtn_cart_dishes_add);
        ibtn_cart_dishes_minus = (ImageButton) findViewById(R.id.ibtn_cart_dishes_minus);
        tv_cart_dishes_quantity = (TextView) findViewById(R.id.tv_cart_dishes_quantity);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        btn_bottom_ok = (Button) findViewById(R.id.btn_bottom_ok);

        ibtn_cart_dishes_minus.setOnClickListener(quantityButtonClick);
        ibtn_cart_dishes_add.setOnClickListener(quantityButtonClick);
        btn_bottom_ok.setOnClickListener(addToCartButtonClick);
        // Opened here and closed in onDestroy; getTableRemarks relies on it for its queries.
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());

        // The dish extra must be present, since its name and price are read right below without a
        // null check.
        dishesListEntity = (DishesBean.ListEntity.DishesListEntity) getIntent().getSerializableExtra("dishesEntity");
        dishespracticeBeanList = (List<dishespracticeBean>) getIntent().getSerializableExtra("dishespracticeBeanList");
        dishesExtsBeanList = (List<dishesExtsBean>) getIntent().getSerializableExtra("dishesExtsBeanList");

        tv_title_dishes_name.setText(dishesListEntity.getDishesname());
        // The first amount is the dish pricea alone, before any spec or practice is applied.
        tv_amount.setText(String.format(Locale.US, "%.2f", dishesListEntity.getPricea()));

        activity_choose_practice = (RelativeLayout) findViewById(R.id.activity_choose_practice);
        // A touch released above the top of sv_main_content closes the screen; returning true
        // consumes every touch that reaches the root layout.
        activity_choose_practice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = activity_choose_practice.findViewById(R.id.sv_main_content).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        closeActivity();
                    }
                }
                return true;
            }
        });

        ibtn_title_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        if (dishesExtsBeanList != null && dishesExtsBeanList.size() > 0) {
            rl_dn_wrap.setVisibility(View.VISIBLE);

            //设置默认规格菜
            if (dishesListEntity!=null&&dishesListEntity.getDnid() > 0) {
                for (dishesExtsBean dishesExtsBean : dishesExtsBeanList) {
                    if (dishesExtsBean.getDnid() == dishesListEntity.getDnid()){
                        dishesExtsBean.setSelected(true);
                        selectedDishesExtsOption = dishesExtsBean;
                        break;
                    }
                }
            }else {
                for(int i=0;i<dishesExtsBeanList.size(); i++) {
                    if(dishesExtsBeanList.get(i).getGuqingflag() != -2){
                        dishesExtsBeanList.get(i).setSelected(true);
                        selectedDishesExtsOption = dishesExtsBeanList.get(i);
                        break;
                    }
                }
            }
            // No practice is chosen yet, so the practice term is 0 and the shown amount equals the
            // selected spec's pricea (or the dish pricea).
            tv_amount.setText(String.format(Locale.US, "%.2f", (selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea()) + (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));

            final ChooseDishesExtsAdapter chooseDishesExtsAdapter = new ChooseDishesExtsAdapter(this, dishesExtsBeanList);
            gv_choose_dn.setAdapter(chooseDishesExtsAdapter);
            gv_choose_dn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks on entries with guqingflag -2 are ignored; otherwise every entry is
                    // cleared and only the clicked one is marked, keeping a single selection.
                    dishesExtsBean de = dishesExtsBeanList.get(position);
                    if(de.getGuqingflag()==-2)
                    {
                        return;
                    }
                    for (dishesExtsBean dishesExtsBean : dishesExtsBeanList) {
                        dishesExtsBean.setSelected(false);
                    }
                    de.setSelected(true);

                    selectedDishesExtsOption = de;
                    double price = selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0;
                    // Example: a spec at 10.00, a practice at 2.00 and quantity 2 shows "24.00".
                    tv_amount.setText(String.format(Locale.US, "%.2f", (selectedDishesExtsOption.getPricea() + price) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));
                    // Redraws the grid so the changed selected flags show.
                    chooseDishesExtsAdapter.notifyDataSetChanged();
                }
            });
        }

        if (dishespracticeBeanList != null && dishespracticeBeanList.size() > 0) {
            rl_practice_wrap.setVisibility(View.VISIBLE);
            // No practice is preselected, so this amount is the spec or dish pricea times the
            // current quantity.
            tv_amount.setText(String.format(Locale.US, "%.2f", ((selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea()) + (selectedPracticeOption != null ? selectedPracticeOption.getPrice() : 0)) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));

            final ChoosePracticeAdapter choosePracticeAdapter = new ChoosePracticeAdapter(this, dishespracticeBeanList);
            gv_choose_practice.setAdapter(choosePracticeAdapter);
            gv_choose_practice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dishespracticeBean dp = dishespracticeBeanList.get(position);
                    // Same single-selection rule as the spec grid: entries with guqingflag -2
                    // cannot be chosen.
                    if(dp.getGuqingflag()==-2)
                    {
                        return;
                    }
                    for (dishespracticeBean dishespracticeBean : dishespracticeBeanList) {
                        dishespracticeBean.setSelected(false);
                    }
                    dp.setSelected(true);

                    selectedPracticeOption = dp;
                    // Example: dish pricea 8.00 with no spec, a practice at 1.50 and quantity 2
                    // shows "19.00".
                    tv_amount.setText(String.format(Locale.US, "%.2f", ((selectedDishesExtsOption != null ? selectedDishesExtsOption.getPricea() : dishesListEntity.getPricea()) + selectedPracticeOption.getPrice()) * Double.valueOf(tv_cart_dishes_quantity.getText().toString())));
                    choosePracticeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        dbManager.closeDb();
    }

    /**
     * Merges remarks into one "/"-joined string: the dish remarks split on "/", then table remarks
     * and dish-category remarks for the current table that are not already present, keeping
     * first-seen order. Example: "spicy/no onion" with table remarks "no onion" and "less salt"
     * gives "spicy/no onion/less salt". Repeats inside the dish remarks themselves are kept.
     */
    String getTableRemarks(String sDishesRemarks, int dishesCategoryId) {
        List<String> stringKeyList = new ArrayList<>();
        //菜品备注
        if (!PzStringUtils.IsNullOrEmpty(sDishesRemarks)) {
            stringKeyList.addAll(Arrays.asList(sDishesRemarks.split("/")));
        }
        //桌子备注
        List<String> sTableRemarks = dbManager.queryTableRemark(MyApp.p_tableno);
        // The table remark query result is iterated directly, so it is expected to be a non-null
        // list.
        for (String s : sTableRemarks) {
            if (!stringKeyList.contains(s)) {
                stringKeyList.add(s);
            }
        }

        //菜品类别备注
        List<String> sDishCategotyRemarks = dbManager.queryDishesCategoryRemark(MyApp.p_tableno, dishesCategoryId);
        for (String s : sDishCategotyRemarks) {
            if (!stringKeyList.contains(s)) {
                stringKeyList.add(s);
            }
        }

        // An empty list joins to the result of AStringUtils.join for no items, so a dish with no
        // remarks anywhere yields that value.
        return AStringUtils.join(stringKeyList, "/");
    }

}
