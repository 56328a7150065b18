/*
 * Edits the basic details of one cart dish: its name, unit price, quantity and unit, with a live
 * line total. newInstance packs the cart bean and its unit list into arguments, and onCreate
 * unpacks them. onCreateView binds the views and calls fillView, which fills them from the bean
 * and attaches the listeners. From then on, the price and name watchers and the quantity buttons
 * write each edit straight back into the same CartDishesBean. onResume and those listeners all
 * recompute the total as (unit price + practice surcharge) × quantity. Whenever the page is hidden
 * or its visibility changes, hiddWindow closes the soft keyboard.
 */
package com.galnovik.mobilepos.ui.fragment.editunorderdishes;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.custom.view.GridViewForScrollView;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.ChooseDishesExtsAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BasicinfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BasicinfoFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key for the unit list; ARG_PARAM1 holds the cart bean.
     */
    private static final String ARG_PARAM2 = "param2";


    EditText et_dishesname;
    EditText et_dishesprice;

    GridViewForScrollView gv_choose_dn;
    /**
     * Units the dish can be sold in, shown in gv_choose_dn; fillView sets the selected flag on at
     * most one of them.
     */
    List<dishesExtsBean> dishesExtsBeanList;
    /**
     * The cart line being edited; every handler here changes it in place rather than working on a
     * copy.
     */
    CartDishesBean cartDishesBean;
    dishesExtsBean selectedDishesExtsOption;

    TextView tv_cart_dishes_quantity;
    TextView tv_amount;

    ImageButton ibtn_cart_dishes_add;
    ImageButton ibtn_cart_dishes_minus;

    private OnFragmentInteractionListener mListener;

    public BasicinfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param cartDishesBean Parameter 1.
     * @param dishesExtsBeanList Parameter 2.
     * @return A new instance of fragment BasicinfoFragment.
     */
    public static BasicinfoFragment newInstance(CartDishesBean cartDishesBean, List<dishesExtsBean> dishesExtsBeanList) {
        // The list is cast to Serializable, so it must be a serializable implementation such as
        // ArrayList, or the cast throws ClassCastException.
        BasicinfoFragment fragment = new BasicinfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, cartDishesBean);
        args.putSerializable(ARG_PARAM2, (Serializable) dishesExtsBeanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and fillView and onResume dereference
        // cartDishesBean unconditionally.
        if (getArguments() != null) {
            cartDishesBean = (CartDishesBean) getArguments().getSerializable(ARG_PARAM1);
            dishesExtsBeanList = (List<dishesExtsBean>) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_basicinfo, container, false);

        gv_choose_dn = root.findViewById(R.id.gv_choose_dn);
        et_dishesname = root.findViewById(R.id.et_dishesname);
        et_dishesprice = root.findViewById(R.id.et_dishesprice);

        tv_cart_dishes_quantity =  root.findViewById(R.id.tv_cart_dishes_quantity);
        tv_amount =  root.findViewById(R.id.tv_amount);

        ibtn_cart_dishes_add =  root.findViewById(R.id.ibtn_cart_dishes_add);
        ibtn_cart_dishes_minus =  root.findViewById(R.id.ibtn_cart_dishes_minus);

        // fillView needs every view looked up above and cartDishesBean set by onCreate.
        fillView();

        return root;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputes the total from the bean rather than from the edit fields, so changes made to
        // the bean's price or practices while the page was away show up on return. For example, a
        // price of 10, a surcharge of 1.5 and a quantity of 2 give "23.00".
        tv_amount.setText(String.format("%.2f", (cartDishesBean.getPricea() + DishesUtil.getPracticePrice(cartDishesBean.getOrderPractices())) * cartDishesBean.getQuantity()));
    }

    /**
     * Upper limit used only when the dish has a non-empty byDishesNo; fillView sets it to the
     * starting quantity, so such a dish cannot be raised above what it began with.
     */
    double maxCount =Double.MAX_VALUE;

    private void fillView(){

        et_dishesname.setText(cartDishesBean.getDishesName());
        // Only temporary dishes may be renamed; for other dishes the name field is disabled and
        // gets no watcher.
        if(cartDishesBean.isTempDishes()){
            et_dishesname.addTextChangedListener(dishesNameWatcher);
        }else{
            et_dishesname.setEnabled(false);
        }


        et_dishesprice.setText(String.format("%.2f", cartDishesBean.getPricea()));
        // The price can be edited for a temporary dish, or for any dish whose changpriceflag is 1;
        // in every other case the field is locked.
        if( (!cartDishesBean.isTempDishes()&& cartDishesBean.getChangpriceflag()!=1)){
            et_dishesprice.setEnabled(false);
        }else{
            et_dishesprice.addTextChangedListener(priceWatcher);
        }


        // Pattern "0.##" drops trailing zeros, so 2.0 shows as "2" and 1.5 as "1.5";
        // QuantityButtonClick later parses this text back as the current quantity.
        tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(cartDishesBean.getQuantity()));

        maxCount = cartDishesBean.getQuantity();

        tv_amount.setText(String.format("%.2f", (cartDishesBean.getPricea() + DishesUtil.getPracticePrice(cartDishesBean.getOrderPractices())) * cartDishesBean.getQuantity()));


        if(dishesExtsBeanList != null && dishesExtsBeanList.size()>0) {

            // If the bean already carries a dnId above 0, the unit with that id is marked;
            // otherwise a default unit is picked and written into the bean.
            if( cartDishesBean!=null&& cartDishesBean.getDnId()>0){
                // mark the unit already chosen for this dish
                for(dishesExtsBean ext: dishesExtsBeanList){
                    if(ext.getDnid()==cartDishesBean.getDnId()){
                        ext.setSelected(true);
                        break;
                    }
                }
            }else{
                // no unit chosen yet: take the first one that is not sold out
                for (int i = 0; i < dishesExtsBeanList.size(); i++) {
                    // Items whose guqingflag is -2 are skipped; if all of them are -2, no unit is
                    // selected and the bean's dnId is left as it was.
                    if (dishesExtsBeanList.get(i).getGuqingflag() != -2) {
                        dishesExtsBeanList.get(i).setSelected(true);
                        cartDishesBean.setDnId(dishesExtsBeanList.get(i).getDnid());
                        cartDishesBean.setDnName(dishesExtsBeanList.get(i).getDnname());
                        break;
                    }
                }
            }

            final ChooseDishesExtsAdapter chooseDishesExtsAdapter = new ChooseDishesExtsAdapter(getContext(), dishesExtsBeanList);
            gv_choose_dn.setAdapter(chooseDishesExtsAdapter);
            gv_choose_dn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // A tap only shows a centred toast, so the unit chosen above can't be changed
                    // on this page.
                    showCenterToast("菜品单位不能修改");
                }
            });
        }

        ibtn_cart_dishes_add.setOnClickListener(new QuantityButtonClick());
        ibtn_cart_dishes_minus.setOnClickListener(new QuantityButtonClick());

        // A quantity of 1 or less starts with the minus button disabled, matching the floor that
        // QuantityButtonClick applies.
        if(cartDishesBean.getQuantity()<=1){
            ibtn_cart_dishes_minus.setEnabled(false);
            ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
        }

        // For a package flagged 1 that has auxiliary dishes, both buttons are locked, so its
        // quantity is fixed here.
        if (cartDishesBean.getPackageFlag() == 1 && cartDishesBean.isHasAuxiliaryDishes()) {
            ibtn_cart_dishes_minus.setEnabled(false);
            ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);

            ibtn_cart_dishes_add.setEnabled(false);
            ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
        }

        // A non-empty byDishesNo also locks both buttons. getByDishesNo must not return null, or
        // equals throws.
        if ((!cartDishesBean.getByDishesNo().equals(""))) {
            ibtn_cart_dishes_add.setEnabled(false);
            ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);

            ibtn_cart_dishes_minus.setEnabled(false);
            ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both branches hide the keyboard, so any visibility change closes it. This can run before
        // onCreateView, when the edit fields are still null; the try blocks in hiddWindow absorb
        // that.
        if (isVisibleToUser) {
            //相当于Fragment的onResume
            hiddWindow();
        } else {
            hiddWindow();
            //相当于Fragment的onPause
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(hidden){
            hiddWindow();
        }else {
            hiddWindow();
            //在最前端显示
        }
    }

    /**
     * Hides the soft keyboard for each view's window token; a null list does nothing.
     */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        if (views == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view: views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each step has its own try block, so a failure in one (no activity, no focused view, null
     * fields) does not skip the steps after it.
     */
    private void hiddWindow() {
        try{
            List<View> views = new ArrayList<View>();
            views.add(et_dishesname);
            views.add(et_dishesprice);

            hideSoftKeyboard(getActivity(), views);
        }catch (Exception e){}

        try {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_dishesname.getWindowToken(), 0);
            }
        }catch (Exception e){}

        try {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().
                            getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){}

        try {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏软键盘
        }catch (Exception e){

        }

    }

    private class QuantityButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The current quantity comes from the displayed text rather than the bean, so the text
            // must stay parseable as a double.
            double quantity1 = Double.valueOf(tv_cart_dishes_quantity.getText().toString());

            double price = 0;

            // An empty price or one starting with "." counts as 0, which makes the total 0.00;
            // otherwise the practice surcharge is added to the typed price.
            if (et_dishesprice.getText().toString().length() > 0 && !et_dishesprice.getText().toString().startsWith(".")) {
                price = Double.valueOf(et_dishesprice.getText().toString());
                price += DishesUtil.getPracticePrice(cartDishesBean.getOrderPractices());
            }

            switch (v.getId()) {
                case R.id.ibtn_cart_dishes_minus:
                // For a byDishesNo dish, add is disabled when the quantity before the decrement is
                // still at least one above maxCount.
                if((!cartDishesBean.getByDishesNo().equals(""))&&maxCount<=quantity1-1){
                    ibtn_cart_dishes_add.setEnabled(false);
                    ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                }
                    double newQuantity = quantity1 - 1;

                    // From 2, a press gives 1 and disables minus. From 1.5, it gives 0.5, which is
                    // also at or below 1 and also disables minus.
                    if (newQuantity <= 1) {
                        ibtn_cart_dishes_minus.setEnabled(false);
                        ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
                    }

                    // At exactly 1 the press changes nothing, and the return skips the bean and
                    // display updates below.
                    if (quantity1 == 1) {
                        return;
                    }

                    quantity1 = newQuantity;

                    break;

                case R.id.ibtn_cart_dishes_add:
                    quantity1 = quantity1 + 1;
                    ibtn_cart_dishes_minus.setEnabled(true);
                    ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);

                    // For a byDishesNo dish, add is disabled once the new quantity reaches
                    // maxCount. With maxCount 3, going from 2 to 3 disables it.
                    if((!cartDishesBean.getByDishesNo().equals(""))&&maxCount<=quantity1){
                        ibtn_cart_dishes_add.setEnabled(false);
                        ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                    }
                    break;

                default:
                    break;
            }

            cartDishesBean.setQuantity(quantity1);

            // The total uses price × quantity computed in this handler; for example (10 + 1.5) × 3
            // = 34.50.
            tv_amount.setText(String.format("%.2f", price * quantity1));

            tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(quantity1));

            //套餐：按新数量更新 pdtype 为 1 的明细数量
            if (cartDishesBean.getPackageFlag() == 1 && cartDishesBean.getPackageDetailItemBeanList() != null)
                for (PackageDetailItemBean packageDetailItemBean : cartDishesBean.getPackageDetailItemBeanList()) {
                    // Only details with pdtype 1 are rescaled, to count × package quantity; a
                    // count of 2 at quantity 3 gives 6. Other details keep their cart quantity.
                    if (packageDetailItemBean.getPdtype() == 1) {
                        packageDetailItemBean.setCartQuantity(packageDetailItemBean.getCount() * quantity1);
                    }
                }
        }
    }

    /**
     * Attached only when the price is editable. Each keystroke writes the parsed value into both
     * pricea and price, then refreshes the total.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            double price = 0;

            // An empty string or a leading "." stores 0 rather than trying to parse it.
            if (s.toString().length() > 0 && !s.toString().startsWith(".")) {
                price = Double.valueOf((s.toString()));
            }

            cartDishesBean.setPricea(price);
            cartDishesBean.setPrice(price);

            // Reads the quantity from its label, which fillView and QuantityButtonClick keep in
            // step with the bean.
            double quantity = Double.valueOf(tv_cart_dishes_quantity.getText().toString());

            // Like the click handler and onResume, this total includes the practice surcharge.
            tv_amount.setText(String.format("%.2f", (price + DishesUtil.getPracticePrice(cartDishesBean.getOrderPractices())) * quantity));

        }

        @Override
        public void afterTextChanged(Editable s) {}
    };


    /**
     * Attached only for temporary dishes. It copies every edit into the bean's dish name
     * immediately.
     */
    private TextWatcher dishesNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            cartDishesBean.setDishesName(s.toString());

        }

        @Override
        public void afterTextChanged(Editable s) {}
    };
}
