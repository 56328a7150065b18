/*
 * Groups an epid, a billid and a list of payment lines of the same type CheckOutBizContent uses,
 * so existing line objects can be put in either. All three fields start null. Unlike its sibling
 * beans, it is not Serializable.
 */
package com.galnovik.mobilepos.bean.api.payment.checkout;

import java.util.List;

/**
 * 下载支付记录回来上传的实体
 */
public class CheckOutUpdateBillPaymentBizContent {

    private String epid;

    public String getEpid() {
        return epid;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    private String billid;
    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public List<CheckOutBizContentPaymentListItem> getPaymentlist() {
        return paymentlist;
    }

    public void setPaymentlist(List<CheckOutBizContentPaymentListItem> paymentlist) {
        this.paymentlist = paymentlist;
    }

    private List<CheckOutBizContentPaymentListItem> paymentlist;
}
