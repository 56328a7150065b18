/*
 * Holds the epno and password strings that RegisterSnResult carries as userinfo. Both fields are
 * package-private.
 */
package com.galnovik.mobilepos.bean.api.register;

public class RegisterSnResultUserInfo {
	String epno;
	String password;

	public String getEpno() {
		return epno;
	}

	public void setEpno(String epno) {
		this.epno = epno;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
