/*
 * Holds one bill number string, which the accessors read and write, or which classes in this
 * package can reach directly.
 */
package com.galnovik.mobilepos.bean.api.meituanallinPay;

public class CancelMeituanAllinPayBizContent  {
    String billNo;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
