// Stand-in for the torderel cashbox SDK: the order number and cashbox trade number of an earlier trade.
package com.torderel.cashbox.minisdk.model;

public class TradingNo {
    public final String outTradeNo;
    public final String cbTradeNo;

    public TradingNo(String outTradeNo, String cbTradeNo) {
        this.outTradeNo = outTradeNo;
        this.cbTradeNo = cbTradeNo;
    }
}
