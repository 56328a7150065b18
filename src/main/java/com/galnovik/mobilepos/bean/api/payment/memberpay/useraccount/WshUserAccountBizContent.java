/*
 * Serializable bean with a cno string and an isOpenid flag, read and written through plain
 * accessors.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount;

import java.io.Serializable;

public class WshUserAccountBizContent implements Serializable {
    private String cno;
    /**
     * Stays 0 until setIsOpenid changes it.
     */
    private int isOpenid=0;//0读取到的cno是往期的openid  1实际cno，和openid分开传入

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public int getIsOpenid() {
        return isOpenid;
    }

    public void setIsOpenid(int isOpenid) {
        this.isOpenid = isOpenid;
    }
}
