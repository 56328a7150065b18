/*
 * Lets the user choose tags from the global tag list and attach them to the member whose card
 * number arrives in the "cno" extra. loadData requests one page of "vip.tags" and converts each
 * entry into a TagListusertagsBean, which it appends to allTagList. show() then derives one
 * category per distinct classify_id, after a leading all-tags entry, and initViewPageIndicator
 * builds one MemberTagAddFragment page per category, each handed the same allTagList. The OK
 * button collects the names of beans whose isSelect is set and posts them through "tagTouser". On
 * success it returns them to the caller under "addList" with RESULT_OK. Choices made on the search
 * screen come back through onActivityResult, which sets isSelect on the matching beans and
 * refreshes the pager.
 */
package com.galnovik.mobilepos.ui.activity.member;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberTagAddActivity extends ReadCardBasicActivity  {
    private ImageView ibtn_back;
    private TextView tvTitle;
    private TextView tvCancle;
    private TextView tvOk;
    /**
     * Assigned only when initViewPageIndicator runs after a tag response; onActivityResult calls
     * notifyDataSetChanged on it.
     */
    TagFramentAdapter adapter;
    String cno="";
    /**
     * Holds every loaded tag. The same instance is sent to the search screen, handed to every
     * page, and scanned when OK is pressed, so an isSelect flag set on any bean is seen by all of
     * them.
     */
    List<TagListusertagsBean> allTagList=new ArrayList<>();
    /**
     * Page number sent with the tag request that onCreate starts.
     */
    int pageIndex=1;
    /**
     * Rebuilt by show(). Index 0 is always the all-tags entry, and every later entry is the first
     * tag bean seen with a given classify_id.
     */
    List<TagListusertagsBean> categoryList=new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_tag_add);
        initView();
        // initView must run first, because it reads cno and sets up the views that the response
        // handling uses.
        loadData(pageIndex);
    }

    private void initView() {
        cno=getIntent().getStringExtra("cno");
        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberTagAddActivity.this.finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("会员标签");
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(MemberTagAddActivity.this,MemberTagAddSearchActivity.class);
                // The cast holds because allTagList is an ArrayList.
                intent.putExtra("allTagList", (Serializable) allTagList);
                // Request code 1 is the one that onActivityResult checks for.
                startActivityForResult(intent,1);
            }
        });
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StringBuffer stringBuffer=new StringBuffer();
                List<String> addList=new ArrayList<>();
                // Names are collected in list order. Two selected beans with the same name would
                // both be sent.
                for(TagListusertagsBean tag:allTagList){
                    if(tag.isSelect){
                        addList.add(tag.getTag_name());
                        stringBuffer.append(tag.getTag_name()+"、");
                    }
                }
                // No request is sent when nothing is selected; the user is told to pick a tag
                // first.
                if(addList.size()==0){
                    showCenterToast("请先选择要添加的标签");
                }else {
                    addPost(addList);
                }
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator)findViewById(R.id.tab_magicIndicator);
    }

    /**
     * 获取全部标签列表
     */
    private void loadData(int pageIndex) {
        showLoading();
        TagGlobelistParam paramBean = new TagGlobelistParam();
        paramBean.setPage(pageIndex);
        ApiRequest<TagGlobelistParam> apiRequest = new ApiRequest<>(
                paramBean,
                "vip.tags",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("tagGlobelist", response);
                        hideLoading();
                        if (response != null && !response.isEmpty()) {
                            ApiResultWithList<TagGlobelistBean> apiResult = MyApp.getGson().fromJson(response,
                                    new TypeToken<ApiResultWithList<TagGlobelistBean>>() {
                                    }.getType());
                            if (apiResult != null) {
                                if (apiResult.getList() != null && apiResult.getList().size() > 0) {
                                    List<TagGlobelistBean> temp = apiResult.getList();
                                    for (TagGlobelistBean tagGlobile : temp) {
                                        TagListusertagsBean tagUserBean = new TagListusertagsBean();
                                        tagUserBean.setClassify_id(tagGlobile.getClassify_id());
                                        tagUserBean.setClassify(tagGlobile.getClassify());
                                        // Normalising a null classify_id to "" keeps every id in
                                        // categoryList non-null. show() relies on this when it
                                        // calls equals on them.
                                        if(tagUserBean.getClassify_id()==null){
                                            tagUserBean.setClassify_id("");
                                        }
                                        tagUserBean.setTag_category(-1);
                                        tagUserBean.setTag_name(tagGlobile.getName());
                                        allTagList.add(tagUserBean);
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
     * Collects categories in order of first appearance with a linear scan. For example, tags with
     * classify_id "3", "3", "7", "" produce the pages all-tags, "3", "7" and "". Each category
     * entry is the first matching tag bean itself, so the page title is that bean's classify.
     */
    private void show() {
        categoryList.clear();
        TagListusertagsBean ts=new TagListusertagsBean();
        ts.setClassify("全部标签");
        // This string is the id of the all-tags page. A tag whose classify_id were the same string
        // would merge into that page instead of getting its own.
        ts.setClassify_id(Integer.MIN_VALUE+"");
        categoryList.add(ts);
        for(TagListusertagsBean tag:allTagList){
            boolean isContain=false;
            for(TagListusertagsBean c:categoryList){
                if(c.getClassify_id().equals(tag.getClassify_id())){
                    isContain=true;
                    break;
                }
            }
            if(!isContain){
                categoryList.add(tag);
            }
        }

        // allTagList becomes beanList, the list every page receives. categoryList supplies the
        // pages themselves.
        initViewPageIndicator(allTagList);
    }

    /**
     * Sends the selected tag names together with cno. Success closes the screen with the names as
     * its result; failure keeps it open so the user can retry.
     */
    private void addPost(List<String>  addList){
        showLoading();
        TagDeleteParam param = new TagDeleteParam();
        param.setCno(cno);
        param.setCategory(5);
        param.setTags(addList);
        ApiRequest<TagDeleteParam> apiRequest = new ApiRequest<>(
                param,
                "tagTouser",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("tagTouser", response);
                        hideLoading();
                        if (response != null && !response.isEmpty()) {
                            ApiResultWithMember<BasicResult> result = MyApp.getGson().fromJson(
                                    response,
                                    new TypeToken<ApiResultWithMember<BasicResult>>(){}.getType());
                            String code = result.getCode();
                            String msg = result.getMsg();
                            // Only a code of "0" counts as success. Any other code shows the
                            // server's msg and leaves the selections as they are.
                            if (code != null && code.equals("0")) {
                                showCenterToast("添加成功！");
                                Intent intent=new Intent();
                                // The caller receives exactly the names that were sent, under the
                                // key "addList".
                                intent.putExtra("addList", (Serializable) addList);
                                setResult(RESULT_OK,intent);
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

    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    /**
     * data is categoryList itself, not a copy, so the page count follows any later change made to
     * it by show(). beanList is allTagList.
     */
    class TagFramentAdapter extends FragmentPagerAdapter {
        private List<TagListusertagsBean> data;
        List<TagListusertagsBean> beanList;

        public TagFramentAdapter(FragmentManager fm,List<TagListusertagsBean> data,List<TagListusertagsBean> beanList) {
            super(fm);
            this.data=data;
            this.beanList=beanList;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(MemberTagAddActivity.this.TAG,"getItem："+data.get(position).getClassify());
            // Each page is built from its category's name and id plus the full tag list.
            return MemberTagAddFragment.newInstance(data.get(position).getClassify(),data.get(position).getClassify_id(),beanList);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getClassify();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            //返回POSITION_NONE，notifyDataSetChanged时重建页面
            return POSITION_NONE;
        }
    }

    /**
     * Called from show() after each tag load. It replaces the pager adapter and the tab navigator,
     * both built over categoryList. The loading view shown here is hidden at the end, because all
     * of the setup runs synchronously.
     */
    private void initViewPageIndicator(List<TagListusertagsBean> list) {
        showLoading();
        mViewPager = (ViewPager)findViewById(R.id.vp_unordered);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_unordered);
        adapter = new TagFramentAdapter(getSupportFragmentManager(),categoryList,list);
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
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setNormalColor(getResources().getColor(R.color.colorKeyboardBtnText));
                commonPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                commonPagerTitleView.setText(categoryList.get(index).getClassify());
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Tapping a tab moves the pager to that category's page.
                       mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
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
        SimpleViewPagerDelegate.with(magicIndicator,mViewPager).delegate();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the search screen (request code 1) that returned RESULT_OK are
        // handled.
        if(requestCode==1&&resultCode==RESULT_OK){
            List<String> addTag= (List<String>) intent.getSerializableExtra("addTag");
            if(addTag!=null){
                // Marks each bean whose name appears among the returned names, and never clears a
                // flag. With addTag ["A","B"] and beans A and C, A becomes selected and C keeps
                // its previous state.
                for(TagListusertagsBean tag:allTagList){
                    for(String tagName:addTag){
                        if(tagName.equals(tag.getTag_name())){
                            tag.isSelect=true;
                            break;
                        }
                    }
                }
                // Because getItemPosition returns POSITION_NONE, this refresh rebuilds every page,
                // so they show the updated flags.
                adapter.notifyDataSetChanged();
            }

        }
    }
}
