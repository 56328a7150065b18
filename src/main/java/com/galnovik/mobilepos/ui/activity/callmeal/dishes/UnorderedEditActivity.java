/*
 * Shows a three-page editor for a single dish: a ViewPager whose pages are three fragments built
 * in the constructor, under a MagicIndicator tab strip whose titles come from the options list.
 * The options and fragments lists share indexes, so title i labels page i and both must keep the
 * same order and length. onCreate binds the views in initWidget before fillView wires the pager
 * adapter, the navigator and the page listener, because fillView reads vp and tab. Tapping the
 * giving entry opens GivingReasonActivity, while the confirm and delete entries only show a toast.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.galnovik.mobilepos.ui.fragment.editunorderdishes.BasicinfoFragment;
import com.galnovik.mobilepos.ui.fragment.editunorderdishes.ChoosePracticeFragment;
import com.galnovik.mobilepos.ui.fragment.editunorderdishes.OnFragmentInteractionListener;
import com.galnovik.mobilepos.ui.fragment.editunorderdishes.SingleDishesRemarksFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for the three action views registered in initWidget, and as the
 * interaction listener for the editor fragments.
 */
public class UnorderedEditActivity extends AppCompatActivity implements View.OnClickListener, OnFragmentInteractionListener {
    private ViewPager vp;
    private MagicIndicator tab;


    /**
     * Tab titles, one per page: index i labels fragments.get(i), and the list's size sets the page
     * count in both the pager adapter and the navigator.
     */
    private List<String> options = Arrays.asList("基础信息", "单品备注", "做法选择");

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onPracticeSelected(int position) {
    }

    /**
     * Pages built once per activity instance, so positions 0, 1 and 2 always map to the basic
     * info, remarks and practice fragments.
     */
    private List<Fragment> fragments = new ArrayList<>();

    //测试数据
    private String name = "多宝鱼";

    /**
     * The fragments are built here, before onCreate runs, and their order must match the titles in
     * options.
     */
    public UnorderedEditActivity() {
        fragments.add(BasicinfoFragment.newInstance(null, null));
        fragments.add(SingleDishesRemarksFragment.newInstance("aa", null));
        fragments.add(ChoosePracticeFragment.newInstance(null, null));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unordered_edit);
        MyApp.getInstance().addOActivity(this);


        // initWidget must run first, because fillView dereferences vp and tab, which stay null
        // until they are found there.
        initWidget();
        fillView();
    }

    private void fillView() {
        vp.setAdapter(new UnorderedEditAdapter(getSupportFragmentManager()));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return options == null ? 0 : options.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int postion) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorInputText));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                simplePagerTitleView.setText(options.get(postion));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(postion);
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
        tab.setNavigator(commonNavigator);

        SimpleViewPagerDelegate.with(tab, vp).delegate();

        // Forwards each scroll, selection and scroll-state event from the pager to the indicator,
        // so the line and the title colors follow swipes as well as taps.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tab.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                tab.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tab.onPageScrollStateChanged(state);
            }
        });
    }

    private void initWidget() {
        vp = (ViewPager) findViewById(R.id.vp_unordered);
        tab = (MagicIndicator) findViewById(R.id.tab_unordered);

        TextView tvTitle = (TextView) findViewById(R.id.tv_unordered_name);
        // The header shows the name field.
        tvTitle.setText(name);

        findViewById(R.id.tv_unordered_giving).setOnClickListener(this);
        findViewById(R.id.tv_unordered_delete).setOnClickListener(this);
        findViewById(R.id.btn_unordered_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the three ids registered in initWidget reach here, and any
        // other id falls through without action.
        switch (v.getId()) {
            case R.id.btn_unordered_confirm:
                Toast.makeText(UnorderedEditActivity.this, "确定", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_unordered_delete:
                Toast.makeText(UnorderedEditActivity.this, "删除", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_unordered_giving:
                // Opens GivingReasonActivity with no extras and without asking for a result.
                startActivity(new Intent(this, GivingReasonActivity.class));
                break;
        }
    }

    /**
     * Pager adapter that serves the prebuilt fragments and takes its count and titles from
     * options.
     */
    private class UnorderedEditAdapter extends FragmentPagerAdapter {
        public UnorderedEditAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The log tag is the adapter's simple class name plus "debug", for example
            // "UnorderedEditAdapterdebug".
            Log.d(getClass().getSimpleName() + "debug", "getItem：" + options.get(position));
            // Returns the prebuilt instance instead of creating a new one; FragmentPagerAdapter
            // calls getItem only when no fragment is already attached for that position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from options, not from fragments, so the two lists must stay
            // the same length.
            return options.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return options.get(position);
        }
    }
}
