/*
 * Applies a fixed-price promotion to the dishes a trigger matched, choosing between two modes by
 * the rule data type. In by_qty mode each taken unit is set to the rule's price, scaled by 0.01
 * and kept between 0 and the dish's original price, and the discount is the difference. In
 * by_subtotal mode the rule price times the match count becomes the total for all taken units,
 * capped at their original sum, and is spread evenly with a rounding correction on the last dish.
 * The dish beans are changed in place and the totals returned in a RuleExecutorResult.
 */
package com.galnovik.promotion.ruleexecutor;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.TriggerAllMatchedInfo;
import com.galnovik.promotion.bean.ruledata.NumberRuleDataBean;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.promotion.utils.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一口价rule执行器
 * <p>
 * 按总额执行时，将整体一口价平摊到菜品上；rule数据字段为 price
 * </p>
 */

public class FixedPriceRuleExecutor<T> extends BaseRuleExecutor<T> {

    //rule名
    final String KEY = "fixed_price";
    //总类型
    final int PROMO_TYPE = 1;
    //rule数据执行类型--按份数
    final String EXEC_TYPE_PER = "by_qty";
    //rule数据执行类型--总额
    final String EXEC_TYPE_TOTAL = "by_subtotal";

    /**
     * 一口价rule执行器
     * @param promotionInfo 该rule实例
     */
    public FixedPriceRuleExecutor(PromotionBean<T> promotionInfo) {
        super(promotionInfo);
    }

