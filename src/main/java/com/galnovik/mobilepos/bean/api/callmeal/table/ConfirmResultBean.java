/*
 * Wraps a table list response: a string code and message, plus a list of tables. Each table has a
 * number, a display name and a member count. The code is a String, so success must be tested with
 * equals rather than ==, which compares references.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;
import java.util.List;

/**
 * payConfirmTableList 的返回: 扫码支付确认的桌台
 */
public class ConfirmResultBean implements Serializable {
    private String code;
    private String msg;
    /**
     * The getter returns the stored list itself, so a caller's edits change this object.
     */
    private List<ListBean> list;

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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String tableNo;
        private String tableName;
        /**
         * Starts at 0 until set.
         */
        private int member;

        public String getTableNo() {
            return tableNo;
        }

        public void setTableNo(String tableNo) {
            this.tableNo = tableNo;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }
    }
}
