/*
 * Captures the full generic type WshApiResult<WshApiResultResItem<cashierList>> so Gson can
 * deserialize the cashier-list response, since subclassing TypeToken keeps the type arguments at
 * runtime.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.bean.api.payment.memberpay.cashier.cashierList;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.common.WshApiResultResItem;

class CashierListResultType extends TypeToken<WshApiResult<WshApiResultResItem<cashierList>>> {

    final CashierResponseListener listener;

    CashierListResultType(CashierResponseListener listener) {
        super();
        this.listener = listener;
    }
}