    /**
     * Uses the ruleData and promotionInfo inherited from BaseRuleExecutor. promoDishes gets one
     * entry per matched pair, so a dish matched in several groups is repeated. Any rule type other
     * than by_qty or by_subtotal returns zero totals and an empty list.
     */
    @Override
    public RuleExecutorResult execByGroup(List<DishesBean> dishesList, TriggerAllMatchedInfo matchedInfo) {

        // 记录优惠总金额
        double discountPrice = 0f;
        // 记录优惠后的总金额
        double promoTotalPrice = 0f;
        // 参加优惠的数量
        double takenNum = 0;

        List<DishesBean> promoDishes = new ArrayList<>();

        //执行方式为按份数的计算规则
        if (ruleData.getType().equals(EXEC_TYPE_PER)) {
            for (Map<String, Double> matchedItem : matchedInfo.getMatchedItems()) {
                //迭代每次匹配的匹配项
                for (Map.Entry<String, Double> matchedPair : matchedItem.entrySet()) {
                    //当前菜品与匹配菜品的key-value关系
                    String dishesNo = matchedPair.getKey();
                    //每一个匹配的菜品份数
                    double takeCountTemp = matchedPair.getValue();
                    //获取匹配的菜品实体类
                    DishesBean item = getDishesItemByDishesNo(dishesList, dishesNo);
                    // An entry whose dish number is not found in dishesList is skipped.
                    if (item == null) {
                        continue;
                    }

                    // In this branch the available quantity is counted over this dish alone.
                    double untakenNum = getUntakenNum(item);

                    if (item.getIsMatched() <= 0 || untakenNum <= 0) {
                        continue;
                    }
                    // 这个菜品中，最多能优惠的数量
                    if (untakenNum > takeCountTemp) {
                        // Example: 3 units are left but the entry asks for 2, so 2 are taken and 1
                        // stays for later entries.
                        untakenNum = takeCountTemp;
                    }

                    takenNum = ArithHelper.add(takenNum, untakenNum);
                    // promoNum holds only this entry's quantity, while localTakenNum keeps adding
                    // across entries.
                    item.setPromoNum(untakenNum);
                    item.setLocalTakenNum(ArithHelper.add(item.getLocalTakenNum(), untakenNum));

                    // The price is read as text through Double.parseDouble, which throws
                    // NumberFormatException for non-numeric text, and is then scaled by 0.01.
                    double promoPrice = ArithHelper.mul(Double.parseDouble(((NumberRuleDataBean) ruleData.getRuleData().get(0)).getPrice()), 0.01);

                    if (promoPrice < 0) {
                        promoPrice = 0;
                    }
                    // Example: a rule price of 800 gives 8.00; a 12.00 dish is set to 8.00 with
                    // 4.00 off per unit, while a 6.00 dish stays at 6.00 with no discount.
                    if (promoPrice > item.getOrgprice()) {
                        promoPrice = item.getOrgprice();
                    }
                    item.setPromoPrice(promoPrice);
                    // 每份的优惠金额
                    double discountTemp = ArithHelper.sub(item.getOrgprice(), item.getPromoPrice());
                    // With promoPrice already kept at or below the original, the difference is not
                    // negative; this floor only protects the totals.
                    if (discountTemp < 0) discountTemp = 0;
                    //优惠后的总价
                    promoTotalPrice = ArithHelper.add(promoTotalPrice, ArithHelper.mul(item.getPromoPrice(), untakenNum));
                    // 优惠总金额
                    discountPrice = ArithHelper.add(discountPrice, ArithHelper.mul(discountTemp, untakenNum));

                    // Example: 2 units of the 12.00 dish add 16.00 to the promo total and 8.00 to
                    // the discount.
                    promoDishes.add(item);
                }
            }

        } else if (ruleData.getType().equals(EXEC_TYPE_TOTAL)) {
            //执行方式为总价的计算规则

            // 记录需要分摊的金额
            double avgAmountTemp = 0;

            //获取优惠总额
            for (Map<String, Double> matchedItem : matchedInfo.getMatchedItems()) {
                //迭代匹配的组
                for (Map.Entry<String, Double> matchedPair : matchedItem.entrySet()) {
                    String dishesNo = matchedPair.getKey();
                    double takeNum = matchedPair.getValue();

                    DishesBean item = getDishesItemByDishesNo(dishesList, dishesNo);
                    if (item == null) {
                        continue;
                    }

                    double untakenNum = getUntakenNum(item);

                    if (item.getIsMatched() <= 0 || untakenNum <= 0) {
                        continue;
                    }

                    // 这个菜品中，最多能优惠的数量
                    if (untakenNum > takeNum) {
                        untakenNum = takeNum;
                    }
                    // 计算所有参加优惠的总价格
                    avgAmountTemp = ArithHelper.add(avgAmountTemp, ArithHelper.mul(item.getOrgprice(), untakenNum));

                    // 累计参加优惠的数量
                    takenNum += untakenNum;

                    // Here the taken count is added to, as in by_qty.
                    item.setLocalTakenNum(ArithHelper.add(item.getLocalTakenNum(), untakenNum));
                    // No price is set here; every dish in promoDishes receives the shared average
                    // after the loop.
                    item.setPromoNum(untakenNum);

                    promoDishes.add(item);
                }
            }
            // 获取一口价总额
            promoTotalPrice = ArithHelper.mul(ArithHelper.mul(((NumberRuleDataBean) ruleData.getRuleData().get(0)).getPrice(), "0.01"), matchedInfo.getMatchedTimes());
            // 一口价总额不超过参加优惠的原总额
            if (promoTotalPrice > avgAmountTemp) {
                // Example: a rule price of 2000 over 2 matches is 40.00; if the taken units
                // originally cost 45.00, the total stays 40.00 and the discount is 5.00, but an
                // original cost of 30.00 caps the total at 30.00 with no discount.
                promoTotalPrice = avgAmountTemp;
            }
            // 计算优惠总额
            discountPrice = ArithHelper.sub(avgAmountTemp, promoTotalPrice);

            // Prevents dividing by zero; when no unit was taken, no dish prices change.
            if (takenNum > 0 && promoDishes.size() > 0) {
                // 计算平均一份金额
                double avg = ArithHelper.div(promoTotalPrice, takenNum,2);
                //将本规则应用完后，超出摊派到菜码的金额
                double avg_extra = ArithHelper.sub(ArithHelper.mul(takenNum, avg), promoTotalPrice);

                for (DishesBean item : promoDishes) {
                    // All dishes, the last included, get the average; avg_extra is the gap between
                    // avg times units and the true total left by the scale argument 2.
                    item.setPromoPrice(avg);
                }

                // Example: 12.00 over 4 units divides exactly into 3.00, so avg_extra is 0 and
                // nothing is corrected.
                if (avg_extra != 0) {
                    //当该规则生效的菜品数为1或最后一个菜品多于1份时，二次分拆菜码
                    DishesBean last = promoDishes.get(promoDishes.size() - 1);
                    // A single dish with one unit fails both tests, because takenNum then equals
                    // its promoNum, so it keeps the plain average.
                    if (promoDishes.size() > 1 && last.getPromoNum() <= 1) {
                        // With several dishes the rounding difference goes to the last one when it has
                        // one unit, which becomes 3.34.
                        // 前面扣除了平均的，最后一个会多扣一些，再加上加上这个多扣的差价补上
                        last.setPromoPrice(ArithHelper.sub(last.getPromoPrice(), avg_extra));
                    } else if (takenNum > 1) {
                        //拆分菜码
                        last.setCount(last.getCount() - 1);
                        // The last dish, with more than one unit, gives up one unit, so the
                        // correction can sit on a one-unit copy. The clone copies the decremented
                        // count and promoNum before they are reset to 1.
                        last.setPromoNum(last.getPromoNum() - 1);
                        //克隆实例，重新操作
                        DishesBean dish = (DishesBean) last.clone();
                        // A UUID joined by "|" in front of the dish number gives the copy a number
                        // distinct from the original's.
                        dish.setDishesno(String.format("%s|%s",Common.getUUID(), dish.getDishesno()));
                        dish.setCount(1);
                        dish.setPromoNum(1);
                        // 前面扣除了平均的，最后一个会多扣一些，再加上加上这个多扣的差价补上
                        dish.setPromoPrice(ArithHelper.sub(dish.getPromoPrice(), avg_extra));
                        // The copy is appended only to dishesList, not to promoDishes. Example:
                        // one dish of 3 units sharing 10.00 keeps promoNum 2 at 3.33, and the copy
                        // carries one unit at 3.34.
                        dishesList.add(dish);
                    }
                }
            }
        }

        RuleExecutorResult result = new RuleExecutorResult();

        result.setPromo_type(PROMO_TYPE);
        result.setTakenNum(takenNum);
        result.setPromoDishes(promoDishes);
        result.setPromoTotalPrice(promoTotalPrice);
        result.setPromoDiscountPrice(discountPrice);
        // The discount is shown with two decimals after the rule name.
        result.setDesc(String.format("%s:优惠%.2f元", promotionInfo.getRule_name(), discountPrice));
        return result;
    }
}
