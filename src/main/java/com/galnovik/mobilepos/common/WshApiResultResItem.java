package com.galnovik.mobilepos.common;

import java.io.Serializable;
import java.util.List;

/** Payload of a WshApiResult holding an array in "res". */
public class WshApiResultResItem<T> implements Serializable {
    private List<T> res;

    public List<T> getRes() {
        return res;
    }

    public void setRes(List<T> res) {
        this.res = res;
    }
}
