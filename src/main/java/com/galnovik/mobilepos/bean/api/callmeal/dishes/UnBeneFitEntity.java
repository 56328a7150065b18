/*
 * Links one dish id to one payment method id and names the program that applies, with its numeric
 * type. It only stores this data and performs no exclusion check itself.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

import java.io.Serializable;

/**
 * 菜品参与的优惠, 与支付方式互斥时用
 */
public class UnBeneFitEntity implements Serializable {
    private int dishesid;
    private int pmid;
    private String programname;
    /**
     * Raw int type; this class gives none of its values a meaning.
     */
    private int programtype;

    public int getDishesid() {
        return dishesid;
    }

    public void setDishesid(int dishesid) {
        this.dishesid = dishesid;
    }

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public String getProgramname() {
        return programname;
    }

    public void setProgramname(String programname) {
        this.programname = programname;
    }

    public int getProgramtype() {
        return programtype;
    }

    public void setProgramtype(int programtype) {
        this.programtype = programtype;
    }
}
