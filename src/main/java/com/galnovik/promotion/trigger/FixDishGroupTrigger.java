/*
 * Matches a cart against a promotion's fixed-dish conditions and passes the result to a rule
 * executor. matchAndExecNew calls matchNew, which sends each triggerData entry to one of four
 * matchers. The matcher is picked by trigger mode (whole-cart repeat or once) and by condition
 * type (quantity or amount). The matchers write per-dish marks with setIsMatched, may split a dish
 * into a UUID-prefixed clone appended to the same cart list, and report how many times their
 * condition holds. The executor runs only when every condition holds, using the smallest of those
 * counts, and the match and local-taken marks on the shared list are cleared afterwards.
 */
package com.galnovik.promotion.trigger;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.TriggerAllMatchedInfo;
import com.galnovik.promotion.bean.TriggerDataBean;
import com.galnovik.promotion.bean.TriggerMatchedInfo;
import com.galnovik.promotion.ruleexecutor.BaseRuleExecutor;
import com.galnovik.promotion.ruleexecutor.RuleExecutorFactory;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.promotion.utils.Common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 全部指定菜品触发器：
 * 支持 固定菜品 和 固定菜品组，他们的触发条件是 按次数 或者 金额 其中一种，触发次数由它们中最少的决定
 * 需要支持：
 *  1、条件的数量筛选
 *  2、条件金额筛选
 */
public class FixDishGroupTrigger<T> extends BaseTrigger<T> {
    public FixDishGroupTrigger(PromotionBean<T> promotionInfo) {
        super(promotionInfo);
    }

    /**
     * @param dishList 购物车内的菜品
     * @return 执行结果列表
     */
    public List<RuleExecutorResult> matchAndExecNew(List<DishesBean> dishList) {
        // 1、产生费用执行器
        BaseRuleExecutor executor = RuleExecutorFactory.genExecutor(promotionInfo);

        /* 2、匹配菜品是否生效（引入排它） */
        List<RuleExecutorResult> execResultList = new ArrayList<>();    // 执行结果列表
        // The three modes match the same way and differ only in which dishes are made exclusive
        // when isContinueNextPromotion is false; an unrecognized mode skips matching and returns
        // an empty list, though the clearing steps below still run.
        switch (this.promotionInfo.getTrigger_mode()) {
            // 2.1、同活动只触发一次
            case TriggerConst.MODE_ONCE_IN_PROMOTION:
                TriggerAllMatchedInfo triggerAllMatchedInfo = matchNew(dishList);
                if (triggerAllMatchedInfo.isMatched()) {
                    RuleExecutorResult result = executor.execByGroup(dishList, triggerAllMatchedInfo);
                    execResultList.add(result);
                    // 排它
                    if (!isContinueNextPromotion()) {
                        // Modes 1 and 3 make exclusive only what this promotion took locally.
                        markLocalTakenToExclusive(dishList);    // 对本地占用的菜品进行排他
                    }
                }
                break;
            // 2.2、购物车内只触发一次
            case TriggerConst.MODE_ONCE_IN_CART:
                triggerAllMatchedInfo = matchNew(dishList);
                if (triggerAllMatchedInfo.isMatched()) {
                    RuleExecutorResult result = executor.execByGroup(dishList, triggerAllMatchedInfo);
                    execResultList.add(result);
                    // 排它
                    if (!isContinueNextPromotion()) {
                        // Mode 2 makes exclusive the dishes carrying a match mark instead of the
                        // locally taken ones.
                        markMatchedToExclusive(dishList);    // 对匹配的菜品进行排他
                    }
                }
                break;
            // 2.3、同活动可重复触发（全体匹配）
            case TriggerConst.MODE_REPEAT_BY_PROMOTION:
                triggerAllMatchedInfo = matchNew(dishList);
                if (triggerAllMatchedInfo.isMatched()) {
                    RuleExecutorResult result = executor.execByGroup(dishList, triggerAllMatchedInfo);
                    execResultList.add(result);
                    // 排它
                    if (!isContinueNextPromotion()) {
                        markLocalTakenToExclusive(dishList);    // 只对本活动匹配的菜品进行排他（本地排他）
                    }
                }
                break;
        }

        // 清除匹配的
        this.clearMatched(dishList);

        // 清除本地排它
        this.clearLocalTaken(dishList);
        return execResultList;
    }

