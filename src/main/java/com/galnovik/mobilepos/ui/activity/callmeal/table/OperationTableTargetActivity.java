/*
 * Lets staff pick target tables for an operation on a source table, then sends either a table
 * change or a table merge to the server. onCreate reads the source table and operation type from
 * the intent extras, and each onResume reloads the business areas and rebuilds a ViewPager of
 * per-area fragments with a tab indicator. The confirm button checks a privilege first. Without
 * it, an authorization screen opens, and its stored result lets the next check verify with the
 * server and continue the action. A change runs bind, POST and unbind in order while setting
 * shared MyApp flags; a merge may first show fee dialogs that choose a gather mode.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.google.gson.Gson;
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
import com.galnovik.mobilepos.ui.dialog.ServiceAmountMsgDialog;
import com.galnovik.mobilepos.ui.dialog.ServiceAmountPercentSelectDialog;
import com.galnovik.mobilepos.ui.dialog.ServiceAmountSelectDialog;
import com.galnovik.mobilepos.ui.fragment.callmeal.OperationTableTargetFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 操作台目标台
 */
public class OperationTableTargetActivity extends InputActivity {

    /**
     * Business areas from the last successful getBusinessLoc response; both pager adapters read it
     * for their counts and titles, so it stays null until the first load succeeds.
     */
    private List<BusinessBean> businessData;
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;

    /**
     * Source table number from the "tableno" extra; used in the titles, sent as tableno in the
     * change request, bound during a change and passed to every page fragment.
     */
    String soureTableNo;
    /**
     * Source table bean from the "table" extra; its tea and fee settings are the target values
     * that a merge compares the other tables against.
     */
    ShareTableStatusBean soureTable;

    /**
     * Chosen by ordinal from the "operationType" extra; it decides the title texts, what confirm
     * does, and the pager item ids.
     */
    OperationTableActivity.OperationType operationType;
    ImageButton ibtn_back;
    ImageView iv_zcprint;
    TextView tv_title;
    TextView tv_msg;
    LinearLayout ll_table_content;
    Button btn_confirm;
    HorizontalListView listView;


    /**
     * Keyed by privilege number, it holds an authorization returned by AuthorizeActivity until the
     * next validatePrivilege call verifies it and removes it.
     */
    HashMap<String,AccreditBizContent> accreditHashMap = new HashMap<>();

    /**
     * Privilege numbers checked by validatePrivilege and used as keys in accreditHashMap;
     * onActivityResult compares the returned pvno to them to pick which action to re-run.
     */
    public final String PVNO_ChangeTables = "ChangeTables";
    public final String PVNO_UnionTables = "UnionTables";

