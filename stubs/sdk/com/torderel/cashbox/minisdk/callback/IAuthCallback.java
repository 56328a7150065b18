// Stand-in for the torderel cashbox SDK: sign-in result.
package com.torderel.cashbox.minisdk.callback;

import com.torderel.cashbox.minisdk.model.ErrorMsg;

public interface IAuthCallback {
    void onAuthSuccess();

    void onAuthFail(ErrorMsg errorMsg);
}
