/*
 * Pairs a dish id and name with a list of CrowModel entries. GetBuffetstandardResponse has the
 * same three fields with the same types, so values can be copied across one by one without
 * conversion.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;
import java.util.List;
import com.galnovik.mobilepos.bean.api.mealmark.CrowModel;

/**
 * 开台时选的餐标及各人群人数
 */
public class MealMarkDishes implements Serializable {
    private int dishesid;
    private String dishesname;
    /**
     * The getter returns the stored list itself, not a copy.
     */
    private List<CrowModel> crowdlist;

    public int getDishesid() {
        return dishesid;
    }

    public void setDishesid(int dishesid) {
        this.dishesid = dishesid;
    }

    public String getDishesname() {
        return dishesname;
    }

    public void setDishesname(String dishesname) {
        this.dishesname = dishesname;
    }

    public List<CrowModel> getCrowdlist() {
        return crowdlist;
    }

    public void setCrowdlist(List<CrowModel> crowdlist) {
        this.crowdlist = crowdlist;
    }
}
