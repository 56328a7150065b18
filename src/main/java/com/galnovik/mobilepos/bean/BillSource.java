package com.galnovik.mobilepos.bean;

import java.io.Serializable;

/**
 * A bill-type filter tag: its type code and label.
 */
public class BillSource implements Serializable {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
