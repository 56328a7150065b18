/*
 * Pairs a tpid with a guqingflag, the same two names ToppingBean carries; unlike the other topping
 * classes, it is not Serializable.
 */
package com.galnovik.mobilepos.bean.api.topping;

public class ToppingSelloffs {
    int tpid;
    int guqingflag;

    public int getTpid() {
        return tpid;
    }

    public void setTpid(int tpid) {
        this.tpid = tpid;
    }

    public int getGuqingflag() {
        return guqingflag;
    }

    public void setGuqingflag(int guqingflag) {
        this.guqingflag = guqingflag;
    }
}
