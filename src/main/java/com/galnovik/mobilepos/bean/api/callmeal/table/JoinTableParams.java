/*
 * Request holder for joining tables: an employee number, a nullable group number and a list of
 * table ids, plus an int type that defaults to 0.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;
import java.util.ArrayList;

public class JoinTableParams implements Serializable{

    String epno;//员工编号
    /**
     * Boxed Integer, so it can be left null, unlike the primitive type field.
     */
    Integer groupno;//分组对象
    /**
     * Declared as ArrayList, so setJointableidlist accepts only that class or its subclasses, not
     * any List.
     */
    ArrayList<String> jointableidlist;//台号ID
    int type;

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public Integer getGroupno() {
        return groupno;
    }

    public void setGroupno(Integer groupno) {
        this.groupno = groupno;
    }

    public ArrayList<String> getJointableidlist() {
        return jointableidlist;
    }

    public void setJointableidlist(ArrayList<String> jointableidlist) {
        this.jointableidlist = jointableidlist;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
