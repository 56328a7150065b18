/*
 * Moves one ordered dish from the current table to a target table number typed on an on-screen
 * keypad. onCreate reads the dish and table from the intent extras, then fetches the current
 * table's menu to collect the bill lines that move with the dish into totdetail. Confirm runs
 * btnConfirm, then TableLoad checks the target's status and binds it as in use, and BeneCheck
 * picks either a plain transfer (TurnDish) or, for a buy-and-get-free dish, a combined request
 * chosen through a dialog (TurnDishBene). Both transfer paths clear the target's in-use flag
 * through TableUsing after any response, and on success return result code -2 and finish.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.BackDishes;
import com.galnovik.mobilepos.bean.api.checkout.BackDishesRequestsClass;
import com.galnovik.mobilepos.bean.api.checkout.DishHandleRequest;
import com.galnovik.mobilepos.bean.api.checkout.DishesOutBizContent;
import com.galnovik.mobilepos.bean.api.checkout.GiveRemarkContent;
import com.galnovik.mobilepos.bean.api.checkout.Tables;
import com.galnovik.mobilepos.bean.api.checkout.TablesBizContent;
import com.galnovik.mobilepos.bean.api.checkout.TablesList;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MenuByTableHelper;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.dialog.BeneFitDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
 * 转菜操作
 * */
public class TurnDishActivity extends OrderDishesBaseActivity {

    private TextView tv_amount;//目标桌台号的显示框
    /**
     * Digits typed on the keypad; changeShowEdit copies it into tv_amount, and btnConfirm reads
     * the target table from tv_amount, not from here.
     */
    private StringBuffer strShow;//目标桌台号的输入内容
    private Button btnconfirm;//确认按钮
    private KeyBoardBtnClickListener btnClickListener;//处理键盘输入
    private ImageView btnclose;//关闭
    private ImageView ivprint;//切换小票打印
    private TextView tvdish;

    /**
     * Holds the runtime simple class name of this activity.
     */
    private String name = getClass().getSimpleName();
    public String strpar;
    private String tabno;//当前桌台号
    private String memberNum, membercode;
    private String ucode;
    private int tabflg = 0;//标记目标桌台状态，1表示已开台，2表示未开台，默认为0表示不存在
    private int printflg = 1;//标记是否打印小票，为1表示打印，默认为1
    /**
     * Quantity that leaves the source table: the dish's own count plus the tcscounts extra. It is
     * computed once in onCreate.
     */
    double scount = 0;
    private Toast toast;

    private MenuByTableBean.ListBean dishdetail;//转菜任务的菜品
    /**
     * Ordered lines passed in by the caller. BeneCheck hands them to
     * MenuByTableHelper.getDishHandle to build the return and free lists.
     */
    List<MenuByTableBean.ListBean> menuByTableBeanList;
    private MenuByTableBean menuByTableBean;//点菜信息
    /**
     * Replaced by each successful TableLoad response and scanned there for the target table
     * number.
     */
    private List<TablesList> tablesList;//所有桌台数据
    private List<TableModel> tabmlist;
    /**
     * Bill detail ids sent as the transfer list. It is created empty before the menu request, so a
     * confirm before that response arrives sends only dishdetail's own id.
     */
    private List<String> totdetail;
    String tcscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order: extras, then scount, then view wiring, then the menu fetch.
        // getMenuByTableData needs tabno and ucode already set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turndish);
        MyApp.getInstance().addOActivity(this);
        //获取传递过来的参数

        Bundle bundle = this.getIntent().getExtras();
        // With no extras, dishdetail and tcscount stay null and the next lines dereference them.
        if (bundle != null) {
            tabno = bundle.getString("tabno");
            dishdetail = (MenuByTableBean.ListBean) bundle.getSerializable("dishdetail");
            tcscount = bundle.getString("tcscounts");
            menuByTableBeanList = (List<MenuByTableBean.ListBean>) bundle.getSerializable("menuByTableBeanList");
        }

