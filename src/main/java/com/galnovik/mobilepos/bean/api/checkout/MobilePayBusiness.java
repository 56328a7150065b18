/*
 * Holds three int codes, pmId, paymentGateway and paymentChannel, each defaulting to 0 and reached
 * through a plain getter and setter. MenuByTableResult keeps a list of these objects, and no code
 * here validates or relates the three values.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class MobilePayBusiness implements Serializable {
    private int pmId;
    private int paymentGateway;
    private int paymentChannel;

    public int getPmId() {
        return pmId;
    }

    public void setPmId(int pmId) {
        this.pmId = pmId;
    }

    public int getPaymentGateway() {
        return paymentGateway;
    }

    public void setPaymentGateway(int paymentGateway) {
        this.paymentGateway = paymentGateway;
    }

    public int getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(int paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
}
