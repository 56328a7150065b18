/*
 * Loads the global tag list with the "vip.tags" call, groups it into category tabs over a
 * ViewPager, and posts the tags the user ticks to the "tagTouser" call for the member card number
 * in the "cno" extra. allTagList is the shared state. loadData fills it and show derives
 * categoryList from it. Each tab's fragment receives the same list. The OK button reads the
 * isSelect flag on its beans, and onActivityResult sets it. The search screen receives the whole
 * list as a serializable extra and returns chosen names under "addTag". A successful add returns
 * the added names to the caller under "addList" with RESULT_OK.
 */
package com.galnovik.mobilepos.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.BasicResult;
import com.galnovik.mobilepos.bean.api.member.TagDeleteParam;
import com.galnovik.mobilepos.bean.api.member.TagGlobelistBean;
import com.galnovik.mobilepos.bean.api.member.TagGlobelistParam;
import com.galnovik.mobilepos.bean.api.member.TagListusertagsBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.ApiResultWithMember;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.member.MemberTagAddFragment;
import com.galnovik.mobilepos.ui.activity.member.MemberTagAddSearchActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderTagAddActivity extends ReadCardBasicActivity {

    private ImageView ibtn_back;
    private TextView tvTitle;
    private TextView tvCancle;
    private TextView tvOk;
    /**
     * Member card number from the "cno" extra, sent unchanged in the add request.
     */
    String cno = "";
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    /**
     * Every loaded tag, converted from TagGlobelistBean. The classify_id on these beans is never
     * null. Each tab and the OK handler work from these same bean objects.
     */
    List<TagListusertagsBean> allTagList = new ArrayList<TagListusertagsBean>();
    int pageIndex = 1;
    TagFramentAdapter adapter;
    /**
     * First entry is always the synthetic "全部标签" tab, followed by one bean per distinct
     * classify_id in load order; show clears and rebuilds it.
     */
    List<TagListusertagsBean> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_tag_add);
        initView();
        // Only page 1 is requested, and loadData appends to allTagList rather than replacing it.
        loadData(1);
    }

    private void initView() {
        cno = getIntent().getStringExtra("cno");

        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("会员标签");
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开搜索界面
                Intent intent = new Intent(OrderTagAddActivity.this, MemberTagAddSearchActivity.class);
                // The whole tag list goes to the search screen; its answer comes back to
                // onActivityResult under request code 1.
                intent.putExtra("allTagList", (Serializable) allTagList);
                startActivityForResult(intent, 1);
            }
        });
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer addName = new StringBuffer();
                List<String> addList = new ArrayList<String>();
                // Scans all of allTagList, not just the visible tab, collecting the name of each
                // bean flagged isSelect in list order.
                for (TagListusertagsBean tagBean : allTagList) {
                    if (tagBean.isSelect) {
                        addList.add(tagBean.getTag_name());
                        addName.append(tagBean.getTag_name() + "、");
                    }
                }
                // An empty selection only shows a toast; no request is sent.
                if (addList.size() == 0) {
                    showCenterToast("请先选择要添加的标签");
                } else {
                    addPost(addList);
                }
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_magicIndicator);
    }

    /**
     * Sends a TagGlobelistParam carrying the page number to "vip.tags". Each returned bean is
     * converted and appended to allTagList. show runs for any parsed response, even an empty list,
     * so the "全部标签" tab still appears.
     */
    private void loadData(int pageIndex) {
        showLoading();
        TagGlobelistParam bizContent = new TagGlobelistParam();
        bizContent.setPage(pageIndex);
        ApiRequest apiRequest = new ApiRequest<TagGlobelistParam>(bizContent, "vip.tags",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("tagGlobelist", response);
                hideLoading();
                if (response != null && !response.isEmpty()) {
                    // Elements are cast back to TagGlobelistBean below because the TypeToken fixed
                    // the element type for Gson.
                    ApiResultWithList tagGlobelistResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TagGlobelistBean>>() {
                    }.getType());
                    if (tagGlobelistResult != null) {
                        if (tagGlobelistResult.getList() != null && tagGlobelistResult.getList().size() > 0) {
                            for (Object bean : tagGlobelistResult.getList()) {
                                TagListusertagsBean tagBean = new TagListusertagsBean();
                                tagBean.setClassify_id(((TagGlobelistBean)bean).getClassify_id());
                                tagBean.setClassify(((TagGlobelistBean)bean).getClassify());
                                // A null classify_id becomes "" so the equals check in show cannot
                                // fail on it; all such tags then fall into one category keyed by
                                // the empty string.
                                if(tagBean.getClassify_id()==null){
                                    tagBean.setClassify_id("");
                                }
                                tagBean.setTag_category(-1);
                                tagBean.setTag_name(((TagGlobelistBean)bean).getName());

                                allTagList.add(tagBean);
                            }
                        }
                        show();
                    } else {
                        showCenterToast("接口返回数据错误");
                    }
                } else {
                    showCenterToast("接口未返回任何数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Example: tags with classify_id "a", "b", "a", "" give categoryList = [全部标签, first "a" tag,
     * first "b" tag, first "" tag]. Each category entry is the first tag bean of that id, reused
     * for its classify text as the tab title.
     */
    private void show() {
        categoryList.clear();
        TagListusertagsBean tagListusertagsBean = new TagListusertagsBean();
        tagListusertagsBean.setClassify("全部标签");
        // Fixed id marking the all-tags tab; OrderTagAddFragment compares against this exact
        // string to show every tag instead of filtering.
        tagListusertagsBean.setClassify_id("-2147483648");
        categoryList.add(tagListusertagsBean);

        for (TagListusertagsBean bean : allTagList) {
            boolean isExist = false;
            for (TagListusertagsBean category : categoryList) {
                // Categories are matched on classify_id alone, so tags sharing an id but differing
                // in classify text still land in one tab titled by the first of them.
                if (category.getClassify_id().equals(bean.getClassify_id())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                categoryList.add(bean);
            }
        }

        initViewPageIndicator(allTagList);
    }

    /**
     * The fragment adapter gets categoryList for its pages and tagList for the tags. The navigator
     * draws one coloured title per category, and tapping a title moves the pager to that page. It
     * uses the vp_unordered and tab_unordered views, replacing the references set in initView.
     */
    private void initViewPageIndicator(List<TagListusertagsBean> tagList) {
        showLoading();
        mViewPager = (ViewPager) findViewById(R.id.vp_unordered);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_unordered);
        adapter = new TagFramentAdapter(getSupportFragmentManager(), categoryList, tagList);
        mViewPager.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryList == null ? 0 : categoryList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.colorKeyboardBtnText));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                String cateName = categoryList.get(index).getClassify();
                colorTransitionPagerTitleView.setText(cateName);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(getResources().getColor(R.color.colorAccent));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        SimpleViewPagerDelegate.with(magicIndicator, mViewPager).delegate();
        // Forwards every pager scroll, selection and state change to the indicator so it follows
        // swipes.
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
        hideLoading();
    }

    /**
     * One page per categoryList entry. getItemPosition returns POSITION_NONE, so
     * notifyDataSetChanged makes the ViewPager treat every page as removed and re-instantiate it.
     * onActivityResult relies on that so pages reflect new selections.
     */
    class TagFramentAdapter extends FragmentPagerAdapter {
        private List<TagListusertagsBean> data;
        List<TagListusertagsBean> beanList;

        public TagFramentAdapter(FragmentManager fm, List<TagListusertagsBean> data, List<TagListusertagsBean> beanList) {
            super(fm);
            this.data = data;
            this.beanList = beanList;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "getItem：" + data.get(position).getClassify());
            // Each page gets its category name, its classify_id and the full tag list, leaving the
            // filtering to the fragment.
            return MemberTagAddFragment.newInstance(data.get(position).getClassify(), data.get(position).getClassify_id(), beanList);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getClassify();
        }

    }

    /**
     * Sends cno, a fixed category of 5 and the selected names to "tagTouser". Code "0" counts as
     * success: a toast, the names returned as "addList" with RESULT_OK, and the screen closes. Any
     * other code shows the server message and keeps the screen open so the user can retry.
     */
    private void addPost(List<String> addList) {
        showLoading();
        TagDeleteParam bizContent = new TagDeleteParam();
        bizContent.setCno(cno);
        bizContent.setCategory(5);
        bizContent.setTags(addList);

        ApiRequest apiRequest = new ApiRequest<TagDeleteParam>(bizContent, "tagTouser",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("tagTouser", response);
                hideLoading();
                if (response != null && !response.isEmpty()) {
                    ApiResultWithMember tagSetUserResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithMember<BasicResult>>() {
                    }.getType());

                    String code = tagSetUserResult.getCode();
                    String msg = tagSetUserResult.getMsg();

                    if (code != null && code.equals("0")) {
                        showCenterToast("添加成功！");
                        Intent intent = new Intent();
                        // addList is the ArrayList built by the OK handler, which is what lets the
                        // Serializable cast hold.
                        intent.putExtra("addList", (Serializable) addList);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showCenterToast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's answer is handled. Each name returned under "addTag" marks
        // every bean with an equal tag_name as selected. Existing selections are kept, never
        // cleared.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> addList = (List<String>) data.getSerializableExtra("addTag");
            if (addList != null) {
                for (TagListusertagsBean tagBean : allTagList) {
                    for (String addBean : addList) {
                        if (addBean.equals(tagBean.getTag_name())) {
                            tagBean.isSelect = true;
                            break;
                        }
                    }
                }
                // Rebuilds the pages through POSITION_NONE so the newly marked tags show up.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