        // Example: a count of 2 and a tcscounts value of "1" give scount 3. A value of "0" leaves
        // scount at the count alone. tcscount must parse as a number, or parseDouble throws.
        scount = (dishdetail.getCount());
        if (Double.parseDouble(tcscount) != 0) {
            scount = scount + Double.parseDouble(tcscount);
        }
        // The logged-in operator's number. It is sent as the operator on every request this
        // activity makes.
        ucode = MyApp.getLoginData().getEpno();

        tv_amount = (TextView) findViewById(R.id.et_membercode);
        btnclose = (ImageView) findViewById(R.id.iv_reason_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btnconfirm = (Button) findViewById(R.id.btn_confirm);
        tvdish = (TextView) findViewById(R.id.tv_dishname);
        // The title reads 转菜<name>, which shows which dish is being moved.
        tvdish.setText("转菜<" + dishdetail.getDishesname().toString() + ">");


        btnClickListener = new KeyBoardBtnClickListener();
        // Must exist before any key press, because every keypad branch appends to it or trims it.
        strShow = new StringBuffer("");
        initView();
        // Starts the asynchronous load that fills totdetail.
        getMenuByTableData();

    }

    /**
     * Wires the digit keys, cancel, confirm and the print toggle to the one shared listener. The
     * point button gets blank text and no listener.
     */
    private void initView() {
        Button numone = (Button) findViewById(R.id.btn_num_one);
        Button numtwo = (Button) findViewById(R.id.btn_num_two);
        Button numthree = (Button) findViewById(R.id.btn_num_three);
        Button numfour = (Button) findViewById(R.id.btn_num_four);
        Button numfive = (Button) findViewById(R.id.btn_num_five);
        Button numsix = (Button) findViewById(R.id.btn_num_six);
        Button numseven = (Button) findViewById(R.id.btn_num_seven);
        Button numeight = (Button) findViewById(R.id.btn_num_eight);
        Button numnine = (Button) findViewById(R.id.btn_num_nine);
        Button numzero = (Button) findViewById(R.id.btn_num_zero);
        Button num_point = (Button) findViewById(R.id.btn_num_point);
        Button btncancel = (Button) findViewById(R.id.btn_num_cancel);
        ivprint = (ImageView) findViewById(R.id.iv_zcprint);
        num_point.setText("");

        numone.setOnClickListener(btnClickListener);
        numtwo.setOnClickListener(btnClickListener);
        numthree.setOnClickListener(btnClickListener);
        numfour.setOnClickListener(btnClickListener);
        numfive.setOnClickListener(btnClickListener);
        numsix.setOnClickListener(btnClickListener);
        numseven.setOnClickListener(btnClickListener);
        numeight.setOnClickListener(btnClickListener);
        numnine.setOnClickListener(btnClickListener);
        numzero.setOnClickListener(btnClickListener);
        btncancel.setOnClickListener(btnClickListener);
        btnconfirm.setOnClickListener(btnClickListener);
        ivprint.setOnClickListener(btnClickListener);


    }


