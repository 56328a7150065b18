/*
 * Edits the charges and head counts of one open table's bill. TableStateLoad reads the table
 * number from the intent extras and posts "showTableBill". BindData then shows only the tea fee,
 * minimum spend and service fee rows that the bill's value flags enable, and it may switch the
 * screen into the crowd-list mode that "buffet.tablebill.query" fills. Taps on a row pick the
 * field that the numeric keypad edits, and fee rows first pass validatePrivilege, which may open
 * AuthorizeActivity and later replay the tap. Confirming, or picking a new order tag, posts
 * "updateTableBill", and success finishes the screen.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.NumberTableResult;
import com.galnovik.mobilepos.bean.api.checkout.TableBillResult;
import com.galnovik.mobilepos.bean.api.checkout.UpdateTableResult;
import com.galnovik.mobilepos.bean.api.mealmark.BuffetTableBillQueryResult;
import com.galnovik.mobilepos.bean.api.mealmark.CrowModel;
import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.order.OrderTagActivity;
import com.galnovik.mobilepos.ui.activity.order.OrderTagModel;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.mealmark.CrowTableEditAdapter;
import com.galnovik.mobilepos.ui.adapter.member.PeopleKindAdapter;
import com.galnovik.mobilepos.ui.dialog.BeneFitDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 修改账单
 */

