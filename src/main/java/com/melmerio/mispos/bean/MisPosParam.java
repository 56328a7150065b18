/*
 * Keeps the terminal's connection and device settings and converts them to and from one
 * pipe-separated string. toString writes seven fields in a fixed order, each followed by "|", and
 * toBean reads them back by position, so both methods must keep the same order. Comport is in
 * neither method, so it is lost in a round trip.
 */
package com.melmerio.mispos.bean;

public class MisPosParam {
	
	//服务器IP
	private String  ServerIp	;	
	//服务器port
	private String   ServerPort	;				
	//MPOS_MAC_ADDRESS
	private String  MposMacAddr	;		
	//PRINTER_MAC_ADDRESS
	private String  PrinterMacAddr	;			
	private int   CommSelect	;					
	private int   PrintSelect;				
	//是否SSL
	private int IsUseSsl	;		
	//端口号
	private int  Comport	;				
	
	public int getCommSelect() {
		return CommSelect;
	}
	public int getComport() {
		return Comport;
	}
	public int getIsUseSsl() {
		return IsUseSsl;
	}
	public String getMposMacAddr() {
		return MposMacAddr;
	}
	public int getPrintSelect() {
		return PrintSelect;
	}
	public String getPrinterMacAddr() {
		return PrinterMacAddr;
	}
	public String getServerIp() {
		return ServerIp;
	}
	public String getServerPort() {
		return ServerPort;
	}
	public void setCommSelect(int commSelect) {
		CommSelect = commSelect;
	}
	public void setComport(int comport) {
		Comport = comport;
	}
	public void setIsUseSsl(int isUseSsl) {
		IsUseSsl = isUseSsl;
	}
	public void setMposMacAddr(String mposMacAddr) {
		MposMacAddr = mposMacAddr;
	}
	public void setPrinterMacAddr(String printerMacAddr) {
		PrinterMacAddr = printerMacAddr;
	}
	public void setPrintSelect(int printSelect) {
		PrintSelect = printSelect;
	}
	public void setServerIp(String serverIp) {
		ServerIp = serverIp;
	}
	public void setServerPort(String serverPort) {
		ServerPort = serverPort;
	}
	
	public MisPosParam() {
		super();
	}
	public void toBean (String misposStr){
		String misposStrs[] = misposStr.split("\\|");
		ServerIp = misposStrs[0];
		ServerPort=misposStrs[1];
		MposMacAddr=misposStrs[2];
		PrinterMacAddr =  misposStrs[3];
		CommSelect = Integer.parseInt(misposStrs[4]);
		PrintSelect = Integer.parseInt(misposStrs[5]);
		IsUseSsl = Integer.parseInt(misposStrs[6]);
	}
	
	
	@Override
	public String toString() {
		String tmp = (ServerIp+"|");
        tmp += (ServerPort+"|");
        tmp +=(MposMacAddr+"|");
        tmp +=(PrinterMacAddr+"|");
        tmp +=(CommSelect+"|");
        tmp +=(PrintSelect+"|");
        tmp +=(IsUseSsl+"|");
        return tmp;
	}
	

}
