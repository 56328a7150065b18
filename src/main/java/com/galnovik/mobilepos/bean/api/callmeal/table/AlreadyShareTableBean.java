/*
 * Carries an API response that, besides what ApiResult brings, lists dishes and per-bill entries
 * for a shared table. The top-level object holds two lists. dishesList holds elements that reuse
 * the dish fields of DishesBean.ListEntity.DishesListEntity. list holds ListEntity elements, each
 * describing one bill with its table, amounts and counts, plus its own orderDishesList of
 * MenuByTableBean.ListBean rows. All three nested types are inner (non-static) classes, so each
 * instance is tied to an enclosing AlreadyShareTableBean and is created as outer.new ListEntity().
 * Both lists stay null until a setter assigns them.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.common.ApiResult;

import java.io.Serializable;
import java.util.List;

public class AlreadyShareTableBean extends ApiResult implements Serializable{

    /**
     * Neither list is initialised, so callers get null rather than an empty list until
     * setDishesList or setList runs.
     */
    private List<DishesListBean> dishesList;
    private List<ListEntity> list;

    public List<DishesListBean> getDishesList() {
        return dishesList;
    }

    public void setDishesList(List<DishesListBean> dishesList) {
        this.dishesList = dishesList;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Adds no members, so it has exactly the fields and accessors inherited from
     * DishesBean.ListEntity.DishesListEntity.
     */
    public class DishesListBean extends DishesBean.ListEntity.DishesListEntity {

    }

    /**
     * One bill on the shared table; every setter stores its value as given with no checks, so
     * counts and amounts may be zero or negative if the source sends them.
     */
    public class ListEntity {
        /**
         * Package-private, unlike the other fields, so code in this package can reach it directly
         * as well as through getBillmessage and setBillmessage.
         */
        String billmessage;
        private String billno;
        private int choosepayment;
        /**
         * consume and packing are doubles, so sums built from them carry binary floating-point
         * rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double consume;
        private int customPrint;
        private String datetime;
        private int dishescount;
        private int member;
        private int menuid;
        private int nobillcount;
        /**
         * Nested rows of this bill, typed as the inner OrderDishesListBean; null until set.
         */
        private List<OrderDishesListBean> orderDishesList;
        /**
         * Public, with no accessor, and false on creation, so code reads and changes it directly.
         */
        public boolean showAll = false;
        private int printlines;
        private int senduserid;
        private int tableid;
        private String tablename;
        private String tableno;
        private int tablestatus;
        private int usingtype;
        private double packing;

        public double getPacking() {
            return packing;
        }

        public void setPacking(double packing) {
            this.packing = packing;
        }

        public String getBillmessage() {
            return billmessage;
        }

        public void setBillmessage(String billmessage) {
            this.billmessage = billmessage;
        }

        public int getNobillcount() {
            return nobillcount;
        }

        public void setNobillcount(int nobillcount) {
            this.nobillcount = nobillcount;
        }

        public int getTablestatus() {
            return tablestatus;
        }

        public void setTablestatus(int tablestatus) {
            this.tablestatus = tablestatus;
        }

        public int getChoosepayment() {
            return choosepayment;
        }

        public void setChoosepayment(int choosepayment) {
            this.choosepayment = choosepayment;
        }

        public int getUsingtype() {
            return usingtype;
        }

        public void setUsingtype(int usingtype) {
            this.usingtype = usingtype;
        }

        public int getDishescount() {
            return dishescount;
        }

        public void setDishescount(int dishescount) {
            this.dishescount = dishescount;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public List<OrderDishesListBean> getOrderDishesList() {
            return orderDishesList;
        }

        public void setOrderDishesList(List<OrderDishesListBean> orderDishesList) {
            this.orderDishesList = orderDishesList;
        }

        public String getBillno() {
            return billno;
        }

        public void setBillno(String billno) {
            this.billno = billno;
        }

        public double getConsume() {
            return consume;
        }

        public void setConsume(double consume) {
            this.consume = consume;
        }

        public int getCustomPrint() {
            return customPrint;
        }

        public void setCustomPrint(int customPrint) {
            this.customPrint = customPrint;
        }

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        public int getMenuid() {
            return menuid;
        }

        public void setMenuid(int menuid) {
            this.menuid = menuid;
        }

        public int getPrintlines() {
            return printlines;
        }

        public void setPrintlines(int printlines) {
            this.printlines = printlines;
        }

        public int getSenduserid() {
            return senduserid;
        }

        public void setSenduserid(int senduserid) {
            this.senduserid = senduserid;
        }

        public int getTableid() {
            return tableid;
        }

        public void setTableid(int tableid) {
            this.tableid = tableid;
        }

        public String getTablename() {
            return tablename;
        }

        public void setTablename(String tablename) {
            this.tablename = tablename;
        }

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }
    }

    /**
     * Adds no members; like DishesListBean it is an inner class, so it can only be created through
     * an AlreadyShareTableBean instance.
     */
    public class OrderDishesListBean extends MenuByTableBean.ListBean {

    }
}
