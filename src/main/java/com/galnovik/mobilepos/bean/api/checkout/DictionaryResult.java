package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 字典实体类
 */
public class DictionaryResult implements Serializable {
    /*
		"dnid": 109,  字典ID
		"brandid": 1,  品牌ID
		"dnno": "XZTF",  字典码
		"dnname": "无追退",  字典名称
		"fatherid": 0,  父ID
		"status": 1, 状态 1正确,0删除
		"order": 0,  排序
		"dntype": 1 字典类型 1一级【折扣】 2二级【折扣原因】
     */
    /**
     * 字典ID
     */
    private int dnid;
    /**
     * 品牌ID
     */
    private int brandid;
    /**
     * 字典码
     */
    private String dnno;
    /**
     * 字典名称
     */
    private String dnname;
    /**
     * 父ID
     */
    private int fatherid;
    /**
     * 状态 1正确,0删除
     */
    private int status;
    /**
     * 字典类型 1一级【折扣】 2二级【折扣原因】
     */
    private int dntype;
    /**
     * 排序
     */
    private int order;


    /**
     * 获取字典ID
     *
     * @return 字典ID
     */
    public int getDnid() {
        return dnid;
    }

    /**
     * 设置字典ID
     *
     * @param dnid 字典ID
     */
    public void setDnid(int dnid) {
        this.dnid = dnid;
    }

    /**
     * 获取品牌ID
     *
     * @return 品牌ID
     */
    public int getBrandid() {
        return brandid;
    }

    /**
     * 设置品牌ID
     *
     * @param brandid 品牌ID
     */
    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    /**
     * 获取字典码
     *
     * @return 字典码
     */
    public String getDnno() {
        return dnno;
    }

    /**
     * 设置字典码
     *
     * @param dnno 字典码
     */
    public void setDnno(String dnno) {
        this.dnno = dnno;
    }

    /**
     * 获取字典名称
     *
     * @return 字典名称
     */
    public String getDnname() {
        return dnname;
    }

    /**
     * 设置字典名称
     *
     * @param dnname 字典名称
     */
    public void setDnname(String dnname) {
        this.dnname = dnname;
    }

    /**
     * 获取父ID
     *
     * @return 父ID
     */
    public int getFatherid() {
        return fatherid;
    }

    /**
     * 设置父ID
     *
     * @param fatherid 父ID
     */
    public void setFatherid(int fatherid) {
        // fatherid is an int, so an entry with no parent set reads as 0, as in the sample.
        this.fatherid = fatherid;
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
        // A status that was never set reads as 0, the value the comment marks as deleted.
        this.status = status;
    }

    /**
     * 获取字典类型 1一级【折扣】 2二级【折扣原因】
     *
     * @return 字典类型 1一级【折扣】 2二级【折扣原因】
     */
    public int getDntype() {
        return dntype;
    }

    /**
     * 设置字典类型 1一级【折扣】 2二级【折扣原因】
     *
     * @param dntype 字典类型 1一级【折扣】 2二级【折扣原因】
     */
    public void setDntype(int dntype) {
        // Only the values 1 and 2 are described, but this setter accepts any int.
        this.dntype = dntype;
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
}
