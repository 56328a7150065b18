package com.jalrarix.poscore;

import android.content.Context;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalrarix.pay.UnionPay.TradingItem;
import com.jalrarix.poscore.e.PosInTaskException;
import com.jalrarix.poscore.e.PosTaskInfoException;
import com.jalrarix.poscore.util.RAN;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/** 
 * @ClassName: PosCore 
 * @Description: 接口类
 */
public class PosCore {
	/**
	 * Without a map, init sends an empty parameter map.
	 */
	public PosCore(ICmdBridge cmdBridge){
		this.cmdBridge = cmdBridge;
		this.initParams = new HashMap<String, String>();
	}
	
	public PosCore(ICmdBridge cmdBridge, HashMap<String, String> initParams){
		this.cmdBridge = cmdBridge;
		this.initParams = initParams;
	}
	
	private final HashMap<String, String> initParams;
	private final ICmdBridge cmdBridge;
	private ServerBinder binder;
	private int sessionID;
	private int taskID;
	private volatile IPosCallBack callback;
	private boolean inWork;
	private static volatile int downlaodApp = 0;
	
	private class ServerBinder extends Binder{
		ServerBinder(Context context){
		}
		
		/**
		 * Events that arrive while no callback is set are dropped. Type 7 delivers its first
		 * parameter as a String through onInfo; every other type passes its type and parameter
		 * array unchanged.
		 */
		protected void doEvent(int callbackID, Cmd cmd) throws Exception{
			if(callback != null){
				if(cmd.cmdType == IPosCallBack.EVENT_Info){
					callback.onInfo((String) cmd.params[0]);
				}else{
					callback.onEvent(cmd.cmdType, cmd.params);
				}
			}
		}
		
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			
			// Every request is a fixed flag, then the session ID, the task ID, a length and the
			// payload bytes. Parcel reads in order, so this read order must match the writer's.
			int flag = data.readInt();
			if(flag != Cmd.FLAG)
				throw new RemoteException("flag error:" + flag);
				
			int receiveSessionID = data.readInt();
			int receivTaskID = data.readInt();
			System.out.println(getClass()+".onTransact sid=" + receiveSessionID + " tid=" + receivTaskID);
			// Calls with an older session or task ID are rejected. Events from a closed connection
			// or an earlier task therefore never reach the current callback.
			if(receiveSessionID != sessionID || receivTaskID != taskID)
				throw new RemoteException("session err:"+receiveSessionID+":"+receivTaskID+" need:"+ sessionID + ":" + taskID);
			int len = data.readInt();
			// The length is bounded to 0..30000 before the buffer is allocated, so a negative or
			// oversized value fails without allocating.
			if(len < 0 || len > 30000)
				throw new RemoteException("len error:" + len);
			
			byte[] bs = new byte[len];
			data.readByteArray(bs);
			byte[] result;
			if(code == 10000){
				try{
					Cmd cmd = new Cmd(bs);
					doEvent(code, cmd);
					// A handled event is answered with an empty Cmd of type 0. Any exception,
					// including one thrown by the callback, becomes an error Cmd, so the caller
					// still gets a normal reply.
					result =  new Cmd(0, new Object[]{}).toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
					result =  new Cmd(e).toByteArray();
				}
				
				// The reply repeats the request's flag, then the length, then the bytes.
				reply.writeInt(Cmd.FLAG);
				reply.writeInt(result.length);
				reply.writeByteArray(result);
				return true;
			}
			
