/*
 * Lets the user edit the remark text of one not-yet-ordered cart dish, handed in as a serialized
 * CartDishesBean. A grid offers preset remarks: a local "等叫" entry, followed by presets fetched
 * with a GET "getByDntype" request. Tapping a preset toggles its selected flag and adds or removes
 * its name in the slash-separated text field. Every text change, typed or set by code, runs
 * updateEntityRemarks, which writes the trimmed text and a hold flag back into the bean and asks
 * the host BaseActivity to refresh the cart. The host context must implement
 * OnFragmentInteractionListener, and the soft keyboard is hidden whenever visibility changes.
 */
package com.galnovik.mobilepos.ui.fragment.editunorderdishes;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AllRemarkBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DntypeBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.RemarkAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 当前桌有未下单菜品，编辑菜品的备注Fragment
 */
public class SingleDishesRemarksFragment extends BaseFragment {
    /**
     * Argument keys: the first holds the plain string kept in mParam1, the second holds the
     * serialized CartDishesBean.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Backs the grid; the adapter gets this same list, so a grid position indexes it directly, and
     * index 0 is always the local "等叫" entry added by fillView.
     */
    private List<AllRemarkBean.ListEntity> options = new ArrayList<>();
    private List<AllRemarkBean.ListEntity> checkedOptions = new ArrayList<>();
    private RemarkAdapter remarkAdapter;
    private View root;
    private GridView gv;
    private EditText et_single_dishes_remarks;
    private String m_remarks;

    public SingleDishesRemarksFragment() {
    }

    /**
     * Dish being edited; updateEntityRemarks writes its remarks and holdon fields in place, and
     * addToText and removeFromText read its remarks as the current text.
     */
    CartDishesBean cartDishesBean;
    private OnFragmentInteractionListener mListener;
    private String mParam1;

