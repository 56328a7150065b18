/*
 * Holds one remark entry: dnid, dnno, dnname, remarkid and a selected flag, which starts false.
 * Every field is a primitive, a boolean or a String.
 */
package com.galnovik.mobilepos.bean.api.topping;

import java.io.Serializable;

public class Remarks implements Serializable,Cloneable {
    int dnid;
    String dnno;
    String dnname;
    int remarkid;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getDnid() {
        return dnid;
    }

    public void setDnid(int dnid) {
        this.dnid = dnid;
    }

    public String getDnno() {
        return dnno;
    }

    public void setDnno(String dnno) {
        this.dnno = dnno;
    }

    public String getDnname() {
        return dnname;
    }

    public void setDnname(String dnname) {
        this.dnname = dnname;
    }

    public int getRemarkid() {
        return remarkid;
    }

    public void setRemarkid(int remarkid) {
        this.remarkid = remarkid;
    }

    /**
     * A field-by-field Object.clone is enough for an independent copy, because Strings are
     * immutable and the other fields are plain values. RemarkGroups.clone relies on this when it
     * copies each entry.
     */
    @Override
    public Object clone() {
        Remarks bean = null;
        try{
            bean = (Remarks)super.clone();
        }catch(Exception e){}
        return bean;
    }
}
