/*
 * Applies an amount-discount promotion to an order. It first merges duplicate dishes and sorts the
 * numeric rule tiers from the largest quantity to the smallest. For each tier it checks whether
 * every matched group still has enough untaken quantity and, when trigger details are present,
 * enough quantity or subtotal. When a tier qualifies, it walks each matched group, claims up to
 * the tier's quantity from the dishes, and prices the claimed shares as a fixed price, a flat
 * reduction or a percentage, as chosen by the rule data type. Claims are recorded on the dish
 * beans, which lowers the untaken quantity seen by the next check, so a repeatable promotion keeps
 * claiming until a tier no longer fits or 30 passes are used; any other promotion stops after its
 * first priced pass.
 */
package com.galnovik.promotion.ruleexecutor;

import android.util.Log;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.TriggerAllMatchedInfo;
import com.galnovik.promotion.bean.TriggerMatchedInfo;
import com.galnovik.promotion.bean.ruledata.NumberRuleDataBean;
import com.galnovik.promotion.trigger.TriggerConst;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 金额减免优惠: 按规则要求的数量对匹配到的菜品执行固定价格、减价或百分比折扣
 *
 * 规则类型:
 * 固定价格 fixed_price
 * 减价 discount_price
 * 百分比优惠 percentage_off
 */
public class AmountDiscountRuleExecutor<T> extends BaseRuleExecutor<T> {

    private final static String KEY = "amount_discount";

    /**
     * Promotion type code written into every result this executor builds.
     */
    private final static int PROMO_TYPE = 1;

    /**
     * Trigger condition types: by quantity compares the untaken count with the trigger value, and
     * by subtotal compares the untaken value with it.
     */
    private final static String EXEC_BY_QTY = "by_qty";
    private final static String EXEC_BY_SUBTOTAL = "by_subtotal";

    /**
     * Values of the rule data type that select the pricing formula in execByGroup.
     */
    private final static String EXEC_TYPE_DISCOUNT_PRICE = "discount_price";
    private final static String EXEC_TYPE_FIXED_PRICE = "fixed_price";
    private final static String EXEC_TYPE_PERCENTAGE_OFF = "percentage_off";

    public AmountDiscountRuleExecutor(PromotionBean<T> promotion) {
        super(promotion);
    }

    /**
     * 规则排序，从满最多到最少
     */
    protected void reOrderRuleData() {
        // Sorts the shared rule list in place by num in descending order, so callers that take the
        // first tier that fits get the largest one; e.g., nums 2, 5, 3 become 5, 3, 2. A pair with
        // an unparseable num compares as equal.
        Collections.sort(ruleData.getRuleData(), new Comparator<T>() {
            @Override
            public int compare(T e1, T e2) {
                try {
                    double eNum2 = Double.parseDouble(((NumberRuleDataBean) e2).getNum()); //number
                    double eNum1 = Double.parseDouble(((NumberRuleDataBean) e1).getNum()); //number

                    return Double.compare(eNum2, eNum1);
                } catch (Exception e) {
                    return 0;
                }
            }

        });
    }

    /**
     * 任意一个都可以
     *
     * @param requireDishesList
     * @param orderDishesList
     * @return 满足的规则数量，不满足时为0
     */
    @Override
    public double calcGroupUntakenForAny(List<String> requireDishesList, List<DishesBean> orderDishesList, double minNum) {
        // Unlike the base version, minNum is not used: the result is the first rule num, in stored
        // list order, that the summed untaken quantity reaches. E.g., untaken 2 + 2 = 4 with tiers
        // 5, 3, 2 returns 3; this is the largest fitting tier only after reOrderRuleData has run.
        double sumMatchDishesCount = 0;
        for (DishesBean orderItem : orderDishesList) { //订单菜品
            //统计子项目的总数量
            if (in_array(orderItem.getDishesno(), requireDishesList)) {
                double nSize = getUntakenNum(orderItem);
                sumMatchDishesCount += nSize;
            }
        }
        //寻找规则满足的优惠
        for (T rule : ruleData.getRuleData()) { //循环业务规则(从满大到满小执行)
            // Rules of other types are skipped, so a list with no numeric rules yields 0.
            if (rule instanceof NumberRuleDataBean) {
                double eNum = Double.parseDouble(((NumberRuleDataBean) rule).getNum());
                if (sumMatchDishesCount >= eNum) {
                    //剩余菜品数量够优惠，满足组内的最少要求
                    return eNum;
                }
            }
        }
        return 0;
    }

