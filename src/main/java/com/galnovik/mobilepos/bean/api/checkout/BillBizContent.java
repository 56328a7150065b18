/*
 * Serializable checkout request. It carries the table, ptid, business-type IDs and name, the time,
 * the employee and computer IP, member grade and price type, coupon and save-type flags, and
 * expansion-feature data with its discount and a reserved balance. Most fields pair a getter with
 * a setter.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 结账入参实体
 */
public class BillBizContent implements Serializable {
	/**
	 * 保存类型
	 */
	private int savetype;
	/**
	 * 优惠券使用标识
	 */
	private int couponusedflag;
	/**
	 * 拓展功能特殊版本，拓展ID
	 */
	private String expandid;
	/**
	 * 拓展功能模板ID
	 */
	private String expandtempletid;
	/**
	 * 位号数据
	 */
	private List<String> expanddishs;
	/**
	 * 拓展功能优惠价格
	 */
	private double expanddiscount;
	/**
	 * 预留余额
	 */
	private double reservebalance;
	/**
	 * 会员等级
	 */
	private String membergrade;
	/**
	 * 会员台位价格类型
	 */
	private int memberpricetype;
	/**
	 * 业态名
	 */
	String dsName;

	public int getSavetype() {
		return savetype;
	}

	/**
	 * The save type is a plain int and is stored unchanged, so it defaults to 0 until it is set.
	 */
	public void setSavetype(int savetype) {
		this.savetype = savetype;
	}

	public int getCouponusedflag() {
		return couponusedflag;
	}

	public void setCouponusedflag(int couponusedflag) {
		this.couponusedflag = couponusedflag;
	}

	public String getExpandid() {
		return expandid;
	}

	public void setExpandid(String expandid) {
		this.expandid = expandid;
	}

	public String getExpandtempletid() {
		return expandtempletid;
	}

	public void setExpandtempletid(String expandtempletid) {
		this.expandtempletid = expandtempletid;
	}

	public List<String> getExpanddishs() {
		return expanddishs;
	}

	/**
	 * The caller's list is stored by reference and is not copied.
	 */
	public void setExpanddishs(List<String> expanddishs) {
		this.expanddishs = expanddishs;
	}

	public double getExpanddiscount() {
		return expanddiscount;
	}

	/**
	 * The discount is stored exactly as given, with no rounding.
	 */
	public void setExpanddiscount(double expanddiscount) {
		this.expanddiscount = expanddiscount;
	}

	public double getReservebalance() {
		return reservebalance;
	}

	/**
	 * The reserved balance is stored unchanged and can be any double.
	 */
	public void setReservebalance(double reservebalance) {
		this.reservebalance = reservebalance;
	}

	public String getMembergrade() {
		return membergrade;
	}

	public void setMembergrade(String membergrade) {
		this.membergrade = membergrade;
	}

	public int getMemberpricetype() {
		return memberpricetype;
	}

	public void setMemberpricetype(int memberpricetype) {
		this.memberpricetype = memberpricetype;
	}

	/**
	 * 业态名
	 */
	public String getDsName() {
		// The dsName field has package access, so other classes in this package can read or write
		// it without these accessors.
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	/**
	 * dstype is kept apart from dsid and thirdDsId, and all three are plain ints that are set
	 * separately.
	 */
	private int dstype;

	public int getDstype() {
		return dstype;
	}

	public void setDstype(int dstype) {
		this.dstype = dstype;
	}

	/**
	 * 台号
	 */
	private String tableno;
	/**
	 * 餐标ID
	 */
	private int ptid;
	/**
	 * 结账时间
	 */
	private Date time;
	/**
	 * 业态
	 */
	private int dsid;
	/**
	 * 会员消费标志
	 */
	private int memberconsumeflag=1;
	/**
	 * 结账员工编号
	 */
	private String epno;
	/**
	 * 电脑IP
	 */
	private String computerIp;

	public String getTableno() {
		return tableno;
	}

	public void setTableno(String tableno) {
		this.tableno = tableno;
	}

	public int getPtid() {
		return ptid;
	}

	/**
	 * In this request ptid is an int, while BackDishesRequestsClass stores ptid as a String.
	 */
	public void setPtid(int ptid) {
		this.ptid = ptid;
	}

	public Date getTime() {
		return time;
	}

	/**
	 * The Date object is stored by reference, so if the caller changes it later, the time held
	 * here changes too.
	 */
	public void setTime(Date time) {
		this.time = time;
	}

	public int getDsid() {
		return dsid;
	}

	public void setDsid(int dsid) {
		this.dsid = dsid;
	}

	public String getEpno() {
		return epno;
	}

	/**
	 * The employee number is stored unchanged and is null until it is set.
	 */
	public void setEpno(String epno) {
		this.epno = epno;
	}

	public String getComputerIp() {
		return computerIp;
	}

	/**
	 * The IP is stored as a plain String and is not parsed or checked.
	 */
	public void setComputerIp(String computerIp) {
		this.computerIp = computerIp;
	}

	/**
	 * No setter is declared, so through the accessors this field always reads its initial value of
	 * 1.
	 */
	public int getMemberconsumeflag() {
		return memberconsumeflag;
	}

	/**
	 * The field starts at -1 rather than 0, so an unset value can be told apart from an ID of 0.
	 */
	private int thirdDsId = -1;

	public int getThirdDsId() {
		return thirdDsId;
	}

	/**
	 * The value is stored unchanged, so setting it to -1 makes it look unset again.
	 */
	public void setThirdDsId(int thirdDsId) {
		this.thirdDsId = thirdDsId;
	}
}
