/*
 * Extends ApiResult with an info object whose only field is a message string; info stays null
 * until set, so reading getInfo().getMessage() needs a null check first.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import com.galnovik.mobilepos.common.ApiResult;

import java.io.Serializable;

/**
 * 团购券撤销(mt.cancel)结果
 */
public class CouponCancelResult extends ApiResult implements Serializable {

    private Info info;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public static class Info implements Serializable {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
