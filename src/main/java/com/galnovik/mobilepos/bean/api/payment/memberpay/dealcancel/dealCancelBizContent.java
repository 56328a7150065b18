/*
 * Carries the two request parameters for cancelling a deal, the biz id and the cashier id, as
 * Strings that stay null until set.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealcancel;

/**
 *  取消交易 请求业务参数
 */
public class dealCancelBizContent {
    private String biz_id;
    private String cashier_id;

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }
}
