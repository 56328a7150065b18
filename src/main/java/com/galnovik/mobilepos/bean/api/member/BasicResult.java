/*
 * Wraps a single result string with a getter and setter; it stays null until set.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class BasicResult implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
