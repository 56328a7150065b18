/*
 * One row of the data list in RegisterSnResult, holding ognfullname, ognno, ognid, ognname and a
 * mutable selection flag.
 */
package com.galnovik.mobilepos.bean.api.register;

public class RegisterSnResultData {

	private String ognfullname;
	private String ognno;
	/**
	 * This is an int that defaults to 0 when never set, unlike the String ognid in the param
	 * classes.
	 */
	private int ognid;
	private String ognname;
	/**
	 * The accessors are named isSelected and setSelected, so bean tools see a property called
	 * selected. The field itself starts false.
	 */
	private boolean isSelected;

	public String getOgnfullname() {
		return ognfullname;
	}

	public void setOgnfullname(String ognfullname) {
		this.ognfullname = ognfullname;
	}

	public String getOgnno() {
		return ognno;
	}

	public void setOgnno(String ognno) {
		this.ognno = ognno;
	}

	public int getOgnid() {
		return ognid;
	}

	public void setOgnid(int ognid) {
		this.ognid = ognid;
	}

	public String getOgnname() {
		return ognname;
	}

	public void setOgnname(String ognname) {
		this.ognname = ognname;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
