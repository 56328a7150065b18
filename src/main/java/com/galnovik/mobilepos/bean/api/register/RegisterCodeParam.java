package com.galnovik.mobilepos.bean.api.register;

/** getSendHandsetInfo query: the phone that gets the SMS code, and the POS serial. */
public class RegisterCodeParam {
	String telphone;
	String sn;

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
}
