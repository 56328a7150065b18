/*
 * Serializable bean of three string fields, each behind a plain getter and setter; no field is
 * checked, so any of them may stay null when unset.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class TagGlobelistBean implements Serializable {
    private String classify;
    private String classify_id;
    private String name;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
