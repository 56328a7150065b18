/*
 * Extends ApiResult with one typed payload field, obj, whose model type is declared elsewhere;
 * callers reach it through getObj and setObj.
 */
package com.galnovik.mobilepos.bean.api.meituanallinPay;

import com.galnovik.mobilepos.common.ApiResult;

public class CancelMeituanAllinPayResult extends ApiResult {

    CancelMeituanAllinPayResultModel obj;

    public CancelMeituanAllinPayResultModel getObj() {
        return obj;
    }

    public void setObj(CancelMeituanAllinPayResultModel obj) {
        this.obj = obj;
    }
}
