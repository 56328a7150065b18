/*
 * Holds the state and helpers shared by the triggers: the promotion's trigger conditions and type
 * data, untaken quantity and value sums, product-code matching, and the steps that mark or clear
 * per-dish flags after a promotion. Untaken quantity is count minus localTakenNum minus takenNum,
 * and each matcher in AnyDishGroupTrigger measures eligibility with it. matchAndExecNew calls the
 * mark and clear helpers in order, while countsOf and restoreCounts bracket a match attempt in
 * matchNew.
 */
package com.galnovik.promotion.trigger;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.PromotionTypeDataBean;
import com.galnovik.promotion.bean.TriggerDataBean;
import com.galnovik.promotion.utils.ArithHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

public abstract class BaseTrigger<T> implements Trigger {

    //触发条件的设置
    protected TriggerDataBean[] triggerData;
    protected PromotionTypeDataBean<T> ruleData;

    protected PromotionBean<T> promotionInfo;

    protected String triggerKey; //触发条件标识
    protected String ruleTypeKey;//数据类型标识


    public BaseTrigger(PromotionBean<T> promotionInfo) {
        this.promotionInfo = promotionInfo;
        this.triggerData = promotionInfo.getTrigger_data();
        this.ruleData = promotionInfo.getType_data();
    }

    /**
     * 在allDishList中查找编号为dishNo的菜品
     *
     * @param dishNo
     * @param allDishList
     * @return
     */
    protected DishesBean isContainDish(String dishNo, List<DishesBean> allDishList) {
        // Compares dishesno exactly, unlike in_array, so a split-off line with a UUID prefix is
        // not found by its product code; returns the first hit, or null.
        if (allDishList == null || allDishList.size() == 0) {
            return null;
        }
        for (DishesBean dishes : allDishList) {
            if (dishes.getDishesno().equals(dishNo)) {
                return dishes;
            }
        }
        return null;
    }


    /**
     * 是否继续处理下一个优惠活动
     *
     * @return
     */
    protected boolean isContinueNextPromotion() {
        // Only CONTINUE_REPEAT lets later promotions reuse the matched dishes; any other value
        // leads matchAndExecNew to mark them taken.
        return promotionInfo.getRule_continue() == TriggerConst.CONTINUE_REPEAT;
    }


    protected void markMatchedToExclusive(List<DishesBean> allDishes) {
        for (DishesBean dishes : allDishes) {
            if (dishes.getIsMatched() > 0) {
                // Any positive isMatched excludes the whole line: count 5 with 2 matched becomes
                // takenNum 5.
                dishes.setTakenNum(dishes.getCount());
            }
        }
    }


    protected void markLocalTakenToExclusive(List<DishesBean> allDishes) {
        for (DishesBean dishes : allDishes) {
            if (dishes.getLocalTakenNum() > 0) {
                // Adds rather than replaces, so quantity taken by earlier promotions stays taken.
                dishes.setTakenNum(dishes.getTakenNum() + dishes.getLocalTakenNum());
            }
        }
    }


    protected void clearLocalTaken(List<DishesBean> allDishes) {
        for (DishesBean dishes : allDishes) {
            dishes.setLocalTakenNum(0);
            // Both per-promotion counters are reset on every line, so the next promotion starts
            // from zero.
            dishes.setPromoNum(0);
        }
    }

    protected void clearMatched(List<DishesBean> allDishes) {
        for (DishesBean dishes : allDishes) {
            dishes.setIsMatched(0);
        }
    }

    /**
     * The counts the dishes came in with, so that restoreCounts can undo a failed match's splits.
     */
    protected double[] countsOf(List<DishesBean> allDishes) {
        double[] counts = new double[allDishes.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = allDishes.get(i).getCount();
        }
        return counts;
    }

    /**
     * Drops the lines split off and appended since countsOf, and gives the originals their counts
     * back.
     */
    protected void restoreCounts(List<DishesBean> allDishes, double[] counts) {
        // Needs the list to have only grown at the end since countsOf; with fewer lines than
        // counts.length, subList throws.
        allDishes.subList(counts.length, allDishes.size()).clear();
        for (int i = 0; i < counts.length; i++) {
            allDishes.get(i).setCount(counts[i]);
        }
    }


