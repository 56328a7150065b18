/*
 * Serializable item of two strings plus a boolean flag, all behind plain accessors.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.activitylist;

import java.io.Serializable;

/**
 * 会员活动列表项；UIChecked 只记录界面上的勾选状态
 */
public class activityListResult implements Serializable {
    private String id;
    private String name;
    /**
     * transient, so Java serialization skips it and a deserialized copy reads false whatever was
     * ticked before.
     */
    private transient boolean UIChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUIChecked() {
        return UIChecked;
    }

    public void setUIChecked(boolean UIChecked) {
        this.UIChecked = UIChecked;
    }
}
