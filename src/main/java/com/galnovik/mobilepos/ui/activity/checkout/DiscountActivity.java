/*
 * Shows the discount schemes for a table and returns the one the user picks. Schemes load only
 * after PeriodTime supplies a period id; the reply, led by two built-in entries of id -1 (one per
 * activity type), is kept in allDiscountschemeList, and showData copies one type into
 * showDiscountschemeList for the grid. Tabs tv_dd (type 1) and tv_mj (type 2) switch type by tap
 * or horizontal swipe. A tap rejects schemes clashing with chosen payments, then returns at once
 * or, if the login grade is too low, goes through AuthorizeActivity and onActivityResult. Every
 * return uses result code -3.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.DiscountBizContent;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.adapter.DiscountAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类功能描述：折扣管理及折扣活动列表
 */
public class DiscountActivity extends OrderDishesBaseActivity {

    private GridView discGridView;
    private DiscountAdapter discAdapter;
    private ImageView ivclose;
    private String tabno;
    private String usercode;
    private List<DiscountschemeResult> showDiscountschemeList;
    private List<DiscountschemeResult> allDiscountschemeList;
    private List<TableModel> tabmlist;
    /**
     * Period id from PeriodTime, sent with the scheme request; it stays 0 until the callback runs.
     */
    private int ptid = 0;
    private TextView tv_dd;
    private TextView tv_mj;
    /**
     * Grade needed to use the tapped scheme, compared with the login grade.
     */
    private int disgrade = 0;
    /**
     * Scheme id and activity type passed in by the caller: together they mark the preselected
     * entry, and dstype also picks the first tab shown.
     */
    int dsid = 0;
    int dstype = 0;

    /**
     * Privilege code sent for authorization when the login grade is below the scheme's grade.
     */
    public final String PVNO_PreDiscountScheme = "PreDiscountScheme";
    /**
     * Authorizations granted in this screen, keyed by the privilege code returned from
     * AuthorizeActivity.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        MyApp.getInstance().addOActivity(this);

        //接收活动传递过来的值
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            tabno = bundle.getString("tabno");
            usercode = bundle.getString("usercode");
            dsid = bundle.getInt("dsid");
            dstype = bundle.getInt("dstype");
            // An incoming -1 becomes 0, so it no longer matches the two built-in entries, whose id
            // is -1, when the preselection is applied.
            if(dsid == -1){
                dsid = 0;
            }
        }

        ivclose = (ImageView) findViewById(R.id.iv_bill_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The scheme request needs ptid, so it is sent only from this callback.
        new PeriodTime().getPeriodTime(new GetPeriodTimeIDCallback() {
            @Override
            public void onGettedPeriodTimeID(int PTID) {
                ptid = PTID;
                DiscountSchemeLoad();
            }
        });

        tv_dd = (TextView) findViewById(R.id.tv_dd);
        tv_dd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv_dd.setTextColor(getResources().getColor(R.color.color_blue));//设置颜色
        tv_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTheme();
                // selectText 1 means the type 1 tab is current; doResult reads it to decide which
                // way a swipe may switch.
                selectText=1;
                showData(1);
                tv_dd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                tv_dd.setTextColor(getResources().getColor(R.color.color_blue));//设置颜色
            }
        });

        tv_mj = (TextView) findViewById(R.id.tv_mj);
        tv_mj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTheme();
                selectText=0;
                showData(2);
                tv_mj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                tv_mj.setTextColor(getResources().getColor(R.color.color_blue));//设置颜色
            }
        });

        /*折扣方案列表*/
        discGridView=(GridView)findViewById(R.id.gv_dislist);
        // Touches go to the gesture detector created just below; the listener runs only on a later
        // touch, so the field is set by then. When the detector reports an event handled, the
        // GridView's own touch handling is skipped for it.
        discGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gestureDetector = new GestureDetector(this, onGestureListener);
        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                discountscResult = new DiscountschemeResult();
                // position indexes the filtered list of the current tab, not
                // allDiscountschemeList.
                discountscResult = showDiscountschemeList.get(position);
                //将选中项的dsid赋值给strpar
                strpar = discountscResult.getActivityId();
                dnflag = discountscResult.getDnFlag();
                disgrade = discountscResult.getActivityGrade();


