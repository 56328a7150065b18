/*
 * Display row with a template id, count and coupon name as public fields.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

public class TuanGouCancelShowModel implements Serializable {
    public String templateid;
    public int count;
    public String couponname;
}
