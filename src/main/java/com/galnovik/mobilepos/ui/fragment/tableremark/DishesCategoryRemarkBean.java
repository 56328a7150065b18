/*
 * Holds one pending remark edit, made of the remark name, the category id and the selected state,
 * which DishesCategoryFragment merges by name and category and passes to its host.
 */
package com.galnovik.mobilepos.ui.fragment.tableremark;

public class DishesCategoryRemarkBean {

    private String dnname;  // 备注名称
    private int categoryid; // 菜分类
    private boolean isselected; //是否选择

    public DishesCategoryRemarkBean(String dnname, int categoryid, boolean isselected) {
        this.dnname = dnname;
        this.categoryid = categoryid;
        this.isselected = isselected;
    }

    /**
     * The empty constructor leaves dnname null, so set it before the fragment compares names with
     * equals.
     */
    public DishesCategoryRemarkBean() {
    }

    public String getDnname() {
        return dnname;
    }

    public void setDnname(String dnname) {
        this.dnname = dnname;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public boolean isselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
}
