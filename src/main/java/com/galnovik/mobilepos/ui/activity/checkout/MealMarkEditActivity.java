/*
 * Edits an open buffet table's meal standard and its head count per crowd type. onCreate reads the
 * table from the intent, then getMenuByTable_v2 loads the table's bill, notes whether any line has
 * ismealmark 2, and chains to MealMarkBLL.buffetTableBillQuery. That query's result feeds
 * showBuffetStandard, which preselects the current standard and copies existing head counts into
 * both count and oldCount. showCrowModel and showMoney redraw the crowd list and the total
 * whenever the selection or a count changes. btn_confirm validates the total and binds the table
 * through TableUse; editTable then either asks for a reason (and possibly authorization) or goes
 * straight to editTableForReq, which sends only the count differences and on success opens
 * BillActivity.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.BillBizContent;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.mealmark.BuffetPeopleReq;
import com.galnovik.mobilepos.bean.api.mealmark.BuffetTableBillQueryResult;
import com.galnovik.mobilepos.bean.api.mealmark.BuffetTablebillEditReq;
import com.galnovik.mobilepos.bean.api.mealmark.CrowModel;
import com.galnovik.mobilepos.bean.api.mealmark.GetBuffetstandardReq;
import com.galnovik.mobilepos.bean.api.mealmark.GetBuffetstandardResponse;
import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.mealmark.BuffetStandardAdapter;
import com.galnovik.mobilepos.ui.adapter.mealmark.CrowAdapter;
import com.galnovik.mobilepos.ui.dialog.BeneFitDialog;
import com.galnovik.mobilepos.utils.SoundPlayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the card-reading base activity. Clicks on views registered in initView go through
 * onClick, while input and btn_confirm are public methods taking a View, the signature Android's
 * layout onClick attribute expects.
 */
public class MealMarkEditActivity extends ReadCardBasicActivity implements View.OnClickListener {
    private RelativeLayout rl_open_table;
    private RelativeLayout rl_table_keyborder;
    private ImageView ibtn_back;
    private TextView tvTitle;
    TextView tv_open_table_money;
    TextView tv_yj;

    /**
     * Horizontal list of meal standards, set up in showBuffetStandard.
     */
    RecyclerView lv_buffet_standard;
    /**
     * Vertical list of crowd types for the selected standard, rebuilt by showCrowModel on every
     * selection change.
     */
    RecyclerView lv_crowd;
    /**
     * The server's list, kept as received and changed in place: select flags and per-crowd counts
     * live on these objects, so counts entered under one standard are still there when the user
     * switches back to it.
     */
    List<GetBuffetstandardResponse> buffetStandardList;
    /**
     * Position of the selected standard in buffetStandardList; every read of the current
     * standard's crowd list goes through this index.
     */
    int selectIndex = 0;

    private String tableName;
    private String tableNo;
    /**
     * Kept so showBuffetStandard can read its buffetpeoples when seeding existing counts.
     */
    BuffetTableBillQueryResult queryResult;
    CrowAdapter crowAdapter;
    /**
     * First element of the bill response; showMoney prefers its deposit amount over the configured
     * one when that amount is nonzero.
     */
    MenuByTableResult menuByTableItem;
    /**
     * Becomes true when any bill line has ismealmark 2; editTable combines it with a lowered count
     * to decide whether a reason is required.
     */
    boolean haveMealDishes = false;
    /**
     * Standard id in effect when the screen opened; editTableForReq compares it with the current
     * selection to set iseditmealdishes.
     */
    int oldMealMarkId = 0;

    //判断输入哪个数字
    int flag = 0; //0 人数 1 桌号 2 卡号

    /**
     * editTableForReq goes on to the table rebind and the bill screen only while this is 0.
     */
    int sType = 0;


    /**
     * Filled from the reason screen's result, reset to empty when no reason is needed, and sent in
     * the edit request.
     */
    String reason = "";

    /**
     * Also used in onActivityResult to match the authorization result to this request.
     */
    String pvnoFreeFoodDelete = "freefoodDelete"; //赠送点菜权限

