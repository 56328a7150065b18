/*
 * Shows a dialog at the bottom-left that looks up a member's cards by the number passed in and
 * lets the cashier pick one. The constructor shows the window, wires its views and at once sends a
 * "userAccount" API request. The response listener fills the list through
 * MemberSearchSelCardAdapter, picks the card itself when exactly one comes back, and otherwise
 * waits for a row tap. A usable card goes to the listener given to setCallback, which has to be
 * set before the reply arrives. Failures replace the list with an error text, and closing through
 * the close icon makes any later reply be ignored.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountApiResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccoutResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.UserAccountHelp;
import com.galnovik.mobilepos.ui.adapter.member.MemberSearchSelCardAdapter;

import java.util.List;

public class MemberSearchSelCardDialog {
    private Context context;
    private String cno;
    private AlertDialog adDialog;
    private View view;
    private ListView lv_member_card_select_list;
    private RelativeLayout rl_error;
    private TextView tv_error_msg;
    /**
     * The card last accepted; it stays null until a card passes the state check with result 0, and
     * getUserAccount() returns it.
     */
    private UserAccount userAccount;
    private ImageView btnclose;
    private OnClickMemberSelListener callback;
    /**
     * Set only by the close icon; onResponse checks it so a reply that lands after the user closed
     * the dialog does nothing. dismiss() from code leaves it false.
     */
    private boolean closedByUser;

    TextView tv_mobile_phone_number;
    TextView tv_select_hint;
    TextView tv_line;
    /**
     * Taken from the API result and handed to the adapter for each row.
     */
    String shop_id;
    double amount;

    public MemberSearchSelCardDialog(Context context, String cno) {
        this.context = context;
        this.cno = cno;
        adDialog = new AlertDialog.Builder(context, R.style.weightStyle).create();
        try {

            // The Activity cast sits inside the try, so a context that is not an Activity, like a
            // finishing Activity, leaves the dialog unshown instead of throwing; the window setup
            // below still runs.
            if (!((Activity) context).isFinishing()) {
                adDialog.show();
            }
        } catch (Throwable throwable) {

        }
        Window m = adDialog.getWindow();
        m.setContentView(R.layout.dialog_memberselcard);
        // Back press and outside taps are both disabled, so only the close icon, a chosen card or
        // an error toast path closes the dialog.
        adDialog.setCanceledOnTouchOutside(false);
        adDialog.setCancelable(false);
        m.setGravity(Gravity.LEFT|Gravity.BOTTOM);
        // Size comes from Common.getDialogSize; xy[0] is used as width and xy[1] as height.
        int[] xy = Common.getDialogSize(context, 0, 80);
        m.setLayout(xy[0], xy[1]);
        rl_error = m.findViewById(R.id.rl_error);
        tv_error_msg = m.findViewById(R.id.tv_error_msg);

        btnclose = m.findViewById(R.id.iv_reason_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before dismissing so a request still in flight returns early when its
                // reply arrives.
                closedByUser = true;
                adDialog.dismiss();
            }
        });
        tv_mobile_phone_number = m.findViewById(R.id.tv_mobile_phone_number);
        tv_select_hint = m.findViewById(R.id.tv_select_hint);
        tv_line = m.findViewById(R.id.tv_line);
        tv_mobile_phone_number.setText(cno);

        // Sending the lookup from the constructor means the dialog starts loading as soon as it is
        // created.
        getUserAccount(cno);
    }

    private void initView() {

    }

    /**
     * Does not set closedByUser, so a reply arriving after this call is still processed.
     */
    public void dismiss() {
        adDialog.dismiss();
    }

    public void setCallback(MemberSearchSelCardDialog.OnClickMemberSelListener listener) {
        callback = listener;
    }


    /**
     * Wraps the card number in WshUserAccountBizContent and queues a "userAccount" ApiRequest on
     * the shared queue; every view update happens in the two listeners.
     */
    private void getUserAccount(String cno) {
        final Window m = adDialog.getWindow();

        WshUserAccountBizContent wshUserAccountBizContent = new WshUserAccountBizContent();
        wshUserAccountBizContent.setCno(cno);
        ApiRequest<WshUserAccountBizContent> request = new ApiRequest<WshUserAccountBizContent>(wshUserAccountBizContent, "userAccount", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("UserAccount", response);
                // Drops replies once the user has closed the dialog; the log line above still runs
                // first.
                if (closedByUser) {
                    return;
                }
                // A null or empty body shows an error panel; JSON that fails to parse becomes null
                // so it lands in the "data error" branch instead of throwing.
                if (response != null && !response.isEmpty()) {
                    WshUserAccountApiResult resultObj;
                    try {
                        resultObj = MyApp.getGson().fromJson(response, new TypeToken<WshUserAccountApiResult>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        resultObj = null;
                    }
                    if (resultObj != null) {
                        shop_id = resultObj.getShop_id();
                        // When getList() is null none of the branches below run, so the dialog
                        // stays open with its views unchanged.
                        WshUserAccoutResult userAccoutResult = resultObj.getList();
                        if (userAccoutResult != null) {
                            //有结果
                            List<UserAccount> userAccountList = userAccoutResult.getRes();
                            //显示结果
                            if (userAccountList != null) {

                                //开启各控件
                                tv_mobile_phone_number.setVisibility(View.VISIBLE);
                                tv_select_hint.setVisibility(View.VISIBLE);
                                tv_line.setVisibility(View.VISIBLE);

                                // The list is bound before any auto-choice so it is visible in the
                                // tap case.
                                MemberSearchSelCardAdapter memberSelCardAdapter = new MemberSearchSelCardAdapter(context, userAccountList, shop_id);
                                //设置会员卡列表的adapter
                                lv_member_card_select_list.setAdapter(memberSelCardAdapter);
                                // With exactly one card there is nothing to choose: state 0 hands
                                // it to the callback and closes, state 2 toasts that the card has
                                // not followed the WeChat official account and closes, any other
                                // state toasts that the card is invalid and closes. Two or more
                                // cards fall through to the tap handler.
                                if(userAccountList.size() == 1){
                                    int rs = getUserAccountEffectState(userAccountList.get(0));
                                    if (rs == 0) {
                                        userAccount = userAccountList.get(0);
                                        callback.OnClickMemberSel(userAccount);
                                        dismiss();
                                    }else if (rs == 2) {
                                        showCenterToast("此卡未关注微信公众账号");
                                        dismiss();
                                        return;
                                    }else {
                                        showCenterToast("会员卡无效");
                                        dismiss();
                                        return;
                                    }
                                }
                                // A tap runs the same state check on userAccountList at that
                                // position, but a rejected card only shows a toast and keeps the
                                // dialog open so another card can be tried.
                                lv_member_card_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        int rs = getUserAccountEffectState(userAccountList.get(position));
                                        if (rs == 0) {
                                            userAccount = userAccountList.get(position);
                                            callback.OnClickMemberSel(userAccount);
                                            dismiss();
                                        }else if (rs == 2) {
                                            showCenterToast("此卡未关注微信公众账号");
                                        }else {
                                            showCenterToast("会员卡无效");
                                        }
                                    }
                                });
                            }
                            //显示错误信息
                            else {
                                //读取错误信息
                                Toast t = Toast.makeText(context, userAccoutResult.getErrmsg(), Toast.LENGTH_LONG);
                                // When the result carries no card list, its errmsg is shown as a
                                // centred long toast and the dialog closes.
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                                dismiss();
                            }

                        }

                    } else {
                        showErrorMsg("接口返回数据错误");
                    }
                } else {
                    showErrorMsg("接口未返回任何数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures keep the dialog open with the error panel, and unlike
                // onResponse this path does not look at closedByUser.
                error.printStackTrace();
                showErrorMsg("请检查网络是否连接\n或者云端设置是否正确");
            }
        });

        MyApp.getRequestQueue().add(request);
        // Both listeners read this field, so it has to be assigned before a reply is delivered to
        // them.
        lv_member_card_select_list = m.findViewById(R.id.lv_member_card_select_list);

    }

    public void setCno(String cno){
        this.cno = cno;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }


    /**
     * Delegates to UserAccountHelp; the callers above read 0 as usable, 2 as not following the
     * WeChat official account and anything else as invalid.
     */
    private int getUserAccountEffectState(UserAccount userAccount) {
        return UserAccountHelp.getUserAccountEffectState(userAccount);
    }

    /**
     * Inflates common_toast for a custom look, centres it and shows it for the long duration; it
     * never closes the dialog itself.
     */
    protected void showCenterToast(String info) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        ((TextView) toastRoot.findViewById(R.id.tv_toast_info)).setText(info);
        Toast toast = new Toast(context);
        //让Toast显示在中间
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }

    /**
     * Swaps the card list for the error panel; the dialog stays open until the close icon is used.
     */
    private void showErrorMsg(String msg){
        lv_member_card_select_list.setVisibility(View.GONE);
        rl_error.setVisibility(View.VISIBLE);
        tv_error_msg.setText(msg);
    }



    /**
     * 点击事件回调接口
     */
    public interface OnClickMemberSelListener {
        /**
         * Receives a card whose state check returned 0; the dialog closes right after this call.
         */
        void OnClickMemberSel(UserAccount userAccount);
    }

}