    /**
     * 找一个剩余数量满足每项最低数量的菜
     *
     * @param requireDishesList 规则要求的菜
     * @param orderDishesList   订单菜
     * @param minNum            每项的最低数量
     * @return 满足的菜品编号，没有时为null
     */
    @Override
    public String calcGroupUntakenForFix(List<String> requireDishesList, List<DishesBean> orderDishesList, double minNum) {
        // Returns the first required dish, in order-list order, that alone has at least minNum
        // untaken; quantities are not combined across dishes.
        for (DishesBean orderItem : orderDishesList) { //订单菜品
            if (in_array(orderItem.getDishesno(), requireDishesList)) {
                if (getUntakenNum(orderItem) >= minNum) { //剩余的够用,满足组内的最少要求,直接使用一个完全符合要求的菜
                    return orderItem.getDishesno();
                }
            }
        }

        return null;
    }

    /**
     * 寻找规则数值满足的优惠
     *
     * @param sumMatchedDishesCount 菜品满足规则点
     * @return 满足的规则，没有时为null
     */
    protected NumberRuleDataBean getExpectedRule(double sumMatchedDishesCount) {
        // Every entry is cast to NumberRuleDataBean, with no instanceof check as in
        // calcGroupUntakenForAny. E.g., a count of 4 over tiers 5, 3 returns the tier with num 3.
        for (T rule : ruleData.getRuleData()) { //循环业务规则(从满大到满小执行)
            NumberRuleDataBean numberRuleDataBean = (NumberRuleDataBean)rule;
            double eNum = Double.parseDouble(numberRuleDataBean.getNum());

            if (sumMatchedDishesCount >= eNum) {
                //剩余的够用,满足组内的最少要求
                return numberRuleDataBean;
            }
        }
        return null;
    }

