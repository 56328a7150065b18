/*
 * Holds two string ids, biz_id and deal_id, with plain accessors; the sample gives both the same
 * numeric text, but the class stores them independently.
 */
package com.galnovik.mobilepos.bean.api.member;

public class ChargeCommitBean {

    /**
     *biz_id : 4255
     * deal_id : 4255
     */

    private String biz_id;
    private String deal_id;

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

}
