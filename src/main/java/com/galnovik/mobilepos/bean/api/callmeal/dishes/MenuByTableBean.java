/*
 * Carries bill-level values (table, member, discount, service, tea and amount fields) on the outer
 * object, and one nested ListBean per line entry inside the list field. Nearly every method is a
 * plain getter or setter over a single field, so values go in through setters or direct field
 * access and come out through getters, with no checks in between. Only two ListBean getters derive
 * their result: getPracticeID works it out from the orderPractices list through DishesUtil, and
 * getCount passes the stored count through StringCommon. Lists are kept by reference, so a caller
 * and this bean share any list handed to a setter.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the JVM computes one from the class
 * structure. Adding, removing or retyping a field or a non-private method changes that value, and
 * instances serialized before the change then fail to deserialize with InvalidClassException. Java
 * serialization of an instance succeeds only if every object reachable from its fields is itself
 * Serializable. That includes list elements and the Object-typed fields.
 */
public class MenuByTableBean implements Serializable {

    /**
     * Line entries for this object. The field is null until setList is called, and getList returns
     * this same list object, so a caller that adds or removes through it changes this bean's
     * contents.
     */
    private List<ListBean> list;
    /**
     * Outer packing value. ListBean has its own packing field of the same type, and nothing in
     * this file keeps the two in step.
     */
    private double packing;
    private int printflag;
    private int menuid;
    /**
     * Stored as an int here, while ListBean keeps its own memberprice as a double. They are
     * separate fields, and no code in this file copies one into the other.
     */
    private int memberprice;
    private int memberpriceflag;
    private int member;
    private String membername;
    private String membertype;
    private int membertypeid;
    private String datetime;
    private String tableno;
    private double consume;
    private String billno;
    /**
     * Declared as Object, like billremark and menuBeans, so any value type can be stored. Code
     * reading it through the getter must check or cast the runtime type itself.
     */
    private Object discountreason;
    private String billid;
    private String senduserno;
    private int senduserid;
    private int tables;
    private Object billremark;
    private int discountid;
    private double discountamount;
    private double changeamount;
    private String tablename;
    private String memberno;
    private double totalconsume;
    private int paylines;
    private int printlines;
    private String sendusername;
    private double teaamount;
    private String discountname;
    private double noconsume;
    private double discountscheme;
    private double freeamount;
    private int lowest;
    private int useepid;
    private Object menuBeans;
    private List<AlreadyBeneFitBean> benefitList;
    private String packageitemid;
    private double buyagainsale;
    private double serviceamount;
    private int customPrint;
    private String billmessage;
    /**
     * Both payment-related lists stay null until their setters run. Callers that iterate them
     * without a null check fail on a bean where they were never set.
     */
    private List<DishesCouponUsedInfo> couponsused;
    private List<CheckOutBizContentPaymentListItem> paymentlist;

    public double getPacking() {
        return packing;
    }

    public void setPacking(double packing) {
        this.packing = packing;
    }

    public double getBuyagainsale() {
        return buyagainsale;
    }

    public void setBuyagainsale(double buyagainsale) {
        this.buyagainsale = buyagainsale;
    }

    public String getBillmessage() {
        return billmessage;
    }

    public void setBillmessage(String billmessage) {
        this.billmessage = billmessage;
    }

    public List<DishesCouponUsedInfo> getCouponsused() {
        return couponsused;
    }

    public void setCouponsused(List<DishesCouponUsedInfo> couponsused) {
        this.couponsused = couponsused;
    }

    public List<CheckOutBizContentPaymentListItem> getPaymentlist() {
        return paymentlist;
    }

    /**
     * Stores the caller's list reference directly with no copy, so later changes the caller makes
     * to that list show up through getPaymentlist.
     */
    public void setPaymentlist(List<CheckOutBizContentPaymentListItem> paymentlist) {
        this.paymentlist = paymentlist;
    }

    public List<AlreadyBeneFitBean> getBenefitList() {
        return benefitList;
    }

    /**
     * Same by-reference storage as the other list setters: passing null clears the field, and
     * getBenefitList then returns null.
     */
    public void setBenefitList(List<AlreadyBeneFitBean> benefitList) {
        this.benefitList = benefitList;
    }

