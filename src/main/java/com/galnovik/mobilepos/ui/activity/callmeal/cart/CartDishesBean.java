/*
 * Holds one dish line of the ordering cart as a mutable, serializable bean. It carries the dish's
 * id, number, name, prices, unit, quantity and weight, many integer and boolean flags, and nested
 * lists of price extensions, practices, package details, toppings and tp entries. Nearly every
 * accessor stores or returns its field unchanged, but getQuantity and getNewQuantity return the
 * stored value passed through StringCommon.Double2. clone builds a copy with fresh lists, and
 * getPracticeID hands the chosen practices to DishesUtil to build an id string. No method checks
 * its arguments, so nulls and negatives are stored as given.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.cart;

import com.galnovik.mobilepos.bean.api.callmeal.dishes.DishesTp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 代表购物车中的某一个菜品
 */
public class CartDishesBean implements Serializable, Cloneable {

    /**
     * dishesName	String	菜品名称
     * price	Double	菜品价格
     * dnId	Integer	多单位Id
     * dnName	String	多单位名称
     * remarks	String	备注
     * quantity
     * weight
     */
    //dishesid
    private int dishesId = 0;
    private String dishesName;
    /**
     * Boxed, so setPrice can store null, but it starts at 0.0: a bean whose price is never set
     * reports zero rather than null.
     */
    private Double price = 0.0;
    private Double pricea = 0.0;
    private int dnId = 0;
    private String dnName;
    private String remarks = "";
    /**
     * Read only through getQuantity, which returns the result of StringCommon.Double2 rather than
     * this field, so callers never see the raw stored value directly.
     */
    private Double quantity = 0.0;

    //跟quantity区别：退单时用于重新下单，如果不需要修改数量，此字段等同于点菜数量
    private Double newQuantity = 0.0;


    private Double weight = 0.0;

    /**
     * Null until setToppings is called. clone builds a new list of cloned ToppingBean items only
     * when this is non-null, so copying a bean without toppings leaves null here too.
     */
    private List<ToppingBean> toppings;
    /**
     * Handled in clone like toppings: each DishesTp item is cloned into a fresh list.
     */
    private List<DishesTp> tpids;

    //加菜时，是否有新菜品或新做法
    private boolean isAutoLoadDish;

    /**
     * 是否称重菜
     */
    private boolean isWeighted = false;

    /**
     * 是否临时菜
     */
    private boolean isTempDishes = false;

    /**
     * 是否多单位
     */
    private boolean isMultiDn = false;

    /**
     * 是否多做法
     */
    private boolean isMultiPractice = false;
    /**
     * 是否有辅菜
     */
    private boolean hasAuxiliaryDishes = false;

    //关联商品
    private int byDishesId;
    //关联菜名
    private String byDishesNo = "";
    private int packageFlag;// 是否为快餐 0 否 1 是

    /**
     * 是否途低称重，0 or 1
     */

    private int lowestFlag;
    /**
     * 菜品编号
     */
    private String dishesNo;
    /**
     * 是否点赠 0 否 1 是
     */
    private int freeflag;
    /**
     * In clone each dishesExtsBean is cloned into a new list, so editing a price entry on a copy
     * leaves this bean's entries unchanged.
     */
    private List<dishesExtsBean> dishesPrices;
    private List<dishespracticeBean> dishesPractices;

    /**
     * Unlike the other lists, clone copies this into a new list holding the same item objects.
     * Changing an item's fields through a copy is therefore also seen through the original, while
     * adding or removing items on the copy is not.
     */
    private List<PackageDetailItemBean> packageDetailItemBeanList;

    private int serviceFlag;// 服务费

    /**
     * Read by getPracticeID. It is kept separate from dishesPractices, and clone copies it item by
     * item in the same way.
     */
    private List<dishespracticeBean> orderPractices;

    private int chefEpId;

    private int rcId;

    private int holdon;

