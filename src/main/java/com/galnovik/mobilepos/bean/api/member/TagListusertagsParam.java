/*
 * Serializable holder for a cno string and two int values, read and written through plain
 * accessors.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class TagListusertagsParam implements Serializable {
    private String cno;
    private int category;
    /**
     * Primitive int, so a page never set reads as 0 rather than null.
     */
    private int page;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
