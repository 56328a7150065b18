/*
 * Hosts the table operations screen. The user picks a mode (change, merge, cancel, share or link),
 * and a pager shows one OperationTableFragment per business area for that mode. onResume loads the
 * business areas through getBusinessLoc. Every mode switch or reload rebuilds the pager through
 * initViewPageIndicator, which hands the fragments the current mode and the last table status list
 * kept in beanList. Link mode first fetches table status through sharetablestatus, groups linked
 * tables into linkGroupList, and lets the user select or add a group and submit it with joinTable.
 * Submitting needs the TableJoint privilege; without it the screen launches AuthorizeActivity and
 * resumes the join in onActivityResult, while isReturn stops onResume from reloading in between.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.galnovik.mobilepos.bean.api.callmeal.table.JoinTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.ShareTableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusParams;
import com.galnovik.mobilepos.bean.api.checkout.Tables;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.galnovik.mobilepos.custom.view.HorizontalListView;
import com.galnovik.mobilepos.model.LinkGroup;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.LinkGroupAdapter;
import com.galnovik.mobilepos.ui.fragment.callmeal.OperationTableFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on inherited members such as showLoading, hideLoading, showCenterToast and TAG, which
 * every request callback here uses to report progress and results.
 */
public class OperationTableActivity extends InputActivity {
    ImageButton ibtn_back;
    TextView tv_title;
    TextView tv_msg;
    Button btn_change;
    Button btn_merge;
    Button btn_cancel;
    Button btn_share;
    Button btn_link;

    /**
     * Current mode. It starts as change, so the first setButton highlights the change button and
     * the first pager build uses change-mode fragments; each mode button overwrites it before
     * rebuilding.
     */
    OperationType operationType = OperationType.change;

    private LinearLayout ll_link;
    private HorizontalListView lv_list;

    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;

    /**
     * Business areas from getBusinessLoc after Common.removeKc. It is null until the first
     * successful load, and in that case the pager and the tab navigator both report zero pages.
     */
    private List<BusinessBean> data;
    //联台
    Button btn_confirm;
    /**
     * While true, tapping a group in the link bar is refused with a prompt to save the current
     * group first; the link button resets it to false before fetching groups.
     */
    public boolean isChange = false;
    public LinkGroupAdapter linkGroupAdapter;
    /**
     * Groups shown in the horizontal link bar, shared by reference with linkGroupAdapter. After
     * getShareTables the last element is normally the type-1 entry that adds a group, and new
     * groups are inserted just before it.
     */
    public List<LinkGroup> linkGroupList = new ArrayList<>();
    /**
     * Index in linkGroupList of the selected group, which is the group joinTable submits; each
     * successful fetch resets it to 0.
     */
    public int linkSelectIndex = 0;
    /**
     * Last status list passed to initViewPageIndicator. It is empty after a non-link mode button,
     * because those pass null, and holds the sharetablestatus result in link mode, so getBusiness
     * and group clicks can rebuild the pager with it.
     */
    List<ShareTableStatusBean> beanList;

    /**
     * Authorizations returned by AuthorizeActivity, keyed by privilege code. validatePrivilege
     * uses an entry once and removes it when the doAccredit callback arrives.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();

    /**
     * Privilege code checked before joining tables, and matched in onActivityResult to resume the
     * join after authorization.
     */
    public final String PVNO_TableJoint = "TableJoint";

    /**
     * The ordinals feed OperationTableFramentAdapter.getItemId, so reordering or inserting
     * constants changes the fragment ids of each mode.
     */
    public enum OperationType {
        change,
        merge,
        cancel,
        share,
        link
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);

        setContentView(R.layout.activity_table_operation);

        //相应控件绑定事件
        initView();

