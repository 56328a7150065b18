/*
 * Applies a price-reduction promotion to the dishes a trigger matched, in one of two modes chosen
 * by the rule data type. In by_qty mode each taken unit is reduced by a fixed amount from the
 * first rule data entry, and each dish's promo price is set directly. In by_subtotal mode that
 * amount times the match count comes off the combined original price, and the remainder is spread
 * evenly over the taken units, with a rounding correction on the last dish. Both modes change the
 * dish beans in place (promoNum, localTakenNum, promoPrice) and report totals in a
 * RuleExecutorResult.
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
 * 优惠价rule执行器
 */

public class DiscountPriceRuleExecutor<T> extends BaseRuleExecutor<T> {
    //普通rule名
    private static final String KEY = "discount_price";
    //总类型
    private static final int PROMO_TYPE = 1;
    //rule数据执行类型--按份数
    private static final String EXEC_TYPE_PER = "by_qty";
    //rule数据执行类型--总额
    private static final String EXEC_TYPE_TOTAL = "by_subtotal";

    public DiscountPriceRuleExecutor(PromotionBean<T> promotionInfo) {
        super(promotionInfo);
    }

    /**
     * ruleData and promotionInfo are not declared here and come from BaseRuleExecutor. promoDishes
     * records one entry per matched pair, so a dish matched in several groups is listed once per
     * group. A rule type other than by_qty or by_subtotal leaves the totals at zero and the list
     * empty.
     */
    @Override
    public RuleExecutorResult execByGroup(List<DishesBean> dishesList, TriggerAllMatchedInfo matchedInfo) {
        // 记录优惠总金额
        double discountPrice = 0;
        // 记录优惠后的总金额
        double promoTotalPrice = 0;
        // 参加优惠的数量
        double takenNum = 0;

        List<DishesBean> promoDishes = new ArrayList<>();
        //执行方式为按份数的计算规则
        if (ruleData.getType().equals(EXEC_TYPE_PER)) {
            // Each map is one match of the trigger; its entries pair a dish number with a
            // quantity.
            for (Map<String, Double> matchedItem : matchedInfo.getMatchedItems()) {
                //迭代每次匹配的匹配项
                for (Map.Entry<String, Double> matchedPair : matchedItem.entrySet()) {
                    //当前菜品与匹配菜品的key-value关系
                    String dishesNo = matchedPair.getKey();
                    //每一个匹配的菜品份数
                    double takeCountTemp = matchedPair.getValue();
                    //获取匹配的菜品实体类
                    DishesBean item = getDishesItemByDishesNo(dishesList, dishesNo);
                    // Dish numbers that the lookup cannot find in dishesList add nothing to the
                    // totals.
                    if (item == null) {
                        continue;
                    }
                    //获取待优惠的菜品数量
                    double untakenNum = getUntakenNum(item);
                    //不需要处理
                    if (item.getIsMatched() <= 0 || untakenNum <= 0) {
                        continue;
                    }
                    //若该菜品待获惠数量大于单次所需数量则只能折去该优惠单次所需数量的优惠次数
                    if (untakenNum > takeCountTemp) {
                        // Example: 3 units are still available but this match needs 2, so 2 are
                        // taken and 1 is left for later entries.
                        untakenNum = takeCountTemp;
                    }
                    //累计使用优惠的菜品份数
                    takenNum += untakenNum;
                    // promoNum is overwritten with this entry's quantity, while localTakenNum
                    // keeps adding across entries.
                    item.setPromoNum(untakenNum);
                    item.setLocalTakenNum(item.getLocalTakenNum() + untakenNum);
                    // 获取每份的优惠金额，规则数据乘以0.01换算
                    double discountTemp = ArithHelper.mul(((NumberRuleDataBean) ruleData.getRuleData().get(0)).getPrice(), "0.01");
                    // 优惠金额不超过原价
                    if ((discountTemp) > item.getOrgprice()) {
                        // Example: a rule price of 500 scaled by 0.01 gives 5.00 off each unit; on
                        // a 3.50 dish the discount is capped at 3.50, so that dish ends at 0.
                        discountTemp = item.getOrgprice();
                    }
                    // A negative rule value becomes no discount rather than a price increase.
                    if (discountTemp < 0) discountTemp = 0;
                    // 优惠后价格  = 原价 - 折扣
                    double promoPrice = ArithHelper.sub(item.getOrgprice(), discountTemp);
                    if (promoPrice < 0.0f) {
                        promoPrice = 0.0f;
                    }
                    if (promoPrice > item.getOrgprice()) {
                        promoPrice = item.getOrgprice();
                    }
                    // Example: a 12.00 dish with 5.00 off gets 7.00; with 2 units taken, 14.00 is
                    // added to the promo total and 10.00 to the discount.
                    item.setPromoPrice(promoPrice);
                    //优惠后的总金额
                    promoTotalPrice = ArithHelper.add(promoTotalPrice, ArithHelper.mul(item.getPromoPrice(), untakenNum));
                    //优惠总金额
                    discountPrice = ArithHelper.add(discountPrice, ArithHelper.mul(discountTemp, untakenNum));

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
                    // 计算所有参加优惠的总价格 =  原价 * （本次优惠的份数）
                    avgAmountTemp = ArithHelper.add(avgAmountTemp, ArithHelper.mul(item.getOrgprice(), untakenNum));

                    // 累计参加优惠的数量
                    takenNum += untakenNum;

                    // Here the taken count is added to, as in by_qty.
                    item.setLocalTakenNum(item.getLocalTakenNum() + untakenNum);
                    // Unlike by_qty, no promo price is set in this loop; it is assigned only once
                    // the shared average is known.
                    item.setPromoNum(untakenNum);
                    promoDishes.add(item);
                }
            }

            // 获取优惠总额,规则数据乘以0.01换算后再乘以匹配次数
            discountPrice = ArithHelper.mul(ArithHelper.mul(((NumberRuleDataBean) ruleData.getRuleData().get(0)).getPrice(), "0.01"), matchedInfo.getMatchedTimes());
            // 优惠总额不超过参加优惠的原总额
            if (discountPrice > avgAmountTemp) {
                // Example: a rule price of 1000 over 2 matches gives 20.00 off; if the taken units
                // originally cost 15.00, the discount becomes 15.00 and the promo total 0.
                discountPrice = avgAmountTemp;
            }
            // 计算优惠后的总额  = 原总额 - 优惠总额
            promoTotalPrice = ArithHelper.sub(avgAmountTemp, discountPrice);

            // Skips the division when nothing was taken, so takenNum is never 0 here and no prices
            // are assigned.
            if (takenNum > 0 && promoDishes.size() > 0) {
                // 计算平均一份金额
                double avg = ArithHelper.div(promoTotalPrice, takenNum,2);
                //将本规则应用完后，超出实际摊派到菜码的金额
                double avg_extra = ArithHelper.sub(ArithHelper.mul(takenNum, avg), promoTotalPrice);
                //设置平摊的价格
                for (DishesBean item : promoDishes) {
                    // Every participating dish, the last included, first gets the same average;
                    // avg_extra is the gap left by dividing with the scale argument 2.
                    item.setPromoPrice(avg);
                }
                // An exact division needs no correction: 10.00 over 4 units gives 2.50 and an
                // avg_extra of 0.
                if (avg_extra != 0) {
                    //当该规则生效的菜品数为1或最后一个菜品多于1份时，二次分拆菜码
                    DishesBean last = promoDishes.get(promoDishes.size() - 1);
                    // A single dish with one unit fails both tests, because takenNum then equals
                    // its promoNum, so it keeps the uncorrected average.
                    if (promoDishes.size() > 1 && last.getPromoNum() <= 1) {
                        // With several dishes the rounding difference goes to the last one when it has
                        // one unit. 3.33 - (-0.01) = 3.34, so three single units add up to 10.00.
                        // 前面扣除了平均的，最后一个会多扣一些，再加上加上这个多扣的差价补上
                        last.setPromoPrice(ArithHelper.sub(last.getPromoPrice(), avg_extra));
                    } else if (takenNum > 1) {
                        //拆分菜码
                        last.setCount(last.getCount() - 1);
                        // The last dish, with more than one unit, gives up one unit. Count and
                        // promoNum drop by one before the clone copies them, so the correction can
                        // sit on a separate one-unit copy.
                        last.setPromoNum(last.getPromoNum() - 1);
                        //克隆实例，重新操作
                        DishesBean dish = (DishesBean) last.clone();

                        // The copy gets a fresh UUID joined by "|" in front of its dish number, so
                        // its number differs from the original's.
                        dish.setDishesno(String.format("%s|%s", Common.getUUID(), dish.getDishesno()));
                        dish.setCount(1);
                        dish.setPromoNum(1);
                        // 前面扣除了平均的，最后一个会多扣一些，再加上加上这个多扣的差价补上
                        dish.setPromoPrice(ArithHelper.sub(dish.getPromoPrice(), avg_extra));
                        // The one-unit copy goes only into dishesList, not promoDishes. Example:
                        // one dish of 3 units sharing 10.00 keeps count minus one and promoNum 2
                        // at 3.33, and the copy carries the 3.34.
                        dishesList.add(dish);
                    }
                }
            }
        }
        RuleExecutorResult result = new RuleExecutorResult();

        // promo_type 1 is shared with the fixed-price and percentage executors, while
        // IncreaseBuyRuleExecutor reports 2.
        result.setPromo_type(PROMO_TYPE);
        result.setTakenNum(takenNum);
        result.setPromoDishes(promoDishes);
        result.setPromoTotalPrice(promoTotalPrice);
        result.setPromoDiscountPrice(discountPrice);
        // The description shows the rule name and the discount formatted to two decimals.
        result.setDesc(String.format("%s:优惠%.2f元", promotionInfo.getRule_name(), discountPrice));
        return result;
    }
}
