package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

/**
 * 结算区域列表实体
 */
public class BusinesslocList implements Serializable {

    /**
     * 区域ID
     */
    private int blid;
    /**
     * 餐厅ID
     */
    private int ognid;
    /**
     * 结算码
     */
    private String blno;
    /**
     * 结算名称
     */
    private String blname;
    /**
     * 餐厅
     */
    private List<BusinessloccdmList> businessloccdmList;
    /**
     * 状态
     */
    private int status;
    /**
     * 排序
     */
    private int order;

    /**
     * 获取区域ID
     *
     * @return 区域ID
     */
    public int getBlid() {
        return blid;
    }

    /**
     * 设置区域ID
     *
     * @param blid 区域ID
     */
    public void setBlid(int blid) {
        this.blid = blid;
    }

    /**
     * 获取餐厅ID
     *
     * @return 餐厅ID
     */
    public int getOgnid() {
        // ognid is labelled 餐厅ID, as is cdid in BusinessloccdmList, though the property names
        // differ.
        return ognid;
    }

    /**
     * 设置餐厅ID
     *
     * @param ognid 餐厅ID
     */
    public void setOgnid(int ognid) {
        this.ognid = ognid;
    }

    /**
     * 获取结算码
     *
     * @return 结算码
     */
    public String getBlno() {
        return blno;
    }

    /**
     * 设置结算码
     *
     * @param blno 结算码
     */
    public void setBlno(String blno) {
        this.blno = blno;
    }

    /**
     * 获取结算名称
     *
     * @return 结算名称
     */
    public String getBlname() {
        return blname;
    }

    /**
     * 设置结算名称
     *
     * @param blname 结算名称
     */
    public void setBlname(String blname) {
        this.blname = blname;
    }

    /**
     * 获取餐厅
     *
     * @return 餐厅
     */
    public List<BusinessloccdmList> getBusinessloccdmList() {
        return businessloccdmList;
    }

    /**
     * 设置餐厅
     *
     * @param businessloccdmList 餐厅
     */
    public void setBusinessloccdmList(List<BusinessloccdmList> businessloccdmList) {
        // The list is stored as passed and is null until set, so callers should check for null
        // before iterating.
        this.businessloccdmList = businessloccdmList;
    }

    /**
     * 获取状态
     *
     * @return 状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置状态
     *
     * @param status 状态
     */
    public void setStatus(int status) {
        // status is an int, so an entry whose status was never set reads as 0.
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
        // order is only stored, and this class does no sorting.
        this.order = order;
    }
}
