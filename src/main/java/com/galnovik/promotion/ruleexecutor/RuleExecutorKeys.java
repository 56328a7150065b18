/*
 * String keys naming promotion rule types, matched against a promotion's type in
 * RuleExecutorFactory and against the rule data type in QuantityDiscountRuleExecutor.
 */
package com.galnovik.promotion.ruleexecutor;

public class RuleExecutorKeys{

    //规则类型
    public final static String EXEC_FIXED_PRICE = "fixed_price";

    public final static String EXEC_DISCOUNT_PRICE = "discount_price";

    public final static String EXEC_PERCENTAGE_OFF = "percentage_off";

    //按件数阶梯优惠
    public final static String EXEC_AMOUNT_DISCOUNT = "amount_discount";

    public final static String EXEC_COUPON_BUY = "coupon_buy";

    //加价购
    public final static String EXEC_INCREASE_BUY = "increase_buy";

}