        // Highlights the default change mode. The business areas and the pager come later from
        // onResume, since isReturn starts false.
        setButton();
    }

    private void initView() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        btn_change = (Button) findViewById(R.id.btn_change);
        btn_merge = (Button) findViewById(R.id.btn_merge);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_link = (Button) findViewById(R.id.btn_link);
        mViewPager = (ViewPager) findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_magicIndicator);

        ll_link = (LinearLayout) findViewById(R.id.ll_link);
        lv_list = (HorizontalListView) findViewById(R.id.lv_add);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationTableActivity.this.finish();
            }
        });

        // Each of the four plain mode buttons sets the mode, rebuilds the pager with an empty
        // status list and restyles the buttons. Only the link button works differently.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationType = OperationType.cancel;
                initViewPageIndicator(null);
                setButton();
            }
        });

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationType = OperationType.change;
                initViewPageIndicator(null);
                setButton();
            }
        });

        btn_merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationType = OperationType.merge;
                initViewPageIndicator(null);
                setButton();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationType = OperationType.share;
                initViewPageIndicator(null);
                setButton();
            }
        });

        btn_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Link mode defers setButton and the pager rebuild to the getShareTables response,
                // because both need the grouped table data.
                operationType = OperationType.link;
                isChange = false;
                getShareTables();
            }
        });
        tv_title.setText("选择桌台");

        // Share is hidden when the login's choosepayment is 1; setButton hides link for the same
        // value.
        if (MyApp.getLoginData().getChoosepayment() == 1){
            btn_share.setVisibility(View.GONE);
        }else{
            btn_share.setVisibility(View.VISIBLE);
        }

        // A nonzero choosedishesflag in the system config hides both share and link, overriding
        // the choice above. With no config loaded this check is skipped.
        if (MyApp.getSysConfig() != null){
            if (MyApp.getSysConfig().getChoosedishesflag() != 0){
                btn_share.setVisibility(View.GONE);
                btn_link.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets all five buttons to grey text on a transparent background, then highlights only the
     * current mode's button and sets the prompt or the link panel for it. In link mode it also
     * rebuilds the link bar adapter on each call.
     */
    private void setButton() {
        btn_cancel.setTextColor(Color.parseColor("#666666"));
        btn_cancel.setBackground(getResources().getDrawable(android.R.color.transparent));
        btn_change.setTextColor(Color.parseColor("#666666"));
        btn_change.setBackground(getResources().getDrawable(android.R.color.transparent));
        btn_merge.setTextColor(Color.parseColor("#666666"));
        btn_merge.setBackground(getResources().getDrawable(android.R.color.transparent));
        btn_share.setTextColor(Color.parseColor("#666666"));
        btn_share.setBackground(getResources().getDrawable(android.R.color.transparent));
        btn_link.setTextColor(Color.parseColor("#666666"));
        btn_link.setBackground(getResources().getDrawable(android.R.color.transparent));

        // Runs on every restyle, so link stays hidden for choosepayment 1 even though initView
        // leaves link visible.
        if (MyApp.getLoginData().getChoosepayment() == 1) {
            btn_link.setVisibility(View.GONE);
        }

        // Default layout for the non-link modes: prompt text visible and link panel hidden. The
        // link case overrides both.
        tv_msg.setVisibility(View.VISIBLE);
        ll_link.setVisibility(View.GONE);

        switch (operationType) {
            case change: {
                btn_change.setTextColor(Color.parseColor("#ffffff"));
                btn_change.setBackgroundColor(Color.parseColor("#1FAE92"));
                tv_msg.setText("请选择原桌台");
                break;
            }
            case merge: {
                btn_merge.setTextColor(Color.parseColor("#ffffff"));
                btn_merge.setBackgroundColor(Color.parseColor("#1FAE92"));
                tv_msg.setText("请选择目标桌台");
                break;
            }
            case cancel: {
                btn_cancel.setTextColor(Color.parseColor("#ffffff"));
                btn_cancel.setBackgroundColor(Color.parseColor("#1FAE92"));
                tv_msg.setText("请选择要撤桌台");
                break;
            }
            case share: {
                btn_share.setTextColor(Color.parseColor("#ffffff"));
                btn_share.setBackgroundColor(Color.parseColor("#1FAE92"));
                tv_msg.setText("请选择桌台");
                break;
            }
            case link: {
                btn_link.setTextColor(Color.parseColor("#ffffff"));
                btn_link.setBackgroundColor(Color.parseColor("#1FAE92"));

                tv_msg.setVisibility(View.GONE);
                ll_link.setVisibility(View.VISIBLE);

                SetLinkListView();

                break;
            }
        }
    }

    /**
     * Wires the confirm button and the group bar for link mode. A fresh LinkGroupAdapter wraps
     * linkGroupList itself, so later changes to that list show after notifyDataSetChanged.
     */
    private void SetLinkListView() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins only when validatePrivilege returns true. Otherwise authorization starts,
                // and onActivityResult calls joinTable itself on success.
                if (validatePrivilege(PVNO_TableJoint)){
                    joinTable();
                }
            }
        });

        linkGroupAdapter = new LinkGroupAdapter(this, linkGroupList);
        lv_list.setAdapter(linkGroupAdapter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading();
                // Blocks switching groups while isChange is true. The loading indicator shown just
                // above is hidden again on every early return.
                if (isChange) {
                    showCenterToast("请先保存当前操作的联台组后再进行该操作！");
                    hideLoading();
                    return;
                }

                LinkGroup group = linkGroupList.get(position);
                // Type 1 is the add entry kept at the end of the list. Adding is refused when the
                // selected group has no tables, unless the add entry is the only element.
                if (group.getType() == 1) {
                    if (linkGroupList.get(linkSelectIndex).getCount() == 0 && linkGroupList.size() != 1) {
                        showCenterToast("联台组不能为空!");
                        hideLoading();
                        return;
                    }

                    // The new group id is one above the largest existing id, and every group is
                    // deselected on the way. Example: groups 1 and 3 plus the add entry give size
                    // 3; the new group gets id 4, is inserted at index 2 before the add entry, and
                    // linkSelectIndex becomes size - 2 = 2.
                    int maxId = 0;
                    for (LinkGroup xx : linkGroupList) {
                        xx.select = false;
                        if (xx.getGroupId() > maxId) {
                            maxId = xx.getGroupId();
                        }
                    }
                    LinkGroup eg = new LinkGroup();
                    eg.setType(0);
                    eg.setCount(0);
                    eg.select = true;
                    // Marking the group new makes joinTable send type 0 for it instead of 1.
                    eg.setNew(true);
                    eg.setTablesList(new ArrayList<>());
                    eg.setGroupId(maxId + 1);
                    linkGroupList.add(linkGroupList.size() - 1, eg);
                    linkSelectIndex = linkGroupList.size() - 2;

                    linkGroupAdapter.notifyDataSetChanged();
                } else {
                    // Plain group click: only the tapped group stays selected, and its position is
                    // remembered for joinTable.
                    for (LinkGroup xx : linkGroupList) {
                        xx.select = false;
                    }
                    group.select = true;
                    linkSelectIndex = position;
                    linkGroupAdapter.notifyDataSetChanged();
                }

                // Rebuilds the pager with the kept status list. Link-mode fragments get fresh ids
                // on each rebuild, so they reflect the new selection.
                initViewPageIndicator(beanList);
                hideLoading();
            }
        });
    }

    /**
     * Returns true when the login holds the privilege or when a stored authorization exists, and
     * returns false after launching AuthorizeActivity. With a stored authorization it sends
     * doAccredit and returns true at once without waiting for the callback, so the caller goes on
     * whatever the outcome.
     */
    private boolean validatePrivilege(String PVNO) {
        if (!MyApp.getLoginData().validatePrivilege(PVNO)){
            //当前服务员不具备权限,非授权界面返回后,从accreditHashMap中查找
            if (accreditHashMap.containsKey(PVNO)){
                //取出授权信息,这些信息才是有效的，因为是用户输入工号授权成功的
                AccreditBizContent accreditBizContent = accreditHashMap.get(PVNO);
                // The request built below starts with accredit type 1; the stored record is sent
                // with type 2.
                accreditBizContent.setAccreditType(2);
                ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
                    @Override
                    public void onAccredit(boolean auth_argue, String msg) {
                        if (!auth_argue){
                            showCenterToast(msg);
                        }
                        //无论授权成功与否，都从hashmap中移除出去
                        accreditHashMap.remove(PVNO);
                    }
                });
                return true;
            }

            showCenterToast("您无联台权限，请授权");
            // Keeps onResume from reloading the business areas when the user comes back from
            // AuthorizeActivity.
            isReturn = true;
            AccreditBizContent accreditBizContent = new AccreditBizContent();
            accreditBizContent.setPvno(PVNO);
            // The table number comes from the application-wide MyApp.p_tableno, not from the
            // selected link group.
            accreditBizContent.setTableno(MyApp.p_tableno);
            accreditBizContent.setType(0);
            accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
            accreditBizContent.setBilldetailedid("");
            accreditBizContent.setAccreditType(1);
            accreditBizContent.setBillType(0);
            accreditBizContent.setDsid(0);
            Intent authIntent = new Intent(this, AuthorizeActivity.class);
            authIntent.putExtra("accreditBizContent", accreditBizContent);
            // The result arrives in onActivityResult under AUTHORIZE_REQUEST_CODE.
            startActivityForResult(authIntent, Constants.AUTHORIZE_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Posts the selected group: its group id, type 0 for a group added on this screen or 1 for an
     * existing one, and the table numbers it holds. Success finishes the activity. A failure code
     * or a network error only shows a message and sets isReturn, so the next resume keeps the
     * screen as it is.
     */
    private void joinTable(){
        final LinkGroup linkGroup = linkGroupList.get(linkSelectIndex);
        JoinTableParams params = new JoinTableParams();
        params.setEpno(MyApp.getLoginData().getEpno());
        params.setGroupno(linkGroup.getGroupId());
        if (linkGroup.isNew()) {
            params.setType(0);
        } else {
            params.setType(1);
        }
        ArrayList<String> li = new ArrayList<>();
        // A group with no table list sends an empty id list rather than null. Example: a new group
        // holding tables A1 and A2 sends its groupno, type 0 and [A1, A2].
        if (linkGroup.getTablesList() != null) {
            for (Tables x : linkGroup.getTablesList()) {
                li.add(x.getTableno());
            }
        }
        if (li.size() == 0) {
            params.setJointableidlist(new ArrayList<>());
        } else {
            params.setJointableidlist(li);
        }
        ApiRequest request = new ApiRequest<>(params, "joinTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("JoinTableParams", response);
                ApiResult result = MyApp.getGson().fromJson(response, ApiResult.class);

                if (result != null) {
                    String msg = result.getMsg();
                    String code = result.getCode();
                    // Only code "0" counts as success; any other code keeps the screen open and
                    // shows the server message.
                    if (code.equals("0")) {
                        showCenterToast("操作成功");
                        hideLoading();
                        OperationTableActivity.this.finish();
                    } else {
                        showCenterToast(msg);
                        isReturn = true;
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                isReturn = true;
                showCenterToast("接口返回错误");
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Fetches table status with blid 0 and type LT, rebuilds linkGroupList from it, then switches
     * the screen into the link layout. The loading indicator shown here is hidden when the
     * response or the error arrives.
     */
    private void getShareTables() {
        showLoading();
        TableStatusParams param = new TableStatusParams();
        param.setBlid(0);
        param.setType("LT");
        // computerip carries the value returned by Common.getSn for the application context.
        param.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest request = new ApiRequest<>(param, "sharetablestatus", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取桌台数据信息：" + response);
                hideLoading();
                ApiResultWithList<ShareTableStatusBean> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<ShareTableStatusBean>>() {
                }.getType());

                String code = result.getCode();
                String msg = result.getMsg();

                if (code.equals("0")) {
                    List<ShareTableStatusBean> list = result.getList();
                    // The list is rebuilt from scratch on every fetch, so groups added locally but
                    // not yet submitted are dropped.
                    linkGroupList.clear();
                    //联台列表
                    for (ShareTableStatusBean item : list) {
                        // Tables with group number 0 are skipped. Example: items A (group 2), B
                        // (0), C (2) and D (1) yield group 2 holding A and C, and group 1 holding
                        // D; B is left out.
                        if (item.getGroupno() == 0) {
                            continue;
                        }

                        //判断在集合中是否已经存在
                        boolean flag = false;
                        // Linear search for an existing group with this number. A match appends
                        // the table and raises the count by one; otherwise the three-argument
                        // constructor starts a new group from this table.
                        for (LinkGroup lg : linkGroupList) {
                            if (lg.getGroupId() == item.getGroupno()) {
                                Tables tb = new Tables();
                                tb.setTableno(item.getTableno());
                                tb.setTablename(item.getTablename());
                                lg.setCount(lg.getCount() + 1);
                                lg.getTablesList().add(tb);
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            LinkGroup l = new LinkGroup(item.getGroupno(), item.getTableno(), item.getTablename());
                            linkGroupList.add(l);
                        }
                    }
                    //新增按钮
                    boolean newflag = false;
                    // Appends the type-1 add entry when no group in the list already has type 1.
                    for (LinkGroup l : linkGroupList) {
                        if (l.getType() == 1) {
                            newflag = true;
                        }
                    }
                    if (!newflag) {
                        LinkGroup z = new LinkGroup();
                        z.setType(1);
                        linkGroupList.add(z);
                    }
                    //默认选中第一个联台
                    if (linkGroupList.size() > 1) {
                        linkGroupList.get(0).select = true;
                    }

                    // Orders groups by ascending group id. An entry of type 1 passed as the first
                    // argument always compares greater, which moves the add entry toward the end.
                    // For the example above the order becomes group 1, group 2, then the add
                    // entry.
                    Collections.sort(linkGroupList, new Comparator<LinkGroup>() {
                        @Override
                        public int compare(LinkGroup o1, LinkGroup o2) {
                            if (o1.getType() == 1) {
                                return 1;
                            }
                            int ret = o2.getGroupId() - o1.getGroupId();
                            if (ret > 0) {
                                return -1;
                            } else if (ret < 0) {
                                return 1;
                            }
                            return 0;
                        }
                    });

                    // After sorting, the selection is reset so that only index 0 is selected,
                    // matching linkSelectIndex 0. With a single element only the index is reset.
                    if (linkGroupList.size() <= 1) {
                        linkSelectIndex = 0;
                    } else {
                        for (LinkGroup xx : linkGroupList) {
                            xx.select = false;
                        }
                        linkGroupList.get(0).select = true;
                        linkSelectIndex = 0;
                    }

                    // Passes the full status list, ungrouped tables included, to the fragments.
                    // setButton then shows the link panel, because operationType is already link.
                    initViewPageIndicator(list);
                    setButton();
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("接口返回错误");
                Log.d("LoginError", "接口返回错误");
            }
        });
        // Volley retry policy: 20-second initial timeout, one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Only a successful AUTHORIZE_REQUEST_CODE result that carries an AccreditBizContent extra is
     * handled; cancelled or other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                AccreditBizContent accreditBizContent = (AccreditBizContent)data.getSerializableExtra("accreditBizContent");
                if (accreditBizContent != null){
                    //因为这里拿到了有效的授权信息（授权后，用户输入工号成功进行的授权），所以将accreditBizContent放进表中
                    //那接下来，根据权限码去判断从哈希中取出相应的accreditBizContent进行授权
                    accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);

                    showCenterToast("授权成功");
                    // Resumes the join for TableJoint directly, without validatePrivilege, so the
                    // stored entry stays in accreditHashMap until a later validatePrivilege call
                    // uses it. Clearing isReturn lets the onResume that follows this callback
                    // reload the business areas.
                    if(accreditBizContent.getPvno().equals(PVNO_TableJoint)){
                        isReturn = false;
                        joinTable();
                    }
                }
            }
        }
    }

    /**
     * Set true before leaving for authorization and after a failed join. While it is true,
     * onResume skips getBusiness, so the pager and the link state stay as they were.
     */
    public boolean isReturn  = false;

    /**
     * Counter behind each pager adapter's generation. It only grows, by one per adapter created.
     */
    private int linkAdapterGeneration = 0;

    @Override
    protected void onResume() {
        // Also runs on first start, since isReturn starts false; this is where the business areas
        // are first loaded.
        if (!isReturn) {
            getBusiness();
        }
        super.onResume();
    }

    /**
     * Loads business areas, filters them through Common.removeKc, and rebuilds the pager with the
     * kept beanList, so a reload in link mode keeps showing the grouped status data.
     */
    private void getBusiness() {
        showLoading();
        ApiRequest request = new ApiRequest<>(null, "getBusinessLoc", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取桌台营业区：" + response);
                hideLoading();
                ApiResultWithList<BusinessBean> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<BusinessBean>>() {
                }.getType());

                String code = result.getCode();
                String msg = result.getMsg();

                if (code.equals("0")) {
                    data = result.getList();
                    data = Common.removeKc(data);
                    initViewPageIndicator(beanList);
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
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 初始化营业区
     */
    private void initViewPageIndicator(List<ShareTableStatusBean> list) {
        showLoading();

        if (list == null) {
            list = new ArrayList<ShareTableStatusBean>();
        }
        beanList = list;

        mViewPager = (ViewPager) findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.tab_magicIndicator);
        // Each call creates a new adapter, which takes the next generation number. In link mode
        // that yields new fragment ids, while other modes keep the same ids per mode.
        mViewPager.setAdapter(new OperationTableFramentAdapter(getSupportFragmentManager(), data, operationType, list));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts from the activity's data field, the same list the adapter was given, so
                // tabs and pages stay in step.
                return data == null ? 0 : data.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.colorKeyboardBtnText));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                colorTransitionPagerTitleView.setText(data.get(index).getBlname());
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager to that business area.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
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
        // Clears listeners left by earlier rebuilds before wiring new ones, so repeated calls do
        // not stack listeners on the same ViewPager.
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
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

        hideLoading();
    }

    /**
     * Pager adapter that keeps the business areas, the mode and the status list it was built with.
     * Each page is an OperationTableFragment for one business area.
     */
    class OperationTableFramentAdapter extends FragmentPagerAdapter {

        private List<BusinessBean> data;
        private OperationTableActivity.OperationType operationTypeAdapter;
        List<ShareTableStatusBean> beanList;
        /**
         * Value of linkAdapterGeneration when this adapter was created; only getItemId uses it,
         * and only in link mode.
         */
        private final long generation;

        public OperationTableFramentAdapter(FragmentManager fm, List<BusinessBean> data, OperationTableActivity.OperationType operationTypeAdapter, List<ShareTableStatusBean> list) {
            super(fm);
            this.generation = ++linkAdapterGeneration;
            this.data = data;
            this.operationTypeAdapter = operationTypeAdapter;
            this.beanList =list;
        }

        @Override
        public long getItemId(int position) {
            // Example: in link mode (ordinal 4), the second adapter built (generation 2) gives
            // page 1 the id (2 << 32) + 5000 + 1 = 8589939593.
            if (operationTypeAdapter == OperationTableActivity.OperationType.link) {
                // Link mode adds a per-adapter generation so each rebuild gets ids the
                // FragmentManager has not cached, while ids stay stable within one adapter. This
                // forces new fragments that see the current beanList and group selection.
                return (generation << 32) + (operationTypeAdapter.ordinal() + 1) * 1000 + position;
            } else {
                // The default id is the position, offset by 100 per mode: change page 0 is 100,
                // merge page 0 is 200, share page 2 is 402. Ids repeat when the same mode is
                // rebuilt, so FragmentPagerAdapter reuses the cached fragments from the earlier
                // build; the offsets keep modes apart while there are fewer than 100 pages.
                return super.getItemId(position) + (operationTypeAdapter.ordinal() + 1) * 100;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager holds no fragment with this page's id. The new
            // fragment gets the business area's blid, the mode and the status list captured at
            // construction.
            Log.d(TAG, "getItem" + "：" + data.get(position).getBlid());
            return OperationTableFragment.newInstance(data.get(position).getBlid(),operationTypeAdapter,beanList);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getBlname();
        }
    }

}
