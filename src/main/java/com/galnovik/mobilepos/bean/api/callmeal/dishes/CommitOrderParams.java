/*
 * Groups order-level values (a table number string, int ids, a device string and two key strings)
 * with a list of OrderDetails entries. Each entry carries counts, several double prices, dish and
 * ep identifiers and many int flags, and plain accessors store and return each one unchanged.
 * OrderDetails is a non-static inner class, so every entry is bound to an enclosing
 * CommitOrderParams. The outer class and the inner class each declare their own menuid and rpdid,
 * and no code here keeps those pairs in step.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

import java.util.ArrayList;

public class CommitOrderParams {

    private String tableNo;
    /**
     * This rpdid belongs to the order; OrderDetails.rpdid is a separate field, so setting one
     * leaves the other at its own value, which is 0 until set.
     */
    private int rpdid;
    private int member;
    private String deviceno;

    private String infokey;
    private String ptid;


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

    /**
     * This menuid is separate from OrderDetails.menuid, so the order can hold one value while its
     * entries hold others, because nothing copies between them.
     */
    private int menuid;

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }


    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }


    /**
     * The list is null until setDishesList is called, so code that iterates getDishesList() must
     * set it first or check for null.
     */
    private ArrayList<OrderDetails> dishesList;

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * result changes this object.
     */
    public ArrayList<OrderDetails> getDishesList() {
        return dishesList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setDishesList(ArrayList<OrderDetails> dishesList) {
        this.dishesList = dishesList;
    }

    public int getRpdid() {
        return rpdid;
    }

    public void setRpdid(int rpdid) {
        this.rpdid = rpdid;
    }

    /**
     * Because this is a non-static inner class, code outside CommitOrderParams creates an instance
     * as outer.new OrderDetails(), and each instance keeps a reference to that outer object. Every
     * field defaults to 0, 0.0 or null until its setter runs.
     */
    public class OrderDetails{

        private String packageitemid;

        /**
         * czCount and count are doubles, so fractional quantities such as 0.5 can be stored;
         * comparing them to whole numbers must allow for floating-point rounding.
         */
        private double czCount;
        private double count;


        private int detailStatus;

        private String openid;

        /**
         * dnId is one more int id next to dishesId and dishesNo; all three are set independently
         * and are not checked against each other.
         */
        private int dnId;
        private double price;


        /**
         * pricea is kept apart from price and from orderPrice, deliveryPrice, takeawayPrice and
         * chefPrice below; no accessor derives one from another, so each must be set on its own.
         */
        private double pricea;

        private String dishesNo;

        private int dishesId;

        public int getDishesId() {
            return dishesId;
        }

        public void setDishesId(int dishesId) {
            this.dishesId = dishesId;
        }

        public String getDishesNo() {
            return dishesNo;
        }

        public void setDishesNo(String dishesNo) {
            this.dishesNo = dishesNo;
        }

        private int menuid;

        public int getMenuid() {
            return menuid;
        }

        public void setMenuid(int menuid) {
            this.menuid = menuid;
        }

        public int getDnId() {
            return dnId;
        }

        public void setDnId(int dnId) {
            this.dnId = dnId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPricea() {
            return pricea;
        }

        public void setPricea(double pricea) {
            this.pricea = pricea;
        }

        public double getCount() {
            return count;
        }

        public void setCount(double count) {
            this.count = count;
        }

        /**
         * This is an int flag rather than a boolean, so any int is accepted, and an unset flag
         * reads 0.
         */
        private int isNoWeighing;
        public int getIsNoWeighing() {
            return isNoWeighing;
        }
        public void setIsNoWeighing(int isNoWeighing) {
            this.isNoWeighing = isNoWeighing;
        }



        public double getCzCount() {
            return czCount;
        }

        public void setCzCount(double czCount) {
            this.czCount = czCount;
        }

        public int getDetailStatus() {
            return detailStatus;
        }

        public void setDetailStatus(int detailStatus) {
            this.detailStatus = detailStatus;
        }

        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }


        /**
         * A String and int pair; epNo, waiterEpId and chefEpId below are further ep fields, and
         * each is set independently.
         */
        private String  useEpNo;
        private int useEpId;

        public String getUseEpNo() {
            return useEpNo;
        }

        public void setUseEpNo(String useEpNo) {
            this.useEpNo = useEpNo;
        }

        public int getUseEpId() {
            return useEpId;
        }

        public void setUseEpId(int useEpId) {
            this.useEpId = useEpId;
        }

        private String epNo;

        public String getEpNo() {
            return epNo;
        }

        public void setEpNo(String epNo) {
            this.epNo = epNo;
        }

        private int waiterEpId;

        public int getWaiterEpId() {
            return waiterEpId;
        }

        public void setWaiterEpId(int waiterEpId) {
            this.waiterEpId = waiterEpId;
        }

        private int serviceFlag;

        public int getServiceFlag() {
            return serviceFlag;
        }

        public void setServiceFlag(int serviceFlag) {
            this.serviceFlag = serviceFlag;
        }


        /**
         * changnameFlag and changDishesName are separate ints with separate accessors; setting one
         * does not affect the other.
         */
        private int changnameFlag;

        public int getChangnameFlag() {
            return changnameFlag;
        }

        public void setChangnameFlag(int changnameFlag) {
            this.changnameFlag = changnameFlag;
        }

        private int changDishesName;

        public int getChangDishesName() {
            return changDishesName;
        }

        public void setChangDishesName(int changDishesName) {
            this.changDishesName = changDishesName;
        }


        private int lowestFlag;

        public int getLowestFlag() {
            return lowestFlag;
        }

        public void setLowestFlag(int lowestFlag) {
            this.lowestFlag = lowestFlag;
        }


        /**
         * packageFlag and packageZfFlag are independent ints, and packageitemid, a String further
         * down, is likewise set on its own.
         */
        private int packageFlag;
        private int packageZfFlag;

        public int getPackageFlag() {
            return packageFlag;
        }

        public void setPackageFlag(int packageFlag) {
            this.packageFlag = packageFlag;
        }

        public int getPackageZfFlag() {
            return packageZfFlag;
        }

        public void setPackageZfFlag(int packageZfFlag) {
            this.packageZfFlag = packageZfFlag;
        }

        /**
         * Unlike the price fields, this amount is an int, so it cannot store fractional values.
         */
        private int rpjiajiaAmount;

        public int getRpjiajiaAmount() {
            return rpjiajiaAmount;
        }

        public void setRpjiajiaAmount(int rpjiajiaAmount) {
            this.rpjiajiaAmount = rpjiajiaAmount;
        }

        /**
         * Three parallel double prices, stored as given; none of them is computed from price or
         * pricea.
         */
        private double orderPrice;
        private double deliveryPrice;
        private double takeawayPrice;
        public double getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(double orderPrice) {
            this.orderPrice = orderPrice;
        }

        public double getDeliveryPrice() {
            return deliveryPrice;
        }

        public void setDeliveryPrice(double deliveryPrice) {
            this.deliveryPrice = deliveryPrice;
        }

        public double getTakeawayPrice() {
            return takeawayPrice;
        }

        public void setTakeawayPrice(double takeawayPrice) {
            this.takeawayPrice = takeawayPrice;
        }

        private double chefPrice;

        public double getChefPrice() {
            return chefPrice;
        }

        public void setChefPrice(double chefPrice) {
            this.chefPrice = chefPrice;
        }


        private int chefEpId;

        public int getChefEpId() {
            return chefEpId;
        }

        public void setChefEpId(int chefEpId) {
            this.chefEpId = chefEpId;
        }


        /**
         * practiceId, practiceAmount and practicetype are three separately set values;
         * practiceAmount is a double and the other two are ints.
         */
        private int practiceId;
        public int getPracticeId() {
            return practiceId;
        }
        public void setPracticeId(int practiceId) {
            this.practiceId = practiceId;
        }


        private double practiceAmount;
        public double getPracticeAmount() {
            return practiceAmount;
        }
        public void setPracticeAmount(double practiceAmount) {
            this.practiceAmount = practiceAmount;
        }

        private int rcId;
        public int getRcId() {
            return rcId;
        }
        public void setRcId(int rcId) {
            this.rcId = rcId;
        }

        private int cdId;
        public int getCdId() {
            return cdId;
        }
        public void setCdId(int cdId) {
            this.cdId = cdId;
        }

        /**
         * This rpdid belongs to the entry and is separate from CommitOrderParams.rpdid, so an
         * entry can differ from the order value.
         */
        private int rpdid;
        public int getRpdid() {
            return rpdid;
        }
        public void setRpdid(int rpdid) {
            this.rpdid = rpdid;
        }


        private int changpriceflag;
        public int getChangpriceflag() {
            return changpriceflag;
        }
        public void setChangpriceflag(int changpriceflag) {
            this.changpriceflag = changpriceflag;
        }


        /**
         * Stored as an int, so fractional durations are dropped before they reach this field.
         */
        private int lengthtime;//等待时效
        public int getLengthtime() {
            return lengthtime;
        }
        public void setLengthtime(int lengthtime) {
            this.lengthtime = lengthtime;
        }

        /**
         * Independent of lengthtime; no charge is computed from the duration in this class.
         */
        private double ratedcost;//等待收费
        public double getRatedcost() {
            return ratedcost;
        }

        public void setRatedcost(double ratedcost) {
            this.ratedcost = ratedcost;
        }

        //是否堂食
        private int isnotakeaway;
        /**
         * Stored as an int rather than a boolean, so it can hold more than two values.
         */
        public int getIsnotakeaway() {
            return isnotakeaway;
        }
        public void setIsnotakeaway(int isnotakeaway) {
            this.isnotakeaway = isnotakeaway;
        }


        /**
         * 打包费
         */
        private double packing;
        /**
         * A per-entry double; nothing in this class adds it up across entries.
         */
        public double getPacking() {
            return packing;
        }
        public void setPacking(double packing) {
            this.packing = packing;
        }


        /**
         * 菜式做法
         */
        private int practicetype;
        public int getPracticetype() {
            return practicetype;
        }
        public void setPracticetype(int practicetype) {
            this.practicetype = practicetype;
        }


        /**
         * packageitemid is a String while the other ids on the entry are ints, so it is null until
         * set rather than 0.
         */
        public String getPackageitemid() {
            return packageitemid;
        }

        public void setPackageitemid(String packageitemid) {
            this.packageitemid = packageitemid;
        }

        /**
         * Held per entry, so the entries of one order can carry different openid values.
         */
        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }
    }
}
