/*
 * Serializable holder for a cno string, an int category and a list of tag strings, with plain
 * accessors that check nothing.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;
import java.io.Serializable;

public class TagDeleteParam implements Serializable {
    private String cno;
    private int category;
    private List<String> tags;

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

    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