    /**
     * 逐一匹配每个触发条件（按数量或按金额），全部条件都满足才算匹配，满足次数取各条件中最少的
     * 可重复触发模式下进行全体匹配，否则只匹配一次
     */
    public TriggerAllMatchedInfo matchNew(List<DishesBean> dishList) {
        // One map per condition, in triggerData order, from dishesno to matched quantity; emptied
        // if any condition fails.
        List<Map<String , Double>> matchedItemsList = new ArrayList<>();
        // Times each condition holds: 0 or 1 from the once matchers, a count from the whole-cart
        // matchers.
        List<Double> matchedTimesList = new ArrayList<>();  // 每个触发器满足情况
        List<TriggerMatchedInfo> triggerMatchedInfoList = new ArrayList<>();    // 每个触发器匹配详情
        // Number of conditions that held at least once, compared with the condition count below.
        double totalMatched = 0;
        // The counts the dishes came in with, so a failed match can undo the conditions' splits.
        double[] enteredCounts = countsOf(dishList);

        for (TriggerDataBean item : this.triggerData) {
            TriggerMatchedInfo triggerMatchedInfo = null;
            /* 逐一适配触发器类型 */
            // 全体匹配
            if (this.promotionInfo.getTrigger_mode() == TriggerConst.MODE_REPEAT_BY_PROMOTION) {
                switch (item.getConditions().getType()) {
                    // 根据数量
                    case "by_qty":
                        triggerMatchedInfo = this.matchWholeByCount(item, dishList);
                        break;
                    // 根据金额
                    case "by_subtotal":
                        triggerMatchedInfo = this.matchWholeByMoney(item, dishList);
                        break;
                }
            }
            // 非全体匹配
            else {
                switch (item.getConditions().getType()) {
                    // 根据数量
                    case "by_qty":
                        triggerMatchedInfo = this.matchOnceByCount(item, dishList);
                        break;
                    // 根据金额
                    case "by_subtotal":
                        triggerMatchedInfo = this.matchOnceByMoney(item, dishList);
                        break;
                }
            }

            matchedTimesList.add(triggerMatchedInfo.getIsMatched());
            totalMatched += triggerMatchedInfo.getIsMatched() > 0 ? 1 : 0;  // 统计满足的条件数
            matchedItemsList.add(triggerMatchedInfo.getMatchedItems());
            triggerMatchedInfoList.add(triggerMatchedInfo);
        }

        // Every condition must hold; e.g. times [2, 1, 0] for three conditions give totalMatched
        // 2, so the match fails. An empty triggerData array gives 0 == 0 and counts as matched.
        boolean isMatched = totalMatched == this.triggerData.length;
        // 如果没有全部匹配的话，标记都降为0，匹配结果清空
        if (!isMatched) {
            // Dishes split off and appended are dropped and the originals get their counts back,
            // so the next promotion sees the dishes as they came in.
            restoreCounts(dishList, enteredCounts);
            // Clears the mark on every dish left after the restore, including marks written by
            // conditions that did hold.
            for (DishesBean dishes : dishList) {
                dishes.setIsMatched(0);
            }
            matchedItemsList.clear();
            triggerMatchedInfoList.clear();
        }
        // min(matchedTimes)
        TriggerAllMatchedInfo triggerAllMatchedInfo = new TriggerAllMatchedInfo();
        triggerAllMatchedInfo.setMatched(isMatched);
        triggerAllMatchedInfo.setMatchedItems(matchedItemsList);
        // The promotion fires as often as its scarcest condition allows: times [3, 2] give 2.
        triggerAllMatchedInfo.setMatchedTimes(min(matchedTimesList));
        triggerAllMatchedInfo.setTriggerMatchedInfoList(triggerMatchedInfoList);
        return triggerAllMatchedInfo;
    }

