/*
 * Looks up a member's accounts by card number through an asynchronous "userAccount" API request,
 * and classifies an account's effect state. GetUserAccount gives its results to an
 * IUserAccountHelp callback: an empty error text plus the list when the reply carries data, or a
 * message plus a null list when it doesn't or the network fails.
 */
package com.galnovik.mobilepos.common;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountApiResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccoutResult;

import java.util.List;

public class UserAccountHelp {
    /**
     * errMsg is empty exactly when the list came from the server reply.
     */
    public interface IUserAccountHelp {
        void onCallback(String errMsg, List<UserAccount> userAccountList);
    }

    public static void GetUserAccount(String cno, final IUserAccountHelp iUserAccountHelp) {
        WshUserAccountBizContent bizContent = new WshUserAccountBizContent();
        bizContent.setCno(cno);
        ApiRequest apiRequest = new ApiRequest<>(bizContent, "userAccount", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A null apiResult and a null list both fall through to the no-data message below.
                WshUserAccountApiResult apiResult = MyApp.getGson().fromJson(s, new TypeToken<WshUserAccountApiResult>() {
                }.getType());
                if (apiResult != null) {
                    WshUserAccoutResult list = apiResult.getList();
                    if (list != null) {
                        List<UserAccount> resList = list.getRes();
                        iUserAccountHelp.onCallback("", resList);
                        // Returning here stops the no-data callback below from firing as well.
                        return;
                    }
                }
                iUserAccountHelp.onCallback("无相关微生活用户数据！", null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                iUserAccountHelp.onCallback("请检查网络是否连接\n或者云端设置是否正确",null);
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Returns 0 for any account whose getInEffect() is true, whatever its type or follow flag, and
     * 1 otherwise. For example, an in-effect account whose type is not "wx" gives 0. The type is
     * read only for in-effect accounts, so it must be non-null there.
     */
    public static int getUserAccountEffectState(UserAccount userAccount) {
        int result = 1;
        if (userAccount.getInEffect()) {
            if (userAccount.getType().equalsIgnoreCase("wx")) {
                if (userAccount.getFollow()) {
                    //既是有效微生活账号又是有效公众号
                    result = 0;
                } else {
                    //没有关注了
                    result = 0;
                }
            } else {
                result = 0;
            }
        }
        return result;
    }
}
