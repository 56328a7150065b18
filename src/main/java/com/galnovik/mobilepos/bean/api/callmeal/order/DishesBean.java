/*
 * Holds one dish-list response as plain fields: a result code, message and sign, a list of menu
 * groups, a flat list of dish entries and a list of UnBeneFitEntity items. Each ListEntity group
 * carries its own topping groups, topping sell-offs and dish entries. Each DishesListEntity
 * carries one dish's prices, practices, toppings, package choices and cart state. The accessors
 * only store and return references, so the same entry object can sit in both the top-level
 * dishesList and a group's dishesList. Copies made with DishesListEntity.clone get their own
 * lists, so editing a copy's selections leaves the source entry unchanged.
 */
package com.galnovik.mobilepos.bean.api.callmeal.order;

import com.galnovik.mobilepos.bean.api.callmeal.dishes.DishesTp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.UnBeneFitEntity;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.bean.api.topping.ToppingSelloffs;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No field here has an initializer, so every getter returns null until its setter has run, and
 * callers must check for null before iterating any of the three lists.
 */
public class DishesBean {

    private String code;
    private String msg;
    private String sign;

    /**
     * Menu groups, each nesting its own dish entries apart from the flat dishesList below.
     */
    private List<ListEntity> list;

    /**
     * Flat dish entries at the top level. Nothing in this class links them to the entries inside
     * list, so a caller that wants both views in step must fill and update each one.
     */
    private List<ListEntity.DishesListEntity> dishesList;

    /**
     * Held as given; this class neither reads nor changes it.
     */
    private List<UnBeneFitEntity> unbenefitList;

    public List<ListEntity.DishesListEntity> getDishesList() {
        return dishesList;
    }

