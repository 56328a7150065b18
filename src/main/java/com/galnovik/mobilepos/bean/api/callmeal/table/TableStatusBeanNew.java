/*
 * Carries a table-status result as four String header fields (msg, code, sign, version) plus a
 * list of ListBean entries, each a flat record of table, bill, reservation, payment and member
 * values. Every member is a plain field with a matching get/set pair. No method computes, checks
 * or converts anything: each getter returns exactly what its setter last stored. A field that is
 * never set keeps the Java default: null for String, Object and List, 0 for int, and 0.0 for
 * double. Values therefore come in only through the setters, or through a tool that fills fields
 * by reflection.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.util.List;

public class TableStatusBeanNew {


    /**
     * msg, code, sign and version are all Strings, so a numeric-looking code such as "0" must be
     * compared with equals("0"); == compares references and can be false for equal text.
     */
    private String msg;
    private String code;
    private String sign;
    private String version;
    /**
     * Null until setList is called, so a never-set list differs from an empty one: size() on an
     * empty list gives 0, while on a never-set list it throws NullPointerException.
     */
    private List<ListBean> list;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean's contents directly.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's reference, so later edits the caller makes to that list show up here too;
     * passing null puts the bean back to its never-set state.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so new TableStatusBeanNew.ListBean() works without any enclosing
     * TableStatusBeanNew instance; each element of list is one of these records.
     */
    public static class ListBean {

        private String tableno;
        /**
         * blid and the int fields that follow default to 0, so a record whose value was never set
         * cannot be told apart from one explicitly set to 0.
         */
        private int blid;
        private int islock;
        private int isweix;
        private int status;
        private String tablename;
        /**
         * billid is typed Object, so whatever is assigned is kept with its own runtime type and is
         * null when never set; check it with instanceof before casting.
         */
        private Object billid;
        private int tablestatus;
        private Object tablecode;
        /**
         * nobillcount and openMinute are ints holding whole numbers only; assigning a fractional
         * value requires an explicit cast that drops the fraction, so 12.9 becomes 12.
         */
        private int nobillcount;
        private int openMinute;
        /**
         * mealLength is a String while openMinute is an int, and nothing here converts one into
         * the other or keeps them consistent.
         */
        private String mealLength;
        private int groupno;
        /**
         * jointables is an Object, so no element type is enforced; a list, array or string stored
         * here comes back unchanged from getJointables.
         */
        private Object jointables;
        private int iserror;
        /**
         * resv_order keeps its underscore, and its accessors getResv_order and setResv_order copy
         * the name exactly, unlike the camel-case accessors around it.
         */
        private String resv_order;
        /**
         * The yuding fields split by type: time, phone and name are Object and start as null,
         * while yudingtables and yudingmembers are int and start as 0.
         */
        private Object yudingtime;
        private Object yudingphone;
        private Object yudingname;
        private int yudingtables;
        private int yudingmembers;
        /**
         * value1 and value3 are separate ints with no value2 between them; each is read and
         * written only through its own accessor pair.
         */
        private int value1;
        private int value3;
        private String teaname;
        private String servicename;
        /**
         * The double amounts are binary approximations: storing 0.1 and 0.2 in two of them and
         * adding them gives 0.30000000000000004, not exactly 0.3, so exact equality tests on sums
         * can fail.
         */
        private double quotaservice;
        private double tea;
        /**
         * deviceno, teausedate and serviceusedate are Object too; a date stored here is not parsed
         * into a date type by this class.
         */
        private Object deviceno;
        private String tablecardid;
        private int tableid;
        private String billmessage;
        private Object teausedate;
        private Object serviceusedate;
        private int operatorid;
        private int yidingconfirm;
        private int thirdDsId;
        private double thirdDsPrice;
        /**
         * The price fields from alipayprice through xhscouponsprice are independent doubles;
         * nothing in this class adds them up or compares them with consume or totalconsume.
         */
        private double alipayprice;
        private double alipaycouponsprice;
        private double couponsprice;
        private double membercouponsprice;
        private double memberdepositprice;
        private double papercouponsprice;
        private double integralcashprice;
        private double tiktokcouponsprice;
        private double xhscouponsprice;
        /**
         * deposit_amount keeps its underscore, as do its accessors getDeposit_amount and
         * setDeposit_amount.
         */
        private double deposit_amount;
        private String orderTag;
        private double owedamount;
        /**
         * remarkflag, shareflag and printflag are ints rather than booleans, so any int can be
         * stored; readers should not assume only 0 and 1 occur.
         */
        private int remarkflag;
        private int shareflag;
        /**
         * consume and totalconsume are stored side by side but never derived from each other here;
         * setting one leaves the other unchanged.
         */
        private double consume;
        private double totalconsume;
        private double handlechangeamount;
        private int printflag;
        private int dishescount;
        /**
         * member is an int defaulting to 0, while memberbirthday and membergrade below are Object
         * and default to null.
         */
        private int member;
        private Object memberbirthday;
        private Object membergrade;

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }

        public int getBlid() {
            return blid;
        }

        public void setBlid(int blid) {
            this.blid = blid;
        }

        public int getIslock() {
            return islock;
        }

        public void setIslock(int islock) {
            this.islock = islock;
        }

        public int getIsweix() {
            return isweix;
        }

        public void setIsweix(int isweix) {
            this.isweix = isweix;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTablename() {
            return tablename;
        }

        public void setTablename(String tablename) {
            this.tablename = tablename;
        }

        /**
         * Returns Object, so assigning the result to a String needs a cast, and that cast throws
         * ClassCastException if the stored value is, for example, a Long.
         */
        public Object getBillid() {
            return billid;
        }

        public void setBillid(Object billid) {
            this.billid = billid;
        }

        public int getTablestatus() {
            return tablestatus;
        }

        public void setTablestatus(int tablestatus) {
            this.tablestatus = tablestatus;
        }

        /**
         * Like getBillid, the result must be type-checked before casting; null means the value was
         * never set or was set to null.
         */
        public Object getTablecode() {
            return tablecode;
        }

        public void setTablecode(Object tablecode) {
            this.tablecode = tablecode;
        }

        public int getNobillcount() {
            return nobillcount;
        }

        public void setNobillcount(int nobillcount) {
            this.nobillcount = nobillcount;
        }

        public int getOpenMinute() {
            return openMinute;
        }

        public void setOpenMinute(int openMinute) {
            this.openMinute = openMinute;
        }

        public String getMealLength() {
            return mealLength;
        }

        public void setMealLength(String mealLength) {
            this.mealLength = mealLength;
        }

        public int getGroupno() {
            return groupno;
        }

        public void setGroupno(int groupno) {
            this.groupno = groupno;
        }

        public Object getJointables() {
            return jointables;
        }

        public void setJointables(Object jointables) {
            this.jointables = jointables;
        }

        /**
         * iserror is an int, not a boolean, so callers compare it against a number rather than
         * testing it directly in an if.
         */
        public int getIserror() {
            return iserror;
        }

        public void setIserror(int iserror) {
            this.iserror = iserror;
        }

        public String getResv_order() {
            return resv_order;
        }

        public void setResv_order(String resv_order) {
            this.resv_order = resv_order;
        }

        public Object getYudingtime() {
            return yudingtime;
        }

        public void setYudingtime(Object yudingtime) {
            this.yudingtime = yudingtime;
        }

        public Object getYudingphone() {
            return yudingphone;
        }

        public void setYudingphone(Object yudingphone) {
            this.yudingphone = yudingphone;
        }

        public Object getYudingname() {
            return yudingname;
        }

        public void setYudingname(Object yudingname) {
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

        public int getValue1() {
            return value1;
        }

        public void setValue1(int value1) {
            this.value1 = value1;
        }

        public int getValue3() {
            return value3;
        }

        public void setValue3(int value3) {
            this.value3 = value3;
        }

        public String getTeaname() {
            return teaname;
        }

        public void setTeaname(String teaname) {
            this.teaname = teaname;
        }

        public String getServicename() {
            return servicename;
        }

        public void setServicename(String servicename) {
            this.servicename = servicename;
        }

        public double getQuotaservice() {
            return quotaservice;
        }

        public void setQuotaservice(double quotaservice) {
            this.quotaservice = quotaservice;
        }

        public double getTea() {
            return tea;
        }

        public void setTea(double tea) {
            this.tea = tea;
        }

        public Object getDeviceno() {
            return deviceno;
        }

        public void setDeviceno(Object deviceno) {
            this.deviceno = deviceno;
        }

        public String getTablecardid() {
            return tablecardid;
        }

        public void setTablecardid(String tablecardid) {
            this.tablecardid = tablecardid;
        }

        public int getTableid() {
            return tableid;
        }

        public void setTableid(int tableid) {
            this.tableid = tableid;
        }

        public String getBillmessage() {
            return billmessage;
        }

        public void setBillmessage(String billmessage) {
            this.billmessage = billmessage;
        }

        public Object getTeausedate() {
            return teausedate;
        }

        public void setTeausedate(Object teausedate) {
            this.teausedate = teausedate;
        }

        /**
         * Returns the stored object unchanged; no date formatting or parsing happens on the way
         * out.
         */
        public Object getServiceusedate() {
            return serviceusedate;
        }

        public void setServiceusedate(Object serviceusedate) {
            this.serviceusedate = serviceusedate;
        }

        public int getOperatorid() {
            return operatorid;
        }

        public void setOperatorid(int operatorid) {
            this.operatorid = operatorid;
        }

        public int getYidingconfirm() {
            return yidingconfirm;
        }

        public void setYidingconfirm(int yidingconfirm) {
            this.yidingconfirm = yidingconfirm;
        }

        public int getThirdDsId() {
            return thirdDsId;
        }

        public void setThirdDsId(int thirdDsId) {
            this.thirdDsId = thirdDsId;
        }

        public double getThirdDsPrice() {
            return thirdDsPrice;
        }

        public void setThirdDsPrice(double thirdDsPrice) {
            this.thirdDsPrice = thirdDsPrice;
        }

        public double getAlipayprice() {
            return alipayprice;
        }

        public void setAlipayprice(double alipayprice) {
            this.alipayprice = alipayprice;
        }

        public double getAlipaycouponsprice() {
            return alipaycouponsprice;
        }

        public void setAlipaycouponsprice(double alipaycouponsprice) {
            this.alipaycouponsprice = alipaycouponsprice;
        }

        public double getCouponsprice() {
            return couponsprice;
        }

        public void setCouponsprice(double couponsprice) {
            this.couponsprice = couponsprice;
        }

        public double getMembercouponsprice() {
            return membercouponsprice;
        }

        public void setMembercouponsprice(double membercouponsprice) {
            this.membercouponsprice = membercouponsprice;
        }

        public double getMemberdepositprice() {
            return memberdepositprice;
        }

        public void setMemberdepositprice(double memberdepositprice) {
            this.memberdepositprice = memberdepositprice;
        }

        public double getPapercouponsprice() {
            return papercouponsprice;
        }

        public void setPapercouponsprice(double papercouponsprice) {
            this.papercouponsprice = papercouponsprice;
        }

        public double getIntegralcashprice() {
            return integralcashprice;
        }

        public void setIntegralcashprice(double integralcashprice) {
            this.integralcashprice = integralcashprice;
        }

        public double getTiktokcouponsprice() {
            return tiktokcouponsprice;
        }

        public void setTiktokcouponsprice(double tiktokcouponsprice) {
            this.tiktokcouponsprice = tiktokcouponsprice;
        }

        public double getXhscouponsprice() {
            return xhscouponsprice;
        }

        public void setXhscouponsprice(double xhscouponsprice) {
            this.xhscouponsprice = xhscouponsprice;
        }

        public double getDeposit_amount() {
            return deposit_amount;
        }

        public void setDeposit_amount(double deposit_amount) {
            this.deposit_amount = deposit_amount;
        }

        public String getOrderTag() {
            return orderTag;
        }

        /**
         * The parameter is spelled ordertag while the field is orderTag; because this.orderTag
         * names the field, the assignment still lands on it.
         */
        public void setOrderTag(String ordertag) {
            this.orderTag = ordertag;
        }

        public double getOwedamount() {
            return owedamount;
        }

        public void setOwedamount(double owedamount) {
            this.owedamount = owedamount;
        }

        public int getRemarkflag() {
            return remarkflag;
        }

        public void setRemarkflag(int remarkflag) {
            this.remarkflag = remarkflag;
        }

        public int getShareflag() {
            return shareflag;
        }

        public void setShareflag(int shareflag) {
            this.shareflag = shareflag;
        }

        public double getConsume() {
            return consume;
        }

        public void setConsume(double consume) {
            this.consume = consume;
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

        public int getPrintflag() {
            return printflag;
        }

        public void setPrintflag(int printflag) {
            this.printflag = printflag;
        }

        public int getDishescount() {
            return dishescount;
        }

        public void setDishescount(int dishescount) {
            this.dishescount = dishescount;
        }

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        public Object getMemberbirthday() {
            return memberbirthday;
        }

        public void setMemberbirthday(Object memberbirthday) {
            this.memberbirthday = memberbirthday;
        }

        public Object getMembergrade() {
            return membergrade;
        }

        /**
         * Accepts any object, including null, with no conversion; getMembergrade returns that same
         * reference.
         */
        public void setMembergrade(Object membergrade) {
            this.membergrade = membergrade;
        }
    }
}
