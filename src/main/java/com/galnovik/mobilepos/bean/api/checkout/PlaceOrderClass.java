/*
 * Holds one order request with the table number, infokey and ptid values, dining mode, whole-order
 * note, client IP and the list of PlaceOrderClassList lines. All of these are settable fields with
 * no logic of their own.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

public class PlaceOrderClass implements Serializable {
    private String infokey;
    private String tableNo;
    private String ptid;
    /**
     * Stored and returned by reference; it is null until setDishesList is called.
     */
    private List<PlaceOrderClassList> dishesList;

    /**
     * Every new instance starts at 2; because it is an Integer, a caller can still set it to
     * another value or to null.
     */
    private Integer devicetype = 2;

    /**
     * Null until set, unlike devicetype, so unboxing an unset value throws.
     */
    private Integer usingtype; //用餐方式（1堂吃2外带3外卖）

    private String wholenote; //整单备注

    private String computerip; //客户端下单时的手机ip

    public String getWholenote() {
        return wholenote;
    }

    public void setWholenote(String wholenote) {
        this.wholenote = wholenote;
    }

    public Integer getUsingtype() {
        return usingtype;
    }

    public void setUsingtype(Integer usingtype) {
        this.usingtype = usingtype;
    }

    public Integer getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(Integer devicetype) {
        this.devicetype = devicetype;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getInfokey() {
        return infokey;
    }

    public void setInfokey(String infokey) {
        this.infokey = infokey;
    }

    public String getPtid() {
        return ptid;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    public List<PlaceOrderClassList> getDishesList() {
        return dishesList;
    }

    public void setDishesList(List<PlaceOrderClassList> dishesList) {
        this.dishesList = dishesList;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }
}
