/*
 * Extends ApiResult with a nested info holding a string array of coupon codes and a message; both
 * the info object and its array stay null until set.
 */
package com.galnovik.mobilepos.bean.api.payment.coupon;

import com.galnovik.mobilepos.common.ApiResult;

import java.io.Serializable;

/**
 * 团购券核销(mt.consume)结果：info.couponCodes 为核销成功的券码
 */
public class CouponConsumeResult extends ApiResult implements Serializable {

    private Info info;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public static class Info implements Serializable {
        private String[] couponCodes;
        private String message;

        public String[] getCouponCodes() {
            return couponCodes;
        }

        /**
         * Stores the array reference as given, so changes made to that array later are visible
         * through getCouponCodes.
         */
        public void setCouponCodes(String[] couponCodes) {
            this.couponCodes = couponCodes;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
