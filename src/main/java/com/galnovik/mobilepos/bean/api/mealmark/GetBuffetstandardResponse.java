/*
 * Describes one meal standard: dish id, name, info text, a list of CrowModel entries and a select
 * flag. The id, name and list match MealMarkDishes field for field.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

import java.io.Serializable;
import java.util.List;

/**
 * 餐标 (getBuffetstandard)
 */
public class GetBuffetstandardResponse implements Serializable {
    private int dishesid;
    private String dishesname;
    private String dishesinfo;
    /**
     * A public field with no accessors, unlike the rest, so code reads and writes it directly; it
     * starts false.
     */
    public boolean select;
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

    public String getDishesinfo() {
        return dishesinfo;
    }

    public void setDishesinfo(String dishesinfo) {
        this.dishesinfo = dishesinfo;
    }

    public List<CrowModel> getCrowdlist() {
        return crowdlist;
    }

    public void setCrowdlist(List<CrowModel> crowdlist) {
        this.crowdlist = crowdlist;
    }
}
