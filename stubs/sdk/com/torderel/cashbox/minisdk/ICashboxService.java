// Stand-in for the torderel cashbox SDK: what MobileCashboxService offers (the bound cashbox manager).
package com.torderel.cashbox.minisdk;

interface ICashboxService {
    CashboxManager getCashboxManager();

    void getCashboxManager(CashboxProxy.GetCashboxManagerCallback callback);

    void destory();
}
