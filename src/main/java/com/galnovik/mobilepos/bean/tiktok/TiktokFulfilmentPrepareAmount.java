/*
 * Carries four int amounts, original_amount, pay_amount, ticket_amount and merchant_ticket_amount,
 * each with a plain getter and setter. It implements Serializable because
 * TiktokFulfilmentPrepareCertificate writes it to a Parcel with writeSerializable, and a field
 * that is not serializable would make that write fail. Fields that were never set read as 0.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

public class TiktokFulfilmentPrepareAmount implements Serializable {
    int original_amount;
    int pay_amount;
    int ticket_amount;
    int merchant_ticket_amount;

    public int getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(int original_amount) {
        this.original_amount = original_amount;
    }

    public int getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(int pay_amount) {
        this.pay_amount = pay_amount;
    }

    public int getTicket_amount() {
        return ticket_amount;
    }

    public void setTicket_amount(int ticket_amount) {
        this.ticket_amount = ticket_amount;
    }

    public int getMerchant_ticket_amount() {
        return merchant_ticket_amount;
    }

    public void setMerchant_ticket_amount(int merchant_ticket_amount) {
        this.merchant_ticket_amount = merchant_ticket_amount;
    }
}
