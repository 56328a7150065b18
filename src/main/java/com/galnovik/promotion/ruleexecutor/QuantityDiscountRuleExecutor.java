/*
 * Applies a tiered quantity-discount promotion to an order's dishes. The rule tiers are sorted
 * from the largest num down and tried in that order. Each tier is a NumberRuleDataBean with a num
 * threshold and a price. For each tier, execByGroup repeats passes while every matched trigger
 * group still has at least num untaken units, taking units dish by dish, pricing them by the
 * rule's type and recording what was taken on the shared DishesBean objects in allDishes. Dishes
 * with more units than were discounted are then split, and the totals come back as a
 * RuleExecutorResult.
 */
package com.galnovik.promotion.ruleexecutor;

import android.util.Log;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.TriggerAllMatchedInfo;
import com.galnovik.promotion.bean.ruledata.NumberRuleDataBean;
import com.galnovik.promotion.trigger.TriggerConst;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.promotion.utils.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Rule list elements are cast to NumberRuleDataBean in most methods; only calcGroupUntakenForAny
 * skips elements of another type.
 */
public class QuantityDiscountRuleExecutor<T> extends BaseRuleExecutor<T> {

    //规则类型
    private final static String EXEC_TYPE_FIXED_PRICE = "fixed_price";

    private final static String EXEC_TYPE_DISCOUNT_PRICE = "discount_price";

    private final static String EXEC_TYPE_PERCENTAGE_OFF = "percentage_off";

    //按金额折扣 {"price":400,"num":3}满3件，按固定金额：减4元
    private final static String KEY = "amount_discount";

    //按单品or组合优惠
    private final static int PROMO_TYPE = 1;

    //规则子类型
    //按件:
    private final static String EXEC_BY_QTY = "by_qty";

    //按金额：
    private final static String EXEC_BY_SUBTOTAL = "by_subtotal";

    public QuantityDiscountRuleExecutor(PromotionBean<T> promotionInfo) {
        super(promotionInfo);
    }

    /**
     * 按规则件数从大到小排序
     */
    protected void reOrderRuleData() {
        // The parsed nums are compared directly, so tiers less than 1 apart are still ordered.
        // For example, "2.5" sorts before "2".
        Collections.sort(ruleData.getRuleData(), new Comparator<T>() {
            // The arguments are reversed so that larger nums come first; if an element is not a
            // NumberRuleDataBean or its num does not parse, the pair compares as equal.
            @Override
            public int compare(T t0, T t1) {
                try {
                    NumberRuleDataBean ruleData0 = (NumberRuleDataBean) t0;
                    NumberRuleDataBean ruleData1 = (NumberRuleDataBean) t1;
                    //从大到小排列
                    return Double.compare(Double.parseDouble(ruleData1.getNum()), Double.parseDouble(ruleData0.getNum()));
                } catch (Exception e) {
                    return 0;
                }
            }
        });
    }

    /**
     * Sums the untaken units of the dishes named in matchedDishesNo and returns the num of the
     * first tier, in current list order, that the sum reaches, or 0 if none is reached. The list
     * is not sorted here, so this is the highest reachable tier only after reOrderRuleData has
     * run; for example tiers 5 then 3 with 4 untaken units give 3.
     */
    @Override
    public double calcGroupUntakenForAny(final List<String> matchedDishesNo, List<DishesBean> allDishes, final double needNum) {
        //先根据触发信息，查看是否满足规则
        double group_needNum = 0, group_untakenNum = 0;
        for (DishesBean item : allDishes) {
            if (!in_array(item.getDishesno(), matchedDishesNo)) {
                continue;
            }
            group_untakenNum += getUntakenNum(item);
        }

        //循环判断触发需求
        for (T data : ruleData.getRuleData()) {
            if (!(data instanceof NumberRuleDataBean)) {
                continue;
            }
            // A num that does not parse throws here instead of being skipped.
            final double group_ruleNum = Double.parseDouble(((NumberRuleDataBean) data).getNum());
            //菜品总数>触发需求，满足。
            if (group_untakenNum >= group_ruleNum) {
                group_needNum = group_ruleNum;
                break;
            }
        }
        return group_needNum;

    }

    /**
     * Returns the number of the first matched dish, in allDishes order, that alone has at least
     * needNum untaken units, or null if no single dish does; units are not pooled across dishes.
     */
    @Override
    public String calcGroupUntakenForFix(List<String> matchedDishesNo, List<DishesBean> allDishes, final double needNum) {


        for (DishesBean item : allDishes) {
            if (!in_array(item.getDishesno(), matchedDishesNo)) {
                continue;
            }
            double untakenNum = getUntakenNum(item);
            if(untakenNum>=needNum){
                return item.getDishesno();
            }
        }

        return null;
    }

