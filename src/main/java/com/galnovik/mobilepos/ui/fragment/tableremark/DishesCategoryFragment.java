/*
 * Shows two grids, one of dish categories and one of remarks, and tracks which remarks the user
 * picks for which categories of the current table. Categories come from the "getreportCategory"
 * request and are kept only when they have a parent (fatherid not 0) and their rcid is in the id
 * list passed to newInstance. Categories that already have remarks stored for MyApp.p_tableno
 * start out selected. Remarks come from RemarkBLL when MyApp.schemaOMP is 1 and from the
 * "getByDntype" request otherwise, and always follow one fixed entry at index 0. Tapping a remark
 * needs at least one selected category; the tap records one pending edit per selected category and
 * reports the change to the host, which must implement OnFragmentInteractionListener.
 */
package com.galnovik.mobilepos.ui.fragment.tableremark;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AllRemarkBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DntypeBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.ReportCategoryBean;
import com.galnovik.mobilepos.bean.api.topping.Remarks;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.ui.activity.callmeal.order.RemarkAdapter;
import com.galnovik.mobilepos.ui.adapter.callmeal.DishesCategoryAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DishesCategoryFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DishesCategoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DishesCategoryFragment extends BaseFragment {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key for the list of category ids, as strings, that limits which categories the grid may
     * show.
     */
    private static final String ARG_PARAM3 = "param3";

    /**
     * Created in onCreate and closed in onDestroy; it answers the per-table lookups of stored
     * category remarks.
     */
    DbManager dbManager;

    private GridView gv_dishes_category, gv_remark;
    private DishesCategoryAdapter categoryAdapter;
    private View root;

    /**
     * categoryOptions backs the category grid, and categoryCheckedOptions holds the selected ones
     * in the order they were added; its first element drives showFirstCategoryRemarks.
     */
    private List<ReportCategoryBean> categoryOptions = new ArrayList<>();   //菜分类
    private List<ReportCategoryBean> categoryCheckedOptions = new ArrayList<>();   //菜分类
    /**
     * Holds the rcid of each selected category as a string, kept in step with
     * categoryCheckedOptions; the remark click parses each one back with Integer.parseInt.
     */
    List<String> selectids = new ArrayList<>();


    /**
     * Backs the remark grid; index 0 is always the fixed entry that fillFragment adds before any
     * loaded remark.
     */
    private List<AllRemarkBean.ListEntity> options = new ArrayList<>(); //所有备注
    private RemarkAdapter remarkAdapter;

    /**
     * Remarks currently shown as selected; remark taps toggle them and database lookups add to
     * them.
     */
    private List<AllRemarkBean.ListEntity> checkedOptions = new ArrayList<>(); //当前菜分类选中的备注

    /**
     * rcid of the category tapped last, or of the first selected category after
     * showFirstCategoryRemarks; stays 0 until one of these runs, and is the id passed to
     * onCategoryRemarkChanged.
     */
    int currentCategoryid = 0;

    private String mParam1;
    private String mParam2;
    /**
     * Filled from the arguments in onCreate; the category response calls contains on it, so
     * newInstance must receive a non-null list.
     */
    private ArrayList<String> mParam3;

    /**
     * Set in onAttach and cleared in onDetach, so each use is null-checked.
     */
    private OnFragmentInteractionListener mListener;

    public DishesCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DishesCategoryFragment.
     */
    public static DishesCategoryFragment newInstance(String param1, String param2, ArrayList<String> params3) {
        // Puts the parameters in the arguments Bundle, which onCreate reads back, so they survive
        // when the system recreates the fragment.
        DishesCategoryFragment fragment = new DishesCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putStringArrayList(ARG_PARAM3, params3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getStringArrayList(ARG_PARAM3);
        }
        // Uses the application context, so the database helper holds no reference to the hosting
        // activity.
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_dishes_category, container, false);
        gv_dishes_category = (GridView) root.findViewById(R.id.gv_dishes_category);
        gv_remark = (GridView) root.findViewById(R.id.gv_remark);

        // Has to run after both grids are found, because it sets their adapters and click
        // listeners; it also runs again on each new view, which is why it clears every list first.
        fillFragment();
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
        // The host must implement the listener; any other context makes attaching throw a
        // RuntimeException.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Both requests in fillFragment are tagged with this fragment, so this cancels them and
        // their listeners do not update the grids after the view is gone.
        MyApp.getRequestQueue().cancelAll(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate; no lookup may run after this.
        dbManager.closeDb();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        /**
         * Receives the remark name, currentCategoryid, the new selected state and the fragment's
         * own pending-edit list object.
         */
        void onCategoryRemarkChanged(String remark, int categoryID, boolean isselected, ArrayList<DishesCategoryRemarkBean> tmps);
    }

    private void fillFragment() {
        options.clear();
        categoryOptions.clear();
        categoryCheckedOptions.clear();
        checkedOptions.clear();
        selectids.clear();
        // Builds the fixed first remark, with dnid -100 and dntype 0, so it sits ahead of every
        // remark loaded later.
        AllRemarkBean.ListEntity empty = new AllRemarkBean.ListEntity();
        empty.setDnid(-100);
        empty.setDnname("等叫");
        empty.setDnno("000");
        empty.setDntype(0);
        options.add(empty);

        categoryAdapter = new DishesCategoryAdapter(categoryOptions, getContext());
        gv_dishes_category.setAdapter(categoryAdapter);
        gv_dishes_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes categoryOptions, because the category adapter is backed by
                // that list.
                ReportCategoryBean categoryBean = categoryOptions.get(i);
                //如果categoryCheckedOptions包含categoryBean那么将其状态设置为false
                if (categoryCheckedOptions.contains(categoryBean)) {
                    // Deselecting a category still makes it the current one, just as selecting
                    // does.
                    currentCategoryid = categoryBean.getRcid();
                    // selectids holds strings, so the rcid is turned into a string to remove the
                    // matching entry.
                    selectids.remove("" + categoryBean.getRcid());
                    categoryCheckedOptions.remove(categoryBean);
                    categoryBean.setSelected(false);
                } else {
                    //如果categoryCheckedOptions不包含categoryBean那么将其状态设置为true并加入categoryCheckedOptions集合
                    categoryCheckedOptions.add(categoryBean);
                    selectids.add("" + categoryBean.getRcid());
                    categoryBean.setSelected(true);
                    currentCategoryid = categoryBean.getRcid();
                    categoryBean.setSelected(true);
                }
                //点击后状态为true
                categoryBean.setClicked(true);

                int categoryid = categoryBean.getRcid();
                // Reads the remark names stored for this table and category.
                List<String> categoryremarks = dbManager.queryDishesCategoryRemark(MyApp.p_tableno, categoryid);

                Log.d("remark-count", categoryremarks.size() + " cateid:" + currentCategoryid);
                // For each stored name, marks the first remark with an equal dnname as selected
                // and adds it to checkedOptions once; this pass only selects and never clears a
                // flag.
                if (categoryremarks != null && categoryremarks.size() > 0) {
                    for (String dnname : categoryremarks) {
                        Log.d("categoryremark", dnname);
                        for (AllRemarkBean.ListEntity remarkEntity : options) {
                            if (remarkEntity.getDnname().equals(dnname)) {
                                remarkEntity.setSelected(true);
                                if (!checkedOptions.contains(remarkEntity))
                                    checkedOptions.add(remarkEntity);
                                break;
                            }
                        }
                    }
                }
                // Then applies pending edits for every selected category, setting each remark with
                // the same name to that edit's state; later entries win, so edits (A,5,true) then
                // (A,7,false) with 5 and 7 both selected leave A unselected.
                if (null != dishesCategoryRemarkBeanArrayList) {
                    for (DishesCategoryRemarkBean dbean : dishesCategoryRemarkBeanArrayList) {
                        if (selectids.contains("" + dbean.getCategoryid())) {
                            for (AllRemarkBean.ListEntity remarkEntity : options) {
                                if (dbean.getDnname().equals(remarkEntity.getDnname())) {
                                    remarkEntity.setSelected(dbean.isselected());
                                }
                            }
                        }
                    }
                }


                // Both grids are refreshed because a category tap can change the selected flags in
                // each.
                categoryAdapter.notifyDataSetChanged();
                remarkAdapter.notifyDataSetChanged();

            }
        });
        //第一次获取所有的菜品分类
        ApiRequest apiRequest = new ApiRequest<>(
                null, "getreportCategory", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("apiresult", response);
                // An empty response is ignored and the category grid stays empty.
                if (!PzStringUtils.IsNullOrEmpty(response)) {
                    // TypeToken keeps the generic element type so Gson builds ReportCategoryBean
                    // items.
                    Type type = new TypeToken<ApiResultWithList<ReportCategoryBean>>() {
                    }.getType();
                    ApiResultWithList<ReportCategoryBean> result = MyApp.getGson().fromJson(response, type);
                    if (result == null || result.getList() == null || result.getList().size() <= 0) {
                        //获取菜品分类失败
                    } else {

                        //将数据库的选择下单中可用的分类找出来
                        List<Integer> categoryids = dbManager.queryDishesCategoryRemarkCategoryIDList(MyApp.p_tableno);
                        for (ReportCategoryBean categoryBean : result.getList()) {
                            // Example: with mParam3 holding "12" and "15" and stored ids holding
                            // only 15, both categories are shown and only 15 starts selected.
                            if (categoryBean.getFatherid() != 0 && mParam3.contains("" + categoryBean.getRcid())) {
                                //如果是已经选择的分类，那么就设置属性selected为true
                                for (Integer categoryid : categoryids) {
                                    if (categoryBean.getRcid() == categoryid) {
                                        categoryBean.setSelected(true);
                                        categoryCheckedOptions.add(categoryBean);
                                        // One match is enough to select the category, so the scan
                                        // stops.
                                        break;
                                    }
                                }
                                // Every category that passes the filter is shown, selected or not.
                                categoryOptions.add(categoryBean);
                            }
                        }
                        categoryAdapter.notifyDataSetChanged();
                        //将第一个菜品的分类的备注显示出来
                        showFirstCategoryRemarks();
                        remarkAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        // Created before either request is queued at the end of this method, so the responses and
        // the category click handler always find a non-null remarkAdapter.
        remarkAdapter = new RemarkAdapter(options, getContext());
        gv_remark.setAdapter(remarkAdapter);
        gv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Without a selected category there is nothing to attach the remark to, so the tap
                // only shows a prompt.
                if (selectids.size() == 0) {
                    showCenterToast("请选择菜类");
                    return;
                }
                AllRemarkBean.ListEntity entity = options.get(i);
                // Toggles the remark, writes one pending edit for each selected category and then
                // tells the host; for example, selecting A with categories 5 and 7 selected
                // records (A,5,true) and (A,7,true).
                if (checkedOptions.contains(entity)) {
                    checkedOptions.remove(entity);
                    entity.setSelected(false);
                    for (String catid : selectids)
                        setTmpCategoryRemark(new DishesCategoryRemarkBean(entity.getDnname(), Integer.parseInt(catid), false));
                    if (null != mListener)
                        mListener.onCategoryRemarkChanged(entity.getDnname(), currentCategoryid, false, dishesCategoryRemarkBeanArrayList);
                } else {
                    checkedOptions.add(entity);
                    entity.setSelected(true);
                    for (String catid : selectids)
                        setTmpCategoryRemark(new DishesCategoryRemarkBean(entity.getDnname(), Integer.parseInt(catid), true));
                    if (null != mListener)
                        mListener.onCategoryRemarkChanged(entity.getDnname(), currentCategoryid, true, dishesCategoryRemarkBeanArrayList);
                }
                remarkAdapter.notifyDataSetChanged();
            }
        });

        // When schemaOMP is 1, remarks are read locally right away; otherwise they are requested
        // from the server.
        if (MyApp.schemaOMP == 1) {
            List<Remarks> remarks = RemarkBLL.getAllRemark();
            if (remarks != null)
                for (Remarks dbremark : remarks) {
                    // Copies only dnid, dnname and dnno into the grid's entry type; the other
                    // fields keep their defaults.
                    AllRemarkBean.ListEntity remark = new AllRemarkBean.ListEntity();
                    remark.setDnid(dbremark.getDnid());
                    remark.setDnname(dbremark.getDnname());
                    remark.setDnno(dbremark.getDnno());
                    options.add(remark);
                }
            // The category request has not returned yet at this point, so the category response
            // repeats this call once categories arrive.
            showFirstCategoryRemarks();
        } else {
            // Asks the server for remarks of dntype 3 with a GET request.
            DntypeBean dntypeBean = new DntypeBean(3);
            ApiRequest apiRequest1 = new ApiRequest<>(dntypeBean, "getByDntype", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("LoginSuccess", response);
                    AllRemarkBean result = MyApp.getGson().fromJson(response, AllRemarkBean.class);
                    if (result == null || result.getList() == null || result.getList().size() <= 0) {
                        //获取备注失败
                    } else {
                        // Loaded remarks go after the fixed entry at index 0.
                        options.addAll(result.getList());
                        showFirstCategoryRemarks();
                        remarkAdapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("LoginError", "接口返回错误");
                    volleyError.printStackTrace();
                }
            });
            // The tag lets onDestroyView cancel this request.
            apiRequest1.setTag(this);
            MyApp.getRequestQueue().add(apiRequest1);
        }
        // The category request is queued last, after the remark adapter and the remark loading are
        // set up.
        apiRequest.setTag(this);
        MyApp.getRequestQueue().add(apiRequest);
    }

    //显示第一个菜分类的体用备注
    private void showFirstCategoryRemarks() {
        // Only the first selected category is used, and currentCategoryid becomes its rcid; with
        // nothing selected the method does nothing.
        if (categoryCheckedOptions != null && categoryCheckedOptions.size() > 0) {
            int category_id = categoryCheckedOptions.get(0).getRcid();
            currentCategoryid = category_id;
            List<String> categoryremarks = dbManager.queryDishesCategoryRemark(MyApp.p_tableno, category_id);
            if (categoryremarks != null && categoryremarks.size() > 0) {
                for (String dnname : categoryremarks) {
                    Log.d("categoryremark", dnname);
                    for (AllRemarkBean.ListEntity remarkEntity : options) {
                        if (remarkEntity.getDnname().equals(dnname)) {
                            remarkEntity.setSelected(true);
                            checkedOptions.add(remarkEntity);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when any shown category has the same rcid; the loop checks the whole list and
     * does not stop at a match.
     */
    private boolean isAdd(ReportCategoryBean categoryBean) {
        boolean bAdd = false;
        for (ReportCategoryBean dishesCategoryBean : categoryOptions) {
            if (dishesCategoryBean.getRcid() == categoryBean.getRcid())
                bAdd = true;
        }
        return bAdd;
    }

    /**
     * Pending remark edits, at most one entry per (dnname, categoryid). Each entry holds the
     * latest selected state.
     */
    ArrayList<DishesCategoryRemarkBean> dishesCategoryRemarkBeanArrayList = new ArrayList<DishesCategoryRemarkBean>();

    /**
     * Merges one edit into the pending list. Example: select "A" for category 5 adds (A,5,true);
     * deselecting it then sets that entry to false.
     */
    private void setTmpCategoryRemark(DishesCategoryRemarkBean categoryRemarkBean) {
        // Stays false when no entry has the same name and category, and then the caller's object
        // itself is appended.
        boolean bSet = false;
        // Scans from the end; it stops at the first match.
        for (int i = dishesCategoryRemarkBeanArrayList.size() - 1; i >= 0; i--) {
            DishesCategoryRemarkBean dishesCategoryRemarkBean = dishesCategoryRemarkBeanArrayList.get(i);
            if (dishesCategoryRemarkBean.getDnname().equals(categoryRemarkBean.getDnname())
                    && dishesCategoryRemarkBean.getCategoryid() == categoryRemarkBean.getCategoryid()) {
                bSet = true;
                // Copies the incoming state onto the existing entry, and the incoming object is
                // not stored.
                if (categoryRemarkBean.isselected()) {
                    dishesCategoryRemarkBean.setIsselected(true);
                } else {
                    dishesCategoryRemarkBean.setIsselected(false);
                }
                break;
            }
        }
        if (!bSet) {
            dishesCategoryRemarkBeanArrayList.add(categoryRemarkBean);
        }
    }
}
