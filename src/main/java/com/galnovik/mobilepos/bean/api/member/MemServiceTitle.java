/*
 * Wraps a list response with a string code, a message and a list of entries. Each entry pairs a
 * member type name and numeric id with an int count.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;
import java.io.Serializable;

public class MemServiceTitle implements Serializable {
    private String code;
    private String msg;
    /**
     * The getter returns the stored list itself; it is null until set.
     */
    private List<ListDTO> list;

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

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * Static nested, so entries deserialise without an outer instance.
     */
    public static class ListDTO implements Serializable {
        private String membertype;
        private int membertypeid;
        /**
         * Count per member type; entries with num 3 and 5 add up to 8, but no total is computed
         * here.
         */
        private int num;

        public String getMembertype() {
            return membertype;
        }

        public void setMembertype(String membertype) {
            this.membertype = membertype;
        }

        public int getMembertypeid() {
            return membertypeid;
        }

        public void setMembertypeid(int membertypeid) {
            this.membertypeid = membertypeid;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
