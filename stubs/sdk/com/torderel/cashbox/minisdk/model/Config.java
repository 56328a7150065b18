// Stand-in for the torderel cashbox SDK: merchant configuration handed to CashboxProxy.initAppInfo.
package com.torderel.cashbox.minisdk.model;

public class Config {
    public static Config config;
    public final String md5Key;
    public final PrintPreference printPreference;
    public String iboxMchtNo;

    public Config(String md5Key, PrintPreference printPreference) {
        this.md5Key = md5Key;
        this.printPreference = printPreference;
    }

    public void setIboxMchtNo(String iboxMchtNo) {
        this.iboxMchtNo = iboxMchtNo;
    }
}
