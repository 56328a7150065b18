/*
 * Adds Serializable to PromotionResultSummaryBean without adding any fields or methods.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.promotion.bean.PromotionResultSummaryBean;

import java.io.Serializable;

public class PromotionSummaryInfo extends PromotionResultSummaryBean implements Serializable {
}
