/*
 * Carries the page number for a paged request and nothing else.
 */
package com.galnovik.mobilepos.bean.api.member;

public class TagGlobelistParam {
    int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
