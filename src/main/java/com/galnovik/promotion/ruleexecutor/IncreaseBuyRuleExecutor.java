/*
 * Collects the dishes that qualify for an add-on purchase offer and returns them with the offer's
 * configured items. For each matched entry it takes the smaller of the entry's quantity and the
 * value from getUntakenNum, marks that quantity on the dish, and adds up the original price of
 * those units. It computes no discount; it passes every rule data entry and the match count to the
 * result as the items and times on offer.
 */
package com.galnovik.promotion.ruleexecutor;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.TriggerAllMatchedInfo;
import com.galnovik.promotion.bean.ruledata.IncreaseBuyRuleDataBean;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加价购rule执行器
 * <p>
 * 一个rule可配置多个加价购菜品
 * </p>
 */

public class IncreaseBuyRuleExecutor<T> extends BaseRuleExecutor<T> {
    //rule名
    final String KEY = "increase_buy";
    //总类型
    final int PROMO_TYPE = 2;
    //rule数据执行类型-单个
    final String EXEC_TYPE_ANY = "any";
    //rule数据执行类型-组
    final String EXEC_TYPE_GROUP = "group";

    public IncreaseBuyRuleExecutor( PromotionBean<T> promotionInfo) {
        super(promotionInfo);
    }

    /**
     * The dish beans are changed in place; a dish matched in more than one group appears in
     * promoDishes once per group.
     */
    @Override
    public RuleExecutorResult execByGroup(List<DishesBean> dishesList, TriggerAllMatchedInfo matchedInfo) {
        double takenNum = 0;
        List<DishesBean> promoDishes = new ArrayList<>();
        double promoTotalPrice = 0;

        for (Map<String, Double> matchedItem : matchedInfo.getMatchedItems()) {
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
                double promoNum;
                // Example: 4 units are still available and the entry needs 1, so promoNum is 1.
                if (untakenNum > takeNum) {
                    promoNum = takeNum;
                } else {
                    promoNum = untakenNum;
                }

                takenNum = ArithHelper.add(takenNum, promoNum);
                // The dish's taken count grows by promoNum.
                item.setLocalTakenNum(item.getLocalTakenNum() + promoNum);
                item.setPromoNum(promoNum);

                // Adds the original price times promoNum for each matched entry.
                promoTotalPrice = ArithHelper.add(promoTotalPrice, item.getOrgprice() * promoNum);
                promoDishes.add(item);
            }
        }

        RuleExecutorResult result = new RuleExecutorResult();
        result.setPromo_type(PROMO_TYPE);
        result.setTakenNum(takenNum);
        result.setPromoDishes(promoDishes);
        result.setPromoTotalPrice(promoTotalPrice);
        // The discount is always reported as 0 for this rule type.
        result.setPromoDiscountPrice(0);
        result.setDesc(promotionInfo.getRule_name() + "(加价购)");
        // The whole rule data list is cast to IncreaseBuyRuleDataBean entries, so every entry must
        // be of that type for later reads to succeed.
        result.setPlus((List<IncreaseBuyRuleDataBean>) ruleData.getRuleData());
        // plus_num carries how many times the trigger matched, for example 2 when two groups
        // matched.
        result.setPlus_num(matchedInfo.getMatchedTimes());

        return result;
    }
}