    /**
     * 最低阶梯（按数量），针对非全体匹配模式
     */
    public TriggerMatchedInfo matchOnceByCount(TriggerDataBean item, List<DishesBean> dishList) {
        boolean isMatched = false;
        Map<String, Double> matchedItems = new LinkedHashMap<>();
        double needCount = 0;
        try {
            // A non-numeric condition value falls back to 0, which lets any dish with a positive
            // free count qualify.
            needCount = Double.parseDouble(item.getConditions().getValue());
        }
        catch (NumberFormatException ex) {
            needCount = 0;
        }

        // 遍历菜品，找到达到数量的那个菜品
        for (DishesBean dishes : dishList) {
            // Only the quantity not yet taken by other promotions is considered.
            double dishesCount = getUntakenNum(dishes);

            // Skips dishes with nothing free, dishes outside the condition's dish list, and dishes
            // whose free count is below the requirement; quantities are not summed across dishes.
            if ((dishesCount <= 0) || (!in_array(dishes.getDishesno(), item.getData())) || !(dishesCount >= needCount)) {
                continue ;
            }

            isMatched = true;
            // Only the required quantity is marked, not the dish's whole free count; e.g. 5 free
            // with a need of 3 marks 3.
            dishes.setIsMatched(needCount);
            double matchedCount = matchedItems.containsKey(dishes.getDishesno()) ? matchedItems.get(dishes.getDishesno()) : 0;
            matchedItems.put(dishes.getDishesno(), ArithHelper.add(matchedCount, needCount));
            // The first qualifying dish settles the condition, so at most one dish is matched.
            break;
        }
        TriggerMatchedInfo triggerMatchedInfo = new TriggerMatchedInfo();
        // The once matcher reports 1 or 0, never a multiple, however many times the dish could
        // cover the need.
        triggerMatchedInfo.setIsMatched(isMatched ? 1 : 0);
        triggerMatchedInfo.setMatchedItems(isMatched ? matchedItems : null);
        triggerMatchedInfo.setTriggerDataItem(item);
        return triggerMatchedInfo;
    }

    /**
     * 最低阶梯（按金额），针对非全体匹配模式
     *  1、需要通过满的金额计算出一个要满足的最低数量
     */
    public TriggerMatchedInfo matchOnceByMoney(TriggerDataBean item, List<DishesBean> dishList) {
        boolean isMatched = false;
        Map<String, Double> matchedItems = new LinkedHashMap<>();
        // The condition value is scaled by 0.01, e.g. "2500" becomes 25.0, before being compared
        // with prices.
        double needMoney = ArithHelper.mul(item.getConditions().getValue(), "0.01");     // 阶梯金额

        // 遍历菜品，找到金额达到条件的那个菜品
        for (DishesBean dishes : dishList) {
            double dishesCount = getUntakenNum(dishes);

            if ((dishesCount <= 0) || (!in_array(dishes.getDishesno(), item.getData()))) {
                continue ;
            }

            // Free count times original price; e.g. 3 free at 12.0 gives 36.0, which meets a 25.0
            // threshold. Each dish must reach the amount on its own.
            double totalMoney = ArithHelper.mul(dishes.getOrgprice(), dishesCount);   // 原价品项总价格
            // 判断是否等于或超过
            if (totalMoney >= needMoney) {
                isMatched = true;
                // The quantity marked and recorded comes from calcExpectedTakenNumByPrice, not
                // from the dish's full free count.
                double dishesNum = calcExpectedTakenNumByPrice(needMoney, dishes);   // 参与本活动的数量
                dishes.setIsMatched(dishesNum);
                double matchedCount = matchedItems.containsKey(dishes.getDishesno()) ? matchedItems.get(dishes.getDishesno()) : 0;
                matchedItems.put(dishes.getDishesno(), ArithHelper.add(matchedCount, dishesNum));
                break;
            }
        }
        TriggerMatchedInfo triggerMatchedInfo = new TriggerMatchedInfo();
        triggerMatchedInfo.setIsMatched(isMatched ? 1 : 0);
        triggerMatchedInfo.setMatchedItems(isMatched ? matchedItems : null);
        triggerMatchedInfo.setTriggerDataItem(item);
        return triggerMatchedInfo;
    }