    /**
     * Stored as text even though the listed codes are digits; this class does no conversion, so
     * callers compare strings.
     */
    private String freememo;//菜品免单原因，0 无， 1 赠点， 2 退菜，3 员工用餐， 4 招待用餐
    private String sourcetableno;//赠品来源桌号
    /**
     * The field defaults to 0, so a bean whose setFatherid is never called already falls under the
     * own-gift case described here.
     */
    private int fatherid;// 赠品来源id ，如果为0则为自身赠品
    private int programid;
    private int limitnum;
    /**
     * 厨房标记  1表示需要判断是否是已下单 0 表示需要根据一些配置进行判断
     */
    private int guqingflag;
    /**
     * 总量
     */
    int sumnum = 1;
    /**
     * 加量第一次加的数为1，第二次加的数为2
     */
    int startnum = 1;

    /**
     * 微信端显示108个套餐明细打印的标记
     * 0表示不需要打印106
     * 1表示需要打印106
     */
    private int mealmarkflag;

    /**
     * 备注
     */
    private String tableRemarks;

    /**
     * 会员价，微信端下单使用
     */
    private double memberprice;

    //厨房自定义菜品分类ID
    private int menuid;

    /**
     * 上一次的菜品数量
     */
    public double oldCount = 0;

    private int isingredientsgive;


    /**
     * 名称更改标志
     */
    private int changenameflag;
    //修改过价格的 服务器需要更新做法用的标志位
    private int changpriceflag;

    /**
     * Paired with the public issetDoubleCount field, but nothing in this class updates one when
     * the other changes, so callers must keep both in step themselves.
     */
    private int doublecount = 0;
    /**
     * Public, so it can be changed directly or through setIssetDoubleCount with the same effect.
     */
    public boolean issetDoubleCount = false;
    private boolean  isspilitdish= false;
    /**
     * 原始数量
     */
    private int splitcount = 0;


    //最短点餐时间
    private int lengthtime;

    //是否只含外卖  0  非只含外卖   1  只含外卖
    private int isnotakeaway;

    //每一个菜品的打包费
    private double packing;

    //保留 选择分类的ID 在 选择完 菜品和修改完 做法后 根据这个ID 进行判断刷新新的菜品分类
    private int storeCategoryId;

    public int getDoublecount() {
        return doublecount;
    }

    public boolean isIssetDoubleCount() {
        return issetDoubleCount;
    }

    public void setIssetDoubleCount(boolean issetDoubleCount) {
        this.issetDoubleCount = issetDoubleCount;
    }

    public void setDoublecount(int doublecount) {
        this.doublecount = doublecount;
    }

    public boolean isAutoLoadDish() {
        return isAutoLoadDish;
    }

    public void setAutoLoadDish(boolean autoLoadDish) {
        isAutoLoadDish = autoLoadDish;
    }

    public boolean isIsspilitdish() {
        return isspilitdish;
    }

    public void setIsspilitdish(boolean isspilitdish) {
        this.isspilitdish = isspilitdish;
    }

    public int getSplitcount() {
        return splitcount;
    }

    public void setSplitcount(int splitcount) {
        this.splitcount = splitcount;
    }


    public int getGuqingflag() {
        return guqingflag;
    }

    public void setGuqingflag(int guqingflag) {
        this.guqingflag = guqingflag;
    }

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

    public List<DishesTp> getTpids() {
        return tpids;
    }

