/*
 * Lets the user configure one dish (name, unit price, quantity, weight, unit option, practices,
 * toppings and a double count) against the cart held by the host InputActivity. Callers supply the
 * dish, its option lists, the mode (sType) and any existing cart line through setters, then call
 * init(activity), which posts a "practice.category" request whose response always ends in
 * initData, with initTopping run from there. initData fills the views, restores earlier choices,
 * regroups practices into categories and wires click listeners that write the user's choices back
 * into dishesListEntity, cartDishesBean or packageDetailItemBean. Keypad buttons routed to
 * input(v) edit whichever TextView tv_current points at, and every change recomputes the total
 * through setTv_amount. Verification, getSelectTopping and the public selection fields are the
 * results a caller reads before committing.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.custom.view.GridViewForScrollView;
import com.galnovik.mobilepos.custom.view.ListViewForScrollView;
import com.galnovik.mobilepos.custom.view.LoadingCommon;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.db.bean.practiceCategory;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.adapter.topping.ChooseToppingGroupsRVAdapter;
import com.galnovik.mobilepos.ui.adapter.topping.ChooseToppingRVAdapter;
import com.galnovik.mobilepos.ui.adapter.topping.ToppingLayoutManage;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Use the {@link AddDishesOperationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddDishesOperationFragment extends BaseFragment {
    /**
     * Host passed to init; used only to build the LoadingCommon spinner, so init must run before
     * any loading is shown.
     */
    Activity activity;
    /**
     * Set in onAttach only when the context implements OnFragmentInteractionListener, and cleared
     * in onDetach, so onButtonPressed may find it null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddDishesOperationFragment.
     */
    public static AddDishesOperationFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments bundle under ARG_PARAM1 and ARG_PARAM2; onCreate
        // copies them back into mParam1 and mParam2.
        AddDishesOperationFragment fragment = new AddDishesOperationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AddDishesOperationFragment() {
        // Required empty public constructor
    }

    /**
     * Inflated once and cached, so a second onCreateView returns the same tree and every
     * findViewById in initView resolves against it.
     */
    private View rootView;
    NestedScrollView sv_main_content;
    EditText et_tempdishesname;
    TextView tv_tempdishesname;
    TextView et_tempdishesprice;
    TextView tv_cart_dishes_quantity;
    TextView tv_zl;
    TextView tv_zl_text;

    LinearLayout rl_practice_wrap;
    LinearLayout rl_dn_wrap;
    LinearLayout rl_topping_wrap;
    LinearLayout rl_zl;
    GridViewForScrollView gv_choose_dn;
    ListViewForScrollView lv_choose_practice;
    RecyclerView lv_choose_topping;
    RelativeLayout rl_bottom_keyboard_button;
    TextView tv_current;
    TextView tv_unit_text;
    TextView tv_amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the cached view keeps the field references from initView pointing at the views
        // actually on screen.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.fragment_add_dishes_operation, container, false);
}
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, after onCreateView, so rootView is non-null; initData calls initView
        // itself if the views were not yet bound.
        initView();
    }

    public void initView(){
        sv_main_content= (NestedScrollView) rootView.findViewById(R.id.sv_main_content);
        et_tempdishesname= (EditText) rootView.findViewById(R.id.et_tempdishesname);
        tv_tempdishesname= (TextView) rootView.findViewById(R.id.tv_tempdishesname);
        // The name field stays disabled until initData finds changenameflag 1.
        et_tempdishesname.setEnabled(false);
        tv_amount= (TextView) rootView.findViewById(R.id.tv_amount);
        et_tempdishesprice= (TextView) rootView.findViewById(R.id.et_tempdishesprice);
        // The tag works as a "has typed" marker for input(): "0" makes the next digit replace the
        // text, "1" makes it go through inputAmount, which appends. Quantity and tv_zl start at
        // "0" for the same reason.
        et_tempdishesprice.setTag("0");
        tv_cart_dishes_quantity= (TextView) rootView.findViewById(R.id.tv_cart_dishes_quantity);
        tv_cart_dishes_quantity.setTag("0");

        rl_practice_wrap= (LinearLayout) rootView.findViewById(R.id.rl_practice_wrap);
        rl_dn_wrap= (LinearLayout) rootView.findViewById(R.id.rl_dn_wrap);
        rl_topping_wrap= (LinearLayout) rootView.findViewById(R.id.rl_topping_wrap);
        // Practice, unit and topping sections start hidden and are shown only when initData or
        // initTopping find entries for them.
        rl_topping_wrap.setVisibility(View.GONE);
        rl_practice_wrap.setVisibility(View.GONE);
        rl_dn_wrap.setVisibility(View.GONE);
        gv_choose_dn=(GridViewForScrollView) rootView.findViewById(R.id.gv_choose_dn);
        lv_choose_practice=(ListViewForScrollView) rootView.findViewById(R.id.lv_choose_practice);
        lv_choose_topping= (RecyclerView) rootView.findViewById(R.id.lv_choose_topping);
        rl_bottom_keyboard_button= (RelativeLayout) rootView.findViewById(R.id.rl_bottom_keyboard_button);
        rl_bottom_keyboard_button.setVisibility(View.GONE);

        rl_zl= (LinearLayout) rootView.findViewById(R.id.rl_zl);
        tv_zl_text= (TextView) rootView.findViewById(R.id.tv_zl_text);
        tv_zl= (TextView) rootView.findViewById(R.id.tv_zl);
        tv_zl.setTag("0");
        // The hint is wrapped in a 12dp AbsoluteSizeSpan so it renders smaller than the typed
        // weight; SpannedString makes an immutable copy for setHint.
        SpannableString ss = new SpannableString("请输入重量");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12,true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss2 = new SpannedString(ss);
        tv_zl.setHint(ss2);

        rl_bl_container=(LinearLayout) rootView.findViewById(R.id.rl_bl_container);
        tv_double_count=(TextView) rootView.findViewById(R.id.tv_double_count);
        tv_unit_text=(TextView) rootView.findViewById(R.id.tv_unit_text);

        // Returning false lets the touch continue to the view; tv_current is assigned before
        // canEditCount, but the field is marked selected and the keypad shown only when the count
        // is editable.
        tv_zl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearAllSelect(tv_zl);
                tv_current=tv_zl;
                if(!canEditCount()) return false;
                tv_zl.setSelected(true);
                rl_bottom_keyboard_button.setVisibility(View.VISIBLE);
                MoveTo(tv_zl);
                return false;
            }
        });
        // Same pattern as tv_zl: the quantity becomes the keypad target, and the keypad appears
        // only when canEditCount allows it.
        tv_cart_dishes_quantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearAllSelect(tv_cart_dishes_quantity);
                tv_current=tv_cart_dishes_quantity;
                if(!canEditCount()) return false;
                tv_cart_dishes_quantity.setSelected(true);
                rl_bottom_keyboard_button.setVisibility(View.VISIBLE);
                MoveTo(tv_cart_dishes_quantity);
                return false;
            }
        });
        // The tag is forced to "1" at once, so digits typed into the double count go through
        // inputAmount from the first key rather than replacing the text.
        tv_double_count.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearAllSelect(tv_double_count);
                tv_double_count.setTag("1");
                tv_current=tv_double_count;
                tv_double_count.setSelected(true);
                rl_bottom_keyboard_button.setVisibility(View.VISIBLE);
                MoveTo(tv_double_count);
                return false;
            }
        });
        // The price always becomes the keypad target on touch; whether typing has any effect
        // depends on the enabled state set in initData.
        et_tempdishesprice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearAllSelect(et_tempdishesprice);
                tv_current=et_tempdishesprice;
                et_tempdishesprice.setSelected(true);
                rl_bottom_keyboard_button.setVisibility(View.VISIBLE);
                Log.d("wz",et_tempdishesprice.getMeasuredHeight()+"");
                MoveTo(et_tempdishesprice);
                return false;
            }
        });
        // Making the name field focusable and requesting focus here fires the focus listener
        // below, which swaps the custom keypad for the system keyboard.
        et_tempdishesname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearAllSelect(et_tempdishesname);
                et_tempdishesname.setSelected(true);
                et_tempdishesname.setFocusable(true);
                et_tempdishesname.setFocusableInTouchMode(true);
                et_tempdishesname.requestFocus();
                return false;
            }
        });
        // On focus the custom keypad is hidden and the system soft keyboard forced open; on losing
        // focus the keyboard is hidden using the view's window token.
        et_tempdishesname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    rl_bottom_keyboard_button.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) et_tempdishesname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_tempdishesname, InputMethodManager.SHOW_FORCED);
                }else {
                    InputMethodManager imm = (InputMethodManager) et_tempdishesname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // requestDisallowInterceptTouchEvent stops the parent from taking the scroll gesture; a
        // tap down anywhere in the scroll area clears every selection and hides the keypad, and
        // false is returned so scrolling still works.
        sv_main_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("YYPT", "click the scrollView");
                    clearAllSelect(null);
                    rl_bottom_keyboard_button.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // Modes 6 and 7 (isPack) hide name, price, quantity, total, weight and unit sections; this
        // reads sType and packageDetailItemBean, so both must be set before the fragment's
        // activity is created.
        if(sType==6||sType==7){
            rootView.findViewById(R.id.ll_name).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_dj).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_quantity_amount).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_allamount).setVisibility(View.GONE);
            rl_bottom_keyboard_button.setVisibility(View.GONE);
            rl_zl.setVisibility(View.GONE);
            rl_dn_wrap.setVisibility(View.GONE);
            // The practice section is hidden only when the package item has no practices;
            // otherwise its visibility is left for initData.
            if(packageDetailItemBean.getDishesPractices()==null || packageDetailItemBean.getDishesPractices().size()==0){
                rl_practice_wrap.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Clears the selected state of the four editable fields and makes all but the excluded one
     * non-focusable; passing null, as the scroll view does, makes all four non-focusable.
     * tv_double_count is not among the fields touched here.
     */
    private void clearAllSelect(TextView tv_exclusion){
        et_tempdishesprice.setSelected(false);
        et_tempdishesname.setSelected(false);
        tv_cart_dishes_quantity.setSelected(false);
        tv_zl.setSelected(false);
        if(tv_exclusion!=et_tempdishesprice)
        et_tempdishesprice.setFocusable(false);
        if(tv_exclusion!=et_tempdishesname)
        et_tempdishesname.setFocusable(false);
        if(tv_exclusion!=tv_cart_dishes_quantity)
        tv_cart_dishes_quantity.setFocusable(false);
        if(tv_exclusion!=tv_zl)
        tv_zl.setFocusable(false);
    }

    /**
     * Option lists injected by the caller; initData and the click handlers flip their selected
     * flags in place, so the caller's objects carry the user's choices.
     */
    List<dishespracticeBean> dishespracticeBeanList;
    List<dishesExtsBean> dishesExtsBeanList;
    //选择套餐
    PackageDetailItemBean packageDetailItemBean;
    //选择编辑菜品
    List<CartDishesBean> cartDishesBeanList;
    /**
     * The dish being configured: unit, price, practices, weight and name chosen by the user are
     * written into this object for new dishes.
     */
    DishesBean.ListEntity.DishesListEntity dishesListEntity;
    /**
     * Existing cart line; when sType is 4 and this is non-null (isCardEdit), edits are written
     * directly onto it.
     */
    CartDishesBean cartDishesBean;


    List<ToppingGroups> toppingGroupsList;

    LoadingCommon loadingCommon;



    int packEntityPosition = 0;
    int currentCartDishesIndex;
    int itemType;
    int sType;
    int packflag = 0;


    /**
     * Starts unbounded and becomes the existing line's quantity when editing a cart line in
     * initData.
     */
    double maxCount = Double.MAX_VALUE;//最大份数
    /**
     * When true, the starting quantity comes from the dish's startnum and sumnum rules; when false
     * it is the sum of matching cart lines from getDishesCartQuantity.
     */
    boolean isNewEdit = true;
    ChooseToppingGroupsRVAdapter toppingGroupsAdapter;
    /**
     * Holds every topping from every group, selected or not; setTv_amount prices all of them,
     * relying on unselected ones having count 0, and getSelectTopping filters by count.
     */
    private List<ToppingBean> selectToppingList = new ArrayList<>();

    List<practiceCategory> practiceCategoryList;
    /**
     * The setters for sType, the dish, its lists and any cart line must all be called before this,
     * because the network response runs initData against them.
     */
    public void init(Activity activity) {
        this.activity=activity;
        initCategory();
    }

    /**
     * Builds the spinner lazily on first use with the activity from init.
     */
    private void showLoading1() {
        if (loadingCommon == null) {
            loadingCommon = new LoadingCommon(activity);
        }
        loadingCommon.showLoading();
    }
    private void hideLoading1() {
        if (loadingCommon != null) {
            loadingCommon.hideLoading();
        }
    }
    /**
     * Posts the practice category request; on a reply the category list is stored only when the
     * code is "0", but initData runs either way, falling back to a single generated category. A
     * network error finishes the host activity instead.
     */
    private void initCategory() {
        showLoading1();
        final long time = System.currentTimeMillis();
        ApiRequest apiRequest = new ApiRequest(null,
                "practice.category", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("practice.category", s);
                long exectime = System.currentTimeMillis() - time;
                Log.d("exectime", "practice.category:" + exectime);
                hideLoading1();
                // The anonymous TypeToken subclass keeps the generic element type so Gson can
                // build a list of practiceCategory.
                TypeToken<ApiResultWithList<practiceCategory>> token=new TypeToken<ApiResultWithList<practiceCategory>>(){};
                ApiResultWithList<practiceCategory> resultBean = MyApp.getGson().fromJson(s, token.getType());
                if(resultBean.getCode().equals("0")){
                    practiceCategoryList=resultBean.getList();
                    initData();
                }else{
                    initData();
                }
                // Posted so the jump to the top runs after the layout changes made by initData
                // have been measured.
                sv_main_content.post(new Runnable() {
                    @Override
                    public void run() {
                        sv_main_content.scrollTo(0,0);
                    }
                });
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading1();
                // getActivity is null once the fragment is detached, in which case neither the
                // toast nor finish is attempted.
                Activity hostActivity = getActivity();
                if (hostActivity != null) {
                    showCenterToast("接口返回错误");
                    hostActivity.finish();
                }
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }
    /**
     * Name, number and price snapshot taken at the start of initData; Verification compares it
     * with the current string and logs a difference.
     */
    String oldDishesStr = "";
    /**
     * Fills the views in a fixed order: name, price and unit for ordinary dishes, then practices,
     * then package quantity, toppings, quantity, total, and finally the double-count row. The
     * quantity set near the end overrides values written by the option setup above.
     */
    private void initData() {
        //初始化菜，或者编辑菜,或者填入套餐，或者取出已点
        /*
        加载菜名
        加载做法
        加载规格单位
         */

        if(!isPack()) {
            // Taken before any listener can change the dish, so it reflects the values as loaded.
            oldDishesStr = getDishesStr();
            cartDishesBeanList = getInputActivity().getCartContent();
            // Covers the case where the response arrives before onActivityCreated bound the views.
            if (et_tempdishesprice == null)
                initView();

            et_tempdishesprice.setEnabled(false);
            if (isCardEdit()) {
                et_tempdishesname.setText(cartDishesBean.getDishesName());
            } else {
                et_tempdishesname.setText(dishesListEntity.getDishesname());
            }

            tv_tempdishesname.setText(et_tempdishesname.getText());
            boolean canInput = false;

            // changenameflag 1 makes both the name and the price editable and attaches the
            // watchers that push every keystroke into the dish objects.
            if (dishesListEntity.getChangenameflag() == 1) {
                et_tempdishesprice.setEnabled(true);
                et_tempdishesname.setVisibility(View.VISIBLE);
                tv_tempdishesname.setVisibility(View.GONE);
                et_tempdishesname.setFocusable(false);
                et_tempdishesname.setEnabled(true);
                et_tempdishesname.addTextChangedListener(dishesNameWatcher);
                et_tempdishesprice.addTextChangedListener(priceWatcher);
                canInput = true;
            } else {
                et_tempdishesname.setFocusable(false);
                et_tempdishesname.setEnabled(false);
            }
            // For dishes with isnoweighting 1, modes 1, 2, 3 and 5 start with an empty weight when
            // getWeighingdishes() is 0, which Verification then rejects until a weight is typed.
            // Editing a cart line shows its stored weight with three decimals and loads it into
            // czCount.
            if (dishesListEntity.getIsnoweighting() == 1) {//称重菜
                if (sType == 1 || sType == 2 || sType == 3 || sType == 5) {
                    if(MyApp.getSysConfig().getWeighingdishes()==0){
                        tv_zl.setText("");
                    }
                }
                rl_zl.setVisibility(View.VISIBLE);
                isCzDishes = true;
                if (isCardEdit()) {
                    tv_zl.setText(String.format("%.3f", cartDishesBean.getWeight()));
                    czCount = cartDishesBean.getWeight();
                }

            } else {
                rl_zl.setVisibility(View.GONE);
                isCzDishes = false;
            }
            // Called for its side effect of enabling or disabling the quantity view; the result is
            // ignored here.
            canEditCount();

            if (isCardEdit()) {
                et_tempdishesprice.setText(String.format("%.2f", cartDishesBean.getPricea()));
            } else {
                et_tempdishesprice.setText(String.format("%.2f", dishesListEntity.getPricea()));
            }
            if (dishesListEntity.getChangepriceflag() == 1) {
                et_tempdishesprice.setEnabled(true);
                et_tempdishesprice.addTextChangedListener(priceWatcher);
                canInput = true;
            }
            // When neither name nor price can be changed, the price field loses its background so
            // it reads as plain text.
            if (!canInput) {
                et_tempdishesprice.setBackground(null);
            }

            //初始化规格单位，
            if (dishesExtsBeanList != null && dishesExtsBeanList.size() > 0) {
                if (dishesExtsBeanList.size() > 0) {
                    rl_dn_wrap.setVisibility(View.VISIBLE);
                }
                // Editing a line with a unit id restores that unit; otherwise the first option
                // whose guqingflag is not -2 is selected, and an edited line without a unit adopts
                // it.
                if (isCardEdit() && cartDishesBean.getDnId() > 0) {
                    for (dishesExtsBean bean : dishesExtsBeanList) {
                        if (bean.getDnid() == cartDishesBean.getDnId()) {
                            bean.setSelected(true);
                            selectedDishesExtsOption = bean;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < dishesExtsBeanList.size(); i++) {
                        if (dishesExtsBeanList.get(i).getGuqingflag() != -2) {
                            dishesExtsBeanList.get(i).setSelected(true);
                            selectedDishesExtsOption = dishesExtsBeanList.get(i);
                            if (isCardEdit()) {
                                cartDishesBean.setDnId(dishesExtsBeanList.get(i).getDnid());
                                cartDishesBean.setDnName(dishesExtsBeanList.get(i).getDnname());

                            }
                            break;
                        }
                    }
                }

                // Copies the chosen unit's id, name and both prices into the dish so pricing and
                // cart matching use the unit's values.
                if (selectedDishesExtsOption != null) {
                    dishesListEntity.setDnid(selectedDishesExtsOption.getDnid());
                    dishesListEntity.setDnname(selectedDishesExtsOption.getDnname());
                    dishesListEntity.setPrice(selectedDishesExtsOption.getPrice());
                    dishesListEntity.setPricea(selectedDishesExtsOption.getPricea());
                    tv_unit_text.setText(selectedDishesExtsOption.getDnname());
                }
                // When every option is flagged -2 but there is only one, its values are still
                // copied so the dish keeps a unit.
                if (selectedDishesExtsOption == null && dishesExtsBeanList != null && dishesExtsBeanList.size() == 1) {
                    dishesListEntity.setDnid(dishesExtsBeanList.get(0).getDnid());
                    dishesListEntity.setDnname(dishesExtsBeanList.get(0).getDnname());
                    dishesListEntity.setPrice(dishesExtsBeanList.get(0).getPrice());
                    dishesListEntity.setPricea(dishesExtsBeanList.get(0).getPricea());
                    tv_unit_text.setText(dishesExtsBeanList.get(0).getDnname());
                }

                final ChooseDishesExtsAdapter dishesAdapter = new ChooseDishesExtsAdapter(getContext(), dishesExtsBeanList);
                gv_choose_dn.setAdapter(dishesAdapter);
                // Unit changes are refused for cart lines and for options flagged -2. A new unit
                // resets the quantity: with getOrderdishesaddrule() 1 and no custom name, a dish
                // not yet in the cart starts at startnum (e.g. 2) and one already in the cart uses
                // sumnum when above 1 (e.g. 5).
                dishesAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                        sv_main_content.requestFocus();
                        if (isCardEdit()) {
                            showCenterToast("菜品单位不能修改");
                            return;
                        }
                        dishesExtsBean option = dishesExtsBeanList.get(i);
                        if (option.getGuqingflag() == -2) {
                            return;
                        }
                        tv_cart_dishes_quantity.setSelected(false);
                        rl_bottom_keyboard_button.setVisibility(View.GONE);
                        for (dishesExtsBean his : dishesExtsBeanList) {
                            his.setSelected(false);
                        }
                        option.setSelected(true);
                        selectedDishesExtsOption = option;
                        if (isCardEdit()) {
                            cartDishesBean.setPrice(option.getPrice());
                            cartDishesBean.setPricea(option.getPricea());
                            cartDishesBean.setDnId(option.getDnid());
                            cartDishesBean.setDnName(option.getDnname());
                            cartDishesBean.setMemberprice(option.getMemberprice());
                        } else {
                            dishesListEntity.setDnid(option.getDnid());
                            dishesListEntity.setDnname(option.getDnname());
                            dishesListEntity.setPrice(option.getPrice());
                            dishesListEntity.setPricea(option.getPricea());

                            // Defaults to 1 unless one of the rules below applies.
                            double dishesQuantity = 1;
                            if (isNewEdit) {
                                if (!isPack()) {
                                    double quantity = getInputActivity().getCartDishesCount(dishesListEntity.getDishesno());
                                    if (dishesListEntity.getChangenameflag() == 0 && MyApp.getSysConfig().getOrderdishesaddrule()==1) { //非自定义菜名
                                        if (quantity == 0 && dishesListEntity.getStartnum() >= 1) {
                                            dishesQuantity = dishesListEntity.getStartnum();
                                        } else if (quantity > 0 && dishesListEntity.getSumnum() > 1) {
                                            dishesQuantity = dishesListEntity.getSumnum();

                                        }
                                    }
                                }

                            } else {
                                dishesQuantity = getDishesCartQuantity(cartDishesBeanList, dishesListEntity);
                            }


                            // Guarantees a positive quantity, so a dish with no matching cart
                            // lines shows 1.
                            if (dishesQuantity <= 0) {
                                dishesQuantity = 1;
                            }
                            dishesCartQuantity = dishesQuantity;
                            // The "0.##" pattern drops trailing zeros, so 2.0 shows as "2" and
                            // 1.25 as "1.25".
                            tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(dishesQuantity));
                        }
                        // Shows the new unit, its price and the recomputed total;
                        // notifyDataSetChanged redraws the selection highlights.
                        tv_unit_text.setText(selectedDishesExtsOption.getDnname());
                        et_tempdishesprice.setText(new DecimalFormat("0.##").format(selectedDishesExtsOption.getPricea()));
                        setTv_amount(selectedDishesExtsOption.getPricea());
                        dishesAdapter.notifyDataSetChanged();
                    }
                });

            }
        }

        // Cached once because the practice listener below needs a final value.
        final boolean isPack = isPack();

        //页面添加做法
        if (dishespracticeBeanList != null && dishespracticeBeanList.size() > 0) {
            // A fresh list on each run; it is also handed to the dish or package item below, so
            // both refer to the same list and later add/remove calls are seen through either.
            selectedPracticeOption = new ArrayList<>();
            rl_practice_wrap.setVisibility(View.VISIBLE);//显示多属性做法
            // By operator precedence this reads as edit mode, or package mode with stored
            // practices; each practice is selected when its practiceid appears in the earlier
            // choices.
            if (isCardEdit() || isPack && packageDetailItemBean.getOrderPractices() != null) {//编辑，查看,或者已经选过套餐
                for (dishespracticeBean findpracticeBean : dishespracticeBeanList) {
                    List<dishespracticeBean> oldPractices = new ArrayList<>();
                    if(isPack) {
                        oldPractices = packageDetailItemBean.getOrderPractices();
                    }else{
                        oldPractices=cartDishesBean.getOrderPractices();
                    }
                    if (DishesUtil.findPracticeid(findpracticeBean.getPracticeid(), oldPractices)) {
                        findpracticeBean.setSelected(true);
                        selectedPracticeOption.add(findpracticeBean);
                    } else {
                        findpracticeBean.setSelected(false);
                    }
                }
            }
            // Always true here because the list was just created, so the dish or package item
            // always receives the shared list.
            if (selectedPracticeOption != null) {
                if (isPack) {
                    packageDetailItemBean.setOrderPractices(selectedPracticeOption);
                } else {
                    dishesListEntity.setOrderPractices(selectedPracticeOption);
                }
            }
            //如果分类为空，则取全部做法为分类
            if (practiceCategoryList == null || practiceCategoryList.size() == 0) {
                practiceCategoryList = new ArrayList<>();
                    practiceCategory selectOnePractice = new practiceCategory();
                    selectOnePractice.setPracticetypename("选做法");
                    selectOnePractice.setGroupid(99999);
                    selectOnePractice.setChoiceflag(1);
                    selectOnePractice.setChoicetype(1);
                    selectOnePractice.setSelectcount(1);
                    for (dishespracticeBean one : dishespracticeBeanList) {
                        one.setChoiceflag(1);
                        one.setChoicetype(1);
                        one.setSelectcount(1);
                    }
                    selectOnePractice.setPracticeList(dishespracticeBeanList);
                    practiceCategoryList.add(selectOnePractice);
            } else {
                // An extra category with groupid 99999 is appended; it keeps entries only when
                // some practice carries that groupid.
                practiceCategory one = new practiceCategory();
                one.setPracticetypename("其他");
                one.setGroupid(99999);
                one.setChoiceflag(0);
                one.setChoicetype(1);//分类-其他
                one.setSelectcount(0);
                practiceCategoryList.add(one);
                // Walks backwards so removing an empty category does not shift the indexes still
                // to visit; each practice inherits the choice rules of the category whose groupid
                // it matches.
                for (int n = practiceCategoryList.size() - 1; n >= 0; n--) {
                    practiceCategory practiceCategory = practiceCategoryList.get(n);
                    practiceCategory.setPracticeList(new ArrayList<dishespracticeBean>());
                    for (dishespracticeBean dishespracticeBean : dishespracticeBeanList) {
                        if (dishespracticeBean.getGroupid() == practiceCategory.getGroupid()) {
                            dishespracticeBean.setChoiceflag(practiceCategory.getChoiceflag());
                            dishespracticeBean.setChoicetype(practiceCategory.getChoicetype());//多选单选
                            dishespracticeBean.setSelectcount(practiceCategory.getSelectcount());
                            practiceCategory.getPracticeList().add(dishespracticeBean);
                        }
                    }
                    if (practiceCategory.getPracticeList() == null || practiceCategory.getPracticeList().size() == 0) {
                        practiceCategoryList.remove(practiceCategory);
                    }
                }

                // A lone category with groupid 0 is rebuilt as the generated single-pick group,
                // with the same rules copied into each of its practices.
                if (practiceCategoryList.size() == 1 && practiceCategoryList.get(0).getGroupid() == 0) {
                    practiceCategory selectOnePractice = practiceCategoryList.get(0);
                    selectOnePractice.setPracticetypename("选做法");
                    selectOnePractice.setGroupid(99999);
                    selectOnePractice.setChoiceflag(1);
                    selectOnePractice.setChoicetype(1);//单选
                    selectOnePractice.setSelectcount(1);
                    if (selectOnePractice.getPracticeList() != null && selectOnePractice.getPracticeList().size() > 0) {
                        for (dishespracticeBean p : selectOnePractice.getPracticeList()) {
                            p.setChoiceflag(1);
                            p.setChoicetype(1);
                            p.setSelectcount(1);
                        }
                    }
                }
            }
            // Second backward sweep drops any category left without practices so the adapter shows
            // no empty groups.
            for (int n = practiceCategoryList.size() - 1; n >= 0; n--) {
                if (practiceCategoryList.get(n).getPracticeList() == null || practiceCategoryList.get(n).getPracticeList().size() == 0) {
                    practiceCategoryList.remove(n);
                }
            }
            final ChooseMultiplePracticeAdapter practiceAdapter = new ChooseMultiplePracticeAdapter(getContext(), practiceCategoryList, isPack);
            lv_choose_practice.setAdapter(practiceAdapter);
            practiceAdapter.setOnItemClickListener(new ChooseMultiplePracticeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int group, int child) {
                    sv_main_content.requestFocus();
                    // group and child index the filtered category list, not
                    // dishespracticeBeanList, so both lists must stay in step with the adapter.
                    dishespracticeBean option = practiceCategoryList.get(group).getPracticeList().get(child);
                    if(option.getGuqingflag() == -2){
                        return;
                    }
                    //分类-多选-判断是否允许选择，不允许提示
                    if (option.getChoicetype() == 1 && option.getChoiceflag() == 1 && option.getSelectcount() > 0) {
                        //多选 最多选取 X 份
                        //选中过的去掉还能选几个才算能选
                        int maxcount = option.getSelectcount();
                        int hasSelectCount=0;
                        for(dishespracticeBean tmp:dishespracticeBeanList){
                            if(option.getGroupid()==tmp.getGroupid() && option.getPracticeid()!=tmp.getPracticeid() && tmp.isSelected()){
                                hasSelectCount++;
                            }
                        }

                        if (hasSelectCount==maxcount) {
                            showCenterToast(practiceCategoryList.get(group).getPracticetypename() + "类做法不允许超过" + maxcount + "份");
                            return;
                        }
                    }
                    tv_cart_dishes_quantity.setSelected(false);
                    rl_bottom_keyboard_button.setVisibility(View.GONE);
                    // choiceflag 1 with choicetype 0 acts as a radio group: every practice of the
                    // same groupid is cleared and removed first, then the clicked one is added.
                    // All other cases toggle the clicked practice.
                    if (option.getChoiceflag() == 1 && option.getChoicetype() == 0) {//单选

                        for (dishespracticeBean tmp : dishespracticeBeanList) {
                            if (option.getGroupid() == tmp.getGroupid()) {
                                tmp.setSelected(false);
                                selectedPracticeOption.remove(tmp);
                            }
                        }
                        option.setSelected(true);
                        selectedPracticeOption.add(option);
                    } else {//多选
                        if (option.isSelected()) {
                            selectedPracticeOption.remove(option);
                        } else {
                            selectedPracticeOption.add(option);
                        }
                        option.setSelected(!option.isSelected());
                    }
                    // isPack() is called again here; it gives the same answer as the cached value
                    // because sType is not changed in between.
                    if (isPack()) {
                        packageDetailItemBean.setOrderPractices(selectedPracticeOption);
                    } else {
                        dishesListEntity.setOrderPractices(selectedPracticeOption);
                    }
                    // Recomputes the quantity with the same startnum and sumnum rule as the unit
                    // click, except that getOrderdishesaddrule is not consulted. When no rule
                    // applies, dishesCartQuantity keeps its earlier value.
                    if (isNewEdit) {
                        if (!isPack()) {
                            double quantity = getInputActivity().getCartDishesCount(dishesListEntity.getDishesno());
                            if (dishesListEntity.getChangenameflag() == 0) { //非自定义菜名
                                if (quantity == 0 && dishesListEntity.getStartnum() >= 1) {
                                    dishesCartQuantity = dishesListEntity.getStartnum();
                                } else if (quantity > 0 && dishesListEntity.getSumnum() > 1) {
                                    dishesCartQuantity = dishesListEntity.getSumnum();

                                }
                            }
                        }

                    } else if (!isCardEdit()) {
                        dishesCartQuantity = getDishesCartQuantity(cartDishesBeanList, dishesListEntity);
                    }
                    // As with units, the quantity never goes below 1.
                    if (dishesCartQuantity <= 0) {
                        dishesCartQuantity = 1;
                    }
                    tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(dishesCartQuantity));

                    // Packages have no price field, so the total is recomputed only for ordinary
                    // dishes that have a unit.
                    if (!isPack && selectedDishesExtsOption != null){
                        setTv_amount(selectedDishesExtsOption.getPricea());
                    }
                    practiceAdapter.notifyDataSetChanged();
                }
            });
        }


        if (isPack) {
            // Packages take their quantity from the detail item instead of the quantity view.
            dishesCartQuantity=packageDetailItemBean.getCartQuantity();
        }



        // Toppings are built after practices and before the quantity is fixed, so the first total
        // computed below already includes them.
        initTopping();

        if(!isPack) {
            if (isCardEdit()) {
                // Editing a cart line starts from its own quantity, which also becomes maxCount.
                maxCount = cartDishesBean.getQuantity();
                dishesCartQuantity = cartDishesBean.getQuantity();
                tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(cartDishesBean.getQuantity()));
            } else {
                double dishesQuantity = 0;
                if (isNewEdit) {
                    if (!isPack) {
                        double quantity = getInputActivity().getCartDishesCount(dishesListEntity.getDishesno());
                        if (dishesListEntity.getChangenameflag() == 0) { //非自定义菜名
                            if (quantity == 0 && dishesListEntity.getStartnum() >= 1) {
                                dishesQuantity = dishesListEntity.getStartnum();
                            } else if (quantity > 0 && dishesListEntity.getSumnum() > 1) {
                                dishesQuantity = dishesListEntity.getSumnum();

                            }
                        }
                    }

                } else {
                    dishesQuantity = getDishesCartQuantity(cartDishesBeanList, dishesListEntity);
                }
                // Zero means no rule and no matching cart line, so the quantity falls back to "1".
                if (dishesQuantity != 0) {
                    tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(dishesQuantity));
                } else {
                    dishesQuantity = 1;
                    tv_cart_dishes_quantity.setText("1");
                }
                dishesCartQuantity = dishesQuantity;
            }
            // Lines with package flag 1 keep their quantity locked here, matching canEditCount.
            if (isCardEdit() && cartDishesBean.getPackageFlag() == 1) {
                tv_cart_dishes_quantity.setEnabled(false);
            }

            // An empty price or one starting with "." does not parse; the exception is swallowed
            // and the previous total text remains.
            try {
                setTv_amount(Double.valueOf(et_tempdishesprice.getText().toString()));
            } catch (Exception er) {

            }
            // Delayed so the keyboard hide runs after the views populated above have settled.
            HideKeyboard(300);

        }

        // The double-count row appears only with getDoubleCount() 1, a cart line that is not a
        // package, and getChoosedishesflag() 0. A stored value wins; otherwise SharedPreferences
        // "userinfo" keyed by billId decide visibility and the default, except for auto-loaded
        // lines.
        if (MyApp.getSysConfig().getDoubleCount() == 1 && cartDishesBean != null && cartDishesBean.getPackageFlag() == 0 && MyApp.getSysConfig().getChoosedishesflag() == 0) {
            if (cartDishesBean.isIssetDoubleCount()) {
                doublecount = cartDishesBean.getDoublecount();
                tv_double_count.setText(doublecount+"");
            } else {
                SharedPreferences sp = getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                if (sp.getBoolean(billId + "istipscount", false) && !cartDishesBean.isAutoLoadDish()) {
                    rl_bl_container.setVisibility(View.VISIBLE);
                    doublecount = sp.getInt(billId + "doublecount", doublecount);

                    tv_double_count.setText(doublecount+"");
                }else{
                    rl_bl_container.setVisibility(View.GONE);
                }
            }
        }else{
            rl_bl_container.setVisibility(View.GONE);
        }
    }

    /**
     * Groups come from ToppingBLL.haveTopping for the package item or the dish. Every topping goes
     * into selectToppingList; cart and package edits restore per-portion counts from earlier
     * choices, while new dishes preselect those with toppingflag 1 and not flagged -2 at count 1.
     */
    private void initTopping() {
        //初始化配料
        selectToppingList=new ArrayList<>();
        if (isPack()) {
            toppingGroupsList = ToppingBLL.haveTopping(packageDetailItemBean);


        } else {
            //普通菜加入
            toppingGroupsList = ToppingBLL.haveTopping(dishesListEntity);

        }
        //处理存储配料
        if (toppingGroupsList != null && toppingGroupsList.size() > 0) {
            // isCardEdit needs sType 4 and isPack needs 6 or 7, so at most one of the two
            // assignments below runs.
            if(isCardEdit() || isPack()){
                List<ToppingBean> old=new ArrayList<>();
                if(isCardEdit()){
                    old=cartDishesBean.getToppings();
                }
                if(isPack()){
                    old=packageDetailItemBean.getToppings();
                }
                for(ToppingGroups one:toppingGroupsList) {
                    if(one.getToppings()==null || one.getToppings().size()==0){
                        continue;
                    }
                    for (ToppingBean his : one.getToppings()) {
                        selectToppingList.add(his);
                        if(old !=null && old.size()> 0) {
                            for (ToppingBean oldDB:old){
                                if(his.getTpid() == oldDB.getTpid()){
                                    // oneCount holds the per-portion count stored by
                                    // getSelectTopping, so restoring it undoes the multiplication
                                    // by quantity made there.
                                    his.setCount(oldDB.getOneCount());
                                }
                            }
                        }
                    }
                }
            }else{
                for(ToppingGroups one:toppingGroupsList) {
                    if(one.getToppings()==null || one.getToppings().size()==0){
                        continue;
                    }
                    for (ToppingBean his : one.getToppings()) {
                        selectToppingList.add(his);
                        if(his.getGuqingflag()!=-2 && his.getToppingflag()==1) {
                            his.setCount(1);
                            his.setSelected(true);
                        }
                    }
                }
            }

            rl_topping_wrap.setVisibility(View.VISIBLE);
            toppingGroupsAdapter = new ChooseToppingGroupsRVAdapter(getContext(), toppingGroupsList);
            lv_choose_topping.setLayoutManager(new ToppingLayoutManage(getContext(),RecyclerView.VERTICAL));
            lv_choose_topping.setAdapter(toppingGroupsAdapter);
            // The adapter changes counts on the shared ToppingBean objects, so this listener only
            // has to recompute the total and redraw.
            toppingGroupsAdapter.setOnItemChangeListener(new ChooseToppingRVAdapter.OnItemChangeListener() {
                @Override
                public void onItemClick(ToppingBean toppingBean, ToppingGroups toppingGroups) {
                    sv_main_content.requestFocus();
                    rl_bottom_keyboard_button.setVisibility(View.GONE);
                    try {
                        if(!isPack()) {
                            setTv_amount(Double.valueOf(et_tempdishesprice.getText().toString()));
                        }
                    } catch (Exception er) {

                    }

                    toppingGroupsAdapter.notifyDataSetChanged();
                }
            });
        } else {
            rl_topping_wrap.setVisibility(View.GONE);
        }
    }

    /**
     * 计算菜品 金额=菜品* 单位金额 + 多属性所有加价 * 计算后数量 +　多属性每份称重增加重量 * 数量重量
     *                          + 配料 * 数量 * 配料
     * @param amount  单价
     */
    private void setTv_amount(double amount){
        double czAmount=0.00;
        double moreAmount=0.00;
        // Type 0 practices are charged per portion; type 1 practices are charged per unit of
        // weight and only for weighed dishes.
        if(selectedPracticeOption!=null && selectedPracticeOption.size()>0){
            for(dishespracticeBean bean:selectedPracticeOption){
                if(bean.getPracticetype()==0)
                moreAmount= ComputeUtil.add(moreAmount,bean.getPrice());
                if(bean.getPracticetype()==1 && isCzDishes)
                czAmount=ComputeUtil.add(czAmount,bean.getPrice());
            }
        }
        // The quantity text must parse as a number; an empty text throws NumberFormatException to
        // the caller, which is why several callers wrap this in try blocks.
        double practiceAmount=amount*Double.valueOf(tv_cart_dishes_quantity.getText().toString());

        // For weighed dishes with a weight typed in, the weight replaces the quantity as the
        // multiplier for the base price.
        if(isCzDishes){
            if(!tv_zl.getText().toString().equals("")){
                practiceAmount=Double.valueOf(tv_zl.getText().toString())*amount;
            }
            if(!tv_zl.getText().toString().equals("")){
                practiceAmount=ComputeUtil.add(practiceAmount,ComputeUtil.mul2(czAmount,Double.valueOf(tv_zl.getText().toString())));
            }
        }
        practiceAmount=ComputeUtil.add(practiceAmount,ComputeUtil.mul2(moreAmount,Double.valueOf(tv_cart_dishes_quantity.getText().toString())));
        if(selectToppingList!=null && selectToppingList.size()>0){
            for(ToppingBean bean:selectToppingList){
                // Each topping is priced on a clone whose count is multiplied by the quantity and
                // truncated to int (count 1, quantity 2.5 gives 2), so the shared list keeps its
                // per-portion counts.
                ToppingBean temp=(ToppingBean) bean.clone();
                double dishesQuantity=Double.valueOf(tv_cart_dishes_quantity.getText().toString());
                temp.setCount((int)(temp.getCount()*dishesQuantity));
                practiceAmount=ComputeUtil.add(practiceAmount,ToppingBLL.getToppingAmoundForMaxPrice(temp,false));
            }
        }
        tv_amount.setText(String.format("%.2f",practiceAmount));
    }

    //当前配置下菜品的数量
    private double getDishesCartQuantity(List<CartDishesBean> cartDishesBeanList, DishesBean.ListEntity.DishesListEntity option) {
        double dishesQuantity = 0;
        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
            for (CartDishesBean tmp : cartDishesBeanList) {
                if (tmp.getDishesId() == option.getDishesid() && tmp.getDishesName().equals(option.getDishesname())
                        && String.format("%.2f", tmp.getPricea()).equals(String.format("%.2f", option.getPricea()))
                        && tmp.getDnId() == option.getDnid() //规格单位
                        && tmp.getPracticeID().equals(option.getPracticeID()) //做法
                        && tmp.getRemarks().equals(option.getRemark())
                        ) {
                    dishesQuantity += tmp.getQuantity();
                }
            }
        }
        return dishesQuantity;
    }

    /**
     * Ignored until a field has been touched. The cancel button deletes a character and leaves "0"
     * when the text empties; the point button adds a decimal point. A digit replaces the text when
     * the field's tag is not "1" and sets the tag, otherwise inputAmount receives it with 9999,
     * plus 3 for tv_zl.
     */
    public void input(View v) {
        if (tv_current == null) return;
        int id = v.getId();
        if (id == R.id.btn_num_cancel) {
            getInputActivity().inputBack(tv_current);
            if(tv_current.getText().length()==0){
                tv_current.setText("0");
            }
        } else if (id == R.id.btn_num_point) {
            getInputActivity().inputPoint(tv_current);
        } else {
            int o = Integer.parseInt(((Button) v).getText().toString().trim());
            if (tv_current.getTag().toString().equals("1")) {
                if (tv_current == tv_zl) {
                    getInputActivity().inputAmount(o, tv_current, 9999, 3);
                } else {
                    getInputActivity().inputAmount(o, tv_current, 9999);
                }

            } else {
                tv_current.setText(o+"");
                tv_current.setTag("1");
            }
        }

        // The weight text is parsed after every key; a positive value goes to the dish (and to the
        // cart line when editing), while zero or unparsable text clears only the cart line's
        // weight.
        if(tv_current==tv_zl){
            try {
                czCount = Double.parseDouble(tv_current.getText().toString());
                if (czCount > 0) {
                    dishesListEntity.setCzCount(czCount);
                    if (isCardEdit()) {
                        cartDishesBean.setWeight(czCount);
                    }
                } else {
                    if (isCardEdit()) {
                        cartDishesBean.setWeight(0.00);
                    }
                }
            } catch (Exception e) {
                if (isCardEdit()) {
                    cartDishesBean.setWeight(0.00);
                }
            }
        }
        // The price is copied onward only when renaming or repricing is allowed, so for other
        // dishes the unit's stored price stays authoritative.
        double dishesPrice = Double.valueOf(et_tempdishesprice.getText().toString());
        if (dishesListEntity.getChangepriceflag()==1 || dishesListEntity.getChangenameflag()==1)  {//允许改价,改名
            dishesListEntity.setPrice(dishesPrice);
            if (selectedDishesExtsOption != null) {
                selectedDishesExtsOption.setPrice(dishesPrice);
                selectedDishesExtsOption.setPricea(dishesPrice);
            }
            if(isCardEdit()) {
                cartDishesBean.setPricea(dishesPrice);
                cartDishesBean.setPrice(dishesPrice);
            }
        }
        // The quantity text is parsed here and becomes dishesCartQuantity, which getSelectTopping
        // later uses to scale topping counts.
        double dishesQuantity = Double.valueOf(tv_cart_dishes_quantity.getText().toString());
        if (isCardEdit()){
            cartDishesBean.setQuantity(dishesQuantity);
        }
        dishesCartQuantity=dishesQuantity;
        setTv_amount(dishesPrice);
        // For a package line, detail items with pdtype 1 follow the main quantity: count 2 with
        // quantity 3 gives a cart quantity of 6.
        if (isCardEdit() && cartDishesBean.getPackageFlag() == 1) {//套餐明细表数量根据主菜品
            if (cartDishesBean.getPackageDetailItemBeanList() != null) {
                for (PackageDetailItemBean option : cartDishesBean.getPackageDetailItemBeanList()) {
                    if (option.getPdtype() == 1) {//主菜品
                        option.setCartQuantity(option.getCount() * dishesQuantity);
                    }
                }
            }
        }

        //双倍
        try {
            // Only a visible double-count row with tv_double_count as the target writes to the
            // cart line; parse errors or a missing cart line are swallowed.
            if (rl_bl_container.getVisibility() == View.VISIBLE && tv_current.getId()==R.id.tv_double_count) {
                cartDishesBean.setDoublecount(Integer.parseInt(tv_current.getText().toString()));
                cartDishesBean.setIssetDoubleCount(true);
            }
        }catch (Exception er){}
    }

    /**
     * 处理选中的view处于软键盘之上
     * @param view
     */
    private void MoveTo(final View view){
        try{
            int[] location=new int[2];
            view.getLocationInWindow(location);
            int offset=location[1]-view.getHeight();
            if(offset<0){
                offset=0;
            }
            Log.d("wz",offset+"v:"+sv_main_content.getHeight());
            sv_main_content.post(new Runnable() {
                @Override
                public void run() {
                    if((Common.getDeviceType(AddDishesOperationFragment.this.getContext())==11 || Common.getDeviceType(AddDishesOperationFragment.this.getContext())==5) && (view==et_tempdishesprice) && AddDishesOperationFragment.this.getActivity()!=null && AddDishesOperationFragment.this.getActivity().getClass().getSimpleName().equals("EditUnorderDishesActivity")){
                        sv_main_content.scrollTo(0,sv_main_content.getHeight()-80);
                    }else{
                        sv_main_content.fullScroll(View.FOCUS_DOWN);
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * 选中的做法是否检查完整
     * @return
     */
    public boolean isSelectPracticeOk() {
        if (dishespracticeBeanList==null || dishespracticeBeanList.size()==0)return true;
        if (practiceCategoryList==null || practiceCategoryList.size()==0)return true;
        boolean hasSelectPractice = false;
        for (practiceCategory category : practiceCategoryList) {
            int canSelect = category.getChoiceflag()==1 && category.getChoicetype()==0 ? 1 : 0;
            int canSelectOne = category.getChoiceflag()==1 && category.getChoicetype()==1 ? 1 : 0;
            int hasSelectCount = 0;
            for (dishespracticeBean one : category.getPracticeList()) {
                if (one.isSelected()) {
                    hasSelectPractice = true;
                }
                if (one.isSelected()) {
                    hasSelectCount++;
                }
            }
            if (canSelect != 0 ) {
                if (hasSelectCount == 0 || hasSelectCount>1) {
                    showCenterToast("[" + category.getPracticetypename() + "] 类别 必须选择一个做法!");
                    return false;
                }
            } else if(canSelectOne != 0){

                if (hasSelectCount == 0) {
                    showCenterToast("[" + category.getPracticetypename() + "] 类别 至少选择一个!");
                    return false;
                }
            }

        }
        if (!hasSelectPractice) {
            showCenterToast("必须选择一个做法！");
        }
        return hasSelectPractice;
    }
    /**
     * Public so the caller can read the weight and the final quantity after editing; both are
     * written by input() and initData.
     */
    public double czCount;
    public double dishesCartQuantity;
    boolean isCzDishes=false;

    /**
     * 验证查询要加入的做法等合法性
     * @return
     */
    public boolean Verification() {
        try {
            if(Double.parseDouble(tv_cart_dishes_quantity.getText().toString())==0){
                showCenterToast("菜品数量不能为0");
                return false;
            }
        }catch (Exception e){}
        try {
            // A changed name, number or price between initData and now is written to the crash log
            // as old ===> new.
            String newDishesStr=getDishesStr();
            if(!newDishesStr.equals(oldDishesStr)){
                MyCrashHandler.saveLog("DishesChange",oldDishesStr+"===>"+newDishesStr);
            }
        }catch (Exception e){}
        if (MyApp.getSysConfig().getWeighingdishes() == 0  && !isCardEdit()) {
            try {
                if (dishesListEntity.getIsnoweighting() == 1 && tv_zl.getText().toString().equals(""))  {
                    showCenterToast("请输入菜品重量");
                    return false;
                }
            } catch (Exception e) {

            }
        }
        // An empty weight zeroes the stored weight so a stale value from an earlier entry is not
        // carried into the cart.
        try {
            if (tv_zl.getText().toString().equals("")) {
                if (isCardEdit()) {
                    cartDishesBean.setWeight(0.00);
                } else {
                    dishesListEntity.setCzCount(0.00);
                }
                dishesListEntity.setCzCount(0.00);
            }
        } catch (Exception e) {

        }
        if (!isSelectPracticeOk()) {
            return false;
        }
        if (!isSelectToppingOk()) {
            return false;
        }
        // Package items skip the name, price, quantity and stock checks because those views are
        // hidden in package mode.
        if (isPack())return true;
        String dishesname = et_tempdishesname.getText().toString().trim();
        if (dishesListEntity.getChangenameflag()==1) {
            if (dishesname.length() == 0) {
                showCenterToast("请输入菜名");
                return false;
            }
            if (et_tempdishesprice.getText().length() == 0) {
                showCenterToast("请输入菜品单价");
                return false;
            }
            Double.valueOf(et_tempdishesprice.getText().toString()).doubleValue();
        }
        if (tv_cart_dishes_quantity.getText().length() == 0) {
            showCenterToast("请输入数量");
            return false;
        }
        double quantity = Double.valueOf(tv_cart_dishes_quantity.getText().toString());
        if (selectedPracticeOption == null
                && dishespracticeBeanList != null && dishespracticeBeanList.size() > 0) {
            showCenterToast("请选择做法");
            return false;
        }

        // A positive guqingflag acts as an upper bound on quantity: 3 with a quantity of 4 is
        // refused, while 0 or negative values skip the check.
        if((dishesListEntity.getGuqingflag())>0 && (dishesListEntity.getGuqingflag()) < quantity){
            showCenterToast("菜品剩余数量不足");
            return false;
        }
        return true;
    }

    /**
     * Skipped when the topping section is hidden or empty; otherwise the quantity must be whole
     * (2.5 is refused). Per group, selectflag 2 with selectcount 0 or less is unlimited, 0 needs
     * exactly selectcount, 1 needs exactly one and 2 allows at most selectcount, all measured on
     * per-portion counts.
     */
    public boolean isSelectToppingOk(){
        if (rl_topping_wrap.getVisibility() != View.VISIBLE) return true;
        if (toppingGroupsList == null || toppingGroupsList.size()==0) return true;
        double number= Double.valueOf(tv_cart_dishes_quantity.getText().toString());
        if(number!=(int)number){
            showCenterToast("带配料的菜品必须为整数！");
            return false;
        }
        for (ToppingGroups one : toppingGroupsList) {
            if(one.getSelectflag()==2 && one.getSelectcount()<=0){//无限制
                continue;
            }
            int count=0;
            for(ToppingBean tmp:one.getToppings()){
                count=count+tmp.getCount();
            }
            if(one.getSelectflag()==0 && one.getSelectcount()!=count){//必选 个
                showCenterToast("[" + one.getRemarktypename() + "] 类别 必须选择"+one.getSelectcount()+"个配料!");
                return false;
            }else if(one.getSelectflag()==1 && count!=1){//必选 一个
                showCenterToast("[" + one.getRemarktypename() + "] 类别 必须选择1个配料!");
                return false;
            }else if(one.getSelectflag()==2 && count>one.getSelectcount()){//多选
                showCenterToast("[" + one.getRemarktypename() + "] 类别 最多选择"+one.getSelectcount()+"个配料!");
                return false;
            }
        }
         return true;
    }

    /**
     * Stores each topping's per-portion count in oneCount and replaces count with count times
     * dishesCartQuantity, truncated; count 2 at quantity 3 becomes oneCount 2 and count 6. Returns
     * clones of toppings with non-zero counts, marked isfree 2 when the edited line has
     * getIsingredientsgive() 1.
     */
    public List<ToppingBean> getSelectTopping(){
        if(selectToppingList==null){
            return null;
        }
            double number = dishesCartQuantity;
            for(ToppingBean bean:selectToppingList){
                bean.setOneCount(bean.getCount());
                bean.setCount((int)ComputeUtil.mul(number,bean.getCount()));
            }

        List<ToppingBean> selectList=new ArrayList<>();
        for(ToppingBean bean:selectToppingList){
            if(bean.getCount()!=0){
                ToppingBean temp=(ToppingBean) bean.clone();
                if(isCardEdit() && cartDishesBean.getIsingredientsgive()==1){
                    temp.setIsfree(2);
                }
                selectList.add(temp);
            }
        }
        return selectList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }


    /**
     * Forwards the URI to the listener when the host implements OnFragmentInteractionListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must be an InputActivity; any other context makes this cast throw during attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        mActivity=(InputActivity)context;
    }

    /**
     * The Activity overload also stores the host, covering platforms that call only this variant.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity=(InputActivity)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Hosts implement this to receive URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    //新菜加做法，编辑，查看
    public List<dishespracticeBean> selectedPracticeOption;
    public dishesExtsBean selectedDishesExtsOption;

    /**
     * Set through setmContent and tried first by getInputActivity, ahead of the attached activity.
     */
    protected InputActivity mContent;
    protected InputActivity mActivity;

    /**
     * Edit-in-place mode needs both a cart line and sType 4; many branches write to cartDishesBean
     * only when this is true.
     */
    private boolean isCardEdit(){
        return cartDishesBean!=null && sType==4;
    }
    /**
     * Tries mContent, then mActivity, then getActivity, probing each with getCartContent so a null
     * or failing candidate falls through; returns null when none works, which callers here do not
     * check.
     */
    public InputActivity getInputActivity(){
        try {
            InputActivity content=mContent;
            content.getCartContent();
            return content;
        }catch (Exception e){

        }
        try {
            if (mActivity != null) {
                mActivity.getCartContent();
                return mActivity;
            }
        }catch (Exception e){

        }
        try{
            InputActivity content=(InputActivity)getActivity();
            content.getCartContent();
            return content;
        }catch (Exception e){

        }
        return null;
    }

    private LinearLayout rl_bl_container;
    /**
     * Defaults to 1 until a stored or saved double count replaces it in initData.
     */
    private int doublecount=1;
    private TextView tv_double_count;

    public List<dishespracticeBean> getDishespracticeBeanList() {
        return dishespracticeBeanList;
    }

    public void setDishespracticeBeanList(List<dishespracticeBean> dishespracticeBeanList) {
        this.dishespracticeBeanList = dishespracticeBeanList;
    }

    public List<dishesExtsBean> getDishesExtsBeanList() {
        return dishesExtsBeanList;
    }

    public void setDishesExtsBeanList(List<dishesExtsBean> dishesExtsBeanList) {
        this.dishesExtsBeanList = dishesExtsBeanList;
    }

    public DishesBean.ListEntity.DishesListEntity getDishesListEntity() {
        return dishesListEntity;
    }

    public void setDishesListEntity(DishesBean.ListEntity.DishesListEntity dishesListEntity) {
        this.dishesListEntity = dishesListEntity;
    }
    public CartDishesBean getOne() {
        return cartDishesBean;
    }

    public void setOne(CartDishesBean one) {
        this.cartDishesBean = one;
    }
    /**
     * Prefix for the SharedPreferences keys that hold the per-bill double-count settings.
     */
    String billId;

    public void setbillId(String billId){
        this.billId=billId;
    }

    public int getPackflag() {
        return packflag;
    }

    public void setPackflag(int packflag) {
        this.packflag = packflag;
    }

    public PackageDetailItemBean getPackageDetailItemBean() {
        return packageDetailItemBean;
    }

    public void setPackageDetailItemBean(PackageDetailItemBean packageDetailItemBean) {
        this.packageDetailItemBean = packageDetailItemBean;
    }

    public int getPackEntityPosition() {
        return packEntityPosition;
    }

    public void setPackEntityPosition(int packEntityPosition) {
        this.packEntityPosition = packEntityPosition;
    }

    public int getCurrentCartDishesIndex() {
        return currentCartDishesIndex;
    }

    public void setCurrentCartDishesIndex(int currentCartDishesIndex) {
        this.currentCartDishesIndex = currentCartDishesIndex;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getsType() {
        return sType;
    }

    /**
     * initView reads this, so it must be set before the fragment's activity is created, not only
     * before init.
     */
    public void setsType(int sType) {
        this.sType = sType;
    }

    public List<practiceCategory> getPracticeCategoryList() {
        return practiceCategoryList;
    }

    public void setPracticeCategoryList(List<practiceCategory> practiceCategoryList) {
        this.practiceCategoryList = practiceCategoryList;
    }

    public InputActivity getmContent() {
        return mContent;
    }

    public void setmContent(InputActivity mContent) {
        this.mContent = mContent;
    }

    public boolean isNewEdit() {
        return isNewEdit;
    }

    public void setNewEdit(boolean newEdit) {
        isNewEdit = newEdit;
    }




    /**
     * Two delayed hides, at 300 and 600 ms, cover a keyboard that appears late while the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        HideKeyboard(300);
        HideKeyboard(600);
    }
    /**
     * A one-shot Timer runs the task on its own thread after the delay; it hides the soft keyboard
     * for the focused view or a throwaway view, blocks it for the name field, then cancels the
     * timer so its thread ends. A detached fragment makes getActivity null, and the exception is
     * swallowed.
     */
    private void HideKeyboard(int delayMillis){
        final Timer timer = new Timer();
        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                try {
                    Log.d("kais","111111111");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v = getActivity().getCurrentFocus();
                    if (v == null) {
                        v = new View(getActivity());
                    }
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }catch (Exception e){

                }
                try {
                    disableShowSoftInput(et_tempdishesname);
                }catch (Exception e){

                }
                timer.cancel();
            }
        };
        timer.schedule(task, delayMillis);
    }
    /**
     * SDK 10 and lower use TYPE_NULL; newer versions call setShowSoftInputOnFocus(false) and
     * setSoftInputShownOnFocus(false) by reflection, and whichever method is absent throws and is
     * ignored.
     */
    protected void disableShowSoftInput(EditText editText) {
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {

            final Class<EditText> cls = EditText.class;
            Method method;
            try {
                method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }

            try {
                method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each change parses the price rounded to two decimals, with empty text or a leading "."
     * counting as 0, stores it on the cart line when editing with rename or reprice allowed and on
     * the dish otherwise, and recomputes the total.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            double dishesPrice=0;
            if((s.toString().length() > 0) && (!s.toString().startsWith("."))) {
                dishesPrice = Double.valueOf(String.format("%.2f", Double.valueOf(s.toString())));
            }
            if(isCardEdit() && (dishesListEntity.getChangepriceflag()==1 || dishesListEntity.getChangenameflag()==1) ) {
                cartDishesBean.setPricea(dishesPrice);
                cartDishesBean.setPrice(dishesPrice);
            }else{
                dishesListEntity.setPrice(dishesPrice);
                dishesListEntity.setPricea(dishesPrice);
            }
            setTv_amount(dishesPrice);
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps at most two decimals: "12.345" has the dot at index 2 and three digits after
            // it, so the character at index 5 is deleted, giving "12.34"; the deletion fires the
            // watcher again with the shorter text.
            String tempStr = s.toString();
            int posDot = tempStr.indexOf(".");
            if (posDot < 0) {
                return;
            }else{
                if((tempStr.length() - posDot - 1) > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        }
    };
    /**
     * Mirrors every keystroke of the custom name into the cart line when one exists and always
     * into the dish, so both objects carry the typed name.
     */
    private TextWatcher dishesNameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(cartDishesBean!=null)
            cartDishesBean.setDishesName(s.toString());
            dishesListEntity.setDishesname(s.toString());
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Re-reads the quantity text, writes it to the cart line when editing, reformats it with
     * "0.##", recomputes the total from the price text (0 when empty or starting with ".") and
     * scales pdtype 1 package details as input() does.
     */
    private class QuantityButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            double currentQuantity = Double.valueOf(tv_cart_dishes_quantity.getText().toString());
            double dishesPrice = et_tempdishesprice.getText().toString().length() > 0 && !et_tempdishesprice.getText().toString().startsWith(".") ? Double.valueOf(et_tempdishesprice.getText().toString()) : 0.00;
            if (isCardEdit())
                cartDishesBean.setQuantity(currentQuantity);
            tv_cart_dishes_quantity.setText(new DecimalFormat("0.##").format(currentQuantity));
            setTv_amount(dishesPrice);
            if (isCardEdit() && cartDishesBean.getPackageFlag() == 1) {//套餐明细表数量根据主菜品
                if (cartDishesBean.getPackageDetailItemBeanList() != null) {
                    for (PackageDetailItemBean option : cartDishesBean.getPackageDetailItemBeanList()) {
                        if (option.getPdtype() == 1) {//主菜品
                            option.setCartQuantity(option.getCount() * currentQuantity);
                        }
                    }
                }
            }
        }
    }
    /**
     * Re-enables the quantity first, then locks it for edited cart lines that carry a non-empty
     * byDishesNo or package flag 1; the result tells the touch listeners whether to show the
     * keypad.
     */
    private boolean canEditCount(){
        tv_cart_dishes_quantity.setEnabled(true);
        if(isCardEdit()) {
            if(cartDishesBean.getByDishesNo()!=null && !cartDishesBean.getByDishesNo().equals("")){
                tv_cart_dishes_quantity.setEnabled(false);
                return false;
            }
            if(cartDishesBean.getPackageFlag()==1){
                tv_cart_dishes_quantity.setEnabled(false);
                return false;
            }
        }
        return true;
    }
    /**
     * Modes 6 and 7 configure a package detail item instead of an ordinary dish.
     */
    public boolean isPack(){
        if(sType==6 || sType == 7){
            return true;
        }
        return false;
    }

    //点菜日志
    public String getDishesStr(){
        try {
            if (isCardEdit()) {
                return "dishesName=" + cartDishesBean.getDishesName() + ",dishesNo=" + cartDishesBean.getDishesNo() + ",Pricea=" + cartDishesBean.getPricea();
            } else {
                return "dishesName=" + dishesListEntity.getDishesname() + ",dishesNo=" + dishesListEntity.getDishesno() + ",Pricea=" + dishesListEntity.getPricea();
            }
        }catch (Exception e){
            return "";
        }
    }
}
