/*
 * Bundles a promotion result: a list of PromotionInfo entries, a PromotionSummaryInfo summary and
 * the PromotionDiscountForPZ breakdown, each of which is null until set.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

public class PromotionDiscountInfo implements Serializable {

    /**
     * Stored and returned by reference with no copying, so callers share the same list.
     */
    private List<PromotionInfo> promotions;

    private PromotionSummaryInfo summary;

    private PromotionDiscountForPZ discount_obj_pz;

    public List<PromotionInfo> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<PromotionInfo> promotions) {
        this.promotions = promotions;
    }

    public PromotionSummaryInfo getSummary() {
        return summary;
    }

    public void setSummary(PromotionSummaryInfo summary) {
        this.summary = summary;
    }

    public PromotionDiscountForPZ getDiscount_obj_pz() {
        return discount_obj_pz;
    }

    public void setDiscount_obj_pz(PromotionDiscountForPZ discount_obj_pz) {
        this.discount_obj_pz = discount_obj_pz;
    }
}
