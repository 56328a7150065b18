// Stand-in for the torderel cashbox SDK: wraps the bound cashbox manager service.
package com.torderel.cashbox.minisdk;

import android.content.Context;

public class CashboxManager {
    final Context context;
    final ICashboxManager service;

    public CashboxManager(Context context, ICashboxManager service) {
        this.context = context;
        this.service = service;
    }
}