    /**
     * 最低阶梯（按数量进行全体匹配），所有数量的商品都进行匹配，并返回最大满足次数
     */
    public TriggerMatchedInfo matchWholeByCount(TriggerDataBean item, List<DishesBean> dishList) {
        Map<String, Double> matchedItems = new LinkedHashMap<>();   // 当前规则匹配的菜品
        double allDishesNum = getAllUntakenNum(dishList, item.getData());    // 符合条件的菜品总数
        double needCount = 0;
        try {
            needCount = Double.parseDouble(item.getConditions().getValue());
        }
        catch (NumberFormatException ex) {
            needCount = 0;
        }

        List<DishesBean> newDishes = new ArrayList<>();    // 要新添加的菜品列表（拆分出的菜品）
        double matchedNum = 0;  // 匹配过的数量
        int matchedTotalTimes = 0; // 最高满足次数
        // 遍历菜品，找到达到数量的菜品
        for (DishesBean dishes : dishList) {
            double dishesCount = getUntakenNum(dishes);

            // A dish joins only if its own free count reaches the requirement; smaller dishes are
            // not pooled.
            if ((dishesCount <= 0) || (!in_array(dishes.getDishesno(), item.getData())) || !(dishesCount >= needCount)) {
                continue ;
            }

            double percentNum = 0;
            // 当前菜品超出了条件，需要拆分
            if (dishesCount > needCount) {
                // Largest multiple of the requirement within the free count; e.g. 7 free with a
                // need of 3 gives 6, while exactly 6 free gives 6 and no split.
                percentNum = dishesCount - (dishesCount % needCount);
                // 拆分出一个新的菜品，但拥有相同的信息，后续以新菜品继续处理
                if (dishesCount > percentNum) {
                    // The original keeps its count minus the split-off quantity; e.g. count 9 with
                    // 2 already taken has 7 free, and the original keeps 3: the taken 2 plus 1
                    // free.
                    dishes.setCount(dishes.getCount() - percentNum);
                    if (allDishesNum > percentNum) {
                        allDishesNum -= dishes.getCount();
                    }
                    DishesBean newDishesBean = (DishesBean) dishes.clone();
                    // The prefix keeps the clone's dishesno distinct from the original's, so the
                    // two get separate keys in matchedItems.
                    newDishesBean.setDishesno(String.format("%s|%s", Common.getUUID(), newDishesBean.getDishesno()));    // 利用UUID前缀让菜品号不一样
                    newDishesBean.setCount(percentNum);
                    // Zero taken, so the clone's whole count of 6 counts as free.
                    newDishesBean.setTakenNum(0);
                    newDishes.add(newDishesBean);
                    // The marks and totals below apply to the clone, leaving the leftover on the
                    // original unmarked.
                    dishes = newDishesBean;
                }
            }
            else {
                percentNum = dishesCount;
            }

            dishes.setIsMatched(percentNum);
            matchedNum = ArithHelper.add(matchedNum, percentNum);
            allDishesNum -= percentNum;
            double matchedCount = matchedItems.containsKey(dishes.getDishesno()) ? matchedItems.get(dishes.getDishesno()) : 0;
            matchedItems.put(dishes.getDishesno(), ArithHelper.add(matchedCount, percentNum));
            // Times come from the full free count: 7 / 3 truncated gives 2, matching the 6 moved
            // to the clone.
            matchedTotalTimes += (int) ArithHelper.div(dishesCount, needCount);   // 累加此次可以满足的次数
        }

        // 合并拆分后的菜品
        if (newDishes.size() > 0) {
            // Clones are added only after the loop, since adding to dishList while the for-each
            // loop walks it would break the iteration.
            dishList.addAll(newDishes);
        }

        // 匹配数量不是条件数量的整倍数时，从后往前扣除多出的数量
        double leftMatched = matchedNum % needCount;
        if ((leftMatched > 0) && (matchedItems.size() > 0)) {
            // The entries are copied so the map can drop keys while the walk goes on; setValue on
            // a copied entry still writes into the map.
            ArrayList<Map.Entry<String, Double>> entryList = new ArrayList<>(matchedItems.entrySet());
            // Starting the iterator at the end lets previous() walk from the last matched dish
            // back to the first.
            ListIterator<Map.Entry<String, Double>> listIterator = entryList.listIterator(matchedItems.size());
            while (true) {
                if (!(listIterator.hasPrevious() && !(leftMatched <= 0))) break; // 没有剩余的了

                Map.Entry<String, Double> entry = listIterator.previous();
                // e.g. leftover 2 with a last entry of 1 removes that entry and leaves 1, which
                // then lowers a preceding entry of 6 to 5.
                if (entry.getValue() > leftMatched) {
                    entry.setValue(entry.getValue() - leftMatched);
                    leftMatched = 0;
                }
                else {
                    leftMatched -= entry.getValue();
                    matchedItems.remove(entry.getKey());
                }
            }
        }

        TriggerMatchedInfo triggerMatchedInfo = new TriggerMatchedInfo();
        // Unlike the once matchers, reports the total number of times summed over all dishes.
        triggerMatchedInfo.setIsMatched(matchedTotalTimes);
        triggerMatchedInfo.setMatchedItems(matchedTotalTimes > 0 ? matchedItems : null);
        triggerMatchedInfo.setTriggerDataItem(item);
        return triggerMatchedInfo;
    }