    public int getPaylines() {
        return paylines;
    }

    public void setPaylines(int paylines) {
        this.paylines = paylines;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public int getCustomPrint() {
        return customPrint;
    }

    public void setCustomPrint(int customPrint) {
        this.customPrint = customPrint;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public double getServiceamount() {
        return serviceamount;
    }

    public void setServiceamount(double serviceamount) {
        this.serviceamount = serviceamount;
    }

    public double getNoconsume() {
        return noconsume;
    }

    public void setNoconsume(double noconsume) {
        this.noconsume = noconsume;
    }

    public double getDiscountscheme() {
        return discountscheme;
    }

    /**
     * Takes an int, though the field and getDiscountscheme use double, so only whole values pass
     * through here. For example, setDiscountscheme(85) makes getDiscountscheme() return 85.0. A
     * caller holding 85.5 must narrow it to an int first, which drops the .5.
     */
    public void setDiscountscheme(int discountscheme) {
        this.discountscheme = discountscheme;
    }

    public double getTeaamount() {
        return teaamount;
    }

    public void setTeaamount(double teaamount) {
        this.teaamount = teaamount;
    }

    public String getSendusername() {
        return sendusername;
    }

    public void setSendusername(String sendusername) {
        this.sendusername = sendusername;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public int getPrintlines() {
        return printlines;
    }

    public void setPrintlines(int printlines) {
        this.printlines = printlines;
    }

    public Object getBillremark() {
        return billremark;
    }

    public void setBillremark(Object billremark) {
        this.billremark = billremark;
    }

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    public String getDiscountname() {
        return discountname;
    }

    public void setDiscountname(String discountname) {
        this.discountname = discountname;
    }

    public int getMembertypeid() {
        return membertypeid;
    }

    public void setMembertypeid(int membertypeid) {
        this.membertypeid = membertypeid;
    }

    public int getMemberprice() {
        return memberprice;
    }

    public void setMemberprice(int memberprice) {
        this.memberprice = memberprice;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public int getLowest() {
        return lowest;
    }

    public void setLowest(int lowest) {
        this.lowest = lowest;
    }

    public double getFreeamount() {
        return freeamount;
    }

    public void setFreeamount(double freeamount) {
        this.freeamount = freeamount;
    }

    public int getUseepid() {
        return useepid;
    }

    public void setUseepid(int useepid) {
        this.useepid = useepid;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public double getTotalconsume() {
        return totalconsume;
    }

    public void setTotalconsume(double totalconsume) {
        this.totalconsume = totalconsume;
    }

    public int getDiscountid() {
        return discountid;
    }

    public void setDiscountid(int discountid) {
        this.discountid = discountid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getTables() {
        return tables;
    }

    public void setTables(int tables) {
        this.tables = tables;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getSenduserno() {
        return senduserno;
    }

    public void setSenduserno(String senduserno) {
        this.senduserno = senduserno;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getPrintflag() {
        return printflag;
    }

    public void setPrintflag(int printflag) {
        this.printflag = printflag;
    }

    public int getMemberpriceflag() {
        return memberpriceflag;
    }

    public void setMemberpriceflag(int memberpriceflag) {
        this.memberpriceflag = memberpriceflag;
    }

    public int getSenduserid() {
        return senduserid;
    }

    public void setSenduserid(int senduserid) {
        this.senduserid = senduserid;
    }

    public double getConsume() {
        return consume;
    }

    /**
     * Same int-to-double widening as setDiscountscheme. setConsume(120) makes getConsume() return
     * 120.0, and no fractional consume value can be set through this method.
     */
    public void setConsume(int consume) {
        this.consume = consume;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public Object getDiscountreason() {
        return discountreason;
    }

    public void setDiscountreason(Object discountreason) {
        this.discountreason = discountreason;
    }

    /**
     * Returns whatever object was stored, with no type check. menuBeans has no declared type
     * beyond Object, so the reading code decides how to interpret it.
     */
    public Object getMenuBeans() {
        return menuBeans;
    }

    public void setMenuBeans(Object menuBeans) {
        this.menuBeans = menuBeans;
    }

    public double getDiscountamount() {
        return discountamount;
    }

    public void setDiscountamount(double discountamount) {
        this.discountamount = discountamount;
    }

    public double getChangeamount() {
        return changeamount;
    }

    public void setChangeamount(double changeamount) {
        this.changeamount = changeamount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, so a line entry can be created, serialized and passed around without an
     * enclosing MenuByTableBean instance. Several of its names (packing, packageitemid, menuid,
     * memberprice) repeat outer fields, but they are independent fields, and memberprice widens
     * from int outside to double here.
     */
    public static class ListBean implements Serializable {

        private double rpjiajiaamount;
        private String remark;   //菜品备注
        private int serviceflag;
        private int changepirceflag;
        private String dishesname;
        private double discount;
        private double price;

        private String billdetailedid;
        private String backbilldetailedid;
        private int guqingflag;
        private int freeflag;
        private int packageflag;
        private double czcount;
        private int changenameflag;
        private int isnoweighing;
        private int detailstatus;
        private double orderprice;
        private int rcid;
        private int dishesid;
        private int byfreeflag;
        private String rcno;
        private String rcfno;
        private int fatherid;
        private String dnname;
        private String packageitemid;
        private String useepname;
        private String dandiscountreason;
        private int dandiscountflag;
        /**
         * Backs two getter/setter pairs: getIscheckout/setIscheckout and
         * getIsCheckout/setIsCheckout. Both pairs read and write this one field, so a write
         * through either name is visible through both.
         */
        private int isCheckout;
        private double packdetaileprice;
        private double memberprice;
        private double pricea;
        private int programid;
        private int payflag;
        private int lengthtime;
        private int discountflag;
        private String freememo; //赠菜原因
        private String ognname;
        private String dishesno; //菜品编码
        private String hurrytime;  //催菜时间
        private double deliveryprice;  //外卖价格
        private int ismealmark;
        private String deviceno; //终端编号
        private int mealmarkflag;
        private int lowestflag;
        private String mnemonic;  //助记符
        private String sourcetableno; //来源台号
        private double takeawayprice;
        private String detailstatustime;
        private int packagezfflag;
        private int chefepid;
        private int menuid;
        /**
         * Has no access modifier, unlike the private fields around it. Classes in the same package
         * can therefore read or write it directly as well as through getCouponid and setCouponid.
         */
        String couponid;

        public String getCouponid() {
            return couponid;
        }

        public void setCouponid(String couponid) {
            this.couponid = couponid;
        }

        public int getPackagezfflag() {
            return packagezfflag;
        }

        public void setPackagezfflag(int packagezfflag) {
            this.packagezfflag = packagezfflag;
        }

        public String getDetailstatustime() {
            return detailstatustime;
        }

        public void setDetailstatustime(String detailstatustime) {
            this.detailstatustime = detailstatustime;
        }

        public double getTakeawayprice() {
            return takeawayprice;
        }

        public void setTakeawayprice(double takeawayprice) {
            this.takeawayprice = takeawayprice;
        }

        public String getSourcetableno() {
            return sourcetableno;
        }

        public void setSourcetableno(String sourcetableno) {
            this.sourcetableno = sourcetableno;
        }

        public String getMnemonic() {
            return mnemonic;
        }

        public void setMnemonic(String mnemonic) {
            this.mnemonic = mnemonic;
        }

        public int getLowestflag() {
            return lowestflag;
        }

        public void setLowestflag(int lowestflag) {
            this.lowestflag = lowestflag;
        }

        public double getMemberprice() {
            return memberprice;
        }

        public void setMemberprice(double memberprice) {
            this.memberprice = memberprice;
        }

        public String getDeviceno() {
            return deviceno;
        }

        public void setDeviceno(String deviceno) {
            this.deviceno = deviceno;
        }

        public String getHurrytime() {
            return hurrytime;
        }

        public void setHurrytime(String hurrytime) {
            this.hurrytime = hurrytime;
        }

        public String getDishesno() {
            return dishesno;
        }

        public void setDishesno(String dishesno) {
            this.dishesno = dishesno;
        }

        public int getMealmarkflag() {
            return mealmarkflag;
        }

        public void setMealmarkflag(int mealmarkflag) {
            this.mealmarkflag = mealmarkflag;
        }

        public int getPayflag() {
            return payflag;
        }

        public void setPayflag(int payflag) {
            this.payflag = payflag;
        }

        public int getIsmealmark() {
            return ismealmark;
        }

        public void setIsmealmark(int ismealmark) {
            this.ismealmark = ismealmark;
        }

        public String getDandiscountreason() {
            return dandiscountreason;
        }

        public void setDandiscountreason(String dandiscountreason) {
            this.dandiscountreason = dandiscountreason;
        }

        /**
         * Reads the same isCheckout field as getIsCheckout further down. The lower-case spelling
         * gives the value a second bean property name.
         */
        public int getIscheckout() {
            return isCheckout;
        }

        public void setIscheckout(int isCheckout) {
            this.isCheckout = isCheckout;
        }

        public String getRcno() {
            return rcno;
        }

        public void setRcno(String rcno) {
            this.rcno = rcno;
        }

        public String getRcfno() {
            return rcfno;
        }

        public void setRcfno(String rcfno) {
            this.rcfno = rcfno;
        }

        public int getDandiscountflag() {
            return dandiscountflag;
        }

        public void setDandiscountflag(int dandiscountflag) {
            this.dandiscountflag = dandiscountflag;
        }

        public String getOgnname() {
            return ognname;
        }

        public void setOgnname(String ognname) {
            this.ognname = ognname;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public double getRpjiajiaamount() {
            return rpjiajiaamount;
        }

        public void setRpjiajiaamount(double rpjiajiaamount) {
            this.rpjiajiaamount = rpjiajiaamount;
        }

        public String getPackageitemid() {
            return packageitemid;
        }

        public void setPackageitemid(String packageitemid) {
            this.packageitemid = packageitemid;
        }

        public int getPackageflag() {
            return packageflag;
        }

        public void setPackageflag(int packageflag) {
            this.packageflag = packageflag;
        }

        public String getDnname() {
            return dnname;
        }

        public void setDnname(String dnname) {
            this.dnname = dnname;
        }

        /**
         * Reads ratedcost, which is declared further down next to packagedishesid and chefprice.
         * Instance fields may be used in methods written above their declaration, so this order
         * changes nothing.
         */
        public double getRatedcost() {
            return ratedcost;
        }

        public void setRatedcost(double ratedcost) {
            this.ratedcost = ratedcost;
        }

        public double getChefprice() {
            return chefprice;
        }

        public void setChefprice(double chefprice) {
            this.chefprice = chefprice;
        }

        public int getPackagedishesid() {
            return packagedishesid;
        }

        public void setPackagedishesid(int packagedishesid) {
            this.packagedishesid = packagedishesid;
        }

        public String getUseepname() {
            return useepname;
        }

        public void setUseepname(String useepname) {
            this.useepname = useepname;
        }

        private double ratedcost;
        private int packagedishesid;
        private double chefprice;
        private int specialOffer;
        private double packing;
        private int limitnum;
        /**
         * A double quantity kept apart from count. Unlike getCount, getCurrentCount returns the
         * stored value unchanged.
         */
        private double currentCount;

        public double getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(double currentCount) {
            this.currentCount = currentCount;
        }

        public double getPacking() {
            return packing;
        }

        public void setPacking(double packing) {
            this.packing = packing;
        }

        public int getSpecialOffer() {
            return specialOffer;
        }

        public void setSpecialOffer(int specialOffer) {
            this.specialOffer = specialOffer;
        }

        /**
         * Primitive boolean, so it starts false and can never be null.
         */
        private boolean isautoloaddish;
        private double count;
        /**
         * Starts at 0, with issetDoubleCount starting at false. The flag is a public field, so
         * direct assignment can change it as well as setIssetDoubleCount. setDoubleCount leaves
         * the flag untouched, so code that wants both in step must set each one.
         */
        private int doubleCount = 0;
        public boolean issetDoubleCount = false;
        /**
         * Boxed Double starting at 100.0. setBuyagaindiscount(null) is accepted, and
         * getBuyagaindiscount then returns null. Assigning that result to a primitive double then
         * throws NullPointerException on unboxing.
         */
        private Double buyagaindiscount = 100.0;
        /**
         * Starts at 1 rather than 0, so a line that never has setIsfreegift called reports 1 from
         * getIsfreegift.
         */
        private int isfreegift = 1;
        private List<ToppingBean> toppings;
        /**
         * Declares two independent lists of the same element type, both null at first.
         * getPracticeID reads only orderPractices, so the contents of dishesPractices never affect
         * the practice id.
         */
        private List<dishespracticeBean> orderPractices, dishesPractices;
        private List<dishesExtsBean> dishesPrices;
        private int dnid;
        /**
         * fatherUUid, TempName and uuid are public fields with no getters or setters, so code
         * reaches them only by direct field access. TempName starts as an empty string, while
         * fatherUUid and uuid start as null.
         */
        public String fatherUUid;
        public String TempName = "";
        private int dsid = 0;
        /**
         * Integer rather than int, starting at 0. setBuyagainflag(null) leaves it null, and
         * comparing getBuyagainflag() with == against an int literal then unboxes it and throws
         * NullPointerException.
         */
        private Integer buyagainflag = 0;
        private String buyAgainID;
        private String buyAgainA;
        private String buyAgainB;
        private int byDishesId;
        private String byDishesNo;

        /**
         * sumnum and startnum start at 1, while givenoauthorize and returnnoauthorize start at 0.
         * All four are package-private, so same-package code can change them without going through
         * their setters.
         */
        int sumnum = 1;
        int givenoauthorize;
        int returnnoauthorize;
        int startnum = 1;
        public String uuid;
        private String wholenoteRemark;
        private List<DishesTp> tpids;
        private String wholenote;
        /**
         * Public and initialised to false, with no accessor methods, so code reading or writing it
         * must use the field itself.
         */
        public boolean isUse = false;


        /**
         * A boolean getter with an is prefix, over a field whose name already starts with is. Bean
         * introspection therefore reports the property as isautoloaddish.
         */
        public boolean isIsautoloaddish() {
            return isautoloaddish;
        }

        public void setIsautoloaddish(boolean isautoloaddish) {
            this.isautoloaddish = isautoloaddish;
        }

        public int getDoubleCount() {
            return doubleCount;
        }

        public void setDoubleCount(int doubleCount) {
            this.doubleCount = doubleCount;
        }

        public boolean isIssetDoubleCount() {
            return issetDoubleCount;
        }

        /**
         * Writes the same public field that callers can also assign directly. Neither path touches
         * doubleCount.
         */
        public void setIssetDoubleCount(boolean issetDoubleCount) {
            this.issetDoubleCount = issetDoubleCount;
        }

        public int getLimitnum() {
            return limitnum;
        }

        public void setLimitnum(int limitnum) {
            this.limitnum = limitnum;
        }

        public int getDnid() {
            return dnid;
        }

        public void setDnid(int dnid) {
            this.dnid = dnid;
        }

        /**
         * Returns the stored list itself, so edits made through it persist on this line entry. It
         * is null until setDishesPrices runs.
         */
        public List<dishesExtsBean> getDishesPrices() {
            return dishesPrices;
        }

        public void setDishesPrices(List<dishesExtsBean> dishesPrices) {
            this.dishesPrices = dishesPrices;
        }

        public List<dishespracticeBean> getDishesPractices() {
            return dishesPractices;
        }

        /**
         * The practiceLists argument goes into dishesPractices only. orderPractices, which
         * getPracticeID depends on, changes only through setOrderPractices.
         */
        public void setDishesPractices(List<dishespracticeBean> practiceLists) {
            this.dishesPractices = practiceLists;
        }

        public int getByDishesId() {
            return byDishesId;
        }

        public void setByDishesId(int byDishesId) {
            this.byDishesId = byDishesId;
        }

        public String getByDishesNo() {
            return byDishesNo;
        }

        public void setByDishesNo(String byDishesNo) {
            this.byDishesNo = byDishesNo;
        }

        public String getBuyAgainID() {
            return buyAgainID;
        }

        public void setBuyAgainID(String buyAgainID) {
            this.buyAgainID = buyAgainID;
        }

        public String getBuyAgainA() {
            return buyAgainA;
        }

        public void setBuyAgainA(String buyAgainA) {
            this.buyAgainA = buyAgainA;
        }

        public String getBuyAgainB() {
            return buyAgainB;
        }

        public void setBuyAgainB(String buyAgainB) {
            this.buyAgainB = buyAgainB;
        }

        /**
         * Has no backing field. Every call recomputes the id by passing the current orderPractices
         * list to DishesUtil.getPracticeId, and that list is null if setOrderPractices was never
         * called. Replacing or editing orderPractices between two calls can therefore change the
         * result.
         */
        public String getPracticeID() {
            return DishesUtil.getPracticeId(orderPractices);
        }

        public int getDsid() {
            return dsid;
        }

        public void setDsid(int dsid) {
            this.dsid = dsid;
        }

        private String sendtime;

        /**
         * Returns StringCommon.Double2 applied to the stored count, not the field directly.
         * Whatever adjustment Double2 makes is applied on every read, while setCount stores its
         * argument unchanged.
         */
        public double getCount() {
            return StringCommon.Double2(count);
        }

        public void setCount(double count) {
            this.count = count;
        }

        public Double getBuyagaindiscount() {
            return buyagaindiscount;
        }

        public void setBuyagaindiscount(Double buyagaindiscount) {
            this.buyagaindiscount = buyagaindiscount;
        }

        public int getIsfreegift() {
            return isfreegift;
        }

        public void setIsfreegift(int isfreegift) {
            this.isfreegift = isfreegift;
        }

        public double getPricea() {
            return pricea;
        }

        public void setPricea(double pricea) {
            this.pricea = pricea;
        }

        public Integer getBuyagainflag() {
            return buyagainflag;
        }

        public void setBuyagainflag(Integer buyagainflag) {
            this.buyagainflag = buyagainflag;
        }

        public String getSendtime() {
            return sendtime;
        }

        public void setSendtime(String sendtime) {
            this.sendtime = sendtime;
        }

        public int getRpdid() {
            return rpdid;
        }

        public void setRpdid(int rpdid) {
            this.rpdid = rpdid;
        }

        /**
         * Declared after its accessors, as isingredientsgive is further down. Where a field is
         * declared inside the class body does not change how these methods behave.
         */
        private int rpdid;


        public int getSumnum() {
            return sumnum;
        }

        public void setSumnum(int sumnum) {
            this.sumnum = sumnum;
        }

        public int getGivenoauthorize() {
            return givenoauthorize;
        }

        public void setGivenoauthorize(int givenoauthorize) {
            this.givenoauthorize = givenoauthorize;
        }

        public int getReturnnoauthorize() {
            return returnnoauthorize;
        }

        public void setReturnnoauthorize(int returnnoauthorize) {
            this.returnnoauthorize = returnnoauthorize;
        }

        public int getStartnum() {
            return startnum;
        }

        public void setStartnum(int startnum) {
            this.startnum = startnum;
        }

        public String getFreememo() {
            return freememo;
        }

        public void setFreememo(String freememo) {
            this.freememo = freememo;
        }

        /**
         * Stores and returns the list reference as given. It is null until setTpids is called.
         */
        public List<DishesTp> getTpids() {
            return tpids;
        }

        public void setTpids(List<DishesTp> tpids) {
            this.tpids = tpids;
        }

        public String getBilldetailedid() {
            return billdetailedid;
        }

        public void setBilldetailedid(String billdetailedid) {
            this.billdetailedid = billdetailedid;
        }

        public String getBackbilldetailedid() {
            return backbilldetailedid;
        }

        public void setBackbilldetailedid(String backbilldetailedid) {
            this.backbilldetailedid = backbilldetailedid;
        }

        public String getWholenote() {
            return wholenote;
        }

        public void setWholenote(String wholenote) {
            this.wholenote = wholenote;
        }

        public String getWholenoteRemark() {
            return wholenoteRemark;
        }

        public void setWholenoteRemark(String wholenoteRemark) {
            this.wholenoteRemark = wholenoteRemark;
        }

        public int getByfreeflag() {
            return byfreeflag;
        }

        public void setByfreeflag(int byfreeflag) {
            this.byfreeflag = byfreeflag;
        }

        public int getFatherid() {
            return fatherid;
        }

        public void setFatherid(int fatherid) {
            this.fatherid = fatherid;
        }

        /**
         * Second accessor pair for isCheckout. For example, setIsCheckout(1) makes getIscheckout()
         * return 1 as well, since both names share the one field.
         */
        public int getIsCheckout() {
            return isCheckout;
        }

        public void setIsCheckout(int checkout) {
            this.isCheckout = checkout;
        }

        public int getDetailstatus() {
            return detailstatus;
        }

        public void setDetailstatus(int detailstatus) {
            this.detailstatus = detailstatus;
        }

        public int getIsingredientsgive() {
            return isingredientsgive;
        }

        public void setIsingredientsgive(int isingredientsgive) {
            this.isingredientsgive = isingredientsgive;
        }

        /**
         * Primitive int with no initialiser, so it reads 0 until setIsingredientsgive assigns a
         * value.
         */
        private int isingredientsgive;

        public int getGuqingflag() {
            return guqingflag;
        }

        public void setGuqingflag(int guqingflag) {
            this.guqingflag = guqingflag;
        }

        public double getDeliveryprice() {
            return deliveryprice;
        }

        public void setDeliveryprice(double deliveryprice) {
            this.deliveryprice = deliveryprice;
        }

        public int getLengthtime() {
            return lengthtime;
        }

        public void setLengthtime(int lengthtime) {
            this.lengthtime = lengthtime;
        }

        public String getDishesname() {
            return dishesname;
        }

        public void setDishesname(String dishesname) {
            this.dishesname = dishesname;
        }

        public List<ToppingBean> getToppings() {
            return toppings;
        }

        public void setToppings(List<ToppingBean> toppings) {
            this.toppings = toppings;
        }

        /**
         * Returns the same list object that getPracticeID reads. Adding to or removing from it
         * changes the next getPracticeID result without any setter call.
         */
        public List<dishespracticeBean> getOrderPractices() {
            return orderPractices;
        }

        /**
         * Replacing this list immediately changes what getPracticeID computes. Passing null makes
         * DishesUtil.getPracticeId receive null on the next call.
         */
        public void setOrderPractices(List<dishespracticeBean> orderPractices) {
            this.orderPractices = orderPractices;
        }

        public int getServiceflag() {
            return serviceflag;
        }

        public void setServiceflag(int serviceflag) {
            this.serviceflag = serviceflag;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getCzcount() {
            return czcount;
        }

        public void setCzcount(double czcount) {
            this.czcount = czcount;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public int getFreeflag() {
            return freeflag;
        }

        public void setFreeflag(int freeflag) {
            this.freeflag = freeflag;
        }

        public int getDishesid() {
            return dishesid;
        }

        public void setDishesid(int dishesid) {
            this.dishesid = dishesid;
        }

        public int getChangepirceflag() {
            return changepirceflag;
        }

        public void setChangepirceflag(int changepirceflag) {
            this.changepirceflag = changepirceflag;
        }

        public int getChangenameflag() {
            return changenameflag;
        }

        public void setChangenameflag(int changenameflag) {
            this.changenameflag = changenameflag;
        }

        public int getIsnoweighing() {
            return isnoweighing;
        }

        public void setIsnoweighing(int isnoweighing) {
            this.isnoweighing = isnoweighing;
        }

        /**
         * Per-line menuid, independent of the outer MenuByTableBean menuid. Setting one does not
         * update the other.
         */
        public int getMenuid() {
            return menuid;
        }

        public void setMenuid(int menuid) {
            this.menuid = menuid;
        }

        public int getDiscountflag() {
            return discountflag;
        }

        public void setDiscountflag(int discountflag) {
            this.discountflag = discountflag;
        }

        public int getChefepid() {
            return chefepid;
        }

        public void setChefepid(int chefepid) {
            this.chefepid = chefepid;
        }

        public double getPackdetaileprice() {
            return packdetaileprice;
        }

        public void setPackdetaileprice(double packdetaileprice) {
            this.packdetaileprice = packdetaileprice;
        }

        public double getOrderprice() {
            return orderprice;
        }

        public void setOrderprice(double orderprice) {
            this.orderprice = orderprice;
        }

        public int getRcid() {
            return rcid;
        }

        public void setRcid(int rcid) {
            this.rcid = rcid;
        }

        public int getProgramid() {
            return programid;
        }

        public void setProgramid(int programid) {
            this.programid = programid;
        }
    }

}