    /**
     * @param count 点单数量
     * @return 符合条件的优惠规则，没有则返回null
     */
    protected NumberRuleDataBean getExpectedRule(double count) {
        // Returns the first tier, in current order, whose num the count reaches, so after
        // reOrderRuleData this is the largest tier met; count 4 with tiers 5, 3, 1 returns the 3
        // tier.
        NumberRuleDataBean ruleData;
        for (T data : this.ruleData.getRuleData()) {
            ruleData = (NumberRuleDataBean) data;
            if (count >= Double.parseDouble(ruleData.getNum())) {
                return ruleData;
            }
        }
        return null;

    }


    /**
     * 分组匹配
     */
    @Override
    public RuleExecutorResult execByGroup(List<DishesBean> allDishes, TriggerAllMatchedInfo matchedInfo) {

        // ret gets one priced clone per dish per pass, while these totals accumulate across all
        // tiers and passes.
        List<DishesBean> ret = new ArrayList<>();
        double totalTakenNum = 0;
        double totalPromotionDiscount = 0;
        double totalPromotionPrice = 0;

        //重置顺序
        reOrderRuleData();

        //如果this_loop_untaken_count_total=0则不用再执行优惠活动循环：
        final double this_loop_untaken_count_total = getAllUntakenNum(allDishes);
        // Null, not an empty result, signals that nothing was left to discount; the tiers were
        // sorted just above, so the loop below starts at the largest tier.
        if (this_loop_untaken_count_total <= 0) {
            return null;
        }

        //循环取出菜品优惠 ,先根据阶梯大小循环
        double limitNum;
        // loopCount is not reset when the next tier starts, so MAX_LOOP caps passes across all
        // tiers together.
        final int MAX_LOOP = 30;
        int loopCount = 0;
        for (T data : ruleData.getRuleData()) {
            NumberRuleDataBean currentRuleData = (NumberRuleDataBean) data;
            //规则件数
            final double currentRuleNum = Double.parseDouble(currentRuleData.getNum());
            //允许循环：非单次促销 或者是单次促销，但最近一次循环没有执行过规则
            //情况1：单次触发，并且还没有使用过，允许执行
            //情况2：循环触发，判断是否在循环中还有足够的菜品进行优惠
            boolean times_limit = (ret.size()>0||totalPromotionDiscount>0)&&promotionInfo.getTrigger_mode()!=TriggerConst.MODE_REPEAT_BY_PROMOTION;
            // Outside MODE_REPEAT_BY_PROMOTION the promotion applies once: as soon as anything has
            // been taken or discounted, no further tier is tried.
            if (times_limit) {
                break;
            }
            do {
                //检验props是否足够满足该规则:每个触发配菜中都存在菜品满足该规则
                boolean props_limit = true;
                // A pass proceeds only if every matched trigger group has at least this tier's num
                // untaken; one short group ends this tier and the outer loop moves on to the next,
                // smaller tier.
                for (Map<String, Double> value_item : matchedInfo.getMatchedItems()) {
                    List<String> dishesNoList = new ArrayList<>();
                    for (Map.Entry<String, Double> item_map_item : value_item.entrySet()) {
                        dishesNoList.add(item_map_item.getKey());
                    }
                    //优惠活动需要8件，菜品只有6件
                    if (getAllUntakenNumByGroup(value_item,allDishes) < currentRuleNum) {
                        props_limit = false;
                        break;
                    }
                }
                //触发配菜都满足优惠活动需求
                if (!props_limit) {
                    break;
                }
                // Checked again inside the loop so that a single-use promotion stops after its
                // first productive pass; in repeat mode only the loop cap or the group check ends
                // the passes.
                times_limit = (ret.size()>0||totalPromotionDiscount>0)&&promotionInfo.getTrigger_mode()!=TriggerConst.MODE_REPEAT_BY_PROMOTION;
                //熔断机制，防止死循环,理论最高循环次数
                if (times_limit || ++loopCount > MAX_LOOP) {
                    break;
                }

                // Each matched group gets its own quota of currentRuleNum units, and under
                // discount_price its own money budget, spent over that group's dishes in entry
                // order.
                for (Map<String, Double> value_item : matchedInfo.getMatchedItems()) {
                    //本触发配菜在当前规则下已优惠的件数
                    double oneRuleTakenNum=0;
                    //本触发配菜在当前规则下剩余可减金额
                    double oneRuleDiscountLeft = ArithHelper.fenToYuan(currentRuleData.getPrice(), 2);
                    for (Map.Entry<String, Double> item_map_item : value_item.entrySet()) {
                        // Stops taking from this group once its quota is filled.
                        if(oneRuleTakenNum>=currentRuleNum){
                            break;
                        }
                        String dish_no = item_map_item.getKey();
                        Double trigger_takenNum = item_map_item.getValue();
                        DishesBean dishes = getDishesItemByDishesNo(allDishes, dish_no);
                        // dishes is the shared entry in allDishes and is changed below;
                        // retDishesItem is a clone that describes only the units discounted in
                        // this pass.
                        DishesBean retDishesItem = (DishesBean) dishes.clone();
                        //定义：点单件数 dishes.getCount()
                        //优惠活动 currentRuleNum ，已经优惠过的菜品件数 getPromoNum()
                        //优惠活动，如果 currentRuleNum 大于剩余件数，则取剩余件数
                        double untakenNum = retDishesItem.getCount() -retDishesItem.getPromoNum();
                        // This value only decides the skip below. It is recomputed after the skip.
                        double actionTimes = currentRuleNum > untakenNum ? untakenNum : currentRuleNum;
                        //跳过本次优惠活动
                        if (actionTimes <= 0) {
                            // A dish with no untaken units is skipped without using any of the
                            // quota.
                            continue;
                        }
                        //dishesItem数量大于规则数量:3个-》4个
                        actionTimes = (trigger_takenNum>currentRuleNum-oneRuleTakenNum?currentRuleNum-oneRuleTakenNum:trigger_takenNum);
                        //业务：优惠件数不能大于该菜品剩余件数；
                        actionTimes = actionTimes > untakenNum ? untakenNum : actionTimes;

                        // actionTimes is now the smallest of the group's trigger value, the quota
                        // still open and the dish's untaken units; tier 3 with 1 already taken,
                        // trigger value 4 and 5 untaken gives 2.
                        oneRuleTakenNum +=actionTimes;

                        //累加dishes已占用数量及总优惠件数
                        dishes.setLocalTakenNum(dishes.getLocalTakenNum()+actionTimes);
                        totalTakenNum+=actionTimes;

                        //优惠是否越界 limitNum用于优惠金额判断
                        switch (ruleData.getType()) {
                            // fixed_price treats the converted rule price as a per-unit price,
                            // floored at 0 and capped at the original price; a converted 4.00 on 3
                            // units at 10 gives price 12 and discount 18, while at an original
                            // price of 3 the cap gives price 9 and discount 0.
                            case RuleExecutorKeys.EXEC_FIXED_PRICE:
                                //计算 计算actionTimes由规则产生的实际价格优惠
                                limitNum = ArithHelper.fenToYuan(currentRuleData.getPrice(), 2);
                                //如果limitNum小于0，则当0处理
                                if (limitNum < 0) {
                                    limitNum = 0;
                                }
                                //活动价不能高于原价
                                limitNum = limitNum < dishes.getOrgprice() ? limitNum : dishes.getOrgprice();
                                retDishesItem.setPromoPrice(ArithHelper.mul(String.valueOf(limitNum), actionTimes + ""));
                                retDishesItem.setPromoDiscount(ArithHelper.sub(ArithHelper.mul(dishes.getOrgprice() + "", actionTimes + ""), retDishesItem.getPromoPrice()));
                                break;
                            // discount_price takes an amount off, drawn from this group's
                            // remaining budget and never above the units' full price; a 5.00
                            // budget and a first dish worth 3.00 give that dish 3.00 off and leave
                            // 2.00 for the group's next dish.
                            case RuleExecutorKeys.EXEC_DISCOUNT_PRICE:
                                //计算方式 该菜品总格：actionTimes×原价（-actionTimes×现价） actionTimes是由规则产生的实际数量
                                //折扣计算的价格 (总价)
                                double allSinglePrices =  ArithHelper.mul(dishes.getOrgprice() + "", actionTimes + "");
                                //无门槛直接减 如：{"price":100, "num": 1} 满1件，减1元 16.8- 1 = 15.8
                                limitNum = oneRuleDiscountLeft;
                                //如果limitNum小于0，则当0处理
                                if (limitNum < 0) {
                                    limitNum = 0;
                                }
                                //满减金额不能大于总价
                                limitNum = allSinglePrices < limitNum ? allSinglePrices : limitNum;
                                oneRuleDiscountLeft = ArithHelper.sub(oneRuleDiscountLeft, limitNum);
                                retDishesItem.setPromoPrice(ArithHelper.sub(allSinglePrices, limitNum));
                                retDishesItem.setPromoDiscount(limitNum);
                                break;
                            // percentage_off reads the rule price as the percent still paid; price
                            // 80 on 2 units at 10 gives promoPrice 16 and discount 4.
                            case RuleExecutorKeys.EXEC_PERCENTAGE_OFF:
                                retDishesItem.setPromoPrice(ArithHelper.mul(ArithHelper.mul(dishes.getOrgprice() + "", actionTimes + ""), ArithHelper.mul(currentRuleData.getPrice(), "0.01")));
                                retDishesItem.setPromoDiscount(ArithHelper.sub(ArithHelper.mul(dishes.getOrgprice() + "", actionTimes + ""), retDishesItem.getPromoPrice()));
                                break;
                        }
                        // The totals add every pass, so in repeat mode each further pass raises
                        // them.
                        totalPromotionPrice = ArithHelper.add(totalPromotionPrice, retDishesItem.getPromoPrice());
                        totalPromotionDiscount = ArithHelper.add(totalPromotionDiscount, retDishesItem.getPromoDiscount());
                        retDishesItem.setPromoNum(actionTimes);
                        // Raising the shared dish's promoNum lowers the untaken count (count minus
                        // promoNum) that later clones compute for the next groups and passes.
                        dishes.setPromoNum(ArithHelper.add(dishes.getPromoNum(), actionTimes));
                        ret.add(retDishesItem);

                        Log.d("promo-amount", String.format("dishesname:%s,discount:%f,promonum:%f,oneDishTakenNum:%f,takenNum:%f,dishUnTakenNum:%f,ruleTakenNum:%f", retDishesItem.getDishesname(),
                                retDishesItem.getPromoDiscount(), retDishesItem.getPromoNum(),actionTimes,totalTakenNum,untakenNum,oneRuleTakenNum));

                    }
                }
            } while (true);

        }
        // Each ret item is matched to the first allDishes entry with the same dishesno.
        if (totalTakenNum > 0) {
            if(ret.size()>0) {
                //dishes中存放的菜品数据再次被更新，并重新拆分列表
                List<DishesBean> newItems = new ArrayList<>();
                for (DishesBean item : ret) {
                    for (DishesBean data2 : allDishes) {
                        //按dishesno匹配原菜品
                        if (!item.getDishesno().equals(data2.getDishesno())) {
                            continue;
                        }
                        //本次点单数量>优惠份数==》拆分
                        DishesBean nDishes;
                        // When the order holds more units than were discounted, those units move
                        // to a new line with a UUID-prefixed dishesno and a unit promo price;
                        // count 5, promoNum 3 and promoPrice 12 give a new line of 3 at 4 and
                        // leave the original line at 2.
                        if (data2.getCount() > item.getPromoNum()) {
                            nDishes = (DishesBean) item.clone();
                            //仅拆分item即可
                            nDishes.setDishesno(String.format("%s|%s", Common.getUUID(), item.getDishesno()));
                            nDishes.setPromoPrice(ArithHelper.div(item.getPromoPrice(), item.getPromoNum()));//拆分后单价
                            nDishes.setCount(item.getPromoNum());//优惠了多少
                            //原数据减市场优惠数量
                            data2.setCount(data2.getCount() - nDishes.getPromoNum());
                            data2.setLocalTakenNum(data2.getLocalTakenNum() - nDishes.getPromoNum());
                            nDishes.setLocalTakenNum(nDishes.getPromoNum());
                            newItems.add(nDishes);
                        } else {
                            //点单数量不大于优惠份数，直接更新单价
                            data2.setPromoPrice(ArithHelper.div(item.getPromoPrice(), item.getPromoNum()));
                        }
                        // Only the first entry with a matching dishesno is updated.
                        break;
                    }
                }
                if (newItems.size() > 0) {
                    // The caller's own allDishes list is extended with the split lines.
                    allDishes.addAll(newItems);
                }
            }
        }

        // A result is still built when nothing was taken, with zero totals and an empty dish list.
        RuleExecutorResult executorResult = new RuleExecutorResult();
        executorResult.setPromo_type(QuantityDiscountRuleExecutor.PROMO_TYPE);
        //该优惠方案一共打折了多少件菜品
        executorResult.setTakenNum(totalTakenNum);
        //各个优惠菜品的详情
        executorResult.setPromoDishes(ret);
        //价格相关，以我们菜品价格为基准
        executorResult.setPromoTotalPrice(totalPromotionPrice);
        //该优惠方案一共优惠了多少金额
        executorResult.setPromoDiscountPrice(totalPromotionDiscount);
        //方案描述
        executorResult.setDesc(String.format("%s:优惠%.2f元", promotionInfo.getRule_name(), totalPromotionDiscount));

        return executorResult;
    }

}