    /**
     * Kitchen print flag sent as isplot in both change and merge requests; starts at 1 (checked),
     * and the message text and checkbox icon flip it between 1 and 0.
     */
    public int printFlg = 1;
    /**
     * Set true for merge and link and false for change in initView.
     */
    public boolean isMulti = false;
    /**
     * 选中数据
     */
    public List<ShareTableStatusBean> selectTableNo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_table_operation_target);
        // Extras must be read before initView, because initView switches on operationType and puts
        // soureTableNo into the title.
        getParams2();
        initView();
    }

    /**
     * Binds the source table before a change request and unbinds it once the request has answered
     * or failed.
     */
    TableUse tableUse = new TableUse();

    /**
     * 获取传递过来的数据
     */
    private void getParams2() {
        // getExtras() is used directly, so the activity must be started with the tableno,
        // operationType and table extras.
        Bundle bundle = getIntent().getExtras();
        soureTableNo = bundle.getString("tableno");
        // The int is an enum ordinal: for example, 1 picks values()[1]; a value outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        operationType = OperationTableActivity.OperationType.values()[bundle.getInt("operationType")];
        soureTable = (ShareTableStatusBean)bundle.getSerializable("table");
    }

    private void initView() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        iv_zcprint = (ImageView) findViewById(R.id.iv_zcprint);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        mViewPager = (ViewPager) findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_magicIndicator);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        listView = (HorizontalListView) findViewById(R.id.lv_add);
        // Defaults: the horizontal list is hidden and the table content shown; only link reverses
        // this.
        listView.setVisibility(View.GONE);
        ll_table_content = (LinearLayout) findViewById(R.id.ll_table_content);
        ll_table_content.setVisibility(View.VISIBLE);
        // Unlike merge and change, link sets no message or title text here.
        switch (operationType){
            case merge:
                isMulti = true;
                tv_msg.setText("后厨打印并台通知单");
                tv_title.setText("请选择并入["+soureTableNo+"]的桌台");
                break;
            case change:
                isMulti = false;
                tv_msg.setText("后厨打印换台通知单");
                tv_title.setText("选择["+soureTableNo+"]的目标桌台");
                break;
            case link:
                isMulti = true;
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
        // The message text and the checkbox icon share the same toggle, so a tap on either flips
        // printFlg, for example from 1 to 0 with the unchecked icon, and a second tap restores 1.
        tv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (printFlg == 1){
                    printFlg = 0;
                    iv_zcprint.setImageResource(R.mipmap.icon_checkbox_uncheck);
                }else{
                    printFlg = 1;
                    iv_zcprint.setImageResource(R.mipmap.icon_checkbox_check);
                }
            }
        });
        iv_zcprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (printFlg == 1){
                    printFlg = 0;
                    iv_zcprint.setImageResource(R.mipmap.icon_checkbox_uncheck);
                }else{
                    printFlg = 1;
                    iv_zcprint.setImageResource(R.mipmap.icon_checkbox_check);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection stops here; with a selection, only merge and change have a
                // case below, so for link the click does nothing further.
                if (selectTableNo.size() == 0){
                    showCenterToast("未选中任何桌台！");
                    return;
                }
                switch (operationType){
                    case merge:
                        //并台
                        mergeTable();
                        break;
                    case change:
                        // 换台
                        changeTable();
                        break;
                }
            }
        });


    }

    @Override
    protected void onResume() {
        // The areas are reloaded on every resume, so returning to this screen rebuilds the adapter
        // and indicator from fresh data.
        getBusiness();
        super.onResume();
    }

    private void getBusiness() {
        showLoading();
        // GET with no body; a code of "0" stores the list and builds the pager, any other code
        // shows the server message. A 20 second timeout with Volley's default retry count and
        // backoff is set before the request is queued.
        ApiRequest request = new ApiRequest<>(null, "getBusinessLoc", Request.Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "获取桌台营业区：" + response);
                        hideLoading();
                        // 判断返回状态码处理操作
                        Gson gson = MyApp.getGson();
                        final ApiResultWithList<BusinessBean> responseData = gson.fromJson(response, new TypeToken<ApiResultWithList<BusinessBean>>() {
                        }.getType());
                        String status = responseData.getCode();
                        String msg = responseData.getMsg();
                        if (status.equals("0")) {
                            businessData = responseData.getList();
                            // The list passes through Common.removeKc before it is stored and
                            // shown.
                            businessData = Common.removeKc(businessData);
                            initViewPageIndicator();
                        }else{
                            showCenterToast(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                        showCenterToast("获取营业区失败，请重试");
                    }
                });
        // 添加重试机制
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 请求加入队列
        MyApp.getRequestQueue().add(request);
    }

    private void initViewPageIndicator() {
        // Views are looked up again so the method can rebuild the pager on each response, not only
        // after initView.
        mViewPager = (ViewPager) findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_magicIndicator);
        //ViewPaper 控件 adapter
        OperationTableTargerFramentAdapter adapter = new OperationTableTargerFramentAdapter(getSupportFragmentManager(), businessData,operationType);
        // A new adapter is set on each load; operationType is handed to it so item ids differ per
        // type.
        mViewPager.setAdapter(adapter);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true); //无论是否滑动到该项，都参与计算
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Null-safe count: with no data the indicator shows no titles.
                return businessData == null ? 0 : businessData.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);

                commonPagerTitleView.setNormalColor(getResources().getColor(R.color.colorKeyboardBtnText));
                commonPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                // Titles come from getBlname, the same value the pager adapter gives as page
                // title, so tab and page stay matched by index.
                commonPagerTitleView.setText(businessData.get(index).getBlname());
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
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
        // Listeners from a previous load are cleared first, so repeated resumes do not stack
        // forwarding listeners on the same pager.
        mViewPager.clearOnPageChangeListeners();
        SimpleViewPagerDelegate.with(magicIndicator, mViewPager).delegate();
        // Forwards each scroll, selection and state change from the pager to the indicator.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                magicIndicator.onPageScrolled(i, v, i2);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.onPageScrollStateChanged(i);
            }
        });
    }

    /**
     * 并台Params
     */
    class MergeTableParams {
        /**
         * Body of the mergeTable POST, filled by mergeTablePost; mergetablenolist holds only table
         * numbers, and gathermode is 0 to 3 depending on which fee dialog choice led here.
         */
        public String epno;
        public String tableno;
        public List<String> mergetablenolist;
        public int isplot;
        public int gathermode;
    }

    /**
     * 换台Params
     */
    public static class ChangeTableParams {
        /**
         * Body of the changeTable POST: the source number in tableno, the single target in
         * changetableno and printFlg in isplot.
         */
        public String epno;
        public String tableno;
        public String changetableno;
        public int isplot;
    }

    /**
     * 换台
     */
    private void changeTable() {
        // When validatePrivilege returns false, the change goes on later from its accredit
        // callback or from onActivityResult, not from here.
        if (validatePrivilege(PVNO_ChangeTables)) {
            startChangeTable();
        }
    }

    private void startChangeTable() {
        // 这是换台
        MyApp.ischangtable = true;
        // Shared MyApp state is set before binding: the change flag, userflag -1 and the first
        // selected table as target; the bind failure, the network error and the response paths
        // each reset them to false, 0 and empty.
        MyApp.userflag = -1;

        // Only the first selection is used; change runs with isMulti false.
        MyApp.targetTableNo = selectTableNo.get(0).getTableno();

        showLoading();

        // The source table is bound first and the change POST is sent only if binding succeeds; on
        // failure the loading view is hidden here because no request follows.
        tableUse.bindTableUse(soureTableNo, new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String msg, String data) {
                if (success) {
                    ChangeTablePost(soureTableNo, selectTableNo.get(0).getTableno());
                } else {
                    hideLoading();
                    showCenterToast(msg);
                    // 解除标识
                    MyApp.ischangtable = false;
                    MyApp.userflag = 0;
                    MyApp.targetTableNo = "";
                }
            }
        });
    }

    /**
     * 换台提交
     */
    private void ChangeTablePost(final String thisTableNo, final String toTableNo) {
        ChangeTableParams params = new ChangeTableParams();
        params.epno = MyApp.getLoginData().getEpno();
        params.tableno = thisTableNo;
        params.changetableno = toTableNo;
        params.isplot = printFlg;
        ApiRequest request = new ApiRequest<>(params, "changeTable", Request.Method.POST, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("CancleTableSuccess", response);
                        // 这是换台
                        MyApp.ischangtable = true;
                        // On any response the flags are set again, with userflag -2, while the
                        // source table is unbound, and then reset before the result code is read.
                        MyApp.userflag = -2;

                        MyApp.targetTableNo = selectTableNo.get(0).getTableno();

                        //解除当前桌台占用
                        tableUse.unBindTableUse(thisTableNo, null);

                        ApiResult result = MyApp.getGson().fromJson(response, ApiResult.class);

                        // 解除标识
                        MyApp.ischangtable = false;
                        MyApp.userflag = 0;

                        MyApp.targetTableNo = "";

                        if (result != null) {
                            String msg = result.getMsg();
                            String code = result.getCode();
                            // Code "0" moves local cart data from the source number to the target
                            // number through mDbManager.chengCart and returns to the main screen;
                            // any other code only shows the server message.
                            if (code.equals("0")) {
                                mDbManager.chengCart(thisTableNo, toTableNo);
                                showCenterToast("操作成功");
                                hideLoading();
                                MyApp.getInstance().exitToMain();
                            } else {
                                showCenterToast(msg);
                                hideLoading();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A network failure also unbinds the source table and resets the flags,
                        // like the bind-failure path in startChangeTable.
                        hideLoading();
                        arg0.printStackTrace();
                        //解除当前桌台占用
                        tableUse.unBindTableUse(thisTableNo, null);
                        // 解除标识
                        MyApp.ischangtable = false;
                        MyApp.userflag = 0;
                        MyApp.targetTableNo = "";
                        showCenterToast("换台失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 并台
     */
    private void mergeTable() {
        // Once allowed, the merge goes through mergeDialog with the source table as target and the
        // current selection as the tables merged into it.
        if (validatePrivilege(PVNO_UnionTables)) {
            mergeDialog(soureTable,selectTableNo);
        }
    }

    /**
     * 并入弹窗处理
     */
    private void mergeDialog(final ShareTableStatusBean thisTable, final List<ShareTableStatusBean> mergetablenolist){
        // 目标桌台原茶位费
        final double origin_tea = thisTable.getTea();
        // 是否有服务费
        boolean servicefee = (thisTable.getValue3() == 1);
        // 是否有定额服务费
        boolean quotafee = (thisTable.getValue3() == 2 && thisTable.getQuotaservice() != 0);

        // A table whose value1 is 0 has its tea set to 0 on the bean itself; origin_tea was read
        // before that, so a source with tea 5 and value1 0 ends with tea 0 and gift already true.
        if (thisTable.getValue1() == 0){
            thisTable.setTea(0);
        }
        // 茶位费是否不一致
        boolean gift = origin_tea != thisTable.getTea();


        // Each merged table can turn on the three flags, and beans in the list are changed in
        // place when their value1 is 0. Example: source tea 3 and one merged table with tea 5
        // gives gift true; any merged table with value3 1 gives servicefee true.
        for (ShareTableStatusBean tableStatusBean : mergetablenolist){
            // 服务费
            if (!servicefee && tableStatusBean.getValue3() == 1){
                servicefee = true;
            }
            // 定额服务费
            if (!quotafee && tableStatusBean.getValue3() == 2 && tableStatusBean.getQuotaservice() != 0){
                quotafee = true;
            }
            // 不收茶位费
            if (tableStatusBean.getValue1() == 0){
                tableStatusBean.setTea(0);
            }
            // 茶位费
            if (!gift && origin_tea != tableStatusBean.getTea()){
                gift = true;
            }
        }

        // Only a quota fee, with equal tea and no percentage fee, goes straight to the select
        // dialog, whose two choices send gathermode 0 or 1.
        if (quotafee && !gift && !servicefee) {
            new ServiceAmountSelectDialog(this, new ServiceAmountSelectDialog.OnClickBtnListener() {
                @Override
                public void OnClick(Dialog dialog, ServiceAmountSelectDialog.ClickType clickType) {
                    if (clickType == ServiceAmountSelectDialog.ClickType.gathermode1) {
                        mergeTablePost(thisTable.getTableno(), mergetablenolist, 0);
                    } else if (clickType == ServiceAmountSelectDialog.ClickType.gathermode2) {
                        mergeTablePost(thisTable.getTableno(), mergetablenolist, 1);
                    }
                }
            });
        } else if (!servicefee && !gift && !quotafee) {
            // No fee flag and equal tea: posted at once with gathermode 0 and no dialog.
            mergeTablePost(thisTable.getTableno(), mergetablenolist, 0);
        } else {
            // Remaining cases: a percentage fee or a tea difference, with or without a quota fee.
            // The message names each such fee by its configured service or tea name and says it
            // follows the target table.
            StringBuffer msg = new StringBuffer();
            msg.append("参与并台的桌台");
            if (servicefee) {
                msg.append("【" + MyApp.getSysConfig().getServicename() + "】");
            }
            if (gift) {
                msg.append("【" + MyApp.getSysConfig().getTeaname() + "】");
            }
            msg.append("将按目标桌台收取，确定后无法更改！");

            StringBuffer desc = new StringBuffer();
            // The target line shows the table name, or the table number when the name is empty.
            desc.append("目标桌台:" + (!thisTable.getTablename().equals("") ? thisTable.getTablename() : thisTable.getTableno()) + "\r\n");
            if (gift) {
                // Tea is formatted to two decimals per person, for example 3.0 becomes 3.00; a
                // value1 other than 1 prints the not-collected text.
                if (thisTable.getValue1() == 1) {
                    desc.append(MyApp.getSysConfig().getTeaname() + ":" + String.format("%.2f", thisTable.getTea()) + "元/人" + "\r\n");
                } else {
                    desc.append(MyApp.getSysConfig().getTeaname() + ":" + "不收取" + "\r\n");
                }
            }
            if (servicefee) {
                desc.append(MyApp.getSysConfig().getServicename() + ":");
                // value3 1 prints quotaservice as a whole percentage, for example 10.0 becomes
                // 10%; value3 2 prints it as an amount with the currency text; any other value
                // prints the not-collected text.
                if (thisTable.getValue3() == 1) {
                    desc.append((int) thisTable.getQuotaservice());
                    desc.append("%\r\n");
                } else if (thisTable.getValue3() == 2) {
                    desc.append(thisTable.getQuotaservice());
                    desc.append("元" + "\r\n");
                } else {
                    desc.append("不收取");
                }
            }

            // A percentage fee opens the percent dialog, whose two choices send gathermode 2 or 3.
            if (servicefee) {
                new ServiceAmountPercentSelectDialog(this, new ServiceAmountPercentSelectDialog.OnClickBtnListener() {
                    @Override
                    public void OnClick(Dialog dialog, ServiceAmountPercentSelectDialog.ClickType clickType) {
                        if (clickType == ServiceAmountPercentSelectDialog.ClickType.gathermode1) {
                            mergeTablePost(thisTable.getTableno(), mergetablenolist,2);
                        } else if (clickType == ServiceAmountPercentSelectDialog.ClickType.gathermode2) {
                            mergeTablePost(thisTable.getTableno(), mergetablenolist,3);
                        }
                    }
                });
            } else {
                // The flags are copied into finals so the anonymous listener can read them.
                final boolean finalQuotafee = quotafee;
                final boolean finalServicefee = servicefee;
                // A tea difference without a percentage fee shows the message first; only Yes
                // continues, and with a quota fee the select dialog still asks for gathermode 0 or
                // 1.
                new ServiceAmountMsgDialog(this, msg.toString(), desc.toString(), new ServiceAmountMsgDialog.OnClickBtnListener() {
                    @Override
                    public void OnClick(Dialog dialog, ServiceAmountMsgDialog.ClickType clickType) {
                        if (clickType == ServiceAmountMsgDialog.ClickType.Yes) {
                            // 定额服务费并且没有服务费
                            if (finalQuotafee && !finalServicefee) {
                                new ServiceAmountSelectDialog(OperationTableTargetActivity.this, new ServiceAmountSelectDialog.OnClickBtnListener() {
                                    @Override
                                    public void OnClick(Dialog dialog, ServiceAmountSelectDialog.ClickType clickType) {
                                        if (clickType == ServiceAmountSelectDialog.ClickType.gathermode1) {
                                            mergeTablePost(thisTable.getTableno(), mergetablenolist,0);
                                        } else if (clickType == ServiceAmountSelectDialog.ClickType.gathermode2) {
                                            mergeTablePost(thisTable.getTableno(), mergetablenolist,1);
                                        }
                                    }
                                });
                            } else {
                                mergeTablePost(thisTable.getTableno(), mergetablenolist,0);
                            }
                        }
                    }
                });
            }
        }
    }



    /**
     * 并台提交处理
     * @param tableno
     * @param mergetablenolist
     * @param gathermode
     */
    private void mergeTablePost(String tableno,List<ShareTableStatusBean> mergetablenolist,int gathermode) {
        showLoading();
        MergeTableParams params = new MergeTableParams();
        params.epno = MyApp.getLoginData().getEpno();
        params.tableno = tableno;
        // The beans are reduced to their table numbers for the request.
        params.mergetablenolist = new ArrayList<>();
        for (ShareTableStatusBean table : mergetablenolist){
            params.mergetablenolist.add(table.getTableno());
        }
        // isplot takes printFlg as it stands at submit time.
        params.isplot = printFlg;
        params.gathermode = gathermode;

        ApiRequest request = new ApiRequest<>(params, "mergeTable", Request.Method.POST, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        Log.d("MergeTableSuccess", response);

                        ApiResult result = MyApp.getGson().fromJson(response, ApiResult.class);

                        if (result != null) {
                            String msg = result.getMsg();
                            String code = result.getCode();
                            // On code "0" the local cart of each merged-in table is cleared, the
                            // target table's cart is not touched, and the app returns to the main
                            // screen.
                            if (code.equals("0")) {
                                //本地并台
                                for (ShareTableStatusBean table : mergetablenolist){
                                    mDbManager.clearCart(table.getTableno());
                                }
                                showCenterToast("操作成功");
                                MyApp.getInstance().exitToMain();
                                hideLoading();
                            } else {
                                showCenterToast(msg);
                                hideLoading();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A network failure only hides the loading view and prints the stack
                        // trace; the selection stays, so confirm can be pressed again.
                        hideLoading();
                        arg0.printStackTrace();
                    }
                });
        MyApp.getRequestQueue().add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entry from validatePrivilege's authorization is stored before the action is re-run,
        // so the next validatePrivilege call finds it and goes to the second round.
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Only a non-null returned entry is stored, and it replaces any earlier entry under
            // the same pvno.
            AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
            if (accreditBizContent != null){
                accreditHashMap.put(accreditBizContent.getPvno(),accreditBizContent);
                showCenterToast("授权成功");
                // The stored pvno picks the action to re-run; either action re-enters
                // validatePrivilege and reaches its stored-entry branch.
                if (accreditBizContent.getPvno().equals(PVNO_ChangeTables)){
                    changeTable();
                }else if (accreditBizContent.getPvno().equals(PVNO_UnionTables)){
                    mergeTable();
                }
            }
        }
    }

    class OperationTableTargerFramentAdapter extends FragmentPagerAdapter {

        private List<BusinessBean> data;
        private OperationTableActivity.OperationType operationTypeAdapter;

        public OperationTableTargerFramentAdapter(FragmentManager fm,
                                                  List<BusinessBean> data,
                                                  OperationTableActivity.OperationType operationTypeAdapter) {
            super(fm);
            this.data = data;
            this.operationTypeAdapter = operationTypeAdapter;
        }

        @Override
        public long getItemId(int position) {
            // super.getItemId returns the position; adding (ordinal + 1) * 100 keeps ids apart
            // across operation types, for example position 2 with ordinal 1 gives 202.
            // FragmentPagerAdapter tags its cached fragments by this id, so another type does not
            // reuse an old fragment.
            return super.getItemId(position) + ( (operationTypeAdapter.ordinal() + 1) * 100 );
        }

        public Fragment getItem(int position) {
            Log.d(TAG,"getItem："+data.get(position).getBlid());
            // Each page gets the area's blid, the source table number and the operation type.
            return OperationTableTargetFragment.newInstance(data.get(position).getBlid(),soureTableNo,operationTypeAdapter);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        public CharSequence getPageTitle(int position) {
            return data.get(position).getBlname();
        }

    }
    /**
     * Returns true only when the login already holds the privilege; both other paths return false
     * and carry the action on asynchronously.
     */
    private boolean validatePrivilege(String PVNO) {
        if (!MyApp.getLoginData().validatePrivilege(PVNO)) {
            // Second round: the entry saved by onActivityResult is sent again with accredit type 2
            // and removed in the callback whether it passed or not, so each authorization is
            // checked once.
            if (accreditHashMap.containsKey(PVNO)){

                AccreditBizContent accreditBizContent = accreditHashMap.get(PVNO);
                accreditBizContent.setAccreditType(2);

                ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
                    @Override
                    public void onAccredit(boolean pass, String msg) {
                        accreditHashMap.remove(PVNO);
                        if (!pass){
                            showCenterToast(msg);
                            return;
                        }
                        // A pass calls the action bodies directly, skipping the privilege check
                        // that would lead back here.
                        if (PVNO_ChangeTables.equals(PVNO)) {
                            startChangeTable();
                        } else if (PVNO_UnionTables.equals(PVNO)) {
                            mergeDialog(soureTable, selectTableNo);
                        }
                    }
                });
                return false;
            }
            // First round: after the toast, an entry with accredit type 1, this privilege number,
            // MyApp.p_tableno and the login's epno is built and sent to AuthorizeActivity, whose
            // result returns through onActivityResult.
            showCenterToast("您无"+ (PVNO == PVNO_UnionTables ? "并台" : (PVNO == PVNO_ChangeTables ? "换台" : "")) +"权限，请授权");
            AccreditBizContent accreditBizContent = new AccreditBizContent();
            accreditBizContent.setPvno(PVNO);
            accreditBizContent.setTableno(MyApp.p_tableno);
            accreditBizContent.setType(0);
            accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
            accreditBizContent.setBilldetailedid("");
            accreditBizContent.setAccreditType(1);
            accreditBizContent.setBillType(0);
            accreditBizContent.setDsid(0);

            Intent intent = new Intent(this,AuthorizeActivity.class);
            intent.putExtra("accreditBizContent",accreditBizContent);
            startActivityForResult(intent,Constants.AUTHORIZE_REQUEST_CODE);

            return false;
        }

        return true;
    }
}
