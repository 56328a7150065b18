/*
 * Holds the result of committing a deal: the deal id plus two amounts kept as Strings. Unlike
 * several other beans here, it does not implement Serializable.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.dealcommit;

/**
 * 交易提交 请求返回
 */
public class dealCommitResult {
    private String deal_id;

    public String getStored_pay() {
        return stored_pay;
    }

    public void setStored_pay(String stored_pay) {
        this.stored_pay = stored_pay;
    }

    public String getStored_sale_pay() {
        return stored_sale_pay;
    }

    public void setStored_sale_pay(String stored_sale_pay) {
        this.stored_sale_pay = stored_sale_pay;
    }

    /**
     * These two fields are public, so code can read or change them directly without the getters
     * and setters.
     */
    public String stored_pay;//账户支付金额
    public String stored_sale_pay;//售卡支付金额

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }
}
