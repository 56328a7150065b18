/*
 * Shows a dialog at the bottom-left that looks up a member's cards by number and reports the
 * chosen card together with the shop id from the same reply. The constructor shows the window,
 * binds the views and sends a "userAccount" request; the response listener fills the list via
 * MemberSearchSelCardAdapter, picks the card itself when there is exactly one, and otherwise waits
 * for a tap. Chosen cards go to the listener given to setCallback, which must be set before the
 * reply arrives. Any reply that comes after the dialog has been closed, by the icon or by
 * dismiss(), is ignored, and errors are shown in a panel inside the dialog.
 */
package com.galnovik.mobilepos.ui.dialog;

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

public class MemberSelCardDialog {
    private Context context;
    private String cno;
    private AlertDialog adDialog;
    private View view;
    private ListView lv_member_card_select_list;
    private RelativeLayout rl_error;
    private TextView tv_error_msg;
    /**
     * Null until a card passes the state check with result 0; getUserAccount() returns it.
     */
    private UserAccount userAccount;
    private ImageView btnclose;
    private OnClickMemberSelListener callback;

    TextView tv_mobile_phone_number;
    TextView tv_select_hint;
    TextView tv_line;
    /**
     * Filled from the API reply, passed to the adapter and sent to the callback with the chosen
     * card.
     */
    String shop_id;
    double amount;

    public MemberSelCardDialog(Context context, String cno) {
        this.context = context;
        this.cno = cno;
        adDialog = new AlertDialog.Builder(context, R.style.weightStyle).create();
        // Shown directly, without a finishing check, so the context must be able to host a window
        // at this point.
        adDialog.show();
        Window m = adDialog.getWindow();
        m.setContentView(R.layout.dialog_memberselcard);
        // Back press and outside taps are disabled; the close icon or a code path calling
        // dismiss() are the only ways out.
        adDialog.setCanceledOnTouchOutside(false);
        adDialog.setCancelable(false);
        m.setGravity(Gravity.LEFT|Gravity.BOTTOM);
        // Size comes from Common.getDialogSize; xy[0] is taken as width and xy[1] as height.
        int[] xy = Common.getDialogSize(context, 0, 80);
        m.setLayout(xy[0], xy[1]);
        rl_error = m.findViewById(R.id.rl_error);
        tv_error_msg = m.findViewById(R.id.tv_error_msg);

        btnclose = m.findViewById(R.id.iv_reason_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Just dismisses; the isShowing() check in onResponse is what makes a late reply
                // be dropped.
                adDialog.dismiss();
            }
        });
        tv_mobile_phone_number = m.findViewById(R.id.tv_mobile_phone_number);
        tv_select_hint = m.findViewById(R.id.tv_select_hint);
        tv_line = m.findViewById(R.id.tv_line);
        tv_mobile_phone_number.setText(cno);

        // The lookup starts as soon as the dialog is constructed.
        getUserAccount(cno);
    }

    private void initView() {

    }

    /**
     * After this, isShowing() is false, so a pending reply is ignored.
     */
    public void dismiss() {
        adDialog.dismiss();
    }

    public void setCallback(OnClickMemberSelListener listener) {
        callback = listener;
    }


    /**
     * Wraps the card number in WshUserAccountBizContent and queues a "userAccount" ApiRequest; all
     * view changes happen in the listeners.
     */
    private void getUserAccount(String cno) {
        final Window m = adDialog.getWindow();

        WshUserAccountBizContent wshUserAccountBizContent = new WshUserAccountBizContent();
        wshUserAccountBizContent.setCno(cno);
        ApiRequest<WshUserAccountBizContent> request = new ApiRequest<WshUserAccountBizContent>(wshUserAccountBizContent, "userAccount", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any closed dialog, whichever way it was closed, skips the reply entirely,
                // including the log line below.
                if (!adDialog.isShowing()) {
                    return;
                }
                Log.d("UserAccount", response);
                // Null or empty bodies go to the error panel; a parse failure becomes null and
                // reaches the "data error" branch.
                if (response != null && !response.isEmpty()) {
                    WshUserAccountApiResult resultObj;
                    try {
                        resultObj = MyApp.getGson().fromJson(response, new TypeToken<WshUserAccountApiResult>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        resultObj = null;
                    }
                    if (resultObj != null) {
                        // Stored before the list check so it is set even when the reply carries an
                        // error instead of cards.
                        shop_id = resultObj.getShop_id();
                        WshUserAccoutResult userAccoutResult = resultObj.getList();
                        // A null list object matches no branch, so the dialog stays open
                        // unchanged.
                        if (userAccoutResult != null) {
                            //有结果
                            List<UserAccount> userAccountList = userAccoutResult.getRes();
                            //显示结果
                            if (userAccountList != null) {

                                //开启各控件
                                tv_mobile_phone_number.setVisibility(View.VISIBLE);
                                tv_select_hint.setVisibility(View.VISIBLE);
                                tv_line.setVisibility(View.VISIBLE);

                                MemberSearchSelCardAdapter memberSelCardAdapter = new MemberSearchSelCardAdapter(context, userAccountList, shop_id);
                                //设置会员卡列表的adapter
                                lv_member_card_select_list.setAdapter(memberSelCardAdapter);
                                // A single card is decided at once: state 0 goes to the callback
                                // with shop_id and the dialog closes, state 2 toasts that the card
                                // has not followed the WeChat official account and closes, other
                                // states toast that the card is invalid and close. Two or more
                                // cards wait for a tap.
                                if(userAccountList.size() == 1){
                                    int rs = getUserAccountEffectState(userAccountList.get(0));
                                    if (rs == 0) {
                                        userAccount = userAccountList.get(0);
                                        callback.OnClickMemberSel(userAccount, shop_id);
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
                                // Taps repeat the state check on userAccountList at that position;
                                // only a usable card closes the dialog, a rejected one just toasts
                                // so another can be picked.
                                lv_member_card_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        int rs = getUserAccountEffectState(userAccountList.get(position));
                                        if (rs == 0) {
                                            userAccount = userAccountList.get(position);
                                            callback.OnClickMemberSel(userAccount, shop_id);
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
                                // No card list in the result: its errmsg is shown in a centred
                                // long toast and the dialog closes.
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
                // Failures keep the dialog open with the error panel; this path does not check
                // isShowing().
                error.printStackTrace();
                showErrorMsg("请检查网络是否连接\n或者云端设置是否正确");
            }
        });

        MyApp.getRequestQueue().add(request);
        // The listeners read this field, so it must be assigned before they receive a reply.
        lv_member_card_select_list = m.findViewById(R.id.lv_member_card_select_list);

    }

    public void setCno(String cno){
        this.cno = cno;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }


    /**
     * Delegates to UserAccountHelp; 0 is treated as usable, 2 as not following the WeChat official
     * account, anything else as invalid.
     */
    private int getUserAccountEffectState(UserAccount userAccount) {
        return UserAccountHelp.getUserAccountEffectState(userAccount);
    }

    /**
     * Uses the common_toast layout, centred, long duration; it leaves the dialog as it is.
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
     * Hides the list and shows the error panel with the message; the user leaves through the close
     * icon.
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
         * Receives a card whose state was 0 and the shop id from the reply that listed it.
         */
        void OnClickMemberSel(UserAccount userAccount, String shop_id);
    }

}