			// Only code 10000 is accepted; every other code fails the transaction.
			throw new RemoteException("code err:" + code);
		}
	}
	
	private void close(){
		try {
			cmdBridge.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When the bridge is already open this returns without a new handshake; calls made on the
	 * main looper thread are rejected on every path.
	 */
	private void init_(IPosCallBack callback) throws Exception {
		if(Looper.myLooper() == Looper.getMainLooper()){
			throw new PosTaskInfoException("不能在主线程中调用");
		}
		if(!cmdBridge.isClosed()){
			return;
		}
		
		if(cmdBridge.isClosed()){
			try {
				if(downlaodApp < 3){
					downlaodApp++;
				}
				this.callback = callback;
				// A new session ID and the next task ID go to the bridge before open(), and the
				// binder is registered with the same session ID. That is what lets onTransact
				// accept the replies.
				sessionID = RAN.nextInt();
				taskID++;
				cmdBridge.setSessionID(sessionID);
				cmdBridge.setTaskID(taskID);
				cmdBridge.open();
				binder = new ServerBinder(null);
				cmdBridge.initBinder(sessionID, binder);
				// Command 1 carries initParams; waitEnd throws unless the reply is type 2.
				waitEnd(sendAndRead(new Cmd(Cmd.CMD_Task_Init, initParams)));
			}catch (Exception e) {
				// Any failure closes the bridge, so the next call finds it closed and repeats the
				// whole handshake.
				close();
				throw e;
			} 
		}
	}

	/**
	 * This shares the in-work flag with doWork; a call made while a task runs throws
	 * PosInTaskException.
	 */
	public void init(IPosCallBack callback) throws PosTaskException, Exception{
		checkInWork();
		try{
			init_(callback);
		}finally{
			clearWorkFlag();
		}
	}
	
	/**
	 * This is a synchronized test-and-set; the flag is the only guard against overlapping tasks.
	 */
	private synchronized void checkInWork() throws PosTaskException{
		if(inWork)
			throw new PosInTaskException();
		
		inWork = true;
	}
	
	private synchronized void clearWorkFlag(){
		inWork = false;
	}
	
	/**
	 * 签到 
	 * @param orderNo 订单号 小于等于16长度,为null则自动生成订单号
	 * @param callback 事件回调,不为null
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void qianDao(String orderNo, IPosCallBack callback) throws PosTaskException, Exception {
		doWork(new Cmd(Cmd.CMD_Task_QianDao, orderNo), callback);
	}
	
	/**
	 * 签退
	 * @param orderNo 订单号 小于等于16长度,为null则自动生成订单号
	 * @param callback 事件回调,不为null
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void qianTui(String orderNo, IPosCallBack callback) throws PosTaskException, Exception{
		doWork(new Cmd(Cmd.CMD_Task_QianTui, orderNo), callback);
	}
	
		
	/**
	 * 查询余额
	 * @param callback 事件回调,不为null
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RChaXunYuE chaXunYuE(IPosCallBack callback) throws PosTaskException, Exception{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_ChaXunYuE, new Object[]{}), callback);
		RChaXunYuE ce = new RChaXunYuE();
		ce.init(result);
		return ce;
	}
	
	/**
	 * 查询电子现金余额
	 * @param callback 事件回调,不为null
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RChaXunYuE chaXunYuE_EC(IPosCallBack callback) throws PosTaskException, Exception{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_ChaXunYuE_EC, new Object[]{}), callback);
		RChaXunYuE ce = new RChaXunYuE();
		ce.init(result);
		return ce;
	}
	
	/**
	 * 做一笔消费，或者其他操作
	 * @param cmd 命令
	 * @param callback 事件回调,不为null
	 * @throws PosTaskException
	 * @throws Exception
	 */
	private HashMap<String, String> doWork(Cmd cmd, IPosCallBack callback) throws PosTaskException, Exception{
		init_(callback);
		checkInWork();
		try{
			this.callback = callback;
			// The pre-increment gives each task a fresh task ID, so events still tagged with the
			// previous task fail the session check.
			cmdBridge.setTaskID(++taskID);
			return waitEnd(sendAndRead(cmd));
		}catch (PosTaskException e) {
			throw e;
		}catch (PosCommException e) {
			close();
			throw e;
		}catch (java.io.IOException e) {
			close();
			throw new PosCommException("POS服务通信失败,请重试.");
		} finally{
			clearWorkFlag();
			this.callback = null;
		}
	}
	
	/**
	 * Only text that Long.parseLong reads as zero or more passes. Null, blank, decimal-point or
	 * overflowing text leaves -1 and throws. With the last two digits as decimals, "000000000100"
	 * passes as 1.00, while "1.00" and "-1" fail.
	 */
	private static void checkAmount(String amounStr){
		long amount = -1;
		try{
			amount = Long.parseLong(amounStr);
		}catch (Exception e) {
		}
		if(amount < 0){
			throw new RuntimeException("金额格式错误:" + amounStr);
		}
	}
	/**
	 * 消费
	 * @param amount 消费金额 XXXXXXXXXXXX 12个字符,单位元,（金额后两位为小数）
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RXiaoFei xiaoFei(String amount, IPosCallBack callback)  throws PosTaskException, Exception {
		checkAmount(amount);
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_XiaoFei, amount), callback);
		RXiaoFei xf = new RXiaoFei();
		xf.init(result);
		return xf;
	}
	
	/**
	 * 消费，附加其他信息
	 * @param amount 消费金额 XXXXXXXXXXXX 12个字符,单位元,（金额后两位为小数）
	 * @param exInfo 附加信息
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RXiaoFei xiaoFei(String amount, HashMap<String, String> exInfo, IPosCallBack callback) throws PosTaskException, Exception {
		checkAmount(amount);
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_XiaoFei, amount, exInfo), callback);
		RXiaoFei xf = new RXiaoFei();
		xf.init(result);
		return xf;
	}
	
	/**
	 * 电子现金消费
	 * @param amount 消费金额 XXXXXXXXXXXX 12个字符,单位元,（金额后两位为小数）
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RXiaoFei xiaoFei_EC(String amount, IPosCallBack callback) throws PosTaskException, Exception {
		checkAmount(amount);
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_XiaoFei_EC, amount), callback);
		RXiaoFei xf = new RXiaoFei();
		xf.init(result);
		return xf;
	}
	
	/**
	 * 微信/支付宝消费
	 * @param amount 金额
	 * @param authCode 授权码
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RXiaoFei_WX_ZFB xiaoFei_WX_ZFB(String amount, String authCode, IPosCallBack callback) throws PosTaskException, Exception {
		checkAmount(amount);
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_XiaoFei_WX_ZFB, amount, authCode),  callback);
		RXiaoFei_WX_ZFB xf = new RXiaoFei_WX_ZFB();
		xf.init(result);
		return xf;
	}
	
	/**
	 * 微信/支付宝消费
	 * @param amount 金额
	 * @param authCode 授权码
	 * @param exInfo 附加信息 key=TO_PORDUCT_NAME 商品名称(utf-8) TO_PORDUCT_TAG 商品标签(utf-8)
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RXiaoFei_WX_ZFB xiaoFei_WX_ZFB(String amount, String authCode, HashMap<String, String> exInfo, 
			IPosCallBack callback) throws PosTaskException, Exception {
		checkAmount(amount);
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_XiaoFei_WX_ZFB, amount, authCode, exInfo),  callback);
		RXiaoFei_WX_ZFB xf = new RXiaoFei_WX_ZFB();
		xf.init(result);
		return xf;
	}
	
	/**
	 * 微信/支付宝消费查询
	 * @param nextCheckOrderNo 订单号
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RXiaoFei_WX_ZFB chaXun_WX_ZFB(String nextCheckOrderNo, IPosCallBack callback) throws PosTaskException, Exception{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_ChaXun_WX_ZFB, nextCheckOrderNo),  callback);
		RXiaoFei_WX_ZFB xf = new RXiaoFei_WX_ZFB();
		xf.init(result);
		return xf;
	}
	
	/**
	 * 设置消费金额
	 * @param amount
	 * @throws PosTaskException 
	 * @throws Exception 
	 */
	public void setXiaoFeiAmount(String amount) throws PosTaskException, Exception{
		checkAmount(amount);
		// This goes straight through sendCmd(Cmd.CODE_TaskFunction, ...), not doWork, so it neither
		// opens the bridge nor touches the in-work flag.
		Cmd cmd = cmdBridge.sendCmd(Cmd.CODE_TaskFunction, 
				new Cmd(Cmd.CMD_SetAmount, amount));
		// A negative reply type carries an exception, which is rethrown.
		if(cmd.cmdType < 0)
			throw cmd.getException();
	}
	
	/**
	 * 设置交易参数
	 * @param params key=TO_PORDUCT_NAME 商品名称(utf-8) TO_PORDUCT_TAG 商品标签(utf-8)
	 * @throws Exception 
	 * @throws PosTaskException 
	 */
	public void setTradingParams(HashMap<String, String> params) throws PosTaskException, Exception{
		Cmd cmd = cmdBridge.sendCmd(Cmd.CODE_TaskFunction, 
				new Cmd(Cmd.CMD_SetTradingParams, params));
		if(cmd.cmdType < 0)
			throw cmd.getException();
	}
	
	/**
	 * 消费撤销
	 * @param orignTransOrderNo 旧订单号
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RXiaoFeiCheXiao xiaoFeiCheXiao(String orignTransOrderNo, 
			IPosCallBack callback)  throws PosTaskException, Exception 
	{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_XiaoFeiCheXiao, 
				orignTransOrderNo), callback);
		RXiaoFeiCheXiao xf = new RXiaoFeiCheXiao();
		xf.init(result);
		return xf;
	}
	
	/**
	 * 消费撤销
	 * @param orignTransOrderNo 旧订单号
	 * @param exInfo 附加信息
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RXiaoFeiCheXiao xiaoFeiCheXiao(
			String orignTransOrderNo, 
			HashMap<String, String> exInfo, 
			IPosCallBack callback) 
					throws PosTaskException, Exception {
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_XiaoFeiCheXiao, 
				orignTransOrderNo, exInfo), callback);
		RXiaoFeiCheXiao xf = new RXiaoFeiCheXiao();
		xf.init(result);
		return xf;
	}
	
	/**
	 * 退货
	 * @param orignTransOrderNo 旧订单号
	 * @param amount 金额 XXXXXXXXXXXX 12个字符,单位元,（金额后两位为小数）
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RTuiHuo tuiHuo(String orignTransOrderNo, String amount,  
			IPosCallBack callback) 
			throws PosTaskException, Exception {
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_TuiHuo, orignTransOrderNo, amount), 
				callback);
		RTuiHuo th = new RTuiHuo();
		th.init(result);
		return th;
	}
	
	/**
	 * 微信/支付宝退货
	 * @param orignTransOrderNo 旧订单号
	 * @param amount 金额 XXXXXXXXXXXX 12个字符,单位元,（金额后两位为小数）
	 * @param callback 事件回调,不为null
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RTuiHuo tuiHuo_WX_ZFB(String orignTransOrderNo, String amount,  
			IPosCallBack callback) 
					throws PosTaskException, Exception 
	{
		checkAmount(amount);
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_TuiHuo_WX_ZFB, orignTransOrderNo, amount), 
				callback);
		RTuiHuo th = new RTuiHuo();
		th.init(result);
		return th;
	}
	
	/**
	 * 预授权
	 * @param orderNo 订单号
	 * @param callback 事件回调,不为null
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RYuShouQuan yuShouQuan(String orderNo, IPosCallBack callback) throws PosTaskException, Exception{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_YuShouQuan, orderNo), callback);
		RYuShouQuan ce = new RYuShouQuan();
		ce.init(result);
		return ce;
	}
	
	/**
	 * 预授权撤销
	 * @param orginOrderNo 原订单号
	 * @param callback 事件回调,不为null
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RYuShouQuanCheXiao yuShouQuanCheXiao(String orginOrderNo, IPosCallBack callback) throws PosTaskException, Exception{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_YuShouQuanCheXiao, orginOrderNo), callback);
		RYuShouQuanCheXiao ce = new RYuShouQuanCheXiao();
		ce.init(result);
		return ce;
	}
	
	/**
	 * 预授权完成
	 * @param orginOrderNo 原订单号
	 * @param amount 金额 XXXXXXXXXXXX 12个字符,单位元,（金额后两位为小数）
	 * @param callback 事件回调,不为null
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RYuShouQuanWanCheng yuShouQuanWanCheng(String orginOrderNo, String amount, IPosCallBack callback) throws PosTaskException, Exception{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_YuShouQuanWanCheng, orginOrderNo, amount), callback);
		RYuShouQuanWanCheng ce = new RYuShouQuanWanCheng();
		ce.init(result);
		return ce;
	}
	
	/**
	 * 预授权完成撤销
	 * @param orginOrderNo 订单号
	 * @param callback 事件回调,不为null
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RYuShouQuanWanChengCheXiao yuShouQuanWanChengCheXiao(String orginOrderNo, IPosCallBack callback) 
		throws PosTaskException, Exception{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_YuShouQuanWanChengCheXiao, orginOrderNo), callback);
		RYuShouQuanWanChengCheXiao ce = new RYuShouQuanWanChengCheXiao();
		ce.init(result);
		return ce;
	}
	
	/**
	 * 批结算
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RPiJieSua piJieSuan() throws PosTaskException, Exception{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_PiJieSuan, new Object[]{}), callback);
		RPiJieSua ce = new RPiJieSua();
		ce.init(result);
		return ce;
	}

	/**
	 * 批结算
	 * @param orderNo 订单号 小于等于16长度,为null则自动生成订单号
	 * @return
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public RPiJieSua piJieSuan(String orderNo) throws PosTaskException, Exception{
		HashMap<String, String> result = doWork(new Cmd(Cmd.CMD_Task_PiJieSuan, orderNo), callback);
		RPiJieSua ce = new RPiJieSua();
		ce.init(result);
		return ce;
	}
	
	/**
	 * 停止操作
	 */
	public void stop(){
		// After closing, the next task call re-runs the handshake with a new session ID, and
		// callbacks for the old session are rejected.
		close();
	}
	
	public static class PosResult {
		/**
		 * 银行卡主账号
		 */
		public String primaryAccountNumber;
		/**
		 * 交易金额(调整过的)
		 */
		public String amounOfTransactions;
		/**
		 * POS终端交易流水号(凭证号)
		 */
		public String systemTraceAuditNumber;
		/**
		 * 系统参考号
		 */
		public String retrievalReferenceNumber;
		
		/**
		 * 交易更多字段
		 */
		public HashMap<String, String> exInfo;
		
		@Override
		public String toString() {
			return "卡号:"+primaryAccountNumber+"\n金额:"+amounOfTransactions+"\n凭证号:"+systemTraceAuditNumber
					+"\n参考号:"+retrievalReferenceNumber;
		}
		
		/**
		 * The whole map is kept in exInfo, so keys not copied into the named fields stay reachable
		 * through get.
		 */
		public void init(HashMap<String, String> params){
			primaryAccountNumber = params.get("PrimaryAccountNumber");
			amounOfTransactions = params.get("AmounOfTransactions");
			systemTraceAuditNumber = params.get("SystemTraceAuditNumber");
			retrievalReferenceNumber = params.get("RetrievalReferenceNumber");
			this.exInfo = params;
		}
		
		/**
		 * The exact key is tried first, then TradingItem.fixName(key).
		 */
		public String get(String key){
			String value = exInfo.get(key);
			if(value != null)
				return value;
			
			return exInfo.get(TradingItem.fixName(key));
		}
	}
	
	/**
	 * 消费返回 
	 */
	public static class RXiaoFei extends PosResult{
		
	}
	
	/**
	 * 消费返回 
	 */
	public static class RXiaoFei_WX_ZFB extends PosResult{
		/**
		 * 订单状态
		 */
		public int orderStauts;
		
		@Override
		public void init(HashMap<String, String> params) {
			super.init(params);
			// A missing or non-numeric orderStauts leaves the field at 0; parse errors are only
			// logged.
			String v = params.get("orderStauts");
			if(v != null){
				try{
					orderStauts = Integer.parseInt(v);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 查询余额返回
	 */
	public static class RChaXunYuE extends PosResult{
		/**
		 * 金额 单位分
		 */
		public String amount;
		/**
		 * 金额 带货币符号
		 */
		public String amountStr;
		@Override
		public String toString() {
			return amountStr;
		}
		
		@Override
		public void init(HashMap<String, String> params){
			super.init(params);
			// amount is the raw value in fen; amountStr includes the currency symbol and is what
			// toString returns.
			amount = params.get("BalancAmount");
			amountStr = params.get("BalancAmount.str");
		}
		
	}
	
	/**
	 * 消费撤销返回
	 */
	public static class RXiaoFeiCheXiao extends PosResult{
		
	}

	/**
	 * 退货返回
	 */
	public static class RTuiHuo extends PosResult{
		
	}
	
	/**
	 * 预授权返回
	 */
	public static class RYuShouQuan extends PosResult{
		
	}
	
	/**
	 * 预授权撤销返回
	 */
	public static class RYuShouQuanCheXiao extends PosResult{
		
	}
	
	/**
	 * 预授权完成返回
	 */
	public static class RYuShouQuanWanCheng extends PosResult{
		
	}
	
	/**
	 * 预授权完成撤销返回
	 */
	public static class RYuShouQuanWanChengCheXiao extends PosResult{
		
	}
	
	/**
	 * 批结算
	 */
	public static class RPiJieSua extends PosResult{
		/**
		 * 统计信息
		 */
		public String total;
		/**
		 * 批上送明细列表
		 */
		public String[] list;
		
		@Override
		public String toString() {
			return "";
		}
		
		@Override
		public void init(HashMap<String, String> params){
			// The base fields are filled first, then the two batch keys are read.
			super.init(params);
			total = params.get("PiJieSuan_total");
			String sList = params.get("PiJieSuan_list");
			// A missing list becomes an empty string, so list is never null. An absent value gives
			// [""], and "a\nb" gives two entries.
			if(sList == null)
				sList = "";
			list = sList.split("\n");
		}
	}
	
	/**
	 * 解析命令返回结果
	 * @param cmd
	 * @return
	 * @throws PosCommException
	 */
	private HashMap<String, String> waitEnd(Cmd cmd) throws Exception{
		
		// Type 2 is the only success reply. Its first parameter is returned when it is a HashMap,
		// and null is returned when it is anything else.
		if(cmd.cmdType == IPosCallBack.EVENT_Task_end){
			if(cmd.params.length > 0 && cmd.params[0] instanceof HashMap){
				return (HashMap) cmd.params[0];
			}
			return null;
		}

		// Negative types carry the remote exception; any other type counts as a format error.
		if(cmd.cmdType < 0)
			throw cmd.getException();
		
		throw new PosCommException("通信格式异常");
	
	}
	
	private Cmd sendAndRead(Cmd cmd) throws IOException{
		return cmdBridge.sendCmd(cmd);
	}

	/**
	 * 获取参数
	 * @param keys
	 * @return 
	 * @throws Exception 
	 */
	public HashMap<String, String> getParam(String... keys) throws Exception{
		// instanceof is false for null, so null keys are dropped: getParam("a", null, "b") sends
		// ["a", "b"].
		ArrayList<String> kList = new ArrayList<String>();
		for(String k : keys){
			if(k instanceof String){
				kList.add(k);
			}
		}
		Cmd result = cmdBridge.sendCmd(Cmd.CODE_TaskFunction,
				new Cmd(Cmd.CMD_GetParam, kList.toArray(new String[]{}), ""));
		
		if(result.cmdType < 0)
			throw result.getException();
		
		// The first reply parameter is cast to a string map without a check.
		return (HashMap<String, String>) result.params[0];
	}
	
	/**
	 * 设置参数
	 * @throws Exception 
	 */
	public void setParam(HashMap<String, String> map) throws Exception{
		Cmd result = cmdBridge.sendCmd(Cmd.CODE_TaskFunction,
				new Cmd(Cmd.CMD_SetParam, map, ""));
		if(result.cmdType < 0)
			throw result.getException();
	}	
	
	/**
	 * 重打印
	 */
	public void reprint(String orderNo) throws Exception{
		Cmd result = cmdBridge.sendCmd(Cmd.CODE_TaskFunction,
				new Cmd(Cmd.CMD_RePrint, orderNo));
		if(result.cmdType < 0)
			throw result.getException();
	}	
	
	/**
	 * 按条件查询
	 */
	public HashMap<String, String> search(HashMap<String, String> condition) throws Exception{
		Cmd result = cmdBridge.sendCmd(Cmd.CODE_TaskFunction,
				new Cmd(Cmd.CMD_Search, condition));
		if(result.cmdType < 0)
			throw result.getException();
		
		return (HashMap<String, String>) result.params[0];
	}	

	public void printContinue(boolean flag) throws Exception{
		Cmd result = cmdBridge.sendCmd(Cmd.CODE_TaskFunction,
				new Cmd(Cmd.CMD_PrintContinue, flag));
		if(result.cmdType < 0)
			throw result.getException();
	}
	
	/**
	 * 冲正
	 * @return true 冲正成功
	 * @throws Exception 
	 */
	public boolean chongZheng() throws Exception{
		Cmd result = cmdBridge.sendCmd(Cmd.CODE_TaskFunction,
				new Cmd(Cmd.CMD_ChongZheng, new Object[]{}));
		if(result.cmdType < 0)
			throw result.getException();
		// The result is true only when the first parameter is Boolean.TRUE; any other value gives
		// false.
		return Boolean.TRUE.equals(result.params[0]);
	}
	
	/**
	 * 是否需要冲正
	 * @throws Exception 
	 */
	public boolean needChongZheng() throws Exception{
		Cmd result = cmdBridge.sendCmd(Cmd.CODE_TaskFunction,
				new Cmd(Cmd.CMD_NeedChongZheng, new Object[]{}));
		if(result.cmdType < 0)
			throw result.getException();
		return Boolean.TRUE.equals(result.params[0]);
	}
	
	
	/**
	 * 设置
	 * @param callback 事件回调
	 * @throws Exception 
	 * @throws PosTaskException 
	 */
	public void setting(IPosCallBack callback) throws PosTaskException, Exception{
		doWork(new Cmd(Cmd.CMD_Task_Setting, new Object[]{}), callback);
	}
	
	/**
	 * 获取sdk版本号
	 * @return
	 */
	public static String getSdkVersion(){
		return "0.5.20161010.1570";
	}
}