    /**
     * Read as an int from the intent and passed on to BillActivity as a string extra.
     */
    int tablestatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_mark_edit);
        MyApp.getInstance().addOActivity(this);
        // tableNo must be read here before getMenuByTable_v2 posts it, and initView must run
        // before the request so the views its callbacks touch already exist.
        getParams2();
        initView();
        getMenuByTable_v2();

    }

    private void getParams2() {
        // Assumes the extras bundle is present; getInt returns 0 when "tablestatus" is absent.
        Bundle bundle = getIntent().getExtras();
        tableName = bundle.getString("tablename");
        tableNo = bundle.getString("tableno");
        tablestatus = bundle.getInt("tablestatus");
    }

    private void initView() {

        ((ImageView)findViewById(R.id.id_iv_right)).setVisibility(View.GONE);
        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("修改桌台信息");
        rl_open_table = (RelativeLayout) findViewById(R.id.rl_open_table);
        rl_table_keyborder = (RelativeLayout) findViewById(R.id.rl_table_keyborder);

        lv_buffet_standard = (RecyclerView) findViewById(R.id.lv_buffet_standard);
        lv_crowd = (RecyclerView) findViewById(R.id.lv_crowd);

        // The keypad starts hidden; the *EditStatus methods show it and hideAllInput hides it
        // again.
        rl_table_keyborder.setVisibility(View.GONE);
        rl_open_table.setOnClickListener(this);
        findViewById(R.id.ll_all).setOnClickListener(this);
        findViewById(R.id.ll_s).setOnClickListener(this);
        ibtn_back.setOnClickListener(this);
        tv_open_table_money = (TextView) findViewById(R.id.tv_open_table_money);
        tv_yj = findViewById(R.id.tv_yj);
        Button btn_num_point = findViewById(R.id.btn_num_point);
        // Only the label changes; the button keeps its btn_num_point id, so input still routes it
        // through that case.
        btn_num_point.setText("C");

    }


    //菜品查询
    void getMenuByTable_v2() {
        showLoading();
        BillBizContent billBizContent = new BillBizContent();
        billBizContent.setTableno(tableNo);
        billBizContent.setPtid(0);

        billBizContent.setDsid(0);
        billBizContent.setEpno(MyApp.getLoginData().getEpno());
        billBizContent.setDstype(0);
        billBizContent.setDsName("");
        billBizContent.setMemberpricetype(0);
        billBizContent.setReservebalance(0.0);
        billBizContent.setCouponusedflag(0);





        ApiRequest<BillBizContent> stringRequest = new ApiRequest(billBizContent, "getMenuByTable_v2", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("billSuccess", s);
                hideLoading();
                ApiResultWithList<MenuByTableResult> logResult = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<MenuByTableResult>>() {
                }.getType());
                String msg = logResult.getMsg();
                // A code of "0" means success, and the code assumes the list then has at least one
                // element, whose own list holds the ordered dishes.
                if (logResult.getCode().equals("0")) {
                    menuByTableItem = logResult.getList().get(0);

                    //是否有点菜
                    for (MenuByTableMenuList item : logResult.getList().get(0).getList()) {
                        if (item.getIsmealmark() == 2) {
                            haveMealDishes = true;
                            break;
                        }
                    }

                    //查询开台
                    MealMarkBLL.buffetTableBillQuery(tableNo, new MealMarkBLL.OnIsMealMarkQueryResult() {
                        @Override
                        public void onResult(Boolean isSuccess, String msg, BuffetTableBillQueryResult result) {
                            // On failure or a null flag the message is shown and the screen
                            // closes.
                            if (isSuccess != null && isSuccess == true) {
                                // A success flag with a null result is treated as a failure and
                                // also closes the screen.
                                if (result == null) {
                                    showCenterToast("获取餐标数据错误，请重试");
                                    finish();
                                    return;
                                }

                                // Must be assigned before showBuffetStandard, which reads its
                                // buffetpeoples to prefill the counts.
                                queryResult = result;
                                // Passing the current mealmarkid preselects the table's existing
                                // standard instead of the first one.
                                showBuffetStandard(result.getMealmarks(), result.getMealmarkid());
                            } else {
                                showCenterToast(TextUtils.isEmpty(msg) ? "获取餐标数据错误，请重试" : msg);
                                finish();
                            }


                        }
                    });

                } else {
                    // Any non-zero code shows the server message and closes the screen.
                    Toast.makeText(MealMarkEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors hide the loading indicator, show a message and close the
                // screen.
                hideLoading();
                volleyError.printStackTrace();
                showToast("网络连接异常", false);
                finish();
            }
        });
        MyApp.getRequestQueue().add(stringRequest);
    }


    /**
     * Fetches the standards for the table alone and shows them with id -1, which selects the first
     * standard and prefills no counts.
     */
    void loadData() {
        showLoading();
        GetBuffetstandardReq req = new GetBuffetstandardReq();
        req.setTableno(tableNo);


        ApiRequest<GetBuffetstandardReq> stringRequest = new ApiRequest(req, "getBuffetstandard", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.d("debug", "餐标数据：" + s);
                hideLoading();
                ApiResultWithList<GetBuffetstandardResponse> logResult = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<GetBuffetstandardResponse>>() {
                }.getType());

                if (logResult.getCode().equals("0")) {

                    showBuffetStandard(logResult.getList(), -1);

                } else {
                    showToast(logResult.getMsg(), false);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("网络连接异常", false);
                hideLoading();
                finish();
                Log.d("LoginError", "接口返回错误");
            }
        });
        // Volley's policy takes a 20000 ms timeout, 0 retries and a backoff multiplier of 1, so a
        // slow request fails once instead of being resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        MyApp.getRequestQueue().add(stringRequest);
    }


    /**
     * Marks the selected standard, stores the list, wires up the horizontal adapter and then shows
     * the crowds and the total. An id of -1 means there is no existing standard to match.
     */
    void showBuffetStandard(List<GetBuffetstandardResponse> buffetstandardList, int oldQueryResultMealMarkId) {


        // An empty list leaves nothing to choose, so the screen closes.
        if (buffetstandardList.size() == 0) {
            showToast("无可用餐标", false);
            finish();
            return;
        }


        if (oldQueryResultMealMarkId != -1) {
            oldMealMarkId = oldQueryResultMealMarkId;

            // Matches on dishesid. If no standard matches, nothing is marked selected and
            // selectIndex keeps its earlier value (0 on first load).
            for (int i = 0; i < buffetstandardList.size(); i++) {
                if (buffetstandardList.get(i).getDishesid() == oldQueryResultMealMarkId) {
                    buffetstandardList.get(i).select = true;
                    selectIndex = i;

                    // For each crowd of the matched standard, copies peoplenum from the
                    // buffetpeoples entry whose peopleid equals the crowdid. oldCount becomes the
                    // baseline for the difference that editTableForReq sends: with 3 adults stored
                    // and changed to 5, it sends +2.
                    for (CrowModel item1 : buffetstandardList.get(i).getCrowdlist()) {

                        for (CrowModel item2 : queryResult.getBuffetpeoples()) {
                            if (item2.getPeopleid() == item1.getCrowdid()) {
                                item1.count = item2.getPeoplenum();
                                item1.oldCount = item1.count;
                            }
                        }

                    }

                    break;
                }
            }


        } else {
            // With no existing standard, the first one is selected.
            buffetstandardList.get(0).select = true;
            selectIndex = 0;
        }


        // Stored only after the selection is made, because the adapter callback and showCrowModel
        // both index it with selectIndex.
        buffetStandardList = buffetstandardList;

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_buffet_standard.setLayoutManager(mLayoutManager);
        final BuffetStandardAdapter buffetStandardAdapter = new BuffetStandardAdapter(this, buffetstandardList);
        lv_buffet_standard.setAdapter(buffetStandardAdapter);
        // A tap clears every select flag, marks the tapped standard, and rebuilds the crowd list
        // and total for it.
        buffetStandardAdapter.setOnItemChangeListener(new BuffetStandardAdapter.OnItemChangeListener() {
            @Override
            public void onItemClick(GetBuffetstandardResponse model, int i) {
                for (GetBuffetstandardResponse item : buffetStandardList) {
                    item.select = false;
                }

                buffetStandardList.get(i).select = true;
                selectIndex = i;

                buffetStandardAdapter.notifyDataSetChanged();

                showCrowModel();


            }
        });
        buffetStandardAdapter.notifyDataSetChanged();

        // Scrolls so that a preselected standard further along the list is visible.
        mLayoutManager.scrollToPositionWithOffset(selectIndex, 0);
        mLayoutManager.setStackFromEnd(true);


        showCrowModel();
    }

    /**
     * Creates a new layout manager and adapter on each call, so the crowd list always reflects the
     * standard at selectIndex.
     */
    void showCrowModel() {


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_crowd.setLayoutManager(mLayoutManager);



        // showMoney reads count from these same objects after each change the adapter reports.
        final List<CrowModel> crowdlist = buffetStandardList.get(selectIndex).getCrowdlist();
        crowAdapter = new CrowAdapter(this, crowdlist);
        crowAdapter.setOnItemChangeListener(new CrowAdapter.OnItemChangeListener() {
            @Override
            public void onItemClick() {
                showMoney();
            }
        });
        lv_crowd.setAdapter(crowAdapter);
        crowAdapter.notifyDataSetChanged();

        showMoney();
    }

    /**
     * The total is the sum of count × price over the selected crowds, plus a deposit. Example: 2
     * people at 58 and 1 at 30 give 146; a per-person deposit of 10 for 3 people adds 30, giving
     * 176. The "#.###" format drops trailing zeros, so 176.0 prints as "176" and 12.5 as "12.5".
     */
    void showMoney() {
        DecimalFormat df = new DecimalFormat("#.###");

        // Clearing first keeps the deposit label hidden unless this pass computes a nonzero
        // deposit.
        tv_open_table_money.setText("");
        tv_yj.setText("");
        tv_yj.setVisibility(View.GONE);



        double money = 0d;

        int count = 0;
        // Guards against a list that is not loaded yet or an index past its end, in which case the
        // total is the deposit alone.
        if (buffetStandardList != null && buffetStandardList.size() > selectIndex) {
            GetBuffetstandardResponse currentItem = buffetStandardList.get(selectIndex);


            for (CrowModel item : currentItem.getCrowdlist()) {
                count += item.count;
                money = ComputeUtil.add(money, ComputeUtil.mul2(item.count, item.getPrice()));


            }
        }


        //添加押金
        if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getIsdepositmanage() == 1) {
            double deposit = 0;
            if (MyApp.getSysConfig().getDeposittype() == 0) {
                //自定义
                deposit = MyApp.getSysConfig().getDepositmoney();
            } else {
                //人均
                deposit = ComputeUtil.mul2(count, MyApp.getSysConfig().getDepositmoney());
            }
            // A nonzero deposit already on the bill replaces the amount derived from the config.
            if (menuByTableItem != null) {
                if (menuByTableItem.getDeposit_amount() != 0) {
                    deposit = menuByTableItem.getDeposit_amount();
                }
            }
            // A zero deposit leaves the label hidden; adding it changes nothing.
            if (deposit != 0) {
                tv_yj.setVisibility(View.VISIBLE);
                tv_yj.setText("含" + df.format(deposit) + "押金");
            }
            money = ComputeUtil.add(money, deposit);

        }

        tv_open_table_money.setText(df.format(money));
    }


                    /*  隐藏软键盘  */
    private void clearIME(View v) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        // Every click first dismisses the soft keyboard.
        clearIME(view);
        switch (view.getId()) {
            // Turns on card reading and plays sound 1 on devices with NFC, then hands the keypad
            // to the card field.
            case R.id.et_cardnumber:
                setReadCard(true);
                if (Common.isDeviceHasNFC(Common.getDeviceType(this))) {
                    SoundPlayUtils.play(1);
                }
                cardNumberEditStatus();
                break;
            //返回按钮
            case R.id.ibtn_back:
                finish();
                break;

            // Taps on background areas close the number keypad.
            case R.id.ll_all:
             case R.id.ll_s:
            case R.id.rl_open_table://隐藏输入软键盘
                hideAllInput();
                break;
            case R.id.et_member_count:
            case R.id.tv_member_counts:
                memberEditStatus();
                break;
            case R.id.et_table_count:
            case R.id.tv_table_counts:
                tableEditStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Each *EditStatus method records in flag which field the keypad edits (0 people, 1 table, 2
     * card) and shows the keypad.
     */
    private void memberEditStatus() {
        flag = 0;
        selectMemberCountTV();
        hideTableCountsTV();
        hideCardTV();
        rl_table_keyborder.setVisibility(View.VISIBLE);
    }


    private void tableEditStatus() {
        flag = 1;
        selectTableCountsTV();
        hideMemberCountTV();
        hideCardTV();
        rl_table_keyborder.setVisibility(View.VISIBLE);
    }

    private void cardNumberEditStatus() {
        flag = 2;
        selectCardTV();
        hideMemberCountTV();
        hideTableCountsTV();
        rl_table_keyborder.setVisibility(View.VISIBLE);
    }

    private void selectMemberCountTV() {
    }

    private void hideMemberCountTV() {
    }

    private void selectTableCountsTV() {
    }

    private void hideTableCountsTV() {
    }

    private void selectCardTV() {
    }

    private void hideCardTV() {
    }



    /**
     * Dispatches keypad buttons by id; any button other than the cancel and point keys is treated
     * as a digit, and its label is parsed as an integer.
     */
    public void input(View v) {


        switch (v.getId()) {
            case R.id.btn_num_cancel: //清除
                break;

            case R.id.btn_num_point:
                break;

            default:
                //数字键
                Integer.parseInt(((Button) v).getText().toString().trim());
                break;
        }
    }


    private void hideAllInput() {
        rl_table_keyborder.setVisibility(View.GONE);
    }


    /**
     * Runs its checks in order and stops at the first failure: the shared people-kind total, the
     * presence of a standard, the selected standard's head count and its range. It then binds the
     * table and hands over to editTable.
     */
    public void btn_confirm(View btn_open_table) {

        // Checked only when the app-wide people-kind list is non-empty; a total of zero there
        // stops the edit.
        if (MyApp.peopleKindBeans != null && MyApp.peopleKindBeans.size() != 0) {
            int count = 0;
            for (PeopleKindBean item : MyApp.peopleKindBeans) {
                count += item.getPeopleCount();
            }
            String peopleCount = count + "";
            if (count == 0) {
                showCenterToast("请输入人数");
                return;
            }


        }


        if (buffetStandardList == null || buffetStandardList.size() == 0) {
            showToast("无可用餐标", false);
            return;
        }

        GetBuffetstandardResponse current = null;
        // Catches a selectIndex outside the list and reports it as no usable standard.
        try {
            current = buffetStandardList.get(selectIndex);
        } catch (Exception e) {
            showToast("无可用餐标", false);
            return;
        }


        if (current == null) {
            showToast("无可用餐标", false);
            return;
        }

        //人数
        int count = 0;
        // The head count that is checked and sent comes from the counts on the selected standard's
        // crowds.
        for (CrowModel item : current.getCrowdlist()) {
            count += item.count;
        }

        if (count == 0) {
            showCenterToast("人数不能为0");
            return;
        }
        String peopleCount = count + "";
        if (TextUtils.isEmpty(peopleCount)) {
            showCenterToast("人数不能为空");
            return;
        }
        // More than 4 digits means over 9999, and the next check caps the count at 1000, so 1000
        // passes and 1001 is rejected.
        if (peopleCount.length() > 4) {
            showCenterToast("人数长度不能超过4");
            return;
        }
        if (Integer.parseInt(peopleCount) < 1) {

        } else if (Integer.parseInt(peopleCount) > 1000) {
            showCenterToast("人数不能大于1000");
            return;
        }
        Log.d(TAG, "人数" + peopleCount);



        //大于20人确认一下人数
        if (Integer.parseInt(peopleCount) > 20) {
            StringBuilder sb = new StringBuilder();
            if (Integer.parseInt(peopleCount) > 20) {
                sb.append("请确认输入的 就餐人数" + peopleCount);
            } else {
                sb.append("请确认输入的");
            }
            sb.append("\r\n");
            sb.append("是否正确？");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(sb.toString());
            new BeneFitDialog(this, stringBuilder, "正确", "错误", new BeneFitDialog.OnClickBtnListener() {
                @Override
                public void OnClick(BeneFitDialog.ClickType type) {
                    if (type == BeneFitDialog.ClickType.Yes) {
                        showLoading();
                        final TableUse tableUse = new TableUse();

                        // Binding must succeed before the edit is attempted; on failure only the
                        // message is shown.
                        tableUse.bindTableUse(tableNo, new TableUseCallback() {
                            @Override
                            public void onCallback(boolean success, String msg, String extra) {
                                hideLoading();
                                if (success) {
                                    editTable();
                                } else {
                                    showCenterToast(msg);
                                }

                            }
                        });
                    } else if (type == BeneFitDialog.ClickType.No) {
                    }
                }
            });
        } else {
            showLoading();
            final TableUse tableUse = new TableUse();

            // For 20 people or fewer the same bind runs without a confirmation step.
            tableUse.bindTableUse(tableNo, new TableUseCallback() {
                @Override
                public void onCallback(boolean success, String msg, String extra) {
                    hideLoading();
                    if (success) {
                        editTable();
                    } else {
                        showCenterToast(msg);
                    }

                }
            });
        }


    }

    /**
     * Decides whether a reason is required before the edit request is sent.
     */
    private void editTable() {
        //人数是否减少
        boolean isDelete = false;
        // A drop below oldCount in any crowd counts as a reduction, even if another crowd rose by
        // more.
        for (CrowModel item : buffetStandardList.get(selectIndex).getCrowdlist()) {
            if (item.oldCount > item.count) {
                isDelete = true;
                break;
            }
        }


        //有点菜且人数减少时，填写删除原因
        if (haveMealDishes && isDelete) {
            // Request code 300 routes the reason screen's result to the reason branch of
            // onActivityResult.
            startActivityForResult(new Intent(this, MealMarkEditReasonActivity.class), 300);
        } else {
            // Cleared so that a reason left over from an earlier attempt is not sent.
            reason = "";
            editTableForReq("");
        }


    }


    /**
     * Sends the edit with status 2. An empty grantEpno makes the logged-in employee the granter;
     * otherwise the authorizing number passed in is used.
     */
    private void editTableForReq(String grantEpno) {


        showLoading();
        final BuffetTablebillEditReq req = new BuffetTablebillEditReq();
        req.setStatus(2);
        req.setEpno(MyApp.getLoginData().getEpno());
        if (grantEpno.isEmpty()) {
            req.setGrantepno(req.getEpno());
        } else {
            req.setGrantepno(grantEpno);
        }
        // iseditmealdishes is 1 only when the selected standard differs from the one the table had
        // on entry.
        if (oldMealMarkId != buffetStandardList.get(selectIndex).getDishesid()) {
            req.setIseditmealdishes(1);
        } else {
            req.setIseditmealdishes(0);
        }
        req.setReason(reason);
        req.setTableno(tableNo);

        req.setBuffetpeoples(new ArrayList<BuffetPeopleReq>());
        // member receives the full new head count, while buffetpeoples carries only the nonzero
        // differences. For example, a crowd going from 3 to 1 is sent with membernum -2, and an
        // unchanged crowd is left out.
        int count = 0;
        for (CrowModel item : buffetStandardList.get(selectIndex).getCrowdlist()) {
            if (item.count != 0) {
                count += item.count;
            }
            BuffetPeopleReq model = new BuffetPeopleReq();
            model.setMealmarkid(item.getDishesid());
            model.setMembername(item.getPeoplename());
            model.setMembernum(item.count - item.oldCount);
            model.setMemberprice(item.getMemberprice());
            model.setMembertype(item.getCrowdid());
            model.setPrice(item.getPrice());
            if (model.getMembernum() != 0)
                req.getBuffetpeoples().add(model);

        }
        req.setMember(count);

        ApiRequest<BuffetTablebillEditReq> stringRequest = new ApiRequest(req, "buffet.tablebill.edit", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.d("debug", "开台数据：" + s);
                hideLoading();
                // Parsed without a type argument, since only the code and message are read.
                ApiResultWithList logResult = new Gson().fromJson(s,
                        ApiResultWithList.class);
                if (logResult.getCode().equals("0")) {

                    if (sType == 0) {
                        final TableUse tableUse = new TableUse();
                        // Calls the table-use service with mode 3. On success it opens
                        // BillActivity with this screen's own extras plus the table number, the
                        // employee number under both key spellings and the table status, and
                        // stores the returned table number app-wide.
                        tableUse.bindOrUnBindTableUse(tableNo, 3, new TableUseCallback() {
                            @Override
                            public void onCallback(boolean success, String msg, String p_tableno) {

                                if (success) {
                                    Intent intent = new Intent(MealMarkEditActivity.this, BillActivity.class);
                                    Bundle bundle = getIntent().getExtras();
                                    BillActivity billActivity = new BillActivity();
                                    billActivity.setTabno(p_tableno);
                                    billActivity.setUsercode(MyApp.getLoginData().getEpno());
                                    bundle.putString("tabno", p_tableno);
                                    bundle.putString("usercode", MyApp.getLoginData().getEpno());
                                    bundle.putString("userCode", MyApp.getLoginData().getEpno());
                                    bundle.putString("tablestatus", Integer.toString(tablestatus));
                                    MyApp.p_tableno = p_tableno;
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // The edit has already succeeded on the server at this point,
                                    // so the screen closes even when this step fails.
                                    showCenterToast(msg);
                                    finish();
                                }

                            }
                        });




                    }

                } else {

                    // A server-side error keeps the screen open so the user can retry.
                    showToast(logResult.getMsg(), false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error also keeps the screen open.
                hideLoading();
                showToast("网络连接异常", false);
                Log.d("LoginError", "接口返回错误");
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        MyApp.getRequestQueue().add(stringRequest);

    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d("debug", "返回键：");
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Handles two steps of the reduction flow in turn: the reason screen (code 300) and then, if
     * needed, the authorization screen. Cancelling at either step sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        //修改餐标
        if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the reason screen is expected to return data carrying "reason".
                reason = data.getStringExtra("reason");
                // Without the privilege, authorization is requested for this privilege code; with
                // it, the edit is sent with the logged-in employee as granter.
                if (!MyApp.getLoginData().validatePrivilege(pvnoFreeFoodDelete)) {
                    AccreditBizContent accreditBizContent = new AccreditBizContent();
                    accreditBizContent.setPvno(pvnoFreeFoodDelete);
                    // The table number here comes from the app-wide MyApp.p_tableno, not this
                    // screen's tableNo.
                    accreditBizContent.setTableno(MyApp.p_tableno);
                    accreditBizContent.setType(0);
                    accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                    accreditBizContent.setBilldetailedid("");
                    accreditBizContent.setAccreditType(2);
                    accreditBizContent.setBillType(1);
                    accreditBizContent.setDsid(0);



                    Intent intent = new Intent(this, AuthorizeActivity.class);
                    intent.putExtra("accreditBizContent", accreditBizContent);
                    startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);

                } else {
                    editTableForReq("");
                }
            }
        }
        //赠送菜权限
        else if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                    if (accreditBizContent == null) return;
                    // Only an authorization for this screen's privilege code proceeds, and its
                    // accreditNo becomes the granter sent with the edit.
                    if (accreditBizContent.getPvno().equals(pvnoFreeFoodDelete)) {
                        editTableForReq(accreditBizContent.getAccreditNo());
                    }
                }
            }
        }


    }

    @Override
    protected void onDestroy() {
        // Resets every shared people-kind count to 0 so that the check in btn_confirm and any
        // later screen using the app-wide list start from zero.
        super.onDestroy();
        //让人数为0
        if (MyApp.peopleKindBeans == null || MyApp.peopleKindBeans.size() == 0) return;
        for (PeopleKindBean peopleKindBean : MyApp.peopleKindBeans) {
            peopleKindBean.setPeopleCount(0);

        }

    }
}
