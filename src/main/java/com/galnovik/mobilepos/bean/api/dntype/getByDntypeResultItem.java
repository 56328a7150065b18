/*
 * Plain data holder for one result entry: an integer id, a name, a number kept as text, and an
 * integer order, each stored and returned without checks.
 */
package com.galnovik.mobilepos.bean.api.dntype;

public class getByDntypeResultItem {
    /**
     * dnid : 2
     * dnname : 餐吧2F
     * dnno : 02
     * order : 2
     */

    private int dnid;
    private String dnname;
    /**
     * Text rather than int, so a leading zero such as the sample's "02" survives instead of
     * becoming 2.
     */
    private String dnno;
    private int order;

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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
