/*
 * One payment entry of a bill, holding a payment method id, its pmtype code and the check time as
 * text; SearchReverseBillsItem keeps a list of these in its counterBillPay field.
 */
package com.galnovik.mobilepos.bean.api.payment.reversebillpay;

import java.io.Serializable;

/**
 * result:[
 * pmid:(int)付款方式
 * pmtype:1:账单原始付款方式；2：追加付款方式（只有在账单为已付款，才有可能有追加付款方式）
 * checktime:	(String)支付时间
 * ]
 *
 */

public class CounterBillPay implements Serializable {
    private int pmid;
    private int pmtype;
    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    private String checktime;

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public int getPmtype() {
        return pmtype;
    }

    public void setPmtype(int pmtype) {
        this.pmtype = pmtype;
    }

    public String getChecktime() {
        return checktime;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }
}
