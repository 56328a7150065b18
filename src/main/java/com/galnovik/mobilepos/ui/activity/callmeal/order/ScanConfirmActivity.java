/*
 * Lets the user browse tables for scan-to-pay confirmation, grouped by business area in a
 * swipeable pager. On create it loads the areas and puts an "all" entry with id 0 in front of
 * them. It then builds one MobileTableFragment page per area and a tab strip bound to the pager.
 * Changing page or toggling the confirmed checkbox re-queries the table list with the current area
 * id (`bild`) and the confirmed flag. The result goes to the fragment on screen, and the checkout
 * button hands off to that fragment's go().
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.BusinessBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.ConfirmBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.ConfirmResultBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectMealTableActivity;
import com.galnovik.mobilepos.ui.fragment.callmeal.MobileTableFragment;
import com.galnovik.mobilepos.ui.fragment.callmeal.TableFragment;

import java.util.List;

public class ScanConfirmActivity extends BaseActivity {

    private List<BusinessBean> businessData;
    private MyAdapter mAdapter;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    /**
     * The area id sent with each table query. It starts empty, is null for the "all" page and
     * otherwise holds the area's numeric id as text, for example "15" for blid 15.
     */
    private String bild = "";
    /**
     * Mirrors cb_confirm and is sent with every table query.
     */
    private boolean isConfirmed = false ;
    /**
     * Holds the last fragment found by getCurrentFragment. That lookup and the tab click handler
     * both write it.
     */
    private MobileTableFragment fragment;
    private CheckBox cb_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_confirm);
        // This only queues the area request. The pager is built in its response, so until then
        // mViewPager is null and getCurrentFragment returns null.
        getBusiness();
        initlistener();

    }

    private void initlistener() {
        findViewById(R.id.go_to_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label row flips the checkbox, which fires its listener and so
                // reloads the list.
                cb_confirm.setChecked(! cb_confirm.isChecked());
            }
        });
        findViewById(R.id.button_checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout acts only on the page on screen. Before the areas have loaded there is
                // no pager, and the tap does nothing.
                MobileTableFragment current = getCurrentFragment();
                if (current != null) {
                    current.go();
                }
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("选择要确认扫码支付的桌台");
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // cb_confirm is assigned here, after the go_to_confirm listener was set. That listener
        // only reads it on a click, and by then it is assigned.
        cb_confirm = (CheckBox) findViewById(R.id.cb_confirm);
        cb_confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle reloads the current area with the new flag.
                isConfirmed = isChecked;
                initdata();

            }
        });
    }

    /**
     * 获取桌台分页数据
     */
    private void initdata() {
        // Sends the current bild and isConfirmed. The result goes only to the fragment on screen,
        // and only while the area it was asked for is still the current one; otherwise it is
        // dropped.
        showLoading();
        ConfirmBean confirmBean = new ConfirmBean();
        confirmBean.blId = bild;
        confirmBean.isConfirmed = isConfirmed;
        final String requestBild = bild;
        ApiRequest<ConfirmBean> apiRequest = new ApiRequest<>(confirmBean,
                "payConfirmTableList", Request.Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("ceshi", "获取桌台营业区：" + response);
                        hideLoading();
                        final ConfirmResultBean confirmResultBean = MyApp.getGson().fromJson(response, ConfirmResultBean.class);
                        ScanConfirmActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MobileTableFragment current = getCurrentFragment();
                                // TextUtils.equals treats two nulls as equal, so a request made
                                // for the "all" page (null) still matches while that page is
                                // current.
                                if (current != null && TextUtils.equals(requestBild, bild)) {
                                    current.setdata(confirmResultBean,isConfirmed);
                                }
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                // A failure is only logged through the crash handler, with no toast. The fragment
                // keeps the data it already had.
                MyCrashHandler.saveLog("获取桌台确认状态接口错误", "调用桌台确认状态接口失败：" + error.getLocalizedMessage());
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 获取桌台营业区
     */
    private void getBusiness() {
        showLoading();
        ApiRequest<String> apiRequest = new ApiRequest<>(null,
                "getBusinessLoc", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取桌台营业区：" + response);
                // The TypeToken keeps the generic element type BusinessBean, so the list is parsed
                // into beans.
                ApiResultWithList<BusinessBean> apiResultWithList = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<BusinessBean>>() {
                }.getType());
                String code = apiResultWithList.getCode();
                String msg = apiResultWithList.getMsg();
                // Only code "0" counts as success. Any other code hides the spinner and shows the
                // server's msg.
                if (code.equals("0")) {
                    businessData = apiResultWithList.getList();
                    businessData = Common.removeKc(businessData);
                    // A made-up "all" area with blid 0 goes in at index 0 and shifts the real
                    // areas along. For example [A, B] becomes [全部, A, B]. onPageSelected and
                    // MyAdapter.getItem both rely on index 0 meaning this entry.
                    BusinessBean firstBean = new BusinessBean();
                    firstBean.setBlid(0);
                    firstBean.setBlname("全部");
                    businessData.add(0, firstBean);
                    // hideLoading is not called on this path. The spinner is cleared by the table
                    // query that creating page 0 starts.
                    initViewPageIndicator();
                } else {
                    hideLoading();
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                showCenterToast("获取营业区失败，请重试");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }


    /**
     * 创建指示器
     */
    private void initViewPageIndicator() {
        mViewPager = (ViewPager) findViewById(R.id.vp_unordered);
        // The adapter shares businessData with the tab strip, so the page count and the tab count
        // come from the same list.
        mAdapter = new MyAdapter(getSupportFragmentManager(), businessData);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_unordered);
        mViewPager.setAdapter(mAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(ScanConfirmActivity.this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list when the navigator asks before any data exists.
                return businessData == null ? 0 : businessData.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView ctpt = new ColorTransitionPagerTitleView(context);
                ctpt.setNormalColor(getResources().getColor(R.color.colorInputText));
                ctpt.setSelectedColor(getResources().getColor(R.color.colorAccent));
                ctpt.setText(businessData.get(index).getBlname());

                // A tab tap moves the pager, then looks up the fragment for that index. If the
                // page has not been created yet the lookup gives null and the user is asked to
                // re-enter.
                ctpt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                        fragment = getCurrentFragment();
                        if (fragment != null) {
                            fragment.getTableStatus();

                        } else {
                            showCenterToast("桌台界面空，请返回重新进入");
                        }
                    }
                });
                return ctpt;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                // 设置指示线颜色
                indicator.setColors(getResources().getColor(R.color.colorAccent));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        SimpleViewPagerDelegate.with(magicIndicator, mViewPager).delegate();
        // 设置viewPage的缓存界面数
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {

                // For position 0 this id is 0, but the branch below replaces it with null, so the
                // "all" query carries no area id.
                int blid = businessData.get(position).getBlid();
                magicIndicator.onPageSelected(position);

                if (position == 0) {
                    bild = null;
                } else {
                    bild = blid + "";
                }
                // Every page change reloads, including a return to a page that was loaded before.
                initdata();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }



    /**
     * Finds the fragment that FragmentPagerAdapter registered for the current index under the tag
     * "android:switcher:<pager id>:<position>". It returns null before the pager exists, when that
     * page is not attached yet, or when the cast fails. It also overwrites the shared fragment
     * field.
     */
    public MobileTableFragment getCurrentFragment() {
        if (mViewPager == null) return null;
        try {
            int id = mViewPager.getCurrentItem();
            fragment = (MobileTableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_unordered + ":" + id);
        } catch (Exception e) {
            return null;
        }
        return fragment;
    }

    /**
     * 营业区桌台页面Adapter
     */
    class MyAdapter extends FragmentPagerAdapter {
        private List<BusinessBean> data;
        private TableFragment mCurrentFragment;

        public MyAdapter(FragmentManager fm, List<BusinessBean> businessBeans) {
            super(fm);
            this.data = businessBeans;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "getItem：" + data.get(position).getBlid());
            MobileTableFragment fragment = (MobileTableFragment) MobileTableFragment.newInstance(data.get(position).getBlid(), new SelectMealTableActivity.IOnClearTableNo() {
                @Override
                public void onClearTableNo(int usetimes, String tableName, String firstBillid) {

                }
            });


            // Creating page 0 starts the first table load. bild is set to null to match the "all"
            // entry, and the result goes to whichever fragment is current when it arrives.
            if (position == 0) {
                bild = null;
                initdata();
            }

            return fragment;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getBlname();
        }

    }
}
