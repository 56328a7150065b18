/*
 * Lets the user build a dish remark string from remark groups shown as tabs, a free-text field and
 * a "等叫" toggle. Callers set tpids, rcid, the existing remark string, owner, the hold flag and the
 * activity (through init) before the view is created, because initView reads all of them. initView
 * gets the default remarks either from RemarkBLL or from the getByDntype request.
 * initViewPageIndicator then builds one AddRemarkItemFragment page per group and pre-selects the
 * remarks named in the existing string. Afterwards Verification checks the groups with selectflag
 * 1, and getSelectRemarks joins the choices back into a "/"-separated string in the same format
 * the parser reads.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AllRemarkBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DishesTp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DntypeBean;
import com.galnovik.mobilepos.bean.api.topping.RemarkGroups;
import com.galnovik.mobilepos.bean.api.topping.Remarks;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.galnovik.mobilepos.custom.view.LoadingCommon;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.ResonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类为备注，注意字段 rcid；
 */
public class AddRemarkFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach only when the host activity implements this listener type, and cleared in
     * onDetach.
     */
    private AddDishesOperationFragment.OnFragmentInteractionListener mListener;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    /**
     * Existing remark string, "/"-separated, given through setRemarks; initViewPageIndicator
     * parses it to pre-select remarks and to fill the free-text field with the entries that match
     * no remark.
     */
    private String remarks;
    /**
     * Null until initViewPageIndicator runs; Verification and getSelectRemarks treat null or empty
     * as having no groups.
     */
    private List<RemarkGroups> remarkGroups;
    private View rootView;

    EditText et_remark;

    /**
     * Toggle for the "等叫" marker; is_hold_no reports its selected state and getSelectRemarks puts
     * "等叫" first when it is selected.
     */
    LinearLayout tv_remark_item;
    int defRemarkGroupsID=-9;
    /**
     * Remarks for the fallback "全部" group, used only when RemarkBLL.haveRemark yields no groups.
     * They are filled from RemarkBLL in schemaOMP 1 mode or from the server otherwise.
     */
    List<Remarks> defRemarks=new ArrayList<>();

    /**
     * Initial state of the hold toggle; initView copies it to tv_remark_item, so it must be set
     * through setIs_hold before then.
     */
    boolean ishold;

    /**
     * Supplied by init and used as the context of the loading dialog.
     */
    Activity activity;


    public static AddRemarkFragment newInstance(String param1, String param2) {
        AddRemarkFragment fragment = new AddRemarkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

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
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The inflated view is kept in rootView and returned again on later onCreateView calls
            // instead of being inflated anew.
            rootView = inflater.inflate(R.layout.fragment_add_remark, container, false);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView exists when initView looks up its child views.
        initView();
    }

    public void init(FragmentActivity activity) {
        this.activity = activity;
    }

    private void initView() {
        mViewPager = rootView.findViewById(R.id.tab_cross_vp_mViewPager);
        magicIndicator = rootView.findViewById(R.id.tab_cross_magicIndicator);
        et_remark = rootView.findViewById(R.id.et_remark);

        // The free-text field is shown only when ResonUtil.getReamrkReson() is true.
        // getSelectRemarks reads its text even when it is hidden, and then that text can only come
        // from leftover entries of the existing remark string.
        if (ResonUtil.getReamrkReson()) {
            et_remark.setVisibility(View.VISIBLE);
        } else {
            et_remark.setVisibility(View.GONE);

        }
        tv_remark_item = rootView.findViewById(R.id.tv_remark_item);
        tv_remark_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_remark_item.setSelected(!tv_remark_item.isSelected());
            }
        });
        tv_remark_item.setSelected(ishold);

        // The hold toggle is hidden only when the owner is "packageedit"; a null owner shows it.
        if (owner != null && owner.equals("packageedit")) {
            tv_remark_item.setVisibility(View.GONE);
        } else {
            tv_remark_item.setVisibility(View.VISIBLE);
        }

        // The separator and the container of the extra inputs are hidden only when both the text
        // field and the hold toggle are hidden.
        if (et_remark.getVisibility() == View.GONE && tv_remark_item.getVisibility() == View.GONE) {
            rootView.findViewById(R.id.ll_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_other).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_line).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_other).setVisibility(View.VISIBLE);
        }

        // With schemaOMP 1 the default remarks come from RemarkBLL synchronously and the pager is
        // built at once; otherwise building waits for the server response or error.
        if (MyApp.schemaOMP==1){
            defRemarks.addAll(RemarkBLL.tpIdToRemark(tpids));
            initViewPageIndicator();
        }else {
            loadDefRemark();
        }
    }

    private void loadDefRemark(){
        showLoading1();
        // Requests remarks with dntype 3 from the getByDntype endpoint using GET.
        DntypeBean bean=new DntypeBean(3);
        ApiRequest<DntypeBean> request=new ApiRequest<>(bean, "getByDntype", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading1();
                Log.d("getByDntype",response);
                AllRemarkBean bean=MyApp.getGson().fromJson(response,AllRemarkBean.class);
                // A null body, a null list or an empty list adds nothing, so the fallback group
                // may end up with no remarks.
                if (bean!=null&&bean.getList()!=null&&bean.getList().size()>0){
                    // Each entry is copied into a new Remarks with its dnid, dnname and dnno;
                    // dnname is the text that the parse and build steps match and join.
                    for (AllRemarkBean.ListEntity entity:bean.getList()) {
                        Remarks remarks=new Remarks();
                        remarks.setDnid(entity.getDnid());
                        remarks.setDnname(entity.getDnname());
                        remarks.setDnno(entity.getDnno());
                        defRemarks.add(remarks);
                    }
                }
                initViewPageIndicator();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                hideLoading1();
                Log.d("LoginError", "接口返回错误");
                e.printStackTrace();
                // The pager is still built on failure, with whatever defRemarks already holds, so
                // the tabs and the free-text field remain available.
                initViewPageIndicator();
            }
        });
        // Volley policy with a 20000 ms initial timeout, at most one retry and a backoff
        // multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,1,1f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Attempt counter for the retry in initViewPageIndicator's catch block. It is never reset, so
     * the limit covers the fragment's whole life.
     */
    int index = 1;

    private void initViewPageIndicator() {
        try {

            // A null remark string is treated as empty; "".split("/") yields one empty entry,
            // which the leftover step below turns back into an empty text field.
            if (remarks == null) {
                remarks = "";
            }
            String rss[] = remarks.split("/");

            List<String> othermemo = new ArrayList<>();
            if (rss != null) {

                for (String rs : rss) {
                    othermemo.add(rs);
                }
            }
            // Groups come from RemarkBLL by rcid and tpids. Only when there are none is a single
            // "全部" group added, holding defRemarks with selectflag 2, which Verification does not
            // enforce and the item page treats as multi-choice.
            remarkGroups = RemarkBLL.haveRemark(rcid, tpids);
            if (remarkGroups == null) {
                remarkGroups = new ArrayList<>();
            }
            if (remarkGroups.size() == 0) {
                RemarkGroups remarkGroup = new RemarkGroups();
                remarkGroup.setRemarktypename("全部");
                remarkGroup.setSelectflag(2);
                remarkGroup.setRemarks(defRemarks);
                remarkGroups.add(remarkGroup);
            }


            //勾选已选
            if (!PzStringUtils.IsNullOrEmpty(remarks) && remarkGroups != null) {
                // Each remark whose dnname equals an entry is marked selected and the entry is
                // removed; walking the list backwards keeps the indexes valid after a removal.
                // Example: "A/等叫/B" with a remark named A leaves ["等叫", "B"]. A name that appears
                // more than once in the string is removed at every position by a single matching
                // remark.
                for (RemarkGroups group : remarkGroups) {
                    for (Remarks remarks : group.getRemarks()) {
                        for (int i = othermemo.size() - 1; i >= 0; i--) {
                            String oworder = othermemo.get(i);
                            if (oworder.equals(remarks.getDnname())) {
                                remarks.setSelected(true);
                                othermemo.remove(i);
                            }
                        }
                    }
                }
            }


            // Leftover entries other than "等叫" are joined with "/" and the trailing slash is cut,
            // so the example above puts "B" in the text field. The hold state comes from
            // setIs_hold, not from this string.
            if (othermemo.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (String s : othermemo) {
                    if (s.equals("等叫")) {
                        continue;
                    }
                    sb.append(s + "/");
                }


                String othersRemark = sb.toString();
                if (!othersRemark.equals("")) {
                    othersRemark = othersRemark.substring(0, othersRemark.length() - 1);
                }

                et_remark.setText(othersRemark);
            }


            // One page fragment per group. The group objects themselves are handed over, so
            // selections made on the pages are the ones Verification and getSelectRemarks read.
            AddRemarkAdapter newsAdapter = new AddRemarkAdapter(getChildFragmentManager(), remarkGroups, onItemClick);
            mViewPager.setAdapter(newsAdapter);
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            commonNavigator.setSkimOver(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {


                @Override
                public int getCount() {
                    return remarkGroups == null ? 0 : remarkGroups.size();
                }

                @Override
                public IPagerTitleView getTitleView(final Context context, final int index) {
                    ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorKeyboardBtnText));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                    simplePagerTitleView.setText(remarkGroups.get(index).getRemarktypename());
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a tab title switches the pager to that group.
                            mViewPager.setCurrentItem(index);
                        }
                    });

                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(1);
                    indicator.setColors(getResources().getColor(R.color.colorAccent));
                    return indicator;
                }

            });
            magicIndicator.setNavigator(commonNavigator);
            SimpleViewPagerDelegate.with(magicIndicator, mViewPager).delegate();

            // Forwards pager scroll and selection events to the indicator so the tab highlight
            // follows swipes.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    magicIndicator.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    magicIndicator.onPageScrollStateChanged(state);
                }

            });

            onItemClick = new OnItemClick() {
                @Override
                public void onItemClick(Remarks remarks) {

                }
            };
        } catch (Exception e) {
            // Any exception rebuilds the pager. Index goes 1→2→3→4, so there are at most three
            // more attempts, and every failure is logged.
            Log.e("AddRemarkFragment", "initViewPageIndicator failed", e);
            index++;
            if (index < 5) {
                initViewPageIndicator();
            }
        }
    }


    OnItemClick onItemClick;

    public interface OnItemClick {
        void onItemClick(Remarks remarks);
    }

    /**
     * Returns false and shows a toast naming the first group with selectflag 1 that has no
     * selected remark; groups with any other flag are not checked. It returns true while no groups
     * are built yet, for example while the server request is pending.
     */
    public boolean Verification() {
        if (remarkGroups == null || remarkGroups.size() == 0) {
            return true;
        } else {
            for (RemarkGroups remarkGroups : remarkGroups) {
                if (remarkGroups.getSelectflag() == 1) {
                    int index = 0;
                    for (Remarks remarks : remarkGroups.getRemarks()) {
                        if (remarks.isSelected() == true) {
                            index++;
                        }
                    }
                    if (index == 0) {
                        showCenterToast("[" + remarkGroups.getRemarktypename() + "] 类别 必须选择1个备注!");
                        return false;
                    }

                }

            }
        }
        return true;
    }


    /**
     * Reads the toggle view directly, so it only works after initView has run.
     */
    public boolean is_hold_no() {

        return tv_remark_item.isSelected();
    }

    /**
     * Affects the toggle only if called before initView.
     */
    public void setIs_hold(boolean is_hold) {
        this.ishold = is_hold;
    }


    /**
     * 这里为tpid
     */
    List<DishesTp> tpids;

    public List<DishesTp> getTpids() {
        return tpids;
    }

    /**
     * Must be set before initView, which passes it to RemarkBLL.tpIdToRemark and
     * RemarkBLL.haveRemark.
     */
    public void setTpids(List<DishesTp> tpids) {
        this.tpids = tpids;
    }

    /**
     * Builds the string in the format initViewPageIndicator parses: an optional "等叫" first, then
     * the selected dnnames in group and list order, then the free text, all joined with "/".
     * Example: with hold on, A and B selected and the text "C", the result is "等叫/A/B/C". With
     * nothing chosen, empty text and hold off, the result is "".
     */
    public String getSelectRemarks() {
        StringBuffer sb = new StringBuffer();

        // Without groups, only the text field and the hold toggle count.
        if (remarkGroups == null || remarkGroups.size() == 0) {
            if (is_hold_no()) {
                String othersRemark = et_remark.getText().toString();
                if (!PzStringUtils.IsNullOrEmpty(othersRemark)) {
                    othersRemark = "等叫/" + othersRemark;
                } else {
                    othersRemark = "等叫";
                }
                return othersRemark;
            } else {
                return et_remark.getText().toString();
            }
        }


        for (RemarkGroups group : remarkGroups) {

            for (Remarks remarks : group.getRemarks()) {

                if (remarks.isSelected() == true) {
                    sb.append(remarks.getDnname() + "/");
                }

            }

        }


        String str = sb.toString();
        // Cuts the trailing slash left by the loop.
        if (!str.equals("")) {
            str = str.substring(0, str.length() - 1);
        }


        String othersRemark = et_remark.getText().toString();
        if (PzStringUtils.IsNullOrEmpty(othersRemark)) {
            if (is_hold_no()) {
                if (!PzStringUtils.IsNullOrEmpty(str)) {
                    str = "等叫" + "/" + str;
                } else {

                    str = "等叫";
                }
            }
        } else {

            if (!PzStringUtils.IsNullOrEmpty(str)) {
                str = str + "/" + othersRemark;
            } else {
                str = othersRemark;
            }

            if (is_hold_no()) {
                str = "等叫" + "/" + str;
            }
        }
        return str;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Compared with "packageedit" in initView to decide whether the hold toggle is shown.
     */
    private String owner;

    /**
     * 外部设置参数
     *
     * @param owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }



    /**
     * rcid
     */
    int rcid;

    public int getRcid() {
        return rcid;
    }

    /**
     * Must be set before initView; it is passed to RemarkBLL.haveRemark to pick the remark groups.
     */
    public void setRcid(int rcid) {
        this.rcid = rcid;
    }




    LoadingCommon loadingCommon;

    /**
     * Creates the dialog on first use, with the activity from init.
     */
    private void showLoading1() {
        if (loadingCommon == null) {
            loadingCommon = new LoadingCommon(activity);

        }
        loadingCommon.showLoading();
    }

    private void hideLoading1() {
        // Does nothing if the dialog was never created.
        if (loadingCommon != null) {
            loadingCommon.hideLoading();

        }

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    protected Activity mContent;//上下文

    /**
     * Supplies one AddRemarkItemFragment per group, with the group name as the page title.
     */
    class AddRemarkAdapter extends FragmentPagerAdapter {
        private List<RemarkGroups> data;
        OnItemClick onItemClick;

        public AddRemarkAdapter(FragmentManager fm, List<RemarkGroups> data, OnItemClick onItemClick) {
            super(fm);
            this.data = data;
            this.onItemClick = onItemClick;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags and looks up its cached page fragments by this id, so the
            // offset of 1000 changes the tag that each page is stored under.
            return super.getItemId(position) + 1000;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("fragmentdebug", "getItem：" + String.valueOf(data.get(position)));
            return AddRemarkItemFragment.newInstance(data.get(position), onItemClick);
        }


        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getRemarktypename();
        }
    }

    protected Activity mActivity;

    public AddRemarkFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only if the host implements this interface, while mActivity always
        // receives the context cast to Activity.
        if (context instanceof AddDishesOperationFragment.OnFragmentInteractionListener) {
            mListener = (AddDishesOperationFragment.OnFragmentInteractionListener) context;
        }
        this.mActivity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


}
