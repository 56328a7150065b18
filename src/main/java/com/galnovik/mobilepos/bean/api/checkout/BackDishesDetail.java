/*
 * Serializable holder for one returned dish line with the same data as BackDishes but without
 * rpdid or the scrapped flag. Its fields are public, so they can be read and written either
 * directly or through the accessors.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 退菜内容实体类
 */
public class BackDishesDetail implements Serializable {
	/**
	 * 商品编号
	 */
	public String dishesNo;
	/**
	 * 商品数量
	 */
	public double count;
	/**
	 * 菜品退菜数量 退菜数量 退菜数量不能为负数
	 */
	public double czcount;
	/**
	 * 退菜理由
	 */
	public String remark;
	/**
	 * 套餐标识
	 */
	public String packageitemid;
	/**
	 * 详情ID
	 */
	public String billdetailedid;

	public String getDishesNo() {
		return dishesNo;
	}

	public void setDishesNo(String dishesNo) {
		this.dishesNo = dishesNo;
	}

	public double getCount() {
		return count;
	}

	/**
	 * The count is stored exactly as given. BackDishes.setCount passes the value through
	 * StringCommon.Double2 first, so the two classes can hold different values for the same input.
	 */
	public void setCount(double count) {
		this.count = count;
	}

	public double getCzcount() {
		return czcount;
	}

	public void setCzcount(double czcount) {
		this.czcount = czcount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPackageitemid() {
		return packageitemid;
	}

	public void setPackageitemid(String packageitemid) {
		this.packageitemid = packageitemid;
	}

	public String getBilldetailedid() {
		return billdetailedid;
	}

	public void setBilldetailedid(String billdetailedid) {
		this.billdetailedid = billdetailedid;
	}

}
