/*
 * Holds one integer, dntype, stored and returned through a plain getter and setter.
 */
package com.galnovik.mobilepos.bean.api.dntype;

public class getByDntypeBizContent {

    private int dntype;

    public int getDntype() {
        return dntype;
    }

    public void setDntype(int dntype) {
        this.dntype = dntype;
    }
}
