/*
 * Lets staff move one ordered dish line from a source table to a chosen target table, with an
 * option to print a kitchen transfer notice. On create it reads the source table, the dish line
 * and the counts to move from the intent extras. It then fetches the source table's ordered lines
 * so that negative (returned) lines tied to that dish move with it. On every resume it reloads
 * business areas and builds one pager tab per area, after a leading "全部" tab. Confirming binds the
 * first selected target table through TableUse, checks whether moving the dish reduces a
 * buy-and-gift offer (asking via BeneFitDialog how to handle it), and sends one dish.handle
 * request; on code "0" the activity finishes with result code -2.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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
import com.galnovik.mobilepos.bean.api.callmeal.table.BusinessBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.BackDishes;
import com.galnovik.mobilepos.bean.api.checkout.BackDishesRequestsClass;
import com.galnovik.mobilepos.bean.api.checkout.DishHandleRequest;
import com.galnovik.mobilepos.bean.api.checkout.DishesOutBizContent;
import com.galnovik.mobilepos.bean.api.checkout.GiveRemarkContent;
import com.galnovik.mobilepos.bean.api.checkout.Tables;
import com.galnovik.mobilepos.bean.api.checkout.TablesBizContent;
import com.galnovik.mobilepos.bean.api.checkout.TablesList;
import com.galnovik.mobilepos.bean.api.checkout.transferDishes;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MenuByTableHelper;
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
import com.galnovik.mobilepos.ui.dialog.BeneFitDialog;
import com.galnovik.mobilepos.ui.fragment.callmeal.TurnDishSelectFrament;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing the table a dish line is moved to. It gathers the counts and lines to move
 * and sends the transfer, return and gift requests.
 */
public class TurnDishSelectActivity extends InputActivity {

    ImageButton ibtn_back;
    TextView tv_title;
    Button btn_confirm;
    ImageView iv_zcprint;
    TextView tv_msg;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;

    /**
     * tabno is the source table number from the extras; it is the transfer source, the table of
     * the menu query and the value handed to every pager fragment.
     */
    String tabno, tcscount ;

    /**
     * 1 asks for the kitchen transfer notice and 0 skips it; both tv_msg and iv_zcprint flip it,
     * and it is sent as isPlot.
     */
    public int printFlg = 1;

    public boolean isMulti = false;

    private String ucode;

    /**
     * Target table numbers; the confirm button refuses to continue while this is empty, and
     * btnConfirm reads only index 0.
     */
    public List<String> selectTableNo = new ArrayList<>();

    private List<BusinessBean> businessData;
    /**
     * Ordered lines of the source table passed in through the extras; MenuByTableHelper uses them
     * for the gift calculations in BeneCheck.
     */
    List<MenuByTableBean.ListBean> menuByTableBeanList;
    private List<TablesList> tablesList;


    private MenuByTableBean menuByTableBean;
    private MenuByTableBean.ListBean dishdetail;

    /**
     * Lines to transfer, rebuilt by getMenuByTableData; it holds more than one entry only when
     * returned lines for the dish were found.
     */
    private List<transferDishes> trunDetail;
    /**
     * Set by TableLoad: 0 when no table matched, 1 when the match has status 1 or 2, 2 when it has
     * status 0, 3 or 4.
     */
    private int tabflg = 0;


    TableUse tableUse = new TableUse();

