/*
 * Gathers an edit request for a buffet table bill. It names who edits and who grants the edit,
 * which table, the diner count and the reason, a flag for editing meal dishes, and a per-category
 * list of BuffetPeopleReq entries.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

import java.util.List;

public class BuffetTablebillEditReq {
    int status; //状态
    String epno; //员工号
    String grantepno; //授权员工号
    String tableno; //餐台号
    /**
     * member is a single total and is not derived from the buffetpeoples list. Setting one does
     * not update the other, so a caller changing counts has to set both.
     */
    int member; //就餐人数
    String reason; //原因
    int iseditmealdishes;
    /**
     * Null until set, so a request built without categories carries no list at all rather than an
     * empty one.
     */
    List<BuffetPeopleReq> buffetpeoples;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getGrantepno() {
        return grantepno;
    }

    public void setGrantepno(String grantepno) {
        this.grantepno = grantepno;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getIseditmealdishes() {
        return iseditmealdishes;
    }

    public void setIseditmealdishes(int iseditmealdishes) {
        this.iseditmealdishes = iseditmealdishes;
    }

    public List<BuffetPeopleReq> getBuffetpeoples() {
        return buffetpeoples;
    }

    public void setBuffetpeoples(List<BuffetPeopleReq> buffetpeoples) {
        this.buffetpeoples = buffetpeoples;
    }
}
