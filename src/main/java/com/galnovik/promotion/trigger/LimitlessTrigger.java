/*
 * Applies a whole-order promotion in which any dish with free quantity qualifies, with no dish
 * list and no threshold. matchAndExecNew calls matchOnce and runs the rule executor when something
 * is free. It then makes dishes exclusive according to trigger mode, unless the promotion allows
 * continuing to the next one. Finally it clears the match and local-taken marks on the shared cart
 * list.
 */
package com.galnovik.promotion.trigger;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.TriggerAllMatchedInfo;
import com.galnovik.promotion.ruleexecutor.BaseRuleExecutor;
import com.galnovik.promotion.ruleexecutor.RuleExecutorFactory;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 【全单生效】无限制触发器：购物车内任意未被排它的商品都可匹配
 */
public class LimitlessTrigger<T> extends BaseTrigger<T> {

    public LimitlessTrigger(PromotionBean promotionInfo) {
        super(promotionInfo);
    }

    /**
     * @param resource 购物车内的菜品
     * @return 执行结果列表
     */
    public List<RuleExecutorResult> matchAndExecNew(List<DishesBean> resource) {
        // 1、产生费用执行器
        BaseRuleExecutor executor = RuleExecutorFactory.genExecutor(promotionInfo);

        /* 2、匹配菜品是否生效（引入排它） */
        List<RuleExecutorResult> execResultList = new ArrayList<>();    // 执行结果列表
        // As in the fixed-dish trigger, the modes differ only in exclusivity; each calls
        // matchOnce, which reads trigger_mode itself to decide on repeats. An unrecognized mode
        // returns an empty list.
        switch (this.promotionInfo.getTrigger_mode()) {
            // 2.1、同活动只触发一次
            case TriggerConst.MODE_ONCE_IN_PROMOTION:
                TriggerAllMatchedInfo triggerAllMatchedInfo = matchOnce(resource);
                if (triggerAllMatchedInfo.isMatched()) {
                    RuleExecutorResult result = executor.execByGroup(resource, triggerAllMatchedInfo);
                    execResultList.add(result);
                    // 排它
                    if (!isContinueNextPromotion()) {
                        markLocalTakenToExclusive(resource);    // 对本地占用的菜品进行排他
                    }
                }
                break;
            // 2.2、购物车内只触发一次
            case TriggerConst.MODE_ONCE_IN_CART:
                triggerAllMatchedInfo = matchOnce(resource);
                if (triggerAllMatchedInfo.isMatched()) {
                    RuleExecutorResult result = executor.execByGroup(resource, triggerAllMatchedInfo);
                    execResultList.add(result);
                    // 排它
                    if (!isContinueNextPromotion()) {
                        // Mode 2 makes exclusive the dishes carrying a match mark; modes 1 and 3
                        // make exclusive what this promotion took locally.
                        markMatchedToExclusive(resource);    // 对匹配的菜品进行排他
                    }
                }
                break;
            // 2.3、同活动可重复触发
            case TriggerConst.MODE_REPEAT_BY_PROMOTION:
                triggerAllMatchedInfo = matchOnce(resource);
                if (triggerAllMatchedInfo.isMatched()) {
                    RuleExecutorResult result = executor.execByGroup(resource, triggerAllMatchedInfo);
                    execResultList.add(result);
                    // 排它
                    if (!isContinueNextPromotion()) {
                        markLocalTakenToExclusive(resource);    // 只对本活动匹配的菜品进行排他（本地排他）
                    }
                }
                break;
        }

        // 清除匹配的
        this.clearMatched(resource);

        // 清除本地排它
        this.clearLocalTaken(resource);
        return execResultList;
    }

    /**
     * 匹配所有的购物车内商品，只要存在一个可用的，就可以执行本触发器
     */
    public TriggerAllMatchedInfo matchOnce(List<DishesBean> resource) {
        // Sum of free quantities across all dishes, used as the number of times.
        double totalMatched = 0;    // 匹配的数量
        double price = 0;   // 商品单价累计
        Map<String, Double> matchedItems = new LinkedHashMap<>();
        for (DishesBean dishes : resource) {

            double dishesCount = getUntakenNum(dishes);

            // 跳过没有可用数量的
            if (dishesCount <= 0) {
                continue;
            }

            // The mark is 1 whatever the free quantity.
            dishes.setIsMatched(1);
            // A second dish with the same dishesno replaces the first entry rather than adding to
            // it.
            matchedItems.put(dishes.getDishesno(), dishesCount);  // 记录未被排它的数量
            price = ArithHelper.add(price, dishes.getOrgprice());
            totalMatched = ArithHelper.add(totalMatched, dishesCount);
        }

        // 非重复触发模式下最多匹配一次
        if ((totalMatched > 1) && (this.promotionInfo.getTrigger_mode() != TriggerConst.MODE_REPEAT_BY_PROMOTION)) {
            totalMatched = 1;
        }

        TriggerAllMatchedInfo triggerAllMatchedInfo = new TriggerAllMatchedInfo();
        // A cart with no free quantity is unmatched, so the executor is never called.
        triggerAllMatchedInfo.setMatched(totalMatched > 0);
        triggerAllMatchedInfo.setMatchedTimes(totalMatched);
        List<Map<String , Double>> matchedItemsList = new ArrayList<>();
        // All dishes go into one map, as if there were a single condition.
        matchedItemsList.add(matchedItems);
        triggerAllMatchedInfo.setMatchedItems(matchedItemsList);
        return triggerAllMatchedInfo;
    }
}
