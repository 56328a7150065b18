/*
 * Holds the promotion and its type data for a concrete rule executor, and supplies the quantity,
 * price and lookup helpers that such executors share. The basic untaken quantity is count minus
 * takenNum minus localTakenNum. The group and total sums add it only for dishes whose isMatched is
 * above 0, so a subclass that raises localTakenNum while allocating sees smaller sums on its next
 * check. Price helpers multiply quantities by the original price through ArithHelper. Dish numbers
 * are compared exactly, and getDishno strips a '|' prefix before lookup.
 */
package com.galnovik.promotion.ruleexecutor;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.PromotionTypeDataBean;
import com.galnovik.promotion.bean.TriggerDataBean;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class BaseRuleExecutor<T> implements RuleExecutor {

    protected PromotionBean<T> promotionInfo;

    /**
     * Set once in the constructor from the promotion's type data; subclasses read the rule list
     * and the pricing type from it.
     */
    protected PromotionTypeDataBean<T> ruleData;

    public BaseRuleExecutor(PromotionBean<T> promotionInfo) {
        this.promotionInfo = promotionInfo;
        this.ruleData = promotionInfo.getType_data();
    }

    /**
     * 获取未分配优惠的菜项数
     * @param dishes
     * @return 剩余数量
     */
    protected double getUntakenNum(DishesBean dishes) {
        if (dishes == null) {
            return 0;
        }
        // E.g., count 5, takenNum 1 and localTakenNum 2 leave 2; a null dish counts as 0.
        return dishes.getCount() - dishes.getTakenNum() - dishes.getLocalTakenNum();
    }

    /**
     * 对于指定占用的份数,不能超出原本的限制
     * @param dishes
     * @param taken_num
     * @return 剩余数量,不小于0
     */
    protected double getUntakenNum(DishesBean dishes, double taken_num) {
        if (dishes == null || taken_num <= 0) {
            return 0;
        }
        // Starts from the given amount instead of the dish count and floors the result at 0; e.g.,
        // taken_num 3 with takenNum 1 and localTakenNum 1 gives 1, while taken_num 1 gives 0.
        double num = taken_num - dishes.getTakenNum() - dishes.getLocalTakenNum();//从已占用的里面再次减去

        return num <= 0 ? 0 : num;
    }

    /**
     * 获得当前剩余的可优惠的菜品数量
     *
     * @param orderDishesList
     * @return 剩余数量
     */
    protected double getAllUntakenNum(List<DishesBean> orderDishesList) {
        double ret = 0;
        // Dishes with isMatched of 0 or below contribute nothing.
        for (DishesBean dish : orderDishesList) {
            if (dish.getIsMatched() > 0) {
                ret += getUntakenNum(dish);
            }
        }
        return ret;
    }
    protected double getAllUntakenNumByGroup(List<String> groupRequireDishnoList, List<DishesBean> orderDishesList) {
        double ret = 0;
        for (DishesBean dish : orderDishesList) {
            // Dish numbers must match list entries exactly, so '|'-prefixed keys need getDishno
            // applied before they are placed in the list.
            if (groupRequireDishnoList.contains(dish.getDishesno())) {
                if (dish.getIsMatched() > 0) {
                    ret += getUntakenNum(dish);
                }
            }
        }
        return ret;
    }

    protected double getAllUntakenNumByGroup(Map<String, Double> groupRequireDishnoList, List<DishesBean> orderDishesList) {
        double ret = 0;
        for (DishesBean dish : orderDishesList) {
            if (groupRequireDishnoList.containsKey(dish.getDishesno())) {
                //剩余可用减去此规则要求的
                if (dish.getIsMatched() > 0) {
                    // Each dish contributes at most its required amount from the map, less what is
                    // already taken.
                    ret += getUntakenNum(dish, groupRequireDishnoList.get(dish.getDishesno()));
                }
            }
        }
        return ret;
    }

    protected double getAllMatchedPrice(Map<String, Double> matchedItem, List<DishesBean> orderDishesList) {
        double price = 0;
        for (DishesBean dish : orderDishesList) {
            if (matchedItem.containsKey(dish.getDishesno())) {
                if (dish.getIsMatched() > 0) {
                    // Values the matched amounts from the map, not the untaken quantity, at the
                    // original price.
                    price = ArithHelper.add(price, ArithHelper.mul(matchedItem.get(dish.getDishesno()), dish.getOrgprice()));
                }
            }
        }
        return price;
    }

    protected double getAllUntakenNumPriceByGroup(List<String> groupRequireDishnoList, List<DishesBean> orderDishesList) {
        double ret = 0;
        for (DishesBean dish : orderDishesList) {
            if (groupRequireDishnoList.contains(dish.getDishesno())) {
                if (dish.getIsMatched() > 0) {
                    // Values the untaken quantity at the original price; e.g., 2 untaken at 7.5
                    // adds 15.
                    ret = ArithHelper.add(ret, ArithHelper.mul(getUntakenNum(dish), dish.getOrgprice()));
                }
            }
        }
        return ret;
    }

    /**
     * 尝试占用菜品数量,不超过剩余数量
     *
     * @param dishes
     * @param nTake_num
     * @return 可占用的数量
     */
    protected double tryTakenDish(DishesBean dishes, int nTake_num) {
        double untakenNum = getUntakenNum(dishes);
        if (untakenNum <= 0) {
            return 0;
        }
        // Returns the smaller of the untaken quantity and the request; e.g., 2.5 untaken and a
        // request of 3 give 2.5. Nothing is recorded on the dish.
        return untakenNum < nTake_num ? untakenNum : nTake_num;
    }

    /**
     * 规则要求的列表中任意一个出现在订单中就可以,剩余总数满足最低数量时使用最低数量
     *
     * @param requireDishesList
     * @param orderDishesList
     * @param minNum
     * @return 满足时为minNum,否则为0
     */
    public double calcGroupUntakenForAny(List<String> requireDishesList, List<DishesBean> orderDishesList, double minNum) {
        double sumMatchDishesCount = 0;
        for (DishesBean orderItem : orderDishesList) {
            if (requireDishesList.contains(orderItem.getDishesno())) {
                sumMatchDishesCount += getUntakenNum(orderItem);
            }
        }
        // All-or-nothing: once the summed untaken quantity reaches minNum, minNum is returned
        // rather than the sum; isMatched is not checked here.
        if (sumMatchDishesCount >= minNum) {
            return minNum;
        }
        return 0;
    }

    /**
     * 找一个剩余数量满足每项最低数量的规则菜品
     *
     * @param requireDishesList
     * @param orderDishesList
     * @param minNum
     * @return 满足的菜品编号,没有时为null
     */
    public String calcGroupUntakenForFix(List<String> requireDishesList, List<DishesBean> orderDishesList, double minNum) {
        for (DishesBean orderItem : orderDishesList) {
            // Returns the first dish, in order-list order, that alone covers minNum; quantities
            // are not combined across dishes.
            if (requireDishesList.contains(orderItem.getDishesno()) && getUntakenNum(orderItem) >= minNum) {
                return orderItem.getDishesno();
            }
        }
        return null;
    }

    /**
     * 满足要求的最低每项要占用的数量,按金额时换算成份数,按份数时直接使用
     *
     * @param triggerDataBean
     * @param orderItem
     * @return 占用的数量
     */
    protected double calcExpectedTakenNum(TriggerDataBean triggerDataBean,
                                           DishesBean orderItem) {
        // Quantity conditions parse the value and give 0 when it is unparseable. The amount case
        // divides the fenToYuan-converted value by the dish's original price at 2 places, and any
        // other type gives 0.
        switch (triggerDataBean.getConditions().getType()) {
            case "by_subtota":
                return ArithHelper.div(ArithHelper.fenToYuan(triggerDataBean.getConditions().getValue(), 2),
                        orderItem.getOrgprice(), 2);
            case "by_qty":
                try {
                    return Double.parseDouble(triggerDataBean.getConditions().getValue());
                } catch (NumberFormatException e) {
                    return 0;
                }
        }

        return 0;
    }

    protected boolean in_array(String sValue, String[] sListarray) {
        // A null or empty value is never found.
        if (sValue == null || sValue.length() == 0)
            return false;
        for (String element : sListarray) {
            if (element.equals(sValue))
                return true;
        }
        return false;
    }

    protected boolean in_array(String sValue, List<String> sListarray) {
        return sListarray.contains(sValue);
    }

    /**
     * 选择最小值
     *
     * @param mIntegerList
     * @return
     */
    protected int min(List<Integer> mIntegerList) {
        // Sorts a new array, so the caller's list order is unchanged, and returns its smallest
        // element.
        Integer[] mIntegerArray = mIntegerList.toArray(new Integer[0]);
        Arrays.sort(mIntegerArray);
        return mIntegerArray[0];
    }

    protected DishesBean getDishesItemByDishesNo(List<DishesBean> orderDishesList, String sDishesno) {
        for (DishesBean dish : orderDishesList) {
            // Returns the first exact match, or null when no bean has the number.
            if (dish.getDishesno().equals(sDishesno)) {
                return dish;
            }
        }
        return null;
    }

    /**
     * 复制订单中匹配到的菜品,数量设为匹配到的数量
     * @param orderDishesList
     * @return java.util.List
     */
    protected List<DishesBean> getMatchedDishesByOrder(List<DishesBean> orderDishesList, Map<String, Double> dishesMatched) {
        List<DishesBean> list = new ArrayList<>();
        for (DishesBean dish : orderDishesList) {
            for (Map.Entry<String, Double> stringEntry : dishesMatched.entrySet()) {
                // The result follows order-list order; each matched dish is cloned, and the count
                // is set on the clone to the matched amount.
                if (dish.getDishesno().equals(stringEntry.getKey())) {
                    DishesBean tmp = (DishesBean)dish.clone();
                    tmp.setCount(stringEntry.getValue());
                    list.add(tmp);
                    break;
                }
            }
        }
        return list;
    }

    protected String getDishno(String sDishnoKey) {
        // E.g., 'A|B|12' gives '12'; a key without '|' is returned as is.
        return sDishnoKey.indexOf("|") > -1 ? sDishnoKey.substring(sDishnoKey.lastIndexOf("|") + 1) : sDishnoKey;
    }

}
