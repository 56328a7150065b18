/*
 * Wraps a single int, membertypeid, which is reachable both as a public field and through
 * accessors, as in the sample {"membertypeid":138}.
 */
package com.galnovik.mobilepos.bean.api.member;

public class MemListParam {
//    {"membertypeid":138}
    public int membertypeid;
    public int getMembertypeid() {
        return membertypeid;
    }

     public void setMembertypeid(int membertypeid) {
        this.membertypeid = membertypeid;
    }
}
