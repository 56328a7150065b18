/*
 * Lets staff open a table. Table data comes from the launching Intent's extras and the staff user
 * from the "userinfo" preferences. The screen shows the table's fee terms and collects the diner
 * count (a single field, or per-group counts from MyApp.peopleKindBeans), the table count, a
 * member card number, an order tag and a remark. One on-screen numeric keypad serves the count and
 * card fields, and the flag field picks which one it writes to. On confirm, btn_confirm validates
 * the input and checks the privilege, claims the table through TableUse, and only then calls
 * openTable. On success openTable moves on to ordering dishes; otherwise it releases the table
 * again.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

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
import android.widget.EditText;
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
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.OpenTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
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
import com.galnovik.mobilepos.ui.adapter.member.PeopleKindAdapter;
import com.galnovik.mobilepos.ui.dialog.BeneFitDialog;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.SoundPlayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开台
 */
public class OpenTableActivity extends ReadCardBasicActivity implements View.OnClickListener {

    /**
     * Opened once in getParams2 and used only to read the stored username, which is sent as the
     * staff number in every request.
     */
    private SharedPreferences sharedPreferences;
    private LinearLayout rl_open_table;
    private LinearLayout ll_member_count;
    private View jiange;
    private TextView tv_member_counts;//就餐人数按钮
    private TextView et_member_count;//就餐人数（显示具体就餐人数）
    private LinearLayout ll_table_count;
    private TextView tv_teaname;
    private TextView tv_servicename;
    private TextView tv_table_fee;
    private TextView tv_low_consume;
    private TextView tv_service_fee;
    private LinearLayout ll_table_fee;
    private LinearLayout ll_low_consume;
    private LinearLayout ll_service_fee;
    private TextView tv_table_counts;
    /**
     * Table-count field. The keypad writes here when flag is 1, and btn_confirm reads it whether
     * or not its row is shown.
     */
    private EditText et_table_count;
    private LinearLayout ll_input_scan_membercardnumber;
    /**
     * Member card number. It is filled by the card reader callbacks, by a QR scan, or by the
     * keypad when flag is 2, and it is sent as memberno.
     */
    private TextView et_cardnumber;
    private EditText et_remark;
    private ImageView ibtn_back;
    /**
     * Container of the numeric keypad. The three *EditStatus methods show it and hideAllInput
     * hides it.
     */
    private RelativeLayout rl_table_keyborder;
    private TextView oredertag;
    /**
     * Order tag text. It starts as the walk-in label set in initView and is replaced by the
     * OrderTagActivity result.
     */
    private TextView tv_biaoqian;


    /**
     * Keypad target: 0 for the diner count, 1 for the table count, 2 for the card number. For
     * digit keys, input() treats any value other than 0 or 1 as the card field.
     */
    private int flag = 0;

    /**
     * Makes the first digit typed into the diner count replace the shown value. Later digits go
     * through inputNumber. Nothing in this class sets it back to false.
     */
    private boolean isFirstChangedRS = false;

    /**
     * Both strings are set and validated in btn_confirm, and openTable parses them. openTable must
     * therefore run only after btn_confirm has passed.
     */
    private String tablecounts;
    private String membercounts;
    private String username;
    /**
     * Display name, shown in the title when not empty and forwarded as "tablename". tableName
     * below is the number sent to the server in every request.
     */
    private String table_name;

    private String tableName;

    /**
     * Fallback source of fee terms. showFeeView reads it only when tableListBean is null.
     */
    private TableSearchBean tableSearchBean;

    private TableStatusBean.ListBean tableListBean;

    private TextView tvTitle;

    /**
     * Initial diner count from the "member" extra, defaulting to 2. It fills et_member_count once
     * in initView.
     */
    int member;

