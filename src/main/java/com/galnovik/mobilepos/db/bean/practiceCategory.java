/*
 * Groups practice options under one group: group id, group type name, choice settings, a select
 * count and the list of options in it. The fields share names with those on dishespracticeBean.
 * Unlike the other beans here, it is neither Serializable nor Cloneable.
 */
package com.galnovik.mobilepos.db.bean;

import com.galnovik.mobilepos.common.JsonExclude;

import java.util.List;

public class practiceCategory {
    int groupid;
    String practicetypename;
    int choiceflag;
    int choicetype;
    int selectcount;
  /**
   * Null until set and stored by reference; it carries the project's JsonExclude annotation while
   * the scalar fields above do not.
   */
  @JsonExclude
    private List<dishespracticeBean> practiceList;

    public int getSelectcount() {
        return selectcount;
    }

    public void setSelectcount(int selectcount) {
        this.selectcount = selectcount;
    }

    public List<dishespracticeBean> getPracticeList() {
        return practiceList;
    }

    public void setPracticeList(List<dishespracticeBean> practiceList) {
        this.practiceList = practiceList;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getPracticetypename() {
        return practicetypename;
    }

    public void setPracticetypename(String practicetypename) {
        this.practicetypename = practicetypename;
    }

    public int getChoiceflag() {
        return choiceflag;
    }

    public void setChoiceflag(int choiceflag) {
        this.choiceflag = choiceflag;
    }

    public int getChoicetype() {
        return choicetype;
    }

    public void setChoicetype(int choicetype) {
        this.choicetype = choicetype;
    }
}
