/*
 * Carries the request fields for printing a dish summary: bill type, table number, epno, a
 * small-portion flag and the server IP. Plain getters and setters store each value as given, with
 * no checks or defaults beyond Java's zero and null.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

public class PrintDishesSummaryParams {
	
	int billtype;//订单类型
	/**
	 * 桌号,非小份时允许为空
	 */
	String tableno;
	String epno;
	int isPrint;//是否为小份 1为小份
	String computerIp;//服务端IP
	
	public String getTableno() {
		return tableno;
	}
	public void setTableno(String tableno) {
		this.tableno = tableno;
	}
	public String getEpno() {
		return epno;
	}
	public void setEpno(String epno) {
		this.epno = epno;
	}
	public int getBilltype() {
		return billtype;
	}
	public void setBilltype(int billtype) {
		this.billtype = billtype;
	}
	public int getIsPrint() {
		return isPrint;
	}
	public void setIsPrint(int isPrint) {
		this.isPrint = isPrint;
	}
	public String getComputerIp() {
		return computerIp;
	}
	public void setComputerIp(String computerIp) {
		this.computerIp = computerIp;
	}
	
}