    /**
     * Stores the passed list itself, not a copy: later adds or removes on the caller's list show
     * through getDishesList, and the reverse also holds.
     */
    public void setDishesList(List<ListEntity.DishesListEntity> dishesList) {
        this.dishesList = dishesList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returns the stored reference, so adding a group to the returned list changes this bean
     * directly.
     */
    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public List<UnBeneFitEntity> getUnbenefitList() {
        return unbenefitList;
    }

    public void setUnbenefitList(List<UnBeneFitEntity> unbenefitList) {
        this.unbenefitList = unbenefitList;
    }

    /**
     * One menu group: its identifiers and display flags, the topping groups and topping sell-offs
     * that apply to it, and the dishes it contains. Values are only stored and returned. No method
     * here checks that a dish's own menuid matches this group's menuid.
     */
    public static class ListEntity {
        private int blid;
        private int menuid;
        private String menuname;
        /**
         * The int flags and counts in this group start at 0, which is also what the getters return
         * when a source never set them, so 0 cannot be told apart from an unset value.
         */
        private int isShowCrowd;
        private int tablecount;
        private int joinAutoLoadDish;

        public int getTablecount() {
            return tablecount;
        }

        public void setTablecount(int tablecount) {
            this.tablecount = tablecount;
        }

        public List<ToppingGroups> getToppinggroups() {
            return toppinggroups;
        }

        public void setToppinggroups(List<ToppingGroups> toppinggroups) {
            this.toppinggroups = toppinggroups;
        }

        public List<ToppingSelloffs> getToppingselloffs() {
            return toppingselloffs;
        }

        public void setToppingselloffs(List<ToppingSelloffs> toppingselloffs) {
            this.toppingselloffs = toppingselloffs;
        }

        /**
         * Declared after its accessors, which Java allows. It stays null until setToppinggroups
         * runs, because this class never puts an empty list in place of null.
         */
        private List<ToppingGroups> toppinggroups;

        private List<ToppingSelloffs> toppingselloffs;

        /**
         * Dishes of this group; null until set. It is a separate field from the outer
         * DishesBean.dishesList of the same element type.
         */
        private List<DishesListEntity> dishesList;

        public int getBlid() {
            return blid;
        }

        public void setBlid(int blid) {
            this.blid = blid;
        }

        public int getMenuid() {
            return menuid;
        }

        public void setMenuid(int menuid) {
            this.menuid = menuid;
        }

        public String getMenuname() {
            return menuname;
        }

        public void setMenuname(String menuname) {
            this.menuname = menuname;
        }

        public List<DishesListEntity> getDishesList() {
            return dishesList;
        }

        public void setDishesList(List<DishesListEntity> dishesList) {
            this.dishesList = dishesList;
        }

        public int getIsShowCrowd() {
            return isShowCrowd;
        }

        public void setIsShowCrowd(int isShowCrowd) {
            this.isShowCrowd = isShowCrowd;
        }

        public int getJoinAutoLoadDish() {
            return joinAutoLoadDish;
        }

        public void setJoinAutoLoadDish(int joinAutoLoadDish) {
            this.joinAutoLoadDish = joinAutoLoadDish;
        }

        /**
         * One dish entry, both as listed and as placed in a cart. Serializable lets an entry be
         * written with Java serialization, which walks every non-transient field, including the
         * element objects in its five lists; those element classes must be serializable as well,
         * or writing fails with NotSerializableException. Cloneable is what lets super.clone in
         * clone below succeed.
         */
        public static class DishesListEntity implements Serializable, Cloneable {
            private int mealmarkflag;


            /**
             * 优惠活动的备注
             */
            private String freememo;

            /**
             * 关联的菜品id
             */
            private int fatherrcid;

            /**
             * 是否赠送的 0 不是 1 赠送
             */
            private int autogive;

            /**
             * 开始数量
             */
            int startnum = 1;

            /**
             * 总数量 起售数量+赠送数量
             */
            int sumnum = 1;

            /**
             * 菜品当前选中的套餐的列表
             */
            private List<DishesTp> tpids;

            /**
             * 数量的储值，实际的数量为这个加上主动的数量
             */
            private double czCount;

            private int isingredientsgive;
            /**
             * 菜品加料
             */
            private List<ToppingBean> toppings;

            /**
             * 菜品做法集合
             */
            private List<dishespracticeBean> orderPractices;

            public int getMealmarkflag() {
                return mealmarkflag;
            }

            public void setMealmarkflag(int mealmarkflag) {
                this.mealmarkflag = mealmarkflag;
            }

            public String getFreememo() {
                return freememo;
            }

            public void setFreememo(String freememo) {
                this.freememo = freememo;
            }

            public int getFatherrcid() {
                return fatherrcid;
            }

            public void setFatherrcid(int fatherrcid) {
                this.fatherrcid = fatherrcid;
            }

            public int getAutogive() {
                return autogive;
            }

            public void setAutogive(int autogive) {
                this.autogive = autogive;
            }

            /**
             * Starts at 1 rather than 0 through the field initializer, so a new entry reads as one
             * unit before any setter runs.
             */
            public int getStartnum() {
                return startnum;
            }

            public void setStartnum(int startnum) {
                this.startnum = startnum;
            }

            public int getSumnum() {
                return sumnum;
            }

            /**
             * Stores the value as given. Nothing in this class recomputes sumnum when startnum
             * changes, so a caller that changes the start count must also set this total; for
             * example, a start of 2 with 1 given must be stored here as 3.
             */
            public void setSumnum(int sumnum) {
                this.sumnum = sumnum;
            }

            public List<DishesTp> getTpids() {
                return tpids;
            }

            /**
             * Stores the reference. Only clone gives a copy its own list of cloned DishesTp
             * elements.
             */
            public void setTpids(List<DishesTp> tpids) {
                this.tpids = tpids;
            }

            public double getCzCount() {
                return czCount;
            }

            /**
             * A double, so a stored count can hold a fraction. The getter returns only the stored
             * part, and no method here adds the other part of the actual quantity described above;
             * the caller must do that sum.
             */
            public void setCzCount(double czCount) {
                this.czCount = czCount;
            }

            private int programid;         //商品项目ID
            private int isyudingdishes;    //是否是预订菜品，0不是、1是
            private double yudingcount;    //预订菜品可预订份数
            private int isautoloadingtable;    //是否支持自动消耗台位 0默认不支持自动上菜  1支持 如果isautoloadingtable 和 isautoloadingpeople 其中一个为1  则项目是支持自动上菜
            private int isautoloadingpeople;    //是否支持自动上菜人数   0默认 1支持自动上菜
            /**
             * Stored only. No accessor here enforces the limit, so order-building code must
             * compare its quantity against it.
             */
            private int limitnum;//单次下单最大限制

            /**
             * 如果做法为互斥做法时，菜品的单份价格为此价格
             */
            private double pricea;

            /**
             * 特价
             */
            private int specialOffer;

            /**
             * 关联的菜品的主键
             */
            private int byDishesId;

            /**
             * 关联菜品的编号
             */
            private String byDishesNo = "";

            /**
             * Kept apart from orderPractices: clone copies the two lists separately, and
             * getPracticeID reads only orderPractices, so changes here do not alter its result.
             */
            private List<dishespracticeBean> dishesPractices;

            /**
             * 菜品价格规格集合
             * 当有多价格时必须选中一个规格
             */
            private List<dishesExtsBean> dishesPrices;

            /**
             * 是否拥有附属菜品
             */
            private boolean hasAuxiliaryDishes;

            /**
             * 临时菜品名称
             */
            private String tempDishesName;

            /**
             * 账单详情ID
             */
            private String billdetailedid;

            /**
             * 是否禁用减少按钮
             */
            private boolean disabledMinusButton = false;
            /**
             * 购物车中数量
             */
            private double cartQuantity = 0;

            /**
             * The fields from here on have only plain accessors. Ints and doubles without an
             * initializer read 0, and Strings without one read null. remark, dnname, tips and
             * picurl start as empty strings instead, so their getters return "" until a caller
             * explicitly sets null.
             */
            private int brandid;
            private int dishesid;
            private String dishesno;
            private String dishesname;
            private String dishesnamee;
            private double price;
            private double memberprice;
            private String explain;
            private String remark = "";
            private String picture;
            private int storecategoryid;
            private int changenameflag;
            private int changepriceflag;
            private int dnid;
            private String dnname = "";
            private int packflag;
            private double takeawaycommission;
            private double deliverycommission;
            private double ordercommission;
            private double cookcommission;
            private int status;
            private int issuitdcb;
            private String mnemonic;
            private int issuitwx;
            private int onlypackflag;
            private String md5;
            private int lengthtime;
            private int buckettype;
            private String tips = "";
            private int practicecount;
            private int isnopractice;
            private double packing;
            private int isnominimum;
            private int freeflag;
            private int ptid;
            private int isnoweighting;
            private String guid;
            private int dncount;
            private int rcid;
            private int isnodownload;
            private int isnotakeaway;
            /**
             * Separate from ListEntity.menuid. Nothing here copies the group's id into an entry,
             * so 0 means no caller has set it.
             */
            private int menuid = 0; //菜品对应的小交单id
            /**
             * 0 is the unset marker that getFatherid tests. A real parent id of 0 cannot be kept,
             * because the getter would replace it with fatherrcid.
             */
            private int fatherid = 0; //菜品对应的父类id
            private int isdownload;
            private String picurl = ""; //菜品对应的图片地址
            private int isjoinclick;

            private int order;
            private int isnoproportionservice;
            private int guqingflag;

            /**
             * Defaults to 1 rather than 0, so an entry whose count is never set still reports one.
             */
            private int doubleCount =1;//关联小交单数量

            public boolean isSetdouble() {
                return setdouble;
            }

            public void setSetdouble(boolean setdouble) {
                this.setdouble = setdouble;
            }
            /**
             * Declared after its accessors and starts false. No code in this class sets it to true
             * or ties it to doubleCount, so callers must update both together.
             */
            private boolean setdouble = false;

            public int getDoubleCount() {
                return doubleCount;
            }

            public void setDoubleCount(int doubleCount) {
                this.doubleCount = doubleCount;
            }


            public int getIsingredientsgive() {
                return isingredientsgive;
            }

            public void setIsingredientsgive(int isingredientsgive) {
                this.isingredientsgive = isingredientsgive;
            }

            public List<ToppingBean> getToppings() {
                return toppings;
            }

            /**
             * Stores the list reference, so a caller that keeps adding to its own list also
             * changes this entry's toppings; clone is the only step here that breaks that sharing
             * for a copy.
             */
            public void setToppings(List<ToppingBean> toppings) {
                this.toppings = toppings;
            }


            /**
             * Returns the live list that getPracticeID reads, so editing it through this reference
             * changes the next practice id result.
             */
            public List<dishespracticeBean> getOrderPractices() {
                return orderPractices;
            }

            public void setOrderPractices(List<dishespracticeBean> orderPractices) {
                this.orderPractices = orderPractices;
            }

            public int getProgramid() {
                return programid;
            }

            public void setProgramid(int programid) {
                this.programid = programid;
            }

            public int getIsyudingdishes() {
                return isyudingdishes;
            }

            public void setIsyudingdishes(int isyudingdishes) {
                this.isyudingdishes = isyudingdishes;
            }

            public double getYudingcount() {
                return yudingcount;
            }

            public void setYudingcount(double yudingcount) {
                this.yudingcount = yudingcount;
            }

            public int getIsautoloadingtable() {
                return isautoloadingtable;
            }

            public void setIsautoloadingtable(int isautoloadingtable) {
                this.isautoloadingtable = isautoloadingtable;
            }

            public int getIsautoloadingpeople() {
                return isautoloadingpeople;
            }

            public void setIsautoloadingpeople(int isautoloadingpeople) {
                this.isautoloadingpeople = isautoloadingpeople;
            }

            public int getLimitnum() {
                return limitnum;
            }

            public void setLimitnum(int limitnum) {
                this.limitnum = limitnum;
            }

            public int getByDishesId() {
                return byDishesId;
            }

            public void setByDishesId(int byDishesId) {
                this.byDishesId = byDishesId;
            }


            /**
             * Returns "" rather than null when never set, because of the field initializer,
             * whereas byDishesId has no initializer and reads 0.
             */
            public String getByDishesNo() {
                return byDishesNo;
            }

            public void setByDishesNo(String byDishesNo) {
                this.byDishesNo = byDishesNo;
            }

            public int getFreeflag() {
                return freeflag;
            }

            public void setFreeflag(int freeflag) {
                this.freeflag = freeflag;
            }

            public int getSpecialOffer() {
                return specialOffer;
            }

            public void setSpecialOffer(int specialOffer) {
                this.specialOffer = specialOffer;
            }

            public double getPricea() {
                return pricea;
            }

            public void setPricea(double pricea) {
                this.pricea = pricea;
            }

            public List<dishesExtsBean> getDishesPrices() {
                return dishesPrices;
            }

            /**
             * Stores the list itself. clone is the only code here that swaps in a fresh list, and
             * it does so through this setter.
             */
            public void setDishesPrices(List<dishesExtsBean> dishesPrices) {
                this.dishesPrices = dishesPrices;
            }

            public List<dishespracticeBean> getDishesPractices() {
                return dishesPractices;
            }

            public void setDishesPractices(List<dishespracticeBean> dishesPractices) {
                this.dishesPractices = dishesPractices;
            }

            /**
             * Plain flag set by callers. Nothing in this class derives it from the other lists.
             */
            public boolean isHasAuxiliaryDishes() {
                return hasAuxiliaryDishes;
            }

            public void setHasAuxiliaryDishes(boolean hasAuxiliaryDishes) {
                this.hasAuxiliaryDishes = hasAuxiliaryDishes;
            }

            public String getTempDishesName() {
                return tempDishesName;
            }

            public void setTempDishesName(String tempDishesName) {
                this.tempDishesName = tempDishesName;
            }

            public String getBilldetailedid() {
                return billdetailedid;
            }

            public void setBilldetailedid(String billdetailedid) {
                this.billdetailedid = billdetailedid;
            }

            /**
             * Starts false. This class never sets it from cartQuantity or startnum, so callers own
             * the rule that turns it on.
             */
            public boolean isDisabledMinusButton() {
                return disabledMinusButton;
            }

            public void setDisabledMinusButton(boolean disabledMinusButton) {
                this.disabledMinusButton = disabledMinusButton;
            }

            /**
             * A double starting at 0, so a fraction such as 0.5 can be held. It is kept apart from
             * startnum, sumnum and czCount, and none of those is updated when it changes.
             */
            public double getCartQuantity() {
                return cartQuantity;
            }

            public void setCartQuantity(double cartQuantity) {
                this.cartQuantity = cartQuantity;
            }

            public int getBrandid() {
                return brandid;
            }

            public void setBrandid(int brandid) {
                this.brandid = brandid;
            }

            public int getBuckettype() {
                return buckettype;
            }

            public void setBuckettype(int buckettype) {
                this.buckettype = buckettype;
            }

            public int getChangenameflag() {
                return changenameflag;
            }

            public void setChangenameflag(int changenameflag) {
                this.changenameflag = changenameflag;
            }

            public int getChangepriceflag() {
                return changepriceflag;
            }

            public void setChangepriceflag(int changepriceflag) {
                this.changepriceflag = changepriceflag;
            }

            public double getCookcommission() {
                return cookcommission;
            }

            public void setCookcommission(double cookcommission) {
                this.cookcommission = cookcommission;
            }

            public double getDeliverycommission() {
                return deliverycommission;
            }

            public void setDeliverycommission(double deliverycommission) {
                this.deliverycommission = deliverycommission;
            }

            public int getDishesid() {
                return dishesid;
            }

            public void setDishesid(int dishesid) {
                this.dishesid = dishesid;
            }

            public String getDishesname() {
                return dishesname;
            }

            public void setDishesname(String dishesname) {
                this.dishesname = dishesname;
            }

            public String getDishesnamee() {
                return dishesnamee;
            }

            public void setDishesnamee(String dishesnamee) {
                this.dishesnamee = dishesnamee;
            }

            public String getDishesno() {
                return dishesno;
            }

            public void setDishesno(String dishesno) {
                this.dishesno = dishesno;
            }

            public int getDncount() {
                return dncount;
            }

            public void setDncount(int dncount) {
                this.dncount = dncount;
            }

            public int getDnid() {
                return dnid;
            }

            public void setDnid(int dnid) {
                this.dnid = dnid;
            }

            public String getExplain() {
                return explain;
            }

            public void setExplain(String explain) {
                this.explain = explain;
            }

            public String getGuid() {
                return guid;
            }

            public void setGuid(String guid) {
                this.guid = guid;
            }

            public int getGuqingflag() {
                return guqingflag;
            }

            public void setGuqingflag(int guqingflag) {
                this.guqingflag = guqingflag;
            }

            public int getIsdownload() {
                return isdownload;
            }

            public void setIsdownload(int isdownload) {
                this.isdownload = isdownload;
            }

            public int getIsjoinclick() {
                return isjoinclick;
            }

            public void setIsjoinclick(int isjoinclick) {
                this.isjoinclick = isjoinclick;
            }

            public int getIsnodownload() {
                return isnodownload;
            }

            public void setIsnodownload(int isnodownload) {
                this.isnodownload = isnodownload;
            }

            public int getIsnominimum() {
                return isnominimum;
            }

            public void setIsnominimum(int isnominimum) {
                this.isnominimum = isnominimum;
            }

            public int getIsnopractice() {
                return isnopractice;
            }

            public void setIsnopractice(int isnopractice) {
                this.isnopractice = isnopractice;
            }

            public int getIsnoproportionservice() {
                return isnoproportionservice;
            }

            public void setIsnoproportionservice(int isnoproportionservice) {
                this.isnoproportionservice = isnoproportionservice;
            }

            public int getIsnotakeaway() {
                return isnotakeaway;
            }

            public void setIsnotakeaway(int isnotakeaway) {
                this.isnotakeaway = isnotakeaway;
            }

            public int getIsnoweighting() {
                return isnoweighting;
            }

            public void setIsnoweighting(int isnoweighting) {
                this.isnoweighting = isnoweighting;
            }

            public int getIssuitdcb() {
                return issuitdcb;
            }

            public void setIssuitdcb(int issuitdcb) {
                this.issuitdcb = issuitdcb;
            }

            public int getIssuitwx() {
                return issuitwx;
            }

            public void setIssuitwx(int issuitwx) {
                this.issuitwx = issuitwx;
            }

            public int getLengthtime() {
                return lengthtime;
            }

            public void setLengthtime(int lengthtime) {
                this.lengthtime = lengthtime;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public double getMemberprice() {
                return memberprice;
            }

            public void setMemberprice(double memberprice) {
                this.memberprice = memberprice;
            }

            public String getMnemonic() {
                return mnemonic;
            }

            public void setMnemonic(String mnemonic) {
                this.mnemonic = mnemonic;
            }

            public int getOnlypackflag() {
                return onlypackflag;
            }

            public void setOnlypackflag(int onlypackflag) {
                this.onlypackflag = onlypackflag;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public double getOrdercommission() {
                return ordercommission;
            }

            public void setOrdercommission(double ordercommission) {
                this.ordercommission = ordercommission;
            }

            public int getPackflag() {
                return packflag;
            }

            public void setPackflag(int packflag) {
                this.packflag = packflag;
            }

            public double getPacking() {
                return packing;
            }

            public void setPacking(double packing) {
                this.packing = packing;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public int getPracticecount() {
                return practicecount;
            }

            public void setPracticecount(int practicecount) {
                this.practicecount = practicecount;
            }

            /**
             * Returns the stored base price as is. Nothing here switches to pricea, memberprice or
             * a selected dishesPrices entry, so callers choose which price applies.
             */
            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getPtid() {
                return ptid;
            }

            public void setPtid(int ptid) {
                this.ptid = ptid;
            }

            public int getRcid() {
                return rcid;
            }

            public void setRcid(int rcid) {
                this.rcid = rcid;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public double getTakeawaycommission() {
                return takeawaycommission;
            }

            public void setTakeawaycommission(double takeawaycommission) {
                this.takeawaycommission = takeawaycommission;
            }

            public String getRemark() {
                return remark;
            }

            /**
             * Accepts null and stores it, which replaces the "" default, so getRemark then returns
             * null.
             */
            public void setRemark(String remark) {
                this.remark = remark;

            }

            public String getDnname() {
                return dnname;
            }

            public void setDnname(String dnname) {
                this.dnname = dnname;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public int getMenuid() {
                return menuid;
            }

            public void setMenuid(int menuid) {
                this.menuid = menuid;
            }

            // Falls back to the linked dish id when no parent id is set
            public int getFatherid() {
                int fatherid = this.fatherid;
                // Example: with fatherid 0 and fatherrcid 57 this returns 57; after
                // setFatherid(12) it returns 12, and setFatherid(0) brings back 57. If both are 0
                // the result is 0.
                return fatherid == 0 ? getFatherrcid() : fatherid;
            }

            public void setFatherid(int fatherid) {
                this.fatherid = fatherid;
            }

            public String getPicurl() {
                return picurl;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }

            public int getStorecategoryid() {
                return storecategoryid;
            }

            public void setStorecategoryid(int storecategoryid) {
                this.storecategoryid = storecategoryid;
            }

            /**
             * Object.clone copies each field value, so primitives and String references arrive as
             * they are. A setter replaces a String reference instead of changing its text, so
             * later edits on one object never show on the other. Each of the five list fields is
             * then replaced with a new list of cloned elements in the same order, and a null list
             * stays null. Callers should expect a null result, which is what comes back when
             * super.clone throws, because the catch discards the exception.
             */
            @Override
            public Object clone() {
                // Starts as null so the method still has a value to return when super.clone fails
                // before the assignment.
                DishesListEntity o = null;
                try {
                    // Object.clone needs the Cloneable marker on this class, or this line throws
                    // CloneNotSupportedException. At this point the copy still shares all five
                    // lists with the source.
                    o = (DishesListEntity) super.clone();
                    // The list is rebuilt in the same order. Without this step, changing the price
                    // specs on the copy, such as which one is selected, would also change them on
                    // the original dish. A null element is kept as null in the copy.
                    if (dishesPrices != null) {
                        List<dishesExtsBean> nPrices = new ArrayList<>();
                        for (dishesExtsBean dishesExtsBean : dishesPrices) {
                            nPrices.add(dishesExtsBean == null ? null : (dishesExtsBean) dishesExtsBean.clone());
                        }
                        o.setDishesPrices(nPrices);
                    }
                    // Each practice list gets its own new ArrayList. Even if dishesPractices and
                    // orderPractices were the same list object on the source, the copy ends up
                    // with two separate lists.
                    if (dishesPractices != null) {
                        List<dishespracticeBean> nPractices = new ArrayList<>();
                        for (dishespracticeBean dishespracticeBean : dishesPractices) {
                            nPractices.add(dishespracticeBean == null ? null : (dishespracticeBean) dishespracticeBean.clone());
                        }
                        o.setDishesPractices(nPractices);
                    }
                    if (orderPractices != null) {
                        List<dishespracticeBean> nPractices = new ArrayList<>();
                        for (dishespracticeBean dishespracticeBean : orderPractices) {
                            nPractices.add(dishespracticeBean == null ? null : (dishespracticeBean) dishespracticeBean.clone());
                        }
                        o.setOrderPractices(nPractices);
                    }


                    // Toppings are rebuilt the same way, so the copy holds different ToppingBean
                    // objects from the source; how deep each element copy goes depends on that
                    // class's own clone.
                    if (toppings != null) {
                        List<ToppingBean> toppingBeans = new ArrayList<>();
                        for (ToppingBean t :
                                toppings) {
                            toppingBeans.add(t == null ? null : (ToppingBean) t.clone());
                        }
                        o.setToppings(toppingBeans);
                    }


                    // The selected package list gets the same treatment. Element order is kept, so
                    // index i in the copy matches index i in the source.
                    if (tpids != null) {
                        List<DishesTp> nTPids = new ArrayList<>();
                        for (DishesTp t :
                                tpids) {
                            nTPids.add(t == null ? null : (DishesTp) t.clone());
                        }
                        o.setTpids(nTPids);
                    }

                } catch (Exception e) {
                }

                // Returned as Object, so callers cast it back to DishesListEntity; a null result
                // passes through that cast without an exception.
                return o;
            }

            /**
             * Passes DishesUtil.getPracticeId the live orderPractices list, not dishesPractices.
             * That list is null if setOrderPractices was never called, and DishesUtil decides what
             * null or empty input yields.
             */
            public String getPracticeID() {
                return DishesUtil.getPracticeId(this.orderPractices);
            }
        }
    }
}
