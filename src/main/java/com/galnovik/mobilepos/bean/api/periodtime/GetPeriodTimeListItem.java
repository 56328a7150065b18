/*
 * Serializable flat record for one entry of a period list. It holds ordering and identity fields,
 * then five parallel slots of four fields each: an id, a name, an int enable flag and a start-time
 * string. The first slot has unsuffixed names and the others end in 2 through 5. It also carries a
 * status flag, a download flag and an md5 string. Every accessor stores or returns its value
 * unchanged, so any meaning of the flags depends on the callers that fill and read them.
 */
package com.galnovik.mobilepos.bean.api.periodtime;

import java.io.Serializable;

/**
 * 进入APP拉去点餐时段接口 参数实体类
 */

public class GetPeriodTimeListItem implements Serializable {
    /**
     * Plain int with no bounds; sorting by it, if any, happens outside this class, and an unset
     * value is 0.
     */
    private int order;//顺序
    /**
     * Numeric id kept next to the string pstno; nothing here ties the two together or checks that
     * they agree.
     */
    private int pstid;//当前时段ID
    private String pstno;//用餐时段唯一编号
    private String pstname;//用餐时段名称
    /**
     * Kept as a raw string; no date parsing or format check happens in this class.
     */
    private String dayvalue;//用餐日
    /**
     * First slot of the five. Slot n uses ptidN, ptnameN, isnoenableN and ptstarttimeN, and the
     * first slot drops the suffix, so code walking all slots must special-case slot one.
     */
    private int ptid;//0
    private String ptname;//开台类型名称1
    /**
     * Int flag rather than boolean, so values other than 0 or 1 are stored unchanged.
     */
    private int isnoenable;//是否开启0
    /**
     * Start time is a plain string; comparisons against other times need parsing done by the
     * caller.
     */
    private String ptstarttime;//1
    /**
     * Second slot, same four-field shape as the first.
     */
    private int ptid2;//2
    private String ptname2;//2
    private int isnoenable2;//2
    private String ptstarttime2;//2
    /**
     * Third slot.
     */
    private int ptid3;//3
    private String ptname3;//3
    private int isnoenable3;//3
    private String ptstarttime3;//3
    /**
     * Fourth slot.
     */
    private int ptid4;//4
    private String ptname4;//4
    private int isnoenable4;//4
    private String ptstarttime4;//4
    /**
     * Fifth and last slot; the class offers no way to hold more than five.
     */
    private int ptid5;//5
    private String ptname5;//5
    private int isnoenable5;//5
    private String ptstarttime5;//5

    /**
     * The setter accepts any int, so a value outside 0 and 1 is kept as given.
     */
    private int status;//0无法点餐 1可以点餐
    //MD5
    private int isdownload;
    /**
     * Stored alongside isdownload; this class neither computes nor compares the hash, it only
     * carries the string.
     */
    private String md5;

    public int getPstid() {
        return pstid;
    }

    public void setPstid(int pstid) {
        this.pstid = pstid;
    }

    public String getPstno() {
        return pstno;
    }

    public void setPstno(String pstno) {
        this.pstno = pstno;
    }

    public String getPstname() {
        return pstname;
    }

    public void setPstname(String pstname) {
        this.pstname = pstname;
    }

    public String getDayvalue() {
        return dayvalue;
    }

    public void setDayvalue(String dayvalue) {
        this.dayvalue = dayvalue;
    }

    public int getPtid() {
        return ptid;
    }

    public void setPtid(int ptid) {
        this.ptid = ptid;
    }

    public String getPtname() {
        return ptname;
    }

    public void setPtname(String ptname) {
        this.ptname = ptname;
    }

    public int getIsnoenable() {
        return isnoenable;
    }

    public void setIsnoenable(int isnoenable) {
        this.isnoenable = isnoenable;
    }

    public String getPtstarttime() {
        return ptstarttime;
    }

    public void setPtstarttime(String ptstarttime) {
        this.ptstarttime = ptstarttime;
    }

    public int getPtid2() {
        return ptid2;
    }

    public void setPtid2(int ptid2) {
        this.ptid2 = ptid2;
    }

    public String getPtname2() {
        return ptname2;
    }

    public void setPtname2(String ptname2) {
        this.ptname2 = ptname2;
    }

    public int getIsnoenable2() {
        return isnoenable2;
    }

    public void setIsnoenable2(int isnoenable2) {
        this.isnoenable2 = isnoenable2;
    }

    public String getPtstarttime2() {
        return ptstarttime2;
    }

    public void setPtstarttime2(String ptstarttime2) {
        this.ptstarttime2 = ptstarttime2;
    }

    public int getPtid3() {
        return ptid3;
    }

    public void setPtid3(int ptid3) {
        this.ptid3 = ptid3;
    }

    public String getPtname3() {
        return ptname3;
    }

    public void setPtname3(String ptname3) {
        this.ptname3 = ptname3;
    }

    public int getIsnoenable3() {
        return isnoenable3;
    }

    public void setIsnoenable3(int isnoenable3) {
        this.isnoenable3 = isnoenable3;
    }

    public String getPtstarttime3() {
        return ptstarttime3;
    }

    public void setPtstarttime3(String ptstarttime3) {
        this.ptstarttime3 = ptstarttime3;
    }

    public int getPtid4() {
        return ptid4;
    }

    public void setPtid4(int ptid4) {
        this.ptid4 = ptid4;
    }

    public String getPtname4() {
        return ptname4;
    }

    public void setPtname4(String ptname4) {
        this.ptname4 = ptname4;
    }

    public int getIsnoenable4() {
        return isnoenable4;
    }

    public void setIsnoenable4(int isnoenable4) {
        this.isnoenable4 = isnoenable4;
    }

    public String getPtstarttime4() {
        return ptstarttime4;
    }

    public void setPtstarttime4(String ptstarttime4) {
        this.ptstarttime4 = ptstarttime4;
    }

    public int getPtid5() {
        return ptid5;
    }

    public void setPtid5(int ptid5) {
        this.ptid5 = ptid5;
    }

    public String getPtname5() {
        return ptname5;
    }

    public void setPtname5(String ptname5) {
        this.ptname5 = ptname5;
    }

    public int getIsnoenable5() {
        return isnoenable5;
    }

    public void setIsnoenable5(int isnoenable5) {
        this.isnoenable5 = isnoenable5;
    }

    public String getPtstarttime5() {
        return ptstarttime5;
    }

    public void setPtstarttime5(String ptstarttime5) {
        this.ptstarttime5 = ptstarttime5;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Accessors for order sit after status even though the field is declared first; placement has
     * no effect.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(int isdownload) {
        this.isdownload = isdownload;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
