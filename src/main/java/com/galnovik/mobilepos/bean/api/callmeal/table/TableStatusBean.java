/*
 * Describes a table-status overview: five whole-number table counts and a list of ListBean
 * records, one per table. Each record carries identity numbers, reservation and billing details,
 * status and category codes, fees, a selection flag and an optional list of JoinTables for the
 * tables joined to it. Nothing here computes anything; each field is stored and returned as given,
 * so the counts are never derived from or checked against the list. The nested classes are static
 * and Serializable, so the whole tree can go through Java serialization as long as each List
 * implementation set on it is serializable too.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;
import java.util.List;

/**
 * No equals or hashCode is defined here or in the nested classes, so instances compare by identity
 * only, and two replies with the same content are never equal.
 */
public class TableStatusBean implements Serializable {
    /**
     * Has no description and, like the other counts, is an int that reads 0 until set; nothing
     * ties it to the other four counts or to the list.
     */
    private int pretables;
    private int reservetables; //预定台数
    private int dirtytables; //锁台台数
    private int emptytables; //空闲台数
    private int usetables; //占用台数

    /**
     * Null until setList is called; getList hands out this same list, so entries a caller adds or
     * removes change this object.
     */
    private List<ListBean> list;

    public int getPretables() {
        return pretables;
    }

    public void setPretables(int pretables) {
        this.pretables = pretables;
    }

    public int getReservetables() {
        return reservetables;
    }

    public void setReservetables(int reservetables) {
        this.reservetables = reservetables;
    }

    public int getDirtytables() {
        return dirtytables;
    }

    public void setDirtytables(int dirtytables) {
        this.dirtytables = dirtytables;
    }

    public int getEmptytables() {
        return emptytables;
    }

    public void setEmptytables(int emptytables) {
        this.emptytables = emptytables;
    }

    public int getUsetables() {
        return usetables;
    }

