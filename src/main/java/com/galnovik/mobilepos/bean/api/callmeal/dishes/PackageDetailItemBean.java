/*
 * Holds one dish entry inside a set-meal package as the ordering screens use it. It carries the
 * dish's identity, prices, selection limits and rules, cart and button state, weighing settings,
 * practices and sub-item lists, all through plain getters and setters. compareTo sorts entries by
 * rpdid in ascending order, so sorting a package's entries brings those with the same rpdid
 * together. clone gives a copy with the same primitive and string values and its own lists of
 * cloned toppings and tpids, while orderPractices and dishesPractices stay shared between copy and
 * source. getPracticeID hands orderPractices to DishesUtil to derive a practice ID.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Comparable is raw, so compareTo accepts any Object and casts it. Cloneable is what lets
 * super.clone in clone() copy the fields instead of throwing CloneNotSupportedException.
 */
public class PackageDetailItemBean implements Serializable, Comparable, Cloneable{
    private int dishesid;
    private String dishesno;
    private String dishesname;
    private int dnid;
    private String dnname;

	/**
     * 是否是默认菜，1为默认，套餐直接加购物车，0为非默认
     */
    public int isdefaultdishes;
    /**
     * 分组id
     */
    private int groupid;
    /**
     * 限选菜品份数
     */
    private int limitnum;
    /**
     * 套餐菜品原价
     */
    private double pricea;
    /**
     * 套餐组id
     */
    private int pdid;
    /**
     * 菜品描述id
     */
    private int rpdid;
    /**
     * 0：菜品 1:加价菜 2:做法
     */
    private int pdtype;
    /**
     *菜品做法
     */
    private int practiceid;
    /**
     *菜品做法名称
     */
    private String practicename;
    /**
     * 做法类型
     */
    private int practicetype;
    /**
     *  做法
     */
    private double practiceprice;
    /**
     * 最大可选
     */
    private double maxcount;
    /**
     * 初始必点份数
     */
    private double mandatoryNum;
    /**
     * 1 必点菜 2 限选菜 3 自选菜
     */
    private int rpdtype;
    /**
     * 加价金额
     */
    private double rpjiajiaamount;
	private double count;
	private double czcount;//磅重重量
	//折扣价
    private double price;
    private int changnameFlag;//0：不能改名称1：允许改名称
    private int changpriceflag;//0：不能改价格1：能改价格
    private double chefPrice;//厨师长价格
    private double takeawayPrice;//外卖价格
    private double deliveryPrice;//送餐价格
    /**
     * clone replaces this list on the copy with a new list of cloned ToppingBean entries, so the
     * copy's sub-dishes can be edited without changing the source.
     */
    private List<ToppingBean> toppings;//子菜
    
    /**
     * 加时费金额
     */
    private double orderPrice;
    

    //选购时间加减
    private int detailStatus;

    private int isnotakeaway;//是否可以送外卖1:不可以送外卖0:可以送外卖
    
    private int lengthtime;//选购时间 
    private int lowestFlag;//是否最低消费1：是0：否
    private double packing;//企业打包费
    private int serviceFlag;//是否收取服务费1：是0：否
    
    //判断是否置顶显示
    private String mnHsName;
    //推荐费用
    private double ratedcost;
    private int rcId;
    //是否为称重菜品
    private int isNoWeighing;
    //是否为估清菜品
    private int guqingflag;
    private String remark;
    //套餐组控制数量
    private int fcGroupIndex;

    private String rpdname;
	
	//合并云库数据的字段
	private double quantityperunit;
	
	
	public double getQuantityperunit() {
		return quantityperunit;
	}

	public void setQuantityperunit(double quantityperunit) {
		this.quantityperunit = quantityperunit;
	}

	/**
	 * splitcount, issplitdish, startnum and sumnum are declared further down with defaults 0,
	 * false, 1 and 1, so a new bean reports those values until the setters run.
	 */
	public int getSplitcount() {
		return splitcount;
	}

	public void setSplitcount(int splitcount) {
		this.splitcount = splitcount;
	}

	public boolean isIssplitdish() {
		return issplitdish;
	}

