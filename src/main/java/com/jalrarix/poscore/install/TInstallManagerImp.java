/*
 * Client for a remote install service that is looked up by name through the shared TWeiposImpl. It
 * forwards download, download-only, install and uninstall requests to that service. It registers a
 * Binder callback whose results are posted to a main-looper Handler and then passed to the
 * caller's InstallCallback on the main thread. Every public operation first runs checkSelf, which
 * reconnects if the service binder has died. destory unregisters the callback and drops queued
 * results.
 */
package com.jalrarix.poscore.install;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.jalrarix.poscore.cmdbridge.TIInstallCallback;
import com.jalrarix.poscore.cmdbridge.TIInstallService;
import com.jalrarix.poscore.cmdbridge.TIWeiposService;

import java.util.List;

public final class TInstallManagerImp implements Handler.Callback {

	public static final String TAG = "InstallManagerImpl";
	static final String SERVICE_NAME = "service_install";
	private TWeiposImpl parent;
	private TIInstallService mInstallService;
	private InstallCallback mInstallCallback;
	private Handler mHandler = null;
	private IInstallCallbackImp mInstallCallbackImp = new IInstallCallbackImp();

	/**
	 * If the parent service is unavailable, the fields stay null and each later operation retries
	 * through checkSelf.
	 */
	public TInstallManagerImp() {
		this.parent = TWeiposImpl.as();
		Log.i(TAG, "create InstallManagerImpl");
		if (parent.checkWeiposService()) {
			init();
		}
	}

	private void init() {
		Log.i(TAG, "init InstallManagerImp");
		TIWeiposService mWeiposService = parent.getWeiposService();
		try {
			IBinder abinder = mWeiposService.getService(SERVICE_NAME);
			Log.i(TAG, "binder:" + abinder);
			if (abinder != null) {
				mHandler = null;
				// Binding to the main looper makes handleMessage, and so the user callback, run on
				// the main thread rather than the Binder thread that delivers results.
				mHandler = new Handler(Looper.getMainLooper(), this);
				mInstallService = TIInstallService.Stub.asInterface(abinder);
				mInstallService.setInstallCallback(mInstallCallbackImp);
			} else {
				// A null binder means the device offers no install sub-service; this is reported
				// as an init error rather than thrown.
				parent.sendInitErr(String.format("不支持 %s能力！", "InstallManager"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	/**
	 * Returns early, leaving fields untouched, when the parent service is down. It keeps the
	 * current connection only if the binder is both alive and answers a ping; otherwise it drops
	 * the connection, re-runs init, and logs if that still yields nothing.
	 */
	private void checkSelf() {
		if (!parent.checkWeiposService())
			return;
		if (mInstallService != null) {
			IBinder mIBinder = mInstallService.asBinder();
			if (mIBinder.isBinderAlive() && mIBinder.pingBinder()) {
				return;
			}
		}
		mInstallService = null;
		init();
		if (mInstallService == null)
			parent.logCanNotFoundSubService(getClass().getName());
	}

	/**
	 * True means only that the request reached the service without a RemoteException; false covers
	 * both no service and a failed call. The outcome of the operation itself is not returned here.
	 */
	public boolean downloadPackage(List<String> downloadlist) {
		checkSelf();
		if (mInstallService != null) {
			try {
				mInstallService.downloadPackage(downloadlist);
				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean onlydownloadPackage(List<String> downloadlist) {
		checkSelf();
		if (mInstallService != null) {
			try {
				mInstallService.onlydownloadPackage(downloadlist);
				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean installPackage(String packageName) {
		checkSelf();
		if (mInstallService != null) {
			try {
				mInstallService.installPackage(packageName);
				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean unInstallPackage(String packageName) {
		checkSelf();
		if (mInstallService != null) {
			try {
				mInstallService.uninstallPackage(packageName);
				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	class IInstallCallbackImp extends TIInstallCallback.Stub {

		@Override
		public void getInstallResult(String packgeName, int code)
				throws RemoteException {
			// Results that arrive after destory, or after an init that found no binder, are
			// dropped because there is no handler.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(0);
				msg.arg1 = code;
				msg.obj = packgeName;
				mHandler.sendMessage(msg);
			}
		}

	}

	public interface InstallCallback {
		void getInstallResult(String packageName, int resultCode);
	}

	public void setInstallCallback(InstallCallback mCallback) {
		mInstallCallback = mCallback;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (mInstallCallback != null) {
			String packageName = (String) msg.obj;
			int resultCode = msg.arg1;
			mInstallCallback.getInstallResult(packageName, resultCode);
		}
		// Returning false lets Handler also run its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}

	/**
	 * The remote callback is cleared before the service reference is dropped, and pending messages
	 * are removed, so no result reaches the user callback after this returns.
	 */
	public void destory() {
		if (mInstallService != null) {
			try {
				mInstallService.setInstallCallback(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mInstallService = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

}