                /*
                 无法同时使用的折扣
                 */
                //获取登陆者信息
                int grade = MyApp.getLoginData().getGrade();
                //已选付款
                List<PaymentResultListItemEntity> paymentResultList = Common.getPaymentResultList();
                // getMutualpmid is a comma-separated list of payment ids that cannot be combined
                // with this scheme; each is compared as text with the pmid of every payment
                // already chosen. Example: "3,7" with a chosen payment of pmid 7 named Card builds
                // "Card" in quotes with a trailing comma, and the tap ends with a toast. With no
                // chosen payment list the check is skipped.
                if (!PzStringUtils.IsNullOrEmpty(discountscResult.getMutualpmid())){

                    if (paymentResultList != null){
                        String[] arr = discountscResult.getMutualpmid().split(",");
                        //互斥名
                        StringBuffer stringBuffer = new StringBuffer();
                        for (String pmid : arr){

                            boolean boo = false;
                            String pmname = "";
                            for (PaymentResultListItemEntity paymentResultListItemEntity : paymentResultList){

                                if (pmid.equals(paymentResultListItemEntity.getPmid()+"")){
                                    boo = true;
                                    pmname = paymentResultListItemEntity.getPmname();
                                    break;
                                }
                            }
                            if (boo){
                                stringBuffer.append("\""+pmname+"\",");
                            }
                        }

                        if (!PzStringUtils.IsNullOrEmpty(stringBuffer.toString())){
                            showCenterToast("您已使用了"+ stringBuffer.toString()+"不能同时使用\"" + discountscResult.getActivityName()+"\"");
                            return;
                        }
                    }
                }