    public void setUsetables(int usetables) {
        this.usetables = usetables;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Holds one table's row; its fields are a superset of TableSearchBean's, adding billmessage,
     * totalconsume, handlechangeamount, owedamount, memberbirthday, openMinute, isSelect, orderTag
     * and yidingconfirm. The two types share no supertype, so data moves between them only by
     * copying each field.
     */
    public static class ListBean implements Serializable {

        /**
         * 账单留言
         */
        private String billmessage;


        /**
         * 实收金额
         */
        private double totalconsume;

        /**
         * 找零
         */
        private double handlechangeamount;

        /**
         * 欠账金额
         */
        private double owedamount;


        /**
         * 预定单号
         */
        private String resv_order;
        /**
         * 到店时间 yyyyMMddHH:mm:ss
         */
        private String yudingtime;
        /**
         * 联系电话
         */
        private String yudingphone;
        /**
         * 联系人
         */
        private String yudingname;
        /**
         * 预定桌数
         */
        private int yudingtables;
        /**
         * 预定人数
         */
        private int yudingmembers;

        /**
         * 服務name
         */
        private String servicename;
        private int shareflag;// 是否可以合并账单
        /**
         * 会员生日
         */
        private String memberbirthday;
        /**
         * 消费用时
         */
        private String openMinute;


        /**
         * 餐台拼台集合，这里要注意输出职能一层餐台
         */
        private List<JoinTables> jointables;
        /**
         * Kept as a String, so a number with leading zeros keeps them, while tableid is a separate
         * int identifier that reads 0 until set.
         */
        private String tableno;
        private String tablename; //餐台名称
        /**
         * Defaults to 0 as an int, which the codes listed here read as idle, so a row whose status
         * was never set looks idle.
         */
        private int status;//餐台状态,0为空闲、1为锁台、2为已点餐
        private int tablestatus; //餐台类别，0为普通餐台、1为并台餐台、2为拼台餐台
        private int order; // 排序数字
        private int value3; //0为正常状态，餐台钉住[不需要判断状态，直接置顶]
        private int value2; //餐台支持消费，最低埋单金额
        private int value1;
        private int member; //当前用餐人数
        private int groupno; //桌台预定小图标
        private int nobillcount; //小账单数图标
        /**
         * Defaults to 0, which is none of -1, 1 or 2, so the state where no payment was chosen
         * needs -1 to be set explicitly.
         */
        private int choosepayment;//-1没有选择付款 1:选择优惠券付款 2:其他会员属性，目前就是会员价
        private int usingtype;
        private int billcount;//大账单图标
        private int contain; //可容纳人数

        private int tableid;//餐台ID
        /**
         * An int here, while JoinTables.blid is a String, so copying it to or from a joined table
         * needs a conversion.
         */
        private int blid;
        private int rtid;//餐台别ID
        private int ognid; //公司ID
        private int isnoopentable;// 1:禁止开台 2: 禁止联台
        private int isnobanquet;// 宴会台
        /**
         * The only public field in this class and the only one given an initial value; code may
         * flip it directly or through setSelect with the same effect, and a new row always starts
         * unselected.
         */
        public boolean isSelect = false;
        private double price;//最低
        private int isweix; // 允许微信点餐
        private int dishescount;//已经下单数量（根据此值确定显示多少单）
        private int message;//1有信息，其他无信息
        private String teaname;//茶位名称
        private String orderTag;
        /**
         * Fees and amounts in this class are doubles, so a decimal value such as 0.1 is held as
         * the nearest binary fraction, and totals built from such values can be off in their last
         * digits.
         */
        private double tea;//茶位费
        /**
         * Unlike TableSearchBean.islock, it has no comment here; it is kept apart from status,
         * whose code 1 also denotes a locked table, and nothing here keeps the two in step.
         */
        private int islock;
        private double quotaservice;// 餐台服务费
        private double minimum;//最低消费
        /**
         * Present only in ListBean; TableSearchBean has no counterpart, so this value is lost if a
         * row is copied through that type.
         */
        private int yidingconfirm;

        public String getMemberbirthday() {
            return memberbirthday;
        }

        public void setMemberbirthday(String memberbirthday) {
            this.memberbirthday = memberbirthday;
        }

        public String getOpenMinute() {
            return openMinute;
        }

        public void setOpenMinute(String openMinute) {
            this.openMinute = openMinute;
        }

        public String getBillmessage() {
            return billmessage;
        }

        public void setBillmessage(String billmessage) {
            this.billmessage = billmessage;
        }

        public double getTotalconsume() {
            return totalconsume;
        }

        public void setTotalconsume(double totalconsume) {
            this.totalconsume = totalconsume;
        }

        public double getHandlechangeamount() {
            return handlechangeamount;
        }

        public void setHandlechangeamount(double handlechangeamount) {
            this.handlechangeamount = handlechangeamount;
        }

        public double getOwedamount() {
            return owedamount;
        }

        public void setOwedamount(double owedamount) {
            this.owedamount = owedamount;
        }

        public String getResv_order() {
            return resv_order;
        }

        public void setResv_order(String resv_order) {
            this.resv_order = resv_order;
        }

        public String getYudingtime() {
            return yudingtime;
        }

        public void setYudingtime(String yudingtime) {
            this.yudingtime = yudingtime;
        }

        public String getYudingphone() {
            return yudingphone;
        }

        public void setYudingphone(String yudingphone) {
            this.yudingphone = yudingphone;
        }

        public String getYudingname() {
            return yudingname;
        }

        public void setYudingname(String yudingname) {
            this.yudingname = yudingname;
        }

        public int getYudingtables() {
            return yudingtables;
        }

        public void setYudingtables(int yudingtables) {
            this.yudingtables = yudingtables;
        }

        public int getYudingmembers() {
            return yudingmembers;
        }

        public void setYudingmembers(int yudingmembers) {
            this.yudingmembers = yudingmembers;
        }

        /**
         * Returns the stored list itself, or null; JoinTables has no list of its own, so by type
         * the joined tables nest only one level below this row.
         */
        public List<JoinTables> getJointables() {
            return jointables;
        }

        public void setJointables(List<JoinTables> jointables) {
            this.jointables = jointables;
        }

        public int getGroupno() {
            return groupno;
        }

        public void setGroupno(int groupno) {
            this.groupno = groupno;
        }

        public int getNobillcount() {
            return nobillcount;
        }

        public void setNobillcount(int nobillcount) {
            this.nobillcount = nobillcount;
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

        public int getBillcount() {
            return billcount;
        }

        public void setBillcount(int billcount) {
            this.billcount = billcount;
        }

        public int getIsweix() {
            return isweix;
        }

        public void setIsweix(int isweix) {
            this.isweix = isweix;
        }

        public int getIslock() {
            return islock;
        }

        public void setIslock(int islock) {
            this.islock = islock;
        }

        public String getServicename() {
            return servicename;
        }

        public void setServicename(String servicename) {
            this.servicename = servicename;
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

        public int getBlid() {
            return blid;
        }

        public void setBlid(int blid) {
            this.blid = blid;
        }

        public int getContain() {
            return contain;
        }

        public void setContain(int contain) {
            this.contain = contain;
        }

        public int getTableid() {
            return tableid;
        }

        public void setTableid(int tableid) {
            this.tableid = tableid;
        }


        public double getQuotaservice() {
            return quotaservice;
        }

        public void setQuotaservice(double quotaservice) {
            this.quotaservice = quotaservice;
        }

        public int getValue1() {
            return value1;
        }

        public void setValue1(int value1) {
            this.value1 = value1;
        }


        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }




        public int getTablestatus() {
            return tablestatus;
        }

        public void setTablestatus(int tablestatus) {
            this.tablestatus = tablestatus;
        }

        public int getRtid() {
            return rtid;
        }

        public void setRtid(int rtid) {
            this.rtid = rtid;
        }

        public int getValue3() {
            return value3;
        }

        public void setValue3(int value3) {
            this.value3 = value3;
        }

        public int getIsnoopentable() {
            return isnoopentable;
        }

        public void setIsnoopentable(int isnoopentable) {
            this.isnoopentable = isnoopentable;
        }

        public int getOgnid() {
            return ognid;
        }

        public void setOgnid(int ognid) {
            this.ognid = ognid;
        }


        public int getIsnobanquet() {
            return isnobanquet;
        }

        public void setIsnobanquet(int isnobanquet) {
            this.isnobanquet = isnobanquet;
        }

        public double getTea() {
            return tea;
        }

        public void setTea(double tea) {
            this.tea = tea;
        }

        public String getTablename() {
            return tablename;
        }

        public void setTablename(String tablename) {
            this.tablename = tablename;
        }






        public int getDishescount() {
            return dishescount;
        }

        public void setDishescount(int dishescount) {
            this.dishescount = dishescount;
        }

        public int getMessage() {
            return message;
        }

        public void setMessage(int message) {
            this.message = message;
        }


        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }

        public double getMinimum() {
            return minimum;
        }

        public void setMinimum(double minimum) {
            this.minimum = minimum;
        }

        public int getValue2() {
            return value2;
        }

        public void setValue2(int value2) {
            this.value2 = value2;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getTeaname() {
            return teaname;
        }

        public void setTeaname(String teaname) {
            this.teaname = teaname;
        }


        /**
         * Together with setSelect, this forms the JavaBeans boolean property select, while the
         * field itself is public and named isSelect, so reflection on fields sees isSelect and
         * accessor-based bean tools see select.
         */
        public boolean isSelect() {
            return isSelect;
        }

        /**
         * Writes the same public field that callers can also set directly, so there is no single
         * point at which changes to the selection can be observed.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getOrderTag() {
            return orderTag;
        }

        public void setOrderTag(String orderTag) {
            this.orderTag = orderTag;
        }

        public int getYidingconfirm() {
            return yidingconfirm;
        }

        public void setYidingconfirm(int yidingconfirm) {
            this.yidingconfirm = yidingconfirm;
        }
    }

    /**
     * Describes one table joined to a ListBean or TableSearchBean row; its fields have no access
     * modifier, so any class in this package can read and write them directly without the
     * accessors.
     */
    public static class JoinTables implements Serializable {
        /**
         * A String here, unlike the int blid of ListBean and TableSearchBean.
         */
        String blid;
        String tableno;
        String tablename; //餐台名称
        /**
         * Its codes are not listed here; ListBean.status lists 0, 1 and 2, but nothing in the code
         * makes the two fields use the same set.
         */
        int status;//餐台状态
        int tablestatus; //餐台类别，0为普通餐台、1为并台餐台、2为拼台餐台
        int tableid;
        int groupno;//桌台预定小图标
        int value1;
        int value3;
        double quotaservice;// 餐台服务费
        double tea;// 茶位费

        public int getValue3() {
            return value3;
        }

        public void setValue3(int value3) {
            this.value3 = value3;
        }

        public double getQuotaservice() {
            return quotaservice;
        }

        public void setQuotaservice(double quotaservice) {
            this.quotaservice = quotaservice;
        }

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

        public int getTableid() {
            return tableid;
        }

        public void setTableid(int tableid) {
            this.tableid = tableid;
        }

        public String getBlid() {
            return blid;
        }

        /**
         * Accepts any string, including null or text that is not a number, because nothing parses
         * or checks it.
         */
        public void setBlid(String blid) {
            this.blid = blid;
        }

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }

        public String getTablename() {
            return tablename;
        }

        public void setTablename(String tablename) {
            this.tablename = tablename;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTablestatus() {
            return tablestatus;
        }

        public void setTablestatus(int tablestatus) {
            this.tablestatus = tablestatus;
        }

        /**
         * Like every int here, it reads 0 until set, so a joined table copied without its groupno
         * shows 0 rather than its parent row's value.
         */
        public int getGroupno() {
            return groupno;
        }

        public void setGroupno(int groupno) {
            this.groupno = groupno;
        }
    }

}
