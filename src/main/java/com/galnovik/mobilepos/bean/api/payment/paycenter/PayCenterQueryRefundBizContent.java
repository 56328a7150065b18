/*
 * Holds a scene string and a refund order number as private fields.
 */
package com.galnovik.mobilepos.bean.api.payment.paycenter;

public class PayCenterQueryRefundBizContent {
    private String scene;
    private String bizRefundOrderNo;
}
