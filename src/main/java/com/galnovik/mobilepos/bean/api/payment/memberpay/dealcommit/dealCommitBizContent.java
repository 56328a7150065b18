/*
 * Carries the request parameters for committing a deal: biz id, third-party order id, verify code
 * and the isstorecard flag.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealcommit;

/**
 * 交易提交 请求业务参数
 */
public class dealCommitBizContent {
    private String biz_id;
    private String third_order_id;
    private String verify_code;
    /**
     * Kept as an int rather than a boolean, so any value passes through unchanged; it reads 0 if
     * setIsstorecard is never called.
     */
    private int isstorecard;


    public int getIsstorecard() {
        return isstorecard;
    }

    public void setIsstorecard(int isstorecard) {
        this.isstorecard = isstorecard;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getThird_order_id() {
        return third_order_id;
    }

    public void setThird_order_id(String third_order_id) {
        this.third_order_id = third_order_id;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }
}
