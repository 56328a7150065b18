/*
 * Serializable and cloneable pair of int values, tpid and toppingflag, with a clone() override
 * that returns the copy typed as Object.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

import java.io.Serializable;

public class DishesTp implements Serializable,Cloneable {

    private int tpid;

    public int getTpid() {
        return tpid;
    }

    public void setTpid(int tpid) {
        this.tpid = tpid;
    }

    public int getToppingflag() {
        return toppingflag;
    }

    public void setToppingflag(int toppingflag) {
        this.toppingflag = toppingflag;
    }

    private int  toppingflag;

    // 实现对象克隆
    @Override
    public Object clone() {
        DishesTp stu = null;
        try{
            // Since the class implements Cloneable, super.clone() copies both int fields; stu
            // stays null only if that call throws.
            stu = (DishesTp)super.clone();
        }catch(Exception e) {
        }
        return stu;
    }
}
