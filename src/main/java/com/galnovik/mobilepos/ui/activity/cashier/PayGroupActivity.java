/*
 * Lets the cashier pick one payment method from tabs: an "all" tab at index 0, then one tab per
 * group. handlePayment buckets MyApp's payment list into paymentMap and sorts the group keys in
 * names by their rank in the payment list. Tab index i and pager page i both map to names.get(i -
 * 1). Tapping a row returns that PaymentListItem as the "payment" extra with RESULT_OK. Item taps
 * are throttled by a static 500 ms guard.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class PayGroupActivity extends Activity {

    private MagicIndicator indicator;
    private ViewPager listview_pager;

    /**
     * Maps each group key to its items in first-seen order. Only names is sorted, so pages are
     * looked up through names rather than by iterating this map.
     */
    LinkedHashMap<String, List<PaymentListItem>> paymentMap = new LinkedHashMap<>();

    List<String> names = new ArrayList<>();

    /**
     * A code's position in this list is its sort rank. It must be filled before handlePayment
     * runs, because the comparator reads it.
     */
    public ArrayList<String> payment = new ArrayList<>();

    // 两次点击按钮之间的点击间隔不能少于500毫秒
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Static, so the throttle is shared by every list and every instance of this activity.
     */
    private static long lastClickTime;

    /**
     * Only accepted clicks update lastClickTime. For example, after an accepted click at 1000, a
     * click at 1300 (gap 300) is rejected and the time stays 1000. A click at 1600 (gap 600) is
     * accepted. A gap of 0 or a negative gap is also accepted.
     */
    public static boolean isFastDoubleClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        long calcTime = currentTime - lastClickTime;
        if (0 < calcTime && calcTime < MIN_CLICK_DELAY_TIME) {
            return flag;
        }
        flag = false;
        lastClickTime = currentTime;
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_group);
        //分组的排列顺序
        payment.add("1");
        payment.add("2");
        payment.add("3");
        payment.add("4");
        payment.add("8");
        payment.add("12");
        payment.add("7");
        payment.add("6");
        payment.add("10");
        payment.add("9");
        payment.add("0");
        payment.add("11");
        payment.add("13");
        payment.add("14");
        payment.add("15");
        payment.add("16");
        //处理所有选项，将组合分组
        handlePayment(MyApp.getPaymentList());

        findViewById(R.id.iv_bill_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        indicator = (MagicIndicator) findViewById(R.id.tab_magicIndicator);
        listview_pager = (ViewPager) findViewById(R.id.listview_pager);


        // Must run after indicator and listview_pager are bound, since inittab uses both.
        inittab();
    }

    private void inittab() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Has one more entry than the group count, for the "all" tab at index 0. This must
                // match the pager count so every tab has a page.
                return paymentMap == null ? 0 : 1 + paymentMap.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.colorKeyboardBtnText));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                String name;
                if (index == 0) {
                    name = "全部";
                } else {
                    // Subtracting 1 skips the "all" tab. Bank-card keys show the part after "--",
                    // so "7--Coupons" shows "Coupons".
                    name = names.get(index - 1);
                    if (name.contains("--")) {
                        name = name.split("--", -1)[1];
                    } else {
                        // Plain keys are pmtype codes. Code 5 and any other unlisted code fall
                        // through to the generic label.
                        if (name.equals("0")) {
                            name = "组合支付";
                        } else if (name.equals("1")) {
                            name = "现金类";
                        } else if (name.equals("2")) {
                            name = "会员消费类";
                        } else if (name.equals("3")) {
                            name = "移动支付";
                        } else if (name.equals("4")) {
                            name = "团购支付类";
                        } else if (name.equals("6")) {
                            name = "挂账类";
                        } else if (name.equals("7")) {
                            name = "银联卡类";
                        } else if (name.equals("8")) {
                            name = "代金券类";
                        } else if (name.equals("9")) {
                            name = "其他类";
                        } else if (name.equals("10")) {
                            name = "免单";
                        } else if (name.equals("11")) {
                            name = "外卖";
                        } else if (name.equals("12")) {
                            name = "银行卡类";
                        } else if (name.equals("13")) {
                            name = "快充卡类";
                        } else if (name.equals("14")) {
                            name = "墨博会员类";
                        } else if (name.equals("15")) {
                            name = "商户券类";
                        } else if (name.equals("16")) {
                            name = "DDPAY";
                        } else {
                            Log.e("ceshi", name);
                            name = "其他";
                        }
                    }
                }
                colorTransitionPagerTitleView.setText(name);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the pager to the same index, which relies on tab and page indexes
                        // staying aligned.
                        listview_pager.setCurrentItem(index);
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
        indicator.setNavigator(commonNavigator);
        SimpleViewPagerDelegate.with(indicator, listview_pager).delegate();

        listview_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paymentMap == null ? 0 : 1 + paymentMap.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                // Inflated with attachToRoot false because the page is added to the container
                // explicitly below, as instantiateItem must do.
                View root = LayoutInflater.from(container.getContext()).
                        inflate(R.layout.item_paygroup, container, false);
                ListView listView = (ListView) root.findViewById(R.id.payment_list);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        if (isFastDoubleClick()) {
                            return;
                        }
                        Intent intent = new Intent();
                        // Row i must come from the same list the adapter was built from below, or
                        // a different item than the one tapped would be returned.
                        if (position == 0) {
                            // The runtime cast requires PaymentListItem to be Serializable,
                            // otherwise a ClassCastException is thrown here.
                            intent.putExtra("payment", (Serializable) MyApp.getPaymentList().get(i));
                        } else {
                            intent.putExtra("payment", (Serializable) paymentMap.get(names.get(position - 1)).get(i));
                        }
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });

                if (position == 0) {
                    listView.setAdapter(new PayGroupAdapter(MyApp.getPaymentList()));
                } else {
                    listView.setAdapter(new PayGroupAdapter(paymentMap.get(names.get(position - 1))));
                }

                container.addView(root);
                return root;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the exact view returned by instantiateItem; isViewFromObject can compare
                // by identity for the same reason.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

        });
    }

    /**
     * Items with a non-zero bcId are grouped under "bcId--bcName", and the rest under their
     * pmtype. For example, bcId 7 with name X gives "7--X", and bcId 0 with pmtype 3 gives "3".
     * Items keep their input order within each group.
     */
    private void handlePayment(List<PaymentListItem> payments) {

        for (final PaymentListItem item : payments) {
            String name = "";
            if (item.getBcId() != 0) {
                name = item.getBcId() + "--" + item.getBcName();
            } else {
                name = item.getPmtype() + "";
            }
            if (paymentMap.containsKey(name)) {
                paymentMap.get(name).add(item);
            } else {
                List<PaymentListItem> paymentList = new ArrayList<>();
                paymentList.add(item);
                names.add(name);
                paymentMap.put(name, paymentList);
            }
        }

        // Ranks keys by their index in the payment list, and every "--" key ranks like "8". For
        // example, ["3","7--X","1"] gets ranks 2, 4 and 0 and sorts to ["1","3","7--X"]. Codes
        // missing from the list get -1 and sort first. Collections.sort is stable, so equal ranks
        // keep first-seen order.
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int i1, i2;
                if (o1.contains("--")) {
                    //组合的按照代金券排序
                    i1 = payment.indexOf(8 + "");
                } else {
                    i1 = payment.indexOf(o1);
                }
                if (o2.contains("--")) {
                    i2 = payment.indexOf(8 + "");
                } else {
                    i2 = payment.indexOf(o2);
                }
                return i1 - i2;
            }
        });
    }
}
