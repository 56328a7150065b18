/*
 * Drives the table-selection screen of the call-meal flow. It loads business areas, builds one
 * TableFragment page per area plus a leading all-areas page with blid 0, and shows per-status
 * table counts that a timer refreshes from getTableByBlid every 10 seconds while the screen is
 * resumed. A numeric popup keypad feeds one of two searches. A table-number search looks the table
 * up and branches on its lock, share and status fields into unlock, share, order, open, clean or
 * reservation actions; a seat-count search filters and recounts tables. When the user lacks a
 * privilege, AuthorizeActivity is started, and fields such as wxlock, isCancelOrder, tableno_s and
 * tablename_s hold the pending action until onActivityResult resumes it.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AllRemarkBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.BusinessBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.CancleOrdersParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.CleanTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.OpenTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBeanNew;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.mealmark.MealmarkOrderDishesParam;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MealMarkEditActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.dialog.BasicConfirmCancleDialog;
import com.galnovik.mobilepos.ui.dialog.BeneFitDialog;
import com.galnovik.mobilepos.ui.dialog.ChoosePaymentDialog;
import com.galnovik.mobilepos.ui.dialog.ClearOrOrderDialog;
import com.galnovik.mobilepos.ui.dialog.ForcibleEntryDialog;
import com.galnovik.mobilepos.ui.dialog.OrderTableDialog;
import com.galnovik.mobilepos.ui.dialog.UnLockTableDialog;
import com.galnovik.mobilepos.ui.fragment.callmeal.TableFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends InputActivity, whose inputNumber and inputBack are called by the popup keypad. The
 * activity itself handles clicks on the back button, the search field and the five status rows.
 */
public class SelectMealTableActivity extends InputActivity implements View.OnClickListener {

    private ImageView ibtn_back;
    private TextView tvTitle;
    /**
     * Search field filled from the popup keypad. selectSearchTV seeds it with a single space, and
     * the confirm handler trims the text before testing for empty.
     */
    private TextView et_table_search;
    LinearLayout ll_table_search;
    private TextView tv_table_unused;
    private TextView tv_table_used;
    private TextView tv_table_order;
    private TextView tv_table_dirty;
    private TextView tv_table_dirty_pic;
    private TextView tv_yd;

    /**
     * Per-status counts shown in the five labels. The refresh paths zero them before requesting,
     * and both getTableStatus and filterData recompute them before writing the labels.
     */
    private int unusedCount = 0;
    private int usedCount = 0;
    private int orderCount = 0;
    private int dirtyCount = 0;
    /**
     * Pre-settled tables are counted separately but are also added into the used label. For
     * example, 5 used and 2 pre-settled tables display as 使用台/7 and 预结台/2.
     */
    private int preTableCount = 0;

    private MyAdapter mAdapter;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;

    private PopupWindow keyboardWindow;
    /**
     * Keypad text as built by PopupKeyboardListener. queryTableNum sends it as the table number,
     * and CleanTable and one beTableUsing call reuse it after the search response arrives.
     */
    private String content;
    /**
     * Area list from getBusiness, with the synthetic all-areas entry at index 0. ViewPager page
     * positions index into it directly.
     */
    private List<BusinessBean> businessData;
    private List<TableStatusBean.ListBean> tableData;
    /**
     * Main-thread handler that drives the 10-second status poll. onPause removes the runnable, and
     * onDestroy removes everything queued on the handler.
     */
    private Handler handler = new Handler();
    private LinearLayout mLNoUsed, mLUsed, mLOrder, mLDirty, mLyd;
    List<AllRemarkBean> list = new ArrayList<>();
    /**
     * Holds the blid of the selected area, not a page index: onPageSelected stores
     * businessData.get(position).getBlid(), and 0 stands for the all-areas page. For example,
     * selecting the page of an area with blid 3 makes every later poll request blid 3.
     */
    private int currentItem = 0;

    private ImageView tv_sx;

    /**
     * Privilege key checked before force-unlocking or force-entering a table. When the user lacks
     * it, the key is sent as pvno in the authorization request.
     */
    public String PROV_ForceRemoveTable = "ForceRemoveTable";

    public int ForceRemoveTable_return = 746;
    /**
     * Together with isCancelOrder, this picks the deferred action in onActivityResult: wxlock
     * means unlock, isCancelOrder means cancel a reservation, and neither means force-occupy the
     * table via useTable. The lock path sets wxlock; the cancel and force-entry paths set both
     * flags.
     */
    boolean wxlock = false;
    boolean isCancelOrder = false;
    public String PROV_CancelDetermine = "cancelDetermine";
    /**
     * Last parsed getTableByBlid response. Only its first list entry is read, either for area
     * totals or for the per-table list passed to filterData.
     */
    private ApiResultWithList<TableStatusBean> tableStatusBean;
    private List<TableStatusBeanNew.ListBean> statusBean;

    public List<TableStatusBeanNew.ListBean> getStatusBean() {
        return statusBean;
    }

    /**
     * Registers with MyApp's activity list, binds the views, then starts the area request. The
     * pager and indicator are built only after that request succeeds, so until then
     * getCurrentFragment returns null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);

        setContentView(R.layout.activity_select_meal_table);

        initView();

        getBusiness();
    }

    /**
     * Also runs on first start, so the first counts request goes out with currentItem 0, the
     * all-areas blid, which may be before the areas have loaded. The fragment refresh is skipped
     * while the pager does not exist yet.
     */
    @Override
    protected void onResume() {
        unusedCount = 0;
        usedCount = 0;
        dirtyCount = 0;
        orderCount = 0;
        preTableCount = 0;
        getTableStatus(currentItem);
        fragment = getCurrentFragment();
        if (fragment != null)
            fragment.getTableStatus(99);
        // The first poll is posted ten seconds out because an immediate refresh was just issued
        // above. onPause cancels it, so one chain is pending while the screen is resumed.
        handler.postDelayed(runnable, 10000);// 打开定时器，执行操作
        super.onResume();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(runnable); // 关闭定时器处理
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback on the handler, including the poll, then drops the pager,
        // indicator, adapter and fragment references.
        handler.removeCallbacksAndMessages(null);
        mAdapter = null;
        fragment = null;
        mViewPager = null;
        magicIndicator = null;
    }

