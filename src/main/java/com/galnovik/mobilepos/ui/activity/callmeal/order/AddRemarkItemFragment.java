/*
 * Shows the remarks of one group in a grid and toggles their selected flags when they are tapped.
 * AddRemarkFragment creates it through newInstance, which hands over the group object and the
 * click callback directly; onCreate falls back to the "remarksList" argument only when no group
 * was set. In a group with selectflag 1, selecting a remark clears the others, so at most one
 * stays selected. Other flags allow any number.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.topping.RemarkGroups;
import com.galnovik.mobilepos.bean.api.topping.Remarks;
import com.galnovik.mobilepos.ui.adapter.callmeal.AddRemarkAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AddRemarkItemFragment extends BaseFragment {

    public AddRemarkItemFragment() {

    }
    /**
     * Static reference to the most recently created instance, overwritten in every onCreate.
     */
    public static AddRemarkItemFragment mInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // The argument is read only when the field is still null, as when the fragment was created
        // without going through newInstance.
        if (remarkGroups == null && getArguments() != null) {
            remarkGroups = (RemarkGroups) getArguments().getSerializable("remarksList");
        }
    }

    public static Fragment newInstance(RemarkGroups remarkGroups, AddRemarkFragment.OnItemClick onItemClick) {
        AddRemarkItemFragment fragment = new AddRemarkItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("remarksList", remarkGroups);
        fragment.setOnItemClick(onItemClick);
        fragment.setRemarkGroups(remarkGroups);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_remark_item, container, false);
        initView();
        return rootView;
    }
    /**
     * Rebuilds the grid and its adapter; it needs rootView, so it only works after onCreateView.
     */
    public void init() {
        initView();
    }
    RemarkGroups remarkGroups;
    List<Remarks> remarksList;
    private View rootView;
    private GridView gv_remark;
    TextView tv_name;

    private void initView() {
        // A group with null remarks shows an empty grid; the new list is not stored back into the
        // group.
        remarksList = remarkGroups.getRemarks();
        if (remarksList == null) {
            remarksList = new ArrayList<>();
        }
        gv_remark = rootView.findViewById(R.id.gv_remark);
        tv_name=rootView.findViewById(R.id.tv_name);

        // The label reads "自由选" for selectflag 2 and "必选只单选" for every other flag, while the
        // single-choice rule below applies only to flag 1.
        if (remarkGroups.getSelectflag()==2){
           tv_name.setText("自由选");
        }else {
            tv_name.setText("必选只单选");
        }


        remarkAdapter = new AddRemarkAdapter(remarksList, getContext());
        gv_remark.setAdapter(remarkAdapter);

        gv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Remarks remarks = remarksList.get(position);
                // The flag is toggled first, and only a remark that has just become selected
                // clears the others. Tapping the selected remark in a flag 1 group therefore
                // leaves the group with none, which AddRemarkFragment.Verification then rejects.
                remarks.setSelected(!remarks.isSelected());
                if (remarks.isSelected()) {

                    if (remarkGroups.getSelectflag()==1) {
                        for (Remarks remarks1 : remarksList) {
                            if (remarks1 != remarks) {
                                remarks1.setSelected(false);
                            }
                        }
                    }
                }
                // Redraws the grid for every changed flag, then notifies the callback if one was
                // set.
                remarkAdapter.notifyDataSetChanged();
                if (onItemClick != null) {
                    onItemClick.onItemClick(remarks);
                }

            }
        });

    }
    private AddRemarkAdapter remarkAdapter;

    public RemarkGroups getRemarkGroups() {
        return remarkGroups;
    }

    public void setRemarkGroups(RemarkGroups remarkGroups) {
        this.remarkGroups = remarkGroups;
    }

    AddRemarkFragment.OnItemClick onItemClick;

    public AddRemarkFragment.OnItemClick getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(AddRemarkFragment.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    private StringBuilder sb = new StringBuilder();


}
