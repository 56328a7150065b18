/*
 * Unlike ApiResultWithMember, list here is T itself, so callers set T to WshApiResultResItem or
 * WshApiResultResItemNotList to reach res.
 */
package com.galnovik.mobilepos.common;

import java.io.Serializable;

/** Member/coupon gateway answer: the payload object sits in "list". */
public class WshApiResult<T> extends ApiResult implements Serializable {
    private T list;

    public T getList() {
        return list;
    }

    public void setList(T list) {
        this.list = list;
    }

    private String shop_id;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
