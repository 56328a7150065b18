package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * One entry of BusinesslocList.businessloccdmList. The sample above shows the ids as numbers and
 * the two names as strings.
 */
public class BusinessloccdmList implements Serializable {
    /*
        "blid": 1,
        "cdid": 1,
        "blidname": "BL01",
        "cdidname": "CDOT01"
     */
    /**
     * 结算
     */
    private int blid;
    /**
     * 餐厅ID
     */
    private int cdid;
    /**
     * 结算名字
     */
    private String blidname;
    /**
     * 餐厅名字
     */
    private String cdidname;

    /**
     * 获取结算
     *
     * @return 结算
     */
    public int getBlid() {
        return blid;
    }

    /**
     * 设置结算
     *
     * @param blid 结算
     */
    public void setBlid(int blid) {
        // Named blid like the area ID in BusinesslocList. Nothing in this class checks that the
        // two match.
        this.blid = blid;
    }

    /**
     * 获取餐厅ID
     *
     * @return 餐厅ID
     */
    public int getCdid() {
        return cdid;
    }

    /**
     * 设置餐厅ID
     *
     * @param cdid 餐厅ID
     */
    public void setCdid(int cdid) {
        this.cdid = cdid;
    }

    /**
     * 获取结算名字
     *
     * @return 结算名字
     */
    public String getBlidname() {
        return blidname;
    }

    /**
     * 设置结算名字
     *
     * @param blidname 结算名字
     */
    public void setBlidname(String blidname) {
        this.blidname = blidname;
    }

    /**
     * 获取餐厅名字
     *
     * @return 餐厅名字
     */
    public String getCdidname() {
        return cdidname;
    }

    /**
     * 设置餐厅名字
     *
     * @param cdidname 餐厅名字
     */
    public void setCdidname(String cdidname) {
        this.cdidname = cdidname;
    }
}
