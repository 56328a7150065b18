/*
 * Wraps a single int, dntype, that the constructor sets and the setter can change later.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

public class DntypeBean {

    private int dntype;


    public DntypeBean(int dntype) {
        this.dntype = dntype;
    }

    public int getDntype() {
        return dntype;
    }

    public void setDntype(int dntype) {
        this.dntype = dntype;
    }
}
