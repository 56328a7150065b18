/*
 * Chooses the executor for a promotion from its type string, with one executor class for each
 * handled key in RuleExecutorKeys; amount_discount selects the tiered
 * QuantityDiscountRuleExecutor.
 */
package com.galnovik.promotion.ruleexecutor;

import com.galnovik.promotion.bean.PromotionBean;

public class RuleExecutorFactory {

    public static <T> BaseRuleExecutor<T> genExecutor(PromotionBean<T> promotionInfo){
        String type = promotionInfo.getType();
        // A type without a case, coupon_buy included, throws UnsupportedOperationException, and a
        // null type makes the string switch throw NullPointerException.
        switch (type){
            //阶梯选择
            case RuleExecutorKeys.EXEC_AMOUNT_DISCOUNT:
                return new QuantityDiscountRuleExecutor<>(promotionInfo);
            case RuleExecutorKeys.EXEC_FIXED_PRICE:
                return new FixedPriceRuleExecutor<>(promotionInfo);
            case RuleExecutorKeys.EXEC_PERCENTAGE_OFF:
                return new PercentageOffRuleExecutor<>(promotionInfo);
            case RuleExecutorKeys.EXEC_DISCOUNT_PRICE:
                return new DiscountPriceRuleExecutor<>(promotionInfo);
            case RuleExecutorKeys.EXEC_INCREASE_BUY:
                return new IncreaseBuyRuleExecutor<>(promotionInfo);
            default:
                throw new UnsupportedOperationException("无法匹配正确的执行器:"+type);
        }
    }

}
