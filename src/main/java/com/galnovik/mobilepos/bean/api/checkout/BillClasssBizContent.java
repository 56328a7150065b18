/*
 * Serializable settlement request with a settlement-area ID, the employee number, a shift number
 * and a pay date, each read and written through plain accessors.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;

/**
 * 结算请求信息
 */
public class BillClasssBizContent implements Serializable {
	/**
	 * 结算班次ID
	 */
	private int blid = 0;
	/** 结算员工编号 */
	private String epno;
	/** 结算班次 */
	private int payshift;

	/**
	 * blid reads 0 until it is set.
	 */
	public int getBlid() {
		return blid;
	}

	public void setBlid(int blid) {
		this.blid = blid;
	}

	/**
	 * 结算时间
	 */
	private String paydate;

	/** 结算员工编号 */
	public String getEpno() {
		return epno;
	}

	public void setEpno(String epno) {
		this.epno = epno;
	}

	/** 结算班次 */
	public int getPayshift() {
		return payshift;
	}

	/**
	 * The shift is a plain int, stored unchanged.
	 */
	public void setPayshift(int payshift) {
		this.payshift = payshift;
	}

	/** 结算时间 */
	public String getPaydate() {
		// The date is kept as a String and is not parsed, so any format the caller sends is passed
		// on unchanged.
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

}
