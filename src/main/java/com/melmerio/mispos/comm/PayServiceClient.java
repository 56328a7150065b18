/*
 * Calls an external payment service through Android service binding. connect binds only when no
 * service interface is held, and bindPayService then waits on connectLock for up to 10 seconds
 * until PayServiceConnection stores the interface and notifies. sendRequest clears the shared
 * pendingResponse and calls doPay with ServiceCallbackStub as the callback. receiveResponse then
 * polls every 100 ms for pendingResponse and transParam, counting seconds with a
 * SecondCounterThread. The interface, pending response and lock are static, so every instance
 * shares one binding.
 */
package com.melmerio.mispos.comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.melmerio.mispos.constants.MessageDirection;
import com.melmerio.mispos.constants.MisposConstants;
import com.melmerio.mispos.tools.ByteArrayUtils;
import com.melmerio.mispos.tools.ByteUtils2;
import com.melmerio.mispos.tools.Log;
import com.melmerio.mispos.tools.SecondCounterThread;
import com.melmerio.service.PayCallBackStub;
import com.melmerio.service.PayRecord;
import com.melmerio.service.PayService;

public class PayServiceClient {
	private Context context;

	private static PayService payService; // 接口实例

	/**
	 * Hex text of the latest reply; receiveResponse turns it into bytes for the caller.
	 */
	public static String pendingResponse = null; // 公共指令包
	public static String lastAction = "";

	public static boolean serviceBound = false; // 标志位，用来判断服务是否起来

	/**
	 * The wait in bindPayService and the notifyAll in PayServiceConnection both synchronize on
	 * this object.
	 */
	public static Object connectLock = new Object(); // 线程同步锁
	public static ProgressDialog progressDialog = null;

	private String logTag = "MisPosApi";

	/**
	 * receiveResponse copies status and message from this only when it is non-null.
	 */
	public PayRecord transParam = null;

	public SecondCounterThread recvTimeoutThread = null;

	PayCallBackStub payCallBack = new ServiceCallbackStub(this);

	ServiceConnection serviceConnection = new PayServiceConnection(this);

	public PayServiceClient(Context context) {
		this.context = context;
	}

	/**
	 * Package-private so PayServiceConnection can store or clear the bound interface.
	 */
	static PayService setPayService(PayService service) {
		payService = service;
		return service;
	}

