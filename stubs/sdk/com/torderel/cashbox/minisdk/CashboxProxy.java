// Stand-in for the torderel cashbox SDK entry point: a card terminal that records each request in `requests`
// and approves it at once: a sale answers its own amount with a new cbTradeNo, a void the cbTradeNo it was given.
package com.torderel.cashbox.minisdk;

import android.content.Context;

import com.torderel.cashbox.minisdk.callback.IAuthCallback;
import com.torderel.cashbox.minisdk.callback.IFetchCardInfoCallback;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.exception.ConfigErrorException;
import com.torderel.cashbox.minisdk.model.Config;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.torderel.cashbox.minisdk.model.TradingNo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CashboxProxy {
    private static CashboxProxy instance;
    public final List<ParcelableMap> requests = Collections.synchronizedList(new ArrayList<ParcelableMap>());
    private Config config;
    private long lastTradeNo = System.currentTimeMillis();

    public interface GetCashboxManagerCallback {
        void getCashboxManagerSuccess(CashboxManager manager);

        void getCashoboxManagerFail();
    }

    public static synchronized CashboxProxy getInstance(Context context) {
        if (instance == null) instance = new CashboxProxy();
        return instance;
    }

    public void initAppInfo(Config config, IAuthCallback callback) throws ConfigErrorException {
        if (config == null) throw new ConfigErrorException("config is null");
        this.config = config;
        callback.onAuthSuccess();
    }

    public void startTrading(PayType payType, String amount, String outTradeNo, String transactionId, SignType signType,
                             String sign, ParcelableMap additional, ITradeCallback callback) {
        record("startTrading", amount, outTradeNo, transactionId, null);
        if (config == null) {
            callback.onTradeFail(new ErrorMsg("-1", "未签到"));
            return;
        }
        callback.onTradeSuccess(result(amount, outTradeNo, transactionId, String.valueOf(++lastTradeNo)));
    }

    public void cancelTrading(String amount, String transactionId, String sign, SignType signType, TradingNo tradingNo,
                              ParcelableMap additional, ITradeCallback callback) throws ConfigErrorException {
        record("cancelTrading", amount, tradingNo.outTradeNo, transactionId, tradingNo.cbTradeNo);
        if (config == null) throw new ConfigErrorException("not signed in");
        callback.onTradeSuccess(result(amount, tradingNo.outTradeNo, transactionId, tradingNo.cbTradeNo));
    }

    public void showTradeDetail(String transactionId, String outTradeNo, String cbTradeNo, SignType signType, String sign,
                                ParcelableMap additional) {
        record("showTradeDetail", null, outTradeNo, transactionId, cbTradeNo);
    }

    public void fetchCardInfo(IFetchCardInfoCallback callback) {
        record("fetchCardInfo", null, null, null, null);
    }

    private void record(String op, String amount, String outTradeNo, String transactionId, String cbTradeNo) {
        ParcelableMap m = result(amount, outTradeNo, transactionId, cbTradeNo);
        m.put("op", op);
        requests.add(m);
    }

    private static ParcelableMap result(String amount, String outTradeNo, String transactionId, String cbTradeNo) {
        ParcelableMap m = new ParcelableMap();
        m.put("amount", amount);
        m.put("outTradeNo", outTradeNo);
        m.put("transactionId", transactionId);
        m.put("cbTradeNo", cbTradeNo);
        return m;
    }
}
