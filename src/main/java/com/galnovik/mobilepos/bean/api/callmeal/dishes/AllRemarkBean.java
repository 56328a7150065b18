/*
 * Holds a dictionary response: a string code and message, plus a list of entries. Each entry has a
 * numeric id, a number string, a name, an int type and a selected flag. The flag sits beside the
 * data fields, so a picker can mark entries in place.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

import java.io.Serializable;
import java.util.List;

/**
 * 备注/理由列表 (字典项)
 */
public class AllRemarkBean implements Serializable {
    private String code;
    private String msg;
    private List<ListEntity> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object.
     */
    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity implements Serializable {
        private int dnid;
        private String dnno;
        private String dnname;
        /**
         * Raw int type; no values are given meaning in this class.
         */
        private int dntype;
        /**
         * Starts false for each new entry, and only setSelected changes it here.
         */
        private boolean selected;

        public int getDnid() {
            return dnid;
        }

        public void setDnid(int dnid) {
            this.dnid = dnid;
        }

        public String getDnno() {
            return dnno;
        }

        public void setDnno(String dnno) {
            this.dnno = dnno;
        }

        public String getDnname() {
            return dnname;
        }

        public void setDnname(String dnname) {
            this.dnname = dnname;
        }

        public int getDntype() {
            return dntype;
        }

        public void setDntype(int dntype) {
            this.dntype = dntype;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
