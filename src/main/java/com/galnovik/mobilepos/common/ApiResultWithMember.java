/*
 * Member-service envelope whose object payload is reached through getList().getRes(), with shop_id
 * at the top level next to list.
 */
package com.galnovik.mobilepos.common;

import java.io.Serializable;

/** Member-service answer: the payload object sits in "list" -> "res". */
public class ApiResultWithMember<T> extends ApiResult implements Serializable {
    private ListBean<T> list;

    public ListBean<T> getList() {
        return list;
    }

    public void setList(ListBean<T> list) {
        this.list = list;
    }

    private String shop_id;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * Static, so a JSON mapper can create it without an outer instance; its T is bound to the
     * outer T through the field type ListBean<T>.
     */
    public static class ListBean<T> implements Serializable {
        private T res;

        public T getRes() {
            return res;
        }

        public void setRes(T res) {
            this.res = res;
        }
    }
}