public class UpdateTableBillActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    /**
     * Read from the "menuByTableItem" extra in onCreate. showBuffetTable walks its list to build
     * crowd rows when the buffet query returns none.
     */
    MenuByTableResult menuByTableItem;
    //危险操作授权码
    public final String PVNO_ModifyTeaFee = "ModifyTeaFee";
    public final String PVNO_ModifyServiceCharge = "ModifyServiceCharge";
    public final String PVNO_ModifiedMinimumConsume = "ModifiedMinimumConsume";


    private LinearLayout rl_all, ll_member, ll_tables, ll_teaPrice, ll_lowPrice_R, ll_lowPrice_Z, ll_servicePrice_B, ll_servicePrice_D;
    private LinearLayout rl_table_keyborder, keyboard;
    private RecyclerView peopleListview;
    private RecyclerView crowListview;

    private ImageView ivBack;
    /**
     * These accredit numbers are sent with every update. onCreate sets all three to the logged-in
     * employee number. A returned authorization replaces them with its AccreditNo: a
     * service-charge authorization sets both service fields, a tea-fee one sets teaaccredit, and a
     * minimum-consume one changes none.
     */
    String serviceaccredit, serviceproportionaccredit, teaaccredit;

    private TextView et_member;
    private TextView et_tables;
    private TextView et_teaPrice;
    private TextView et_lowPrice_R;
    private TextView et_lowPrice_Z;
    private TextView et_servicePrice_B;
    private TextView et_servicePrice_D;
    private TextView et_teaPriceName;
    private TextView et_servicePrice_D_Name;
    private TextView et_servicePrice_B_Name;
    private TextView tvTagChange, tv_tag;
    private int tables;
    /**
     * Set from the "tableno" extra in TableStateLoad and set again in buffetTableBillQuery. It
     * feeds the title, the MealMarkBLL check and both requests.
     */
    private String tabno;
    private String useepno;
    private TextView tv_no, tv_time;
    /**
     * Copied from the loaded bill in TableStateLoad and sent back unchanged by UpdateTableBill.
     */
    private String message;
    /**
     * Names the field the keypad edits. onClick sets it and input switches on it, so a keypad
     * press has to come after a row has been selected.
     */
    public enum SelectType {
        member, tables, teaPrice, lowPrice_R, lowPrice_Z, servicePrice_B, servicePrice_D
    }

    public SelectType selectType;
    /**
     * Holds authorizations returned by AuthorizeActivity, keyed by pvno. validatePrivilege uses an
     * entry once and removes it in the doAccredit callback, so each authorization lets one more
     * tap on that kind of field through.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();

    /**
     * When a flag is true, the next digit replaces the value shown instead of appending to it. The
     * indices are 0 member, 1 tea, 2 lowPrice_R, 3 lowPrice_Z, 4 servicePrice_B, 5 servicePrice_D,
     * 6 tables, which is not enum order. No code here sets a flag back to true.
     */
    Boolean[] isFirst = new Boolean[]{true, true, true, true, true, true, true};
    /**
     * Set only by the MealMarkBLL callback in BindData. When true, btn_confirm skips the head and
     * table count checks and the dialog for large counts.
     */
    boolean isBufferTable = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_updatetable);
        MyApp.getInstance().addOActivity(UpdateTableBillActivity.this);
        // The launching intent has to carry extras, because getExtras() is read here without a
        // null check.
        menuByTableItem = (MenuByTableResult) this.getIntent().getExtras().getSerializable("menuByTableItem");

        initView();

        // Defaults to the logged-in employee number. onActivityResult overrides these values only
        // after an authorization for the matching privilege.
        teaaccredit = MyApp.getLoginData().getEpno();
        serviceaccredit = MyApp.getLoginData().getEpno();
        serviceproportionaccredit = MyApp.getLoginData().getEpno();

        // All fee rows start hidden, so after BindData only the rows the bill enables are visible.
        // The member and tables rows are not hidden here.
        GONELL();
        //获取台位账单
        TableStateLoad();
    }


    /**
     * The bill bound by BindData. btn_confirm, validatePrivilege and UpdateTableBill read its
     * flags and names. It stays null until the showTableBill response has been bound.
     */
    TableBillResult tableBill;
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // Back closes the screen without sending anything.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_member = (TextView) findViewById(R.id.et_member);
        et_tables = (TextView) findViewById(R.id.et_tables);
        et_teaPrice = (TextView) findViewById(R.id.et_teaPrice);
        et_servicePrice_D = (TextView) findViewById(R.id.et_servicePrice_D);
        et_servicePrice_B = (TextView) findViewById(R.id.et_servicePrice_B);
        et_lowPrice_Z = (TextView) findViewById(R.id.et_lowPrice_Z);
        et_lowPrice_R = (TextView) findViewById(R.id.et_lowPrice_R);


        ll_servicePrice_D = (LinearLayout) findViewById(R.id.ll_servicePrice_D);
        ll_servicePrice_B = (LinearLayout) findViewById(R.id.ll_servicePrice_B);
        ll_lowPrice_Z = (LinearLayout) findViewById(R.id.ll_lowPrice_Z);
        ll_lowPrice_R = (LinearLayout) findViewById(R.id.ll_lowPrice_R);

        ll_member = (LinearLayout) findViewById(R.id.ll_member);//就餐人数
        ll_tables = (LinearLayout) findViewById(R.id.ll_tables);//桌数
        ll_teaPrice = (LinearLayout) findViewById(R.id.ll_teaPrice);//茶位费

        et_teaPriceName = (TextView) findViewById(R.id.et_teaPriceName);//茶位费
        et_servicePrice_D_Name = (TextView) findViewById(R.id.et_servicePrice_D_Name);//定额服务费
        et_servicePrice_B_Name = (TextView) findViewById(R.id.et_servicePrice_B_Name);//比例服务费

        // rl_table_keyborder is the keypad container that hideAllInput hides. keyboard is the
        // inner part, which is shown on field selection and hidden when a crowd row is tapped.
        rl_table_keyborder = (LinearLayout) findViewById(R.id.rl_table_keyborder);
        keyboard = (LinearLayout) findViewById(R.id.keyboard);


        tvTagChange = (TextView) findViewById(R.id.tv_tag_change);
        tv_tag = (TextView) findViewById(R.id.tv_tag);

        rl_all = (LinearLayout) findViewById(R.id.rl_all);
        // No case in onClick matches rl_all, so a tap on it only clears the selection and hides
        // the keypad through hideAllInput.
        rl_all.setOnClickListener(this);

        et_member.setOnClickListener(this);
        et_tables.setOnClickListener(this);
        et_teaPrice.setOnClickListener(this);
        et_servicePrice_D.setOnClickListener(this);
        et_lowPrice_Z.setOnClickListener(this);
        et_lowPrice_R.setOnClickListener(this);


        ll_member.setOnClickListener(this);
        ll_teaPrice.setOnClickListener(this);
        ll_tables.setOnClickListener(this);
        ll_lowPrice_R.setOnClickListener(this);
        ll_lowPrice_Z.setOnClickListener(this);
        ll_servicePrice_B.setOnClickListener(this);
        ll_servicePrice_D.setOnClickListener(this);

        tvTagChange.setOnClickListener(this);

        // peopleListview shows the bill's crowd kinds. crowListview shows crowd rows only in
        // meal-mark mode.
        peopleListview = (RecyclerView) findViewById(R.id.listview);
        crowListview = (RecyclerView) findViewById(R.id.crowListview);

    }

    /**
     * Hides the five fee rows. BindData makes visible only those that the bill's value1, value2
     * and value3 flags enable.
     */
    private void GONELL() {
        ll_teaPrice.setVisibility(View.GONE);
        ll_lowPrice_R.setVisibility(View.GONE);
        ll_lowPrice_Z.setVisibility(View.GONE);
        ll_servicePrice_B.setVisibility(View.GONE);
        ll_servicePrice_D.setVisibility(View.GONE);
    }

    /**
     * Fills the screen from the bill and keeps it in tableBill. tabno has to be set already, which
     * TableStateLoad does before the request is sent.
     */
    private void BindData(final TableBillResult bill) {
        tableBill = bill;
        tv_no.setText(tabno + "桌台");
        et_member.setText(tableBill.getMember() + "");
        et_tables.setText(tableBill.getTables() + "");
        tv_tag.setText(bill.getOrderTag());
        String datetime = tableBill.getDatetime();

        // Tries "HH:mm:ss" first and then "yyyy-MM-dd HH:mm:ss", and keeps only hours and minutes,
        // so "18:05:30" shows as "18:05". A value with a date part fails the first pattern because
        // of the '-' after the year digits. If both patterns fail, the raw string is shown.
        try {
            Date da = new SimpleDateFormat("HH:mm:ss").parse(tableBill.getDatetime());
            datetime = new SimpleDateFormat("HH:mm").format(da);
        } catch (ParseException e) {
            try {
                Date da1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(tableBill.getDatetime());
                datetime = new SimpleDateFormat("HH:mm").format(da1);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            System.out.println(e.getMessage());
        }

        tv_time.setText("开台时间 " + datetime);


        // value1 == 1 enables the tea fee. value2 == 1 shows the lowest spend in the Z row and
        // value2 == 2 shows it in the R row. value3 == 1 is a proportional service fee and value3
        // == 2 a fixed one. Any other value leaves that row hidden.
        if (tableBill.getValue1() == 1) {
            ll_teaPrice.setVisibility(View.VISIBLE);
            et_teaPrice.setText(tableBill.getTea() + "");

            if (tableBill.getTeaName() != null && !tableBill.getTeaName().equals("")) {
                et_teaPriceName.setText(tableBill.getTeaName() + "(元/位)");
            }
        }

        if (tableBill.getValue2() == 1) {
            ll_lowPrice_Z.setVisibility(View.VISIBLE);
            et_lowPrice_Z.setText(tableBill.getLowest() + "");
        } else if (tableBill.getValue2() == 2) {
            ll_lowPrice_R.setVisibility(View.VISIBLE);
            et_lowPrice_R.setText(tableBill.getLowest() + "");
        }

        if (tableBill.getValue3() == 1) {
            if (tableBill.getServiceName() != null && !tableBill.getServiceName().equals("")) {
                et_servicePrice_B_Name.setText(tableBill.getServiceName() + "(%)");
            }
            ll_servicePrice_B.setVisibility(View.VISIBLE);
            try {
                // The int cast drops any fractional part of the proportion, so 10.5 shows as 10.
                // This field only takes integers, because its point key acts as "C".
                et_servicePrice_B.setText((int) tableBill.getService() + "");
            } catch (Exception e) {
                et_servicePrice_B.setText(tableBill.getService() + "");
            }
        } else if (tableBill.getValue3() == 2) {
            ll_servicePrice_D.setVisibility(View.VISIBLE);
            et_servicePrice_D.setText(tableBill.getService() + "");
            if (tableBill.getServiceName() != null && !tableBill.getServiceName().equals("")) {
                et_servicePrice_D_Name.setText(tableBill.getServiceName() + "(元)");
            }

        }

        // With a crowd list, the single head count row is replaced by one row per crowd kind.
        // UpdateTableBill then sends the sum of the kinds' counts instead of et_member.
        if (bill.getCrowd() == null || bill.getCrowd().size() == 0) {
            peopleListview.setVisibility(View.GONE);
            ll_member.setVisibility(View.VISIBLE);
        } else {
            peopleListview.setVisibility(View.VISIBLE);
            ll_member.setVisibility(View.GONE);
            PeopleKindAdapter adapter = new PeopleKindAdapter();
            peopleListview.setAdapter(adapter);
            adapter.setdata(bill.getCrowd());
            adapter.setclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyboard.setVisibility(View.GONE);
                }
            });
            peopleListview.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            adapter.setshowZero(true);
        }
        // This check runs asynchronously. A true result switches to the crowd list, hides the head
        // count row and loads the rows through buffetTableBillQuery, and it also makes btn_confirm
        // skip the count checks.
        MealMarkBLL.isMealMark(tabno, new MealMarkBLL.OnIsMealMarkResult() {
            @Override
            public void onResult(Boolean flag, String msg) {

                if (flag) {
                    isBufferTable = true;
                    ll_member.setVisibility(View.GONE);
                    crowListview.setVisibility(View.VISIBLE);
                    crowListview.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                    buffetTableBillQuery();
                }

            }
        });
    }

    /**
     * Handles keypad buttons for the field named by selectType. Cancel passes the field to
     * inputBack, the point key either clears the field or calls inputPoint, and any other button
     * is treated as a digit.
     */
    public void input(View v) {
        int NumBtnID = v.getId();
        if (NumBtnID == R.id.btn_num_cancel) {
            switch (selectType) {
                case member:
                    inputBack(et_member);
                    break;
                case tables:
                    inputBack(et_tables);
                    break;
                case teaPrice:
                    inputBack(et_teaPrice);
                    break;
                case lowPrice_R:
                    inputBack(et_lowPrice_R);
                    break;
                case lowPrice_Z:
                    inputBack(et_lowPrice_Z);
                    break;
                case servicePrice_B:
                    inputBack(et_servicePrice_B);
                    break;
                case servicePrice_D:
                    inputBack(et_servicePrice_D);
                    break;

            }

        } else if (NumBtnID == R.id.btn_num_point) {
            // The head count, table count and proportional service fields take integers only. For
            // them the point key, which onClick relabels "C", clears the text. Money fields get a
            // decimal point through inputPoint.
            switch (selectType) {
                case member:
                    et_member.setText("");
                    break;
                case tables:
                    et_tables.setText("");
                    break;
                case teaPrice:
                    inputPoint(et_teaPrice);
                    break;
                case lowPrice_R:
                    inputPoint(et_lowPrice_R);
                    break;
                case lowPrice_Z:
                    inputPoint(et_lowPrice_Z);
                    break;
                case servicePrice_B:
                    et_servicePrice_B.setText("");
                    break;
                case servicePrice_D:
                    inputPoint(et_servicePrice_D);
                    break;
            }
        } else {
            Button btn = (Button) v;
            // Every keypad button other than cancel and point has to be labelled with a digit, or
            // parseInt throws.
            int num = Integer.parseInt(btn.getText().toString().trim());
            switch (selectType) {
                case member:
                    // The first digit replaces the loaded value, so typing 4 over "2" gives "4".
                    // Later digits go to inputNumber with 6 as its limit argument.
                    if (isFirst[0]) {
                        et_member.setText(num + "");
                        isFirst[0] = false;
                    } else {
                        inputNumber(num, et_member, 6);
                    }
                    break;
                case tables:
                    if (isFirst[6]) {
                        et_tables.setText(num + "");
                        isFirst[6] = false;
                    } else {
                        inputNumber(num, et_tables, 6);
                    }
                    break;
                case teaPrice:
                    if (isFirst[1]) {
                        et_teaPrice.setText(num + "");
                        isFirst[1] = false;
                    } else {
                        inputNumber(num, et_teaPrice, 6);
                    }
                    break;
                case lowPrice_R:
                    if (isFirst[2]) {
                        et_lowPrice_R.setText("" + num);
                        isFirst[2] = false;
                    } else {
                        inputNumber(num, et_lowPrice_R, 6);
                    }

                    break;
                case lowPrice_Z:
                    if (isFirst[3]) {
                        et_lowPrice_Z.setText(num + "");
                        isFirst[3] = false;
                    } else {
                        inputNumber(num, et_lowPrice_Z, 6);
                    }

                    break;
                case servicePrice_B:
                    if (isFirst[4]) {
                        et_servicePrice_B.setText("" + num);
                        isFirst[4] = false;
                    } else {
                        inputNumber(num, et_servicePrice_B, 6);
                    }

                    break;
                case servicePrice_D:
                    if (isFirst[5]) {
                        et_servicePrice_D.setText(num + "");
                        isFirst[5] = false;
                    } else {
                        inputNumber(num, et_servicePrice_D, 6);
                    }

                    break;
            }
        }
    }

    /**
     * The last view passed to onClick. onActivityResult replays onClick on it after an
     * authorization, so the field opens without a second tap.
     */
    View LastClickView;

    /**
     * Called at the start of every onClick. It deselects all rows, hides the keypad and restores
     * the "." label, so at most one row is selected afterwards.
     */
    private void hideAllInput() {
        ll_member.setSelected(false);
        ll_tables.setSelected(false);
        ll_teaPrice.setSelected(false);
        ll_lowPrice_R.setSelected(false);
        ll_lowPrice_Z.setSelected(false);
        ll_servicePrice_B.setSelected(false);
        ll_servicePrice_D.setSelected(false);
        rl_table_keyborder.setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_num_point)).setText(".");

    }

    @Override
    public void onClick(final View view) {
        hideAllInput();
        LastClickView = view;

        switch (view.getId()) {
            // Opens the tag picker with the current tag under request code 200. It returns before
            // any field is selected, and onActivityResult handles the result.
            case R.id.tv_tag_change:
                Intent intent = new Intent(getBaseContext(), OrderTagActivity.class);
                intent.putExtra("hasSelect", tv_tag.getText().toString().trim());

                startActivityForResult(intent, 200);
                return;
            case R.id.et_member:
            case R.id.ll_member:
                ((Button) findViewById(R.id.btn_num_point)).setText("C");
                selectType = SelectType.member;
                ll_member.setSelected(true);
                rl_table_keyborder.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.VISIBLE);
                ScrollViewGoTo(ll_member);

                break;
            case R.id.et_tables:
            case R.id.ll_tables:

                ((Button) findViewById(R.id.btn_num_point)).setText("C");
                selectType = SelectType.tables;
                ll_tables.setSelected(true);
                rl_table_keyborder.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.VISIBLE);
                ScrollViewGoTo(ll_tables);
                break;
            case R.id.et_teaPrice:
            case R.id.ll_teaPrice:
                // If the user lacks the privilege, validatePrivilege has already started
                // authorization. Returning leaves the keypad hidden, because hideAllInput ran
                // first.
                if (!validatePrivilege(PVNO_ModifyTeaFee)) {
                    return;
                }
                selectType = SelectType.teaPrice;
                ll_teaPrice.setSelected(true);
                rl_table_keyborder.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.VISIBLE);
                ScrollViewGoTo(ll_teaPrice);

                break;
            case R.id.et_lowPrice_R:
            case R.id.ll_lowPrice_R:
                if (!validatePrivilege(PVNO_ModifiedMinimumConsume)) {
                    return;
                }
                selectType = SelectType.lowPrice_R;
                ll_lowPrice_R.setSelected(true);
                rl_table_keyborder.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.VISIBLE);
                ScrollViewGoTo(ll_lowPrice_R);
                break;
            case R.id.et_lowPrice_Z:
            case R.id.ll_lowPrice_Z:
                if (!validatePrivilege(PVNO_ModifiedMinimumConsume)) {
                    return;
                }
                selectType = SelectType.lowPrice_Z;
                ll_lowPrice_Z.setSelected(true);
                rl_table_keyborder.setVisibility(View.VISIBLE);

                ScrollViewGoTo(ll_lowPrice_Z);
                keyboard.setVisibility(View.VISIBLE);
                break;
            case R.id.et_servicePrice_B:
            case R.id.ll_servicePrice_B:
                ((Button) findViewById(R.id.btn_num_point)).setText("C");

                if (!validatePrivilege(PVNO_ModifyServiceCharge)) {
                    return;
                }
                selectType = SelectType.servicePrice_B;
                ll_servicePrice_B.setSelected(true);
                rl_table_keyborder.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.VISIBLE);
                ScrollViewGoTo(ll_servicePrice_B);
                break;
            case R.id.et_servicePrice_D:
            case R.id.ll_servicePrice_D:
                if (!validatePrivilege(PVNO_ModifyServiceCharge)) {
                    return;
                }
                selectType = SelectType.servicePrice_D;
                ll_servicePrice_D.setSelected(true);
                rl_table_keyborder.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.VISIBLE);
                ScrollViewGoTo(ll_servicePrice_D);
                break;
        }
    }

    /**
     * Focuses the row and reads its top before the delay. A background thread then waits 500 ms
     * and posts scrollTo on the scroll view's UI thread, so a row with top 600 scrolls the view to
     * 560.
     */
    private void ScrollViewGoTo(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);

        v.requestFocus();
        final int y = v.getTop();
        final View scrollView = findViewById(R.id.scrollView2);
        Runnable toScrollTask = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, y - 40);
                        }
                    });
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        };

        new Thread(toScrollTask).start();
        Log.d("dw+++", v.getX() + "," + v.getY() + "," + v.getScrollX() + "," + v.getScrollY() + "," + v.getTop());


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stores the returned authorization by pvno so that the replayed validatePrivilege finds
        // it. It updates the accredit number that matches the privilege and replays the last tap
        // to open the field.
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                if (accreditBizContent != null) {
                    accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);
                    showCenterToast("授权成功");
                    String pvno = accreditBizContent.getPvno();
                    if (pvno.equals(PVNO_ModifyServiceCharge)) {
                        serviceaccredit = serviceproportionaccredit = accreditBizContent.getAccreditNo();
                    } else if (pvno.equals(PVNO_ModifiedMinimumConsume)) {

                    } else if (pvno.equals(PVNO_ModifyTeaFee)) {
                        teaaccredit = accreditBizContent.getAccreditNo();

                    }
                    onClick(LastClickView);
                }

            }

        } else if (requestCode == 200) {
            if (data == null) {
                return;
            }
            OrderTagModel item = (OrderTagModel) data.getSerializableExtra("result");
            tv_tag.setText(item.getExplain());
            if (!validateTxt(et_member, "就餐人数") || !validateTxt(et_tables, "桌台数")) {
                return;
            }
            UpdateTableBill();
        }

    }

    /**
     * Confirm button. It checks the visible fee fields, using the bill's own fee names where there
     * are any, then checks the counts for non-meal-mark tables, and finally sends the update
     * directly or after a confirmation dialog.
     */
    public void btn_confirm(View v) {


        if (tableBill.getValue1() == 1) {
            String name = "茶位费";
            if (tableBill.getTeaName() != null && !tableBill.getTeaName().equals("")) {
                name = tableBill.getTeaName();
            }
            if (!validateTxt(et_teaPrice, name)) {
                return;
            }

        }

        if (tableBill.getValue2() == 1) {
            if (!validateTxt(et_lowPrice_Z, "最低消费")) {
                return;
            }
        } else if (tableBill.getValue2() == 2) {
            if (!validateTxt(et_lowPrice_R, "最低消费")) {
                return;
            }
        }

        if (tableBill.getValue3() == 1) {
            String name = "比例服务费";
            if (tableBill.getServiceName() != null && !tableBill.getServiceName().equals("")) {
                name = tableBill.getServiceName();
            }
            if (!validateTxt(et_servicePrice_B, name)) {
                return;
            }
        } else if (tableBill.getValue3() == 2) {
            String name = "定额服务费";
            if (tableBill.getServiceName() != null && !tableBill.getServiceName().equals("")) {
                name = tableBill.getServiceName();
            }
            if (!validateTxt(et_servicePrice_D, name)) {
                return;
            }
        }

        if (!isBufferTable) {
            if (!validateTxt(et_member, "就餐人数")) {
                return;
            }
            if (et_tables.getText().toString().equals("")) {
                showCenterToast("桌数不能为空");
                return;
            }
            if (et_member.getText().toString().equals(""))// 判断字符串是否为空
            {
                showCenterToast("就餐人数不能为空");
                return;
            }
            // Both counts were checked as non-empty above, and their fields only take digits, so
            // parseInt receives digit strings here.
            if (Integer.parseInt(et_member.getText().toString()) <= 0) {
                showCenterToast("就餐人数不能为0");
                return;
            }
            if (Integer.parseInt(et_tables.getText().toString()) <= 0) {
                showCenterToast("桌台数不能为0");
                return;
            }
            if (!validateTxt(et_tables, "桌台数")) {
                return;
            }
        }
        // Asks for confirmation when more than 20 people or more than one table is entered. With
        // 25 people and 1 table, only the head count is listed. "Yes" sends the update and "No"
        // leaves the screen as it is.
        if (!isBufferTable && (Integer.parseInt(et_member.getText().toString()) > 20
                || Integer.parseInt(et_tables.getText().toString()) > 1)) {
            String msg = "请确认输入的";
            if (Integer.parseInt(et_member.getText().toString()) > 20) {
                msg += " 就餐人数" + et_member.getText().toString();
            }
            if (Integer.parseInt(et_tables.getText().toString()) > 1) {
                msg += " 桌数" + et_tables.getText().toString();
            }
            msg = msg + "\r\n是否正确？";
            SpannableStringBuilder style = new SpannableStringBuilder(msg);
            new BeneFitDialog(this, style, "正确", "错误", new BeneFitDialog.OnClickBtnListener() {
                @Override
                public void OnClick(BeneFitDialog.ClickType type) {
                    if (type == BeneFitDialog.ClickType.Yes) {
                        UpdateTableBill();
                    } else if (type == BeneFitDialog.ClickType.No) {

                    }
                }


            });
        } else {
            UpdateTableBill();
        }

    }

    /**
     * Shows "<name>不能为空" and returns false when the trimmed text is empty. Otherwise it returns
     * true.
     */
    private boolean validateTxt(TextView view, String name) {
        if (view.getText().toString().trim().equals("")) {
            showCenterToast(name + "不能为空");

            return false;
        }

        return true;
    }

    /**
     * Returns true when the login holds the privilege. A stored authorization is sent with
     * accredit type 2 and the method returns true without waiting, so a failed doAccredit only
     * shows a toast. With neither, it toasts, opens AuthorizeActivity and returns false.
     */
    private boolean validatePrivilege(final String PVNO) {
        if (!MyApp.getLoginData().validatePrivilege(PVNO)) {
            if (accreditHashMap.containsKey(PVNO)) {
                AccreditBizContent accreditBizContent = accreditHashMap.get(PVNO);
                accreditBizContent.setAccreditType(2);
                ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
                    @Override
                    public void onAccredit(boolean success, String msg) {
                        if (!success) {
                            showCenterToast(msg);
                        }
                        accreditHashMap.remove(PVNO);
                    }
                });
                return true;
            }

            String nameStr = "";
            // The == comparisons match because every caller passes one of these same final fields.
            // The service and tea names fall back to fixed labels when the bill gives none.
            if (PVNO == PVNO_ModifyServiceCharge) {
                String name = "修改服务费";
                if (tableBill.getServiceName() != null && !tableBill.getServiceName().equals("")) {
                    name = tableBill.getServiceName();
                }
                nameStr = name;
            } else if (PVNO == PVNO_ModifiedMinimumConsume) {
                String name = "修改最低消费";

                nameStr = name;

            }
            String nameStr2 = nameStr;
            if (PVNO == PVNO_ModifyTeaFee) {
                String name = "修改茶位费";
                if (tableBill.getTeaName() != null && !tableBill.getTeaName().equals("")) {
                    name = tableBill.getTeaName();
                }
                nameStr2 = name;
            }
            String msg = "您无" + nameStr2 + "权限，请授权";
            showCenterToast(msg);
            // The authorization request uses the table number from MyApp.p_tableno, type 0,
            // accredit type 1, bill type 1 and dsid 0. AuthorizeActivity returns the result under
            // Constants.AUTHORIZE_REQUEST_CODE.
            AccreditBizContent accreditBizContent = new AccreditBizContent();
            accreditBizContent.setPvno(PVNO);
            accreditBizContent.setTableno(MyApp.p_tableno);
            accreditBizContent.setType(0);
            accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
            accreditBizContent.setBilldetailedid("");
            accreditBizContent.setAccreditType(1);
            accreditBizContent.setBillType(1);
            accreditBizContent.setDsid(0);
            Intent intent = new Intent(this, AuthorizeActivity.class);
            intent.putExtra("accreditBizContent", accreditBizContent);
            startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Builds the update from the on-screen fields and posts "updateTableBill". Fee values are
     * added only for the rows the bill enables: a proportional service fee goes to
     * setServiceproportion and a fixed one to setServicePrice.
     */
    private void UpdateTableBill() {
        showLoading();
        UpdateTableResult param = new UpdateTableResult();
        // et_member is parsed before the crowd check, so it has to hold an integer even when the
        // crowd total replaces it. For crowd counts 2 and 3, member becomes 5.
        int member = Integer.parseInt(et_member.getText().toString());
        if (tableBill.getCrowd() != null && tableBill.getCrowd().size() != 0) {
            member = 0;
            for (PeopleKindBean item : tableBill.getCrowd()) {
                member += item.getPeopleCount();
            }
        }
        param.setMember(member);
        param.setTableNo(tabno);
        param.setMessage(message);
        param.setUseEpNo(useepno);
        param.setServiceaccredit(serviceaccredit);
        param.setServiceproportionaccredit(serviceproportionaccredit);
        param.setTeaaccredit(teaaccredit);
        param.setTables(Integer.parseInt(et_tables.getText().toString()));
        param.setEpNo(MyApp.getLoginData().getEpno());
        param.setOrderTag(tv_tag.getText().toString());
        if (tableBill.getValue1() == 1) {
            param.setTeaPrice(Double.parseDouble(et_teaPrice.getText().toString()));
        }
        if (tableBill.getValue2() == 1) {
            param.setLowPrice(Double.parseDouble(et_lowPrice_Z.getText().toString()));
        } else if (tableBill.getValue2() == 2) {
            param.setLowPrice(Double.parseDouble(et_lowPrice_R.getText().toString()));
        }
        if (tableBill.getValue3() == 1) {
            param.setServiceproportion(Double.parseDouble(et_servicePrice_B.getText().toString()));
        } else if (tableBill.getValue3() == 2) {
            param.setServicePrice(Double.parseDouble(et_servicePrice_D.getText().toString()));
        }
        param.setCrowd(tableBill.getCrowd());
        ApiRequest<UpdateTableResult> apiRequest = new ApiRequest<>(
                param,
                "updateTableBill",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String st) {
                        Log.d("updateTableSuccess", st);
                        hideLoading();

                        ApiResult tResult = MyApp.getGson().fromJson(st, ApiResult.class);

                        if (tResult != null) {
                            String msg = tResult.getMsg();
                            String code = tResult.getCode();
                            // Code "0" means success. The screen then finishes with result code -2
                            // and an empty extras bundle. Any other code shows the server's
                            // message and keeps the screen open.
                            if (code.equals("0")) {

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                intent.putExtras(bundle);

                                setResult(-2, intent);
                                finish();
                            } else {
                                showCenterToast(msg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error only hides the loading indicator. The screen stays open
                        // and no message is shown.
                        hideLoading();
                        volleyError.printStackTrace();
                    }
                }

        );
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 后台取账台位信息
     */
    private void TableStateLoad() {

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            tabno = bundle.getString("tableno");
            useepno = bundle.getString("useepno");
        }
        showLoading();
        NumberTableResult param = new NumberTableResult();
        param.setTableno(tabno);
        ApiRequest<NumberTableResult> apiRequest = new ApiRequest<>(
                param,
                "showTableBill",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String st) {
                        Log.d("showTableSuccess", st);
                        hideLoading();
                        ApiResultWithList<TableBillResult> result = MyApp.getGson().fromJson(
                                st, new TypeToken<ApiResultWithList<TableBillResult>>() {
                                }.getType()
                        );
                        if (result != null) {
                            String msg = result.getMsg();
                            String code = result.getCode();
                            // A non-zero code only shows a toast. BindData never runs, so the fee
                            // rows stay hidden and tableBill stays null.
                            if (code.equals("0")) {
                                TableBillResult billResult = result.getList().get(0);
                                billResult.getDatetime().split(" ");

                                message = billResult.getMessage();
                                BindData(billResult);
                            } else {
                                showCenterToast(msg);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoading();
                        volleyError.printStackTrace();
                        // A network failure closes the screen, because nothing can be edited
                        // without a bill.
                        showCenterToast("获取账单失败");
                        finish();
                    }
                }

        );
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Reads the same extras again and posts "buffet.tablebill.query" for the same table, then
     * passes the first result to showBuffetTable. Unlike TableStateLoad, a failure here only shows
     * a toast and keeps the screen open.
     */
    void buffetTableBillQuery() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            tabno = bundle.getString("tableno");
            useepno = bundle.getString("useepno");
        }
        showLoading();
        NumberTableResult param = new NumberTableResult();
        param.setTableno(tabno);
        ApiRequest<NumberTableResult> apiRequest = new ApiRequest<>(
                param,
                "buffet.tablebill.query",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String st) {
                        Log.d("showTableSuccess", st);
                        hideLoading();
                        ApiResultWithList<BuffetTableBillQueryResult> result = MyApp.getGson().fromJson(
                                st, new TypeToken<ApiResultWithList<BuffetTableBillQueryResult>>() {
                                }.getType()
                        );
                        if (result != null) {
                            String msg = result.getMsg();
                            String code = result.getCode();
                            if (code.equals("0")) {
                                BuffetTableBillQueryResult billResult = result.getList().get(0);

                                showBuffetTable(billResult);
                            } else {
                                showCenterToast(msg);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoading();
                        volleyError.printStackTrace();
                        showCenterToast("获取自助账单失败");
                    }
                }

        );
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * When the result has no people rows, it builds one row per menu item with ismealmark 1. The
     * row count is the item count cast to int and is also used as the people number. The dish name
     * is replaced by the name of the first crowd entry whose crowdid equals the dish id.
     */
    void showBuffetTable(BuffetTableBillQueryResult bill) {
        CrowTableEditAdapter adapter = new CrowTableEditAdapter();
        crowListview.setAdapter(adapter);
        if (bill.getBuffetpeoples().size() == 0) {
            for (MenuByTableMenuList item : menuByTableItem.getList()) {
                if (item.getIsmealmark() == 1) {
                    CrowModel crowModel = new CrowModel();
                    crowModel.setPeoplename(item.getDishesname());
                    crowModel.setCount((int) item.getCount());
                    crowModel.setPeoplenum(crowModel.getCount());
                    for (CrowModel crowModel1 : bill.getCrowdlist()) {
                        if (crowModel1.getCrowdid() == item.getDishesid()) {
                            crowModel.setPeoplename(crowModel1.getPeoplename());
                            break;
                        }
                    }
                    // The rows are added to the result's own list, which is the list the adapter
                    // shows. UpdateTableBill sends tableBill's crowd, not these rows.
                    bill.getBuffetpeoples().add(crowModel);
                }
            }
        }
        adapter.setdata(bill.getBuffetpeoples());
    }
}
