/*
 * Lets a user pick the table to move an order to from a source table, with tables grouped into
 * business areas shown as swipeable pages under a tab indicator. Each resume reloads the areas and
 * rebuilds the pager. Confirming checks the change-table privilege, or opens an authorization
 * screen whose result retries the check. It then releases the source table's occupancy, posts the
 * change and occupies the target. The target number goes back to the caller, while the shared
 * MyApp flags are set during the move and cleared after the server replies.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.BusinessBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.ShareTableStatusBean;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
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
import com.galnovik.mobilepos.custom.view.HorizontalListView;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.fragment.callmeal.ChangeTableTargetFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state is filled from the launch intent in getParams2, the view setup reads it, and the
 * confirm button only uses the first entry of selectTableNo.
 */
public class ChangeTableTableTargetActivity extends InputActivity {

    //region 变量
    ImageButton ibtn_back;
    ImageView iv_zcprint;
    TextView tv_title;
    TextView tv_msg;
    Button btn_confirm;
    HorizontalListView listView;
    LinearLayout ll_table_content;

    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    private List<BusinessBean> businessData;
    /**
     * Authorization grants returned by the authorization screen, keyed by privilege number;
     * validatePrivilege consumes an entry once and removes it.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
    public View.OnClickListener onClickListener;  // 全局点击事件
    OperationTableActivity.OperationType operationType; // 记录台位的操作模式
    /**
     * Request code passed to startActivityForResult by StartAction, so the caller can match the
     * returned target table number.
     */
    public static int CHANGRESULT = 2210;
    public final String PVNO_ChangeTables = "ChangeTables";   // 换台权限编号
    public final String PVNO_UnionTables = "UnionTables";    // 并台权限编号
    private boolean hasorder; //是否有点餐
    /**
     * Sent to the server as isplot; 1 asks for a kitchen notice, 0 suppresses it, and it starts at
     * 0 when the source table has no order.
     */
    public int printFlg = 1;//是否后厨打印通知单
    public boolean isMulti = false;//是否可以选择多个台位
    public String soureTableNo; //传过来的原始台位号
    //选择的目标台号列表
    public List<ShareTableStatusBean> selectTableNo = new ArrayList<>();
    //endregion

    //region 辅助对象
    TableUse tableUse = new TableUse();
    //endregion

    //region 静态启动方式
    //单独启动
    public static void StartAction(Activity activity, String tableno, boolean hasorder) {
        // Launches in change mode only, with the source table number and whether it has an order,
        // expecting a result.
        Intent it = new Intent(activity, ChangeTableTableTargetActivity.class);
        it.putExtra("tableno", tableno);
        it.putExtra("operationType", OperationTableActivity.OperationType.change);  //只能换台
        it.putExtra("hasorder", hasorder);
        activity.startActivityForResult(it, CHANGRESULT);
    }
    //endregion

