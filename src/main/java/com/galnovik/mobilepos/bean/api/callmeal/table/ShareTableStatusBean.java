/*
 * Models a table in a share-table view. Each instance carries its ids, name, number, statuses and
 * some charge values, plus a groupno and a sharetablelist of further ShareTableStatusBean objects,
 * so tables can nest into groups of any depth. The isSelect flag is public and starts false.
 * ShareTableBill is an inner class holding one bill's header fields and its orderDishesList, whose
 * OrderDishesList rows inherit MenuByTableBean.ListBean. Creating one of those rows needs an
 * enclosing bill, which in turn needs an enclosing ShareTableStatusBean, and every accessor reads
 * or writes its field with no checks.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;

import java.io.Serializable;
import java.util.List;

public class ShareTableStatusBean implements Serializable {

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Public field paired with isSelect and setSelect; both paths change the same value, so a
     * toggle made through either one is seen by the other.
     */
    public boolean isSelect=false;

    private int groupno;
    /**
     * Holds children of the same type; a recursive walk must stop on null or empty lists, and if a
     * bean is placed in its own list, such a walk never ends.
     */
    private List<ShareTableStatusBean> sharetablelist;

    public int getGroupno() {
        return groupno;
    }

    public void setGroupno(int groupno) {
        this.groupno = groupno;
    }

    public List<ShareTableStatusBean> getSharetablelist() {
        return sharetablelist;
    }

    public void setSharetablelist(List<ShareTableStatusBean> sharetablelist) {
        this.sharetablelist = sharetablelist;
    }

    /**
     * blid, fatherid, isnoopentable, shareflag, status and tablestatus are plain ints that default
     * to 0, so an unset value cannot be told apart from a real 0.
     */
    private int blid;
    private int fatherid;
    private int isnoopentable;
    private int shareflag;
    private int status;
    private int tableid;
    private String tablename;
    private String tableno;
    private int tablestatus;

    /**
     * quotaservice, value1, value3 and tea are package-private with public accessors, so classes
     * in this package can also read them directly.
     */
    double quotaservice;
    int value1;

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    int value3;

    public double getQuotaservice() {
        return quotaservice;
    }

    public void setQuotaservice(double quotaservice) {
        this.quotaservice = quotaservice;
    }

    /**
     * A double, so sums with quotaservice carry floating-point rounding; for example, 1.1 + 2.2
     * yields 3.3000000000000003.
     */
    double tea;

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public double getTea() {
        return tea;
    }

    public void setTea(double tea) {
        this.tea = tea;
    }

    /**
     * Inner class, so it is built as outerBean.new ShareTableBill() and keeps a hidden reference
     * to that outer bean.
     */
    public class  ShareTableBill {

        private String billno;
        private double consume;
        private int customPrint;
        private String datetime;
        private int member;
        private int menuid;
        /**
         * Null until set; the setter stores the given list itself, not a copy.
         */
        private List<OrderDishesList> orderDishesList;

        public List<OrderDishesList> getOrderDishesList() {
            return orderDishesList;
        }

        public void setOrderDishesList(List<OrderDishesList> orderDishesList) {
            this.orderDishesList = orderDishesList;
        }

        private int printlines;
        private int senduserid;
        private String sendusername;
        private String senduserno;
        private int tableid;
        private String tablename;
        private String tableno;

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

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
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

        public String getSendusername() {
            return sendusername;
        }

        public void setSendusername(String sendusername) {
            this.sendusername = sendusername;
        }

        public String getSenduserno() {
            return senduserno;
        }

        public void setSenduserno(String senduserno) {
            this.senduserno = senduserno;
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

        /**
         * Adds nothing to MenuByTableBean.ListBean; as an inner class of ShareTableBill it is
         * created as bill.new OrderDishesList().
         */
        public class OrderDishesList extends MenuByTableBean.ListBean{
        }
    }

    public int getBlid() {
        return blid;
    }

    public void setBlid(int blid) {
        this.blid = blid;
    }

    /**
     * fatherid is only an int; the code keeps no link from it to any bean in sharetablelist.
     */
    public int getFatherid() {
        return fatherid;
    }

    public void setFatherid(int fatherid) {
        this.fatherid = fatherid;
    }

    public int getIsnoopentable() {
        return isnoopentable;
    }

    public void setIsnoopentable(int isnoopentable) {
        this.isnoopentable = isnoopentable;
    }

    public int getShareflag() {
        return shareflag;
    }

    public void setShareflag(int shareflag) {
        this.shareflag = shareflag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getTablestatus() {
        return tablestatus;
    }

    public void setTablestatus(int tablestatus) {
        this.tablestatus = tablestatus;
    }
}