    /**
     * 最低阶梯（按金额进行全体匹配），所有属于阶梯商品都进行匹配，并返回最大满足次数
     */
    public TriggerMatchedInfo matchWholeByMoney(TriggerDataBean item, List<DishesBean> dishList) {
        Map<String, Double> matchedItems = new LinkedHashMap<>();
        // Threshold amount derived from the condition value at scale 2.
        double needMoney = ArithHelper.fenToYuan(item.getConditions().getValue(), 2);     // 阶梯金额

        int matchedTotalTimes = 0;   // 此次可以满足的次数
        /* 逐个菜品进行匹配，得出可以满足的总次数 */
        List<DishesBean> newDishes = new ArrayList<>();    // 要新添加的菜品列表（拆分出的菜品）
        for (DishesBean dishes : dishList) {
            double dishesCount = getUntakenNum(dishes);

            if ((dishesCount <= 0) || (!in_array(dishes.getDishesno(), item.getData()))) {
                continue ;
            }

            double totalMoney = ArithHelper.mul(dishes.getOrgprice(), dishesCount);   // 原价品项总价格
            // 判断是否等于或超过
            if (totalMoney >= needMoney) {
                // Amount left over after whole multiples of the threshold; e.g. price 10, 7 free
                // and threshold 25 give 70 % 25 = 20.
                double percentCount = totalMoney % needMoney;
                // Whole dishes the leftover amount covers: floor(20 / 10) = 2.
                double quotient = (int) Math.floor(percentCount / dishes.getOrgprice());
                double remainder = 0;
                // 如果有余数，扣除余数对应的菜品数量
                if (percentCount > 0) {
                    // Despite its name, remainder holds the quantity that takes part: 7 - 2 = 5
                    // dishes worth 50, two thresholds. When no whole dish fits in the leftover,
                    // all free dishes take part.
                    remainder = (quotient > 0) && (dishesCount > quotient) ? dishesCount - quotient : dishesCount;
                    if (remainder < 0) {
                        remainder = 0;
                    }
                }
                else {
                    // Exact multiple, e.g. threshold 35 on 70, so all 7 take part and nothing is
                    // split.
                    remainder = dishesCount;
                }

                // 拆分出一个新的菜品，后续以新菜品继续处理
                if (dishesCount > remainder) {
                    // The original keeps the excess, here 2 of the 7, as unmatched quantity.
                    dishes.setCount(dishes.getCount() - remainder);
                    DishesBean newDishesBean = (DishesBean) dishes.clone();
                    newDishesBean.setDishesno(String.format("%s|%s", Common.getUUID(), newDishesBean.getDishesno()));    // 利用UUID前缀让菜品号不一样
                    newDishesBean.setCount(remainder);
                    newDishesBean.setTakenNum(0);
                    newDishes.add(newDishesBean);
                    dishes = newDishesBean;
                }
                dishes.setIsMatched(remainder);
                double matchedCount = matchedItems.containsKey(dishes.getDishesno()) ? matchedItems.get(dishes.getDishesno()) : 0;
                matchedItems.put(dishes.getDishesno(), ArithHelper.add(matchedCount, remainder));
                // Times are truncated from amount over threshold: 70 / 25 gives 2.
                matchedTotalTimes += (int) ArithHelper.div(totalMoney, needMoney);
            }
        }

        // 合并拆分后的菜品
        if (newDishes.size() > 0) {
            dishList.addAll(newDishes);
        }

        TriggerMatchedInfo triggerMatchedInfo = new TriggerMatchedInfo();
        triggerMatchedInfo.setIsMatched(matchedTotalTimes);
        triggerMatchedInfo.setMatchedItems(matchedTotalTimes > 0 ? matchedItems : null);
        triggerMatchedInfo.setTriggerDataItem(item);
        return triggerMatchedInfo;
    }
}
