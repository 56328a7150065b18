package com.galnovik.mobilepos.common;

import java.io.Serializable;

/** dish.status.list answer: the bill's dish states in "billStatus". */
public class ApiResultWithDishStatusList<T> extends ApiResult implements Serializable {
    private T billStatus;

    public T getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(T billStatus) {
        this.billStatus = billStatus;
    }
}
