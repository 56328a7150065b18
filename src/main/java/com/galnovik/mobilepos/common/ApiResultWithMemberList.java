/*
 * Member-service envelope whose array payload is reached through getList().getRes().
 */
package com.galnovik.mobilepos.common;

import java.io.Serializable;
import java.util.List;

/** Member-service answer: the payload array sits in "list" -> "res". */
public class ApiResultWithMemberList<T> extends ApiResult implements Serializable {
    private ListBean<T> list;

    public ListBean<T> getList() {
        return list;
    }

    public void setList(ListBean<T> list) {
        this.list = list;
    }

    /**
     * This ListBean is a different class from ApiResultWithMember.ListBean, so imports must name
     * the outer class to get the right one.
     */
    public static class ListBean<T> implements Serializable {
        private List<T> res;

        public List<T> getRes() {
            return res;
        }

        public void setRes(List<T> res) {
            this.res = res;
        }
    }
}
