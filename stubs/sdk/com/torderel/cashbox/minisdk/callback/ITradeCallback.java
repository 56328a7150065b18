// Stand-in for the torderel cashbox SDK: card trade result.
package com.torderel.cashbox.minisdk.callback;

import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;

public interface ITradeCallback {
    void onTradeSuccess(ParcelableMap map);

    void onTradeSuccessWithSign(ParcelableMap map, ParcelableBitmap signBitmap);

    void onTradeFail(ErrorMsg errorMsg);
}
