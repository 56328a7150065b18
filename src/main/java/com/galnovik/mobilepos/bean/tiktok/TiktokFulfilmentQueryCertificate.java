/*
 * One coupon as returned by a query. It reuses the SKU and amount types of the prepare step, so
 * both answers map onto the same shapes, and it adds time-card details and the redemption record.
 * The nested objects are null until set, so callers must check them before reading fields, for
 * example getAmount().getSomething().
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

/**
 * 抖音券查询返回的券：status 为券状态，verify 为核销记录
 */
public class TiktokFulfilmentQueryCertificate implements Serializable {

    /**
     * Numeric status, 0 until set; its values come from the remote service and are not mapped
     * here.
     */
    private int status;
    /**
     * Opaque string kept exactly as received; nothing here decodes it.
     */
    private String encrypted_code;
    private TiktokFulfilmentPrepareSKU sku;
    private TiktokFulfilmentPrepareAmount amount;
    private TiktokFulfilmentTimeCard time_card;
    private TiktokFulfilmentQueryVerify verify;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEncrypted_code() {
        return encrypted_code;
    }

    public void setEncrypted_code(String encrypted_code) {
        this.encrypted_code = encrypted_code;
    }

    public TiktokFulfilmentPrepareSKU getSku() {
        return sku;
    }

    public void setSku(TiktokFulfilmentPrepareSKU sku) {
        this.sku = sku;
    }

    public TiktokFulfilmentPrepareAmount getAmount() {
        return amount;
    }

    public void setAmount(TiktokFulfilmentPrepareAmount amount) {
        this.amount = amount;
    }

    public TiktokFulfilmentTimeCard getTime_card() {
        return time_card;
    }

    public void setTime_card(TiktokFulfilmentTimeCard time_card) {
        this.time_card = time_card;
    }

    public TiktokFulfilmentQueryVerify getVerify() {
        return verify;
    }

    public void setVerify(TiktokFulfilmentQueryVerify verify) {
        this.verify = verify;
    }
}
