/*
 * Looks up the member accounts tied to the number passed in as "cno" and sends the cashier to the
 * right payment screen. onCreate reads "cno" and "amount", then getUserAccount queues a
 * "userAccount" request whose reply is handled in listener. With several accounts the list is
 * shown and each tapped card is checked; with exactly one, the same checks run at once and the
 * screen closes. Cards whose group company has type 1 go to ChargeAccountActivity, and the rest go
 * through getDealMutual, which may fetch a rule before doMemberPay opens MemberPayActivity. The
 * shop_id from the reply is shared by all these launches.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.member.DealMutualResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.GroupCompanyInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountApiResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccoutResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.common.UserAccountHelp;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.common.WshApiResultResItemNotList;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.adapter.payment.MemberPaySelectCardAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberPaySelectCardActivity extends CashierActivity {
    ImageButton ibtn_back;
    TextView tv_title;
    TextView tv_mobile_phone_number;
    TextView tv_select_hint;
    TextView tv_line;
    /**
     * Set from the userAccount reply before any card can be chosen, then passed on to
     * ChargeAccountActivity and MemberPayActivity.
     */
    String shop_id;
    /**
     * Amount from the launching intent, forwarded unchanged to whichever payment screen is opened
     * next.
     */
    double amount;

    ListView lv_member_card_select_list;
    private RelativeLayout rl_error;
    private TextView tv_error_msg;

    private View.OnClickListener ibtnBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MemberPaySelectCardActivity.this.finish();
        }
    };

    /**
     * Handles a reply that arrived over HTTP. The loading view is always hidden first, and three
     * failure levels each go to showErrorMsg: an empty body, unparsable JSON (ua stays null), and
     * a code other than "0".
     */
    private Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            hideLoading();
            Log.d("UserAccount", response);
            if (response!=null&&!response.equals("")) {
                WshUserAccountApiResult ua = null;
                try {
                    // A JsonSyntaxException is caught and printed, leaving ua null so the
                    // malformed reply is reported below instead of crashing the screen.
                    ua = MyApp.getGson().fromJson(response,new TypeToken<WshUserAccountApiResult>() {}.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (ua != null) {
                    if (ua.getCode().equals("0")) {
                        shop_id=ua.getShop_id();

                        final WshUserAccoutResult list = ua.getList();
                        // When list is null none of the branches below runs, so no message is
                        // shown and the screen stays as it was loaded.
                        if (list != null) {
                            final List<UserAccount> res = list.getRes();
                            if (res != null && res.size() > 0) {
                                // With more than one account the header views are shown and the
                                // cashier picks one. Exactly one account is handled directly in
                                // the else branch.
                                if(res.size()>1)
                                {
                                    tv_mobile_phone_number.setVisibility(View.VISIBLE);
                                    tv_select_hint.setVisibility(View.VISIBLE);
                                    tv_line.setVisibility(View.VISIBLE);

                                    // The bill and both amounts are read once here, when the list
                                    // is built, and handed to the adapter together with the
                                    // used-coupon data from other cards.
                                    MenuByTableResult bill = getBillFromCache();

                                    double fullAmountForCoupons = getFullAmountForCoupons(bill);//用于优惠劵省金额

                                    double fullAmount = getFullAmount(bill);//用于会员打折
                                    ArrayList otherCardUsedCouponsData = getOtherCardUsedCouponsDishes();

                                    MemberPaySelectCardAdapter adapter=new MemberPaySelectCardAdapter(
                                            MemberPaySelectCardActivity.this,
                                            res,shop_id,
                                            fullAmountForCoupons,fullAmount,bill,otherCardUsedCouponsData);
                                    lv_member_card_select_list.setAdapter(adapter);

                                    lv_member_card_select_list.setOnItemClickListener(
                                            new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                    // res is the same list given to the adapter, so
                                                    // position picks the tapped account. State 0 lets
                                                    // the card be used, 2 means the card has not
                                                    // followed the public account, and any other value
                                                    // rejects it.
                                                    int state = getUserAccountEffectState(res.get(position));

                                                    if (state == 0) {
                                                        // In the list case the used-card check comes after
                                                        // the state check, and the screen stays open so
                                                        // another card can be picked.
                                                        if(isUseCard(res.get(position)))
                                                        {
                                                            showCenterToast("该会员卡已使用。");
                                                            return;
                                                        }

                                                        boolean isCharge = false;

                                                        // A group company of type 1 marks an on-account
                                                        // card. isCharge is then set even when the card is
                                                        // out of effect or another payment already exists,
                                                        // so getDealMutual is skipped in every such case and
                                                        // only a toast or ChargeAccountActivity follows.
                                                        GroupCompanyInfo groupCompanyInfo=res.get(position).getGroup_company();

                                                        //如果是挂账计费方式
                                                        if(groupCompanyInfo!=null&&groupCompanyInfo.getType()==1){

                                                            isCharge=true;
                                                            if (groupCompanyInfo.isIn_effect()) {

                                                                // When hasPay is true the on-account card is
                                                                // refused, because it cannot be combined with a
                                                                // payment method already applied.
                                                                if(hasPay()){
                                                                    showCenterToast("已使用了其他付款方式，请移除后再使用挂账卡");
                                                                }
                                                                else{
                                                                    //提示挂账额
                                                                    Intent intent = new Intent(MemberPaySelectCardActivity.this, ChargeAccountActivity.class);

                                                                    intent.putExtra("amount", amount);
                                                                    intent.putExtra("shop_id", shop_id);
                                                                    intent.putExtra("useraccount", res.get(position));
                                                                    startActivity(intent);
                                                                }

                                                            } else {
                                                                showCenterToast("无效挂账卡");
                                                            }
                                                        }

                                                        // Any card that is not on-account goes through
                                                        // getDealMutual, which ends in MemberPayActivity.
                                                        if(isCharge==false)
                                                            getDealMutual(res.get(position));

                                                    } else if (state == 2) {
                                                        showCenterToast("此卡未关注公众账号。");
                                                    } else {
                                                        showCenterToast("会员卡无效");
                                                    }
                                                }
                                            }
                                    );

                                }
                                else {
                                    // For a single account the used-card check runs before the
                                    // state check, and every path ends in finish, so this screen
                                    // closes whether the card was accepted or refused.
                                    if(isUseCard(res.get(0)))
                                    {
                                        showCenterToast("该会员卡已使用。");
                                        finish();
                                        return;
                                    }

                                    int state = getUserAccountEffectState(res.get(0));

                                    if (state == 0) {

                                        boolean isCharge = false;

                                        GroupCompanyInfo groupCompanyInfo=res.get(0).getGroup_company();

                                        //如果是挂账计费方式
                                        if(groupCompanyInfo!=null&&groupCompanyInfo.getType()==1){
                                            isCharge=true;
                                            if (groupCompanyInfo.isIn_effect()) {

                                                if(hasPay()){
                                                    showCenterToast("已使用了其他付款方式，请移除后再使用挂账卡");
                                                }
                                                else{
                                                    //提示挂账额
                                                    Intent intent = new Intent(MemberPaySelectCardActivity.this, ChargeAccountActivity.class);

                                                    intent.putExtra("amount", amount);
                                                    intent.putExtra("shop_id", shop_id);
                                                    intent.putExtra("useraccount", res.get(0));
                                                    startActivity(intent);

                                                }

                                            } else {
                                                showCenterToast("无效挂账卡");
                                            }
                                        }

                                        if(isCharge==false)
                                            getDealMutual(res.get(0));

                                    } else if (state == 2) {
                                        showCenterToast("此卡未关注公众账号。");
                                    } else {
                                        showCenterToast("会员卡无效");
                                    }
                                    // Closes the selector for every single-account outcome once
                                    // the chosen path has been started or refused.
                                    finish();
                                }
                            } else {
                                // An empty or missing account list means no member matched. The
                                // errmsg from the reply is appended to the toast and the screen
                                // closes.
                                Toast toast = Toast.makeText(MemberPaySelectCardActivity.this, "会员不存在。" + list.getErrmsg(), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                finish();
                            }
                        }
                    } else {
                        // A code other than "0" shows the server's own message.
                        showErrorMsg(ua.getMsg());
                    }
                } else {
                   showErrorMsg("接口返回数据错误");
                }
            } else {
                showErrorMsg("接口未返回任何数据");
            }
        }
    };

    /**
     * A network or server failure ends the loading view and shows a connectivity hint in the error
     * panel.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            hideLoading();
            showErrorMsg("请检查网络是否连接\n或者云端设置是否正确");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_select_card);

        MyApp.getInstance().addActivity(this);

        String cno=getIntent().getStringExtra("cno");

        // Defaults to 0 when the caller passed no amount.
        amount=getIntent().getDoubleExtra("amount",0d);

        tv_mobile_phone_number = (TextView) findViewById(R.id.tv_mobile_phone_number);
        tv_select_hint = (TextView) findViewById(R.id.tv_select_hint);
        tv_line = (TextView) findViewById(R.id.tv_line);

        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(ibtnBackClick);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("会员卡");
        tv_mobile_phone_number.setText(cno);

        rl_error = (RelativeLayout) findViewById(R.id.rl_error);
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);

        // Starts the lookup. The result arrives later in listener or errorListener.
        getUserAccount(cno);
    }

    private void getUserAccount(String cno) {
        showLoading();

        WshUserAccountBizContent bizContent = new WshUserAccountBizContent();
        bizContent.setCno(cno);

        // The request is built with the method name "userAccount" and the shared API URL, using
        // the two callback fields above.
        ApiRequest apiRequest1 = new ApiRequest<>(bizContent, "userAccount", MyApp.apiUrl, listener, errorListener);
        MyApp.getRequestQueue().add(apiRequest1);

        // The list view is looked up here rather than in onCreate. Both listener and showErrorMsg
        // use this field, so it must be assigned before either of them runs.
        lv_member_card_select_list = (ListView) findViewById(R.id.lv_member_card_select_list);
    }

    /**
     * Returns true only for an account in effect. A "wx" account (in any letter case) also needs
     * getFollow, while other types pass on being in effect alone.
     */
    private boolean validateUserAccount(UserAccount ua) {
        if (ua.getInEffect()) {
            if (ua.getType().equalsIgnoreCase("wx")) {
                return ua.getFollow();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to UserAccountHelp. Callers treat 0 as usable and 2 as not followed.
     */
    private int getUserAccountEffectState(UserAccount ua) {
        return UserAccountHelp.getUserAccountEffectState(ua);
    }

    /**
     * Hides the list, shows the error panel with msg, and also raises msg as a centered toast.
     */
    private void showErrorMsg(String msg) {
        lv_member_card_select_list.setVisibility(View.GONE);
        rl_error.setVisibility(View.VISIBLE);
        tv_error_msg.setText(msg);
        showCenterToast(msg);
    }

    /**
     * When isWshMember holds, asks the server for a rule through a "dealMutual" call with no body
     * content. Otherwise, or on a network error, payment goes ahead with rule 1.
     */
    private void getDealMutual(final UserAccount ua){
        if(isWshMember())
        {
            showLoading();
            ApiRequest apiRequest = new ApiRequest<>(null,
                    "dealMutual", MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideLoading();

                    Common.log("dealMutual-res", response);


                    WshApiResult<WshApiResultResItemNotList<DealMutualResult>> mutual=MyApp.getGson().fromJson(response,new TypeToken<WshApiResult<WshApiResultResItemNotList<DealMutualResult>>>(){}.getType());

                    // Falls back to 1 when the reply, its list or its res is missing. For example,
                    // a reply with no list still opens MemberPayActivity with rule 1.
                    int rule=1;

                    if(mutual!=null&&mutual.getList()!=null&&mutual.getList().getRes()!=null)
                        rule=mutual.getList().getRes().getRule();

                    doMemberPay(ua,rule);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    Common.log("dealMutual-error", MyCrashHandler.getErrorInfo(error));
                    // A failed call does not block payment; it continues with the default rule.
                    doMemberPay(ua);
                }
            });
            MyApp.getRequestQueue().add(apiRequest);
        }
        else{
            doMemberPay(ua);
        }
    }

    /**
     * Returns false when there is no login data; otherwise true only for yzorwsh values 1, 4 and
     * 5.
     */
    private boolean isWshMember(){
        return MyApp.getLoginData() != null && (MyApp.getLoginData().getYzorwsh() == 1 || MyApp.getLoginData().getYzorwsh() == 4 || MyApp.getLoginData().getYzorwsh() == 5);
    }

    /**
     * Opens MemberPayActivity with the amount, the shop_id, the chosen account and the rule.
     */
    private void doMemberPay(UserAccount ua,int rule){
        Intent intent = new Intent(MemberPaySelectCardActivity.this, MemberPayActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("useraccount", ua);
        intent.putExtra("rule",rule);
        startActivity(intent);
    }

    /**
     * Shorthand for the default rule 1.
     */
    private void doMemberPay(UserAccount ua){
        doMemberPay(ua,1);
    }
}
