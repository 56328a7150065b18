/*
 * Result of a whole calculation: a list of per-rule results, each a RuleExecutorResult, plus a
 * summary bean. Both are kept as set and stay null until their setters run.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionResult implements Serializable{
    private List<RuleExecutorResult> promotions;
    private PromotionResultSummaryBean summary;

    public List<RuleExecutorResult> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<RuleExecutorResult> promotions) {
        this.promotions = promotions;
    }

    public PromotionResultSummaryBean getSummary() {
        return summary;
    }

    public void setSummary(PromotionResultSummaryBean summary) {
        this.summary = summary;
    }

}
