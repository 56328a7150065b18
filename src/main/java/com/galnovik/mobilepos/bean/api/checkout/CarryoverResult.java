package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * One business-day entry. status and isday are ints, so fields never set read as 0. For status, 0
 * is the value marked as deleted.
 */
public class CarryoverResult implements Serializable {
    /*
        "daycarryoverid": 15,      营业日ID
        "daycarryoverno": "YD001", 营业日码
        "daycarryovername": "无", 营业日名称
        "dayvalue": "",  营业日值
        "status": 1,  状态 1正确,0删除
        "order": 0,  排序
        "isday": 1, 是为实际时间
        "isdownload": 0, 是否下载
        "md5": "D41D8CD98F00B204E9800998ECF8427E",   md5
     */


    /**
     * 营业日ID
     */
    private int daycarryoverid;
    /**
     * 营业日码
     */
    private String daycarryoverno;
    /**
     * 营业日名称
     */
    private String daycarryovername;
    /**
     * 营业日值
     */
    private String dayvalue;
    /**
     * 状态 1正确,0删除
     */
    private int status;
    /**
     * 排序
     */
    private int order;

    public int getIsday() {
        return isday;
    }

    public void setIsday(int isday) {
        this.isday = isday;
    }

    /**
     * 是否为实际时间
     */
    private int isday;
    /**
     *  是否下载
     */
    private int isdownload;
    /**
     * md5
     */
    private String md5;

    /**
     * 获取营业日ID
     *
     * @return 营业日ID
     */
    public int getDaycarryoverid() {
        return daycarryoverid;
    }

    /**
     * 设置营业日ID
     *
     * @param daycarryoverid 营业日ID
     */
    public void setDaycarryoverid(int daycarryoverid) {
        this.daycarryoverid = daycarryoverid;
    }

    /**
     * 获取营业日码
     *
     * @return 营业日码
     */
    public String getDaycarryoverno() {
        return daycarryoverno;
    }

    /**
     * 设置营业日码
     *
     * @param daycarryoverno 营业日码
     */
    public void setDaycarryoverno(String daycarryoverno) {
        this.daycarryoverno = daycarryoverno;
    }

    /**
     * 获取营业日名称
     *
     * @return 营业日名称
     */
    public String getDaycarryovername() {
        return daycarryovername;
    }

    /**
     * 设置营业日名称
     *
     * @param daycarryovername 营业日名称
     */
    public void setDaycarryovername(String daycarryovername) {
        this.daycarryovername = daycarryovername;
    }

    /**
     * 获取营业日值
     *
     * @return 营业日值
     */
    public String getDayvalue() {
        return dayvalue;
    }

    /**
     * 设置营业日值
     *
     * @param dayvalue 营业日值
     */
    public void setDayvalue(String dayvalue) {
        // The sample shows dayvalue as an empty string, so callers should not assume it holds
        // text.
        this.dayvalue = dayvalue;
    }

    /**
     * 获取状态 1正确,0删除
     *
     * @return 状态 1正确,0删除
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置状态 1正确,0删除
     *
     * @param status 状态 1正确,0删除
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取排序
     *
     * @return 排序
     */
    public int getOrder() {
        return order;
    }

    /**
     * 设置排序
     *
     * @param order 排序
     */
    public void setOrder(int order) {
        // order is only stored, and no sorting happens here.
        this.order = order;
    }

    /**
     * 获取是否下载
     *
     * @return 是否下载
     */
    public int getIsdownload() {
        return isdownload;
    }

    /**
     * 设置是否下载
     *
     * @param isdownload 是否下载
     */
    public void setIsdownload(int isdownload) {
        // isdownload is an int flag, not a boolean, so values other than 0 and 1 are kept as
        // given.
        this.isdownload = isdownload;
    }

    /**
     * 获取md5
     *
     * @return md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 设置md5
     *
     * @param md5 md5
     */
    public void setMd5(String md5) {
        // The md5 is only stored. Nothing in this class computes or compares it.
        this.md5 = md5;
    }
}