	// 服务链接
	public int bindPayService(String Action) {
		try {
			Log.writeLog("payService create connect");
			serviceBound = false; // 标志位
			Log.writeLog(Action);
			Intent intent = new Intent(); // Intent对象，用于绑定服务
			intent.setAction(Action); // 设置intent 的Action属性
			// An action equal to payServiceClass targets iccPayPackage; any other action targets
			// weixinPayPackage.
			intent.setPackage(Action.equals(MisposConstants.payServiceClass)? MisposConstants.iccPayPackage : MisposConstants.weixinPayPackage);
			// 链接服务需要安装
			if (serviceConnection == null) {
				serviceConnection = new PayServiceConnection(this);
			}
			boolean bindOk = context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			if (!bindOk){
				return -1;
			}
			synchronized (connectLock) {
				// The loop checks payService again after each wait, since wait can return early,
				// and the deadline keeps the total at 10 s. Returns -1 if the bind is refused,
				// times out or is interrupted, and -2 on any other exception.
				long deadline = System.currentTimeMillis() + 10000;
				try {
					while (payService == null) {
						long left = deadline - System.currentTimeMillis();
						if (left <= 0) {
							break;
						}
						connectLock.wait(left);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return -1;
				}
				if (payService == null) {
					return -1;
				}
			}
			return 0;
		} catch (Exception e) {
			Log.writeLog(e);
			android.util.Log.e(logTag, e.getMessage());
			return -2;
		}
	}

	// 发送
	public int sendRequest(String sendData, int iTimeOutSecond,
			MessageDirection fromDirection) {
		// Stays 1 when no service is bound or the call throws; otherwise it is doPay's result.
		int result = 1;
		try {
			if (payService != null) {
				// Cleared first so a reply left from an earlier request is not read as this one's.
				clearPendingResponse(); // 清除缓冲区内容
				Log.writeLog("SDK->MISPOS:" + sendData);
				if (payCallBack == null)
					Log.writeLog("payCallBack is null");
				if (serviceConnection == null)
					Log.writeLog("mserviceConnection is null");

				result = payService.doPay(sendData, iTimeOutSecond,
						fromDirection.toString(), payCallBack);
			} else {
				Log.writeLog("未绑定PayService");
				android.util.Log.e(logTag, "未绑定PayService");
			}
		} catch (Throwable e) {
			Log.writeLog("发送失败【MisPosSend】");
			Log.writeLog(e);
			android.util.Log.e(logTag, e.getMessage());
		}
		return result;
	}

	/**
	 * 接收服务返回数据
	 */
	public int receiveResponse(byte[] recvData, byte[] recvLen, int iTimeOutSecond,
			PayRecord gParam) {
		int nTimeout = iTimeOutSecond;

		// After the sign bit is cleared, 0 means no time limit.
		nTimeout = nTimeout & 0x7fffffff;

		recvTimeoutThread = new SecondCounterThread(nTimeout);
		recvTimeoutThread.start();
		try {
			while (true) {
				if (nTimeout > 0
						&& (recvTimeoutThread.getCount() > nTimeout)) {
					break;
				}
				// Outside debugMode, a missing response at the first check returns 253 at once;
				// only in debugMode does the loop keep waiting for it.
				if (null == pendingResponse) {
					if (!MisposConstants.debugMode) {
						Log.writeLog("ACME APP ERROR EXIT MisPosRecv MisPosConstants.ThreadFlag = "
										+ MisposConstants.debugMode);
						recvTimeoutThread.setCount(nTimeout + 1);
						return 253;
					}
				} else if (transParam != null) {
					Log.writeLog("MISPOS->SDK:" + pendingResponse);
					byte[] respBytes = ByteUtils2.hexToBytesRaw(pendingResponse);
					ByteArrayUtils.copyAllBytes2(recvData, respBytes);
					ByteArrayUtils
							.copyAllBytes2(recvLen, ByteUtils2.intToBytes(respBytes.length));
					// Service code 1 maps to gParam code 0, and any other value maps to 1.
					if (transParam.getCode() == 1) {
						gParam.setCode(0);
					} else
						gParam.setCode(1);
					gParam.setStatus(transParam.getStatus());
					gParam.setMessage(transParam.getMessage());
					recvTimeoutThread.setCount(nTimeout + 1);
					return 0;
				} else {
					Log.writeLog("gParam is null");
				}
				Thread.sleep(100);
			}
			Log.writeLog("MisPosRecv timeout time = " + nTimeout);
			// Timeout gives 255, and an exception falls through to 1.
			return 255;
		} catch (Exception e) {
			Log.writeLog("ServiceConnect MisPosRecv is exception:");
			Log.writeLog(e);
		}
		return 1;

	}

	// 关闭服务
	public void disconnect() {
		try {
			Log.writeLog("payService is exec close()");
			// The static interface is cleared first so the next connect rebinds. serviceConnection
			// is nulled even if unbinding throws, and bindPayService makes a new one.
			payService = null;
			context.unbindService(serviceConnection);
			serviceConnection = null;
			Log.writeLog("payService is exec close()1");

		} catch (Exception e) {
			serviceConnection = null;
		}
	}

	public int connect(String Action)
	{
		// An existing binding is reused whatever action it was made with.
		lastAction = Action;
		Log.writeLog(" ===========connect===========");
		if (payService != null) {
			Log.writeLog("payService is not null");
			return 0;
		} else {
			return bindPayService(Action);
		}
	}

	public void clearPendingResponse() {
		pendingResponse = null;
	}
}