    //region 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_table_operation_target);
        // Must run before initView, which switches on operationType and puts soureTableNo into the
        // title.
        getParams2();
        initView();
    }

    private void getParams2() {
        Bundle bundle = getIntent().getExtras();
        soureTableNo = bundle.getString("tableno");
        operationType = OperationTableActivity.OperationType.values()[bundle.getInt("operationType")];
        hasorder = bundle.getBoolean("hasorder");
    }

    /**
     * 视图显示逻辑
     */
    private void initView() {

        //初始化全部控件
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        iv_zcprint = (ImageView) findViewById(R.id.iv_zcprint);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        mViewPager = (ViewPager) findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_magicIndicator);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        listView = (HorizontalListView) findViewById(R.id.lv_add);
        // Default layout shows the table pages and hides the horizontal list; only link mode swaps
        // them.
        listView.setVisibility(View.GONE);
        ll_table_content = (LinearLayout) findViewById(R.id.ll_table_content);
        ll_table_content.setVisibility(View.VISIBLE);

        // Merge and link allow several target tables, change allows one; link mode sets no title
        // or print text.
        switch (operationType) {
            case merge:
                this.isMulti = true;
                tv_msg.setText("后厨打印并台通知单");
                tv_title.setText("请选择并入[" + soureTableNo + "]的桌台");
                break;
            case change:
                this.isMulti = false;
                tv_msg.setText("后厨打印换台通知单");
                tv_title.setText("选择[" + soureTableNo + "]的目标桌台");
                break;
            case link:
                this.isMulti = true;
                listView.setVisibility(View.VISIBLE);
                ll_table_content.setVisibility(View.GONE);
                break;
        }

        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the text and tapping the checkbox icon flip the same flag, so either one toggles
        // the kitchen notice.
        tv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (printFlg == 1) {
                    printFlg = 0;
                    iv_zcprint.setImageResource(R.mipmap.icon_checkbox_uncheck);
                } else {
                    printFlg = 1;
                    iv_zcprint.setImageResource(R.mipmap.icon_checkbox_check);
                }
            }
        });
        // With no ordered items there is nothing to notify the kitchen of, so the notice starts
        // unchecked; the user can still tick it.
        if (!hasorder) {
            printFlg = 0;
            iv_zcprint.setImageResource(R.mipmap.icon_checkbox_uncheck);
        }
        iv_zcprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (printFlg == 1) {
                    printFlg = 0;
                    iv_zcprint.setImageResource(R.mipmap.icon_checkbox_uncheck);
                } else {
                    printFlg = 1;
                    iv_zcprint.setImageResource(R.mipmap.icon_checkbox_check);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a selection; with one or more, only the first is used as
                // the target.
                if (selectTableNo.size() == 0) {
                    showCenterToast("未选中任何桌台！");
                } else {
                    changeTable();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Called on every resume, so the area list and table pages are refreshed after returning
        // from the authorization screen or elsewhere.
        getBusiness();
        super.onResume();
    }
    //endregion

    //region ***************************************换台***************************************
    //region 获取桌台营业区信息接口
    private void getBusiness() {
        showLoading();
        // GET request with no body; the response is parsed as a list of business areas.
        ApiRequest apiRequest = new ApiRequest<>(null, "getBusinessLoc", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取桌台营业区：" + response);
                hideLoading();
                ApiResultWithList apiResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<BusinessBean>>() {
                }.getType());
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                // Only code "0" builds the pages; any other code just shows the server message and
                // leaves the previous pager unchanged.
                if (code.equals("0")) {
                    businessData = apiResult.getList();
                    // The list is passed through Common.removeKc before it feeds both the adapter
                    // and the tab titles.
                    businessData = Common.removeKc(businessData);
                    initViewPageIndicator();
                } else {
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
        // 20000 ms timeout, one retry, backoff multiplier 1.0, so a slow server gets at most two
        // attempts of 20 seconds each.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        MyApp.getRequestQueue().add(apiRequest);
    }

    private void initViewPageIndicator() {

        mViewPager = (ViewPager) findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_magicIndicator);

        // A new adapter replaces the old one on every reload; getItemId below keeps its fragment
        // ids apart by operation mode.
        mViewPager.setAdapter(new OperationTableTargerFramentAdapter(getSupportFragmentManager(), businessData, operationType));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count mirrors the adapter's count, so the tabs and pages stay in step, with
                // zero tabs when the list is null.
                return businessData == null ? 0 : businessData.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.colorKeyboardBtnText));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                colorTransitionPagerTitleView.setText(businessData.get(index).getBlname());
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab jumps the pager to the page with the same index.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.colorAccent));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Clearing first stops listeners from piling up, since this method runs again on every
        // resume.
        mViewPager.clearOnPageChangeListeners();
        SimpleViewPagerDelegate.with(magicIndicator, mViewPager).delegate();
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
            public void onPageScrollStateChanged(int position) {
                magicIndicator.onPageScrollStateChanged(position);
            }
        });
    }
    //endregion

    //region 换台
    class ChangeTableParams {
        /**
         * Request body for the changeTable call: operator number, source table, target table and
         * the print flag.
         */
        public String epno;
        public String tableno;
        public String changetableno;
        public int isplot;
    }

    private void changeTable() {
        // A false return has already shown a toast and opened the authorization screen;
        // onActivityResult calls this method again once a grant arrives.
        if (validatePrivilege(PVNO_ChangeTables)) {//有权限
            // Global flags mark a table change in progress with the chosen target, and
            // ChangeTablePost resets them once the server replies.
            MyApp.ischangtable = true;
            MyApp.userflag = -1;
            MyApp.targetTableNo = selectTableNo.get(0).getTableno();
            showLoading();
            // The source table's occupancy is released before the change is posted; if the release
            // fails the screen closes without posting.
            tableUse.unBindTableUse(soureTableNo, new TableUseCallback() {
                @Override
                public void onCallback(boolean isSuccess, String msg, String callbackFlg) {
                    if (isSuccess) {   // 解除占用成功后，再换台
                        ChangeTablePost(soureTableNo, selectTableNo.get(0).getTableno());
                    } else {
                        showCenterToast("解除桌台占用失败");
                        finish();
                    }
                }
            });
        }
    }

    private void ChangeTablePost(final String thisTableNo, final String toTableNo) {
        ChangeTableParams params = new ChangeTableParams();
        params.epno = MyApp.getLoginData().getEpno();
        params.tableno = thisTableNo;
        params.changetableno = toTableNo;
        // The current checkbox state at confirm time decides whether the kitchen prints a change
        // notice.
        params.isplot = this.printFlg;
        ApiRequest apiRequest = new ApiRequest<>(params, "changeTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CancleTableSuccess", response);
                // The source table's occupancy is released again without a callback, and this runs
                // before the response is parsed, so it happens even on a failure code.
                MyApp.ischangtable = true;
                MyApp.userflag = -2;
                MyApp.targetTableNo = selectTableNo.get(0).getTableno();
                tableUse.unBindTableUse(thisTableNo, null);
                ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                String msg = apiResult != null ? apiResult.getMsg() : null;
                String code = apiResult != null ? apiResult.getCode() : null;
                SharedPreferences sharedPre = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                // Both keys are built from the current MyApp.billid, so they must be cleared
                // before billid is reset to an empty string a few lines below.
                sharedPre.edit().putBoolean(MyApp.billid + "istipscount", false).commit();
                sharedPre.edit().remove(MyApp.billid + "doublecount").commit();
                // Global table and bill state is reset whether or not the server reported success.
                MyApp.ischangtable = false;
                MyApp.userflag = 0;
                MyApp.targetTableNo = "";
                MyApp.billid = "";
                MyApp.tableNo = "";//重置数据
                if (apiResult != null) {
                    // On success the target table is occupied before the result is returned; the
                    // caller receives its number as "targetTableNo".
                    if (code.equals("0")) {//成功
                        //目标桌台占用
                        tableUse.bindTableUse(toTableNo, new TableUseCallback() {
                            @Override
                            public void onCallback(boolean isSuccess, String msg, String callbackFlg) {
                                if (isSuccess) {
                                    // The same bill number is passed twice, with the source and
                                    // target tables in between.
                                    changeCartContent(MyApp.p_out_bill_no, thisTableNo, toTableNo, MyApp.p_out_bill_no);
                                    showCenterToast("操作成功");
                                    hideLoading();
                                    Intent result = new Intent();
                                    result.putExtra("targetTableNo",toTableNo);
                                    setResult(RESULT_OK,result);
                                    finish();
                                } else {
                                    showCenterToast(msg);
                                    // If occupying the target fails after the server already moved
                                    // the order, the app returns to its main screen.
                                    MyApp.getInstance().exitToMain();
                                }
                            }
                        });
                    } else {//失败
                        showCenterToast(msg);
                        hideLoading();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                // A network error resets only the in-progress flags; billid and tableNo keep their
                // values so a retry still refers to the same bill.
                MyApp.ischangtable = false;
                MyApp.userflag = 0;
                MyApp.targetTableNo = "";
                showCenterToast("换台失败，请重试");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful authorization result carrying a grant is handled; a cancelled
        // authorization leaves the screen waiting for another confirm.
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
            if (accreditBizContent != null) {
                // Storing the grant under its privilege number lets the retried changeTable find
                // it in validatePrivilege and go ahead.
                accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);
                // 授权成功后再执行一次权限操作
                showCenterToast("授权成功");
                changeTable();
            }
        }
    }

    /**
     * 验证权限
     *
     * @param pvNo 特权编号
     * @return 是否有特权验证
     */
    private boolean validatePrivilege(String pvNo) {
        // The login's own privileges are checked first; the stored grants and the authorization
        // screen are only used when it lacks this one.
        if (!MyApp.getLoginData().validatePrivilege(pvNo)) {
            if (accreditHashMap.containsKey(pvNo)) {  // 已获得授权
                AccreditBizContent accreditBizContent = accreditHashMap.get(pvNo);
                // Type 2 marks a second call on an existing grant, unlike type 1 used when the
                // grant is first requested below.
                accreditBizContent.setAccreditType(2);
                // 再执行一次授权
                ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
                    @Override
                    public void onAccredit(boolean isSuccess, String msg) {
                        if (!isSuccess) {
                            showCenterToast(msg);
                        }
                        // The grant is removed when the call returns, whether it succeeded or not,
                        // so each grant covers one operation.
                        accreditHashMap.remove(pvNo); //移除已获得授权的集合
                    }
                });
                // Returns true at once without waiting for the async call, so the table change
                // starts right away even if that call later fails.
                return true;
            }
            // The toast names merge or change according to which privilege constant was passed,
            // and is blank for any other number.
            showCenterToast("您无" + (pvNo == PVNO_UnionTables ? "并台" : pvNo == PVNO_ChangeTables ? "换台" : "") + "权限，请授权");
            AccreditBizContent accreditBizContent = new AccreditBizContent();
            accreditBizContent.setPvno(pvNo);
            // The request uses the global MyApp.p_tableno rather than this screen's source table
            // number.
            accreditBizContent.setTableno(MyApp.p_tableno);
            accreditBizContent.setType(0);
            accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
            accreditBizContent.setBilldetailedid("");
            accreditBizContent.setAccreditType(1);
            accreditBizContent.setBillType(0);
            accreditBizContent.setDsid(0);
            Intent accreditIntent = new Intent(this, AuthorizeActivity.class);
            accreditIntent.putExtra("accreditBizContent", accreditBizContent);
            // Returns false so the caller stops; the operation resumes from onActivityResult when
            // AUTHORIZE_REQUEST_CODE comes back with RESULT_OK.
            startActivityForResult(accreditIntent, Constants.AUTHORIZE_REQUEST_CODE);
            return false;
        }
        return true;
    }
    //endregion

    class MergeTableParams {
        public String epno;
        public String tableno;
        public int gathermode;
        public int isplot;
        public List<String> mergetablenolist;//要和并到tableno的台位列表
    }

    /**
     * 自定义适配器
     */
    class OperationTableTargerFramentAdapter extends FragmentPagerAdapter {
        /**
         * One page per business area, in list order; each page is built for the mode given at
         * construction.
         */
        private List<BusinessBean> data;
        private OperationTableActivity.OperationType operationTypeAdapter;

        public OperationTableTargerFramentAdapter(FragmentManager fm, List<BusinessBean> data, OperationTableActivity.OperationType operationType) {
            super(fm);
            this.data = data;
            this.operationTypeAdapter = operationType;
        }

        @Override
        public long getItemId(int position) {
            // Adds (ordinal + 1) * 100 to the position, so fragments cached by the fragment
            // manager differ per mode; for example, ordinal 1 at position 2 gives 2 + 200 = 202.
            return super.getItemId(position) + (operationTypeAdapter.ordinal() + 1) * 100;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "getItem：" + data.get(position).getBlid());
            // Each page gets its area's id, the source table and the mode, so it can list only
            // that area's tables.
            return ChangeTableTargetFragment.newInstance(data.get(position).getBlid(), soureTableNo, operationTypeAdapter);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing, matching the tab count in the
            // navigator.
            return data == null ? 0 : data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getBlname();
        }
    }


}