    /**
     * Polls the counts for the selected area and reposts itself every 10000 ms. Unlike onResume,
     * it refreshes only the five labels and not the fragment's table list.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            unusedCount = 0;
            usedCount = 0;
            dirtyCount = 0;
            orderCount = 0;
            preTableCount = 0;
            getTableStatus(currentItem);
            handler.postDelayed(this, 10000);
        }
    };

    private int index = 0;

    /**
     * Loads business areas with a GET of getBusinessLoc. On code "0" it passes the list through
     * Common.removeKc, inserts the all-areas entry and builds the pager; otherwise it only shows
     * the server message. getBusiness runs only from onCreate, so after a failure no pages exist
     * for this activity instance.
     */
    private void getBusiness() {
        showLoading();

        ApiRequest mApiRequest = new ApiRequest<>(null, "getBusinessLoc", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取桌台营业区：" + response);
                hideLoading();
                ApiResultWithList data = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<BusinessBean>>() {
                }.getType());
                String code = data.getCode();
                String msg = data.getMsg();
                if (code.equals("0")) {
                    businessData = data.getList();
                    //营业区过滤空格
                    businessData = Common.removeKc(businessData);
                    // The pseudo area 全部 with blid 0 goes first, so page 0 always requests every
                    // area. For example, areas A (blid 3) and B (blid 5) become the pages 全部 (0),
                    // A (3) and B (5).
                    BusinessBean businessBean = new BusinessBean();
                    businessBean.setBlid(0);
                    businessBean.setBlname("全部");
                    businessData.add(0, businessBean);

                    initViewPageIndicator();
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                showCenterToast("获取营业区失败，请重试");
            }
        });

        MyApp.getRequestQueue().add(mApiRequest);
    }

    /**
     * Builds a fresh MyAdapter and navigator over businessData each time it runs. Besides
     * getBusiness, it is called after a table is cleaned, after a reservation is cancelled, and
     * when the payment dialog reports Clear.
     */
    private void initViewPageIndicator() {
        mViewPager = findViewById(R.id.vp_unordered);
        mAdapter = new MyAdapter(getSupportFragmentManager(), businessData);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_unordered);
        mViewPager.setAdapter(mAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check keeps the navigator usable before any areas exist.
                return businessData == null ? 0 : businessData.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setNormalColor(getResources().getColor(R.color.colorInputText));
                commonPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                commonPagerTitleView.setText(businessData.get(index).getBlname());
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                        fragment = getCurrentFragment();
                        if (fragment != null)
                            fragment.getTableStatus(99);
                        else
                            showCenterToast("桌台界面空，请返回重新进入");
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
        // Drops listeners from an earlier call before wiring the indicator again. This method runs
        // more than once on the same ViewPager, and each run adds a listener below.
        mViewPager.clearOnPageChangeListeners();
        SimpleViewPagerDelegate.with(magicIndicator, mViewPager).delegate();
        // Keeps one page on each side alive. getCurrentFragment finds the visible page by its
        // adapter tag, so only pages that have been created can be found.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (isFirstSearch) {
                    isFirstSearch = false;
                } else {
                    searchTxt = "";
                    et_table_search.setText("");
                    getTableStatus(businessData.get(position).getBlid());
                }
                // Stored after the reload branch, so later polls, onResume and manual refreshes
                // follow the newly selected area.
                currentItem = businessData.get(position).getBlid();
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 桌台数据加载
     *
     * @param blid
     */
    private void getTableStatus(int blid) {
        TableStatusParams tableStatusParams = new TableStatusParams();
        tableStatusParams.setBlid(blid);
        tableStatusParams.setTablestaus(99);

        ApiRequest mApiRequest = new ApiRequest<>(tableStatusParams, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d(TAG, "桌台查询：" + response);
                tableStatusBean = MyApp.getGson()
                        .fromJson(response, new TypeToken<ApiResultWithList<TableStatusBean>>() {
                        }.getType());
                String code = tableStatusBean.getCode();
                String msg = tableStatusBean.getMsg();

                if (code.equals("0")) {
                    // An empty or missing list leaves the counters and labels as they were, and no
                    // toast is shown.
                    if (tableStatusBean.getList() == null || tableStatusBean.getList().size() == 0) {
                        return;
                    }
                    if (searchType == 1) {//查询容纳人数
                        filterData(tableStatusBean.getList().get(0).getList());
                    } else {
                        unusedCount = 0;
                        usedCount = 0;
                        dirtyCount = 0;
                        orderCount = 0;
                        preTableCount = 0;
                        // The counters were zeroed just above, so += here simply takes the
                        // server's totals for this area.
                        unusedCount += tableStatusBean.getList().get(0).getEmptytables();
                        usedCount += tableStatusBean.getList().get(0).getUsetables();
                        dirtyCount += tableStatusBean.getList().get(0).getDirtytables();
                        orderCount += tableStatusBean.getList().get(0).getReservetables();
                        preTableCount += tableStatusBean.getList().get(0).getPretables();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_table_unused.setText("空台/" + unusedCount);
                                tv_table_used.setText("使用台/" + (usedCount + preTableCount));
                                tv_table_order.setText("预结台/" + preTableCount);
                                tv_table_dirty.setText("脏台/" + dirtyCount);
                                tv_yd.setText("预订台/" + orderCount);
                            }
                        });
                    }
                } else {
                    showToast(msg, false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
                showCenterToast("网络不给力，请重试");
            }
        });
        // Uses a 5000 ms timeout, no retries and a backoff multiplier of 1.0, so a failed poll is
        // not resent and the next attempt comes from the timer.
        mApiRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        MyApp.getRequestQueue().add(mApiRequest);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 返回按钮
        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        // 标题
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择点菜桌台");
        // 要搜索的台位号
        et_table_search = (TextView) findViewById(R.id.et_table_search);
        ll_table_search = (LinearLayout) findViewById(R.id.ll_table_search);
        // 空闲台号
        tv_table_unused = (TextView) findViewById(R.id.tv_table_unused);
        // 使用台数
        tv_table_used = (TextView) findViewById(R.id.tv_table_used);
        // 预结台数
        tv_table_order = (TextView) findViewById(R.id.tv_table_order);
        // 脏台数
        tv_table_dirty = (TextView) findViewById(R.id.tv_table_dirty);
        // 脏台图片
        tv_table_dirty_pic = (TextView) findViewById(R.id.tv_table_dirty_pic);
        // 预定台号
        tv_yd = (TextView) findViewById(R.id.tv_yd);
        // 手动刷新
        tv_sx = (ImageView) findViewById(R.id.tv_sx);
        tvSearchType = findViewById(R.id.tv_search_type);
        ivSearchType = findViewById(R.id.iv_search_type);
        // The icon and the label both toggle between table-number search and seat-count search.
        ivSearchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchTypeChange();
            }
        });
        tvSearchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchTypeChange();
            }
        });
        // A manual refresh does what onResume does, without restarting the timer: zero the counts,
        // reload them for the selected area, and reload the visible page.
        tv_sx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unusedCount = 0;
                usedCount = 0;
                dirtyCount = 0;
                orderCount = 0;
                preTableCount = 0;
                getTableStatus(currentItem);
                fragment = getCurrentFragment();
                if (fragment != null)
                    fragment.getTableStatus(99);
            }
        });

        // 空闲线性布局
        mLNoUsed = (LinearLayout) findViewById(R.id.ll_noused);
        // 使用线性布局
        mLUsed = (LinearLayout) findViewById(R.id.ll_used);
        // 预结线性布局
        mLOrder = (LinearLayout) findViewById(R.id.ll_order);
        // 脏台线性布局
        mLDirty = (LinearLayout) findViewById(R.id.dirty);
        // 预定台线性布局
        mLyd = (LinearLayout) findViewById(R.id.ll_yd);


        // 返回
        ibtn_back.setOnClickListener(this);
        // 要搜索的台位号
        et_table_search.setOnClickListener(this);
        // 空闲
        mLNoUsed.setOnClickListener(this);
        // 使用
        mLUsed.setOnClickListener(this);
        // 预结
        mLOrder.setOnClickListener(this);
        // 脏台
        mLDirty.setOnClickListener(this);
        // 预定
        mLyd.setOnClickListener(this);
    }

    /**
     * 0 searches by table number through queryTableNum; 1 searches by seat count through
     * queryForContain and filterData. setSearchTypeChange is the only place it changes.
     */
    public int searchType = 0;
    /**
     * Seat-count text captured on confirm. It is cleared when the user switches pages, which turns
     * filtering off because filterData returns the list unchanged for empty text.
     */
    public String searchTxt = "";
    /**
     * One-shot flag consumed by onPageSelected after queryForContain moves the pager to page 0.
     */
    boolean isFirstSearch = false;
    TextView tvSearchType;
    ImageView ivSearchType;

    /**
     * Switching mode changes only the label and the hint. The typed text stays in the field and
     * searchTxt is not cleared.
     */
    void setSearchTypeChange() {
        if (searchType == 0) {
            searchType = 1;
            tvSearchType.setText("餐位数");
            et_table_search.setHint("请输入餐位数");
        } else {
            searchType = 0;
            tvSearchType.setText("桌台号");
            et_table_search.setHint("请输入桌台号");
        }
    }

    /**
     * Cached result of getCurrentFragment. It is looked up again before each use because the
     * visible page can change.
     */
    private TableFragment fragment;

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        fragment = getCurrentFragment();
        if (fragment == null && v.getId() != R.id.ibtn_back) {
            showCenterToast("桌台界面空，请返回重新进入");
            return;
        }
        switch (v.getId()) {
            case R.id.et_table_search:
                // 要搜索的台位号
                selectTable();
                break;
            case R.id.ll_noused:
                //空闲
                fragment.getTableStatus(0);
                break;
            case R.id.ll_order:
                // 预结
                fragment.getTableStatus(2);
                break;
            case R.id.ll_used:
                // 使用
                fragment.getTableStatus(1);
                break;
            case R.id.dirty:
                // 脏台
                fragment.getTableStatus(4);
                break;
            case R.id.ll_yd:
                // 预订
                fragment.getTableStatus(3);
                break;
            case R.id.ibtn_back:
                // 退出当前窗口
                finish();
                break;
        }
    }


    /**
     * Marks the search row as selected, then opens the keypad popup.
     */
    private void selectTable() {
        selectSearchTV();
        showKeyboard();
    }

    /**
     * Inflates a new keypad popup each time and stores it in keyboardWindow, which the search and
     * back-key handlers dismiss. The popup is created focusable, which lets it receive key events
     * such as back.
     */
    private void showKeyboard() {
        final View convertView = getLayoutInflater().inflate(R.layout.popupkeyboard, null);
        convertView.findViewById(R.id.ll_keybord).setOnKeyListener(new KeyListener());
        keyboardWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        keyboardWindow.showAtLocation((View) findViewById(R.id.rl_select_meal_table_parent), Gravity.BOTTOM, 0, 0);
        // Touches above the key panel dismiss the popup on release, and every touch is consumed.
        // For example, with the top of ll_keybord at 300 px, a release at y 120 dismisses the
        // popup and a release at y 450 does not.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = convertView.findViewById(R.id.ll_keybord).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        keyboardWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // All digit keys, plus the point and cancel keys, share one listener bound to the search
        // field. Confirm has its own listener, which runs the search.
        PopupKeyboardListener keyboardListener = new PopupKeyboardListener(et_table_search);
        convertView.findViewById(R.id.btn_num_one).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_two).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_three).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_four).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_five).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_six).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_seven).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_eight).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_nine).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_zero).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_point).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_num_cancel).setOnClickListener(keyboardListener);
        convertView.findViewById(R.id.btn_confirm).setOnClickListener(new KeyboardConfirmListener());
    }

    /**
     * The single space shows the field as active. Because the confirm handler trims the text,
     * confirming without digits still counts as empty input.
     */
    private void selectSearchTV() {
        ll_table_search.setSelected(true);
        et_table_search.setText(" ");
    }

    /**
     * Clears the field and the selection after a table-number search is acted on, or when back
     * closes the keypad.
     */
    private void disSelectSearchTV() {
        ll_table_search.setSelected(false);
        et_table_search.setText("");
    }

    /**
     * 查询桌台号
     */
    private void queryTableNum() {
        showLoading();

        TableSearchParams tableSearchParams = new TableSearchParams();
        tableSearchParams.setTableno(content);

        ApiRequest mApiRequest = new ApiRequest<>(tableSearchParams, "getTableByTableno", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "桌台搜索：" + response);
                hideLoading();
                ApiResultWithList data = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TableSearchBean>>() {
                }.getType());
                String code = data.getCode();
                String msg = data.getMsg();
                if (code.equals("0")) {
                    //默认只有一个数据
                    final TableSearchBean tableSearchBean = (TableSearchBean) data.getList().get(0);
                    int tablestatus = tableSearchBean.getTablestatus();
                    //记住当前所选台号集团号跟并台信息
                    MyApp.selectGroupno = tableSearchBean.getGroupno();
                    MyApp.selectJointables = tableSearchBean.getJointables();

                    // A locked table offers only an unlock. The early return means no other branch
                    // runs, and the keypad is not dismissed on this path.
                    if (tableSearchBean.getIslock() == 1) {
                        final String tableNo = tableSearchBean.getTableno();
                        new UnLockTableDialog(SelectMealTableActivity.this).setCallback(new UnLockTableDialog.OnClickBtnListener() {
                            @Override
                            public void OnClick(UnLockTableDialog.ClickType clickType) {
                                if (clickType == UnLockTableDialog.ClickType.OK) {
                                    //强制解锁
                                    if (MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)) {
                                        tableno_s = tableNo;
                                        tablename_s = tableSearchBean.getTablename();
                                        CleanTable(tableNo, tableSearchBean.getTablename());
                                    } else {
                                        wxlock = true;
                                        tableno_s = tableNo;
                                        tablename_s = tableSearchBean.getTablename();
                                        showCenterToast("您无强制解除桌台权限，请授权");

                                        AccreditBizContent accreditBizContent = new AccreditBizContent();
                                        accreditBizContent.setPvno(PROV_ForceRemoveTable);
                                        accreditBizContent.setTableno(tableNo);
                                        accreditBizContent.setType(0);
                                        accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                                        accreditBizContent.setBilldetailedid("");
                                        accreditBizContent.setAccreditType(1);
                                        accreditBizContent.setBillType(1);
                                        accreditBizContent.setDsid(0);

                                        Intent accreditIntent = new Intent(SelectMealTableActivity.this, AuthorizeActivity.class);
                                        accreditIntent.putExtra("accreditBizContent", accreditBizContent);
                                        startActivityForResult(accreditIntent, Constants.AUTHORIZE_REQUEST_CODE);
                                    }
                                }
                            }
                        });
                        return;
                    }
                    // When choosepayment is 0, a shared table goes to SelectShareTableActivity
                    // with fromFlag 0, whatever its status. Without SpotDishes, nothing happens.
                    if(tableSearchBean.getShareflag() > 0 && MyApp.getLoginData().getChoosepayment() == 0 ){
                        if (MyApp.getLoginData().validatePrivilege("SpotDishes")) {
                            Intent intent = new Intent(SelectMealTableActivity.this, SelectShareTableActivity.class);
                            intent.putExtra("tableNo", tableSearchBean.getTableno());
                            intent.putExtra("tableName", tableSearchBean.getTablename());
                            intent.putExtra("fromFlag", 0);
                            startActivity(intent);

                            // This check recurs wherever a table is taken into sharing or
                            // ordering. The selection screen finishes only when there is no system
                            // config or its choosedishesflag is 0; with the flag set, the user can
                            // come back here.
                            boolean isNotOpenOrder = MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0;
                            if (!isNotOpenOrder)
                                finish();
                        }
                    } else if (tablestatus == 1 || tablestatus == 2) { //使用和预结
                        keyboardWindow.dismiss();
                        disSelectSearchTV();
                        if (MyApp.getLoginData().validatePrivilege("SpotDishes")) {
                            // In choosepayment 1 mode, a table with nobillcount 0 gets the payment
                            // dialog, and a Clear result rebuilds the pager and reloads the
                            // all-area counts. Any other nobillcount sends the table to the share
                            // screen with fromFlag 3.
                            if (MyApp.getLoginData().getChoosepayment() == 1) {
                                if(tableSearchBean.getNobillcount()==0){
                                    new ChoosePaymentDialog(SelectMealTableActivity.this, 1, tableSearchBean.getTableno(), tableSearchBean.getTablename(),
                                            new ChoosePaymentDialog.OnClickBtnListener() {
                                                @Override
                                                public void OnClick(ChoosePaymentDialog.ClickType clickType) {
                                                    if(clickType == ChoosePaymentDialog.ClickType.Clear) {
                                                        initViewPageIndicator();
                                                        getTableStatus(0);
                                                    }
                                                }
                                            });
                                }else{
                                    Intent intent = new Intent(SelectMealTableActivity.this, SelectShareTableActivity.class);
                                    intent.putExtra("tableNo", tableSearchBean.getTableno());
                                    intent.putExtra("tableName", tableSearchBean.getTablename());
                                    intent.putExtra("fromFlag", 3);
                                    startActivity(intent);

                                    boolean isNotOpenOrder = MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0;
                                    if (!isNotOpenOrder)
                                        finish();
                                }
                            } else if(tableSearchBean.getShareflag() > 0) {
                                Intent intent = new Intent(SelectMealTableActivity.this, SelectShareTableActivity.class);
                                intent.putExtra("tableNo", tableSearchBean.getTableno());
                                intent.putExtra("tableName", tableSearchBean.getTablename());
                                intent.putExtra("fromFlag", 0);
                                startActivity(intent);

                                boolean isNotOpenOrder = MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0;
                                if (!isNotOpenOrder)
                                    finish();
                            } else {
                                // For normal ordering, the table's meal-mark state decides the
                                // next step. A meal-mark table asks whether to add dishes or edit
                                // the meal mark; otherwise the table is occupied directly. A null
                                // result takes the same path as false here.
                                MealMarkBLL.isMealMark(tableSearchBean.getTableno(), new MealMarkBLL.OnIsMealMarkResult() {
                                    @Override
                                    public void onResult(Boolean isMealMark, String msg) {
                                        if (isMealMark != null && isMealMark) {
                                            new BeneFitDialog(SelectMealTableActivity.this, new SpannableStringBuilder().append("请选择要进行的操作"), "加菜", "改餐标",
                                                    new BeneFitDialog.OnClickBtnListener() {
                                                        @Override
                                                        public void OnClick(BeneFitDialog.ClickType clickType) {
                                                            if (clickType == BeneFitDialog.ClickType.Yes) {//加菜
                                                                beTableUsing(tableSearchBean.getTableno(), tableSearchBean.getTablename());
                                                            } else if (clickType == BeneFitDialog.ClickType.No) {//改餐标
                                                                Intent intent = new Intent(SelectMealTableActivity.this, MealMarkEditActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("tableno", tableSearchBean.getTableno());
                                                                bundle.putString("tablename", tableSearchBean.getTablename());
                                                                bundle.putInt("tablestatus", tableSearchBean.getTablestatus());
                                                                intent.putExtras(bundle);
                                                                startActivityForResult(intent, 1);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // Passes the keypad text in content as the table
                                            // number, while the add-dishes choice above uses the
                                            // looked-up table number.
                                            beTableUsing(content, tableSearchBean.getTablename());
                                        }
                                    }
                                });
                            }
                        } else {
                            showCenterToast("您无权限点菜。");
                        }
                    } else if (tablestatus == 0 || tablestatus == 2) {  //空台或者预结台
                        keyboardWindow.dismiss();
                        disSelectSearchTV();
                        if (tableSearchBean.getIsweix() == 1) {
                            Intent tableIntent = new Intent(SelectMealTableActivity.this, WeiXinTableConfirmActivity.class);
                            Bundle tableBundle = new Bundle();
                            tableBundle.putSerializable("tableNo", tableSearchBean.getTableno());
                            tableBundle.putSerializable("tableName", tableSearchBean.getTablename());
                            tableIntent.putExtras(tableBundle);
                            startActivity(tableIntent);
                        } else {
                            Bundle tableBundle = new Bundle();
                            tableBundle.putSerializable("tableSearchBean", tableSearchBean);
                            tableBundle.putSerializable("tableListBean", null);
                            tableBundle.putString("tableName", content);
                            tableBundle.putString("table_name", tableSearchBean.getTablename());
                            tableBundle.putInt("member", tableSearchBean.getMember());
                            if (MyApp.getSysConfig().getChoosedishesflag() != 0) {
                                Intent tableIntent = new Intent(SelectMealTableActivity.this, MealMarkOpenTableActivity.class);
                                tableIntent.putExtras(tableBundle);
                                startActivity(tableIntent);
                            } else {
                                Intent tableIntent = new Intent(SelectMealTableActivity.this, OpenTableActivity.class);
                                tableIntent.putExtras(tableBundle);
                                startActivity(tableIntent);
                            }
                        }
                    } else if (tablestatus == 4) { //脏台
                        keyboardWindow.dismiss();
                        disSelectSearchTV();
                        final String tableNo = tableSearchBean.getTableno();
                        showLoading();
                        MealMarkBLL.isMealMark(tableNo, new MealMarkBLL.OnIsMealMarkResult() {
                            @Override
                            public void onResult(Boolean isMealMark, String msg) {
                                hideLoading();
                                if (isMealMark == null) {//出错
                                    showCenterToast(msg);
                                } else if (isMealMark) {
                                    new ClearOrOrderDialog(SelectMealTableActivity.this, 0, "",
                                            new ClearOrOrderDialog.OnClickBtnListener() {
                                                @Override
                                                public void OnClick(Dialog Dialog, ClearOrOrderDialog.ClickType clickType) {
                                                    if (clickType == ClearOrOrderDialog.ClickType.Yes) { //开台并点菜
                                                        // Opening requires the Original privilege. Without
                                                        // it, the dialog stays up and nothing is sent.
                                                        if (!MyApp.getLoginData().validatePrivilege("Original")) {
                                                            showCenterToast("您无开台权限。");
                                                            return;
                                                        }
                                                        showLoading();
                                                        // mealmark.orderdishes opens the table and starts
                                                        // the order in one call. The deposit amount and type
                                                        // are sent only when deposit management is 1, and
                                                        // all deposit fields are skipped when there is no
                                                        // system config.
                                                        MealmarkOrderDishesParam param = new MealmarkOrderDishesParam();
                                                        param.setTableno(tableNo);
                                                        param.setEpno(MyApp.getLoginData().getEpno());
                                                        if (MyApp.getSysConfig() != null) {
                                                            param.setCollect_deposit(MyApp.getSysConfig().getIsdepositmanage());
                                                            if (MyApp.getSysConfig().getIsdepositmanage() == 1) {
                                                                param.setDepositmoney(MyApp.getSysConfig().getDepositmoney());
                                                                param.setDeposittype(MyApp.getSysConfig().getDeposittype());
                                                            }
                                                        }
                                                        ApiRequest mApiRequest = new ApiRequest<>(param, "mealmark.orderdishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                hideLoading();
                                                                ApiResultWithList data = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                                                                if (data.getCode().equals("0")) {
                                                                    // 开台成功，跳转到点菜页面

                                                                    String tableName = tableSearchBean.getTablename();
                                                                    String tableNum = tableSearchBean.getTableno();
                                                                    Intent tableIntent = new Intent(SelectMealTableActivity.this, OrderDishesActivity.class);
                                                                    tableIntent.putExtra("tablenum", tableNum);
                                                                    tableIntent.putExtra("tablename", tableName);
                                                                    startActivity(tableIntent);
                                                                    boolean isNotOpenOrder = MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0;
                                                                    if (!isNotOpenOrder) finish();
                                                                } else {
                                                                    showCenterToast("加菜失败，" + data.getMsg());
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError volleyError) {
                                                                Log.d("LoginError", "接口返回错误");
                                                                showCenterToast("网络连接失败!");
                                                                hideLoading();
                                                            }
                                                        });
                                                        MyApp.getRequestQueue().add(mApiRequest);
                                                        Dialog.dismiss();
                                                    } else if (clickType == ClearOrOrderDialog.ClickType.No) { //清台
                                                        // Cleaning calls cleanTable with the operator and
                                                        // the table number. On success the pager is rebuilt
                                                        // and the all-area counts are reloaded, as in the
                                                        // confirmation path below.
                                                        CleanTableParams params = new CleanTableParams();
                                                        params.epno = MyApp.getLoginData().getEpno();
                                                        params.tableno = tableNo;

                                                        ApiRequest mApiRequest = new ApiRequest<>(params, "cleanTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                hideLoading();
                                                                ApiResultWithList data = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                                                                if (data.getCode().equals("0")) {
                                                                    showCenterToast("清台成功");
                                                                    initViewPageIndicator();
                                                                    getTableStatus(0);
                                                                } else {
                                                                    showCenterToast("清台失败，" + data.getMsg());
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError volleyError) {
                                                                Log.d("LoginError", "接口返回错误");
                                                                showCenterToast("网络连接失败!");
                                                                hideLoading();
                                                            }
                                                        });
                                                        MyApp.getRequestQueue().add(mApiRequest);
                                                        Dialog.dismiss();
                                                    }
                                                    Dialog.dismiss();
                                                }
                                            }
                                    );
                                } else {
                                    // A dirty table without a meal mark gets a plain confirmation,
                                    // and only OK sends cleanTable.
                                    SpannableStringBuilder ssb = new SpannableStringBuilder("是否将“" + tableNo + "”号桌台置为空台");
                                    new BasicConfirmCancleDialog(SelectMealTableActivity.this, ssb).setCallback(new BasicConfirmCancleDialog.OnClickBtnListener() {
                                        @Override
                                        public void OnClick(BasicConfirmCancleDialog.ClickType clickType) {
                                            if(clickType == BasicConfirmCancleDialog.ClickType.OK){

                                                showLoading();
                                                CleanTableParams params = new CleanTableParams();
                                                params.epno = MyApp.getLoginData().getEpno();
                                                params.tableno = tableNo;

                                                ApiRequest mApiRequest = new ApiRequest<>(params, "cleanTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        hideLoading();
                                                        ApiResultWithList data = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                                                        if (data.getCode().equals("0")) {
                                                            showCenterToast("清台成功");
                                                            initViewPageIndicator();
                                                            getTableStatus(0);
                                                        } else {
                                                            showCenterToast("清台失败，" + data.getMsg());
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError volleyError) {
                                                        Log.d("LoginError", "接口返回错误");
                                                        showCenterToast("网络连接失败!");
                                                        hideLoading();
                                                    }
                                                });
                                                MyApp.getRequestQueue().add(mApiRequest);

                                            }
                                        }
                                    });
                                }
                            }
                        });

                    } else if (tablestatus == 3) { //预定
                        // The reservation text shown in the dialog joins the reserver's name and
                        // phone with a space. The table name, number, reserved head count and
                        // resv_order are kept for opening or cancelling.
                        final String tableName = tableSearchBean.getYudingname() + " " + tableSearchBean.getYudingphone();
                        final String tableH = tableSearchBean.getTablename();
                        final String tableNo = tableSearchBean.getTableno();
                        final int membercounts = tableSearchBean.getYudingmembers();
                        final String resv_order = tableSearchBean.getResv_order();
                        new OrderTableDialog(SelectMealTableActivity.this, 0, tableName, new OrderTableDialog.OnClickBtnListener() {
                            @Override
                            public void OnClick(Dialog Dialog, OrderTableDialog.ClickType clickType) {
                                // Opening a reserved table needs the Original privilege and first
                                // binds the table through TableUse. Only after a successful bind
                                // does it call openTable, passing the bind's resultData as the
                                // table number.
                                if (clickType == OrderTableDialog.ClickType.Yes) { //开台
                                    if (!MyApp.getLoginData().validatePrivilege("Original")) {
                                        showCenterToast("您无开台权限。");
                                        return;
                                    }
                                    showLoading();
                                    TableUse tableUse = new TableUse();
                                    tableUse.bindTableUse(tableNo, new TableUseCallback() {
                                        @Override
                                        public void onCallback(boolean success, String message, String resultData) {
                                            hideLoading();
                                            if (success) {

                                                Dialog.dismiss();
                                                // 开台提交数据
                                                openTable(resultData, tableH, membercounts, resv_order);
                                            } else {
                                                showCenterToast(message);
                                            }
                                        }
                                    });
                                } else if (clickType == OrderTableDialog.ClickType.No) { //查看
                                    Dialog.dismiss();

                                    // Viewing replaces the first dialog with a mode-1
                                    // OrderTableDialog, whose Yes cancels the reservation. Without
                                    // cancelDetermine, the reservation, table and dialog are
                                    // parked in fields, and isCancelOrder routes the authorization
                                    // result to cancleOrders.
                                    new OrderTableDialog(SelectMealTableActivity.this, 1, "", new OrderTableDialog.OnClickBtnListener() {
                                        @Override
                                        public void OnClick(Dialog Dialog, OrderTableDialog.ClickType clickType) {
                                            if (clickType == OrderTableDialog.ClickType.Yes) { //取消订单
                                                if (MyApp.getLoginData().validatePrivilege(PROV_CancelDetermine)) {
                                                    cancleOrders(resv_order, tableNo, Dialog);
                                                } else {
                                                    SelectMealTableActivity.this.resv_order = resv_order;
                                                    SelectMealTableActivity.this.tableNo = tableNo;
                                                    SelectMealTableActivity.this.tableName = tableH;
                                                    mDialog1 = Dialog;
                                                    isCancelOrder = true;
                                                    wxlock = false;

                                                    showCenterToast("您无取消预定权限，请授权");

                                                    AccreditBizContent accreditBizContent = new AccreditBizContent();
                                                    accreditBizContent.setPvno(PROV_CancelDetermine);
                                                    accreditBizContent.setTableno(tableNo);
                                                    accreditBizContent.setType(0);
                                                    accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                                                    accreditBizContent.setBilldetailedid("");
                                                    accreditBizContent.setAccreditType(1);
                                                    accreditBizContent.setBillType(0);
                                                    accreditBizContent.setDsid(0);

                                                    Intent accreditIntent = new Intent(SelectMealTableActivity.this, AuthorizeActivity.class);
                                                    accreditIntent.putExtra("accreditBizContent", accreditBizContent);
                                                    startActivityForResult(accreditIntent, Constants.AUTHORIZE_REQUEST_CODE);
                                                }
                                            } else {
                                                Dialog.dismiss();
                                            }
                                        }
                                    });
                                }
                                // For Yes, this is reached only after the privilege check passes;
                                // every other choice always reaches it.
                                Dialog.dismiss();
                            }
                        });
                    }
                } else {
                    showToast(msg, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        mApiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getRequestQueue().add(mApiRequest);
    }


    /**
     * Posts cancleOrders with status 4 for the reservation, using a 20-second timeout and no
     * retry. Only success closes the passed dialog and rebuilds the pager and all-area counts, so
     * after a failure the dialog stays open for another try.
     */
    private void cancleOrders(final String resv_order, String tableNo, final Dialog Dialog) {
        showLoading();
        CancleOrdersParams cancleOrdersParams = new CancleOrdersParams();
        cancleOrdersParams.setResv_order(resv_order);
        cancleOrdersParams.setStatus(4);
        cancleOrdersParams.setTableno(tableNo);

        ApiRequest mApiRequest = new ApiRequest<>(cancleOrdersParams, "cancleOrders", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "取消订单：" + response);
                hideLoading();
                ApiResultWithList data = new Gson().fromJson(response, ApiResultWithList.class);
                if (data.getCode().equals("0")) {
                    Dialog.dismiss();

                    initViewPageIndicator();
                    getTableStatus(0);
                } else {
                    showToast(data.getMsg(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("网络连接失败，请重试");
                Log.d("LoginError", "接口返回错误");
            }
        });
        mApiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getRequestQueue().add(mApiRequest);
    }


    /**
     * 开台
     *
     * @param tableNum
     */
    private void openTable(final String tableNum, final String tableName, final int membercounts, String resv_order) {
        showLoading();

        String newtableName = tableNum;
        String newepno = MyApp.getLoginData().getEpno();
        int newtables = 1;
        int newmember = membercounts;
        String newuserepno = newepno;
        String newtableno = newtableName;
        String newmessage = "";
        int newptid = 2;
        String newmemberno = "";
        int newusingtype = 1;

        OpenTableParams openTableParams = new OpenTableParams();
        openTableParams.setEpno(newepno);
        openTableParams.setTables(newtables);
        openTableParams.setMember(newmember);
        openTableParams.setUserepno(newuserepno);
        openTableParams.setTableno(newtableno);
        openTableParams.setMessage(newmessage);
        openTableParams.setPtid(newptid);
        openTableParams.setMemberno(newmemberno);
        openTableParams.setUsingtype(newusingtype);
        openTableParams.setResv_order(resv_order);

        ApiRequest mApiRequest = new ApiRequest<>(openTableParams, "openTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "开台数据：" + response);
                hideLoading();
                ApiResultWithList data = new Gson().fromJson(response, ApiResultWithList.class);
                if (data.getCode().equals("0")) {
                    // 开台成功，跳转到点菜页面
                    MyApp.p_tableno = tableNum;
                    clearCart();
                    if (MyApp.getLoginData().validatePrivilege("SpotDishes")) {
                        Intent mTableIntent = new Intent(SelectMealTableActivity.this, OrderDishesActivity.class);
                        mTableIntent.putExtra("tablenum", tableNum);
                        mTableIntent.putExtra("membercounts", membercounts);
                        mTableIntent.putExtra("tablename", tableName);
                        mTableIntent.putExtra("usingtype", 1);
                        mTableIntent.putExtra("resv_order", resv_order);
                        mTableIntent.putExtra("isAutoLoadDishes", 1);  //标记状态，跳转到点菜页面后刷新所有已点菜品
                        startActivity(mTableIntent);
                        boolean isNotOpenOrder = MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0;
                        if (!isNotOpenOrder) finish();
                    } else {
                        TableUse tableUse = new TableUse();
                        // Every path that does not reach ordering calls unBindTableUse, with the
                        // table number, after the bind made before opening.
                        tableUse.unBindTableUse(tableNum, null);
                        showCenterToast("开台成功，您无点菜权限。");
                    }
                } else {
                    showToast(data.getMsg(), false);
                    TableUse tableUse = new TableUse();
                    tableUse.unBindTableUse(tableNum, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("网络连接失败，请重试");
                Log.d("LoginError", "接口返回错误");
                new TableUse().unBindTableUse(tableNum, null);
            }
        });
        mApiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getRequestQueue().add(mApiRequest);
    }

    /**
     * Asks useTable to mark the table as used by this operator, with Common.getSn as computerip.
     * Code 0 opens ordering; 1902, 1906 or 1907 open ForcibleEntryDialog with the server message;
     * any other code shows the message.
     */
    private void beTableUsing(final String tableno, final String tablename) {
        showLoading();

        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableno);
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        useTableParams.setComputername("");
        useTableParams.setGroup("");
        useTableParams.setUseflag(1);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));

        ApiRequest mApiRequest = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            // msg and code live on the listener object, so each request's listener carries its own
            // values.
            String msg = "";
            String code = "";

            @Override
            public void onResponse(String response) {
                Log.d("发起桌台占用", response);
                hideLoading();

                // The body is read as raw JSON rather than through Gson. A missing msg or code
                // throws JSONException, which is only printed; the loading indicator is already
                // hidden and no toast appears.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    msg = jsonObject.getString("msg");
                    code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        Intent tableIntent = new Intent(SelectMealTableActivity.this, OrderDishesActivity.class);
                        tableIntent.putExtra("tablenum", tableno);
                        tableIntent.putExtra("tablename", tablename);
                        startActivity(tableIntent);

                        boolean isNotOpenOrder = MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0;
                        if (!isNotOpenOrder)
                            finish();
                    }
                    else if (code.equals("1902") || code.equals("1906") || code.equals("1907")) {
                        new ForcibleEntryDialog(SelectMealTableActivity.this, msg, code,
                                new ForcibleEntryDialog.OnClickBtnListener() {
                                    @Override
                                    public void OnClick(ForcibleEntryDialog.ClickType clickType) {
                                        // The table is recorded before the choice is checked, so
                                        // an authorization result can reach useTable with it.
                                        tableno_s = tableno;
                                        tablename_s = tablename;
                                        if (clickType == ForcibleEntryDialog.ClickType.OK) {
                                            // With the privilege, the table is taken over at once
                                            // via useTable. Otherwise both flags are cleared, so
                                            // onActivityResult falls through to useTable after
                                            // authorization.
                                            if (MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)) {
                                                useTable(tableno, tablename);
                                            } else {
                                                wxlock = false;
                                                isCancelOrder = false;
                                                showCenterToast("您无强制解除桌台占用权限，请授权");

                                                AccreditBizContent accreditBizContent = new AccreditBizContent();
                                                accreditBizContent.setPvno(PROV_ForceRemoveTable);
                                                accreditBizContent.setTableno(tableno);
                                                accreditBizContent.setType(0);
                                                accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                                                accreditBizContent.setBilldetailedid("");
                                                accreditBizContent.setAccreditType(1);
                                                accreditBizContent.setBillType(1);
                                                accreditBizContent.setDsid(0);

                                                Intent accreditIntent = new Intent(SelectMealTableActivity.this, AuthorizeActivity.class);
                                                accreditIntent.putExtra("accreditBizContent", accreditBizContent);
                                                startActivityForResult(accreditIntent, Constants.AUTHORIZE_REQUEST_CODE);
                                            }
                                        }
                                    }
                                });
                    } else {
                        showCenterToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });

        MyApp.getRequestQueue().add(mApiRequest);
    }


    /**
     * 获取当前选中的Fragment
     *
     * @return
     */
    public TableFragment getCurrentFragment() {
        int currentItem = 0;
        if (mViewPager == null)
            return null;

        try {
            currentItem = mViewPager.getCurrentItem();
            // The tag follows the "android:switcher:<view id>:<position>" pattern that
            // FragmentPagerAdapter gives its fragments, so the middle number is taken from the
            // ViewPager hosting MyAdapter.
            String name = "android:switcher:" + mViewPager.getId() + ":" + currentItem;
            fragment = (TableFragment) getSupportFragmentManager().findFragmentByTag(name);
        } catch (Exception e) {
            return null;
        }
        return fragment;
    }


    /**
     * 点击搜索的Fragment中桌台的回调接口
     */
    public interface IOnClearTableNo {
        void onClearTableNo(int type, String tableNo, String tableName);
    }


    /**
     * Creates one TableFragment per area, using that area's blid. It keeps a reference to the list
     * passed in, which is businessData itself.
     */
    class MyAdapter extends FragmentPagerAdapter {

        private TableFragment mCurrentFragment;
        private List<BusinessBean> data;

        public MyAdapter(FragmentManager fm, List<BusinessBean> businessData) {
            super(fm);
            this.data = businessData;
        }


        @Override
        public Fragment getItem(int position) {

            Log.d(TAG, "getItem：" + data.get(position).getBlid());

            return TableFragment.newInstance(data.get(position).getBlid(), new IOnClearTableNo() {
                @Override
                public void onClearTableNo(int type, String tableNo, String tableName) {
                    if (type == 1) {
                        unusedCount = 0;
                        usedCount = 0;
                        dirtyCount = 0;
                        orderCount = 0;
                        preTableCount = 0;
                        getTableStatus(0);
                    } else {
                        beTableUsing(tableNo, tableName);
                    }
                }
            });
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

    /**
     * Back closes the keypad and resets the search field; every other key is passed through by
     * returning false.
     */
    private class KeyListener implements View.OnKeyListener {
        private ImageView iv;
        private AnimationDrawable ad;

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyboardWindow != null && keyboardWindow.isShowing()) {
                keyboardWindow.dismiss();
                disSelectSearchTV();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Runs the search chosen by searchType. Empty input is refused in table-number mode, but in
     * seat-count mode it clears searchTxt and runs queryForContain, after which filterData returns
     * lists unchanged. This handler does not dismiss the keypad itself.
     */
    private class KeyboardConfirmListener implements View.OnClickListener {
        private ImageView iv;
        private AnimationDrawable ad;

        @Override
        public void onClick(View v) {
            if (keyboardWindow != null && keyboardWindow.isShowing()) {
                if (TextUtils.isEmpty(et_table_search.getText().toString().trim())) { //为空
                    if (searchType == 0) {
                        showCenterToast("请输入桌台号");
                    } else {
                        searchTxt = et_table_search.getText().toString().trim();
                        et_table_search.setText("");
                        queryForContain();
                    }
                } else {
                    searchTxt = et_table_search.getText().toString().trim();
                    if (searchType == 0) {
                        queryTableNum();
                    } else {
                        queryForContain();
                    }
                }
            }
        }
    }


    /**
     * Keeps content in step with the keys. A digit sets content to the trimmed field text plus
     * that digit, cancel re-reads the field after inputBack, and the point key does nothing. For
     * example, field " 12" and key 3 give content "123".
     */
    private class PopupKeyboardListener implements View.OnClickListener {


        private TextView edittext;

        public PopupKeyboardListener(TextView edittext) {
            this.edittext = edittext;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_num_point:
                    break;

                case R.id.btn_num_cancel:
                    inputBack(edittext);
                    content = edittext.getText().toString().trim();

                    break;
                default:
                    Button kbBtn = (Button) v;
                    // Key labels are digits, so parseInt yields the number passed to inputNumber.
                    // content is computed from the text before inputNumber runs.
                    int number = Integer.parseInt(kbBtn.getText().toString().trim());
                    content = edittext.getText().toString().trim() + kbBtn.getText().toString().trim();
                    inputNumber(number, edittext);
                    break;
            }

        }
    }


    private int step = 40;

    Dialog mDialog1;

    String resv_order;
    String tableNo;
    String tableName;

    // 强制硬解除桌台
    private void CleanTable(String tableno, String tablename) {
        showLoading();
        CleanTableParams params = new CleanTableParams();
        params.epno = MyApp.getLoginData().getEpno();
        params.tableno = tableno;

        ApiRequest mApiRequest = new ApiRequest<>(params, "table.unlock", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                ApiResultWithList data = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                if (data.getCode().equals("0")) {
                    showCenterToast("解锁成功");
                    beTableUsing(content, tablename);
                } else {
                    showCenterToast("解锁失败，" + data.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("LoginError", "接口返回错误");
                showCenterToast("网络连接失败!");
                hideLoading();
            }
        });

        MyApp.getRequestQueue().add(mApiRequest);
    }

    /**
     * Calls TableUse.bindOrUnBindTableUse with 5 as its second argument and opens ordering on
     * success. It is reached after a force-entry confirm with the privilege, or after
     * authorization.
     */
    private void useTable(final String tableno, final String tablename) {
        TableUse tableUse = new TableUse();
        tableUse.bindOrUnBindTableUse(tableno, 5, new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String message, String resultData) {
                if (success) {
                    Intent tableIntent = new Intent(SelectMealTableActivity.this, OrderDishesActivity.class);
                    tableIntent.putExtra("tablenum", tableno);
                    tableIntent.putExtra("tablename", tablename);
                    startActivity(tableIntent);

                    boolean isNotOpenOrder = MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0;
                    if (!isNotOpenOrder)
                        finish();
                } else {
                    showCenterToast(message);
                }
            }
        });
    }

    String tableno_s;
    String tablename_s;

    /**
     * Only a successful authorization that returns an AccreditBizContent resumes work. wxlock is
     * tested first, then isCancelOrder; otherwise the table parked in tableno_s goes to useTable.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data == null) return;
            AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
            if (accreditBizContent == null) return;
            showCenterToast("授权成功");
            if (wxlock) {
                CleanTable(tableno_s, tablename_s);
            } else if (isCancelOrder) {
                cancleOrders(resv_order, tableNo, mDialog1);
            } else {
                useTable(tableno_s, tablename_s);
            }
        }
    }

    /**
     * Always moves to page 0 and reloads it. isFirstSearch is set only when the stored blid is not
     * 0, meaning an entry other than the all-areas one is selected, so the page change will not
     * wipe the searchTxt just captured.
     */
    void queryForContain() {
        if (currentItem != 0) {
            isFirstSearch = true;
        }
        currentItem = 0;
        mViewPager.setCurrentItem(0);
        fragment = getCurrentFragment();
        if (fragment != null)
            fragment.getTableStatus(99);
    }

    /**
     * Returns the input unchanged unless seat-count mode has text. Otherwise it keeps tables whose
     * contain is at least the number, recounts their statuses and writes the labels. For example,
     * searchTxt "6" keeps a status-0 table with contain 8 (adding 1 to the empty count) and drops
     * one with contain 4.
     */
    public List<TableStatusBean.ListBean> filterData(List<TableStatusBean.ListBean> mList) {
        if (searchType == 0 || searchTxt == null || searchTxt.isEmpty()) {
            return mList;
        }
        List<TableStatusBean.ListBean> list = new ArrayList<>();
        // Non-numeric text makes parseInt throw before the loop. The counts stay zeroed, the
        // labels are not touched, and an empty list is returned.
        try {
            unusedCount = 0;
            usedCount = 0;
            dirtyCount = 0;
            orderCount = 0;
            preTableCount = 0;
            int contain = Integer.parseInt(searchTxt);
            for (TableStatusBean.ListBean listBean : mList) {
                // A table with a status outside 0 to 4 is still kept in the list but adds to no
                // count.
                if (listBean.getContain() >= contain) {
                    if (listBean.getTablestatus() == 4) {
                        dirtyCount++;
                    } else if (listBean.getTablestatus() == 0) {
                        unusedCount++;
                    } else if (listBean.getTablestatus() == 1) {
                        usedCount++;
                    } else if (listBean.getTablestatus() == 2) {
                        preTableCount++;
                    } else if (listBean.getTablestatus() == 3) {
                        orderCount++;
                    }
                    list.add(listBean);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_table_unused.setText("空台/" + unusedCount);
                    // As in getTableStatus, the used label adds the pre-settled tables, so 3 used
                    // and 1 pre-settled show 使用台/4.
                    tv_table_used.setText("使用台/" + (usedCount + preTableCount));
                    tv_table_order.setText("预结台/" + preTableCount);
                    tv_table_dirty.setText("脏台/" + dirtyCount);
                    tv_yd.setText("预订台/" + orderCount);
                }
            });
        } catch (Exception ex) {

        }
        return list;
    }

    private void refresh() {
    }
}
