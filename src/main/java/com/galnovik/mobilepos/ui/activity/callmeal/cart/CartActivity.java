/*
 * Shows the ordering cart as a panel over the previous screen and keeps its totals, its stored
 * copy and the caller in step. onCreate loads the rows from the base activity's getCartContent
 * into one shared list, computes the quantity, amount and dish-count totals, and hands the list to
 * CartAdapter. After each edit, CartAdapter calls onCartDataChanged, which recomputes the totals
 * and saves the list with updateCart. The submit button prunes empty rows, scales package items,
 * saves, and moves on to AllOrderActivity. Every other exit goes through closeCart, which returns
 * the list to the caller as "cartcontent".
 */
package com.galnovik.mobilepos.ui.activity.callmeal.cart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.AllOrderActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CartActivity extends OrderDishesBaseActivity {
    RelativeLayout rl_cart_root_layout;
    TextView tv_cart_yuan;
    ImageView iv_cart_icon;
    TextView tv_cart_total_quantity;
    TextView tv_cart_total_category;
    TextView tv_cart_total_amount;
    Button btn_cart;
    LinearLayout ll_cart_clear;
    ListView lv_cart_list;
    /**
     * The one list the adapter, the listeners and closeCart all share. It is only changed in place
     * (clear, addAll, remove), so the adapter keeps seeing the same rows.
     */
    List<CartDishesBean> cartDishesBeanList;
    CartAdapter adapter;
    /**
     * Both values are only passed on to AllOrderActivity. tablecount defaults to 1 when the
     * launching intent does not carry it.
     */
    String membercounts;
    private int tablecount;
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    DbManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        MyApp.getInstance().addOActivity(this);
        Log.d("remark---","onStart");
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());

        membercounts = getIntent().getStringExtra("membercounts");
        tablecount  = getIntent().getIntExtra("tablecount",1);

        tv_cart_yuan = findViewById(R.id.tv_cart_yuan);
        iv_cart_icon = findViewById(R.id.iv_cart_icon);

        tv_cart_total_amount = findViewById(R.id.tv_cart_total_amount);
        tv_cart_total_quantity = findViewById(R.id.tv_cart_total_quantity);
        tv_cart_total_category = findViewById(R.id.tv_cart_total_category);

        rl_cart_root_layout = findViewById(R.id.rl_cart_root_layout);
        // Both y and the panel's getTop are relative to the root layout, so they can be compared
        // directly. With the panel top at 600 px, releasing a touch at y 400 closes the cart and
        // releasing at y 700 does nothing. Returning true consumes every touch event, so the
        // gesture reaches ACTION_UP.
        rl_cart_root_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int h = rl_cart_root_layout.findViewById(R.id.rl_cart_wrap).getTop();
                int y = (int) event.getY();
                // a tap above the cart panel closes the cart
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < h) {
                        closeCart();
                    }
                }
                return true;
            }
        });
        btn_cart = findViewById(R.id.btn_cart);
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks backwards so that remove(i) does not shift an unvisited row into index i.
                // Going forward, two zero rows next to each other would leave the second one in
                // place.
                for (int i = cartDishesBeanList.size() - 1; i >= 0; i--) {
                    CartDishesBean cartDishesBean = cartDishesBeanList.get(i);
                    if (cartDishesBean.getQuantity() == 0) {
                        cartDishesBeanList.remove(i);
                    } else {
                        // Only in package order mode 0: each package item of type 1 gets its
                        // per-package count times the dish quantity, so 2 per package with 3
                        // packages ordered gives a cart quantity of 6.
                        if (MyApp.getSysConfig().getPackordermode() == 0) {
                            if (cartDishesBean.getPackageDetailItemBeanList() != null) {
                                List<PackageDetailItemBean> tmpPackageDetailItemBeanList = cartDishesBean.getPackageDetailItemBeanList();
                                Iterator<PackageDetailItemBean> iterator = tmpPackageDetailItemBeanList.iterator();
                                while (iterator.hasNext()) {
                                    PackageDetailItemBean tmpPackageDetailItemBean = iterator.next();
                                    if (tmpPackageDetailItemBean.getPdtype() == 1) {
                                        tmpPackageDetailItemBean.setCartQuantity(
                                                tmpPackageDetailItemBean.getCount() * cartDishesBean.getQuantity());
                                    }
                                }
                            }
                        }
                    }
                }
                // The pruned list is saved before leaving. Result 998, rather than the RESULT_OK
                // that closeCart sends, lets the caller tell submitting apart from closing. finish
                // does not end this method, so the next activity is still started.
                updateCart(cartDishesBeanList);
                setResult(998);
                finish();
                startActivity(new Intent(CartActivity.this, AllOrderActivity.class)
                    .putExtra("tableno", MyApp.p_tableno)
                    .putExtra("membercounts", membercounts)
                    .putExtra("tablecount", tablecount));
            }
        });

        // Copying into a fresh ArrayList keeps the field non-null even when getCartContent returns
        // null. The list also stays serializable for closeCart.
        cartDishesBeanList = new ArrayList<>();
        List<CartDishesBean> cartDishesBeanListTmp = getCartContent();
        if (cartDishesBeanListTmp != null && cartDishesBeanListTmp.size() > 0) {
            cartDishesBeanList.addAll(cartDishesBeanListTmp);
        }

        // The quantity total is a Double and is shown with the pattern "0.##", so 3.0 displays as
        // "3" and 1.5 as "1.5". The amount is always shown with two decimals.
        Double total_amount = 0D;
        Double total_quantity = 0D;

        int total_category = 0;

        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
            for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                total_quantity += cartDishesBean.getQuantity();
                total_amount += getCartDishesTotalPrice(cartDishesBean);
                // Table remarks are rebuilt from each row's remarks and father id every time the
                // totals are computed.
                cartDishesBean.setTableRemarks(
                        getTableRemarks(cartDishesBean.getRemarks(), cartDishesBean.getFatherid()));

                // Rows with quantity 0 stay in the list and still add their price total, but they
                // are not counted as ordered dishes. They are only dropped when the order is
                // submitted.
                if (cartDishesBean.getQuantity() > 0) {
                    total_category++;
                }
            }

            tv_cart_total_category.setText(String.format("已点%d种菜品", total_category));
            tv_cart_total_amount.setText(String.format("%.2f", total_amount));

            DecimalFormat df = new DecimalFormat("0.##");
            tv_cart_total_quantity.setText(df.format(total_quantity));
            Log.d("carttt", "quantity:" + total_quantity + ",amount:" + total_amount);
            if (total_quantity <= 0) {
                tv_cart_total_quantity.setVisibility(View.GONE);
            } else {
                tv_cart_total_quantity.setVisibility(View.VISIBLE);
            }

            // setCartState sets the icon and the visibility of the button and all total labels,
            // overriding the quantity visibility chosen just above.
            if (total_quantity > 0) {
                iv_cart_icon.setImageResource(R.drawable.car_light);
                setCartState(false);
            } else {
                iv_cart_icon.setImageResource(R.drawable.car_fade);
                setCartState(true);
            }

        } else {
            iv_cart_icon.setImageResource(R.drawable.car_fade);
            tv_cart_total_quantity.setVisibility(View.GONE);
            setCartState(true);
        }

        // Repeats the totals logic from onCreate, so a change to one must be made in both. It also
        // saves the list with updateCart after every adapter change, keeping the stored cart equal
        // to what is shown.
        adapter = new CartAdapter(CartActivity.this, cartDishesBeanList, new OnCartDataChangedListener() {
            @Override
            public void onCartDataChanged() {
                Double total_quantity = 0D;
                Double total_amount = 0D;
                int total_category = 0;
                for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                    total_quantity += cartDishesBean.getQuantity();
                    total_amount += getCartDishesTotalPrice(cartDishesBean);
                    cartDishesBean.setTableRemarks(
                            getTableRemarks(cartDishesBean.getRemarks(), cartDishesBean.getFatherid()));

                    if (cartDishesBean.getQuantity() > 0) {
                        total_category++;
                    }
                }

                tv_cart_total_amount.setText(String.format("%.2f", total_amount));
                DecimalFormat df = new DecimalFormat("0.##");
                tv_cart_total_quantity.setText(df.format(total_quantity));
                if (total_quantity > 0) {
                    iv_cart_icon.setImageResource(R.drawable.car_light);
                    setCartState(false);
                } else {
                    iv_cart_icon.setImageResource(R.drawable.car_fade);
                    setCartState(true);
                }
                updateCart(cartDishesBeanList);
                tv_cart_total_category.setText(String.format("已点%d种菜品", total_category));
            }
        });

        lv_cart_list = (ListView) findViewById(R.id.lv_cart_list);
        lv_cart_list.setAdapter(adapter);
        ll_cart_clear = findViewById(R.id.ll_cart_clear);
        ll_cart_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing only happens after the user confirms in the selection dialog.
                SelectionDialog.showSelectionDialog(CartActivity.this,
                        "确定要清空购物车吗？", "",
                        clearCartButtonClick, clearCartCancelButtonClick);
            }
        });

    }

    /**
     * Empties the shared list, resets the labels, clears the stored cart, and then closes,
     * returning the now empty list with RESULT_OK.
     */
    private View.OnClickListener clearCartButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectionDialog.hideSelectionDialog();

            cartDishesBeanList.clear();
            adapter.notifyDataSetChanged();
            tv_cart_total_amount.setText("0.00");
            tv_cart_total_quantity.setText("0");
            tv_cart_total_quantity.setVisibility(View.GONE);
            iv_cart_icon.setImageResource(R.drawable.car_fade);
            clearCart();
            closeCart();
        }
    };

    /**
     * Cancel only dismisses the dialog and leaves the cart untouched.
     */
    private View.OnClickListener clearCartCancelButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectionDialog.hideSelectionDialog();
        }
    };

    /**
     * The cast works because the field always holds the ArrayList created in onCreate. The caller
     * receives the rows as they are now, including any with quantity 0.
     */
    void closeCart() {
        Intent intent = new Intent();
        intent.putExtra("cartcontent", (Serializable)cartDishesBeanList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Delegates to RemarkBLL and is used by both totals passes.
     */
    String getTableRemarks(String dishesRemarks, int dishesId) {
        return RemarkBLL.getTableRemarks(dishesRemarks, dishesId);
    }

    /**
     * An empty cart hides the submit button and every total label, so an empty order cannot be
     * submitted.
     */
    private void setCartState(boolean isEmpty) {
        if (isEmpty) {
            iv_cart_icon.setImageResource(R.drawable.car_fade);
            btn_cart.setVisibility(View.GONE);
            tv_cart_total_amount.setVisibility(View.GONE);
            tv_cart_total_quantity.setVisibility(View.GONE);
            tv_cart_yuan.setVisibility(View.GONE);
            tv_cart_total_category.setVisibility(View.GONE);
        } else {
            iv_cart_icon.setImageResource(R.drawable.car_light);
            btn_cart.setVisibility(View.VISIBLE);
            tv_cart_total_amount.setVisibility(View.VISIBLE);
            tv_cart_total_quantity.setVisibility(View.VISIBLE);
            tv_cart_yuan.setVisibility(View.VISIBLE);
            tv_cart_total_category.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("remark---","onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbManager.closeDb();
    }

    /**
     * Back goes through closeCart, so the caller still receives the current cart contents.
     */
    @Override
    public void onBackPressed() {
        closeCart();
    }

    /**
     * Folds duplicate rows into their first occurrence by adding quantities. Two matching rows
     * with quantities 1 and 2 become one row with quantity 3. The surviving bean is changed in
     * place, and then the shared list is replaced with the merged rows.
     */
    private void mergeList() {
        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
            List<CartDishesBean> list = new ArrayList<>();
            list.add(cartDishesBeanList.get(0));
            for (int i = 1; i < cartDishesBeanList.size(); i++) {
                CartDishesBean cartDishesBean = cartDishesBeanList.get(i);
                boolean isFound = false;

                for (int j = 0; j < list.size(); j++) {
                    CartDishesBean innerCartDishesBean = list.get(j);

                    // packages with auxiliary dishes are never merged
                    boolean isPackage = true;
                    if (innerCartDishesBean.getPackageFlag() == 1) {
                        if (innerCartDishesBean.isHasAuxiliaryDishes()) {
                            isPackage = false;
                        } else {
                            isPackage = true;
                        }
                    } else {
                        isPackage = true;
                    }

                    // Rows match only when the dish id, dish number, name, practice id, dnId and
                    // remarks are equal and both pricea values print the same with two decimals.
                    // With that rounding, 12.001 and 12.0 count as the same price.
                    if (cartDishesBean.getDishesId() == innerCartDishesBean.getDishesId()
                            && cartDishesBean.getDishesNo().equals(innerCartDishesBean.getDishesNo())
                            && cartDishesBean.getDishesName().equals(innerCartDishesBean.getDishesName())
                            && cartDishesBean.getPracticeID().equals(innerCartDishesBean.getPracticeID())
                            && cartDishesBean.getDnId() == innerCartDishesBean.getDnId()
                            && String.format("%.2f", cartDishesBean.getPricea()).equals(String.format("%.2f", innerCartDishesBean.getPricea()))
                            && isPackage
                            && cartDishesBean.getRemarks().equals(innerCartDishesBean.getRemarks())
                            ) {
                        innerCartDishesBean.setQuantity(
                                innerCartDishesBean.getQuantity() + cartDishesBean.getQuantity());
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    list.add(cartDishesBean);
                }
            }
            // The merged list always holds at least the first row here, so the shared list is
            // never emptied by merging.
            if (list != null && list.size() > 0) {
                cartDishesBeanList.clear();
                cartDishesBeanList.addAll(list);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        SelectionDialog.hideSelectionDialog();
    }
}
