package com.galnovik.mobilepos.aceprint.model;

/**
 * A print payload that could not be handed to the printer service, with its retry count
 * (-1 once delivered).
 */
public class RetryErrorJson {
    private String json;
    private int count;

    public RetryErrorJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
