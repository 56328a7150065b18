/*
 * Serializable request for returning dishes at one table. It groups the table number, ptid, the
 * user making the return, the granting user, a reason and flags for returning all dishes, packing
 * and scrapping around a list of BackDishes lines. Each accessor reads or writes one field.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

/**
 * Per-dish lines live in backDishesList, and each line carries its own remark and scrapped flag
 * next to the request-level ones.
 */
public class BackDishesRequestsClass implements Serializable {
	/**
	 * 台位号
	 */
	private String tableNo;
	/**
	 * 唯一标识
	 */
	private String ptid;
	/**
	 * 退菜用户
	 */
	private String backUser;
	/**
	 * 退菜理由
	 */
	private String remark;
	/**
	 * 退菜列表
	 */
	private List<BackDishes> backDishesList;

	/**
	 * packFlag is a boxed Integer, so it stays null until it is set, while the int flags default
	 * to 0.
	 */
	private Integer packFlag;

	/**
	 * 是否退全菜
	 */
	private int isAll;
	/**
	 * 报损标识
	 */
	private int scrappeddishes;

	public int getScrappeddishes() {
		return scrappeddishes;
	}

	public void setScrappeddishes(int scrappeddishes) {
		this.scrappeddishes = scrappeddishes;
	}

	public int getIsAll() {
		return isAll;
	}

	public void setIsAll(int isAll) {
		this.isAll = isAll;
	}

	public String getTableNo() {
		return tableNo;
	}

	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getBackUser() {
		return backUser;
	}

	public void setBackUser(String backUser) {
		this.backUser = backUser;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<BackDishes> getBackDishesList() {
		return backDishesList;
	}

	/**
	 * The list reference is kept as passed, so later changes the caller makes to that list show
	 * through getBackDishesList.
	 */
	public void setBackDishesList(List<BackDishes> backDishesList) {
		this.backDishesList = backDishesList;
	}

	public Integer getPackFlag() {
		return packFlag;
	}

	public void setPackFlag(Integer packFlag) {
		this.packFlag = packFlag;
	}

	public String getGrantUser() {
		return grantUser;
	}

	public void setGrantUser(String grantUser) {
		this.grantUser = grantUser;
	}

	/**
	 * Declared after its accessors, grantUser still works like the other String fields and reads
	 * null until it is set.
	 */
	private String grantUser;
}
