/*
 * Keeps one process-wide connection to a system POS service and reports the outcome to one
 * OnInitListener on the main thread. init first looks the service up by name through reflection on
 * ServiceManager and wraps the binder at once if it is found. Otherwise it binds an intent-based
 * service and retries with growing delays. The state, the wrapped interface and the listener are
 * shared fields; connection-loss and binder-death callbacks reset them and start over. Results are
 * posted as message 0 (error text) or 1 (success) to handleMessage, and static helpers identify
 * the device model from device files and a system property.
 */
package com.jalrarix.poscore.install;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.jalrarix.poscore.cmdbridge.TIWeiposService;

import java.io.File;
import java.lang.reflect.Method;

public class TWeiposImpl implements Handler.Callback {

	public static final String tag = "Weipos_SDK";
	public static final String ERR_NO_SERVICE ="旺UI服务未完成初始化，请稍后重试！";
	public static final String ERR_NOT_SUPPORT ="不支持 %s能力！";
	private static final String ERR_CONNECT_SERVICE_FAILD="连接旺UI服务失败，请重启设备后重试，如果还不行则请联系技术支持！";
	
	/**
	 * Values of the volatile state field; writes happen inside synchronized blocks on this
	 * instance, while several reads do not lock.
	 */
	static final int STATE_DISCONNECTED = 0;
	static final int STATE_CONNECTTING = 1;
	static final int STATE_CONNECTED = 2;
	
	private static final String SERVICE_PACKAGE_NAME = "cn.weipass.service";//Pos插件服务包名
	private static final String SERVICE_NAME = "WeiposService";//原始插件Service名
	private static final String OLD_SERVICE_NAME = "cn.weipass.action.bizservice";//原始插件服务名
	private static final String WINDOW_SERVICE_NAME = "JalrarixWindowService";//旺POS窗口管理服务名
	
	/**
	 * Set when the named lookup returned null; startOldService binds only when this is true.
	 */
	private boolean isOldVersion=false;
	private Context mContext;

	private static TWeiposImpl instance;
	private TIWeiposService mIWeiposService; // 旺POS提供的接口服务
	private Handler mHandler = null;
	private String pkgName;//当前应用包名
	private volatile int state = STATE_DISCONNECTED;
	
