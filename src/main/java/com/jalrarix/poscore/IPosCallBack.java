/*
 * Callback contract for POS work: onEvent receives a numeric event id with its arguments and
 * onInfo a text message, and either may throw. Error codes are negative, event ids zero or above.
 */
package com.jalrarix.poscore;

public interface IPosCallBack{

	public final static int ERR_Unknow = -1;//其他错误
	public final static int ERR_NotInit = -2;//没有初始化
	public final static int ERR_InTask= -3;//上次任务没有结束
	public final static int ERR_NotInTask= -4;//没有任务
	/**
	 * Cmd.getException maps this code to PosCommException and ERR_NotImpl to
	 * PosTaskNotImplementedException.
	 */
	public final static int ERR_BridgeERR = -5;//桥链接异常
	public final static int ERR_NetTimeout = -6;//网络异常
	public final static int ERR_RsposeCode = -7;//POS回复失败，没有明确信息
	public final static int ERR_NotImpl = -8;//功能未实现
	/**
	 * Generic carrier in Cmd: first param is the message, the second, if present and non-null,
	 * further text, else null.
	 */
	public final static int ERR_Info = -12 ;




	public final static int EVENT_NULL = 0;
	public final static int EVENT_Task_start = 1;
	public final static int EVENT_Task_end = 2;
	public final static int EVENT_CardID_start = 3;
	public final static int EVENT_CardID_end = 4;
	public final static int EVENT_Comm_start = 5;
	public final static int EVENT_Comm_end = 6;
	public final static int EVENT_Info = 7;
	public final static int EVENT_Setting = 8;


	//更新信息
	public final static int EVENT_DownloadPlugin_start = 100;
	/**
	 * Plugin download, install and run events come as start/end pairs from 100 to 105; extension
	 * events follow at 106 to 109.
	 */
	public final static int EVENT_DownloadPlugin_end = 101;
	public final static int EVENT_InstallPlugin_start = 102;
	public final static int EVENT_InstallPlugin_end = 103;
	public final static int EVENT_RunPlugin_start = 104;
	public final static int EVENT_RunPlugin_end = 105;

	//扩展
	public final static int EVENT_AutoPrint_start = 106;
	public final static int EVENT_AutoPrint_end = 107;
	public final static int EVENT_ShowQR = 108;
	public final static int EVENT_Print_NO_Paper = 109;

	public abstract  void onEvent(int eventID, Object[] params) throws Exception;
	public abstract  void onInfo(String info) throws Exception;


}