                // Example: login grade 2 and scheme grade 3 need authorization; a login grade of 3
                // or more returns the scheme at once.
                if(grade < disgrade){
                    // validatePrivilege starts AuthorizeActivity and returns false, so this branch
                    // only opens the authorization screen; the scheme is returned later from
                    // onActivityResult using discountscResult.
                    if(validatePrivilege(PVNO_PreDiscountScheme, discountscResult.getActivityName(), strpar)) {//有授权，执行自己的逻辑
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        //储存要用的值方便以后使用
                        bundle.putInt("strpar", strpar);
                        bundle.putInt("dnflag", dnflag);
                        //传递完整实体类过去
                        bundle.putSerializable("discountscResult", discountscResult);
                        intent.putExtras(bundle);
                        // Result code -3 with the keys "strpar", "dnflag" and "discountscResult"
                        // is the reply; the other two return paths send the same.
                        setResult(-3, intent);
                        finish();
                    }
                }else {
                    //弹回折扣总界面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    //储存要用的值方便以后使用
                    bundle.putInt("strpar", strpar);
                    bundle.putInt("dnflag", dnflag);
                    //传递完整实体类过去
                    bundle.putSerializable("discountscResult", discountscResult);
                    intent.putExtras(bundle);
                    setResult(-3, intent);
                    finish();
                }
            }
        });

        // Entering with type 2 selects the second tab before the list exists: showData only clears
        // the shown list here, and the load reply later calls showData(dstype) to fill it.
        if (dstype == 2){
            clearTheme();
            selectText=0;
            showData(2);
            tv_mj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            tv_mj.setTextColor(getResources().getColor(R.color.color_blue));//设置颜色
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            //授权成功
            if (resultCode == RESULT_OK && data != null) {
                AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                if (accreditBizContent != null) {
                    accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);//授权成功后把权限保存下来
                    showCenterToast("授权成功");
                    // The values are read again from discountscResult, which still holds the
                    // scheme tapped before the authorization screen opened.
                    strpar = discountscResult.getActivityId();
                    dnflag = discountscResult.getDnFlag();
                    disgrade = discountscResult.getActivityGrade();
                    //弹回折扣总界面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    //储存要用的值方便以后使用
                    bundle.putInt("strpar", strpar);
                    bundle.putInt("dnflag", dnflag);
                    //传递完整实体类过去
                    bundle.putSerializable("discountscResult", discountscResult);
                    intent.putExtras(bundle);
                    setResult(-3, intent);
                    finish();
                }
            }
        }
    }


    // 提示无权限并跳转授权界面，结果在onActivityResult中处理
    private boolean validatePrivilege(String pvno, String itemName, int flag) {

        String authorizeItem = "使用折扣方案“" + itemName + "”";
        showCenterToast("您无" + authorizeItem + "权限，请授权");
        Intent intent;
        // The request names the privilege, the current table, the login's employee number and, in
        // dsid, the scheme id; the request code lets onActivityResult recognise the reply. The
        // method returns false in every case.
        AccreditBizContent accreditBizContent = new AccreditBizContent();
        accreditBizContent.setPvno(pvno);
        accreditBizContent.setTableno(MyApp.p_tableno);
        accreditBizContent.setType(0); //0向下，1向上
        accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
        accreditBizContent.setBilldetailedid("");
        accreditBizContent.setAccreditType(1);
        accreditBizContent.setBillType(1);
        accreditBizContent.setDsid(flag);

        intent = new Intent(DiscountActivity.this, AuthorizeActivity.class);
        intent.putExtra("accreditBizContent", accreditBizContent);
        startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
        return false;
    }

    /**
     * Last tapped scheme, kept so onActivityResult can return it after authorization.
     */
    DiscountschemeResult discountscResult;
    //选中的dsid，返回给上一个界面用来做后续操作
    private int strpar;

    public int getStrpar() {
        return strpar;
    }

    /**
     * Flag of the tapped scheme, returned with it under "dnflag".
     */
    private int dnflag;

    public int getDnflag() {
        return dnflag;
    }

    private void DiscountSchemeLoad() {
        // 取折扣列表全部数据
        DiscountBizContent discountBizContent = new DiscountBizContent();
        // The request carries the table, the period id, guest flag 2 and the employee number from
        // the intent.
        discountBizContent.setTableno(tabno);
        discountBizContent.setPtid(ptid);
        discountBizContent.setGuestflag(2);
        discountBizContent.setEpno(usercode);

        ApiRequest<DiscountBizContent> request = new ApiRequest<>(discountBizContent, "discountScheme", Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        Log.d("discountSuccess", jsonStr);
                        ApiResultWithList<DiscountschemeResult> apiResult =
                                MyApp.getGson().fromJson(jsonStr, new TypeToken<ApiResultWithList<DiscountschemeResult>>() {
                                }.getType());

                        String msg = apiResult.getMsg();
                        String code = apiResult.getCode();
                        // Both lists are replaced before the code check, so a failed reply leaves
                        // them empty; the grid keeps its current adapter until showData runs
                        // again.
                        showDiscountschemeList = new ArrayList<>();
                        allDiscountschemeList = new ArrayList<>();
                        if(code.equals("0")) {
                            //添加无折扣
                            DiscountschemeResult discountschemeResult = new DiscountschemeResult();
                            discountschemeResult.setActivityId(-1);
                            discountschemeResult.setActivityName("无折扣");
                            discountschemeResult.setActivityType(1);
                            allDiscountschemeList.add(discountschemeResult);
                            //添加无优惠
                            discountschemeResult = new DiscountschemeResult();
                            discountschemeResult.setActivityId(-1);
                            discountschemeResult.setActivityName("无优惠");
                            discountschemeResult.setActivityType(2);
                            allDiscountschemeList.add(discountschemeResult);

                            allDiscountschemeList.addAll(apiResult.getList());
                            //如果是从折扣标记界面传递过来的选中值再匹配为这个选中值。
                            for (DiscountschemeResult discountschemeResultItem : allDiscountschemeList){
                                if (discountschemeResultItem.getActivityType() == dstype
                                        && discountschemeResultItem.getActivityId()==dsid){
                                    discountschemeResultItem.isSelect = true;
                                }
                            }
                            //如果有满减，就把tab显示出来
                            for (DiscountschemeResult discountschemeResultItem : apiResult.getList()){
                                if (discountschemeResultItem.getActivityType() == 2){
                                    haveMj = true;
                                    break;
                                }
                            }
                            if (!haveMj){
                                tv_mj.setVisibility(View.GONE);
                                tv_dd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                                tv_dd.setTextColor(getResources().getColor(R.color.color_blue));//设置颜色
                            }
                            // Type 3 is shown as the first tab with dsid reset to 0; the reset
                            // comes after the preselection loop, so it does not change which entry
                            // is marked.
                            if (dstype == 3){
                                dstype = 1;
                                dsid = 0;
                            }
                            // A dstype of 0 is mapped to 1 inside showData.
                            showData(dstype);
                        }else {
                            showCenterToast(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        showCenterToast("折扣方案加载失败，请重试");
                    }
                }
        );

        MyApp.getRequestQueue().add(request);
    }
    /**
     * Set when the server list holds a type 2 scheme; enables swipe switching.
     */
    boolean haveMj = false;
    /**
     * RIGHT and LEFT name swipe directions for doResult and are also the values of selectText: 1
     * for the type 1 tab, 0 for the type 2 tab.
     */
    final int RIGHT = 0, LEFT = 1;
    int selectText = 1;
    /**
     * Builds a new list and a new adapter on every call, so the grid shows exactly the entries of
     * activityType. Type 0 is treated as 1, a type no entry has gives an empty grid, and before
     * the first load it returns without touching the grid.
     */
    private void showData(int activityType) {
        if (activityType == 0){
            activityType = 1;
        }
        showDiscountschemeList = new ArrayList<>();
        if (allDiscountschemeList == null){
            return;
        }
        for (DiscountschemeResult discountschemeResult : allDiscountschemeList){

            // 1 为 全部折扣   2 为 满减折扣
            if (discountschemeResult.getActivityType() == activityType){

                showDiscountschemeList.add(discountschemeResult);
            }
        }

        discAdapter = new DiscountAdapter(showDiscountschemeList, DiscountActivity.this);
        discGridView.setAdapter(discAdapter);
    }


    /**
     * A right swipe moves from the type 2 tab to the type 1 tab and a left swipe the other way; a
     * swipe toward the tab already shown does nothing.
     */
    public void doResult(int action) {
        switch (action) {
            case RIGHT:
                if (selectText == RIGHT) {
                    selectText = LEFT;
                    clearTheme();
                    tv_dd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                    tv_dd.setTextColor(getResources().getColor(R.color.color_blue));//设置颜色
                    showData(1);
                }
                break;
            case LEFT:
                if (selectText == LEFT) {
                    selectText = RIGHT;
                    clearTheme();
                    tv_mj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                    tv_mj.setTextColor(getResources().getColor(R.color.color_blue));//设置颜色
                    showData(2);
                }
                break;
        }
    }

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
                // Example: a fling from (100, 200) to (160, 220) gives x 60 and y 20, over the
                // 30-pixel horizontal limit and under the 40-pixel vertical one, so it counts as a
                // right swipe.
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();
            if (haveMj) {
                if (x > 30 && Math.abs(y) < 40) {
                    doResult(RIGHT);
                    return true;
                } else if (x < -30 && Math.abs(y) < 40) {
                    doResult(LEFT);
                    return true;
                }
            }

            // Returns true only when a swipe matched.
            return false;


        }
    };

    private GestureDetector gestureDetector;
    /**
     * Removes underline and blue from both tabs so the caller can highlight just one.
     */
    private void clearTheme() {

        tv_dd.getPaint().setFlags(0);
        tv_mj.getPaint().setFlags(0);
        tv_mj.setTextColor(getResources().getColor(R.color.txt_color_3));
        tv_dd.setTextColor(getResources().getColor(R.color.txt_color_3));
    }



}
