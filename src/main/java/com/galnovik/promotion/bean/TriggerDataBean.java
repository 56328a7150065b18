/*
 * One trigger entry of a rule: a data string array, a conditions bean, and the list of dishes that
 * can set it off, each a TriggerDataDishesBean.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;
import java.util.List;

public class TriggerDataBean implements Serializable{
    private String[] data;
    private TriggerDataConditionsBean conditions;
    /**
     * The list is returned by reference, so callers share it and can change it.
     */
    private List<TriggerDataDishesBean> dishes;
    private String[] dataWithDn;

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public TriggerDataConditionsBean getConditions() {
        return conditions;
    }

    public void setConditions(TriggerDataConditionsBean conditions) {
        this.conditions = conditions;
    }

    public List<TriggerDataDishesBean> getDishes() {
        return dishes;
    }

    public void setDishes(List<TriggerDataDishesBean> dishes) {
        this.dishes = dishes;
    }

}
