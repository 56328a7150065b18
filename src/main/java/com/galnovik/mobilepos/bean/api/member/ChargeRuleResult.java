/*
 * Holds the top-level result of a rule listing: an expired value, a gift flag and a list of
 * ChargeRuleContentInfo entries, as in the sample.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;

public class ChargeRuleResult {


    /**
     * expired : 0
     * is_gift_diy : false
     * content : [{"money":100,"gift_percent":5,"credit":0,"credit_percent":0,"grade_list":[],"ruleId":"6345","gift":[{"sill":0,"coupons_id":"49726329060argaret","title":"GIFT代金券","price":"1.00","count":"2"}]}]
     */

    private String expired;
    private boolean is_gift_diy;
    private List<ChargeRuleContentInfo> content;


    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public List<ChargeRuleContentInfo> getContent() {
        return content;
    }

    public void setContent(List<ChargeRuleContentInfo> content) {
        this.content = content;
    }

    /**
     * Named after the field itself instead of using a get or is prefix.
     */
    public boolean is_gift_diy() {
        return is_gift_diy;
    }

    public void setIs_gift_diy(boolean is_gift_diy) {
        this.is_gift_diy = is_gift_diy;
    }
}
