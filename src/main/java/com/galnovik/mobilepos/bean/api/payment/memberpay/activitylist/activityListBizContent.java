/*
 * Carries the request parameters for the activity-list query, a cno string and a shop id, in a
 * Serializable bean read and written through plain getters and setters.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.activitylist;

import java.io.Serializable;

/**
 * 查询活动列表 请求业务参数
 */
public class activityListBizContent implements Serializable{
    private String cno;
    private long shop_id;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public long getShop_id() {
        return shop_id;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }
}
