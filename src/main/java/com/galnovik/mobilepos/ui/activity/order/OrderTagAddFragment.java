/*
 * A page fragment that shows in a grid either every tag it was given or only those whose
 * classify_id equals its own. newInstance puts the category name and id in the arguments bundle,
 * but hands the tag list over by reference through setBeanList. So the list lives only in this
 * fragment object. onCreate reads the arguments back, and onCreateView filters the list into
 * showList for MemberTagAdapter.
 */
package com.galnovik.mobilepos.ui.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.TagListusertagsBean;
import com.galnovik.mobilepos.ui.adapter.member.MemberTagAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderTagAddFragment extends Fragment {

    private static final String ARG_PARAM1 = "categoryName";
    private static final String ARG_PARAM2 = "classify_id";
    /**
     * Held only as a field, not in the arguments, so a fragment recreated by the system starts
     * with it null; onCreateView then substitutes an empty list.
     */
    List<TagListusertagsBean> allList;
    private String categoryName;
    private String classify_id;
    private GridView gvTag;
    private View rootView;
    MemberTagAdapter tagAdapter;
    List<TagListusertagsBean> showList;

    public static OrderTagAddFragment newInstance(String categoryName,String classify_id, List<TagListusertagsBean> beanList) {
        OrderTagAddFragment fragment = new OrderTagAddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, categoryName);
        args.putString(ARG_PARAM2, classify_id);
        fragment.setBeanList(beanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryName = getArguments().getString(ARG_PARAM1);
            classify_id = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_member_tag_add, container, false);
        gvTag = (GridView) rootView.findViewById(R.id.gv_tag);
        showList = new ArrayList<>();
        if (allList == null) {
            allList = new ArrayList<>();
        }

        // For the all-tags id, the given list itself is shown, not a copy. Any other id builds a
        // new list holding the same bean objects, e.g. id "a" over beans with ids a, b, a keeps
        // the first and third.
        if(classify_id.equals("-2147483648")){ //全部标签
            showList = allList;
        }else {
            for (TagListusertagsBean bean:allList) {
                if(bean.getClassify_id().equals(classify_id)){
                    showList.add(bean);
                }
            }
        }
        tagAdapter = new MemberTagAdapter(getContext(), showList);
        gvTag.setAdapter(tagAdapter);
        return rootView;
    }

    public List<TagListusertagsBean> getBeanList() {
        return allList;
    }

    public void setBeanList(List<TagListusertagsBean> beanList) {
        this.allList = beanList;
    }
}