    public void setTpids(List<DishesTp> tpids) {
        this.tpids = tpids;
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

    public void setToppings(List<ToppingBean> toppings) {
        this.toppings = toppings;
    }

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

    public String getByDishesNo() {
        return byDishesNo;
    }

    public void setByDishesNo(String byDishesNo) {
        this.byDishesNo = byDishesNo;
    }

    public int getDishesId() {
        return dishesId;
    }

    public void setDishesId(int dishesId) {
        this.dishesId = dishesId;
    }

    public String getDishesName() {
        return dishesName;
    }

    public void setDishesName(String dishesName) {
        this.dishesName = dishesName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getDnId() {
        return dnId;
    }

    public void setDnId(int dnId) {
        this.dnId = dnId;
    }

    public String getDnName() {
        return dnName;
    }

    public void setDnName(String dnName) {
        this.dnName = dnName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * weight, price and pricea are returned exactly as stored, while quantity and newQuantity pass
     * through this extra StringCommon.Double2 step.
     */
    public Double getQuantity() {
        return StringCommon.Double2(quantity);
    }

    /**
     * Stores the caller's value unchanged; the StringCommon.Double2 step happens only when the
     * value is read back.
     */
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public boolean isWeighted() {
        return isWeighted;
    }

    public void setWeighted(boolean weighted) {
        isWeighted = weighted;
    }

    public boolean isTempDishes() {
        return isTempDishes;
    }

    public void setTempDishes(boolean tempDishes) {
        isTempDishes = tempDishes;
    }

    public boolean isMultiDn() {
        return isMultiDn;
    }

    public void setMultiDn(boolean multiDn) {
        isMultiDn = multiDn;
    }

    public boolean isMultiPractice() {
        return isMultiPractice;
    }

    public void setMultiPractice(boolean multiPractice) {
        isMultiPractice = multiPractice;
    }

    /**
     * Goes through the same StringCommon.Double2 step as getQuantity. Nothing in this class copies
     * quantity into newQuantity, so it reads back from its 0.0 default until a caller sets it.
     */
    public Double getNewQuantity() {
        return StringCommon.Double2(newQuantity);
    }

    public void setNewQuantity(Double newQuantity) {
        this.newQuantity = newQuantity;
    }

    public List<PackageDetailItemBean> getPackageDetailItemBeanList() {
        return packageDetailItemBeanList;
    }

    public void setPackageDetailItemBeanList(List<PackageDetailItemBean> packageDetailItemBeanList) {
        this.packageDetailItemBeanList = packageDetailItemBeanList;
    }

    public String getDishesNo() {
        return dishesNo;
    }

    public void setDishesNo(String dishesNo) {
        this.dishesNo = dishesNo;
    }

    public int getLowestFlag() {
        return lowestFlag;
    }

    public void setLowestFlag(int lowestFlag) {
        this.lowestFlag = lowestFlag;
    }

    public int getPackageFlag() {
        return packageFlag;
    }

    public void setPackageFlag(int packageFlag) {
        this.packageFlag = packageFlag;
    }

    public int getChefEpId() {
        return chefEpId;
    }

    public void setChefEpId(int chefEpId) {
        this.chefEpId = chefEpId;
    }

    public int getRcId() {
        return rcId;
    }

    public void setRcId(int rcId) {
        this.rcId = rcId;
    }

    public int getChangpriceflag() {
        return changpriceflag;
    }

    public void setChangpriceflag(int changpriceflag) {
        this.changpriceflag = changpriceflag;
    }

    public int getChangenameflag() {
        return changenameflag;
    }

    public void setChangenameflag(int changenameflag) {
        this.changenameflag = changenameflag;
    }


    public int getLengthtime() {
        return lengthtime;
    }

    public void setLengthtime(int lengthtime) {
        this.lengthtime = lengthtime;
    }

    public int getIsnotakeaway() {
        return isnotakeaway;
    }

    public void setIsnotakeaway(int isnotakeaway) {
        this.isnotakeaway = isnotakeaway;
    }

    public double getPacking() {
        return packing;
    }

    public void setPacking(double packing) {
        this.packing = packing;
    }

    public int getServiceFlag() {
        return serviceFlag;
    }

    public void setServiceFlag(int serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    public String getDishesnamee() {
        return dishesnamee;
    }

    public void setDishesnamee(String dishesnamee) {
        this.dishesnamee = dishesnamee;
    }

    private String dishesnamee;

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getFatherid() {
        return fatherid;
    }

    public void setFatherid(int fatherid) {
        this.fatherid = fatherid;
    }

    public String getTableRemarks() {
        return tableRemarks;
    }

    public void setTableRemarks(String tableRemarks) {
        this.tableRemarks = tableRemarks;
    }

    public double getMemberprice() {
        return memberprice;
    }

    public void setMemberprice(double memberprice) {
        this.memberprice = memberprice;
    }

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

    public int getHoldon() {
        return holdon;
    }

    public void setHoldon(int holdon) {
        this.holdon = holdon;
    }

    public Double getPricea() {
        return pricea;
    }

    public void setPricea(Double pricea) {
        this.pricea = pricea;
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

    public int getStoreCategoryId() {
        return storeCategoryId;
    }

    public void setStoreCategoryId(int storeCategoryId) {
        this.storeCategoryId = storeCategoryId;
    }

    /**
     * 没特价功能时默认为 0 ，0表示不参与特价， 1 参与特价
     * 如果有特价功能，根据情况进行设置
     */
    private int specialOffer;

    /**
     * Copies every field with Object.clone, then swaps each non-null list for a new one. Items of
     * dishesPrices, dishesPractices, orderPractices, toppings and tpids are cloned one by one;
     * items of packageDetailItemBeanList are reused. Example: a bean with two orderPractices
     * yields a copy whose orderPractices is a new list of two cloned practices. Setting the copy's
     * quantity to 3.0 leaves the original unchanged, because only the Double reference was copied
     * and Double is immutable.
     */
    public Object clone() {
        CartDishesBean o = null;
        try {
            // Shallow step: primitives, Strings and boxed Doubles are copied here, and every list
            // still points at this bean's list until it is replaced below.
            o = (CartDishesBean) super.clone();
            if (dishesPrices != null) {
                List<dishesExtsBean> cexts = new ArrayList<>();
                dishesExtsBean ext;
                for (dishesExtsBean e : dishesPrices) {
                    // If any item's clone throws, the empty catch below absorbs it and the
                    // remaining lists are not replaced.
                    ext = (dishesExtsBean) e.clone();
                    cexts.add(ext);
                }
                o.setDishesPrices(cexts);
            }
            if (dishesPractices != null) {
                List<dishespracticeBean> cps = new ArrayList<>();
                dishespracticeBean practice;
                for (dishespracticeBean p : dishesPractices) {
                    practice = (dishespracticeBean) p.clone();
                    cps.add(practice);
                }
                o.setDishesPractices(cps);
            }
            if (packageDetailItemBeanList != null) {
                List<PackageDetailItemBean> cdls = new ArrayList<>();
                PackageDetailItemBean dl;
                for (PackageDetailItemBean d : packageDetailItemBeanList) {
                    // The same item reference is added rather than a clone, so the copy and the
                    // original share these items.
                    dl = d;
                    cdls.add(dl);
                }
                o.setPackageDetailItemBeanList(cdls);
            }
            if (orderPractices != null) {
                List<dishespracticeBean> cps = new ArrayList<>();
                dishespracticeBean practice;
                for (dishespracticeBean p : orderPractices) {
                    practice = (dishespracticeBean) p.clone();
                    cps.add(practice);
                }
                o.setOrderPractices(cps);
            }
            if (toppings != null) {
                List<ToppingBean> ctoppings = new ArrayList<>();
                ToppingBean topping;
                for (ToppingBean topp : toppings) {
                    topping = (ToppingBean) topp.clone();
                    ctoppings.add(topping);
                }
                o.setToppings(ctoppings);
            }
            if (tpids != null) {
                List<DishesTp> ctpids = new ArrayList<>();
                DishesTp tpid;
                for (DishesTp tids : tpids) {
                    tpid = (DishesTp) tids.clone();
                    ctpids.add(tpid);
                }
                o.setTpids(ctpids);
            }

        } catch (Exception ex) {

        }
        // Null only when super.clone itself fails. If a later item clone throws, o is returned
        // with any lists not yet replaced still shared with this bean.
        return o;
    }

    //获取本item购物车项的做法 id 列表。
    public String getPracticeID() {
        // Passes orderPractices rather than dishesPractices, so the ids reflect the practices
        // picked for this cart line. A null or empty list goes to DishesUtil unchanged.
        return DishesUtil.getPracticeId(orderPractices);
    }
}
