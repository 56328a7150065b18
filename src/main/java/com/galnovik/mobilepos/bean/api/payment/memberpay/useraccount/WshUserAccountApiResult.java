/*
 * Serializable response of three strings plus one WshUserAccoutResult, filled through plain
 * setters.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount;

import java.io.Serializable;

public class WshUserAccountApiResult implements Serializable {
    /**
     * String code, so results are compared as text.
     */
    private String code;
    private String msg;
    private String shop_id;
    /**
     * Despite its name, list holds a single WshUserAccoutResult object rather than a collection,
     * and is null until set.
     */
    private WshUserAccoutResult list;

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

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public WshUserAccoutResult getList() {
        return list;
    }

    public void setList(WshUserAccoutResult list) {
        this.list = list;
    }
}