    /**
     * From the "usingtype" extra, defaulting to 1. It is sent in the open request and forwarded to
     * OrderDishesActivity.
     */
    private int usingType = 1;
    /**
     * Per-group diner list. It replaces the single count row when MyApp.peopleKindBeans has
     * entries.
     */
    private RecyclerView peopleListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_table);
        MyApp.getInstance().addOActivity(this);
        // Must run before initView, because initView reads table_name, tableName, member and both
        // table beans.
        getParams2();
        initView();
        // Fills the card field only when the reader reports success, and ignores failed reads.
        readCardCallback = new ReadCardCallback() {
            @Override
            public void readCardResult(boolean result, String cardNumber) {
                if (result) {
                    Log.e("ceshi", cardNumber);
                    OpenTableActivity.this.et_cardnumber.setText(cardNumber);
                }
            }
        };
        readCard();
    }


    /**
     * Installs the card-read listener on every device except type 11. A read is accepted only
     * while isReadCard() is true, which onClick sets when the card field is tapped. The listener
     * clears that flag, so one tap accepts one read. It plays sound 2 and writes the number into
     * the card field. The check and the reset happen inside the same lock block, and the listener
     * returns false in both branches.
     */
    private void readCard() {
        if (!(Common.getDeviceType(this) == 11)) {
            iOnReadCard = new IOnReadCard() {
                @Override
                public boolean onReadCard(String cardNum) {
                    synchronized (lock) {
                        if (isReadCard()) {
                            SoundPlayUtils.play(2);
                            setReadCard(false);
                            OpenTableActivity.this.et_cardnumber.setText(cardNum);
                        }
                        return false;

                    }
                }

            };

        }

    }

    /**
     * Calls getString on the extras Bundle, so the launching Intent must carry extras or this
     * throws a NullPointerException.
     */
    private void getParams2() {
        sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        username = sharedPreferences.getString("username", null);
        Intent intent2 = getIntent();
        Bundle bundle = intent2.getExtras();
        tableName = bundle.getString("tableName");
        table_name = bundle.getString("table_name");
        tableSearchBean = (TableSearchBean) bundle.getSerializable("tableSearchBean");
        tableListBean = (TableStatusBean.ListBean) bundle.getSerializable("tableListBean");
        usingType = bundle.getInt("usingtype", 1);
        member = bundle.getInt("member", 2);
    }

    private void initView() {
        // Right-hand title icon: opens MemberTagActivity with the launching extras plus "cno". It
        // refuses to start while the card field is empty.
        ImageView right = (ImageView) this.findViewById(R.id.id_iv_right);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OpenTableActivity.this, MemberTagActivity.class);
                Bundle bundle = getIntent().getExtras();
                String mCardNum = et_cardnumber.getText().toString().trim();
                if (Common.isNullOrEmp(mCardNum)) {
                    showCenterToast("请先输入会员卡号");
                    return;
                }
                bundle.putString("cno", mCardNum);
                intent.putExtras(bundle);
                OpenTableActivity.this.startActivity(intent);
            }
        });
        this.ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // When table_name is "A1" the title reads 开台<A1>. An empty or null table_name falls back
        // to tableName.
        tvTitle.setText("开台<"+(PzStringUtils.IsNullOrEmpty(this.table_name)?this.tableName:this.table_name)+">");
        this.rl_open_table = (LinearLayout) findViewById(R.id.rl_open_table);
        this.ll_member_count = (LinearLayout) findViewById(R.id.ll_member_count);
        this.jiange = findViewById(R.id.jiange);
        this.tv_member_counts = (TextView) findViewById(R.id.tv_member_counts);
        this.et_member_count = (TextView) findViewById(R.id.et_member_count);
        this.ll_table_count = (LinearLayout) findViewById(R.id.ll_table_count);
        this.tv_table_counts = (TextView) findViewById(R.id.tv_table_counts);
        this.et_table_count = (EditText) findViewById(R.id.et_table_count);
        this.ll_table_fee = (LinearLayout) findViewById(R.id.ll_table_fee);
        this.tv_table_fee = (TextView) findViewById(R.id.tv_table_fee);
        this.ll_service_fee = (LinearLayout) findViewById(R.id.ll_service_fee);
        this.tv_service_fee = (TextView) findViewById(R.id.tv_service_fee);
        this.ll_low_consume = (LinearLayout) findViewById(R.id.ll_low_consume);
        this.tv_low_consume = (TextView) findViewById(R.id.tv_low_consume);
        this.rl_table_keyborder = (RelativeLayout) findViewById(R.id.rl_table_keyborder);
        this.oredertag = (TextView) findViewById(R.id.oredertag);
        this.tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);
        this.tv_biaoqian.setText("散客");
        this.et_cardnumber = (TextView) findViewById(R.id.et_cardnumber);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_teaname = (TextView) findViewById(R.id.tv_teaname);
        tv_servicename = (TextView) findViewById(R.id.tv_servicename);
        // The keypad starts hidden until one of the input fields is tapped.
        rl_table_keyborder.setVisibility(View.GONE);
        rl_open_table.setOnClickListener(this);
        ibtn_back.setOnClickListener(this);
        tv_table_counts.setOnClickListener(this);
        tv_member_counts.setOnClickListener(this);
        et_member_count.setOnClickListener(this);
        et_table_count.setOnClickListener(this);
        et_cardnumber.setOnClickListener(this);
        // The table-count row is made visible only when the system config's double-count setting
        // is 1.
        if (MyApp.getSysConfig().getDoubleCount() == 1) {
            ll_table_count.setVisibility(View.VISIBLE);
        }
        // Focusing the remark closes the numeric keypad, so the soft keyboard and the keypad are
        // not shown together.
        et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAllInput();
                    et_remark.setSelected(true);
                } else {
                    et_remark.setSelected(false);
                }
            }
        });

        et_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllInput();
                et_remark.setSelected(true);
            }
        });
        et_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE, which hides the cursor and the soft keyboard.
                // The listener returns true for every action, so each one is consumed here.
                if (actionId == 6) {
                    et_remark.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_remark.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });

        et_member_count.setText("" + member);
        /**
         * 设置就餐人群
         */
        peopleListview = (RecyclerView) findViewById(R.id.listview);
        // With no people kinds, the single count row is used. Otherwise the list replaces it, the
        // separator view is hidden, and tapping a list item closes the keypad.
        if (MyApp.peopleKindBeans == null || MyApp.peopleKindBeans.size() == 0) {
            peopleListview.setVisibility(View.GONE);
            ll_member_count.setVisibility(View.VISIBLE);
        } else {
            peopleListview.setVisibility(View.VISIBLE);
            ll_member_count.setVisibility(View.GONE);
            jiange.setVisibility(View.GONE);
            PeopleKindAdapter adapter = new PeopleKindAdapter();
            peopleListview.setAdapter(adapter);
            adapter.setclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAllInput();
                }
            });
            LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getBaseContext());
            peopleListview.setLayoutManager(linearlayoutManager);
        }
        showFeeView();
        // Passes the current tag as "hasSelect". The choice comes back under request code 200 in
        // onActivityResult.
        oredertag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(getBaseContext(), OrderTagActivity.class);
                intent3.putExtra("hasSelect", tv_biaoqian.getText().toString().trim());
                startActivityForResult(intent3, 200);
            }
        });

        // The keypad's decimal-point key is relabelled "C". input() treats it as a clear key for
        // the current field.
        Button buttonPoint = (Button) findViewById(R.id.btn_num_point);
        buttonPoint.setText("C");
        ll_input_scan_membercardnumber = (LinearLayout) findViewById(R.id.ll_input_scan_membercardnumber);
        ll_input_scan_membercardnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device type 3 scans through the JalraRix SDK callback. Other devices start a scan
                // whose result is handled in onActivityResult, case 8001.
                if (Common.getDeviceType(OpenTableActivity.this) == 3) {
                    // Result 0 is a successful scan. cardNumberEditStatus runs before setText
                    // because it blanks the card field to a space, and calling it afterwards would
                    // erase the scanned value. Result 1 shows a retry toast; any other value is
                    // ignored.
                    JalraRixQrCodeScan.getInstance().scan(OpenTableActivity.this, new Scanner.OnResultListener() {
                        @Override
                        public void onResult(int result, String s) {
                            if (result == 0) {
                                cardNumberEditStatus();
                                et_cardnumber.setText(s);
                            } else if (result == 1) {
                                showCenterToast("扫码失败，请重试。");
                            }
                        }
                    });
                } else {
                    startQRCodeScanForResult(-1);
                }
            }
        });
        et_table_count.setSelection(et_table_count.getText().length());//光标置末尾
    }

    /**
     * 展示台位、服务费、最低消费信息
     */
    private void showFeeView() {
        // Uses tableListBean when present and tableSearchBean otherwise. Each of the three fee
        // rows is only ever made visible here, and only when its mode value and its amount are
        // both positive.
        String mUnitTable = "元/桌";
        if (tableListBean != null) {
            // The table fee shows only for mode 1 and is always per person, with two decimals: a
            // fee of 5 shows as "5.00元/位".
            if (tableListBean.getValue1() == 1 && tableListBean.getTea() > 0) {
                ll_table_fee.setVisibility(View.VISIBLE);
                if (!PzStringUtils.IsNullOrEmpty(tableListBean.getTeaname())) {
                    tv_teaname.setText(tableListBean.getTeaname());
                }
                tv_table_fee.setText(String.format("%.2f元/位", tableListBean.getTea()));
            }
            // A minimum-spend mode of 1 gives a per-table figure. Any other positive mode gives a
            // per-person figure, so a minimum of 300 with mode 2 shows "300.00元/位".
            if (tableListBean.getValue2() > 0 && tableListBean.getMinimum() > 0) {
                ll_low_consume.setVisibility(View.VISIBLE);
                tv_low_consume.setText(String.format("%.2f%s", tableListBean.getMinimum(), tableListBean.getValue2() == 1 ? mUnitTable : "元/位"));
            }
            // Service mode 1 shows a percentage trimmed by "0.##", so 10.5 gives "10.5%" and 10.0
            // gives "10%". Other positive modes show a fixed amount such as "8.00元".
            if (tableListBean.getValue3() > 0 && tableListBean.getQuotaservice() > 0) {
                ll_service_fee.setVisibility(View.VISIBLE);
                if (!PzStringUtils.IsNullOrEmpty(tableListBean.getServicename())) {
                    tv_servicename.setText(tableListBean.getServicename());
                }
                tv_service_fee.setText(tableListBean.getValue3() == 1
                        ? String.format("%s%s", new DecimalFormat("0.##").format(tableListBean.getQuotaservice()), "%")
                        : String.format("%.2f元", tableListBean.getQuotaservice()));
            }
        } else if (tableSearchBean != null) {
            if (tableSearchBean.getValue1() == 1 && tableSearchBean.getTea() > 0) {
                ll_table_fee.setVisibility(View.VISIBLE);
                if (!PzStringUtils.IsNullOrEmpty(tableSearchBean.getTeaname())) {
                    tv_teaname.setText(tableSearchBean.getTeaname());
                }
                tv_table_fee.setText(String.format("%.2f元/位", tableSearchBean.getTea()));
            }
            if (tableSearchBean.getValue2() > 0 && tableSearchBean.getMinimum() > 0) {
                ll_low_consume.setVisibility(View.VISIBLE);
                tv_low_consume.setText(String.format("%.2f%s", tableSearchBean.getMinimum(), tableSearchBean.getValue2() == 1 ? mUnitTable : "元/位"));
            }
            if (tableSearchBean.getValue3() > 0 && tableSearchBean.getQuotaservice() > 0) {
                if (!PzStringUtils.IsNullOrEmpty(tableSearchBean.getServicename())) {
                    tv_servicename.setText(tableSearchBean.getServicename());
                }
                ll_service_fee.setVisibility(View.VISIBLE);
                tv_service_fee.setText(tableSearchBean.getValue3() == 1
                        ? String.format("%s%s", new DecimalFormat("0.##").format(tableSearchBean.getQuotaservice()), "%")
                        : String.format("%.2f元", tableSearchBean.getQuotaservice()));
            }
        }
    }

    /**
     * Shows the same three rows, but uses only whether each amount is positive and ignores the
     * mode values. It appends the raw amount to fixed unit text without rounding, so a tea fee of
     * 5.0 shows as "5.0元/人".
     */
    private void showFeeView_old() {
        if (tableListBean != null) {
            if (tableListBean.getTea() > 0) {
                ll_table_fee.setVisibility(View.VISIBLE);
                tv_table_fee.setText(tableListBean.getTea() + "元/人");
            }
            if (tableListBean.getMinimum() > 0) {
                ll_low_consume.setVisibility(View.VISIBLE);
                tv_low_consume.setText(tableListBean.getMinimum() + "元");
            }
            if (tableListBean.getQuotaservice() > 0) {
                ll_service_fee.setVisibility(View.VISIBLE);
                tv_service_fee.setText(tableListBean.getQuotaservice() + "%");
            }
        } else if (tableSearchBean != null) {
            if (tableSearchBean.getTea() > 0) {
                ll_table_fee.setVisibility(View.VISIBLE);
                tv_table_fee.setText(tableSearchBean.getTea() + "元/人");
            }
            if (tableSearchBean.getMinimum() > 0) {
                ll_low_consume.setVisibility(View.VISIBLE);
                tv_low_consume.setText(tableSearchBean.getMinimum() + "元");
            }
            if (tableSearchBean.getQuotaservice() > 0) {
                ll_service_fee.setVisibility(View.VISIBLE);
                tv_service_fee.setText(tableSearchBean.getQuotaservice() + "%");
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void clearIME(View v) {
        ((InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    @Override
    public void onClick(View arg0) {
        // Runs for every registered view before the switch: the soft keyboard is hidden and the
        // remark loses its selected look. Taps on the table-count views have no case below, so
        // these two lines are all they trigger.
        clearIME(arg0);
        et_remark.setSelected(false);
        switch (arg0.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.et_member_count:
                memberEditStatus();
                break;
            case R.id.tv_member_counts:
                memberEditStatus();
                break;
            case R.id.et_cardnumber:
                // Arms the card-read listener installed in readCard, so the next card presented is
                // accepted. Sound 1 is played only on devices that Common reports as having NFC.
                setReadCard(true);
                if (Common.isDeviceHasNFC(Common.getDeviceType(OpenTableActivity.this))) {
                    SoundPlayUtils.play(1);
                }
                cardNumberEditStatus();
                break;
            case R.id.rl_open_table:
                // Closes the keypad when the blank page area is tapped. It then falls through to
                // default, which does nothing more.
                hideAllInput();
            default:
                break;
        }
    }

    /**
     * Releases this device's hold on the table by posting "useTable" with useflag 0. The device
     * serial is sent as the computer IP, with empty group and computer name. A non-"0" code shows
     * the server message. Network errors only hide the loading view and log.
     */
    private void unBindTableUse() {
        showLoading();
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableName);
        useTableParams.setUseepno(username);
        useTableParams.setGroup("");
        useTableParams.setComputername("");
        useTableParams.setUseflag(0);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest useTableRequest = new ApiRequest<>(
                useTableParams,
                "useTable",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        Log.d(TAG, "解除桌台占用：" + response);
                        Gson gson = new Gson();
                        ApiResultWithList result = gson.fromJson(response, ApiResultWithList.class);
                        if (!result.getCode().equals("0")) {
                            showToast(result.getMsg(), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        // 20-second timeout, one retry and a backoff multiplier of 1.0.
        useTableRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f
        ));
        MyApp.getRequestQueue().add(useTableRequest);
    }


    /**
     * Each *EditStatus method sets flag first and then highlights its field. The select* helper
     * blanks the target field to a single space, so the old value disappears as soon as editing
     * starts.
     */
    private void memberEditStatus() {
        flag = 0;
        selectMemberCountTV();
        hideTableCountsTV();
        hideCardTV();
        rl_table_keyborder.setVisibility(View.VISIBLE);
    }

    /*台位*/
    private void tableEditStatus() {
        flag = 1;
        selectTableCountsTV();
        hideMemberCountTV();
        hideCardTV();
        et_table_count.requestFocus();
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
     * Handles keypad button clicks; the method is public and takes the clicked View. The cancel
     * key passes the current field to inputBack, and "C" empties it to "". Any other button's
     * label is parsed as an integer, so a non-numeric label would throw a NumberFormatException.
     */
    public void input(View v) {
        switch (v.getId()) {
            case R.id.btn_num_cancel:
                if (flag == 1) {
                    inputBack(et_table_count);
                } else if (flag == 0) {
                    inputBack(et_member_count);
                } else if (flag == 2) {
                    inputBack(et_cardnumber);
                }
                break;
            case R.id.btn_num_point:
                if (flag == 1) {
                    et_table_count.setText("");
                } else if (flag == 0) {
                    et_member_count.setText("");
                } else if (flag == 2) {
                    et_cardnumber.setText("");
                }
                break;
            default:
                int num = Integer.parseInt(((Button) v).getText().toString().trim());
                if (flag == 1) {
                    inputNumber(num, et_table_count, 3);
                } else if (flag == 0) {
                    // For example, with the default "2" shown, tapping the count blanks it,
                    // pressing 5 sets "5" directly, and pressing 3 next goes through inputNumber
                    // with a limit argument of 3.
                    if (!isFirstChangedRS) {
                        et_member_count.setText("" + num);
                        isFirstChangedRS = true;
                    } else {
                        inputNumber(num, et_member_count, 3);
                    }
                } else {
                    // Card digits go through inputNumber without the limit argument used for the
                    // two counts.
                    inputNumber(num, et_cardnumber);
                }
                break;
        }
    }

    /**
     * Removes the selected state from the three keypad targets and hides the keypad. The flag
     * value stays as it was.
     */
    private void hideAllInput() {
        ll_table_count.setSelected(false);
        ll_member_count.setSelected(false);
        et_cardnumber.setSelected(false);
        rl_table_keyborder.setVisibility(View.GONE);
        findViewById(R.id.ll_open_table_row1).setFocusableInTouchMode(true);
    }

    /*台位*/
    private void selectTableCountsTV() {
        ll_table_count.setSelected(true);
        ll_member_count.setSelected(false);
        et_cardnumber.setSelected(false);
        et_table_count.setText(" ");
    }

    private void selectCardTV() {
        ll_table_count.setSelected(false);
        ll_member_count.setSelected(false);
        et_cardnumber.setSelected(true);
        et_cardnumber.setText(" ");
    }

    /*台位*/
    private void hideTableCountsTV() {
        ll_table_count.setSelected(false);
    }

    private void selectMemberCountTV() {
        ll_member_count.setSelected(true);
        ll_table_count.setSelected(false);
        et_cardnumber.setSelected(false);
        et_member_count.setText(" ");
    }

    private void hideMemberCountTV() {
        ll_member_count.setSelected(false);
    }

    private void hideCardTV() {
        et_cardnumber.setSelected(false);
    }


    /*确认开台*/
    public void btn_confirm(View v) {
        // In list mode this value is replaced by the sum of every group's count. For example, 2
        // adults and 1 child give "3", and a total of 0 stops here with a prompt.
        membercounts = et_member_count.getText().toString().trim();
        if (MyApp.peopleKindBeans == null || MyApp.peopleKindBeans.size() == 0) {
            membercounts = et_member_count.getText().toString().trim();
        } else {
            int count = 0;
            for (PeopleKindBean peopleKindBean : MyApp.peopleKindBeans) {
                count += peopleKindBean.getPeopleCount();
            }
            membercounts = count + "";
            if (count == 0) {
                showCenterToast("请输入人数");
                return;
            }
        }
        // A blank count field holds a single space after trim, so it reaches this check as "".
        if (TextUtils.isEmpty(membercounts)) {
            showCenterToast("人数不能为空");
            return;
        }
        // Capping the length at 4 characters keeps the Integer.parseInt calls below within int
        // range. A longer string could exceed it and throw.
        if (membercounts.length() > 4) {
            showCenterToast("人数长度不能超过4");
            return;
        }
        // Taken together, the two conditions reject only counts above 1000. In single-row mode a
        // typed 0 passes these checks.
        if (Integer.parseInt(membercounts) >1000&&Integer.parseInt(membercounts) >= 1) {
            showCenterToast("人数不能大于1000");
            return;
        }
        tablecounts = et_table_count.getText().toString().trim();
        if (tablecounts.equals("")) {
            showCenterToast("桌数不能为空");
            return;
        }
        if (tablecounts.length() > 4) {
            showCenterToast("桌数长度不能大于4");
            return;
        }
        // The same length and 1000 limits apply to the table count, and a non-numeric string would
        // make parseInt throw.
        if (Integer.parseInt(tablecounts) > 1000&&Integer.parseInt(tablecounts) >= 1) {
            showCenterToast("桌数不能大于1000");
            return;
        }
        Log.d(TAG, "人数" + membercounts + "桌数" + tablecounts);
        // The "Original" privilege is checked only after input validation, so invalid counts are
        // reported before the privilege check.
        if (!MyApp.getLoginData().validatePrivilege("Original")) {
            showCenterToast("您无开台权限。");
            return;
        }

        // More than 20 diners or more than one table asks for confirmation first. For 25 diners
        // and 1 table the prompt names only the diner count: "请确认输入的 就餐人数25" followed by a
        // question on the next line.
        if (Integer.parseInt(membercounts) > 20 || Integer.parseInt(tablecounts) > 1) {
            String tip = "请确认输入的";
            if (Integer.parseInt(membercounts) > 20) tip += " 就餐人数" + membercounts;
            if (Integer.parseInt(tablecounts) > 1) tip += " 桌数" + tablecounts;
            tip += "\r\n是否正确？";
            SpannableStringBuilder s = new SpannableStringBuilder(tip);
            new BeneFitDialog(this, s, "正确", "错误", new BeneFitDialog.OnClickBtnListener() {
                @Override
                public void OnClick(BeneFitDialog.ClickType type) {
                    // On "Yes" the table is claimed through TableUse, and openTable runs only if
                    // that claim succeeds. A failed claim shows its message and nothing is opened.
                    if (type == BeneFitDialog.ClickType.Yes) {
                        showLoading();
                        new TableUse().bindTableUse(tableName, new TableUseCallback() {
                            @Override
                            public void onCallback(boolean result, String msg, String code) {
                                hideLoading();
                                if (result) {
                                    openTable();
                                } else {
                                    showCenterToast(msg);
                                }
                            }
                        });
                    } else if (type == BeneFitDialog.ClickType.No) {
                        // On "No" the diner row is re-selected and onClick re-enters diner
                        // editing, which blanks the count for re-entry.
                        ll_member_count.setSelected(true);
                        onClick(et_member_count);
                    }
                }
            });
        } else {
            // Same claim-then-open sequence as the confirmed path, used when the counts need no
            // confirmation.
            showLoading();
            new TableUse().bindTableUse(tableName, new TableUseCallback() {
                @Override
                public void onCallback(boolean result, String msg, String code) {
                    hideLoading();
                    if (result) {
                        openTable();
                    } else {
                        showCenterToast(msg);
                    }
                }
            });
        }
    }

    /**
     * 执行开台
     */
    private void openTable() {
        // Reads tablecounts and membercounts as left by btn_confirm, so it must only run after
        // that validation. epno and userepno both carry the logged-in username.
        showLoading();
        String cardNum = et_cardnumber.getText().toString().trim();
        OpenTableParams openTableParams = new OpenTableParams();
        openTableParams.setEpno(username);
        openTableParams.setTables(Integer.parseInt(tablecounts));
        openTableParams.setMember(Integer.parseInt(membercounts));
        openTableParams.setUserepno(username);
        openTableParams.setTableno(tableName);
        openTableParams.setMessage(et_remark.getText().toString());
        if (MyApp.getSysConfig() != null) {
            openTableParams.setPackordermode(MyApp.getSysConfig().getPackordermode());
        }
        openTableParams.setPtid(2);
        openTableParams.setMemberno(cardNum);
        String orderTag_show = tv_biaoqian.getText().toString().trim();
        // The tag is sent only when not empty. Its default walk-in label set in initView counts as
        // not empty.
        if (!TextUtils.isEmpty(orderTag_show)) {
            openTableParams.setOrderTag(orderTag_show);
        }

        //设置就餐人群
        openTableParams.setCrowd(MyApp.peopleKindBeans);

        // Deposit fields are filled only when deposit management is enabled (1). Otherwise the
        // request carries no deposit data and the config values are just logged.
        if (MyApp.getSysConfig() != null) {
            if (MyApp.getSysConfig().getIsdepositmanage() == 1) {
                openTableParams.setCollect_deposit(1);
                openTableParams.setDeposittype(MyApp.getSysConfig().getDeposittype());
                openTableParams.setDepositmoney(MyApp.getSysConfig().getDepositmoney());
            } else {
                Common.log("memberpay", MyApp.getSysConfig().getIsdepositmanage() + "---" + MyApp.getSysConfig().getDeposittype() + "====" + MyApp.getSysConfig().getDepositmoney());
            }
        } else {
            Common.log("memberpay", "系统配置是空的");
        }

        // Every outcome below either moves on to ordering or releases the table claimed in
        // btn_confirm, except the path without the ordering privilege, which releases it and stays
        // here.
        openTableParams.setUsingtype(usingType);

        Common.log("memberpay", String.format("桌台【%s】卡号【%s】，开台输入了会员卡号。", openTableParams.getTableno(), cardNum));

        ApiRequest openTableRequest = new ApiRequest<>(
                openTableParams,
                "openTable",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("debug",
                                "开台数据：" + response);
                        hideLoading();
                        Gson gson = new Gson();
                        ApiResultWithList result = gson.fromJson(response, ApiResultWithList.class);
                        // Code "0" means the table opened. The table number is stored in
                        // MyApp.p_tableno and the cart is cleared before any navigation.
                        if (result.getCode().equals("0")) {
                            MyApp.p_tableno = tableName;
                            clearCart();

                            if (MyApp.getLoginData().validatePrivilege("SpotDishes")) {
                                Intent it = new Intent(OpenTableActivity.this, OrderDishesActivity.class);
                                it.putExtra("tablenum", tableName);
                                it.putExtra("membercounts", membercounts);
                                //自动点菜人数，并清除组件中人数
                                if (MyApp.peopleKindBeans != null && MyApp.peopleKindBeans.size() != 0) {
                                    // Sums the counts of the groups marked 1 for auto-loading
                                    // dishes and resets every group's count to 0 in the shared
                                    // list. For example, 3 adults marked 1 and 2 children marked 0
                                    // give autoLoadPeople 3, and both groups end at 0.
                                    int people = 0;
                                    for (PeopleKindBean peopleKindBean : MyApp.peopleKindBeans) {
                                        if (peopleKindBean.getIsJoinAutoLoadDish() == 1)
                                            people = people + peopleKindBean.getPeopleCount();
                                        peopleKindBean.setPeopleCount(0);
                                    }
                                    it.putExtra("autoLoadPeople", people);
                                }

                                it.putExtra("tablename", table_name);
                                it.putExtra("usingtype", usingType);
                                it.putExtra("isAutoLoadDishes", 1);//开台是否自动点菜
                                startActivity(it);
                                // This screen closes once the ordering screen starts, so going
                                // back skips the open form.
                                finish();
                            } else {
                                // Without the ordering privilege the table is released and the
                                // user stays here, although the open itself already succeeded.
                                new TableUse().unBindTableUse(tableName, null);
                                showCenterToast("开台成功，您无点菜权限。");
                            }
                        } else {
                            showToast(result.getMsg(), false);
                            //解台
                            new TableUse().unBindTableUse(tableName, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoading();
                Log.d("LoginError",
                        "接口返回错误");
                showCenterToast("开台失败，请检查网络后重试。");
                //解台
                new TableUse().unBindTableUse(tableName, null);
            }
        });
        // No retries for the open request, while the useTable requests allow one. The 20-second
        // timeout is the same.
        openTableRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0f
        ));
        MyApp.getRequestQueue().add(openTableRequest);
    }

    /**
     * Only logs the key and returns the superclass result unchanged.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        Log.d("debug", "返回键：");
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 发起桌台占用
     */
    private void beTableUsing() {
        // Claims the table by posting "useTable" with useflag 1, with the same device fields used
        // for release. The response is parsed with org.json into the listener's own msg and code
        // fields. A non-"0" code shows the message, and a parse error is only printed.
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setUseflag(1);
        useTableParams.setUseepno(username);
        useTableParams.setTableno(tableName);
        useTableParams.setGroup("");
        useTableParams.setComputername("");
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest useTableRequest = new ApiRequest<>(
                useTableParams,
                "useTable",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    String msg = "";
                    String code = "";

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("发起桌台占用", response);
                            JSONObject jsonObject = new JSONObject(response);
                            msg = jsonObject.getString("msg");
                            code = jsonObject.getString("code");
                            if (!code.equals("0")) {
                                showCenterToast(msg);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.d("using",
                        "接口返回错误");
            }
        });
        // Same 20-second timeout and single retry as the release request.
        useTableRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f
        ));
        MyApp.getRequestQueue().add(useTableRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A null result Intent, as when the tag screen is closed without a choice, leaves the
            // current tag unchanged.
            case 200:
                if (data == null) return;
                OrderTagModel responseBack = (OrderTagModel) data.getSerializableExtra("result");
                tv_biaoqian.setText(responseBack.getExplain());
                break;
            // A scan result counts only with RESULT_OK. The value is then written into the card
            // field.
            case Constants.SCANNIN_REQUEST_CODE://二维码扫描后回调
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result;
                    // Device type 9 returns a list of maps under "data", and the "VALUE" of the
                    // first map is used; an empty list gives "". Other devices return a plain
                    // "result" string.
                    if (Common.getDeviceType(this) == 9) {
                        Iterator<HashMap<String, String>> iterator = ((ArrayList<HashMap<String, String>>) bundle.getSerializable("data")).iterator();
                        if (iterator.hasNext())
                            result = iterator.next().get("VALUE").toString();
                        else
                            result = "";
                    } else
                        result = bundle.getString("result");
                    // A "cancel" result leaves the card field untouched.
                    if ("cancel".equals(result)) return;
                    Log.d("qrcode_result", result);
                    // Puts the keypad on the card field and blanks it before the scanned value is
                    // written, so the value is not erased.
                    cardNumberEditStatus();
                    et_cardnumber.setText(result);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Group counts live in the shared MyApp.peopleKindBeans list, so they are reset to 0 here.
        // Counts entered on this screen therefore do not carry over to the next screen that reads
        // the list.
        super.onDestroy();
        //组件人数清空
        if (!(MyApp.peopleKindBeans == null || MyApp.peopleKindBeans.size() == 0)) {
            for (PeopleKindBean peopleKindBean : MyApp.peopleKindBeans) {
                peopleKindBean.setPeopleCount(0);
            }
        }
    }
}
