/*
 * Lets the user pick a single cooking practice for one cart dish. newInstance packs the cart bean
 * and its practice list into arguments, which onCreate unpacks. onCreateView then calls fillView,
 * which binds the list to a grid and marks the practices that the bean already holds. A tap on an
 * available practice replaces the bean's practices with a one-element list. Practices are never
 * added to an existing list, so the bean holds at most one selection from this page.
 */
package com.galnovik.mobilepos.ui.fragment.editunorderdishes;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.ChoosePracticeAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChoosePracticeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChoosePracticeFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key for the practice list; ARG_PARAM1 holds the cart bean.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Cart line being edited; the click handler replaces its order practices in place.
     */
    CartDishesBean cartDishesBean;
    private List<dishespracticeBean> dishespracticeBeanList;
    private OnFragmentInteractionListener mListener;
    GridView gv;

    public ChoosePracticeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param cartDishesBean Parameter 1.
     * @param dishespracticeBeanList Parameter 2.
     * @return A new instance of fragment ChoosePracticeFragment.
     */
    public static ChoosePracticeFragment newInstance(CartDishesBean cartDishesBean, List<dishespracticeBean> dishespracticeBeanList) {
        ChoosePracticeFragment fragment = new ChoosePracticeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, cartDishesBean);
        // The cast needs a serializable list implementation such as ArrayList, or it throws
        // ClassCastException.
        args.putSerializable(ARG_PARAM2, (Serializable) dishespracticeBeanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cartDishesBean = (CartDishesBean) getArguments().getSerializable(ARG_PARAM1);
            dishespracticeBeanList = (List<dishespracticeBean>) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_choose_practice, container, false);
        gv = root.findViewById(R.id.gv_choose_practice);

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
        // A host that does not implement the listener causes a RuntimeException at attach time.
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

    private void fillView(){

        final ChoosePracticeAdapter choosePracticeAdapter =  new ChoosePracticeAdapter(getContext(), dishespracticeBeanList);
        gv.setAdapter(choosePracticeAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                dishespracticeBean dishespracticeBean = dishespracticeBeanList.get(position);

                // Practices with guqingflag -2 ignore taps, so the current selection and the bean
                // stay unchanged.
                if (dishespracticeBean.getGuqingflag() == -2) {
                    return;
                }

                // All flags are cleared before the tapped one is set, which keeps at most one
                // marked. A fresh list then replaces the bean's practices, so the previous choice
                // and any surcharge it carried are dropped.
                for (dishespracticeBean c : dishespracticeBeanList) {
                    c.setSelected(false);
                }
                dishespracticeBean.setSelected(true);

                cartDishesBean.setOrderPractices(new ArrayList<dishespracticeBean>());
                cartDishesBean.getOrderPractices().add(dishespracticeBean);

                choosePracticeAdapter.notifyDataSetChanged();
            }
        });

        // Preselects each practice whose id DishesUtil.findPracticeid finds among the bean's order
        // practices. Flags that are already true are not cleared here.
        for(dishespracticeBean dishespracticeBean: dishespracticeBeanList ){

            if( DishesUtil.findPracticeid(dishespracticeBean.getPracticeid(), cartDishesBean.getOrderPractices())){
                dishespracticeBean.setSelected(true);
            }
        }
    }
}
