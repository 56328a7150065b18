/*
 * Runs the screen that opens a table under a meal-standard (buffet) plan. onCreate reads the
 * intent extras, builds the views, hooks up card reading and then calls loadData. loadData fetches
 * the table's meal standards, and showBuffetStandard and showCrowModel list them with their people
 * kinds. Each count change re-runs showMoney, which adds up the food cost and any deposit.
 * btn_confirm checks the headcount and privilege and claims the table through TableUse before
 * openTable posts the order. buffetStandardList and selectIndex are shared by all of these steps,
 * so the selected standard's counts are what gets totalled, checked and sent.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weipass.pos.sdk.Scanner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.MealMarkDishes;
import com.galnovik.mobilepos.bean.api.callmeal.table.OpenTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.mealmark.CrowModel;
import com.galnovik.mobilepos.bean.api.mealmark.GetBuffetstandardReq;
import com.galnovik.mobilepos.bean.api.mealmark.GetBuffetstandardResponse;
import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.sdkoperator.ReadCardCallback;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesActivity;
import com.galnovik.mobilepos.ui.activity.member.MemberTagActivity;
import com.galnovik.mobilepos.ui.activity.order.OrderTagActivity;
import com.galnovik.mobilepos.ui.activity.order.OrderTagModel;
import com.galnovik.mobilepos.ui.adapter.mealmark.BuffetStandardAdapter;
import com.galnovik.mobilepos.ui.adapter.mealmark.CrowAdapter;
import com.galnovik.mobilepos.ui.dialog.BeneFitDialog;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.SoundPlayUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card input comes through the fields inherited from ReadCardBasicActivity (readCardCallback,
 * iOnReadCard, lock, setReadCard). The activity is its own click listener for the fixed views and
 * the card field.
 */
public class MealMarkOpenTableActivity extends ReadCardBasicActivity implements View.OnClickListener {
    private String username;
    private TextView oredertag;
    private LinearLayout ll_low_consume;
    private LinearLayout ll_service_fee;
    private TextView tv_low_consume;
    private TextView tv_service_fee;
    private RelativeLayout rl_table_keyborder;
    private RelativeLayout rl_open_table;
    private ImageView ibtn_back;
    private TextView tvTitle;
    private TextView et_cardnumber;
    private LinearLayout ll_table_fee;
    private TextView tv_table_fee;
    private SharedPreferences sharedPreferences;
    private String membercounts;
    private String tableName;
    private String table_name;
    private TableSearchBean tableSearchBean;
    private TableStatusBean.ListBean tableListBean;
    private TextView tv_biaoqian;
    /**
     * Only input() reads this. Digits reach et_cardnumber only when it is 2. When it is 1 digits
     * are dropped, and when it is 0 they only set isFirstChangedRS.
     */
    private int flag = 0;                                                           // 0:memberCount;1:tableCount;2:cardNumber
    /**
     * Set to true by the first digit pressed while flag is 0. Nothing in this class sets it back.
     */
    private boolean isFirstChangedRS = false;
    private TextView tv_teaname;
    private TextView tv_servicename;
    /**
     * Taken from the "usingtype" extra, 1 when absent. It is sent in OpenTableParams and also
     * passed on to OrderDishesActivity.
     */
    private int usingType = 1;
    private LinearLayout ll_input_scan_membercardnumber;

    /**
     * Taken from the "member" extra and defaults to 2 when absent.
     */
    int member;

    /**
     * 餐标的list
     */
    List<GetBuffetstandardResponse> buffetStandardList;

    /**
     * Shows the people kinds of the selected standard. showCrowModel gives it a new layout manager
     * and adapter each time it runs.
     */
    RecyclerView lv_crowd;
    CrowAdapter crowAdapter;
    /**
     * Horizontal list of meal standards. It stays empty until loadData's response reaches
     * showBuffetStandard.
     */
    RecyclerView lv_buffet_standard;
    /**
     * 餐标的选择项
     */
    int selectIndex = 0;

    /**
     * 开台押金是多少，加载出来后，点击人员，要重新计算金额
     */
    TextView tv_yj;

