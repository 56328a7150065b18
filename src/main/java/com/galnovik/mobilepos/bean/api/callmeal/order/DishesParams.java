/*
 * Collects the parameters for a dish request. The table number and ptid are fixed at construction.
 * The menu id, dining type, employee number, computerip, order number and orderDishBackFlag are
 * set afterwards.
 */
package com.galnovik.mobilepos.bean.api.callmeal.order;

public class DishesParams {
    private String tableno;
    private int ptid;
    private int dningtype;// 进行叫菜时是否自由就餐，1 自由就餐，0 指定/选择就餐
    private String computerip; // 电脑名称

    private String epno; // 员工编号

    public int getDningtype() {
        return dningtype;
    }

    public void setDningtype(int dningtype) {
        this.dningtype = dningtype;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }
    private int menuid; // 菜谱id

    /**
     * A boxed Integer, so unlike the int fields it is null until set, which is distinct from 0.
     */
    private Integer orderDishBackFlag;//是否总部在云端新下单 1下单 0不下单

    public Integer getOrderDishBackFlag() {
        return orderDishBackFlag;
    }

    public void setOrderDishBackFlag(Integer orderDishBackFlag) {
        this.orderDishBackFlag = orderDishBackFlag;
    }

    /**
     * The only constructor. Table number and ptid are required, and computerip starts as an empty
     * string rather than null; every other field keeps its default.
     */
    public DishesParams(String tableno, int ptid) {
        this.tableno = tableno;
        this.ptid = ptid;
        this.computerip = "";
    }

    public String getResv_order() {
        return resv_order;
    }

    public void setResv_order(String resv_order) {
        this.resv_order = resv_order;
    }

    private String resv_order; //订单号

    public String getTableno() {
        return tableno;
    }



    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public int getPtid() {
        return ptid;
    }

    public void setPtid(int ptid) {
        this.ptid = ptid;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }
}
