/*
 * Applies a percentage price to every dish unit a trigger matched. Each matched entry takes the
 * smaller of its quantity and the value from getUntakenNum, records it on the dish, and sets the
 * dish's promo price to its original price times the first rule data entry scaled by 0.01. It adds
 * up the reduced totals and the discounts and returns them in a RuleExecutorResult.
 */
package com.galnovik.promotion.ruleexecutor;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.TriggerAllMatchedInfo;
import com.galnovik.promotion.bean.ruledata.NumberRuleDataBean;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 整体折扣优惠rule执行器
 */

public class PercentageOffRuleExecutor<T> extends BaseRuleExecutor<T> {

    //rule名
    final String KEY = "percentage_off";
    //总类型
    final int PROMO_TYPE = 1;

    public PercentageOffRuleExecutor(PromotionBean<T> promotionInfo) {

        super(promotionInfo);
    }

    /**
     * Uses ruleData and promotionInfo inherited from BaseRuleExecutor; promoDishes gets one entry
     * per matched pair, so a dish matched in several groups repeats.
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

        for (Map<String, Double> matchedItem : matchedInfo.getMatchedItems()) {
            for (Map.Entry<String, Double> matchedPair : matchedItem.entrySet()) {
                String dishesNo = matchedPair.getKey();
                double takeNum = matchedPair.getValue();

                DishesBean item = getDishesItemByDishesNo(dishesList, dishesNo);
                // Dish numbers missing from dishesList are skipped.
                if (item == null) {
                    continue;
                }

                double untakenNum = getUntakenNum(item);

                if (item.getIsMatched() <= 0 || untakenNum <= 0) {
                    continue;
                }

                // 这个菜品中，最多能优惠的数量
                if (untakenNum > takeNum) {
                    // Example: 3 units are left and the entry needs 2, so 2 are taken here.
                    untakenNum = takeNum;
                }

                takenNum += untakenNum;

                // promoNum holds only this entry's quantity, while localTakenNum keeps adding
                // across entries.
                item.setPromoNum(untakenNum);
                item.setLocalTakenNum(item.getLocalTakenNum() + untakenNum);

                // Only the first rule data entry is read, and it must be a NumberRuleDataBean.
                NumberRuleDataBean ruleDataBean = (NumberRuleDataBean) ruleData.getRuleData().get(0);
                // 优惠后价格 = 原价 * 规则数据的百分比
                double promoPrice = ArithHelper.mul(item.getOrgprice(), ArithHelper.mul(ruleDataBean.getPrice(), "0.01"));
                // Example: a rule value of 80 becomes 0.8, so a 25.00 dish is priced 20.00 with
                // 5.00 off per unit. No upper cap is applied.
                if (promoPrice < 0.0f) {
                    promoPrice = 0.0f;
                }
                item.setPromoPrice(promoPrice);

                double discountTemp = ArithHelper.sub(item.getOrgprice(), item.getPromoPrice());
                // A rule value above 100 prices a dish above its original; the discount is then
                // floored at zero instead of going negative.
                if (discountTemp < 0) discountTemp = 0;

                promoTotalPrice = ArithHelper.add(promoTotalPrice, ArithHelper.mul(item.getPromoPrice(), untakenNum));
                // Example: 2 units of the 25.00 dish add 40.00 to the promo total and 10.00 to the
                // discount.
                discountPrice = ArithHelper.add(discountPrice, ArithHelper.mul(discountTemp, untakenNum));

                promoDishes.add(item);
            }
        }

        RuleExecutorResult result = new RuleExecutorResult();
        result.setPromo_type(PROMO_TYPE);
        result.setTakenNum(takenNum);
        result.setPromoDishes(promoDishes);
        result.setPromoTotalPrice(promoTotalPrice);
        result.setPromoDiscountPrice(discountPrice);
        // The description shows the rule name and the discount to two decimals.
        result.setDesc(String.format("%s:优惠%.2f元", promotionInfo.getRule_name(), discountPrice));
        return result;
    }
}
