package com.galnovik.promotion.trigger;

import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.RuleExecutorResult;

import java.util.List;

/**
 * 触发器：判断是否满足活动条件，并将满足条件的商品进行标记，供执行器使用
 */
public interface Trigger {
    /**
     * 匹配并执行活动
     * @param dishList    购物车内的菜品
     * @return 活动执行结果列表
     */
    public List<RuleExecutorResult> matchAndExecNew(List<DishesBean> dishList);
}