    /**
     * 开台金额
     */
    TextView tv_open_table_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_mark_open_table);
        MyApp.getInstance().addOActivity(this);

        // Must run before initView, because the title uses tableName/table_name and showFeeView
        // uses tableListBean/tableSearchBean.
        getParams2();
        initView();                                //初始化视图

        // A successful read writes the card number into et_cardnumber. A failed read leaves the
        // field as it was.
        readCardCallback = new ReadCardCallback() {
            @Override
            public void readCardResult(boolean isSuccess, String cardNo) {
                if (isSuccess) {
                    Log.e("ceshi", cardNo);
                    et_cardnumber.setText(cardNo);
                }
            }
        };
        readCard();
        // Runs last, so the views exist when the standards arrive.
        loadData();
    }

    /**
     * 读卡
     */
    private void readCard() {
        // Device type 11 gets no IOnReadCard listener and depends only on readCardCallback. All
        // other types also get the listener below.
        if (Common.getDeviceType(this) != 11) {
            iOnReadCard = new IOnReadCard() {
                @Override
                public boolean onReadCard(String cardNo) {
                    // A card is accepted only while the read flag is armed, which happens when
                    // et_cardnumber is tapped in onClick. The flag is cleared at once, so one tap
                    // takes one card. The method returns false in every case.
                    synchronized (lock) {
                        if (isReadCard()) {
                            SoundPlayUtils.play(2);
                            //获取成功后复位锁状态
                            setReadCard(false);

                            et_cardnumber.setText(cardNo);
                        }

                    }
                    return false;
                }
            };
        }
    }

    /**
     * 获取传递的参数
     */
    private void getParams2() {
        // username is null when the "userinfo" preferences hold none. It is sent as epno, userepno
        // and useepno in the server calls.
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username", null);

        // The launching intent must carry extras. tableName is the table number sent in every
        // server call, while table_name is only shown in the title and passed on.
        Bundle bundle2 = getIntent().getExtras();
        tableName = bundle2.getString("tableName");

        table_name = bundle2.getString("table_name");
        tableSearchBean = (TableSearchBean) bundle2.getSerializable("tableSearchBean");
        tableListBean = (TableStatusBean.ListBean) bundle2.getSerializable("tableListBean");
        usingType = bundle2.getInt("usingtype", 1);
        member = bundle2.getInt("member", 2);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The right-hand icon opens MemberTagActivity with this screen's extras plus "cno". It
        // refuses to open while the card field is blank after trimming.
        ImageView iv_right = (ImageView) findViewById(R.id.id_iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MealMarkOpenTableActivity.this, MemberTagActivity.class);
                Bundle bundle = getIntent().getExtras();
                String et_content = et_cardnumber.getText().toString().trim();

                if (Common.isNullOrEmp(et_content)) {
                    showCenterToast("请先输入会员卡号");
                    return;
                }

                bundle.putString("cno", et_content);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);

        // table_name is preferred and tableName is the fallback. For example, an empty table_name
        // with tableName "A01" gives "开台<A01>".
        this.tvTitle.setText("开台<" + (PzStringUtils.IsNullOrEmpty(table_name) ? tableName : table_name) + ">");
        rl_open_table = (RelativeLayout) findViewById(R.id.rl_open_table);
        ll_table_fee = (LinearLayout) findViewById(R.id.ll_table_fee);
        tv_table_fee = (TextView) findViewById(R.id.tv_table_fee);

        ll_service_fee = (LinearLayout) findViewById(R.id.ll_service_fee);
        tv_service_fee = (TextView) findViewById(R.id.tv_service_fee);

        ll_low_consume = (LinearLayout) findViewById(R.id.ll_low_consume);
        tv_low_consume = (TextView) findViewById(R.id.tv_low_consume);
        rl_table_keyborder = (RelativeLayout) findViewById(R.id.rl_table_keyborder);
        oredertag = (TextView) findViewById(R.id.oredertag);
        this.tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);
        // The order tag starts as "散客" (walk-in). The tag picker result (request code 200)
        // replaces it, and openTable sends whatever text is shown.
        this.tv_biaoqian.setText("散客");

        this.et_cardnumber = (TextView) findViewById(R.id.et_cardnumber);
        tv_teaname = (TextView) findViewById(R.id.tv_teaname);
        tv_servicename = (TextView) findViewById(R.id.tv_servicename);

        lv_buffet_standard = (RecyclerView) findViewById(R.id.lv_buffet_standard);
        lv_crowd = (RecyclerView) findViewById(R.id.lv_crowd);

        // The keypad stays hidden until memberEditStatus, tableEditStatus or cardNumberEditStatus
        // shows it.
        rl_table_keyborder.setVisibility(View.GONE);
        this.rl_open_table.setOnClickListener(this);
        this.findViewById(R.id.ll_all).setOnClickListener(this);
        this.findViewById(R.id.ll_s).setOnClickListener(this);

        ibtn_back.setOnClickListener(this);
        this.et_cardnumber.setOnClickListener(this);
        this.tv_open_table_money = (TextView) this.findViewById(R.id.tv_open_table_money);
        this.tv_yj = (TextView) this.findViewById(R.id.tv_yj);


        // Depends on the table beans that getParams2 has already read.
        showFeeView();

        oredertag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), OrderTagActivity.class);
                // Passes the current tag as "hasSelect". The choice comes back in onActivityResult
                // under request code 200.
                intent.putExtra("hasSelect", tv_biaoqian.getText().toString().trim());
                startActivityForResult(intent, 200);
            }
        });

        Button btn_num_point = (Button) findViewById(R.id.btn_num_point);
        // The decimal-point key is relabelled "C". In input() it clears the card number when flag
        // is 2.
        btn_num_point.setText("C");

        this.ll_input_scan_membercardnumber = (LinearLayout) this.findViewById(R.id.ll_input_scan_membercardnumber);
        this.ll_input_scan_membercardnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device type 3 scans through JalraRixQrCodeScan and gets its result in the
                // callback. Every other type calls startQRCodeScanForResult(-1).
                int type = Common.getDeviceType(MealMarkOpenTableActivity.this);

                if (type == 3) {
                    JalraRixQrCodeScan.getInstance().scan(MealMarkOpenTableActivity.this, new Scanner.OnResultListener() {
                        @Override
                        public void onResult(int result, String resultStr) {
                            // On result 0, the card-edit state must be set before the text.
                            // cardNumberEditStatus overwrites the field with a single space, which
                            // would otherwise erase the scanned value.
                            if (result == 0) {
                                cardNumberEditStatus();
                                et_cardnumber.setText(resultStr);

                            } else if (result == 1) {
                                // Result 1 shows a retry toast. Any other result code is ignored.
                                showCenterToast("扫码失败，请重试。");
                            }
                        }
                    });

                } else {
                    startQRCodeScanForResult(-1);
                }
            }
        });
    }

    /**
     * 从服务器获取餐标
     */
    void loadData() {
        // Posts the table number to "getBuffetstandard". A code of "0" hands the list to
        // showBuffetStandard. Any other code, or a network error, closes the screen, so it never
        // stays open without standards.
        showLoading();
        GetBuffetstandardReq req = new GetBuffetstandardReq();
        req.setTableno(tableName);

        ApiRequest request = new ApiRequest<GetBuffetstandardReq>(
                req,
                "getBuffetstandard",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("debug", "餐标数据：" + s);
                        hideLoading();

                        Gson gson = MyApp.getGson();
                        Type type = new TypeToken<ApiResultWithList<GetBuffetstandardResponse>>(){}.getType();
                        ApiResultWithList<GetBuffetstandardResponse> response = gson.fromJson(s, type);
                        if (response.getCode().equals("0")) {
                            showBuffetStandard(response.getList());
                        }
                        else {
                            showToast(response.getMsg(),false);
                            MealMarkOpenTableActivity.this.finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast("网络连接异常", false);
                        hideLoading();
                        MealMarkOpenTableActivity.this.finish();
                        Log.d("LoginError", "接口返回错误");
                    }
                }
        );
        // Uses a 20-second timeout with zero retries, so the request is attempted only once.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 从服务器获取数据后，显示餐标选项
     *
     * @param buffetstandardList
     */
    void showBuffetStandard(List<GetBuffetstandardResponse> buffetstandardList) {
        // An empty list means no standard can be chosen, so the screen shows "无可用餐标" and closes.
        if (buffetstandardList.size() == 0){
            showToast("无可用餐标",false);
            MealMarkOpenTableActivity.this.finish();
            return;
        }

        // The first standard is preselected, which keeps the select flags and selectIndex in
        // agreement from the start.
        buffetstandardList.get(0).select = true;
        selectIndex = 0;
        this.buffetStandardList = buffetstandardList;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置为横向滑动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_buffet_standard.setLayoutManager(layoutManager);

        BuffetStandardAdapter buffetStandardAdapter = new BuffetStandardAdapter(this, buffetstandardList);
        lv_buffet_standard.setAdapter(buffetStandardAdapter);
        buffetStandardAdapter.setOnItemChangeListener(new BuffetStandardAdapter.OnItemChangeListener() {
            @Override
            public void onItemClick(GetBuffetstandardResponse crowModel, int position) {
                // Clears every select flag and then sets the clicked one, so exactly one standard
                // is marked. Its people kinds are then reloaded.
                for (GetBuffetstandardResponse item1 : buffetStandardList) {
                    item1.select = false;
                }

                buffetStandardList.get(position).select = true;
                selectIndex = position;
                buffetStandardAdapter.notifyDataSetChanged();

                showCrowModel();
            }
        });
        buffetStandardAdapter.notifyDataSetChanged();

        showCrowModel();
    }

    /**
     * 餐标切换后显示人员种类
     */
    void showCrowModel(){
        // The adapter gets the standard's own crowd list, the same CrowModel objects whose count
        // showMoney and btn_confirm read. Counts therefore stay attached to each standard when the
        // user switches away and back.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置为纵向滑动
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_crowd.setLayoutManager(linearLayoutManager);

        List<CrowModel> crowdlist = buffetStandardList.get(selectIndex).getCrowdlist();

        crowAdapter = new CrowAdapter(this, crowdlist);
        crowAdapter.setOnItemChangeListener(new CrowAdapter.OnItemChangeListener() {
            @Override
            public void onItemClick() {
                    showMoney();
            }
        });
        lv_crowd.setAdapter(crowAdapter);
        crowAdapter.notifyDataSetChanged();
        // Recomputes the total straight away, so switching standards updates the amount without
        // waiting for a click.
        showMoney();
    }

    /**
     * 人员选择数量变化后计算金额
     */
    void showMoney(){
        // Shows up to three decimals and drops trailing zeros. For example, 120.5 shows as "120.5"
        // and 100 as "100".
        DecimalFormat df = new DecimalFormat("#.###");

        double money = 0;
        tv_open_table_money.setText("");
        tv_yj.setText("");
        tv_yj.setVisibility(View.GONE);

        int peopleCount = 0;
        // Guards against being called before the standards are loaded or with an out-of-range
        // selectIndex.
        if (buffetStandardList != null && buffetStandardList.size() > selectIndex) {
            for (CrowModel crowModel : buffetStandardList.get(selectIndex).getCrowdlist()) {
                    peopleCount += crowModel.count;
                    // Adds count × price for each kind. For example, 2 adults at 58 and 1 child at
                    // 29 give money 145 and peopleCount 3.
                    money = ComputeUtil.add(money, ComputeUtil.mul2(crowModel.count, crowModel.getPrice()));
            }
        }

        if (MyApp.getSysConfig() != null) {
            if (MyApp.getSysConfig().getIsdepositmanage() == 1) {     //是否收取开台押金
                double dePoistMoney = 0;
                // Deposit type 0 is a fixed amount, and any other type is per person. For example,
                // depositmoney 10 per person with 3 people gives 30, so the total becomes 175 and
                // the label reads "含30押金".
                if (MyApp.getSysConfig().getDeposittype() == 0){    //0按固定金额收取，否则按人数计算
                    dePoistMoney = MyApp.getSysConfig().getDepositmoney();
                }
                else {
                    dePoistMoney = ComputeUtil.mul2(peopleCount,MyApp.getSysConfig().getDepositmoney());
                }

                // The deposit label appears only for a non-zero deposit. The deposit is added to
                // the total either way, and adding zero changes nothing.
                if (dePoistMoney != 0){
                    tv_yj.setVisibility(View.VISIBLE);
                    tv_yj.setText("含"+df.format(dePoistMoney)+"押金");
                }

                money = ComputeUtil.add(money, dePoistMoney);
            }
        }

        tv_open_table_money.setText(df.format(money));
    }

    /**
     * 显示茶位费/最低消费/服务费
     */
    private void showFeeView() {
        // tableListBean takes precedence over tableSearchBean, and nothing is shown when both are
        // null. The tea fee needs value1 == 1 and tea > 0, and is shown per person with two
        // decimals.
        if (tableListBean != null) {          //桌台状态
            if (tableListBean.getValue1() == 1) {
                if (this.tableListBean.getTea() > 0) {
                    ll_table_fee.setVisibility(View.VISIBLE);
                    if (!PzStringUtils.IsNullOrEmpty(tableListBean.getTeaname())) {
                        tv_teaname.setText(tableListBean.getTeaname());
                    }
                    tv_table_fee.setText(String.format("%.2f元/位", tableListBean.getTea()));
                }
            }
            // value2 == 1 shows the minimum spend per table. Any other positive value2 shows it
            // per person.
            if (tableListBean.getValue2() > 0&& tableListBean.getMinimum() > 0) {
                ll_low_consume.setVisibility(View.VISIBLE);
                tv_low_consume.setText(String.format("%.2f%s", tableListBean.getMinimum(), tableListBean.getValue2() == 1 ? "元/桌" : "元/位"));
            }
            // value3 == 1 shows the service fee as a percentage using "0.##", so 10.5 becomes
            // "10.5%" and 10 becomes "10%". Any other positive value3 shows a fixed amount such as
            // "10.00元".
            if (tableListBean.getValue3() > 0&&tableListBean.getQuotaservice() > 0) {
                ll_service_fee.setVisibility(View.VISIBLE);
                if (!PzStringUtils.IsNullOrEmpty(tableListBean.getServicename())) {
                    tv_servicename.setText(tableListBean.getServicename());
                }
                DecimalFormat df = new DecimalFormat("0.##");

                tv_service_fee.setText(tableListBean.getValue3() == 1 ? String.format("%s%s", df.format(tableListBean.getQuotaservice()), "%") : String.format("%.2f元", tableListBean.getQuotaservice()));
            }
        } else if (tableSearchBean != null) {
            if (tableSearchBean.getValue1() == 1) {
                if (tableSearchBean.getTea() > 0) {
                    ll_table_fee.setVisibility(View.VISIBLE);
                    if (!PzStringUtils.IsNullOrEmpty(tableSearchBean.getTeaname())) {
                        tv_teaname.setText(tableSearchBean.getTeaname());
                    }
                    tv_table_fee.setText(String.format("%.2f元/位", tableSearchBean.getTea()));
                }
            }
            if (tableSearchBean.getValue2() > 0&&tableSearchBean.getMinimum() > 0) {
                ll_low_consume.setVisibility(View.VISIBLE);
                tv_low_consume.setText(String.format("%.2f%s", tableSearchBean.getMinimum(), tableSearchBean.getValue2() == 1 ? "元/桌" : "元/位"));
            }
            if (tableSearchBean.getValue3() > 0&&tableSearchBean.getQuotaservice() > 0) {
                if (!PzStringUtils.IsNullOrEmpty(tableSearchBean.getServicename())) {
                    tv_servicename.setText(tableSearchBean.getServicename());
                }
                ll_service_fee.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.##");
                tv_service_fee.setText(tableSearchBean.getValue3() == 1 ? String.format("%s%s", df.format(tableSearchBean.getQuotaservice()), "%") : String.format("%.2f元", tableSearchBean.getQuotaservice()));
            }
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void clearIME(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Every click first dismisses the soft keyboard, whichever view was tapped.
        clearIME(v);
        switch (v.getId()) {
            case R.id.tv_table_counts:
                tableEditStatus();
                break;
            case R.id.et_table_count:
                tableEditStatus();
                break;
            case R.id.et_member_count:
                memberEditStatus();
                break;
            // Tapping the background areas deselects the card field and hides the keypad.
            case R.id.rl_open_table:
            case R.id.ll_all:
            case R.id.ll_s:
                hideAllInput();
                break;
            case R.id.ibtn_back:
                this.finish();
                break;
            case R.id.tv_member_counts:
                this.memberEditStatus();
                break;
            // Arms card reading and plays sound 1 on devices with NFC. It then enters card-edit
            // mode, which blanks the field ready for a new number.
            case R.id.et_cardnumber:
                setReadCard(true);
                if (Common.isDeviceHasNFC(Common.getDeviceType(this))){
                    SoundPlayUtils.play(1);
                }

                this.cardNumberEditStatus();
                break;
            default:
                break;
        }

    }

    /**
     * Releases the table by posting "useTable" with useflag 0, and sends the device serial as the
     * computer IP. A non-"0" code shows the server message, and network errors are only logged.
     */
    private void unBindTableUse() {
        showLoading();
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableName);
        useTableParams.setUseepno(username);
        useTableParams.setGroup("");
        useTableParams.setComputername("");
        useTableParams.setUseflag(0);//0:否 1:是
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));

        ApiRequest request = new ApiRequest<UseTableParams>(
                useTableParams,
                "useTable",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        Log.d(TAG, "解除桌台占用：" + s);
                        ApiResultWithList response = new Gson().fromJson(s, ApiResultWithList.class);
                        if (!response.getCode().equals("0")) {
                            showToast(response.getMsg(),false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                    }
                }
        );
        // Allows one retry after the first 20-second attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 隐藏输入框和键盘
     */
    private void hideAllInput() {
        et_cardnumber.setSelected(false);
        rl_table_keyborder.setVisibility(View.GONE);
    }

    /**
     * This and the next two methods each set flag for input(), set the card field's selection
     * state and show the keypad.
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

    /**
     * Handles keypad keys. Digit keys must carry a numeric label, because it goes through
     * Integer.parseInt before flag is checked.
     */
    public void input(View v) {
        String number = null;
        switch (v.getId()) {
            // Backspace acts only while the card number is being edited.
            case R.id.btn_num_cancel:
                // 仅卡号输入时响应退格
                if (flag == 2)
                    inputBack(et_cardnumber);
                return;
            case R.id.btn_num_point:
                if (flag == 2)
                    et_cardnumber.setText("");
                return;
            default:
                number = ((Button) v).getText().toString().trim();
                int value = Integer.parseInt(number);
                if (flag == 1) {
                    return;
                } else if (flag == 0) {
                    if (!isFirstChangedRS) {
                        isFirstChangedRS = true;
                    }
                } else {
                    // Any flag other than 0 or 1 passes the digit to inputNumber with the card
                    // field as target.
                    inputNumber(value, et_cardnumber);
                }
                return;
        }
    }

    private void selectTableCountsTV() {
        et_cardnumber.setSelected(false);
    }

    private void selectCardTV() {
        et_cardnumber.setSelected(true);
        // Writes a single space rather than empty text. openTable trims it, so an untouched field
        // sends "" as the member number.
        et_cardnumber.setText(" ");
    }

    private void hideTableCountsTV() {
    }

    private void selectMemberCountTV() {
        et_cardnumber.setSelected(false);
    }

    private void hideMemberCountTV() {
    }

    private void hideCardTV() {
        et_cardnumber.setSelected(false);
    }

    /**
     * 开台确定按钮
     *
     * @param v
     */
    public void btn_confirm(View v) {
        // If global people kinds exist, their counts must add up to more than zero. This total is
        // later replaced by the selected standard's crowd counts.
        if (MyApp.peopleKindBeans != null && MyApp.peopleKindBeans.size() != 0) {
            int memberCount = 0;
            for (PeopleKindBean item : MyApp.peopleKindBeans) {
                memberCount += item.getPeopleCount();
            }
            this.membercounts = "" + memberCount;
            if (memberCount == 0) {
                showCenterToast("请输入人数");
                return;
            }
        }

        int peopleCount = 0;
        GetBuffetstandardResponse getBuffetstandardResponse = null;
        if (buffetStandardList != null && buffetStandardList.size() != 0) {
            // Catches a selectIndex that is out of range for the loaded list.
            try{
                getBuffetstandardResponse = buffetStandardList.get(selectIndex);
            }catch(Exception e){
                showToast("无可用餐标",false);
                return;
            }

            if (getBuffetstandardResponse != null){
                for (CrowModel crowModel : getBuffetstandardResponse.getCrowdlist()) {
                    peopleCount += crowModel.count;
                }
            }else{
                showToast("无可用餐标",false);
                return;
            }

            if (peopleCount == 0){
                showCenterToast("人数不能为0");
                return;
            }

            // The headcount sent is the sum of the selected standard's crowd counts.
            this.membercounts = "" + peopleCount;
            if (TextUtils.isEmpty(membercounts)) {
                showCenterToast("人数不能为空");
            } else {
                // Rejects anything over four digits and anything above 1000. For example, 12345
                // fails on length, while 1001 passes the length check but fails the limit.
                if (membercounts.length() > 4) {
                    showCenterToast("人数长度不能超过4");
                } else if(Integer.parseInt(membercounts) > 1000){
                    showCenterToast("人数不能大于1000");
                } else {
                    Log.d(TAG, "人数" + membercounts);

                    // Opening a table requires the "Original" privilege.
                    if (!MyApp.getLoginData().validatePrivilege("Original")) {
                        showCenterToast("您无开台权限。");
                        return;
                    }

                    // More than 20 people needs confirmation. For example, 25 shows "请确认输入的
                    // 就餐人数25" followed by "是否正确？". Only Yes continues, and No does nothing.
                    if (Integer.parseInt(membercounts) > 20) {

                        String tips = "";
                        if (Integer.parseInt(membercounts) > 20) {
                            tips = "请确认输入的 就餐人数" + membercounts;
                        }
                        tips += "\r\n是否正确？";
                        SpannableStringBuilder builder = new SpannableStringBuilder(tips);

                        new BeneFitDialog(MealMarkOpenTableActivity.this, builder, "正确", "错误", new BeneFitDialog.OnClickBtnListener() {
                            @Override
                            public void OnClick(BeneFitDialog.ClickType clickType) {
                                switch (clickType) {
                                    case Yes:
                                        showLoading();
                                        final TableUse tableUse = new TableUse();
                                        // The table is claimed through TableUse before opening.
                                        // openTable runs only after the claim succeeds, and a
                                        // failed claim shows its message.
                                        tableUse.bindTableUse(tableName, new TableUseCallback() {
                                            @Override
                                            public void onCallback(boolean bSuccess, String msg, String result1) {
                                                hideLoading();
                                                if (bSuccess) {
                                                    openTable();
                                                } else {
                                                    showCenterToast(msg);
                                                }
                                            }
                                        });
                                        break;
                                    case No:

                                    default:
                                }
                            }
                        });
                    } else {
                        showLoading();
                        final TableUse tableUse = new TableUse();
                        tableUse.bindTableUse(tableName, new TableUseCallback() {
                            @Override
                            public void onCallback(boolean bSuccess, String msg, String result1) {
                                hideLoading();
                                if (bSuccess) {
                                    openTable();
                                } else {
                                    showCenterToast(msg);
                                }
                            }
                        });
                    }
                }
            }
        }
        else{
            showToast("无可用餐标", false);
        }
    }

    /**
     * 开台
     */
    private void openTable() {
        // membercounts must already have been set and checked by btn_confirm, because it is parsed
        // here without further checks.
        showLoading();
        String memberNo = et_cardnumber.getText().toString().trim();
        OpenTableParams params = new OpenTableParams();
        params.setEpno(username);
        params.setTables(1);
        params.setMember(Integer.parseInt(membercounts));
        params.setUserepno(username);
        params.setTableno(tableName);
        // The package-order mode comes from the system config when it is loaded.
        if (MyApp.getSysConfig() != null) {
            params.setPackordermode(MyApp.getSysConfig().getPackordermode());
        }
        params.setPtid(2);
        // The member number may be empty. It is the trimmed card field, and a leading or trailing
        // space is removed.
        params.setMemberno(memberNo);
        String tag = tv_biaoqian.getText().toString().trim();
        // The tag is sent only when non-empty. It defaults to "散客" and the tag picker can replace
        // it.
        if (!TextUtils.isEmpty(tag)) {
            params.setOrderTag(tag);
        }
        //是否需要采集押金
        if (MyApp.getSysConfig() != null) {
            // The server receives the deposit type and base amount, not the total that showMoney
            // displayed.
            if (MyApp.getSysConfig().getIsdepositmanage() == 1) {     //是否收取开台押金
                params.setCollect_deposit(1);
                params.setDeposittype(MyApp.getSysConfig().getDeposittype());
                params.setDepositmoney(MyApp.getSysConfig().getDepositmoney());
            } else {
                Common.log("memberpay", MyApp.getSysConfig().getIsdepositmanage() + "---" + MyApp.getSysConfig().getDeposittype() + "====" + MyApp.getSysConfig().getDepositmoney());
            }
        } else {
            Common.log("memberpay", "系统配置是空的");
        }

        /*点餐标准*/
        MealMarkDishes mealmarkdishes = new MealMarkDishes();
        // Sends the selected standard. Only people kinds with a positive count are included, so 2
        // adults and 0 children sends only the adult entry.
        mealmarkdishes.setDishesid(buffetStandardList.get(selectIndex).getDishesid());
        mealmarkdishes.setDishesname(buffetStandardList.get(selectIndex).getDishesname());
        List<CrowModel> crowlist = new ArrayList<>();
        for(CrowModel item:buffetStandardList.get(selectIndex).getCrowdlist())
        {
            if (item.count > 0) {
                crowlist.add(item);
            }
        }
        mealmarkdishes.setCrowdlist(crowlist);
        params.setMealmarkdishes(mealmarkdishes);

        params.setUsingtype(usingType);
        Common.log("memberpay", String.format("桌台【%s】卡号【%s】，开台输入了会员卡号。", params.getTableno(), memberNo));

        ApiRequest request = new ApiRequest<OpenTableParams>(params, "openTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("debug", "开台数据：" + s);
                hideLoading();
                ApiResultWithList response = new Gson().fromJson(s, ApiResultWithList.class);

                // On code "0", the table number is stored as MyApp.p_tableno and the cart is
                // cleared. The screen then moves on to ordering only if the user has the
                // "SpotDishes" privilege.
                if (response.getCode().equals("0")) {            //开台成功
                    MyApp.p_tableno = tableName;
                    //清空购物车
                    clearCart();
                    //判断是否有点菜权限
                    if (MyApp.getLoginData().validatePrivilege("SpotDishes")) {
                        Intent intent = new Intent(MealMarkOpenTableActivity.this, OrderDishesActivity.class);
                        intent.putExtra("tablenum", tableName);
                        intent.putExtra("membercounts", membercounts);
                        // autoLoadPeople counts only the kinds with isJoinAutoLoadDish == 1, and
                        // every kind's count is reset to 0 along the way. For example, kinds with
                        // counts 3 (flag 1) and 2 (flag 0) give 3.
                        if (MyApp.peopleKindBeans != null && MyApp.peopleKindBeans.size() != 0) {
                            int autoLoadPeople = 0;
                            for (PeopleKindBean item : MyApp.peopleKindBeans) {
                                if (item.getIsJoinAutoLoadDish() == 1) {
                                    autoLoadPeople += item.getPeopleCount();
                                }
                                item.setPeopleCount(0);
                            }

                            intent.putExtra("autoLoadPeople",autoLoadPeople);
                        }
                        intent.putExtra("tablename", table_name);
                        intent.putExtra("usingtype", usingType);
                        intent.putExtra("isAutoLoadDishes", 1);
                        startActivity(intent);
                        // Closes this screen once ordering starts, so the back key from the order
                        // screen does not come back here.
                        MealMarkOpenTableActivity.this.finish();
                    } else {
                        // The table is open on the server but the claim is released. The user
                        // stays on this screen with a notice.
                        TableUse tableUse = new TableUse();
                        tableUse.unBindTableUse(tableName, null);
                        showCenterToast("开台成功，您无点菜权限。");
                        return;
                    }

                } else {
                    // A rejected open releases the claim that btn_confirm made through
                    // bindTableUse.
                    showToast(response.getMsg(), false);
                    TableUse tableUse = new TableUse();
                    tableUse.unBindTableUse(tableName, null);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                        showCenterToast("开台失败，请检查网络后重试。");
                        // A network failure also releases the claim, so the table is not left
                        // marked in use.
                        new TableUse().unBindTableUse(tableName, null);
                    }
                }
        );
        // Single attempt with no retries, so a slow response does not send the open request twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        MyApp.getRequestQueue().add(request);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only logs the key, then leaves handling to the superclass.
        Log.d("debug", "返回键：");
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 占用桌台
     */
    private void beTableUsing() {
        // Claims the table with useflag 1. A non-"0" code shows the server message, and a
        // malformed reply only prints its stack trace.
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setUseflag(1);
        useTableParams.setUseepno(username);
        useTableParams.setTableno(tableName);
        useTableParams.setGroup("");
        useTableParams.setComputername("");
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));

        ApiRequest request = new ApiRequest<UseTableParams>(
                useTableParams,
                "useTable",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    // These fields live on the listener instance and hold the last reply's message
                    // and code.
                    String msg = "";
                    String code = "";

                    @Override
                    public void onResponse(String s) {
                        try {
                            Log.d("发起桌台占用", s);
                            JSONObject datas = new JSONObject(s);
                            msg = datas.getString("msg");
                            code = datas.getString("code");
                            if (!code.equals("0")) {
                                showCenterToast(msg);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("using", "接口返回错误");
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1f));
        MyApp.getRequestQueue().add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200: {
                // Comes back from the tag picker. A missing result leaves the current tag,
                // otherwise the tag's explanation text replaces the label.
                if (null == data) return;
                OrderTagModel tag = (OrderTagModel) data.getSerializableExtra("result");
                tv_biaoqian.setText(tag.getExplain());
            }
            break;
            case Constants.SCANNIN_REQUEST_CODE:
                // Only a RESULT_OK reply whose result is not "cancel" is used. Card-edit mode is
                // entered first because it blanks the field.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    if (!"cancel".equals(result)) {
                        Log.d("qrcode_result", result);
                        //编辑卡号状态
                        cardNumberEditStatus();

                        et_cardnumber.setText(result);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared people-kind counts when the screen is destroyed, so the next screen
        // starts from zero. This is skipped when the list is null or empty.
        if (MyApp.peopleKindBeans == null || MyApp.peopleKindBeans.size() == 0) return;

        for (PeopleKindBean item : MyApp.peopleKindBeans) {
            item.setPeopleCount(0);
        }
    }
}
