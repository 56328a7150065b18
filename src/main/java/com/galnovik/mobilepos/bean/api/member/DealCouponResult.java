/*
 * Wraps a list of CouponsInfo entries under res; the getter returns the stored list, which stays
 * null until set.
 */
package com.galnovik.mobilepos.bean.api.member;

import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;

import java.util.List;
import java.io.Serializable;

public class DealCouponResult implements Serializable {
    private List<CouponsInfo> res;

    public List<CouponsInfo> getRes() {
        return res;
    }

    public void setRes(List<CouponsInfo> res) {
        this.res = res;
    }
}
