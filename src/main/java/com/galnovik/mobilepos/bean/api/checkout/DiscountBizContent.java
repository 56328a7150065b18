package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 桌位信息
 */
public class DiscountBizContent implements Serializable {
    /**
     * 客位标识
     */
    private int guestflag;
    /**
     * 客位号
     */
    private String guestno;
    /**
     * 台号
     */
    private String tableno;
    /**
     * 餐标ID
     */
    private int ptid;
    /**
     * 员工编号
     */
    private String epno;

    /**
     * 获取客位标识
     *
     * @return 客位标识
     */
    public int getGuestflag() {
        // guestflag is an int, so it reads as 0 when never set.
        return guestflag;
    }

    /**
     * 设置客位标识
     *
     * @param guestflag 客位标识
     */
    public void setGuestflag(int guestflag) {
        this.guestflag = guestflag;
    }

    /**
     * 获取客位号
     *
     * @return 客位号
     */
    public String getGuestno() {
        return guestno;
    }

    /**
     * 设置客位号
     *
     * @param guestno 客位号
     */
    public void setGuestno(String guestno) {
        this.guestno = guestno;
    }

    /**
     * 获取台号
     *
     * @return 台号
     */
    public String getTableno() {
        return tableno;
    }

    /**
     * 设置台号
     *
     * @param tableno 台号
     */
    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    /**
     * 获取餐标ID
     *
     * @return 餐标ID
     */
    public int getPtid() {
        return ptid;
    }

    /**
     * 设置餐标ID
     *
     * @param ptid 餐标ID
     */
    public void setPtid(int ptid) {
        // ptid is an int here but a String in BackDishesRequestsClass.
        this.ptid = ptid;
    }

    /**
     * 获取员工编号
     *
     * @return 员工编号
     */
    public String getEpno() {
        return epno;
    }

    /**
     * 设置员工编号
     *
     * @param epno 员工编号
     */
    public void setEpno(String epno) {
        // epno holds the staff number as a String, like epno in BillBizContent and
        // BillPreBizContent.
        this.epno = epno;
    }
}