    /**
     * Routes each keypad press by view id. Digit keys append to strShow, and each editing branch
     * then refreshes the display through changeShowEdit.
     */
    public class KeyBoardBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_num_one:
                    strShow.append(1);
                    changeShowEdit();
                    break;
                case R.id.btn_num_two:
                    strShow.append(2);
                    changeShowEdit();
                    break;
                case R.id.btn_num_three:
                    strShow.append(3);
                    changeShowEdit();
                    break;
                case R.id.btn_num_four:
                    strShow.append(4);
                    changeShowEdit();
                    break;
                case R.id.btn_num_five:
                    strShow.append(5);
                    changeShowEdit();
                    break;
                case R.id.btn_num_six:
                    strShow.append(6);
                    changeShowEdit();
                    break;
                case R.id.btn_num_seven:
                    strShow.append(7);
                    changeShowEdit();
                    break;
                case R.id.btn_num_eight:
                    strShow.append(8);
                    changeShowEdit();
                    break;
                case R.id.btn_num_nine:
                    strShow.append(9);
                    changeShowEdit();
                    break;
                case R.id.btn_num_zero:
                    strShow.append(0);
                    changeShowEdit();
                    break;
                case R.id.btn_num_point:
                    strShow.append('.');
                    changeShowEdit();
                    break;
                // On an empty buffer nothing is deleted, but the display is still refreshed.
                case R.id.btn_num_cancel:
                    if (strShow.length() > 0) {
                        strShow.deleteCharAt(strShow.length() - 1);//按键盘删除一个字符
                    }
                    changeShowEdit();
                    break;
                // Flips printflg between 1 and 0 and swaps the icon to match. The value is sent as
                // isPlot on the next transfer.
                case R.id.iv_zcprint:
                    if (printflg == 1) {
                        printflg = 0;
                        ivprint.setImageResource(R.drawable.bill_off);
                    } else {
                        printflg = 1;
                        ivprint.setImageResource(R.drawable.bill_on);
                    }
                    break;
                // All checks and network work start here; nothing is sent before confirm.
                case R.id.btn_confirm:
                    btnConfirm();
                    break;
            }


        }
    }

    interface IMethodDelegate {
        void invokeMethod(String value);
    }

    public void input(View view) {
        switch (view.getId()) {
            case R.id.btn_num_cancel:
                break;
            case R.id.btn_num_point:
                break;
            default:
                Button btncur = (Button) view;
                int in = Integer.parseInt(btncur.getText().toString().trim());
                break;
        }
    }

    /**
     * Keeps memberNum and the visible text in step with strShow after each key.
     */
    private void changeShowEdit() {
        memberNum = strShow.toString().trim();
        tv_amount.setText(String.valueOf(memberNum));
    }

    //确认操作
    private void btnConfirm() {
        // Validation works on the displayed text. Example: with tabno "12", typing "12" is
        // rejected as the same table, "" is rejected as empty, and "15" goes on to TableLoad.
        String val = "" + tv_amount.getText().toString().trim();
        if (!val.equals("")) {
            membercode = val;
            if (tabno.equals(membercode)) {
                showCenterToast("目标桌台不能是自己");
            } else {
                TableLoad(tabno, val);
            }

        } else {
            showCenterToast("桌台号不能为空");
        }
    }


    /**
     * Returns the last value accepted by btnConfirm, or null before any confirm.
     */
    public String getMembercode() {
        return membercode;
    }//返回目标桌台号


    /**
     * Runs after the target table has been bound as in use. With discountflag other than 0, no
     * benefit rule from MenuByTableHelper.isBene, or a non-negative difference, it goes straight
     * to TurnDish. Only a negative difference between the helper's two counts opens the dialog
     * that leads to TurnDishBene.
     */
    public void BeneCheck(final String stabno) {
        if (dishdetail.getDiscountflag() == 0) {
            final BeneFitBean benetemp = MenuByTableHelper.isBene(MenuByTableHelper.MenuByTableToDishesListEntity(dishdetail));
            if (benetemp != null) {
                // The moved quantity is passed as a negative amount. Example: scount 3 is passed
                // as -3.0, together with the source table and MyApp.alreadyBean.
                MenuByTableHelper.ChangeClass cls = MenuByTableHelper.getChangeCount(benetemp, null, MyApp.alreadyBean, dishdetail.getSourcetableno(), -1 * scount); //获取赠送数量
                // The two counts come from the helper's ChangeClass. A negative result means the
                // move affects free dishes granted by the benefit rule.
                final double temp = cls.cardCount - cls.BCardCount;

                if (temp < 0) {
                    DishesBean.ListEntity.DishesListEntity gp = MenuByTableHelper.getBenefitdishe(benetemp.getBenefitdishesno(), benetemp.getDishesno(), cls);

                    String benedisName = gp.getDishesname();
                    // Takes the unit name of the first price entry, so the free dish must have at
                    // least one price.
                    String benedisUnitName = gp.getDishesPrices().get(0).getDnname();

                    final String BDisNo = gp.getDishesno();
                    final String BByDisNo = gp.getByDishesNo();

                    // The prompt starts with five fixed characters (买赠菜品 and an opening quote).
                    // The span from index 5 to 5 plus the name's length therefore colours exactly
                    // the dish name red. Example: a 3-character name covers indices 5 to 8.
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    sb.append("买赠菜品“" + benedisName + "”如何处理?");
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed));
                    sb.setSpan(redSpan, 5, 5 + benedisName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // When isFastDoubleClick reports true, no dialog is shown and this call sends
                    // nothing further.
                    if (!isFastDoubleClick()) {
                        BeneFitDialog dialog = new BeneFitDialog(this, sb, "取消赠送", "  退    菜  ", new BeneFitDialog.OnClickBtnListener() {
                            @Override
                            public void OnClick(BeneFitDialog.ClickType type) {

                                // Cancle only clears the in-use flag of the target table.
                                if (type == BeneFitDialog.ClickType.Cancle) {
                                    TableUsing(stabno, 0);
                                } else {
                                    // Yes maps to flag false and No maps to flag true. The flag
                                    // goes to getDishHandle, which decides with it how the free
                                    // dishes are handled.
                                    boolean flag = false;
                                    if (type == BeneFitDialog.ClickType.Yes) {
                                        flag = false;//状态不变
                                    } else if (type == BeneFitDialog.ClickType.No) {
                                        flag = true;//状态改变
                                    }
                                    // The cast truncates toward zero before negation. Example:
                                    // temp -2.0 gives 2, and temp -2.5 gives 2 as well.
                                    MenuByTableHelper.DishHandle dishHandle = MenuByTableHelper.getDishHandle(menuByTableBeanList, dishdetail.getSourcetableno(), BDisNo, BByDisNo, flag, -(int) temp);
                                    TurnDishBene(stabno, dishHandle.backList, dishHandle.giveList);
                                }

                            }
                        });
                    }
                } else {
                    TurnDish(stabno);
                }
            } else {
                TurnDish(stabno);
            }
        } else {
            TurnDish(stabno);
        }
    }

    /**
     * Sends the transfer, any returns and any free grants together as one dish.handle request. The
     * transfer part is built exactly as in TurnDish.
     */
    private void TurnDishBene(final String stabno, List<BackDishes> backList, List<GiveRemarkContent> giveList) {

        showLoading();
        DishHandleRequest dishHandleRequest = new DishHandleRequest();

        DishesOutBizContent content = new DishesOutBizContent();
        List<String> list = new ArrayList<>();
        // More than one id means the menu scan found linked negative lines, so the whole list
        // moves. Otherwise only the dish's own id is sent.
        if (totdetail.size() > 1) {
            list = totdetail;
        } else {
            list.add(dishdetail.getBilldetailedid());
        }
        content.setIsPlot(printflg);
        content.setSourceTableNo(tabno);
        content.setTargetTableNo(stabno);
        content.setEpNo(ucode);
        content.setBillDetailedList(list);
        dishHandleRequest.setTransferDishesReq(content);


        // Return part of the request: whole-table return off (isAll 0), the source table, ptid
        // "0", the operator as returner, and an empty remark.
        BackDishesRequestsClass backDishesReq = new BackDishesRequestsClass();
        backDishesReq.setIsAll(0);
        backDishesReq.setTableNo(tabno);
        backDishesReq.setPtid("0");
        backDishesReq.setBackUser(ucode);
        backDishesReq.setRemark("");

        List<BackDishes> tempback = new ArrayList<>();
        // tempback is a fresh list holding the helper's entries. A null backList leaves the return
        // part out of the request altogether.
        if (backList != null) {
            tempback.addAll(backList);
        }
        backDishesReq.setBackDishesList(tempback);//将要退菜信息设置进去
        if (backList != null) {
            dishHandleRequest.setBackDishesReq(backDishesReq);
        }


        // Stamps the operator as granter on each free-dish entry. The list is attached even when
        // null or empty.
        if (giveList != null && giveList.size() > 0) {
            for (GiveRemarkContent bb : giveList) {
                bb.setGrantUser(ucode);

            }
        }

        dishHandleRequest.setFreeDishesReqList(giveList);


        // Shows the loading view until a success or error callback arrives.
        ApiRequest request = new ApiRequest(dishHandleRequest, "dish.handle", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("zcSuccess", response);
                hideLoading();
                // The target's in-use flag is cleared before the result is even parsed, so the
                // table is released on success and on failure alike.
                TableUsing(stabno, 0);
                ApiResult s2 = MyApp.getGson().fromJson(response, ApiResult.class);
                if (s2 != null) {
                    String msg = s2.getMsg();
                    if (s2.getCode().equals("0")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("result", "result");
                        intent.putExtras(bundle);
                        // Success hands the caller result code -2 with a "result" extra. A
                        // non-zero code keeps the activity open and shows the server message.
                        setResult(-2, intent);
                        finish();
                    } else {
                        showCenterToast(msg);
                    }
                } else {
                    showCenterToast("接口返回失败，请重试。");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the outcome on the server is not known, so the flag is
                // released and the user is told the result is unknown rather than that it failed.
                hideLoading();
                error.printStackTrace();
                TableUsing(stabno, 0);
                showCenterToast("转菜结果未知，网络错误");
            }
        });

        MyApp.getRequestQueue().add(request);


    }

    /**
     * Plain transfer through transferDishes. It carries the same fields as the transfer part of
     * TurnDishBene, with no returns or grants.
     */
    private void TurnDish(final String stabno) {

        showLoading();
        DishesOutBizContent content = new DishesOutBizContent();
        List<String> list = new ArrayList<>();
        // A totdetail of size 0 or 1 yields a single-id list, so this request always names at
        // least the dish itself.
        if (totdetail.size() > 1) {
            list = totdetail;
        } else {
            list.add(dishdetail.getBilldetailedid());
        }
        content.setIsPlot(printflg);
        content.setSourceTableNo(tabno);
        content.setTargetTableNo(stabno);
        content.setEpNo(ucode);
        content.setBillDetailedList(list);

        // The response handling matches TurnDishBene: release the target, then finish with -2 on
        // code "0" or show the message.
        ApiRequest request = new ApiRequest(content, "transferDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("zcSuccess", response);
                hideLoading();
                TableUsing(stabno, 0);
                ApiResult s2 = MyApp.getGson().fromJson(response, ApiResult.class);
                if (s2 != null) {
                    String msg = s2.getMsg();
                    if (s2.getCode().equals("0")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("result", "result");
                        intent.putExtras(bundle);
                        setResult(-2, intent);
                        finish();
                    } else {
                        showCenterToast(msg);
                    }
                } else {
                    showCenterToast("接口返回失败，请重试。");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                TableUsing(stabno, 0);
                showCenterToast("转菜结果未知，网络错误");
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    //设置、清除指定桌台正在使用的状态
    private void TableUsing(String stableno, int uf) {
        // Sets useflag to uf for the given table on behalf of this operator. The device serial
        // from Common.getSn goes in computerip, and the calls in this file pass 0.
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(stableno);
        useTableParams.setUseepno(ucode);
        useTableParams.setUseflag(uf);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));

        ApiRequest request = new ApiRequest(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("useSuccess", response);
                ApiResult s2 = MyApp.getGson().fromJson(response, ApiResult.class);
                String msg = s2.getMsg();
                // Only a non-zero code is shown to the user. Network errors are printed and not
                // shown.
                if (!s2.getCode().equals("0")) {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    //查询桌台状态，通过后占用目标桌台并转菜
    private void TableLoad(String tbno, final String memval) {
        // Fetches every table using blid 0 and tablestatus 99, then searches the result for the
        // typed number. tbno is not read.
        TablesBizContent getTablesBizContent = new TablesBizContent();
        getTablesBizContent.setBlid(0);
        getTablesBizContent.setTablestatus(99);
        ApiRequest tablesRequest = new ApiRequest(getTablesBizContent, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TablesSuccess", response);
                Type objectType = new TypeToken<ApiResultWithList<TablesList>>() {
                }.getType();
                ApiResultWithList<TablesList> s2 = MyApp.getGson().fromJson(response, objectType);
                String msg = s2.getMsg();
                if (s2.getCode().equals("0")) {
                    // The list is nested: each TablesList entry holds a list of Tables, and both
                    // levels are walked.
                    tablesList = s2.getList();
                    // Reset before each scan, so a result from an earlier confirm cannot carry
                    // over.
                    tabflg = 0;
                    for (int i = 0; i < tablesList.size(); i++) {
                        TablesList obj = tablesList.get(i);
                        List<Tables> tmp = obj.getList();
                        for (int j = 0; j < tmp.size(); j++) {
                            Tables t = tmp.get(j);
                            // The status comes from the table whose number equals memval. Status 1
                            // or 2 gives 1, and status 0, 3 or 4 gives 2. Any other status, or no
                            // match, leaves 0. The first match ends both loops.
                            if ((t.getTablestatus() == 1 || t.getTablestatus() == 2) && t.getTableno().equals(memval)) {
                                tabflg = 1;
                                break;
                            } else if ((t.getTablestatus() == 0 || t.getTablestatus() == 3 || t.getTablestatus() == 4) && t.getTableno().equals(memval)) {
                                tabflg = 2;
                                break;
                            }
                        }
                        if (tabflg != 0) {
                            break;
                        }
                    }
                    // Only a match with status 1 or 2 continues. The target is first bound as in
                    // use through TableUse, and BeneCheck runs only when that binding succeeds.
                    if (tabflg == 1) {
                        TableUse tablUse = new TableUse();
                        tablUse.bindTableUse(memval, new TableUseCallback() {
                            @Override
                            public void onCallback(boolean result, String errmsg, String stabno) {
                                if (result) {
                                    BeneCheck(memval);
                                } else {
                                    showCenterToast(errmsg);
                                }
                            }
                        });

                    } else if (tabflg == 2) {
                        showCenterToast("目标桌台未开台");
                    } else {
                        showCenterToast("桌台不存在");
                    }
                    // Logs the chosen case: 0 for not found, 1 for open, 2 for not open.
                    Log.d("tabflg", "" + tabflg);
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showCenterToast("接口返回失败，请重试。");
            }
        });
        MyApp.getRequestQueue().add(tablesRequest);
    }


    /**
     * Loads the source table's ordered lines with type 0 and memberpricetype 0. From them it
     * collects into totdetail the ids that must move together with dishdetail.
     */
    private void getMenuByTableData() {
        MenuByTableParams menuByTableParams = new MenuByTableParams();
        menuByTableParams.setTableno(tabno);
        menuByTableParams.setType(0);
        menuByTableParams.setEpno(ucode);
        menuByTableParams.setMemberpricetype(0);
        // totdetail is recreated here, so this method defines its contents.
        totdetail = new ArrayList<>();
        ApiRequest tableStatusRequest = new ApiRequest(menuByTableParams, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "已点菜品数据：" + response);

                Type objectType = new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType();
                ApiResultWithList<MenuByTableBean> s2 = MyApp.getGson().fromJson(response, objectType);
                String code = s2.getCode();
                String msg = s2.getMsg();
                if (code.equals("0")) {
                    // Only the first bean of the returned list is read. An empty list would throw
                    // here.
                    menuByTableBean = s2.getList().get(0);
                    // The dish's own id always comes first. Each line then added has a negative
                    // count and points back to it through backbilldetailedid. Example: dish d1
                    // with a returned line x (backbilldetailedid d1, count -1) gives [d1, x], and
                    // the size of 2 makes both transfer paths send both ids.
                    totdetail.add(dishdetail.getBilldetailedid());
                    for (int i = 0; i < menuByTableBean.getList().size(); i++) {
                        MenuByTableBean.ListBean obj = menuByTableBean.getList().get(i);
                        if (TextUtils.equals(obj.getBackbilldetailedid(), dishdetail.getBilldetailedid()) && obj.getCount() < 0) {
                            totdetail.add(obj.getBilldetailedid());
                        }
                    }

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed menu load is only logged. totdetail stays empty, so a later transfer
                // sends just the dish's own id.
                Log.d("Error", "接口返回错误2");

            }
        });
        MyApp.getRequestQueue().add(tableStatusRequest);
    }


}
