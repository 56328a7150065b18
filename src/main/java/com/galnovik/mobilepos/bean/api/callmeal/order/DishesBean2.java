/*
 * Holds a dish-menu response and the nested menu and dish types a caller fills in. The outer class
 * keeps code, msg, sign and list as strings plus a list of UnBeneFitEntity. ListEntity groups one
 * menu's ids, its dishes and its topping groups and sell-offs. DishesListEntity carries one dish
 * with price variants, practices, toppings and DishesTp entries plus cart and order state. Setters
 * store what they get, null included, and getters hand back the same reference. Only
 * DishesListEntity has logic: getFatherid falls back to fatherrcid when fatherid is 0, clone
 * rebuilds its five lists from cloned elements, and getPracticeID passes orderPractices to
 * DishesUtil.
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
 * Nothing in this class turns the list string into ListEntity objects; the nested types are
 * separate holders and are not fields of the outer class.
 */
public class DishesBean2 {

    private String code;
    private String msg;
    private String sign;
    private String list;
    /**
     * Stays null until setUnbenefitList runs; the setter stores the caller's list and the getter
     * returns that same instance, so changes made through either side show in both.
     */
    private List<UnBeneFitEntity> unbenefitList;// 参与优惠
    public String getCode(){return this.code;}

    public void setCode(String code){this.code=code;}

    public String getMsg(){return this.msg;}

    public void setMsg(String msg){this.msg=msg;}

    public String getSign(){return this.sign;}

    public void setSign(String sign){this.sign=sign;}

    public String getList(){return this.list;}

    public void setList(String list){this.list=list;}

