/*
 * Contract for applying one promotion rule to an order's dishes and their matched trigger groups,
 * returning a RuleExecutorResult.
 */
package com.galnovik.promotion.ruleexecutor;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.TriggerAllMatchedInfo;

import java.util.List;

public interface RuleExecutor {

    public RuleExecutorResult execByGroup(List<DishesBean> allDishes, TriggerAllMatchedInfo matchedInfo);

}