    /**
     * *未被使用的数量
     *
     * @param dish
     * @return
     */
    protected double getUntakenNum(DishesBean dish) {
        if (dish == null) {
            return 0;
        }
        // Can go negative when takenNum plus localTakenNum exceed count, and the matchers skip
        // such lines: count 5, localTakenNum 1 and takenNum 2 leave 2.
        return dish.getCount() - dish.getLocalTakenNum() - dish.getTakenNum();
    }


    /**
     * ... 获取当前触发条件Data的所有商品的总剩余数量==商品触发数量之和
     *
     * @param allDihses
     * @param ature
     * @return
     */
    protected double getAllUntakenNum(List<DishesBean> allDihses, String[] ature) {
        double allUntakenNum = 0;
        for (DishesBean dishesItem : allDihses) {
            if (!in_array(dishesItem.getDishesno(), ature)) {
                continue;
            }
            allUntakenNum += getUntakenNum(dishesItem);
        }

        return allUntakenNum;
    }

    /**
     * 获取当前触发条件Data的所有商品的总剩余金额
     *
     * @param allDihses
     * @param ature     商品触发原则
     * @return
     */
    protected double getAllUntakenNumPrice(List<DishesBean> allDihses, String[] ature) {
        double allUntakenPrice = 0.00;
        for (DishesBean dishesItem : allDihses) {
            if (!in_array(dishesItem.getDishesno(), ature)) {
                continue;
            }
            // Value is untaken units times orgprice: 3 untaken at 12.50 add 37.50.
            allUntakenPrice = ArithHelper.add(allUntakenPrice, ArithHelper.mul(getUntakenNum(dishesItem), dishesItem.getOrgprice()));

        }
        return allUntakenPrice;
    }


    protected double calcExpectedTakenNumByPrice(double price, DishesBean goods) {
        // Divides to zero decimals rounding up, so 5.00 at 8.00 gives 1 and 16.00 at 8.00 gives 2.
        return BigDecimal.valueOf(price)
                .divide(BigDecimal.valueOf(goods.getOrgprice()), 0, RoundingMode.CEILING)
                .doubleValue();
    }

    protected double calcExpectedTakenNumByCount(double count, DishesBean goods) {
        // Count conditions need the count itself, whatever the dish.
        return count;
    }

    protected double calcExpectedTakenNum(TriggerDataBean triggerData, DishesBean goods) {
        switch (triggerData.getConditions().getType()) {
            case "by_qty":
                // Unlike in the matchers, an unparseable value is not caught here.
                return Double.parseDouble(triggerData.getConditions().getValue());
            case "by_subtotal":
                // Fen to yuan, divided by price and rounded up: "2500" at price 10.00 gives 3, and
                // "2000" gives 2.
                return calcExpectedTakenNumByPrice(ArithHelper.div(triggerData.getConditions().getValue(), "100", 2), goods);
            default:
                // Any other condition type expects no units.
                return 0.0;
        }
    }


    protected boolean in_array(String needle, String[] haystack) {
        if (needle == null || needle.length() == 0) {
            return false;
        }
        // Split-off lines are named "<uuid>|<code>"; only the part after the last bar is compared.
        if (needle.indexOf("|") > -1) {
            needle = needle.substring(needle.lastIndexOf("|") + 1);
        }
        boolean existed = false;
        for (String tempTag : haystack) {
            // Prefix match: needle "A123" is eligible under tag "A1".
            if (!needle.startsWith(tempTag)) {
                continue;
            }
            return true;
        }
        return existed;
    }

    protected double min(List<Double> arr) {
        if (arr == null) {
            return 0.000;
        }
        // Sorts a copy, leaving the caller's list order unchanged, and returns the smallest value.
        Double[] doubles=arr.toArray(new Double[arr.size()]);
        Arrays.sort(doubles);
        return doubles[0];

    }
}
