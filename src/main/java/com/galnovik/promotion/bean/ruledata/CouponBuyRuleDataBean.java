/*
 * Empty serializable holder for coupon-buy rule data; it has no fields or behavior.
 */
package com.galnovik.promotion.bean.ruledata;

import java.io.Serializable;

public class CouponBuyRuleDataBean implements Serializable {
}