	/**
	 * Each retry waits 30 s times the new count, so delays run 30, 60, 90, 120 and 150 s before
	 * ERR_CONNECT_SERVICE_FAILD is sent.
	 */
	private int retryCount = 0;
	private final static int MAX_RETRY_COUNT=5;
	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			// Retries only if nothing connected or began binding in the meantime, re-entering init
			// with the saved context and listener.
			if(state==STATE_DISCONNECTED)
				init(mContext,mOnFinishedInitListener);
		}
	};
	
	private OnInitListener mOnFinishedInitListener;
	private TWeiposImpl() {
		// Binding the handler to the main looper makes every listener callback run on the UI
		// thread, whichever thread posts.
		mHandler = new Handler(Looper.getMainLooper(), this);
	}

	/**
	 * Lazily creates the shared instance, so all callers share its state and listener.
	 */
	public static final TWeiposImpl as() {
		if (instance == null) {
			instance = new TWeiposImpl();
		}
		return instance;
	}

	/**
	 * 接口初始化
	 * 
	 * @param context
	 *            Context
	 * @param onInitListener
	 *            OnInitListener
	 */
	public void init(Context context, OnInitListener onInitListener) {
		Log.d(tag, "init:" + context);
		// The listener is replaced before the null check so the error below reaches this caller.
		mOnFinishedInitListener = onInitListener;
		if (context == null) {
			sendInitErr("Context 不能为空，请传入正确的参数！");
			return;
		}
		// Keeps the application context, which later retries and rebinds reuse.
		mContext = context.getApplicationContext();

		Log.d(tag, "current state:" + state);
		// Repeated calls while connected or connecting only log; the listener passed here has
		// still replaced the earlier one.
		if (state == STATE_CONNECTED) {
			Log.w(tag, "旺UI服务已经启动！");
			return;
		}

		if (state == STATE_CONNECTTING) {
			Log.w(tag, "正在连接旺UI服务，请等待！");
			return;
		}

		pkgName = mContext.getPackageName();
		
		IBinder binder = getServiceByName(SERVICE_NAME);
		Log.d(tag, "find WUI service:" + binder);
		// A missing named service selects the intent-binding path.
		isOldVersion = binder==null;
		
		if (binder != null) {
			connectedWeiposService(binder);
		} else {
			startOldService();
		}
	}

	/**
	 * Called from init or from onServiceConnected; it watches for binder death, wraps the binder
	 * and posts message 1. The early return stops a second connection.
	 */
	private void connectedWeiposService(IBinder iBinder) {
		synchronized (TWeiposImpl.this) {
			Log.d(tag, "connectedWeiposService:" + state);
			if (state == STATE_CONNECTED) {
				return;
			}
			try {
				// A failed link is only logged and the connection continues.
				iBinder.linkToDeath(mDeathRecipient, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mIWeiposService = TIWeiposService.Stub.asInterface(iBinder);

			synchronized (TWeiposImpl.this) {
				state = mIWeiposService != null ? STATE_CONNECTED
						: STATE_DISCONNECTED;
			}

			mHandler.sendEmptyMessage(1);
		}
	}
	
	
	/**
	 * Calls the hidden ServiceManager.getService(String) by reflection; any failure yields null,
	 * which init treats as the service not being registered.
	 */
	private IBinder getServiceByName(String serviceName)
	{
		IBinder binder=null;
		try {
			Class<?> serviceManager = Class.forName("android.os.ServiceManager"); //反射ServiceManager类来获取Service
			Method method = serviceManager.getMethod("getService", String.class); //拿到getService这个方法
			binder = (IBinder) method.invoke(null, serviceName);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return binder;
	}


	private void startOldService() {
		if(!isOldVersion)
			return;
		
		try {
			if (state == STATE_DISCONNECTED) {
				Intent intent = new Intent(OLD_SERVICE_NAME);
				intent.setPackage(SERVICE_PACKAGE_NAME);
				// Dropping any earlier binding first; IllegalArgumentException means nothing was
				// bound.
				try {
					mContext.unbindService(mConnection);
				} catch (IllegalArgumentException e) {
					// 尚未绑定
				}
				boolean willBind = mContext.bindService(intent, mConnection,
						Context.BIND_AUTO_CREATE);
				Log.d(tag, "willBind:" + willBind);
				// On success the state becomes connecting and the result arrives through
				// mConnection; a refused bind schedules a retry.
				if(willBind)
				{
					synchronized (TWeiposImpl.this) {
						state = STATE_CONNECTTING;
					}
				}
				else{
					retryConnectService();
				}
			}			
		} catch (Throwable e) {
			e.printStackTrace();
			sendInitErr(e.getMessage());
		}
	}

	private void retryConnectService() {
		if(retryCount<MAX_RETRY_COUNT){
			retryCount++;
			mHandler.postDelayed(retryRunnable, 30000*retryCount);
		}
		else{
			sendInitErr(ERR_CONNECT_SERVICE_FAILD);
		}
	}

	/**
	 * Posts message 0 carrying the text; it reaches onError only if a listener is set when the
	 * message is handled.
	 */
	void sendInitErr(String errMessage) {
		Message msg = mHandler.obtainMessage(0, errMessage);
		mHandler.sendMessage(msg);
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			Log.d(tag, "onServiceConnected:" + iBinder);
			connectedWeiposService(iBinder);
		}

		// innerDestroy calls onDestroy and then clears the listener, so later results are dropped
		// until a listener is set again.
		public void onServiceDisconnected(ComponentName name) {
			Log.d(tag, "onServiceDisconnected:" + name);
			innerDestroy();
		}
	};

	private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
		@Override
		public void binderDied() {
			Log.e(tag, "binderDied!restart bind Service!");

			// The listener is saved before innerDestroy clears it, so the re-run of init reports
			// to the same listener.
			OnInitListener listener = mOnFinishedInitListener;
			innerDestroy();
			init(mContext,listener);
		}
	};

	private void innerDestroy() {
		mIWeiposService = null;
		if (mOnFinishedInitListener != null) {
			mOnFinishedInitListener.onDestroy();
		}
		mOnFinishedInitListener = null;

		synchronized (TWeiposImpl.this) {
			state = STATE_DISCONNECTED;
		}
	}

	public TIWeiposService getWeiposService() {
		return mIWeiposService;
	}

	/**
	 * 判断是否初始化成功
	 * 
	 * @return true表示初始化成功，false表示没有初始化
	 */
	public boolean isInit() {
		// True only when the interface exists and its binder is alive and answers a ping.
		return mIWeiposService != null && mIWeiposService.asBinder() != null
				&& mIWeiposService.asBinder().isBinderAlive()
				&& mIWeiposService.asBinder().pingBinder();
	}

	/**
	 * 判断Weipos服务是否正常开启
	 * 
	 * @return true 服务正常，false服务不正常
	 */
	public boolean checkWeiposService() {
		// Returns true when usable and false while connecting. Otherwise it forces the
		// disconnected state and reruns init, which on the direct-lookup path connects
		// synchronously so the second isInit can succeed.
		if (isInit())
			return true;
		if (state == STATE_CONNECTTING) {
			// 正在连接，由回调返回
			Log.d(tag, "SDK CONNECTTING");
			return false;
		}

		// 服务尚未连接，尝试重新绑定
		synchronized (TWeiposImpl.this) {
			state = STATE_DISCONNECTED;
		}
		init(mContext, mOnFinishedInitListener);

		boolean inited = isInit();
		if (!inited) {
			Log.e(tag, "can not found wui service!");
			sendInitErr(ERR_NO_SERVICE);
		}
		return inited;
	}

	public String getPkgName() {
		return pkgName;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages with no listener are dropped; returning false lets the Handler's own
		// handleMessage run too.
		if (mOnFinishedInitListener != null) {
			switch (msg.what) {
			case 0:
				mOnFinishedInitListener.onError((String) msg.obj);
				break;
			case 1:
				mOnFinishedInitListener.onInitOk();
				break;
			}
		}
		return false;
	}

	/**
	 * 设置获取初始化的监听器
	 * 
	 * @param listener
	 *            OnInitListener
	 */
	public void setOnInitListener(OnInitListener listener) {
		mOnFinishedInitListener = listener;
	}

	/**
	 * 旺POS服务初始化结果的监听器。
	 * <b>onError</b>方法，返回的错误描述。</br>
	 * <b>onInitOk</b>初始化成功回调。</br>
	 * <b>onDestroy</b>服务销毁</br>
	 */
	public static interface OnInitListener {
		/**
		 * 服务销毁时执行
		 */
		void onDestroy();

		/**
		 * 服务启动失败
		 * 
		 * @param message
		 *            错误描述
		 */
		void onError(String message);

		/**
		 * 服务启动成功回调
		 */
		void onInitOk();
	}

	private static String SystemProperty_Product_Name = "ro.product.name";
	private static String wpos3="WPOS-3";
	private static Method systemProperties_get;

	public static final boolean IsWeiposDevice() {
		return isPos2() || isPos3();
	}

	/**
	 * Invokes the hidden SystemProperties.get(String) by reflection, caching the Method in a
	 * static field; any failure returns null, which isPos3 treats as no match.
	 */
	private final static String getAndroidOsSystemProperties(String key) {
		try {
			if (systemProperties_get == null) {
				Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
				systemProperties_get = SystemProperties.getMethod("get", String.class);
			}
			return (String) systemProperties_get.invoke(null, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static final boolean isPos2() {
		// Both device nodes must exist.
		File f1 = new File("/dev/ttyS3");
		File f2 = new File("/dev/isp_mcu");
		return f1.exists() && f2.exists();
	}

	public static final boolean isPos3() {
		return wpos3.equals(getAndroidOsSystemProperties(SystemProperty_Product_Name));
	}
	
	/**
	 * A null notification is reported as an error; otherwise it is forwarded only when
	 * checkWeiposService succeeds, and a RemoteException goes to onError.
	 */
	public void notify(int id, Notification notification) {
		if (notification == null) {
			sendInitErr("通知不能为null！");
			return;
		}
		boolean flag = checkWeiposService();
		if (flag) {
			try {
				mIWeiposService.notify(id, notification);
			} catch (RemoteException e) {
				e.printStackTrace();
				sendInitErr(e.getMessage());
			}
		}
	}

	public int getWeiposStatus(int statusType)
	{
		return 0;
	}
	
	private static final String formatCanNotFoundSubService="can not found %s Service!";
	void logCanNotFoundSubService(String serviceName) {
		Log.e(tag, String.format(formatCanNotFoundSubService, serviceName));
	}
}
