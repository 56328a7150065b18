/*
 * Holds the sn and ognid strings without validation. Both are null until set.
 */
package com.galnovik.mobilepos.bean.api.register;

public class RemoveSnParam {

	String sn;
	String ognid;

	public String getOgnid() {
		return ognid;
	}

	public void setOgnid(String ognid) {
		this.ognid = ognid;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

}
