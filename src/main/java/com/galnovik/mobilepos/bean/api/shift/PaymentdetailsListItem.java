/*
 * One entry of the paymentdetails list in ShiftPaymentBizContent. It pairs pmid and pmtype, the
 * same keys GetBookAmountResultListItem carries, with a chackamount double.
 */
package com.galnovik.mobilepos.bean.api.shift;

public class PaymentdetailsListItem {

    private int pmid;// 支付方式pmid
    private double chackamount;// 实收

    /**
     * pmtype, like pmid, reads 0 when it was never set.
     */
    private int pmtype;

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public double getChackamount() {
        return chackamount;
    }

    public void setChackamount(double chackamount) {
        this.chackamount = chackamount;
    }

    public int getPmtype() {
        return pmtype;
    }

    public void setPmtype(int pmtype) {
        this.pmtype = pmtype;
    }
}
