/*
 * Holds one report category node: an id, a name and a parent id, plus separate clicked and
 * selected flags that both start false.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

import java.io.Serializable;

/**
 * 报表菜分类 (getreportCategory)
 */
public class ReportCategoryBean implements Serializable {
    private int rcid;
    private String rcname;
    /**
     * Parent is referenced by id only, so a tree exists only by matching fatherid against other
     * entries' rcid; no object links are kept here.
     */
    private int fatherid;
    private boolean clicked;
    private boolean selected;

    public int getRcid() {
        return rcid;
    }

    public void setRcid(int rcid) {
        this.rcid = rcid;
    }

    public String getRcname() {
        return rcname;
    }

    public void setRcname(String rcname) {
        this.rcname = rcname;
    }

    public int getFatherid() {
        return fatherid;
    }

    public void setFatherid(int fatherid) {
        this.fatherid = fatherid;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
