/*
 * Wraps the list of UpdateWeightContent lines returned after a weight change; the list reference
 * is stored as given.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

public class UpdateWeightResulut implements Serializable {
    private List<UpdateWeightContent> list;

    public List<UpdateWeightContent> getList() {
        return list;
    }

    public void setList(List<UpdateWeightContent> list) {
        this.list = list;
    }
}
