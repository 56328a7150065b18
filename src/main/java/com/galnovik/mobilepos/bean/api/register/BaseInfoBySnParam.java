package com.galnovik.mobilepos.bean.api.register;

/** getBaseInfoBySn query: the POS serial and the brand type. */
public class BaseInfoBySnParam {
	String sn;
	String brandtype;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getBrandtype() {
		return brandtype;
	}

	public void setBrandtype(String brandtype) {
		this.brandtype = brandtype;
	}
}
