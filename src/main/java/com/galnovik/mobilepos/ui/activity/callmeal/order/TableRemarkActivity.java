/*
 * Lets staff set a whole-table remark, per-category remarks and, when the system config allows, a
 * doubling ratio on swipeable tabs, then saves them all on one button press. The tab fragments
 * report edits back through the listener callbacks, which keep the latest text and category list
 * in fields; nothing is written until the save button reads those fields. Saving replaces the
 * stored remarks for MyApp.p_tableno through DbManager. It then returns the ratio as the activity
 * result, posts it to the server first when the ratio fragment's check flag is set, or just
 * closes. The database helper opened in onCreate is closed in onDestroy.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.ui.fragment.tableremark.DishesCategoryFragment;
import com.galnovik.mobilepos.ui.fragment.tableremark.DishesCategoryRemarkBean;
import com.galnovik.mobilepos.ui.fragment.tableremark.TableCountFragment;
import com.galnovik.mobilepos.ui.fragment.tableremark.TableRemarkFragment;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 整桌备注Activity
 */

public class TableRemarkActivity extends OrderDishesBaseActivity implements TableRemarkFragment.OnFragmentInteractionListener, DishesCategoryFragment.OnFragmentInteractionListener {

    /**
     * Tab titles by position: the pager and the indicator index this array with fragment
     * positions, so its order must match initFragment, and the third title is used only when the
     * ratio page is added.
     */
    String[] options = {"整桌备注", "菜类备注","翻倍比例"};
    ImageButton ibtn_close;
    RelativeLayout activity_table_remark;
    MagicIndicator tab_table_remark;
    Button btn_table_remark;
    ViewPager vp_table_remark;
    ArrayList<Fragment> fragmentArrayList;
    DbManager dbManager;
    /**
     * Latest whole-table remark text pushed by TableRemarkFragment through onSaveTableRemark; it
     * stays null until that call, and then saving stores no table remark.
     */
    String tableRemark;
    /**
     * Snapshot of the category remark choices from the last onCategoryRemarkChanged; save walks it
     * to rewrite each category's rows.
     */
    ArrayList<DishesCategoryRemarkBean> dishesCategoryRemarkBeanArrayList;
    private ArrayList<String> ids;
    private String billid;
    private String tableno;
    private int tablecount;
    /**
     * Ratio page; stays null unless initFragment adds it, and the save handler treats null as no
     * ratio step.
     */
    private TableCountFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_remark);
        MyApp.getInstance().addOActivity(this);
        dbManager = new DbManager(MyApp.getInstance().getApplicationContext());
        dishesCategoryRemarkBeanArrayList = new ArrayList<>();
        // Read before initFragment because the category fragment is built with these ids.
        ids = getIntent().getStringArrayListExtra("ids");
        initWidget();
        initFragment();
        initIndicator();
        // These extras are read after the pages are built; only the save handler uses them, and it
        // runs later.
        billid=getIntent().getStringExtra("billid");
        tableno = getIntent().getStringExtra("tableno");
        tablecount = getIntent().getIntExtra("tablecount",1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the DbManager created in onCreate.
        dbManager.closeDb();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        ibtn_close = (ImageButton) findViewById(R.id.ibtn_close);
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        activity_table_remark = (RelativeLayout) findViewById(R.id.activity_table_remark);
        // Treats the root as an outside area: a release above the top of ll_root_wrap closes the
        // screen, e.g. with that top at 400, a release at y 250 closes and one at 500 does not.
        activity_table_remark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int layoutTop_y = activity_table_remark.findViewById(R.id.ll_root_wrap).getTop();
                int touch_y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touch_y < layoutTop_y) {
                        closeActivity();
                    }
                }
                // Returning true consumes the down event too, which is what makes the later
                // ACTION_UP reach this listener.
                return true;
            }
        });
        btn_table_remark = (Button) findViewById(R.id.btn_table_remark);
        btn_table_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emoji check runs before any database change, so a rejected remark leaves the
                // stored remarks as they were.
                if(Common.isContainsEmoji(tableRemark)){
                    Toast.makeText(TableRemarkActivity.this,"备注不能包含表情图片",Toast.LENGTH_LONG).show();
                    return;
                }
                // Old rows are cleared first so the store holds only the new pieces; the key is
                // MyApp.p_tableno, not the tableno extra.
                dbManager.clearTableRemark(MyApp.p_tableno);
                if (!PzStringUtils.IsNullOrEmpty(tableRemark)) {
                    // Each slash-separated piece becomes its own row, e.g. "less salt/no onion"
                    // stores two; an inner empty piece as in "a//b" is kept, while trailing empty
                    // pieces are dropped by split.
                    String[] remarks = tableRemark.split("/");
                    for (String item : remarks) {
                        dbManager.addTableRemarkForInput(MyApp.p_tableno, item);
                    }
                    Log.d("table_remark",tableRemark);
                }
                // If the category page never reported a change, the list is empty and the stored
                // category remarks stay untouched.
                if (dishesCategoryRemarkBeanArrayList != null && dishesCategoryRemarkBeanArrayList.size() > 0) {
                    for (DishesCategoryRemarkBean b : dishesCategoryRemarkBeanArrayList) {
                        // Each category's row is removed and re-added only when selected, so
                        // deselected categories end up deleted.
                        dbManager.clearDishesCategoryRemark(MyApp.p_tableno, b.getDnname(), b.getCategoryid());
                        if (b.isselected()) {
                            dbManager.addDishesCategoryRemark(MyApp.p_tableno, b.getDnname(), b.getCategoryid());
                        }
                    }
                }
                // This local hides the field; it and tableRemark2 are rebuilt from the database
                // only to be logged.
                String tableRemark = "";
                List<String> tableRemarkList = dbManager.queryTableRemark(MyApp.p_tableno);
                for(String item:tableRemarkList){
                    tableRemark+=item+"/";
                }
                Log.d("remark-for-table",tableRemark);
                String tableRemark2 = "";
                List<Integer> remarkCIds = dbManager.queryDishesCategoryRemarkCategoryIDList(MyApp.p_tableno);
                for(Integer cid:remarkCIds){
                    List<String> values = dbManager.queryDishesCategoryRemark(MyApp.p_tableno,cid);
                    tableRemark2+="\ncid:"+cid+"\n";
                    for(String text:values){
                        tableRemark2+=text+"/";
                    }
                }
                Log.d("remark-for-cate",tableRemark2);
                if (fragment!=null){
                    final int doubleCount = fragment.getDoubleCount();
                    // The remarks above are already saved when a zero ratio is rejected here; the
                    // screen stays open for a new value.
                    if(doubleCount==0){
                        Toast.makeText(TableRemarkActivity.this,"请输入正确的翻倍比例",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // With check set, the ratio goes to the server's updateTables call and is
                    // returned only once the server answers.
                    if(fragment.check){
                        TableCountWaringActivity.UpdateTableParams params = new TableCountWaringActivity.UpdateTableParams();
                        params.epNo= MyApp.getLoginData().getEpno();
                        params.tableNo = tableno;
                        params.billId = billid;
                        params.tables = doubleCount;
                        ApiRequest<TableCountWaringActivity.UpdateTableParams> request = new ApiRequest<TableCountWaringActivity.UpdateTableParams>(params, "updateTables", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // A successful reply passes the ratio back to the caller under
                                // "doublecount" and closes.
                                Intent intent = new Intent();
                                intent.putExtra("doublecount",doubleCount);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // On failure the screen closes without setting a result, so the
                                // caller receives no ratio.
                                hideLoading();
                                volleyError.printStackTrace();
                                Toast.makeText(TableRemarkActivity.this,"翻倍比例保存失败",Toast.LENGTH_LONG).show();
                                closeActivity();
                            }
                        });
                        MyApp.getRequestQueue().add(request);
                    }else {

                        // Without check, the ratio is returned directly with no server call.
                        Intent intent = new Intent();
                        intent.putExtra("doublecount",doubleCount);
                        setResult(RESULT_OK,intent);
                        closeActivity();
                    }
                }else {
                    // With no ratio page, only the remarks are saved and no result is set.
                    closeActivity();
                }
            }
        });
    }

    /**
     * 初始化Fragment数据
     */
    private void initFragment() {
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(TableRemarkFragment.newInstance("", ""));
        fragmentArrayList.add(DishesCategoryFragment.newInstance("", "",ids));
        // The ratio page is added only when the config's doubleCount is 1 and choosedishesflag is
        // 0, giving three pages; otherwise there are two.
        if(MyApp.getSysConfig().getDoubleCount()==1&& MyApp.getSysConfig().getChoosedishesflag()==0){
            fragment = TableCountFragment.newInstance("", "");
            fragmentArrayList.add(fragment);
        }

    }

    /**
     * 初始化Indicator、ViewPager
     */
    private void initIndicator() {
        tab_table_remark = (MagicIndicator) findViewById(R.id.tab_table_remark);
        vp_table_remark = (ViewPager) findViewById(R.id.vp_table_remark);
        // Every page is made at once: saving reads the ratio page even when it was never shown.
        vp_table_remark.setOffscreenPageLimit(fragmentArrayList.size());
        vp_table_remark.setAdapter(new TableRemarkFragmentPagerAdapter(getSupportFragmentManager(), fragmentArrayList));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentArrayList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(options[index]);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.colorInputText));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.colorAccent));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to that page.
                        vp_table_remark.setCurrentItem(index);
                    }
                });
                UIUtil.getScreenWidth(context);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ContextCompat.getColor(context, R.color.colorAccent));
                // A 1 dp line, converted to pixels for the screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 1));
                return indicator;
            }
        });
        tab_table_remark.setNavigator(commonNavigator);
        SimpleViewPagerDelegate.with(tab_table_remark, vp_table_remark).delegate();
        // Forwards pager scrolling and selection to the indicator so its line follows swipes.
        vp_table_remark.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tab_table_remark.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                tab_table_remark.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tab_table_remark.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onCategoryRemarkChanged(String dnname, int categoryid, boolean isSelect, ArrayList<DishesCategoryRemarkBean> dishesCategoryRemarkBeans) {
        // Only the passed list is kept, replacing the previous snapshot; the dnname, categoryid
        // and isSelect arguments are not stored, and a null or empty list leaves the snapshot
        // empty.
        dishesCategoryRemarkBeanArrayList.clear();
        if (dishesCategoryRemarkBeans != null && dishesCategoryRemarkBeans.size() > 0) {
            dishesCategoryRemarkBeanArrayList.addAll(dishesCategoryRemarkBeans);
        }
    }

    @Override
    public void onSaveTableRemark(String tableRemark) {
        // Only stored here; nothing reaches the database until save is pressed.
        this.tableRemark = tableRemark;
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Serves pages from the fragment list built in initFragment and titles them from options by
     * position.
     */
    private class TableRemarkFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentArrayList;

        public TableRemarkFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList) {
            super(fm);
            this.fragmentArrayList = fragmentArrayList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return options[position];
        }
    }
}
