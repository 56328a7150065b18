/*
 * Generic result whose list lives in paymentlist: getList and setList are overrides that read and
 * write that same field, so callers using the ApiResultWithList contract and callers using the
 * payment-list accessors see one list.
 */
package com.galnovik.mobilepos.bean.api.payment.reversebillpay;

import com.galnovik.mobilepos.common.ApiResultWithList;

import java.util.List;

public class ReverseBillResult<T> extends ApiResultWithList<T> {
    private List<T> paymentlist;

    public List<T> getPaymentlist() {
        return paymentlist;
    }

    public void setPaymentlist(List<T> paymentlist) {
        this.paymentlist = paymentlist;
    }

    @Override
    public List<T> getList() {
        return paymentlist;
    }

    @Override
    public void setList(List<T> list) {
        paymentlist = list;
    }
}