    /**
     * 按组执行优惠：合并相同菜品后，按规则从大到小依次尝试，对匹配到的菜品计算优惠价格和减免金额
     *
     * @param allDishes        订单菜品
     * @param groupMatchedInfo 匹配到的菜品组
     * @return 执行结果，没有可参加优惠的菜品时为null
     */
    @Override
    public RuleExecutorResult execByGroup(List<DishesBean> allDishes, TriggerAllMatchedInfo groupMatchedInfo) {
        //=============合并相同菜品
        List<DishesBean> mergedAllDishes = new ArrayList<>();//组合菜品
        // Combined dish numbers are cut to the part after the last '|', e.g. 'A|12' becomes '12',
        // and each bean's number is changed in place. Beans that then share a number are folded
        // into the first one: count and isMatched are summed onto it, so the caller's first bean
        // is modified and later duplicates are dropped from the working list.
        for (DishesBean allDishesItem : allDishes) {
            if (allDishesItem.getDishesno().indexOf("|") > -1) { //组合菜品
                allDishesItem.setDishesno(
                        allDishesItem.getDishesno().substring(allDishesItem.getDishesno().lastIndexOf("|") + 1)
                );
            }

            boolean found = false;
            for (DishesBean mergedItem : mergedAllDishes) {
                if (allDishesItem.getDishesno().equals(mergedItem.getDishesno())) {
                    mergedItem.setCount(mergedItem.getCount() + allDishesItem.getCount());
                    mergedItem.setIsMatched(mergedItem.getIsMatched() + allDishesItem.getIsMatched());
                    found = true;
                    break;
                }
            }
            if (!found) {
                mergedAllDishes.add(allDishesItem);
            }
        }
        // From here on only the merged list is read, so a lookup by dish number finds one bean per
        // number.
        allDishes = mergedAllDishes;
        //=============

        List<DishesBean> promoDishesList = new ArrayList<DishesBean>(); //优惠菜品(记录了优惠的菜品数量)
        // Tiers must be in descending order before the loop so the largest fitting tier is tried
        // first.
        reOrderRuleData();
        double discountPrice = 0;
        double promoTotalPrice = 0;
        // Only dishes with isMatched above 0 count toward this; when nothing is left to claim, no
        // result is built.
        if (getAllUntakenNum(allDishes) <= 0) { //没有剩余可以参加优惠的
            return null;
        }

        // Total quantity claimed across all tiers and passes, reported as takenNum in the result.
        double takenNum = 0;//优惠的菜品数量

        //尝试次数,所有规则共用
        int loopCount = 0;
        for (T rule : ruleData.getRuleData()) { //循环规则(从满大到满小执行)
            NumberRuleDataBean numberRuleDataBean = (NumberRuleDataBean)rule;
            double ruleNum = Double.parseDouble(numberRuleDataBean.getNum());

            //已经执行过优惠并且不可循环时,不再执行下一个规则
            if ((promoDishesList.size() > 0 || discountPrice > 0) && promotionInfo.getTrigger_mode() != TriggerConst.MODE_REPEAT_BY_PROMOTION) {
                // Once anything has been priced, a promotion whose trigger mode is not
                // MODE_REPEAT_BY_PROMOTION tries no smaller tier.
                break;
            }

            // Each pass re-checks the groups against the quantities left by earlier passes,
            // because allocation raises localTakenNum and so lowers getUntakenNum; in repeat mode
            // the same tier is claimed again until a group no longer has ruleNum untaken.
            while (true) {
                //判定此次组内优惠是否有效,必须所有组都满足
                boolean bMatched;
                List<TriggerMatchedInfo> matchedInfoList = groupMatchedInfo.getTriggerMatchedInfoList();
                // Without trigger details, each matched item map is treated as a group, and every
                // group must still have at least ruleNum untaken, summed over its distinct dish
                // numbers. E.g., ruleNum 3 with group sums of 2 and 4 fails on the first group.
                if (matchedInfoList == null || matchedInfoList.size() <= 0) {
                    //按照实际匹配的菜品组来进行计算
                    bMatched = true;
                    for (Map<String ,Double> sunGroup : groupMatchedInfo.getMatchedItems()) { //同子组分项目
                        List<String> requireDishesList = new ArrayList<>();
                        for (Map.Entry<String, Double> groupItem : sunGroup.entrySet()) { //对应组
                            // Keys may carry a '|' prefix; only the trailing dish number is used,
                            // which matches the merged beans.
                            String dishesno = getDishno(groupItem.getKey());
                            if (!requireDishesList.contains(dishesno)) { //保持子组菜品都不相同
                                requireDishesList.add(dishesno);
                            }
                        }
                        double sumNum = getAllUntakenNumByGroup(requireDishesList, allDishes); //数量
                        if (sumNum < ruleNum) { //剩余的不够用,不满足组内的最少要求
                            bMatched = false;
                            break;
                        }
                    }
                } else {
                    bMatched = true;
                    for (TriggerMatchedInfo sunGroup : matchedInfoList) { //同子组分项目
                        //子项目中实际满足的菜品
                        Map<String, Double> items = sunGroup.getMatchedItems();
                        //触发需要的金额/数量
                        double triggerNum = 0;
                        // An unparseable condition value leaves triggerNum at 0, so both threshold
                        // checks below pass for any non-negative quantity or value.
                        try {
                            triggerNum = Double.parseDouble(sunGroup.getTriggerDataItem().getConditions().getValue());
                        } catch (NumberFormatException e) {
                            //无效的条件值按0处理
                        }
                        List<String> requireDishesList = new ArrayList<>();
                        for (Map.Entry<String, Double> groupItem : items.entrySet()) { //对应组
                            String dishesno = getDishno(groupItem.getKey());
                            if (!requireDishesList.contains(dishesno)) { //保持子组菜品都不相同
                                requireDishesList.add(dishesno);
                            }
                        }
                        // This is the same quantity test as in the branch without trigger details;
                        // the trigger's own threshold is checked after it.
                        double sumNum = getAllUntakenNumByGroup(requireDishesList, allDishes); //数量
                        if (sumNum < ruleNum) { //剩余的不够用,不满足组内的最少要求
                            bMatched = false;
                            break;
                        }

                        //规则需要的最低份数/金额
                        if (EXEC_BY_QTY.equals(sunGroup.getTriggerDataItem().getConditions().getType())) { //检测满足数量
                            // By quantity, the group's untaken count must reach the trigger value.
                            if (sumNum < triggerNum) {
                                bMatched = false;
                                break;
                            }
                        } else if (EXEC_BY_SUBTOTAL.equals(sunGroup.getTriggerDataItem().getConditions().getType())) { //检测满足金额
                            // By subtotal, the untaken quantity times the original price of the
                            // group's dishes is converted with yuanToFen and then compared with
                            // the trigger value; any other condition type adds no check.
                            if (triggerNum > ArithHelper.yuanToFen(getAllUntakenNumPriceByGroup(requireDishesList, allDishes))) {
                                bMatched = false;
                                break;
                            }
                        }
                    }
                }

                //条件不满足、不可循环时已优惠过或者超过尝试次数,检测下一个规则项
                if (!bMatched || (promoDishesList.size() > 0 || discountPrice > 0) && promotionInfo.getTrigger_mode() != TriggerConst.MODE_REPEAT_BY_PROMOTION
                        || ++loopCount > 30) {
                    // Leaves this tier when a group falls short, when a non-repeatable promotion
                    // has already priced something, or when the shared pass counter exceeds 30.
                    // The counter is incremented only when the first two tests fail, so at most 30
                    // allocation passes run per call, across all tiers.
                    break;
                }

                // Claims are always made from groupMatchedInfo's matched item maps, even when
                // trigger details drove the check.
                for (Map<String ,Double> matchedDishesno : groupMatchedInfo.getMatchedItems()) { //匹配的一组菜品编号
                    // Quantity this group has contributed to the current tier; the group stops
                    // contributing once it reaches ruleNum.
                    double ruleTakenNum = 0; //此组已占用的数量

                    for (Map.Entry<String, Double> freeItem : matchedDishesno.entrySet()) {
                        if (ruleTakenNum >= ruleNum) {
                            break;
                        }

                        String dishesno = getDishno(freeItem.getKey());
                        Double expectedTakenNum = freeItem.getValue(); //每个菜品匹配到的份数
                        // The dish is looked up by its trailing number in the merged list.
                        DishesBean orderItem = getDishesItemByDishesNo(allDishes, dishesno);

                        // The rule price is converted with fenToYuan to 2 places and floored at 0.
                        // It is recomputed for every dish, so the cap applied to one dish under
                        // fixed_price does not carry over to the next.
                        double min_fix_price = ArithHelper.fenToYuan(numberRuleDataBean.getPrice(), 2);
                        if (min_fix_price < 0) {
                            min_fix_price = 0;
                        }

                        // freeNum is based on promoNum, the quantity this executor has already
                        // priced on the bean, rather than on getUntakenNum; a dish with no free
                        // quantity is skipped.
                        double freeNum = orderItem.getCount() - orderItem.getPromoNum(); //剩余给此优惠的数量
                        if ((ruleNum > freeNum ? freeNum : ruleNum) <= 0) {
                            continue;
                        }

                        //本次占用的份数,不超过规则剩余需要的份数和菜品剩余份数
                        double oneDishTakenNum = expectedTakenNum > ruleNum - ruleTakenNum ? ruleNum - ruleTakenNum : expectedTakenNum;
                        // The share is the smallest of the dish's matched count, the quantity the
                        // tier still needs and freeNum. E.g., ruleNum 3 over entries A:2 and B:2,
                        // both free, takes 2 from A and 1 from B, after which ruleTakenNum is 3
                        // and the loop breaks.
                        if (oneDishTakenNum > freeNum) {
                            oneDishTakenNum = freeNum;
                        }
                        ruleTakenNum += oneDishTakenNum;
                        // localTakenNum lowers the untaken quantity seen by the next pass's check,
                        // while promoNum below lowers freeNum for later claims.
                        orderItem.setLocalTakenNum(orderItem.getLocalTakenNum() + oneDishTakenNum);
                        takenNum += oneDishTakenNum;

                        //计算优惠菜品的价格
                        String type = ruleData.getType();
                        // The rule data type picks the pricing formula; any other type leaves the
                        // bean's promo price and discount as they were.
                        switch (type) {
                            // The unit price is set to the rule price, capped at the original
                            // price; e.g., original 20, rule 15 and a share of 2 give a price of
                            // 30 and a discount of 10.
                            case EXEC_TYPE_FIXED_PRICE:
                                //固定价格不超过原价
                                if (!(min_fix_price < orderItem.getOrgprice())) {
                                    min_fix_price = orderItem.getOrgprice();
                                }
                                orderItem.setPromoPrice(ArithHelper.mul(String.valueOf(min_fix_price), "" + oneDishTakenNum));
                                orderItem.setPromoDiscount(ArithHelper.sub(ArithHelper.mul("" + orderItem.getOrgprice(), "" + oneDishTakenNum),
                                        orderItem.getPromoPrice()));
                                break;
                            // The rule price is a flat reduction for the whole share, capped at
                            // the share's full value; e.g., original 10 and a share of 2 with
                            // reduction 5 give price 15 and discount 5, while reduction 25 gives
                            // price 0 and discount 20.
                            case EXEC_TYPE_DISCOUNT_PRICE:
                                //减价不超过总价
                                double totalPrice = ArithHelper.mul("" + orderItem.getOrgprice(), "" + oneDishTakenNum);
                                if (min_fix_price > totalPrice) {
                                    min_fix_price = totalPrice;
                                }
                                orderItem.setPromoPrice(ArithHelper.sub(totalPrice, min_fix_price));
                                orderItem.setPromoDiscount(min_fix_price);
                                break;
                            // Unlike the two cases above, the raw rule price is used here, as the
                            // percentage paid; e.g., original 10, a share of 1 and price 80 give
                            // price 8 and discount 2.
                            case EXEC_TYPE_PERCENTAGE_OFF:
                                //按百分比算优惠价格
                                orderItem.setPromoPrice(ArithHelper.mul(ArithHelper.mul("" + orderItem.getOrgprice(), "" + oneDishTakenNum),
                                        ArithHelper.mul(numberRuleDataBean.getPrice(), "0.01")));
                                orderItem.setPromoDiscount(ArithHelper.sub(ArithHelper.mul("" + orderItem.getOrgprice(), "" + oneDishTakenNum),
                                        orderItem.getPromoPrice()));
                                break;
                        }

                        // Totals are read from the bean right after it is priced, because the next
                        // share claimed from the same bean overwrites its promo price and
                        // discount; the bean can therefore appear more than once in
                        // promoDishesList.
                        promoTotalPrice = ArithHelper.add(promoTotalPrice, orderItem.getPromoPrice());
                        discountPrice = ArithHelper.add(discountPrice, orderItem.getPromoDiscount());
                        orderItem.setPromoNum(ArithHelper.add(orderItem.getPromoNum(), oneDishTakenNum));//占用的
                        promoDishesList.add(orderItem);
                        Log.d("promo-amount", String.format("dishesname:%s,discount:%f,promonum:%f,oneDishTakenNum:%f,takenNum:%f,dishUnTakenNum:%f,ruleTakenNum:%f",
                                orderItem.getDishesname(), orderItem.getPromoDiscount(), orderItem.getPromoNum(),
                                oneDishTakenNum, takenNum, freeNum, ruleTakenNum));
                    }
                }
            }

        }

        // A result is built even when no tier fit, with zero totals and an empty dish list; only
        // an order with nothing untaken returns null.
        RuleExecutorResult executeResult = new RuleExecutorResult();
        executeResult.setPromo_type(PROMO_TYPE);
        executeResult.setTakenNum(takenNum);
        executeResult.setPromoDishes(promoDishesList);
        executeResult.setPromoTotalPrice(promoTotalPrice);
        executeResult.setPromoDiscountPrice(discountPrice); //优惠少付的钱
        // The description joins the rule name with the discount, formatted to two decimals.
        executeResult.setDesc(String.format("%s:优惠%.2f元", promotionInfo.getRule_name(), discountPrice));
        return executeResult;
    }

}
