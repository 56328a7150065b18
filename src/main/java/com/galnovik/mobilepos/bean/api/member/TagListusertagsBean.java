/*
 * Describes one user tag with its classification, name, category, a count and a selection flag. It
 * implements Serializable, so it can be passed in Java serialized form. The same count field is
 * reused for the server's usage count and for the selected state described below.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class TagListusertagsBean implements Serializable {

    String classify;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    /**
     * Unlike the neighbouring fields, this one is private, so other code can reach it only through
     * its accessor pair.
     */
    private String classify_id;

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    String tag_name;

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    int tag_category;

    public int getTag_category() {
        return tag_category;
    }

    public void setTag_category(int tag_category) {
        this.tag_category = tag_category;
    }

    /**
     * 服务器返回：count标签使用次中数
     * 添加会员标签：select,是否选中
     */
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    /**
     * A public field with no accessor. It starts false for each new bean, and callers toggle it
     * directly.
     */
    public boolean isSelect = false;
}
