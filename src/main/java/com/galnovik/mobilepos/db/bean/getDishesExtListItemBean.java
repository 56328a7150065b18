/*
 * Pairs a list of dish extension rows with a list of practice options so both can travel together
 * as one serializable item.
 */
package com.galnovik.mobilepos.db.bean;

import java.io.Serializable;
import java.util.List;

public class getDishesExtListItemBean implements Serializable {
    /**
     * Both lists are null until set and are kept by reference, so changes made through a getter's
     * result are seen by every holder.
     */
    private List<dishesExtsBean> dishesExts;
    private List<dishespracticeBean> dishespracticeBeans;
    public List<dishesExtsBean> getDishesExts() {
        return dishesExts;
    }

    public void setDishesExts(List<dishesExtsBean> dishesExts) {
        this.dishesExts = dishesExts;
    }

    public List<dishespracticeBean> getDishespracticeBeans() {
        return dishespracticeBeans;
    }

    public void setDishespracticeBeans(List<dishespracticeBean> dishespracticeBeans) {
        this.dishespracticeBeans = dishespracticeBeans;
    }
}
