/*
 * Holds one group of remark choices: groupid, selectflag, selectcount, backcolor, order,
 * remarktypename and the list of Remarks in the group. All fields are package-private, and the
 * accessors do no checks, so any int value or a null string is accepted. clone is the only method
 * with logic. It copies the group and every Remarks in it, so the copy's remarks can be edited
 * without touching the original.
 */
package com.galnovik.mobilepos.bean.api.topping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemarkGroups implements Serializable, Cloneable {
    int groupid;
    int selectflag;
    int selectcount;
    String backcolor;
    int order;
    String remarktypename;
    List<Remarks> remarks;

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getSelectflag() {
        return selectflag;
    }

    public void setSelectflag(int selectflag) {
        this.selectflag = selectflag;
    }

    public int getSelectcount() {
        return selectcount;
    }

    public void setSelectcount(int selectcount) {
        this.selectcount = selectcount;
    }

    public String getBackcolor() {
        return backcolor;
    }

    public void setBackcolor(String backcolor) {
        this.backcolor = backcolor;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getRemarktypename() {
        return remarktypename;
    }

    public void setRemarktypename(String remarktypename) {
        this.remarktypename = remarktypename;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * group.
     */
    public List<Remarks> getRemarks() {
        return remarks;
    }

    public void setRemarks(List<Remarks> remarks) {
        this.remarks = remarks;
    }

    /**
     * Object.clone on its own would leave both groups pointing at one list, and the copy would
     * then share every Remarks object with the original.
     */
    @Override
    public Object clone() {
        RemarkGroups bean = null;
        try {
            bean = (RemarkGroups) super.clone();
            // A null list is not replaced, so the clone keeps the null. Any other list, even an
            // empty one, becomes a new ArrayList of cloned entries in the same order.
            if (remarks != null) {
                bean.setRemarks(new ArrayList<Remarks>());
                for (Remarks mRemark : remarks) {
                    bean.getRemarks().add((Remarks) mRemark.clone());
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }
}