    /**
     * Use this factory: if the fragment is created without these arguments, cartDishesBean stays
     * null and the first text change throws in updateEntityRemarks.
     */
    public static SingleDishesRemarksFragment newInstance(String param1, CartDishesBean unorderBean) {
        SingleDishesRemarksFragment fragment = new SingleDishesRemarksFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, unorderBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            cartDishesBean = (CartDishesBean) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_single_dishes_remarks, container, false);
        gv = (GridView) root.findViewById(R.id.gv_choose_remarks);
        et_single_dishes_remarks = (EditText) root.findViewById(R.id.et_single_dishes_remarks);
        // The watcher is attached before bindData, so the text that bindData restores also flows
        // back into the bean.
        et_single_dishes_remarks.addTextChangedListener(new inputRemarksTextWatcher());
        et_single_dishes_remarks.requestFocus();
        // Tapping a non-blank field that does not already end in "/" appends one and moves the
        // cursor to the end, so the next typed word starts a new segment, e.g. "少辣" becomes "少辣/".
        et_single_dishes_remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_single_dishes_remarks.getText().toString().trim().length() > 0 && !et_single_dishes_remarks.getText().toString().endsWith("/")) {
                    et_single_dishes_remarks.setText(et_single_dishes_remarks.getText().toString() + "/");
                    et_single_dishes_remarks.setSelection(et_single_dishes_remarks.getText().length());
                }
            }
        });
        // fillView must run first: it creates remarkAdapter and the "等叫" entry, which the server
        // response appends to and refreshes.
        fillView();
        bindData();
        return root;
    }

    /**
     * Does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException if the host does not implement the listener.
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
        Log.d("smzq", "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("smzq", "onPause");
    }

    private void fillView() {
        // Local-only preset with dnid -100; it is not fetched from the server and is the name
        // updateEntityRemarks checks for.
        AllRemarkBean.ListEntity firstOption = new AllRemarkBean.ListEntity();
        firstOption.setDnid(-100);
        firstOption.setDnname("等叫");
        firstOption.setDnno("000");
        firstOption.setDntype(0);
        options.clear();
        options.add(firstOption);
        remarkAdapter = new RemarkAdapter(options, getActivity());
        gv.setAdapter(remarkAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped entry and edits the text to match; setText already fires the
                // watcher, and the explicit update and refresh follow after it.
                AllRemarkBean.ListEntity item = options.get(position);
                if (item.isSelected()) {
                    item.setSelected(false);
                    removeFromText(item.getDnname());
                } else {
                    item.setSelected(true);
                    addToText(item.getDnname());
                }
                updateEntityRemarks();
                remarkAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Derives the bean state from the field: remarks become the trimmed text, and holdon is 1 only
     * if some "/"-separated segment equals "等叫" exactly, otherwise 0.
     */
    private void updateEntityRemarks() {
        String editTextRemark = et_single_dishes_remarks.getText().toString().trim();
        int hasHoldon = 0;
        if (editTextRemark.length() > 0) {
            String[] textRemarks = editTextRemark.split("/");
            for (String oneRemark : textRemarks) {
                // Example: "少辣/等叫" splits into ["少辣", "等叫"] and gives holdon 1, while "少辣/ 等叫"
                // gives 0 because of the leading space.
                if (oneRemark.equals("等叫")) {
                    hasHoldon = 1;
                }
            }
        }
        cartDishesBean.setRemarks(editTextRemark);
        cartDishesBean.setHoldon(hasHoldon);

        if (cartDishesBean.getByDishesNo() != null && !cartDishesBean.getByDishesNo().equals("")) {
            BeneFitBean beneFitBean = new BeneFitBean();
            beneFitBean.setDishesno(cartDishesBean.getDishesNo());
            beneFitBean.setBenefitdishesno(cartDishesBean.getByDishesNo());
        }
        // getActivity is null once the fragment is detached; when attached, the host is cast to
        // BaseActivity so the cart view can be rebuilt.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).getCartContent();
        }
    }


    private void bindData() {
        // Requests presets of dntype 3 from MyApp.apiUrl through the shared Volley queue.
        final DntypeBean dntypeBean = new DntypeBean(3);
        // 服务器预设备注
        ApiRequest<DntypeBean> apiRequest = new ApiRequest<DntypeBean>(dntypeBean, "getByDntype", Request.Method.GET,
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("LoginSuccess", response);
                AllRemarkBean allRemarkBean = MyApp.getGson().fromJson(response, AllRemarkBean.class);
                // On an empty or missing list the grid keeps only "等叫"; the stored remarks are
                // still put back into the field.
                if (allRemarkBean != null && allRemarkBean.getList() != null) {
                    // 服务器返回的所有预设备注
                    options.addAll(allRemarkBean.getList());
                }

                // Read once up front: each setText below fires the watcher, which overwrites the
                // bean's remarks, so later steps must use this local copy.
                String oldRemarks = cartDishesBean.getRemarks();
                if (!PzStringUtils.IsNullOrEmpty(oldRemarks)) {
                    // Marks every preset whose name equals a stored segment as selected, so the
                    // grid shows the saved choices; segments that match nothing stay free text.
                    String[] oldRemarkArray = oldRemarks.split("/");
                    List<String> checked = new ArrayList<>();
                    for (String oldRemark : oldRemarkArray) {
                        for (AllRemarkBean.ListEntity option : options) {
                            if (oldRemark.equals(option.getDnname())) {
                                option.setSelected(true);
                                checked.add(oldRemark);
                            }
                        }
                    }
                    for (String oldRemark : oldRemarkArray) {
                        if (!checked.contains(oldRemark)) {
                            et_single_dishes_remarks.setText(oldRemark);
                        }
                    }
                    // Whatever the loop above set, the field ends up holding the full stored
                    // string, and so does the bean through the watcher.
                    et_single_dishes_remarks.setText(oldRemarks);
                }
                m_remarks = et_single_dishes_remarks.getText().toString();
                remarkAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LoginError", "接口返回错误");
                error.printStackTrace();
                hideLoading();
                showToast("接口返回错误", false);
                // On failure the grid keeps only "等叫" and nothing is reselected; only the stored
                // text is put back.
                String oldRemarks = cartDishesBean.getRemarks();
                if (!PzStringUtils.IsNullOrEmpty(oldRemarks)) {
                    et_single_dishes_remarks.setText(oldRemarks);
                }

            }
        });
        // Volley policy: 20-second timeout, one retry, backoff multiplier 1.0.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        MyApp.getRequestQueue().add(apiRequest);
    }

    // 添加文字到备注edittext中
    private void addToText(String text) {
        // Builds on the bean's remarks, which the watcher keeps equal to the trimmed field text.
        // If the name is already a segment, the text is left unchanged, though the tile is still
        // marked selected.
        String oldRemark = cartDishesBean.getRemarks();
        if (!PzStringUtils.IsNullOrEmpty(oldRemark)) {
            String[] aoldRemark = oldRemark.split("/");
            List asoldRemark = Arrays.asList(aoldRemark);
            if (!asoldRemark.contains(text)) {
                // Example: "少辣" plus "等叫" gives "少辣/等叫"; "少辣/" gives the same result without a
                // doubled slash.
                String newText = oldRemark + (oldRemark.endsWith("/") ? "" : "/") + text;
                et_single_dishes_remarks.setText(newText);
            }
        } else {
            et_single_dishes_remarks.setText(text);
        }
        et_single_dishes_remarks.requestFocus();
    }

    // 去掉edittext中的文字
    private void removeFromText(String text) {
        // Drops every segment equal to the name; if the remarks are empty, nothing changes.
        String oldRemark = cartDishesBean.getRemarks();
        if (!PzStringUtils.IsNullOrEmpty(oldRemark)) {
            String[] aoldRemark = oldRemark.split("/");
            StringBuilder newText = new StringBuilder();
            for (String oneRemark : aoldRemark) {
                if (!oneRemark.equals(text)) {
                    newText.append(oneRemark).append("/");
                }
            }
            // Example: removing "等叫" from "少辣/等叫/免葱" builds "少辣/免葱/", and the trailing slash is
            // then cut off to give "少辣/免葱".
            String newRemark = newText.toString();
            if (newRemark.endsWith("/")) {
                newRemark = newRemark.substring(0, newRemark.length() - 1);
            }
            et_single_dishes_remarks.setText(newRemark);
            et_single_dishes_remarks.requestFocus();
        }
    }

    /**
     * Merges two string arrays into their distinct non-empty, non-null elements. Order is not kept
     * because a HashSet is used, e.g. ["a","b"] and ["b",""] yield "a" and "b" in any order; a
     * null array itself throws.
     */
    public static String[] unionArray(String[] array1, String[] array2) {
        //保存数组的集合类
        Set<String> set = new HashSet<>();
        for (Object obj : array1) {
            //如果数组中的元素不为空，添加进set集合中
            if (null != obj && obj.toString().length() > 0) {
                set.add(obj.toString());
            }
        }
        for (Object obj : array2) {
            //如果数组中的元素不为空，添加进set集合中
            if (null != obj && obj.toString().length() > 0) {
                set.add(obj.toString());
            }
        }
        //返回一个新数组，元素为不重复的元素
        return set.toArray(new String[0]);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both branches hide the keyboard, so it is dismissed when the page is shown and when it
        // is hidden.
        if (isVisibleToUser) {
            hiddWindow();
        } else {
            hiddWindow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            hiddWindow();
        } else {
            hiddWindow();
        }

    }


    /**
     * Four independent attempts to hide the keyboard, each in its own try so one failure does not
     * skip the rest. This can run before onCreateView or after detach, when the view or the
     * activity is null; those exceptions are swallowed.
     */
    private void hiddWindow() {
        try {
            List<View> nav_text_bts = new ArrayList<View>();
            nav_text_bts.add(et_single_dishes_remarks);
            SingleDishesRemarksFragment.hideSoftKeyboard(getActivity(), nav_text_bts);

        } catch (Exception e) {


        }


        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_single_dishes_remarks.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }


        // getCurrentFocus can be null when no view has focus; the resulting exception is caught.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        try {
            // Also keeps the keyboard from reopening by itself when the window next takes focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        } catch (Exception e) {
        }
    }


    /**
     * Hides the keyboard for each view's window token with HIDE_NOT_ALWAYS; a null list returns at
     * once, but the context must be non-null.
     */
    public static void hideSoftKeyboard(Context context, List<View> edit_text_list) {

        if (edit_text_list == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final int N = edit_text_list.size();
        for (int i = 0; i < N; ++i) {
            inputMethodManager.hideSoftInputFromWindow(edit_text_list.get(i).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Only onTextChanged acts: it fires for typing and for every setText, so the bean tracks each
     * change to the field.
     */
    private class inputRemarksTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateEntityRemarks();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
