/*
 * Loads the card accounts for the card number passed in the "cno" extra through the "userAccount"
 * request, and shows one MemberTagFragment page per returned account under a tab strip titled by
 * each account's cno. If the response is empty or unparsable, the list is missing or empty, or the
 * request fails, it shows a toast and closes. When a fragment reports a change through
 * OnDataChange, the activity requests the same cno again and builds a new adapter and navigator.
 * It passes the reporting page's position along so the pager returns to that page.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountApiResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccoutResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;

import java.util.List;

/**
 * Implements MemberTagFragment.OnDataChange so that each page it creates can ask it to reload.
 */
public class MemberTagActivity extends ReadCardBasicActivity implements MemberTagFragment.OnDataChange {
    /**
     * Replaced in initView by the "cno" extra, which is null when the caller omits it. Every
     * reload sends this same value.
     */
    String cno = "";
    private ImageView ibtn_back;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_tag);
        initView();
    }

    private void initView() {
        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberTagActivity.this.finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("会员标签");
        cno=getIntent().getStringExtra("cno");
        // -1 marks the first load, where initViewPageIndicator leaves the pager on its default
        // first page.
        getUserAccount(cno,-1);
    }

    /**
     * 会员卡信息
     * @param cno
     */
    private void getUserAccount(String cno,int postion) {
        // Each listener below calls hideLoading before anything else, so the loading view is
        // cleared on every outcome.
        showLoading();
        WshUserAccountBizContent bizContent = new WshUserAccountBizContent();
        bizContent.setCno(cno);
        ApiRequest<WshUserAccountBizContent> apiRequest = new ApiRequest<>(
                bizContent,
                "userAccount",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("UserAccount", response);
                        hideLoading();
                        if (response != null && !response.isEmpty()) {
                            WshUserAccountApiResult apiResult;
                            // A parse failure is turned into null and takes the same error branch
                            // as a null result.
                            try {
                                apiResult = MyApp.getGson().fromJson(response,
                                        new TypeToken<WshUserAccountApiResult>(){}.getType());
                            } catch (JsonParseException e) {
                                apiResult = null;
                            }
                            if (apiResult != null) {
                                WshUserAccoutResult accountBean=apiResult.getList();
                                if(accountBean!=null){
                                    List<UserAccount> accountList = accountBean.getRes();
                                    if(accountList!=null){
                                        // An empty list means the card number matched no account,
                                        // so the screen closes after the toast.
                                        if(accountList.size()==0){
                                            showCenterToast("无此会员信息");
                                            finish();
                                        }else{
                                            // The field must be set before building the pager,
                                            // because the tab navigator's getCount and
                                            // getTitleView read it rather than the adapter's copy
                                            // of the reference.
                                            MemberTagActivity.this.accountList=accountList;
                                            initViewPageIndicator(postion);
                                        }
                                    }else{
                                        // A null res list is treated as an error reported by the
                                        // server, and its errmsg is shown as the toast text.
                                        showCenterToast(accountBean.getErrmsg());
                                        finish();
                                    }
                                } else {
                                    showCenterToast("接口返回数据错误");
                                    finish();
                                }
                            } else {
                                showCenterToast("接口返回数据错误");
                                finish();
                            }
                        } else {
                            showCenterToast("接口未返回任何数据");
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
                finish();
            }
        });

        MyApp.getRequestQueue().add(apiRequest);
    }

    private MemberTagFragment fragment;
    private MyAdapter mAdapter;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    /**
     * Replaced by each successful load. The current MyAdapter holds the reference that was current
     * when it was built.
     */
    List<UserAccount> accountList;
    /**
     * Index of the last page the user selected, written by the page-change listener below.
     */
    int selectPosition;
    /**
     * Incremented by each MyAdapter construction, so every rebuilt pager gets a different
     * idOffset.
     */
    private int pagerGeneration;
    /**
     * Runs after every successful load and replaces both the pager adapter and the navigator,
     * discarding the previous ones.
     */
    private  void initViewPageIndicator(int position) {
        mViewPager = (ViewPager)findViewById(R.id.vp_unordered);
        mAdapter = new MyAdapter(getSupportFragmentManager(),accountList);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_unordered);
        mViewPager.setAdapter(mAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return accountList == null ? 0 : accountList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setNormalColor(getResources().getColor(R.color.colorInputText));
                commonPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                // Each tab is labelled with the card number of the account shown on that page.
                commonPagerTitleView.setText(accountList.get(i).getCno());
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);
                selectPosition=i;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // On a reload the pager jumps back to the page that triggered it: a fragment at index 2
        // calls onDataChange(2), which leads to getUserAccount(cno, 2) and then to
        // setCurrentItem(2).
        if(position!=-1){
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Maps each account index to a MemberTagFragment. Its ids carry a per-adapter offset, so a
     * rebuilt adapter does not reuse fragments left by the previous one.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private List<UserAccount> data;
        /**
         * The post-increment gives the first adapter offset 0 and the next adapter 1. After 10000
         * rebuilds the offset wraps back to 0, which keeps getItemId inside its block of 10000.
         */
        private final int idOffset = pagerGeneration++ % 10000;

        public MyAdapter(FragmentManager fm,List<UserAccount> data) {
            super(fm);
            this.data=data;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives the whole account list and its own index, and registers this
            // activity as its change listener.
            Fragment fragment=MemberTagFragment.newInstance(position,data);
            ((MemberTagFragment) fragment).setOnDataChange(MemberTagActivity.this);
            return fragment;
        }

        @Override
        public int getCount() {
            // data is never null here, because the adapter is only built after the response branch
            // has checked the list.
            return data.size();
        }

        /**
         * FragmentPagerAdapter finds an existing fragment by a tag built from this id. Each adapter
         * adds its own offset, so after a reload that lookup misses and getItem runs again with the
         * reloaded list, while a page swiped back in reuses its fragment. For position 2 the id is
         * 20000 plus 0 to 9999, for example 20345. Each position keeps its own block of 10000 ids.
         */
        @Override
        public long getItemId(int position) {
            //每个适配器一个ID偏移，使每次刷新都重新创建fragment
            return super.getItemId(position) * 10000+idOffset;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getCno();
        }
    }

    @Override
    public void onDataChange(int position) {
        // Reloads the same card number and restores the page at the position the fragment passed
        // in.
        getUserAccount(cno,position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }
}
