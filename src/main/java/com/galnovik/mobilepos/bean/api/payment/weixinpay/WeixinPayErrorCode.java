/*
 * Five public string constants, each equal to its own name, for comparing a returned error code as
 * a plain case-sensitive string; the class has no state or methods.
 */
package com.galnovik.mobilepos.bean.api.payment.weixinpay;

public class WeixinPayErrorCode {
    public static final String BUSINESSFAILED = "BUSINESSFAILED";
    public static final String USERPAYING = "USERPAYING";
    public static final String SYSTEMERROR = "SYSTEMERROR";
    public static final String ORDERNOTEXIST = "ORDERNOTEXIST";
    public static final String BANKERROR = "BANKERROR";
}
