/*
 * Extends BasicRegisterResult with posno, a userinfo object, ognname, weburl and a list of
 * RegisterSnResultData rows, all exposed through plain accessors.
 */
package com.galnovik.mobilepos.bean.api.register;

import java.util.List;

public class RegisterSnResult extends BasicRegisterResult {

	/**
	 * posno and ognname are package-private while the other three fields are private, so
	 * same-package code can reach only these two directly.
	 */
	String posno;
	private RegisterSnResultUserInfo userinfo;
	String ognname;
	private String weburl;
	/**
	 * data stays null until it is set, so a caller that iterates it needs a null check first.
	 */
	private List<RegisterSnResultData> data;

	public RegisterSnResultUserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(RegisterSnResultUserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public String getOgnname() {
		return ognname;
	}

	public void setOgnname(String ognname) {
		this.ognname = ognname;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public List<RegisterSnResultData> getData() {
		return data;
	}

	public void setData(List<RegisterSnResultData> data) {
		this.data = data;
	}

	public String getPosno() {
		return posno;
	}

	public void setPosno(String posno) {
		this.posno = posno;
	}

}
