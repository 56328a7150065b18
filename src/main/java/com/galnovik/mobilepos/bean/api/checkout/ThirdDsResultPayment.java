/*
 * One entry of ThirdDsResult.payments, holding three ints: an id, a payment flag and pmid, all 0
 * until set.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class ThirdDsResultPayment implements Serializable {
    private int id;             // 从表id
    private int paymentflag;    // 是否从表会员卡id信息
    /**
     * An int, so leading zeros are lost and values above 2147483647 don't fit.
     */
    private int pmid;           // 会员号

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPaymentflag() {
        return paymentflag;
    }

    public void setPaymentflag(int paymentflag) {
        this.paymentflag = paymentflag;
    }

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }
}