    public List<UnBeneFitEntity> getUnbenefitList() {
        return unbenefitList;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setUnbenefitList(List<UnBeneFitEntity> unbenefitList) {
        this.unbenefitList = unbenefitList;
    }

    /**
     * Static nested holder for one menu: its id and name, the dishes it lists and its topping
     * groups and sell-offs. Because it is static, it can be created without a DishesBean2
     * instance. Every list field starts null and is stored by reference.
     */
    public static class ListEntity {
        /**
         * Plain int with no range check; reads as 0 until set.
         */
        private int tablecount;
        private int blid;
        private int menuid;
        private String menuname;

        private List<DishesListEntity> dishesList;
        /**
         * An int flag rather than a boolean, defaulting to 0; the setter accepts any int value.
         */
        private int isShowCrowd;

        /**
         * The setter does not limit this to 0 or 1, and an unset bean reads 0.
         */
        private int joinAutoLoadDish; // 是否自由就餐根据座位建立自动叫餐菜品（ 0：否，1：是 )
        public int getTablecount() {
            return tablecount;
        }

        public void setTablecount(int tablecount) {
            this.tablecount = tablecount;
        }
        /**
         * Declared after the tablecount accessors, which has no effect in Java; like dishesList,
         * both lists stay null until their setters run.
         */
        private List<ToppingGroups> toppinggroups;
        private List<ToppingSelloffs> toppingselloffs;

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

        /**
         * Returns the stored list itself, so adding or removing dishes through it changes this
         * menu.
         */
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
         * One dish as listed and ordered: catalogue fields, price variants, practices, toppings
         * and DishesTp entries, together with per-order state such as cartQuantity, billdetailedid
         * and disabledMinusButton. Java serialization of it works only when the element types of
         * its non-null lists are serializable too, because the lists are ordinary fields.
         * Cloneable lets clone use Object.clone, and the override then deepens the copy for the
         * list fields.
         */
        public static class DishesListEntity implements Serializable, Cloneable {

            /**
             * remark, dnname, tips, picurl and byDishesNo start as empty strings, so they read as
             * non-null before any setter runs. The other String fields start null, and any setter
             * can still store null.
             */
            private String remark = "";    //菜品电子点餐备注
            private String dnname = "";      //菜品分单名
            private String tips = "";   //菜品提示
            /**
             * The dish's own menuid, separate from ListEntity's field of the same name; nothing
             * here copies one into the other.
             */
            private int menuid = 0;       //菜品所在的版本id

            /**
             * The five list fields from dishesPrices through tpids are exactly the ones clone
             * replaces with new lists. Every other reference field stays shared between a dish and
             * its clone.
             */
            private List<dishesExtsBean> dishesPrices;  //菜品规格
            /**
             * getPracticeID reads orderPractices only, so changing this list does not change that
             * id.
             */
            private List<dishespracticeBean> dishesPractices;   //菜品做法
            private List<dishespracticeBean> orderPractices;   //菜品做法
            private List<ToppingBean> toppings;      //菜品加料
            private List<DishesTp> tpids;
            /**
             * Defaults to false; no code here derives it from the lists.
             */
            private boolean hasAuxiliaryDishes;         //该菜品是否有附属产品
            private String billdetailedid; //纪录该菜品对应的bill_detail的id
            /**
             * Unlike remark or tips, this starts null, so a caller reading it before a setter runs
             * gets null.
             */
            private String tempDishesName; //是否是仅限在此酒店崇销售的菜品名称///限制在此酒店的菜品
            /**
             * Defaults to false and is plain stored state; nothing here ties it to cartQuantity.
             */
            private boolean disabledMinusButton = false;
            /**
             * A double, so the field itself allows fractional quantities. It starts at 0 and is
             * not checked here against startnum, sumnum or limitnum.
             */
            private double cartQuantity = 0; //菜品在购物车种数量
            private double czCount = 0; //储蓄卡余额
            private int brandid; //单店使用 品牌id
            /**
             * No check keeps the value within the codes listed beside it; an unset bean reads 0.
             */
            private int buckettype; //菜篮子类型 1主食  2配菜  3零食  4饮品  5果盘  6主菜  7其他  8酒水  9甜品 10点心 11汤品 12半成品
            private int changenameflag; //是否允许改名 1允许 0不允许
            private int changepriceflag; //是否允许改价 1允许 0不允许
            private double cookcommission; //厨房提成
            private double deliverycommission; //配送提成
            private int dishesid; //菜品ID
            private String dishesname; //菜品名称
            private String dishesnamee; //菜品外文名称
            private String dishesno; //菜品编号
            private int dncount; //点击次数
            private int dnid; //菜品打印机ID
            private String explain; //说明
            private int freeflag; //是否免点餐 1允许 0不允许
            private String guid; //GUID
            /**
             * An unset bean reads 0, which is neither of the two codes listed beside the field.
             */
            private int guqingflag;   //菜品是否估清  1估清  2无
            private int isdownload; //是否下载  是否屏蔽用移动设备看 0用平板看可以看，1不能用平板看，200用手机看也可以
            private int isjoinclick; //是否参与点击率统计   1参与 0不参与
            private int isnodownload; //是否不下载
            private int isnominimum; //是否参与最小消费 0参与 1不参与
            private int isnopractice; //是否无做法，用于移动端点餐是否显示做法列表
            private int isnoproportionservice; //是否不参与比例服务费折扣  0-否 1-是
            private int isnotakeaway; //是否不能加入外卖 1否 0是
            private int isnoweighting; //是否参与加权
            private int issuitdcb; //是否适合于掌中435  安卓端点餐页面展示的控制字段。 1：显示，0；不显示。
            private int issuitwx; //是否适合微信 1：显示，0；不显示。电子点餐页面展示的控制字段。
            private int lengthtime; //叫菜时间
            private String md5; //MD5值用于检测
            /**
             * memberprice, price and pricea are three independent doubles; nothing in this class
             * picks one of them or derives one from another.
             */
            private double memberprice; //会员价
            private String mnemonic; //助记符
            private double packing; //打包费
            private String picture; //照片
            private int practicecount; //做法数量
            private double price; //售价
            private int ptid; //Ptid 餐台类型
            private int rcid; //菜品类型id
            private int status;     //上架状态
            private int storecategoryid; //配送中心菜品分类ID
            private double takeawaycommission; //外卖提成
            /**
             * A double like cartQuantity, starting at 0; the class attaches no rule to it.
             */
            private double yudingcount;
            private int programid;
            private int isautoloadingtable;   //叫菜后开台列表是否默认选中
            private int isautoloadingpeople;  //默认就餐人数
            /**
             * Defaults to 0; the class stores it without comparing it to cartQuantity.
             */
            private int limitnum; //最大下单数
            private String picurl = "";  //图片地址
            private double pricea; // A价
            private int isyudingdishes; //是否是预定菜 0否 1是
            private int isingredientsgive; // 选中为配料不能称需用户选择，不选中为用户选择。
            /**
             * byDishesNo defaults to an empty string, while its companion byDishesId, declared
             * further down, defaults to 0.
             */
            private String byDishesNo = "";//被赠菜的菜品编号

            public int getFatherrcid() {
                return fatherrcid;
            }

            public void setFatherrcid(int fatherrcid) {
                this.fatherrcid = fatherrcid;
            }

            /**
             * Read by getFatherid whenever fatherid is 0, so it acts as the fallback parent id; it
             * also has its own getter and setter.
             */
            private int fatherrcid = 0;   //父容器id

            public int getStartnum() {
                return startnum;
            }

            public void setStartnum(int startnum) {
                this.startnum = startnum;
            }

            public int getSumnum() {
                return sumnum;
            }

            public void setSumnum(int sumnum) {
                this.sumnum = sumnum;
            }

            /**
             * Both default to 1 rather than 0. Both have package access instead of private, so
             * classes in this package can read or write them without the accessors.
             */
            int startnum = 1;  //起购数（最小购买数量）
            int sumnum = 1;    //增量（每次加减的数量）

            /**
             * Returns the stored list, not a copy; use clone to get a dish whose tpids can change
             * independently.
             */
            public List<DishesTp> getTpids() {
                return tpids;
            }

            public void setTpids(List<DishesTp> tpids) {
                this.tpids = tpids;
            }

            public double getCzCount() {
                return czCount;
            }

            public void setCzCount(double czCount) {
                this.czCount = czCount;
            }

            public int getIsingredientsgive() {
                return isingredientsgive;
            }

            public void setIsingredientsgive(int isingredientsgive) {
                this.isingredientsgive = isingredientsgive;
            }

            /**
             * Returns the live toppings list. Edits through it affect this dish but not a clone
             * made earlier, whose list is its own.
             */
            public List<ToppingBean> getToppings() {
                return toppings;
            }

            public void setToppings(List<ToppingBean> toppings) {
                this.toppings = toppings;
            }

            /**
             * Returns the same list getPracticeID reads, so edits made through this reference
             * change that method's next result.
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


            public int getIsyudingdishes () {
                return isyudingdishes;
            }

            public void setIsyudingdishes (int isyudingdishes) {
                this.isyudingdishes = isyudingdishes;
            }

            public double getYudingcount () {
                return yudingcount;
            }

            public void setYudingcount (double yudingcount) {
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


            /**
             * Paired with byDishesNo; the field is declared below and defaults to 0.
             */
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

            private int byDishesId;

            public int getFreeflag() {
                return freeflag;
            }

            public void setFreeflag(int freeflag) {
                this.freeflag = freeflag;
            }

            private int onlypackflag; //是否只能打包 1是 0否 是否外卖自取
            private int specialOffer;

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

            /**
             * Returns the live dishesPrices list; clone is the only method here that builds a
             * separate one.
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

            public void setDishesPractices(List<dishespracticeBean> dishesPractices) {
                this.dishesPractices = dishesPractices;
            }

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

            public boolean isDisabledMinusButton() {
                return disabledMinusButton;
            }

            public void setDisabledMinusButton(boolean disabledMinusButton) {
                this.disabledMinusButton = disabledMinusButton;
            }

            public double getCartQuantity() {
                return cartQuantity;
            }

            /**
             * Accepts any double, negative or fractional, with no clamping.
             */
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

            /**
             * packflag is a separate field from onlypackflag; neither setter updates the other.
             */
            private int packflag; //是否允许打包

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            /**
             * Despite its name this is just an int, defaulting to 0; no sorting happens in this
             * class.
             */
            private int order; //顯示順序

            public double getOrdercommission() {
                return ordercommission;
            }

            public void setOrdercommission(double ordercommission) {
                this.ordercommission = ordercommission;
            }

            private double ordercommission; //落单提成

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

            /**
             * 0 means not set: getFatherid then returns fatherrcid instead.
             */
            private int fatherid = 0;//父容器id

            /**
             * Returns fatherid when it is non-zero, else fatherrcid. With fatherid 0 and
             * fatherrcid 12 it gives 12. With fatherid 5 it gives 5, whatever fatherrcid holds.
             * With both 0 it gives 0. A fatherid of 0 can therefore never be returned while
             * fatherrcid is non-zero.
             */
            public int getFatherid() {

                return fatherid == 0 ? getFatherrcid() : fatherid;
            }

            /**
             * Passing 0 does not make getFatherid return 0; it switches the getter back to
             * fatherrcid.
             */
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
             * Public override returning Object, so callers must cast the result to
             * DishesListEntity.
             */
            @Override
            public Object clone() {
                // dishes_ is assigned by super.clone before any list work. Because this class
                // implements Cloneable, Object.clone does not throw here, so a failure inside the
                // try can only come from an element's clone or cast.
                DishesListEntity dishes_ = null;
                try {
                    //clone是浅拷贝这里需要多做个深拷贝
                    dishes_ = (DishesListEntity) super.clone();
                    // After super.clone, the copy shares all five list objects with this dish.
                    // Each block below builds a new ArrayList in the same order and sets it on the
                    // copy. A null list skips its block, and the copy keeps null, since
                    // super.clone copied the null.
                    if (dishesPrices != null) {
                        List<dishesExtsBean> newDishesPrices = new ArrayList<>();
                        // Each element is copied through dishesExtsBean's own clone, so how deep
                        // the copy goes below this level depends on that class.
                        for (dishesExtsBean price : dishesPrices) {
                            // A null element is kept as null in the copy.
                            newDishesPrices.add(price == null ? null : (dishesExtsBean) price.clone());
                        }
                        // The new list is set only once it is complete; this dish's own list is
                        // never modified.
                        dishes_.setDishesPrices(newDishesPrices);
                    }
                    if (dishesPractices != null) {
                        List<dishespracticeBean> newPractices = new ArrayList<>();
                        for (dishespracticeBean practice : dishesPractices) {
                            // As with prices, a null entry stays null at the same index, so index
                            // positions match between the original and the copy.
                            newPractices.add(practice == null ? null : (dishespracticeBean) practice.clone());
                        }
                        dishes_.setDishesPractices(newPractices);
                    }

                    // Copied separately from dishesPractices, so the copy's getPracticeID reads
                    // its own list. Adding, swapping or removing entries on one side does not
                    // affect the other.
                    if(orderPractices != null){
                        List<dishespracticeBean> practiceList = new ArrayList<>();
                        for (dishespracticeBean practiceBean : orderPractices) {
                            practiceList.add(practiceBean == null ? null : (dishespracticeBean) practiceBean.clone());
                        }
                        dishes_.setOrderPractices(practiceList);
                    }
                    // Toppings go through ToppingBean's own clone, with the same null handling as
                    // the lists above.
                    if (toppings != null) {
                        List<ToppingBean> newToppings = new ArrayList<>();
                        for (ToppingBean topping : toppings) {
                            newToppings.add(topping == null ? null : (ToppingBean) topping.clone());
                        }
                        dishes_.setToppings(newToppings);
                    }
                    // The last list copied; DishesTp elements go through their own clone, with
                    // nulls kept in place.
                    if(tpids != null){
                        List<DishesTp> allList = new ArrayList<>();
                        for (DishesTp tp : tpids) {
                            allList.add(tp == null ? null : (DishesTp) tp.clone());
                        }
                        dishes_.setTpids(allList);
                    }
                } catch (Exception e) {
                }
                // If an exception was caught above, it is dropped and the copy is returned with
                // the list being built and any later lists still shared with this dish. If none
                // occurred, every non-null list on the copy is new.
                return dishes_;
            }

            /**
             * Derives the id from orderPractices alone through DishesUtil.getPracticeId, passing
             * the stored list as is, null included; dishesPractices plays no part.
             */
            public String getPracticeID() {

                return DishesUtil.getPracticeId(orderPractices);
            }

        }
    }



}
