/*
 * Wraps a tag list response: the list of tag beans together with its paging options. Both fields
 * are null until set.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;

public class TagListusertagsRes {
    List<TagListusertagsBean> data;

    /**
     * Returns the stored list itself, so changes made through it show up in this response.
     */
    public List<TagListusertagsBean> getData() {
        return data;
    }

    public void setData(List<TagListusertagsBean> data) {
        this.data = data;
    }

    TagListusertagsPageOptions pageOptions;

    public TagListusertagsPageOptions getPageOptions() {
        return pageOptions;
    }

    public void setPageOptions(TagListusertagsPageOptions pageOptions) {
        this.pageOptions = pageOptions;
    }
}
