/*
 * Matches a promotion's trigger conditions against the cart's dish lines and, when every condition
 * is met, hands the combined match to the rule executor. matchAndExecNew calls matchNew, which
 * runs either a single-pass matcher (once modes) or a whole matcher that counts repeated rounds
 * (repeat mode) for each condition and combines their results. After executing, it marks consumed
 * quantity as taken when the promotion does not let later promotions reuse dishes, then clears
 * isMatched and localTakenNum. The matchers share state through the DishesBean list itself: they
 * write isMatched, lower counts and append split-off lines whose dishesno carries a UUID prefix
 * and a bar.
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

public class AnyDishGroupTrigger<T> extends BaseTrigger<T> {

    public AnyDishGroupTrigger(PromotionBean<T> promotionBean) {
        super(promotionBean);
    }


    @Override
    public List<RuleExecutorResult> matchAndExecNew(List<DishesBean> allDishes) {

        // Built on every call before the mode switch, though it is only used when a match
        // succeeds; it receives the whole dish list plus the combined match info.
        BaseRuleExecutor ruleExecutor = RuleExecutorFactory.genExecutor(promotionInfo);
        List<RuleExecutorResult> ruleExecutorResultList = new ArrayList<RuleExecutorResult>();


        // A trigger mode outside these three cases matches nothing and returns an empty list, but
        // the clearing steps below still run.
        switch (promotionInfo.getTrigger_mode()) {
            case TriggerConst.MODE_ONCE_IN_PROMOTION:
                TriggerAllMatchedInfo triggerMatchResultFirst = matchNew(allDishes);

                if (triggerMatchResultFirst.isMatched()) {
                    RuleExecutorResult ruleExecutorResultFirst = ruleExecutor.execByGroup(allDishes, triggerMatchResultFirst);
                    ruleExecutorResultList.add(ruleExecutorResultFirst);

                    // When the promotion does not allow continuing, quantity recorded in
                    // localTakenNum becomes permanent takenNum, so later promotions see less
                    // untaken quantity; this must happen before clearLocalTaken zeroes
                    // localTakenNum.
                    if (!isContinueNextPromotion()) {
                        markLocalTakenToExclusive(allDishes);
                    }

                }
                break;
            case TriggerConst.MODE_ONCE_IN_CART:
                TriggerAllMatchedInfo triggerMatchResultMult = matchNew(allDishes);

                if (triggerMatchResultMult.isMatched()) {
                    RuleExecutorResult ruleExecutorResultMult = ruleExecutor.execByGroup(allDishes, triggerMatchResultMult);
                    ruleExecutorResultList.add(ruleExecutorResultMult);

                    if (!isContinueNextPromotion()) {
                        // Here the whole line is excluded, not just the matched units: a line with
                        // count 5 and isMatched 2 gets takenNum 5. It reads isMatched, so it must
                        // run before clearMatched.
                        markMatchedToExclusive(allDishes);
                    }
                }
                break;
            case TriggerConst.MODE_REPEAT_BY_PROMOTION:
                // Repeat mode makes matchNew use the whole matchers, so matchedTimes can be above
                // 1 and split-off lines may have been added to allDishes.
                TriggerAllMatchedInfo triggerMatchResultTimes = matchNew(allDishes);
                if (triggerMatchResultTimes.isMatched()) {
                    RuleExecutorResult ruleExecutorResultTimes = ruleExecutor.execByGroup(allDishes, triggerMatchResultTimes);
                    ruleExecutorResultList.add(ruleExecutorResultTimes);

                    if (!isContinueNextPromotion()) {
                        markLocalTakenToExclusive(allDishes);
                    }
                }
                break;
        }

        // Runs whether or not anything matched, so no isMatched or localTakenNum from this
        // promotion reaches the next one. Lines split off by a whole match that succeeded stay in
        // allDishes.
        clearMatched(allDishes);
        clearLocalTaken(allDishes);
        return ruleExecutorResultList;
    }


    /**
     * Runs every condition in triggerData order against the same dish list and succeeds only if
     * each one matched at least once; the result carries the per-condition item maps, the
     * per-condition infos and the smallest per-condition match count.
     */
    public TriggerAllMatchedInfo matchNew(List<DishesBean> allDishes) {
        List<Map<String, Double>> triggerMatchedItems = new ArrayList<Map<String, Double>>();  //存储trigger命中的商品项
        List<Double> matchedTimesOfEveryCondition = new ArrayList<Double>();    //存储每个trigger命中的次数
        List<TriggerMatchedInfo> triggerMatchedInfoList = new ArrayList<TriggerMatchedInfo>();
        int totalMatchedTimes = 0;    //命中的触发条件个数
        // The counts the dishes came in with, so a failed match can undo the conditions' splits.
        double[] enteredCounts = countsOf(allDishes);

        TriggerMatchedInfo triggerMatchResultItem;
        TriggerAllMatchedInfo triggerMatchResult;

        for (TriggerDataBean triggerDataItem : triggerData) {
            // Modes other than repeat take only as many units as one round needs; repeat mode
            // tries to use all eligible quantity in whole rounds.
            if (promotionInfo.getTrigger_mode() != TriggerConst.MODE_REPEAT_BY_PROMOTION) {
                //单次匹配
                switch (triggerDataItem.getConditions().getType()) {

                    case "by_qty":
                        triggerMatchResultItem = matchOnceByCount(triggerDataItem, allDishes);
                        break;
                    case "by_subtotal":
                        triggerMatchResultItem = matchOnceByMoney(triggerDataItem, allDishes);
                        break;
                    default:
                        triggerMatchResultItem = null;
                }

            } else {
                //整体匹配
                switch (triggerDataItem.getConditions().getType()) {

                    case "by_qty":
                        triggerMatchResultItem = matchWholeByCount(triggerDataItem, allDishes);
                        break;
                    case "by_subtotal":
                        triggerMatchResultItem = matchWholeByMoney(triggerDataItem, allDishes);
                        break;
                    default:
                        triggerMatchResultItem = null;
                }
            }

            // Single-pass matchers report 0 or 1, whole matchers the number of rounds. Conditions
            // do not consume each other's units, since untaken quantity ignores isMatched, so one
            // dish can count toward several conditions and keeps the isMatched written by the last
            // one.
            matchedTimesOfEveryCondition.add(triggerMatchResultItem.getIsMatched());
            if (triggerMatchResultItem.getIsMatched() > 0) {
                totalMatchedTimes += 1;
            }
            triggerMatchedItems.add(triggerMatchResultItem.getMatchedItems());
            triggerMatchedInfoList.add(triggerMatchResultItem);
        }


        // One failed condition fails the whole trigger. Lines split off are dropped, the originals
        // get their counts back, every dish's isMatched is reset and the item lists are emptied.
        // A failed condition adds 0, so matchedTimes is 0 as well.
        boolean isMatched = true;

        //若不是每个triggerDataItem都满足,则判断为false
        if (totalMatchedTimes != triggerData.length) {
            // Restoring first also removes the split-off lines, so the reset loop below only
            // touches the lines that came in.
            restoreCounts(allDishes, enteredCounts);
            //将出现过的IsMatch设置为0
            for (DishesBean toMatch : allDishes) {
                toMatch.setIsMatched(0);
            }
            triggerMatchedItems.clear();
            triggerMatchedInfoList.clear();
            isMatched = false;
        }
        triggerMatchResult = new TriggerAllMatchedInfo();
        triggerMatchResult.setMatched(isMatched);
        triggerMatchResult.setMatchedItems(triggerMatchedItems);
        // Rounds granted are limited by the weakest condition: per-condition counts 3 and 2 give
        // matchedTimes 2.
        triggerMatchResult.setMatchedTimes(min(matchedTimesOfEveryCondition));
        triggerMatchResult.setTriggerMatchedInfoList(triggerMatchedInfoList);

        return triggerMatchResult;
    }

    /**
     * 按独立触发计算匹配....(按次数策略)
     *
     * @param oneTriggerData 单个触发条件
     * @param allDihses      等待触发的所有菜品
     * @return
     */
    public TriggerMatchedInfo matchOnceByCount(TriggerDataBean oneTriggerData, List<DishesBean> allDihses) {
        // Walks eligible lines in list order, taking from each until needCount units are gathered,
        // and reports 1 only if the full count was reached; partial takes on a failed match stay
        // in isMatched for matchNew to reset.
        Map<String, Double> matchedItems = new LinkedHashMap<String, Double>();
        double needCount = 0;
        try {
            // An unparseable value becomes 0, which the first eligible line with untaken quantity
            // satisfies by taking 0 units; with no eligible line the match still fails.
            needCount = Double.parseDouble(oneTriggerData.getConditions().getValue());
        } catch (NumberFormatException e) {
            needCount = 0;
        }
        int isMatched = 0;
        double matchedCount = 0; //符合该条件的菜品已匹配数量
        double matchCount;//触发条件的剩余数量
        double curMatched;//当前菜品，本次可匹配数量
        double untaken = 0;//该菜品还未被匹配的数量
        Double matchedDihsedCount;
        for (DishesBean dishes : allDihses) {
            //不表优惠，且当数量不为0时
            if ((untaken = getUntakenNum(dishes)) <= 0) {
                continue;
            }
            // in_array compares the part after the last bar and by prefix, so split-off lines
            // still count for their original product codes.
            if (!in_array(dishes.getDishesno(), oneTriggerData.getData())) {
                continue;
            }
            matchCount = needCount - matchedCount;
            curMatched = untaken;
            // Takes the smaller of what is still needed and what the line has left: need 3, lines
            // with 2 and 5 untaken give 2 from the first and 1 from the second, then the loop
            // stops.
            curMatched = matchCount <= curMatched ? matchCount : curMatched;
            dishes.setIsMatched(curMatched);
            matchedCount += curMatched;
            // Keys are dishesno, so two lines with the same number add into one entry, while
            // split-off lines have their own key.
            matchedDihsedCount = matchedItems.containsKey(dishes.getDishesno()) ? matchedItems.get(dishes.getDishesno()) : 0.00;
            matchedItems.put(dishes.getDishesno(), ArithHelper.add(matchedDihsedCount, curMatched));
            if (matchedCount >= needCount) {
                isMatched = 1;
                break;
            }
        }
        TriggerMatchedInfo triggerMatchedInfo = new TriggerMatchedInfo();
        triggerMatchedInfo.setIsMatched(isMatched);
        // A failed condition returns no item map, only the 0 count.
        triggerMatchedInfo.setMatchedItems(isMatched <= 0 ? null : matchedItems);
        triggerMatchedInfo.setTriggerDataItem(oneTriggerData);
        return triggerMatchedInfo;
    }

    /**
     * ...按独立触发计算匹配....(按金额策略)
     *
     * @param oneTriggerData 单个触发条件
     * @param allDihses      等待触发的所有菜品
     * @return
     */
    public TriggerMatchedInfo matchOnceByMoney(TriggerDataBean oneTriggerData, List<DishesBean> allDihses) {
        Map<String, Double> matchedItems = new LinkedHashMap<String, Double>();
        // The condition value is in fen; multiplying by 0.01 gives yuan, so "2500" needs 25.00.
        double needPrice = ArithHelper.mul(oneTriggerData.getConditions().getValue(), "0.01");//需要达到的总价
        double totalPrice = 0;//购买满足条件商品总价
        double dishesPrice;//需要购买该菜品需要的费用,商品原价*本次购买数量
        double untakenNum = 0;//该菜品还未匹配被消费的数量
        double needCount;//剩余需要达到的金额
        double expectTokenCount;//期望按该价格可购买的商品数量
        double nowTakenCount;//当前使用的商品数量
        boolean isMatched = false;//是否匹配,默认为否
        double matchedDihsedCount;
        for (DishesBean dishesItem : allDihses) {
            if ((untakenNum = getUntakenNum(dishesItem)) <= 0) {
                continue;
            }
            if (!in_array(dishesItem.getDishesno(), oneTriggerData.getData())) {
                continue;
            }
            //剩余购物金额
            needCount = ArithHelper.add(needPrice, -totalPrice);
            // Asks for just enough units to cover what is still missing, rounded up, then caps at
            // what the line has: need 25.00, a line at 10.00 with 2 untaken gives 2 (20.00), then
            // a line at 8.00 asks ceil(5/8)=1, reaching 28.00 and matching.
            expectTokenCount = calcExpectedTakenNumByPrice(needCount, dishesItem);
            if ((nowTakenCount = expectTokenCount) > untakenNum) {
                nowTakenCount = untakenNum;
            }
            //当前消费
            dishesPrice = ArithHelper.mul(nowTakenCount, dishesItem.getOrgprice());
            totalPrice = ArithHelper.add(totalPrice, dishesPrice);
            dishesItem.setIsMatched(nowTakenCount);
            matchedDihsedCount = matchedItems.containsKey(dishesItem.getDishesno()) ? matchedItems.get(dishesItem.getDishesno()) : 0.00;
            matchedItems.put(dishesItem.getDishesno(), ArithHelper.add(matchedDihsedCount, nowTakenCount));
            // The assignment leaves isMatched false when the list runs out before the price is
            // reached; overshooting the target still counts as matched.
            if (isMatched = (totalPrice >= needPrice)) {
                break;
            }
        }
        TriggerMatchedInfo triggerMatchedInfo = new TriggerMatchedInfo();
        triggerMatchedInfo.setIsMatched(isMatched ? 1 : 0);
        triggerMatchedInfo.setMatchedItems(!isMatched ? null : matchedItems);
        triggerMatchedInfo.setTriggerDataItem(oneTriggerData);
        return triggerMatchedInfo;
    }

    /**
     * 按组合触发计算匹配....(按次数策略)
     *
     * @param oneTriggerData 单个触发条件
     * @param allDihses      等待触发的所有菜品
     * @return
     */
    public TriggerMatchedInfo matchWholeByCount(TriggerDataBean oneTriggerData, List<DishesBean> allDihses) {


        //......1.获取当前触发条件Data的所有商品的总剩余数量==商品触发数量之和
        double totalNum = getAllUntakenNum(allDihses, oneTriggerData.getData());
        //......2.获取触发所需要的具体条件值
        double needCount = 0;
        try {
            needCount = Double.parseDouble(oneTriggerData.getConditions().getValue());
        } catch (NumberFormatException e) {
            needCount = 0;
        }
        double untakenNum = 0;//该菜品还未匹配被消费的数量
        int isMatched = 0;//匹配则为触发的条件的倍数值，否则为0
        double totalTakenCount = 0;
        double matchCount = 0;    //单次使用数量
        Map<String, Double> matchedItems = new LinkedHashMap<String, Double>();
        List<DishesBean> addChildDihseList = new ArrayList<DishesBean>();
        Double matchedCount;//该菜品已经匹配的数量

        //具体单项循环处理
        for (DishesBean dishesItem : allDihses) {
            //不表优惠，且当数量不为0时
            if ((untakenNum = getUntakenNum(dishesItem)) <= 0) continue;
            if (!in_array(dishesItem.getDishesno(), oneTriggerData.getData())) {
                continue;
            }

            // Each line contributes the largest multiple of needCount it holds and the leftover is
            // split off. Need 3, line A with 5 untaken and line B with 2: A's count drops by 3 and
            // its 2 leftover units are marked matched because other eligible quantity exists, a
            // new line of 3 is split off, and B adds 2, for 7 in total.
            matchCount = untakenNum;
            if (untakenNum > needCount) {
                //计算出当前的值能够触发n次本条件
                matchCount -= untakenNum % needCount; //计算的最卑值即为可用值
                // Only true when untaken is not an exact multiple of needCount; an exact multiple
                // is matched on the original line without a split.
                if (untakenNum > matchCount) {
                    // The original line keeps count − matchCount. If other eligible quantity
                    // remains (totalNum > untakenNum), the untaken remainder is also counted as matched,
                    // so it can combine with other lines into another round.
                    dishesItem.setCount(dishesItem.getCount() - matchCount);
                    if (totalNum > untakenNum) {
                        totalTakenCount += untakenNum - matchCount;
                        totalNum -= untakenNum - matchCount;
                        dishesItem.setIsMatched(untakenNum - matchCount);
                        matchedCount = matchedItems.containsKey(dishesItem.getDishesno()) ? matchedItems.get(dishesItem.getDishesno()) : 0.00;
                        matchedItems.put(dishesItem.getDishesno(), ArithHelper.add(matchedCount, untakenNum - matchCount));
                    }

                    //拆出可触发的部分作为新的菜品项,后续按该项记录匹配
                    DishesBean dishesItemMatched = (DishesBean) dishesItem.clone();
                    // The UUID prefix makes the split line a separate key in matchedItems and a
                    // separate line for the executor, while in_array still sees the product code
                    // after the bar.
                    dishesItemMatched.setDishesno(String.format("%s|%s", Common.getUUID(), dishesItemMatched.getDishesno()));
                    dishesItemMatched.setCount(matchCount);
                    // takenNum starts at 0 on the split line, whatever the original carried.
                    dishesItemMatched.setTakenNum(0);
                    addChildDihseList.add(dishesItemMatched);
                    dishesItem = dishesItemMatched;
                }
            }

            //若未设置，则其匹配的数量为总数量中能触发的数量
            dishesItem.setIsMatched(matchCount);
            totalTakenCount += matchCount;
            totalNum -= matchCount;
            matchedCount = matchedItems.containsKey(dishesItem.getDishesno()) ? matchedItems.get(dishesItem.getDishesno()) : 0.00;
            matchedItems.put(dishesItem.getDishesno(), ArithHelper.add(matchedCount, matchCount));
        }


        if (addChildDihseList.size() > 0) {
            // Appended only after the loop because the loop iterates this list; appending at the
            // end is also what lets restoreCounts drop them by position.
            allDihses.addAll(addChildDihseList);
        }

        // Rounds are whole multiples of needCount in everything marked: 7 units at need 3 give 2.
        isMatched = (int) (totalTakenCount / needCount);  //对于使用了多次的条件,他所使用的数量为总次数*本次数量
        //除后剩余的数量进行平抵使用
        double divMod = totalTakenCount % needCount;    //最后剩余数量
        // The leftover after whole rounds is taken back from the most recently added map entries:
        // with 7 marked and need 3 the remainder 1 comes off B, leaving 2 + 3 + 1 = 6. Only the
        // map is trimmed; isMatched on the lines is not changed.
        if (divMod > 0 && matchedItems.size() > 0) {

            List<Map.Entry<String, Double>> entryArryList = new ArrayList(matchedItems.entrySet());
            ListIterator<Map.Entry<String, Double>> curEntry = entryArryList.listIterator(matchedItems.size());
            while (curEntry.hasPrevious() && divMod > 0) {
                //逆向
                Map.Entry<String, Double> entryItem = curEntry.previous();
                if (entryItem.getValue() > divMod) {
                    entryItem.setValue(entryItem.getValue() - divMod);
                    divMod = 0;
                } else {
                    divMod -= entryItem.getValue();
                    matchedItems.remove(entryItem.getKey());
                }
            }
        }
        TriggerMatchedInfo triggerMatchedInfo = new TriggerMatchedInfo();
        triggerMatchedInfo.setIsMatched(isMatched);
        triggerMatchedInfo.setMatchedItems(isMatched <= 0 ? null : matchedItems);
        triggerMatchedInfo.setTriggerDataItem(oneTriggerData);
        return triggerMatchedInfo;
    }


    /**
     * ...按组合触发计算匹配....(按金额策略)
     *
     * @param oneTriggerData 单个触发条件
     * @param allDihses      等待触发的所有菜品
     * @return
     */
    public TriggerMatchedInfo matchWholeByMoney(TriggerDataBean oneTriggerData, List<DishesBean> allDihses) {
        // Builds rounds of needPrice out of eligible lines, splitting a line so one part closes
        // the open round and its remaining units are trimmed to what fits in whole rounds. Need
        // 30.00 and one line of 8 at 10.00: 3 units are split off to close the first round, the
        // other 5 are cut to 3 because 50.00 % 30.00 leaves 20.00, worth 2 units, a second line of
        // 3 is split off and the original keeps 2; totalPrice 60.00 gives 2 rounds.
        Map<String, Double> matchedItems = new LinkedHashMap<String, Double>();
        double allUntakenNum = getAllUntakenNumPrice(allDihses, oneTriggerData.getData());//触发商品剩余可使用的总金额
        // fenToYuan with scale 2 turns the fen value into yuan, as the single-pass matcher does
        // with 0.01.
        double needPrice = ArithHelper.fenToYuan(oneTriggerData.getConditions().getValue(), 2);//需要达到的总价
        double totalPrice = 0;//购买满足条件商品总价
        List<DishesBean> addChildDihseList = new ArrayList<DishesBean>();
        // If all eligible untaken value cannot pay for one round, nothing is marked and the result
        // is 0 rounds.
        if (allUntakenNum >= needPrice) {
            double stagePrice = 0;//当前这一次触发已累计的金额,达到条件金额后归零
            double untakenNum;//该菜品还未匹配被消费的数量
            double dishesPrice;//需要购买该菜品需要的费用,商品原价*本次购买数量
            double differenceValue;//差值
            double needConsumeCount;//本次使用的菜品数量
            Double matchedCount;
            //具体单项循环处理
            for (DishesBean dishesItem : allDihses) {
                //不表优惠，且当数量不为0时
                if ((untakenNum = getUntakenNum(dishesItem)) <= 0) {
                    continue;
                }
                //已达到条件金额,且剩余金额不足以再触发一次时结束
                if (totalPrice >= needPrice
                        && ArithHelper.sub(allUntakenNum, ArithHelper.sub(totalPrice, stagePrice)) < needPrice) {
                    // totalPrice minus stagePrice is the value in finished rounds, so this stops
                    // once a round is done and what is left, including the open round, cannot pay
                    // for another.
                    break;
                }

                if (!in_array(dishesItem.getDishesno(), oneTriggerData.getData())) continue;
                dishesPrice = ArithHelper.mul(dishesItem.getOrgprice(), untakenNum); //单项的原始费用

                //当前这一次触发还差的金额
                differenceValue = ArithHelper.sub(needPrice, stagePrice);
                // stagePrice is reset whenever it reaches needPrice, so it is below needPrice
                // here; the branch covers a multi-unit line worth more than the open round still
                // lacks.
                if (stagePrice < needPrice && dishesItem.getCount() > 1 && dishesPrice > differenceValue) {
                    //补足差额需要的菜品数量
                    needConsumeCount = Math.ceil(differenceValue / dishesItem.getOrgprice());
                    // Splits to close the round only if at least one more round's value remains
                    // afterwards; otherwise needConsumeCount stays at just enough units to close
                    // this round and that amount is taken below.
                    if (!(needPrice > ArithHelper.sub(allUntakenNum, ArithHelper.add(totalPrice, differenceValue)))) {
                        if (untakenNum > needConsumeCount) {
                            dishesItem.setCount(dishesItem.getCount() - needConsumeCount);
                            DishesBean dishesItemMatched = (DishesBean) dishesItem.clone();
                            dishesItemMatched.setDishesno(String.format("%s|%s", Common.getUUID(), dishesItemMatched.getDishesno()));
                            dishesItemMatched.setCount(needConsumeCount);
                            dishesItemMatched.setTakenNum(0);
                            addChildDihseList.add(dishesItemMatched);
                            dishesItemMatched.setIsMatched(needConsumeCount);
                            dishesPrice = ArithHelper.mul(needConsumeCount, dishesItemMatched.getOrgprice());
                            totalPrice = ArithHelper.add(totalPrice, dishesPrice);
                            matchedCount = matchedItems.containsKey(dishesItemMatched.getDishesno()) ? matchedItems.get(dishesItemMatched.getDishesno()) : 0.00;
                            matchedItems.put(dishesItemMatched.getDishesno(), ArithHelper.add(matchedCount, needConsumeCount));
                            stagePrice = ArithHelper.add(stagePrice, dishesPrice);
                            if (stagePrice >= needPrice) {
                                stagePrice = 0;
                            }
                            //剩余数量继续参与后续匹配
                            needConsumeCount = ArithHelper.sub(untakenNum, needConsumeCount);
                            // Stops once the value not yet spent cannot make another round; the
                            // original line keeps its remaining units unmatched.
                            if (ArithHelper.sub(allUntakenNum, totalPrice) < needPrice) {
                                break;
                            }
                            // The rest of the line then goes through the trimming and split below
                            // as a fresh take.
                            untakenNum = needConsumeCount;
                        } else {
                            //计算出当前可用的值
                            needConsumeCount = untakenNum;
                        }
                    }
                } else {
                    needConsumeCount = untakenNum;
                }
                //商品金额按条件金额取余后剩余的部分,去掉其可购买的数量
                differenceValue = ArithHelper.mul(dishesItem.getOrgprice(), untakenNum) % needPrice;
                if (differenceValue > 0 && untakenNum == needConsumeCount) {
                    // Only when the whole line would be taken: units worth the modulo leftover are
                    // dropped, e.g. 5 units at 10.00 against 30.00 leave 20.00, so 2 units drop
                    // and 3 are taken; a take is never trimmed to zero because needConsumeCount
                    // must exceed maxCount.
                    int maxCount = (int) Math.floor(differenceValue / dishesItem.getOrgprice());
                    if (maxCount > 0 && needConsumeCount > maxCount) {
                        needConsumeCount -= maxCount;
                    }
                }
                //使用量小于剩余数量时，需要进行拆分
                if (untakenNum > needConsumeCount) {
                    // The original keeps the untaken part and the split line carries the taken
                    // units, as in the count matcher.
                    dishesItem.setCount(dishesItem.getCount() - needConsumeCount);
                    DishesBean dishesItemMatched = (DishesBean) dishesItem.clone();
                    dishesItemMatched.setDishesno(String.format("%s|%s", Common.getUUID(), dishesItemMatched.getDishesno()));
                    dishesItemMatched.setCount(needConsumeCount);
                    dishesItemMatched.setTakenNum(0);
                    addChildDihseList.add(dishesItemMatched);
                    dishesItem = dishesItemMatched;
                }
                //设置当前本次使用的数量的量
                dishesItem.setIsMatched(needConsumeCount);

                dishesPrice = ArithHelper.mul(needConsumeCount, dishesItem.getOrgprice());
                totalPrice = ArithHelper.add(totalPrice, dishesPrice);
                matchedCount = matchedItems.containsKey(dishesItem.getDishesno()) ? matchedItems.get(dishesItem.getDishesno()) : 0.00;
                matchedItems.put(dishesItem.getDishesno(), ArithHelper.add(matchedCount, needConsumeCount));
                stagePrice = ArithHelper.add(stagePrice, dishesPrice);
                //当本次累计金额达到单次触发所需求的价格时，重新开始累计
                if (stagePrice >= needPrice) {
                    stagePrice = 0;
                }
            }
        }

        if (addChildDihseList.size() > 0) {
            allDihses.addAll(addChildDihseList);
        }

        // Rounds are whole multiples of needPrice in the value taken, so overshoot in the last
        // round is not counted.
        int totalMatchedTimes = (int) (totalPrice / needPrice);
        TriggerMatchedInfo triggerMatchedInfo = new TriggerMatchedInfo();
        triggerMatchedInfo.setIsMatched(totalMatchedTimes);
        triggerMatchedInfo.setMatchedItems(totalMatchedTimes <= 0 ? null : matchedItems);
        triggerMatchedInfo.setTriggerDataItem(oneTriggerData);
        return triggerMatchedInfo;
    }

    /**
     * Merges newItem into triggerDihses by exact dishesno, adding its count to the first line with
     * that number, or appends a clone when none has it.
     */
    private void addMatchedDihses(DishesBean newItem, List<DishesBean> triggerDihses) {
        boolean isMerge = false;
        for (DishesBean oldItem : triggerDihses) {
            if (oldItem.getDishesno().equals(newItem.getDishesno())) {
                //合计本次使用数据
                oldItem.setCount(oldItem.getCount() + newItem.getCount());
                isMerge = true;
                break;
            }
        }
        if (!isMerge) {
            //新增本次使用数据
            triggerDihses.add((DishesBean) newItem.clone());
        }
    }
}
