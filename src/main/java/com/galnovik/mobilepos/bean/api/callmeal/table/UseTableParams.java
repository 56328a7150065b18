/*
 * Carries the values for a table-use request: the computer's IP and name, the table number, a
 * group, a use employee number, a target table number and two int flags. Every member is a plain
 * field with a get/set pair. It is Serializable, and all fields are Strings or ints.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;

public class UseTableParams implements Serializable{
    private String computerip;
    private String tableno;
    private String group;
    private String computername;
    private String useepno;
    /**
     * targetTableNo is kept apart from tableno; nothing here copies one into the other or checks
     * that they differ.
     */
    private String targetTableNo;
    private int useflag;
    /**
     * The explicit 0 matches Java's default for int, so useflag and useFlagNew both start at 0 and
     * are never linked: each changes only through its own setter.
     */
    private int useFlagNew = 0;

    public String getTargetTableNo() {
        return targetTableNo;
    }

    public void setTargetTableNo(String targetTableNo) {
        this.targetTableNo = targetTableNo;
    }

    public int getUseFlagNew() {
        return useFlagNew;
    }

    public void setUseFlagNew(int useFlagNew) {
        this.useFlagNew = useFlagNew;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getUseepno() {
        return useepno;
    }

    public void setUseepno(String useepno) {
        this.useepno = useepno;
    }

    public String getComputername() {
        return computername;
    }

    public void setComputername(String computername) {
        this.computername = computername;
    }

    public int getUseflag() {
        return useflag;
    }

    public void setUseflag(int useflag) {
        this.useflag = useflag;
    }
}
