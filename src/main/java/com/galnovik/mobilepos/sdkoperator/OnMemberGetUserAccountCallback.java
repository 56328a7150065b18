/*
 * Callback reporting an account lookup: success flag, error code and message, member card number
 * and its UserAccount list.
 */
package com.galnovik.mobilepos.sdkoperator;

import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;

import java.util.List;

public interface OnMemberGetUserAccountCallback {
    void onMemberGetUserAccountResult(boolean transResult, String errorCode, String errorMsg, String memberCardNo, List<UserAccount> userAccountList);
}