    /**
     * Quantities to move, parsed from the "backcount" and "backczcount" extras; scount is also
     * negated for the gift calculation.
     */
    double scount = 0;
    double sczcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_dish_select);
        // ucode must be set before getMenuByTableData, which sends it as epno.
        ucode = MyApp.getLoginData().getEpno();
        // getParams2 has to run before getMenuByTableData, whose request uses tabno and whose
        // response reads dishdetail, scount and sczcount.
        getParams2();
        initView();

        getMenuByTableData();

    }
    private void getParams2() {
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            tabno = bundle.getString("tabno");
            dishdetail = (MenuByTableBean.ListBean) bundle.getSerializable("dishdetail");
            tcscount = bundle.getString("tcscounts");
            menuByTableBeanList = (List<MenuByTableBean.ListBean>) bundle.getSerializable("menuByTableBeanList");
        }
        // Both extras must be numeric strings, because Double.parseDouble throws
        // NumberFormatException on anything else; for example "2" gives 2.0.
        scount = Double.parseDouble(bundle.getString("backcount"));
        sczcount = Double.parseDouble(bundle.getString("backczcount"));
    }

    private void initView() {

        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        iv_zcprint = (ImageView) findViewById(R.id.iv_zcprint);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        mViewPager = (ViewPager) this.findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator) this
                .findViewById(R.id.tab_magicIndicator);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        tv_msg.setText("后厨打印转菜通知单");
        tv_title.setText("请选择转入桌台");
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TurnDishSelectActivity.this.finish();
            }
        });
        // The label and the checkbox icon share one toggle, so tapping either one flips printFlg
        // between 1 and 0 and swaps the icon to match.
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
                // This guard keeps btnConfirm from calling get(0) on an empty list.
                if(selectTableNo.size() == 0){
                    showCenterToast("未选中任何桌台！");
                }
                else {
                    btnConfirm();
                }
            }
        });



    }



    private void btnConfirm() {
        // Concatenating with "" turns a null element into the text "null", so memval is never
        // null. Only the first selected table is used, even when more are chosen.
        final String memval = ""+selectTableNo.get(0);

        if (!memval.equals("")) {
            // The gift check and the transfer run only after bindTableUse reports success; on
            // failure the callback's message is shown and nothing is sent.
            new TableUse().bindTableUse(memval, new TableUseCallback() {
                @Override
                public void onCallback(boolean isSuccess, String msg, String params) {
                    if (isSuccess) {
                        BeneCheck(memval);
                    }else {
                        showCenterToast(msg);
                    }
                }
            });
        }
        else {
            showCenterToast("桌台号不能为空");
        }
    }

    /**
     * Decides whether moving scount of the dish reduces a buy-and-gift offer. If it does, it asks
     * how to handle the gift and builds the return and gift lists; every other path calls
     * TurnDishBene with null lists.
     */
    public void BeneCheck(final String stabno){
        // Only lines whose discountflag is 0 are checked against the gift rules; any other value
        // goes straight to a plain transfer.
        if(dishdetail.getDiscountflag() ==0) {
            DishesBean.ListEntity.DishesListEntity dishlist = MenuByTableHelper.MenuByTableToDishesListEntity(dishdetail);
            BeneFitBean beneFitBean = MenuByTableHelper.isBene(dishlist);
            if (beneFitBean != null) {
                // Passing -scount models taking the moved quantity off the source table; moving 2
                // portions passes -2.0.
                MenuByTableHelper.ChangeClass changeClass = MenuByTableHelper.getChangeCount(beneFitBean, null, menuByTableBeanList, dishdetail.getSourcetableno(),-scount);

                // If cardCount is 1 and BCardCount is 2, charge is -1 and the dialog path runs. A
                // charge of 0 or more sends the transfer with no returns or gifts.
                final double charge = changeClass.cardCount - changeClass.BCardCount;//如果charge<0，说明将扣赠内容

                if (charge < 0){
                    DishesBean.ListEntity.DishesListEntity getDishes = MenuByTableHelper.getBenefitdishe(beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno(), changeClass);

                    String DisName = getDishes.getDishesname();//赠菜名
                    String RecName = getDishes.getDishesPrices().get(0).getDnname();//接赠菜名
                    final String BDisNo = getDishes.getDishesno();
                    final String BByDisNo = getDishes.getByDishesNo();
                    SpannableStringBuilder text = new SpannableStringBuilder();
                    text.append("买赠菜品“"+DisName+"”如何处理?");
                    // The prefix "买赠菜品“" is five characters long, so the span from 5 to 5 + name
                    // length colours exactly the dish name red; a three-character name spans 5 to
                    // 8.
                    text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)),  5, 4 + DisName.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // When isFastDoubleClick returns true, no dialog is built and this
                    // confirmation sends nothing.
                    if (!isFastDoubleClick()) {
                        BeneFitDialog beneFitDialog = new BeneFitDialog(this,text,"取消赠送","  退    菜  ",new BeneFitDialog.OnClickBtnListener() {
                            @Override
                            public void OnClick(BeneFitDialog.ClickType clkt) {
                                boolean Flag =false;
                                // Cancle abandons the transfer without a request. No sets Flag to
                                // true, and any other type leaves it false; both then go on to
                                // getDishHandle.
                                if(clkt == BeneFitDialog.ClickType.Cancle)
                                {
                                    return;
                                }else if(clkt == BeneFitDialog.ClickType.No)
                                {
                                    Flag =true;
                                }
                                // -(int)charge gives a positive count with the fraction dropped.
                                // For example charge -1.0 gives 1, and -1.5 also gives 1.
                                MenuByTableHelper.DishHandle dishHandle = MenuByTableHelper.getDishHandle(menuByTableBeanList,dishdetail.getSourcetableno(),BDisNo,BByDisNo,Flag,-(int)charge);

                                TurnDishBene(stabno,dishHandle.backList,dishHandle.giveList);
                            }
                        });
                    }

                }else {
                    TurnDishBene(stabno,null,null);
                }
            }else {

                TurnDishBene(stabno,null,null);
            }

        }else {

            TurnDishBene(stabno,null,null);
        }

    }

    /**
     * Builds and sends the combined dish.handle request: the transfer, plus returns and gift
     * remarks when the caller passed them.
     */
    private void TurnDishBene(final String stabno,List<BackDishes> backDishes,List<GiveRemarkContent> freeDishes)
    {
        showLoading();

        DishHandleRequest dishHandleRequest = new DishHandleRequest();
        DishesOutBizContent dishesOutBizContent = new DishesOutBizContent();
        List<transferDishes> transferDishes = new ArrayList<transferDishes>();
        // trunDetail has more than one entry only when getMenuByTableData found returned lines.
        // Otherwise, including when its response has not arrived and the list is empty, only the
        // selected line with scount and sczcount is sent.
        if(trunDetail.size() >1){
            transferDishes = trunDetail;
        }
        else {
            transferDishes.add(new transferDishes(dishdetail.getBilldetailedid(),scount,sczcount));
        }
        dishesOutBizContent.setIsPlot(printFlg);
        dishesOutBizContent.setSourceTableNo(tabno);//*源转出桌台
        dishesOutBizContent.setTargetTableNo(stabno);//*转入桌台
        dishesOutBizContent.setEpNo(ucode);//*员工编号
        dishesOutBizContent.setTransferdishes(transferDishes);//*要转出的菜
        dishHandleRequest.setTransferDishesReq(dishesOutBizContent);

        //退菜参数
        BackDishesRequestsClass backDishesRequestsClass = new BackDishesRequestsClass();
        // The return part is always for part of the order (isAll 0) on the source table, with ptid
        // "0", the current employee and an empty remark.
        backDishesRequestsClass.setIsAll(0);
        backDishesRequestsClass.setTableNo(tabno);
        backDishesRequestsClass.setPtid("0");
        backDishesRequestsClass.setBackUser(ucode);
        backDishesRequestsClass.setRemark("");

        List<BackDishes> bdlist = new ArrayList<>();
        if(backDishes != null)
        {
            bdlist.addAll(backDishes);
        }
        backDishesRequestsClass.setBackDishesList(bdlist);
        // The return request is attached only when the caller supplied a list, even an empty one;
        // with null the request carries no return part.
        if(backDishes != null)
        {
            dishHandleRequest.setBackDishesReq(backDishesRequestsClass);
        }
        // packFlag is 1 only for a non-empty return list and 0 in every other case.
        if(backDishes != null)
        {
            if(backDishes.size()>0){
                backDishesRequestsClass.setPackFlag(1);
            }
            else {
                backDishesRequestsClass.setPackFlag(0);
            }
        }else {
            backDishesRequestsClass.setPackFlag(0);
        }

        //赠菜内容
        if(freeDishes != null)
        {
            if(freeDishes.size()>0){

                // Each gift remark is stamped with the current employee as granting user; a null
                // list is passed to the request unchanged.
                for(GiveRemarkContent giveRemarkContent:freeDishes)
                {
                    giveRemarkContent.setGrantUser(ucode);
                }
            }
        }
        dishHandleRequest.setFreeDishesReqList(freeDishes);
        // A single POST to dish.handle carries the transfer together with any returns and gifts.
        ApiRequest apiRequest = new ApiRequest<>(dishHandleRequest, "dish.handle", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("zcSuccess", response);
                hideLoading();
                // The useTable call with flag 0 for the target table is sent before the response
                // is parsed. It therefore runs on success, on a business error and on an
                // unparsable response, and the error listener sends it too.
                TableUsing(stabno,0);
                ApiResult result = MyApp.getGson().fromJson(response, ApiResult.class);
                if (result != null) {
                    String msg = result.getMsg();
                    // Only code "0" counts as success. The activity then returns result code -2
                    // with a "result" extra and closes; any other code shows the server message
                    // and stays open.
                    if (result.getCode().equals("0")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        bundle.putString("result", "result");

                        intent.putExtras(bundle);
                        TurnDishSelectActivity.this.setResult(-2, intent);
                        TurnDishSelectActivity.this.finish();
                    } else {
                        showCenterToast(msg);
                    }
                } else {
                    // Gson returns null for an empty body, which leads to the retry message here.
                    showCenterToast("接口返回失败，请重试。");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                volleyError.printStackTrace();
                TableUsing(stabno,0);
                showCenterToast("转菜结果未知，网络错误");
            }
        });

        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Sends a plain transferDishes request with an empty billDetailedList and no return or gift
     * part. It handles the response exactly as TurnDishBene does, including the useTable call with
     * flag 0.
     */
    private void TurnDish(final String stabno) {
        showLoading();
        DishesOutBizContent dishesOutBizContent = new DishesOutBizContent();
        ArrayList<String> billDetails = new ArrayList<String>();
        dishesOutBizContent.setIsPlot(printFlg);
        dishesOutBizContent.setSourceTableNo(tabno);//*源转出桌台
        dishesOutBizContent.setTargetTableNo(stabno);//*转入桌台
        dishesOutBizContent.setEpNo(ucode);//*员工编号
        dishesOutBizContent.setBillDetailedList(billDetails);

        ApiRequest apiRequest = new ApiRequest<>(dishesOutBizContent, "transferDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("zcSuccess", response);
                hideLoading();
                TableUsing(stabno,0);
                ApiResult result = MyApp.getGson().fromJson(response, ApiResult.class);
                if (result != null) {
                    String msg = result.getMsg();
                    if (result.getCode().equals("0")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        bundle.putString("result", "result");

                        intent.putExtras(bundle);
                        TurnDishSelectActivity.this.setResult(-2, intent);
                        TurnDishSelectActivity.this.finish();
                    } else {
                        showCenterToast(msg);
                    }
                } else {
                    showCenterToast("接口返回失败，请重试。");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                volleyError.printStackTrace();
                TableUsing(stabno,0);
                showCenterToast("转菜结果未知，网络错误");
            }
        });

        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Reports table use to the server with the table, the employee, the given flag and the value
     * from Common.getSn. A non-"0" code is shown as a toast, and network errors are only printed.
     */
    private void TableUsing(String tableNo,int useFlag){
        final UseTableParams utp = new UseTableParams();
        utp.setTableno(tableNo);
        utp.setUseepno(ucode);
        utp.setUseflag(useFlag);
        utp.setComputerip(Common.getSn(MyApp.getInstance()));

        ApiRequest apiRequest1 = new ApiRequest<>(utp, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("useSuccess", response);
                ApiResult result = MyApp.getGson().fromJson(response, ApiResult.class);
                String msg = result.getMsg();
                if (!result.getCode().equals("0")) {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(apiRequest1);

    }

    /**
     * Looks up all tables with blid 0 and tablestatus 99 and records in tabflg whether tbno exists
     * and in which state; the parameter v is not read.
     */
    private void TableLoad(final String tbno,String v) {
        TablesBizContent tablesBizContent = new TablesBizContent();
        tablesBizContent.setBlid(0);
        tablesBizContent.setTablestatus(99);

        ApiRequest apiRequest = new ApiRequest<>(tablesBizContent, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TablesSuccess", response);
                ApiResultWithList returnData = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TablesList>>() {
                }.getType());
                String msg = returnData.getMsg();
                if (returnData.getCode().equals("0")) {
                    tablesList = returnData.getList();
                    tabflg = 0;
                    // The inner loop stops at the first table numbered tbno in a group, but break
                    // leaves only that group's loop. The toast check below runs once per group,
                    // using the flag as it stands at that point.
                    for(int i = 0;i<tablesList.size();i++){
                        List<Tables> ltabList = tablesList.get(i).getList();
                        for (int j=0;j<ltabList.size();j++){
                            Tables ttn = ltabList.get(j);
                            // Statuses 1 and 2 mark the target as usable (1), and 0, 3 and 4 mark
                            // it as found but not open (2); any other status leaves tabflg
                            // unchanged.
                            if ((ttn.getTablestatus() == 1 || ttn.getTablestatus() == 2) && ttn.getTableno().equals(tbno)) {
                                tabflg = 1;
                                break;
                            } else if ((ttn.getTablestatus() == 0 || ttn.getTablestatus() == 3 || ttn.getTablestatus() == 4) && ttn.getTableno().equals(tbno)) {
                                tabflg = 2;
                                break;
                            }
                        }
                        if(tabflg != 1){
                            // A flag of 2 shows the not-opened message, and a flag still at 0
                            // shows the not-found message.
                            if (tabflg ==2){
                                showCenterToast("目标桌台未开台");
                            }
                            else {
                                showCenterToast("桌台不存在");
                            }
                        }

                    }
                    Log.d("tabflg", "" + tabflg);

                } else {
                    showCenterToast(msg);

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                volleyError.printStackTrace();

            }

        });

        MyApp.getRequestQueue().add(apiRequest);

    }

    /**
     * Loads the source table's ordered lines so trunDetail holds the selected line plus every
     * returned line that points back at it.
     */
    private void getMenuByTableData() {

        final MenuByTableParams menuByTableParams = new MenuByTableParams();
        menuByTableParams.setTableno(tabno);
        menuByTableParams.setType(0);
        menuByTableParams.setEpno(ucode);
        menuByTableParams.setMemberpricetype(0);
        // trunDetail is reset before the request, so a repeated call does not keep earlier lines;
        // it stays empty until a successful response arrives.
        trunDetail = new ArrayList<transferDishes>();


        ApiRequest apiRequest = new ApiRequest<>(menuByTableParams, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "已点菜品数据：" + response);
                ApiResultWithList returnData = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType());
                String code = returnData.getCode();
                String msg = returnData.getMsg();
                if (code.equals("0")) {
                        // Only the first element of the returned list is used as the table's
                        // order.
                        menuByTableBean = (MenuByTableBean) returnData.getList().get(0);
                        // The selected line goes first, carrying the counts chosen for the move
                        // rather than its full ordered count.
                        trunDetail.add(new transferDishes(dishdetail.getBilldetailedid(),scount,sczcount));
                        // also transfer the returned (negative) lines that belong to the selected dish
                        for(int i=0;i<menuByTableBean.getList().size();i++){
                            MenuByTableBean.ListBean lbtb = menuByTableBean.getList().get(i);
                            // For example, a line with count -1 whose backbilldetailedid equals
                            // the selected line's billdetailedid is added with its own count and
                            // czcount.
                            if(lbtb.getBackbilldetailedid() == dishdetail.getBilldetailedid() && lbtb.getCount()<0){
                                trunDetail.add(new transferDishes(lbtb.getBilldetailedid(),lbtb.getCount(),lbtb.getCzcount()));
                            }
                        }
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged; trunDetail stays empty, so TurnDishBene falls back to
                // sending the single selected line.
                Log.d("Error", "接口返回错误2");
            }
        });

        MyApp.getRequestQueue().add(apiRequest);
    }

    @Override
    protected void onResume() {
        // Areas and the pager are reloaded on every resume, so they are rebuilt each time the
        // screen comes back to the foreground.
        getBusiness();
        super.onResume();
    }


    private void getBusiness() {
        showLoading();

        // GET with no parameters; the response is a list of business areas.
        ApiRequest apiRequest = new ApiRequest<>(null, "getBusinessLoc", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取桌台营业区：" + response);
                hideLoading();
                ApiResultWithList returnData = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<BusinessBean>>() {
                }.getType());
                String code = returnData.getCode();
                String msg = returnData.getMsg();
                if (code.equals("0")) {
                    businessData = returnData.getList();
                    // Common.removeKc runs before the synthetic entry is added. The "全部" entry
                    // with blid 0 is then inserted at index 0, so the first tab's fragment
                    // receives blid 0.
                    businessData = Common.removeKc(businessData);
                    BusinessBean businessBean = new BusinessBean();
                    businessBean.setBlid(0);
                    businessBean.setBlname("全部");
                    businessData.add(0, businessBean);
                    // The pager is built only after a successful response; on failure the previous
                    // pager, if any, stays.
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

        // 20-second timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 20
        // seconds.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(apiRequest);
    }

    private void initViewPageIndicator() {
        mViewPager = (ViewPager) this.findViewById(R.id.vp_mViewPager);
        magicIndicator = (MagicIndicator) this
                .findViewById(R.id.tab_magicIndicator);


        // Each call installs a new adapter over the current businessData, replacing the one from
        // any earlier resume.
        mViewPager.setAdapter(new TurnDishSelectAdapter(getSupportFragmentManager(), businessData));

        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields no tabs rather than an exception.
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
                        // Tapping a title moves the pager to that tab's page.
                        mViewPager.setCurrentItem(index);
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
        magicIndicator.setNavigator(commonNavigator);
        // The delegate and the listener below both forward pager events to the indicator so its
        // line follows the swipes.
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


    }

    /**
     * Supplies one TurnDishSelectFrament per business area, built from the area's blid and the
     * source table number.
     */
    class TurnDishSelectAdapter extends FragmentPagerAdapter {
        private List<BusinessBean> data;

        public TurnDishSelectAdapter(FragmentManager fm, List<BusinessBean> data) {
            super(fm);
            this.data = data;
        }

        /**
         * FragmentPagerAdapter's default id is the position, so position 0 becomes 101 and
         * position 2 becomes 103. The adapter tags and reuses fragments by this id.
         */
        @Override
        public long getItemId(int position) {
            // ids are offset from the positions
            return super.getItemId(position) + 100L + 1L;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment with the tag for this
            // position's id is already attached; otherwise the existing fragment is reused.
            Log.d(TAG, "getItem：" + data.get(position).getBlid());
            return TurnDishSelectFrament.newInstance(
                    data.get(position).getBlid(), tabno);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return data == null ? 0 : data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are the same area names shown in the indicator.
            return data.get(position).getBlname();
        }


    }




}
