/*
 * Shows one category's member tags in a grid. The factory puts the category name and classify id
 * in the arguments bundle, but hands over the full tag list through setBeanList. onCreateView then
 * filters that list by classify id into the list the MemberTagAdapter displays. The full list
 * lives only in a field, so it must be set before the view is created.
 */
package com.galnovik.mobilepos.ui.activity.member;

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

public class MemberTagAddFragment extends Fragment {


    private static final String ARG_PARAM1 = "categoryName";
    private static final String ARG_PARAM2 = "classify_id";

    private String categoryName;
    private String classify_id;

    private View rootView;

    private GridView gvTag;
    /**
     * Full tag list for every category, held only in this field and not in the arguments bundle.
     */
    List<TagListusertagsBean> allList;
    List<TagListusertagsBean> showList;
    MemberTagAdapter tagAdapter;

    public MemberTagAddFragment() {
        // Required empty public constructor
    }

    public static MemberTagAddFragment newInstance(String categoryName, String classifyId,List<TagListusertagsBean> beanList) {
        MemberTagAddFragment fragment = new MemberTagAddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, categoryName);
        args.putString(ARG_PARAM2, classifyId);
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
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_member_tag_add, container, false);
        gvTag = rootView.findViewById(R.id.gv_tag);
        showList = new ArrayList<>();
        // Without a prior setBeanList call, the filter runs over an empty list and the grid stays
        // empty.
        if (allList == null) {
            allList = new ArrayList<>();
        }
        // The exact string "-2147483648" turns the filter off: showList becomes the same list
        // object as allList, so the grid shows every tag. Any other id keeps only tags with an
        // equal classify id; for example, id "3" over tags with ids 3, 5 and 3 keeps two tags.
        if(classify_id.equals("-2147483648")){
            showList = allList;
        }else {
            for (TagListusertagsBean bean : allList) {
                if (bean.getClassify_id().equals(classify_id)) {
                    showList.add(bean);
                }
            }
        }
        // The adapter is built from showList, so its positions match the filtered order.
        tagAdapter = new MemberTagAdapter(getContext(),showList);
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
