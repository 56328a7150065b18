/*
 * Besides the single res object, it carries its own errcode and errmsg, so an error can be
 * reported inside the payload, separate from the enclosing WshApiResult.
 */
package com.galnovik.mobilepos.common;

import java.io.Serializable;

/** Payload of a WshApiResult holding one object in "res". */
public class WshApiResultResItemNotList<T> implements Serializable {
    private T res;

    public T getRes() {
        return res;
    }

    public void setRes(T res) {
        this.res = res;
    }

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