	public void setIssplitdish(boolean issplitdish) {
		this.issplitdish = issplitdish;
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

	/*
	 * 添加套餐在购物车中添加的数量
	 */
	private double cartQuantity = 0.0;
	/*
	 * 添加套餐是否选择，用来显示“加号”按钮的属性，初始值为“1”
	 */
	private int addButtonEnabled = 1;
	/*
	 * 记录套餐加入购物车的数量，用来判断套餐内的最大份数
	 * */
	private double packageCount = 0.0;
	/*
	 * 记录最大可选的固定份数
	 * */
	private double maxcount_keep = 0;
	/*
	 * 记录初始必点的固定份数
	 * */
	private double mandatoryNum_keep = 0;
	/*
	 * 记录加入购物车之前在点餐列表中的数量
	 * */
	private int oldCartQuantity = 0;
	/*
	 * 若为真，则不可编辑份数（edittext）；若为假，则份数可编辑（edittext）
	 * */
	private boolean isEditQuantity = true;
	/*
	 * 若为真，则呈现“已选择”，若为假，则呈现“加入购物车”
	 * */
	private boolean isViewReturnText = false;
	/*
	 *a) 将已加入购物车的套餐回退时，其子项中的必点菜放回套餐内，设其为不可选，同时将其归为未选择
	 *b) 添加套餐后，可编辑点餐列表中其子中必点菜的份数；添加套餐之前，不可编辑点餐列表中其子项中必点菜的份数
	 */
	
	
	private String billdetailedid;
	private String packageitemid;
	private String backbilldetailedid;
	/*
	 * 修改必点菜的相关框内容时使用
	 * */
	private double tcMaxQuantity;
	//标识是否是要称重菜品
	private boolean issplitdish = false;
	//拆分份数
	private int splitcount = 0;
	//称重菜品   最小称重数量
	int startnum = 1;
	//最大称重数量
	int sumnum = 1;
	
	/**
	 * clone gives the copy a new list of cloned DishesTp entries. A null list stays null on the
	 * copy.
	 */
	private List<DishesTp> tpids;
	
	/**
	 * Read by getPracticeID. clone does not replace it, so a copy and its source share this same
	 * list object.
	 */
	private List<dishespracticeBean> orderPractices;
	
	/**
	 * Also left shared by clone, like orderPractices.
	 */
	private List<dishespracticeBean> dishesPractices;

	/**
	 * 套餐是否已经判断过，false:还没判断过tpids
	 */
	public boolean isAlready = false;
	
	/**
	 * 判断该菜品叫起库中是否存在
	 */
	public boolean isUse = false;

	/**
	 * Returns the stored list itself, so changes made through it show up in this bean and, unless
	 * clone has replaced it, in any source or copy sharing it.
	 */
	public List<DishesTp> getTpids() {
		return tpids;
	}

	/**
	 * Stores the given list reference as is. clone calls this with the list it has just built.
	 */
	public void setTpids(List<DishesTp> tpids) {
		this.tpids = tpids;
	}

	/**
	 * @return  orderPractices
	 */
	public List<dishespracticeBean> getOrderPractices() {
		return orderPractices;
	}

	/**
	 * @param orderPractices 要设置的 orderPractices
	 */
	public void setOrderPractices(List<dishespracticeBean> orderPractices) {
		this.orderPractices = orderPractices;
	}

	/**
	 * @return  dishesPractices
	 */
	public List<dishespracticeBean> getDishesPractices() {
		return dishesPractices;
	}

	/**
	 * @param dishesPractices 要设置的 dishesPractices
	 */
	public void setDishesPractices(List<dishespracticeBean> dishesPractices) {
		this.dishesPractices = dishesPractices;
	}

	public int getIsdefaultdishes() {
		return isdefaultdishes;
	}

	public void setIsdefaultdishes(int isdefaultdishes) {
		this.isdefaultdishes = isdefaultdishes;
	}

	public List<ToppingBean> getToppings() {
		return toppings;
	}

	/**
	 * Stores the caller's list as is, so later changes the caller makes to that list are seen
	 * here.
	 */
	public void setToppings(List<ToppingBean> toppings) {
		this.toppings = toppings;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getLimitnum() {
		return limitnum;
	}

	public void setLimitnum(int limitnum) {
		this.limitnum = limitnum;
	}

	public double getPricea() {
		return pricea;
	}

	public void setPricea(double pricea) {
		this.pricea = pricea;
	}

	/**
	 * A new bean starts with cartQuantity 0.0, addButtonEnabled 1, packageCount 0.0 and
	 * oldCartQuantity 0, from the field initialisers above.
	 */
	public double getCartQuantity() {
		return cartQuantity;
	}

	public void setCartQuantity(double cartQuantity) {
		this.cartQuantity = cartQuantity;
	}

	public int getAddButtonEnabled() {
		return addButtonEnabled;
	}

	public void setAddButtonEnabled(int addButtonEnabled) {
		this.addButtonEnabled = addButtonEnabled;
	}

	public double getPackageCount() {
		return packageCount;
	}

	public void setPackageCount(double packageCount) {
		this.packageCount = packageCount;
	}

	public double getMaxcount_keep() {
		return maxcount_keep;
	}

	public void setMaxcount_keep(double maxcount_keep) {
		this.maxcount_keep = maxcount_keep;
	}

	public double getMandatoryNum_keep() {
		return mandatoryNum_keep;
	}

	public void setMandatoryNum_keep(double mandatoryNum_keep) {
		this.mandatoryNum_keep = mandatoryNum_keep;
	}

	public int getOldCartQuantity() {
		return oldCartQuantity;
	}

	public void setOldCartQuantity(int oldCartQuantity) {
		this.oldCartQuantity = oldCartQuantity;
	}

	public boolean isViewReturnText() {
		return isViewReturnText;
	}

	public void setViewReturnText(boolean isViewReturnText) {
		this.isViewReturnText = isViewReturnText;
	}

	public String getBilldetailedid() {
		return billdetailedid;
	}

	public void setBilldetailedid(String billdetailedid) {
		this.billdetailedid = billdetailedid;
	}

	public String getPackageitemid() {
		return packageitemid;
	}

	public void setPackageitemid(String packageitemid) {
		this.packageitemid = packageitemid;
	}

	public String getBackbilldetailedid() {
		return backbilldetailedid;
	}

	public void setBackbilldetailedid(String backbilldetailedid) {
		this.backbilldetailedid = backbilldetailedid;
	}

	public double getTcMaxQuantity() {
		return tcMaxQuantity;
	}

	public void setTcMaxQuantity(double tcMaxQuantity) {
		this.tcMaxQuantity = tcMaxQuantity;
	}

	/**
	 * Defaults to true on a new bean.
	 */
	public boolean isEditQuantity() {
		return isEditQuantity;
	}

	public void setEditQuantity(boolean isEditQuantity) {
		this.isEditQuantity = isEditQuantity;
	}

	/**
     * 是否为上下班计时服务0：不为上下班计时服务 
     * 1：为上下班计时服务，并且为计时开始服务 
     * 2：为上下班计时服务，并且为计时结束服务
     */
    private int packaged;
	public int getPackaged() {
		return packaged;
	}
	public void setPackaged(int packaged) {
		this.packaged = packaged;
	}
	public int getPdid() {
		return pdid;
	}

	public void setPdid(int pdid) {
		this.pdid = pdid;
	}

	public int getDishesid() {
		return dishesid;
	}

	public void setDishesid(int dishesid) {
		this.dishesid = dishesid;
	}

	public String getDishesno() {
		return dishesno;
	}

	public void setDishesno(String dishesno) {
		this.dishesno = dishesno;
	}

	public String getDishesname() {
		return dishesname;
	}

	public void setDishesname(String dishesname) {
		this.dishesname = dishesname;
	}

	public int getDnid() {
		return dnid;
	}

	public void setDnid(int dnid) {
		this.dnid = dnid;
	}

	public String getDnname() {
		return dnname;
	}

	public void setDnname(String dnname) {
		this.dnname = dnname;
	}

	public double getCount() {
		return count;
	}

	public void setCount(double count) {
		this.count = count;
	}

	public double getCzcount() {
		return czcount;
	}

	public void setCzcount(double czcount) {
		this.czcount = czcount;
	}

	public double getRpjiajiaamount() {
		return rpjiajiaamount;
	}

	public void setRpjiajiaamount(double rpjiajiaamount) {
		this.rpjiajiaamount = rpjiajiaamount;
	}

	public int getPdtype() {
		return pdtype;
	}

	public void setPdtype(int pdtype) {
		this.pdtype = pdtype;
	}

	public int getRpdid() {
		return rpdid;
	}

	public void setRpdid(int rpdid) {
		this.rpdid = rpdid;
	}

	public int getPracticeid() {
		return practiceid;
	}

	public void setPracticeid(int practiceid) {
		this.practiceid = practiceid;
	}

	public String getPracticename() {
		return practicename;
	}

	public void setPracticename(String practicename) {
		this.practicename = practicename;
	}

	public int getPracticetype() {
		return practicetype;
	}

	public void setPracticetype(int practicetype) {
		this.practicetype = practicetype;
	}

	public double getPracticeprice() {
		return practiceprice;
	}

	public void setPracticeprice(double practiceprice) {
		this.practiceprice = practiceprice;
	}

	public double getMaxcount() {
		return maxcount;
	}

	public void setMaxcount(double maxcount) {
		this.maxcount = maxcount;
	}

	public double getMandatoryNum() {
		return mandatoryNum;
	}

	public void setMandatoryNum(double mandatoryNum) {
		this.mandatoryNum = mandatoryNum;
	}

	public int getRpdtype() {
		return rpdtype;
	}

	public void setRpdtype(int rpdtype) {
		this.rpdtype = rpdtype;
	}

	public int getChangnameFlag() {
		return changnameFlag;
	}

	public void setChangnameFlag(int changnameFlag) {
		this.changnameFlag = changnameFlag;
	}

	public int getChangpriceflag() {
		return changpriceflag;
	}

	public void setChangpriceflag(int changpriceflag) {
		this.changpriceflag = changpriceflag;
	}

	public double getChefPrice() {
		return chefPrice;
	}

	public void setChefPrice(double chefPrice) {
		this.chefPrice = chefPrice;
	}

	public double getTakeawayPrice() {
		return takeawayPrice;
	}

	public void setTakeawayPrice(double takeawayPrice) {
		this.takeawayPrice = takeawayPrice;
	}

	public double getDeliveryPrice() {
		return deliveryPrice;
	}

	public void setDeliveryPrice(double deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}

	public int getDetailStatus() {
		return detailStatus;
	}

	public void setDetailStatus(int detailStatus) {
		this.detailStatus = detailStatus;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getIsnotakeaway() {
		return isnotakeaway;
	}

	public void setIsnotakeaway(int isnotakeaway) {
		this.isnotakeaway = isnotakeaway;
	}

	public int getLengthtime() {
		return lengthtime;
	}

	public void setLengthtime(int lengthtime) {
		this.lengthtime = lengthtime;
	}

	public int getLowestFlag() {
		return lowestFlag;
	}

	public void setLowestFlag(int lowestFlag) {
		this.lowestFlag = lowestFlag;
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

	public String getMnHsName() {
		return mnHsName;
	}

	public void setMnHsName(String mnHsName) {
		this.mnHsName = mnHsName;
	}

	public double getRatedcost() {
		return ratedcost;
	}

	public void setRatedcost(double ratedcost) {
		this.ratedcost = ratedcost;
	}

	public int getRcId() {
		return rcId;
	}

	public void setRcId(int rcId) {
		this.rcId = rcId;
	}

	public int getIsNoWeighing() {
		return isNoWeighing;
	}

	public void setIsNoWeighing(int isNoWeighing) {
		this.isNoWeighing = isNoWeighing;
	}

	public int getGuqingflag() {
		return guqingflag;
	}

	public void setGuqingflag(int guqingflag) {
		this.guqingflag = guqingflag;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getFcGroupIndex() {
		return fcGroupIndex;
	}

	public void setFcGroupIndex(int fcGroupIndex) {
		this.fcGroupIndex = fcGroupIndex;
	}

	public String getRpdname() {
		return rpdname;
	}

	public void setRpdname(String rpdname) {
		this.rpdname = rpdname;
	}
	/**
	 * Orders by rpdid only. For this.rpdid 3 against 5 the result is -1, and for 5 against 3 it is
	 * 1. Equal rpdid gives 0 whatever the other fields hold, so a stable sort such as
	 * Collections.sort keeps same-rpdid entries in their earlier order.
	 */
	@Override
	public int compareTo(Object arg0) {
		// The local rpdid shadows the field, so the comparisons use this.rpdid for the field. An
		// argument that is not a PackageDetailItemBean throws ClassCastException, and a null one
		// throws NullPointerException.
		int rpdid =((PackageDetailItemBean)arg0).getRpdid();
		if(this.rpdid>rpdid){
			return 1;
		}else if(this.rpdid<rpdid){
			return -1;
		}
		return 0;
	}
	@Override
	public Object clone() {
		PackageDetailItemBean stu = null;
		try{
			// Object.clone copies each field value. Primitives become independent, while list and
			// string fields still point at the source's objects. The steps below swap in new lists
			// for toppings and tpids only.
			stu = (PackageDetailItemBean)super.clone();
		} catch(Exception e) {
		}
		// A null toppings list is skipped here, so the copy's field stays null as copied.
		if(toppings != null){
			// This local list shadows the field. The loop reads this.toppings, the source's list,
			// and copies each element through ToppingBean.clone.
			List<ToppingBean> toppings = new ArrayList<ToppingBean>();
			for(ToppingBean it:this.toppings){
				toppings.add((ToppingBean)it.clone());
			}
			stu.setToppings(toppings);
		}
		// Same pattern as toppings: a null tpids stays null, and otherwise each DishesTp is cloned
		// into a new list.
		if(tpids != null){
			List<DishesTp> tpids = new ArrayList<DishesTp>();
			for(DishesTp it:this.tpids){
				tpids.add((DishesTp)it.clone());
			}
			stu.setTpids(tpids);
		}
		// orderPractices, dishesPractices and the other reference fields keep the source's
		// objects, so editing those lists through the copy also changes the source.
		return stu;
	}

	/**
	 * The result comes wholly from DishesUtil.getPracticeId applied to orderPractices. It
	 * therefore reflects whatever list setOrderPractices last stored, or null if it was never set.
	 */
	public String getPracticeID(){
		return DishesUtil.getPracticeId(orderPractices);
	}

}
