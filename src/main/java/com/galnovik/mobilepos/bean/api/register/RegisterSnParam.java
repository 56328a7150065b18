/*
 * Mutable holder for six string values: telphone, sn, randcode, sntype, ognid and brandtype.
 * Nothing is validated, and any field left unset stays null.
 */
package com.galnovik.mobilepos.bean.api.register;

public class RegisterSnParam {

	/**
	 * These fields are package-private, so classes in this package can read and write them without
	 * going through the accessors.
	 */
	String telphone;
	String sn;
	String randcode;
	String sntype;
	/**
	 * ognid is a String here but an int in RegisterSnResultData, so a value taken from a result
	 * row must be converted, for example with String.valueOf, before it is set.
	 */
	String ognid;
	String brandtype;

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getRandcode() {
		return randcode;
	}

	public void setRandcode(String randcode) {
		this.randcode = randcode;
	}

	public String getSntype() {
		return sntype;
	}

	public void setSntype(String sntype) {
		this.sntype = sntype;
	}

	public String getOgnid() {
		return ognid;
	}

	public void setOgnid(String ognid) {
		this.ognid = ognid;
	}

	public String getBrandtype() {
		return brandtype;
	}

	public void setBrandtype(String brandtype) {
		this.brandtype = brandtype;
	}
}
