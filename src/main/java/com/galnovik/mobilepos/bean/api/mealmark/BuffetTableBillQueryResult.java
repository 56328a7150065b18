/*
 * Collects the result of a buffet table bill query. It holds scalar status, counts and labels for
 * the table, plus three lists: meal marks as GetBuffetstandardResponse and two lists of CrowModel
 * entries. Every field is set and read through its own accessor, and none is computed from
 * another. The class is Serializable and CrowModel is too, so the crowd lists' elements can be
 * serialized with it. Whether the meal-mark list can be serialized depends on
 * GetBuffetstandardResponse.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

import java.io.Serializable;
import java.util.List;

public class BuffetTableBillQueryResult implements Serializable {
    int mealmarkid;
    /**
     * All three lists are null until set, so callers must check for null before iterating. The
     * getters return the stored list itself, so changes made through a returned list show up in
     * this object.
     */
    List<GetBuffetstandardResponse> mealmarks;
    int status;
    String datetime;
    int membernum;
    String orderTag;
    int tableNum;
    /**
     * paynum and nopaynum are independent ints, and nothing here keeps them in step with membernum
     * or tableNum.
     */
    int paynum;
    int nopaynum;
    int meakmarknum;
    String mealmarkname;
    /**
     * buffetpeoples and crowdlist share the CrowModel type but are stored and replaced separately.
     */
    List<CrowModel> buffetpeoples;
    List<CrowModel> crowdlist;

    public int getMealmarkid() {
        return mealmarkid;
    }

    public void setMealmarkid(int mealmarkid) {
        this.mealmarkid = mealmarkid;
    }

    public List<GetBuffetstandardResponse> getMealmarks() {
        return mealmarks;
    }

    public void setMealmarks(List<GetBuffetstandardResponse> mealmarks) {
        this.mealmarks = mealmarks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getMembernum() {
        return membernum;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
    }

    public String getOrderTag() {
        return orderTag;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    public int getTableNum() {
        return tableNum;
    }

    public void setTableNum(int tableNum) {
        this.tableNum = tableNum;
    }

    public int getPaynum() {
        return paynum;
    }

    public void setPaynum(int paynum) {
        this.paynum = paynum;
    }

    public int getNopaynum() {
        return nopaynum;
    }

    public void setNopaynum(int nopaynum) {
        this.nopaynum = nopaynum;
    }

    public int getMeakmarknum() {
        return meakmarknum;
    }

    public void setMeakmarknum(int meakmarknum) {
        this.meakmarknum = meakmarknum;
    }

    public String getMealmarkname() {
        return mealmarkname;
    }

    public void setMealmarkname(String mealmarkname) {
        this.mealmarkname = mealmarkname;
    }

    public List<CrowModel> getBuffetpeoples() {
        return buffetpeoples;
    }

    public void setBuffetpeoples(List<CrowModel> buffetpeoples) {
        this.buffetpeoples = buffetpeoples;
    }

    public List<CrowModel> getCrowdlist() {
        return crowdlist;
    }

    public void setCrowdlist(List<CrowModel> crowdlist) {
        this.crowdlist = crowdlist;
    }
}
