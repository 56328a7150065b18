/*
 * Checkout payment line reused for reverse billing, with two extra boolean flags, isReversed and
 * isPaying, both false until set.
 */
package com.galnovik.mobilepos.bean.api.payment.reversebillpay;

import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;

import java.io.Serializable;

public class ReverseBillPaymentListItem extends CheckOutBizContentPaymentListItem
        implements Serializable, Cloneable {

    private boolean isReversed;
    /**
     * amount has no field of its own: both accessors go to the parent's price, so setAmount(12.5)
     * makes getPrice() return 12.5.
     */
    public double getAmount() {
        return super.getPrice();
    }
    public void setAmount(double amount) {
        super.setPrice(amount);
    }

    public boolean isReversed() {
        return isReversed;
    }

    public void setReversed(boolean reversed) {
        isReversed = reversed;
    }

    private boolean isPaying;

    public boolean isPaying() {
        return isPaying;
    }

    public void setPaying(boolean paying) {
        isPaying = paying;
    }

    /**
     * Returns the parent's clone unchanged; with no catch here, the parent's clone must declare no
     * checked exception.
     */
    @Override
    public Object clone() {
        return super.clone();
    }
}
