/*
 * Request body carrying a single epno string, null until setEpno is called.
 */
package com.galnovik.mobilepos.bean.api.payment.checkout;

/**
 * 获取最大找零金额实体
 */
public class maxChangeBizContent {
    private String epno;

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }
}
